// Stands in for the TPTP test platform's node: a machine that tests run on.
package org.eclipse.hyades.execution.core;

public interface INode {
    String getName();
}
