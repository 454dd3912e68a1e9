// Stands in for the TPTP test platform's OrderedPropertyImpl.
package org.eclipse.hyades.execution.core.impl;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.hyades.execution.core.IOrderedProperty;

public class OrderedPropertyImpl implements IOrderedProperty {
    private String name;
    private final List<Object> values = new ArrayList<Object>();

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public void appendValue(Object value) { values.add(value); }
    public Object[] getValues() { return values.toArray(); }

    public Object[] clear() {
        Object[] old = getValues();
        values.clear();
        return old;
    }

    public String toString() { return name + "=" + values; }
}
