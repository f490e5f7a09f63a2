/*
 * Handles a failed mission POST in one of two ways. With no network, it marks the shared
 * preferences for a retry, storing the log flag and merchant id that MyNetChange later reads to
 * call CashTree.completed again. With a network, it reads the server's JSON error body, clears the
 * stored referrer, and writes the outcome into the mission database under CashTree.referrerAid, as
 * MissionResponseListener does for a success.
 */
package com.garnevio.cashtree.agentcpe;

import android.content.SharedPreferences;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

final class MissionErrorListener implements Response.ErrorListener {
    private final SharedPreferences preferences;
    private final Boolean logEnabled;

    MissionErrorListener(SharedPreferences mPrefs, Boolean logEnabled) {
        this.preferences = mPrefs;
        this.logEnabled = logEnabled;
    }

    public final void onErrorResponse(VolleyError volleyError) {
        LogUtil.e("request failed,please check your network state or url");

        if (!CashTree.isNetworkConnected(CashTree.mContext)) {
            LogUtil.e("newwork disconnect ,will try when network connected");
            SharedPreferences.Editor ss = this.preferences.edit();
            // The key must match MyNetChange's exact spelling, or the retry is never seen.
            ss.putBoolean("shoould_check", true);

            ss.putBoolean("log", this.logEnabled);
            ss.putString("mid", CashTree.merchantId);

            ss.commit();
            return;
        }

        boolean status = false;
        String msg = "";
        String error = "";
        String err = "";
        // If networkResponse is null or the body lacks these keys, the exception is swallowed and
        // fields not yet read keep their defaults (false and empty strings), which are still saved
        // below.
        try {
            NetworkResponse networkResponse = volleyError.networkResponse;
            String jsonString = new String(networkResponse.data);
            JSONObject jsonObject = new JSONObject(jsonString);
            try {
                LogUtil.v(jsonObject.toString(4));
            } catch (JSONException e) {
                e.printStackTrace();
            }


            status = jsonObject.getBoolean("status");
            msg = jsonObject.getString("msg");
            error = jsonObject.getString("error");
            err = jsonObject.getString("err");

        } catch (Exception e) {
            e.printStackTrace();
        }
        SharedPreferences.Editor editor = this.preferences.edit();
        // After this, a later ReferrerTask run finds no aid and sends nothing.
        editor.putString("ReferrerCatcher", "");
        editor.commit();

        CashTreeRecordDB db = new CashTreeRecordDB(CashTree.mContext);
        db.open();
        if (db.updateDB(CashTree.referrerAid, "" + status, msg, error, err)) {
            LogUtil.v("Saved Mission to DB");
        } else {
            LogUtil.e("Failed saving Mission to DB");
        }
        db.close();
    }
}
