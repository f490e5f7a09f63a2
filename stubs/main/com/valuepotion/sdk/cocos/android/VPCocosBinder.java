/*
 * Stand-in for the ValuePotion analytics SDK's activity hooks (not served by any registry):
 * it only logs.
 */
package com.valuepotion.sdk.cocos.android;

import android.app.Activity;
import android.util.Log;

public class VPCocosBinder {
    public static void onResume(Activity activity) {
        Log.d("ValuePotion", "onResume " + activity.getLocalClassName());
    }

    public static void onPause(Activity activity) {
        Log.d("ValuePotion", "onPause " + activity.getLocalClassName());
    }
}
