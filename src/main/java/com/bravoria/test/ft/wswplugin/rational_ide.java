package com.bravoria.test.ft.wswplugin;

import com.bravoria.test.ft.application.FtClientManager;
import com.bravoria.test.ft.application.IRational_ide;
import com.bravoria.test.ft.application.rational_ft_client;
import com.bravoria.test.ft.cm.DisplayStateCache;
import com.bravoria.test.ft.datapool.DatapoolFactory;
import com.bravoria.test.ft.domain.java.swt.FontPropertyConverter;
import com.bravoria.test.ft.script.impl.HyadesAssetManager;
import com.bravoria.test.ft.services.FtSystemUtils;
import com.bravoria.test.ft.services.ISupplementalLog;
import com.bravoria.test.ft.services.LicenseManager;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.SpyMemory;
import com.bravoria.test.ft.sys.SpyValue;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.sys.TestContextClient;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.JavaSystemUtilities;
import com.bravoria.test.ft.util.MergedOption;
import com.bravoria.test.ft.util.MergedOptions;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.OptionManager;
import com.bravoria.test.ft.value.FontInfo;
import com.bravoria.test.ft.wswplugin.assets.ScriptAssetPart;
import com.bravoria.test.ft.wswplugin.dialogs.UIMessage;
import com.bravoria.test.ft.wswplugin.dialogs.WaitDialog;
import com.bravoria.test.ft.wswplugin.help.OpenHelpAction;
import com.bravoria.test.ft.wswplugin.help.OpenHelpApiAction;
import com.bravoria.test.ft.wswplugin.launcher.ScriptLauncher;
import com.bravoria.test.ft.wswplugin.log.Logstore;
import com.bravoria.test.ft.wswplugin.project.Datastore;
import com.bravoria.test.ft.wswplugin.project.FtProjectClassPathUtilities;
import com.bravoria.test.ft.wswplugin.RefreshDatastoresAction;
import com.bravoria.test.ft.wswplugin.project.TestExplorerPart;
import com.bravoria.test.ft.wswplugin.script.NewScriptAction;
import com.bravoria.test.ft.wswplugin.script.NewScriptWizard;
import com.bravoria.test.util.ServiceBroker;

import java.io.File;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Display;

/**
 * rational_ide can be used to send requests to the Rational IDE
 */

public class rational_ide implements IRational_ide, ISupplementalLog {

	public static final String IDE_TYPE = "wswplugin";
	public static final String LANGUAGE = "java";


	/** the single IDE instance */
	private static rational_ide ide = null;
	
	/**
	* this is the mailslot name that is being used by this IDE
	* mailslot("wswplugin_*ide*_eN");
	*/
	private String mailslotName = null;

	private static final String LASTRATIONALIDEMAILSLOTID_KEY = "LastRationalIDEMailslotId";

	static {
		// The seed check in initLastMailSlotId runs under a SpyMemory lock, and the finally
		// releases the lock even if seeding throws.
		SpyMemory.lockEx("rational_ide_client.initLastMailSlotId");
		try {
			initLastMailSlotId();
		} finally {
			SpyMemory.unlockEx();
		}
	}

	/**
	 * Static initializers run in textual order, so debug is still null while the static block
	 * above runs. initLastMailSlotId must not use it.
	 */
	private static FtDebug debug = new FtDebug(IDE_TYPE);

	private boolean ignoreResourceRefreshCallbacks = false;
	
	/** 
	 * this is to cache the font info, saves time when comparing fonts at TO manager 
	 *  or when recording, playing back, etc.  Initialized when the IDE gets initialized
	 */
	 private static FontInfo dialogFontInfo = null;
	 private static FontInfo bannerFontInfo = null;
	 private static FontInfo textFontInfo = null;

	/** 
	 * This value stores the initial lock timeout for the container when a
	 * foreground lock call is made.  After all the lock calls are completed the
	 * value is restored.
	 */
	 private static int originalForegroundLockTimeout = 0;


	private rational_ide() {
		super();
	}
	
	static public boolean isInitialized() {
		if (ide != null) {
			return true;		
		}
		return false;	
	}

