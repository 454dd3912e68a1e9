/*
 * Opens verification point data and object map files in editor windows, compares verification
 * point files, highlights mapped test objects on screen, and starts an external compare or jumps
 * to a script line in an IDE. display() resolves the path and reuses a window already registered
 * in DisplayStatusManager under that path. Otherwise it picks a window by file type and registers
 * it, all while holding a lock on the Display class object. Highlighting resolves a spied or
 * mapped test object to a live object through ObjectManagerInternal, with a temporary event
 * listener that settles ambiguous matches. It then activates the object's top window, reads its
 * clipped screen rectangle and hands that to a daemon HighlighterThread. Errors while building a
 * window are shown through postError dialogs, while highlighting lookups that fail throw
 * RationalTestException.
 */
package com.bravoria.test.ft.ui;

import com.bravoria.test.ft.ObjectNotFoundException;
import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.application.IRational_ide;
import com.bravoria.test.ft.application.rational_ft_impl;
import com.bravoria.test.ft.application.rational_ide_client;
import com.bravoria.test.ft.cm.CMFileTransaction;
import com.bravoria.test.ft.cm.ClearCase;
import com.bravoria.test.ft.object.interfaces.IGraphical;
import com.bravoria.test.ft.object.interfaces.ITopWindow;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.manager.ObjectManagerInternal;
import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;
import com.bravoria.test.ft.script.IObjectManagerEventListener;
import com.bravoria.test.ft.script.ITestObjectMethodState;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.TestContextClient;
import com.bravoria.test.ft.sys.graphical.Highlighter;
import com.bravoria.test.ft.ui.jfc.InspectorFrame;
import com.bravoria.test.ft.ui.jfc.MessageDialog;
import com.bravoria.test.ft.ui.jfc.OmEditorWindow;
import com.bravoria.test.ft.ui.jfc.VerificationPointComparatorWindow;
import com.bravoria.test.ft.ui.jfc.VerificationPointDataWindow;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.GlobalFtDebugLogging;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.IFtVerificationPoint;
import com.bravoria.test.ft.vp.impl.FtVerificationPointData;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.File;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * Methods to display various types of objects. 
 */
public class Display
{
	// Display class trace.
	private static FtDebug debug = new FtDebug ("ui");
	
	/**
	 * Joins the lines of the multi-line error dialogs built by remoteCompare and gotoScript.
	 */
	private static final String lineSep = System.getProperty ("line.separator");

	/**
	 * Guards initClient so that TestContextClient.create runs at most once. The flag is set before
	 * the call, so a create that throws is not retried.
	 */
	private static boolean clientInitialized = false;

	/**
	 * Cached Class object that display() locks on. It is filled lazily on the first call.
	 */
	static Class displayClass;

	/**
	 * Checks out a baseline verification point file only when the script definition that owns it
	 * is checked out by the current user in ClearCase. Any file that does not match, or whose
	 * script definition cannot be loaded, makes the method return without doing anything. It is
	 * called for editable VP files from display() and for the baseline from compare().
	 */
	static void checkoutIfNecessary (String datastore, String path)
	{
		// Only VP data files (type 6) carrying the type-18 sub suffix are checked out.
		if (FileManager.getFileType(FileManager.getFileSuffix(path))!=6)
			return;
		// The path must end with the sub-suffix of VERIFICATION_POINT_BASE followed by the
		// verification point suffix.
		if (!path.endsWith("."+FileManager.getFileSubSuffix(FileManager.VERIFICATION_POINT_BASE)+"."+FileManager.getFileSuffix(FileManager.VERIFICATION_POINT)))
			return;
		ScriptDefinition sd = getScriptDefFromVP(datastore, path);
		if (sd == null)
			return;
		File scriptDefFile = sd.getScriptFile();
		ClearCase cc = ClearCase.getInstance();
		// The VP file follows the script's state: it is checked out only if the script file is
		// already checked out to this user.
		if (cc.getState(scriptDefFile.getPath()).isCheckedOutSelf())
		{
			CMFileTransaction cmft= new CMFileTransaction(new File(path));
			cmft.checkoutIfNecessary("", true, false);
		}
		
	}

	/**
	 * Derives the script definition file by dropping the last three dot-extensions and appending
	 * the script definition suffix. For example "a/b.x.y.z" becomes "a/b" plus that suffix. A path
	 * with fewer than three dots returns null, and a dot in a directory name counts as an
	 * extension too.
	 */
	public static ScriptDefinition getScriptDefFromVP (String datastore, String path)
	{
		// Strip three extensions to get the script base name.
		for (int i=0;i<3;i++)
		{
			int index = path.lastIndexOf(".");
			if (index==-1)
				return null;
			path = path.substring(0, index);
		}
		String fn = path + "." + FileManager.getFileSuffix(FileManager.SCRIPT_DEFINITION);
		// Looks for the name relative to the datastore first, then falls back to the name as
		// given.
		File scriptDef = new File(datastore, fn);
		if (!scriptDef.exists())
			scriptDef = new File(fn);
		// The datastore is attached only when loading succeeds; a null result is passed straight
		// back.
		ScriptDefinition sd = ScriptDefinition.load(scriptDef);
		if (sd != null)
			sd.setDatastore(datastore);
		return sd;
	}

