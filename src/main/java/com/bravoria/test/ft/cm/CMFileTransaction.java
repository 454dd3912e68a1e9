package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.services.IActionMonitor;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.io.File;

/**
 * <P>Represents an encapsulated transaction on a ClearCase file.
 */      
public class CMFileTransaction extends CMBaseTransaction implements ICMTransaction
{
		String m_sPath;
		
		/**
		 * Rebuilds the filtered list so it holds only the file at m_sPath. Actions run on this
		 * list, not on m_sPath, so call this again whenever m_sPath changes.
		 */
		void initList()
		{
			FileLinkedList flnList = new FileLinkedList();
			flnList.add( new File(m_sPath) );
			setFilteredList( flnList );
		}

										/* --------------------------------------------
										 * Standard constructors.
										 * -------------------------------------------- */

		/**
		 * Instantiate file CM transaction.
		 * @param sPath Full path name of file.
		 */
		public CMFileTransaction( String sPath )
		{
			m_sPath = sPath;
			initList();
		}

		/**
		 * Instantiate file CM transaction.
		 * @param file Object representing full path name of file.
		 */
		public CMFileTransaction( File file )
		{
			m_sPath = file.getPath();
			initList();
		}




										/* --------------------------------------------
										 * Alternate constructors with feedback.
										 * -------------------------------------------- */


		/**
		 * Instantiate file CM transaction with given feedback.
		 * @param file Object representing full path name of file.
		 * @param feedback Implementation of feedback handler.
		 */
		public CMFileTransaction( File file, IActionMonitor feedback )
		{
			super(feedback);
			m_sPath = file.getPath();
			initList();
		}

		/**
		 * Instantiate file CM transaction.
		 * @param sPath Full path name of file.
		 * @param feedback Implementation of feedback handler.
		 */
		public CMFileTransaction( String sPath, IActionMonitor feedback )
		{
			super(feedback);
			m_sPath = sPath;
			initList();

			FtDebug ftd = new FtDebug("cm");
		    // Only this constructor logs the creation; the other constructors create no debug
		    // output.
		    if (FtDebug.DEBUG) ftd.debug("create "+sPath);
		}


										/* --------------------------------------------
										 * Implementation of ICMTransaction.
										 * -------------------------------------------- */


		/**
		 * {@inheritDoc}
		 * @see #isUnderCM()
		 */
		public boolean isUnderCM()
		{
			// only CM type 1 is checked against ClearCase
			if (1 != ClearCase.GetCMType()) 
				return false;
			if( ! ClearCase.isClearCaseInstalled() )
				return false;
			ClearCaseState ccs = ClearCase.getInstance().getState( m_sPath );

			return ccs.isUnderCM();
		}

		/**
		 * Checks if the element is checked out to the current user.
		 * @return <code>true</code> if the element is checked out to the current user.
		 */
		public boolean isCheckedOutSelf()
		{
			if( ! ClearCase.isClearCaseInstalled() )
				return false;
			
			ClearCaseState ccs = ClearCase.getInstance().getState( m_sPath );
			return ccs.isCheckedOutSelf();
		}

		/**
		 * Checks if the element is hijacked.
		 * @return <code>true</code> if the element is hijacked.
		 */
		public boolean isHijacked()
		{
			if( ! ClearCase.isClearCaseInstalled() )
				return false;
			
			ClearCaseState ccs = ClearCase.getInstance().getState( m_sPath );
			return ccs.isHijacked();
		}