	/**
	 * Creates the single instance on first use. On an Exception or a native-library load failure,
	 * an error dialog is shown and null is returned. If the constructor failed, ide stays null and
	 * a later call tries again.
	 */
	static public rational_ide getIDE() {
		if (ide == null) {
				try {						
					// The constructor itself assigns ide, so this assignment repeats it.
					ide = new rational_ide(JavaSystemUtilities.getInstallDir());
					ServiceBroker.getServiceBroker().provideService(ISupplementalLog.class.getName(), ide);
				} catch (Exception e) {		
					String sError = Message.fmt("wsw.rational_ide.problems");
					UIMessage uimessage = new UIMessage ();
					uimessage.showThrowableAsErrorDetail(sError, e);
					return null;
				} catch (UnsatisfiedLinkError ule) {
					// native libraries could not be loaded
					UIMessage uimessage = new UIMessage ();
					uimessage.showError(Message.fmt("wsw.plugin.critical_files_missing"));
					return null;
				}	

			// Everything from here runs only on the call that created the instance.
			FtProjectClassPathUtilities.removeRationalFtVars();
			
			//on startup, refresh the datastores so the workspace matches the filesystem
			Display.getDefault().asyncExec (new Runnable() {
				public void run() {
					RefreshDatastoresAction action = new RefreshDatastoresAction (RftUIPlugin.getShell());
					action.setRefreshOption (1, true);
					action.setRefreshOption (2, false);
					action.run();						
				}
			});			

			//perform the one-time attempt at enabling default environments
			RftUIPlugin.getDefault().getPreferenceStore();
			MergedOption option = MergedOptions.getOption("rt.enable_default_environments");
			// The option's default must be a Boolean. Overriding it to false and storing keeps the
			// enabling from repeating.
			boolean fDoEnable = ((Boolean)option.getDefaultValue()).booleanValue();
			if (fDoEnable) {
				// do the one-time enabling
				EnableDefaultEnvironmentsAction enableDefaultEnvsAction = new EnableDefaultEnvironmentsAction();
				enableDefaultEnvsAction.run();
		
				// turn it off from here on
				option.overrideDefaultValue(new Boolean(false));
				MergedOptions.store();
			}

			//Highlight test main if preference is set
			PluginUtil.highlightTestMain(true);
			
            // cache the font info
			RftUIPlugin.getDisplay(null).asyncExec(new Runnable() {
				public void run() {
					Font font = JFaceResources.getDialogFont();
					dialogFontInfo = (FontInfo) new FontPropertyConverter().convert(font);
					font = JFaceResources.getBannerFont();
					bannerFontInfo = (FontInfo) new FontPropertyConverter().convert(font);
					font = JFaceResources.getTextFont();
					textFontInfo = (FontInfo) new FontPropertyConverter().convert(font);                    				
				}
			});    

			/**
			 * Starts a thread that persists the HQS preferences.
			 * @see com.bravoria.test.ft.wswplugin.PersistsHQSPreference
			 */
			try {
				// A failure to start the thread is only traced; startup continues.
				Thread hqsPrefStore = new PersistsHQSPreference();
				hqsPrefStore.start ();			
			} catch (Exception e) {
				if (FtDebug.DEBUG)	debug.debug("Exception-" + e.getMessage());					
			}
		}
		return ide;
	} // end method getIDE

	private static long getInstallTimestamp () {
		File dir = new File (JavaSystemUtilities.getCoreComponentsJar(debug));
		// Returns 0 when the core components jar does not exist.
		return dir.exists () ? dir.lastModified() : 0;
	}