	/**
	 * Returns the window status for a file: it brings an already open window to the front or opens
	 * a new viewer chosen by file suffix. Unknown suffixes and files that cannot be found throw
	 * RationalTestException. A viewer that fails to open still yields a non-null DisplayStatus
	 * with no window.
	 */
	public static DisplayStatus display(String file, String dataStore, boolean editable, String objectRole, String dm)
	{
		UiUtil.setDefaultLookAndFeel();
		
		// Determine the appropriate viewer to use
		String suffix = FileManager.getFileSuffix(file);
		int type = FileManager.getFileType (suffix);
		DisplayStatus status = null;

		Class holdClass;
		// If two threads race here, both get the same Class from Class.forName, so caching it
		// twice does no harm.
		if(displayClass == null)
		{
			holdClass = loadClass("com.bravoria.test.ft.ui.Display");
			displayClass = holdClass;
		}
		else
			holdClass = displayClass;
		
		// Holding this lock makes the lookup-then-create step atomic, so two requests for the same
		// file cannot open two windows.
		synchronized(holdClass)
		{
			// Normalize the file name.
			String norm = getFileName (dataStore, file);
		
			// Bring up existing instance if one exists.
			status = DisplayStatusManager.getDisplayStatusManager().get(norm);
			// An existing window is reused and is given the new role and dm, so it can move to the
			// requested entry.
			if (status != null)
			{
				status.activate();
				status.updateState (objectRole, dm);
			}
			else
			{
				switch (type)
				{
					case FileManager.OBJECT_MAP:
					case FileManager.LOCAL_OBJECT_MAP:
					{	
						status = displayObjectMap(norm, editable, objectRole, dm);
						break;
					}
					case FileManager.VERIFICATION_POINT:
					{
						// The checkout uses the raw name and datastore, not the resolved path,
						// because checkoutIfNecessary resolves the script definition itself.
						if (editable)
							checkoutIfNecessary(dataStore, file);
						status = displayVpData(norm, editable);
						break;
					}
					default:
						// This exception leaves the synchronized block, which releases the lock on
						// exit.
						throw new RationalTestException (Message.fmt("ui.unknown_file_type", suffix));
				}
				// add an entry into the display status manager if needed
				if (status != null)
					DisplayStatusManager.getDisplayStatusManager().add (status);
				else
					status = new DisplayStatus (null);
			}
		}
		// Never null at this point. When a viewer fails, a DisplayStatus wrapping null is returned
		// and is not registered, so a later call tries to open the file again.
		return status;
	}

	/**
	 * Loads the VP data and shows it in a VerificationPointDataWindow brought to the front. It
	 * returns only after the window reports it is visible. Any Throwable is logged and shown in a
	 * dialog, and the result is then null. If loadVP itself fails, it shows its own dialog and the
	 * window is built with null data.
	 */
	public static DisplayStatus displayVpData(String file, boolean editable)
	{
		DisplayStatus status = null;
		VerificationPointDataWindow epdw = null;
		// Creates a Verification Point Data Window if possible
		try
		{
			if (FtDebug.DEBUG)
				debug.debug ("Open VP["+file+"]");
			Object vpData = loadVP(file);
			File vpFile = new File(file);
			epdw = new VerificationPointDataWindow(vpData, file, editable);
			epdw.setVisible(true);
			epdw.toFront();
			status = new DisplayStatus(epdw);
			status.waitForDisplayToBeVisible();
		}
		catch (Throwable e)
		{
			debug.stackTrace("Failure displaying VP File: " + file, e, 0);
			postError(file, e, "VpEditor");
		}
		return status;
	}
	
	/**
	 * Highlights the shared instance of the mapped test object; fails if it is not found
	 * and failIfNotFound is true.
	*/
	public static TestObject highlight(ObjectMap om,
				IMappedTestObject smto, IActivateDisplay hostDisplay, boolean activateHost, boolean failIfNotFound)
	{
		// The shared instance from the map is passed to the SpyMappedTestObject overload, which
		// does the lookup and the highlighting.
		return highlight(om.getSharedInstance(smto), hostDisplay, activateHost, failIfNotFound);
	}
	
