/*
 * Opens windows for verification point files and object map files, and flashes highlight borders
 * around screen rectangles or mapped test objects. display resolves the path and asks the
 * singleton DisplayStatusManager whether a live window already shows that path. It then either
 * reactivates that window or dispatches on the file type to displayVpData or displayObjectMap,
 * registering the new DisplayStatus. Highlighting runs on a separate HighlighterThread so callers
 * return at once. Its color, width, flash speed and display time are read from and saved to a
 * WindowUIPreferences set, with fixed defaults when a value is absent.
 */
package com.bravoria.test.ft.ui;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.application.IRational_ide;
import com.bravoria.test.ft.application.rational_ft_impl;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.manager.ObjectManagerInternal;
import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;
import com.bravoria.test.ft.script.IObjectManagerEventListener;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.sys.graphical.Highlighter;
import com.bravoria.test.ft.ui.jfc.MessageDialog;
import com.bravoria.test.ft.ui.jfc.OmEditorWindow;
import com.bravoria.test.ft.ui.jfc.OmMappedObjectTree;
import com.bravoria.test.ft.ui.jfc.VerificationPointComparatorWindow;
import com.bravoria.test.ft.ui.jfc.VerificationPointDataWindow;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.impl.FtVerificationPointData;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.File;

/**
 * This class is used to display verification point and object map files.
 * You can also use this class to control the highlighting of test objects.
 */
public class Display {
	private static FtDebug debug = new FtDebug("ui");

	/**
	 * These are the preference set name and the four keys inside it. setHighlightOptions writes
	 * the keys, and the getHighlight methods read them back, falling back to the matching Default
	 * method when a key has no value.
	 */
	private static final String HIGHLIGHT_PREFNAME	= "HighlightWindow";
	private static final String HIGHLIGHT_COLOR		= "HighlightColor";
	private static final String HIGHLIGHT_BORDER		= "HighlightBorderWidth";
	private static final String HIGHLIGHT_FLASH		= "HighlightFlashSpeed";
	private static final String HIGHLIGHT_TIME		= "HighlightDisplayTime";
		
	/**
	 * Display a verification point or object map file.
	 *
	 * @param fileName must be either a fully qualified path or a path relative to <var>scriptsDir</var>.
	 * @param scriptsDir is the directory path to be prepended to the value of <var>fileName</var>. If this
	 *          parameter is null, the file name is used as it is.
	 * @param writable allows you to display a verification point or an object map file as writable. The file
	 *          is only shown writable if it can also be written to.
	 * @param tvName is the name of the test object to be selected in an object map.
	 * @param prvName is handed on to the object map editor, or used to update an already open display.
	 * @return a DisplayStatus object, which represents the status of this object within this application.
	 *          
	 * @throws RationalTestException If:
	 *     <ul>
	 *     <li> The named file cannot be found
	 *     <li> The type of the file is not supported
	 *     </ul>
	 */
	public static DisplayStatus display(String fileName, String scriptsDir, boolean writable, String tvName, String prvName) {
		DisplayStatus ds = null;
		// The look and feel is set before any window below is constructed, so new windows pick it
		// up.
		UiUtil.setDefaultLookAndFeel();

		// get the file type
		String		suffixName	= FileManager.getFileSuffix(fileName);
		int			fileType	= FileManager.getFileType(suffixName);
		// getFileName throws RationalTestException when the file does not exist, so a missing file
		// fails here before any lookup or window is created. The returned path is the key used to
		// find an open display.
		String		filePath	= getFileName(scriptsDir, fileName);

		// is the file already displayed?
		DisplayStatusManager dsm = DisplayStatusManager.getDisplayStatusManager();
		// The manager matches by string equality against each live display's getFileName. The same
		// file reached through a differently spelled path is therefore not found and gets a second
		// window.
		DisplayStatus ds2 = dsm.get(filePath);

		if (ds2 != null) {
			// found the specified file being displayed, activate
			ds2.activate();	// make sure it is visible
			// An already open window is brought to the front and re-synced with the requested test
			// object and property instead of reloading the file.
			ds2.updateState(tvName, prvName);	// sync up it's contents with what we need
			ds = ds2;
		}
		else {
			// based on type, display file
			// NOTE: These are methods just for specific file types
			switch (fileType) {
			// The case values come from FileManager.getFileType. The verification data type goes
			// to the VP window, and the two object map types share the object map editor.
			case 6	:							// display verification data
				ds = displayVpData(filePath, writable);
				break;

			case 4							:	// display test object map
			case 5	:
				ds = displayObjectMap(filePath, writable, tvName, prvName);
				break;

			default:
				// An unsupported suffix throws before anything is registered with the manager.
				throw new RationalTestException(Message.fmt("ui.unknown_file_type", suffixName));
			}

			// if we loaded, make sure to track that we did
			if (ds != null)
				dsm.add(ds);
			else
				ds = new DisplayStatus(null);	// return a false manager so we can at least check return code
		}

		// The result is never null. A failed display returns a DisplayStatus wrapping null, whose
		// isClosed and isDead report true and isVisible false, so callers can test it without a
		// null check.
		return ds;
	}
	
