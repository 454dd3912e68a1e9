package com.bravoria.test.ft.domain.java.swt;

import com.bravoria.test.ft.SubitemNotFoundException;
import com.bravoria.test.ft.UnsupportedActionException;
import com.bravoria.test.ft.UnsupportedMethodException;
import com.bravoria.test.ft.UnsupportedSubitemException;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.java.eclipse.IsEclipse;
import com.bravoria.test.ft.script.Action;
import com.bravoria.test.ft.script.Index;
import com.bravoria.test.ft.script.List;
import com.bravoria.test.ft.script.Location;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.script.Text;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.MethodSpecification;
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
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/** @ITG.one_line_summary Proxy test object for CTabFolder
 * @ITG.summary
 *  <p>
 *  For more details on the external interface to the proxy, refer to
 *  the on-line help for the class com.bravoria.test.ft.object.interfaces.SubitemInterface.
 */
public class CTabFolderProxy extends SwtGraphicalSubitemProxy {

	/** Constructor for CTabFolderProxy
	 * 
	 * @param theObjectInTheSUT the test object in the System Under Test
	 */ 	
	public CTabFolderProxy( Object theObjectInTheSUT ){
		super( theObjectInTheSUT );
	}
    
    /**
     * Get the role of this object.
     * @return the role of this object
     */
    public String getRole(){
        return "PageTabList";
    }

 	/**
 	 * @global_canrecord
  	 * Return the immediate children of this object, which includes the tab items when running in Eclipse
  	 * @return an enumeration of the immediate children of this test object
 	 */
	//overridden because the tab items are reported as children too
	public Enumeration getImmediateChildren(){
		Object[] children = ((Composite)theTestObject).getChildren();
		children = getReorderedChildren(children);
		
		// Outside Eclipse only the child controls are reported.
		Object[] totalArray = children;
		//for eclipse only!
		if(IsEclipse.isEclipse()){		
			CTabItem[] tabItems = ((CTabFolder)theTestObject).getItems();
		    // Controls come first, then tab items in tab order. Two controls and three tabs give
		    // five entries: controls at 0-1 and tabs at 2-4.
		    int totalNumberOfChildren = children.length+tabItems.length;
			totalArray = new Object[totalNumberOfChildren];
			int i = 0;
			for(i=0;i<children.length;i++){
				totalArray[i]=children[i];
			}
			int j=0;
			for(;i<totalNumberOfChildren;i++){
				totalArray[i]=tabItems[j];
				j++;
			}
		}
		
        ControlProxy.ChildEnumerator childEnumerator = new ControlProxy.ChildEnumerator(totalArray);
        return childEnumerator;
	}
	
    /**
     * Get the names of the tabs for this CTabFolder
     * @return a NameSet of the tab names
     */
	private NameSet getTabs() {
		int count = getTabCount();
		if ( count > 0 ) {
			// Only the first 10 tabs are considered. Tabs with null or empty text are skipped, and
			// null is returned when none have text.
			if ( count > 10 ) count = 10;
			NameSet tabNames = new NameSet();
			for ( int i = 0; i < count; i++ ) {
				String text = getTabText(i);
				if ( text != null && ! text.equals("") ) tabNames.add( text );
			}
			if ( tabNames.size() > 0 ) {
				return tabNames;
			} 
		} 
		return null ;
	}

	/**
	 * @global_canrecord 
	 * Get the value of a named property on this object in the SUT
	 * @param propertyName property name
	 * @return property value
	 */
	public Object getProperty( String propertyName ) {
		// Only "tabCount" and ".tabs" are answered here. Every other name goes to the superclass.
		if ( propertyName.equals("tabCount") ) 
            return new Integer(getTabCount());
		if ( propertyName.equals(".tabs") )
			return getTabs();
		return super.getProperty( propertyName );
	}
	