	/**
	 * Highlights the spied test object; fails if it is not found and failIfNotFound is true.
	*/
	public static TestObject highlight(SpyMappedTestObject smto,
						IActivateDisplay hostDisplay, boolean activateHost, boolean failIfNotFound)
	{
			// A null selection throws before the listener is swapped, so there is nothing to
			// restore.
			if (smto == null)
				throw new RationalTestException( Message.fmt("ui.highlight.nothing_selected"));

			// Suppress highlight dialogs when using Handle Once, etc.
			IObjectManagerEventListener oEventListener = ObjectManagerInternal.getEventListener ();
			OmeEventListener eventListener = new OmeEventListener ();
			ObjectManagerInternal.setEventListener (eventListener);

			TestObject pinnedDownObject = null;
			Rectangle rect = null;
			try
			{
				// get simplest pinned down test object rectangle.
				pinnedDownObject = getPinnedTestObject(smto);
				// Notify if could not find Spied object, but not if user responded to ambiguous case.
				if (pinnedDownObject == null  &&  failIfNotFound  &&  !eventListener.handledAmbiguous())
					throw new ObjectNotFoundException(Message.fmt("ui.highlight.object_not_found", smto.getSimpleDescription()));

				if (pinnedDownObject != null)
					rect = highlight(pinnedDownObject, hostDisplay, activateHost);
			}
			finally
			{
				// Restore old object manager to prevent double UI displays.
				ObjectManagerInternal.setEventListener (oEventListener);
			}

			// The object was found but no screen rectangle could be read. The IDE and the host are
			// brought back to the front before the exception is thrown, so the user is not left
			// looking at the application under test.
			if (rect == null  &&  pinnedDownObject != null  &&  failIfNotFound  &&  !eventListener.handledAmbiguous())
			{
				// Could not access object which is being highlighted, try to come back to ide here.
				boolean objectExists = false;
				// If exists() throws, the object is treated as gone, which selects the "not
				// available" message.
				try { objectExists = pinnedDownObject.exists(); } catch (Throwable ignore) { }

				if (activateHost)
				{
					IRational_ide iClient =rational_ft_impl.getIDEClient();
					if (iClient != null)
						iClient.activate();
				}
				if (hostDisplay != null)
					hostDisplay.activate();

				if (objectExists)
					throw new RationalTestException(Message.fmt("ui.highlight.not_showing"));
				else
					throw new RationalTestException(Message.fmt("ui.highlight.not_available"));
			}
		// The caller owns the returned object and must unregister it, as the ScriptDefinition
		// overload does in its finally block.
		return pinnedDownObject;
	}

	/**
	 * Activates the object's top window, reads the object's clipped screen rectangle and starts a
	 * flash around it. It returns the rectangle, or null when there is no object or no rectangle,
	 * in which case nothing is flashed.
	 */
	private static Rectangle highlight(TestObject theTestObject, IActivateDisplay hostDisplay,
								  boolean activateHost)
	{
		Rectangle rect = null;
		TestObject topWindow = null;
		if (theTestObject != null)
		{
			topWindow = activateParentWindow (theTestObject);
			rect = getScreenRectangle(theTestObject);
		}
		if (rect != null)
			highlight(rect, hostDisplay, activateHost);
		// The top window is the object itself when the object is a top window or has no mappable
		// parent. Unregistering it in that case would release the object that the caller still
		// holds.
		if (topWindow != null && !topWindow.equals(theTestObject))
		{
			topWindow.unregister();
		}
		return rect;
	}

	/**
	 * Loads the script definition by datastore and script name; a missing script throws before any
	 * object map is opened.
	 */
	public static void highlight(String dataStore, String script,
							  String objectRole, IActivateDisplay hostDisplay, boolean activateHost)
	{
		// Load the script definition.
		ScriptDefinition scriptDef = ScriptDefinition.load(dataStore, script);
		if (scriptDef == null)
			throw new RationalTestException(Message.fmt("ui.highlight.testobject.script_not_found", script));

		// Highlight the test object if it is known.
		highlight(dataStore, scriptDef, objectRole, hostDisplay, activateHost);
	}

	/**
	 * Maps the role to an object map id through the script, loads that script's object map from
	 * the datastore and highlights the entry with failIfNotFound set. An unknown role or a missing
	 * map throws RationalTestException.
	 */
	public static void highlight(String datastore, ScriptDefinition script,
								  String objectRole, IActivateDisplay hostDisplay, boolean activateHost)
	{
		String role = script.getMapId(objectRole);
		if (role == null)
			throw new RationalTestException(Message.fmt("ui.highlight.testobject.testobject_not_found", objectRole));

		// Load the classmap.
		ObjectMap classMap = ObjectMap.load (new File(datastore, script.getMapName()));
		if (classMap == null)
			throw new RationalTestException(Message.fmt("ui.highlight.testobject.objectmap_not_found", script.getMapName()));

		IMappedTestObject smto = classMap.find(role);

		// Highlighter requires a TestObject
		TestObject ct = null;
		try
		{
			ct = highlight(classMap, smto, hostDisplay, activateHost, true);
		}
		finally
		{
			if (ct != null)
				ct.unregister();
			classMap.freeObjectMap ();
			classMap.cleanup ();
		}
	}

	/**
	 * Flashes the rectangle using the colour, width, speed and time currently set in Highlight.
	 */
	public static void highlight(Rectangle rect, IActivateDisplay h, boolean activateHost)
	{
		Display.highlight(rect,
							  Highlight.getBorderColor(),
							  Highlight.getBorderWidth(),
							  Highlight.getFlashSpeed(),
							  Highlight.getDisplayTime(),
							  h, activateHost);
	}

