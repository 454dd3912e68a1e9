// Stands in for the TPTP test platform's editable datapool variable.
package org.eclipse.hyades.edit.datapool;

public interface IDatapoolVariable extends org.eclipse.hyades.execution.runtime.datapool.IDatapoolVariable {
    void setName(String name);
    void setId(String id);
    void setSuggestedType(IDatapoolSuggestedType suggestedType);
    void setRole(int role);
}
