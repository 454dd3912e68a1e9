package com.bravoria.test.ft.domain.java.jfc;

import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.domain.java.awt.FrameProxy;
import com.bravoria.test.ft.domain.java.awt.SwingThreadUtilities;
import com.bravoria.test.ft.script.CaptionText;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.util.FtDebug;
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
 * This class is the handler for the Swing JFrame class.  It implements the ProxyTestObject interface.
 * 
 * This implements several methods required by JFC (Swing) components. 
 * 
 */

public class JFrameProxy extends FrameProxy
{
    /**
     * Key shared by getTestDataTypes, getTestData and updateTestData; all three must agree.
     */
    private static final String TESTDATA_STATE =                    "state";
    private static final String TESTDATA_STATE_DESCRIPTION =        "jfc.frame.testdata.state";
	
	public JFrameProxy(Object theObjectInTheSUT)
	{
		super(theObjectInTheSUT);
	}

	public String getRole()
	{
		return "Frame";
	}
	
	/**
	  * Determins whether or not this component has the focus.
	  * @return true if this component owns the focus, or false if not.
	  */
	 public boolean hasFocus() 
	 {
		 return FtReflection.invokeBooleanMethod("hasFocus", theTestObject);
	 }	
	 
	/**
	 * Returns whether the component is opaque, running in the
	 * correct thread.
	 * 
	 * @see Component#isOpaque()
	 * 
	 * @return true if the component is opaque or false otherwise. 
	 */
	public boolean isOpaque(){
		
		if (SwingThreadUtilities.JAVA_AWT_THREAD_AFFINITY_ENABLED)
			return SwingThreadUtilities.booleanRetValInvoke(theTestObject, "isOpaque", false);
		else
			return FtReflection.invokeBooleanMethod("isOpaque", theTestObject);
	}

	// A JFrame is enclosed in a caption - find the caption.
	//
	protected CaptionText getCaption()
	{
		String title = null;
		// Only ClassCastException triggers the reflective retry. A null title still produces a
		// CaptionText.
		try
		{
		 if (SwingThreadUtilities.JAVA_AWT_THREAD_AFFINITY_ENABLED)
			 title = SwingThreadUtilities.stringRetValInvoke(theTestObject, "getTitle");
		 else
			 title = ((JFrame)theTestObject).getTitle();
		} catch (ClassCastException e)
		{
			title = FtReflection.invokeStringMethod("getTitle", theTestObject);
		}
		return new CaptionText(title);
	}

   /**
	* This method will set up a description for the JFrame that will
	*  not include all the child text and will be sure to run in the
	*  correct thread.
	*
	*  For Swing this method handles logic for getting the descriptive
	*  name of a JFrame component.  Bellow is a list of the look ups:
	*  
	*  1.  If the objects class name starts with "javax.swing." then
	*  	   the get property "accessibleContext.accessibleName" is
	*  	   called.  If this property is found it will be returned.
	*  
	*  2.  If property #1 is not found then if the JFrame contains
	*  	   a title then the title will be used.
	*  
	*  3.  If property #1 is not found and a title does not exist
	*  	   then "accessibleContext.accessibleDescription" is looked up
	*  
	*  4.  If all these properties are not found the value returned
	*  	   by the super class getDescriptiveName() method is used
	*  
	* 
	*  @return a String with the name that describes the component
	*/      
	public String getDescriptiveName()
	{
		// Lookups apply only to javax.swing classes, in order: accessible name, title, accessible
		// description. Each result is shortened to at most 64 by getIdentifier.
		if( this.getObjectClassName().startsWith("javax.swing.") ) {
		
		  // if our name is good, use it
		  String name=null;
			try {
				name = (String)getProperty( "accessibleContext.accessibleName" );
				if(  null != name && !name.equals("") ) {
				  return ProxyUtilities.getIdentifier( name, 64 );
				}
			} catch (Throwable e) { 
				// OK, don't care...
			}
		  
		  // couldn't find identifiable name yet, look for text caption
		  CaptionText text = getCaption();
		  // Unlike the accessible name, an empty title is accepted here.
		  if (null != text && null != text.getCaption() )
		  		return ProxyUtilities.getIdentifier( text.getCaption(), 64 );
		
		  // at this point we just take a bit longer  
			try {
				name = (String)getProperty( "accessibleContext.accessibleDescription" );
				if(  null != name && !name.equals("") ) {
				  return ProxyUtilities.getIdentifier( name, 64 );
				}
			} catch (Throwable e) { 
				// OK, don't care...
			}
		}
		
		return super.getDescriptiveName();
	}
	
	/** Identifies whether or not this peer's target object is of the indicated type 
	  * by class name.
	  *
	  * @param comp The target object of this peer as appropriate.
	  * @param strType simple name of the Swing class to match
	  *
	  * @return True if the object type or one of its supertypes matches the indicated type.
	  */
	  public boolean isType(Object comp, String strType) 
	  {
		 // Match the type in either the com.sun.java.swing or the javax.swing package.
		if ( comp == null )
			return false;
	   
		// Walks the superclass chain only; interfaces are not checked.
		Class clazz = comp.getClass();

		// Example: "JFrame" matches javax.swing.JFrame or com.sun.java.swing.JFrame.
		String altType = "com.sun.java.swing." + strType;
		String compType = "javax.swing." + strType;
		
		for (; clazz != null; clazz = clazz.getSuperclass()) {
			String name = clazz.getName();
			if (name.equals(compType) || name.equals(altType)) {
				return true;
			}
		}

		return false;
	}
	
