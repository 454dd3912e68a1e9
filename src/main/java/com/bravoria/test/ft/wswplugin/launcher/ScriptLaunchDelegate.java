package com.bravoria.test.ft.wswplugin.launcher;

import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.IDEModes;

import java.util.List;
import java.util.Vector;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.model.ILaunchConfigurationDelegate;
import org.eclipse.jdt.launching.AbstractJavaLaunchConfigurationDelegate;
import org.eclipse.jdt.launching.IJavaLaunchConfigurationConstants;
import org.eclipse.jdt.launching.IVMRunner;
import org.eclipse.jdt.launching.VMRunnerConfiguration;

/**
 * Launch delegate that starts a script in a separate VM built from the configuration's Java launch
 * attributes.
 */
public class ScriptLaunchDelegate extends
		AbstractJavaLaunchConfigurationDelegate implements
		ILaunchConfigurationDelegate {
	private FtDebug debug = new FtDebug("launcher");

	public static final String ID = "com.ibm.rational.test.ft.rftScript";//$NON-NLS-1$

	/**
	 * @see
	 * org.eclipse.debug.core.model.ILaunchConfigurationDelegate#launch(org
	 * .eclipse.debug.core.ILaunchConfiguration, java.lang.String,
	 * org.eclipse.debug.core.ILaunch,
	 * org.eclipse.core.runtime.IProgressMonitor)
	 */
	public void launch(ILaunchConfiguration configuration, String mode,
			ILaunch launch, IProgressMonitor monitor) throws CoreException {
		monitor.subTask(Message.fmt("wsw.scriptlauncher.progress_launching"));

		// The runner is chosen by the mode, so run and debug may give different runners.
		IVMRunner vmRunner = getVMRunner(configuration, mode);
		if (FtDebug.DEBUG) {
			debug.debug("Obtained a vmRunner" + vmRunner.toString());
		}
		String mainClass = getMainTypeName(configuration);

		// Build cp
		Vector dummyVector = new Vector(0);
		// Missing classpath, VM argument or program argument attributes default to an empty list,
		// which becomes an empty array.
		List classPath = configuration.getAttribute(
				IJavaLaunchConfigurationConstants.ATTR_CLASSPATH, dummyVector);

		// Create VM config
		VMRunnerConfiguration vmConfig = new VMRunnerConfiguration(mainClass,
				getStringArrayFromList(classPath));

		// The script's VM is told the install folder the workbench has, as every command line the
		// program starts its main with is; the configuration's own arguments come after it.
		List vmArgs = new Vector(configuration.getAttribute(
				IJavaLaunchConfigurationConstants.ATTR_VM_ARGUMENTS, dummyVector));
		vmArgs.add(0, "-Drational_ft.install.dir=" + OperatingSystem.getIvoryInstall());
		vmConfig.setVMArguments(getStringArrayFromList(vmArgs));

		vmConfig
				.setProgramArguments(getStringArrayFromList(configuration
						.getAttribute(
								IJavaLaunchConfigurationConstants.ATTR_PROGRAM_ARGUMENTS,
								dummyVector)));

		// Set the working directory
		String workingDirectory = null;

		// Without a working directory attribute, the VM runner's own default directory is kept.
		workingDirectory = configuration.getAttribute(
				IJavaLaunchConfigurationConstants.ATTR_WORKING_DIRECTORY,
				(String) null);

		if (workingDirectory != null)
			vmConfig.setWorkingDirectory(workingDirectory);

		// Set default source locator if none was specified
		setDefaultSourceLocator(launch, configuration);

		// Inform UI that a launch is about to occur
		IDEModes.getInstance().setLaunchInProgress(true);

		// The launch-in-progress flag is set before the VM starts, so the UI already sees it while
		// the run begins.
		debug.debug("Firing start of Execution");
		vmRunner.run(vmConfig, launch, monitor);
	}

	/**
	 * A null list gives an empty array. Elements must be Strings, or toArray throws
	 * ArrayStoreException.
	 */
	private String[] getStringArrayFromList(List list) {
		if (list != null)
			return (String[]) list.toArray(new String[0]);
		else
			return (new String[0]);
	}
}
