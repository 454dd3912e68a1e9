// Stands in for the TPTP test platform's executable object: what an executor runs.
package org.eclipse.hyades.execution.core;

public interface IExecutableObject {
    String getName();
}