	public rational_ide(String location) {
		super();
		// The bootstrap flag is set before the test context is created.
		System.setProperty("rational.test.ft.bootstrap.running", "true");
		
		TestContextClient.create(); //this populates the TestContextClient class variables
		// The mailslot name must exist before the instance is registered and before TestContext is
		// given the name.
		mailslotName = getNextMailslotName();
		
		//TE needs to know the ide
		TestContext.getRunningTestContext().getRegisteredObjects().addPersistentObject(
			this.getClass().getName(), this);

		TestContext.setMailslotName(mailslotName);
		
		// Boolean.getBoolean is true only when the named system property's value is "true",
		// ignoring case.
		if (Boolean.getBoolean (JavaSystemUtilities.RFT_ALLOW_TESTING) == true) {
			//make the IDE testable
			TestContext.getRunningTestContext ().makeIDETestable ();			
		}
		
		String classpath = location + File.separatorChar + FtSystemUtils.FT_JAR;		
		FtClientManager.createFtClientManager(location, classpath, mailslotName, IDE_TYPE);
		
		// ide is assigned last, so an exception earlier in the constructor leaves it unset.
		ide = this;
	}

	/**
	 * After this, getMailslotName returns null, while ide still refers to this instance.
	 */
	public void terminate() {
		if (debug.DEBUG) debug.verbose ("rational_ide.terminate() called");
		mailslotName = null;
		FtClientManager.close();
		
		IDEModes.close(); //current mode needs to be closed
		LicenseManager.getLicenseManagerInstance().returnLicense();
	} // end method terminate

	/**
	* enables or disables response to datastore, 
	* datapool and script refresh commands
	*
	* @param  bValue true to ignore datastore refresh commands.
	*             when true, any datastore refresh commands
	*             are discarded until such time as this
	*             method is called to reset to false.
	*/
	public void setIgnoreResourceRefreshCallbacks(boolean bValue) {
		// Also suppresses updateLog, not only refresh and refreshFolder. Suppressed calls are
		// dropped, not queued.
		ignoreResourceRefreshCallbacks = bValue;
	} // end method setIgnoreResourceRefreshCallbacks

	/**
	* returns mailslotName
	*
	* @return  String mailslot name for the Rational IDE.
	*/
	public String getMailslotName() {
		return mailslotName;
	} // end method getMailslotName

	private static void initLastMailSlotId () {
		if ( SpyValue.pool.get (LASTRATIONALIDEMAILSLOTID_KEY) == null ) {
			SpyValue.pool.put (LASTRATIONALIDEMAILSLOTID_KEY, new Integer (0)); 
		} 
	}

	/**
	 * The read, increment and write happen under the lock so two callers never get the same ID.
	 * The pool entry must already exist (seeded in the static block) or unboxing fails. If the
	 * block throws, the exception propagates, so -1 is never returned.
	 */
	private String getNextMailslotName() {
		int nextId = -1;
		
		SpyMemory.lockEx("rational_ide_client.getNextMailslotName");
		try {
			nextId = ((Integer)SpyValue.pool.get (LASTRATIONALIDEMAILSLOTID_KEY)).intValue() + 1;
			SpyValue.pool.put (LASTRATIONALIDEMAILSLOTID_KEY, Integer.valueOf(nextId));
		} finally {
			SpyMemory.unlockEx();
		}
		// With the seed at 0, the first name is "wswplugin_*ide*_e1", then "wswplugin_*ide*_e2".
		return IDE_TYPE + "_*ide*_e" + Integer.toString(nextId);
	}

	/**
	* get the IDE type
	*
	* @return  String type of the IDE communicating with the RMB.
	*/
	public String getIDEType() {
		return IDE_TYPE;
	} // end method getIDEType

	public String getType() {
		return IDE_TYPE;
	}

