/*
 * Brings a script definition file up to its latest version without losing local edits, then makes
 * sure the checkout is reserved. apply copies the local content to a keep file and discards the
 * checkout. It refreshes the file and checks it out again, carries the script and map names over
 * from the kept copy, and merges the keep into the file. It also sets the shared CheckinState to
 * 2, which ActionRegenHelper reads as a reason to rebuild the helper. undo uses the recorded
 * version identifier and the keep file to restore the earlier state, and gives back the
 * reservation only if apply took it.
 */
package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.script.impl.IActionMonitor;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.util.Message;

import java.io.File;

public class ActionMergeScriptDef extends ActionBase implements IAction
{
	ClearCase cc = ClearCase.getInstance();
	/**
	 * Version identifier read before apply changes anything; undo checks out exactly this version
	 * when backing out.
	 */
	String m_sIdentifier = null;
	/**
	 * True when this view already held the reservation before apply, so undo must leave it in
	 * place.
	 */
	boolean m_bReserved = false;
	File m_newScriptDef = null;
	FileEx	m_keep;


	/** 
	 * Main Constructor. 
	 */
	public ActionMergeScriptDef()
	{
	}

	/** 
	 * Cloned objects will be based on ourself. 
	 * @param source Action to copy
	 */
	public ActionMergeScriptDef(ActionMergeScriptDef source)
	{
	}

	/**
	 * The steps must run in this order: the keep copy is taken before uncheckout discards local
	 * edits, and the names are restored before the merge so the merged file keeps them. Any
	 * failure becomes a ClearCaseException whose text is the formatted failure message followed by
	 * the cause's message.
	 */
	public void apply(IActionMonitor monitor) throws ClearCaseException
	{ 
		String file = m_file.getPath();
		ClearCase cc = ClearCase.getInstance();

		// record the current extended name
		m_sIdentifier = cc.getVersionIdentifier(file);
		m_bReserved = true;

		// bring it up to latest and merge

		try
		{
			if (!ClearCase.getInstance().isLatest(file))
			{
				// set the state
				CheckinState.getInstance().setState(CheckinState.MERGED);

				// update the scriptdef
				FileEx fex = new FileEx(file);
				m_keep = fex.makeNewKeepFile();
				fex.copyTo(m_keep);
				cc.uncheckout(file);
				cc.update(file);
				cc.checkout(file, "", false, false, true, false);
				
				// set script name and map name
				ScriptDefinition local = ScriptDefinition.load( new File(file) );
				ScriptDefinition keep = ScriptDefinition.load(m_keep);
				// After the update the definition carries the repository's names; copying them
				// from the keep keeps the local script and map name.
				local.setScriptName(keep.getScriptName());
				local.setMapName(keep.getMapName());
				ScriptDefinition.store( local, new File(file) );

				// merge scriptdef
				ScriptDefinition.merge(m_keep.getPath(), file, file);
			}			

			// Recorded before reserving so that undo can tell a reservation it must release from
			// one that was already held.
			m_bReserved = cc.isAlreadyReservedByCurrentView(file);
			if (!m_bReserved)
				cc.reserveCheckout(file);
		}		
		catch(Exception e)
		{
			String sMsg = Message.fmt("action_merge_scriptdef.failed");
			if (e != null)
				sMsg += e.getMessage();
			throw new ClearCaseException(sMsg);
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
	 * if no commit, then we changed the selected elem so we 
	 * have to change it back and overwrite the older with 
	 * our file.  The keep file is copied back to the original name.
	 * @param  monitor    monitor instance (will be ignored) 
	 * @param  commit  A value of true means no undo is required. 
	 */
	public void undo(IActionMonitor monitor, boolean commit) throws ClearCaseException
	{ 
		String file = m_file.getPath();	
	
		// if we have not been commited, then backout.
		if (!commit && m_keep != null)
		{
			// this is the changes that we have made
			cc.uncheckout(file);

			// checkout the previous version
			cc.checkout(m_sIdentifier, "", false, false, false, false);

			// switch keep
			try
			{
				m_keep.copyTo(m_file);
				m_keep.delete();
			}
			catch(Exception e) {}		
		}
		
		// This runs on commit too, so a committed action still releases a reservation that it took
		// itself.
		if (!m_bReserved)
			cc.unreserveCheckout(file);
	}

	/** 
	 * @param    file path for the clone
	 * @return the cloned action based on this action.
	 */
	public IAction cloneFromPrototype(String file)
	{
		ActionMergeScriptDef action = new ActionMergeScriptDef(this);
		action.setFile(file);
		return action;
	}
}