	/**
	 * Display verification point data in a window.
	 * 
	 * @param fileName A non-null string representing the name of the verification point file.
	 * @param writable allows you to display the verification point as writable. The file is only shown
	 *          writable if it can also be written to.
	 * @return a DisplayStatus for the window, or null if displaying failed (an error dialog is posted then).
	 */
	public static DisplayStatus displayVpData(String fileName, boolean writable) {
		DisplayStatus ds = null;
		try {
			// load the vp data
			Object	vpData	= loadVP(fileName);

			// create the window and display it
			File f = new File(fileName);			
			// loadVP reports its own load failures in a dialog and returns null, which is still
			// handed to the window. The window is editable only when the caller asked for it and
			// the file is writable; for example, writable=true on a read-only file gives a
			// read-only window.
			VerificationPointDataWindow vpw = new VerificationPointDataWindow(vpData, fileName, (writable && f.canWrite()));
			vpw.setVisible(true);
			vpw.toFront();
			ds = new DisplayStatus(vpw);
			// Blocks the caller for up to about six seconds until the window shows.
			ds.waitForDisplayToBeVisible();
		} catch (Throwable e) {
			debug.stackTrace("Failure displaying VP File: " + fileName, e, 0);
			// Every failure, including one from the window constructor, is logged and shown in an
			// extended error dialog, and null is returned for display to wrap.
			postError(fileName, e, "VpEditor");
		}
		return ds;
	}

	/**
	 * Display the object map file in the object map editor.
	 * 
	 * @param fileName String that is a relative or fully qualified path to the object map file.
	 * @param writable allows you to display the object map as writable. The file is only shown writable
	 *          if it can also be written to.
	 * @param tvName is the name of the test object to be selected.
	 * @param prvName is handed to the object map editor when it is created.
	 * @return The DisplayStatus object, which represents the status of this object within this application,
	 *          or null if the map is not to be displayed or displaying failed (an error dialog is posted then).
	 */
	public static DisplayStatus displayObjectMap(String fileName, boolean writable, String tvName, String prvName) {
		DisplayStatus ds = null;
		OmEditorWindow	om	= null;
		try {
			// Only when this returns true is an editor window created; otherwise null is returned
			// without any dialog.
			if (rational_ft_impl.getter(0)) {	// check that we are really supposed to display the file
				// the following works out to: writable = WRITABLE ? Can file be written to ? true else false : false;
				File f = new File(fileName);
				om = new OmEditorWindow(f, prvName, writable && f.canWrite());	// set the enable edit file
				om.setVisible(true);
				ds = new DisplayStatus(om);
				ds.waitForDisplayToBeVisible();
				// The order matters: the window is made visible and activated, and the event queue
				// is given a chance to run, before setSelected selects tvName.
				om.activate();
				Thread.yield();	// let the event queue run so popups are painted
				om.setSelected(tvName);
			} else {
				ds = null;
			}
		} catch (Throwable t) {
			debug.stackTrace("Display.displayObjectMap: ", t, 0);
			// the Object Map Editor may post a dialog so we really need to check here before we post a message
			if ((om == null) || (om != null && !om.isClosed())) {
				postError(Message.fmt("ui.display.ome.failed_to_display", fileName), Message
						.fmt("ui.display.ome.failed_to_display.title"), "OmObjectMap");
			}
		}

		return ds;
	}

