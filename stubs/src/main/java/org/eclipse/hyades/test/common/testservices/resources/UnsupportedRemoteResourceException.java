// Stands in for the TPTP test platform's UnsupportedRemoteResourceException.
package org.eclipse.hyades.test.common.testservices.resources;

public class UnsupportedRemoteResourceException extends Exception {
    public UnsupportedRemoteResourceException(String message) { super(message); }
}
