// Stands in for the TPTP test platform's EventProperty: a named value carried by an event.
package org.eclipse.hyades.test.common.event;

public class EventProperty {
    protected String name, value;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }

    public String toString() {
        StringBuffer xml = new StringBuffer("<property");
        ExecutionEvent.attribute(xml, "pname", name);
        ExecutionEvent.attribute(xml, "pvalue", value);
        return xml.append("/>").toString();
    }
}
