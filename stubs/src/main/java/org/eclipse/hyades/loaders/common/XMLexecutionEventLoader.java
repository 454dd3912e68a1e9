// Stands in for the TPTP test platform's execution event loader: builds a TPFExecutionEvent
// from an event element's attributes and its "property" children.
package org.eclipse.hyades.loaders.common;

import org.eclipse.hyades.loaders.util.HierarchyContext;
import org.eclipse.hyades.loaders.util.XMLFragmentLoader;
import org.eclipse.hyades.models.common.common.impl.CMNExtendedPropertyImpl;
import org.eclipse.hyades.models.common.testprofile.TPFExecutionEvent;

public class XMLexecutionEventLoader implements XMLFragmentLoader {
    protected HierarchyContext context;
    protected TPFExecutionEvent event;
    private CMNExtendedPropertyImpl property;
    private String child;

    protected TPFExecutionEvent createEvent() { return new TPFExecutionEvent(); }

    public void initialize(HierarchyContext hierarchyContext, String nodeName) {
        context = hierarchyContext;
        event = createEvent();
        property = null;
        child = null;
    }

    public void addAttribute(String name, String value) {
        if (child != null) {
            if (property == null) return;
            if ("pname".equals(name)) property.setName(value);
            else if ("pvalue".equals(name)) property.setValue(value);
        } else if ("timestamp".equals(name)) {
            event.setTimestamp(Long.parseLong(value));
        } else {
            event.setAttribute(name, value);
        }
    }

    public void startChild(String childName) {
        child = childName;
        if ("property".equals(childName)) property = new CMNExtendedPropertyImpl();
    }

    public void addCharacters(char[] data, int start, int length) {}

    public void endChild(String childName) {
        child = null;
        if ("property".equals(childName) && property != null) {
            event.getProperties().add(property);
            property = null;
        }
    }

    public void addYourselfInContext() {
        context.addEvent(event);
    }
}
