/*
 * Proxies an AWT ScrollPane. It reports the viewport size as a low-weight (5) recognition property
 * and property. It also turns mouse drags into scroll recordings. processMouseEvent saves the
 * scroll position at an event of state 1 and count 1, then reads it again at an event of state 4
 * with no drop-point method. A change is recorded as an hScrollTo or vScrollTo call, which later
 * replays by setting the scroll position directly.
 */
package com.bravoria.test.ft.domain.java.awt;

import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.domain.java.JavaProxy;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.MethodSpecification;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.ScrollPane;
import java.util.Hashtable;

public class ScrollPaneProxy extends ComponentProxy
{
    /**
     * Both positions live across separate mouse events: preActionPos must be set by an earlier
     * state-1 event before the state-4 comparison uses it.
     */
    private Point preActionPos;
    private Point postActionPos;

    public ScrollPaneProxy(Object theTestObject) {
        super(theTestObject);
    }
    public String getTestObjectClassName() {
        return "com.bravoria.test.ft.object.interfaces.ScrollTestObject"; //$NON-NLS-1$
    }

    public String getDescriptiveName() {
        String leadingLabel = getLeadingLabel();
        if (leadingLabel != null && !leadingLabel.equals("")) {
            // Example: a leading label "Items" gives its identifier followed by "ScrollPane".
            return ProxyUtilities.getIdentifier(leadingLabel, 32) + "ScrollPane" ; //$NON-NLS-1$
        }
        return super.getDescriptiveName();
    }
    public String getRole() {
        return "ScrollPane"; //$NON-NLS-1$
    }
    
    public Hashtable getRecognitionProperties() {
        Hashtable recProps = super.getRecognitionProperties();
        // Read reflectively here, while getProperty casts directly to ScrollPane.
        recProps.put("viewport_size",
            (Dimension) FtReflection.invokeMethod("getViewportSize", theTestObject)); //$NON-NLS-1$, //$NON-NLS-2$
        return recProps;
    }

    public int getRecognitionPropertyWeight(String propName) {
        if (propName.equals("viewport_size"))
            return 5;
        return super.getRecognitionPropertyWeight(propName);
    }

	public Object getProperty(String property) {
		// The cast comes before the property test, so any property request on a non-ScrollPane
		// throws ClassCastException.
		ScrollPane scrollPane = (ScrollPane) theTestObject;
		if (property.equals("viewport_size"))
			return scrollPane.getViewportSize();
		else
			return super.getProperty(property);
	}
	
    public void processMouseEvent(IMouseActionInfo actionInfo) {
        ScrollPane sp = (ScrollPane) this.theTestObject;
        
        // Only a state-1 event with a count of 1 records the starting position. Later state-1
        // events with higher counts do not overwrite it.
        if(actionInfo.getEventState() == IMouseActionInfo.PRE_DOWN
                && actionInfo.getEventCount() == 1)
            this.preActionPos = sp.getScrollPosition();
        
        // State-4 events with no drop-point method are handled here. All other events, including
        // the state-1 ones above, also go to the superclass.
        if(actionInfo.getEventState() == IMouseActionInfo.POST_UP 
                && actionInfo.getDropPointMethodSpecification() == null) {
            this.postActionPos = sp.getScrollPosition();
            
            try {
                // A horizontal change wins. Example: from (0,0) to (40,120) records only
                // hScrollTo(40). No change in either axis records nothing.
                if(this.preActionPos.x != this.postActionPos.x)
                    actionInfo.setActionMethodSpecification(
                            MethodSpecification.proxyMethod(this, "hScrollTo", //$NON-NLS-1$
                               new Object[] {
                                new Integer(this.postActionPos.x)} ) );
                
                else if(this.preActionPos.y != this.postActionPos.y)
                    actionInfo.setActionMethodSpecification(
                            MethodSpecification.proxyMethod(this, "vScrollTo", //$NON-NLS-1$
                               new Object[] {
                                new Integer(this.postActionPos.y)} ) );
                    
            } catch (Throwable t) {
                // Any Throwable while building the spec, including one from a missing starting
                // position, is logged and the event is left unrecorded.
                JavaProxy.debug.error("Exception constructing Scrollbar proxy method spec[" + t + "]"); //$NON-NLS-1$, //$NON-NLS-2$
            }
        }
        else
            super.processMouseEvent(actionInfo);
    }

    public void hScrollTo(int value) {
        ScrollPane sp = (ScrollPane) this.theTestObject;
        // Keeps the current vertical position and moves only horizontally.
        sp.setScrollPosition(value, sp.getScrollPosition().y);
    }
    
    public void vScrollTo(int value) {
        ScrollPane sp = (ScrollPane) this.theTestObject;
        // Keeps the current horizontal position and moves only vertically.
        sp.setScrollPosition(sp.getScrollPosition().x, value);
    }
}
