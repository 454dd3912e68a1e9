package com.bravoria.test.ft.domain.java.jfc;

import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.sys.FtReflection;

import java.util.Enumeration;

import javax.swing.JProgressBar;

/**
 * Proxy for extension and integration with the RFT object map.
 * Supports JProgressBar and ProgressBar
 *
 */
public class JProgressBarProxy extends JComponentProxy {
	/**
	 * JProgressBarProxy constructor comment.
	 * @param theObjectInTheSUT The instance of the real JProgressBar object from the test application.
	 */
	public JProgressBarProxy(java.lang.Object theObjectInTheSUT) {
		super(theObjectInTheSUT);
	}
	/**
	 * @return String
	 */
	public String getRole() {
		return "ProgressBar";
	}

	/**
	 * Override for JProgressBar-specific properties.
	 * @return java.lang.Object
	 * @param propertyName java.lang.String
	 */
	public java.lang.Object getProperty(java.lang.String propertyName) {

		// Orientation is returned boxed as an Integer; every other property goes to the
		// superclass.
		if (propertyName.equals("orientation"))
			return new Integer(getOrientation());

		return super.getProperty(propertyName);
	}

	/**
	* progress bars have no children
	*/
	public Enumeration getChildrenEnumeration() {
		// Returns null rather than an empty enumeration, so callers must check for null.
		return null;
	}
	/**
	* progress bars have no children
	*/
	public ProxyTestObject[] getChildren() {
		return null;
	}
	
	protected int getOrientation() {
		// Casts directly when the object is a JProgressBar; otherwise the same-named method is
		// called by reflection. The getters below follow the same pattern.
		try {
			return ((JProgressBar) this.theTestObject).getOrientation();
		} catch (ClassCastException e) {
		}
		return FtReflection.invokeIntMethod("getOrientation", this.theTestObject);
	}
	protected int getMaximum() {
		try {
			return ((JProgressBar) this.theTestObject).getMaximum();
		} catch (ClassCastException e) {
		}
		return FtReflection.invokeIntMethod("getMaximum", this.theTestObject);
	}
	protected int getMinimum() {
		try {
			return ((JProgressBar) this.theTestObject).getMinimum();
		} catch (ClassCastException e) {
		}
		return FtReflection.invokeIntMethod("getMinimum", this.theTestObject);
	}
	protected int getValue() {
		try {
			return ((JProgressBar) this.theTestObject).getValue();
		} catch (ClassCastException e) {
		}
		return FtReflection.invokeIntMethod("getValue", this.theTestObject);
	}
}
