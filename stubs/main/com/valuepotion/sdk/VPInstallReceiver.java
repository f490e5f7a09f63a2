/*
 * Stand-in for the ValuePotion analytics SDK's install receiver (not served by any registry):
 * it only logs the referrer it is handed.
 */
package com.valuepotion.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class VPInstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("ValuePotion", "install referrer " + intent.getStringExtra("referrer"));
    }
}
