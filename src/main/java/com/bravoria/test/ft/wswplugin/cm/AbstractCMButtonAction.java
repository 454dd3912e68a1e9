package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.project.TestExplorerPart;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * @standalone_ide
 * @.group wswComp
 */

public abstract class AbstractCMButtonAction implements IWorkbenchWindowActionDelegate {
    //
    // temporarily stored reference to the action that user interacts with
    //
    protected IAction m_action;
    protected IStructuredSelection m_selection;
    
	public void dispose() {
	}
	
	public void init(IWorkbenchWindow window) {
	}
	
	/**
	 * Uses the selection stored by the last selectionChanged call. The explorer is refreshed
	 * unless the wizard returned CANCEL.
	 */
	public void run(IAction action) {
    	int bCanceled = getCoreAction().run(m_selection);
    	if(bCanceled != Window.CANCEL)
    		TestExplorerPart.refresh();
	}
	
	// update the availability information based on current test explorer selection
	
	public void selectionChanged(IAction action, ISelection sel) {
		// Editor selections are not structured, so the plugin's stored file stands in for them.
		IStructuredSelection fs = null;
		
		if(sel instanceof IStructuredSelection) {
			fs = (IStructuredSelection)sel;
		}
		else {
			// since we are selecting from the editor, then let's determine that
			// from our stored file
			
			IFile f = RftUIPlugin.getFile();
			if(f != null) {
                fs = new StructuredSelection(f);
			}
		}

		// A missing or empty selection leaves the stored action, the stored selection and the
		// enabled state unchanged.
		if(fs != null && fs.size() != 0) {
		
			// pre-compute the info from the selection
			m_action = action;
			
			// get information from the CMGrayer, make sure it is up to date
            CMGrayer grayer = CMGrayer.getInstance();

			// The grayer may replace the selection. The returned one is stored and used for the
			// gray state, the availability check and later runs.
			m_selection = grayer.transformIfNecessary(fs);
			grayer.setGrayStateIfNecessary(m_selection);
            
			action.setEnabled(getCoreAction().isAvailable(m_selection));			
		}
	}

	
	/**
	 * Client of this class should provide subclass of {@link ICMCoreAction}.
	 * @return the {@link ICMCoreAction} instance		
	 */
    public abstract ICMCoreAction getCoreAction();
}
