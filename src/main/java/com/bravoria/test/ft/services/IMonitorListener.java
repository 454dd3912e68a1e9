/*
 * Receives callbacks from a recording monitor when recording ends, when pause is toggled, and when
 * the floating toolbar is shown or hidden at a point.
 */
package com.bravoria.test.ft.services;

import java.awt.Point;

public interface IMonitorListener
{
	public void recordEnd();
	
	public void setPauseState(boolean paused);
	
	/*
	 * Notifies the IMonitorListener that the floating toolbar's visibility
	 * has been altered.
	 */
	public void toolbarVisible(boolean visible, Point location);
}
