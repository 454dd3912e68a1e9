/*
 * Unchecked exception carrying the error text of a failed ClearCase operation (the plug-in
 * throws it from methods that declare nothing).
 */
package com.bravoria.test.ft.cm;

public class ClearCaseException extends RuntimeException {
    public ClearCaseException() {super();}
    public ClearCaseException(String s) {
        super(s);
    }
}
