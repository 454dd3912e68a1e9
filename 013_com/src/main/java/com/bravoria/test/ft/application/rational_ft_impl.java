/*
 * Provides the automation entry point for scripting, recording, display and comparison work
 * against a datastore. A caller first sets the shared static datastore through initSession, which
 * calls initTheSession. After that, almost every operation calls isInited, checks its own
 * arguments, then builds a worker object such as ScriptRecord, ScriptPlayback, DisplayFile,
 * MapMerge or CompareFiles and calls its run method. The datastore, IDE client, support handle and
 * queued comparisons are static, so every instance shares them. terminateSession releases the
 * support handle, closes the log and the playback monitor, runs any queued comparisons and deletes
 * the test context, and TSEAPlay shows that whole sequence in order.
 */
package com.bravoria.test.ft.application;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.services.ILog;
import com.bravoria.test.ft.services.IPlaybackMonitor;
import com.bravoria.test.ft.services.IPlaybackMonitorDisplay;
import com.bravoria.test.ft.sys.NoDatastoreException;
import com.bravoria.test.ft.sys.SpyMap;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.sys.TestContextClient;
import com.bravoria.test.ft.ui.Display;
import com.bravoria.test.ft.ui.DisplayStatus;
import com.bravoria.test.ft.ui.DisplayStatusManager;
import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.ui.jfc.FontPreferences;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.OptionDefaults;
import com.bravoria.test.ft.util.OptionManager;
import com.bravoria.test.ft.util.RftInternalData;
import com.bravoria.test.ft.util.Support;

import java.awt.Color;
import java.util.Vector;

/**
 * Implementation of the Irational_ft automation API.
 */

public class rational_ft_impl implements Irational_ft { 
	
   /**
    * Stays null until initTheSession runs and is shared by all instances; isInited throws while it
    * is null, so nearly every operation needs a session first.
    */
   private static String datastore = null;
   /**
    * Set per instance; when it is non-null, terminateSession ends the whole VM with System.exit(0)
    * after cleanup.
    */
   private String mailslotName = null;

   // Holds a ScriptPlayback instance for the lifetime of this object
   private ScriptPlayback lockScriptPlaybackInMemory = new ScriptPlayback("");
	
   private static IRational_ide ideClient = null;
   private static FtDebug debug= new FtDebug("rational_ft");
    
   /**
    * Flat list of comparison triples (command, left file, right file), created lazily, reset to
    * null by initTheSession and read three elements at a time by terminateTheSession.
    */
   private static Vector vEndOfScriptCommands= null;

   public static final String ALL = "ALL";
 
   public static final String GUI = null;

   // Support handle shared by all callers
   private static Support appSupport = null;

   /**
    * Takes (or pulses) the support handle.
    * A disposition of 0 shows the tool, 1 hides it, anything else is quiet.
    */
   public static boolean getter(int disposition)
   {
      // Every branch assigns rc, so the result is always the outcome of one take or pulse call.
      boolean rc;

      if (appSupport == null)
      {
         appSupport = new Support();

         // The first call creates the handle and takes it; for example getter(0) calls take(true),
         // getter(1) calls take(false) and getter(2) calls takeQuiet.
         if (disposition == 0)
            rc = appSupport.take(true);
         else if (disposition == 1)
            rc = appSupport.take(false);
         else
            rc = appSupport.takeQuiet();
   
         // A failed take discards the handle, so the next call builds a new Support instead of
         // pulsing one that was never taken.
         if (! rc)
            appSupport = null;         
      }
      else
      {
         // When a handle is already held, later calls pulse it with the same disposition mapping;
         // for example a second getter(2) calls takePulseQuiet.
         if (disposition == 0)
            rc = appSupport.takePulse(true);
         else if (disposition == 1)
            rc = appSupport.takePulse(false); 
         else
            rc = appSupport.takePulseQuiet();
      
         // A failed pulse also drops the handle, so the next getter call starts over with a fresh
         // take.
         if (! rc)
            appSupport = null;                  
      }
      
      return rc;
   }

