/*
 * Exposes an SWT SashForm as a split-pane test object with an extra "orientation" property. The
 * property is read directly from the SashForm, or by reflection when the wrapped object is not
 * one.
 */
package com.bravoria.test.ft.domain.java.swt;

import com.bravoria.test.ft.sys.FtReflection;

import org.eclipse.swt.custom.SashForm;

public class SashFormProxy extends ControlProxy {
	
	protected final static int HORIZONTAL = 0;
	protected final static int VERTICAL = 1;

	public SashFormProxy(Object theObjectInTheSUT)
	{
		super(theObjectInTheSUT);
	}

	public String getRole() { return("SplitPane"); }

	public Object getProperty(String str) {
        if(str.equals("orientation"))
		{
			// Boxes whatever orientation value the SashForm itself returns.
			return new Integer(getOrientation());
		}

        return super.getProperty(str);
        
	}
	
	protected int getOrientation() {
		try {
			return ((SashForm)theTestObject).getOrientation();
		} catch (ClassCastException e) {
			return FtReflection.invokeIntMethod("getOrientation", theTestObject);
		} 
	}
}