	CTabItem getTabItem(int index) {
		// When the cast to CTabFolder fails, the same getItem(int) is called by name through
		// reflection.
		try {
				return ((CTabFolder)theTestObject).getItem(index);
			} catch (ClassCastException e) {
				//might be eclipse
				Object[] args = {new Integer(index)};
				Class[] clss = {Integer.TYPE};
				return (CTabItem)FtReflection.invokeMethod("getItem",theTestObject,args,clss);
			}
	}
    
    /**
     * @global_candebug 
     * Notify this object when a child is constructed in the SUT
     * @param child proxy for the constructed object
     */
	public void childConstructed( ProxyTestObject child ) {
		// When childIndex is negative, the child's tab is found by matching the child against each
		// tab item's control. If no tab holds it, no recognition property is added.
		int tabIndex = childIndex;
        if (tabIndex < 0) {
			//we need to find it for ourself. Find the child's component in the specified tab item.
			Object childObject = child.getObject();
            int tabCount = getTabCount();
            if (tabCount <= 0) return;
            
            for ( int i = 0; i < tabCount ; i++ ) {
            	Control compAt = getTabItem(i).getControl();
            if (compAt == childObject) {
                tabIndex = i;
                break;
            }
			}
        }
        if (tabIndex >= 0)  {
			//use the tab text when the tab has one
			String tabText = getTabText(tabIndex);
			// Tab text is preferred, with weight 75. The index is used only for tabs without text,
			// with the lower weight 50.
			if ( tabText != null && tabText.length() > 0 )
				child.addRecognitionProperty( ".tabText", getTabText(tabIndex), 75 );
			else // otherwise a low confidence model
				child.addRecognitionProperty( ".tabIndex", new Integer(tabIndex), 50 );
        }
    }

	private int childIndex = -1;
    
     /**
     * @global_canrecord
     * Given a <code>Subitem</code> object, look up the object it represents.
     * @param subitem the subitem to find
     * @return the object associated with given subitem
     */
    public Object getSubitem(Subitem subitem) {
        int index = getItemIndex(subitem);
        // An Index at or beyond the tab count is reported as not found rather than passed to
        // getTabItem.
        if (index > -1 && index < getTabCount()) {
            return getTabItem(index);
        }
        throw new SubitemNotFoundException(subitem);
    }
	
	private Subitem getSubitem(Point pt) {
		CTabItem item = getItemAtPoint(pt);
		if (item == null) return null;
		int tabIndex = ((CTabFolder)theTestObject).indexOf(item);
		if (tabIndex != -1) return getSubitem(tabIndex);
		return null;
	}
	
	CTabItem preUpTabItem = null;
	Object preUpTabItemArg = null;
	boolean clickOnClose = false;	
	boolean clickAtPoint = false;
	/**
	 * Remembers the tab under the point and its subitem. processSingleMouseEvent uses these for
	 * later clicks, and the subitem is null when no tab is there.
	 */
	public void setPreUpTabItem(Point preupPoint){
		preUpTabItem = getItemAtPoint(preupPoint);
		preUpTabItemArg = preUpTabItem != null?getSubitem(preupPoint):null;
	}
	
	/**
	 * Decides whether a click should be recorded on the close button. A double click (clicks == 2)
	 * does no new test and returns the answer kept in clickOnClose from the call before it. The
	 * other branches store their answer in clickOnClose before returning it.
	 */
	private boolean isPointOnClose(Point pt, int eventState, int clicks, CTabItem preupTabItem) {
		if (clicks == 2) return clickOnClose;
		CTabItem item = getItemAtPoint(pt);
		if (preupTabItem == null && item == null) {
			clickOnClose = false;
			return false;
		}
		if (eventState == 4) {
			// With event state 4, this compares the preUpTabItem field (not the parameter) to the
			// tab now under the point. It counts as a close click when they differ.
			clickOnClose = preUpTabItem != item;
			return clickOnClose;
		}
		if (preupTabItem == null || item == null) {
			clickOnClose = false;
			return false;
		}
		Rectangle itemRect = getScreenRectangle(item);
		Rectangle rect     = getScreenRectangle();
		// The close button is a 15x15 square placed 20 px left of the tab's right edge and 3 px
		// below its top, in screen coordinates. For example, a folder at (100,50) with tab bounds
		// x=10, y=0, width=80 gives a close button at (170,53,15,15).
		Rectangle closeButton = new Rectangle(itemRect.x + rect.x + itemRect.width - 20, itemRect.y + rect.y + 3, 15, 15);
		if (closeButton.contains(pt) && eventState != 4) {
			clickOnClose = true;
			return true;
		}
		clickOnClose = false;
		return false;
	}
	
