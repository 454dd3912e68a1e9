// Stands in for the TPTP test platform's IImplementor facade: the code that carries out a test.
package org.eclipse.hyades.models.common.facades.behavioral;

public interface IImplementor {
    String getId();
    /** The file or class that implements the test. */
    String getResource();
    void setResource(String resource);
    /** The method or entry point within the resource. */
    String getLocation();
    void setLocation(String location);
}
