/*
 * Replaces an old name with a new one in file contents, and undo swaps them back. When the file's
 * suffix equals FileManager.getFileSuffix(3) and a ScriptDefinition was given, the definition and
 * its script helper file are updated. Otherwise the file's own IFileContent from FileFactory is
 * updated, if one is returned. Undo repeats whichever branch apply chose, using m_bUpdateSD.
 */
package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.script.impl.IActionMonitor;
import com.bravoria.test.ft.util.FileManager;

public class ActionUpdateContents extends ActionBase implements IAction
{

	String m_sOldName;
	String m_sNewName;
	ScriptDefinition m_sd;
	/**
	 * Set by apply and read by undo. The copy constructor doesn't copy it, so each clone decides
	 * it afresh.
	 */
	boolean m_bUpdateSD = false;

	public ActionUpdateContents(String sOldName, String sNewName, ScriptDefinition sd)
	{
		m_sOldName = sOldName;
		m_sNewName = sNewName;
		m_sd = sd;
	}

	/**
	 * copy constructor
	 */
	public ActionUpdateContents(ActionUpdateContents auc)
	{
		m_sOldName = auc.m_sOldName;
		m_sNewName = auc.m_sNewName;
		m_sd = auc.m_sd;

	}


	public void apply(IActionMonitor feedback) throws ClearCaseException
	{
		String f = m_file.getPath();
		String sSuffix;

		FileFactory ff = FileFactory.getInstance();

		// The suffix is whatever follows the last dot, so "dir/a.x" gives "x". A path with no dot
		// leaves the flag false.
		int loc = f.lastIndexOf('.');
		if (loc != -1)
		{
			sSuffix = f.substring(loc + 1, f.length());
			String defSuffix = FileManager.getFileSuffix(3);

			if (sSuffix.equals(defSuffix))
			{
				m_bUpdateSD = true;
			}
		}

		if (m_bUpdateSD && m_sd != null)
		{
			m_sd.update(m_sOldName, m_sNewName);
			IFileContent lfc = ff.instantiate(m_sd.getScriptHelperFile().getPath());
			if (lfc != null)
			{
				lfc.update(m_sOldName, m_sNewName);
			}
		} else
		{
			IFileContent lfc = ff.instantiate(m_file.getPath());
			if (lfc != null)
			{
				lfc.update(m_sOldName, m_sNewName);
			}
		}

		m_bComplete = true;
	}


	public boolean cancelable()
	{
		return true;
	}


	public boolean undoable()
	{
		return true;
	}


	public void undo(IActionMonitor feedback, boolean commit) throws ClearCaseException
	{
		// m_bComplete is set only at the end of apply, so undo after a failed or never-run apply
		// changes nothing.
		if (m_bComplete)
		{
			FileFactory ff = FileFactory.getInstance();

			if (m_bUpdateSD && m_sd != null)
			{
				m_sd.update(m_sNewName, m_sOldName);
				IFileContent lfc = ff.instantiate(m_sd.getScriptHelperFile().getPath());
				if (lfc != null)
				{
					lfc.update(m_sNewName, m_sOldName);
				}
			} else
			{
				IFileContent lfc = ff.instantiate(m_file.getPath());
				if (lfc != null)
				{
					lfc.update(m_sNewName, m_sOldName);
				}
			}

		}
	}


	public IAction cloneFromPrototype(String s)
	{
		ActionUpdateContents auc = new ActionUpdateContents(this);
		auc.setFile(s);
		return auc;
	}

}
