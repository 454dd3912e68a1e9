/*
 * Wraps a Swing component so the test framework can read its focus, opacity, text, accessibility
 * data and tooltip, and can scroll a rectangle into view. getProperty is the hub:
 * getDescriptiveName and getRecognitionProperties both read "accessibleContext.*" and
 * "toolTipText" through it, and its "text" case goes to getText(Object). Accessibility values come
 * from calling getAccessibleContext on the wrapped object by reflection. Swing calls fall back to
 * FtReflection when a direct cast throws ClassCastException. Anything not handled here is passed
 * up to ComponentProxy.
 */
package com.bravoria.test.ft.domain.java.jfc;

import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.domain.java.JavaProxy;
import com.bravoria.test.ft.domain.java.awt.ComponentProxy;
import com.bravoria.test.ft.sys.FtReflection;

import java.awt.Rectangle;
import java.util.Hashtable;

import javax.accessibility.AccessibleContext;
import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreePath;

/**
 * The class implements domain specific functionality for JFC (Swing) component objects.
 *
 */
public class JComponentProxy extends ComponentProxy {
    /**
	 * Produces a component proxy from a JFC (Swing) component object.
	 */
    public JComponentProxy(Object object) {
		super(object);
	}
    /**
     * Determines if a component object currently has the input focus.
     */
    public boolean hasFocus() {
		// Reads focus by reflection, so no cast to a Swing type is needed here.
		return FtReflection.invokeBooleanMethod("hasFocus", theTestObject);
	}
    /**
     * Determines if the JFC component object is opaque.
     */
    public boolean isOpaque() {
		// Unlike hasFocus, this casts directly, so theTestObject must be a JComponent.
		return ((JComponent) theTestObject).isOpaque();
	}
    /**
     * Gets a descriptive name for a JFC component proxy suitable for use in logs.
     *
     * This implementation uses data from the object, the AccessibleContext, the tooltip or the object class in this order:
     * <pre>
     * {@code
     * accessibleName
     * toolTipText
     * accessibleDescription
     * accessibleRole
     * }
     * </pre>
     *
     * @return the descriptive name of the object.
     */
    public String getDescriptiveName() {
		Object o = null;
		String s;
		// Each source has its own try block, so a failure or a non-String value from one source
		// moves on to the next instead of ending the search. Null and empty strings are skipped
		// the same way.
		try {
			s = (String)getProperty("accessibleContext.accessibleName");
			if ((s != null) && (! s.equals("")))
				return ProxyUtilities.getIdentifier(s,32);
		}
		catch (Throwable t) {
		}
		try {
			// The tooltip is read only for JComponent instances; other objects go straight to the
			// accessible description.
			if (theTestObject instanceof JComponent) {
				s = (String)getProperty("toolTipText");
				if ((s != null) && (! s.equals("")))
					return ProxyUtilities.getIdentifier(s,32);
			}
		}
		catch (Throwable t) {
		}
		try {
			s = (String)getProperty("accessibleContext.accessibleDescription");
			if ((s != null) && (! s.equals("")))
				return ProxyUtilities.getIdentifier(s,32);
		}
		catch (Throwable t) {
		}
		try {
			s = (String)getProperty("accessibleContext.accessibleRole");
			if ((s != null) && (! s.equals("")))
				return ProxyUtilities.getIdentifier(s,32);
		}
		catch (Throwable t) {
		}
		// When all four sources are null, empty or fail, ComponentProxy supplies the name.
		return super.getDescriptiveName();
	}
    /**
     * Gets the role name for this component. This implementation returns the string "Jfc".
     */
    public String getRole() {
		return "Jfc";
	}
    /**
     * Gets the recognition properties for this component.
	 * This implementation adds the <i>accessibleName</i> and <i>accessibleRole</i> to the recognition properties.
	 * If the object represents a <code>JComponent</code> object the method also adds the <i>toolTipText</i> property.
     */
    public Hashtable getRecognitionProperties() {
		// Starts from ComponentProxy's table and adds a key only when its value is non-null, so a
		// missing accessible name or role leaves no entry.
		Hashtable table = super.getRecognitionProperties();
		Object o = getProperty("accessibleContext.accessibleName");
		if (o != null)
			table.put("accessibleContext.accessibleName",o);
		o = getProperty("accessibleContext.accessibleRole");
		if (o != null)
			table.put("accessibleContext.accessibleRole",o);
		// toolTipText is added only for a JComponent. Any Exception while reading it is ignored,
		// and the table is returned with the entries already added.
		try {
			if (theTestObject instanceof JComponent) {
				o = getProperty("toolTipText");
				if (o != null) {
					table.put("toolTipText",o);
				}
			}
		}
		catch (Exception e) {
		}
		return table;
	}
    /**
     * Gets the recognition weight of the input property name. If it is one of the properties produced in <code>getRecognitionProperties</code> it returns an appropriate weight.
	 * Otherwise it returns the value of the <code>ComponentProxy</code> implementation.
     */
    public int getRecognitionPropertyWeight(String propName) {
		// Any key under "accessibleContext." weighs 100, including ones that getProperty does not
		// resolve. "toolTipText" weighs 50, and a null name goes to the superclass.
		if (propName != null) {
			if (propName.startsWith("accessibleContext."))
				return 100;
			if (propName.equals("toolTipText"))
				return 50;
		}
		return super.getRecognitionPropertyWeight(propName);
	}
    /**
     * Gets the value of a specific object property in response to a request from the system.
     * If the input property name is any of the accessible properties it returns the appropriate value.
	 * Otherwise, it returns the value from the superclass implementation.
     */
    public Object getProperty(String propName) {
		// The accessible suffix is matched with endsWith, so "accessibleContext.accessibleName"
		// yields the context's name. An unknown suffix, a null context or any exception yields
		// null and never reaches the superclass.
		if (propName.startsWith("accessibleContext.")) {
			try {
				Object o = FtReflection.invokeMethod("getAccessibleContext",theTestObject);
				if (o != null) {
					if (propName.endsWith("accessibleName"))
						return((AccessibleContext)o).getAccessibleName();
					if (propName.endsWith("accessibleDescription"))
						return((AccessibleContext)o).getAccessibleDescription();
					if (propName.endsWith("accessibleRole"))
						return((AccessibleContext)o).getAccessibleRole().toString();
				}
			}
			catch (Throwable e) {
				JavaProxy.debug.debug(propName);
				JavaProxy.debug.debug(e.toString());
			}
			return null;
		}
		// "text" goes through getText(Object) on the wrapped object, so the result follows that
		// method's per-type rules, including when it trims.
		if (propName.equals("text"))
			return(getText(getObject()));
		return super.getProperty(propName);
	}
    /**
     * Determines if the object is of the input JFC or Swing type.
	 * @param object the input object.
	 * @param type the candidate object type.
     */
    public boolean isType(Object object, String type) {
		// Walks the class and its superclasses, not its interfaces, and accepts either package
		// prefix. For type "JButton" and a subclass of javax.swing.JButton, the first class fails
		// and its superclass matches "javax.swing.JButton". A null object gives false.
		if (object != null) {
			Class candClass = object.getClass();
			String s1 = "com.sun.java.swing." + type;
			String s2 = "javax.swing." + type;
			while (candClass != null) {
				String s3 = candClass.getName();
				if (s3.equals(s2) || s3.equals(s1))
					return true;
				candClass = candClass.getSuperclass();
			}
		}
		return false;
	}
    /**
     * Produces the method name to use to get the corresponding accessible property.
	 * @param className the class name.
     */
    private String getAccMethodName(String className) {
		// Keeps only the text after the last dot and capitalises its first letter, so
		// "a.b.accessibleName" becomes "getAccessibleName". With no dot, the whole string is used.
		String accessibleName = className.substring(className.lastIndexOf(".") + 1);
		return "get" + (char) (Character.toUpperCase(accessibleName.charAt(0))) + accessibleName.substring(1);
	}
    /**
     * Gets the text value for an object.
     * The implementation tries several possible conversions. 
	 * Returns null if it cannot find any text.
     */
    public String getText(Object object) {
		// Checks types in a fixed order and returns on the first match. A JSeparator always gives
		// null, JTextComponent and TreePath values are not trimmed, a popup menu gives its label
		// and an icon gives its description. A null or unmatched object gives null.
		if (object != null) {
			if (object instanceof String)
				return ((String) object).trim();
            if (object instanceof AbstractButton)
			{
				try{
					return ((AbstractButton) object).getText().trim();
				}
				catch(ClassCastException e){
				return FtReflection.invokeStringMethod("getText", object).trim();}
			}
            if (object instanceof JPopupMenu)
			{
				try{
					return ((JPopupMenu) object).getLabel();
				}
				catch(ClassCastException e){
					return FtReflection.invokeStringMethod("getLabel",object);
				}

			}
            if (object instanceof JSeparator)
				return null;
            if (object instanceof JLabel)
			{
				String labelText = ((JLabel) object).getText();
				return labelText == null ? null : labelText.trim();
			}
            if (object instanceof JTextComponent)
				return ((JTextComponent) object).getText();
            if (object instanceof TreePath)
	            return ((TreePath) object).getLastPathComponent().toString();
            if (object instanceof Icon)
			{
				String description = FtReflection.invokeStringMethod("getDescription", object);
				return description == null ? null : description.trim();
			}
		}
		return null;
	}
    
