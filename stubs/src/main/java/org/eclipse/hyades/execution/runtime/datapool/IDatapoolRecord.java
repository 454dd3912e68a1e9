// Stands in for the TPTP test platform's runtime datapool record: one cell per variable.
package org.eclipse.hyades.execution.runtime.datapool;

public interface IDatapoolRecord {
    int getCellCount();
    IDatapoolCell getCell(int index);
    IDatapoolCell getCell(String variableName);
    IDatapoolEquivalenceClass getEquivalenceClass();
}
