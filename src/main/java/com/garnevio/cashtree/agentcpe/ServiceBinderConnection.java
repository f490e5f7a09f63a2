/*
 * Hands the binder from a service connection callback to one waiting caller. onServiceConnected
 * puts the binder into a one-slot queue, and getBinder blocks until it arrives. The consumed flag
 * allows getBinder only once per instance; a second call throws IllegalStateException.
 */
package com.garnevio.cashtree.agentcpe;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;

final class ServiceBinderConnection implements ServiceConnection
{
    private final LinkedBlockingQueue<IBinder> binderQueue;
    private boolean consumed;

    ServiceBinderConnection()
    {
        consumed = false;
        binderQueue = new LinkedBlockingQueue<IBinder>(1);
    }

    public final IBinder getBinder()
            throws InterruptedException
    {
        if (consumed)
            throw new IllegalStateException();
        consumed = true;
        // take blocks until the service connects, so it must not be called on the main thread,
        // where Android delivers onServiceConnected.
        return binderQueue.take();
    }

    public final void onServiceConnected(ComponentName name, IBinder service)
    {
        try
        {
            // put blocks while the single slot is still full.
            binderQueue.put(service);
        }
        catch (InterruptedException e)
        {
        }
    }

    public final void onServiceDisconnected(ComponentName name)
    {
    }
}
