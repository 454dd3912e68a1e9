/*
 * Turns the action's existing checkout into a reserved one, and undo releases that reservation
 * again; both steps print a feedback line first. undo ignores commit, so a rollback by ActionMgr
 * unreserves even after commit(). Unlike ActionMergeScriptDef, this action does not check whether
 * the reservation was already held before it reserved.
 */
package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.script.impl.IActionMonitor;
import com.bravoria.test.ft.util.Message;

/**
 * A upgrade checkout action object
 */
public class ActionUpgradeCheckoutToPrivate extends ActionBase implements IAction
{
	/** 
	 * Main Constructor. 
	 */
	public ActionUpgradeCheckoutToPrivate()
	{
	}

	/** 
	 * Do not call this method. 
	 * This is for the cloneFromPrototype.
	 */
	public ActionUpgradeCheckoutToPrivate(ActionUpgradeCheckoutToPrivate source)
	{
	}

	/** 
	 * Reserving an object requires us to perform the reserve operation.
	 * @param  monitor   monitor instance (will be used as log object)
	 * @exception ClearCaseException
	 */	
	public void apply(IActionMonitor monitor) throws ClearCaseException
	{ 
		String file = m_file.getAbsolutePath();

		monitor.verbose(Message.fmt("wsw.feedback_upgrade_to_private",m_file.getName()));
		// The absolute path is used here, matching the path that undo passes to unreserveCheckout.
		ClearCase.getInstance().reserveCheckout(file);

		return;
	}

	/** 
	 * Undo action is to unreserve the checkout that was reserved.
	 * @param    monitor   monitor instance (will be used as log object)
	 * @param commit ignored.
	 */
	public void undo(IActionMonitor monitor, boolean commit) throws ClearCaseException
	{ 
		monitor.verbose(Message.fmt("wsw.feedback_cancel_checkout_upgrade",m_file.getName()));
		ClearCase.getInstance().unreserveCheckout(m_file.getAbsolutePath());

		return;
	}

	/** 
	 *
	 * @return always true.
	 */
	public boolean undoable()
	{
		return true;
	}

	/** 
	 *
	 * @return always true.
	 */
	public boolean cancelable()
	{
		return true;
	}

	/** 
	 * @param    file path for the clone
	 * @return the cloned action based on this action.
	 */
	public IAction cloneFromPrototype(String file)
	{
		ActionUpgradeCheckoutToPrivate action = new ActionUpgradeCheckoutToPrivate(this);
		action.setFile(file);
		return action;
	}
}
