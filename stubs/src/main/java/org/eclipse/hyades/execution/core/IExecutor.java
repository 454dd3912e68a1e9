// Stands in for the TPTP test platform's executor: runs one executable object in an environment.
package org.eclipse.hyades.execution.core;

public interface IExecutor {
    void launch() throws Exception;
}
