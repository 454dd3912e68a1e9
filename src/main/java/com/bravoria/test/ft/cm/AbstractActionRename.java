/*
 * Base for rename actions: holds the old and new name strings and a helper that swaps the old name
 * for the new one in a path, while subclasses supply the IAction methods.
 */
package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.script.impl.IActionMonitor;

/**
 * The <code>AbstractActionRename</code> class encapsulates functionality that is common across all 
 * actions that will be using the rename mechanism.
 * 
 * @see         IAction
 */

public abstract class AbstractActionRename extends ActionBase implements IAction
{
    protected String m_sOldName;
    protected String m_sNewName;
    
    public AbstractActionRename( String sOldName, String sNewName )
    {
	m_sOldName = sOldName;
	m_sNewName = sNewName;
    }
    
    /**
     * Replaces only the last occurrence of sOldName, so "/a/foo/foo.txt" with "foo" and "bar"
     * gives "/a/foo/bar.txt"; the result is null when sOldName does not occur in sPath.
     */
    String getNewPath( String sPath, String sOldName, String sNewName )
    {
	StringBuffer sbName = new StringBuffer( sOldName );
	String sNew = null;
	int nRenameLen = sOldName.length();
	int nPos = sPath.lastIndexOf( sOldName );
	if( nPos >= 0 ) {
	    if( nPos == 0 ) {
		sNew = sNewName + sPath.substring( nPos + nRenameLen );
	    } else {
		sNew = sPath.substring(0, nPos) + sNewName + sPath.substring( nPos + nRenameLen );
	    }
	}
	return sNew;
    }

    public abstract IAction cloneFromPrototype( String sPath );
    public abstract boolean cancelable();
    public abstract boolean undoable();
    public abstract void	undo( IActionMonitor monitor, boolean bCanceled ) throws ClearCaseException;
    public abstract void	apply( IActionMonitor monitor) throws ClearCaseException;
}
