/*
 * Records and replays clicks on an SWT MessageBox. While processing a mouse press,
 * processSingleMouseEvent turns the press into a method call on this proxy. A left click on the
 * dialog's close icon becomes "close". Any other press becomes "click", with either a Button named
 * after the caption of the child window under the pointer or, if there is none, the point relative
 * to the dialog. click(Button) replays a press by searching the dialog's native window tree for a
 * window whose caption equals the button name, then activating the dialog and clicking that
 * window. Both tree searches list matching children before their parent.
 */
package com.bravoria.test.ft.domain.java.swt;

import com.bravoria.test.ft.SubitemNotFoundException;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.script.Button;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.graphical.Window;
import com.bravoria.test.ft.util.FtDebug;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Enumeration;

import org.eclipse.swt.widgets.MessageBox;

public class MessageBoxProxy extends DialogProxy {

	private static final String MESSAGE      = "message";

	
    public MessageBoxProxy(Object theObjectInTheSUT){
        super(theObjectInTheSUT);
    }
   
    /**
     * Exposes no children, returning null rather than an empty enumeration.
     */
    public Enumeration getImmediateChildren()
    {
       return null;
    }
    
	public void processSingleMouseEvent(IMouseActionInfo action)
	{
		if(FtDebug.DEBUG)
			debug.debug("SWT MessageBoxProxy: processSingleMouseEvent: " + action.getEventState());

	    // Drags are left entirely to the superclass.
	    if( action.isDrag()) {
	        super.processSingleMouseEvent(action);
	        return;
	    }
	    int eventState = action.getEventState();
	    // Only a PRE_DOWN event sets a method specification. Every other non-drag state returns
	    // with the action unchanged.
	    if( eventState != IMouseActionInfo.PRE_UP && eventState != IMouseActionInfo.POST_UP){
	        if( eventState == IMouseActionInfo.PRE_DOWN)
	        {
	    		String method = null;
	    		Object[] args = null;
	    		IMouseEventInfo event0=action.getEventInfo(0);
	    		Point point0 = new Point(event0.getX(), event0.getY());
	    		int modifiers = event0.getModifiers();
	    		// No modifiers at all counts as a left-button press.
	    		boolean leftButton = modifiers == 0 || (modifiers & MouseModifiers.MOUSE_LEFT) != 0;

        		Rectangle r = getScreenRectangle();
        		// Converts the press to coordinates relative to the dialog: a press at (310,220)
        		// on a dialog at (300,200) gives (10,20).
        		Point pt = new Point(point0.x-r.x, point0.y-r.y);
	    		if(leftButton && getDialogWindow().isPointInCloseIcon(pt))
	    		{
	    			// Close button
	    			method = "close";
	    		}else{
	    			// Click button in dialog
	    			method = CLICK_METHOD;
	    			// Matches come deepest first, so element 0 is the innermost window under the
	    			// pointer in the first matching subtree.
	    			ArrayList matchingWindow = getWindowsContainingPoint(getDialogWindow(), point0);
	    			if( matchingWindow.size() > 0){
	    			    long handle = ((Window)matchingWindow.get(0)).getHandle();
	    			    // A press that lands only on the dialog window itself, or on a child
	    			    // window with no caption, is recorded with the relative point instead of a
	    			    // Button.
	    			    if( handle != getDialogWindow().getHandle()){
	    			        String caption = ((Window) matchingWindow.get(0)).getWindowCaption();
	    			        if( caption != null && !caption.equals("")){
				    			// Button
				    			args = new Button[1];
				    			args[0] = new Button(caption);			        
	    			        }
	    			    }
	    			}
	    			if( args == null)
		    			// Point relative to the dialog
		    			args = new Point[]{pt};
	    		}
		        action.setActionMethodSpecification(MethodSpecification.proxyMethod(this, method, args));
	    	}
	    	return;
	    }
	   }

    /** Collects the windows in the tree below the given window, deepest
     *  first, whose rectangle contains the given point.
     */
	private ArrayList getWindowsContainingPoint(Window window, Point pt) 
	{
		ArrayList matchingWindow = new ArrayList();
		
		if (window == null)
			return matchingWindow;

		Window[] children = window.enumChildWindows();
		int numChildren = children.length;
		
		for (int i=0; i<numChildren; ++i) {
			matchingWindow.addAll(getWindowsContainingPoint(children[i], pt));
		}
		if( matchingWindow.size() >= 0){
			Rectangle rect = window.getRectangle();
			// A window with a null rectangle is never matched, but its children have already been
			// searched.
			if( rect != null && rect.contains(pt)){
			    matchingWindow.add(window);
				return matchingWindow;
			}
		}
		return matchingWindow;
	}
    /** Collects the windows in the tree below the given window, deepest
     *  first, whose caption equals the name of the button.
     */
	private ArrayList getWindowContainingButton(Window window, Button button) 
	{
		ArrayList matchingWindow = new ArrayList();
		String caption = null;
		
		if (window == null)
			return matchingWindow;

		Window[] children = window.enumChildWindows();
		int numChildren = children.length;
		
		for (int i=0; i<numChildren; ++i) {
			matchingWindow.addAll(getWindowContainingButton(children[i], button));
		}
		if( matchingWindow.size() >= 0){
			caption = window.getWindowCaption();
			// The caption must equal the button name exactly, with case counted.
			if( caption != null && caption.equals(button.getName())){
			    matchingWindow.add(window);
				return matchingWindow;
			}
		}
		return matchingWindow;
	}
    private static final String CLICK_METHOD  = "click";

    /** Clicks the window in the message box whose caption matches the
     * given button.
     */
    public void click(Button button){
    	// The first match is clicked. When no caption matches, a SubitemNotFoundException naming
    	// the button is thrown.
    	ArrayList matchingWindow = getWindowContainingButton(getDialogWindow(), button);
	    if( matchingWindow.size() > 0){
	    	Window matchingWin = (Window)matchingWindow.get(0);
	    	// The dialog is activated before its child window is clicked.
	    	getDialogWindow().activate();
	        matchingWin.click();
	    	return;
	    }else{
	    	throw new SubitemNotFoundException(button);
	    }
    }
    public String getTestObjectClassName()
    {
        return("MessageBoxTestObject");
    }

    public Object getProperty(String str)
    {
        if(str.equals(MESSAGE))
            return getMessage();
        return super.getProperty(str);
    }

    /**
     * Reads the text straight from the wrapped MessageBox.
     */
    private String getMessage()
	{
		return ((MessageBox)getObject()).getMessage();
	}

} // MessageBoxProxy
