/*
 * Builds the command-line arguments the IDE passes to the script runner for playback.
 * getRationalFtArguments calls getLoggingOptions, which picks a log format through
 * getLoggingFormat. It then gathers the log name, iteration count and run arguments through the
 * log dialog or the TestManager log specifier. The resulting option string is wrapped with
 * datastore, mailslot, IDE type and playback arguments. A null result or an exception along the
 * way returns null. Run arguments are kept apart in the scriptArgs field: getLoggingOptions sets
 * it and getRationalFtArguments appends it last.
 */
package com.bravoria.test.ft.services.ide;

import com.bravoria.test.ft.application.IRational_ide;
import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.services.LogCancelledException;
import com.bravoria.test.ft.services.TestManager;
import com.bravoria.test.ft.services.TestManagerException;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.OptionManager;
import com.bravoria.test.ft.util.StringUtilities;

import java.io.File;

/**
 * Encapsulates the interaction the IDE requires with the script runner prior to launching a script
 */
public class ScriptLauncherService
{
    private final static FtDebug  debug             = new FtDebug("services");
    private final static String   QUOTE             = "\"";
    private final static String   OPTION            = " -";
    private final static String   SPACE             = " ";

	private IMessageDialog messageDialog;
	private ILogDialog logDialog;
	/**
	 * Emptied at the start of each launch and assigned only when the dialog returns non-empty run
	 * arguments.
	 */
	private String scriptArgs = "";
	
	@SuppressWarnings("unused")
	private ScriptLauncherService(){}
	public ScriptLauncherService(IMessageDialog messageDialog, ILogDialog logDialog){
		this.messageDialog = messageDialog;
		this.logDialog = logDialog;
	}
	/**
	 * @return String the format to be logged in
	 */
	private String getLoggingFormat(String ds, String name, String logname)
	{
		/*
		 * If we're using TestManager format, ensure that TM is installed,
		 * logged into, and the datastore is correctly associated with a
		 * project. Otherwise fall back to the html format.
		 */
		String format = OptionManager.getString("rt.log_format");
		if ( format.equals("TestManager") )
		{
			// The TestManager format survives only when TestManager is installed, the user is
			// logged in and the datastore ends up registered; every other path falls back to html.
			if(TestManager.isTestManagerInstalled())
			{
				int associationStatus;
	
				TestManager tm = TestManager.getInstance();
				try
				{
					String message = Message.fmt("scriptlauncher.logcheckmessage");
					if(tm.isLoggedIn())
					{
						associationStatus = tm.getDatastoreRegisterationStatus(ds);
						// 257: datastore moved, 256: validly registered
						if(associationStatus == 257)
						{
							tm.resetScriptSourceDatapath(ds);
							associationStatus = 256;
						}
						// 258: datastore deleted, 0: not registered
						else if(associationStatus == 258)
						{
							if(tm.canRegisterDatastore())
							{
								// Yes fixes the registration with true and keeps TestManager. No
								// fixes it with false and falls back to html. Any other answer
								// falls back without touching the registration.
								int userChoice = messageDialog.askYesNoCancelQuestion(Message.fmt("wsw.action.dsssdeletedfromtmwarning_choice", name));
								if(userChoice == messageDialog.YES())
								{
									tm.fixRegistration(ds, name, true);
									associationStatus = 256;
								}
								else if(userChoice == messageDialog.NO())
								{
									tm.fixRegistration(ds, name, false);
									associationStatus = 0;
								}
								else {
									associationStatus = 0;
								}
							} else {
								messageDialog.showWarning(Message.fmt("wsw.action.dsssdeletedfromtmwarning", name));
								associationStatus = 0;
							}
						}
						
					    // Status 0 or 1 at this point, including the 0 set by the
					    // deleted-datastore branch, switches to html and shows a check warning.
					    if(associationStatus == 0 || associationStatus == 1)
					    {
							String warning = Message.fmt("scriptlauncher.isnotassociatedwithaproject");
							format = "html";
							messageDialog.showCheckWarning(warning,message, "com.bravoria.test.ft.wswplugin.tm.log.type.warning");
					    }
					}
					else
					{
						String warning = Message.fmt("scriptlauncher.not_logged_to_tm");
						messageDialog.showCheckWarning(warning,message, "com.bravoria.test.ft.wswplugin.tm.log.type.warning");
						format = "html";
					}
				}
				catch (TestManagerException ex)
				{
					// A TestManager failure is shown as a warning and the format becomes html.
					messageDialog.showWarning(ex.getMessage());
					format = "html";
				}
			}
			else
			{
				format = "html";
			}
		} 
		return format;
	}
	
