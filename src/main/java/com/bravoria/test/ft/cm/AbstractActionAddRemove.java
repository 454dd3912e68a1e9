/*
 * Shared add and remove logic for the ClearCase actions. removeInternal settles an element's
 * checkout or hijack state, removes its name and deletes the working file. The add path runs
 * addToClearCase, addToClearCaseInternal, addElementToClearCase and addElementToClearCaseInternal:
 * uncontrolled parent directories are added recursively first, then the parent is checked out and
 * the element created, and for directories the parent is merged and checked back in. Add errors
 * are collected in a StringBuffer and raised as one ClearCaseException by throwError. Every step
 * goes through ClearCase.getInstance(), and subclasses supply apply, undo and cloneFromPrototype.
 */
package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.script.impl.IActionMonitor;
import com.bravoria.test.ft.util.Message;

import java.io.File;

/**
 * The <CODE>AbstractActionAddRemove</CODE> class encapsulates the functionality that adds 
 * and removes elements to ClearCase. Because almost all actions need to support some 
 * sort of add, or remove, this class serves to contain all of the protected functionality.
 * <P><BLOCKQUOTE><PRE>
 * </PRE></BLOCKQUOTE><P>
 * @see         IAction
 * @see         ClearCase
 * @see         FileEx
 */

public abstract class AbstractActionAddRemove extends ActionBase implements IAction
{
    /**
     * Element type used for directories; addElementToClearCaseInternal compares against it to
     * decide whether the parent must be merged and checked in after the add.
     */
    static final String DIRECTORY = "directory";
    /**
     * Suffix added to a directory path so the existing directory can be moved aside while a
     * directory element of the same name is created in a dynamic view.
     */
    static final String RENAME_EXT = ".rename";

    protected void	removeInternal( String sPath )
	throws ClearCaseException
    {
	// State is read once here, so every later test sees the state from before the checkin,
	// uncheckout or update below.
	ClearCase	clearcase = ClearCase.getInstance();
	File fFile = new File( sPath );
	ClearCaseState st = clearcase.getState( sPath );
	if( st.isCheckedOutSelf() ) {
	    try {
		clearcase.checkin( sPath, "" );
	    }
	    catch( Throwable t ) {
		// A failed checkin of this user's checkout falls back to cancelling it, so the element is
		// no longer checked out by this user before its name is removed.
		clearcase.uncheckout( sPath );
	    }
	}
	if ( st.isHijacked() ) {
	    // A hijacked file is deleted and update is called on the path before the name is removed.
	    fFile.delete();
	    clearcase.update( sPath );
	}
	boolean bDynamic = clearcase.isDynamicView( sPath );
	// Outside a dynamic view the file is deleted before rmname; in a dynamic view it is deleted
	// only after rmname returns, so a failing rmname leaves it in place.
	if( !bDynamic ) {
	    fFile.delete();
	}
	try {
	    clearcase.rmname( sPath );
	}
	catch( Exception e ) {
	    String sRet = null;
	    // When the exception has no text, the localized remove message with the path is used, so
	    // the rethrown ClearCaseException always carries something to show.
	    if( e == null || e.getMessage() == null || e.getMessage().length() == 0 ) {
		sRet = Message.fmt( "cm.abstract_action_add_remove.remove", sPath );
	    } else {
		sRet = e.getMessage();
	    }
	    throw new ClearCaseException( sRet );
	}
	if( bDynamic ) {
	    fFile.delete();
	}
    }
    
    	/**	
    	 * Adds files and all their sub-elements to ClearCase.
    	 * @param      sFile the path of the file to be added.
    	 * @param      sCommentText the comment to be used while checking in
    	 * @param      bRecurse recursion flag
    	 * @exception ClearCaseException If the file is not a part of
    	 *				a vob.
    	 */
    public void	addToClearCase( String sFile, String sCommentText, boolean bRecurse )
	throws ClearCaseException
    {
	ClearCase cc = ClearCase.getInstance();
	// Without ClearCase installed the call does nothing, and the File overload is not reached.
	if(ClearCase.isClearCaseInstalled())
	{
            File f = new File( sFile );
            addToClearCase( f, sCommentText, bRecurse );
        }
    }

