/*
 * Builds the argument string that starts script playback from the IDE. getRationalFtArguments is
 * the entry point: it calls getLoggingOptions, which first calls getLoggingFormat to settle on a
 * log format, then gathers log name, iteration count, interactive mode and script arguments
 * through the log dialog. getLoggingOptions also leaves any script arguments in the scriptArgs
 * field, which getRationalFtArguments appends last, so the two calls must happen in that order on
 * the same instance. A null from any step means the user cancelled or an error occurred, and the
 * caller then gets null instead of an argument string.
 */
package com.bravoria.test.ft.services.ide;

import com.bravoria.test.ft.application.IRational_ide;
import com.bravoria.test.ft.application.LogExtensionUtil;
import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.services.LogCancelledException;
import com.bravoria.test.ft.services.TestManager;
import com.bravoria.test.ft.services.TestManagerException;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.OptionManager;
import com.bravoria.test.ft.util.StringUtilities;

import java.io.File;

public class ScriptLauncherService {

	private static final FtDebug debug = new FtDebug("services");

	private static final String QUOTE = "\"";
	private static final String OPTION = " -";
	private static final String SPACE = " ";

	private IMessageDialog messageDialog;
	private ILogDialog logDialog;

	/**
	 * Set as a side effect of getLoggingOptions and read by getRationalFtArguments. It is cleared
	 * at the start of each getLoggingOptions call and set only when a dialog returns non-empty run
	 * arguments.
	 */
	private String scriptArgs = "";

	private ScriptLauncherService() {
	}

	public ScriptLauncherService(IMessageDialog messageDialog, ILogDialog logDialog) {
		this.messageDialog = messageDialog;
		this.logDialog = logDialog;
	}

	/**
	 * Returns the configured rt.log_format unchanged unless it is "TestManager". In that case it
	 * falls back to "html" when TestManager is not installed, when the user is not logged in, when
	 * the datastore is not associated with a project, or when a TestManagerException is thrown,
	 * and warns the user in each of the last three cases.
	 */
	private String getLoggingFormat(String datastore, String datastoreName, String script) {
		String logFormat = OptionManager.getString("rt.log_format");

		if (logFormat.equals("TestManager")) {
			if (TestManager.isTestManagerInstalled()) {
				TestManager tm = TestManager.getInstance();
				try {
					String checkmessage = Message.fmt("scriptlauncher.logcheckmessage");
					if (tm.isLoggedIn()){
						int regStatus = tm.getDatastoreRegisterationStatus(datastore);
					
						// Status 257 resets the script source datapath and is then treated like
						// 256, so the TestManager format is kept. Status 258 is settled by
						// fixRegistration or by the user's answer, and leaves either 256 or 0.
						if (regStatus == 257) {
							tm.resetScriptSourceDatapath(datastore);
							regStatus = 256;
						} else if (regStatus == 258) {
							boolean canRegister = tm.canRegisterDatastore();
							if (canRegister) {
								int register = messageDialog.askYesNoCancelQuestion(Message.fmt("wsw.action.dsssdeletedfromtmwarning_choice", datastoreName));
								if (register == messageDialog.YES()) {
									tm.fixRegistration(datastore, datastoreName, true);
									regStatus = 256;
								} else if (register == messageDialog.NO()) {
									tm.fixRegistration(datastore, datastoreName, false);
									regStatus = 0;
								} else { // cancel
									regStatus = 0;
								}
							} else {
								messageDialog.showWarning(Message.fmt("wsw.action.dsssdeletedfromtmwarning", datastoreName));
								regStatus = 0;
							}
						}
						
						if ((regStatus == 0) || (regStatus == 1)) {
							String msg = Message.fmt("scriptlauncher.isnotassociatedwithaproject");
							logFormat = "html";
							messageDialog.showCheckWarning(msg, checkmessage, "com.bravoria.test.ft.wswplugin.tm.log.type.warning");
						} 
					} else {
						String msg = Message.fmt("scriptlauncher.not_logged_to_tm");
						messageDialog.showCheckWarning(msg, checkmessage, "com.bravoria.test.ft.wswplugin.tm.log.type.warning");
						logFormat = "html";
					}
			} catch (TestManagerException tme) {
				messageDialog.showWarning(tme.getMessage());
				logFormat = "html";
			}
		} else
			logFormat = "html";
		}
		return logFormat;
	}
	
