// Stands in for the TPTP test platform's runtime datapool exception: an unchecked error in reading or iterating a datapool.
package org.eclipse.hyades.execution.runtime.datapool;

public class DatapoolException extends RuntimeException {
    public DatapoolException() { super(); }
    public DatapoolException(String message) { super(message); }
}
