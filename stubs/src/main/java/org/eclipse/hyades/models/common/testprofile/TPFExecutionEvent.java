// Stands in for the TPTP test platform's TPFExecutionEvent: one event of an execution history,
// with its properties, annotations and child events.
package org.eclipse.hyades.models.common.testprofile;

import org.eclipse.emf.common.util.EList;
import org.eclipse.hyades.models.common.common.CMNAnnotation;
import org.eclipse.hyades.models.common.common.impl.CMNExtendedPropertyImpl;
import org.eclipse.hyades.models.common.util.ModelObject;

public class TPFExecutionEvent extends ModelObject {
    public String getId() { return get("id"); }
    public void setId(String id) { set("id", id); }
    public String getName() { return get("name"); }
    public void setName(String name) { set("name", name); }
    public String getText() { return get("text"); }
    public void setText(String text) { set("text", text); }
    public String getEventType() { return get("eventType"); }
    public void setEventType(String eventType) { set("eventType", eventType); }
    public String getOwnerId() { return get("ownerId"); }
    public void setOwnerId(String ownerId) { set("ownerId", ownerId); }
    public String getParentId() { return get("parentId"); }
    public void setParentId(String parentId) { set("parentId", parentId); }

    public long getTimestamp() {
        String t = get("timestamp");
        return t == null ? 0 : Long.parseLong(t);
    }

    public void setTimestamp(long timestamp) { set("timestamp", Long.toString(timestamp)); }

    /** Sets an attribute of the event's own kind (severity, type, verdict...), by name. */
    public void setAttribute(String name, String value) { set(name, value); }

    public EList<CMNExtendedPropertyImpl> getProperties() { return list("properties"); }
    public EList<CMNAnnotation> getAnnotations() { return list("annotations"); }
    public EList<TPFExecutionEvent> getChildren() { return list("children"); }

    /** The history that holds this event directly, or null for a child event. */
    public TPFExecutionHistory getExecutionHistory() {
        return container instanceof TPFExecutionHistory ? (TPFExecutionHistory) container : null;
    }

    public TPFExecutionEvent getParent() {
        return container instanceof TPFExecutionEvent ? (TPFExecutionEvent) container : null;
    }
}
