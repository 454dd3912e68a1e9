// Stands in for the TPTP test platform's VerdictEvent: a verdict (0 inconclusive, 1 pass,
// 2 fail, 3 error) and the reason for it.
package org.eclipse.hyades.test.common.event;

public class VerdictEvent extends ExecutionEvent {
    protected int verdict;
    protected int reason;

    public int getVerdict() { return verdict; }
    public void setVerdict(int verdict) { this.verdict = verdict; }
    public void setReason(int reason) { this.reason = reason; }

    protected String getXMLName() { return "verdictEvent"; }

    protected void appendAttributes(StringBuffer xml) {
        attribute(xml, "verdict", Integer.toString(verdict));
        attribute(xml, "reason", Integer.toString(reason));
    }
}
