/*
 * A toolbar delegate that turns the integration preference on and is enabled only while that
 * preference is off. After switching it on, the action disables itself. If a current file exists,
 * it recomputes the CM gray state for a one-file selection so the other actions catch up.
 */
package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.wswplugin.IRftUIConstants;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class ConnectButtonAction 
	implements IWorkbenchWindowActionDelegate
{
	public ConnectButtonAction()
	{
		super();
	}
                                               
	public void run(IAction action)
	{
		// Turn on the ClearCase integration
		IPreferenceStore store = RftUIPlugin.getDefault().getPreferenceStore();
		store.setValue(IRftUIConstants.USE_CLEARCASE_INTEGRATION, true);
		// Disabled at once; selectionChanged keeps it disabled afterwards because the preference
		// now reads true.
		action.setEnabled(false);
    
		IFile file = RftUIPlugin.getFile();      
		IStructuredSelection selection = null;
    
		// With no current file there is nothing to recompute, and the gray state is left as it
		// was.
		if (file != null)
		{                          
			selection = new StructuredSelection(new Object[]{file});
			CMGrayer grayer = CMGrayer.getInstance();
			grayer.setGrayState(selection);  
			grayer.refreshActions();
		}
	}

	public void selectionChanged(IAction action, ISelection selection)
	{
		IPreferenceStore store = RftUIPlugin.getDefault().getPreferenceStore();
		boolean bUseClearCase = store.getBoolean(IRftUIConstants.USE_CLEARCASE_INTEGRATION);   
		action.setEnabled(!bUseClearCase);
	}

	public void dispose()
	{
	}
                                      
	public void init(IWorkbenchWindow window)
	{
	}
}
