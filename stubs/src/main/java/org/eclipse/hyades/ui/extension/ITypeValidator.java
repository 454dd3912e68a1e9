// Stands in for the TPTP test platform's ITypeValidator: accepts or refuses a test type id.
package org.eclipse.hyades.ui.extension;

public interface ITypeValidator {
    boolean isValidType(String type);
}
