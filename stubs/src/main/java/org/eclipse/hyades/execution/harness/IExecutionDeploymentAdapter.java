// Stands in for the TPTP test platform's IExecutionDeploymentAdapter: puts a test's files on
// the node that runs it, and takes them away afterwards.
package org.eclipse.hyades.execution.harness;

import org.eclipse.hyades.execution.core.IExecutionEnvironment;
import org.eclipse.hyades.execution.core.INode;
import org.eclipse.hyades.models.common.testprofile.TPFDeployment;

public interface IExecutionDeploymentAdapter {
    void deployTestAssets(INode node, TPFDeployment deployment, boolean standalone,
                          StringBuffer errors, IExecutionEnvironment environment);

    void cleanUpTestAssets(INode node, TPFDeployment deployment, boolean standalone,
                           StringBuffer errors, IExecutionEnvironment environment);
}
