/*
 * Drives the report path end to end under Robolectric, with StandInServer answering the report
 * requests. Each test stores a referrer aid, calls completed() and joins the worker thread. It
 * then checks what was sent, what the MissionStatus table recorded, what the "ReferrerCatcher"
 * preferences kept and what was logged under the tag "way". device() prepares a phone that passes
 * every check, so each test breaks just one of them.
 */
package com.garnevio.cashtree.agentcpe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import standin.AdvertisingIdService;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CashTreeTest {
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void device() throws Exception {
        // Joins any report thread still running from an earlier test, so it can't write into this
        // test's state.
        joinReports();
        StandInServer.start();
        StandInServer.reports.clear();
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("ReferrerCatcher", Context.MODE_MULTI_PROCESS);
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimSerialNumber("8982050000");
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
        // Granted so checkPermission_GRANTED passes and the SIM serial and device id can be read.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        PackageInfo cashTree = new PackageInfo();
        cashTree.packageName = CashTree.cashTreePackage;
        // Installing a package named cashTreePackage makes isAppInstalled true. Removing it is how
        // a test reaches the "app not found" stop.
        shadowOf(app.getPackageManager()).installPackage(cashTree);
    }

    private void report(String aid, String mid, boolean log) throws InterruptedException {
        // A null aid leaves the stored referrer as it is. An empty string stores "", which the
        // library treats as missing.
        if (aid != null) prefs.edit().putString("ReferrerCatcher", aid).commit();
        CashTree.completed(app, mid, log);
        joinReports();
    }

    /**
     * Finds report threads by the name completed() gives them and waits up to 10 s for each.
     */
    private static void joinReports() throws InterruptedException {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals("ReferrerTask")) t.join(10000);
        }
    }

    /**
     * Polls up to 400 times, 25 ms apart, for about 10 s in all. It idles the main looper each
     * time so posted callbacks such as broadcasts and service connections run, then fails if the
     * condition never held.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The status recorded for aid, or null while there is none yet. */
    private String recorded(String aid) {
        // The file appears only once the library opens the database. A query before the table
        // exists throws SQLiteException, which is read here as nothing recorded.
        if (!app.getDatabasePath(CashTreeRecordDB.DATABASE_NAME).exists()) return null;
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath(CashTreeRecordDB.DATABASE_NAME).getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery("SELECT status FROM MissionStatus WHERE app_id = ?", new String[] { aid })) {
            return c.moveToFirst() ? c.getString(0) : null;
        } catch (SQLiteException notYetCreated) {
            return null;
        }
    }

    private static boolean logged(String message) {
        // Matches whole messages, so the trailing spaces in the expected strings must stay.
        return ShadowLog.getLogsForTag("way").stream().anyMatch(l -> l.msg.equals(message));
    }

    @Test
    public void theReportIsSentOnceRecordedAndRefusedAfter() throws Exception {
        report("aid-1", "mid-1", true);
        // Status "true" is what the library records after the server accepts the report.
        await(() -> "true".equals(recorded("aid-1")));
        Map<String, String> sent = StandInServer.reports.get(0);
        assertEquals("8982050000", sent.get("sim"));
        assertEquals("356938035643809", sent.get("im"));
        assertEquals("aid-1", sent.get("aid"));
        assertEquals("mid-1", sent.get("mid"));
        assertEquals("", sent.get("cit"));
        // The stored aid is cleared to "" once used, so the same aid can't be sent twice.
        assertEquals("", prefs.getString("ReferrerCatcher", null));

        report("aid-2", "mid-1", true);
        // The second aid is refused because isComplete finds the earlier "true" row whatever its
        // app_id, so nothing new reaches the server.
        assertTrue(logged("already participated "));
        assertEquals(1, StandInServer.reports.size());
    }

    @Test
    public void withLoggingOffTheReportGoesToTheLiveEndpointSilentlyAndAFailureEndsIt() throws Exception {
        // With log false the report goes to the live endpoint rather than StandInServer, and the
        // send fails. The row is recorded as "false", the aid is still cleared, and nothing is
        // logged.
        report("aid-3", "mid-1", false);
        await(() -> "false".equals(recorded("aid-3")));
        assertTrue(StandInServer.reports.isEmpty());
        assertEquals("", prefs.getString("ReferrerCatcher", null));
        assertTrue(ShadowLog.getLogsForTag("way").isEmpty());
    }

    @Test
    public void eachMissingPartStopsTheReport() throws Exception {
        report("", "mid-1", true);
        report("aid-4", "", true);
        // An empty aid and an empty mid both stop with the same message, so it must appear exactly
        // twice.
        assertEquals(2, ShadowLog.getLogsForTag("way").stream().filter(l -> l.msg.equals("can't find param finaly.")).count());
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        report("aid-4", "mid-1", true);
        assertTrue(logged("you did't register permission"));
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimSerialNumber(null);
        report("aid-4", "mid-1", true);
        // A null SIM serial reaches the library as "" through getSimId, so the message starts with
        // an empty simid followed by a newline.
        assertTrue(ShadowLog.getLogsForTag("way").stream().anyMatch(l -> l.msg.startsWith("abnromal data,simid:\n")));
        shadowOf(app.getPackageManager()).removePackage(CashTree.cashTreePackage);
        report("aid-4", "mid-1", true);
        assertTrue(logged("CashTree app not found "));

        // Idles the main looper so any deferred work would have run. None of these stops may send
        // a report or set the deferral flag, because they end the report instead of waiting for a
        // network.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(StandInServer.reports.isEmpty());
        assertFalse(prefs.getBoolean("shoould_check", false));
    }

    @Test
    public void offlineTheReportIsDeferredAndSentWhenTheNetworkReturns() throws Exception {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
        // No active network makes isNetworkConnected false. The server is stopped too, so nothing
        // could be sent by accident.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        StandInServer.stop();
        try {
            report("aid-5", "mid-5", true);
            // While offline, the library defers: it sets "shoould_check" and saves mid, log and
            // aid for a later retry.
            await(() -> prefs.getBoolean("shoould_check", false));
        } finally {
            StandInServer.start();
        }
        assertEquals("mid-5", prefs.getString("mid", ""));
        assertTrue(prefs.getBoolean("log", false));
        assertEquals("aid-5", prefs.getString("ReferrerCatcher", ""));

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // The connectivity broadcast is what resumes the deferred report.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> "true".equals(recorded("aid-5")));
        assertEquals("mid-5", StandInServer.reports.get(0).get("mid"));
        // With a default of true, this passes only if the flag was written back as false, not if
        // it was merely removed.
        assertFalse(prefs.getBoolean("shoould_check", true));
    }

    @Test
    public void aReferrerArrivingAfterTheCallIsReported() throws Exception {
        // The empty aid stops the call, but completed_called, mid and log stay in the preferences
        // for ReferrerCatcher to reuse.
        report("", "mid-6", true);
        assertTrue(StandInServer.reports.isEmpty());

        // Calls the receiver directly. It stores aid-6 and, seeing completed_called, runs
        // completed() again with mid-6.
        new ReferrerCatcher().onReceive(app, new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "aid-6"));
        await(() -> "true".equals(recorded("aid-6")));
        assertEquals("mid-6", StandInServer.reports.get(0).get("mid"));
    }

    @Test
    public void theAdvertisingIdIsReadFromPlayServicesUnlessLimited() throws Exception {
        assertEquals("adid-7", advertisingId(new AdvertisingIdService("adid-7", false)));
        assertEquals("", advertisingId(new AdvertisingIdService("adid-7", true)));
    }

    private String advertisingId(AdvertisingIdService service) throws Exception {
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName("com.google.android.gms", "AdvertisingIdService"), service);
        // Runs on a worker thread because getAdvertisingId blocks waiting for the binder, while
        // the connection callback needs the main looper that await keeps idling.
        FutureTask<String> read = new FutureTask<>(() -> CashTree.getAdvertisingId(app));
        new Thread(read).start();
        await(read::isDone);
        return read.get();
    }
}
