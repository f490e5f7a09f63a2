package com.garnevio.cashtree.agentcpe;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Passes the binder from onServiceConnected to a single caller of getBinder. The queue holds at
 * most one binder.
 */
final class ServiceBinderConnection implements ServiceConnection
{
    private final LinkedBlockingQueue binderQueue;
    private boolean consumed;

    private ServiceBinderConnection()
    {
        consumed = false;
        binderQueue = new LinkedBlockingQueue(1);
    }

    ServiceBinderConnection(byte byte0)
    {
        this();
    }

    /**
     * Blocks until a binder arrives. A second call throws IllegalStateException, even while the
     * first is still waiting.
     */
    public final IBinder getBinder()
            throws InterruptedException
    {
        if (consumed)
            throw new IllegalStateException();
        consumed = true;
        return (IBinder) binderQueue.take();
    }

    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        try
        {
            // put blocks while the queue is full. If interrupted, the binder is dropped.
            binderQueue.put(ibinder);
            return;
        }
        catch (InterruptedException interruptedexception)
        {
            return;
        }
    }

    public final void onServiceDisconnected(ComponentName componentname)
    {
    }
}
