/*
 * Runs actions one at a time and keeps those that report undoable on a list, so that a failure or
 * a cancel can roll back everything applied so far. apply checks the monitor for cancel before
 * each cancelable action and then runs the action. On an error it either records the message and
 * goes on, or, when keep-going is off, undoes the list from newest to oldest and throws. The flag
 * set by commit() is passed to every undo, which lets actions skip reverting content while still
 * releasing what they hold. clear() starts an empty list without undoing anything.
 */
package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.script.impl.IActionMonitor;

import java.util.LinkedList;
import java.util.ListIterator;

/**
 * ActionMgr stores undoable actions on a stack(LinkedList).  The stack is
 * not popped because undo() order has to be defined where you can not 
 * undo all actions at the same time.
 */
public class ActionMgr 
{
	LinkedList m_undoList;
	/**
	 * When true, an action's ClearCaseException is appended to the caller's buffer instead of
	 * stopping the run.
	 */
	boolean m_bKeepGoing;
	/**
	 * Passed as the commit argument to every undo call made by fail and cancel.
	 */
	boolean m_bCommit = false; // have we been committed, we must commit on cancel
	/** Main Constructor.
	  */	
	public ActionMgr() 
	{
		m_undoList = new LinkedList();
		m_bKeepGoing = false;
	}


	/** 
	 * Control how the action manager behaves within a apply
	 * and how it treats errors.
	 * @param b true (KEEP GOING) else throws exceptions and stops
	 */
	public void setKeepGoing(boolean b)
	{
		m_bKeepGoing = b;
	}

	/** Add an action to be processed that is undoable by default.</br>
	  * Most actions are undoable and so it is just more convenient 
	  * to ADD if you do not want to modify the flags.
	  */	
	private void add(IAction action) 
	{
		// add by defualt
		m_undoList.add(action);
	}
 		
	/** 
	 * Apply an action</br>
	 * Throws an exception on unrecoverable errors or a CANCEL. 
	 * Attempts to undo all actions on a fail or cancel operation 
	 * within the given mode.
	 * @param   action IAction to perform.
	 * @param    monitor   monitor instance (will be used as log object)
	 * @param    sbErrMsg  collects the error messages
	 * @exception ClearCaseException
	 */	
	public boolean apply(IAction action, IActionMonitor monitor, StringBuffer sbErrMsg) throws ClearCaseException
	{ 
		boolean bApplySuccess = true;

		try
		{
			// we check the state of cancel before any 
			// action that is cancelable is attempted.
			if (action.cancelable())
			{
				try
				{
					monitor.checkCancel();
				}
				catch (RationalCMInterruptedException rcme)
				{
					throw rcme;
				}
			}

			// do the base action
			try
			{
				// The finally below runs before the outer catch, so an undoable action that failed
				// is already on the list when fail() walks it and gets its own undo.
				action.apply(monitor);
			}
			catch (ClearCaseException cce)
			{
				if (m_bKeepGoing)
				{
					sbErrMsg.append(cce.getMessage());
				   	sbErrMsg.append("\n");
					
					// The error is only recorded in sbErrMsg. The returned value stays true, and
					// the finally still stacks the action.
					return bApplySuccess;
				}
				else
					throw new ClearCaseException(cce.getMessage());
			}
			finally
			{
				/*
				 * undoable operations are put on the undo stack
				 * even if they failed.
				 */
				if (action.undoable())
					m_undoList.add(action);
			}
		}
		catch( RationalCMInterruptedException rcme )
		{
			// undo the operations, then pass the interruption on
			cancel(rcme,monitor);
			// cancel already rethrows the cause when the list is not empty; this throw covers the
			// empty list, where cancel returns normally.
			throw rcme;
		}
		catch (ClearCaseException cce)
		{
			// undo the operations
			int nCount = 0;
		   	sbErrMsg.append("\n");
		   	sbErrMsg.append(cce.getMessage());
			fail(monitor,sbErrMsg);
			// The thrown text is the whole buffer, including messages left by earlier keep-going
			// failures. For example, with "a failed\n" already in the buffer, the result is "a
			// failed\n\nb failed".
			throw new ClearCaseException(new String(sbErrMsg));
		}
		return bApplySuccess;
	}

	/** 
	 * Actions will not be undo'ed on cancel or error.
	 */
	public void commit()
	{
		m_bCommit = true;
	}

