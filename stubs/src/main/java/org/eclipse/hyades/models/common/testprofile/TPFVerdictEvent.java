// Stands in for the TPTP test platform's TPFVerdictEvent: an event that gives a verdict.
package org.eclipse.hyades.models.common.testprofile;

public class TPFVerdictEvent extends TPFExecutionEvent {
    public TPFVerdict getVerdict() {
        String v = get("verdict");
        return TPFVerdict.get(v == null ? 0 : Integer.parseInt(v));
    }

    public void setVerdict(TPFVerdict verdict) { set("verdict", Integer.toString(verdict.getValue())); }
}
