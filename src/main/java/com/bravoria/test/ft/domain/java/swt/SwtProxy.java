/*
 * Gets the channel for SWT-backed proxies from SwtChannelMap. A Widget is matched by its Display,
 * while any other wrapped object gets the single registered channel, which stays null until
 * register() has run.
 */
package com.bravoria.test.ft.domain.java.swt;

import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.java.JavaProxy;

import org.eclipse.swt.widgets.Widget;

/**
 * Base proxy for SWT objects whose calls are routed through the SWT channel.
 */
public class SwtProxy extends JavaProxy 
{
  public SwtProxy(Object anObject) { super (anObject); }

  /**
   * Return the channel that is associated with this proxy.
   * <p>
   * For a Widget this is the channel of its Display (null if that Display is not
   * the registered one); for any other object the registered SWT channel is returned.
   */
  public IChannel getChannel() {
    if (theTestObject instanceof Widget) {
      return SwtChannelMap.getChannel((Widget)theTestObject);
    } else {
      return SwtChannelMap.getChannel();
    }
  }
}
