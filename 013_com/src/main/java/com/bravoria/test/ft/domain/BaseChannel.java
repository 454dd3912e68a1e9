/*
 * Runs each channel request synchronously on the calling thread, then rethrows any captured
 * failure; the thread that constructed the channel counts as its current channel.
 */
package com.bravoria.test.ft.domain;

public class BaseChannel implements IChannel
{
    private Thread baseThread = null;

    public BaseChannel()
    {
        baseThread = Thread.currentThread();
    }

    public Object send(ChannelRunnable request)
    {
        request.run();
        request.throwException();
        return request.getReturnValue();
    }

    public boolean isCurrentChannel()
    {
       return (baseThread == Thread.currentThread());
    }
}
