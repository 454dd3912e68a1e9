/*
 * Menu action that opens the map merge wizard for a selected file, which becomes the map that the
 * chosen assets are merged into; the wizard does the merge when it finishes.
 */
package com.bravoria.test.ft.wswplugin.map;

import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.actions.SelectionProviderAction;

public class MergeMapAction extends SelectionProviderAction {
	
	public MergeMapAction(ISelectionProvider viewer) {
		
	super(viewer, Message.fmt("wsw.mergemapaction.name"));
	setImageDescriptor(RftUIImages.MAPMERGE_ICON);
	setToolTipText(Message.fmt("wsw.mergemapaction.desc"));
	
	RftUIPlugin.getHelpSystem().setHelp(this, "com.bravoria.test.ft.wswplugin.mergemapaction");
	}

	public void run()
	{
		IStructuredSelection s = getStructuredSelection();
		Object element = s.getFirstElement();

		IFile mapName = null;
            
		// Any other selection, including an empty one, makes run do nothing.
		if (element instanceof IFile)
		{
			mapName = (IFile) element;
			MergeMapWizard wizard = new MergeMapWizard(mapName);
			wizard.init(RftUIPlugin.getDefault().getWorkbench(), null);
			// The merge reports progress through the dialog, so the progress area is requested
			// before the dialog is built.
			wizard.setNeedsProgressMonitor (true);
			
			WizardDialog dialog = new WizardDialog(RftUIPlugin.getShell(), wizard);
			// create builds the shell that getShell then returns.
			dialog.create();
			dialog.getShell().setText(Message.fmt("wsw.tool_title"));
			dialog.open();
		
		}
	}
       
}