	/**
		Launches a Highlighter thread to flash the borders of a rectangle.

		@param rect				the rectangle to flash the outline of
		@param borderColor		the border color, or null for the default
		@param borderWidth		must be greater than 1
		@param flashSpeed		may greater than or equal to 100 or 0 to indicate steady
		@param displayTime		must be reasonable value, from 1000 to 20000 ms
		@param hostDisplay		a class to bring the calling tool to the front.
		@param bringHostToFront	should the IDE be brought to the front when the rectangle has
								been displayed
	 */
	public static void highlight(Rectangle rect,
										 Color borderColor,
									 	 int borderWidth,
									 	 int flashSpeed,
									 	 int displayTime,
										 IActivateDisplay hostDisplay,
										 boolean bringHostToFront)
	{
		// A null rectangle is ignored without error. Out-of-range values are replaced with
		// defaults by the HighlighterThread constructor.
		if (rect != null)
		{
			// The thread runs on its own, so the caller returns at once while the flash goes on.
			new HighlighterThread(rect, borderColor, borderWidth, flashSpeed, displayTime, hostDisplay, bringHostToFront).start();
		}
	}

	/**
	 * Opens a comparator window for the left and right VP files, with the baseline loaded when it
	 * can be found. Replacing the baseline is enabled only if the baseline loaded and its file
	 * exists and is writable. Errors are logged and shown in a dialog, and the result is then
	 * null.
	 */
	public static DisplayStatus compare(String projectName, String baseline, String lpath, String rpath)
	{
		if (FtDebug.DEBUG)
		{
			debug.debug("+++ compare: datastore["+projectName+"]");
			debug.debug("+++ compare: baseline["+baseline+"]");
			debug.debug("+++ compare: left["+lpath+"]");
			debug.debug("+++ compare: right["+rpath+"]");
		}
		
		// The checkout happens before the writability check below, so a baseline checked out here
		// can be offered for replacement.
		checkoutIfNecessary(projectName, baseline);
		Object baselineVp = null;
		String baselineFname = null;
		if (baseline!=null && baseline.length()!=0)
		{
			try
			{
				// If the baseline cannot be found, getFileName throws; catching it leaves
				// baselineFname null, so no baseline VP is loaded.
				baselineFname = getFileName(projectName, baseline);
			}
			catch (RationalTestException e)
			{
				// Baseline file not found; no baseline is loaded.
			}
			if (baselineFname!=null)
			baselineVp = loadVP(baselineFname);
		}

		// loadVP reports its own failures and returns null, so the window may be given a missing
		// side.
		Object leftVp = loadVP(lpath);
		Object rightVp = loadVP(rpath);

		// Creates a Verification Point Comparator Window if possible
		try
		{
			boolean enableBaselineReplace = true;
			// A null baseline gives null here and disables replacement. A non-null baseline that
			// cannot be found throws, and the catch below turns that into an error dialog and a
			// null result.
			String baseFileName = getFileName(projectName, baseline);
			if (baseFileName == null)
			{
				// No file for the baseline available.
				enableBaselineReplace = false;
			}
			else
			{
				// Verify baseline file is writeable.
				File baseFile = new File( baseFileName );
				// Replacement needs a loaded baseline, an existing file and write access; any one
				// failing disables it.
				if (  (baselineVp == null)
					||(!baseFile.exists())
					||(!OperatingSystem.isFileWriteable(baseFile.getPath())))
				{
					enableBaselineReplace = false;
				}
			}

			// Open the vp comparator window.
			VerificationPointComparatorWindow epdw = new VerificationPointComparatorWindow(baselineVp, baselineFname, 
										   leftVp, lpath, 
										   rightVp, rpath,
										   enableBaselineReplace);
			epdw.setVisible(true);
			epdw.toFront();
			DisplayStatus status = new DisplayStatus(epdw);
			status.waitForDisplayToBeVisible();
			return status;
		}
		catch (Throwable e)
		{
			debug.stackTrace("Failure comparing VP Files: " + lpath + " : " + rpath + " : " + baseline, e, 0);
			postError(lpath + " : " + rpath, e, "VpComparator");
		}
		return null;
	}
	
	/**
	 * Finds the datastore from the log directory and resolves the left and right VP names against
	 * that directory. It then builds a Java command line and runs the comparison in a separate
	 * process through OperatingSystem.exec. Any failure is shown in an error dialog that lists
	 * every input.
	 */
	public static void remoteCompare(String logDir, String baseline, String lpath, String rpath)
	{
		try
		{
			if (FtDebug.DEBUG)
			{
				debug.debug("remoteCompare: logDir: " + logDir);
				debug.debug("remoteCompare: baseline: " + baseline);
				debug.debug("remoteCompare: left: " + lpath);
				debug.debug("remoteCompare: right: " + rpath);
			}
			
			String datastore = getDatastoreFromLogDirectory(logDir);
		
			if (FtDebug.DEBUG)
				debug.debug("remoteCompare: datastore: " + datastore);
		
			// Determine left and/or right
			String left = null;
			// An empty string or the literal text "null" means no file for that side.
			if (lpath != null  && lpath.length() != 0 && !lpath.equals("null"))
			{
				// a vp file, not a results file.  Use the log directory to complete path.
				left = getFileName(logDir, lpath);
			}
			String right = null;
			if (rpath != null  &&  rpath.length() != 0 && !rpath.equals("null"))
			{
				// a vp file, not a results file.  Use the log directory to complete path.
				right = getFileName(logDir, rpath);
			}
		
			// When right is absent the command asks the other process to display a single file
			// instead of comparing two.
			String cmdLine = getJavaCommandLine(datastore, baseline, left, right);
			if (FtDebug.DEBUG)
				debug.debug("remoteCompare: cmdLine: " + cmdLine);
			OperatingSystem.exec(cmdLine, logDir, true);
		}
		catch (Throwable e)
		{
			debug.stackTrace("ui problem Display", e, 0);
			String title = Message.fmt("ui.display.compare.applet.failed.title");
			MessageDialog.show(new String[] {Message.fmt("ui.display.compare.applet.failed") + lineSep,
											 "LogDir: " + logDir + lineSep,
											 "Baseline: " + baseline + lineSep,
											 "Left: " + lpath + lineSep,
											 "Right: " + rpath + lineSep,
											 "Exception: " + e.getClass().getName() + lineSep,
											 "Message: " + e.getMessage()},
								title, MessageDialog.OK,
								   MessageDialog.ERROR_MSG, null, true);
		}
	}
	
