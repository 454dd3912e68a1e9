package com.bravoria.test.ft.wswplugin;

import com.bravoria.test.ft.WindowActivateFailedException;
import com.bravoria.test.ft.services.ide.IIDEModes;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.graphical.NativeWindow;
import com.bravoria.test.ft.sys.graphical.TopLevelWindow;
import com.bravoria.test.ft.sys.graphical.Window;
import com.bravoria.test.ft.wswplugin.launcher.ScriptLaunchConfiguration;
import com.bravoria.test.ft.wswplugin.launcher.ScriptLauncher;

import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.IDebugEventSetListener;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;

/**
 * This class implements the IDE modes applied to the workbench shell
 * during record, playback and debug.
 * 
 * @see IIDEModes
 */
public class IDEModes implements IDebugEventSetListener, IIDEModes {
	/** minimize and restore the webtester */ 
	public static final int MINIMIZE_RESTORE = 1;
	
	/** do nothing for the webtester */ 
	public static final int NONE = 2;
	
	/** only minimize the webtester */ 
	public static final int MINIMIZE = 3;
	
	/** hide the webtester */ 
	public static final int HIDE = 4;
	
	/** The default for webtester ide mode for record */
	private static final int RECORD_DEFAULT = MINIMIZE_RESTORE;
	
	/** The default for webtester ide mode for playback */
	private static final int PLAYBACK_DEFAULT = MINIMIZE_RESTORE;
	
	/** The default for webtester ide mode for debug */
	private static final int DEBUG_DEFAULT = NONE;
	
	/** The record xml entry for webtester ide mode */
	private static final String RECORD_START_OPTION = 
		IRftUIConstants.PLUGIN_ID + ".record.start";
	
	/** The play back xml entry for webtester ide mode */
	private static final String PLAYBACK_START_OPTION = 
		IRftUIConstants.PLUGIN_ID + ".playback.start";
	
	/** The debug item xml entry for webtester ide mode */
	private static final String DEBUG_START_OPTION = 
		IRftUIConstants.PLUGIN_ID + ".debug.start";
	
	/** The value of an ide mode entry that has not been set */
	private static final int NOT_SET = 0;
	
	/** The singleton */
	private static IDEModes instance = null;
	
	/**
	 * This is set only by set for MINIMIZE_RESTORE and read by reset. The shell therefore comes
	 * back maximized only if it was maximized when it was last minimized that way.
	 */
	private boolean maximized;
	
	/** The last active page */
	private IWorkbenchPage lastpage;
	
	/** the preference store */
	private static IPreferenceStore store = RftUIPlugin.getDefault().getPreferenceStore();
	
	/** Is this for debug? */
	private boolean isDebug = false;
	
	/**
	 * The constructor of the IDE mode
	 */
	public IDEModes() {
		// Every construction replaces the singleton, but only getInstance registers it as a debug
		// event listener.
		instance = this;
	}
	
	/**
	 * The singleton for the IDE mode
	 */
	public static IDEModes getInstance() {
		// The instance is created lazily and registered once. After close removes the listener the
		// instance is kept, so a later call here does not register it again.
		if(instance == null) {
			instance = new IDEModes();
			DebugPlugin.getDefault().addDebugEventListener(instance);
		}
		return instance;
	}
	
	/**
	 * Get the DesktopStateValue for record.
	 */
	public int getRecordValue() {
		int value = store.getInt(RECORD_START_OPTION);
		// IPreferenceStore.getInt returns 0 for a key with no value, so 0 means unset and the mode
		// constants start at 1. Storing 0 also reads back as the default.
		if (value == NOT_SET) {
			value = RECORD_DEFAULT;
		}
		return value;
	}

	/**
	 * Get the DesktopStateValue for playback.
	 */
	public int getPlaybackValue() {
		int value = store.getInt(PLAYBACK_START_OPTION);
		if (value == NOT_SET) {
			value = PLAYBACK_DEFAULT;
		}
		return value;
	}
	