	/**
	 * Display verification points in a VpComparator window.
	 *
	 * @param scriptsDir Specify a fully qualified or relative path to the testbase file. You can
	 * 				    specify null to use the testbase name as it is.
	 * @param testbase Specify the fully qualified or relative path of the baseline verification point.
	 *          Specify null if there is no testbase.
	 * @param file1 Specify the fully qualified or relative path of the first verification point.
	 * @param file2 Specify the fully qualified or relative path of the second verification point.
	 * @return The DisplayStatus object, which represents the status of this object within this application,
	 *          or null if the window could not be opened (an error dialog is posted then).
	 * 
	 * @throws RationalTestException If the testbase file cannot be found.
	 */
	public static DisplayStatus compare(String scriptsDir, String testbase, String file1, String file2) {
		// Path resolution and loading happen outside the try, so a missing testbase file throws
		// RationalTestException to the caller. A file that exists but fails to load posts a dialog
		// and leaves its data null.
		Object	base		= null;

		// get the file names to work with
		String testbaseFile = getFileName(scriptsDir, testbase);
		// A null or empty testbase means no baseline, and base stays null; getFileName also
		// returns null for a null testbase.
		if ( (testbase != null) && (testbase.length() != 0))
			base = loadVP(testbaseFile);
		Object	current1	= loadVP(file1);
		Object	current2	= loadVP(file2);

		// set up to wait for window to come up
		try {
			boolean b = true;
			// Editing the baseline is allowed only when a baseline was loaded and its file is
			// writable; otherwise b is false.
			if (base == null || !(new File(getFileName(scriptsDir, testbase))).canWrite())
				b = false; // only a testbase that can be overwritten is editable

			VerificationPointComparatorWindow vpcw = new VerificationPointComparatorWindow(base, testbaseFile, current1, file1, current2, file2, b);
			vpcw.setVisible(true);
			vpcw.toFront(); // make sure it's on top and will get focus
			DisplayStatus ds = new DisplayStatus(vpcw);
			ds.waitForDisplayToBeVisible();
			return ds;
		} catch (Throwable e) {
			debug.stackTrace("Failure comparing VP Files: " + file1 + " : " + file2 + " : " + testbase, e, 0);
			postError(file1 + " : " + file2, e, "VpComparator");
		}
		// Reached only when the window could not be created; the error dialog has already been
		// posted.
		return null;
	}

