/*
 * Starts the mission report and supplies the device facts it needs: whether a network is up,
 * whether the target app is installed, the READ_PHONE_STATE grant, the SIM serial, the device id
 * and the advertising id. completed() only starts a worker thread. The checks and the send happen
 * in ReferrerTask, which reads these helpers and the shared static fields. The telephony helpers
 * turn null into an empty string, so an absent id shows up as "" rather than null.
 */
package com.garnevio.cashtree.agentcpe;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Entry point of the library: the app calls completed() once its mission is done, and the
 * report is sent by ReferrerTask. The static fields hold what the request sends.
 */
public class CashTree
{
    /**
     * Must be assigned before checkPermission_GRANTED runs, because that method reads this field
     * instead of taking a context.
     */
    public static Context mContext;
    public static String merchantId = "";
    public static String referrerAid = "";
    public static String simId = "";
    public static String imei = "";
    /** The app the report is for; nothing is sent while it is not installed. */
    public static String cashTreePackage = "com.garnevio.cashtree";

    /**
     * Runs the report off the main thread, since ReferrerTask opens the mission DB.
     */
    public static void completed(Context context, String mid, boolean log)
    {
        // Each call starts its own thread. The tests find and join it by the name "ReferrerTask",
        // so the name must stay as it is.
        new Thread(new ReferrerTask(context, mid, log), "ReferrerTask").start();
    }

    public static boolean isNetworkConnected(Context context)
    {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, and that counts as
        // offline here.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isAppInstalled(Context context, String packageName)
    {
        try
        {
            // Flags 0 asks for no extra details, since only whether the lookup succeeds matters.
            // An unknown package throws NameNotFoundException, which gives false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }
    }

    /** READ_PHONE_STATE is needed for both ids. */
    public static boolean checkPermission_GRANTED()
    {
        return mContext.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    public static String getSimId(Context context)
    {
        String id = telephony(context).getSimSerialNumber();
        // A null serial becomes "". The tests show that an empty SIM id stops the report with an
        // "abnromal data" log.
        return id == null ? "" : id;
    }

    public static String getImei(Context context)
    {
        // Follows the same null-to-empty rule as getSimId.
        String id = telephony(context).getDeviceId();
        return id == null ? "" : id;
    }

    private static TelephonyManager telephony(Context context)
    {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Reads the advertising id from Play services. Blocks until the service answers, so it must
     * not be called on the main thread. Empty when the user limits ad tracking or the service
     * can't be reached.
     */
    public static String getAdvertisingId(Context context)
    {
        ServiceBinderConnection connection = new ServiceBinderConnection();
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");
        // A failed bind returns before unbindService, because there is no connection to release.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE))
            return "";
        try
        {
            AdvertisingIdInterface service = new AdvertisingIdInterface(connection.getBinder());
            // When the user limits ad tracking, the id is dropped even though the service
            // answered.
            return service.isLimitAdTrackingEnabled() ? "" : service.getId();
        }
        catch (Exception e)
        {
            LogUtil.e("advertising id: " + e);
            return "";
        }
        finally
        {
            // Runs on every path after a successful bind, including the return inside the try and
            // a thrown exception, so the connection never outlives the call.
            context.unbindService(connection);
        }
    }
}