	/**
	 * Builds the recorded subitem for a tab. The text is qualified by how many earlier tabs carry
	 * the same text; with tabs "A","B","A", tab 2 gives Text("A",1). Falls back to Index when the
	 * tab has no text.
	 */
	private Subitem getSubitem(int tabIndex) {
		String text = getTabText(tabIndex);
		if (text != null) {	// item has a label
			int index = 0;
			for (int i=0; i<tabIndex; i++)
				if (getTabText(i).equals(text)) index++;
			if (index == 0) return new Text(text);
			else            return new Text(text, index);
		}
		return new Index(tabIndex);
	}
	
	private CTabItem getItemAtPoint(Point pt) {
		Rectangle rect = getScreenRectangle();
		// SWT's getItem(Point) takes folder-relative coordinates, so the screen point is shifted
		// by the folder's screen origin first.
		int x = pt.x - rect.x;
		int y = pt.y - rect.y;
		try {
			return ((CTabFolder)theTestObject).getItem(new org.eclipse.swt.graphics.Point(x, y));
		} catch (ClassCastException e) {
            Object[] args = {new org.eclipse.swt.graphics.Point(x, y)};
            // The Point class for the reflective call is looked up once and cached in pointClass.
            Class[] clss = {
            	pointClass == null?(pointClass = findClass("org.eclipse.swt.graphics.Point")):pointClass
            };
			return (CTabItem)FtReflection.invokeMethod("getItem",theTestObject,args,clss);
		}
	}
	
	private CTabItem getItem(int index) {
		try {
			return ((CTabFolder)theTestObject).getItem(index);
		} catch (ClassCastException e) {
			//might be eclipse
			Object[] args = {new Integer(index)};
			Class[] clss = {Integer.TYPE};
			return (CTabItem)FtReflection.invokeMethod("getItem",theTestObject,args,clss);
		}
	}	
    
	private int getTabCount() {
		try {
			return ((CTabFolder)theTestObject).getItemCount();
		} catch (ClassCastException e) {
			//might be eclipse
			return FtReflection.invokeIntMethod("getItemCount", theTestObject);
		}
	}
	
	/**
	 * Finds the tab whose text matches and that is the textIndex-th such tab, counting from 0. For
	 * example, with tabs "A","B","A", Text("A",1) gives 2. Returns -1 when there are fewer matches
	 * than that.
	 */
	protected int getItemIndex( Text item ) {
		int textIndex = item.getIndex();
		String text = item.getText();
		for ( int i = 0; i < getTabCount(); i++ ) {
			if ( getTabText(i).equals(text) && textIndex == 0 ) return i;
			if ( getTabText(i).equals(text) ) textIndex--;
		}
		return -1;
	}

    /**
     * A null or unsupported subitem type throws UnsupportedSubitemException, and a negative or
     * unmatched one throws SubitemNotFoundException. An Index is not checked against the tab count
     * here.
     */
    protected int getItemIndex(Subitem item) {
        int index = 0;
        if (item == null) throw new UnsupportedSubitemException(item);

        if (item instanceof Index) { 
        	if ((index = ((Index)item).getIndex()) < 0) throw new SubitemNotFoundException(item);        
		} else if (item instanceof Text) { 
        	if ((index = getItemIndex((Text)item)) < 0) throw new SubitemNotFoundException(item);        
        } else { 
			throw new UnsupportedSubitemException(item); 
        }
        return index;
	}

