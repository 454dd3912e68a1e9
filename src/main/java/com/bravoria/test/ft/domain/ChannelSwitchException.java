/*
 * Carries a request that must be performed again elsewhere. run sends it through the stored
 * channel or, when none was given, calls the request's send directly on the current thread,
 * bypassing run's exception capture.
 */
package com.bravoria.test.ft.domain;

import com.bravoria.test.ft.RationalTestException;

public class ChannelSwitchException extends RationalTestException
{
    ChannelRunnable request;
    IChannel channel;
    
    public ChannelSwitchException(ChannelRunnable request)
    {
        this(request, null);
    }
    public ChannelSwitchException(ChannelRunnable request, IChannel channel)
    {
        this.request = request;
        this.channel = channel;
    }

    public Object run()
    {
        Object rc = null;
        if (channel != null)
        {
            rc = channel.send(request);
        }
        else
        {
            rc = request.send();
        }
        return rc;
    }
    public ChannelRunnable getRequest()
    {
        return request;
    }
    public IChannel getChannel()
    {
        return channel;
    }
}
