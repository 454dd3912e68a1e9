/*
 * Proxy for a dojo combobox that scripts see as a select-type subitem object with the ComboBox
 * role. A recorded mouse-down becomes a click specification based on which part of the widget lies
 * under the first event point. Playback clicks either the down arrow, a point inside the text box,
 * or an option found in the drop-down popup. Option lists, the first visible option and indexed
 * options all come from walking the popup's children, counting only displayed
 * DojoComboboxItemProxy items and releasing the enumeration afterwards. Selection by text or index
 * is handed to a nested runnable that opens the drop-down, polls until the popup exists, and then
 * clicks the option.
 */
package com.bravoria.test.ft.domain.html.dojo;

import com.bravoria.test.ft.SubitemNotFoundException;
import com.bravoria.test.ft.UnableToPerformActionException;
import com.bravoria.test.ft.UnsupportedActionException;
import com.bravoria.test.ft.domain.ChannelObjectMethodInvoker;
import com.bravoria.test.ft.domain.ChannelRunnable;
import com.bravoria.test.ft.domain.ChannelSwitchException;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.domain.html.HtmlProxy;
import com.bravoria.test.ft.domain.html.HtmlTestDomainImplementation;
import com.bravoria.test.ft.domain.html.SubobjectProxy;
import com.bravoria.test.ft.object.interfaces.ITopWindow;
import com.bravoria.test.ft.script.Index;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.script.Text;
import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.Transaction;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.impl.TestDataElementList;
import com.bravoria.test.ft.vp.impl.TestDataList;
import com.bravoria.test.ft.vp.impl.TestDataText;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class DojoComboboxProxy extends DojoHtmlGuiProxy{
	/**
	 * This data point returns the option list of a dojo combobox.
 	 */
	private static final String TESTDATA_LIST = "list";
	
	 /**
	 * This data point returns the selected option of a dojo combobox.
	 */
    private static final String TESTDATA_SELECTED = "selected";
	
	
	public DojoComboboxProxy(HtmlTestDomainImplementation domain,
			IChannel channel, long handle) {
		super(domain, channel, handle);
	}
	
	public String getTestObjectClassName()
	{
		return "SelectGuiSubitemTestObject";
	}
	
	public String getRole()
    {
    	return "ComboBox";
    }
	
	
	protected void processPreDownMouseEvent( IMouseActionInfo action ) 
    {
    	if (FtDebug.DEBUG_HTML)
    		debug.verbose(getClass().getName() + ".processPreDownMouseEvent() for mouse PRE_DOWN");
    	
       	// Only the first event's position decides the target, while the modifiers come from the
       	// last event of the action.
       	IMouseEventInfo event0 = action.getEventInfo(0);
       	int eventCount = action.getEventCount() - 1;
    	IMouseEventInfo eventN = action.getEventInfo(eventCount);
    	int modifiers = eventN.getModifiers();
    	Point firstPoint = new Point(event0.getX(), event0.getY());
    	SubobjectProxy optionAtPoint = null;

    	Vector clickArgs = null;
    	// getChildAtPoint returns either a small code for a widget part or an option handle; any
    	// value other than 0 to 3 is resolved through the domain as an option proxy.
    	long itemHandle = getChildAtPoint(getHandle(), firstPoint.x, firstPoint.y);
    	// 1: scrollbar, 2: text box, 3: drop-down arrow, 0: nothing
    	if (itemHandle == 1L) {
    		// Scrollbar and down-arrow presses return before a click specification is built; the
    		// filter value is passed on unchanged.
    		action.setActionMethodSpecification(MethodSpecification.ignore(Message.fmt("html.document.ignore_scrollbar")));
    		action.setMouseEventFilter(6);
			return;
    	} else if(itemHandle == 2L) {
    		Rectangle textBoxRect = (Rectangle)getPropertyInternal("textBoxRectangle");
    		// textBoxRectangle may be missing, and then clickArgs stays null.
    		clickArgs = getActionArgs(textBoxRect, firstPoint);
    	} else if(itemHandle == 3L) {
			action.setMouseEventFilter(6);
			return;
		}
		 else if (itemHandle != 0L)
		{
			optionAtPoint = (SubobjectProxy) domain.getDojoProxy(itemHandle, channel);
	    	   
	    	// build args
	    	clickArgs = getActionArgs(optionAtPoint);
		}
       
    	// When nothing is under the point, clickArgs is still null here and is passed on as it is
    	// with the modifiers.
    	Vector args = setClickArgs(modifiers, clickArgs);
    	setMethodSpecification(action, "click", args);

    }
	
	/**
	 * @see com.bravoria.test.ft.domain.html.HtmlGuiProxy#getMappableChildren()
	 */
	public ProxyTestObject[] getMappableChildren() 
	{
		// No children are offered for mapping; options are addressed through Subitem arguments
		// instead.
		return null;	
	}
	
	protected Vector getActionArgs(Rectangle screenRect, Point point) 
	   {
	      Vector args = null;
	      if (screenRect != null)
	      {
	         args = new Vector(2);
	         // Converts a screen point into one relative to the text box: a text box at (100,50)
	         // and a press at (130,58) give (30,8); a null rectangle gives null args.
	         args.addElement(new Point(point.x - screenRect.x, point.y - screenRect.y)); 
	      }
	      return args;
	     
	   } 
	
	protected Vector getActionArgs(SubobjectProxy itemAtPoint) {
		Vector args = null;
	      if (itemAtPoint != null)
	      {
	         args = new Vector(10);
	         // Only one element, the option's subitem, is ever added.
	         args.addElement(itemAtPoint.getSubitem());
	      }
	      return args;
	}
	
	public SubobjectProxy getItemAtPoint(Point point)
 	{
	   SubobjectProxy itemAtPoint = null;
	   long itemHandle = getChildAtPoint(getHandle(), point.x, point.y);
	   // A code of 0 means nothing is under the point, and the method returns null.
	   if (itemHandle != 0L)
	     itemAtPoint = (SubobjectProxy) domain.getDojoProxy(itemHandle, channel);
	   return itemAtPoint;
	}
	
	public boolean isComboboxWithoutDownArrow()
	{
		boolean noDownArrow = false;
		try{
			// A missing property reads as false, and so does one that isn't a Boolean, since the
			// ClassCastException is caught.
			Boolean downArrowProperty = (Boolean) getPropertyInternal("noDownArrow");
			if (downArrowProperty != null)
				noDownArrow = downArrowProperty.booleanValue();
		}catch (ClassCastException e){
		}
		return noDownArrow;
	}
	
	/**
	 * @see com.bravoria.test.ft.domain.html.HtmlGuiProxy#click(com.bravoria.test.ft.script.MouseModifiers)
	 */
	public void click(MouseModifiers modifiers) 
	{
		// The window is restored and activated, and the widget scrolled into view, before the
		// down-arrow rectangle is read, so the screen coordinates match what is displayed.
		restoreTopLevelWindow();
		activateTopWindow();
		if (!isInView())
	        scrollIntoView();
		
		Rectangle downArrowRectangle = (Rectangle)getPropertyInternal("downArrowRectangle");
		Point clickPoint = null;
		if (downArrowRectangle != null)
			clickPoint = getPointToClick(downArrowRectangle);
		
		// Without a down-arrow rectangle or a usable point from getPointToClick, the action fails
		// with UnsupportedActionException.
		if (clickPoint != null)
			clickAtScreenPoint(modifiers, clickPoint);
		else
			throw new UnsupportedActionException(Message.fmt("html.gui.no_screen_point")); 
	}
	
	public void click(Subitem subitem) {
		// Subitems other than Text and Index are ignored without any error.
		if (subitem instanceof Text) {
			Text optionText = (Text) subitem;
			String option = optionText.getText();
			// The widget is asked for the option matching the text; a handle of 0 means no match
			// and raises SubitemNotFoundException.
			long optionHandle = getOption(this.getHandle(), option);
			DojoComboboxItemProxy optionProxy = null;
			if(optionHandle == 0L)	{
				throw new SubitemNotFoundException(subitem);
			}
			try {
				// If the handle resolves to a different proxy type, the cast failure is swallowed
				// and nothing is clicked, with no exception.
				optionProxy = (DojoComboboxItemProxy)domain.getDojoProxy(optionHandle, channel);
			} catch (ClassCastException e) {
				//ignore
			}
			if (optionProxy != null) {
				optionProxy.click();
			}
		} else if (subitem instanceof Index) {
			Index optionIndex = (Index) subitem;
			// The index counts only displayed options, as described for getOption(int).
			DojoComboboxItemProxy option = getOption(optionIndex.getIndex());
			if ( option == null) {
				throw new SubitemNotFoundException(subitem);
			}
			option.click();
		}
	}
	
	public void click(MouseModifiers modifiers, Point pt) 
	{
		restoreTopLevelWindow();
		activateTopWindow();
		scrollIntoView();
		// keep the click point inside the text box
		Integer offsetWidth = (Integer)getPropertyInternal("textBoxOffsetWidth");
		// The point is clamped in place, so the caller's Point changes: with a text box 120 wide,
		// x = 150 becomes 119. y is clamped the same way against the height, and a missing size
		// leaves that coordinate as given.
		if( offsetWidth != null ) {
	   		if( pt.x > offsetWidth.intValue())
	   		{
	   			pt.x = offsetWidth.intValue() - 1;
	   		}
		}
   		Integer offsetHeight = (Integer)getPropertyInternal("textBoxOffsetHeight");
   		if( offsetHeight != null ) {
   			if( pt.y > offsetHeight.intValue())
   			{
   				pt.y = offsetHeight.intValue() - 1;
   			}
   		}
		Point screenPoint = getScreenPoint(pt);
		// The absolute point must also be in view; otherwise UnsupportedActionException is raised.
		if (screenPoint != null && isInView(screenPoint))
			clickAtScreenPoint(modifiers, screenPoint);
		else
			throw new UnsupportedActionException(Message.fmt("html.gui.no_screen_point")); 
	}
	
	 /**
     * Returns the screen point associated with the specified point, which is
     * relative to the top-left corner of the combobox text box.
     * @param objectPoint The object point.
     * @return The screen point or <code>null</code> if no point is available.
     */
	public Point getScreenPoint(Point objectPoint) 
	{
		Point screenPoint = null;
		Rectangle screenRectangle = (Rectangle)getPropertyInternal("textBoxRectangle");
		if (screenRectangle != null)
			screenPoint = new Point(screenRectangle.x + objectPoint.x, screenRectangle.y + objectPoint.y);
		return screenPoint;
	}
	
	protected DojoPopupProxy getDropdown() {
		Long dropdownHandle = (Long)getPropertyInternal("dropdownHandle");
		DojoPopupProxy popup = null;
		// A missing or zero handle means the popup does not exist yet, which isDropdownReady
		// reports as false.
		if ( dropdownHandle != null && dropdownHandle.longValue() != 0) {
			popup = (DojoPopupProxy) domain.getDojoProxy(dropdownHandle, channel);
		} 
		return popup;
	}
	
	public Hashtable getTestDataTypes()
    {
    	// Only the two combobox data points are listed, each with a localized description.
    	HashtableEx types = new HashtableEx();
    	types.put(TESTDATA_LIST, Message.fmt("html.selectproxy.datavp_list"));
    	types.put(TESTDATA_SELECTED, Message.fmt("html.selectproxy.datavp_selectedlist"));
    	return types;
    }
    
    public ITestData getTestData(String testDataType)
    {
    	ITestData testData = null;
    	if(testDataType.equals(TESTDATA_LIST))
    	{
    		String[] options = this.getOptionItems();
    		// When the popup is absent or has no displayed options, a TestDataText is returned
    		// instead of a list.
    		if(options.length > 0)
    		{
    			testData = new TestDataList(new TestDataElementList(options));
    		} 
    		else
    		{
    			testData = new TestDataText("");
    		}	
    	}
    	else if(testDataType.equals(TESTDATA_SELECTED))
    	{
    		String[] selectedOption = new String[1];
			selectedOption[0] = this.getSelectedText();
			// When no value is selected, testData stays null.
			if(selectedOption[0] != null) {
				testData = new TestDataList(new TestDataElementList(selectedOption));
			} 
    	}
		else
		{
			testData = super.getTestData(testDataType);
		}  
		return testData;
    }
	
	public MethodSpecification getDataDrivableCommand()
	{
		// The datapool default is the current value, or else the first displayed option. For
		// example, an empty value with options Red and Green records select with Red.
		String selected = this.getSelectedText();
		String text = null;
		if(selected != null)
		{
			text = selected;
		}
		else
		{
			text = this.getFirstVisibleOptionText();
		}
		// getAllText stops at the datapool item limit and gives an empty array when there is no
		// popup.
		String[] items = this.getAllText(ProxyUtilities.getMaxDatapoolItemCount());
        if(text != null)
        {
            MethodSpecification methodSpecification;
            if(items != null)
            {
            	methodSpecification = MethodSpecification.proxyMethod(this, "select", new Object[] { MethodSpecification.datapoolRef(text, items) });
            }
            else
            {
            	methodSpecification = MethodSpecification.proxyMethod(this, "select", new Object[] { MethodSpecification.datapoolRef(text) });
            }
               return methodSpecification;
        } else
        {
        	// Null is returned when there is neither a value nor a displayed option, so nothing is
        	// data-drivable.
        	return null;
        }
	}
	
    public DojoComboboxItemProxy getOption(int index)
    {
    	DojoPopupProxy dropDown = getDropdown();
    	DojoComboboxItemProxy option = null;
    	int curIndex = 0;
    	if (dropDown!= null) {
    		// Indices count displayed DojoComboboxItemProxy children only. With children A
    		// (hidden), B and C, index 0 gives B and index 2 gives null. The enumeration is
    		// released after the loop, also when it ends by break.
    		Enumeration children = dropDown.getChildrenEnumeration();
    		if (children != null) {
    			while (children.hasMoreElements()) {
    				ProxyTestObject child = (ProxyTestObject)children.nextElement();
    	    		if (!(child instanceof DojoComboboxItemProxy) ){
    	    			continue;
    	    		}    		
    	    		if (((DojoComboboxItemProxy)child).isDisplayed()){
    	    			if (curIndex == index) {
    	    				option = (DojoComboboxItemProxy)child;
    	    				break;
    	    			}
    	    			curIndex ++;
    	    		}
    	    	}
    			((HtmlProxy.HtmlElementEnumeration)children).release();
    		}	
    	}
    	return option;
    }
    
    public String getFirstVisibleOptionText()
    {
    	DojoPopupProxy dropDown = getDropdown();
    	String optionText = null;
    	if (dropDown!= null)
    	{
    		Enumeration children = dropDown.getChildrenEnumeration();
    		if (children != null) {
	    		 while (children.hasMoreElements()){
	    			 ProxyTestObject child = (ProxyTestObject)children.nextElement();
	    	    		if (child instanceof DojoComboboxItemProxy){
	    	    			DojoComboboxItemProxy item = (DojoComboboxItemProxy)child;
	    	    			if (item.isDisplayed()) {
	    	    					// The walk stops at the first displayed option, so hidden
	    	    					// options before it are skipped.
	    	    					optionText = item.getText();
	    	    					break;
	    	    			}  				
	    		    	}
	    		 }	
	    		 ((HtmlProxy.HtmlElementEnumeration)children).release();
    		}	
    	}
    	return optionText;
    }
    
    public String[] getAllText(int count)
    {
    	DojoPopupProxy dropDown = getDropdown();
    	String[] options = new String[0];
    	java.util.Vector optionsVector = new java.util.Vector();
    	int itemCount = 0;
    	if (dropDown!= null)
    	{
    		Enumeration children = dropDown.getChildrenEnumeration();
    		if (children != null) {
    			 // count caps how many displayed options are collected; hidden items and other
    			 // child types don't count toward it.
    			 while (children.hasMoreElements() && itemCount < count){
     	    		ProxyTestObject child = (ProxyTestObject)children.nextElement();
     	    		if (child instanceof DojoComboboxItemProxy && ((DojoComboboxItemProxy)child).isDisplayed()){
     	    				optionsVector.add(child);
     	    				itemCount++;
     		    	}
     	    	}
    			 ((HtmlProxy.HtmlElementEnumeration)children).release();
    		}
    		options = new String[optionsVector.size()];
    	 	for (int i = 0; i < options.length; i++ ) {
    	 		options[i] = ((SubobjectProxy)optionsVector.elementAt(i)).getText() ;
    	 	}
    	 	return options;
    	}
    	else
    	 	return options;
    }
    
    protected String[] getOptionItems()
    {
    	// The walk is the same as in getAllText but has no limit; it feeds the list data point.
    	DojoPopupProxy dropDown = getDropdown();
    	String[] options = new String[0];
    	java.util.Vector optionsVector = new java.util.Vector();
    	if (dropDown!= null)
    	{
    		Enumeration children = dropDown.getChildrenEnumeration();
    		if (children != null) {
    			while (children.hasMoreElements()){
    	    		ProxyTestObject child = (ProxyTestObject)children.nextElement();
    	    		if (child instanceof DojoComboboxItemProxy && ((DojoComboboxItemProxy)child).isDisplayed()){
    	    			optionsVector.add(child);
    		    	}
    	    	}
    			((HtmlProxy.HtmlElementEnumeration)children).release();
    		}
    		options = new String[optionsVector.size()];
    	 	for (int i = 0; i < options.length; i++ ) {
    	 		options[i] = ((SubobjectProxy)optionsVector.elementAt(i)).getText() ;
    	 	}
    	 	return options;
    	}
    	else
    	 	return options;
    }
    
    public String getSelectedText() {
    	// read the value property of the dojo control
    	String selected = (String)getProperty(".value");
    	// An empty value and a missing one are both reported as null, which callers treat as no
    	// selection.
    	if (selected != null && !selected.equals("")) {
    		return selected;
    	}
    	else {
    		return null;
    	}
    }
    
    public boolean isDropdownReady() {
    	// The drop-down counts as ready as soon as its popup handle resolves to a proxy.
    	if (getDropdown() != null)
    		return true;
    	else
    		return false;
    }
	
	public void select(String text) {
		// No action happens here. The thrown ChannelSwitchException carries a runnable whose send
		// opens the drop-down, waits for it and clicks the option through channel calls.
		throw new ChannelSwitchException (new DojoComboBoxSelectByTextFromGlassRunnable(this, text));
	}
	
	public void select(int index) {
		throw new ChannelSwitchException (new DojoComboBoxSelectByTextFromGlassRunnable(this, index));
	}
	
	// ------- nested classes
	static class DojoComboBoxSelectByTextFromGlassRunnable extends ChannelRunnable {
//		For select-by-text or select-by-index from glass
		ProxyTestObject proxy;
		String text;
		int index;
		/**
		 * type is either "text" or "index" and decides which of text and index send uses; the
		 * other field keeps its default.
		 */
		String type;
		DojoComboBoxSelectByTextFromGlassRunnable(ProxyTestObject proxy, String text) {
			this.proxy = proxy;
			this.text = text;
			this.type = "text";
		}
		
		DojoComboBoxSelectByTextFromGlassRunnable(ProxyTestObject proxy, int index) {
			this.proxy = proxy;
			this.index = index;
			this.type = "index";
		}
		
		public Object send()  {
			IChannel ch = proxy.getChannel();
			Object result = null;
			
			// Every widget access in send goes through ChannelObjectMethodInvoker on the proxy's
			// own channel, and each result is unboxed from what it returns.
			result = ChannelObjectMethodInvoker.invokeMethod(ch, proxy, "isComboboxWithoutDownArrow", "()V", null);
			boolean noDownArrow = ((Boolean)result).booleanValue();
			String methodSignature = "()V";
			Object[] args = null;
			if (noDownArrow) {
				// A combobox without a down arrow gives the plain click nothing to hit, so the
				// text box is clicked at (1,1) from its corner instead.
				methodSignature = "(L.Point;)";
				args = new Object[] {new Point(1, 1)};
			}
			
			//click on the combobox to open the dropdown if it not opens yet
			ChannelObjectMethodInvoker.invokeMethod(ch, proxy, "click", methodSignature, args);
			
			//make sure the dropdown is open
			boolean isDropDownReady = false;
			if(noDownArrow){
				result = ChannelObjectMethodInvoker.invokeMethod(ch, proxy, "isDropdownReady", "()Z", null);
				isDropDownReady = ((Boolean)result).booleanValue();
				//If the combobox has no arrow and the dropdown is not ready, we need to 
				//send "{HOME}+{END}{DEL}" to the top level window, to make opening the dropdown on the glass
				if (!isDropDownReady) {
					// Keys are sent only when that click leaves no popup. The top mappable parent
					// must be an ITopWindow, or the select fails with
					// UnableToPerformActionException.
					result = ChannelObjectMethodInvoker.invokeMethod(ch, proxy, "getTopMappableParent", "()V", null);
					ProxyTestObject topParent = (ProxyTestObject)result;
					if (topParent != null && topParent instanceof ITopWindow) {
						ChannelObjectMethodInvoker.invokeMethod(ch, topParent, "inputKeys", "(L.String;)V", new Object[] {"{HOME}+{END}{DEL}"});			
					}
					else {
					    debug.error("Select failure, no top level window found for object");
				        throw new UnableToPerformActionException(Message.fmt("proxyutility.notoplevel.object"));
					}
				}
			}
			// The loop polls at most 40 times, as countdown runs from 10000 down to 250 in steps
			// of 250, sleeping increment after each miss. If the popup never appears, the option
			// click below is still attempted.
			int countdown = 10250;
			int increment = 250;
			while(isDropDownReady == false && (countdown-=increment) > 0){
				result = ChannelObjectMethodInvoker.invokeMethod(ch, proxy, "isDropdownReady", "()Z", null);
				isDropDownReady = ((Boolean)result).booleanValue();
				if (!isDropDownReady)
					Transaction.sleep(increment);
			}  
			
			Subitem arg = null;
			if (this.type.equals("text")) {
				arg = new Text(text);
			} else {
				arg = new Index(index);
			}
			// The option is clicked through click(Subitem) on the channel, so an unknown text or
			// index surfaces there as SubitemNotFoundException.
			ChannelObjectMethodInvoker.invokeMethod(ch, proxy, "click", "(L.script.Subitem;)V", new Object[] {arg});
		
			return null;    	                    
		}	
	}
}
