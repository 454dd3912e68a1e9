/*
 * Decides whether a file needs checking out before it changes and, if so, asks the user through
 * the check-out wizard. A path and name are resolved to a workspace file and its ClearCase state
 * is read. The wizard is shown only for files under CM that are not already checked out by the
 * current user, and the result reports cancel, no change or now checked out.
 */
package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.cm.ClearCase;
import com.bravoria.test.ft.cm.ClearCaseState;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import java.io.File;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.viewers.StructuredSelection;

public class CheckoutOnDemandWizard
{
	private String vpNameToScriptName(String value)
	{ 
		// first get rid of the suffixes
		String parts = FileManager.stripFileSuffix(value);
		// After up to three suffixes are stripped, removeLastSegments(2) drops the file name
		// segment and its parent folder. For A/B/C/name the result is A/B, a separator, name, a
		// dot and the suffix from getFileSuffix(1).
		parts = FileManager.stripFileSuffix(parts);
		parts = FileManager.stripFileSuffix(parts);
		
		IPath path = new Path(parts);
		String filename = path.lastSegment();
		// we are going back 2 steps to remove the sub-folder and the data folder,
		// respectively.
		IPath commonPath = path.removeLastSegments(2);
		
		// now add the script suffix to it
		String newName = commonPath.toString() + File.separator + filename + "." + FileManager.getFileSuffix(1);
		
		return newName;
	}
	
	public static final int CANCEL = 1;
	public static final int NOCHANGE = 2;
	public static final int CHANGED = 3;
	
	public int run(String filepath, String filename)
	{
		int type = FileManager.getFileType(FileManager.getFileSuffix(filename));
		String name = null;
		
		// For this file type the folder argument is ignored, and the path comes from filename
		// alone.
		if(type == 6)
		{
			name = vpNameToScriptName(filename);
		}
		else
		{
			// join the folder and the file name
			name = filepath + File.separatorChar + filename;
		}
		
		// Create a resource to represent the file
		IWorkspaceRoot root = RftUIPlugin.getWorkspace().getRoot();
		IPath path = new Path(name);
		// getFileForLocation yields null for a location outside the workspace, which is reported
		// as CANCEL.
		IFile file = root.getFileForLocation(path);
		
		if(file != null)
			return run(file);
			
		return CANCEL;
	}
	
	
	public int run(IFile file)
	{
		Object[] selectedObjects = new Object[1];

		//The CheckoutAction wants a selection, so make one for it containing only the
		//script
		selectedObjects[0] = file;
		
		StructuredSelection selection = new StructuredSelection(selectedObjects);
	

		if(ClearCase.isClearCaseInstalled())
		{
			String csFilename = ((IResource)file).getLocation().toOSString();

			ClearCaseState state = ClearCase.getInstance().getState(csFilename);

			if(state.isCheckedOutSelf() || ! state.isUnderCM())
				return NOCHANGE;

			int value = CANCEL;
			// did the user cancel this?
			CheckoutCMCoreAction checkoutAction = new CheckoutCMCoreAction();
			checkoutAction.setPreserveTime();
			
			// The dialog's return code is compared with CANCEL, which is 1, the same value JFace
			// uses for a cancelled dialog; any other code leads to a fresh state query.
			if((value = checkoutAction.run(selection)) == CANCEL)
				return CANCEL;
			else
			{
				// if the file is now checked out to me, it changed
				state = ClearCase.getInstance().getState(csFilename);
				if(state.isCheckedOutSelf())
					return CHANGED;
				return NOCHANGE;
			}
		}
		return NOCHANGE;
	}

	
}
