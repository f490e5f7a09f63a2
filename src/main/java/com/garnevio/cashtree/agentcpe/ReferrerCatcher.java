/*
 * Saves the referrer extra of an install-referrer broadcast as the aid. If completed() was already
 * called, it starts the report again with the merchant id and log flag saved in the same
 * preferences.
 */
package com.garnevio.cashtree.agentcpe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * Keeps the install referrer as the aid that ReferrerTask sends. When the app has already called
 * CashTree.completed, that call is run again now that the aid is here.
 */
public class ReferrerCatcher extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        SharedPreferences prefs = context.getSharedPreferences("ReferrerCatcher", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("ReferrerCatcher", intent.getStringExtra("referrer"));
        // commit writes synchronously, so the report started below reads the new aid.
        edit.commit();
        LogUtil.v("referrer aid:" + intent.getStringExtra("referrer"));

        if (prefs.getBoolean("completed_called", false))
            CashTree.completed(context, prefs.getString("mid", ""), prefs.getBoolean("log", false));
    }
}
