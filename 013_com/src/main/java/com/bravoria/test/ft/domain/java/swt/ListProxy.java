/*
 * Adapts an SWT List for the test tool, treating each row as a subitem named by its text, with an
 * occurrence count for repeated text, or by its position. Every widget access first goes through
 * the List API and, on ClassCastException, through reflection by method name. During recording,
 * mouse actions are mapped to rows from the top visible index and a fixed item height, with
 * startIndex and initItems cached at mouse-down. During playback, subitems are resolved back to
 * indices, scrolled into view and selected. It also supplies recognition properties and "list" and
 * "selected" verification data.
 */
package com.bravoria.test.ft.domain.java.swt;

import com.bravoria.test.ft.SubitemNotFoundException;
import com.bravoria.test.ft.UnsupportedActionException;
import com.bravoria.test.ft.UnsupportedSubitemException;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.domain.java.JavaProxy;
import com.bravoria.test.ft.object.interfaces.ISubitem;
import com.bravoria.test.ft.script.Action;
import com.bravoria.test.ft.script.Index;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.script.Text;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.Transaction;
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

import org.eclipse.swt.widgets.List;

public class ListProxy extends ScrollableSwtGraphicalSubitemProxy implements ISubitem
{
    /**
     * Holds the row under the pointer at the last mouse-down, or -1 when the press fell past the
     * visible rows. Drags use it as the source row.
     */
    private int startIndex;
    /**
     * Holds a snapshot of all item texts, taken at mouse-down and in getMethodSpecForPoint. When
     * it is set, getSubitem names rows from it instead of the live list.
     */
    private String[] initItems;
    /**
     * Holds the top index last set by ensureIndexIsVisible. A value of -1 means none, and any
     * other value is returned by getFirstVisibleIndex instead of asking the widget.
     */
    private int topIndex = -1;
	private static final String TESTDATA_LIST = "list";
	private static final String TESTDATA_LIST_DESCRIPTION = "List Elements";
	private static final String TESTDATA_SELECTED = "selected";
	private static final String TESTDATA_SELECTED_DESCRIPTION = "Selected List Elements";
    /**
     * The default constructor
     *
     * @param referent  the object this proxy is proxying for
     */
    public ListProxy(Object referent){
    	super(referent);
    }

    public String getTestObjectClassName(){
    	// Makes the framework expose this proxy as a subitem-capable GUI test object.
    	return "com.bravoria.test.ft.object.interfaces.GuiSubitemTestObject";
    }
    public String getRole() {
        return "List";
    }
	public Hashtable getProperties() {
	Hashtable h = super.getProperties();
	try {
		// Both puts share one try, so a failure while reading the widget still returns the
		// inherited properties.
		h.put(".itemCount", new Integer(getItemCount()));
		h.put(".itemText", getItemSet());
	} catch(Throwable t){}
	return h;
    }

	public Object getProperty(String name) {
		if(name.equals(".itemText"))
			return getItemSet();
        else if(name.equals(".itemCount"))
           return new Integer(getItemCount());
		else return super.getProperty(name);
	}