   /**
    * Gives the handle back and clears it, and does nothing when no handle is held;
    * terminateTheSession calls this first.
    */
   public static void returner()
   {
      if (appSupport != null)
      {
         appSupport.give();
         appSupport = null;
      }
   }
   
   /**
    * Has an effect only while a handle from a successful getter call is still held.
    */
   public static void displayer()
   {
      if (appSupport != null)
         appSupport.display(true);
   }
   
   /**
    * @return The global log file used by the RFI.
    */
   public static ILog getLog()
   {
      return ScriptPlayback.getLog();
   }
   
   /**
    * @return The current datastore root.
    */
   public static String getDatastore()
   {
      return datastore;
   }
   
   /**
    * @return The current IDE client.
    */
   public static IRational_ide getIDEClient()
   {
		return ideClient;
   }

   /**
    * Sets the IDE client to be used by the application.
    * 
    * @param ideClient
    *           The new client.
    */
   public static void setIDEClient(
      IRational_ide ideClient)
   {
		rational_ft_impl.ideClient = ideClient;
   }
   
   /**
    * @return The playback monitor used by the script playback
    */
   public static IPlaybackMonitor getPlaybackMonitor()
   {
      return ScriptPlayback.getPlaybackMonitor();
   }
   
   /**
    * @return The playback monitor display used by the script playback
    */
   public static IPlaybackMonitorDisplay getPlaybackMonitorDisplay()
   {
      return ScriptPlayback.getPlaybackMonitorDisplay();
   }
   
   /**
    * @return Internal RFI data.
    */
   public static RftInternalData getInternalData()
   {
      // The field is declared further down, but its static initializer runs during class
      // initialization, before this method can be called, so it is never null here.
      return rftInternalData;
   }
   
   public static void checkSystemValuesEffectingScriptPlayback()
   {
   }

   private static RftInternalData rftInternalData = new RftInternalData();

   
  /*************************************************************
   *              Methods implementing Irational_ft                *
   *************************************************************/
   
   /**
    * Sets the mailslot name by which this automation API object is contacted.
    * @param mailslotName The mailslot name where messages are sent.
    */
   public void setMailslotName(
      String mailslotName
      )
   {
	  // The name is stored even when it is null, but registration under the class name and the
	  // TestContext update happen only for a non-null name.
	  this.mailslotName = mailslotName;
	  if (mailslotName != null)
	  {
			TestContext.getRunningTestContext().getRegisteredObjects().addPersistentObject(getClass().getName(), this);
			TestContext.setMailslotName(mailslotName);
	  }
   }

   /**
    * Initializes RFI to start using the given datastore.
    * 
    * @param dataStore The DataStore that contains the scripts.
    */
   public void initSession(
      String dataStore
      )
   {
		 // Rejects both null and the empty string before any state changes; initTheSession itself
		 // does no such check.
		 if (dataStore == null || dataStore.equals(""))
		 {
			 String msg = Message.fmt("rational_ft_impl.no_datastore");//"You must specify a datastore.";
			 throw new RationalTestException( msg );
		 }

		 initTheSession(dataStore);
   }

   public void terminateSession()
   {
		// Wait briefly before shutting down
		try {Thread.sleep(200);}
		catch (Throwable e) {}

		// With a mailslot set, the persistent registration made in setMailslotName is removed, the
		// session is cleaned up and the VM exits, so the caller never regains control.
		if (mailslotName != null)
		{
			 {
				 TestContext.getRunningTestContext().
						getRegisteredObjects().removePersistentObject(getClass().getName());
			 }
			terminateTheSession();
			System.exit(0);
		}
		else
			terminateTheSession();

   }

   /**
    * Closes all rational_ft windows.
    */
   public void prepareToTerminate()  
   {
		DisplayStatusManager.closeAllWindows();
   }

