// Stands in for the TPTP test platform's UnknownTestServiceException: no test service of that
// name can be reached.
package org.eclipse.hyades.test.common.agent;

public class UnknownTestServiceException extends Exception {
    public UnknownTestServiceException(String message) { super(message); }
}
