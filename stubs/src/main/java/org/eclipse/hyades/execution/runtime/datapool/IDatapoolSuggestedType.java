// Stands in for the TPTP test platform's runtime suggested type of a datapool variable.
package org.eclipse.hyades.execution.runtime.datapool;

public interface IDatapoolSuggestedType {
    int getSuggestedType();
    String[] getEnumerationLiterals();
    String getSuggestedClassName();
}
