// Stands in for the TPTP test platform's editable datapool record.
package org.eclipse.hyades.edit.datapool;

public interface IDatapoolRecord extends org.eclipse.hyades.execution.runtime.datapool.IDatapoolRecord {
}