   /**
    * Creates a script with the given name.
    * 
    * @param scriptName
    *           The fully qualified name of the new script file.
    *           This may or may not include the script extension.
    * @param path
    *           The scripts folder in the datastore.
    */
   public void createEmptyScript(
      String scriptName,
      String path
      )
   {
	 	// isInited runs before the name check, so in an uninitialized session a null name reports
	 	// the session error rather than the missing-name error.
	 	isInited();
		// Checks
		if (scriptName == null)
		{
			String msg = Message.fmt("rational_ft_impl.no_script");//"You must set a script name.";
			throw new RationalTestException( msg );
		}
		new ScriptCreate(scriptName, path).run();
   }
   
   /**
    * Records a new script with the given name.
    *
    * @param scriptName
    *           The name of the new script file.
    *           This may or may not include the script extension.
    * @param path
    *           The scripts folder in the data-store.
    */
   public void recordNewScript(
      String scriptName,
      String path
      )
   {
   		if (scriptName == null)
   		{
			String msg = Message.fmt("rational_ft_impl.no_script");//"You must set a script name.";
			throw new RationalTestException( msg );
   		}
   		isInited();
		ScriptRecord engine = new ScriptRecord(scriptName, true, 0, path);
		engine.run();
   }
   
   /**
    * Records into the given existing script.
    *
    * @param scriptName
    *           The fully qualified name path and name of the script file.
    *           This may or may not include the script extension.
    * @param lineNumber
    *           The line number at which insertion is made in the script.
    *           Must not be negative.
    */
   public void recordScript(
      String scriptName,
      int lineNumber
      )
   {
		if (scriptName == null)
		{
			String msg = Message.fmt("rational_ft_impl.no_script");//"You must set a script name.";
			throw new RationalTestException( msg );
		}
		// Zero is accepted as an insertion line; a value such as -1 is rejected, with the bad
		// number placed in the message.
		if (lineNumber < 0)
		{
			String msg = Message.fmt("rational_ft_impl.record.invalid_line_number", new Integer(lineNumber));//"Invalid line number specified as offset.";
			throw new RationalTestException( msg );
		}
	
		isInited();
		ScriptRecord engine = new ScriptRecord(scriptName, false, lineNumber, null);
		engine.run();   
   }

   /**
    * Recreates the helper for the given script.
    *
    * @param scriptName
    *           The fully qualified name of the script.
    *           This may or may not include the script extension.
    */
   public void recreateHelper(
      String scriptName
      )
   {
		if (scriptName == null)
		{
			String msg = Message.fmt("rational_ft_impl.no_script");//"You must set a script name.";
			throw new RationalTestException( msg );
		}

		isInited();
		ScriptHelper engine = new ScriptHelper(scriptName);
		engine.run();
   }

   /**
    * Compiles the given script.
    * 
    * @param scriptName
    *           The fully qualified name of the script.
    *           This may or may not include the script extension.
    */
   public void compileScript(
      String scriptName
      )
   {
		if (scriptName == null)
		{
			String msg = Message.fmt("rational_ft_impl.no_script");//"You must set a script name.";
			throw new RationalTestException( msg );
		}
		isInited();
		ScriptCompile engine = new ScriptCompile(scriptName);
		engine.run();
   }

   /**
    * Plays the given script, with optional run-time arguments.
    * 
    * @param scriptName
    *           The fully qualified name of the script.
    *           This may or may not include the script extension.
    * @param args
    *           The optional script arguments, or null.
    */
   public void runScript(
      String scriptName,
      Object args[]
     )
   {
      // Unlike the record and compile methods, this also rejects an empty name.
      if (scriptName == null || scriptName.length() == 0)
      {
         String msg = Message.fmt("rational_ft_impl.no_script");//"You must set a script name.";
         throw new RationalTestException(msg);
      }

      isInited();      
      // args may be null, as TSEAPlay passes; it is handed on to ScriptPlayback unchanged.
      ScriptPlayback sp = new ScriptPlayback(scriptName, args);
      sp.run();
   }