	/**
	 * @return the logging options, or null if the launch was cancelled
	 */
    private String getLoggingOptions(String rftds, String scriptName, String logfile) throws Exception
    {
        
        TestManager.LogInfoSpecifier loginfo = null;
        
        // Options always begin with interactive mode and the chosen format, for example "
        // -rt.interactive true -rt.log_format html".
        String options = " -rt.interactive true";
        scriptArgs = "";

        String format = getLoggingFormat(rftds, scriptName, logfile);
        if ( format == null )
            return null; // do not continue
        
        options += " -rt.log_format"+SPACE+format;

        boolean completedSaveLastLogs = false;
        String logFolderName;
        
        boolean useLastLog = OptionManager.getBoolean("rt.use_default_log_info");
        boolean confirmBeforeSave = OptionManager.getBoolean("rt.prompt_before_overwrite_log");
       
        // When the default log info is not used, the dialog also asks for run arguments.
        boolean wantSpecifyArgs = !useLastLog;
        logDialog.setSpecifyArguments( wantSpecifyArgs );
         
        DatastoreDefinition ds = DatastoreDefinition.get(rftds);
        
        if (format.equals("html") || format.equals("text"))
        {
            // Stays true unless the user is asked about overwriting the default log and declines.
            // Either a declined overwrite or not using the default log opens the log dialog below.
            boolean overwriteConfirmation = true;  // pre-set as don't care condition
            String logFolder = ds.ensureDatastoreLogFolder();
            if(useLastLog && confirmBeforeSave) 
            {                       
                String fullFname = logFolder + File.separator + logfile;		
                File nxt_file_name = new File(fullFname);	
                if(nxt_file_name!=null && nxt_file_name.exists())
                {		    	
                    overwriteConfirmation = messageDialog.askYesNoQuestion(Message.fmt("scriptlauncher.logoverwrite"));                
                }		   
            }
            
            if(!useLastLog || !overwriteConfirmation)
            {
                logFolderName = scriptName + "_logs";
                boolean enteredDataOK = false;
                // The dialog repeats while the user declines to overwrite an existing log file
                // they named. Cancelling the dialog returns null, which cancels the launch.
                while(!enteredDataOK)
                {
                    enteredDataOK = true;
                    // Marks that the log dialog has already gathered iterations and run arguments,
                    // so the later prompt is skipped.
                    completedSaveLastLogs = true;
                    logDialog.setChooseLog(true);
                    boolean ok = logDialog.show(scriptName, logFolderName, logfile);
                    if(!ok)
                        return null;
                    String lname = logDialog.getLogName();
                    String run_args = logDialog.getRunArguments();  // send back to caller
                    int additionalIterations = logDialog.getIteratorCount();
                    if(confirmBeforeSave) 
                    {                       
                        String fullFname = logFolder + File.separator + lname;		
                        File nxt_file_name = new File(fullFname);	
                        if(nxt_file_name!=null && nxt_file_name.exists())
                        {		    	
                            overwriteConfirmation = messageDialog.askYesNoQuestion(Message.fmt("scriptlauncher.logoverwrite"));                
                            if(!overwriteConfirmation)
                            {		    	
                                enteredDataOK = false;
                            }		   
                        } 
                    }         	
                    if(!enteredDataOK)
                        continue;

                    options = options + " -log" + SPACE + lname;
                    // A count of 0 is sent as " -iterationcount ALL" and a positive count is sent
                    // as is, so 3 gives " -iterationcount 3". A negative count adds nothing.
                    if (additionalIterations == 0) {
                        options += " -iterationcount ALL";
                    }
                    else if (additionalIterations > 0) {
                        options += " -iterationcount " + additionalIterations;
                    }
                    if (!run_args.equals("")) {
                        scriptArgs = " -args" + SPACE + run_args;
                    }
                }
            }
        }
        else if (format.equals("TestManager"))
        {
            loginfo = TestManager.getLogInfoSpecifier();
            loginfo.setUseDefaultLog( useLastLog );
            loginfo.setPropmtToOverwrite( confirmBeforeSave );
            // Dots in the log name become underscores for TestManager, so "run.1" becomes "run_1";
            // a null name stays null.
            loginfo.setLogName(logfile==null?null:logfile.replace('.','_'));
            try
            {
                // A LogCancelledException from the specifier cancels playback by returning null.
                loginfo.run();
            }
            catch (LogCancelledException lce)
            {
                // playback is cancelled
                return null;
            }

            // The build, log folder and log name from the specifier are each wrapped in double
            // quotes.
            options = options + " -build" + SPACE + QUOTE + loginfo.getBuild() + QUOTE;
            options = options + " -logfolder" + SPACE + QUOTE + loginfo.getLogFolder()+QUOTE;
			options = options + " -log" + SPACE + QUOTE + loginfo.getLogName() + QUOTE;			
        }
        
        /**
         *  Prompt for iterator and runargs.  If we already saved logs, the
         *  iterator value was already determined there, and don't need to
         *  re-enter.  If use run arguments entry is turned off, skip also.
         */
        if(!completedSaveLastLogs && wantSpecifyArgs)
        {
            // This second prompt runs only when run arguments are wanted. That is the TestManager
            // format, or html and text when the default log was kept without the dialog. The log
            // folder is ensured first.
            ds.ensureDatastoreLogFolder();
            boolean ok = logDialog.show(scriptName, "", logfile);
            if(!ok)
                return null;
            String run_args = logDialog.getRunArguments(); // pass back to caller 
            int additionalIterations = logDialog.getIteratorCount();
            if (additionalIterations == 0) {
                options += " -" + "iterationcount" + " ALL";
            }
            else if (additionalIterations > 0) {
                options += " -" + "iterationcount" + " " + additionalIterations;
            }			
            if (!run_args.equals("")) {
                scriptArgs = " -args" + SPACE + run_args; 
            }
        }			
                		
        return options;
    }
	
