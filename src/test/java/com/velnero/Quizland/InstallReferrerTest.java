/*
 * Checks that the app's manifest receiver handles an install-referrer broadcast. The referrer
 * string must land in three places: in the "pref" preferences as gg_pk, in the static
 * Secret.gg_pk, and in the "ReferrerCatcher" preferences that the report library reads as its aid.
 */
package com.velnero.Quizland;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InstallReferrerTest {
    @Test
    public void theReferrerIsKeptAsGgPkAndHandedToTheReportLibrary() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=quiz"));
        // Broadcast delivery is posted to the main looper, so the looper must be idled before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("utm_source=quiz", app.getSharedPreferences("pref", Context.MODE_PRIVATE).getString("gg_pk", ""));
        assertEquals("utm_source=quiz", Secret.gg_pk);
        assertEquals("utm_source=quiz", app.getSharedPreferences("ReferrerCatcher", Context.MODE_MULTI_PROCESS).getString("ReferrerCatcher", ""));
    }
}
