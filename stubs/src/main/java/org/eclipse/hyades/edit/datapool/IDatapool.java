// Stands in for the TPTP test platform's editable datapool: a runtime datapool whose variables, equivalence
// classes and listeners can be changed.
package org.eclipse.hyades.edit.datapool;

public interface IDatapool extends org.eclipse.hyades.execution.runtime.datapool.IDatapool {
    IDatapoolVariable constructVariable();
    IDatapoolEquivalenceClass constructEquivalenceClass();
    void setDefaultEquivalenceClassIndex(int index);
    void addDatapoolListener(IDatapoolListener listener);
    void removeDatapoolListener(IDatapoolListener listener);
    void appendVariable(IDatapoolVariable variable);
    void appendEquivalenceClass(IDatapoolEquivalenceClass equivalenceClass);
}
