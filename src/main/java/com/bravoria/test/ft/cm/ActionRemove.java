/*
 * Removes a file in a way chosen by the int given at construction, or deletes it through the
 * Eclipse workspace when ClearCase is not installed. When ClearCase is installed, mode 1 removes
 * an element from source control or deletes a file that is not under CM. Mode 3 checks the file
 * out and replaces it with an empty file of the same name, and any other value deletes it as the
 * non-ClearCase path does. apply hands the action's file to remove, which reports a verbose
 * message when a monitor is given. The action is not undoable.
 */
package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.script.impl.IActionMonitor;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.io.File;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

// ---------------------------------------------------------------------------------------
public class ActionRemove
	extends AbstractActionAddRemove
	implements IAction
// ---------------------------------------------------------------------------------------
{
	/**
	 * Used by deleteUsingDeleteHook; remove declares its own local instance instead.
	 */
	private static FtDebug debug = new FtDebug("cm");
	/**
	 * Mode read by remove: 1 and 3 are special cases, and any other value means a plain delete.
	 */
	int                  m_nHow;
	
	// -----------------------------------------------------------------------------------
	public ActionRemove( int nHow )
	// -----------------------------------------------------------------------------------
	{
		m_nHow = nHow;
	}
	
	// -----------------------------------------------------------------------------------
	public ActionRemove( ActionRemove action )
	// -----------------------------------------------------------------------------------
	{
		m_nHow = action.m_nHow;
	}
	
	// -----------------------------------------------------------------------------------
	public void remove(
		String         sPath,
		IActionMonitor feedback )
		throws ClearCaseException
	// -----------------------------------------------------------------------------------
	{
		FtDebug debug = new FtDebug("cm");	
		
		File file = new File( sPath );
		if (ClearCase.isClearCaseInstalled())
		{
			if (FtDebug.DEBUG) debug.debug("Remove");
			  
			if( m_nHow == 1 )
			{
				// This initial state is replaced at once by the query on the next line.
				ClearCaseState state = new ClearCaseState(ClearCaseState.STATE_NOT_UNDER_CM);
				state = ClearCase.getInstance().getState(sPath);
				if( state.isUnderCM() )
				{
					// Remove the element from source control.
					removeInternal( sPath );
				}
				else
				{
					// Not under source control => simply delete it from disk.
					file.delete();
				}
			}
			else if( m_nHow == 3 )
			{
				try
				{
					CMFileTransaction filecm = new CMFileTransaction( sPath );
					// Any checkout failure is reported as a ClearCaseException naming the path,
					// and the file on disk is left as it was.
					filecm.checkoutIfNecessary( "" ,true,false );
				}
				catch( Exception e )
				{
					throw new ClearCaseException(Message.fmt("cm.action_remove.checkout", sPath));
				}
				
				try
				{
					// Mark the file as removed by replacing it with a new empty file
					// of the same name.
					file.delete();
					// createNewFile returns false if something still exists at the path, for
					// example when the delete above failed. That case and any I/O error are
					// reported as a failed mark.
					if (!file.createNewFile())
						throw new java.io.IOException(sPath);
				}
				catch( Exception e )
				{
					throw new ClearCaseException(Message.fmt("cm.action_remove.failed_mark", sPath));
				}
			}				
			else
			{
				deleteUsingDeleteHook(file);
			}
 		}
 		else
 		{
 			deleteUsingDeleteHook(file);
 		}
 		
 		// Show Message
 		if( feedback != null )
 		{
 			// A null monitor only skips this message; the removal has already happened.
 			feedback.verbose( Message.fmt("cm.filecm.remove.message", file.getPath()) );
 		}
	}
	
	// -----------------------------------------------------------------------------------	
	public void apply( IActionMonitor feedback )
		throws ClearCaseException
	// -----------------------------------------------------------------------------------
	{
		remove( m_file.getPath(), feedback );
	}

	// -----------------------------------------------------------------------------------
	public boolean cancelable()
	// -----------------------------------------------------------------------------------
	{
		return true;
	}

	// -----------------------------------------------------------------------------------
	public boolean undoable()
	// -----------------------------------------------------------------------------------
	{
		// Not undoable, so ActionMgr clears its undo stack after this action succeeds.
		return false;
	}

	// -----------------------------------------------------------------------------------
	public void undo( IActionMonitor feedback )
		throws ClearCaseException
	// -----------------------------------------------------------------------------------
	{
	}

	// -----------------------------------------------------------------------------------
	public IAction  cloneFromPrototype(
	// -----------------------------------------------------------------------------------
		String  sFileName )
	{
		ActionRemove action = new ActionRemove( this );		
		action.setFile( sFileName );
		return action;
	}
	
	// -----------------------------------------------------------------------------------
	private void deleteUsingDeleteHook( File file )
	// -----------------------------------------------------------------------------------
	{
		// Deleting through the Eclipse workspace keeps the workspace in step with the disk. Paths
		// outside the workspace, and every path where no workspace runs (the command line), fall
		// back to File.delete. Errors are only logged, so remove still reports success.
		IWorkspace workspace = ResourcesPlugin.getPlugin() != null ? ResourcesPlugin.getWorkspace() : null;
		IResource	resource = null;
		IPath path = new Path(file.getAbsolutePath());
		try
		{
			if (workspace != null && !file.isDirectory())
			{	
				// getFileForLocation and getContainerForLocation return null for a location
				// outside the workspace, which sends the path to File.delete.
				resource = workspace.getRoot().getFileForLocation(path);
			}
			else if (workspace != null)
			{
				resource = workspace.getRoot().getContainerForLocation(path);
			}
			if (resource != null)
			{
				// The true flag forces deletion even when the resource is out of sync with the
				// file system; no progress monitor is passed.
				resource.delete(true, null);
			}
			else
			{
				file.delete();
			}	
		}
		catch (Exception e)
		{
			debug.stackTrace("Error in deleting using delete hook", e, 2);
		}
	}	

	/**
	 * The undo the action manager calls; this action undoes the same way whatever isForced says.
	 */
	public void undo(IActionMonitor monitor, boolean isForced) throws ClearCaseException
	{
		undo(monitor);
	}
}