	/**
	 * Creates the test context client for the first datastore seen. Later calls do nothing, even
	 * if they pass a different datastore.
	 */
	private static void initClient(String datastore)
	{
		if (!clientInitialized)
		{
			clientInitialized = true;
			TestContextClient.create(datastore);
		}
	}
	
	/**
	 * Opens a script at a given line in an IDE. It uses the registered IDE client if there is one,
	 * or else looks up an available "wswplugin" IDE and connects to it. If no IDE is found, or
	 * anything else fails, an error dialog is shown.
	 */
	public static void gotoScript(String logDir, String script, int lineNum)
	{
		try
		{
			String datastore = getDatastoreFromLogDirectory(logDir);
		
			if (FtDebug.DEBUG)
				debug.debug("remoteCompare: datastore: " + datastore);
		
			initClient(datastore);
			IRational_ide iClient = rational_ft_impl.getIDEClient();
			if (iClient == null)
			{
				String hostUrl = rational_ide_client.getAvailableIDE("wswplugin", true);
				if (hostUrl != null)
					iClient = new rational_ide_client(hostUrl, "wswplugin");
			}
			if (iClient != null)
			{
				// The script is resolved against the datastore first and then as given; if it
				// cannot be found, this throws into the dialog handler.
				String scriptName = getFileName(datastore, script);
				File script_file = new File(scriptName);
				iClient.openFile(script_file.getPath(), lineNum);
			}
			else
				throw new RationalTestException(Message.fmt("ui.display.ide.notfound"));
		}
		catch (Throwable e)
		{
			debug.stackTrace("ui problem Display", e, 0);
			String title = Message.fmt("ui.display.applet.gotoscript");
			MessageDialog.show(new String[] {title + lineSep,
											 "LogDir: " + logDir + lineSep,
											 "scriptName: " + script + lineSep,
											 "Line: " + lineNum + lineSep,
											 "Exception: " + e.getClass().getName() + lineSep,
											 "Message: " + e.getMessage()},
								title, MessageDialog.OK,
								   MessageDialog.ERROR_MSG, null, true);
		}
	}
	/**
	 * Walks up the path until a directory name ends with "_logs" and returns that path without the
	 * suffix. For example "C:\proj_logs\run1\sub" becomes "C:\proj_logs\run1", then
	 * "C:\proj_logs", and the result is "C:\proj". It returns null when no ancestor matches.
	 */
	private static String getDatastoreFromLogDirectory(String ld)
	{
		String ld2 = ld;
		
		// Search up the tree until the parent directory extension is "_logs"
		while (!ld2.endsWith("_logs"))
		{
			String tempStr = ld2;
			int fSlashIndex = tempStr.lastIndexOf('/');
			int bSlashIndex = tempStr.lastIndexOf('\\');
			// The later of the two separators is used, so paths that mix / and \ still work. A
			// separator at index 0 is never stripped, so the path stops shrinking there and the
			// loop ends with null.
			if(fSlashIndex > 0 && fSlashIndex > bSlashIndex)
				tempStr = tempStr.substring(0, fSlashIndex);
			else if( bSlashIndex > 0)
				tempStr = tempStr.substring(0, bSlashIndex);
			if(ld2.equals(tempStr))
			{
				ld2 = null;
				break;
			}
			ld2 = tempStr;
		}
		
		if (ld2 == null || !ld2.endsWith ("_logs"))
			return null;
		
		// Trim _logs from the end and return
		String ts = "_logs";
		
		return ld2.substring(0, ld2.length() - ts.length());
	}

