/*
 * Runs one attempt to report a referral mission. It stores the context and merchant id in
 * CashTree's static fields, loads the saved referrer aid, and persists the log flag and merchant
 * id so MyNetChange can retry. If the aid or merchant id is missing while offline, it marks a
 * retry. Otherwise it checks that the CashTree app is installed, that the mission database has no
 * completed record, and that the permission check passes. It then queues a MissionRequest whose
 * listeners record the outcome.
 */
package com.garnevio.cashtree.agentcpe;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.os.Build;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

final class ReferrerTask implements Runnable {
    private final Context context;
    private final String mid;
    private final Boolean logEnabled;

    ReferrerTask(Context context, String mid,Boolean logEnabled) {
        this.context = context;
        this.mid = mid;
        this.logEnabled = logEnabled;
    }

    public final void run() {
        try {

            // A null context keeps whatever CashTree.mContext already holds, and the next lines
            // rely on it being set.
            if(context!=null)
            	{CashTree.mContext=context;}
            CashTree.merchantId = this.mid;

            SharedPreferences prefs = CashTree.mContext.getSharedPreferences("ReferrerCatcher", Context.MODE_MULTI_PROCESS);
            CashTree.referrerAid =prefs.getString("ReferrerCatcher", "");
           
            SharedPreferences.Editor edit = prefs.edit();
           
            edit.putBoolean("log", this.logEnabled);
            edit.putString("mid",CashTree.merchantId);
            edit.putBoolean("completed_called", true);
            edit.commit();
            // Debug state follows this call's flag, which also picks the server below.
            LogUtil.isDebug = this.logEnabled;
	    String url;
            if (TextUtils.isEmpty(CashTree.referrerAid) || TextUtils.isEmpty(CashTree.merchantId))
            {
                    	
                LogUtil.e("can't find param:aid or marchant_id");
                // Only the offline case schedules a retry; when online with a missing param, the
                // attempt ends with a log line.
                if (!CashTree.isNetworkConnected(CashTree.mContext))
                {
                    LogUtil.e("newwork disconnect ,will try when network connected");
                    SharedPreferences.Editor ss = prefs.edit();
                    ss.putBoolean("shoould_check", true);
                   
                    ss.putBoolean("log", this.logEnabled);
                    ss.putString("mid",CashTree.merchantId);
                    ss.commit();
                    
                }
                else
                {
                	LogUtil.e("can't find param finaly.");
                	
                }


            }
            else
            {
            	
            	CashTreeRecordDB db = new CashTreeRecordDB(CashTree.mContext);                        
                db.open();
                // Debug mode targets the development host instead of the production one.
                if (!LogUtil.isDebug)
                    url= "https://api.service.example/ext/ecmp";
                else
                	url="http://dev.api.service.example:81/ext/ecmp";
                
            	
            	if (CashTree.isAppInstalled(CashTree.mContext, CashTree.cashTreePackage))
            	{
	            	// Once isComplete reports true, later runs log and stop here without sending a
	            	// request.
	            	if(!db.isComplete())
	            	{
			            	
			                db.showDB();                        
			                // The database is closed before the network call; each listener opens
			                // its own CashTreeRecordDB.
			                db.close();
			                
			                // From API 23, when CashTree.checkPermission_GRANTED is false, no
			                // identifiers are read and no request is sent.
			                if (Build.VERSION.SDK_INT >= 23 && !CashTree.checkPermission_GRANTED()) {
			                	
				                LogUtil.v("you did't register permission");
				                
				            }
			                else
			                {
				                CashTree.simId = CashTree.getSimId(CashTree.mContext);
				                CashTree.imei = CashTree.getImei(CashTree.mContext);
				                
				                LogUtil.v("simid:" + CashTree.simId + "    im" + CashTree.imei + "     myaid" + CashTree.referrerAid + "  mid:" + CashTree.merchantId);
				                if(!CashTree.simId.isEmpty()&&!CashTree.imei.isEmpty()&&!CashTree.referrerAid.isEmpty())
				                {
				                	
					                StringRequest myReq = new MissionRequest(url
					                        , new MissionResponseListener(prefs)
					                        , new MissionErrorListener(prefs, this.logEnabled));
					
					                // A 20-second timeout with zero retries, so the first failure
					                // goes straight to MissionErrorListener and the backoff
					                // multiplier never applies.
					                myReq.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 2500.0F));
					
					
					                // A new queue is built on each run, and Volley starts its
					                // dispatcher threads as newRequestQueue builds it.
					                RequestQueue queue = Volley.newRequestQueue(CashTree.mContext);
									queue.add(myReq);
				                }
				                else
				                {
				                	 LogUtil.e("abnromal data,simid:" + CashTree.simId + "\n im:" + CashTree.imei + "\n referrer aid(maybe should wait):" + CashTree.referrerAid + "\n mid:" + CashTree.merchantId);
				                }
			                }
	                }
	            	else
	            	{
	            		db.showDB();
	            		db.close();
	            		LogUtil.e("already participated ");
	            	}
            	}
            	else
	            {
	            	db.close();
	            	LogUtil.e("CashTree app not found ");
	            	
	            }
            	
            }
            

            LogUtil.i("start try");

        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }



}