	public void scrollRectToVisible(Rectangle rec)
	{
		// The clip rectangle comes from this proxy when it is a scroll pane, or else from the
		// mappable parent when that is one. Otherwise it stays null and the request goes on
		// unchanged.
		Rectangle r2 = new Rectangle(rec);
		Rectangle clippedScreenRect = null;
		if (this instanceof JScrollPaneProxy)
		{
			clippedScreenRect =
				((JScrollPaneProxy) this).getClippedScreenRectangle();
		}
		else if (this.getMappableParent() instanceof JScrollPaneProxy)
		{
			clippedScreenRect =
				((JScrollPaneProxy) this.getMappableParent()).getClippedScreenRectangle();
		}
		if (clippedScreenRect != null)
			{
			// When rec lies wholly inside the clip, no scrolling is done. With clip (0,0,100,100),
			// rec (10,10,20,20) fits and the method returns.
			if ((rec.x >= clippedScreenRect.x)
				&& (rec.x + rec.width) <= (clippedScreenRect.x + clippedScreenRect.width)
				&& (rec.y >= clippedScreenRect.y)
				&& (rec.y + rec.height) <= (clippedScreenRect.y + clippedScreenRect.height))
				{
					return;
				}
				// When rec starts at or past the clip's top-left corner but is wider or taller
				// than the clip, the target becomes a 1x1 rectangle just past rec's bottom-right
				// corner. With clip (0,0,100,100) and rec (10,10,200,20), r2 becomes (210,30,1,1).
				if (rec.x >= clippedScreenRect.x &&rec.y >= clippedScreenRect.y)
				{
					if (rec.width > clippedScreenRect.width || rec.height > clippedScreenRect.height)
					{
						//
						// Set x and y to a point that doesn't intersect the component.
						//
						r2.x = r2.x + rec.width;
						r2.y = r2.y + rec.height;
						r2.setSize(1,1);
					}
				}
			}
			// A direct JComponent call is tried first. On ClassCastException the same method is
			// called by reflection, with the Rectangle class as the parameter type.
			try 
			{
				((javax.swing.JComponent) theTestObject).scrollRectToVisible(r2);
			} catch (ClassCastException e)
			{
			//We need to use reflection to get the right class
				Object[] arguments = {r2};
				Class[] classes = {r2.getClass()};
				FtReflection.invokeMethod("scrollRectToVisible", this.theTestObject, arguments, classes);
			}
	}

}
