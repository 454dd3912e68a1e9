// Stands in for the TPTP test platform's editable suggested type of a datapool variable.
package org.eclipse.hyades.edit.datapool;

public interface IDatapoolSuggestedType extends org.eclipse.hyades.execution.runtime.datapool.IDatapoolSuggestedType {
    void setSuggestedType(int type);
    void setEnumerationLiterals(String[] literals);
    void setSuggestedClassName(String className);
}
