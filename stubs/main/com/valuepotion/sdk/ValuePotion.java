/*
 * Stand-in for the ValuePotion analytics SDK (not served by any registry): it only logs.
 * With no analytics service here, no push is its own, so every push goes to the app.
 */
package com.valuepotion.sdk;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class ValuePotion {
    public static boolean treatPushMessage(Context context, Bundle extras) {
        Log.d("ValuePotion", "treatPushMessage " + extras);
        return false;
    }
}
