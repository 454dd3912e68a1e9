/*
 * Keeps a single process-wide SWT Display and its ThreadChannel in static fields. register() must
 * run once, on the Display's own thread, because it captures Display.getCurrent(); a second call
 * throws Error. Later lookups compare a widget's Display against the captured one.
 */
package com.bravoria.test.ft.domain.java.swt;

import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.ThreadChannel;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Widget;

/**
 * Maps the SWT Display to its IChannel.
 * <p>
 * Only a single Display/channel pair is supported: register() records the
 * current Display and creates the channel for it.
 */
public class SwtChannelMap
{
  private static SwtChannelMap theMap = new SwtChannelMap();
  private SwtChannelMap() { }
  public static SwtChannelMap getMap() { return theMap; }
  
  private static Display swtDisplay = null;
  private static ThreadChannel swtChannel = null;
  public static void register() {
    // only support one Display/channel at a time
    if (swtChannel != null) {
      throw new Error("Only one Swt Channel currently supported");
    }
    // create the channel to register and save the current Display
    // to use as a key for future lookup.
    swtChannel = new ThreadChannel();
    swtDisplay = Display.getCurrent();
  }
  public static IChannel getChannel(Widget aWidget) {
    // This is a reference comparison, so a widget on any Display other than the captured one gets
    // null instead of the channel.
    return (aWidget.getDisplay() == swtDisplay) ?
      swtChannel : null;
  }
  public static IChannel getChannel() {
    return swtChannel;
  }
}
