/*
 * Wraps a Swing frame as a FrameProxy, adding accessibility-based recognition and naming and a
 * "state" test data type. getProperty resolves "accessibleContext.*" keys by calling
 * getAccessibleContext by reflection, and getDescriptiveName and getRecognitionProperties read
 * through it. For state data, getTestData and updateTestData both walk the mappable descendants
 * recursively and keep those with a special frame state. Each one kept becomes one masked property
 * in a set. Everything else is passed to FrameProxy.
 */
package com.bravoria.test.ft.domain.java.jfc;

import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.domain.java.JavaProxy;
import com.bravoria.test.ft.domain.java.awt.FrameProxy;
import com.bravoria.test.ft.script.CaptionText;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.impl.MaskedProperty;
import com.bravoria.test.ft.vp.impl.MaskedPropertySet;
import com.bravoria.test.ft.vp.impl.TestData;

import java.util.Hashtable;
import java.util.Vector;

import javax.accessibility.AccessibleContext;
import javax.swing.JComponent;
import javax.swing.JFrame;

/**
 * The class implements domain specific functionality for JFC (Swing) frame objects.
 *
 */
public class JFrameProxy extends FrameProxy {

	/**
	 * Key under which state test data is listed, requested and updated; TESTDATA_STATE_DESCRIPTION
	 * is its label in getTestDataTypes.
	 */
	private final static String TESTDATA_STATE					= "state";

	private final static String TESTDATA_STATE_DESCRIPTION		= "Selected State";
	
	/**
	 * Produces a frame proxy from a JFC (Swing) frame object.
	 */
	public JFrameProxy(Object object) {
		super(object);
	}
	/**
	 * Gets the role name of this frame.
	 * The value for this implementation is the text "Frame".
	 */
	public String getRole() {
		return "Frame";
	}
	/**
	 * Determines it this frame currently has the input focus.
	 */
	public boolean hasFocus() {
		// Reads focus by reflection, so no cast to a Swing type is needed here.
		return FtReflection.invokeBooleanMethod("hasFocus", theTestObject);
	}
   /**
     * Determines if this frame is opaque.
     */
    public boolean isOpaque() {
		return FtReflection.invokeBooleanMethod("isOpaque", theTestObject);
	}
	/**
	 * Gets the caption object for the frame.
	 */
	protected CaptionText getCaption() {
		Object object = null;
		String title  = null;
	
		// Fall back to reflection when the object cannot be cast to JFrame.
		
		try 
		{
			// The title is read by casting to JFrame. If the cast throws ClassCastException,
			// getTitle is called by reflection instead.
			title = ((javax.swing.JFrame)theTestObject).getTitle();
		} catch (ClassCastException e)
		{
			title = FtReflection.invokeStringMethod("getTitle", theTestObject);
		}
		
		// Never returns null; a missing title still yields a CaptionText, whose null text
		// getDescriptiveName checks for.
		return new CaptionText(title);	
	}
	/**
	 * Gets a descriptive name the frame object suitable for use in logs.
	 *
	 * For javax.swing classes this implementation uses data from the object or the caption in this order:
	 * <pre>
	 * {@code
	 * accessibleName
	 * caption
	 * accessibleDescription
	 * }
	 * </pre>
	 * Otherwise it returns the value from the superclass implementation.
	 *
	 * @return the descriptive name of the object.
	 */
	public String getDescriptiveName() {
		// Only class names starting with "javax.swing." use the order below. Others, including
		// JFrame subclasses in other packages, go straight to FrameProxy.
		if (this.getObjectClassName().startsWith("javax.swing.")) {
			Object		o = null;
			String		s;

			// Own try block, so a failure or non-String value moves on to the caption.
			try {
				s = (String)getProperty("accessibleContext.accessibleName");
				if ((s != null) && (! s.equals("")))
					return ProxyUtilities.getIdentifier(s,32);
			}
			catch (Throwable t) {
			}
			CaptionText caption = getCaption();
			// The caption is used whenever its text is non-null, even when empty, so an empty
			// title ends the search before the accessible description is tried.
			if (caption != null && caption.getCaption() != null) {
				return ProxyUtilities.getIdentifier(caption.getCaption(),32);
			}
			try {
				s = (String)getProperty("accessibleContext.accessibleDescription");
				if ((s != null) && (! s.equals("")))
					return ProxyUtilities.getIdentifier(s,32);
			}
			catch (Throwable t) {
			}
		}
		return super.getDescriptiveName();
	}
    /**
     * Determines if the object is an instance of the input JFC or Swing type.
     */
    public boolean isType(Object object, String type) {
		if (object != null) {
			Class candClass = object.getClass();
			String oldSwingName = "com.sun.java.swing." + type;
			String swingName = "javax.swing." + type;
			while (candClass != null) {
				String candName = candClass.getName();
				if (candName.equals(swingName) || candName.equals(oldSwingName))
					return true;
				candClass = candClass.getSuperclass();
			}
		}
		return false;
	}
   /**
     * Gets the recognition properties for this frame.
	 * This implementation adds the <i>accessibleName</i>, <i>accessibleDescription</i> and <i>accessibleRole</i> to the list of recognition properties.
     */
    public Hashtable getRecognitionProperties() {
		// Adds name, description and role, each only when non-null. Unlike JComponentProxy, it
		// includes the description and no tooltip.
		Hashtable table = super.getRecognitionProperties();
		Object o = getProperty("accessibleContext.accessibleName");
		if (o != null)
			table.put("accessibleContext.accessibleName",o);
		o = getProperty("accessibleContext.accessibleDescription");
		if (o != null)
			table.put("accessibleContext.accessibleDescription",o);
		o = getProperty("accessibleContext.accessibleRole");
		if (o != null)
			table.put("accessibleContext.accessibleRole",o);
		return table;
	}
    /**
     * Gets the recognition weight of the input property name.
	 * This implementation gives a weight of 75 to all accessible properties.
     */
    public int getRecognitionPropertyWeight(String propName) {
		// Every accessibleContext key weighs 75 here, while toolTipText and all other keys fall to
		// FrameProxy.
		if ((propName != null) && propName.startsWith("accessibleContext."))
			return 75;
		return super.getRecognitionPropertyWeight(propName);
	}
    /**
     * Gets the value of the input property name on this object.
     * This implementation returns one of the accessible properties if it is the name of that property.
	 * Otherwise, it returns the value from the superclass implementation.
     */
    public Object getProperty(String propName) {
		// As in JComponentProxy, the suffix is matched with endsWith. An unknown suffix, a null
		// context or any exception gives null without reaching the superclass.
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
		return super.getProperty(propName);
	}

