/*
 * Checked exception carrying the error text of a failed ClearCase operation.
 */
package com.bravoria.test.ft.cm;

public class ClearCaseException extends Exception {
    public ClearCaseException() {super();}
    public ClearCaseException(String s) {
        super(s);
    }
}
