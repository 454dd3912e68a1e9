/*
 * Controls the playback monitor window's visibility, its stacking order and its always-on-top
 * state.
 */
package com.bravoria.test.ft.services;

public interface IPlaybackMonitorDisplay
{
	public void setVisible(boolean visible);
	
	public boolean isVisible();

	public void setAlwaysOnTop(boolean b);
	
	public boolean isAlwaysOnTop();
		
	public void toFront();

	/**
	 * The monitor's window, to own the dialogs opened during playback; null when it has none.
	 */
	public java.awt.Frame getFrame();
}