   /**
    * Displays a file.
    * 
    * @param fileName
    *           The fully qualified name of the file.
    */
   public void displayFile(
      String fileName
      )
   {
	  // Delegates with no library type and no item selection; the three-argument form does the
	  // validation.
	  this.displayFile(fileName, null, null);
   }
   
   /**
    * Opens a file for display.
    * 
    * @param fileName
    *           The name of the file.
    * @param defaultVPLibType
    *           The VP library.
    * @param itemListToSelect
    *           The names of items to select.
    */
   public void displayFile(
      String fileName,
      String defaultVPLibType,
      String itemListToSelect
      )
   {
		if (fileName == null || fileName.length() == 0)
		{
			String msg = Message.fmt("rational_ft_impl.displayfile.no_filename");//"You must set a file name to display.";
			throw new RationalTestException( msg );
		}
		
	   	isInited();
		// The third argument false opens the file for display, while editFile passes true for
		// editing; the other arguments are passed through unchecked.
		DisplayFile df = new DisplayFile(datastore, fileName, false, defaultVPLibType, itemListToSelect, false);
		df.run();
   }

   /**
    * Opens a file for editing.
    * 
    * @param fileName
    *           The fully qualified name of the file.
    */
   public void editFile(
      String fileName
      )
   {
	  this.editFile(fileName, null, null);
   }
   
   /**
    * Opens a file for editing.
    * 
    * @param path
    *           The fully qualified name of the file.
    * @param defaultVPLibType
    *           The VP library.
    * @param itemListToSelect
    *           The names of items to select.
    */
   public void editFile(
        String path,
        String defaultVPLibType,
        String itemListToSelect
	    )
	   {
			if (path == null || path.length() == 0)
			{
				String msg = Message.fmt("rational_ft_impl.editfile.no_filename");//"You must set a file name to edit.";
				throw new RationalTestException( msg );
			}
				
			isInited();
			DisplayFile df = new DisplayFile(datastore, path, true, defaultVPLibType, itemListToSelect, false);
			df.run();
	   }

	   /**
	    * Closes the given display windows.
	    * 
	    * @param displayList
	    *           The window names.
	    * @param saveOnClose
	    *           Passed to the window manager when closing each window.
	    */
	   public void closeDisplays(
	      String displayList[],
	      boolean saveOnClose
	      )
	   {
			// A null or empty list returns before isInited, so this case works even without a
			// session.
			if (displayList == null || displayList.length == 0)
			{
				return;	// be silent and cheery
			}

			isInited();
			for (int i=0; i <displayList.length; ++i)
			{
				// Windows close one at a time in list order, and every one uses the same
				// saveOnClose flag.
				DisplayStatusManager.closeWindow(displayList[i], saveOnClose);
			}
	   }

	   /**
	    * Saves the given display windows without closing them.
	    * 
	    * @param displayList
	    *           The window names.
	    */
	   public void saveDisplays( String displayList[] )
	   {

			if (displayList == null || displayList.length == 0)
			{
				return;	// be silent and cheery
			}

	      	isInited();	
			for (int i=0; i <displayList.length; ++i)
			{
				// Each named window is saved in list order and left open.
				DisplayStatusManager.saveWindow(displayList[i]);
			}
	   }

   /**
    * Creates a map file with the given name.
    * 
    * @param path
    *           The map folder in the data-store.
    * @param mapName
    *           The fully qualified name of the new map.
    *           This may or may not include the map extension.
    */
   public void createMap(
      String path,
      String mapName
      )
   {
	  // As in createEmptyScript, the session check comes before the name check; path is not
	  // validated.
	  isInited();
	  // Checks
	  if (mapName == null)
	  {
		 String msg = Message.fmt("rational_ft_impl.no_map");//"You must set a map name.";
		 throw new RationalTestException( msg );
	  }
	  new MapCreate(datastore, mapName, path, false).run();
   }
   
