/*
 * Exposes a Swing slider to the test tool for recording, playback, object recognition and
 * verification points. Slider state is read through the JSlider API, and when the wrapped object
 * cannot be cast to JSlider the same getters and setters are called by name through FtReflection.
 * During recording, processMouseEvent compares the value captured at the start of a mouse action
 * with the current value and, on a change, records a click followed by setState with an hScroll or
 * vScroll action. On playback setState checks the position against the slider's range and then
 * sets the value. Label texts come from the slider's label table and feed the ".labelText",
 * "labelCount" and "labelN" properties.
 */
package com.bravoria.test.ft.domain.java.jfc;

import com.bravoria.test.ft.UnableToPerformActionException;
import com.bravoria.test.ft.UnsupportedActionException;
import com.bravoria.test.ft.UnsupportedMethodException;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.java.JavaProxy;
import com.bravoria.test.ft.object.interfaces.ISubitem;
import com.bravoria.test.ft.script.Action;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.value.NameSet;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.impl.MaskedPropertySet;
import com.bravoria.test.ft.vp.impl.TestData;

import java.awt.Point;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JSlider;

/**
 * JSliderProxy class.
 * Proxy class to handle  verification points, scripting for the javax.swing.JSlider class.
 * 
 */
public class JSliderProxy extends JComponentProxy implements ISubitem 
{

    /*
     * Orientation's gathered from JSlider class.
     */
    protected static final int HORIZONTAL               = 0x00000000;
    protected static final int VERTICAL                 = 0x00000001;

    // Slider value captured when a mouse action starts
    private int initValue;

    /**
     * Key of the only test data type this proxy adds: getTestDataTypes advertises it, and
     * getTestData and updateTestData build slider data only for this name, passing every other
     * name to the superclass.
     */
    private static final String TESTDATA_PROPERTIES = "JSliderValues";
    private static final String TESTDATA_PROPERTIES_DESCRIPTION = "Slider value properties";


    public JSliderProxy(Object obj) 
    {
        super(obj);
    }


    public String getTestObjectClassName() 
    {
        return ("com.bravoria.test.ft.object.interfaces.SubitemTestObject");
    }


    public String getRole() 
    {
        return ("Slider");
    }

    /*
     * Retrieve a value containing all labels in the Slider
     * Used in getProperty and getRecognitionProperties
     */
    private NameSet getItemSet() 
    {
        // Stays null unless the label table has entries and at least one of them yields non-empty
        // text, so callers can treat null as "no labels".
        NameSet ns = null;
        Dictionary tempLabelTable = this.getLabelTable();
        if(tempLabelTable != null) {
            int size = tempLabelTable.size();

            if( size > 0 ) {
                ns = new NameSet();
                String s = null;
                for(int i = 0; i < size; i++) {
                    // getLabelAt re-enumerates the whole table on each call, so entries are read
                    // in the table's enumeration order; an index past the count of JLabel entries
                    // gives null and is skipped here.
                    s = getLabelAt(i);
                    if( s!=null && !s.equals("") )
                        ns.add(s);
                }
                // Turns an empty set into null, so getRecognitionProperties leaves ".labelText"
                // out rather than storing an empty set.
                if( ns.size()<=0 )
                    ns = null;
            }
        }
        return ns;
    }

    /**
     * Gather properties and values needed for verification points and object recognition.
     */
    public Hashtable getRecognitionProperties() 
    {
        /*
         * Adding orientation if its not null to the recognition property bag.
         */  
        Hashtable h = super.getRecognitionProperties();
        Object val;
        
        
        // The orientation branch of getProperty always returns a new Integer, so this value is
        // never null here.
        val = getProperty("orientation");
        if(val != null)
            h.put("orientation", val);
        
        /*
         * Adding labelCount to the recognition property bag. This is an integer value
         */
		val = this.getProperty("labelCount");
        // getProperty returns Integer 0 when the slider has no label table, so labelCount is
        // recorded even for sliders without labels.
        if(val != null) {
            h.put("labelCount", val);
        }
        
        
        
        /*
         * Nameset with all labels in slider, for recognition purposes
         * The NameSet will be treated as a pre-recognition value
         */
        val = getItemSet();
        // Only a set with at least one non-empty label text is stored, as getItemSet returns null
        // otherwise.
        if(val != null) {
            h.put(".labelText", val);
        }
        /*
         * Returning hash table bag.
         */
        return h;
    }

