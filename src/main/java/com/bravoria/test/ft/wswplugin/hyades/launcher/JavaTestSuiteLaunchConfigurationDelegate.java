/*
 * Starts a functional-test run. It resolves the configured test through the facade and works out
 * the owning suite. It then gathers the deployment, history name and history folder from the
 * launch configuration, reads the local port preference, and passes all of these to a new
 * execution harness. Once launchTest returns, it starts the save manager with the preferred save
 * interval and returns the harness's executor.
 */
package com.bravoria.test.ft.wswplugin.hyades.launcher;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.hyades.execution.core.IExecutor;
import org.eclipse.hyades.execution.harness.TestExecutionHarness;
import org.eclipse.hyades.models.common.testprofile.TPFDeployment;
import org.eclipse.hyades.models.common.testprofile.TPFTest;
import org.eclipse.hyades.models.common.testprofile.TPFTestCase;
import org.eclipse.hyades.models.common.testprofile.TPFTestSuite;
import org.eclipse.hyades.models.common.util.SaveManager;
import org.eclipse.hyades.test.ui.TestUIPlugin;
import org.eclipse.hyades.test.ui.launch.delegates.BasicTestLaunchConfigurationDelegate;

public class JavaTestSuiteLaunchConfigurationDelegate extends BasicTestLaunchConfigurationDelegate {

	public static final String LAUNCH_CONFIGURATION_TYPE = "com.ibm.rational.test.ft.launch.javaTestSuite";

	protected TPFTest getLaunchedTest(ILaunchConfiguration config) throws CoreException {
		return FtTestLaunchConfigurationFacade.getTest(config);
	}

	@Override
    public IExecutor invokeTestExecutionHarness(ILaunchConfiguration config,
			String mode, StringBuffer errorBuff) throws CoreException {
		TPFTest runnableTest = getLaunchedTest(config);

	    
	    TPFTest test = null;
        TPFTestSuite testSuite = null;
        // A test case runs inside the suite that owns it, while a suite is passed as both suite
        // and test; any other result, including null, leaves both null.
        if(runnableTest instanceof TPFTestCase)
        {
        	test = runnableTest;
        	testSuite = ((TPFTestCase) test).getTestSuite();
        }
        else if(runnableTest instanceof TPFTestSuite)
        {
        	testSuite = (TPFTestSuite) runnableTest;
        	test = runnableTest;
        }	

		TPFDeployment deployment = getDeployment(config);
		String historyName = getTestExecutionHistoryName(config);
		String historyFolder = getTestExecutionHistoryLocation(config).getFullPath().toString();
		
		// The port is read as a string from the test UI preference store and passed to the harness
		// unchanged.
		String portNumber = TestUIPlugin.getInstance().getPreferenceStore().getString("localhost_port");

		TestExecutionHarness testExecutionHarness = new TestExecutionHarness();
		IExecutor testExecutor = testExecutionHarness.launchTest(
				testSuite, 
				test, 
				deployment, 
				portNumber, 
				historyFolder, 
				historyName,
				true,
				true,
				false,
				errorBuff);
		// The save manager starts only after the launch call returns, using the saveInterval
		// preference as a long.
		SaveManager.getInstance().start(TestUIPlugin.getInstance().getPreferenceStore().getLong("saveInterval"));

		return testExecutor;
	}
}
