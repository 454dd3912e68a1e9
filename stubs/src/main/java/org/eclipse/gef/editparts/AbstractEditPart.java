// Stand-in for GEF (org.eclipse.gef), which Maven Central does not serve: the part a GEF editor hands
// the tool's GEF helpers: an edit part with a model, a parent and children, registered with its
// viewer by model.
package org.eclipse.gef.editparts;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.RootEditPart;

public abstract class AbstractEditPart implements EditPart {
	private EditPart parent;
	private Object model;
	private final List<EditPart> children = new ArrayList<EditPart>();
	private boolean focus;

	public EditPart getParent() {
		return parent;
	}

	public void setParent(EditPart parent) {
		this.parent = parent;
	}

	public Object getModel() {
		return model;
	}

	public void setModel(Object model) {
		this.model = model;
	}

	public List getChildren() {
		return children;
	}

	public void addChild(AbstractEditPart child) {
		children.add(child);
		child.setParent(this);
		if (getViewer() != null)
			getViewer().getEditPartRegistry().put(child.getModel(), child);
	}

	public RootEditPart getRoot() {
		return parent == null ? null : parent.getRoot();
	}

	public EditPartViewer getViewer() {
		RootEditPart root = getRoot();
		return root == null ? null : root.getViewer();
	}

	public boolean hasFocus() {
		return focus;
	}

	public void setFocus(boolean focus) {
		this.focus = focus;
	}
}