    /**
     * The plug-in's form: the log is named after the script, and the classpath of the related
     * projects, when given, goes first as -projectpath.
     */
    public String getRationalFtArguments(IRational_ide ide, String datastore, String datastoreName, String scriptName, String relatedProjects)
    {
        String args = getRationalFtArguments(ide, datastore, scriptName, scriptName);
        if (args != null && relatedProjects != null)
            args = " -projectpath " + QUOTE + StringUtilities.getEncodedString(relatedProjects, true) + QUOTE + args;
        return args;
    }

    //Get the optional arguments
    public String getRationalFtArguments(IRational_ide ide, String datastore, String scriptName, String logName)
    {
        String optionalArguments = null;
        try
        {
            optionalArguments = getLoggingOptions(datastore, scriptName, logName);
            
        } 
        catch (Exception e)
        {
        //do nothing. the options was already set to null
        }
        finally {
            // A null from getLoggingOptions, or any exception it threw, makes the whole call
            // return null.
            if( optionalArguments==null)
                return null;
        }
        
        // The result has the form " -datastore "<encoded path>" -idemailslot <name> -idetype
        // <type>", then the encoded options, which already start with a space, then " -playback
        // <encoded log name> " and finally scriptArgs.
        return " -datastore" + SPACE + QUOTE + StringUtilities.getEncodedString(datastore,true)+QUOTE +
        " -idemailslot" + SPACE + ide.getMailslotName() +
        " -idetype" + SPACE + ide.getIDEType() +
        StringUtilities.getEncodedString(optionalArguments,true) +
        " -playback" + SPACE + StringUtilities.getEncodedString(logName,true)+" "+scriptArgs;
    }

}
