/*
 * Handles a successful mission POST. It parses the body as JSON, clears the referrer stored under
 * the "ReferrerCatcher" key, and writes status, msg, error and err into the mission database for
 * CashTree.referrerAid.
 */
package com.garnevio.cashtree.agentcpe;

import android.content.SharedPreferences;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class MissionResponseListener implements Response.Listener<String> {
    private final SharedPreferences preferences;

    MissionResponseListener(SharedPreferences mPrefs) {
        this.preferences = mPrefs;
    }

    public final void onResponse(String response) {
        try {
            boolean status = false;
            JSONObject jsonObject = new JSONObject(response);

            LogUtil.v(jsonObject.toString(4));

            // getBoolean and getString throw if a key is missing. The catch then skips both the
            // preference clear and the database write, so the referrer stays stored for a later
            // run.
            status = jsonObject.getBoolean("status");
            String msg = jsonObject.getString("msg");
            String error = jsonObject.getString("error");
            String err = jsonObject.getString("err");
            SharedPreferences.Editor editor = this.preferences.edit();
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
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
