// Stands in for the TPTP test platform's Java process executable object: the JVM arguments, main class and
// program arguments of a test run in its own JVM, with the ids of the test and suite it runs.
package org.eclipse.hyades.execution.local;

import org.eclipse.hyades.execution.core.IExecutableObject;

public class JavaProcessExecutableObjectStub implements IExecutableObject {
    private String args = "";
    private String testID;
    private String suiteID;

    public String getName() { return "java"; }
    public String getArgs() { return args; }
    public void setArgs(String args) { this.args = args; }
    public void setTestID(String testID) { this.testID = testID; }
    public String getSuiteID() { return suiteID; }
    public void setSuiteID(String suiteID) { this.suiteID = suiteID; }
}