	private String getLoggingOptions(String datastore, String datastoreName, String scriptName) throws Exception {
		// Cleared first so that arguments from an earlier launch are never appended to this one.
		scriptArgs = "";
		boolean runInInteractiveMode = true;

		// compute logging format
		String logFormat = getLoggingFormat(datastore, datastoreName, scriptName);
		if (logFormat == null)
			return null;
		// The leading space lets this fragment be concatenated after other options without a
		// separator, for example " -rt.interactive true -rt.log_format html".
		String option_args = new StringBuffer(" -rt.log_format ").append(logFormat).toString();

		// options from user choices
		boolean chooseLog = false;
		boolean useDefaultLogInfo = OptionManager.getBoolean("rt.use_default_log_info");
		boolean promptLogOverwrite = OptionManager.getBoolean("rt.prompt_before_overwrite_log");

		// When default log info is off, the dialog is told to offer argument entry, and the
		// fallback dialog near the end of this method may be shown.
		boolean specifyArguments = !useDefaultLogInfo;
		logDialog.setSpecifyArguments(specifyArguments);
		
		boolean isLogExtended = LogExtensionUtil.isLogTypeDefined(logFormat);	
		boolean isLogTypeXML = logFormat.equalsIgnoreCase("xml");
		
		boolean isGUIActionLogSet = OptionManager.getBoolean("rt.log_action");
		
		DatastoreDefinition dd = DatastoreDefinition.get(datastore);

		// find the user to use a log file
		if (logFormat.equalsIgnoreCase("html") || logFormat.equalsIgnoreCase("text") || logFormat.equalsIgnoreCase("TPTP") || logFormat.equalsIgnoreCase("xml")) {
			boolean overwrite = true;
			String logStoreDirectory = dd.ensureDatastoreLogFolder();
			// if (we're using default log name) then check if file exists just once.
			if (useDefaultLogInfo && promptLogOverwrite) {
				String logDirectory = new StringBuffer(String.valueOf(logStoreDirectory)).append(File.separator).append(scriptName).toString();
				if (new File(logDirectory).exists())
					overwrite = messageDialog.askYesNoQuestion(Message.fmt("scriptlauncher.logoverwrite"));
			}
			if (!(useDefaultLogInfo && overwrite)) {
				boolean hasName = false;
				// The loop runs again only when the user refuses to overwrite an existing log.
				// That rejected name is never added to the options, and the dialog is shown again.
				while (!hasName) {
					hasName = true;
					chooseLog = true;
					logDialog.setChooseLog(true);
					boolean finished = logDialog.show(datastoreName, new StringBuffer(String.valueOf(datastoreName)).append("_logs").toString(), scriptName);

					if (!finished)
						return null;
					// add logging args
					String logName = logDialog.getLogName();
					String runArguments = logDialog.getRunArguments();
					int iterationCount = logDialog.getIteratorCount();
					runInInteractiveMode = logDialog.IsInteractive();

					if (promptLogOverwrite) {
						File existingLog = new File(new StringBuffer(String.valueOf(logStoreDirectory)).append(File.separator).append(logName).toString());
						if (existingLog.exists()) {
							overwrite = messageDialog.askYesNoQuestion(Message.fmt("scriptlauncher.logoverwrite"));
							if (!overwrite) {
								hasName = false;
								// ask again without adding the rejected log name
								continue;
							}
						}
					}
					option_args = new StringBuffer(option_args).append(OPTION).append("log").append(SPACE).append(logName).toString();
					// An iteration count of 0 becomes "ALL", a positive count is passed as is (3
					// gives " -iterationcount 3"), and a negative count adds no option.
					if (iterationCount == 0) {
						option_args = new StringBuffer(option_args).append(" -iterationcount ALL").toString();
					} else if (iterationCount > 0) {
						option_args = new StringBuffer(option_args).append(" -iterationcount ").append(iterationCount).toString();
					}
					if (!runArguments.equals(""))
					      scriptArgs = new StringBuffer(" -args ").append(runArguments).toString();
				}
			}
		} else if (logFormat.equalsIgnoreCase("TestManager")) {
			// TODO - how is user cancelling playing back script?
			TestManager.LogInfoSpecifier lis = TestManager.getLogInfoSpecifier();
			lis.setUseDefaultLog(useDefaultLogInfo);
			lis.setPropmtToOverwrite(promptLogOverwrite);
			// Dots become underscores, so "pkg.Script1" is sent to TestManager as the log name
			// "pkg_Script1".
			String logName = (scriptName == null ? null : scriptName.replace('.', '_'));

			lis.setLogName(logName);
			try {
				lis.run();
			} catch (LogCancelledException e) {
				return null;
			}
			// The build, log folder and log name come back from the TestManager specifier and are
			// quoted, so they may contain spaces.
			option_args = new StringBuffer(option_args).append(" -build \"").append(lis.getBuild()).append("\"").toString();
			option_args = new StringBuffer(option_args).append(" -logfolder \"").append(lis.getLogFolder()).append("\"").toString();
			option_args = new StringBuffer(option_args).append(" -log \"").append(lis.getLogName()).append("\"").toString();
		} else if (isLogExtended) {
			// When isLogTypeXML is true, we should not go through this part as we need to avoid the pop up window. 
			if (!isLogTypeXML && !useDefaultLogInfo){
				chooseLog = true;
				logDialog.setChooseLog(true);
				boolean finished = logDialog.show(datastoreName, new StringBuffer(String.valueOf(datastoreName)).append("_logs").toString(), scriptName);
				if (!finished)
					return null;
					// add logging args
					String logName = logDialog.getLogName();
					String runArguments = logDialog.getRunArguments();
					int iterationCount = logDialog.getIteratorCount();
					runInInteractiveMode = logDialog.IsInteractive();
					option_args = new StringBuffer(option_args).append(OPTION).append("log").append(SPACE).append(logName).toString();
					if (iterationCount == 0) {
						option_args = new StringBuffer(option_args).append(" -iterationcount ALL").toString();
					} else if (iterationCount > 0) {
						option_args = new StringBuffer(option_args).append(" -iterationcount ").append(iterationCount).toString();
					}
					if (!runArguments.equals(""))
						scriptArgs = new StringBuffer(" -args ").append(runArguments).toString();
				}	
		}

		// Handles the case where no log-name dialog was shown but the user wants to supply
		// arguments. The dialog is shown with an empty log name and only the iteration count,
		// interactive flag and script arguments are read.
		if (!chooseLog && specifyArguments) {
			dd.ensureDatastoreLogFolder();
			boolean finished = logDialog.show(datastoreName, "", scriptName);
			if (!finished)
				return null;
			// add logging args
			String runArguments = logDialog.getRunArguments();
			int iteratorCount = logDialog.getIteratorCount();
			runInInteractiveMode = logDialog.IsInteractive();
			if (iteratorCount == 0) {
			    option_args = new StringBuffer(option_args).append(OPTION).append("iterationcount").append(" ALL").toString();
			} else if (iteratorCount > 0) {
                option_args = new StringBuffer(option_args).append(OPTION).append("iterationcount").append(SPACE).append(iteratorCount).toString();
			}
			if (!runArguments.equals(""))
				scriptArgs = new StringBuffer(" -args ").append(runArguments).toString();
		}

		// Wraps the accumulated options, for example " -rt.interactive true -rt.log_format html
		// -log myLog -iterationcount ALL -rt.log_action false".
		option_args = new StringBuffer(" -rt.interactive ").append(runInInteractiveMode).append(option_args).append(OPTION).append("rt.log_action").append(SPACE).append(isGUIActionLogSet).toString();

		return option_args;
	}

