package com.bravoria.test.ft.domain.java.swt;

import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.ThreadChannel;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.graphical.Window;
import com.bravoria.test.ft.util.FtDebug;

import java.util.Enumeration;
import java.util.Hashtable;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Widget;

/**
 * This class maps Display instances to their dedicated ThreadChannel instances
 */
public class SwtChannelMap
{
	// No outsider should be able to construct a SwtChannelMap object
	private SwtChannelMap() {};
	
	/**
	 * Registers a Display instance into this map.<br>
	 * <br>
	 * This method will register a new Display/ThreadChannel couple if the calling Display is
	 * not registered yet into this object.
	 * 
	 */
	public static synchronized void register()
	{
		// Must run on a thread that owns a Display. Display.getCurrent() gives null elsewhere, and
		// Hashtable rejects a null key with NullPointerException.
		if(FtDebug.DEBUG) debug.debug("SwtChannelMap.register");
		
		swtDisplay = Display.getCurrent();
		if (displayChannelMap == null) {
			displayChannelMap = new Hashtable();
		}
		
		if ( !displayChannelMap.containsKey(swtDisplay) )
		{
			if(FtDebug.DEBUG) debug.debug("SwtChannelMap: Registering a new display channel");
			
			// swtChannel changes only when a new display registers. Registering a known display
			// again leaves the "last registered" channel as it was.
			swtChannel = new ThreadChannel();
			displayChannelMap.put(swtDisplay, swtChannel);
		}
	}
	
	/**
	 * Returns the registered ThreadChannel for the Display of the given widget
	 * 
	 * @return	The registered ThreadChannel for the widget's Display instance. If that
	 * 			Display instance has not been registered yet, <i>null</i> is returned.
	 * 
	 */
	public static IChannel getChannel(Widget widget)
	{
		if (displayChannelMap == null) {
			if(FtDebug.DEBUG) debug.debug("SwtChannelMap: Could not find the requested channel");			
			return null;
		}
		// Lookup is by the widget's Display; a display that never registered yields null.
		return (ThreadChannel)displayChannelMap.get(widget.getDisplay());
	}
	
	/**
	 * Returns the current ThreadChannel.<br>
	 * <br>
	 * Returns the ThreadChannel for the last registered thread/Display.
	 * 
	 * @return	The ThreadChannel associated with the last registered Thread/Display.
	 * 
	 */
	public static IChannel getChannel()
	{
		if(FtDebug.DEBUG) debug.debug("SwtChannelMap: This should not get called on windows");
		return swtChannel;
	}
	
	/**
	 * Rebuilds the map with only the channels whose isAlive() is true. The old table is enumerated
	 * while the new one is filled, so nothing is removed during the enumeration.
	 */
	private static void refreshDisplayChannelMap() {
		Hashtable temp = displayChannelMap;
		displayChannelMap = new Hashtable();
		// If a channel is dead, do not put its corresponding display in the map
		for (Enumeration enumeration = temp.keys() ; enumeration.hasMoreElements() ;) {
			Display display = (Display)enumeration.nextElement();
			IChannel channel = (IChannel)temp.get(display);
			if (channel.isAlive()) {
				displayChannelMap.put(display, channel);
			}
		}
	}
	
	/**
	 * Returns all the ThreadChannels maintained in this hashMap.<br>
	 * <br>
	 * 
	 * @return	All the ThreadChannels maintained in this hashMap.
	 * 
	 */
	public static synchronized IChannel[] getChannels()
	{
		if (displayChannelMap == null) {
			return null;
		}
		
		// Dead channels are dropped before counting. When none remain, null is returned rather
		// than an empty array.
		refreshDisplayChannelMap();
		int numberOfDisplays = displayChannelMap.size();
		if (numberOfDisplays == 0) {
			if(FtDebug.DEBUG) debug.debug("SwtChannelMap: Could not find any display channel");			
			return null;
		}
		IChannel[] channels = new IChannel[numberOfDisplays];
		displayChannelMap.values().toArray(channels);
		return channels;
	}
	
	/**
	 * Returns the ThreadChannel for the given window.<br>
	 * <br>
	 * 
	 * @param window	A window which is running in a channel created in a thread other than the
     *					one in which the agent is running.
	 * @return	The ThreadChannel for the given window if such a channel is found. <i>null</i>
	 * 			otherwise.
	 * 
	 */
	public static IChannel getChannel(Window window) 
	{
		// If OS is not Windows -> this is a Linux system. On such a system, the agent works in
		// one single channel.
		if ( !OperatingSystem.isWindows() )
		{
			// Outside Windows, the single last registered channel serves every window.
			return swtChannel;
		}
		if (displayChannelMap == null) return null;
		long id = window.getTid();
		Object key;
		ThreadChannel channel;
		for (Enumeration enumeration = displayChannelMap.keys() ; enumeration.hasMoreElements() ;) {
			key = enumeration.nextElement();
			channel = (ThreadChannel)displayChannelMap.get(key);
			// The window's thread id is matched against each channel's thread id, and the first
			// match wins.
			if (channel.getThreadId() == id) {
				return channel;
			}
		}
		if(FtDebug.DEBUG) debug.debug("SwtChannelMap: Could not find the display channel for " + window);
		return null;
	}
	
	
	private static Display swtDisplay = null;
	private static ThreadChannel swtChannel = null;
	private static Hashtable displayChannelMap;
	
	private final static FtDebug debug = new FtDebug("SwtChannel");
}
