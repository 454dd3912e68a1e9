/*
 * Presents an internal frame's title pane to the test tool as an opaque panel and finds which of
 * its buttons close, iconify and maximize the frame. getMappableChildren passes the mouse event
 * handler of the enclosing internal frame or desktop icon proxy down to each GUI child.
 * getTitleBarButtons reads the pane's components, on the Swing event thread when thread affinity
 * is on. It fills the three button fields first by matching each button's text through the matcher
 * helpers. If that does not find all three, it falls back to left-to-right position from
 * getButtonSequence.
 */
package com.bravoria.test.ft.domain.java.jfc;

import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.java.JavaGuiProxy;
import com.bravoria.test.ft.domain.java.JavaProxy;
import com.bravoria.test.ft.domain.java.awt.SwingThreadUtilities;
import com.bravoria.test.ft.sys.FtReflection;

import java.awt.Component;
import java.awt.Point;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;

public class InternalFrameTitlePaneProxy extends JComponentProxy {
        public InternalFrameTitlePaneProxy(Object theObjectInTheSUT) {super(theObjectInTheSUT);}

	/**
	 * Returns the role of this component.
	 * @return  String	containing the role of this object
	 */
	public String getRole() {
		return "Panel"; 
	}
	
	public boolean isOpaque() {
		return true;
	}

        /**
         * Children that are GUI proxies receive this pane's mouse event handler. If the pane has
         * none yet, it first adopts its mappable parent, but only when that parent is a
         * JInternalFrameProxy or JDesktopIconProxy. Otherwise the children are left unchanged.
         */
        public ProxyTestObject[] getMappableChildren() {
		Vector v = new Vector();
		Enumeration children = getChildrenEnumeration();
		addMappableChildrenToVector(children, v);
		int n = v.size();
		JavaProxy[] proxies = new JavaProxy[n];
		for (int i = 0; i < n; i++) {
			proxies[i] = (JavaProxy) v.elementAt(i);
			if (proxies[i] instanceof JavaGuiProxy) {
				if (getProcessMouseEventHandler() == null) {
					ProxyTestObject parent = getMappableParent();
					if (parent != null && (parent instanceof JInternalFrameProxy || parent instanceof JDesktopIconProxy)) {
						setProcessMouseEventHandler((JavaGuiProxy)getMappableParent()); 
					}
				}
				if (getProcessMouseEventHandler() != null) 
					((JavaGuiProxy)proxies[i]).setProcessMouseEventHandler(getProcessMouseEventHandler());
			}
		}
		return proxies;
	}	

	/**
	 * Set only by getTitleBarButtons and its matchers, never cleared, so the getters return
	 * whatever the latest search left, or null before any match.
	 */
	private JButton closeButton = null;
	private JButton minimizeButton = null;
	private JButton maximizeButton = null;
	public JButton getCloseButton(){
	        return closeButton;
	}
	public JButton getMinimizeButton(){
	        return minimizeButton;
	}
	public JButton getMaximizeButton(){
	        return maximizeButton;
	}
	/**
	 * Reads the pane's components by reflection. It is run through invokeAndWait, so retVal is set
	 * before getChildren is called.
	 */
	private class ChildrenRunnable implements Runnable {
	        Component[] retVal;