	/**
	 * Builds a command that starts the tool's main class on the default JRE. With every argument
	 * set, the result is jre/bin/javaw -Drational_ft.install.dir="I" -classpath
	 * "I/rational_ft.jar" com.bravoria.test.ft.rational_ft  -datastore "D" -baseline "B" -compare
	 * "L" "R". With no right file it ends in -display "L", and java replaces javaw outside
	 * Windows.
	 */
	private static String getJavaCommandLine (String datastore, String baseline, String left, String right)
	{
		StringBuffer cmdLine = new StringBuffer();
		
		if (OperatingSystem.isWindows())
			cmdLine.append (OperatingSystem.getDefaultJRE() + "/bin/javaw");
		else
			cmdLine.append (OperatingSystem.getDefaultJRE() + "/bin/java");
		cmdLine.append (" -Drational_ft.install.dir=");
		cmdLine.append("\"");
		cmdLine.append(OperatingSystem.getIvoryInstall());
		cmdLine.append("\"");
		cmdLine.append (" -classpath ");
		cmdLine.append("\"");
		String installDir = OperatingSystem.getIvoryInstall();
		cmdLine.append(installDir + "/rational_ft.jar");
		cmdLine.append("\"");
		cmdLine.append (" com.bravoria.test.ft.rational_ft ");
		cmdLine.append(" -datastore ");
		cmdLine.append("\"");
		cmdLine.append (datastore);
		// The quote opened before the datastore is closed by whichever of the following appends
		// runs next, so each value stays quoted.
		if (baseline != null)
		{
			cmdLine.append("\" -baseline ");
			cmdLine.append("\"");
			cmdLine.append (baseline);
		}
		if (right == null)
		{
			cmdLine.append("\"" + " -display ");
			cmdLine.append("\"");
		}
		else
		{
			cmdLine.append("\"" + " -compare ");
			cmdLine.append("\"");
		}
		cmdLine.append (left);
		if (right != null)
		{
			cmdLine.append("\" \"");
			cmdLine.append (right);
		}
		cmdLine.append("\"");
		
		return cmdLine.toString ();
	}

	/**
	 * Reuses the status stored under the "<<TestObject Inspector>>" key if there is one. Otherwise
	 * it creates an InspectorFrame and starts its main loop thread. Either way it waits until the
	 * window is visible.
	 */
	public static DisplayStatus runTestObjectInspectorTool()
	{
		DisplayStatus status = DisplayStatusManager.getDisplayStatusManager().get("<<TestObject Inspector>>");
		if (status == null)
		{
			InspectorFrame inspectorWindow = new InspectorFrame();
			InspectorFrame.InspectorMainLoopThread inspectorThread = new InspectorFrame.InspectorMainLoopThread(inspectorWindow);
			inspectorThread.start();
			status = new DisplayStatus(inspectorWindow);
		}
		else
			status.activate();

		status.waitForDisplayToBeVisible();
		return status;
	}

	// Loads the VP data; any failure is reported and null is returned.
	private static Object loadVP(String file)
	{
		try
		{
			return FtVerificationPointData.load(file);
		}
		catch (Throwable e)
		{
			postError(file, e,  "VpEditor");
		}
		return null;
	}

	/**
	 * Builds a one-line failure message, or two lines when an exception is given: the failure and
	 * then the exception class and message. The exception flag is passed on to the dialog.
	 */
	private static void postError (String id, Throwable e, String help_id)
	{
		String tt;
		String[] m = null;
		boolean exception = false;
		if (e != null)
		{
			m = new String[2];
			m[0] = Message.fmt( "ui.display.failure", id);
			m[1] = Message.fmt( "ui.display.exception", e.getClass().getName(), e.getMessage());
			exception = true;
		}
		else
			m = new String[] {Message.fmt( "ui.display.failure", id)};
		tt = Message.fmt("ui.display.failure.title", id);
		postError (m, tt, help_id, exception);
	}

	/**
	 * Shows a single prepared message with no exception detail.
	 */
	private static void postError (String msg, String tt, String help_id)
	{
		postError(new Object[] {msg}, tt, help_id, false);
	}

	/**
	 * Every error dialog in this class goes through here, with help_id passed to the dialog
	 * together with the exception flag.
	 */
	public static void postError (Object[] m, String tt, String help_id, boolean e)
	{
		MessageDialog.show(m, tt, MessageDialog.OK,
						   MessageDialog.ERROR_MSG, help_id, e);
	}

	/**
	 * Opens the object map editor, waits until it is visible, activates it and selects the given
	 * role. It returns null if anything throws.
	 */
	public static DisplayStatus displayObjectMap(String file, boolean editable,
                         String role, String dm)
	{
		DisplayStatus status = null;
		
		// Creates an Object Map Window if possible
		OmEditorWindow omw = null;
		try
		{
			File om = new File (file);
			omw = new OmEditorWindow(om, dm, editable);
			omw.setVisible(true);
			status = new DisplayStatus(omw);
			status.waitForDisplayToBeVisible();

			omw.activate();
			Thread.yield();	// to allow update of the components
			omw.setSelected (role);
		}
		catch (Throwable e)
		{
			debug.stackTrace("Display.displayObjectMap: ", e, 0);

			// May have thrown exception after completely initializing object map - don't confuse user.
			if (omw == null  ||  !omw.isClosed())
			{
				postError(Message.fmt("ui.display.ome.failed_to_display", file),
                     Message.fmt("ui.display.ome.failed_to_display.title"), "OmObjectMap");
			}
		}
		return status;
	}

