/*
 * Acts as the test proxy for an SWT CCombo: it reports the combo's role, properties, recognition
 * data and verification-point data, turns recorded mouse events into script actions, and plays
 * back selections and clicks. Item count, item text and selected index are read by sending
 * ChannelRunnable objects on the proxy's channel. Other widget calls touch the object directly.
 * Most widget calls first cast to CCombo and, when that throws ClassCastException, call the
 * same-named method through FtReflection. getItemIndex turns Text or Index subitems into an item
 * index, which getSubitem, setState and getScreenRectangle(Subitem) all use. processMouseEvent
 * compares the selection captured at mouse down with the one at the end of the gesture.
 */
package com.bravoria.test.ft.domain.java.swt;

import com.bravoria.test.ft.SubitemNotFoundException;
import com.bravoria.test.ft.UnableToPerformActionException;
import com.bravoria.test.ft.UnsupportedActionException;
import com.bravoria.test.ft.UnsupportedSubitemException;
import com.bravoria.test.ft.domain.BaseChannelScreen;
import com.bravoria.test.ft.domain.ChannelRunnable;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.java.IComboBox;
import com.bravoria.test.ft.domain.java.JavaGuiProxy;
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
	implements IComboBox
{
	/**
	 * Cached drop-down list window, set by the first getComboListBox call that finds a screen
	 * rectangle and reused afterwards; it stays null when the rectangle was null, so the lookup is
	 * tried again on the next call.
	 */
	private ComboListBox comboListBox = null;	

	public CComboProxy(Object theTestObject) {
		super(theTestObject);
	}
	public String getRole() {
		return "ComboBox";
	}
	/**
	 * Only Text and Index subitems are accepted, and the result is the item's text rather than its
	 * index; the range check repeats the one already done inside getItemIndex(Subitem).
	 */
	public Object getSubitem(Subitem subitem) {
		if (!( subitem instanceof Text)  && !(subitem instanceof Index))
			throw new UnsupportedSubitemException(subitem);

		int nItemIdx = getItemIndex(subitem);
		if (nItemIdx <= -1 || nItemIdx >= getItemCount())
			throw new SubitemNotFoundException(subitem);

		return getItemText(nItemIdx);
	}
	/**
	 * Returns null so the combo's items never appear as child test objects; they are reached only
	 * as subitems.
	 */
	public ProxyTestObject[] getMappableChildren() {
		return null;
	}
	public ProxyTestObject[] getChildren() {
		return null;
	}
	public Hashtable getProperties() {
		Hashtable property_hash;
		property_hash = super.getProperties();
		// Any failure while reading the items is swallowed, so the base properties are still
		// returned, just without the item entries.
		try {
			property_hash.put(".itemCount", new Integer(getItemCount()));
			property_hash.put(".itemText", getItemSet());
		} catch (Throwable e) {
		}
		return property_hash;
	}
	public Object getProperty(String propertyName) {
		// .itemText yields the capped NameSet from getItemSet, which is null when no item has
		// text.
		if (propertyName.equals(".itemText"))
			return getItemSet();

		if (propertyName.equals(".itemCount"))
			return new Integer(this.getItemCount());

		return super.getProperty(propertyName);
	}
	public Hashtable getRecognitionProperties() {
		Hashtable rec_props = super.getRecognitionProperties();

		Object item_text = getItemSet();
		if (item_text != null)
			rec_props.put(".itemText", item_text);

		// .itemCount comes through getProperty, which always boxes the count, so it is always
		// added; .itemText is added only when getItemSet found at least one non-empty text.
		item_text = getProperty(".itemCount");
		if (item_text != null)
			rec_props.put(".itemCount", item_text);

		return rec_props;
	}
	public int getRecognitionPropertyWeight(String prop) {
		// Item texts weigh ten times the item count in recognition; any other name, including
		// null, falls through to the base class.
		if (prop != null)
			if (prop.equals(".itemCount"))
				return 5;
			else if (prop.equals(".itemText"))
				return 50;

		return super.getRecognitionPropertyWeight(prop);
	}
	/**
	 * Returns the non-empty texts of the first items, or null if there are none.
	 */
	private NameSet getItemSet() 
	{ 
		// With 25 items only indices 0 to 9 are read; if all ten are empty, null is returned even
		// though later items may have text.
		int nCount = getItemCount();
		
		if(nCount<=0)
		{
			return null;
		}
		if(nCount>10)
		{
			nCount = 10;  // Only the first 10 items go into the NameSet
		}

		NameSet iset = new NameSet();
		for(int nIdx = 0; nIdx<nCount ; nIdx++ )
		{
			String sItem = getItemText(nIdx);
			if (sItem!=null && !sItem.equals(""))
			{
				iset.add(sItem);
			}
		}
		return (iset.size() > 0) ? iset : null;
	}
	public String getText() {
		  try {
		  	// When the object does not cast to CCombo, the same-named method is called by
		  	// reflection instead; the other accessors below follow this pattern.
		  	return ((CCombo)theTestObject).getText();
		  } catch (ClassCastException cce1){
		  	return FtReflection.invokeStringMethod("getText", theTestObject);
		 }
	}
	public int getItemHeight() {
		  try {
		  	return ((CCombo)theTestObject).getItemHeight();
		  } catch (ClassCastException cce){
		  	return FtReflection.invokeIntMethod("getItemHeight", theTestObject);
		 }
	}
	public int getTextHeight() {
		  try {
		  	return ((CCombo)theTestObject).getTextHeight();
		  } catch (ClassCastException cce){
		  	return FtReflection.invokeIntMethod("getTextHeight", theTestObject);
		 }
	}
	public String[] getItems() {
		  try {
		  	return ((CCombo)theTestObject).getItems();
		  } catch (ClassCastException cce){
		  	return (String[])FtReflection.invokeMethod("getItems", theTestObject);
		 }
	}
	public String getItemText(int which) {
		// The text is fetched by sending a GetItemtTextRunnable over the channel, and toString is
		// called on whatever it returns.
		return (this.getChannel().send(new GetItemtTextRunnable(this,which))).toString();
	}
	public int getItemCount() {
		// The cast expects the runnable's result to be an Integer, on both its direct and
		// reflective paths.
		return ((Integer)(this.getChannel().send(new GetItemCountRunnable(this)))).intValue();
	}
	public boolean needMethodSpecForPoint() {
		return false;
	}
	/**
	 * Builds a Text subitem that names item n uniquely: ntext counts earlier items with the same
	 * text, so for items [a, b, a] index 2 gives Text("a", 1) and index 0 gives Text("a"). Each
	 * call reads up to n+1 item texts over the channel.
	 */
	protected Subitem getSubitem(int n) {
		String text;
		if ((text = getItemText(n))!=null) {
			int ntext = 0;
			for (int i=0; i<n; i++)
				if (getItemText(i).equals(text))
					ntext++;
			if (ntext==0)
				return new Text(text);
			return new Text(text,ntext);
		}		
		return null;
	}
	protected int getItemIndex(String text) {
		// Linear search that returns the first matching index, or -1; the item count is re-read on
		// every pass.
		for (int i=0; i<getItemCount(); i++) {
			if (getItemText(i).equals(text))
				return i;
		}
		return -1;
	}
	protected int getItemIndex(Text text1) {
		// Occurrence ntext means the (ntext+1)-th item with that text, matching getSubitem: for
		// [a, b, a] and Text("a", 1), the a at 0 lowers ntext to 0 and the a at 2 is returned.
		// With too few matches the result is -1.
		int ntext = text1.getIndex();
		String text = text1.getText();
		if (ntext==0)
			return getItemIndex(text);
		for (int i=0; i<getItemCount(); i++) {
			if (getItemText(i).equals(text)) {
				if (ntext==0)
					return i;
				ntext--;
			}
		}
		return -1;
	}
	protected int getItemIndex(Subitem sub) {
		// Resolves a subitem to a valid index or throws. Null and types other than Index or Text
		// give UnsupportedSubitemException. A negative index, an unmatched text, or an index at or
		// past the count gives SubitemNotFoundException. Callers can rely on 0 <= result <
		// getItemCount().
		if (sub==null) throw new UnsupportedSubitemException(sub);

		int nIndex = 0;

		if (sub instanceof Index) {			
			if((nIndex = ((Index)sub).getIndex()) < 0)
				throw new SubitemNotFoundException(sub);
		}
		else if (sub instanceof Text) {
			if ((nIndex = getItemIndex((Text)sub)) < 0)
				throw new SubitemNotFoundException(sub);
		}
		else	
			throw new UnsupportedSubitemException(sub);

		if (nIndex >= getItemCount())	
			throw new SubitemNotFoundException(sub);

		return nIndex;
	}

	private void deselect(int index) 
	{
		try
		{
		    ((CCombo)theTestObject).deselect(index);  
		}
		catch(ClassCastException cce1){
	   	Object [] args = new Object[1];
		   	args[0] = new Integer(index);
		   	Class [] argClasses = new Class[1];
		   	// The argument class is given as int.class so the reflective lookup targets the method
		   	// taking a primitive int, not an Integer.
		   	argClasses[0] = int.class;
		  	FtReflection.invokeMethod("deselect", theTestObject, args, argClasses);
		 }
	}
	private void deselectAll()
	{
		try
		{
		    ((CCombo)theTestObject).deselectAll();  
		}
		catch(ClassCastException cce1){
		  	FtReflection.invokeMethod("deselectAll", theTestObject);
		 }
	}
	protected void select(int index) {
		try
		{
		    ((CCombo)theTestObject).select(index);
		}
		catch(Exception cce1){
		 }
   	Object [] args = new Object[1];
   	args[0] = new Integer(index);
   	Class [] argClasses = new Class[1];
   	argClasses[0] = int.class;
  	FtReflection.invokeMethod("select", theTestObject, args, argClasses);
	}
	protected void extendSelect(int index) {
		try
		{
		    ((CCombo)theTestObject).select(index);
		}
		catch(ClassCastException cce1){
		  	FtReflection.invokeMethod("select", theTestObject, new Object[] {new Integer(index)}, new Class[] {int.class});
		}
	}	
	private String[] getSelectedItems() 
	{
		// For the "selected" test data there is one element: the selected item's text, or the
		// combo's current text when no item is selected (index below 0).
		int nIdx = getSelectedIndex();
		String [] sItemAry = new String[1];
		if(nIdx>=0)
		{
			String sItem = getItemText(nIdx);
			if(sItem!=null && !sItem.equals(""))
				sItemAry[0] = sItem;
		}
		else // Get just the text if there's no selected items 
		{
			String sItem = getText();
			if(sItem!=null && !sItem.equals(""))
				sItemAry[0] = sItem;
		}		
		return sItemAry; 
	}

	public int getSelectedIndex() {
		// The widget reports -1 when no item is selected; processMouseEvent compares this value
		// with the one captured at mouse down.
		return ((Integer)(this.getChannel().send(new GetSelectedIndexRunnable(this)))).intValue();
 	}
	private void setState(Action action, int index) {
		// Clearing the selection before selecting leaves exactly one item selected; an extend
		// select selects it without clearing, and any other action is rejected.
		if ( action.isExtendSelect())
			extendSelect(index);
		else if ( action.isSelect()) {
			deselectAll();
			this.select(index);
		}		
		else
			throw new UnsupportedActionException(action);
	}
	public void setState(Action action, Subitem sub) {
		// The subitem is resolved only after the action is known to be a select, so an unsupported
		// action is reported before any subitem lookup can throw.
		if (action.isSelect())
			setState(action, getItemIndex(sub));
		else
			throw new UnsupportedActionException(action);
	}
	public void setState(Action action) {
		// A combo has no action that takes no subitem, so this overload always throws.
		throw new UnsupportedActionException(action);
	}
	public void setState(Action action, Subitem firstSubitem, Subitem secondSubitem) {
		// Both subitems are resolved first (either may throw), then ordered so the loop runs
		// upward; for subitems at 7 and 3 it visits 3 through 7.
		int n1stIndex = getItemIndex(firstSubitem);
		int n2ndIndex = getItemIndex(secondSubitem);
		if (n1stIndex > n2ndIndex)
		{
			int temp = n1stIndex;
			n1stIndex = n2ndIndex;
			n2ndIndex = temp;
		}

		Action a = action;
		if (action.isSelect())
		{
			// For a select action the selection is cleared once here, and each index in the range
			// is passed to setState with an extendSelect action instead.
			deselectAll();
			a = Action.extendSelect();
		}
		for (int n = n1stIndex; n <= n2ndIndex; n++)
			setState(a, n);
	}
	/**
	 * Snapshot written only at mouse down and read later in the same gesture; -1 and null until
	 * the first mouse down.
	 */
	private int selectedIndex = -1;
	private String initText = null;

	public void processMouseEvent(IMouseActionInfo info) 
	{
		boolean isDrag = isDrag(info);
		int eventState = info.getEventState();
		int origEventCount = info.getEventCount();

		// On mouse down remember the selection so that a change can be recorded
		if (info.getEventState() == IMouseActionInfo.PRE_DOWN) {
			preDownState = getScriptCommandFlags();
			selectedIndex = getSelectedIndex();
			initText = getText();
		}
		Vector v = new Vector(20);

		int count = info.getClickCount();
		// Click counts above two, or above one during a drag, are passed as an explicit count
		// argument for nClick or nClickDrag.
		boolean isMultiClick = (count > 2 || (isDrag && count > 1));
		if(isMultiClick)
		{
			v.addElement(new Integer(count));
		}

		// Modifiers are taken from the last recorded event; masks 0 and 1 are left out here, and
		// mask 1 is added only for multi-clicks further down.
		int mask = info.getEventInfo(origEventCount-1).getModifiers();
		if (mask != 0 && mask != MouseModifiers.MOUSE_LEFT)
			v.addElement(new MouseModifiers(mask));

		int sIdx = getSelectedIndex();
		String selItem = null;
		if(sIdx!=-1)
		{
			selItem = getItemText(sIdx);
		}
		// A selection subitem is recorded only when the index changed and the new item's text
		// differs from the text at mouse down. Its text is preferred, and the index is used when
		// that text is null or empty. Example: going from index 0 "Red" to index 3 "Blue" records
		// Text("Blue").
		if (selectedIndex != sIdx && !(initText != null && selItem != null && initText.equals(selItem)) )
		{
			if (selItem!=null && !selItem.equals(""))
				v.addElement(new Text(selItem));
			else
				v.addElement(new Index(sIdx));
			
		}

		String action;
		// Two clicks without a drag give doubleClick, multi-clicks become nClick or nClickDrag, a
		// plain drag is drag, and everything else is click.
		if (count == 2 && !isDrag)
			action = "doubleClick";
		else
			action = "click";

		if(isMultiClick)
		{
			if(mask == MouseModifiers.MOUSE_LEFT)
			{
				v.addElement(new MouseModifiers(mask));
			}		
			if (!isDrag)
				action = "nClick";
			else
				action = "nClickDrag";
		}
		else if (isDrag)
		{
				action = "drag";

		}
		// Arguments keep the order they were collected in: count, modifiers, selection subitem,
		// and then the mask-1 modifier for multi-clicks.
		int n = v.size();
		Object[] args = new Object[n];
		for (int i = 0; i<n; i++) {
			args[i] = v.elementAt(i);
		}
		info.setActionMethodSpecification(MethodSpecification.proxyMethod(this, action, args, preDownState));
	
		
	}
	/*************************************************************************************
	 *   
	 *    Local utility method 
	 * 
	 *************************************************************************************/
	private ComboListBox getComboListBox() {
		// The list window is found from the combo's screen rectangle. On Windows it walks up from
		// the window at the rectangle's centre. Elsewhere it drills down from a window covering
		// the top parent.
		if (comboListBox == null)
		{
			Rectangle listRect = getScreenRectangle();
			if (listRect != null) {
				Window mainWindow = null;
				if (OperatingSystem.isWindows()) {
					mainWindow = findOutermostWindowForRect(listRect);
				}
				else
					mainWindow = drillForWindowInRect(getTopParentWindow(),listRect);
					
				comboListBox = ComboListBox.getComboListBox(mainWindow);
			}
		}
		return comboListBox;
	}
	
	private Window findOutermostWindowForRect(Rectangle rect) {
		// Takes the window under the rectangle's centre. If that window fits inside the rectangle
		// and is not itself a combo list box, it climbs through parents while they still fit and
		// returns the outermost one; otherwise it returns null.
		Window wnd = new Window(new Point(rect.x+(rect.width/2), rect.y+(rect.height/2)));
		if (windowInsideRect(wnd, rect) && !wnd.isComboListBox()) {
			Window wnd2 = wnd.getParentWindow();
			while(wnd2 != null && windowInsideRect(wnd2, rect))
			{
				wnd = wnd2;
				wnd2 = wnd2.getParentWindow();
			}
			return wnd;
		}
		else
			return null;
	}
	
	private boolean windowInsideRect(Window wndOuter, Rectangle rect) {
		// True when the window lies inside rect with 5 pixels of slack on every side; for rect
		// (100,100,50,20), a window at (97,98,55,24) qualifies because 152 <= 155 and 122 <= 125.
		Rectangle wndRect = wndOuter.getRectangle();
		if (wndRect == null)
			return false;
		return 
			(wndRect.x >= (rect.x - 5) && 
			wndRect.x+wndRect.width <= (rect.x+rect.width+5) && 
			wndRect.y >= (rect.y- 5) && 
			wndRect.y+wndRect.height <= (rect.y+rect.height+5));
	}

	private boolean rectInsideWindow(Window wndOuter, Rectangle rect) {
		// The converse test: rect lies inside the window, again with 5 pixels of slack on each
		// side.
		Rectangle wndRect = wndOuter.getRectangle();
		if (wndRect == null)
			return false;
		return 
			(wndRect.x - 5 <=  rect.x &&
			wndRect.x+wndRect.width +5 >= rect.x+rect.width &&
			wndRect.y - 5<= rect.y &&
			wndRect.y+wndRect.height+5 >= rect.y+rect.height );
	}

	/**
	 * Returns a top level window covering the screen rectangle of the top parent.
	 */
	private Window getTopParentWindow() {
		Rectangle screenRect = ((IGraphical)(getTopParent())).getScreenRectangle();
		return (new com.bravoria.test.ft.sys.graphical.TopLevelWindow(screenRect));
	}
	private Window drillForWindowInRect(Window wnd,Rectangle rect) {
		// Descends into the first child that contains rect and recurses until a window fits inside
		// rect or no child contains it, returning the deepest window reached.
		Window wndOrig = wnd;

		if(!(windowInsideRect(wnd, rect)))
		{
			Window[] wndArr = wnd.enumChildWindows();
			int count = wndArr != null ? wndArr.length : 0;
			for(int i = 0; i < count ; i++)
			{
				if(rectInsideWindow(wndArr[i], rect))
					return drillForWindowInRect(wndArr[i], rect);
			}
			return wndOrig;
		}
		else
			return wndOrig;
	}
	public Rectangle getScreenRectangle(Subitem sub) {
		int nIdx = getItemIndex(sub);			
		if (nIdx <= -1) // -1 means that the item does not exist
			throw new SubitemNotFoundException(sub);	
		
		// With SWT.SIMPLE the items are laid out directly below the text field
		if((getStyle() & SWT.SIMPLE) != 0)
		{  		
	    	// Example: with text height 20 and item height 15, item 2 starts at the combo's top
	    	// plus 20 plus 30 and is 15 high; x and width stay those of the combo.
	    	Rectangle rect = getScreenRectangle();
	    	rect.height = this.getItemHeight();
	    	rect.y = rect.y + this.getTextHeight() + (nIdx * rect.height);
	    	return rect;
		}

		// Otherwise the items are in a separate drop-down list box
		ComboListBox cListBox = getComboListBox();	
		// With no list window found, the item cannot be located on screen.
		if(cListBox == null)
			throw new SubitemNotFoundException(sub);	
			
		Rectangle rectangle = cListBox.getRectangle(nIdx);
		Rectangle comboListBoxRect = cListBox.getRectangle();

		// When the item rectangle is missing, has x of 0, or its centre lies outside the list box,
		// the list is scrolled proportionally and the rectangle is read again. Example: a scroll
		// range of 0 to 99 with item 30 of 60 gives 0 + (100*30)/60 = 50.
		if (rectangle == null || rectangle.x == 0 || !isInside(rectangle, comboListBoxRect))
		{			
			int nscmax = cListBox.getScrollMax(2);			
			int nscmin = cListBox.getScrollMin(2);			
			int nvpos = (nscmin + (((nscmax-nscmin+1)*nIdx) / getItemCount()));
			cListBox.vscrollto(1,nvpos,false,false);	
			rectangle = cListBox.getRectangle(nIdx);
		}
		return rectangle;

}
	private boolean isInside(Rectangle subItemRect, Rectangle compRect) {
			// Only the sub-item's centre point is tested, with edges inclusive, so a partly
			// visible item counts as inside.
			int subItemX = subItemRect.x+subItemRect.width/2;
			int subItemY = subItemRect.y+subItemRect.height/2;
			return (subItemX >=compRect.x && subItemX<= compRect.x+compRect.width && subItemY>=compRect.y && subItemY<=compRect.y+compRect.height);
	}	
	
	/**
	 * Get the rectangle for the arrow button on the combo box.  This is used to determine 
	 * where to push the button to display the list box.
	 */
	protected Rectangle getActionRect() 
	{
		Rectangle rect = getScreenRectangle();
		
		if (rect == null) 
			throw new UnableToPerformActionException("Click: Screen rectangle could not be computed");
		
		// Without SWT.READ_ONLY only the square button at the right end is used
		if((getStyle() & SWT.READ_ONLY)==0)
		{
			// For a combo at (10,10) sized 100x20, the button square is (90,10,20,20), so its side
			// equals the combo's height.
			rect = new Rectangle(rect.x + rect.width - rect.height, rect.y, rect.height, rect.height);
		} 
		return rect;
	}	
	public void clickForComboBox() 
	{
		// The top window is activated first, then a single left click is sent at the centre of the
		// action rectangle.
		activateTopWindow();
		Rectangle actionRect = getActionRect();
		Point actionPt = new Point();		
		actionPt.x = (actionRect.width / 2) + actionRect.x;
		actionPt.y = (actionRect.height / 2) + actionRect.y;
		BaseChannelScreen channelScreen = new BaseChannelScreen();
			
		channelScreen.nClick(1, JavaGuiProxy.LEFT,actionPt);
	}	
	/*************************************************************************************
	 *   
	 *    Supporting classes (Runnables)
	 * 
	 *************************************************************************************/
	private static class GetSelectedIndexRunnable extends ChannelRunnable
	{
		CComboProxy combo;	
		public GetSelectedIndexRunnable(CComboProxy combo) {
			this.combo = combo;
		}
		public Object send() {
			// The result is cast to Integer by getSelectedIndex, on both the direct and the
			// reflective path.
			try
			{
			    return new Integer(((CCombo)combo.getObject()).getSelectionIndex());
			}
			catch(ClassCastException cce1){
			  	return FtReflection.invokeMethod("getSelectionIndex", combo.getObject());
			 }
		}
	}	
	private static class GetItemCountRunnable extends ChannelRunnable
	{
		CComboProxy combo;	
		public GetItemCountRunnable(CComboProxy combo) {
			this.combo = combo;
		}
		public Object send() {
			try
			{
			    return new Integer(((CCombo)combo.getObject()).getItemCount());
			}
			catch(ClassCastException cce1){
			  	return FtReflection.invokeMethod("getItemCount", combo.getObject());
			 }
		}
	}	
	private static class GetItemtTextRunnable extends ChannelRunnable
	{
		CComboProxy combo;
		int index;
		public GetItemtTextRunnable(CComboProxy combo, int index) {
			this.combo = combo;
			this.index = index;
		}
		public Object send() {
			try
			{
				// Returns the item string, or the reflective result, to which getItemText applies
				// toString.
				return ((CCombo)combo.getObject()).getItem(index);  
			}
			catch(ClassCastException cce){
			   	Object [] args = new Object[1];
			   	args[0] = new Integer(index);
			   	Class [] argClasses = new Class[1];
			   	argClasses[0] = int.class;
			 	return FtReflection.invokeMethod("getItem", combo.getObject(), args, argClasses);
			 }
		}
	}
	
	/**
	 * Keys and descriptions for the two verification-point data types this proxy adds: all list
	 * elements and the selected elements.
	 */
	private static final String TESTDATA_LIST =
		"list";
	private static final String TESTDATA_LIST_DESCRIPTION =
		"List Elements";
	private static final String TESTDATA_SELECTED =
		"selected";
	private static final String TESTDATA_SELECTED_DESCRIPTION =
		"Selected List Elements";

	public Hashtable getTestDataTypes() {
		Hashtable testDataTypes = super.getTestDataTypes();
		testDataTypes.put(TESTDATA_LIST, TESTDATA_LIST_DESCRIPTION);
		testDataTypes.put(TESTDATA_SELECTED, TESTDATA_SELECTED_DESCRIPTION);
		return testDataTypes;
	}
	public ITestData getTestData(String testDataTypeName) {
		ITestData result = null;
		// Unknown names go to the base class; the selected list has the single element from
		// getSelectedItems.
		if (testDataTypeName.equals(TESTDATA_LIST))
			result = createTestDataList(getItems());
		else if (testDataTypeName.equals(TESTDATA_SELECTED))
			result = createTestDataList(getSelectedItems());
		else
			result = super.getTestData(testDataTypeName);
		return result;
	}
	private ITestData createTestDataList(String[] items) {
		return new TestDataList(new TestDataElementList(items));
	}
	public ITestData updateTestData(
		String testDataTypeName,
		ITestData oracleData) {
		ITestData result = null;
		// Refreshes oracle data in place: the given TestDataList is kept and its elements are
		// replaced with the current items. Other names or data types go to the base class.
		if ((testDataTypeName.equals(TESTDATA_LIST))
			&& (oracleData instanceof TestDataList)) {
			TestDataList eList = (TestDataList) oracleData;
			updateList(eList.getElements(), getItems());
			result = eList;
		}
		else if (
			(testDataTypeName.equals(TESTDATA_SELECTED))
				&& (oracleData instanceof TestDataList)) {
			TestDataList eList = (TestDataList) oracleData;
			updateList(eList.getElements(), getSelectedItems());
			result = eList;
		}
		else
			result = super.updateTestData(testDataTypeName, oracleData);
		return result;
	}
	private void updateList(
		ITestDataElementList elementList,
		String[] string) {
		// Clears the list, then adds each string as a TestDataElement with false as the second
		// argument; a null array leaves the list empty.
		elementList.removeAll();
		int count = string != null ? string.length : 0;
		for (int i = 0; i < count; i++) {
			elementList.add(new TestDataElement(string[i], false));
		}

	}
}