	/**
	 * Get the DesktopStateValue for debug.
	 */
	public int getDebugValue() {
		int value = store.getInt(DEBUG_START_OPTION);
		if (value == NOT_SET) {
			value = DEBUG_DEFAULT;
		}
		return value;
	}
	
	/**
	 * Get the default DesktopStateValue for record.
	 */
	public int getRecordValueDefault() {
		return RECORD_DEFAULT;
	}
	
	/**
	 * Get the default DesktopStateValue for playback.
	 */
	public int getPlaybackValueDefault() {
		return PLAYBACK_DEFAULT;
	}
	
	/**
	 * Get the default DesktopStateValue for debug.
	 */
	public int getDebugValueDefault() {
		return DEBUG_DEFAULT;
	}
	
	/**
	 * Set the DesktopStateValue for record.
	 */
	public void setRecordValue(int value) {
		store.setValue(RECORD_START_OPTION, value);
	}
	
	/**
	 * Set the DesktopStateValue for playback.
	 */
	public void setPlaybackValue(int value) {
		store.setValue(PLAYBACK_START_OPTION, value);
	}
	
	/**
	 * Set the DesktopStateValue for debug.
	 */
	public void setDebugValue(int value) {
		store.setValue(DEBUG_START_OPTION, value);
	}
	
	/**
	 * Set to debug
	 */
	public void setDebug(boolean debug) {
		isDebug = debug;
	}
	
	/**
	 * Get the debug status
	 */
	public boolean isDebug() {
		return isDebug;
	}
	
	/**
	 * Set RFT to record.
	 */
	public void setToRecord() {
		// With asyncExec this may be called from any thread. The shell changes later on the UI
		// thread, not before this returns.
		RftUIPlugin.getDisplay(null).asyncExec(new Runnable() {
			public void run() {
				// get the record ide mode
				int mode = getRecordValue();
				// get the shell need to change
				Shell shell = RftUIPlugin.getShell();
				// setting to the requested state 
				IDEModes.this.set(mode, shell);
			}
		});
	}
	
	/**
	 * Set RFT after record.
	 */
	public void setToAfterRecord() {
		// The record mode is read again here, not reused from the start. Changing the preference
		// during a recording therefore changes how the shell is restored.
		RftUIPlugin.getDisplay(null).asyncExec(new Runnable() {
			public void run() {
				// get the record ide mode
				int mode = getRecordValue();
				// get the shell need to change
				Shell shell = RftUIPlugin.getShell();
				// resetting to the previous state 
				IDEModes.this.reset(mode, shell);
			}
		});
	}

	/**
	 * Set RFT to playback.
	 */
	public void setToPlayback() {
		// get the active page first
		lastpage = RftUIPlugin.getActivePage();
		
		// get the shell need to change
		Shell shell = lastpage.getWorkbenchWindow().getShell();
		
		// setting to the requested state
		set(isDebug ? getDebugValue() : getPlaybackValue(), shell);
	}
	
	/**
	 * Set RFT after playback.
	 */
	public void setToAfterPlayback() {
		// This does nothing unless setToPlayback saved a page. The mode comes from isDebug, which
		// must still hold its playback-time value so that reset undoes what set did.
		if (lastpage != null) {
			RftUIPlugin.getDisplay(null).asyncExec(new Runnable() {
				public void run() {
					// get the shell need to change
					Shell shell = lastpage.getWorkbenchWindow().getShell();
				
					// resetting to the previous state
					int mode = isDebug ? getDebugValue() : getPlaybackValue();
					reset(mode, shell);
				
					// activate the saved page
					try {
						// A failure to reactivate the saved page is ignored, so the page reference
						// is still cleared and the perspective still activated.
						lastpage.getWorkbenchWindow().setActivePage(lastpage);
					} catch (Exception e) {}
					lastpage = null;
					RftUIPlugin.activatePerspective();
				}
			});
		}
	}
	
	/**
	 * Activate the RFT IDE.
	 */
	public void activate() {
		RftUIPlugin.getDisplay(null).asyncExec(new Runnable() {
			public void run() {
				activateShell();
			}
		});
	}
	
