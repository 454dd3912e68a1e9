/*
 * Runs requests on a channel and tells whether the caller is on it.
 */
package com.bravoria.test.ft.domain;

public interface IChannel
{
    public Object send(ChannelRunnable request);
    public boolean isCurrentChannel();
    public void setUnresponsive(boolean restartChannel);
    public boolean isAlive();
}
