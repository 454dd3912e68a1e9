package com.bravoria.test.ft.domain.java.jfc;

import com.bravoria.test.ft.UnableToPerformActionException;
import com.bravoria.test.ft.UnsupportedActionException;
import com.bravoria.test.ft.UnsupportedMethodException;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.object.interfaces.ISubitem;
import com.bravoria.test.ft.script.Action;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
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
 * Slider proxy support.
 */
public class JSliderProxy extends JComponentProxy implements ISubitem {

    /**
     * Indicates a horizontal slider.
     */

    protected static final int HORIZONTAL = JSlider.HORIZONTAL;

    /**
     * Indicates a vertical slider.
     */

    protected static final int VERTICAL = JSlider.VERTICAL;

    /**
     * Holds the slider value captured when a mouse action starts (event state 1). A later event
     * compares against it to decide whether the value changed. It starts at 0 until such an event
     * is seen.
     */
    private int initValue ;

    /**
     * Constructs an object of the JSliderProxy class.
     * @param theObjectInTheSUT The object in the System Under Test that this proxy will represent.
     */

    public JSliderProxy(Object theObjectInTheSUT) {
        super(theObjectInTheSUT) ;
    }

    /**
     * Returns the test object name for this proxy ("SubitemTestObject").
     * @return The test object name.
     */
    public String getTestObjectClassName() {
        return "SubitemTestObject";
    }

    /**
     * Returns the role of the this proxy ("Slider").
     * @return The role.
     */
    public String getRole() {
        return "Slider";
    }
    
    /**
     * Returns null when there is no label table, when the table is empty, or when every label is
     * null or empty. It never returns an empty set.
     */
    private NameSet getItemSet() {
    		if (getLabelTable() == null) {
    			return null;
    		}
        int count = getLabelTable().size();
        if (count > 0) {
            NameSet itemText = new NameSet();
            String text;
            for (int index = 0; index < count; index++) {
            		// getLabelAt rebuilds the label list on each call, so this loop enumerates the
            		// table once per index.
            		text = getLabelAt(index);
            		if (text != null && !text.equals("")) {
            			itemText.add(text);
            		}
            }
            if (itemText.size() > 0) {
                return itemText;
            }
            return null;
        }
        return null;
    }

    /**
     * Returns an object representing the requested property. In addition to
     * the inherited properties, the following property is accepted:
     *<ul>
     *<li>labelText</li>
     *<li>orientation</li>
     *<li>label<i>x</i>; <i>x</i> is the index of the label to return. The
     *first label is at index 0.</li>
     *<li>labelCount</li>
     *</ul>
     * @param propertyName The name of the property to query.
     * @return The value of the property.
     */
    public Object getProperty(String propertyName) {
    		if (propertyName.equals("orientation")) {
    			return new Integer(getOrientation());
    		} else if (propertyName.equals(".labelText")) {
    			return getItemSet();
    		} else if (propertyName.equals("labelCount")) {
    			if (getLabelTable() != null) {
    				return new Integer(getLabelTable().size());
    			}
    			return new Integer(0);
    		} else if (propertyName.startsWith("label") && propertyName.length() == 6 && Character.isDigit(propertyName.charAt(5))) {
    			int index = Integer.parseInt(propertyName.substring(5, 6));
    			return getLabelAt(index);
    		} else {
    			return super.getProperty(propertyName);
    		}
    }
    
    /**
     * Returns null because a slider has no child objects.
     * @return The child enumeration.
     */
    public Enumeration getChildrenEnumeration () {
    		return null;
    }
    
    /**
     * Returns null because a slider has no children.
     * @return The children.
     */
    public ProxyTestObject[] getChildren() {
    		return null;
    }

    /**
     * Helper method that returns the orientation of the slider.
     * @return HORIZONTAL or VERTICAL (0 or 1)
     */
    public int getOrientation() {
        try {
            // When the object cannot be cast to JSlider, the same getter is called reflectively by
            // name. The other accessors below follow the same pattern.
            return ((JSlider)theTestObject).getOrientation();
        } catch (ClassCastException cce) {
            return FtReflection.invokeIntMethod("getOrientation", theTestObject);
        }
    }
    
    protected Dictionary getLabelTable() {
        try {
            return ((JSlider)theTestObject).getLabelTable();
        } catch (ClassCastException cce) {
            return (Dictionary)FtReflection.invokeMethod("getLabelTable", theTestObject);
        }
    }
    