		/**
		 * Uncheckout a file. 
		 *
		 * @param bKeepFiles if <code>true</code>, the transaction continues on the latest keep file
		 * 		and updates contents from the old name to the keep file's name; otherwise the
		 * 		uncheckout is cleaned up.
		 */
		public void uncheckOut( boolean bKeepFiles ) throws ClearCaseException
		{
			ActionUncheckout au = new ActionUncheckout();
			ActionUncheckoutCleanup auc = new ActionUncheckoutCleanup();
			// The uncheckout always runs on the original file, before any switch to a keep file.
			applyToList(au);

			if (bKeepFiles) {
	   	  	    // The old name must be read before m_sPath is moved to the keep file. After the
	   	  	    // move it would give the keep file's name.
	   	  	    String sOldName = (new File(m_sPath)).getName();
			   	FileEx keepfln = (new FileEx(m_sPath)).getLatestKeepFile();
				String sNewName = (new File(keepfln.getPath())).getName();

				// continue with the latest keep file
				m_sPath = keepfln.getPath();
				// Without this rebuild, the contents update below would still target the original
				// file instead of the keep file.
				initList();

		        ActionUpdateContents  auu = new ActionUpdateContents( sOldName, sNewName, null );
		        applyToList(auu);
			} else {
				applyToList(auc);
			}
		} // uncheckOut



	  	/**
	  	 * Checks to see if a file needs merging. If so then it does the merge
	  	 * otherwise it does nothing.
	  	 *
		  * @throws ClearCaseException
	  	 */
		public void mergeIfNecessary() throws ClearCaseException {
			try {
	  			// The keep-checked-out mode is stored before the merge action runs.
	  			m_nKeepCheckedOutHow = figureKeepCheckedOutHow();

	  			ActionMergeIfNecessary ami = new ActionMergeIfNecessary();
	  			applyToList(ami);

	  			removeMapStateIfNecessary( m_sPath );

			} catch (RationalCMInterruptedException ex) {
				String sMsg = Message.fmt("cmfiletransaction.basecm.merge");
				if(ex != null)
				{	sMsg += " " + ex.toString();
				}
	  			// Only the interrupted exception's text goes into the new message; the original
	  			// exception is not attached as a cause.
	  			throw new RationalCMInterruptedException( sMsg );
	  		}
		}


		/**
		 * Rename a file, whether or not it already exists.
		 *
		 * @param sNewName the new name for the file.
		 *
		 */
		public void renameTo( String sNewName ) 
		throws ClearCaseException {
			StringBuffer sbErrors = new StringBuffer();
			boolean bUnderCM=false;
			String sResultPath;

		  	// if the renamed file exists on disk and is under CM, then checkout could be required
			// for updating the directory
	   	 	ActionCheckoutIfNecessary checkoutAction = new ActionCheckoutIfNecessary("",true,false, false);
		 	applyToList(checkoutAction);

		  	// get old file name
   	  	    String sOldName = (new File(m_sPath)).getName();
   	  	    
	  		// The state is read on the old path after the checkout step and before the rename.
	  		ClearCaseState ccs = ClearCase.getInstance().getState( m_sPath );
		  	bUnderCM = ccs.isUnderCM();


		  	// The directory checkout and the later checkin depend on the same flag, so they always
		  	// come as a pair.
		  	if (bUnderCM)
		  		checkoutDirs(false);

		  	try {

	  		// check CM tasks rename validity
  	        ActionCanRename aCanRename = new ActionCanRename( sOldName, sNewName );
  	        applyToList(aCanRename);

  	        // perform the rename action
  	        ActionRename aRename = new ActionRename( sOldName, sNewName );
  	        applyToList(aRename);

  	        // get actual file from the rename
  	        sResultPath = aRename.getNewPath( m_sPath , sOldName, sNewName );

  	        ActionUpdateContents aUpdateContents =
  	        new ActionUpdateContents( sOldName, sNewName, null );
  	        aUpdateContents.setFile( new File(sResultPath) );
  	        // This is applied to the single renamed file rather than the filtered list, because
  	        // the list still holds the old path.
  	        m_actionMgr.apply( aUpdateContents, m_feedback, sbErrors );

  	        // continue with the renamed file
  	        m_sPath = sResultPath;
  	        initList();

            // If any errors were collected, this throws; the directories are still checked back
            // in below.
            throwErrorIfNecessary(sbErrors);
		  	} finally {
  	        // check the directories back in
  		  	if (bUnderCM)
  		  		checkinDirs();
		  	}
		}  // renameTo





}