    /**
     * Builds the recognition properties for this list
     *
     * @return Hashtable
     */
    public Hashtable getRecognitionProperties(){
        //--- get the standard recognition props
        Hashtable r = super.getRecognitionProperties();
		// getItemSet returns null when no item among the first ten has text, so .itemText is added
		// only when there is something to match.
		NameSet ns = getItemSet();
		if(ns!=null) r.put(".itemText", ns);
		Object item = getProperty(".itemCount");
		if(item!=null) r.put(".itemCount", item);
		return r;
    }
    public int getRecognitionPropertyWeight(String name) {
    	if(name != null ) {
    		// Item count gets a low weight of 5 and item text a high weight of 50. Other names use
    		// the inherited weight.
    		if(name.equals(".itemCount")) return 5; // low weighting
    		if(name.equals(".itemText")) return 50;
    	}
    	return super.getRecognitionPropertyWeight(name);
    }
	/**
	 * Collects the non-empty texts of at most the first ten items, so a 15-item list uses indices
	 * 0 to 9. Returns null for an empty list or when all those texts are null or empty.
	 */
	private NameSet getItemSet() {
		int icnt = getItemCount();
		if(icnt > 0) {
			// only the first 10 items are used
			if(icnt > 10) icnt = 10;
            NameSet ns = new NameSet();
			for(int index = 0; index < icnt; index++) {
				String item = getItem(index);
				if(item != null && !item.equals("")) ns.add(item);
			}
			if(ns.size() > 0) return ns;
			return null;
		} else return null;
	}
    public String[] getItems(){
    	try {
			// A ClassCastException means the referent is not this loader's List, so the same call
			// is made by name through FtReflection. The other widget accessors here follow the
			// same pattern.
			return ((List)theTestObject).getItems();
    	} catch(ClassCastException e) {
    		return (String [])FtReflection.invokeMethod("getItems", theTestObject);
    	}
    }
	public String getItem(int index) {
   	   try {
		  return ((List)theTestObject).getItem(index);
   	   } catch(ClassCastException e) {
   		    Object [] parms = {new Integer(index)};
			// The parameter class is the primitive int, so reflection looks up getItem(int).
			Class [] cl = {Integer.TYPE};
		  	return FtReflection.invokeStringMethod("getItem", theTestObject, parms, cl);
   	   }
	}
	public int getItemCount() {
  	   try {
		  return ((List)theTestObject).getItemCount();
  	   } catch(ClassCastException e) {
		   return FtReflection.invokeIntMethod("getItemCount", theTestObject);
  	   }
	}
    /**
    * Returns Subitem for item at position index. Index must be between
    * zero and the number of items in the list.
    *
    * @param index  integer representing zero based index
    *               of item to be retrieved.
    * @return Subitem that represents item at index
    */
    protected Subitem getSubitem(int index){
   		// Names a row by its text plus the number of earlier rows with the same text. For items
   		// [a, b, a], index 2 gives Text("a", 1) and index 0 gives Text("a"). The initItems
   		// snapshot is used when present, otherwise the live list, and a null live item falls back
   		// to an Index subitem.
   		String item;
        int i;
        int it = 0;
        if(initItems != null) {
        	item = initItems[index];
	        for (i = 0; i < index; i++) {
	        	if (initItems[i].equals(item)) ++ it;
 	        }
	        if (it == 0) return new Text(item);
    	    return new Text(item, it);
	    } if((item = getItem(index)) != null){
	        for (i = 0; i < index; i++) {
	        	if (getItem(i).equals(item)) ++ it;
  	        }
	        if (it == 0) return new Text(item);
    	    return new Text(item, it);
        } else return new Index(index);
    }
    /**
    * Returns object represented by subitem.
    *
    * @param subitem Text or Index subitem representing object to be retrieved.
    * @return object represented by subitem
    */
    public Object getSubitem(Subitem subitem){
        // Only Text and Index subitems are accepted. The resolved index must be non-negative or
        // SubitemNotFoundException is thrown, and the row text is returned.
        if ((!(subitem instanceof Text)) &&
                (!(subitem instanceof Index)))throw new UnsupportedSubitemException(subitem);
        int i = getItemIndex(subitem);
        if (i <= -1) throw new SubitemNotFoundException(subitem);
        return getItem(i);
    }
    /**
    * Returns int index of item with specified text. If item is not found, -1
    * is returned.
    *
    * @param text text value of item
    * @return integer index of item with specified text or -1 if item cannot be found.
    */
    protected int getItemIndex(String text){
        // Scans linearly, re-reading the count and each item on every step, and returns the first
        // exact match.
        for (int i = 0; i < getItemCount(); i++){
            if (getItem(i).equals(text)) return i;
        }
        return -1;
    }
    /**
    * Returns int index of item with specified text. If item is not found, -1
    * is returned.
    *
    * @param subitem normalized Text subitem
    * @return integer index of item with specified text or -1 if item cannot be found.
    */
    protected int getItemIndex(Text subitem){
        // The subitem's index says how many earlier duplicates to skip. For items [a, b, a, a] and
        // Text("a", 2), the matches at 0 and 2 bring count down to 0, and the match at 3 is
        // returned.
        int count = subitem.getIndex();
        String text = subitem.getText();
        if (count == 0) return getItemIndex(text);
        for (int i = 0; i < getItemCount(); i++){
            if (getItem(i).equals(text)){
                if (count == 0) return i;
                else --count;
            }
        }
        return -1;
    }
    /**
    * Returns int index of item with specified subitem. This is a convience method
    * for other methods to allow them to accept a Subitem instead of having to check
    * whether subitem is Text or Index and call appropriate method.
    *
    * @param subitem normalized Text or Index subitem
    * @return integer index of item with specified text; a SubitemNotFoundException
    *         is thrown if the item cannot be found.
    */
    protected int getItemIndex(Subitem subitem){
        int index;
        if (subitem == null) throw new SubitemNotFoundException(subitem);
        // An Index is taken as given apart from sign and range, and a Text is resolved by text and
        // occurrence. Any other subitem type gives UnsupportedSubitemException.
        if (subitem instanceof Index){
            index = ((Index)subitem).getIndex();
            if (index < 0) throw new SubitemNotFoundException(subitem);
        }else if (subitem instanceof Text){
            index = getItemIndex((Text)subitem);
            if (index < 0) throw new SubitemNotFoundException(subitem);
        }else throw new UnsupportedSubitemException(subitem);
        // The final range check applies to both kinds, so Index(5) in a 5-item list is rejected.
        if (index >= getItemCount()) throw new SubitemNotFoundException(subitem);
        return index;
    }

