/*
 * Proxies an AWT Scrollbar. It reports minimum, maximum and orientation as recognition properties
 * and readable properties. A mouse interaction is recorded as a scroll call: the value is saved at
 * an event of state 1 and count 1, and compared at an event of state 4 with no drop-point method.
 * If the value changed, hScrollTo or vScrollTo is recorded with the new value, chosen by
 * orientation. Both methods replay by calling setValue.
 */
package com.bravoria.test.ft.domain.java.awt;

import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.domain.java.JavaProxy;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.MethodSpecification;

import java.awt.Scrollbar;
import java.util.Hashtable;

public class ScrollbarProxy extends ComponentProxy
{
	/**
	 * Kept across mouse events. preActionValue starts at 0 until a state-1 event sets it.
	 */
	private int preActionValue;
	private int postActionValue;
    public ScrollbarProxy(Object theTestObject) {
        super(theTestObject);
    }

    public String getTestObjectClassName() {
        return "com.bravoria.test.ft.object.interfaces.ScrollTestObject"; //$NON-NLS-1$
    }
    
    public String getDescriptiveName() {
        String leadingLabel = getLeadingLabel();
        if (leadingLabel != null && !leadingLabel.equals(""))
            return ProxyUtilities.getIdentifier(leadingLabel, 32) + "Scrollbar"; //$NON-NLS-1$
        return super.getDescriptiveName();
    }

    public String getRole() {
        return "ScrollBar"; //$NON-NLS-1$
    }

    public Hashtable getRecognitionProperties() {
        Hashtable recProps = super.getRecognitionProperties();

        // Recognition reads these reflectively, while getProperty casts directly to Scrollbar.
        int minimumValue = FtReflection.invokeIntMethod("getMinimum",theTestObject); //$NON-NLS-1$
        int maximumValue = FtReflection.invokeIntMethod("getMaximum",theTestObject); //$NON-NLS-1$
        int orientationValue = FtReflection.invokeIntMethod("getOrientation",theTestObject); //$NON-NLS-1$
        
        // Weights in getRecognitionPropertyWeight: minimum and maximum 10 each, orientation 5.
        recProps.put("minimum", new Integer(minimumValue)); //$NON-NLS-1$
        recProps.put("maximum", new Integer(maximumValue)); //$NON-NLS-1$
        recProps.put("orientation", new Integer(orientationValue)); //$NON-NLS-1$
        return recProps;
    }

    public int getRecognitionPropertyWeight(String propName) {
        if (propName.equals("minimum"))
            return 10;
        if (propName.equals("maximum"))
            return 10;
        if (propName.equals("orientation"))
            return 5;
        return super.getRecognitionPropertyWeight(propName);
    }

    public Object getProperty(String property) {
        // The cast precedes the property test, so a non-Scrollbar throws ClassCastException for
        // any property.
        Scrollbar sb = (Scrollbar) this.theTestObject;
        if(property.equals("minimum")) //$NON-NLS-1$
            return new Integer(sb.getMinimum());
        if(property.equals("maximum")) //$NON-NLS-1$
            return new Integer(sb.getMaximum());
        if(property.equals("orientation")) //$NON-NLS-1$
            return new Integer(sb.getOrientation());
        else
            return super.getProperty(property);
    }

    public void processMouseEvent(IMouseActionInfo actionInfo) {
        Scrollbar theSB = (Scrollbar) this.theTestObject;
        
        // Only a state-1 event with count 1 captures the starting value.
        if (actionInfo.getEventState() == IMouseActionInfo.PRE_DOWN
            && actionInfo.getEventCount() == 1)
            preActionValue = theSB.getValue();
        
        // Only state-4 events with no drop-point method are handled here. Every other event goes
        // to the superclass.
        if(actionInfo.getEventState() == IMouseActionInfo.POST_UP 
                && actionInfo.getDropPointMethodSpecification() == null) {
            postActionValue = theSB.getValue();
            
            // An unchanged value records nothing.
            if(preActionValue != postActionValue)
                try {
                    // Orientation only chooses the recorded method name. Example: a vertical bar
                    // moved from 0 to 25 records vScrollTo(25).
                    if(theSB.getOrientation() == Scrollbar.HORIZONTAL)
                        actionInfo.setActionMethodSpecification(
                                MethodSpecification.proxyMethod(this, "hScrollTo", //$NON-NLS-1$
                                   new Object[] {
                                       new Integer(postActionValue) } ) );
                    else
                        actionInfo.setActionMethodSpecification(
                                MethodSpecification.proxyMethod(this, "vScrollTo", //$NON-NLS-1$
                                   new Object[] {
                                       new Integer(postActionValue) } ) );
                        
                } catch (Throwable t) {
                    // Any failure building the method spec is logged and leaves the action
                    // unrecorded.
                    JavaProxy.debug.error("Exception constructing Scrollbar proxy method spec[" + t + "]"); //$NON-NLS-1$, //$NON-NLS-2$
                }
        }
        else
            super.processMouseEvent(actionInfo);
    }
    
    protected int getValue() {
        return ((Scrollbar)theTestObject).getValue();
    }
    
    /**
     * hScrollTo and vScrollTo both set the value, so either replays correctly whatever the bar's
     * orientation.
     */
    public void hScrollTo(int value) {
        ((Scrollbar) this.theTestObject).setValue(value);
    }
    
    public void vScrollTo(int value) {
        ((Scrollbar) this.theTestObject).setValue(value);
    }
    
}
