// Stands in for the TPTP workbench's IValidateValueClass: checks a value entered for a type.
package org.eclipse.hyades.test.ui.datapool.internal.interfaces;

public interface IValidateValueClass {
    boolean checkValue(Object value);
    /** The error found by the last checkValue, or null. */
    Error getError();
}