	public String getRationalFtArguments(IRational_ide ide, String datastore, String datastoreName, String scriptName, String relatedProjects) {
		// compute logging options
		String options = null;
		// Any exception from building the options leaves options null, so the launch is abandoned
		// in the same way as a user cancel.
		try {
			options = getLoggingOptions(datastore, datastoreName, scriptName);
		} catch (Exception e) {
		}
		if (options == null)
			return null;

		// Produces " -datastore "<ds>" -idemailslot <slot> -idetype <type><options> -playback
		// <script> <scriptArgs>". The logging options are encoded as one block, and scriptArgs is
		// whatever the preceding getLoggingOptions call stored.
		String args = new StringBuffer(" -datastore ").append(QUOTE).append(StringUtilities.getEncodedString(datastore, true)).append(QUOTE).append(OPTION).append("idemailslot").append(SPACE).append(ide.getMailslotName()).append(OPTION).append("idetype").append(SPACE).append(ide.getIDEType()).append(StringUtilities.getEncodedString(options, true)).append(OPTION).append("playback").append(SPACE).append(StringUtilities.getEncodedString(scriptName, true)).append(SPACE).append(scriptArgs).toString();

		// When related projects are given, a quoted -projectpath option is placed before
		// everything else.
		if (relatedProjects != null)
			args = new StringBuffer(" -projectpath ").append(QUOTE).append(StringUtilities.getEncodedString(relatedProjects, true)).append(QUOTE).append(args).toString();

		return args;
	}

}
