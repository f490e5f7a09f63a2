/*
 * Exercises the start screen. Each navigation button must open its screen carrying the typed
 * member id, and creating the screen must ask for the mission report. The sign-in button must open
 * QuizGoogle, whose sign-in fails in this environment and is logged as such.
 */
package com.velnero.Quizland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class QuizTest {
    @Test
    public void eachButtonOpensItsScreenWithTheMemberIdAndTheReportIsAsked() throws Exception {
        Quiz quiz = Robolectric.buildActivity(Quiz.class).setup().get();
        ((EditText) quiz.findViewById(R.id.memberId)).setText("1234");
        // The google button is left out here because it opens no screen with a member id; the
        // second test covers it.
        int[] buttons = { R.id.rank, R.id.profile, R.id.popup, R.id.advert, R.id.introduce };
        Class<?>[] screens = { QuizRank.class, QuizProfileDetail.class, QuizPopup.class, QuizAdvert.class, QuizIntroduce.class };
        for (int i = 0; i < buttons.length; i++) {
            quiz.findViewById(buttons[i]).performClick();
            Intent next = shadowOf(quiz).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertEquals("1234", next.getStringExtra("vp_mb_id"));
        }

        // The report runs on threads named "ReferrerTask". Joining them first lets the check below
        // show that completed() saved the merchant id it was given.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals("ReferrerTask")) t.join(10000);
        }
        assertEquals(Quiz.MERCHANT_ID, quiz.getSharedPreferences("ReferrerCatcher", Context.MODE_MULTI_PROCESS).getString("mid", ""));
    }

    @Test
    public void theGoogleButtonBeginsSignInAndTheFailureIsReported() {
        Quiz quiz = Robolectric.buildActivity(Quiz.class).setup().get();
        quiz.findViewById(R.id.google).performClick();
        Intent next = shadowOf(quiz).getNextStartedActivity();
        assertEquals(QuizGoogle.class.getName(), next.getComponent().getClassName());

        Robolectric.buildActivity(QuizGoogle.class, next).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Sign-in can't succeed here, so the failure callback logging onSignInFailed is the
        // expected outcome.
        assertTrue(ShadowLog.getLogsForTag("QuizGoogle").stream().anyMatch(l -> l.msg.equals("onSignInFailed")));
    }
}
