/*
 * Collects run options for a script launch through up to two wizard pages, a log chooser and a
 * run-arguments page. Each page is added only when its flag was set before show(), because
 * dialog.create() is what calls addPages. performFinish copies the page values into fields, stores
 * the don't-show-again preference, sets ScriptLauncher's Cucumber flag and writes the Arm enable
 * file. The caller reads the results through the getters once show returns true. It also prompts
 * for a data set password when asked for a key.
 */
package com.bravoria.test.ft.wswplugin.launcher;

import com.hcl.onetest.ui.dataset.DatasetUtil;
import com.hcl.products.onetest.datasets.DataSet;
import com.hcl.products.onetest.datasets.DataSetMetadata;
import com.bravoria.test.ft.ArmManage;
import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.services.ide.IDPKeyDetails;
import com.bravoria.test.ft.services.ide.ILogDialog;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.JavaSystemUtilities;
import com.bravoria.test.ft.util.MergedOption;
import com.bravoria.test.ft.util.MergedOptions;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.IDEModes;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;

public class ScriptLauncherWizard extends Wizard implements ILogDialog,
		IDPKeyDetails {

	private SelectLogPage selectLogPage;

	private SpecifyRunArgumentsPage specifyPage;

	protected IProject logstore;

	protected String datastoreName = "";

	protected String scriptName;

	protected String logFolderName = "";

	protected String runArguments = "";

	/**
	 * Stays -1 unless the arguments page supplies a count; -1 means run forever.
	 */
	protected int iterationCount = -1;

	protected boolean chooseLog = false;
	protected boolean specifyArguments = false;

	protected boolean interactive = true;

	static ArmManage armMag = ArmManage.getInstance();

	private static final FtDebug debug = new FtDebug("wswplugin");

	/**
	 * Constructor for Wizard
	 */
	public ScriptLauncherWizard() {
	}

	/**
	 * Add the log selection page and the run arguments page to this Wizard,
	 * as requested.
	 */
	public void addPages() {
		setWindowTitle(Message.fmt("wsw.tool_title"));

		// The null checks keep a page from being added twice if addPages runs again.
		if (chooseLog && selectLogPage == null) {
			selectLogPage = new SelectLogPage(logstore, scriptName);
			String msg = Message
					.fmt("wsw.scriptlauncherwizard.select_log_wiz_title");
			selectLogPage.setTitle(msg);
			msg = Message.fmt("wsw.scriptlauncherwizard.select_log_wiz_desc");
			selectLogPage.setDescription(msg);

			addPage(selectLogPage);
		}
		if (specifyArguments && specifyPage == null) {
			specifyPage = new SpecifyRunArgumentsPage(datastoreName, scriptName);
			String msg = Message
					.fmt("wsw.scriptlauncherwizard.specify_arguments_wiz_title");
			specifyPage.setTitle(msg);
			msg = Message
					.fmt("wsw.scriptlauncherwizard.specify_arguments_wiz_desc");
			specifyPage.setDescription(msg);

			addPage(specifyPage);
		}
	}

	/**
	 * @see Wizard#performFinish
	 */
	public boolean performFinish() {
		// Relies on selectLogPage existing, so chooseLog must not change between show and finish.
		if (chooseLog) {
			logFolderName = selectLogPage.getLogFolderName();
			// A null name keeps the wizard open.
			if (logFolderName == null)
				return false;

			MergedOption option = MergedOptions
					.getOption("rt.use_default_log_info");
			Boolean dontShowAgain = selectLogPage.getDontShowAgain() ? Boolean.TRUE
					: Boolean.FALSE;
			// Stored only when the choice differs from the saved default.
			if (!option.getDefaultValue().equals(dontShowAgain)) {
				option.overrideDefaultValue(dontShowAgain);

				MergedOptions.store();
			}
			
			// The Cucumber check box exists only when the page's static flag was set; otherwise
			// getrunWithCucumer throws NullPointerException, which becomes false here.
			try{
			   Boolean runWithCucumber = (selectLogPage.getrunWithCucumer()) ? Boolean.TRUE : Boolean.FALSE;
			   ScriptLauncher.setRunWithCucumber(runWithCucumber);
			}catch (NullPointerException e) {
				ScriptLauncher.setRunWithCucumber(false);
			}
		}
		if (specifyArguments) {
			runArguments = specifyPage.getArguments();
			iterationCount = specifyPage.getIterationCount();
			// Counts below -1 keep the wizard open; -1 itself is accepted as forever.
			if (iterationCount < -1)
				return false;
			interactive = specifyPage.IsInteractive();
			writeArmEnable(specifyPage.getArmEnableSetting());
		}
		return true;
	}
	/**
	 * Overwrites RFTArmEnable.config in the install folder with a single true or false line; open
	 * or write failures are only logged, and only when debug output is on.
	 */
	private void writeArmEnable(boolean enable) {
		FileOutputStream test;
		String filepath =   JavaSystemUtilities.getInstallDir()+File.separatorChar+"RFTArmEnable.config";
		try {
			test = new FileOutputStream(filepath,false);
			if (enable)
				test.write("Arm Enable :true".getBytes());
			else
				test.write("Arm Enable :false".getBytes());
			test.close();
		} catch (FileNotFoundException e) {
			if (FtDebug.DEBUG)
			debug.debug("ScriptLauncherWizard.writeArmEnable(): Could not find RFTArmEnable.config");
		} catch (IOException e) {
			if (FtDebug.DEBUG)
			debug.debug("ScriptLauncherWizard.writeArmEnable(): I/O exception for RFTArmEnable.config");
		}
	}

	/**
	 * Return a string representing the selected log, if any.
	 */
	public String getLogName() {
		return logFolderName;
	}

	/**
	 * Show the wizard
	 * 
	 * @param datastoreName
	 *            the datastore name
	 * @param logstoreName
	 *            the logstore project name, or an empty string
	 * @param script
	 *            the script name
	 * @return boolean true if dialog was accepted, false otherwise
	 */
	public boolean show(String datastoreName, String logstoreName, String script) {
		this.datastoreName = datastoreName;
		IDEModes wm = IDEModes.getInstance();
		// This local shadows the static logger for the rest of the method.
		boolean debug = wm.isDebug();
		if (debug)
			setDefaultPageImageDescriptor(RftUIImages.DEBUGSCRIPT_WIZARD_BANNER);
		else
			setDefaultPageImageDescriptor(RftUIImages.LAUNCHSCRIPT_WIZARD_BANNER);
		// logstoreName must not be null; an empty name leaves logstore unset.
		if (!logstoreName.equals(""))
			logstore = RftUIPlugin.getWorkspace().getRoot().getProject(
					logstoreName);

		scriptName = script;
		WizardDialog dialog = new WizardDialog(RftUIPlugin.getShell(), this);
		dialog.create();

		// Returns true only when the dialog closes with OK, that is, after performFinish returned
		// true.
		if (dialog.open() == Window.OK) {
			return true;
		}

		return false;
	}

	public String getRunArguments() {
		return runArguments;
	}

	/**
	 * return the number of iterations to run the script
	 * 
	 * @return int - the number of iterations. <code>-1</code> means forever.
	 */
	public int getIteratorCount() {
		return iterationCount;
	}

	/**
	 * @return if RUN mode should be interactive
	 */
	public boolean IsInteractive() {
		return interactive;
	}

	public void setChooseLog(boolean b) {
		chooseLog = b;
	}

	public void setSpecifyArguments(boolean b) {
		specifyArguments = b;
	}

	/**
	 * Returns null for a null data set, for metadata whose id is null, or for a cancelled password
	 * dialog, and otherwise the typed password. Display.getCurrent() is non-null only on the UI
	 * thread, so this must run there.
	 */
	public String getDatapoolKey(DataSet dp) {
		String key = null;
		if (dp == null)
			return null;
		DataSetMetadata dsm = dp.getMetaData();
		if (dsm.getId() == null)
			return null;
		String dsPath = DatasetUtil.getDataSetPathFromDataSet(dp);
		PasswordDialog dialog = new PasswordDialog(Display.getCurrent()
				.getActiveShell(), new File(dsPath));
		if (dialog.open() == Window.OK) {
			key = dialog.getPassword();
		}
		return key;
	}
}
