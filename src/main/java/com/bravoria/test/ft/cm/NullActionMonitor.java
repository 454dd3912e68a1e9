/*
 * Monitor whose callbacks all do nothing, so code can report progress and check for cancellation
 * without testing for a missing monitor. checkCancel never throws, and getDetailLevel always
 * returns 0.
 */
package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.script.impl.IActionMonitor;

/**
 * Used internally, to init the actionMonitor when no monitor is registered.
 *  
 */
public class NullActionMonitor implements IActionMonitor
{
	/**
	 * @see com.bravoria.test.ft.script.impl.IActionMonitor#checkCancel()
	 */
	public void checkCancel()
	{
	}

	/**
	 * @see com.bravoria.test.ft.script.impl.IActionMonitor#verbose(java.lang.String)
	 */
	public void verbose(String feedback)
	{
	}

	/**
	 * @see com.bravoria.test.ft.script.impl.IActionMonitor#highLevel(java.lang.String)
	 */
	public void highLevel(String feedback)
	{
	}

	/**
	 * @see com.bravoria.test.ft.script.impl.IActionMonitor#action(java.lang.String)
	 */
	public void action(String feedback)
	{
	}
	
	/**
	 * @see com.bravoria.test.ft.script.impl.IActionMonitor#getDetailLevel()
	 */
	public int getDetailLevel()
	{
		return 0;
	}
}
