/*
 * Gates Android logging behind the static isDebug flag, which starts false and is set by
 * ReferrerTask from its logEnabled argument. While it is false, every method returns without
 * logging. One-argument overloads use the fixed tag "way", and two-argument ones take the caller's
 * tag.
 */
package com.garnevio.cashtree.agentcpe;

import android.util.Log;

public class LogUtil
{
    public static boolean isDebug = false;

    public static void d(String message)
    {
        if (!isDebug) return;
        Log.d("way", message);
    }

    /**
     * The tagged d, e and v overloads all write through Log.i, whatever their name.
     */
    public static void d(String tag, String message)
    {
        if (!isDebug) return;
        Log.i(tag, message);
    }

    public static void e(String message)
    {
        if (!isDebug) return;
        Log.e("way", message);
    }

    public static void e(String tag, String message)
    {
        if (!isDebug) return;
        Log.i(tag, message);
    }

    public static void i(String message)
    {
        if (!isDebug) return;
        Log.i("way", message);
    }

    public static void i(String tag, String message)
    {
        if (!isDebug) return;
        Log.i(tag, message);
    }

    public static void v(String message)
    {
        if (!isDebug) return;
        Log.v("way", message);
    }

    public static void v(String tag, String message)
    {
        if (!isDebug) return;
        Log.i(tag, message);
    }
}
