/*
 * Recreates the helper for one script through the client when the helper file is missing, is
 * behind the latest ClearCase version, or a merge has set the shared CheckinState to MERGED. The
 * prototype holds the script definition and the client, and cloneFromPrototype copies both and
 * sets the helper path. apply reads the ClearCase state once and checks the file out to the
 * current view when needed. It then brings the file to the latest version and asks the client to
 * regenerate it. undo does nothing, although the action reports itself as undoable.
 */
package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.application.rational_ft_client;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.script.impl.IActionMonitor;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

// ---------------------------------------------------------------------------------------
public class ActionRegenHelper
	extends ActionBase
	implements IAction
// ---------------------------------------------------------------------------------------
{
	FtDebug                    debug				= new FtDebug("cm");

	ScriptDefinition		m_scriptDef;
	rational_ft_client	m_rational_ft_client;

	// -----------------------------------------------------------------------------------
	public ActionRegenHelper(
		ActionRegenHelper action )
	// -----------------------------------------------------------------------------------
	{
		m_scriptDef       = action.m_scriptDef;
		m_rational_ft_client	= action.m_rational_ft_client;
	}

	// -----------------------------------------------------------------------------------
	public ActionRegenHelper(
		ScriptDefinition		scriptDef,
		rational_ft_client client )
	// -----------------------------------------------------------------------------------
	{
		m_scriptDef      = scriptDef;
		m_rational_ft_client	= client;
	}

	// -----------------------------------------------------------------------------------
	public void apply(
		IActionMonitor feedback )
		throws ClearCaseException
	// -----------------------------------------------------------------------------------
	{
		String         sPath = m_file.getPath();
		ClearCaseState state = ClearCase.getInstance().getState( sPath );

		// A missing helper is checked out and recreated at once. Flow then goes on to the checks
		// below, which still use the state read before recreation.
		if (!m_file.exists())
		{
			if( !state.isCheckedOutSelf() )
			{
				// This checkout is unreserved and turns a hijacked copy into a checkout.
				ClearCase.getInstance().checkout(
					sPath,
					"",     // comment
					true,   // convert hijack to checkout
					false,  // reserved
					true,
					true);
					
			}
			m_rational_ft_client.recreateHelper(m_scriptDef.getScriptName());
		}
		
		// Is it under CM?
		if( !state.isUnderCM() )
		{
			// A file outside source control gets no version refresh.
			return;
		}

		// Regeneration is skipped only when the file is latest and no merge flagged it. For
		// example, a file that is latest but has CheckinState MERGED is still regenerated.
		boolean bIsLatest = ClearCase.getInstance().isLatest(sPath);

		// Regenerate only if not latest, or if the checkin state signals
		// that the helpers need to be regenerated.
		if( bIsLatest && CheckinState.getInstance().getState() != CheckinState.MERGED )
			return;
		
		try
		{
			// Checkout file
			if( !state.isCheckedOutSelf() )
			{			
				ClearCase.getInstance().checkout(
					sPath,
					"",     // comment
					true,   // convert hijack to checkout
					false,  // reserved
					true,
					true);
			}

			// Uncheckout, update and a fresh checkout move the file to the latest version before
			// regeneration. This checkout does not convert hijacked copies.
			if( !bIsLatest )
			{
				// Bring the helper file to latest			
				ClearCase.getInstance().uncheckout(
					sPath
					);

				// refresh
				ClearCase.getInstance().update(sPath);

				ClearCase.getInstance().checkout(
					sPath,
					"",
					false, // convert hijack to checkout
					false,  // reserved
					true,
					true
					);
			}
			
			m_rational_ft_client.recreateHelper(m_scriptDef.getScriptName());
		}
		catch( Exception e)
		{
			// Any failure in checkout, update or regeneration becomes one ClearCaseException, with
			// the cause's text appended to the message.
			String sError = Message.fmt("actionregenhelper.merge_helper_failed");
			sError += e.toString();
			throw new ClearCaseException(sError);  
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
		// Because it reports itself undoable, ActionMgr pushes it on the undo stack and does not
		// clear earlier entries, even though undo does nothing.
		return true;
	}

	// -----------------------------------------------------------------------------------
	public void undo( IActionMonitor feedback )
		throws ClearCaseException
	// -----------------------------------------------------------------------------------
	{
	}

	// -----------------------------------------------------------------------------------
	public IAction cloneFromPrototype(
	// -----------------------------------------------------------------------------------
		String sFileName )
	{
		ActionRegenHelper action = new ActionRegenHelper( this );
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
