/*
 * Refreshes the files of a script definition's verification points. It first updates the
 * definition's folder unless that folder is in a dynamic view. Then, for each VP file under CM
 * that is behind latest, it either replaces the checkout with the latest version or, when the
 * local version differs, saves a keep copy, refreshes the file and writes the saved content back
 * over the new checkout. Any ClearCaseException leaves with the VP-merge message in front of its
 * text; undo does nothing.
 */
package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.script.impl.IActionMonitor;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.util.Message;

import java.io.File;
import java.util.Enumeration;

/**
 * An update action object for updating vps's
 */
public class ActionUpdateVPS extends ActionBase implements IAction
{
	ScriptDefinition m_scriptDef;

	/** 
	 * Cloned objects will be based on this. 
	 * @param source Action to copy
	 */
	public ActionUpdateVPS(ActionUpdateVPS source)
	{
		m_scriptDef = source.m_scriptDef;
	}

	/** 
	 * Used when working on a real source.  
	 * @param  scriptDef   script definition whose vps are updated
	 */
	public ActionUpdateVPS(ScriptDefinition scriptDef)
	{
		m_scriptDef = scriptDef;
	}

	public void apply(IActionMonitor monitor) throws ClearCaseException
	{ 
		try
		{
			// update the scriptdef path
			ClearCase cc = ClearCase.getInstance();
			File fScriptDef = m_scriptDef.getScriptDefinitionFile();
			String file = fScriptDef.getAbsolutePath();
			// For an absolute path dir/sub/s.def this gives dir/sub, the folder that isDynamicView
			// checks.
			String dirname = file.substring(0, file.lastIndexOf(File.separatorChar));
			if (!cc.isDynamicView(dirname))
				cc.update(fScriptDef.getParent());

			// walk them all 
			Enumeration vpNames = m_scriptDef.getVpNames();
			String vpName, fileName;
			while (vpNames.hasMoreElements())
			{
				vpName = (String)vpNames.nextElement();
				fileName = m_scriptDef.getVpFileName(vpName);

				// under cm
				if (ClearCase.getInstance().getState(fileName).isUnderCM())
				{
					// is the VP has changed?
					boolean bVersionDiff = ClearCase.getInstance().isVersionDifferent(fileName);
					boolean bIsLatest = ClearCase.getInstance().isLatest(fileName);
					
					// update vp's
					if (!bIsLatest)
					{
						// if we did not change it locally, just uptate it
						if (!bVersionDiff)
						{
							// Nothing was changed locally, so the checkout can be dropped and
							// taken again on the latest version without losing work.
							cc.uncheckout(fileName);
							cc.update(fileName);
							cc.checkout(fileName, "", false, false, true, false);
						}
						// we have to merge
						else
						{
							// save keep
							FileEx local = new FileEx(fileName);
							FileEx keep = local.makeNewKeepFile();
							try
							{
								local.copyTo(keep);
							}
							catch(Exception e)
							{
								// Copy errors are wrapped so that the outer catch adds the
								// VP-merge prefix to them as well.
								throw new ClearCaseException(e.getMessage());
							}

							// update VP
							cc.uncheckout(fileName);
							cc.update(fileName);
							cc.checkout(fileName, "", false, false, true, false);
							try
							{
								// The saved local content is written over the latest version, so
								// the checkout now sits on latest but holds the local edits;
								// nothing here deletes the keep file.
								keep.copyTo(local);
							}
							catch(Exception e)
							{
								throw new ClearCaseException(e.getMessage());
							}
						}
					}
				}
			}
		}
		catch(ClearCaseException cce)
		{
			String sMsg = Message.fmt("wsw.merge_vp_failed");
			sMsg += cce.getMessage();
			throw new ClearCaseException(sMsg);
		}
		
		return;
	}

	/** 
	 * We can cancel this.
	 * @return true
	 */
	public boolean cancelable()
	{
		return true;
	}

	/** 
	 * We can undo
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
		ActionUpdateVPS action = new ActionUpdateVPS(this);
		action.setFile(file);
		return action;
	}
}
