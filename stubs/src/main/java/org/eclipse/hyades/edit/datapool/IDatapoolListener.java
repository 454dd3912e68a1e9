// Stands in for the TPTP test platform's datapool listener: told of every change made to an editable datapool.
package org.eclipse.hyades.edit.datapool;

public interface IDatapoolListener {
    void variableAdded(IDatapool datapool, int newVariableIndex);
    void variableRemoved(IDatapool datapool, int variableIndex);
    void variableMoved(IDatapool datapool, int sourceVariableIndex, int targetVariableIndex);
    void variableChanged(IDatapool datapool, int variableIndex);
    void variableChanged(IDatapool datapool, int variableIndex, String oldName);
    void recordAdded(IDatapool datapool, int equivClassIndex, int newRecordIndex);
    void recordRemoved(IDatapool datapool, int equivClassIndex, int recordIndex);
    void recordMoved(IDatapool datapool, int equivClassIndex, int sourceRecordIndex, int targetRecordIndex);
    void recordChanged(IDatapool datapool, int equivClassIndex, int recordIndex);
    void cellChanged(IDatapool datapool, int equivClassIndex, int recordIndex, int variableIndex);
    void equivalenceClassReordered(IDatapool datapool, int equivClassIndex);
    void equivalenceClassAdded(IDatapool datapool, int newEquivClassIndex);
    void equivalenceClassRemoved(IDatapool datapool, int equivClassIndex);
    void equivalenceClassMoved(IDatapool datapool, int sourceEquivClassIndex, int targetEquivClassIndex);
    void equivalenceClassChanged(IDatapool datapool, int equivClassIndex);
    void equivalenceClassChanged(IDatapool datapool, int equivClassIndex, String oldName);
    void save(IDatapool datapool);
}
