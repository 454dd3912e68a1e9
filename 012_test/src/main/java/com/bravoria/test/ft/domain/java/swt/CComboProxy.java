/*
 * Acts as the test-side proxy for an SWT CCombo. It reads the control's items, text and selection
 * either by direct calls or, when the cast to CCombo fails, by reflection by method name, with
 * item, count and selection reads sent through the channel. Text and Index subitems are turned
 * into item indices, which drive selection, item screen rectangles and recorded scripts.
 * processSingleMouseEvent saves the selection and text when event state 1 arrives in selectedIndex
 * and initText, then compares them with the current selection on each call to build a recorded
 * click, drag or multi-click command. The dropdown list window is searched for once it is needed
 * and then cached in comboListBox, which getScreenRectangle(Subitem) uses to locate and scroll to
 * items.
 */
package com.bravoria.test.ft.domain.java.swt;

import com.bravoria.test.ft.SubitemNotFoundException;
import com.bravoria.test.ft.UnableToPerformActionException;
import com.bravoria.test.ft.UnsupportedActionException;
import com.bravoria.test.ft.UnsupportedSubitemException;
import com.bravoria.test.ft.domain.BaseChannelScreen;
import com.bravoria.test.ft.domain.ChannelRunnable;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.domain.java.IComboBox;
import com.bravoria.test.ft.object.interfaces.IGraphical;
import com.bravoria.test.ft.script.Action;
import com.bravoria.test.ft.script.Index;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.script.Text;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.graphical.ComboListBox;
import com.bravoria.test.ft.sys.graphical.TopLevelWindow;
import com.bravoria.test.ft.sys.graphical.Window;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.value.NameSet;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.ITestDataElementList;
import com.bravoria.test.ft.vp.impl.TestDataElement;
import com.bravoria.test.ft.vp.impl.TestDataElementList;
import com.bravoria.test.ft.vp.impl.TestDataList;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;