    /**
     * Calculate the value of a recognition property for the JSlider specific values.
     * @param name The string representing the slider property.
     * @return The corresponding factor of the slider property.
     */
    public int getRecognitionPropertyWeight(String name) 
    {
        // A null name skips the slider checks and goes straight to the superclass weight.
        if (name != null) {
            if (name.equals("orientation")) {
                // Orientation carries the largest weight of the slider properties here (50 against
                // 25 for the label set and 5 for the label count).
                return (50);
            } else if (name.equals("labelCount")) {
                return (5);
            }
            else if(name.equals(".labelText")) {
                return 25;
            }
        }
        return (super.getRecognitionPropertyWeight(name));
    }

    /**
     * @param pName The string representing the slider property.
     * Returns the orientation value (i.e. 0 or 1) and not the string value based on the orientation
     */
    public Object getProperty(String pName) 
    {
        /*
         * Checking each property name and returning the value.
         */
        if (pName.equals("orientation")) {
            // The raw int from JSlider, 0 or 1 per the HORIZONTAL and VERTICAL constants above;
            // pName must not be null because equals is called on it directly.
            return new Integer(getOrientation());
        }           
        else if(pName.equals(".labelText")) {
            return getItemSet();
        }
        else if( pName.equals("labelCount") ) {
            // The count is the size of the whole label table, including entries that are not
            // JLabels and are therefore not reachable through getLabelAt.
            if(getLabelTable() != null)
                return new Integer(getLabelTable().size());
            else
                return new Integer(0);
        }
        else if( pName.startsWith("label") && pName.length()==6 &&
          Character.isDigit(pName.charAt(5)) ) {
            // numeric label properties for user VP's
            return getLabelAt(Integer.parseInt(pName.substring(5,6)));
        }
        // Any other name ends here, including "label" names with two or more digits such as
        // "label12", because the branch above accepts a single digit only: "label3" returns
        // getLabelAt(3), the fourth label text.
        return (super.getProperty(pName));
    }

	public Enumeration getChildrenEnumeration() { return null; }   //  just for ISubitem
	public ProxyTestObject[] getChildren() { return null; }   //  just for ISubitem

	public int getOrientation() 
	{
        try {
            return(((JSlider)theTestObject).getOrientation());                        
        } catch(ClassCastException cce) {
            // Reached when theTestObject is not a JSlider; the no-argument getOrientation is
            // invoked by name and its int result is returned.
            return(FtReflection.invokeIntMethod("getOrientation", theTestObject));
        }
    }
    
    
    protected Dictionary getLabelTable() 
    {
        try {
            return(((JSlider)theTestObject).getLabelTable());
        } catch(ClassCastException cce) {
            // Same fallback as getOrientation, with the untyped reflective result cast to
            // Dictionary.
            return (java.util.Dictionary)FtReflection.invokeMethod("getLabelTable", theTestObject);
        }
    }
    
    protected String getLabelAt(int i)
    {
        // Collects the text of every JLabel value in the table, in enumeration order, so that
        // index i counts only JLabel entries.
        Vector v = new Vector();
        if(getLabelTable() != null) {
            // getLabelTable is called again here rather than reused, so a reflective slider is
            // queried twice on each call.
            Enumeration  enm = getLabelTable().elements();            
            if(enm.hasMoreElements() == false)
                return null;
            else {
                while(enm.hasMoreElements()) {
                    try {
                        // Values that are not JLabels throw ClassCastException and are skipped
                        // without taking an index position.
                        v.addElement(((JLabel)enm.nextElement()).getText());
                    } catch(ClassCastException cce) {
                    }
                }
                if(v != null) {
                    String s[] = new String[v.size()];
                    for(int j = 0; j < v.size(); j++) {
                        s[j] = (String)v.elementAt(j);
                    }
                    // Indexes outside 0 to size-1 give null; with three JLabel values,
                    // getLabelAt(3) and getLabelAt(-1) both return null.
                    if(i >= s.length || i < 0)
                        return null;
                    else {
                        return(s[i]);
                    }
                } else
                    return null;
            }
        }
        else
            return null;
    }
    
    
    /**
     * Get the high value of the slider.
     * @return int containing the maximum value of the slider
     */
    protected int getMaximum() 
    {
        try {
            return(((JSlider)theTestObject).getMaximum());
        } catch(ClassCastException cce) {
            return(FtReflection.invokeIntMethod("getMaximum", theTestObject));
        }
    }


