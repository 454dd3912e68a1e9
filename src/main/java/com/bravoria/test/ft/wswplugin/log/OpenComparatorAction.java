package com.bravoria.test.ft.wswplugin.log;

import com.bravoria.test.ft.services.LogManager;
import com.bravoria.test.ft.services.ide.VPComparatorService;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.impl.VPManager;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.dialogs.UIMessage;
import com.bravoria.test.ft.wswplugin.rational_ide;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.ui.actions.SelectionProviderAction;

/**
 * OpenComparatorAction opens the verification point comparator
 * for the selected log element
 */
public class OpenComparatorAction extends SelectionProviderAction {

    public OpenComparatorAction(ISelectionProvider viewer) 
    {
        super(viewer, Message.fmt("wsw.opencomparatoraction.name")); //$NON-NLS-1$
        setToolTipText(Message.fmt("wsw.opencomparatoraction.desc")); //$NON-NLS-1$
        RftUIPlugin.getHelpSystem().setHelp(this, "com.bravoria.test.ft.wswplugin.opencomparatoraction");
	}

	/** 
	 * Opens the comparator with the actual and expected
     * versions of the verification point selected.
	 */
	public void run() 
	{
		
		// Get the selected log folder from selection
		IStructuredSelection selection = getStructuredSelection();
		// Only the first selected element is used.
		Object object = selection.getFirstElement();
		IFolder folderRes = null;
		
		// Folders are handled below. Log items and files open the comparator directly; any other
		// element, or an empty selection, leaves folderRes null and does nothing.
		if (object instanceof IFolder)
			folderRes = (IFolder) object;
		else if (object instanceof ILogItem)
		{
			// Find the corresponding actual vp
			openComparator((FailedVerificationPoint) object);
			return;
		}
		else if(object instanceof IFile)
		{
			openComparator((IFile)object);
			return;
		}
		
		if (folderRes == null)
			return;
		
		String folder = folderRes.getLocation().toString();
		
		// Get list of actual VPs
		String[] vps = VPManager.getActualVPs(folder);
		// When there are no actual verification points, whether the list is null or empty, nothing
		// opens.
		if (vps == null)
			return;

		// Get the number of actual VPs   
		int size = vps.length;
		// If the number of actual VPs == 0 , then return
		if (size == 0)
			return;

		// If the number of actual VPs == 1 , then we have only one VP
		if (size == 1) 
		{
			// A single actual verification point opens directly; with several, the wizard lets the
			// user pick one.
			IFile file = folderRes.getFile(vps[0]);
			openComparator(file);
			return;			
		}

		// Else several VPs exist
		// Create wizard dialog and set its title
		OpenComparatorWizard wizard = new OpenComparatorWizard(folderRes);
		WizardDialog dialog = new WizardDialog(RftUIPlugin.getShell(), wizard);
		dialog.create();
		// The dialog shell exists only after create(), so the title must be set after that call.
		dialog.getShell().setText(Message.fmt("wsw.tool_title"));
		dialog.open();		
	}

	/**
	 * The method sets the enabling state of this action. "Open Differencer" actions 
	 * is enabled only if the actual verification points exists
	 * @param object	The selected logFolder.
	 */
	public void setEnabled(Object object) 
	{
		
		// The setEnabled(true) and setEnabled(false) calls below resolve to the inherited boolean
		// overload, not back into this method.
		IFolder folderRes = null;
		
		if (object instanceof IFolder)
			folderRes = (IFolder) object;
		else if (object instanceof ILogItem)
		{
			// Log items are always enabled
			setEnabled(true);
			return;
		}
		else if(object instanceof IFile)
		{
			setEnabled(true);
			return;
		}
		
		if (folderRes == null)
		{
			setEnabled(false);
			return;
		}
		
		// The action is enabled if the actual verification points exists
		String folderName = folderRes.getLocation().toOSString();  
		// The check reads the file system directly. The refresh then syncs the folder in the
		// workspace, and a failed refresh does not change the enabled state.
		boolean hasActualVP = VPManager.hasActualVP(folderName);
		try {
			folderRes.refreshLocal(IResource.DEPTH_INFINITE, null);
		} catch (CoreException e) {
		}
		setEnabled(hasActualVP);
	}
	
	/**
	 * Opens the default external comparator with the expected and
	 * actual verification point associated with the given actual file.
	 * <P>
	 * Note that this is a static method so that it can be called 
	 * without creating a new OpenComparatorAction object. 
	 * 
	 * @param actualFile an IFile that contains the comparison object
	 */
	public static void openComparator(IFile actualFile){
		// The actual file's parent is the log folder, and the datastore is derived from the
		// location of the log project.
		IResource folderRes = actualFile.getParent();
		String folder = folderRes.getLocation().toOSString();
		String datastore = LogManager.getDatastoreFromLog(folderRes.getProject().getLocation().toOSString());
		String actualName = actualFile.getName();
		VPComparatorService.openComparator(datastore,folder,actualName,new UIMessage(),rational_ide.getIDE());
	}
	
	/**
	 * Opens the default external comparator with the expected and
	 * actual images associated with the given FailedVerificationPoint.
	 * <P>
	 * Note that this is a static method so that it can be called 
	 * without creating a new OpenComparatorAction object. 
	 * 
	 * @param failedVerificationPoint a FailedVerificationPoint that contains the comparison object
	 */
	public static void openComparator(FailedVerificationPoint failedVerificationPoint) {
		IResource folderRes = failedVerificationPoint.getParent();
		try
		{
			// Syncs the folder with disk before the comparator opens. A failed refresh is ignored,
			// and the comparator still opens.
			folderRes.refreshLocal(IResource.DEPTH_INFINITE, null);
		}catch (CoreException e)
		{
		}
		String folder = folderRes.getLocation().toOSString();
		String datastore = LogManager.getDatastoreFromLog(folderRes.getProject().getLocation().toOSString());
		String actualName = failedVerificationPoint.getFileName();
		VPComparatorService.openComparator(datastore,folder,actualName,new UIMessage(),rational_ide.getIDE());
	}
	
}
