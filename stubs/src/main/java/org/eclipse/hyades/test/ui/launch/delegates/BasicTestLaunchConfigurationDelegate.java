// Stands in for the TPTP workbench's test launch delegate: a launch hands the configuration to
// the subclass's harness call, and fails with the harness's errors when it starts nothing.
package org.eclipse.hyades.test.ui.launch.delegates;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.model.ILaunchConfigurationDelegate;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.hyades.execution.core.IExecutor;
import org.eclipse.hyades.models.common.testprofile.TPFDeployment;
import org.eclipse.hyades.test.ui.launch.configurations.TestLaunchConfigurationFacade;

public abstract class BasicTestLaunchConfigurationDelegate implements ILaunchConfigurationDelegate {
    public static final String DEPLOYMENT = "org.eclipse.hyades.test.ui.launch.deployment";
    public static final String HISTORY_NAME = "org.eclipse.hyades.test.ui.launch.executionHistoryName";
    public static final String HISTORY_LOCATION = "org.eclipse.hyades.test.ui.launch.executionHistoryLocation";

    public void launch(ILaunchConfiguration config, String mode, ILaunch launch, IProgressMonitor monitor)
            throws CoreException {
        StringBuffer errors = new StringBuffer();
        if (invokeTestExecutionHarness(config, mode, errors) == null)
            throw new CoreException(new Status(IStatus.ERROR, "org.eclipse.hyades.test.ui", errors.toString()));
    }

    public abstract IExecutor invokeTestExecutionHarness(ILaunchConfiguration config, String mode,
                                                         StringBuffer errors) throws CoreException;

    protected TPFDeployment getDeployment(ILaunchConfiguration config) throws CoreException {
        EObject o = TestLaunchConfigurationFacade.resolveEMFReference(config, DEPLOYMENT);
        return o instanceof TPFDeployment ? (TPFDeployment) o : null;
    }

    protected String getTestExecutionHistoryName(ILaunchConfiguration config) throws CoreException {
        return config.getAttribute(HISTORY_NAME, config.getName());
    }

    /** The configured workspace folder for the history, or the workspace root. */
    protected IContainer getTestExecutionHistoryLocation(ILaunchConfiguration config) throws CoreException {
        IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
        IResource r = root.findMember(config.getAttribute(HISTORY_LOCATION, "/"));
        return r instanceof IContainer ? (IContainer) r : root;
    }
}