    	/**	
    	 * Adds files and all their sub-elements to ClearCase.
    	 * @param      file the <code>java.io.File</code> of the file to be added.
    	 * @param      sCommentText the comment to be used while checking in
    	 * @param      bRecurse recursion flag
    	 * @exception ClearCaseException If the <code>java.io.File</code> is not a part of
    	 *				a vob.
    	 */

    public void	addToClearCase( File file, String sCommentText, boolean bRecurse )
	throws ClearCaseException
    {
        ClearCase cc = ClearCase.getInstance();
	// Returns silently when ClearCase is not installed, so callers get no error in that case.
	if( !ClearCase.isClearCaseInstalled() )
	    return;
	StringBuffer sbError = new StringBuffer();

	String sPath = file.getAbsolutePath();
	// addToClearCaseInternal records a failure in sbError instead of throwing; throwError then
	// turns a non-empty buffer into one exception.
	boolean bRet = addToClearCaseInternal( file, null, sCommentText, sbError );
	throwError( sbError );
    }
    
    /**
     * An empty buffer means success and the method returns normally; otherwise the whole buffer
     * text becomes the exception message.
     */
    protected void throwError( StringBuffer sbError )
	throws ClearCaseException
    {
	String sError = new String( sbError );
	if (sError.length() > 0)
	    throw new ClearCaseException (sError);
    }

    /**
     * Adds one file, reporting failure by appending to sbError and returning false rather than
     * throwing, and picks the element type from the text after the last dot.
     */
    protected boolean	addToClearCaseInternal( File file, File fileTarget, String sCommentText, StringBuffer sbError )
    {
	boolean bSuccess = true;
	try {
	    String sPath = file.getAbsolutePath();
	    // The dot is searched in the whole path, so "/x.y/file" gives the suffix "y/file" and the
	    // untyped branch, while "/p/a.rftdef" gives type "rftdef".
	    int nPos = sPath.lastIndexOf('.');
	    String sCommText = Message.fmt("cm.create_comment");

	    String sSuffix = "";
	    if( nPos == -1 ) {
		sSuffix = "";
	    }
	    else {
		sSuffix = sPath.substring( nPos+1, sPath.length() );
	    }
	    // Both map suffixes share the "rftmap" type; the recognized kinds get the fixed localized
	    // creation comment, and only other files use sCommentText with an empty type.
	    if( sSuffix.compareTo("rftxmap") == 0 || sSuffix.compareTo("rftmap") == 0) {
		addElementToClearCase( sPath, sCommText, "rftmap" );
	    } else if( sSuffix.compareTo("rftdef") == 0 ) {
		addElementToClearCase( sPath, sCommText, "rftdef" );
	    } else if( sSuffix.compareTo("rftvp") == 0 ) {
		addElementToClearCase( sPath, sCommText, "rftvp" );
	    } else {
		addElementToClearCase( sPath, sCommentText, "" );
	    }
	}
	catch( ClearCaseException e) {
	    // Each failure adds the generic prefix, the message and a newline, so several failures in
	    // one buffer stay on separate lines.
	    bSuccess = false;
	    sbError.append( Message.fmt("cm.generic_error") );
	    sbError.append( e.getMessage() );
	    sbError.append( "\n" );
	}
	return( bSuccess );
    }
    