	protected String getTabText( int index ) {
		CTabItem item = getItem( index );
		if ( item != null )
			return item.getText();
		return null;
	}

	private String[] getItemText() {
		int count = getTabCount();
		// Returns null when there are no tabs. Entries are null for tabs whose item could not be
		// fetched.
		if ( count == 0 ) return null;
		String[] items = new String[ count ];
		for ( int i = 0; i < count; i++ ) 
			items[i] = getTabText( i );
		return items;
	}

    public Rectangle getScreenRectangle(CTabItem item) {
        RectangleValueConverter converter = new RectangleValueConverter();
        try { return (Rectangle) converter.convertToValue(item.getBounds());}
        catch (ClassCastException e) { 
        	return (Rectangle) converter.convertToValue(item.getBounds());
		}
    }
	
	public int getSelectionIndex() {
		try {
			return ((CTabFolder)theTestObject).getSelectionIndex();
		} catch (ClassCastException e) {
			return FtReflection.invokeIntMethod("getSelectionIndex", theTestObject);
		}
	}
	
	/**
	 * A folder has at most one selected tab. Returns null when nothing is selected (index -1).
	 */
	public int[] getSelectionIndices() {
		int index = getSelectionIndex();
		if(index!=-1){
			int[] indices = {index};
			return indices;
		}
		return null;
	}

	private String[] getSelectedItems() {
		int index = getSelectionIndex();
		if (index != -1) {
			String item = getTabText(index);
			if (item != null) {
				String[] selections = {item};
				return selections;
			}
		}
		return null;
	}

	public void setSelection(int index) {
		try {
			((CTabFolder)theTestObject).setSelection(index);
		} catch (ClassCastException e) {
			Object[] args = {new Integer(index)};
			Class[] clss = {Integer.TYPE};
			FtReflection.invokeMethod("setSelection", theTestObject, args,clss);
		}
		return;
    }

