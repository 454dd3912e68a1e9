// Stands in for the TPTP test platform's HierarchyContext: the execution history that loaded
// events go into, each under the event named by its parent id, or at the top.
package org.eclipse.hyades.loaders.util;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.hyades.models.common.testprofile.TPFExecutionEvent;
import org.eclipse.hyades.models.common.testprofile.TPFExecutionHistory;

public class HierarchyContext {
    private final TPFExecutionHistory history;
    private final Map<String, TPFExecutionEvent> events = new HashMap<String, TPFExecutionEvent>();

    public HierarchyContext(TPFExecutionHistory history) {
        this.history = history;
    }

    public TPFExecutionHistory getExecutionHistory() { return history; }

    public void addEvent(TPFExecutionEvent event) {
        TPFExecutionEvent parent = event.getParentId() == null ? null : events.get(event.getParentId());
        if (parent != null) parent.getChildren().add(event);
        else history.getExecutionEvents().add(event);
        if (event.getId() != null) events.put(event.getId(), event);
    }
}
