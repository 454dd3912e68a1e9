// Stands in for the TPTP test platform's MessageEvent: a message of a given severity.
package org.eclipse.hyades.test.common.event;

public class MessageEvent extends ExecutionEvent {
    protected int severity;

    public int getSeverity() { return severity; }
    public void setSeverity(int severity) { this.severity = severity; }

    protected String getXMLName() { return "messageEvent"; }

    protected void appendAttributes(StringBuffer xml) {
        attribute(xml, "severity", Integer.toString(severity));
    }
}