	/**
	 * Returns a hashtable of testdata types supported by this proxy.
	 *
	 * This implementation returns the concatenation of the superclass implementation and the <i>TESTDATA_STATE</i> implemented by
	 * this class as a string.
	 * 
	 * @return	a Hashtable of test data types supported, each element being a String
	 * 			containing a test data type and its description.
	 */
	public Hashtable getTestDataTypes() {
		// Adds the state type to the superclass table, so the frame always lists it whether or not
		// any descendant has a special state.
		Hashtable	types = super.getTestDataTypes();
		types.put(TESTDATA_STATE, TESTDATA_STATE_DESCRIPTION);
		return types;
	}
	/**
	 * Retrieves the data for this type and creates a ITestData object.
	 * 
	 * This implementation supports the <i>TESTDATA_STATE</i>.
	 * 
	 * @param type					the type of data, from getTestDataType().
	 * @return 						the new ITestData.
	 * 
	 * @see #TESTDATA_STATE
	 */
	public ITestData getTestData (String type) {
		// Rebuilds the set from the current descendants on each call; other types go to
		// FrameProxy.
		if (type.equals(TESTDATA_STATE)) {
			TestData	data = new TestData();
			MaskedPropertySet propSet = new MaskedPropertySet();
			// When no descendant has a special state, the array is null and the data is an empty
			// set.
			data.setData (getChildStatePropertySet(getStateChildrenArray(this)));
			return data;
		}
		return super.getTestData(type);			
	}
	private ProxyTestObject[] getStateChildrenArray(ProxyTestObject parent) {
		ProxyTestObject[] childrenArray = null;
		// Collects into a Vector, then copies it into an array. Returns null rather than an empty
		// array when nothing was found, which getChildStatePropertySet accepts.
		Vector vChildren = new Vector(80);
		getStateChildren(parent, vChildren);
		int size = vChildren.size();
		if( size != 0 ) {
			childrenArray = new ProxyTestObject[size];
			for(int i=0; i<size; i++) {
				childrenArray[i] = (ProxyTestObject)vChildren.elementAt(i);
			}
		}
		return(childrenArray);
	}

	/**
	 * Depth-first and pre-order: a child is added before its own descendants. Recursion also goes
	 * into children that do not match. For child A (match) with child B (match), then child C (no
	 * match) with child D (match), the order is A, B, D.
	 */
	private void getStateChildren(ProxyTestObject parent, Vector vectContainer) {
		ProxyTestObject[] children = parent.getMappableChildren();
		if (children != null) {
			for (int i=0; i<children.length; ++i) {
				if (children[i].hasSpecialFrameState()) {
					vectContainer.addElement(children[i]);
				}
				getStateChildren(children[i], vectContainer);
			}
		}
	}
	private MaskedPropertySet getChildStatePropertySet(ProxyTestObject[] children) {
		MaskedPropertySet propertySet = new MaskedPropertySet();
		if (children != null) {
			for (int i=0; i < children.length; i++) {
				// Each property is named "descriptive name: class name" and holds that child's
				// "special frame state" test data.
				propertySet.addProperty(new MaskedProperty(getName(children[i]), children[i].getTestData("special frame state"), false));
			}
		}
		return(propertySet);
	}
	private String getName(ProxyTestObject child) {
		return child.getDescriptiveName() + ": " + child.getObjectClassName();
	} 
	/**
	 * Updates an existing ITestData object with current data.
	 * The type argument must match the type of the ITestData.
	 *
	 * This implementation of updateTestData supports the TESTDATA_STATE type.
	 */
	public ITestData updateTestData (String type, ITestData data) {
		// Refreshes in place only when data is a TestData, returning the same object with its set
		// replaced. Other cases go to FrameProxy.
		if (type.equals(TESTDATA_STATE) && data instanceof TestData) {
			TestData td = (TestData)data;		
			td.setData(getChildStatePropertySet(getStateChildrenArray(this)));
			return td;
		}
		return super.updateTestData(type, data);
	}

}
