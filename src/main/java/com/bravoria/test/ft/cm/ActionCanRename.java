/*
 * Check-only rename action: apply changes nothing in ClearCase but throws when the file is not
 * writable or when the renamed path already exists, and undo does nothing.
 */
package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.script.impl.IActionMonitor;
import com.bravoria.test.ft.util.Message;

import java.io.File;

public class ActionCanRename extends AbstractActionRename implements IAction
{
    /**
     * Package-private, so only code in this package can create a prototype with names.
     */
    ActionCanRename( String sOldName, String sNewName )
    {
	super( sOldName, sNewName );
    }
    
    public ActionCanRename( ActionCanRename acr )
    {
	super( acr.m_sOldName, acr.m_sNewName );
    }
    
	public void	undo( IActionMonitor monitor, boolean bCanceled ) 
	{
	}

	public boolean cancelable() 
	{
		return false;
	}

	public boolean undoable() 
	{
		return false;
	}

	public void apply( IActionMonitor monitor ) throws ClearCaseException 
	{
		boolean bRet = m_file.canWrite();
		if( !bRet ) {
			throw new ClearCaseException( Message.fmt("scriptdef.rename_error", m_file.getPath()) );
		}
		String sNewPath = getNewPath( m_file.getPath(), m_sOldName, m_sNewName );
		// m_file is replaced by the renamed path, so after apply it refers to the target name, not
		// the source file.
		m_file = new File( sNewPath );
		if( m_file.exists() ) {
			throw new ClearCaseException( Message.fmt("scriptdef.rename_exists", m_file.getPath()) );
		}
	}

	public IAction cloneFromPrototype( String sFilePath ) 
	{
		ActionCanRename acr = new ActionCanRename( this );
		acr.setFile( sFilePath );
		return acr;
	}
}
