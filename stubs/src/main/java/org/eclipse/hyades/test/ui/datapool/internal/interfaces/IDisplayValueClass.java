// Stands in for the TPTP workbench's IDisplayValueClass: shows and edits values of one type.
package org.eclipse.hyades.test.ui.datapool.internal.interfaces;

import org.eclipse.swt.widgets.Composite;

public interface IDisplayValueClass {
    String getPropertyDescription(Object value);
    Object getPropertyDisplay(Object value, Composite parent, boolean editable);
    Object getValueDisplay(Object value, Composite parent, boolean editable);
    Object getUpdatedObject(Object value, Object update);
}