	public void clear()
	{
		// Replaces the list instead of undoing it, so earlier actions are no longer rolled back by
		// fail or cancel.
		m_undoList = new LinkedList();
	}
	
	/** 
	 * Undo the operations that are qequired as part of 
	 * fail processing.  The fail could be cause by a cancel or 
	 * it could be cause by some error.
	 * Errors of the undo operations are ignored.
	 * @param    monitor   monitor instance (will be used as log object)
	 */	
	private void fail(IActionMonitor monitor, StringBuffer sbErrMsg)
	{ 
		String sErrorMsg = new String();
		int nCount = 0;

		if (m_undoList.isEmpty())
			return;

		/*
		 * On a cancel or failed operation attempt to 
		 * undo all operations.
		 * In order to use the iterator to go from end 
		 * to front, we handle the last element first and 
		 * then walk backwards from its index.
		 */
		Object elem = m_undoList.getLast();
		// For the list [A, B, C], C is at index 2 and the iterator starts just before it. C is
		// undone first, then previous() yields B and then A, so the undo order is newest to
		// oldest.
		int index = m_undoList.indexOf(elem);
		ListIterator iterator;

		iterator = m_undoList.listIterator(index);

		IAction action = null;
		boolean mFirstTime = true;
		while (mFirstTime || iterator.hasPrevious()) 
		{
			// handle first action
			if (mFirstTime)
			{
				action = (IAction)elem;
				mFirstTime = false;
			}
			else
			{
				elem = iterator.previous();
				action = (IAction)elem;
			}

			// see if we can be undone
			if (action.undoable())
			{
				try
				{
					// Each action decides what m_bCommit means to it; for example,
					// ActionMergeScriptDef skips restoring content when it is true but still
					// releases its reservation.
					action.undo(monitor,m_bCommit);
				}
				catch(ClearCaseException cce)
				{
					// ignore
				}
			}
		}
	}

	/** 
	 * Undo the operations that are qequired as part of 
	 * cancel processing.
	 * Attempts to undo all actions and then rethrows the cause.
	 * @param    cause     the interruption to rethrow
	 * @param    monitor   monitor instance (will be used as log object)
	 * @exception RationalCMInterruptedException
	 */	
	public void cancel(RationalCMInterruptedException cause,IActionMonitor monitor) throws RationalCMInterruptedException
	{ 

		String sErrorMsg = new String();
		int nCount = 0;
		boolean bFailed = false;

		// With nothing stacked, this returns without rethrowing the cause.
		if (m_undoList.isEmpty())
			return;

		/*
		 * On a cancel or failed operation attempt to 
		 * undo all operations.
		 * In order to use the iterator to go from end 
		 * to front, we handle the last element first and 
		 * then walk backwards from its index.
		 */
		Object elem = m_undoList.getLast();
		int index = m_undoList.indexOf(elem);
		ListIterator iterator;

		iterator = m_undoList.listIterator(index);

		IAction action = null;
		boolean mFirstTime = true;
		while (mFirstTime || iterator.hasPrevious()) 
		{
			// handle first action
			if (mFirstTime)
			{
				action = (IAction)elem;
				mFirstTime = false;
			}
			else
			{
				elem = iterator.previous();
				action = (IAction)elem;
			}

			// see if we can be undone
			if (action.undoable())
			{
				try
				{
					action.undo(monitor,m_bCommit);
				}
				catch(ClearCaseException cce)
				{
					// Unlike fail, each undo error message is collected here, but the exception
					// that leaves cancel is still the cause.
					sErrorMsg = buildMessage( sErrorMsg, cce.getMessage() );
					bFailed = true;
				}
			}
		}

		if( cause != null )
		{
			throw cause;
		}
	}

	/**
	 * Append a message to the buffer.  Add a newline if the buffer already contains 
	 * a message.
	 * @param buffer String to append the new message to 
	 * @param msg the message to append to the end of the buffer
	 */
	private String buildMessage( String buffer,String msg )
	{
		/*
		 * Build up an error message.
		 * If there are previous messages - append the new message to the end.
		 */
		String sNewMessage = null;

		// A null buffer yields the message alone; otherwise the two are joined by a newline, so
		// ("a", "b") gives "a\nb".
		if ( buffer == null )
		{
			sNewMessage = msg;
		}
		else
		{
			sNewMessage = buffer;
			sNewMessage += "\n";
			sNewMessage += msg;
		}

		return sNewMessage;
	}
}; // end of ActionMgr code.
