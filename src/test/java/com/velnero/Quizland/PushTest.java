/*
 * Feeds push messages straight into GCMIntentService and checks the notification it posts and the
 * badge broadcast it sends. A message carries a text and an optional picture URL. The notification
 * shows the picture when the URL can be fetched, otherwise shows the text alone, and opens Quiz
 * when tapped. Each message also broadcasts a badge count one higher than the last.
 */
package com.velnero.Quizland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private static Notification push(String msgImg) {
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("msg", "새 퀴즈가 도착했습니다").putExtra("msg_img", msgImg);
        // handleIntent runs the service's work on this thread, so the notification exists when the
        // next line reads it.
        Robolectric.buildIntentService(GCMIntentService.class, message).create().handleIntent();
        Application app = RuntimeEnvironment.getApplication();
        // Every message here posts under id 100, so this returns the latest one.
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(100);
    }

    private static int badge() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the last broadcast is checked, which is the badge update of the latest push.
        Intent last = sent.get(sent.size() - 1);
        assertEquals("android.intent.action.BADGE_COUNT_UPDATE", last.getAction());
        assertEquals(Quiz.class.getName(), last.getStringExtra("badge_count_class_name"));
        return last.getIntExtra("badge_count", 0);
    }

    @Test
    public void aMessageRaisesTheBadgeAndBecomesANotificationOpeningQuiz() throws Exception {
        // Started so the picture URLs get answers: gone.jpg can't be fetched, while banner.png
        // returns an image.
        StandInServer.start();
        Notification pictureGone = push("http://push.example/img/gone.jpg");
        assertNotNull("a message whose picture can't be fetched is still shown", pictureGone);
        assertNull(pictureGone.extras.get(Notification.EXTRA_PICTURE));

        Notification withPicture = push("http://push.example/img/banner.png");
        int count = badge();
        assertEquals("Quiz Land", withPicture.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("새 퀴즈가 도착했습니다", withPicture.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull(withPicture.extras.get(Notification.EXTRA_PICTURE));
        assertEquals(Quiz.class.getName(), shadowOf(withPicture.contentIntent).getSavedIntent().getComponent().getClassName());

        Notification plain = push("");
        // A push with no picture still raises the badge by exactly one.
        assertEquals(count + 1, badge());
        assertEquals("새 퀴즈가 도착했습니다", plain.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNull(plain.extras.get(Notification.EXTRA_PICTURE));
    }
}