	private void deselect(int index) {
  	   try {
  		((List)theTestObject).deselect(index);
  	   } catch(ClassCastException e) {
  		    Object [] parms = {new Integer(index)};
            Class [] cl = {Integer.TYPE};
		  	FtReflection.invokeMethod("deselect", theTestObject, parms, cl);
  	   }
	}
	private void deselectAll() {
   	   try {
  	    ((List)theTestObject).deselectAll();
  	   } catch(ClassCastException e) {
		  	FtReflection.invokeMethod("deselectAll", theTestObject);
  	   }
	}
    /**
     * Selects through the List API when possible and ignores any failure there. It then always
     * calls select again by reflection, so a direct List receives the call twice.
     */
    protected void select(int index) {
    	try {
       	 	((List)theTestObject).select(index);
    	} catch (Exception e){}
        //--- also select through reflection
        Object [] parms = {new Integer(index)};
        Class [] cl = {Integer.TYPE};
        FtReflection.invokeMethod("select", theTestObject, parms, cl);
    }
    /**
     * Adds the row to the current selection without clearing it. setState relies on this after
     * deselectAll to build a single-row or range selection.
     */
    protected void extendSelect(int index) {
        try {
            ((List) theTestObject).select(index);
        } catch(ClassCastException e) {
            Object [] parms = {new Integer(index)};
            Class [] cl = {Integer.TYPE};
            FtReflection.invokeMethod("select", theTestObject, parms, cl);
        }
    }
	/**
	 * Maps the selected indices to their texts. Returns null rather than an empty array when
	 * nothing is selected, and updateList treats that as empty.
	 */
	private String [] getSelectedItems() {
		int[] idx = getSelectedIndices();
		int len = idx.length;
		String [] items = new String[len];
		if(len > 0) {
			for(int i = 0; i < len; i++) items[i] = getItem(idx[i]);
			return items;
		} else return null;
	}
	private int[] getSelectedIndices() {
	   	   try {
	  	    return ((List)theTestObject).getSelectionIndices();
	  	   } catch(ClassCastException e) {
			   return (int[]) FtReflection.invokeMethod("getSelectionIndices", theTestObject);
	  	   }
	}
    /**
     * Only when no top index has been cached does this ask the widget, directly or by reflection.
     */
    protected int getFirstVisibleIndex(){
        //--- use the one we already calculated, if any
    	if(topIndex != -1) return topIndex;
    	try {
    		return ((List)theTestObject).getTopIndex();
    	} catch(ClassCastException e) {
    		return FtReflection.invokeIntMethod("getTopIndex", theTestObject);
    	}
    }
    /**
     * Visible rows are the screen height divided by the item height, at least 1, clipped to the
     * last item. With top 4, height 100, item height 18 and 20 items, that is 5 rows, so the last
     * visible index is 8.
     */
    protected int getLastVisibleIndex(){
        int firstVisibleCell = getFirstVisibleIndex();
        int itemHeight = getItemHeight();
        int size = getItemCount();
        Rectangle r = getScreenRectangle();
        int nVisible = Math.max((r.height / itemHeight), 1);
        int lastVisibleCell = firstVisibleCell+nVisible-1;
        lastVisibleCell = Math.min(lastVisibleCell, size-1);
        return lastVisibleCell;
    }
    private int getItemHeight() {
    	try {
    		return ((List)theTestObject).getItemHeight();
    	} catch(ClassCastException e) {
    		return FtReflection.invokeIntMethod("getItemHeight", theTestObject);
    	}
    }
    /**
     * Converts a screen point to a row from its offset below the list's top edge. With top index
     * 4, list y 200 and item height 18, a point at y 240 gives 4 + 40/18 = 6. Rows past the last
     * visible one give -1.
     */
    protected int locationToIndex(Point p){
        Rectangle r = getScreenRectangle();
        int firstVisibleCell = getFirstVisibleIndex();
        int cellHeight = getItemHeight();
        int idx = firstVisibleCell + ((p.y - r.y)/cellHeight);
        if (idx > getLastVisibleIndex()){
            //--- we have run off the visible rows
            return -1;
        }
        return idx;
    }
    protected void ensureIndexIsVisible(int index){
        //--- determine if the item is visible
        int firstVisibleCell = getFirstVisibleIndex();
        int itemHeight = getItemHeight();
        int size = getItemCount();
        Rectangle rect = getScreenRectangle();
        int nVisible = Math.max((rect.height / itemHeight), 1);
        int lastVisibleCell = firstVisibleCell+nVisible-1;
        lastVisibleCell = Math.min(lastVisibleCell, size-1);
        // When the row is out of view, picks a top index that roughly centres it, clamped to 0 and
        // to size minus visible rows, and caches it in topIndex. With index 15, 5 visible rows and
        // 20 items, the top becomes 13. A row already in view leaves scrolling unchanged.
        if ((index < firstVisibleCell) || (index > lastVisibleCell)){
            //--- find the top index such that the requested index will be
            //    centered (mostly) in the the visible area
            int firstCell  = Math.min(Math.max(index-(nVisible/2), 0), (size - nVisible));
            topIndex = firstCell;
        	try {
        		((List)theTestObject).setTopIndex(firstCell);
        		return;
        	} catch(ClassCastException e) {
        		Object [] parms = {new Integer(firstCell)};
                Class [] cl = {Integer.TYPE};
                FtReflection.invokeMethod("setTopIndex", theTestObject, parms, cl);
        		return;
        	}
        }
    }

