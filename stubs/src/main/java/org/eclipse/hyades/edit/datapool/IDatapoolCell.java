// Stands in for the TPTP test platform's editable datapool cell.
package org.eclipse.hyades.edit.datapool;

public interface IDatapoolCell extends org.eclipse.hyades.execution.runtime.datapool.IDatapoolCell {
    void setCellValue(Object value);
    void setVariable(IDatapoolVariable variable);
}
