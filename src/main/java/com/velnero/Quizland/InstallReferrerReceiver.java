/*
 * Handles the Play Store install-referrer broadcast: the referrer string is saved to the "pref"
 * preferences under gg_pk, copied into Secret.gg_pk, and then the same intent is passed on to the
 * ValuePotion and CashTree receivers so each one sees the referrer.
 */
package com.velnero.Quizland;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.valuepotion.sdk.VPInstallReceiver;
import com.garnevio.cashtree.agentcpe.ReferrerCatcher;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

public class InstallReferrerReceiver extends BroadcastReceiver {
    public HttpClient httpclient=new DefaultHttpClient();
    @Override
    public void onReceive(Context context, Intent intent) {
    	Log.d("BroadcastReceiver", "InstallReferrerReceiver");
    	if(intent.getAction().equals("com.android.vending.INSTALL_REFERRER")) {
	    	Bundle extras = intent.getExtras();
	    	String referrerString = extras.getString("referrer");
			Log.d("Referrer", "REFERRER : "+referrerString);
			Log.d("Referrer", "Secret.gg_pk 1 : "+referrerString);
			SharedPreferences Spref = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = Spref.edit();
			editor.putString("gg_pk", referrerString);
			// commit writes synchronously, so the read on the next line already returns the new
			// value.
			editor.commit() ;
			Secret.gg_pk = context.getSharedPreferences("pref", Context.MODE_PRIVATE).getString("gg_pk", "");
			Log.d("Secret.gg_pk : ", "Secret.gg_pk 1 : "+Secret.gg_pk);
			// Each receiver is created here and called directly, after the local save has
			// finished.
			VPInstallReceiver valuePotionReceiver = new VPInstallReceiver();
			valuePotionReceiver.onReceive(context, intent);
			ReferrerCatcher cashTreeReceiver = new ReferrerCatcher();
			cashTreeReceiver.onReceive(context, intent);
    		}
    	}

}