	/**
	 * Directly access properties of the 'TestObject'.
	 * 
	 * This method allows script developers to directly access values of 'properties'
	 * in the 'TestObject'.
	 * 
	 * Several methods are being overloaded from 'JavaGuiProxy' to allow
	 * for 'TestObjects' to support Java2 Accessibility. 
	 * 
	 * @param propertyName Name of the property to access.
	 */
	public Object getProperty( String propertyName ){
		
		// Property names are matched by suffix after the prefix, so any name ending in a supported
		// suffix is answered.
		if( propertyName.startsWith("accessibleContext.") ){
			try{
				// Get the accessible context from the 'TestObject'
				Object accessibleContext = FtReflection.invokeMethod( "getAccessibleContext", theTestObject );
				
				// Could not find the "getAccessibleContext" method
				// on the 'TestObject' so return null.
				if( accessibleContext == null )
					return( null );
				
				// Handle the supported accessible context properties.
				if( propertyName.endsWith("accessibleName") )
					return( ((AccessibleContext)accessibleContext).getAccessibleName() );
				else if( propertyName.endsWith("accessibleDescription") )
					return( ((AccessibleContext)accessibleContext).getAccessibleDescription() );
				else if( propertyName.endsWith("accessibleRole") )
					return( ((AccessibleContext)accessibleContext).getAccessibleRole().toString() );
				else if( propertyName.endsWith(".processName") )
					return( getProcessName() );
				else
					// Trying to access an un-supported accessible context
					// property so return null.
					return( null );
			}
			// catch any exception
			catch( Throwable exc ){
				// Any failure is logged and returns null.
				debug.debug( propertyName );
				debug.debug( exc.toString() );
				return( null );
			}
		}
	
		// For all other properties default to the
		// super class ('FrameProxy') 'getProperty'.
		return( super.getProperty(propertyName) );
	}
	
	/**
	 * Get the name of the current process this JFrameProxy
	 * is running in.
	 * 
	 * @return String the name of the current process this JFrameProxy is running in.
	 */
	private String getProcessName(){
		
		return( OperatingSystem.getCurrentProcess().processName );
	}
	
	/**
	 * Returns a Hashtable containing the test data types that 
	 * this proxy supports.  Additional test data types can be added
	 * by overriding this method, or subclassing this class, or by registering
	 * and adapter that extends an existing adapter, or by writing and
	 * registering a brand new adapter. 
	 *
	 * @return Hashtable
	 * @see getTestData
	 */
	public Hashtable getTestDataTypes()
	{
		// The superclass table is extended in place with the state type.
		Hashtable h = super.getTestDataTypes();
		h.put(TESTDATA_STATE, TESTDATA_STATE_DESCRIPTION);
		return h;
	}

	/**
	 * Returns the test data object based on the test data type
	 * that is passed in.
	 *
	 * @param String testDataType
	 * @return ITestData
	 * @see getTestDataTypes
	 */
	public ITestData getTestData(String testDataType)
	{
	    if (FtDebug.DEBUG)
		    debug.debug("JFrameProxy.getTestData: " + testDataType);
		    
		if (testDataType.equals(TESTDATA_STATE))
		{
			TestData data = new TestData();
			// State is collected from the current child tree on every call.
			data.setData(getChildStatePropertySet(getStateChildrenArray(this)));
			return data;
		}
		
		return super.getTestData(testDataType);
	}
		
	/**
	 * Finds and returns the children test objects of a parent proxy that 
	 * have state data.
	 */
	private ProxyTestObject[] getStateChildrenArray(ProxyTestObject item)
	{
		// Returns null rather than an empty array when no child has state;
		// getChildStatePropertySet accepts null and yields an empty set.
		Vector cache = new Vector(80);
		getStateChildren(item, cache);

		int size = cache.size();
		ProxyTestObject[] array = (size != 0) ? new ProxyTestObject[size] : null;
		for (int i = 0; i < size; i++)
			array[i] = (ProxyTestObject) cache.elementAt(i);
		return array;
	}
	
	/**
	 * Appends children test objects with state data to a cache.
	 */
	private void getStateChildren(ProxyTestObject parent, Vector cache)
	{
		// Depth-first: a child is added before its descendants, and children of a stateful child
		// are still searched.
		ProxyTestObject[] children = parent.getMappableChildren();

		if (children != null)
		{
			for (int i = 0; i < children.length; i++)
			{
				if (children[i].hasSpecialFrameState())
					cache.addElement(children[i]);
				getStateChildren(children[i], cache);
			}
		}
	}
	
	/**
	 * Converts test data into a MaskedPropertySet.
	 */
	private MaskedPropertySet getChildStatePropertySet(ProxyTestObject[] children)
	{
		MaskedPropertySet state = new MaskedPropertySet();

		if (children != null)
		{
			for (int i = 0; i < children.length; i++)
			{
				// The name is the descriptive name plus the class name, for example "OK:
				// javax.swing.JButton". Two children can produce the same name.
				MaskedProperty property = new MaskedProperty(getName(children[i]),
					children[i].getTestData("special frame state"), false);
				state.addProperty(property);
			}
		}

		return state;
	}

	/**
	 * Returns the test object's name.
	 */
	private String getName(ProxyTestObject child)
	{
		return child.getDescriptiveName() + ": " + child.getObjectClassName();
	}

	/**
	 * Updates the test data based on the test data type
	 * that is passed in.
	 *
	 * @param String testDataType
	 * @param ITestData testData
	 * @return ITestData
	 */
	public ITestData updateTestData(String testDataType, ITestData testData)
	{
		// Data that is not a TestData, or any other type, goes to the superclass.
		if (testDataType.equals(TESTDATA_STATE) && (testData instanceof TestData))
		{
			TestData data = (TestData) testData;
			ProxyTestObject[] array = getStateChildrenArray(this);
			data.setData(getChildStatePropertySet(array));
			return data;
		}
		
		return super.updateTestData(testDataType, testData);
	}
}