    /**
     * Labels are indexed in the order the table's enumeration yields them, not by slider value.
     * Entries that are not JLabels are skipped, so they take up no index. An index below 0 or past
     * the collected labels returns null.
     */
    protected String getLabelAt(int index) {
        String[] labelArray = null;
        Vector v = new Vector();
        if (getLabelTable() != null) {
        	 	Enumeration label = getLabelTable().elements();
        	 	if (label.hasMoreElements() == false) {
        	 		return null;
        	 	}
        	 	while (label.hasMoreElements()) {
        	 		try {
        	 			String s = ((JLabel)label.nextElement()).getText();
        	 			v.addElement(s);
        	 		} catch (ClassCastException ex) {
        	 		}
        	 	}
	        	if (v != null) {
	        		int n = v.size();
	        		labelArray = new String[n];
	        		for (int i = 0; i < n; i++){
	        			labelArray[i] = (String)v.elementAt(i);
	        		}
	        		if (index < n && index >= 0) {
	        			return labelArray[index];
	        		}
	        		return null;
	        	}
        	 	return null;
        }
        return null;
    }


    /**
     * Helper method that returns the maximum value of the slider.
     * @return The maximum value.
     */
    protected int getMaximum() {
        try {
            return ((JSlider)theTestObject).getMaximum();
        } catch (ClassCastException cce) {
            return FtReflection.invokeIntMethod("getMaximum", theTestObject);
        }
    }

    /**
     * Helper method that returns the minimum value of the slider.
     * @return The minimum value.
     */
    protected int getMinimum() {
        try {
            return ((JSlider)theTestObject).getMinimum();
        } catch (ClassCastException cce) {
            return FtReflection.invokeIntMethod("getMinimum", theTestObject);
        }
    }

    /**
     * Helper method that returns the space between major ticks for the slider.
     * @return The major tick spacing.
     */
    protected int getMajorTickSpacing() {
        try {
            return ((JSlider)theTestObject).getMajorTickSpacing();
        } catch (ClassCastException cce) {
            return FtReflection.invokeIntMethod("getMajorTickSpacing", theTestObject);
        }
    }

    /**
     * Helper method that returns the space between minor ticks for the slider.
     * @return The minor tick spacing.
     */
    protected int getMinorTickSpacing() {
    		try {
            return ((JSlider)theTestObject).getMinorTickSpacing();
        } catch (ClassCastException cce) {
            return FtReflection.invokeIntMethod("getMinorTickSpacing", theTestObject);
        }
    }

    /**
     * Helper method that moves the knob of this slider.
     * @param value The new value.
     */
    protected void setValue(int value) {
       	try {
            ((JSlider)theTestObject).setValue(value);
        } catch (ClassCastException cce) {
            Object[] args = {new Integer(value)};
		Class[] paramTypes = {Integer.TYPE};
            FtReflection.invokeMethod("setValue", theTestObject, args, paramTypes);
        }
    }

    /**
     * Helper method that returns the current value of the slider.
     * @return The current value.
     */
    protected int getValue() {
       	try {
            return ((JSlider)theTestObject).getValue();
        } catch (ClassCastException cce) {
            return FtReflection.invokeIntMethod("getValue", theTestObject);
        }
    }

    /**
     * Sets the state of this object via a call to setValue.
     * @param action The Action workitem.
     */
    public void setState(Action action) {
    		// Get the max and min for this object and make sure we are within that range.
        
         if (getOrientation() == JSlider.HORIZONTAL) {
            // The range check includes both ends. For example, with minimum 0 and maximum 100, a
            // position of 100 is applied and 101 throws. A horizontal slider reads the horizontal
            // scroll position and a vertical one the vertical position. Any other orientation is
            // unsupported.
            if (action.getHScrollPosition() > getMaximum() 
            		|| action.getHScrollPosition() < getMinimum()) {
                throw new UnableToPerformActionException(Message.fmt("jslider.value_out_of_range", new Integer(action.getHScrollPosition())));
            } else {
    	    		setValue(action.getHScrollPosition());
    	    }
    	} else if (getOrientation() == JSlider.VERTICAL) {
    		if (action.getVScrollPosition() > getMaximum() 
    				|| action.getVScrollPosition() < getMinimum()) {
                throw new UnableToPerformActionException(Message.fmt("jslider.value_out_of_range", new Integer(action.getVScrollPosition())));
            } else {
    	    		setValue(action.getVScrollPosition());
    		}
    	} else {
    	    throw new UnsupportedActionException(action);
    	}
    }

    /**
     * setState is not supported - if it is called, an UnsupportedMethodException is thrown.
     * @param action The Action workitem.
     * @param item The Subitem.
     * @exception UnsupportedMethodException
     */
    public void setState(Action action, Subitem item)
    {
       	throw new UnsupportedMethodException(getClass().getName(), "setState(Action action, Subitem item)");
    }