    /**
     * Find the specified test object and show where it is on the screen.
     *
     * <p>You can control the way the test object is highlighted by setting certain values using the
     * <code>setHighlightOptions</code> method.</p>
     *
     * @param scriptsDir The name of the directory that contains the script and its object map
     * @param scriptName The name of the script containing the test object
     * @param tvName The name of the test object in the script
     * @param activateIdeWindow value used to indicate if the IDE should be restored when done
     *
	 * @throws RationalTestException if the test object cannot be found or is not visible
     */
	public static void highlight(String scriptsDir, String scriptName, String tvName, boolean activateIdeWindow) {
		// first load and verify that the script exists
		ScriptDefinition sd = ScriptDefinition.load(scriptsDir, scriptName);
		// Each step below throws a RationalTestException with its own message as soon as a piece
		// is missing: the script, the map id, the object map, the top window, the object itself,
		// or its screen rectangle.
		if (sd == null)
			throw new RationalTestException(Message.fmt("highlight.testobject.script_not_found", scriptName));

		// next get the mapid of the test object
		String mapId = sd.getMapId(tvName);	// get the map Id of the test object name
		if (mapId == null)
			throw new RationalTestException(Message.fmt("highlight.testobject.testobject_not_found", tvName));

		// next load the object map associated with the script
		ObjectMap objectMap = ObjectMap.load(new File(scriptsDir, sd.getMapName()));
		if (objectMap == null)
			throw new RationalTestException(Message.fmt("highlight.testobject.objectmap_not_found", sd.getMapName()));

		// next we need to find the window and activate it
		IMappedTestObject mappedTO = objectMap.find(mapId);
		// The top-level parent is checked and activated first, so the target window is on top
		// before its child's rectangle is read.
		SpyMappedTestObject topParent = objectMap.getSharedInstance(mappedTO.getTopParent());
		TestObject topParentO = new TestObject(topParent, null, -1L);
		if (topParentO.exists() == false)
			throw new RationalTestException(Message.fmt("highlight.testobject.window_not_visible"));

		// first try to activate the window so we make sure it is on the top
		try	{
			// Activation is best effort; any failure is ignored and the lookup continues.
			ObjectManagerInternal.proxyFindAndInvoke(topParentO, "activate", "()V", null, 0.0, 0.0);
		} catch (Throwable t) { } // unexpected exception from activate method

		// next see if we can get a hold of the test object requested in that window
		SpyMappedTestObject sharedTO = objectMap.getSharedInstance(mappedTO);
		TestObject to = new TestObject(sharedTO, null, -1L);
		if (to.exists() == false)
			throw new RationalTestException(Message.fmt("highlight.testobject.object_not_found"));

		// now we need to try to get the location of the test object.
		Rectangle rect = null;
		// The event listener is replaced by the object map editor's listener only for the
		// rectangle probe. Because the catch swallows every Throwable, the restore below always
		// runs.
		IObjectManagerEventListener savedListener = ObjectManagerInternal.getEventListener();
		try	{
			ObjectManagerInternal.setEventListener(new OmMappedObjectTree.OmeEventListener());				
			rect = (Rectangle) ObjectManagerInternal.proxyFindAndInvoke(to, "getClippedScreenRectangle", "()Ljava/awt/Rectangle;",
					null, 0.0, 0.0);
		} catch (Throwable t) {	// ignore if there is a problem
			// do nothing; this is just a probe
		}
		ObjectManagerInternal.setEventListener(savedListener);
		// A null rectangle means the probe failed or the object is not visible. The IDE is brought
		// forward before the exception is thrown.
		if (rect == null) {
			// Let's make sure the IDE comes up on top
			IRational_ide ide = rational_ft_impl.getIDEClient();
			if (ide != null)
				ide.activate();

			throw new RationalTestException(Message.fmt("highlight.testobject.object_not_visible"));
		}

		// The object map is released before the highlight starts, since only the rectangle is
		// needed from here on.
		objectMap.freeObjectMap();		// make sure cleanup is done properly
		objectMap.cleanup();			// won't hurt to cleanup too

		highlight(rect, activateIdeWindow);	// pass on the request to highlight

		return;
	}

	/**
	 * Flash a border around the <code>java.awt.Rectangle</code> visible screen area 
	 * that you specify. This method uses the values set by the setHighlight options.
	 * Returns immediately to the caller.
	 *
	 * @param rect the <code>java.awt.Rectangle</code> that you want highlighted. 
	 * @param activateIdeWindow value used to indicate if the IDE should be restored when done
	 */
	public static void highlight(Rectangle rect, boolean activateIdeWindow) {
		// Uses the saved preferences, or the defaults where none are saved.
		highlight(rect, getHighlightBorderColor(), getHighlightBorderWidth(), getHighlightFlashSpeed(), getHighlightDisplayTime(), activateIdeWindow);
	}