	/**
	 * if path doesn't exist, it will return false, 
	 * if it is not a datastore, it will return false,
	 * if it is not accessible, it will return false,
	 * otherwise it will return true.
	 *
	 * @param location path to datastore
	 * @return boolean true if it may receive commands, false otherwise
	 */
	public boolean hasDatastore(String location) {
		// This is null when the location is not inside the workspace.
		IContainer r = RftUIPlugin.getWorkspace().getRoot().getContainerForLocation(new Path(location));
		if (r == null) {
			return false;
		} 
		if (!Datastore.isDatastore(r)) {
			return false;
		} 
		IProject ds = (IProject) r;
		if (!Datastore.isAccessible(ds)) {
			return false;
		}
		return true;
	}

	
	/**
	 * adds the datastore at the given location to the workspace
	 *
	 * @param location path to datastore
	 * @param name datastore name
	 */
	public void addDatastore(String location, String name) {
		// syncExec blocks the caller until the datastore has been added, unlike the asyncExec
		// requests elsewhere.
		RftUIPlugin.getDisplay(null).syncExec(
			new Runnable() {
				public void run() {
					Datastore.addDatastore (location, name);
				}	
			}
		);	
	}
	
	
	/**
	 * open the help in the namesake tab or open the default help
	 * if there is no namesake tab
	 * 
	 * @param topicURL the help topic to open
	 */
	public void openHelp (final String topicURL) {
		if (FtDebug.DEBUG)	debug.verbose("openHelp topicURL=" + topicURL);
		Display display = RftUIPlugin.getDisplay(null);
		display.asyncExec(new Runnable () {
			public void run () {
				new OpenHelpAction ("", topicURL).run();
			}
		});
	}
	

	/**
	 * open the API help for the given topic
	 * 
	 * @param topicURL the help topic to open
	 */
	public void openApiHelp (final String topicURL) {
		if (FtDebug.DEBUG)	debug.verbose("openApiHelp topicURL=" + topicURL);
		Display display = RftUIPlugin.getDisplay(null);
		display.asyncExec(new Runnable () {
			public void run () {
				new OpenHelpApiAction (topicURL).run();
			}
		});
	}
	

	/**
	 * open the help
	 * 
	 * @param index the help index to open
	 */
	public void openHelpIndex (String index) {
		openHelp(index);
	}
	

	/**
	 * open the help topic, same as openHelp
	 * 
	 * @param topicURL the help topic to open
	 */
	public void openHelpInBrowser (String topicURL) {
		openHelp(topicURL);
	}
	
	
	/**
	 * Save the files that match a specific name.
	 * @param fileNames the names of the files to save
	 *
	 */
	public void saveFiles(final String[] fileNames) {
		// A null or empty array does nothing. Otherwise the caller waits until every file has been
		// saved.
		if (fileNames != null && fileNames.length > 0) {
			Display display = RftUIPlugin.getDisplay(null);
			display.syncExec(new Runnable() {
				public void run() {
					for (int i = 0; i < fileNames.length; i++) {
						IFile fileRes = (IFile)RftUIPlugin.getFileResource(fileNames[i]);
						PluginUtil.saveOpenedFile(fileRes, null);
					}
				}
			});
		}
	}

	
	/**
	* This method will cause the RFT IDE to refresh the following resources:
	*    - data store
	*    - script
	*    - other inputs required by the script which are just copied into the results directory,
	*
	*  It can only be used to refresh data store files. It does not refresh a data store.
	*
	* @param    fileNames
	*                data store files list that need to be refreshed.
	*
	*  @see #refreshFolder
	*/
	public void refresh(final String[] fileNames) {
		if (ignoreResourceRefreshCallbacks) {
			return;
		}
		
		if (FtDebug.DEBUG) debug.verbose ("refresh fileNames[0]=" + fileNames[0]);
		RftUIPlugin.getDisplay(null).asyncExec(
			new Runnable() {
				public void run() {
					final DisplayStateCache cache = DisplayStateCache.getInstance();
					for (int i = 0; i < fileNames.length; i++) {
						IResource resource = RftUIPlugin.getFileResource(fileNames[i]);
						// The cache entry is dropped even when no workspace resource matches the
						// name.
						if ( fileNames[i] != null ) { cache.remove(fileNames[i]); }
						
						try {
							if ( resource != null ) {
								// DEPTH_ZERO refreshes only the file itself, not any children.
								resource.refreshLocal(IResource.DEPTH_ZERO, null);					
							}
						} catch (CoreException e) {
							// Wasn't a file.  Ignore
						}
					}
					// The views are updated once after the loop, even if nothing was refreshed.
					ScriptAssetPart.update();
					TestExplorerPart.refresh ();												
				}
			}	
		);	
	} // end method refresh