    /**
     * Get the lower value of the slider.
     * @return int containing the minimum value of the slider
     */
    protected int getMinimum() 
    {
        try {
            return(((JSlider)theTestObject).getMinimum());
        } catch(ClassCastException cce) {
            return(FtReflection.invokeIntMethod("getMinimum", theTestObject));
        }
    }
    

    /**
     * method to get the interval between major tickmarks 
     */
    protected int getMajorTickSpacing() 
    {
        try {
            return(((JSlider)theTestObject).getMajorTickSpacing());
        } catch(ClassCastException cce) {
            return(FtReflection.invokeIntMethod("getMajorTickSpacing", theTestObject));
        }
    }
    
    
    /**
     * method to get the interval between minor tickmarks 
     */
    protected int getMinorTickSpacing() 
    {
        try {
            return(((JSlider)theTestObject).getMinorTickSpacing());
        } catch(ClassCastException cce) {
            return(FtReflection.invokeIntMethod("getMinorTickSpacing", theTestObject));                
        }
    }
    
    
    protected void setValue(int pSliderValue) 
    {
        try {
            ((JSlider)theTestObject).setValue(pSliderValue);
        } catch(ClassCastException cce) {
            // The int.class parameter type makes the reflective lookup match setValue(int) and not
            // a method taking an Integer.
            Object[] argHolder = {new Integer(pSliderValue)};
            Class[] classHolder = {int.class};
            FtReflection.invokeMethod("setValue", theTestObject, argHolder, classHolder);
        }
    }


    protected int getValue() 
    {
        try {
            return(((JSlider)theTestObject).getValue());
        } catch(ClassCastException cce) {
            return(FtReflection.invokeIntMethod("getValue", theTestObject));                
        }
    }

    
    /*
     * Performs a setState call with a test script action containing either
     * hScroll or vScroll for a Horizontal or Vertical Slider.
     * The position must lie within the valid range of the slider.
     */
    public void setState(Action pAction) 
    {
        // Orientation decides which coordinate of the action is used: hScroll for 0, vScroll for
        // 1, and any other orientation value is rejected as an unsupported action.
        if(this.getOrientation() == this.HORIZONTAL) {
            // The range check is inclusive at both ends: with minimum 0 and maximum 100, positions
            // 0 and 100 are set, while 101 or -1 throw UnableToPerformActionException.
            if((pAction.getHScrollPosition() > this.getMaximum()) || (pAction.getHScrollPosition() < this.getMinimum())) {
                throw new UnableToPerformActionException("JSliderProxy.setState");
            }
            else
                setValue(pAction.getHScrollPosition());
        } else if (this.getOrientation() == this.VERTICAL) {
            if((pAction.getVScrollPosition() > this.getMaximum()) || (pAction.getVScrollPosition() < this.getMinimum())) {
                throw new UnableToPerformActionException("JSliderProxy.setState");
            }
            else
                setValue(pAction.getVScrollPosition());        
        } else
            throw new UnsupportedActionException(pAction);
    }
    
    
    /**
     * Not supported for a slider.
     */
    public void setState(Action pScript, Subitem pSubitem) 
    {
        throw new UnsupportedMethodException("JSlider",
            "setState");
    }
    
    
    /**
     * Not supported for a slider.
     */
    public void setState(Action pScript, Subitem pSubitem, Subitem pSecondSubitem) 
    {
        throw new UnsupportedMethodException("JSlider",
            "setState");
    }
    
    
    public void processMouseEvent(IMouseActionInfo imai) 
    {
        // Called first so that the superclass drag tracking sees every event, including those that
        // end up recorded as setState.
        isDrag(imai);
        // On event state 1 the current value is stored in initValue, and later events in the same
        // action compare against it.
        if(imai.getEventState() == IMouseActionInfo.PRE_DOWN) {
        	initValue = getValue();
        }
        
        // The script command flags are captured on the first event of the action and reused as the
        // modifier flags of both recorded method specifications.
        if(imai.getEventCount() == 1)
            preDownState = getScriptCommandFlags();
        Vector vs = new Vector(20);
        String actionMethodName = null;
        // A changed value is recorded as setState; an unchanged value leaves actionMethodName
        // null, hands the event to the superclass, and no specification is set below.
        if(getValue() != initValue) {
        	actionMethodName = "setState";
	        // Every orientation other than HORIZONTAL is recorded as vScroll, while setState
	        // during playback rejects orientations other than 0 and 1.
	        if(getOrientation() == this.HORIZONTAL) {
            	vs.addElement(Action.hScroll(getValue()));
	        } else {
    	        vs.addElement(Action.vScroll(getValue()));        
        	}
        } else
            super.processMouseEvent(imai);

        // convert the action vector into an array of objects
        int size = vs.size();
        Object args[] = new Object[size];
        for(int i = 0; i<size; i++)
            args[i] = vs.elementAt(i);
        
        // click the slider (without modifiers) before setting its state
        Object[] dummyargs = new Object[1];
        // The recorded click uses point (0,0) relative to the slider.
        dummyargs[0] = new Point(0,0);
        try
        {
            if(actionMethodName != null)
            {
                MethodSpecification mSpec[] = new MethodSpecification[2];
                // The sequence plays back a click first, then setState with the hScroll or vScroll
                // action, both with the flags saved at the first event.
                mSpec[0] = MethodSpecification.proxyMethod(this, "click", dummyargs, preDownState);
                mSpec[1] = MethodSpecification.proxyMethod(this, actionMethodName, args, preDownState);
                imai.setActionMethodSpecification(MethodSpecification.sequence(mSpec));
            }
        }
        catch(Throwable exc)
        {
            // A failure while building the specification is only logged, so the event is processed
            // without a recorded setState.
            JavaProxy.debug.error("Exception constructing proxy method spec["+exc+"]");
        }
        
    }

