package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.script.impl.IActionMonitor;

/**
 * An action that can be applied and possibly undone.
 */
public interface IAction
{
	/**
	 * Performs the required action.
	 * @see com.bravoria.test.ft.script.impl.IActionMonitor
	 */
	public void apply( IActionMonitor monitor )
		throws ClearCaseException;
	
	/**
	 * Undoes previously performed action, may be invoked
	 * regardless of the return of {@link #undoable}
	 * @see com.bravoria.test.ft.script.impl.IActionMonitor
	 * @see #undoable
	 */
	public void undo ( IActionMonitor monitor, boolean isForced )
		throws ClearCaseException;
	
	/**
	 * Should return back true if action MAY be undone.
	 * If {@code false}, it is safe to clean up internal state
	 * used by {@link #undo} method. <br>
	 * However, if it return back {@code true} here, there is no
	 * guarentee that {@link #undo} will be called.
	 */
	public boolean undoable ();
	
	/**
	 * Action MAY be cancelled. An Action should not be
	 * cancellable once undoable returns back false
	 */
	public boolean cancelable ();


	/**
	 * Clones this object, and returns the clone. <br>
	 * This is basically a virtual constructor. <br>
	 * It is used for generic programming.
	 * 
	 */
	public IAction cloneFromPrototype( String path );
}
