// Stands in for the TPTP test platform's TypedEvent: a start, stop or other typed step of a run.
package org.eclipse.hyades.test.common.event;

public class TypedEvent extends ExecutionEvent {
    protected int type;

    public int getType() { return type; }
    public void setType(int type) { this.type = type; }

    protected String getXMLName() { return "typedEvent"; }

    protected void appendAttributes(StringBuffer xml) {
        attribute(xml, "type", Integer.toString(type));
    }
}