   /**
    * Opens the Enabler.
    * 
    * @param appName
    *           The name of the application.
    * @param flag
    *           Passed to the Enabler.
    */
   public void enableEnvironment(
      String appName,
      boolean flag
      )
   {
		// No isInited call here or in the other Enabler and configuration tool methods, so they
		// work without a datastore.
		Enabler enabler = new Enabler(appName, flag);
		enabler.run();
   }
   
   /**
    * Activates the Enabler.
    */
   public void activateEnabler()
   {
		// Looks the window up under the key "Enabler", the same name that isEnablerOpen and
		// closeEnabler use.
		DisplayStatus ds = DisplayStatusManager.getDisplayStatusManager().get("Enabler");
		if (ds != null)
			ds.activate();
   }

   /**
    * Determines if the Enabler is open.
    *
    * @return true
    *              If the Enabler is open, otherwise false.
    */
   public boolean isEnablerOpen()
   {
	 	// A missing entry means the Enabler was never registered and counts as not open; an
	 	// existing entry counts as open until it reports closed.
	 	DisplayStatus ds = DisplayStatusManager.getDisplayStatusManager().get("Enabler");
		if (ds==null)
			return false;
		else
			return !ds.isClosed();
   }

   /**
    * Closes the Enabler.
    */
   public void closeEnabler()
   {
		DisplayStatusManager.getDisplayStatusManager();
		// Closes the window registered as "Enabler", passing true as the save flag.
		DisplayStatusManager.closeWindow("Enabler", true);
   }
   
   /**
    * Opens the Application Configuration Tool.
    * 
    * @param configData
    *           The configuration data.
    * @param flag
    *           Passed to the tool.
    */
   public void editApplications(
      String configData,
      boolean flag
      )
   {
		AppConfigTool tool = new AppConfigTool(configData, flag);
		tool.run();
   }

   /**
    * Determines if the Application Configuration Tool is open.
    *
    * @return true
    *              If the Application Configuration Tool is open, otherwise false.
    */
   public boolean isAppConfigToolOpen()
   {
	 	// Same rule as isEnablerOpen, applied to the "AppConfigTool" entry.
	 	DisplayStatus ds = DisplayStatusManager.getDisplayStatusManager().get("AppConfigTool");
		if (ds==null)
			return false;
		else
			return !ds.isClosed();
   }

   /**
    * Activates the Application Configuration Tool.
    */
   public void activateAppConfigTool()
   {
		DisplayStatus ds = DisplayStatusManager.getDisplayStatusManager().get("AppConfigTool");
		if (ds != null)
			ds.activate();
   }

   /**
    * Closes the Application Configuration Tool.
    */
   public void closeAppConfigTool()
   {
		DisplayStatusManager.getDisplayStatusManager();
		DisplayStatusManager.closeWindow("AppConfigTool", true);
   }

   /**
    * Compares verification point data.
    * 
    * @param diffOptions
    *           The differences engine setup string.
    * @param actualArchive
    *           The fully qualified file name of the actual data.
    * @param expectedArchive
    *           The fully qualified file name of the expected data.
    */
   public void compareVP(
      String diffOptions,
      String actualArchive,
      String expectedArchive
      )
   {
		 // Only the actual archive is required; diffOptions and expectedArchive go to CompareFiles
		 // unchecked.
		 if (actualArchive == null || actualArchive.length() == 0)
		 {
				String msg = Message.fmt("rational_ft_impl.comparevp.no_actual_filename");//"You must set an actual file name to compare with.";
				throw new RationalTestException( msg );
		 }
		 isInited();
		 CompareFiles cf = new CompareFiles(datastore, diffOptions, actualArchive,
			expectedArchive);
		 cf.run();
   }
   