                public void run() {
                        retVal = (Component[]) FtReflection.invokeMethod("getComponents", theTestObject);
		}
		Component[] getChildren() {
		        return retVal;
		}
	}
	/**
	 * Results go into the button fields rather than a return value. Every early return leaves the
	 * fields as they were, apart from any the text matchers already set.
	 */
	public void getTitleBarButtons(JInternalFrame theFrame){
		if (theFrame == null)return;
	        //at least need to be one of below option
		boolean isIconifiable = theFrame.isIconifiable();
		boolean isMaximizable = theFrame.isMaximizable();
		boolean isClosable = theFrame.isClosable();
		if (!isIconifiable && !isMaximizable && !isClosable) return; //not need the button
		Vector buttons = new Vector(10);
		boolean buttonFound = false;
		boolean closeButtonFound = false;
		boolean minimizeButtonFound = false;
		boolean maximizeButtonFound = false;

		Component[] children = null;
		// With thread affinity this call blocks until the event thread has read the components.
		// Any failure is logged and leaves children null, which ends the search below.
		if (SwingThreadUtilities.JAVA_AWT_THREAD_AFFINITY_ENABLED) {
			try {
				ChildrenRunnable runnable = new ChildrenRunnable();
				SwingUtilities.invokeAndWait(runnable);
				children = runnable.getChildren();
			}catch( Exception e ){
				debug.stackTrace("Error in getting children", e, 0);
			}
	        } else
		        children = (Component[]) FtReflection.invokeMethod("getComponents", theTestObject);

		if (children == null || children.length < 1) return;
		for(int i = 0; i < children.length; i++) {
		        if (children[i] instanceof JButton) {
			        buttons.add(children[i]);
				buttonFound = true;
			}
	        }
		if (!buttonFound || buttons.size() <= 0) return;
		Object[] titleButtons = buttons.toArray();
		int buttonCount = titleButtons.length;
		int visibleButtonCount = 0;
		Point[] location = new Point[buttonCount];
                for (int i = 0; i < buttonCount; i++) {
			JButton theButton = (JButton)titleButtons[i];
			// Each matcher runs until it first succeeds and stores its button in the matching
			// field as a side effect, so the first matching button wins.
			if (!closeButtonFound) closeButtonFound = isCloseButton(theButton);
			if (!minimizeButtonFound) minimizeButtonFound = isMinimizeutton(theButton);
			if (!maximizeButtonFound) maximizeButtonFound = isMaximizeButton(theButton);
			location[i] = theButton.getLocation();
			// Only buttons with nonzero width and height count as visible, yet every button still
			// takes part in the positional sort.
			if (theButton.getSize().width > 0 && theButton.getSize().height > 0) visibleButtonCount++;
		}
		// Once text has identified all three buttons the search is done. Otherwise position
		// decides, and the assignments below overwrite any field a matcher already set.
		if (closeButtonFound && minimizeButtonFound && maximizeButtonFound) return;
		if (visibleButtonCount  == 0) return;
		int[] seq = getButtonSequence(location);
		int numbers = 0;
		boolean isMotif = false;
		if (isClosable) numbers = numbers + 1;
		if (isIconifiable) numbers = numbers + 1;
		if (isMaximizable) numbers = numbers + 1;
		// More visible buttons than enabled options is treated as the Motif layout. Example:
		// closable, iconifiable and maximizable with four visible buttons gives numbers 3 < 4, so
		// the rightmost button becomes maximize and the next one left becomes minimize. Close is
		// not assigned in this case.
		if (numbers < visibleButtonCount) isMotif = true;
		if (isMotif) {
		        if (isMaximizable) {
			        maximizeButton = (JButton)titleButtons[seq[buttonCount-1]];
			        buttonCount--;
			}
			if (isIconifiable) {
				minimizeButton = (JButton)titleButtons[seq[buttonCount-1]];
			        buttonCount--;
			}
		} else {
		        // Buttons are taken from the right: close, then maximize, then minimize, skipping
		        // options the frame does not enable. Example: closable and iconifiable with two
		        // visible buttons makes the rightmost close and the other minimize.
		        if (isClosable) {
				closeButton = (JButton)titleButtons[seq[buttonCount-1]];
				buttonCount--;
			}
			if (isMaximizable && buttonCount > 0) {
				maximizeButton = (JButton)titleButtons[seq[buttonCount-1]];
				buttonCount--;
			}
			if (isIconifiable && buttonCount > 0) {
				minimizeButton = (JButton)titleButtons[seq[buttonCount-1]];
				buttonCount--;
			}
		}
	}
        /**
         * Insertion sort of button indices by x, ascending, so seq[k] is the index of the k-th
         * button from the left. Ties keep the earlier index first. It needs at least one location.
         * Example: x values 50, 10, 30 give seq 1, 2, 0, so index 0 is rightmost.
         */
        private int[] getButtonSequence(Point[] location) {
	        int buttonCount = location.length;
		int[] seq = new int[buttonCount];
		seq[0] = 0;
		boolean change = false;
		for (int i = 1; i < buttonCount; i++) {
		        for (int j = 0; j < i; j++) {
			        if (location[i].x < location[seq[j]].x) {
				        for (int m = i; m > j; m--) {
					        seq[m] = seq[m-1];
					}
					change = true;
					seq[j] = i;
					break;
				}
			}
			// When no earlier slot had a larger x, i stays at the end. The flag is reset before
			// the next i.
			if (change) change = false;
			else seq[i] = i;
		}
		return seq;
	}
        /**
         * Lower-cases the action command, accessible name and tool tip, treating null as empty,
         * and matches if any of them contains close. A match also stores the button in
         * closeButton.
         */
        private boolean isCloseButton(JButton button) {
                String actionCommand = button.getActionCommand();
		String accessibleName = null;
		if (actionCommand == null) actionCommand = new String("");
		else actionCommand = actionCommand.toLowerCase();
		if (button.getAccessibleContext() != null) accessibleName = button.getAccessibleContext().getAccessibleName();
		if (accessibleName == null) accessibleName = new String("");
		else accessibleName = accessibleName.toLowerCase();
		String tooltip = button.getToolTipText();
		if (tooltip == null) tooltip = new String("");
		else tooltip = tooltip.toLowerCase();
		if (actionCommand.indexOf("close") == -1 && accessibleName.indexOf("close") == -1 && tooltip.indexOf("close") == -1) return false;
		closeButton = button;
		return true;
	}
        /**
         * Same checks as isCloseButton, matching min or iconify, and a match is stored in
         * minimizeButton.
         */
        private boolean isMinimizeutton(JButton button) {
                String actionCommand = button.getActionCommand();
		String accessibleName = null;
		if (actionCommand == null) actionCommand = new String("");
		else actionCommand = actionCommand.toLowerCase();
		if (button.getAccessibleContext() != null) accessibleName = button.getAccessibleContext().getAccessibleName();
		if (accessibleName == null) accessibleName = new String("");
		else accessibleName = accessibleName.toLowerCase();
		String tooltip = button.getToolTipText();
		if (tooltip == null) tooltip = new String("");
		else tooltip = tooltip.toLowerCase();
		if (actionCommand.indexOf("min") == -1 && accessibleName.indexOf("min") == -1 && tooltip.indexOf("min") == -1 && actionCommand.indexOf("iconify") == -1 && accessibleName.indexOf("iconify") == -1 && tooltip.indexOf("iconify") == -1) return false;
		minimizeButton = button;
		return true;
	}
        /**
         * Same checks as isCloseButton, matching max, and a match is stored in maximizeButton.
         */
        private boolean isMaximizeButton(JButton button) {
                String actionCommand = button.getActionCommand();
		String accessibleName = null;
		if (actionCommand == null) actionCommand = new String("");
		else actionCommand = actionCommand.toLowerCase();
		if (button.getAccessibleContext() != null) accessibleName = button.getAccessibleContext().getAccessibleName();
		if (accessibleName == null) accessibleName = new String("");
		else accessibleName = accessibleName.toLowerCase();
		String tooltip = button.getToolTipText();
		if (tooltip == null) tooltip = new String("");
		else tooltip = tooltip.toLowerCase();
		if (actionCommand.indexOf("max") == -1 && accessibleName.indexOf("max") == -1 && tooltip.indexOf("max") == -1) return false;
		maximizeButton = button;
		return true;
	}
}