    /**
     * Processes the individual IMouseEventInfo data elements collected by the Recorder.
     * This method is called by the Recorder when a list of mouse event data has been
     * collected from the User's interaction with the application, and an individual
     * IMouseActionInfo object has not been found to match the user's actions.  It takes
     * each individual mouse action (click, etc.) and creates a MethodSpecification which
     * is used to do the playback.  It then sets the MethodSpecification in the 
     * IMouseActionInfo action object which is passed.
     * @param action the IMouseActionInfo object to which the MethodSpecification will
     * be added.
     */
    public void processSingleMouseEvent(final IMouseActionInfo action) {
		boolean isDrag = action.isDrag();
        if(action.getEventCount() == 1) { // one click event
	        preDownState = getScriptCommandFlags();
        }

		Rectangle rect = getScreenRectangle();
    
	    // the number of args is easy to compute
        final Vector args = new Vector(20);

        int clicks = action.getClickCount();
        // Counts as a multi-click when there are three or more clicks, or a drag with two or more.
        // Only then does the click count lead the argument list.
        final boolean multiClickAction = (clicks > 2) || (isDrag && (clicks > 1));
        if (multiClickAction)
            args.addElement(new Integer(action.getClickCount()));

        IMouseEventInfo event0 = action.getEventInfo(0);
	    Point firstPoint = new Point(event0.getX(), event0.getY());
        IMouseEventInfo eventN = action.getEventInfo(action.getEventCount() - 1);

        //If button was other than left button, indicate that in the args.
	    final int modifiers = eventN.getModifiers();
	    /* Be sure to add modifier if specifying multi click even if button is simple left click */
	    final boolean justLeftButton = modifiers == 0 || modifiers == 1;
	    // Modifier values 0 and 1 count as a plain left button. Any other value, or any
	    // multi-click, adds a MouseModifiers argument after the click count.
	    if (!justLeftButton || multiClickAction) 
	        args.addElement(new MouseModifiers(modifiers));
        
	    // In case this is a drag action
        final Point nthPoint = new Point(eventN.getX(), eventN.getY());
        String method = "click";
	    // Handles a single or double click that is not a drag. On a single click with event state
	    // 1, the tab under the first point is remembered first, so isPointOnClose and the branches
	    // below use it.
	    if((clicks==1 || clicks==2) && !isDrag) {
			if (clicks == 1 && action.getEventState() == 1)
				setPreUpTabItem(firstPoint);
			method = (clicks == 2) ? "doubleClick": "click";
			if (justLeftButton && isPointOnClose(firstPoint, action.getEventState(), clicks, preUpTabItem))
				args.addElement(new List((Subitem)preUpTabItemArg, Location.getCloseButton()));
			else if (clicks == 1 && preUpTabItemArg != null) {
				// A tab click with event state 2 clears clickAtPoint. A later double click is then
				// recorded on the tab rather than at coordinates.
				args.addElement(preUpTabItemArg);
				if (action.getEventState() == 2)
					clickAtPoint = false;
			} else if (clicks == 2 && !clickAtPoint)
				args.addElement(preUpTabItemArg);
			else {
				// When no tab argument applies, the click is recorded at a point relative to the
				// folder. clickAtPoint is set so the following double click also uses coordinates.
				args.addElement(new Point(firstPoint.x - rect.x, firstPoint.y - rect.y));
				clickAtPoint = true;
			}
		}
	
	    if(multiClickAction) {
	        if(!isDrag) {
	            method = "nClick";
    			Subitem item;
		    	if ((item = getSubitem(firstPoint)) != null) {
			   	 	args.addElement(item); 
			   	 	// For nClick on a tab, the point is made relative to that tab's screen
			   	 	// rectangle, not the folder's.
			   	 	args.addElement(new Point(firstPoint.x - getScreenRectangle(item).x, 
			   	 		                      firstPoint.y - getScreenRectangle(item).y));
		    	} else {
					args.addElement(new Point(firstPoint.x - rect.x, firstPoint.y - rect.y));
		    	}
			} else { //is drag
	            method = "nClickDrag";
    			Subitem item1, item2;
		    	// nClickDrag uses tab subitems only when both ends are on tabs. Otherwise both
		    	// ends are folder-relative points.
		    	if ((item1 = getSubitem(firstPoint)) != null && (item2 = getSubitem(nthPoint)) != null) {
			   	 	args.addElement(item1); 
			   	 	args.addElement(item2); 
		    	} else {
			    	args.addElement(new Point(firstPoint.x - rect.x, firstPoint.y - rect.y));
			    	args.addElement(new Point(nthPoint.x - rect.x, nthPoint.y - rect.y));
		    	}
			}
	    } else {
            if(isDrag) {
            	if (isPointInObject(firstPoint) && isPointInObject(nthPoint)) {
	            	method = "drag";
	    			if (getSubitem(firstPoint) != null && getSubitem(nthPoint) != null) {
						// A drag that starts and ends on the same tab is recorded with a single
						// subitem argument.
						if (getSubitem(firstPoint).equals(getSubitem(nthPoint))) 
							args.addElement(getSubitem(firstPoint));
						else {
							args.addElement(getSubitem(firstPoint));
							args.addElement(getSubitem(nthPoint));
						}
	    			} else {
				    	args.addElement(new Point(firstPoint.x - rect.x, firstPoint.y - rect.y));
				    	args.addElement(new Point(nthPoint.x - rect.x, nthPoint.y - rect.y));
	    			}
    			} else if (isPointInObject(firstPoint)) {
            		method = "dragToScreenPoint";
	    			if (getSubitem(firstPoint) != null)
				    	args.addElement(getSubitem(firstPoint));
	    			else
				    	args.addElement(new Point(firstPoint.x - rect.x, firstPoint.y - rect.y));
	    			args.addElement(action.getDropPointMethodSpecification());
				} else {
					// A drag starting outside the folder is handled entirely by the superclass,
					// and no method specification is set here.
					super.processSingleMouseEvent(action);
					return;
				}
            }
	    }
	
        int argCount = args.size();
        Object[] argsArr = new Object[argCount];
        for (int i=0; i < argCount; i++) {
            argsArr[i] = args.elementAt(i);
        }

        if (FtDebug.DEBUG) {
            debug.debug(new StringBuffer("ProxyMethod[").append(method).append("]").toString());
            for (int i=0; i< argsArr.length; i++)
            debug.debug(new StringBuffer("\targ[").append(argsArr[i]).append("]").toString());
        }
        try {
            // A failure while building the specification is only logged. The action is then left
            // without a specification from this call.
            action.setActionMethodSpecification(MethodSpecification.proxyMethod(this, method, argsArr, preDownState));
        } catch (Throwable exc) {
            debug.error(new StringBuffer("Exception constructing proxy method spec[").append(exc).append("]").toString());
        }
    
    
    }
	    
