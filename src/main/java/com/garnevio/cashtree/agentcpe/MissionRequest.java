package com.garnevio.cashtree.agentcpe;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * POST whose form fields come from CashTree's static fields at the moment Volley builds the body,
 * not when the request is created.
 */
final class MissionRequest extends StringRequest
{
    MissionRequest(String codeURL, Response.Listener listener,
                   Response.ErrorListener errorlistener)
    {
        super(Method.POST, codeURL, listener, errorlistener);
    }

    public final Map getHeaders()
    {
        Map map = new HashMap();
        map.put("Content-Type", "application/x-www-form-urlencoded");
        return map;
    }

    protected final Map getParams()
    {
        Map map = new HashMap();
        map.put("sim", CashTree.simId);
        map.put("im", CashTree.imei);
        map.put("aid", CashTree.referrerAid);
        map.put("mid", CashTree.merchantId);

        // cit is always sent empty.
        String cit="";
        
        map.put("cit", cit);

        LogUtil.v("simid:" + CashTree.simId + "    im" + CashTree.imei + "     myaid" + CashTree.referrerAid + "  mid:" + CashTree.merchantId);
        return map;
    }
}