	/*---------------------------------------------------------------------------------------
    	Object data functions
		ITestData represent the test data of the object under test.  
		To support ITestData, a proxy must be able to expose its data types, retrieve requested object 
		data, and update existing data retrieved from an object.
    \*-------------------------------------------------------------------------------------*/
    public java.util.Hashtable getTestDataTypes()
    {
		//	Get super type properties
		java.util.Hashtable h = super.getTestDataTypes();
		// Adds the slider data type to the superclass types; reusing the key would overwrite an
		// entry of the same name.
		h.put(TESTDATA_PROPERTIES, TESTDATA_PROPERTIES_DESCRIPTION);		
		return h;
    }

    /*
     * Returns the unmasked value of the requested property
     */
    public ITestData getTestData(String pName)
    {
        // Returns a fresh snapshot of five integers read from the slider at call time: max_value,
        // min_value, majortick, minortick and current_value.
        if( pName.equals(TESTDATA_PROPERTIES) ) {
			TestData td = new TestData();
			MaskedPropertySet pm = new MaskedPropertySet();
			pm.addProperty("max_value", new Integer(getMaximum()), false);
			pm.addProperty("min_value", new Integer(getMinimum()), false);
			pm.addProperty("majortick", new Integer(getMajorTickSpacing()), false);
			pm.addProperty("minortick", new Integer(getMinorTickSpacing()), false);
			pm.addProperty("current_value", new Integer(getValue()), false);
			td.setData(pm);
			return td;
        }
        return super.getTestData(pName);
    }

    /*
     * This is not really an update function - it is a getProperty function.
     * Returns the actual values for the requested property.
     */
    public ITestData updateTestData(String pName, ITestData pTd)
    {
        // Only TestData arguments are handled here; the content of pTd is not read, and a new
        // snapshot of the same five values is built from the live slider.
        if(pName.equals(TESTDATA_PROPERTIES) && pTd instanceof TestData) { 
			TestData td = new TestData();
			MaskedPropertySet pm = new MaskedPropertySet();
			pm.addProperty("max_value", new Integer(getMaximum()), false);
			pm.addProperty("min_value", new Integer(getMinimum()), false);
			pm.addProperty("majortick", new Integer(getMajorTickSpacing()), false);
			pm.addProperty("minortick", new Integer(getMinorTickSpacing()), false);
			pm.addProperty("current_value", new Integer(getValue()), false);
			td.setData(pm);
			return td;
        }
        return super.updateTestData(pName, pTd);
    }
}
