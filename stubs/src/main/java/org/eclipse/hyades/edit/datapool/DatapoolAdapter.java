// Stands in for the TPTP test platform's DatapoolAdapter: a listener that ignores every change, for
// subclasses to override only the events they want.
package org.eclipse.hyades.edit.datapool;

public class DatapoolAdapter implements IDatapoolListener {
    public void variableAdded(IDatapool datapool, int newVariableIndex) {}
    public void variableRemoved(IDatapool datapool, int variableIndex) {}
    public void variableMoved(IDatapool datapool, int sourceVariableIndex, int targetVariableIndex) {}
    public void variableChanged(IDatapool datapool, int variableIndex) {}
    public void variableChanged(IDatapool datapool, int variableIndex, String oldName) {}
    public void recordAdded(IDatapool datapool, int equivClassIndex, int newRecordIndex) {}
    public void recordRemoved(IDatapool datapool, int equivClassIndex, int recordIndex) {}
    public void recordMoved(IDatapool datapool, int equivClassIndex, int sourceRecordIndex, int targetRecordIndex) {}
    public void recordChanged(IDatapool datapool, int equivClassIndex, int recordIndex) {}
    public void cellChanged(IDatapool datapool, int equivClassIndex, int recordIndex, int variableIndex) {}
    public void equivalenceClassReordered(IDatapool datapool, int equivClassIndex) {}
    public void equivalenceClassAdded(IDatapool datapool, int newEquivClassIndex) {}
    public void equivalenceClassRemoved(IDatapool datapool, int equivClassIndex) {}
    public void equivalenceClassMoved(IDatapool datapool, int sourceEquivClassIndex, int targetEquivClassIndex) {}
    public void equivalenceClassChanged(IDatapool datapool, int equivClassIndex) {}
    public void equivalenceClassChanged(IDatapool datapool, int equivClassIndex, String oldName) {}
    public void save(IDatapool datapool) {}
}