	/**
     * @global_canplayback
     * Set the state of this test object or an inferior 
	 * @param action a user action
     */
	public void setState( Action action ) {
		throw new UnsupportedMethodException( getClass().getName(), "setState(Action action)" );
    }

	/**
     * @global_canplayback
  	 * Set the state of this test object or an inferior 
	 * @param action a user action
  	 * @param subitem the subitem to be acted upon
     */
	public void setState( Action action, Subitem subitem ) {
		if ( action.isSelect() ) {
			if ( subitem instanceof Index ) 
				setSelection( ((Index)subitem).getIndex() );
			else if ( subitem instanceof Text ) 
				setSelection( getItemIndex( (Text)subitem ) );
			else throw new UnsupportedSubitemException( subitem ); 
		} else {
			throw new UnsupportedActionException( Message.fmt("swt.ctabfolder.setstate.unsupported_action", action ) );
		}
	}

	/**
  	 * @global_canplayback
  	 * Set the state of this test object or an inferior 
	 * @param action a user action
  	 * @param startSubitem the start subitem to be acted upon
  	 * @param endSubitem the end subitem to be acted upon
     */
	public void setState( Action action, Subitem startSubitem, Subitem endSubitem ) {
		throw new UnsupportedMethodException( getClass().getName(), "setState(Action action, Subitem start, Subitem end)" );
    }

    /**
     * Returns a MethodSpecification which will return a point which is 
     * within the object.  This MethodSpecification is used to find the correct
     * point within the test object when adding coordinate information for
     * mouse events to a script.
     * @param pt the point which is being tested.
     * @return a MethodSpecification representing a method which will return
     * a point which is within the object.
     */
	public MethodSpecification getMethodSpecForPoint(final Point pt) {
		// A tab under the point is preferred. Otherwise a folder-relative point is used when the
		// point lies in the folder, and anything else goes to the superclass.
		if (getSubitem(pt) != null) {
			Object[] args = {getSubitem(pt)};
	        return MethodSpecification.proxyMethod( this, "getScreenPoint", args);
        }
        else if (isPointInObject(pt)) {
			Rectangle rect = getScreenRectangle();
			Object[] args = { new Point(pt.x - rect.x, pt.y - rect.y)};
	        return MethodSpecification.proxyMethod(this, "getScreenPoint", args);
        }
        else
            return super.getMethodSpecForPoint(pt);
	}