	/**
	 * Flash a border around the java.awt.Rectangle visible screen area that you specify. 
	 * This method uses the values you specify and returns immediately to the caller.
	 *
	 * @param rect The java.awt.Rectangle that you want highlighted. 
	 * @param color color used for the frame surrounding highlighted object
	 * @param borderWidth specifies in pixels the width of the frame around the object
	 * @param flashSpeed how fast to make the frame flash (the higher the number the slower the flash)
	 * @param displayTime time in ms to display the highlight
	 * @param activateIdeWindow value used to indicate if the IDE should be restored when done
	 * 
	 */
	public static void highlight(Rectangle rect, Color color, int borderWidth, int flashSpeed, int displayTime, boolean activateIdeWindow) {
		// A null rectangle is ignored. Otherwise the work runs on a new thread and this method
		// returns immediately.
		if (rect != null) {
			Thread hilighter = new HighlighterThread(rect, color, borderWidth, flashSpeed, displayTime, activateIdeWindow);
			hilighter.start();
		}
	}

	
	/**
	 * This is a convenience method to set and save the configuration 
	 * options used to control how highlighting is done.
	 *
	 * @param borderColor color used for the frame surrounding highlighted object
	 * @param borderWidth specifies in pixels the width of the frame around the object
	 * @param flashSpeed how fast to make the frame flash (the higher the number, the slower the flash)
	 * @param displayTime time in ms to display the highlight
	 * 
	 */
	public static void setHighlightOptions(Color borderColor, int borderWidth, int flashSpeed, int displayTime) {
		// All four values are written and then saved together, so the getters return them on later
		// calls. They are stored as given, and HighlighterThread adjusts out-of-range values when
		// it uses them.
		WindowUIPreferences p = getHighlightPrefs();

			p.setProperty(HIGHLIGHT_COLOR, borderColor);
			p.setProperty(HIGHLIGHT_BORDER, new Integer(borderWidth));
			p.setProperty(HIGHLIGHT_FLASH, new Integer(flashSpeed));
			p.setProperty(HIGHLIGHT_TIME, new Integer(displayTime));

		p.save();
	}

	
	/**
	 * Get the configured highlight border color.
	 *
	 * @return the color that is configured to be used for highlighting
	 */
	public static Color getHighlightBorderColor() {
		Color c = (Color) getHighlightPrefs().getProperty(HIGHLIGHT_COLOR);
		// A missing preference falls back to the default; width, flash speed and display time
		// below follow the same pattern.
		return (c != null) ? c : getHighlightBorderColorDefault();
	}

	
	/**
	 * Get the default highlight border color.
	 *
	 * @see #getHighlightBorderColor
	 * @return the default color to be used for highlighting
	 */
	public static Color getHighlightBorderColorDefault() {
		return Color.red;
	}

	
	/**
	 * Get the configured highlight border width.
	 *
	 * @return the border width in pixels of the color used for highlighting
	 */
	public static int getHighlightBorderWidth() {
		Integer i = (Integer) getHighlightPrefs().getProperty(HIGHLIGHT_BORDER);
		return (i != null) ? i.intValue() : getHighlightBorderWidthDefault();
	}

	
	/**
	 * Get the default highlight border width.
	 *
	 * @see #getHighlightBorderWidth
	 * @return the default border width in pixels of the color used for highlighting
	 */
	public static int getHighlightBorderWidthDefault() {
		return 5;
	}

	
	/**
	 * Get the configured highlight flash speed.
	 *
	 * @return the speed (in ms) how fast to flash the border around the test object
	 */
	public static int getHighlightFlashSpeed() {
		Integer i = (Integer) getHighlightPrefs().getProperty(HIGHLIGHT_FLASH);
		return (i != null) ? i.intValue() : getHighlightFlashSpeedDefault();
	}

	
	/**
	 * Get the default highlight flash speed.
	 *
	 * @see #getHighlightFlashSpeed
	 * @return the default speed (in ms) to flash the border around the test object
	 */
	public static int getHighlightFlashSpeedDefault() {
		return 250;
	}

	
	/**
	 * Get the configured highlight display time.
	 *
	 * @return the time (in ms) to display the highlighting around the test object
	 */
	public static int getHighlightDisplayTime() {
		Integer i = (Integer) getHighlightPrefs().getProperty(HIGHLIGHT_TIME);
		return (i != null) ? i.intValue() : getHighlightDisplayTimeDefault();
	}

	
	/**
	 * Get the default highlight display time.
	 *
	 * @see #getHighlightDisplayTime
	 * @return the default time (in ms) to display the highlighting around the test object
	 */
	public static int getHighlightDisplayTimeDefault() {
		return 2000;
	}

	// get the class to handle saving the data for the preferences
	private static WindowUIPreferences getHighlightPrefs() {
		return WindowUIPreferences.getWindowUIPreferences(HIGHLIGHT_PREFNAME);
	}

	// returns the path to a file
	// - if a scriptPath is passed it will first attempt to match a name relative to it
	// - otherwise, or if not found there, it will use the file name as it is
	// - raise an exception if it cannot find it
	private static String getFileName(String scriptPath, String fileName) {
		// certain functions take null as a valid DataFile so return now
		if (fileName == null)
			return null;

		// now try to construct the file name
		File fullFile = null;
		// With a script directory, the name is first tried relative to it and then as given. For
		// example, scriptPath "s" and fileName "a" try s/a, then a relative to the current working
		// directory.
		if (scriptPath != null)	{
			fullFile = new File(scriptPath, fileName);
			if (fullFile.exists() == false)
				fullFile = new File(fileName); // try just using the file name itself
		}
		else
			fullFile = new File(fileName);	// try just using the file name itself

		// now verify that the file does exist
		if (fullFile.exists() == false)
			throw new RationalTestException(Message.fmt("ui.display.file_not_found", fullFile.getPath()));

		// The path keeps the form in which it was found, relative or absolute, and is not made
		// canonical.
		return fullFile.getPath();
	}