   /**
    * Merges the two given map files.
    * 
    * @param mergedMapName
    *           The name of the merged map.
    * @param fromMapName
    *           The map from which to get the new data.
    * @param toMapName
    *           The map into which objects are merged.
    * @param options
    *           The merge options.
    */
   public void mergeMap(
	      String mergedMapName,
	      String fromMapName,
	      String toMapName,
	      String options
	      )
   {
		  // Both source maps are required, while mergedMapName and options may be null and are
		  // passed on as given.
		  if (fromMapName == null )
		  {
			String msg = Message.fmt("rational_ft_impl.mergemap.no_from_map");//"You must specify the map from which to merge objects.";
			throw new RationalTestException( msg );
		  }
		  
		  if (toMapName == null )
		  {
			String msg = Message.fmt("rational_ft_impl.mergemap.no_to_map");//"You must set the map on which to merge objects.";
			throw new RationalTestException( msg );
		  }
	   
		  isInited();
		  MapMerge merge= new MapMerge(datastore, mergedMapName, fromMapName, toMapName, options);
		  merge.run();
   }
   
   
   /**
    * Aborts the running test context.
    */
   public void kill()
   {
      // Uses a localized default reason; the one-argument form lets callers supply their own
      // reason.
      kill(Message.fmt("rational_ft_impl.kill.reason"));
   }
   public void kill(String reason)
   {
   	  // Flags the running test context to abort, with no session check.
   	  TestContext.getRunningTestContext().setAbort(reason);
   }
   
   /**
    * Highlights the test object with the given name.
    *
    * @param appName
    *           The application name.
    * @param testobjName
    *           The fully qualified name of the test object.
    * @param flag The flag passed to the highlighter.
    */
   
   public void highlight(String appName, String testobjName, boolean flag) 
   {
   		isInited();
	   	// Passes the shared datastore along with the application and object names to the
	   	// highlighter.
	   	Display.highlight(datastore, appName, testobjName, flag);
   }
   
   public void highlightPreferences(Color  hiliteClr, 
							 		int  linewidth, 
							 		int action, 
							 		int  delayTime) 
   {
     isInited();
	 // The colour, width, action and delay values go to Display without any range check here.
	 Display.setHighlightOptions(hiliteClr, linewidth, action, delayTime);
   }

   /**
    * Update the fonts for all existing windows in the current VM.
    */
   public void fontChange()
   {
		FontPreferences fontPrefs = FontPreferences.getFontPreferences();

		// Applies the stored font name, style and size to every window; no session is required.
		UiUtil.setFontAll(fontPrefs.getName(), fontPrefs.getStyle(), fontPrefs.getSize());
   }

  /********************************************************************************
   *               Internal helper methods only
   ********************************************************************************/

   private boolean isInited()
   {
		// Either returns true or throws, and callers ignore the returned value; it serves purely
		// as a guard.
		if (datastore == null)
		{
			String msg = Message.fmt("rational_ft_impl.not_inited");//"You must init the session first.";
			throw new RationalTestException( msg );
		}
		// While the option defaults are not the latest version, every guarded call reloads the
		// options from the datastore.
		if (! OptionDefaults.isLatestVersion())
		{
			refreshOptions();
		}
		return true;
   }

   private void refreshOptions()
   {
	   SpyMap opts = TestContext.getCurrentClientOptions();
	   // The keys are copied into an array first, so removing entries does not disturb the loop.
	   String optlist[] = opts.keys();
	   // first, must remove all options
	   for (int i=0; i<optlist.length;++i)
	   {
		   opts.remove(optlist[i]);
	   }
	   // now, refresh them
	   OptionManager refresher = new OptionManager();
	   // Reloads the options from the shared datastore, which isInited has already checked is
	   // non-null.
	   refresher.init(datastore);   
   }

   /********************************************************************************
    * 
    *  The remainder are internal methods.
    * 
    ********************************************************************************/


   /********************************************************************************
    * 
    * Queues comparisons to run when the session terminates.
    * 
    ********************************************************************************/

