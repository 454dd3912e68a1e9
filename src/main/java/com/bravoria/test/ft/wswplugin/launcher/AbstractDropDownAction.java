/*
 * Menu action tied to one script file whose label can carry a position number while the plain
 * label is kept for lookups.
 */
package com.bravoria.test.ft.wswplugin.launcher;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.action.Action;

public class AbstractDropDownAction extends Action
{	
	String m_sUnnumberedText;
	
	IFile m_script;
	
	/**
	 * Constructor for AbstractDropDownAction.
	 */
	public AbstractDropDownAction(IFile file) 
	{		
		m_script = file;				
	}
	
	public String unNumberedText()
	{
		return m_sUnnumberedText;
	}
	
	public void numberText(int nNumber)
	{
		// The first call caches the plain label, so renumbering replaces the prefix instead of
		// stacking it: "a.B" becomes "2 a.B", then "1 a.B".
		if (m_sUnnumberedText==null)
			m_sUnnumberedText = getText();
		
		String sNumberedText = m_sUnnumberedText;
		
		//prepend the number to the unnumbered text
		Integer oNumber = new Integer(nNumber);
		sNumberedText = oNumber.toString() + " " + m_sUnnumberedText;
		
		setText(sNumberedText);
	}

	public void setUnNumberedText(String name)
	{
		m_sUnnumberedText=name;
	}
}
