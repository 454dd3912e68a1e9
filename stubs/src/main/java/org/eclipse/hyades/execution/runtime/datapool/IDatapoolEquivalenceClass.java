// Stands in for the TPTP test platform's runtime equivalence class: an ordered set of records.
package org.eclipse.hyades.execution.runtime.datapool;

public interface IDatapoolEquivalenceClass {
    String getName();
    String getId();
    int getRecordCount();
    IDatapoolRecord getRecord(int index);
    IDatapool getDatapool();
}