public class CComboProxy extends ScrollableSwtGraphicalSubitemProxy
	implements IComboBox {
	
	/**
	 * Starts null and is filled the first time a dropdown list window is found; a null lookup
	 * result leaves it null, so the search runs again on the next call.
	 */
	private ComboListBox comboListBox = null;
	/**
	 * Selection index and text captured when event state 1 arrives; they stay set between calls,
	 * so later events in the same gesture are compared against them.
	 */
	private int selectedIndex = -1;
	private String initText = null;
	
	
	public CComboProxy(Object theObjectInTheSUT) {
		super(theObjectInTheSUT);
	}
	
	public String getTestObjectClassName() { return "TextSelectGuiSubitemTestObject"; }
	public String getRole() { return "ComboBox"; }
	
	/**
	 * Only Text and Index subitems are accepted; the subitem is turned into an index and that
	 * item's text is returned.
	 */
	public Object getSubitem(Subitem item) {
		if (!(item instanceof Text) && !(item instanceof Index))
			throw new UnsupportedSubitemException(item);
		int index = getItemIndex(item);
		if (index > -1 && index < getItemCount()) 
			return getItemText(index);
		throw new SubitemNotFoundException(item);
	}
	public ProxyTestObject[] getMappableChildren() {
		return null;
	}
	public ProxyTestObject[] getChildren() {
		return null;
	}
	public Hashtable getProperties() {
		Hashtable h = super.getProperties();
		// Any failure while reading the items is swallowed, so the properties from the superclass
		// are still returned without the two item entries.
		try {
			h.put(".itemCount",new Integer(getItemCount()));
			h.put(".itemText",getItemSet());
		} catch (Throwable t) {}
		return h;
	}
	public Object getProperty(String p) {
		if (p.equals(".itemText")) return getItemSet();
		if (p.equals(".itemCount")) return new Integer(getItemCount());
		return super.getProperty(p);
	}
	/**
	 * Collects at most the first 10 items, skipping null or empty strings, and returns null when
	 * no item is left, for example when the combo is empty.
	 */
	private NameSet getItemSet() {
		int ic = getItemCount();
		if (ic > 0) {
			  if (ic > 10) ic = 10;
			  NameSet set = new NameSet();
			  for (int n = 0; n < ic; n++) {
				  String s = getItemText(n);
				  if (s != null && !s.equals(""))
					  set.add(s);
			  }
			  if (set.size() > 0) return set;
		}
		return null;
	}
	/**
	 * Each accessor below calls CCombo directly and, when that cast throws ClassCastException,
	 * calls the method of the same name by reflection instead.
	 */
	public String getText() {
		try {
		   return ((org.eclipse.swt.custom.CCombo)theTestObject).getText();
		} catch (ClassCastException e) {
			return (String)FtReflection.invokeStringMethod("getText",theTestObject);
		}
	}
	
	public int getItemHeight() {
		try {
			return ((CCombo)theTestObject).getItemHeight();
		} catch (ClassCastException e) {
			return FtReflection.invokeIntMethod("getItemHeight",theTestObject);
		}
	}
	
	public int getTextHeight() {
		try {
		   return ((CCombo)theTestObject).getTextHeight();
		} catch (ClassCastException e) {
			return FtReflection.invokeIntMethod("getTextHeight",theTestObject);
		}
	}
	
	public String[] getItems() {
		try {
			return ((CCombo)theTestObject).getItems();
		} catch (ClassCastException e) {
			return (String[])FtReflection.invokeMethod("getItems",theTestObject);
		}
	}
	
	/**
	 * The item read runs inside a ChannelRunnable sent over the proxy's channel, and the result is
	 * returned through toString().
	 */
	public String getItemText(int i) {
		final int index = i;
		ChannelRunnable cr = new ChannelRunnable() {
			public Object send() {
				try {
					return ((CCombo)CComboProxy.this.getObject()).getItem(index);
				} catch (ClassCastException e) {
					Object[] args = { new Integer(index)};
					Class[] sig = { Integer.TYPE };
					return FtReflection.invokeMethod("getItem",CComboProxy.this.getObject(),args,sig);
				}
			}
		};
		
		IChannel channel = getChannel();
		return channel.send(cr).toString();
	}
	
	/**
	 * The count is read inside a ChannelRunnable sent through the channel; the reflective
	 * fallback's result is cast to Integer in the same way as the direct call's.
	 */
	public int getItemCount() {
		ChannelRunnable cr = new ChannelRunnable() {
			public Object send() {
				try {
					return new Integer(((CCombo)CComboProxy.this.getObject()).getItemCount());
				} catch (ClassCastException e) {
					return FtReflection.invokeMethod("getItemCount",CComboProxy.this.getObject());
				}
			}
		};
		
		IChannel channel = getChannel();
		return  ((Integer)channel.send(cr)).intValue();
	}
	
	public boolean needMethodSpecForPoint() {
		return false;
	}
	
	/**
	 * Builds a Text subitem that tells apart duplicate labels by counting matching items before
	 * the index; for items [a, b, a], index 2 gives Text("a", 1) and index 0 gives Text("a").
	 */
	protected Subitem getSubitem(int index) {
		int instanceCount = 0;
		String text;
		if ((text = getItemText(index)) != null) {
			for (int n = 0; n < index; n++) {
				if (getItemText(n).equals(text))
					instanceCount++;
			}
			if (instanceCount == 0)
			  return new Text(text);
			else {
			  return new Text(text,instanceCount);
			}
		} else
		   return null;
	}
	
	
	/**
	 * Linear scan returning the first item whose text equals the argument, or -1 when none
	 * matches.
	 */
	protected int getItemIndex(String text) {
		for (int index = 0; index < getItemCount(); index++) 
			if (getItemText(index).equals(text))
				return index;
		return -1;
	}
	
	/**
	 * The Text index picks which occurrence of the label is meant; for items [a, b, a] and
	 * Text("a", 1), the first match lowers the counter to 0 and the second match returns 2, which
	 * is the reverse of getSubitem(int).
	 */
	protected int getItemIndex(Text text) {
		int textIndex = text.getIndex();
		String textName = text.getText();
		if (textIndex == 0) return getItemIndex(textName);
		for (int index = 0; index < getItemCount(); index++) {
			if (getItemText(index).equals(textName)) {
				if (textIndex == 0) return index;
				textIndex--;
			}
		}
		return -1;		
	}
	
	/**
	 * Null subitems and types other than Index and Text throw UnsupportedSubitemException; a
	 * negative index, a label that is not found, or an index at or above the item count throws
	 * SubitemNotFoundException.
	 */
	protected int getItemIndex(Subitem subitem) {
		
		int result = 0;
		
		if (subitem == null)
			throw new UnsupportedSubitemException(subitem);
		
		if (subitem instanceof Index) {
			result = ((Index)subitem).getIndex();          	
			if(result < 0){
				throw new SubitemNotFoundException(subitem);
			}				
		} else if (subitem instanceof Text) {
			result = getItemIndex((Text)subitem);
			if (result < 0)
				throw new SubitemNotFoundException(subitem);
		} else
			throw new UnsupportedSubitemException(subitem);
		
		if(result >= getItemCount()){
			throw new SubitemNotFoundException(subitem);
		}
		
		return result;
	}
	
	private void deselectAll() {
		try {
			((CCombo)theTestObject).deselectAll();
		} catch (ClassCastException e) {
		FtReflection.invokeMethod("deselectAll",theTestObject);
		}
	}
	
	/**
	 * Exceptions from the direct call are ignored, and the reflective select call after it runs in
	 * every case.
	 */
	protected void select(int index) {
		try {
			((CCombo)theTestObject).select(index);
		} catch (Exception e) {
		}
		Object[] args = { new Integer(index)};
		Class[] sig = { Integer.TYPE };
		FtReflection.invokeMethod("select",theTestObject,args,sig);
	}
	
	/**
	 * Finds the first item with that exact text and throws SubitemNotFoundException when there is
	 * none.
	 */
	protected void select(String itemText) {
		int index = getItemIndex(itemText);
		if (index < 0)
			throw new SubitemNotFoundException(itemText);
		this.select(index);
	}
	
	public void setText(String text) {
		ProxyUtilities.setTextFromGlassOnBaseChannel(this,text,"^a{DEL}");
	}
	
	protected void extendSelect(int index) {
		((CCombo)theTestObject).select(index);
	}
	
	/**
	 * Always returns a one-element array; the element is the selected item's text, or the combo
	 * text when nothing is selected, and stays null when that string is null or empty.
	 */
	private String[] getSelectedItems() {
		int idx = getSelectedIndex();
		String[] result = new String[1];
		if (idx >= 0) {
			String text = getItemText(idx);
			if (text != null && !text.equals(""))
				result[0] = text;
		} else {
			String text = getText();
			if (text != null && !text.equals(""))
				result[0] = text;
		}
		return result;
	}
	
	/**
	 * The selection index is read through the channel the same way as the item count; -1 means no
	 * selection.
	 */
	public int getSelectedIndex() {
	  ChannelRunnable cr = new ChannelRunnable() {
		public Object send() {
			try {
				return new Integer(((CCombo)CComboProxy.this.getObject()).getSelectionIndex());
			} catch (ClassCastException e) {
				return FtReflection.invokeMethod("getSelectionIndex",CComboProxy.this.getObject());
			}
		}
	   };
	   IChannel channel = getChannel();
	   return ((Integer)channel.send(cr)).intValue();
	}

	/**
	 * Extend-select is checked before plain select; a plain select clears the selection first, so
	 * only the given index ends up selected.
	 */
	private void setState(Action action, int index) {
		if (action.isExtendSelect()) {
			extendSelect(index);
		} else if (action.isSelect()) {
			deselectAll();
			select(index);	
		} else
			throw new UnsupportedActionException(Message.fmt("swt.combo.setstate.unsupported_action",action));
    }
    
	public void setState(Action action, Subitem subitem1) {
		if (action.isSelect()) {
			int index = getItemIndex(subitem1);
			setState(action, index);
		} else
			throw new UnsupportedActionException(Message.fmt("swt.combo.setstate.unsupported_action",action));		
    }
    
	/**
	 * Scroll actions are accepted and do nothing, because there is nothing to change; any other
	 * action is rejected.
	 */
	public void setState(Action action) {
		if (action.isScrollAction())
			return;
		else	
			throw new UnsupportedActionException(Message.fmt("swt.combo.setstate.unsupported_action",action));
		
	}
    
	/**
	 * Indices are swapped so the loop always ascends; subitems at indices 5 and 2 give the range
	 * 2..5 inclusive. A plain select clears the selection once and then extend-selects each index
	 * in the range.
	 */
	public void setState(Action action, Subitem subitem1, Subitem subitem2) {
		int start = getItemIndex(subitem1);
		int stop = getItemIndex(subitem2);
		if (start > stop) {
			int temp = start;
			start = stop;
			stop = temp;	
		}
		Action localAction = action;
		if (action.isSelect()) {
			deselectAll();
			localAction = Action.extendSelect();
		}
		for (int n = start; n <= stop; n++)
			setState(localAction,n);
	}
	
	public void processSingleMouseEvent(IMouseActionInfo action) {
		boolean custom = isDrag(action);
		int ec = action.getEventCount();
		// Event state 1 saves the pre-down command flags, selection and text that this and later
		// calls compare against.
		if (action.getEventState() ==1) {
			preDownState = getScriptCommandFlags();
			selectedIndex = getSelectedIndex();
			initText = getText();
		}
		Vector args = new Vector(20);

        int clicks = action.getClickCount();
        // A count is recorded for three or more clicks, or for a drag with two or more clicks; a
        // plain double click is instead shown by the method name.
        boolean multiClickAction = (clicks > 2)||(custom && clicks > 1);
        if (multiClickAction)
        	args.addElement(new Integer(clicks));        	
        
		IMouseEventInfo eventN = action.getEventInfo(ec-1);
		int modifiers = eventN.getModifiers();
		// Modifier values 0 and 1 are left out here; value 1 is added only for multi-click
		// actions, after the selection argument.
		if (modifiers != 0 && modifiers != 1)
			args.addElement(new MouseModifiers(modifiers));
		
		int newIndex = getSelectedIndex();
		String newString = null;
		if (newIndex != -1)
			newString = getItemText(newIndex);

		// record the selection only if it changed since the mouse went down
		if ( (selectedIndex != newIndex) && !(initText != null && newString != null && initText.equals(newString)) ) {
			if (newString != null && !newString.equals(""))
		       args.addElement(new Text(newString));
	       else
	          args.addElement(new Index(newIndex));
        }
        
		// Method names: two clicks without a drag give doubleClick, multi-click gives nClick or
		// nClickDrag, a drag alone gives drag, and everything else stays click.
		String methodName ="click";
		if (clicks == 2 && !custom) methodName = "doubleClick";
		
        if (multiClickAction) {
        	if (modifiers == 1)
        		args.addElement(new MouseModifiers(modifiers));    
        	if (!custom)
        		methodName = "nClick";
        	else
        		methodName ="nClickDrag";
        } else if (custom) {
        	methodName = "drag";
		}
        int size = args.size();
        Object[] argsArr = new Object[size];
        for (int n = 0; n < size; n++)
        	argsArr[n] = args.elementAt(n);
        
		if (FtDebug.DEBUG) debug.verbose("SWT.Combo::set spec in processSingleMouseEvent");
		action.setActionMethodSpecification(MethodSpecification.proxyMethod(this,methodName,argsArr,preDownState));
	}
	
	
	/**
	 * On Windows the list is searched around the combo's own rectangle; on other systems the
	 * search goes down from the top-level window. Nothing is tried when the combo has no screen
	 * rectangle.
	 */
	private ComboListBox getComboListBox() {
		if (comboListBox == null) {
			Rectangle rect = getScreenRectangle();
			if (rect != null) {
				Window cb;
				if (OperatingSystem.isWindows())
				    cb = findOutermostWindowForRect(rect);
			    else
			    	cb = drillForWindowInRect(getTopParentWindow(),rect);
				
				if (FtDebug.DEBUG) debug.debug("Combo: getComboListBox: cb: " + cb);
					comboListBox = ComboListBox.getComboListBox(cb);
			}
		}
			return comboListBox;
	}
	
	/**
	 * Starts from the window under the centre of the rectangle and climbs through its parents
	 * while they still fit inside the rectangle. Returns null when the centre window does not fit
	 * or is itself a combo list box.
	 */
	private Window findOutermostWindowForRect(Rectangle rect) {
		Window winAtPt = new Window(new Point(rect.x + rect.width / 2, rect.y + rect.height / 2));
		if (windowInsideRect(winAtPt,rect) && !winAtPt.isComboListBox()) {
				Window parent = winAtPt.getParentWindow();
				while (parent != null && windowInsideRect(parent, rect)) {
					winAtPt = parent;
					parent = winAtPt.getParentWindow();
				}
				return winAtPt;
		}
		return null;
	}

	
	/**
	 * Allows 5 pixels of slack on each side; for rect (100,100,50,20) the window must have x >=
	 * 95, right <= 155, y >= 95 and bottom <= 125.
	 */
	private boolean windowInsideRect(Window win, Rectangle rect) {
		Rectangle winRect = win.getRectangle();
		if (winRect == null)
			return false;
		if (winRect.x >= (rect.x - 5) &&
		    (winRect.x + winRect.width) <= (rect.x + rect.width +5) &&
			winRect.y >= (rect.y - 5) &&
			(winRect.y + winRect.height) <= (rect.y + rect.height + 5))
			return true;
		return false;
	}
	
	/**
	 * The reverse test of windowInsideRect: the rectangle must lie within the window, with the
	 * same 5-pixel slack.
	 */
	private boolean rectInsideWindow(Window win, Rectangle rect) {
		Rectangle winRect = win.getRectangle();
		if (winRect == null)
			return false;
		if ((winRect.x - 5) <= rect.x &&
		    (winRect.x + winRect.width + 5) >= (rect.x + rect.width) &&
			(winRect.y - 5) <= rect.y &&
			(winRect.y + winRect.height + 5) >= (rect.y + rect.height))
			return true;
		return false;
	}
        
    private Window getTopParentWindow() {
		IGraphical topParent = (IGraphical)getTopParent();
		Rectangle rect = topParent.getScreenRectangle();
		TopLevelWindow tlw = new TopLevelWindow(rect);
		return tlw;	    	
    }
    

	/**
	 * If the window does not already fit inside the rectangle, recurses into the first child that
	 * contains the rectangle. When no child contains it, the current window is returned.
	 */
	private Window drillForWindowInRect(Window window, Rectangle rect) {
		Window result = window; 
		if (!windowInsideRect(window,rect)) {
			Window[] children = window.enumChildWindows();
			int length = (children != null) ? children.length : 0;
			for (int i=0; i < length; i++) {
				if (rectInsideWindow(children[i],rect)) {
					result = drillForWindowInRect(children[i],rect);
					break;
				}
			}
		}
		return result;
	}
	
	public Rectangle getScreenRectangle(Subitem subitem) {
		int subitemIndex = getItemIndex(subitem);
		if(subitemIndex <= -1){
			throw new SubitemNotFoundException(subitem);
		}	
		// SIMPLE style computes the item position from the control itself, changing the rectangle
		// object returned by getScreenRectangle(). With top 200, text height 20, item height 15
		// and index 3, the item's y is 200 + 20 + 45 = 265.
		if ((getStyle() & SWT.SIMPLE) != 0) {
			Rectangle rect = getScreenRectangle();
			Rectangle subitemRect;
			subitemRect = rect;
			subitemRect.height = getItemHeight();
			subitemRect.y = rect.y + getTextHeight()+ subitemIndex * subitemRect.height;
			if (FtDebug.DEBUG) debug.debug("subitemRect is: " + subitemRect.toString());
			return subitemRect;
		} else {
			ComboListBox clb = getComboListBox();
			if (clb == null)
				throw new SubitemNotFoundException(subitem);
			Rectangle rect = clb.getRectangle(subitemIndex);
			Rectangle clbRect = clb.getRectangle();
			// The list is scrolled when the item has no rectangle, has x 0, or its centre lies
			// outside the list box.
			if (rect == null || rect.x == 0 || !isInside(rect,clbRect)) { // need to vscroll
				int max = clb.getScrollMax(2);
				int min = clb.getScrollMin(2);
				int range = max - min + 1;
				int itemCount = getItemCount();
				// Scrolls in proportion to the item's position in the list; with min 0, max 99
				// (range 100) and 40 items, index 10 gives offset 25.
				int offset = (range * subitemIndex/itemCount);
				if (FtDebug.DEBUG) debug.debug("Combo: vscroll: " + (min + offset));
				clb.vscrollto(1,min + offset,false,false);
				rect = clb.getRectangle(subitemIndex);
			}
			return rect;
		}
	}
	 
    /**
     * Tests only the child's centre point, with inclusive edges, so an item partly clipped by the
     * list box still counts as inside.
     */
    private boolean isInside(Rectangle child, Rectangle parent) {
		int x = child.x + child.width/2;
		int y = child.y + child.height/2;
		boolean result = (x >= parent.x && x <= parent.x + parent.width &&
			    y >= parent.y && y <= parent.y + parent.height);
		if (FtDebug.DEBUG) debug.debug("Combo: isInside: " + result + ": " + child + " in "+parent);
		return result;
	} 
	
	/**
	 * Editable combos are clicked on a square at the right end, as tall as the control; rect
	 * (10,10,120,24) gives (106,10,24,24). Read-only combos use the whole rectangle.
	 */
	protected Rectangle getActionRect() {
		Rectangle rect = getScreenRectangle();
	    Rectangle result = rect;
	    if (rect == null)
	       throw new UnableToPerformActionException(Message.fmt("java.gui.combobox.no_screen_rectangle"));
	   if ((getStyle() & SWT.READ_ONLY) == 0) {
		 result = new Rectangle(rect.x +rect.width - rect.height, rect.y,
								  rect.height,rect.height);
	   }
	   return result;
	}
	
	/**
	 * Brings the top window forward before the click so the single left click at the centre of the
	 * action rectangle reaches the combo.
	 */
	public void clickForComboBox() {
		activateTopWindow();
		Rectangle rect = getActionRect();
		Point screenPt = new Point();
		screenPt.x = rect.width / 2 + rect.x;
		screenPt.y = rect.height / 2 + rect.y;
		BaseChannelScreen.nClick(1,LEFT,screenPt);
	}
	
	protected boolean isReadOnly() {
		if ((getStyle() & SWT.READ_ONLY) != 0)
			return true;
		return false;
	}
	
	/**
	 * A maxCount of zero or less means no limit; otherwise at most maxCount items are read.
	 */
	protected String[] getItems(int maxCount) {
		int count = getItemCount();
		if (maxCount > 0 && maxCount < count)
			count = maxCount;
		String[] result = new String[count];
		for (int n = 0; n < count; n++) {
			result[n] = getItemText(n);
		}
		return result;
	}

 	public MethodSpecification getDataDrivableCommand() {
  		// Read-only combos record select on the selected text or, with no selection, the first
  		// item's text. When that text is empty or missing they record select by index, which can
  		// be -1. Editable combos record setText with the current text.
  		if (isReadOnly()) {
  			int index = getSelectedIndex();
  			String  itemText = null;
  			if (index >= 0) {
  				itemText = getItemText(index);
  			} else if (getItemCount() > 0)
  				itemText = getItemText(0);
  			if (itemText != null && !itemText.equals(""))
  				return MethodSpecification.proxyMethod(this,"select",new Object[] { MethodSpecification.
					datapoolRef(itemText,getItems(ProxyUtilities.getMaxDatapoolItemCount())) });
			else
				return MethodSpecification.proxyMethod(this,"select",new Object[] { MethodSpecification.
						datapoolRef(new Integer(index)) });
  		} else {
  			return MethodSpecification.proxyMethod(this,"setText",new Object[] { MethodSpecification.
				datapoolRef(getText(),getItems(ProxyUtilities.getMaxDatapoolItemCount())) });
  			
  		}
	}

   	public Hashtable getTestDataTypes() {
   		Hashtable result = super.getTestDataTypes();
   		result.put(TESTDATA_LIST,TESTDATA_LIST_DESCRIPTION);
   		result.put(TESTDATA_SELECTED,TESTDATA_SELECTED_DESCRIPTION);
   		return result;
   	}
   	
   	private static final String TESTDATA_LIST = "list";
   	private static final String TESTDATA_LIST_DESCRIPTION = "List Elements";
   	private static final String TESTDATA_SELECTED = "selected";
   	private static final String TESTDATA_SELECTED_DESCRIPTION = "Selected List Elements";

   	/**
   	 * "list" returns every item, "selected" returns the one-element array from getSelectedItems,
   	 * and any other type goes to the superclass.
   	 */
   	public ITestData getTestData(String ofType) {
   		if (FtDebug.DEBUG) debug.debug("JComboBox.getTestData: "+ofType);
   		if (ofType.equals(TESTDATA_LIST)) {
   			return createTestDataList(getItems());
   		} else if (ofType.equals(TESTDATA_SELECTED)) {
   			return createTestDataList(getSelectedItems());
   		} else {
   			return super.getTestData(ofType);
   		}
   	}

   	private ITestData createTestDataList(String[] list) {
   		return new TestDataList(new TestDataElementList(list));
   	}
   	
     /**
      * For the two list types the given TestDataList is changed in place and returned; other data
      * types go to the superclass.
      */
     public ITestData updateTestData(String ofType, ITestData tData) {
		if (ofType.equals(TESTDATA_LIST) && tData instanceof TestDataList) {
			TestDataList list = (TestDataList) tData;
			updateList(list.getElements(), getItems());
			return list;
		} else if (ofType.equals(TESTDATA_SELECTED)&& tData instanceof TestDataList) {
			TestDataList list = (TestDataList) tData;
			updateList(list.getElements(), getSelectedItems());
			return list;
		} else {
			return super.updateTestData(ofType,tData);
		}
     }
     
     /**
      * Replaces every element with the current values, each added with the flag false; a null
      * array leaves the list empty.
      */
     private void  updateList(ITestDataElementList list, String[] value) {
     	list.removeAll();
     	int len = ((value != null) ? value.length : 0);
     	for (int i=0; i < len; i++) {
     		list.add(new TestDataElement(value[i],false));
     	}
     }
    }
