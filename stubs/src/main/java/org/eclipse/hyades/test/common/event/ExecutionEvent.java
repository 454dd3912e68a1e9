// Stands in for the TPTP test platform's ExecutionEvent: an event of a test run, which
// toString writes as the XML fragment that the execution history loaders read.
package org.eclipse.hyades.test.common.event;

import java.util.ArrayList;

public class ExecutionEvent {
    protected String id, ownerId, parentId, name, text, eventType;
    protected long timestamp;
    protected ArrayList properties = new ArrayList();
    protected ArrayList annotations = new ArrayList();

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getOwnerId() { return ownerId; }
    public void setOwnerId(String ownerId) { this.ownerId = ownerId; }
    public String getParentId() { return parentId; }
    public void setParentId(String parentId) { this.parentId = parentId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public String getEventType() { return eventType; }
    public void setEventType(String eventType) { this.eventType = eventType; }
    public long getTimestamp() { return timestamp; }
    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
    /** EventProperty objects. */
    public ArrayList getProperties() { return properties; }
    /** EventAnnotation objects. */
    public ArrayList getAnnotations() { return annotations; }

    protected String getXMLName() { return "executionEvent"; }

    /** Adds the attributes of the event's own kind. */
    protected void appendAttributes(StringBuffer xml) {}

    public String toString() {
        StringBuffer xml = new StringBuffer("<").append(getXMLName());
        attribute(xml, "id", id);
        attribute(xml, "ownerId", ownerId);
        attribute(xml, "parentId", parentId);
        attribute(xml, "name", name);
        attribute(xml, "text", text);
        attribute(xml, "eventType", eventType);
        attribute(xml, "timestamp", Long.toString(timestamp));
        appendAttributes(xml);
        xml.append('>');
        for (Object p : properties) xml.append(p);
        for (Object a : annotations) xml.append(a);
        return xml.append("</").append(getXMLName()).append('>').toString();
    }

    static void attribute(StringBuffer xml, String name, String value) {
        if (value == null) return;
        xml.append(' ').append(name).append("=\"");
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '<': xml.append("&lt;"); break;
                case '>': xml.append("&gt;"); break;
                case '&': xml.append("&amp;"); break;
                case '"': xml.append("&quot;"); break;
                default:
                    if (c < ' ') xml.append("&#").append((int) c).append(';'); else xml.append(c);
            }
        }
        xml.append('"');
    }
}
