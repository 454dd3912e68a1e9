/*
 * Adds a menu action that reveals the selected workbench elements in the Resource Navigator view.
 * The action is enabled only when the first selected element is a Java element or a resource. When
 * it runs, each selected item is turned into a resource, either as an IResource adapter or as
 * itself. The resulting list is then handed to the navigator as a selection to reveal.
 */
package com.bravoria.test.ft.wswplugin;

import com.bravoria.test.ft.util.Message;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.actions.SelectionProviderAction;
import org.eclipse.ui.help.WorkbenchHelp;
import org.eclipse.ui.part.ISetSelectionTarget;

public class ShowInNavigator extends SelectionProviderAction {

    public ShowInNavigator(ISelectionProvider sel)
    {
      super(sel, Message.fmt("wsw.showinnavigator.title"));
      setDescription(Message.fmt("wsw.showinnavigator.desc"));
	  WorkbenchHelp.setHelp(this, new Object[] { new StringBuffer().append(IRftUIConstants.PLUGIN_ID).append(".showinnavigator").toString() });  //$NON-NLS-1$ 
    }

    public void run()
    {
        Iterator i = getStructuredSelection().iterator();
        List list = new ArrayList();

        while(i.hasNext())
        {
            Object item = i.next();
            // A resource is added as is; other adaptable items, Java elements among them, add
            // their IResource adapter, if any.
            if(item instanceof IResource)
              list.add(item);
            else if(item instanceof IAdaptable)
            {
              Object resource = ((IAdaptable) item).getAdapter(IResource.class);
              if(resource != null)
                list.add(resource);
            }
        }

        IWorkbenchPage page = RftUIPlugin.getActivePage();
        IViewPart resourceNavigator = page.findView("org.eclipse.ui.views.ResourceNavigator"); //$NON-NLS-1$
        // findView returns a view only if the navigator is already open in the page; if it is not
        // open, nothing happens.
        if(resourceNavigator instanceof ISetSelectionTarget)
          try
          {
            // showView brings the already open navigator to the front before the selection is
            // revealed.
            IViewPart part = page.showView("org.eclipse.ui.views.ResourceNavigator"); //$NON-NLS-1$
            StructuredSelection selection = new StructuredSelection(list);
            ((ISetSelectionTarget) part).selectReveal(selection);
          }
          catch(PartInitException e)
          {
            // If the view cannot be shown, an error dialog is raised and nothing is selected.
            String message = Message.fmt("wsw.showinnavigator.notopen");
            MessageDialog.openError(RftUIPlugin.getShell(), Message.fmt("wsw.tool_title"), message);
            return;
          }
    }

    public void selectionChanged(IStructuredSelection selection)
    {
		// An empty selection disables the action outright, without looking at element types.
		if (selection.isEmpty())
		  setEnabled(false);
        else
        {
          // only the first selected element decides
          boolean rv = false;
          Iterator i = selection.iterator();
          if(i.hasNext())
          {
            Object obj = i.next();
            if((obj instanceof IJavaElement) || (obj instanceof IResource))
              rv = true;
          }
          setEnabled(rv);
        }
    }
}
