/*
 * Regenerates a script's helper through the client. For a helper file that already exists, it does
 * so only when the file is behind the latest version or when CheckinState holds 2, which
 * ActionMergeScriptDef sets after merging the script definition. Before regenerating, it makes
 * sure the file is checked out to this view, and if the file is behind it refreshes it to latest
 * so the new content lands on the newest version. undo does nothing, although the action reports
 * itself as undoable.
 */
package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.application.rational_ft_client;
import com.bravoria.test.ft.script.impl.IActionMonitor;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

/**
 * An action that regenerates the helper of a script.
 */
public class ActionRegenHelper extends ActionBase implements IAction
{
	FtDebug debug = new FtDebug("cm");
	ScriptDefinition m_scriptDef;
	rational_ft_client m_rational_ft_client;

	/** 
	 * Cloned objects will be based on this. 
	 * @param source Action to copy
	 */
	public ActionRegenHelper(ActionRegenHelper source)
	{
		// The copy shares the definition and the client; cloneFromPrototype then sets only the
		// file.
		m_scriptDef = source.m_scriptDef;
		m_rational_ft_client = source.m_rational_ft_client;
	}

	/** 
	 * Used when working on a real source.  
	 * @param  scriptDef   script definition of the script
	 * @param  rft_client  client used to recreate the helper
	 */
	public ActionRegenHelper( ScriptDefinition scriptDef, rational_ft_client rft_client)
	{
		m_scriptDef = scriptDef;
		m_rational_ft_client = rft_client;
	}

	/**
	 * A file that does not exist needs no version handling, so the helper is simply recreated.
	 */
	public void apply(IActionMonitor monitor) throws ClearCaseException
	{ 
		// get the paths
		String file = m_file.getPath();

		// does it exist
		if (!m_file.exists())
		{
			// just recreate the helper
			m_rational_ft_client.recreateHelper(m_scriptDef.getScriptName());
		}
		else
		{
			// bring it up to latest
			boolean bIsLatest = ClearCase.getInstance().isLatest(file);
			// A value of 2 means ActionMergeScriptDef has just merged the script definition, so
			// the helper is rebuilt even when it is already the latest version.
			boolean bSetByUser = (CheckinState.getInstance().getState() == 2) ? true : false;
			
			// update helper
			if (!bIsLatest || bSetByUser)
			{
				// Any failure, including one from recreateHelper, becomes a ClearCaseException
				// with the helper-merge message in front of the cause's text.
				try
				{
					// we updated the helper, get the file checked out.
					if (!ClearCase.getInstance().getState(file).isCheckedOutSelf())
						ClearCase.getInstance().checkout(file, "", true, false, true, false);

					// update
					if (!bIsLatest)
					{
						// update
						ClearCase.getInstance().uncheckout(file);
						// The checkout is dropped before the update so the element can move to
						// latest, then taken again so the helper can be rewritten.
						ClearCase.getInstance().update(file);
						ClearCase.getInstance().checkout(file, "", false, false, true, false);
					}

					m_rational_ft_client.recreateHelper(m_scriptDef.getScriptName());
				}
				catch(Exception e)
				{
					String sMsg = Message.fmt("wsw.merge_helper_failed");
					sMsg += e.getMessage();
					throw new ClearCaseException(sMsg);
				}
			}
		}
		
		return;
	}

	/** 
	 * always return a true.
	 */
	public boolean cancelable()
	{
		return true;
	}

	/** 
	 * always returns true.
	 */
	public boolean undoable()
	{
		return true;
	}

	/** 
	 * Nothing to undo.
	 * @param  monitor    monitor instance (will be ignored) 
	 * @param  commit  A value of true means no undo is required. 
	 */
	public void undo(IActionMonitor monitor, boolean commit) throws ClearCaseException
	{ 
	}

	/** 
	 * @param    file path for the clone
	 * @return the cloned action based on this action.
	 */
	public IAction cloneFromPrototype(String file)
	{
		ActionRegenHelper action = new ActionRegenHelper(this);
		action.setFile(file);
		return action;
	}

}