    /**
     * Sends one row to select, deselect or extendSelect according to the action. Any other action
     * throws UnsupportedActionException.
     */
    protected void setState(Action action, int index){
		if (action.isSelect()) {
			select(index);
		} else if (action.isDeselect()) {
			deselect(index);
        } else if (action.isExtendSelect()) {
			extendSelect(index);
		} else {
            throw new UnsupportedActionException(action);
        }
    }
    public void setState(Action action, Subitem item){
        //--- first figure out the subitem that corresponds to this item
        int idx = getItemIndex(item);
        if (idx <= -1) throw new SubitemNotFoundException(item);
        Action a = action;
        // A plain select clears the selection first and then extends it, so exactly this row ends
        // up selected. Deselect and extendSelect act on the existing selection.
        if (action.isSelect()){
            deselectAll();
            a = Action.extendSelect();
        }
        setState(a, idx);
    }
    public void setState(Action action, Subitem item1, Subitem item2){
        //--- first figure out the subitem that corresponds to this item
        int idx1 = getItemIndex(item1);
        int idx2 = getItemIndex(item2);
        int temp;
        if (idx1 <= -1) throw new SubitemNotFoundException(item1);
        if (idx2 <= -1) throw new SubitemNotFoundException(item2);
        // The indices are ordered so the loop always runs from the lower row to the higher,
        // whichever subitem came first.
        if (idx1 > idx2){
            temp = idx1;
            idx1 = idx2;
            idx2 = temp;
        }
        Action a = action;
        // A select clears once and then extends over every row, leaving exactly rows idx1 through
        // idx2 selected.
        if (action.isSelect()){
            deselectAll();
            a = Action.extendSelect();
        }
        for (int i = idx1; i <= idx2; i++){
            setState(a, i);
        }
    }
    /**
     * Uses the event state info to build the action method specification.
     *
     * @param mouseEvent  IMouseActionInfo
     */
    public void processMouseEvent(IMouseActionInfo mouseEvent){
        //--- create a callback method specification
        //--- this is a method to be executed during playback - and we make sure
        //    the state is the same as that during recording.
        //--- first thing we need to do is figure out if we are concerned with this event or not
		boolean drag = mouseEvent.isDrag();
		
	    //--- there are a few cases to watch out for, a modifier key being down of the startPoint
		//    and endPoint are not in the image.  In the first case, an action we need to handle
		//    came in, and in the 2nd, we punt.
		if ((mouseEvent.getEventState() != 1) && (!drag) && !modifiersChanged(mouseEvent)){
	    	// Actions that are not a press (state 1), a drag or a modifier change record nothing
	    	// and are not passed to the superclass either.
	    	return;
	    }
        getScreenRectangle();
		// On a press, the pressed row and a snapshot of all items are cached. Later events of the
		// same action then name the drag source and subitems from that state.
		if (mouseEvent.getEventState() == 1){
        	//--- update all the relevant cached vars
            //--- Eliminate/save the item we clicked on.  This
            //    allows us to implement drag and drop.
            //    the use of get item calls the public interface method
            //    and should pick up and proxying done by others
            IMouseEventInfo firstEventDescriptor = mouseEvent.getEventInfo(0);
            Point pt = new Point(firstEventDescriptor.getX(), firstEventDescriptor.getY());
			startIndex = locationToIndex(pt);
			initItems = getItems();
		}
		if (mouseEvent.getEventCount() == 1){
		    // As in click handling, the script flags are captured only on the action's first
		    // event.
		    preDownState = getScriptCommandFlags();
		}
        Vector methodArgs = new Vector(20);
        //--- variables used for argument generation
        //--- check the click count, this can dire difference methods, depending
        //    on what playback mode we are usin
        //--- get the click count
        int clickCount = mouseEvent.getClickCount();
        boolean createIndexedEvent = false;
        // More than two clicks, or a multi-click drag, switch to the n-click forms. These take the
        // click count as their first argument and always carry MouseModifiers.
        if ((clickCount > 2) || ((clickCount > 1) && drag)){
            //--- triple and more clicks, or multi-click drags
            createIndexedEvent = true;
        }
        if (createIndexedEvent){
            methodArgs.addElement(new Integer(clickCount));
        }
		IMouseEventInfo firstEventDescriptor = mouseEvent.getEventInfo(0);
		Point startPoint = new Point(firstEventDescriptor.getX(), firstEventDescriptor.getY());
		int startCell = locationToIndex(startPoint);
		//--- get the last event info - the keyboard state at the end of the action
        IMouseEventInfo lastEventDescriptor = mouseEvent.getEventInfo(mouseEvent.getEventCount()-1);
		//--- get the modifiers, this determines how we create the proper event
		int currState = lastEventDescriptor.getModifiers();
		// Modifier values 0 and 1 count as no modifier. Any other value, or an n-click form, adds
		// MouseModifiers after the optional click count.
		boolean noModifier = (currState == 0) || (currState == 1);
		if (!noModifier || createIndexedEvent){
		    //--- we need to use modifiers
		    //    in order to create the appropriate event as defined in the spec - the following need to be done
		    //    in this order.
			methodArgs.addElement(new MouseModifiers(currState));
		}
		//--- get the end point for this action
		Point endPoint = new Point(lastEventDescriptor.getX(), lastEventDescriptor.getY());
		//--- get the index of the end point (used for determining both the drag/drop method, as well
		//    as the method to use to identify the subitems to drag/drop on/to
		int endIndex = locationToIndex(endPoint);
		//--- get the callback method name
		String methodName = "click";
		//--- if the startPoint point was invalid, and the end point is not, we cannot really do anything meaningful
		//    with this, so drop through and let the superclass do what it can
		Subitem ss = null;
		// Recording goes on only if the press lands on a visible row and the release is either on
		// a visible row or outside the list. A release inside the list but past its last row goes
		// to the superclass.
		if ((startCell > -1) && ((endIndex > -1) || !isPointInObject(endPoint))){
			//--- Get the subitem for the cell coordinates.  This
			//    allows us to implement drag and drop.
			ss = getSubitem(startCell);
			
			// A simple single or double click records the row subitem as the only non-modifier
			// argument, giving click(ss) or doubleClick(ss).
			if (((clickCount == 1) || (clickCount == 2)) && !drag){
                //--- add in any options
				methodArgs.addElement(ss);
				if (clickCount == 2){
					//--- update the method name
					methodName = "doubleClick";
				}
			}
			// nClick takes the row and the press point relative to that row's rectangle.
			// getScreenRectangle(ss) may scroll the row into view while computing it.
			if (createIndexedEvent){
			    //--- a multi-click drag uses a different command
			    if (!drag){
                    //--- update the method name
                    methodName = "nClick";
                    //--- add in the subitem
                    methodArgs.addElement(ss);
                    //--- add in the relative point
                    methodArgs.addElement(new Point(startPoint.x - getScreenRectangle(ss).x, startPoint.y - getScreenRectangle(ss).y));
			    }else{
                    //--- update the method name
                    methodName = "nClickDrag";
			    }
			}
			if (drag) {
				//--- we need to decide if we are going to use the drag or dragTo method
				//--- the item under the mouse down point is the start of the drag
				Subitem ess = null;
				// The drag source comes from startIndex cached at the press, not from startCell.
				Subitem sss = getSubitem(startIndex);
				//--- determine if we need to have the drop point
				if (isPointInObject(startPoint)&&isPointInObject(endPoint)) {
		        	if (!methodName.equals("nClickDrag")){
		        	    methodName = "drag";
		        	}
		        	// When press and release are over the same row, drag gets that row once, and
		        	// nClickDrag gets it twice as both source and target.
		        	if (startIndex == endIndex){
		        	    //--- if the point is different, but is over the same cell, we want to drag that cell
		        	    //    represented by the subitem
		        	    if (methodName.equals("drag")){
		                    methodArgs.addElement(sss);
		        	    }else{
                            methodArgs.addElement(sss);
		        	        methodArgs.addElement(sss);
		        	    }
		        	}else{
		        	    ess = getSubitem(endIndex);
						//--- we always need the start and end points here
						//--- now, if both points are text, we use them,
						// otherwise, use the index
						if ((sss instanceof Text) && (ess instanceof Text)){
			             	methodArgs.addElement(sss);
			             	methodArgs.addElement(ess);
						}else{
						    methodArgs.addElement(new Index(startIndex));
						    methodArgs.addElement(new Index(endIndex));
						}
		        	}
		        } else if (isPointInObject(startPoint)) {
		        	//--- if the point is in the object, and the end point is not, do an abnormal drag
		        	//    using end point relative to screen
		        	if (methodName.equals("nClickDrag")){
		        	    methodName = "nClickDragToScreenPoint";
		        	}else{
		        	    methodName = "dragToScreenPoint";
		        	}
		        	// A release outside the list records a drag to a screen point: the source row,
		        	// then a method specification for the drop point.
		        	methodArgs.addElement(sss);
		        	methodArgs.addElement(mouseEvent.getDropPointMethodSpecification());
		        } else {
		        	//--- if both points are outside the object, let the superclass process the action as well
		            super.processMouseEvent(mouseEvent);
		      	}
			}
			//--- turn the arguments into an array
			int size = methodArgs.size();
			Object[] os = new Object[size];
			for (int i = 0; i < size; i++){
			    os[i] = methodArgs.elementAt(i);
			}
		    // A failure while building the specification is logged and not rethrown.
		    try {
			    //--- ok, everything is ready - actually figure out the method specification itself
			    mouseEvent.setActionMethodSpecification(MethodSpecification.proxyMethod(this, methodName, os, preDownState));
		    }catch(Throwable throwable){
				JavaProxy.debug.error("Exception constructing proxy method spec["+throwable+"]");
		    }
		}else{
			//--- the ss was outside the bounds somehow, do this using the proxy
		    super.processMouseEvent(mouseEvent);
		    return;
		}
    }
    /**
     * Convert the coordinates to a method specification.
     * This allows for handling querys on elements that can be selected, but have not
     * yet been rendered.
     */
    public MethodSpecification getMethodSpecForPoint(Point pt){
		// For a point on a visible row, returns a getScreenPoint call naming the row by its text,
		// or by Index when the snapshot entry is null. As a side effect it refreshes initItems,
		// which getSubitem then reads.
		if(isPointInObject(pt)) {
			initItems = getItems();
            int cell = locationToIndex(pt);
            if ((cell > -1) && (cell <= getLastVisibleIndex())){
                //--- ok, everything is ready - actually figure out the method specification itself
                Object[] os = new Object[1];
	            if(initItems[cell] != null) {
	           	    os[0] = new Text(initItems[cell]);
	            } else os[0] = new Index(cell);
                return MethodSpecification.proxyMethod(this, "getScreenPoint", os);
            }
		}
        return super.getMethodSpecForPoint(pt);
	}
	/**
	 * Scrolls the row into view if needed, then polls every 100 ms until the visible range
	 * contains it. The result spans the list's width at the row's offset from the top row: with
	 * list y 200, item height 18, row 6 and top 4, it starts at y 236 and is 18 high.
	 */
	public Rectangle getScreenRectangle(Subitem item){
		int ffv = getFirstVisibleIndex();
		int llv = getLastVisibleIndex();
		int h = getItemHeight();
	    int ix=getItemIndex(item);
	    if ((ffv > -1) && (ix > -1)) {
			//--- we need to scroll to the cell first
			if ((ix < ffv) || (ix > llv)) {
				ensureIndexIsVisible(ix);
				int nffv = getFirstVisibleIndex();
				int nllv = getLastVisibleIndex();
				while ((ix < nffv) || (ix > nllv)){
					//--- we want to wait for the specified subitem to become visible
				    Transaction.sleep(100);
					nffv = getFirstVisibleIndex();
		            nllv = getLastVisibleIndex();
				}
		    }
	        Rectangle br = getScreenRectangle();
	        if ((br != null) && (br.width != 0) && (br.height != 0)){
	            int fvIndex = getFirstVisibleIndex();
	            Rectangle r = new Rectangle(br.x, br.y+(h*(ix-fvIndex)), br.width, h);
	            return r;
	        }else{
	            throw new SubitemNotFoundException(item);
	        }
	    }
	    throw new SubitemNotFoundException(item);
	}
	/**
	 * Adds "list" for all items and "selected" for the selected items to the inherited
	 * verification types.
	 */
	public Hashtable getTestDataTypes() {
		Hashtable result = super.getTestDataTypes();
		result.put(TESTDATA_LIST, TESTDATA_LIST_DESCRIPTION);
		result.put(TESTDATA_SELECTED, TESTDATA_SELECTED_DESCRIPTION);
		return result;
	}
	public ITestData getTestData(String dataType) {
		ITestData list = null;
		if(dataType.equals(TESTDATA_LIST)) {
			list = createTestDataList(getItems());
		} else if(dataType.equals(TESTDATA_SELECTED)) {
			// With no selection, getSelectedItems yields null, and that null is passed to
			// TestDataElementList as is.
			list = createTestDataList(getSelectedItems());
		} else {
			list = super.getTestData(dataType);
		}
		return list;
	}
	private ITestData createTestDataList(String [] values) {
		return new TestDataList(new TestDataElementList(values));
	}
	public ITestData updateTestData(String dataType, ITestData data) {
		ITestData list = null;
		if(dataType.equals(TESTDATA_LIST) && data instanceof TestDataList) {
			TestDataList testList = (TestDataList)data;
			// An existing TestDataList is refilled in place with the current items or selection
			// and returned.
			updateList(testList.getElements(), getItems());
			list = testList;
		} else if(dataType.equals(TESTDATA_SELECTED) && data instanceof TestDataList) {
			TestDataList testList = (TestDataList)data;
			updateList(testList.getElements(), getSelectedItems());
			list = testList;
		} else {
			list = super.updateTestData(dataType, data);
		}
		return list;
	}
	/**
	 * Replaces all elements with the given values, and a null array, as returned with no
	 * selection, leaves the list empty. Each element is added with false as its second argument.
	 */
	private void updateList(ITestDataElementList elts, String [] values) {
		elts.removeAll();
		String e;
		int len = values != null ? values.length : 0;
		for(int i = 0; i < len; i++) {
			e = values[i];
			elts.add(new TestDataElement(e, false));
		}
	}
}