    protected void addElementToClearCase( String sPath, String sCommentText, String sType ) 
    							throws ClearCaseException
    {
	// An empty path or one with no separator is rejected as outside a VOB, which also stops the
	// upward recursion at such a path.
	if( sPath.length() == 0 || sPath.lastIndexOf(File.separatorChar) == -1 )
	    throw new ClearCaseException( Message.fmt("cm.in_vob") );
	String sParent = new File( sPath ).getParent();
	// Recurses through getParent until an ancestor is under CM, so ancestors become directory
	// elements top-down before sPath itself is added.
	if( !ClearCase.getInstance().getState( sParent ).isUnderCM() ) {
	    addElementToClearCase( sParent, sCommentText, DIRECTORY );
	}
	File fPath = new File( sPath );
        if( fPath.isDirectory() ) {
	    // In a dynamic view an uncontrolled directory is renamed to sPath + ".rename" so the
	    // element can be created at sPath, and its children are then moved into it; a directory
	    // already under CM is left untouched.
	    if( ClearCase.getInstance().isDynamicView( sPath ) ) {
		if( !ClearCase.getInstance().getState( sPath ).isUnderCM() ) {
		    // move the existing directory aside while the element is
		    // created, then move its contents back afterwards
		    File fileRename =
		    		new File( sPath + RENAME_EXT );
		    fPath.renameTo( fileRename );
		    try {
			addElementToClearCaseInternal( sPath, sCommentText, DIRECTORY );
		    } catch( ClearCaseException e ) {
			// When creation fails, an empty directory is recreated at sPath if none exists, giving
			// the finally block a target for the children; the exception is then rethrown.
			File fNew = new File( sPath );
			if( !fNew.exists() ) {
			    fNew.mkdir();
			}
			throw e;
		    } finally {
			// Runs on success and failure alike; delete removes the .rename directory only once it
			// is empty.
			moveFilesBackFromTemp( fileRename, fPath );
			fileRename.delete();
		    }
		}
	    } else {
		addElementToClearCaseInternal( sPath, sCommentText, DIRECTORY );
	    }
        } else {
	    addElementToClearCaseInternal( sPath, sCommentText, sType );
        }
    }
    
    /**
     * Renames each direct child of fileRename to the same name under fPath, and does nothing when
     * fileRename is not a directory.
     */
    protected void moveFilesBackFromTemp( File fileRename, File fPath )
    {
	if( fileRename.isDirectory() ) {
	    File files[] = fileRename.listFiles();
	    String sReference = fPath.getAbsolutePath();
	    String sFrom = fileRename.getAbsolutePath();
	    for( int i=0; i<files.length; i++ ) {
		File fSource = new File( sFrom + File.separator + files[i].getName() );
		File fTarget = new File( sReference + File.separator +  files[i].getName() );
		fSource.renameTo( fTarget );
	    }
	}
    }
    
    public void addElementToClearCaseInternal( String sPath, String sCommentText, String sType )
    	throws ClearCaseException
    {
	String sParent = new File( sPath ).getParent();

	// Adding an entry needs the parent checked out by this user, so it is checked out first unless
	// it already is.
	if( !ClearCase.getInstance().getState( sParent ).isCheckedOutSelf() ) {
	    // check out the parent directory
	    ClearCase.getInstance().checkout( sParent,"", false, false, true, false );
	}
	try {
	    ClearCase.getInstance().addElementToClearCase( sPath, sCommentText, sType );
	} finally {
	    // This runs even if the add threw, so for a directory the parent is still merged and
	    // checked in; an exception raised here replaces the one from the add.
	    if( sType.compareTo(DIRECTORY) == 0 ) {
		// if this is a directory, we need to do a merge here
		try {
		    if (!ClearCase.getInstance().isLatest( sParent ) ) {
			ClearCase.getInstance().merge( sParent, true );
		    }
		} catch( Exception e ) {
		    // A merge failure with no message is reported with the localized merge
		    // cancelled-or-failed text.
		    if( e == null || e.getMessage() == null ) {
			throw new ClearCaseException( Message.fmt("abstract_action_add.merge_canceledorfailed") );
		    } else {
			throw new ClearCaseException( e.getMessage() );
		    }
		}
		// Only directory adds check the parent back in; for files the parent stays checked out.
		ClearCase.getInstance().checkin( sParent, "" );
	    }
	}
    }
    
    /**
     * Takes m_file out of CM (its name is removed from the view) when it is under CM.
     */
    protected boolean removeFromClearCase( IActionMonitor monitor ) throws ClearCaseException
    {
        String sPath = m_file.getPath();
        if (ClearCase.getInstance().getState(sPath).isUnderCM())
            ClearCase.getInstance().rmname(sPath);
        return true;
    }

    public abstract IAction cloneFromPrototype( String sPath );
    public abstract boolean cancelable();
    public abstract boolean undoable();
    public abstract void	undo( IActionMonitor monitor, boolean bCanceled ) throws ClearCaseException;
    public abstract void	apply( IActionMonitor monitor) throws ClearCaseException;
}
