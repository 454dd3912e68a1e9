/*
 * A selection-driven action that runs the ClearCase diff on the first selected resource and shows
 * any ClearCaseException in an error dialog. Enablement is not computed here: aboutToShow takes it
 * from the caller.
 */
package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.cm.ClearCase;
import com.bravoria.test.ft.cm.ClearCaseException;
import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.IRftUIConstants;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import java.util.Iterator;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.actions.SelectionProviderAction;
import org.eclipse.ui.help.WorkbenchHelp;

public class CompareToPreviousAction
	extends SelectionProviderAction
{

	protected Shell shell=RftUIPlugin.getShell();
  
	public CompareToPreviousAction(ISelectionProvider sp)
	{
		super(sp, Message.fmt("wsw.compare_to_previous_action.title")); //$NON-NLS-1$
		
		setDescription(Message.fmt("wsw.compare_to_previous_action.desc")); //$NON-NLS-1$
		setToolTipText(Message.fmt("wsw.compare_to_previous_action.tooltip")); //$NON-NLS-1$
		
		setImageDescriptor(RftUIImages.DIFF_ICON);
		
		// Registers the help context id formed from the plugin id plus a fixed suffix.
		WorkbenchHelp.setHelp(this, new Object[]{IRftUIConstants.PLUGIN_ID + ".compare_to_previous_action"}); //$NON-NLS-1$
	}
  
	public void run()
	{      
		IStructuredSelection selection = getStructuredSelection();
		IResource resource = null;

		Iterator iter = selection.iterator();
		while (iter.hasNext())
		{                    
			// Every selected element is cast to IResource, and the cast fails for anything else;
			// the resource's file-system location is the path handed to the diff.
			resource = (IResource) iter.next();
			String sResource = resource.getLocation().toOSString();
			                                                    
			try
			{
				ClearCase.getInstance().diff(sResource);
			}
			catch (ClearCaseException e)
			{            
				String sError = e.getMessage();                    
				MessageDialog.openError(RftUIPlugin.getShell(), Message.fmt("wsw.tool_title"), sError); //$NON-NLS-1$
			}                    
     
			// Leaves after one pass, so only the first selected resource is compared; an empty
			// selection does nothing.
			break;
		}
	}

	public void aboutToShow(boolean bEnable)
	{
		setEnabled(bEnable);
	}
	
}
