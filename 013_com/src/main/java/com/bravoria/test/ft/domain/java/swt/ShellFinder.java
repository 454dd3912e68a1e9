/*
 * Returns the shells of the Display bound to the thread that runs send.
 */
package com.bravoria.test.ft.domain.java.swt;

import com.bravoria.test.ft.domain.ChannelRunnable;

import org.eclipse.swt.widgets.Display;

public class ShellFinder extends ChannelRunnable
{
	public Object send()
	{
		return Display.getCurrent().getShells();
	}
}
