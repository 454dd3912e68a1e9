package com.bravoria.test.ft.ui;

import com.bravoria.test.ft.util.FileManager;

import java.lang.ref.WeakReference;

/**
 * DisplayStatus is a generic interface used to access and manipulate a GUI object
 * such as an external Test Station window or editor.  The display is held through a
 * weak reference; once it is gone, the status calls fall back to their defaults.
 **/

public class DisplayStatus implements IDisplay
{
	// *** fields ***
	private WeakReference display = null;

	// *** methods ***

	/** constructor wrapper for IDisplayStatus **/
	public DisplayStatus(IDisplay display)
	{
		// Only a weak reference is kept, so this wrapper never keeps the display alive. A null
		// display gives a wrapper whose calls all return their defaults.
		this.display = new WeakReference(display);
	}

	/** get file name **/
	public String getFileName()
	{
		// Any error from the display or from the name conversion yields null instead of
		// propagating.
		try {
		 IDisplay d;

		 if ((d = getDisplay()) != null)
			 return FileManager.toHostFileName(d.getFileName());
		} catch(Throwable e) { 
			return null; 
		}
		return null;
	}

	/** window is visible **/
	public boolean isVisible()
	{
		IDisplay d = getDisplay();
		return (d != null && d.isVisible());
	}

	/** window contains unsaved data; true when there is no display **/
	public boolean isDirty()
	{
		IDisplay d = getDisplay();
		return (d == null || d.isDirty());
	}

	/** bring window to foreground **/
	public void activate()
	{
		IDisplay d = getDisplay();
		if (d != null)
			d.activate();
	}

	/** close window and wait for completion;
	 ** if save==true, prompt to save data if dirty,
	 ** else just close and abandon data */
	public void close(boolean save)
	{
		IDisplay d = getDisplay();
		if (d != null)
		{
			d.activate();
			d.close(save);
		}

		// The reference is cleared and dropped even when the display is already gone, so
		// afterwards isNull, isDead and isClosed all report true.
		if (display != null)
		{
			display.clear();
		}

		display = null;
	}

	/** save data in window, no prompts */
	public void saveData()
	{
		IDisplay d = getDisplay();
		if (d != null)
			d.saveData();
	}

	public boolean isClosed()
	{
		IDisplay d = getDisplay();
		return (d == null || d.isClosed());
	}

	/** kill window completely */
	public void kill()
	{
		IDisplay d = getDisplay();
		if (d != null)
			d.kill();
	}

	/** update state of window - data unchanged */
	public void updateState(String botMapID, String sScript)
	{
		IDisplay d = getDisplay();
		if (d != null)
			d.updateState(botMapID, sScript);
	}

	/** open modal dialog title */
	public String getModalDialogTitle()
	{
		IDisplay d = getDisplay();
		if (d == null)
			return null;

		return d.getModalDialogTitle();
	}

	/**
	 * Dead means the display was collected, was cleared by close or free, or reports itself
	 * closed.
	 */
	public boolean isDead()
	{
		IDisplay display = null;

		if (this.display != null)
			display = (IDisplay)this.display.get();

		if (display == null || display.isClosed())
		{
			return true;
		}
 
		return false;
	}
	
	public void free()
	{
		if (display != null)
			display.clear();
		
		display = null;
	}
	
	public boolean waitForDisplayToComplete()
	{
		if (isNull())
			return false;

		// Polls once a second with no upper bound. Returns when the window stops being
		// visible, the display is collected, or the waiting thread is interrupted.
		while (isVisible() && !Thread.currentThread().isInterrupted())
			sleep(1000);
		
		return true;	
	}

	public boolean waitForDisplayToBeVisible()
	{
		if (isNull())
			return false;
		
		int count = 0;
		
		// Waits one second, then makes up to five more one-second retries, about six seconds at
		// most. Returns true whenever a display existed at the start.
		sleep(1000);

		while (!isVisible() && !isDead() && count++ < 5)
			sleep(1000);
	
		return true;
	}

	private void sleep(int milliseconds)
	{
		try{	Thread.sleep(milliseconds); }
		catch(InterruptedException ex){ Thread.currentThread().interrupt(); }
	}

	private boolean isNull()
	{
		if (display == null || display.get() == null)
			return true;
		
		return false;
	}

	public IDisplay getDisplay()
	{
		return display != null ? (IDisplay)display.get() : null;
	}
}
