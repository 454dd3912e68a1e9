package com.bravoria.test.ft.wswplugin.cm;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;

/**
  * Defines the methods that implement CM. 
 */
public interface ICMCoreAction
{

	/**
	 * Run Core Action.
	 * run is passed a structured selection because a selection
	 * is marshalled to this core action.
	 */
	public int run(IStructuredSelection selection);

	/**
	 * Is available.  Used for the "grey" check,
	 * therefore the selection object is an ISelection, rather than an IStructuredSelection.
	 */

	public boolean isAvailable(ISelection selection);

	
}
