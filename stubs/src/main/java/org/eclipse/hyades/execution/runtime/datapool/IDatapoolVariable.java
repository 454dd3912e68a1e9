// Stands in for the TPTP test platform's runtime datapool variable (a column).
package org.eclipse.hyades.execution.runtime.datapool;

public interface IDatapoolVariable {
    String getName();
    String getId();
    IDatapoolSuggestedType getSuggestedType();
}
