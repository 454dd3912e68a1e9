/*
 * Adapts a Swing list for the test framework: it reports the item count and the texts of the
 * leading items as properties and recognition clues, maps items to Text or Index subitems and
 * back, and changes the selection on request. Item text comes from the model element itself when
 * it is a String, and otherwise from the component that the list's cell renderer produces for it.
 * Mouse gestures become method specifications such as click, doubleClick, nClick, drag or
 * dragToScreenPoint. These use the item index under the press and a text snapshot, both taken on
 * the first event and held in fields until the gesture ends. Every direct JList call falls back to
 * a reflective call of the same name when the wrapped object cannot be cast to JList. Selection
 * changes and the "list" and "selected" verification data build on the same item lookups.
 */
package com.bravoria.test.ft.domain.java.jfc;

import com.bravoria.test.ft.PropertyAccessException;
import com.bravoria.test.ft.SubitemNotFoundException;
import com.bravoria.test.ft.UnsupportedActionException;
import com.bravoria.test.ft.UnsupportedSubitemException;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.java.JavaProxy;
import com.bravoria.test.ft.object.interfaces.ISubitem;
import com.bravoria.test.ft.script.Action;
import com.bravoria.test.ft.script.Index;
import com.bravoria.test.ft.script.Location;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.script.Text;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.RegisteredConverters;
import com.bravoria.test.ft.sys.Transaction;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.value.NameSet;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.ITestDataElementList;
import com.bravoria.test.ft.vp.impl.TestDataElement;
import com.bravoria.test.ft.vp.impl.TestDataElementList;
import com.bravoria.test.ft.vp.impl.TestDataList;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;

/**
 * Behaves as a scroll pane so that clicks on its own scrollbars can be handed to them, yet it
 * hides an enclosing scroll pane proxy from the parent chain.
 */
public class JListProxy extends JScrollPaneProxy implements ISubitem {

    /**
     * Item index under the press point of the current mouse gesture; it is set on the first event
     * and read by the later events of the same gesture, and a negative value hands the gesture to
     * the superclass.
     */
    private int startIndex;
    /**
     * Texts of all items captured on the first event of a gesture, so later events name items as
     * they read when the gesture began; null when the list was empty at that moment.
     */
    private String[] initItems;

    // Testdata Types
    private static final String TESTDATA_LIST = "list";
    /**
     * Descriptions paired with the "list" and "selected" keys that getTestDataTypes adds and that
     * getTestData and updateTestData accept.
     */
    private static final String TESTDATA_LIST_DESCRIPTION = "List Elements";
    private static final String TESTDATA_SELECTED = "selected";
    private static final String TESTDATA_SELECTED_DESCRIPTION = "Selected List Elements";
    

////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
//  INITIALIZATION
////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public JListProxy(Object o) {
        // All state comes from the superclass; startIndex and initItems stay unset until the first
        // mouse event reaches processMouseEvent.
        super(o);

    }//JListProxy

    public String getTestObjectClassName() {
        // The subitem-aware test object type is what lets scripts pass Text and Index subitems to
        // this list.
        return "com.bravoria.test.ft.object.interfaces.GuiSubitemTestObject";

    }//getTestObjectClassName 


////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
//  PROPERTY ACCESS
////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /* Hashtable getProperties()
     * Returns a Hashtable that contains the default properties for JList. The default properties for JListProxy
     * are .itemCount and .itemText.
     */
    public Hashtable getProperties() {
        // Any failure while reading the model is swallowed, so callers still get the inherited
        // properties. Hashtable rejects null values, so when getItemSet returns null the second
        // put throws and the catch leaves only .itemCount added.
        Hashtable list = super.getProperties();
        try {
            list.put(".itemCount", new Integer(getModel().getSize()));
            list.put(".itemText", getItemSet());
        } catch(Throwable ex) {
        }
        return list;
        
    }//getProperties

    public Object getProperty(String propertyName) {
        // Only names of exactly five characters, "item" plus one digit, are read as item texts, so
        // item0 to item9 are reachable; "item12" falls through to the superclass. For example,
        // "item3" parses to index 3 and returns that item's rendered text.
        if (propertyName.startsWith("item") && (propertyName.length() == 5) && Character.isDigit(propertyName.charAt(4))) {
            int itemIndex = Integer.parseInt(propertyName.substring(4,5));
            return getItemText(itemIndex);
        }
        else if (propertyName.equals(".itemText")) {
            return getItemSet();
        }
        else if (propertyName.equals(".itemCount") || propertyName.equals("itemCount")) {
            // Plain "itemCount" is accepted as a synonym for ".itemCount"; both answer with the
            // live model size.
            return new Integer(getModel().getSize());
        }
        else
            return super.getProperty(propertyName);
    }//getProperty

    public void setProperty(java.lang.String propertyName, java.lang.Object value) {
        // The list-derived properties are read-only: setting any of them raises
        // PropertyAccessException naming the property and class, while all other names go to the
        // superclass.
        if (propertyName.equals(".itemText") || propertyName.equals(".itemCount") || propertyName.equals("itemCount")) {
            throw new PropertyAccessException(Message.fmt("java.properties.set.not_found", propertyName, getObjectClassName()));
        }
        else
            super.setProperty(propertyName, value);
    }//setProperty