	/**
	 * @global_candebug
	 * Returns the screen coordinates for the specified subitem of this object.  This method 
	 * is used when setting the recognition properties of the specified subitem.  
	 * @param subitem the subitem for which the screen rectangle is being retrieved.
	 * @return a Rectangle representing the rectangle for the subitem.
	 */
	public Rectangle getScreenRectangle(Subitem subitem) {
		Rectangle itemRect = null;
		// Builds the close button rectangle with the same 20/3/15 geometry used in isPointOnClose.
		// It stays null unless the last subitem is the close button location and the object is a
		// CTabFolder. The tab is selected first, so asking for this rectangle changes the folder's
		// selection.
		if (subitem instanceof List) {	// Close button
			if ( ((Location)((List)subitem).getLastSubitem()).isCloseButton() ) {
				if (theTestObject instanceof CTabFolder) {
					int index = getItemIndex(((List)subitem).getFirstSubitem());
					if (index >= 0) {
						try {
							((CTabFolder)theTestObject).setSelection(index);
						} catch (ClassCastException e) {
		                    Object[] params = {new Integer(index)};
		                    Class[] clss = {integerClass == null?(integerClass = findClass("java.lang.Integer")):integerClass};
							FtReflection.invokeMethod("setSelection", theTestObject, params, clss);
						}
						
						Rectangle rect = getScreenRectangle(((List)subitem).getFirstSubitem());
						itemRect = new Rectangle(rect.x + rect.width - 20, rect.y + 3, 15, 15);
					}
				}
			}
		} else {
			int tabIndex = getItemIndex(subitem);
			CTabItem item = getItem(tabIndex);
			Rectangle rect = getScreenRectangle();
			itemRect = getScreenRectangle(item);
			// Tab bounds are relative to the folder, so the folder's screen origin is added. A
			// folder at (100,50) with tab bounds (10,0,80,22) gives (110,50,80,22).
			itemRect.x += rect.x;
			itemRect.y += rect.y;
		}
		return itemRect;
	}
	
	
	//methods for test data
	
	private static final String TESTDATA_LIST             = "list";
	private static final String TESTDATA_LIST_DESCRIPTION = "List Elements";
	private static final String TESTDATA_SELECTED             = "selected";
	private static final String TESTDATA_SELECTED_DESCRIPTION = "Selected Tab Element";
	
	public Hashtable getTestDataTypes() {
		Hashtable result = super.getTestDataTypes();	
		
		// These keys must match the ones tested in getTestData and updateTestData.
		result.put( TESTDATA_LIST, TESTDATA_LIST_DESCRIPTION );
		result.put( TESTDATA_SELECTED, TESTDATA_SELECTED_DESCRIPTION );

		return result; 
	}	
		
		
	public ITestData getTestData( String testDataType ) {
		if ( FtDebug.DEBUG ) debug.debug("JTabbedPaneProxy.getTestData: " + testDataType );
		if ( testDataType.equals( TESTDATA_LIST ) ) 
	   		return createTestDataList( getItemText() );
		if ( testDataType.equals( TESTDATA_SELECTED ) ) 
	   		return createTestDataList( getSelectedItems() );
		return super.getTestData( testDataType );
	}
	
	private ITestData createTestDataList( String[] items ) {
		return new TestDataList( new TestDataElementList( items ) );
	}			
		
	public ITestData updateTestData( String testDataType, ITestData testData ) {
		if ( testDataType.equals( TESTDATA_LIST ) ) {
			// Other test data kinds for these types fall through to the superclass.
			if ( testData instanceof TestDataList ) {
				TestDataList list = (TestDataList)testData;
				updateList( list.getElements(), getItemText() );
				return list;			
			}
		}	
		
		if ( testDataType.equals( TESTDATA_SELECTED ) ) {
			// just get data
			if ( testData instanceof TestDataList ) {
				TestDataList list = (TestDataList)testData;
				updateList( list.getElements(), getSelectedItems() );
				return list;	
			}		
		}
		
		return super.updateTestData( testDataType, testData );		
	}				    
	
	private void updateList( ITestDataElementList list, String[] items ) {
		list.removeAll();
		// A null array leaves the list empty after removeAll.
		int length = items != null ? items.length : 0;
		for ( int i = 0; i < length; i++ )	
			list.add( new TestDataElement( items[i], false ));
	}	

    static Class pointClass;
    static Class integerClass;
    
    /**
     * A missing class is rethrown as NoClassDefFoundError, so callers need no checked exception.
     */
    static Class findClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