	/**
	 * Resolves a name to an existing file path: null gives null, a path under the datastore is
	 * preferred, and the name as given is the fallback. If neither exists it throws. For example,
	 * dataStore "/ds" and name "a/b.map" give "/ds/a/b.map" if that exists, and otherwise
	 * "a/b.map" relative to the working directory.
	 */
	private static String getFileName (String dataStore, String name)
	{
		if (name == null)
			return null;
		File file = null;
		if (dataStore != null)
		{
			file = new File (dataStore, name);
			if (!file.exists())
				file = new File (name);
		}
		else
		{
			file = new File (name);
		}
		if (!file.exists())
			throw new RationalTestException (Message.fmt ("ui.display.file_not_found", file.getPath()));
		return file.getPath();
	}

	// A possibly slow operation, get simplest pinned down test object.
	private static TestObject getPinnedTestObject(SpyMappedTestObject smto)
	{
		TestObject goodTo = null;

		try
		{
			TestObject simplest = new TestObject(smto, null, -1L);
			// Get at internal method directly.
			goodTo = (TestObject)ObjectManagerInternal.proxyFindAndInvoke(simplest, "getProxy", "()V", null, 0.0, 0.0);
		}
		catch (ObjectNotFoundException e)
		{
			goodTo = null;
		}
		return goodTo;
	}
	// Activate parent window of testObject and return it.
	private static TestObject activateParentWindow(TestObject testObject)
	{
		TestObject parent = null;
		try
		{
			if (testObject instanceof ITopWindow)
				parent = testObject;
			else
				parent = testObject.getTopMappableParent();
			if (parent == null)
				parent = testObject;
			ObjectManagerInternal.proxyFindAndInvoke(parent, "activate", "()V", null, 0.0, 0.0);
		}
		catch (Throwable thr)
		{
			boolean activated = false;
			try
			{
				// Parent is null here only when the first parent lookup threw, so the lookup is
				// tried once more.
				if (parent == null)
				{
					parent = testObject.getTopMappableParent();
					if (parent == null)
						parent = testObject;
				}
				activated = activateOwnedObject(parent);
			}
			catch (Throwable ignore)
			{
				debug.stackTrace("activateOwnedObject failure", ignore, 2);
			}
			if (!activated)
			{
				if (FtDebug.DEBUG)
					debug.stackTrace("Unable to activate window being highlighted", thr, 1);
			}
		}
		return parent;
	}

	// Activate showing owned objects, falling back to their own owned objects when activation fails.
	private static boolean activateOwnedObject(TestObject parent)
	{
		boolean activated = false;
		try
		{
			TestObject[] ownedObjects = (TestObject[])ObjectManagerInternal.proxyFindAndInvoke(parent, "getOwnedObjects", "()", null, 0.0, 0.0);
			for (int i = 0; i < ownedObjects.length; i++)
			{
				boolean activateWorked = false;
				try
				{
					if (!activated  &&  ownedObjects[i] instanceof IGraphical  &&  ((IGraphical)ownedObjects[i]).isShowing())
					{
						// The flag is set before the invoke, so the catch recurses only when
						// isShowing succeeded and activate itself failed.
						activateWorked = true;
						ObjectManagerInternal.proxyFindAndInvoke(ownedObjects[i], "activate", "()V", null, 0.0, 0.0);
						activated = true;
					}
				}
				catch (Throwable ignore)
				{
					// Try children owned objects.
					if (activateWorked)
						activated = activateOwnedObject(ownedObjects[i]);
				}
				ownedObjects[i].unregister();
			}
		}
		catch (Throwable ignore)
		{
			debug.stackTrace("activateOwnedObject failure", ignore, 2);
		}
		return  activated;
	}

	// returns a clipped screen rectangle for the input test object.
	private static Rectangle getScreenRectangle(TestObject ct)
	{
		Rectangle rect = null;
		try
		{
			// Get at internal method directly.
			rect = (Rectangle)ObjectManagerInternal.proxyFindAndInvoke(ct, "getClippedScreenRectangle", "()", null, 0.0, 0.0);
		}
		catch (Throwable e)
		{
			if (FtDebug.DEBUG)
				debug.stackTrace("Highlighter failure: ", e, 1);
		}
		return rect;
	}

	/**
	 * Listener used only during a highlight lookup. Ambiguous recognition is handled just once per
	 * instance, and every other event is ignored. One showing candidate is chosen silently.
	 * Several showing candidates bring up a prompt, and the prompt marks the event as handled
	 * whatever the answer.
	 */
	public static class OmeEventListener implements IObjectManagerEventListener
	{
		private boolean firstAmbiguous = true;
		private boolean didHandledAmbiguous = false;

		public boolean handledAmbiguous ()
		{
			return didHandledAmbiguous;
		}

		// Notifier events.
		public void onObjectNotFound (
								ITestObjectMethodState state)
		{
		}

