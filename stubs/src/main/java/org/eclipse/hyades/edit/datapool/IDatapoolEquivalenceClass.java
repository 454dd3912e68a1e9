// Stands in for the TPTP test platform's editable equivalence class: records can be made and added.
package org.eclipse.hyades.edit.datapool;

public interface IDatapoolEquivalenceClass extends org.eclipse.hyades.execution.runtime.datapool.IDatapoolEquivalenceClass {
    void setName(String name);
    void setId(String id);
    IDatapoolRecord constructRecord();
    IDatapoolRecord constructRecord(Object[] values);
    void appendRecord(IDatapoolRecord record);
}