	/**
	* This method will cause the RFT IDE to refresh the following resources:
	*    - data store
	*    - other inputs required by the script which are just copied into the results directory,
	*
	* It can be used to refresh a data store.
	*
	* @param    folderName
	*                folder that needs to be refreshed.
	*/
	public void refreshFolder(final String folderName) {
		if (ignoreResourceRefreshCallbacks) {
			return;
		}

		if (FtDebug.DEBUG) debug.verbose ("refreshFolder folderName=" + folderName);
		RftUIPlugin.getDisplay(null).asyncExec(
			new Runnable() {
				public void run() {
					IResource resource = RftUIPlugin.getContainerResource(folderName);

					try {
						if ( resource != null ) {
							// DEPTH_ONE refreshes the folder and its direct children only.
							resource.refreshLocal(IResource.DEPTH_ONE, null);					
						}
					} catch (CoreException e) {
						// Wasn't a folder.  Ignore
					}
					ScriptAssetPart.update();
				}
			}	
		);		
	} // end method refreshFolder

	/**
	 * logs the message into the IDE log.
	 * @param log the message to display in the log.
	 */
	public void updateLog(final String log) {
		if (!ignoreResourceRefreshCallbacks) {
			Logstore.updateLog(log);
		}
	} // end method updateLog

	/**
	 * Informs the IDE to now apply the new font options to its RFT components
	 */
	public void fontChange () {
		if (FtDebug.DEBUG)	debug.verbose("fontChange");
		// Clients are notified on the calling thread, not the display thread.
		rational_ft_client[] ftClients = FtClientManager.getAllClients();
		for (int i=0; i<ftClients.length; i++) {
			ftClients[i].fontChange();
		}
	}
	
	/**
	 * Invoked by the RMB to signal that the IDE should activate it's main recording window
	 */
	public void activate () {
		IDEModes.getInstance().activate();
	} // end method activate

	/**
	 * Invoked to signal that a script has started.  
	 * Opens the running script unless visual scripts are enabled.
	 */
	public void scriptStarted () {
		RftUIPlugin.getDisplay(null).asyncExec(
			new Runnable() {
				public void run() {
					// The option is read when the task runs, not when scriptStarted is called.
					boolean svEnabled = OptionManager.getBoolean("rt.visual_script_enable");
					if (!svEnabled) {
						RftUIPlugin.openFile (ScriptLauncher.getRunningScript());
					}
				}
			}	
		);
	} // end method scriptStarted

	/**
	 * Invoked by the RMB to signal that the IDE should be in record mode.
	 */
	public void setRecordMode () {
		IDEModes.getInstance().setToRecord();
	} // end method setRecordMode

	/**
	 * Invoked by the RMB to signal that the IDE get ready for receiving some commands.
	 * Clears the foreground lock timeout and shows the wait dialog.
	 */
	public void setOperationStarted() {
		try {
			// The current timeout is saved and cleared only when it is positive. After a failure,
			// 0 is recorded so setOperationCompleted restores nothing.
			int currentTimeout = OperatingSystem.getForegroundLockTimeout();
			if (currentTimeout > 0) {
				originalForegroundLockTimeout = currentTimeout;
				OperatingSystem.setForegroundLockTimeout(0);
			}
		} catch (Exception e) {
			originalForegroundLockTimeout = 0;
		}

		RftUIPlugin.getDisplay(null).asyncExec(
			new Runnable() {
				public void run() {
					WaitDialog.setOperationStarted();
				}
			}
		);
	} // end method setOperationStarted

	/**
	 * Invoked by the RMB to signal that quick helper operation is completed.
	 * This will be called at the end of quick helper command to close the wait icon
	 * previously triggered by calling setOperationStarted.
	 */
	public void setOperationCompleted() {
		RftUIPlugin.getDisplay(null).asyncExec(
			new Runnable() {
				public void run() {
					WaitDialog.setOperationCompleted();
				}
			}
		);
		// Restores only a positive saved value. The field is shared, so each start that reads a
		// positive value overwrites the previous saved value.
		if (originalForegroundLockTimeout > 0) {
			try {
				OperatingSystem.setForegroundLockTimeout(originalForegroundLockTimeout);
			} catch (Exception e) {}
			originalForegroundLockTimeout = 0;
		}
	} // end method setOperationCompleted