   public static void addToEndOfScriptCommands(String commandName, String lfile, String rfile)
   {
	   // Each call appends exactly three elements, so the size is always a multiple of three; two
	   // calls give size 6, and terminateTheSession reads triples starting at indexes 0 and 3.
	   if (vEndOfScriptCommands == null)
	   {
		  vEndOfScriptCommands = new Vector();
	   }
	   vEndOfScriptCommands.addElement(commandName);
	   vEndOfScriptCommands.addElement(lfile);
	   vEndOfScriptCommands.addElement(rfile);
   }

/********************************************************************************
    * 
 * Called by startup code to init this class
 * 
 *******************************************************************************/
	public void initTheSession(
      String dataStore
      ) throws InvalidCommandLineException
   {
      // The datastore is stored before any check, so a direct call with null or "" leaves the
      // session looking uninitialized, and isInited will keep failing.
      debug.verbose ("initTheSession dataStore= "+ dataStore);
	  rational_ft_impl.datastore = dataStore;


	  // Notify the option manager when running inside a session
	  if (ScriptBase.getSessionHost() != null &&
          ScriptBase.getSessionPort() != 0 &&  
          ScriptBase.getSessionId() != 0 ) 
	   {   
	        OptionManager.notifyRunFromTestManager();
	   }
	   // Initializes test context 
		{
		   try 
		   {   
			   // A NoDatastoreException is only logged as a warning; the datastore field stays
			   // set, so later isInited checks still pass.
			   TestContextClient.create(dataStore);
		   }
		   catch (NoDatastoreException e)
		   { 
				  String msg = Message.fmt("rational_ft_impl.no_datastore");//"You must specify a datastore.";
				  debug.warning(msg);
		   }
	   }
	   // Discards comparisons queued during any earlier session.
	   vEndOfScriptCommands = null;
   }
 
 /********************************************************************************
  * 
  * Called by shutdown methods to terminate this class
  * 
  ********************************************************************************/
 public void terminateTheSession() 
 {    
	   // Cleanup order: release the support handle, close the log, close the monitor, run the
	   // queued comparisons, and delete the test context last.
	   returner();
	   ScriptPlayback.closeMessageLog();
	   
	   ScriptPlayback.closePlaybackMonitor();
	   
	   // now go run the queued comparisons
	   boolean bringUpComparator;
	   try
	   {
		   // Any failure while reading the option is treated as false, so no comparisons run.
		   bringUpComparator = OptionManager.getBoolean("rt.bring_up_comparator");
	   }
	   catch (Exception e)
	   {
		   bringUpComparator = false;
	   }
	   // When the option is off, the queued triples are skipped and kept until the next
	   // initTheSession clears them.
	   if (bringUpComparator && vEndOfScriptCommands != null)
	   {
	      for (int i=0; i < vEndOfScriptCommands.size(); i+=3)
	      {
			// Elements i, i+1 and i+2 hold the command and the two files in the order
			// addToEndOfScriptCommands stored them.
			String commandName = (String) vEndOfScriptCommands.elementAt(i);
			String leftFile = (String) vEndOfScriptCommands.elementAt(i+1);
			String rightFile = (String) vEndOfScriptCommands.elementAt(i+2);
			CompareFiles cf = new CompareFiles(datastore, 
								commandName, 
								leftFile,
								rightFile);
			cf.run();
	      }
	   }
 	  TestContext.delete();   
 }

 	/**
 	 * Attaches to a datastore and plays the given script, 
 	 * then terminates the session.
 	 * 
 	 * @param dataStore The datastore in which to work.
 	 * @param scriptName The script to play back.
 	 * 
 	 */
 public static void TSEAPlay(String dataStore, String scriptName)
 {
 	// System.getProperty returns null when the property is not set, and that value is passed on as
 	// the install directory.
 	String installDir = System.getProperty("rational_ft.install.dir");
	FtInstallOptions.setInstallDir(installDir);
 	// A fresh instance has no mailslot name, so terminateSession returns here instead of exiting
 	// the VM.
 	rational_ft_impl ep = new rational_ft_impl();
 	ep.initSession(dataStore);
 	try
 	{
 		ep.runScript(scriptName, null);
 	}
 	finally
 	{
 		ep.terminateSession();
 	}
 }
}