	/**
	 * Any load failure is shown in an error dialog and null is returned, so callers must handle a
	 * null result.
	 */
	private static Object loadVP(String fileName) {
		Object vp = null;

		try {
			vp = FtVerificationPointData.load(fileName);
		} catch (Throwable t) {
			postError(fileName, t, "VpEditor");
		}

		return vp;
	}

	private static void postError(String msg, Throwable t, String source)	{
		String[] msgs = null;
		boolean extendDialog = false;
		// With an exception, a second line gives its class name and message, and the dialog is
		// shown in extended form; without one, only the failure line is shown.
		if (t != null) {
			msgs = new String[] {
					Message.fmt("ui.display.failure", msg),
					Message.fmt("ui.display.exception", t.getClass().getName(), t.getMessage())
					};
			extendDialog = true;
		} else
			msgs = new String[] { Message.fmt("ui.display.failure", msg) };

		extendedPostError(msgs, Message.fmt("ui.display.failure.title", msg), source, extendDialog);
	}

	private static void postError(String msg, String title, String source) {
		// Used when the caller already has a formatted message and title; the dialog is never
		// extended.
		extendedPostError(new Object[] {msg}, title, source, false);
	}

	private static void extendedPostError(Object[] msgs, String title, String source, boolean extendDialog) {
		// post the error message dialog
		MessageDialog.show(msgs, title, 1, 1, source, extendDialog);
	}


	/*************** class to handle the highlighting in a different thread than the caller ***************/
	protected static class HighlighterThread extends Thread	{
		/************** fields **************/
		Rectangle	rect					= null;
		/**
		 * These initial values match the Default getters but are always overwritten by the
		 * constructor.
		 */
		Color		color					= null;
		int			borderWidth						= 5;
		int			flashSpeed						= 250;
		int			displayTime						= 2000;
		boolean		activateIdeWhenComplete 		= false;

		/************** constructors **************/

		/**
		 * Create a new HighlighterThread, replacing unusable values by defaults
		 *
		 */
        public HighlighterThread (Rectangle rect, Color color, int borderWidth, int flashSpeed, int displayTime, boolean activateIdeWhenComplete) {
			this.rect = rect;
			// A null color uses the configured color from the preferences rather than the fixed
			// default.
			this.color = (color != null)? color : getHighlightBorderColor();
			// Widths of 1 or less fall back to the default of 5; for example, 0 becomes 5 and 2
			// stays 2.
			this.borderWidth = (borderWidth > 1)? borderWidth : getHighlightBorderWidthDefault();
			// Nonzero speeds below 100 become the default of 250: 50 becomes 250, -10 becomes 250,
			// 0 stays 0 and 150 stays 150.
			this.flashSpeed = ((flashSpeed != 0) && (flashSpeed < 100))? getHighlightFlashSpeedDefault() : flashSpeed;
			// Display times outside 1000 to 20000 ms become 2000; for example, 500 becomes 2000
			// and 5000 stays 5000.
			this.displayTime = ((displayTime >= 1000) && (displayTime <= 20000))? displayTime : getHighlightDisplayTimeDefault();
			this.activateIdeWhenComplete = activateIdeWhenComplete;
		}

		/************** methods **************/

		/**
		 * Actually do the highlight request
		 *
		 */
		public void run() {
			// The thread then sleeps for displayTime itself, so the IDE is activated only after
			// the highlight period. An interrupted sleep just ends the wait early.
			Highlighter.create(rect, color, borderWidth, flashSpeed, displayTime);
            try {
            	Thread.sleep(displayTime);	// allow for displayTime to display the highlight
            	} catch(Throwable t) {}
            if (activateIdeWhenComplete)	{
	            IRational_ide ide = rational_ft_impl.getIDEClient();	// get the IDE interface
	            if (ide != null)
	            	ide.activate();										// if valid, let's bring the IDE to the front
            }
		}
	}

}
