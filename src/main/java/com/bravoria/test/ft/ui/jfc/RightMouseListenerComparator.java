package com.bravoria.test.ft.ui.jfc;

/**
 * The right-click menu of a comparator's tables: the RightMouseListener menu of a comparator
 * (conversions only, no open, edit or insert items), built at once.
 */
public abstract class RightMouseListenerComparator extends RightMouseListener
{
	public RightMouseListenerComparator(boolean isEditable, boolean isBaseline, DataPanel parentPanel)
	{
		super(isEditable, true, isBaseline, false, true, false, false, false, parentPanel);
		createTablePopupMenu();
	}
}