////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
//  MULTI-IDENTIFIER SUPPORT METHODS
////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /* Hashtable getRecognitionProperties()
     * Returns a Hashtable of property values which distinctly identify
     * this object at record and runtime. The values may be of primitive Object type
     */
    public Hashtable getRecognitionProperties() {
        // Each list entry is added only when non-null, so an empty list, or one whose first ten
        // items all render as empty text, contributes no .itemText clue.
        Hashtable list = super.getRecognitionProperties();
        NameSet propertyValue = getItemSet();
        if (propertyValue != null) list.put(".itemText", propertyValue);
        Object propertyCount = getProperty(".itemCount");
        if (propertyCount != null) list.put(".itemCount", propertyCount);
        return list;
        
    }//getRecognitionProperties

    /* int getRecognitionPropertyWeight(String)
     * Returns the recognition weight for the given property name.
     */
    public int getRecognitionPropertyWeight(String propName) {
        if (propName != null) {
            // .itemText weighs ten times as much as .itemCount when matching, so differing item
            // texts count far more than a changed size.
            if (propName.equals(".itemCount")) return 5;
            else if (propName.equals(".itemText")) return 50;
        }
        return super.getRecognitionPropertyWeight(propName);
        
    }//getRecognitionPropertyWeight

    /* NameSet getItemSet()
     * Returns the non-empty texts of at most the first 10 items, or null if there are none.
     */
    private NameSet getItemSet() {
        // At most ten items are sampled; with 25 items only indexes 0 to 9 are read, and with 4
        // items all four are.
        int propertyCount = 10;
        int count = getModel().getSize();
        if (count <= 0) return null;
        if (count < propertyCount) propertyCount = count;
        NameSet nameSet = new NameSet();
        for (int i=0; i<propertyCount; i++) {
            String value = getItemText(i);
            // Null and empty texts are skipped, so a list of blank entries yields null rather than
            // an empty set.
            if (value != null && !value.equals("")) nameSet.add(value);
        }
        if (nameSet.size() <= 0) return null;
        return nameSet;
        
    }//getItemSet

////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
//  HIERARCHY NAVIGATION
////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /* ProxyTestObject getParent()
     * Override: skips an enclosing JScrollPaneProxy parent.
     */
    public ProxyTestObject getParent() {

        // A list inside a scroll pane reports the pane's parent, so the pane never appears between
        // the list and its container.
        if (super.getParent() instanceof JScrollPaneProxy) {
            return super.getParent().getParent();
        } else {
            return super.getParent();
        }
        
    }//getParent

    /* ProxyTestObject getMappableParent()
     * Override: skips an enclosing JScrollPaneProxy mappable parent.
     */
    public ProxyTestObject getMappableParent() {

        ProxyTestObject mappableParent = super.getMappableParent();
        // The same skip applies to the mappable chain, and the pane's own getMappableParent
        // decides the next level.
        if (mappableParent instanceof JScrollPaneProxy) {
            return mappableParent.getMappableParent();
        } else {
            return mappableParent;
        }

    }//getMappableParent

    /**
     * Items are exposed only as subitems, never as child test objects.
     */
    public ProxyTestObject[] getMappableChildren() { return null; }

    /* ProxyTestObject getOwner() 
     * Override: Look up the object hierarchy until you find a JPopupMenuProxy
     */
    public ProxyTestObject getOwner() {

        //if it has a mappable parent, there is no owner
        if (getMappableParent() != null) {
        	// A list that has a mappable parent is placed normally; only a list without one
        	// searches upward for an owner.
        	return null;
       }
       
       //the parent is null, so trace up the hierarchy to a JPopupMenuProxy
       //until we can't go any further
       ProxyTestObject testObject = getParent();
       while (testObject != null) {
       	if (testObject instanceof JPopupMenuProxy) {
                // The owner is taken from the first popup menu proxy found above the list. If the
                // walk reaches the top without meeting one, null is returned.
                return testObject.getOwner();
            }
       	testObject = testObject.getParent();
       }
       return null;
       
   }//getOwner

    public String getRole() {
        return "List";
    }

    public boolean shouldBeMapped() {
        return true;
    }


