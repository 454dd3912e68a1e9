package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.script.impl.IActionMonitor;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.io.File;
import java.io.IOException;

// ---------------------------------------------------------------------------------------
public class ActionMergeIfNecessary
	extends ActionBase
	implements IAction
// ---------------------------------------------------------------------------------------
{
	/**
	 * Starts true, meaning there is nothing to unreserve. reserveIfNecessary later sets it from
	 * the view's actual reservation.
	 */
	boolean   m_bReserve           = true;
	boolean	  m_bRollbackUnreserve = false; // if true, need to unreserve file at undo stage
	FileEx    m_keepFile           = null;
	FileEx    m_originalFile;
	FtDebug   debug                = new FtDebug("cm");
	IActionMonitor  m_feedback;

	/**
	 * Name extension for merge backup keep files. ActionMergeCleanup looks up backups by this same
	 * value.
	 */
	public static final String MERGE_KEEP = "_merge";

	// -----------------------------------------------------------------------------------
	public ActionMergeIfNecessary(
		ActionMergeIfNecessary merge )
	// -----------------------------------------------------------------------------------
	{
	}

	// -----------------------------------------------------------------------------------
	public ActionMergeIfNecessary()
	// -----------------------------------------------------------------------------------
	{
	}

	// -----------------------------------------------------------------------------------
	protected void backupOriginal()
	// -----------------------------------------------------------------------------------
	{
		// setNameExtension changes m_originalFile itself, so the keep file made next carries the
		// _merge extension. Directories get no backup, which leaves m_keepFile null and skips the
		// restore step in handleMergeError.
		String sPathMergeTo = m_originalFile.getPath();
		sPathMergeTo = m_originalFile.getPath();
		ClearCase cc = ClearCase.getInstance();

		// Use the _merge extension for the "keep" file that is created as the backup
		m_originalFile.setNameExtension(MERGE_KEEP);

		if (!m_originalFile.isDirectory())
		{
			try
			{
				m_keepFile = m_originalFile.makeNewKeepFile();
				m_originalFile.copyTo(m_keepFile);
			}
			catch( IOException e )
			{
				// The merge cannot go ahead without a backup. A reservation this action made is
				// released before the error is thrown.
				if( !m_bReserve )
				{
					cc.unreserveCheckout( m_originalFile.getPath());
					m_bRollbackUnreserve = false;
				}
				String sMessage = Message.fmt("cm.actionmergeifnecessary.merge_cant_copy", sPathMergeTo);
				throw new ClearCaseException(sMessage);
			}
		}
	}

	// -----------------------------------------------------------------------------------
	protected void reserveIfNecessary()
	// -----------------------------------------------------------------------------------
	{
        String sPathMergeTo = m_originalFile.getPath();

        ClearCase cc = ClearCase.getInstance();
        
		// Records whether the view already held the reservation. Only when it did not does this
		// action reserve, and undo later unreserves.
		m_bReserve     = cc.isAlreadyReservedByCurrentView( sPathMergeTo );
		try
		{
			if ( ! m_bReserve )
				cc.reserveCheckout( sPathMergeTo );
		}
		catch (Exception e)
		{
			// The error text depends on branch mastership. The master case lists the views holding
			// reserved checkouts; the other case names the parent directory.
			boolean bMaster = cc.isMasterOfBranch(sPathMergeTo, false);
			String sMessage = "";
			if (bMaster)
			{
				// Get the names of the views holding the reserved checkout
				// for the error message.
				String[] sViews = ClearCase.getInstance().getCheckedOutReservedViewTags(sPathMergeTo);
				
				// Build a comma delimited list of the views.
				String sError = buildListForOutput( sViews );
				
				sMessage = Message.fmt("cm.actionmergeifnecessary.reserved", sError);
				throw new ClearCaseException(sMessage);
			}
			else
			{
				sMessage = Message.fmt("cm.actionmergeifnecessary.master", m_file.getParentFile().getPath());
				throw new ClearCaseException(sMessage);	
			}
		}

		// Keep track of whether this object reserved the checkout or left it in its original state
		m_bRollbackUnreserve = true;
	}
		
	// -----------------------------------------------------------------------------------	
	public String buildListForOutput( String[] sViews )
	// -----------------------------------------------------------------------------------	
	{
		 // Null or empty input gives "". For example {"a","b","c"} gives "a, b, c".
		 String      sError = "";
		 if( sViews == null || sViews.length == 0 )
		 {
		   	return sError;
		 }
		 sError = sViews[0];
			
		 for( int i = 1; i < sViews.length; i++ )
		 {
			sError = sError + ", " + sViews[i];
		 }
		
		 return sError;
	}
		
	// -----------------------------------------------------------------------------------
	protected boolean hasGraphicalMergeManager( String sPath )
	// -----------------------------------------------------------------------------------
	{
		// Determine the file type from the file suffix.
		String sSuffix = FileManager.getFileSuffix(sPath);
		// Only the three script types tested below use the graphical merge manager, and helper files
		// among them do not.
		int nType  = FileManager.getFileType(sSuffix);
		
		// Only these file types use the graphical merge manager.
		if (nType == FileManager.SCRIPT_JAVA || nType == FileManager.SCRIPT_CSHARP || nType == FileManager.SCRIPT_VB)
		{
			// Get the name of this datastore
			String sDatastore = DatastoreDefinition.getDatastorePathForFile(new File(sPath));
			
			// Helper files are not merged with the graphical merge manager.
			boolean bIsHelper = FileManager.isHelper(sDatastore, sPath);
			if (!bIsHelper)
				return true;
		}

		return false;
	}
	
	// -----------------------------------------------------------------------------------
	protected void mergeIfNecessary()
	// -----------------------------------------------------------------------------------
	{
        // A file that differs from latest is merged; directories always use merge(path, true,
        // true). Otherwise the file is brought to latest and checked out again.
        String sPathMergeTo = m_originalFile.getPath();
		// Show which file the action is working on.
		String sFeedback = Message.fmt("cm.actionmergeifnecessary.feedback_merging", m_originalFile.getName());
		m_feedback.verbose(sFeedback);

        ClearCase cc = ClearCase.getInstance();
        if (cc.isDifferentFromLatest(sPathMergeTo))
        {
        	if (m_originalFile.isDirectory())
				cc.merge(sPathMergeTo, true, true);
			else
			{
			    boolean bHasGraphicalMergeManager = hasGraphicalMergeManager(sPathMergeTo);
			    
			    cc.merge(sPathMergeTo, false, bHasGraphicalMergeManager);
			}
        }
        else
        {
        	// If not different, just upgrade to latest version (they are the same).
			try
			{
				cc.uncheckout( sPathMergeTo );
				try{
					// A failed update is only logged, so the checkout below still runs and the
					// file is not left checked in.
					cc.update( sPathMergeTo ); 
				}catch( Exception e)
				{
					debug.warning(new StringBuffer("update failed").append(e.toString()).toString());                    
				}
                // Checked out again unreserved and without converting a hijack.
                cc.checkout(sPathMergeTo, "", false, false, true, true); 
			}
            catch (ClearCaseException e)
            {
                 String sMessage = Message.fmt("scriptcm.merge_internal", sPathMergeTo);
                 sMessage = sMessage + e.toString();
                 throw new ClearCaseException(sMessage);  
            }

        }

		// Signal that the helpers need to be regenerated
        CheckinState.getInstance().setState(CheckinState.MERGED);

        // Delete the _merge backup on success
        if (m_keepFile != null)
        	m_keepFile.delete();
	}

	// -----------------------------------------------------------------------------------
	protected void handleMergeError( Exception e )
	// -----------------------------------------------------------------------------------
	{
		// This method never returns normally. It restores the original from the keep file, then
		// throws either an interruption or a ClearCaseException.
		String  sMessage = "";
		String  sIOError = "";
		boolean bIOError = false;

		// Restore the file to its previous state.
		try
		{
			if (m_keepFile != null)
			{
				m_keepFile.copyTo(m_originalFile);
				m_keepFile.delete();
			}
		}
		catch( IOException e1 )
		{
			if (e1 != null)
				sIOError = e1.toString();
			bIOError = true;
		}

		// Check to see if the merge was interrupted.
		TypeManagerLog log = new TypeManagerLog(m_originalFile.getPath());
		// A graphical-merge file with no merge log is treated as an interrupted merge.
		// Interruption makes ActionMgr undo every earlier action.
		boolean bInterrupted = (hasGraphicalMergeManager(m_originalFile.getPath()) && !log.exists());
		if (bInterrupted)
		{
			// If restoring the file failed, then
			// continue processing with an error.
			if (bIOError)
			{
				// Add the I/O exception details:
				sMessage += Message.fmt("cm.actionmergeifnecessary.ioerror",m_originalFile.getName(), m_originalFile.getPath());
				throw new ClearCaseException(sMessage);
			}
			else
			{
				throw new RationalCMInterruptedException();
			}
		}

		// Get the message from the merge log.
		if (log.exists())
		{
			// The log is deleted after reading, so its message is used only once.
			sMessage = log.getMessage();
			// Now that the information has been retrieved, delete the log file.
			log.delete();
		}
		else if( m_originalFile.isDirectory() )
			sMessage = Message.fmt("cm.actionmergeifnecessary.directory");
		else
			sMessage = Message.fmt("cm.actionmergeifnecessary.generic");

		// Add the I/O exception details:
		if (bIOError)
		{
			sMessage += Message.fmt("cm.actionmergeifnecessary.ioerror",m_originalFile.getName(), m_originalFile.getPath());
			sMessage += sIOError;

		}
		throw new ClearCaseException(sMessage);
	}

	// -----------------------------------------------------------------------------------
	public void apply(
		IActionMonitor feedback )
		throws ClearCaseException
	// -----------------------------------------------------------------------------------
	{
		// Kept in a field because mergeIfNecessary reports progress through it.
		m_feedback = feedback;

		m_originalFile = new FileEx(m_file.getPath());
        String sPathMergeTo = m_originalFile.getPath();

		// Is the file checked out to the current view?
		// If not, do nothing.
		ClearCase cc = ClearCase.getInstance();

		ClearCaseState state = cc.getState(sPathMergeTo);
		// Only files checked out to this view are merged. Anything else is left alone.
		if( !state.isCheckedOutSelf() )
		{
			return;
		}

		// Reserve if necessary
		reserveIfNecessary();

		// Do we need to do the merge?
		boolean bIsLatest = cc.isLatest(sPathMergeTo);
        
		// Is it already the latest?
		if( !bIsLatest )
		{
			// Show which file the action is working on.
			String sFeedback = Message.fmt("cm.actionmergeifnecessary.feedback_upgrade", m_originalFile.getName());
			m_feedback.verbose(sFeedback);
			
			// Make a keep of the original.
			backupOriginal();
			
			// Any exception, including unchecked ones, goes to handleMergeError. That method
			// always throws, so apply never returns normally after a failed merge.
			try
			{
				// Do the merge.
				mergeIfNecessary();
			}
			catch( Exception e )
			{
				// Process the error, restore the original, remove the keep, etc.
				handleMergeError( e );
			}
		}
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
		return true;
	}

	// -----------------------------------------------------------------------------------
	public void undo( IActionMonitor feedback )
		throws ClearCaseException
	// -----------------------------------------------------------------------------------
	{
		// Unreserves only when reserveIfNecessary finished and found the checkout unreserved,
		// meaning this action made the reservation.
		ClearCase cc = ClearCase.getInstance();

		// only undo an unreserve if the merge operation performed
		// a reserve, otherwise we are not required to undo the unreserve.
		if( m_bRollbackUnreserve && !m_bReserve )
		{
			// Show which file the action is working on.
			String sFeedback = Message.fmt("cm.actionmergeifnecessary.feedback_cancel_merge", m_originalFile.getName());
			feedback.verbose(sFeedback);

		    cc.unreserveCheckout( m_originalFile.getPath() );
		}
	}

	// -----------------------------------------------------------------------------------
	public IAction cloneFromPrototype(
	// -----------------------------------------------------------------------------------
		String  sFileName )
	{
		ActionMergeIfNecessary action = new ActionMergeIfNecessary( this );
		action.setFile( sFileName );
		return action;
	}

	/**
	 * The undo the action manager calls; this action undoes the same way whatever isForced says.
	 */
	public void undo(IActionMonitor monitor, boolean isForced) throws ClearCaseException
	{
		undo(monitor);
	}
}
