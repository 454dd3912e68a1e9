/*
 * Removes the action's file; the way it does so depends on m_nHow, on whether ClearCase is
 * installed and on whether the file is under CM. With 1, CM elements go through removeInternal and
 * other files are deleted from disk. With 3, the file is deleted and an empty file of the same
 * name is created; if that creation fails on a CM element not checked out here, the element is
 * checked out and creation is tried again. Any other value, or no ClearCase, just deletes the
 * file. The action is not undoable, so ActionMgr never stacks it and a later rollback leaves the
 * removal in place.
 */
package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.script.impl.IActionMonitor;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.io.File;
import java.io.IOException;

/**
 * A remove action. Remove will never have an undo method
 */
public class ActionRemove extends AbstractActionAddRemove implements IAction
{ 
	int m_nHow;

	/** 
	 * Main Constructor. 
	 * @param nHow  how the file is removed
	 */	
	public ActionRemove(int nHow) 
	{
		m_nHow = nHow;
	}
	
	/** 
	 * Do not call this method. 
	 * This is for the cloneFromPrototype.
	 */
	public  ActionRemove(ActionRemove source) 
	{
		m_nHow = source.m_nHow;
	}
	
	/** 
	 * Remove an element, from cm if it is under cm.
	 * The monitor is optional and only used for feedback.
	 */
	public void remove(String path, IActionMonitor monitor) throws ClearCaseException
	{
		FtDebug debug = new FtDebug("cm");
		File file = new File(path);

		if (ClearCase.isClearCaseInstalled())
		{
			if (m_nHow == 1)
			{
				ClearCaseState record = new ClearCaseState(1);
				record = ClearCase.getInstance().getState(path);

				// under cc
				if (record.isUnderCM())
				{
					removeInternal(path);
				}
				// not under cc
				else
				{
					file.delete();
				}
			}
			else
			if (m_nHow == 3)
			{
				// delete the file
				file.delete();

				try
				{
					// create a new file
					if (!file.createNewFile())
					{
						throw new IOException(path);
					}
				}
				catch(Exception e)
				{
					// createNewFile threw, so the state is read to see whether a CM element at
					// this path is involved.
					ClearCaseState record = ClearCase.getInstance().getState(path);
					// we marked an already present file, handle it
					if (record.isUnderCM())
					{
						if (!record.isCheckedOutSelf())
						{
							// co the file
							BaseCM cm = new FileCM(path);
							try
							{
								// The checkout makes the element writable so the second
								// createNewFile can succeed; if the checkout fails, only the path
								// is reported in the new exception.
								cm.checkOut("", true, false, false);
							}
							catch(ClearCaseException cce)
							{
								throw new ClearCaseException(Message.fmt("cm.action_remove.checkout",path));	
							}

							// try to recreate the file was marked
							try
							{
								file.delete();
								if (!file.createNewFile())
								{
									throw new IOException(path);
								}
							}
							catch(Exception ex)
							{
								throw new ClearCaseException(Message.fmt("cm.action_remove.failed_mark",path));
							}
						}
						else
						{
							throw new ClearCaseException(Message.fmt("cm.action_remove.failed_mark",path));
						}
					}
					else
					{
						throw new ClearCaseException(Message.fmt("cm.action_remove.failed_mark",path));
					}
				}						
				
			}
			else
			{
				// otherwise just delete the file
				file.delete();
			}
		}
		else
		{
			// no cc just delete file
			file.delete();
		}

		// report the removal
		if (monitor != null)
		{
			// monitor may be null, which skips the feedback; apply always passes its own monitor.
			monitor.verbose(Message.fmt("cm.filecm.remove.message",file.getPath()));
		}

		return;
	}
			
	/** 
	 * Apply an action to remove
	 * Throws an exception on unrecoverable errors or a CANCEL. 
	 * @param    monitor   monitor instance (will be used as log object)
	 * @exception ClearCaseException
	 */	
	public void apply(IActionMonitor monitor) throws ClearCaseException
	{ 
		remove(m_file.getPath(), monitor);
	}

	/** 
	 * Can cancel processing
	 * @return Always return true.
	 */
	public boolean cancelable()
	{
		return true;
	}

	/** 
	 * Can not undo
	 * @return Always return false.
	 */
	public boolean undoable()
	{
		return false;
	}

	/** 
	 * Can not undo this, do nothing.
	 */
	public void undo(IActionMonitor monitor,boolean commit) throws ClearCaseException
	{ 
	}

	/** 
	 * Create a new ActionRemove from this one and return it.
	 */
	public IAction cloneFromPrototype(String file)
	{
		ActionRemove action = new ActionRemove(this);
		// set the new path for the clone
		action.setFile(file);

		return action;
	}
}