///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
//  protected methods that call the JList API
////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    protected int locationToIndex(Point pt)
    {
    	try {
            // Each JList accessor below follows the same pattern: cast and call directly, and if
            // the wrapped object is not castable, invoke the method of the same name and signature
            // by reflection. locationToIndex expects a point in list coordinates, not screen
            // coordinates, and Swing returns -1 when the model is empty.
            return ((JList)theTestObject).locationToIndex(pt);  			
    	}catch (ClassCastException ex) {
			Object args[] = new Object[1];
			Class sig[] = new Class[1];
			args[0] = pt;
			sig[0] = FtReflection.loadClass("java.awt.Point");
			return FtReflection.invokeIntMethod("locationToIndex",theTestObject,args,sig);
    	}
    }
    
    protected int getFirstVisibleIndex()
    {
    	try {
	        return ((JList)theTestObject).getFirstVisibleIndex();
    	}catch (ClassCastException ex) {
			// Swing returns -1 when no cell is visible; getScreenRectangle treats that as a
			// missing subitem.
			return FtReflection.invokeIntMethod("getFirstVisibleIndex",theTestObject);
    	}
    }
    
    protected int getLastVisibleIndex(){
    	try {
	        return ((JList)theTestObject).getLastVisibleIndex();
    	}catch (ClassCastException ex) {
			return FtReflection.invokeIntMethod("getLastVisibleIndex",theTestObject);
    	}
    }
    
    protected Rectangle getCellBounds(int index0,int index1){
    	try {
	        // The rectangle is relative to the list and is null for an index outside the model;
	        // getScreenRectangle offsets it to the screen and turns null into
	        // SubitemNotFoundException.
	        return ((JList)theTestObject).getCellBounds(index0,index1);
    	}catch (ClassCastException ex) {
			Object args[] = new Object[2];
			Class sig[] = new Class[2];
			args[0] = new Integer(index0);
			args[1] = new Integer(index1);
			sig[0] = int.class;
			sig[1] = int.class;
			return (Rectangle) FtReflection.invokeMethod("getCellBounds",theTestObject,args,sig);
    	}
    }
    
    protected ListModel getModel(){
    	try {
	        // Every item read goes through the live model, so counts and texts reflect the list at
	        // the moment of the call.
	        return ((JList)theTestObject).getModel();
    	}catch (ClassCastException ex) {
			return (ListModel) FtReflection.invokeMethod("getModel",theTestObject);
    	}
    }
    
    protected boolean isSelectedIndex(int index){
    	try {
	        return ((JList)theTestObject).isSelectedIndex(index);
    	}catch (ClassCastException ex) {
			Object args[] = new Object[1];
			Class sig[] = new Class[1];
			args[0] = new Integer(index);
			sig[0] = int.class;
			return FtReflection.invokeBooleanMethod("isSelected",theTestObject,args,sig);    		
		}
    }
    
    
    protected String[] getSelectedItems(){
		    // An empty selection returns null rather than a zero-length array, so callers must
		    // check for null; each entry is the rendered text and may itself be null.
		    int[] indices= getSelectedIndices();
		    int count = indices.length;
		    String[] items = new String[count];
		    if(count<=0)
		    	return null;
		    for (int i=0;i<count;i++){
		    	items[i]=getItemText(indices[i]);
		    }
    	
		    return items;
    }

	protected Object[] getSelectedTestDataObjects() {
		// Follows the same null-on-empty rule. Each selected value is kept as an object when its
		// class name has a registered converter, and any other value is replaced by its text.
		int[] indices= getSelectedIndices();
		int count = indices.length;
		Object[] items = new Object[count];
		if(count<=0)
			return null;
		for (int i=0;i<count;i++){
			Object o = getObjectAtIndex(indices[i]);
			items[i] = o;
			if (o != null && !RegisteredConverters.isRegisteredClassName(items[i].getClass().getName())) items[i] = getText(items[i]);
		}
	
		return items;
	}
    
    protected int[] getSelectedIndices(){
    	try {
	        // Swing returns the indices in increasing order and an empty array when nothing is
	        // selected; the callers here turn that empty case into null.
	        return ((JList)theTestObject).getSelectedIndices();
    	}catch (ClassCastException ex) {
			return (int[]) FtReflection.invokeMethod("getSelectedIndices",theTestObject);
    	}
    }


    /* String getItemText(int)
     * Returns the text at position index in the item.
     */
    protected String getItemText(int index) {

        // A String element is passed through getText. Any other element is drawn by the list's
        // renderer as if it sat at this index with the current selection and focus, and the text
        // of that component is read, so custom renderers give the text they display. Any
        // exception, including a failed cast of the list, yields null.
        Object obj = getModel().getElementAt(index);
        if (obj instanceof String) {
            return getText(obj);
        }
        try {
        	JList jlist = (JList) theTestObject;
            ListCellRenderer renderer = jlist.getCellRenderer();
            Component component = renderer.getListCellRendererComponent(jlist, obj, index, isSelectedIndex(index), hasFocus());
            return getText(component);
        } catch (Exception ex) { return null; }

    }//getItemText

    
	/* Object getObjectAtIndex(int)
	 * Returns the object at position index in the list, as text if its class has no registered converter.
	 */
	protected Object getObjectAtIndex(int index) {
		// Uses the same String and renderer split as getItemText, but the result stays an object
		// when its class name has a registered converter and is reduced to text otherwise; any
		// exception yields null.
		Object obj = getModel().getElementAt(index);
			if (obj instanceof String) {
				if (obj != null && !RegisteredConverters.isRegisteredClassName(obj.getClass().getName())) obj = getText(obj);
				return obj;
			}
			try {
				JList jlist = (JList) theTestObject;
				ListCellRenderer renderer = jlist.getCellRenderer();
				Object component = renderer.getListCellRendererComponent(jlist, obj, index, isSelectedIndex(index), hasFocus());
				if (component != null && !RegisteredConverters.isRegisteredClassName(component.getClass().getName())) component = getText(component);
				return component;
			} catch (Exception ex) { return null; }
	
	}//getObjectAtIndex
    
   
	protected Object[] getTestDataObjects() {
		// Returns null for an empty model, otherwise one entry per item in model order; an entry
		// is null where rendering failed.
		int count = getModel().getSize();
		Object[] items = new Object[count];
		if(count<=0)
			return null;
		for (int i=0;i<count;i++){
			Object o = getObjectAtIndex(i);
			items[i]=o;
		}
		return items;
	}
    
    /* String[] getAllText()
     * Get all the items as an array of Strings
     */
    protected String[] getAllText(){
    	    // Serves as the gesture snapshot in processMouseEvent; an empty list gives null, and
    	    // recording then falls back to Index subitems.
    	    int count = getModel().getSize();
		    String[] items = new String[count];
		    if(count<=0)
		    	return null;
		    for (int i=0;i<count;i++){
		    	items[i]=getItemText(i);
		    }
		    return items;
    }
    
    /* getSubitem(int)
     * Returns a Subitem of type Text that matches the item at the specified index
     */
    protected Subitem getSubitem(int index){
		// Builds the subitem that getItemIndex(Text) reverses, using the number of earlier items
		// with the same text as the Text index. For items a, b, a, index 2 gives Text("a",1),
		// while index 0 gives plain Text("a"). Returns null when the item text cannot be read.
		int duplicateCount =0;
		String key;
		if ((key =getItemText(index))!=null){
		    for (int i =0;i <index;i ++){
		    	if (key.equals(getItemText(i)))
		    		duplicateCount ++;
		    }
		    if (duplicateCount ==0)
		    	return new Text(key);
		    else
		    	return new Text(key,duplicateCount);
		}		
		return null;
    }

    /** getItemIndex(String)
     * Returns the index of the item with the given text key in the list.
     * If duplicates are found the first item is returned.
     * Use a Text type when working with list item indexes if you must
     * distinguish between duplicates.
     */
    protected int getItemIndex(String key) {
        // Scans linearly from the top, re-reading the model size on each pass, and returns the
        // first match, so later duplicates are unreachable through this overload; -1 when nothing
        // matches.
        String value = null;
        for (int i=0; i<getModel().getSize(); i++) {
            value = getItemText(i);
            if (key.equals(value)) {
                return i;
            }
        }
        return -1;
    }//getItemIndex

    /* getItemIndex(Text)
     * Given a N th Text item, return the corresponding item index for this
     * JList (For duplicates)
     */
    protected int getItemIndex(Text item) {
        // Trace: for items a, b, a and Text("a",1), index 0 matches and the counter drops to 0,
        // then index 2 matches and is returned. Text("a",2) exhausts the scan and returns -1.
        int indexParameter = item.getIndex(); //the value specifying which index of the name-matched entries to return
        String key = item.getText(); //the name of the item we are looking for

        //if the index is 0, it looks for the first item
        //with theName. If not 0, it looks for the Nth similarly named name
        if (indexParameter == 0) return getItemIndex(key);
        String value = null;

        //iterate over the entire list, looking for a matching item
        for (int i=0; i<getModel().getSize(); i++) {
            value = getItemText(i);//get the name of the ith item in the list
            if (key.equals(value)) {
                // The counter is tested before it is decremented, so the match with a zero-based
                // occurrence number equal to the Text index is the one returned.
                if (indexParameter == 0) return i;
                indexParameter--;
            }
        }

        //we did not find an item with the same name
        return -1;
        
    }//getItemIndex

   /* int getItemIndex(Subitem)
    * Given a subitem, return the corresponding item index for this JList
    */
   protected int getItemIndex(Subitem subitem){
	   /*first, check that a subitem is given*/
	   if (subitem==null )
	   		throw new SubitemNotFoundException(subitem);
	   
       // An Index subitem is taken at face value and only range-checked, and a Text subitem is
       // resolved by text and occurrence. Either throws SubitemNotFoundException when outside 0 to
       // size-1; for example, Index(7) on a five-item list fails the final size check. Location
       // and all other kinds are rejected as unsupported.
       int index = -1;//the index of the item we are about to find
       if (subitem instanceof Index){ //if it is of type Index, return the value of the index
       		index=((Index) subitem).getIndex();
       		if (index<0)
       			throw new SubitemNotFoundException(subitem);//the subitem is not there
       }
       else if	(subitem instanceof Text){//may be duplicate of type text
       		index = getItemIndex((Text)subitem);
       		if (index<0)
       			throw new SubitemNotFoundException(subitem);//the subitem is not there
       }
       else if (subitem instanceof Location) {
           throw new UnsupportedSubitemException(subitem);
       }
       else {
           throw new UnsupportedSubitemException(subitem);
       }
       //index is returned by the if..else statement.
       if (index>=getModel().getSize())
       		throw new SubitemNotFoundException(subitem);
       return index;
   }
   
   /**
    * Returns the object of the given subitem of this object.
    * <p>**/
   public Object getSubitem(Subitem subitem){
	   // Returns the item object for a Text or Index subitem through getObjectAtIndex.
	   // getItemIndex already throws for a missing item, so the else branch only guards a negative
	   // index.
	   if (subitem instanceof Text ||subitem instanceof Index ) {
    	   int subitemIndex = getItemIndex(subitem);
    	   if (subitemIndex > -1) {
    		   return getObjectAtIndex(subitemIndex);
    	   }
    	   else 
    		   throw new SubitemNotFoundException(subitem);
	   }
	   else {
    	   throw new UnsupportedSubitemException(subitem);
	   }	   
   }
   
   /* ensureIndexIsVisible(int)
    * Make sure that the cell at index is visible.
    */
    protected void ensureIndexIsVisible(int index){

    	// Scrolls the enclosing viewport, if there is one, so the cell at the index is shown;
    	// getScreenRectangle calls this before measuring an off-screen item.
    	try {
			((JList)theTestObject).ensureIndexIsVisible(index);    		
    	}catch (ClassCastException ex) {
			Object args[] = new Object[1];
			Class sig[] = new Class[1];
			args[0] = new Integer(index);
			sig[0] = int.class;
			FtReflection.invokeMethod("ensureIndexIsVisible",theTestObject,args,sig);        		
    	}
    }

    /* deselectAll()
     * Deselect all selected items;
     */
    protected void deselectAll() {
    	// Clears the whole selection; deselect relies on this before it re-applies the remaining
    	// indices.
    	try {
			((JList)theTestObject).clearSelection();    		
    	}catch (Exception ex) {
    	}
		FtReflection.invokeMethod("clearSelection",theTestObject);    		
    }

    /* select(int)
     * Set the selected item in the list to the index position specified.
     */
    protected void select(int index) {
    	// Replaces the selection with the single given index.
    	try {
			((JList)theTestObject).setSelectedIndex(index);    		
    	}catch (Exception ex) {
    	}
		Object args[] = new Object[1];
		Class sig[] = new Class[1];
		args[0] = new Integer(index);
		sig[0] = int.class;
		FtReflection.invokeMethod("setSelectedIndex",theTestObject,args,sig);      	
    }

    /* deselect(int)
     * Deselects an item in the list.
     */
    protected void deselect(int index) {

        //get the list of seelcted items
        int[] indices = ((JList)theTestObject).getSelectedIndices();
        // Rebuilds the selection without the given index. For example, with 1, 3 and 5 selected
        // and index 3 given, v holds 1 and 5, the selection is cleared, and it is then set to {1,
        // 5}.
        Vector v = new Vector(indices.length);

        //cache them
        for (int i=0; i<indices.length; i++) {
            if (indices[i] != index) { //if it's the value we want to deselect, don't store it
                v.addElement(new Integer(indices[i]));
            }
        }

        //check that we actually deselected something
        if (v.size() == indices.length) {
            // If the index was not selected, nothing was removed and the action is reported as
            // unsupported rather than silently ignored.
            throw new UnsupportedActionException(Action.deselect());
        }

        //restore the list to the previous state minus the selected indices
        indices = new int[v.size()];
        for (int i=0; i<v.size(); i++) {
            indices[i] = ((Integer)v.elementAt(i)).intValue();
        }

        //Here we clear current selection and then recreate the new selection.
        deselectAll();
        ((JList)theTestObject).setSelectedIndices(indices);

    }//deselect

    /* extendSelect(int)
     * Extend the current selection to include the item in the list at the specified index.
     */
    protected void extendSelect(int index) {

        //get the list of seelcted items
        int[] indices = ((JList)theTestObject).getSelectedIndices();
        // Copies the current selection and appends the index; with 2 and 4 selected and index 7
        // given, the result is {2, 4, 7}, and setSelectedIndices then replaces the selection with
        // this array.
        int[] addIndices = new int[indices.length+1];

        //cache them
        for (int i=0; i<indices.length; i++) addIndices[i] = indices[i];

        //add the extra selection
        addIndices[indices.length] = index;

        //reset the selection
        ((JList)theTestObject).setSelectedIndices(addIndices);

    }//extendSelect

    /* setState(Action, int)
     * Set the state of the list based on the action.
     */
    protected void setState(Action action, int index) {
    	
        // Dispatches to the index-based operations; only select, deselect, extendSelect and
        // deselectAll are recognised, and anything else throws UnsupportedActionException.
        if (action.isSelect()) {
            select(index);

        } else if (action.isDeselect()) {
            deselect(index);

        } else if (action.isExtendSelect()) {
            extendSelect(index);

        } else if (action.isDeselectAll()) {
            deselectAll();

        } else {
            throw new UnsupportedActionException(action);
        }
    }

    public void setState(Action action) {
        // deselectAll needs no subitem, so it is handled here, while other actions without a
        // subitem go to the superclass.
        if (action.isDeselectAll()) {
            deselectAll();
        }
        else
            super.setState(action);
    }
    
    /* setState(Action, Subitem)
     * Synchronize the selection using the Subitem given.
     */
    public void setState(Action action, Subitem subitem) {

        // getItemIndex throws before any selection change when the subitem is missing, so a failed
        // lookup leaves the selection untouched.
        int index = getItemIndex(subitem);

        //the user action is to select the item,
        //Deselect previously selected values,
        //fire off an extendSelect to the item's index.
        Action swingAction = action;
        // A plain select is replayed as clear-then-extend, which leaves exactly the one item
        // selected.
        if (action.isSelect()) {
            deselectAll();
            swingAction = Action.extendSelect();
        }
        
        //fire off the appropriate action once the swing action is prepared
        setState(swingAction, index);

    }//setState
    
    /* setState(Action, Subitem,Subitem)
     * Synchronize the selection using the Subitem.
     */
    public void setState(Action action, Subitem itemFrom, Subitem itemTo) {

        // Both subitems are resolved first, so either one being missing throws before the
        // selection changes.
        int index0 = getItemIndex(itemFrom);
        int index1 = getItemIndex(itemTo);

        // The ends are put in order, so a range given bottom-up, such as from index 5 to index 2,
        // is applied over 2 to 5.
        if (index0 > index1) {
            int temp=index0;
            index0=index1;
            index1=temp;
        }

        //the user action is to select the item,
        //Deselect previously selected values,
        //fire off an extendSelect to the item's index.
        Action swingAction = action;
        // Select over a range clears once and then extends item by item, leaving exactly the
        // inclusive range selected. Other actions, such as deselect, are applied to each index in
        // turn, and deselect throws at the first index that was not selected.
        if (action.isSelect()) {
            deselectAll();
            swingAction = Action.extendSelect();
        }

        for (int i=index0; i<=index1; i++) {
            setState(swingAction, i);
        }        
    }//setState

    /* 
     * Process a single mouse event or drag gesture for this component.  This method is
     * invoked from MouseActionInfo and implements all synthesized mouse actions for 
     * this component.  It establishes the type of action to perform and sets this
     * method specification onto the <i>action</i> parameter.
     * 
     * @param action The action to process.
     * 
     * @see com.bravoria.test.ft.domain.IMouseActionInfo#setActionMethodSpecification 
     * @see com.bravoria.test.ft.sys.MethodSpecification
     */
    public void processMouseEvent(IMouseActionInfo action) {

        Vector arguments;

        // The first event is the press and the last is the most recent one, so in a single-event
        // call both points are the press position.
        IMouseEventInfo pressEvent = action.getEventInfo(0);
        Point startPoint = new Point(pressEvent.getX(), pressEvent.getY());

        IMouseEventInfo releaseEvent = action.getEventInfo(action.getEventCount()-1);
        Point endPoint = new Point(releaseEvent.getX(), releaseEvent.getY());
        
        //this closure relates to the vertical and horizontal scrollbars of the list
        if (action.getEventCount() == 1) {
            // On the press, a hit on one of the list's scrollbars hands the whole gesture to that
            // scrollbar. theScrollBar remembers it, so the later events of the gesture go straight
            // there.
            JScrollBarProxy vScroll = (JScrollBarProxy) getVScroll();
            if (vScroll != null && vScroll.isPointInObject(startPoint)) {
                theScrollBar = vScroll;
                theScrollBar.processMouseEvent(action);
                return;
            }
            JScrollBarProxy hScroll = (JScrollBarProxy) getHScroll();
            if (hScroll != null && hScroll.isPointInObject(startPoint)) {
                theScrollBar = hScroll;
                theScrollBar.processMouseEvent(action);
                return;
            }
        } else if (theScrollBar != null) {
            theScrollBar.processMouseEvent(action);
            return;
        }

        /* make sure the current state is cached */
        if (action.getEventCount() == 1) preDownState = getScriptCommandFlags();

        /* Determine if we synthesize an action */
        if (action.getEventState() != 1 
                && action.isDrag() == false 
                && modifiersChanged(action) == false) return;/*return if we dont need to playback the mouse action*/

        //retrieve the screen location relative to the entire screen rather than the list control
        Rectangle boundsRect = getScreenRectangle();

        // By this point, calls that are not in state 1, not a drag and not a modifier change have
        // already returned without a specification. Only a state-1 first event fixes the start:
        // the press point is made list-relative, mapped to startIndex, and all item texts are
        // snapshotted for the later events.
        if (action.getEventState() == 1 
                && action.getEventCount() == 1) {
        	startPoint.x -= boundsRect.x;
        	startPoint.y -= boundsRect.y;
        	startIndex = locationToIndex(startPoint);
            initItems = getAllText();
        }

        /* No selection was made in the list box */
        if (startIndex < 0) {
            // When no item lies under the press, for example in an empty list where the index is
            // -1, the gesture is recorded by the superclass as a plain component action.
            super.processMouseEvent(action);
            return;
        }

        /* Construct the synthesized event arguments */
        arguments = new Vector(20);

        int clicks = action.getClickCount();
        // A multi-click action means three or more clicks, or two or more while dragging; a
        // double-click without a drag does not count, because doubleClick covers it. When it
        // applies, the click count leads the argument list.
        boolean isDblClickAction = (clicks>2 || (action.isDrag() && clicks>1));
        if (isDblClickAction) {
        	arguments.addElement(new Integer(clicks));
        }

        //retrieve the modifiers at release point
        boolean noModifiers;

        // Modifier values 0 and 1 count as none; any other value, or any multi-click action, adds
        // a MouseModifiers argument after the click count.
        int modifiers = releaseEvent.getModifiers();
        noModifiers = (modifiers == 0 
                || modifiers == 1);

        if (!noModifiers || isDblClickAction) {
             arguments.addElement(new MouseModifiers(modifiers));
        }

        /* A single click or a double-click without any drag or multi-click */
        int endIndex = locationToIndex(new Point(endPoint.x - boundsRect.x,
                                                 endPoint.y - boundsRect.y));
        // click is the default; the branches below may rename it to doubleClick, nClick,
        // nClickDrag, drag, nClickDragToScreenPoint or dragToScreenPoint.
        String actionName = "click";

        if ((clicks == 1 || clicks == 2) && !action.isDrag()) {

            /* Locate the starting item in the list */
            if (initItems != null) {
                // The start item is named by its snapshot text when a snapshot exists, with Index
                // used only when there is none; a null text adds no subitem argument.
                if (initItems[startIndex] != null) {
                   arguments.addElement(new Text(initItems[startIndex]));
                }
            } else {
                arguments.addElement(new Index(startIndex));
            }

            /* Double-click versus a single click */
            if (clicks == 2) {
                actionName = "doubleClick";
            }
        }

        //somehting besides a regular click
        if (isDblClickAction) {
        	if (!action.isDrag()) {
        		/* Multiple click without any drag */
        		actionName = "nClick";
        		// nClick adds the start item and then a point offset by the list bounds.
        		Subitem subitem = new Index(startIndex);
                if (initItems != null) {
                    if (initItems[startIndex] != null) {
                       arguments.addElement(new Text(initItems[startIndex]));
                    }
                } else {
                    arguments.addElement(subitem);
                }        	
        		arguments.addElement(new Point(startPoint.x - boundsRect.x,
        				startPoint.y - boundsRect.y));
        	} else {
        		// nClickDrag
                actionName = "nClickDrag";
        	}
        }

        if (action.isDrag()) {

            /* Assume valid drag */
            Subitem subitem = new Index(startIndex);
            // For a drag, the start item is a Text built from the snapshot whenever one exists, so
            // a recorded drag names items by their text.
            if (initItems != null) {
                subitem = new Text(initItems[startIndex]);
            }

            /* Dragging inside the component? */
            if (isPointInObject(startPoint) && isPointInObject(endPoint)) {

            	// Keeps nClickDrag when the multi-click branch chose it, and otherwise names the
            	// action drag.
            	if (!actionName.equals("nClickDrag")) {
            		actionName = "drag";
            	}
                // A plain drag that ends on its start item is recorded with that one subitem,
                // which on a list acts as a selection; otherwise both the start and end items are
                // passed.
                if (startIndex == endIndex && actionName.equals("drag")){
                	// On JList, drag on itself means select.
                    arguments.addElement(subitem);
                    
                }
                else {
                	Text endTextIndex = new Text(initItems[endIndex]);
                	if (subitem==null || endTextIndex == null) {
                        arguments.addElement(new Index(startIndex));
                        arguments.addElement(new Index(endIndex));
                    } else {
                        arguments.addElement(subitem);
                        arguments.addElement(endTextIndex);
                    }
                }
                
            /* Dragging out of the component? */
            } else if (isPointInObject(startPoint)) {
            	// A drag that starts inside and ends outside becomes a drag to a screen point,
            	// with the action's drop-point specification as the final argument.
            	if (actionName.equals("nClickDrag")) {
            		actionName = "nClickDragToScreenPoint";
            	} else {
            		actionName = "dragToScreenPoint";
            	}
                if (subitem != null) {
                    arguments.addElement(subitem);
                } else {
                    arguments.addElement(new Index(startIndex));
                }
                arguments.addElement(action.getDropPointMethodSpecification());
            }	else {
            	// this invokes super.
                super.processMouseEvent(action);
            }
        }

        // Copies the gathered arguments in order and builds a specification on the associate
        // proxy, carrying the script command flags captured at the first event. Any error while
        // building it is logged, and the action is then left without a specification from this
        // call.
        Object[] moduleArgs = new Object[arguments.size()];
        int i, size = arguments.size();
        for (i = 0; i < size; i++) {
            moduleArgs[i] = arguments.elementAt(i);
        }
        try {
            action.setActionMethodSpecification(com.bravoria.test.ft.sys.MethodSpecification.proxyMethod(getAssociateProxy(), actionName,
                                                                         moduleArgs, preDownState));
        } catch (Throwable f) {
            JavaProxy.debug.error("Exception constructing proxy method spec[" + f + "]");
        }
        return;
        
    }//processMouseEvent

    /**
     * This method only handles <code>Points</code>. 
     * <p>
     * If <code>point</code> is contained within the object and over an item, this method
     * returns a <code>MethodSpecification</code> using the ISubitem invocation "getScreenPoint(subitem)".
     * To determine the associated subitem use this method call: 
     * <code>((ISubitem)methodSpec.getMethodParm(0)).getId()</code>
     * <p>
     * Otherwise, super is invoked and the result returned.
     * @see com.bravoria.test.ft.object.interfaces.ISubitem
     */ 
    public MethodSpecification getMethodSpecForPoint(Point point) {
        // A point over the list becomes getScreenPoint on the subitem beneath it, which
        // getSubitem(int) names by text and occurrence; for example, the second "a" becomes
        // Text("a",1). Points outside the list, or in a list without items, go to the superclass.
        if (isPointInObject(point)) {
            Rectangle boundsRect = getScreenRectangle();
            int index = locationToIndex(new Point(point.x - boundsRect.x,
                                                     point.y - boundsRect.y));
            if (index > -1)
                return MethodSpecification.proxyMethod(getAssociateProxy(), "getScreenPoint", new Object[] {getSubitem(index)});
        }
        return super.getMethodSpecForPoint(point);
   	}
   	
	/**
	 * Returns a Rectangle in global screen coordinates that represent the
	 * specified subitem, scrolling the item into view if needed.
	 */
 	public Rectangle getScreenRectangle(Subitem subitem) {
 		
 		// A scroll subitem is measured by the matching scrollbar, or gives null when the list has
 		// none. A popup Location gives the whole list rectangle, and any other Location is
 		// unsupported.
 		if (isScroll(subitem)) {
			JScrollBarProxy scrollbar = (JScrollBarProxy) super.getScroll(subitem);
			if (scrollbar != null) return scrollbar.getScreenRectangle(subitem);
			else return null;
 		}
 		else if (subitem instanceof Location) {
            if (((Location)subitem).isPopup()) {
                return getScreenRectangle();
            }
			else throw new UnsupportedSubitemException(subitem);
        }
 		
		int firstVisibleIndex = getFirstVisibleIndex();
		int lastVisibleIndex = getLastVisibleIndex();

		// A last visible index of -1 is treated as unbounded, so only the first visible index
		// limits the range. A first visible index of -1, meaning nothing is shown, ends in
		// SubitemNotFoundException.
		if (lastVisibleIndex == -1) lastVisibleIndex = Integer.MAX_VALUE;
		if (firstVisibleIndex > -1) {
			int index = getItemIndex(subitem);
			if (index > -1) {
				// An item outside the visible range is scrolled into view, and the range is then
				// polled every 100 milliseconds, for about 2 seconds, until it covers the index,
				// because the viewport can update after the scroll request returns.
				if (index < firstVisibleIndex || index > lastVisibleIndex) {
					// make sure index is visible
					ensureIndexIsVisible(index);
					// wait for view point to get updated.
					firstVisibleIndex = getFirstVisibleIndex();
					lastVisibleIndex = getLastVisibleIndex();
					if (lastVisibleIndex == -1) lastVisibleIndex = Integer.MAX_VALUE;
					int loopCount = 0;
					while ((index < firstVisibleIndex ||
					       index > lastVisibleIndex) && ++loopCount <= 20) {
						Transaction.sleep(100);
						firstVisibleIndex = getFirstVisibleIndex();
						lastVisibleIndex = getLastVisibleIndex();
						if (lastVisibleIndex == -1) lastVisibleIndex = Integer.MAX_VALUE;
					}
					if (index < firstVisibleIndex || index > lastVisibleIndex)
						throw new SubitemNotFoundException(subitem);
				}				    				    				    				    				    				    
				// Cell bounds are relative to the list, so they are shifted by the list's screen
				// origin; a list at (100, 200) with a cell at (0, 36, 80, 18) yields (100, 236,
				// 80, 18).
				Rectangle bounds = getCellBounds(index,index);
				Rectangle boundsRect = getScreenRectangle();
				if (bounds != null) {
					Rectangle rect = new Rectangle(boundsRect.x + bounds.x,
												   boundsRect.y + bounds.y,
												   bounds.width,
												   bounds.height);
													   
					return rect;
				}
				else
					throw new SubitemNotFoundException(subitem);
			} 
			else
				throw new SubitemNotFoundException(subitem);
		}
		else
			throw new SubitemNotFoundException(subitem);
	}   	

