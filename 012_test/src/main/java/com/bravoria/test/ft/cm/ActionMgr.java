package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.RationalTestRemoteException;
import com.bravoria.test.ft.services.IActionMonitor;
import com.bravoria.test.ft.util.Message;

import java.util.Stack;

// ---------------------------------------------------------------------------------------
public class ActionMgr
// ---------------------------------------------------------------------------------------
{
	/**
	 * Undoable actions, with the most recently applied on top so undo runs in reverse order.
	 */
	Stack    m_undoStack = new Stack();
	boolean  m_bKeepGoing = false;
	
	// keepGoing is used to indicate whether or not the manager should
	// continue applying actions even if it encounters a failure.
	public void setKeepGoing(boolean bKeepGoing){m_bKeepGoing = bKeepGoing;}
	
	// -----------------------------------------------------------------------------------
	public void apply(
		IAction         action,
		IActionMonitor  monitor,
		StringBuffer sbMessage)
		throws ClearCaseException
	// -----------------------------------------------------------------------------------
	{
		// Cancellation is checked before the action runs, so a cancel undoes only actions that
		// were already applied.
		try
		{
			// If the action can be canceled, then make sure the user wants
			// to do that action.
			if( action.cancelable() )
			{
				// User can stop processing - check if user wants to.
				monitor.checkCancel();
			}

			// Apply the action.
			try
			{
				action.apply( monitor );	
				
				// Flush the undo stack if this is not a undoable action
				// since it can't be undone.
				if (!action.undoable())
				{
					// A non-undoable action cannot be reverted. Dropping everything before it
					// keeps a later failure from undoing only part of the history.
					clear();
				}
				
			
			}// catch the action exception and prepare to rethrow it.
			catch(Exception exp)
			{
				// With keepGoing set, each non-empty error text is appended on its own line and
				// the run continues.
				if (!m_bKeepGoing)
				{
					throw exp;
				}
				else
				{
					if( exp != null )
					{
						if(exp.toString().length() != 0 )
						{
							sbMessage.append(exp.toString());
							sbMessage.append("\n");
						}
					}
				}
			}
			finally
			{
				// Add this action to the undo stack if it can be undone.
				// This is done even if the exception is rethrown.
				if( action.undoable() )
				{
					// Pushed even when apply failed, so fail and cancel also undo it. Actions
					// guard their undo with their own completion state.
					m_undoStack.push( action );
				}
			}
		}
		
		// Handle the case that the user canceled the operation.
		catch( RationalCMInterruptedException e )
		{
			// Undo all the previous actions.
			cancel( monitor );
			throw e;
		}
		// Handle remote exceptions.
		catch (com.bravoria.test.ft.RationalTestRemoteException e)
		{
			String  sNestedMessage = e.getNestedExceptionMessage();

			if (sNestedMessage != null && sNestedMessage.length() != 0 )
			{
				sbMessage.append(" ");
				sbMessage.append(sNestedMessage);
			}

			fail(monitor);
			
			throw new ClearCaseException(new String(sbMessage));
		}
		// Handle ClearCase exceptions (may be thrown from genuine
		// CMActions or helper methods/classes for cmactions).
		//
		// On failure thrown with nothing, add a generic error message,
		// use that message otherwise.
		catch (ClearCaseException e)
		{
			// An exception that carries no text is reported with the generic message instead.
			if (e.isEmpty())
			{
				// Build a generic error message.
				sbMessage.append( Message.fmt("cm.actionmgr.generic") );
			}
			else
			{
				// Add the specific exception error information.
				sbMessage.append( e.toString() );
			}
			
			fail(monitor);
			
			throw new ClearCaseException(new String(sbMessage));
		}
		// Process all other exception - use the exception message combined with
		// a generic preamble - don't know the cause, can't analyse the exception.
		catch(Exception e)
		{
			// Build a generic error message.
			sbMessage.append( Message.fmt("cm.actionmgr.generic") );
			
			if( e != null )
			{
				// Add the specific exception error information.
				sbMessage.append(" ");
				sbMessage.append(e.toString());
			}
			
			fail(monitor);
			
			throw new ClearCaseException(new String(sbMessage));
		}
	}

	// -----------------------------------------------------------------------------------
	public void cancel( IActionMonitor monitor )
	// -----------------------------------------------------------------------------------
	{
		undoActions(monitor);
	}

	// -----------------------------------------------------------------------------------
	public void clear()
	// -----------------------------------------------------------------------------------
	{
		// Replaces the stack, so actions already applied can no longer be undone.
		m_undoStack = new Stack();
	}

	// -----------------------------------------------------------------------------------
	private void undoActions( IActionMonitor monitor )
	// -----------------------------------------------------------------------------------		
	{
		// undo every action on the stack, stopping at the first failure
		int nCount = m_undoStack.size();
		// The count is taken before popping, because pop shrinks the stack. The first undo failure
		// stops the loop and leaves the remaining actions on the stack.
		for( int i=0; i < nCount; i++ )
		{
			IAction action = (IAction)m_undoStack.pop();

			if( action.undoable() )
			{
				try{
				 action.undo( monitor );
				}catch( Exception e ){break;}
			}
		}
	}

	// -----------------------------------------------------------------------------------
	private void fail( IActionMonitor monitor )
	// -----------------------------------------------------------------------------------		
	{
		// A failure undoes exactly as a user cancel does.
		undoActions(monitor);
	}
}