		public void onAmbiguousRecognition (
								ITestObjectMethodState state,
								TestObject[] ao, int[] aoi)
		{
			if (!firstAmbiguous)
				return;
			firstAmbiguous = false;
			// Collect the showing objects among the ambiguous candidates.
			Vector ambiguousShowingObjects = new Vector(20);
			int len = (ao != null ? ao.length : 0);
			for (int i = 0; i < len; i++)
			{
				boolean  isShowing = false;
				try
				{
					if ( ao[i] instanceof IGraphical)
						isShowing = ((IGraphical)ao[i]).isShowing();
				}
				catch (Throwable ignore)
				{
					if (FtDebug.DEBUG)
						debug.stackTrace("Highlighter failure: ", ignore, 1);
				}
				if (isShowing)
					ambiguousShowingObjects.addElement(ao[i]);
			}
			// With no showing candidates nothing is chosen and the event is not marked handled, so
			// the caller may still report the object as not found.
			if (ambiguousShowingObjects.size() == 1)
			{
				state.setFoundTestObject((TestObject)ambiguousShowingObjects.elementAt(0));
			}
			else if (ambiguousShowingObjects.size() > 1)
			{
				String[] options = new String[] {Message.fmt("highlight.ambiguous.yes"),
					  					 Message.fmt("highlight.ambiguous.no")};
				// The count in the prompt is the total number of candidates, hidden ones included.
				int result = JOptionPane.showOptionDialog (null, 
													  new Object[] {Message.fmt("highlight.ambiguous", new Integer (ao.length)),
																	Message.fmt("highlight.ambiguous.ask")},
													  Message.fmt("highlight.ambiguous.title"), 
													  JOptionPane.DEFAULT_OPTION, 
													  JOptionPane.WARNING_MESSAGE, 
													  null, options, options[0]);
				if (result == JOptionPane.YES_OPTION)
				{
					// Blink the first one.
					Display.highlight((TestObject)ambiguousShowingObjects.elementAt(0), null, false);
					// Waits for the first flash to finish, plus 500 ms, before the second
					// candidate is chosen and then flashed by the caller.
					try { Thread.sleep(Highlight.getDisplayTime() + 500); } catch (Throwable ignore) { }

					state.setFoundTestObject((TestObject)ambiguousShowingObjects.elementAt(1));
				}
				didHandledAmbiguous = true;
			}
		}

		public void onSubitemNotFound (
								ITestObjectMethodState state,
								TestObject to, String s)
		{
		}

		public void onTestObjectMethodException (
								ITestObjectMethodState state,
								TestObject to)
		{
		}

		public void onRecognitionWarning (
								ITestObjectMethodState state,
								TestObject to, int i)
		{
		}

		public void onVpFailure(IFtVerificationPoint vp)
		{
		}
	}

	/**
	 * Daemon thread that flashes a rectangle and then brings the IDE and host display to the
	 * front, so it never keeps the JVM alive. The field defaults are always overwritten by the
	 * constructor.
	 */
	protected static class HighlighterThread extends Thread
	{
		Rectangle rect = null;
		Color color = null;
		int borderWidth = 5;
		int flashSpeed = 250;
		int displayTime = 2000;
		IActivateDisplay hostDisplay = null;
		boolean activateHostWhenComplete = false;

		public HighlighterThread (Rectangle rect, Color color, int borderWidth, int flashSpeed, int displayTime,
								  IActivateDisplay hostDisplay, boolean activateHostWhenComplete)
		{
			setDaemon (true);
			this.rect = rect;
			this.color = (color != null ? color : Highlight.getBorderColor());
			// Limits the values: a width of 1 or less, a speed from 1 to 99, or a time outside
			// 1000 to 20000 ms each fall back to the Highlight defaults. For example, speed 50
			// becomes the default while 0 is kept as steady, and a time of 500 becomes the
			// default.
			this.borderWidth = (borderWidth > 1 ? borderWidth : Highlight.getBorderWidthDefault());
			this.flashSpeed = (flashSpeed == 0 || flashSpeed >= 100 ? flashSpeed : Highlight.getFlashSpeedDefault());
			this.displayTime = (displayTime >= 1000 && displayTime <= 20000 ? displayTime : Highlight.getDisplayTimeDefault());
			this.hostDisplay = hostDisplay;
			this.activateHostWhenComplete = activateHostWhenComplete;
		}
		public void run()
		{
			GlobalFtDebugLogging.logThreadStart(this);
			
			Highlighter.create (rect, color, borderWidth, flashSpeed, displayTime);
			// Waits the full display time before bringing the tools back, so the highlight stays
			// visible over the application for that time.
			try { Thread.sleep(displayTime); } catch (Throwable nope) { }
			if (activateHostWhenComplete)
			{
				IRational_ide iClient =rational_ft_impl.getIDEClient();
				if (iClient != null)
					iClient.activate();
			}
			if (hostDisplay != null)
				hostDisplay.activate();
			GlobalFtDebugLogging.logThreadEnd(this);
		}
	}

	/**
	 * Turns ClassNotFoundException into an unchecked NoClassDefFoundError, so display() need not
	 * declare a checked exception.
	 */
	static Class loadClass(String theName)
	{
		Class result;
		try
		{
			result = Class.forName(theName);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
		return result;
	}

}