///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
//  TESTDATA METHODS
////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Returns a hashtable of valid values for ITestData which AnyObject
	 * supports.  The Hashtable keys are the actual values and the elements are
	 * the description for the values.
	 * @see ITestData
	 */
	public Hashtable getTestDataTypes() {
		// Adds the two list data types to those of the superclass, keyed by the names that
		// getTestData and updateTestData accept.
		Hashtable table = super.getTestDataTypes();
		table.put(TESTDATA_LIST, TESTDATA_LIST_DESCRIPTION);
		table.put(TESTDATA_SELECTED, TESTDATA_SELECTED_DESCRIPTION);
		return table;
	}

	/**
	 * Returns datatype specified by type for this object.
	 * @see ITestData
	 */
	public ITestData getTestData(String type) {
		
		// "list" covers every item and "selected" covers only the selection; both use the
		// converted objects, and an empty list or selection passes null into the element list.
		if (type.equals(TESTDATA_LIST)) {
			return createTestDataList(getTestDataObjects());
		}
		else if (type.equals(TESTDATA_SELECTED)) {
			return createTestDataList(getSelectedTestDataObjects());
		}
		return super.getTestData(type);
	}

	private ITestData createTestDataList(Object[] items) {
		return new TestDataList(new TestDataElementList(items));
	}

	/**
	 * Sets actual data for specified type for AnyObject.
	 * @return the actual data set
	 * @see ITestData
	 */
	public ITestData updateTestData(String type, ITestData data) {
		// Refills the elements of the supplied list in place with the current items and returns
		// that same list; other types, or data that is not a TestDataList, go to the superclass.
		if (type.equals(TESTDATA_LIST) && data instanceof TestDataList) {
			TestDataList list = (TestDataList) data;
			updateList(list.getElements(), getTestDataObjects());
			return list;
		}
		else if (type.equals(TESTDATA_SELECTED) && data instanceof TestDataList) {
			TestDataList list = (TestDataList) data;
			updateList(list.getElements(), getSelectedTestDataObjects());
			return list;
		}		
		return super.updateTestData(type, data);
	}
	
	private void updateList(ITestDataElementList list, Object[] items) {
		// Existing elements are removed first, then one element per current item is added with
		// false as its second argument; null items leave the list empty.
		list.removeAll();
		int count = items != null ? items.length : 0;
		for (int i=0; i<count; i++) {
			list.add(new TestDataElement(items[i], false));
		}
	}
	
	public boolean canBeScrolled() {
		// Always reports the list as scrollable, in line with the scroll-pane handling it
		// inherits.
		return true;
	}
	
}//JListProxy
