/*
 * Reveals the resources behind the viewer's selected elements in the workbench project explorer.
 * selectionChanged enables the action only when the first selected element is a Java element or a
 * resource. run() then collects a resource from every selected element, either directly or through
 * its IAdaptable resource adapter, and passes the list to the explorer's selectReveal. If the
 * explorer part fails to initialise, an error message is shown.
 */
package com.bravoria.test.ft.wswplugin.project;

import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.dialogs.UIMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.actions.SelectionProviderAction;
import org.eclipse.ui.part.ISetSelectionTarget;

@SuppressWarnings({"rawtypes", "unchecked"})
public class ShowInNavigator extends SelectionProviderAction {

  public ShowInNavigator(ISelectionProvider viewer) {
    super(viewer, Message.fmt("wsw.showinnavigator.title"));
    setDescription(Message.fmt("wsw.showinnavigator.desc"));
    RftUIPlugin.getHelpSystem().setHelp(this, "com.bravoria.test.ft.wswplugin.showinnavigator");
  }

  @SuppressWarnings("deprecation")
public void run() {
    // Elements are checked in selection order, so the revealed selection keeps that order;
    // elements with neither form of resource are dropped.
    Iterator elements = getStructuredSelection().iterator();
    List<Object> resources = new ArrayList<Object>();
    while (elements.hasNext()) {
      Object o = elements.next();
      // A resource is added as is; other adaptable elements are added through their resource, if any.
      if (o instanceof IResource)
        resources.add(o);
      else if (o instanceof IAdaptable) {
        Object r = ((IAdaptable)o).getAdapter(IResource.class);
        if (r != null)
          resources.add(r);
      }
    }
    IWorkbenchPage page = RftUIPlugin.getActivePage();

    // is the resource navigator view of the workbench already open?
    IViewPart view = page.findView(IPageLayout.ID_PROJECT_EXPLORER);
    // findView returns null when the explorer is not open in the page, and null fails instanceof,
    // so in that case run() does nothing.
    if (view instanceof ISetSelectionTarget) {
      try {
        // showView brings the already-open explorer to the front and returns its instance, which
        // receives the selection.
        view = page.showView(IPageLayout.ID_PROJECT_EXPLORER);
        // An empty resource list still yields an empty selection that is passed to selectReveal.
        ISelection selection = new StructuredSelection(resources);
        ((ISetSelectionTarget)view).selectReveal(selection);
      } catch (PartInitException e) {
        new UIMessage().showError(Message.fmt("wsw.showinnavigator.notopen"));
        return;
      }
    }
  }
  
  @Override
  public void selectionChanged(IStructuredSelection selection) {
	  // An empty selection disables the action before any element is looked at.
	  if (selection.isEmpty()) {
		  setEnabled(false);
		  return;
		}
		// enabled if the first selected element is a Java element or a resource
		Iterator it = selection.iterator();      
		// Only the first element decides: a selection of a project followed by a plain string is
		// enabled, while the same two in the reverse order is disabled.
		if (it.hasNext()) {
	        Object o = it.next();
	        if (o instanceof IJavaElement || o instanceof IResource) {
	        	setEnabled(true);
	        	return;
	        }
		}
		setEnabled(false);
  }
}
