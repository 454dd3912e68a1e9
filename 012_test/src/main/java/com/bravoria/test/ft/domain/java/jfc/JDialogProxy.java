package com.bravoria.test.ft.domain.java.jfc;

import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.java.awt.WindowProxy;

/**
 * This class is the handler for the javax.swing.JDialog class.  It implements the ProxyTestObject interface.
 * 
 * This implements several methods required by JFC (Swing) components. 
 * 
 */

public class JDialogProxy extends WindowProxy
{
	public JDialogProxy(Object theObjectInTheSUT)
	{
		super(theObjectInTheSUT);
		
	}

	/**
	 * This method finds the owner of this object if it exists.
	 * 
	 * @return ProxyTestObject the owner, or null if there is none or
	 * 			it should not be mapped.
	 */
	public ProxyTestObject getOwner(){
		
		// An owner that should not be mapped is reported as no owner. A null parent is returned as
		// is.
		ProxyTestObject obj = getParent2();
		
		if (obj != null && !obj.shouldBeMapped() )
			return null;
		else
			return obj;
	}

}
