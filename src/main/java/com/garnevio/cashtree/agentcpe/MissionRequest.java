/*
 * Builds the mission POST queued by ReferrerTask, with a form-encoded header and a body of device
 * and referral fields. Those fields are read from CashTree's static state when Volley asks for the
 * params, not when the request is built.
 */
package com.garnevio.cashtree.agentcpe;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

final class MissionRequest extends StringRequest
{
    MissionRequest(String url, Response.Listener<String> listener,
                   Response.ErrorListener errorListener)
    {
        super(Method.POST, url, listener, errorListener);
    }

    public final Map<String, String> getHeaders()
    {
        Map<String, String> map = new HashMap<String, String>();
        map.put("Content-Type", "application/x-www-form-urlencoded");
        return map;
    }

    protected final Map<String, String> getParams()
    {
        // Each value is read at send time; ReferrerTask checks that sim, imei and aid are
        // non-empty before queueing. The cit field is always sent empty.
        Map<String, String> map = new HashMap<String, String>();
        map.put("sim", CashTree.simId);
        map.put("im", CashTree.imei);
        map.put("aid", CashTree.referrerAid);
        map.put("mid", CashTree.merchantId);

        map.put("cit", "");

        LogUtil.v("simid:" + CashTree.simId + "    im" + CashTree.imei + "     myaid" + CashTree.referrerAid + "  mid:" + CashTree.merchantId);
        return map;
    }
}
