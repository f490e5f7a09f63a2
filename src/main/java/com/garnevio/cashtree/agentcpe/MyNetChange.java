/*
 * Receives broadcasts and, when CashTree reports a connection, checks whether a mission attempt
 * was deferred for lack of network. ReferrerTask or MissionErrorListener marks a deferred attempt
 * in the "ReferrerCatcher" preferences with the retry flag, log flag and merchant id. This
 * receiver clears all three and then calls CashTree.completed with the saved values.
 */
package com.garnevio.cashtree.agentcpe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

public class MyNetChange extends BroadcastReceiver
{

    @Override
    public void onReceive(Context context, Intent intent)
    {

        if (CashTree.isNetworkConnected(context))
        {
            SharedPreferences prefs = context.getSharedPreferences("ReferrerCatcher", Context.MODE_MULTI_PROCESS);
            String mid = "";
            boolean should_check = false;
            boolean logenable = false;
            try
            {
                should_check = prefs.getBoolean("shoould_check", false);

                logenable = prefs.getBoolean("log", false);

                mid = prefs.getString("mid", "");
            }
            catch (Exception e)
            {
                Log.e("NetworkChange", "Get Data Faild:" + e.getMessage());
            }

            Log.v("NetworkChange", "Network connected!!");
            if (should_check)
            {

                Log.v("NetworkChange", "Recall complete");
                // The flags are cleared before the call, so an attempt that fails offline again
                // must set them again itself.
                SharedPreferences.Editor edit = prefs.edit();
                edit.putBoolean("shoould_check", false);
                edit.putBoolean("log", false);
                edit.putString("mid", "");
                edit.commit();

                CashTree.completed(context, mid, logenable);


            }
            else
            {
                Log.v("NetworkChange", "do not anything");
            }
        }
    }

}