    /**
     * setState is not supported - if it is called, an UnsupportedMethodException is thrown.
     * @param action The Action workitem.
     * @param start The starting Subitem.
     * @param end The ending Subitem.
     * @exception UnsupportedMethodException
     */
    public void setState(Action action, Subitem start, Subitem end)
    {
       	throw new UnsupportedMethodException(getClass().getName(), "setState(Action action, Subitem start, Subitem end)");
    }
    
    /**
     * Records a change of the slider value as a click followed by a setState call.
     * Mouse events that leave the value unchanged are passed to the superclass.
     * @param action The action to perform.
     */
    public void processSingleMouseEvent(IMouseActionInfo action) {
		// The starting value is captured at event state 1 so that later events of the same action
		// can detect a change.
		if (action.getEventState() == 1) {
			initValue = getValue() ;
		}
		if (action.getEventCount() == 1) {
			preDownState = getScriptCommandFlags();
		}
		Vector args = new Vector(20);
		Object[] argsArr;
		String method = null;
		// An action that leaves the value unchanged is handed to the superclass. A changed value
		// is recorded as a click at the slider's origin (0,0) followed by setState with the final
		// value.
		if (getValue() != initValue){
			method = "setState";
			
			if (getOrientation() == JSlider.HORIZONTAL) {
				args.addElement(Action.hScroll(getValue()));
			} else {
				args.addElement(Action.vScroll(getValue()));
			}
			argsArr = new Object[args.size()];
			for (int index = 0; index < argsArr.length; index++) {
				argsArr[index] = args.elementAt(index);
			}
			if (FtDebug.DEBUG) {
				debug.debug("ProxyMethod[" + method + "]");
				for (int index = 0; index < argsArr.length; index++) {
					debug.debug("\targ[" + argsArr[index] + "]");
				}
			}
			// Click at the origin of the slider before setting its state.
			Object[] addArr = {new Point(0, 0)};
			// A failure while building the specification is only logged. The method still returns,
			// so the superclass does not record this event either.
			try {
				if (method != null) {
					MethodSpecification[] methodSpec = new MethodSpecification[2];
					methodSpec[0] = MethodSpecification.proxyMethod(this, "click", addArr, preDownState);
					methodSpec[1] = MethodSpecification.proxyMethod(this, method, argsArr, preDownState);
					action.setActionMethodSpecification(MethodSpecification.sequence(methodSpec));
				}
			} catch (Throwable exc) {
				debug.error("Exception constructing proxy method spec[" + exc + "]");
			}
			
			return;
		}
		super.processSingleMouseEvent(action);
    }
    // Name of the test data type holding the slider values
    private static final String TESTDATA_PROPERTIES =  "JSliderValues";
    
	public Hashtable getTestDataTypes() {
		Hashtable result = super.getTestDataTypes();
		// This adds the slider values type to the inherited test data types under its localized
		// description.
		result.put(TESTDATA_PROPERTIES, Message.fmt("java.jfc.jslider.slider_data"));
		return result;
	}
	
	public ITestData getTestData(String testDataType) {
		if (FtDebug.DEBUG) {
			debug.debug("JSliderProxy.getTestData: " + testDataType);
		}
		// A new snapshot of maximum, minimum, major and minor tick spacing and current value is
		// built on each call. Other type names go to the superclass.
		if (testDataType.equals(TESTDATA_PROPERTIES)){
			TestData data = new TestData();
			MaskedPropertySet set = new MaskedPropertySet();
			// Capture only the set of properties described below.
			set.addProperty("max_value", new Integer(getMaximum()),false);
			set.addProperty("min_value", new Integer(getMinimum()),false);
			set.addProperty("majortick", new Integer(getMajorTickSpacing()),false);
			set.addProperty("minortick", new Integer(getMinorTickSpacing()),false);
			set.addProperty("current_value", new Integer(getValue()),false);
			data.setData(set);
			return data;
		}
		return super.getTestData(testDataType);
	}
	
	public ITestData updateTestData(String testDataType, ITestData testData) {
		// The passed test data is not read. The result is rebuilt from the slider's current state,
		// just as getTestData builds it. Other types, or data that is not a TestData, go to the
		// superclass.
		if (testDataType.equals(TESTDATA_PROPERTIES) && testData instanceof TestData) {
			TestData data = new TestData();
			MaskedPropertySet set = new MaskedPropertySet();
			// Capture only the set of properties described below.
			set.addProperty("max_value", new Integer(getMaximum()), false);
			set.addProperty("min_value", new Integer(getMinimum()), false);
			set.addProperty("majortick", new Integer(getMajorTickSpacing()), false);
			set.addProperty("minortick", new Integer(getMinorTickSpacing()), false);
			set.addProperty("current_value", new Integer(getValue()), false);
			data.setData(set);
			return data;
		}
		return super.updateTestData(testDataType, testData);
	}	
}
