// Stands in for the TPTP test platform's ordered property: a named list of values, such as a path variable.
package org.eclipse.hyades.execution.core;

public interface IOrderedProperty {
    String getName();
    void setName(String name);
    void appendValue(Object value);
    Object[] getValues();
    /** Removes every value and returns the removed ones. */
    Object[] clear();
}
