// Stands in for the TPTP test platform's runtime datapool: read access to variables (columns) and equivalence classes.
package org.eclipse.hyades.execution.runtime.datapool;

public interface IDatapool {
    String getName();
    int getVariableCount();
    IDatapoolVariable getVariable(int index);
    int getVariableIndex(String name);
    int getEquivalenceClassCount();
    IDatapoolEquivalenceClass getEquivalenceClass(int index);
    int getDefaultEquivalenceClassIndex();
}
