/*
 * Covers the five web screens the start screen opens: which page each loads with the member id,
 * where each sends a link, how back and the loading dialog behave, and what the JavaScript bridge
 * named "Android" can do. Links are tested by calling the view client's shouldOverrideUrlLoading
 * and seeing whether an ACTION_VIEW activity started or the view loaded the URL itself. Player
 * reports land in StandInServer.playerIndexes and are awaited because they are sent off the UI
 * thread.
 */
package com.velnero.Quizland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * QuizAdvert and QuizIntroduce both load this same page, with the member id from start() as
     * vp_mb_id=7.
     */
    private static final String OFFERS = "http://offers.example/quizadvert/index.php?cp_idx=21&vp_mb_id=7";
    /**
     * An intent: URI whose target no installed app handles, used to check both the parsed data and
     * the not-found path.
     */
    private static final String SCANNER_LINK = "intent://scan/#Intent;scheme=zxing;package=com.example.scanner;end";

    @Before
    public void server() throws Exception {
        StandInServer.start();
        // Cleared so each test counts only its own player reports.
        StandInServer.playerIndexes.clear();
    }

    private static <T extends Activity> T start(Class<T> screen) {
        // Every screen reads its member id from vp_mb_id, and "7" is what the expected URLs and
        // reports carry.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("vp_mb_id", "7");
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static WebView web(Activity screen) {
        return (WebView) screen.findViewById(R.id.webView1);
    }

    /** Follows a link as the page would, and answers where it went: outside, or into the view. */
    private static String follow(Activity screen, String url) {
        WebView view = web(screen);
        // The return value is ignored. Where the link went is read from the started activity or
        // from the view's last loaded URL.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
        Intent outside = shadowOf(screen).getNextStartedActivity();
        // No started activity means the screen kept the link. If the view didn't load it, this
        // still names the page's last URL, so the assertion fails with a visible value.
        if (outside == null) return "view " + shadowOf(view).getLastLoadedUrl();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        return "outside " + outside.getData();
    }

    private static void awaitReports(int count) throws InterruptedException {
        // Polls up to 100 times, 50 ms apart, for about 5 s.
        for (int i = 0; i < 100 && StandInServer.playerIndexes.size() < count; i++) Thread.sleep(50);
        assertEquals(count, StandInServer.playerIndexes.size());
    }

    /** Calls the bridge as a page does: only methods marked for JavaScript can be reached. */
    private static void callFromPage(Activity screen, String method, Object... args) throws Exception {
        Object bridge = shadowOf(web(screen)).getJavascriptInterface("Android");
        Method m = null;
        // Searches public methods only, including inherited ones. If the name is absent, m stays
        // null and the assertion below throws.
        for (Method candidate : bridge.getClass().getMethods()) {
            if (candidate.getName().equals(method)) m = candidate;
        }
        assertTrue(method + " is not reachable from the page", m.isAnnotationPresent(JavascriptInterface.class));
        m.invoke(bridge, args);
        // Idled so anything the bridge method posted to the UI thread runs before the checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachScreenLoadsItsPageWithTheMemberId() {
        // Only the rank page is loaded without the member id.
        assertEquals("http://quiz-server.example/rank/index.php", shadowOf(web(start(QuizRank.class))).getLastLoadedUrl());
        assertEquals("http://quiz-server.example/http/image_view.php?vp_mb_id=7", shadowOf(web(start(QuizProfileDetail.class))).getLastLoadedUrl());
        assertEquals("http://quiz-server.example/cafe/popup.php?vp_mb_id=7", shadowOf(web(start(QuizPopup.class))).getLastLoadedUrl());
        assertEquals(OFFERS, shadowOf(web(start(QuizAdvert.class))).getLastLoadedUrl());
        assertEquals(OFFERS, shadowOf(web(start(QuizIntroduce.class))).getLastLoadedUrl());
    }

    @Test
    public void linksAreRoutedOutsideOrIntoTheView() {
        Activity rank = start(QuizRank.class);
        assertEquals("outside market://details?id=quiz", follow(rank, "market://details?id=quiz"));
        assertEquals("outside kakaolink://send", follow(rank, "kakaolink://send"));
        // The ACTION_VIEW that is started carries the URL that follows the intent: prefix.
        assertEquals("outside market://details?id=app", follow(rank, "intent:market://details?id=app"));
        // Even on the quiz server, elink/ready pages leave the app, while other pages there stay
        // in the view.
        assertEquals("outside http://quiz-server.example/elink/ready?no=1", follow(rank, "http://quiz-server.example/elink/ready?no=1"));
        assertEquals("outside http://line.me/R/msg", follow(rank, "http://line.me/R/msg"));
        // Any https link goes outside, whatever its host.
        assertEquals("outside https://secure.example/", follow(rank, "https://secure.example/"));
        assertEquals("view http://quiz-server.example/rank/2.php", follow(rank, "http://quiz-server.example/rank/2.php"));

        for (Class<? extends Activity> screen : new Class[] { QuizAdvert.class, QuizIntroduce.class }) {
            Activity offers = start(screen);
            // The offers screens apply the same elink rule to their own host.
            assertEquals("outside http://offers.example/elink/ready", follow(offers, "http://offers.example/elink/ready"));
            assertEquals("view http://offers.example/quizadvert/2.php", follow(offers, "http://offers.example/quizadvert/2.php"));
        }
        assertEquals("outside market://x", follow(start(QuizProfileDetail.class), "market://x"));

        Activity popup = start(QuizPopup.class);
        // The popup screen sends this page outside and keeps its own cafe pages.
        assertEquals("outside https://www.facebook.com/sample.page", follow(popup, "https://www.facebook.com/sample.page"));
        assertEquals("view http://quiz-server.example/cafe/2.php", follow(popup, "http://quiz-server.example/cafe/2.php"));
    }

    @Test
    public void foreignPagesOpenOutsideTheBridgedView() {
        for (Class<? extends Activity> screen : new Class[] { QuizRank.class, QuizProfileDetail.class, QuizPopup.class, QuizAdvert.class, QuizIntroduce.class }) {
            // The screen name is the assertion message, so a failure shows which screen kept the
            // foreign page.
            assertEquals(screen.getSimpleName(), "outside http://foreign.example/", follow(start(screen), "http://foreign.example/"));
        }
    }

    @Test
    public void anIntentLinkOpensTheAppItNamesAndAMissingAppIsNoCrash() {
        for (Class<? extends Activity> screen : new Class[] { QuizRank.class, QuizProfileDetail.class, QuizAdvert.class, QuizIntroduce.class }) {
            Activity activity = start(screen);
            assertEquals(screen.getSimpleName(), "outside zxing://scan/", follow(activity, SCANNER_LINK));
            // With checkActivities on, starting an unresolvable activity throws
            // ActivityNotFoundException. The screen must catch it and still report the link as
            // handled.
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
            assertTrue(shadowOf(web(activity)).getWebViewClient().shouldOverrideUrlLoading(web(activity), SCANNER_LINK));
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        }
    }

    @Test
    public void backClosesTheScreen() throws Exception {
        for (Class<? extends Activity> screen : new Class[] { QuizRank.class, QuizAdvert.class, QuizIntroduce.class }) {
            Activity activity = start(screen);
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertTrue(screen.getSimpleName(), activity.isFinishing());
        }
        // Back on these three screens finishes them without sending any player report.
        assertTrue(StandInServer.playerIndexes.isEmpty());

        Activity popup = start(QuizPopup.class);
        long pressed = System.nanoTime();
        popup.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back on the popup must return within 0.5 s, so its player report has to be sent off the
        // UI thread.
        assertTrue("the report blocks the UI thread", System.nanoTime() - pressed < 500_000_000L);
        assertTrue(popup.isFinishing());
        awaitReports(1);
        // The report carries the member id given to the screen.
        assertEquals("7", StandInServer.playerIndexes.get(0));
    }

    @Test
    public void backOnTheProfileAsksAndYesEndsTheProcess() {
        Activity profile = Robolectric.buildActivity(QuizProfileDetail.class,
                new Intent().putExtra("vp_mb_id", "7")).setup().visible().get();
        profile.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        profile.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Both halves of the key press were sent, as on a device, yet finishing must wait for the
        // dialog's answer.
        assertFalse("back must wait for the answer", profile.isFinishing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("프로그램 종료", shadowOf(dialog).getTitle().toString());
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
        // Only the positive answer ends the process, which is checked through ShadowProcess.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void theLoadingDialogShowsWhileAPageLoads() {
        for (Class<? extends Activity> screen : new Class[] { QuizRank.class, QuizProfileDetail.class, QuizPopup.class, QuizAdvert.class, QuizIntroduce.class }) {
            Activity activity = start(screen);
            WebChromeClient chrome = shadowOf(web(activity)).getWebChromeClient();
            // A first 100 with no dialog showing must do nothing harmful; 30 then opens the
            // dialog.
            chrome.onProgressChanged(web(activity), 100);
            chrome.onProgressChanged(web(activity), 30);
            ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
            assertTrue(screen.getSimpleName(), dialog.isShowing());
            assertEquals("데이터를 불러오고 있습니다.", shadowOf(dialog).getMessage().toString());
            chrome.onProgressChanged(web(activity), 100);
            // A second 100 while already dismissed must keep the dialog dismissed.
            chrome.onProgressChanged(web(activity), 100);
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void theBridgeToastsAndOpensThePartnerPage() throws Exception {
        Activity advert = start(QuizAdvert.class);
        callFromPage(advert, "toastLong", "long");
        assertEquals("long", ShadowToast.getTextOfLatestToast());
        // Each toast method maps to its own duration.
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        callFromPage(advert, "toastShort", "short");
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());

        callFromPage(advert, "goAdvert1");
        // The URL is compared exactly as the screen builds it. goAdvert1 uses the push host and
        // goAdvert2 the offers host.
        assertEquals("http://push.example//partner/quiz_partner.php?mode=partner", shadowOf(advert).getNextStartedActivity().getDataString());
        Activity introduce = start(QuizIntroduce.class);
        callFromPage(introduce, "goAdvert2");
        assertEquals("http://offers.example/partner/quiz_partner.php?mode=partner", shadowOf(introduce).getNextStartedActivity().getDataString());
    }

    @Test
    public void theBridgeClosesEachScreenAndReportsThePlayer() throws Exception {
        // Each screen exposes its own close method, paired here by index.
        String[] closes = { "goClose1", "goClose2", "goClose3", "goClose4", "goClose5" };
        Class<?>[] screens = { QuizAdvert.class, QuizIntroduce.class, QuizProfileDetail.class, QuizRank.class, QuizPopup.class };
        for (int i = 0; i < closes.length; i++) {
            Activity activity = start((Class<? extends Activity>) screens[i]);
            callFromPage(activity, closes[i]);
            assertTrue(closes[i], activity.isFinishing());
        }
        // Only two of the five closes report the player, so exactly two reports must arrive.
        awaitReports(2);
    }
}