	/**
	 * This will  open a file (e.g. SourceFile) in the
	 * user interface .
	 *
	 *@param fileName - Full path of the the source file.
	 */
	public void openFile(final String fileName) {
			RftUIPlugin.getDisplay(null).asyncExec(
				new Runnable() {
					public void run() {
						// Index 0 opens the file at its first line.
						RftUIPlugin.openFile(fileName, 0);
					}
				}
			);
	}

	/**
	 * This will  open a file (e.g. SourceFile) in the
	 * user interface or sets the editor focus to the file
	 * if it is already openned.
	 *@param fileName - Full path of the the source file.
	 *@param lineNumber - User specified line number.
	*/
	public void openFile(final String fileName, final int lineNumber) {
			RftUIPlugin.getDisplay(null).asyncExec(
				new Runnable() {
					public void run() {
						// Converts the caller's 1-based line to the 0-based index; line 10 becomes
						// 9.
						RftUIPlugin.openFile(fileName, lineNumber - 1);
					}
				}
			);
   }

	public void recordNewScript( String datastore, String script ) {
		// The open-wizard check runs on the calling thread, so a call made while the wizard is
		// open is dropped, not deferred.
		if ( NewScriptWizard.isNewScriptWizardOpen() ) {
			return; 
		}
		
		RftUIPlugin.getDisplay(null).asyncExec(
			new Runnable() {
					public void run() {
						new NewScriptAction(false, datastore, script).run();
					}
			}
		);
	}

	public void createNewScript( String datastore  ) {
		if ( NewScriptWizard.isNewScriptWizardOpen() ) {
			return; 
		}
		RftUIPlugin.getDisplay(null).asyncExec(
			new Runnable() {
					public void run() {
						new NewScriptAction(true, datastore).run();
					}
			}
		);
	 
	}

	public void createTestSuite( String datastore, String script ) {
		HyadesAssetManager.get().createTestSuite( datastore, script ); 				
	}

	/* 
	* method to fetch the dialog font on the user's desktop.
	*/
	public FontInfo getDialogFont() {
		return dialogFontInfo;
	}

	/* 
	* method to fetch the banner font on the user's desktop.
	*/
	public FontInfo getBannerFont() {
		return bannerFontInfo;
	}

	/* 
	* method to fetch the text font on the user's desktop.
	*/
	public FontInfo getTextFont() {
		return textFontInfo;
	}		
	
	/* 
	* method to fetch the OME font on the user's desktop.
	*/
	public FontInfo getOMEFont() {
		// The OME, VPC and VPE fonts all reuse the cached dialog font.
		return dialogFontInfo;
	}

	/* 
	* method to fetch the VPC font on the user's desktop.
	*/
	public FontInfo getVPCFont() {
		return dialogFontInfo;
	}

	/* 
	* method to fetch the VPE font on the user's desktop.
	*/
	public FontInfo getVPEFont() {
		return dialogFontInfo;
	}
	/**
	 * @return true if a datapool is open in the IDE, false if not.
	 */
	public boolean isDatapoolOpenInIDE (String datapoolFileName) {
		return DatapoolFactory.get().isDatapoolInCache(datapoolFileName);
	}

	public void printToLog( String facility,  String message, int level ) {
		// The raw level is also passed as the status code.
		Status status = new Status( getSeverityFromLevel(level), 
				"com.bravoria.test.ft", // reference the RFT plugin ID
				level, 
				facility + ": " + message, 
				null ); // no exception  
		RftUIPlugin.getDefault().getLog().log(status);
	}
	
	// maps the supplemental log level to an IStatus severity
	private int getSeverityFromLevel(int level) {
		// Levels 0, 1 and 2 map to ERROR, WARNING and OK. Any other value, including negatives,
		// maps to INFO.
		switch (level) {
			case 0: 
				return IStatus.ERROR;
			case 1: 
				return IStatus.WARNING;
			case 2: 
				return IStatus.OK;
			default:
				return IStatus.INFO;
		}
	}
	
	
} // end class rational_ide