	/*
	 * Really do the activation of the first shell.
	 */
	private void activateShell() {
		Shell shell = RftUIPlugin.getShell();
		
		// restore the shell if it is minimized
		if (shell.getMinimized()) {
			shell.setMinimized(false);
		}
		
		try {
			long handle = 0;
			// On Windows the SWT shell handle is the top-level window itself. Elsewhere the native
			// X window id is first taken from the GTK widget or the Xt widget.
			if (OperatingSystem.isWindows()) {
				handle = shell.handle;
				new TopLevelWindow(handle).activate();
			} else {
				if (Window.isGTK()) {
					handle = NativeWindow.nativeGDK_WINDOW_XID(NativeWindow.nativeGTK_WIDGET_WINDOW(shell.handle));
				} else {
					handle = Window.XtWindow((int) shell.handle);
				}
				new Window(handle).getTopLevelWindow().activate();
			}
			
		} catch (WindowActivateFailedException e) {
			// if we can't activate the shell, we leave it as is
		}
	}
	
	/*
	 * Set the shell to be used for the operation to the requested
	 * ide mode.  For MINIMIZE_RESTORE the maximized state is remembered
	 * so that reset can restore it.
	 */
	private void set(int mode, Shell shell) {
		// Mode values outside the four constants fall to default and leave the shell alone.
		switch (mode) {
			case MINIMIZE_RESTORE:
				maximized = shell.getMaximized();
				shell.setMinimized(true);
				break;
			case MINIMIZE:
				shell.setMinimized(true);
				break;
			case HIDE:
				shell.setVisible(false);
				break;
			
			/*  leave alone */
			case NONE:
			default:
				break;
		}
	}

	/*
	 * Reset the shell to the original state.
	 */
	private void reset(int mode, Shell shell) {
		switch (mode) {
			case MINIMIZE_RESTORE:
				// if it is on windows only need to restore it
				// no need to activate the shell again
				if (!OperatingSystem.isWindows()) {
					// if it is not windows, need to activate the shell
					// so that it is going to restore it
					activateShell();
				}
				
				// restore to the correct
				if (maximized) {
					shell.setMaximized(true);
				} else {
					shell.setMinimized(false);
				}
				break;
			case HIDE:
				shell.setVisible(true);
				break;
				
			/*  leave alone */
			case NONE:
			// MINIMIZE is not undone, so the shell stays minimized after the operation.
			case MINIMIZE:
			default:
				break;
		}
	}
	
	/**
	 * @see org.eclipse.debug.core.IDebugEventSetListener#handleDebugEvents(DebugEvent[])
	 */
	public void handleDebugEvents(DebugEvent[] events) {
		if (events == null || events.length == 0) {
			return;
		}
		for (int i = 0; i < events.length; i++) {
			DebugEvent event = events[i];
			if (event.getKind() == DebugEvent.TERMINATE) {
				Object source = event.getSource();
				if (source instanceof IProcess) {
					IProcess process = (IProcess)source;
					try {
						// Only processes launched from a ScriptLaunchConfiguration restore the
						// IDE. Other terminations are ignored.
						if (process.getLaunch().getLaunchConfiguration() instanceof ScriptLaunchConfiguration) {
							ScriptLauncher.reset();
							setLaunchInProgress(false);
							setToAfterPlayback();
						}
					} catch (Exception e) {
						// An exception ends the loop, so later events in the same batch are not
						// examined.
						break;
					}
				}
			}
		}
	}
	
	/**
	 * True from the start of a script's launch until the script's process ends.
	 */
	public boolean isLaunchInProgress() {
		return launchInProgress;
	}

	public void setLaunchInProgress(boolean inProgress) {
		launchInProgress = inProgress;
	}

	private boolean launchInProgress = false;

	/**
	 * Remove the debug listener
	 */
	public static void close() {
		if (instance != null) {
			// The instance itself is kept after the listener is removed.
			DebugPlugin.getDefault().removeDebugEventListener(instance);
		}
	}
	
}
