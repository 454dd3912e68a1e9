package com.bravoria.test.ft.domain.java.swt;

import com.bravoria.test.ft.SubitemNotFoundException;
import com.bravoria.test.ft.UnableToPerformActionException;
import com.bravoria.test.ft.UnsupportedActionException;
import com.bravoria.test.ft.UnsupportedMethodException;
import com.bravoria.test.ft.UnsupportedSubitemException;
import com.bravoria.test.ft.domain.BaseChannelScreen;
import com.bravoria.test.ft.domain.ChannelRunnable;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.domain.java.IComboBox;
import com.bravoria.test.ft.script.Action;
import com.bravoria.test.ft.script.Index;
import com.bravoria.test.ft.script.List;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.script.Text;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.graphical.ComboListBox;
import com.bravoria.test.ft.sys.graphical.ListBox;
import com.bravoria.test.ft.sys.graphical.Menu;
import com.bravoria.test.ft.sys.graphical.Window;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.value.NameSet;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.ITestDataElementList;
import com.bravoria.test.ft.vp.impl.TestDataElement;
import com.bravoria.test.ft.vp.impl.TestDataElementList;
import com.bravoria.test.ft.vp.impl.TestDataList;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.lang.reflect.Array;
import java.util.Hashtable;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;

/**
 * SWTCombo class Combo is a selection list with a drop-down list. Normally
 * shows a single line in the display with an arrow button for accessing items.
 */
public class ComboProxy extends SwtGraphicalSubitemProxy
implements IComboBox {

	/**
	 * Cache filled by getComboListBox.
	 */
	private ComboListBox comboListBox = null;
	/**
	 * Holds the selection seen at the last mouse press; -1 until the first press.
	 */
	private int selectedIndex = -1;
	private static final String TESTDATA_LIST = "list"; //$NON-NLS-1$
	private static final String TESTDATA_LIST_DESCRIPTION = "swt.ccombo.list_elements"; //$NON-NLS-1$
	private static final String TESTDATA_SELECTED = "selected"; //$NON-NLS-1$
	private static final String TESTDATA_SELECTED_DESCRIPTION = "swt.ccombo.selected_list_elements"; // $NON-NLS-1$

  public ComboProxy( Object theObjectInTheSUT )
  {
    super( theObjectInTheSUT );
  }
  
  public String getTestObjectClassName()
  {
  	return "TextSelectGuiSubitemTestObject"; //$NON-NLS-1$
  }
  
  /**
   * Return the RPT role for this control.
   */
  public String getRole() 
  {
    return "ComboBox";
  }

   /**
   * Return the text of the item described by the subitem.
   */
  public Object getSubitem( Subitem item )
  {
    // Only Text and Index subitems are supported; a List or any other type is rejected before
    // lookup.
    if( !( item instanceof Text || item instanceof Index ) )
      throw new UnsupportedSubitemException( item );
    
    int index = getItemIndex( item );
    if( index > -1 && index < getItemCount() )
      return getItemText( index );
    else
      throw new SubitemNotFoundException( item );
  }
      
  public ProxyTestObject[] getMappableChildren()
  {
    return null;
  }
      
  public ProxyTestObject[] getChildren()
  {
    return null;
  }
      
  public java.util.Hashtable getProperties()
  {
    Hashtable ht = super.getProperties();
    // Failures reading items are ignored so the superclass properties are still returned.
    try
    {
      ht.put( ".itemCount", new Integer( getItemCount() ) ); // $NON-NLS-1$
      ht.put( ".itemText", getItemSet() ); // $NON-NLS-1$
    }
    catch( Throwable t )
    {}
    
    return ht;
  }
  
  /**
   * Return the test object property with the specified name.
   * 
   * @param name the property (method) name.
   * @return the value of the property.
   */
  public Object getProperty( String name )
  {
    if( name.equals( ".itemText" ) )
    {
      return getItemSet();
    }
    
    if( name.equals( ".itemCount" ) ) 
    {
      return new Integer( getItemCount() );
    }

    return super.getProperty( name );
  }
    
  /*
   * Returns a NameSet of the combo items.
   * 
   * Note: This method, by design, will return a maximum of the first 10 items.
   */
  private NameSet getItemSet()
  {
    int count = getItemCount(); 
    if( count <= 0 )
      return null;
    
    // At most the first 10 items are examined. Null or empty texts are skipped, and null is
    // returned when none remain.
    if( count > 10 ) 
      count = 10;

    NameSet ns = new NameSet();
    for(int i = 0; i < count; i++ ) {
      String s = getItemText(i);

      if (s != null && !s.equals(""))
	ns.add( s );
    }

    return ns.size() > 0 ? ns : null;
  }

  /**
   * Gets the string contained in the edit field portion of the combo box.
   * 
   * @return the combo box text.
   */ 
  public String getText() {
    try {
       // When the object is not an instance of the Combo class this proxy was compiled against,
       // the same method is called by name instead.
       return ((Combo) theTestObject).getText();
    } catch(ClassCastException e) {
       return FtReflection.invokeStringMethod("getText", theTestObject );
    }
  }
  
  private int getListHandle() 
  {
  	Class OSClass = FtReflection.loadClassExt( "org.eclipse.swt.internal.motif.OS", getClass().getClassLoader()); //$NON-NLS-1$
  	int[] argList = new int[2];
  	// XtGetValues takes name/value pairs. Slot 0 names the list resource, slot 1 receives its
  	// handle, and the pair count passed is 2 / 2 = 1.
  	argList[0] = FtReflection.getStaticIntField("XmNlist", OSClass); //$NON-NLS-1$
  	Object[] args = new Object[] {
  			new Integer( FtReflection.getIntField( "handle", theTestObject ) ),  //$NON-NLS-1$
  			argList,
  			new Integer(argList.length / 2)};
    Class[] argTypes = new Class[] {
		   	int.class,
		   	Array.newInstance( int.class, 0).getClass(),
		   	int.class
		   };
    FtReflection.invokeStaticMethod("XtGetValues", OSClass, args, argTypes);  //$NON-NLS-1$
    int listHandle = argList[1]; 
    return listHandle;
  }
  
  /**
   * Gets the height, of items in the popup list portion of the combo box.
   * 
   * @return the height, in pixels, of the items.
   */
  public int getItemHeight() {
    if( !OperatingSystem.isWindows() && !isGTK())
    {
      long listHandle = Window.XtWindow(getListHandle());
      ListBox listbox = new ListBox( listHandle );
      Rectangle rectCell = listbox.getRectangle( 0 );
      return rectCell.height;      
    }
    else
    {
    	try {
    		return ( (Combo) theTestObject ).getItemHeight();
    	} catch(ClassCastException e) {
    		return FtReflection.invokeIntMethod("getItemHeight", theTestObject );
    	}
    }
  }
  
  /**
   * Gets the height of the text in the edit field of the combo box.
   * 
   * @return the text height.
   */
  public int getTextHeight() {
    try {
      return ( (Combo) theTestObject ).getTextHeight();
    } catch(ClassCastException e) {
      return FtReflection.invokeIntMethod("getTextHeight", theTestObject );
    }
  }

  /**
   * Gets all items in the list portion of the combo.
   * 
   * @return all the items in the list portion of the combo box.
   */
  public String[] getItems() {
    try {
       return ( (Combo) theTestObject ).getItems();
    } catch(ClassCastException e) {
      return (String []) FtReflection.invokeMethod("getItems", theTestObject );
    }
  }
  
  /**
   * Get the first <code>count</code> items (or less if the combo box contains less than count items).  
   * This method is provided mainly for methods like getDataDrivableCommand.  If a 
   * combo contains 32,000 items, we don't want to get them all just to be pooled away 
   * (only the first few items are usually needed anyway).
   */
  protected String [] getItems( int count )
  {
    // get the item count.
    int itemCount = getItemCount();
    
    // adjust the count.
    if( count > 0 && count < itemCount )
      itemCount = count;
    
    // construct the item array.
    String [] itemArray = new String[itemCount];
    
    // itemCount equals count only when count is positive and below the item count; otherwise every
    // item is read. Example: count 5 on 32,000 items reads 5, and count 0 reads all.
    for( int i = 0; i < itemCount; i++ )
    {
      itemArray[i] = getItemText( i );
    }
    
    // return the items.
    return itemArray;
  }
  
  /**
   * Get the text of the item specified by the index.
   * 
   * @param index - the specified index.
   * @return the text of the item.
   */
  public String getItemText(int index) {
    try {
      return ( (Combo) getObject() ).getItem(index);
    } catch(ClassCastException e) {
      Object[] args = { new Integer( index ) } ;
      Class[] argTypes = { int.class } ;
      return FtReflection.invokeStringMethod("getItem", getObject(), args, argTypes ); 
    } catch (Exception exc) {
      // Any other failure reading directly is retried through the base channel. The runnable's
      // result is converted with toString.
      if (FtDebug.DEBUG)
          debug.debug("SWT: Combo: getItemText: " + exc); //$NON-NLS-1$
      IChannel base = getChannel();
      return (base.send(new GetItemTextRunnable(this, index))).toString();  
    }  
  }
  
  /**
   * Runs the same direct-then-by-name read as getItemText when sent over the channel.
   */
  private static class GetItemTextRunnable extends ChannelRunnable {
	
	ComboProxy combo;
	int index;

	public GetItemTextRunnable(ComboProxy combo, int index) {
	  this.combo = combo;
	  this.index = index;
	}

	public Object send() {
	  try {
	    return ( (Combo) combo.getObject() ).getItem(index);
	  } catch(ClassCastException e) {
	    Object[] args = { new Integer( index ) } ;
	    Class[] argTypes = { int.class } ;
	    return FtReflection.invokeMethod("getItem", combo.getObject(), args, argTypes ); 
	  }  
	}
  }
  
  /**
   * Gets the number of items in the list box.
   * 
   * @return the number of items in the list box.
   */
  public int getItemCount() {
    try {
       return ( (Combo) theTestObject ).getItemCount();
    } catch(ClassCastException e) {
      return FtReflection.invokeIntMethod("getItemCount", getObject() );
    } catch (Exception exc) {
        if (FtDebug.DEBUG)
           debug.debug("SWT: Combo: getItemCount: " + exc); //$NON-NLS-1$
        IChannel base = getChannel();
	return ((Integer) base.send(new GetItemCountRunnable(this))).intValue();
    }
  }
  
  private static class GetItemCountRunnable extends ChannelRunnable {

	ComboProxy combo;

	public GetItemCountRunnable(ComboProxy combo) {
	    this.combo = combo;
	}

	public Object send() {
	    try {
	        return new Integer( ( (Combo) combo.getObject() ).getItemCount() );
	    } catch (ClassCastException e) {
	        return FtReflection.invokeMethod("getItemCount", combo.getObject());
	    }
	}
  }


  /**
   * Returns false: this control does not need a method specification
   * formed for a particular point.
   */
  public boolean needMethodSpecForPoint() {
    return false;
  }
  
  /**
   * Get a RPT subitem for a given index. If an item fails retrieval, 
   * null is returned.
   */ 
  protected Subitem getSubitem( int index )
  {
    int equalIndex = 0;
    String text = getItemText( index );
    
    if( text != null )
    {
      // Counts equal texts that come before this index, so duplicates map to Text with an
      // occurrence number. Example: items a, b, a at index 2 give Text("a", 1).
      for( int i = 0; i < index; i++ )
      {
        if( getItemText( i ).equals( text ) )
          equalIndex = equalIndex + 1;
      }
      
      if( equalIndex == 0 )
        return new Text( text );
      else
        return new Text( text, equalIndex );
    }
    else
      return null;
  }
  
  /**
   * Get the index of the item specified by the text.
   * 
   * @param item - the specified text.
   * @return the index of the item.
   */
  protected int getItemIndex(String item) {
    int count = getItemCount();

    for( int i = 0; i < count; i++ )
    {
      if( getItemText( i ).equals( item ) )
        return i;
    }
    
    return -1;
  }
  
  /**
   * Get the index of a text subitem.
   */
   protected int getItemIndex( Text item )
   {
     int offset = item.getIndex();
     String str = item.getText();

     // Offset 0 means the first item with this text.
     if( offset == 0 )
       return getItemIndex( str );
     
     // Each earlier match with the same text uses up one of the offset. Example: Text("a", 1) in
     // a, b, a resolves to index 2.
     for( int i = 0; i < getItemCount(); i++ )
     {
       if( ( getItemText( i ) ).equals( str ) )
       {
         if( offset == 0 )
         {
           return i;
         }
         offset--;
       }
     }
     
     return -1;
   }
  
  /**
   * Determine the index of a subitem.
   * @throws UnsupportedSubitemException
   * @throws SubitemNotFoundException
   */
  protected int getItemIndex( Subitem item ) 
  {
    int index = 0;
    
    // A null subitem counts as unsupported, not as not found.
    if( item == null )
      throw new UnsupportedSubitemException( item );
    else if( item instanceof Index )
    {
      index = ( ( Index ) item ).getIndex();
      if( index < 0 )
        throw new SubitemNotFoundException( item );
    }
    else if( item instanceof Text )
    {
      index = getItemIndex( ( Text ) item );
      if( index < 0 )
        throw new SubitemNotFoundException( item );
    }
    else
    {
      throw new UnsupportedSubitemException( item );
    }
    
    // An Index beyond the item count is rejected here. Text lookups can only return existing
    // indexes.
    if( index >= getItemCount() )
      throw new SubitemNotFoundException( item );
    
    return index;
  }

  /**
   * Deselect all selected list items.
   */
  private void deselectAll()
  {
    try {
      ( (Combo) theTestObject ).deselectAll();
    } catch(ClassCastException e) {
      FtReflection.invokeMethod("deselectAll", theTestObject);
    }
  }
  

  
  /**
   * Select the item specified by name.
   * 
   * @param item - the item to be selected.
   */
  public void select( String item )
  {
    int itemIndex = getItemIndex( item );
    
    if( itemIndex < 0 )
      throw new SubitemNotFoundException( item );
    
    select( itemIndex );
  }
  
  /**
   * Set the combo's text value.
   * 
   * @param text - text to set.
   */
  public void setText( String text ) {
    ProxyUtilities.setTextFromGlassOnBaseChannel(this, text, "^a{DEL}"); //$NON-NLS-1$
  }

  /**
   * Select the item at the specified index, directly and then by reflection.
   * 
   * @param item the index of the item to select.
   */
  protected void select(int item) {
    // Failures of the direct call are ignored. The call by name below runs whether or not the
    // direct call succeeded.
    try {
      ( (Combo) theTestObject ).select( item );
    }
    catch( Exception e ) {};
    
    Object[] args = { new Integer( item ) } ;
    Class[] argTypes = { int.class } ;
    FtReflection.invokeMethod( "select", theTestObject, args, argTypes );
  }


 /**
   * Select the item at the specified index.
   * 
   * @param item - the specified item.
   */
  protected void extendSelect(int item) {
      ( (Combo) theTestObject ).select( item );
  }
  
  /**
  * Get the state of the listbox (selected items). If nothing is selected,
  * the text of the combo box is used.
  * 
  * @return the names of selected items.
  */
  private String [] getSelectedItems()
  {
    int index = getSelectedIndex();
    // The result always has exactly one element. It stays null when there is no usable text.
    String [] elements = new String[1];
    
    if( index >= 0 )
    {
      String item = getItemText( index );
      if (item != null && !item.equals("")) 
        elements[0] = item;
    }
    else // text of the combo box can be freeform
    {
      String item = getText();
      if (item != null && !item.equals(""))
        elements[0] = item;
    }
    return elements;
  }
  
  public int getSelectedIndex() {
    try {
      return ( (Combo) getObject() ).getSelectionIndex();
    } catch (ClassCastException e) {
      return FtReflection.invokeIntMethod("getSelectionIndex", getObject());
    } catch (Exception exc) {
      if (FtDebug.DEBUG)
        debug.debug("SWT: Combo: getSelectedIndex: " + exc); //$NON-NLS-1$
      IChannel base = getChannel();
      return ((Integer) base.send(new GetSelectedIndexRunnable(this))).intValue();
    }
  }
  
  private static class GetSelectedIndexRunnable extends ChannelRunnable {
	
  	ComboProxy combo;

  	public GetSelectedIndexRunnable(ComboProxy combo) {
  	  this.combo = combo;
  	}

  	public Object send() {
  	  try {
  	    return new Integer(((Combo) combo.getObject()).getSelectionIndex());
  	  } catch (ClassCastException e) {
  	    return FtReflection.invokeMethod("getSelectionIndex", combo.getObject());
  	  }
  	}
  }

  private void setState( Action action, int index ) {
    if (action.isScrollAction()) 	
      return;
    else if( action.isSelect() )
    {
      // Any existing selection is cleared before the new item is selected.
      deselectAll();
      select(index);
    }
    else
      throw new UnsupportedActionException(Message.fmt("swt.combo.setstate.unsupported_action",action)); //$NON-NLS-1$ 
  }
  
  /**
   * Set the state of the list. This method is intended for use with single
   * selection lists only. Otherwise, use setState( Action action, 
   * Subitem start, Subitem end ).
   * 
   * @param action must be TO_SELECT for record/playback, but can be SCROLLTO
   *                       for InsertText.
   * @param item describes the item required.
   * 
   * @exception UnsupportedActionException if the action requested is not supported.
   * @exception SubitemNotFoundException
   */
  public void setState( Action action, Subitem item )
  {
    // Scroll actions are accepted and do nothing; all other non-select actions throw.
    if (action.isScrollAction())
      return;
    else if (action.isSelect()) {
      int index = getItemIndex( item );
      setState(action, index);
      return;
    }
    else
      throw new UnsupportedActionException(Message.fmt("swt.combo.setstate.unsupported_action",action)); //$NON-NLS-1$ 
  }
  
  public void setState( Action action )
  {
    if (action.isScrollAction())
      return;
    else
      throw new UnsupportedActionException(Message.fmt("swt.combo.setstate.unsupported_action",action)); //$NON-NLS-1$ 
  }
  
  public MethodSpecification getDataDrivableCommand()
  {
    if( isReadOnly() )
    {
      int index = getSelectedIndex();
      
      String text = null;
      
      // With nothing selected, the first item's text is recorded. The index, possibly -1, is
      // recorded only when no usable text is found.
      if( index >= 0 )
        text = getItemText( index );
      else if( getItemCount() > 0 )
        text = getItemText( 0 );
        
      if( text == null || text.equals("") ) 
          return MethodSpecification.proxyMethod( this, "select", //$NON-NLS-1$
            new Object[]{ MethodSpecification.datapoolRef(new Integer(index)) } );
      
      // The datapool offers at most ProxyUtilities.getMaxDatapoolItemCount() items as choices.
      return MethodSpecification.proxyMethod( this, "select", //$NON-NLS-1$
              new Object[]{ MethodSpecification.datapoolRef(text, 
                      										getItems( ProxyUtilities.getMaxDatapoolItemCount() ) ) } );
    }
    else
      return MethodSpecification.proxyMethod( this, "setText", //$NON-NLS-1$
        new Object[]{ MethodSpecification.datapoolRef(getText(), 
                                						  getItems( ProxyUtilities.getMaxDatapoolItemCount() ) ) } );
  }
      
  /**
   * Setting the state of an item range is not supported.
   * 
   * @param action the action.
   * @param start describes the first item in the range.
   * @param end describes the last item in the range.
   * 
   * @throws UnsupportedMethodException always.
   */
  public void setState( Action action, Subitem start, Subitem end )
  { throw new UnsupportedMethodException( getClass().getName(), "setState( Action action, Subitem start, Subitem end )" ); }	

  /**
   * Checks for simple / drop down style combo's and acts accordingly.
   */
  public void processSingleMouseEvent(IMouseActionInfo eventSource) {	
	boolean dragging = isDrag( eventSource );
	int count = eventSource.getEventCount();

	// on the first (down) event remember the pre-click state and selection
	if( eventSource.getEventState() == IMouseActionInfo.PRE_DOWN && eventSource.getEventCount() == 1 )
	{
	    // Captured only on the first event of a press, so later events of the same gesture compare
	    // against the selection from before the press. Both values are reused when the method
	    // specification is built below.
	    preDownState = getScriptCommandFlags();
	    selectedIndex = getSelectedIndex();
	}
			      
	// True when the gesture has changed the combo's selection since the press. While the selection
	// stays the same, repeated clicks are treated as a plain multi-click.
	boolean change = selectedIndex != getSelectedIndex();
			      
	Vector args = new Vector( 20 );
	String name = "click"; 	                                        // the script command name. default is click.
	
	MethodSpecification dropPointMS = eventSource.getDropPointMethodSpecification();
		
	IMouseEventInfo event0 = eventSource.getEventInfo( 0 );                      // first event
	IMouseEventInfo eventLast = eventSource.getEventInfo( count - 1 );           // last event (for up state)
		
	int clicks = eventSource.getClickCount();	
	boolean multiClickAction = false;
	
	// A multi-click action is three or more clicks, or a drag with more than one click, that
	// leaves the selection unchanged. Such gestures always go to the superclass below.
	if( !change && ( clicks > 2 || ( dragging && clicks > 1) ) )
	{
	    multiClickAction = true;
	}
		
	if( clicks == 2 && !dragging )
	{
	    name = "doubleClick"; //$NON-NLS-1$
	}
	else if( dragging && !multiClickAction )
	{
	    name = "drag"; //$NON-NLS-1$
	}

	// Set only for a drop-down drag that ends outside the combo. The recording then becomes a
	// click on the drop button followed by the item selection.
	boolean addDropDown = false;

	// A simple combo shows its list inline, so a changed selection is recorded as the item. The
	// item text is used when it is non-empty; otherwise its index is used.
	if( isSimple() && selectedIndex != getSelectedIndex() )
	{		
	    // the click changed the selection: record the newly selected item
					   
	    int index = getSelectedIndex();
	    String item = getItemText( index );
	    if (item != null && !item.equals("")) 
	      args.addElement( new Text( item ) );					
	    else	    
	      args.addElement( new Index( index ) );
	}
	else if( isDropDown() && dragging && dropPointMS == null && !dragOnCB( eventLast ) )  // a drag ending outside the comboBox
	{
	    // record a click on the drop button followed by the selected item
			      
	    addDropDown = true;
	    int index = getSelectedIndex();
	    String item = getItemText( index );
	    if (item != null && !item.equals(""))
	      args.addElement( new Text( item ) );					
	    else	    	    
	      args.addElement( new Index( index ) );
	}
	else if (multiClickAction || dragging || !isDropDown() ||
	         event0.getModifiers() != MouseModifiers.MOUSE_LEFT ||
			 (!onDropButton(eventLast) && !isReadOnly())) {
	     // Any gesture not handled above is recorded as an ordinary click, double-click or drag by
	     // the superclass. This covers a drop-down whose first event's modifiers are not MOUSE_LEFT, and an
	     // editable drop-down released off the drop button.
	     super.processSingleMouseEvent( eventSource );
	     return;								
	}
			      
	int argc = args.size();
	Object [] argv = new Object[argc];
			     
	for( int i = 0; i < argc; i++ ) 
	    argv[ i ] = args.elementAt(i);
			     
	if( FtDebug.DEBUG ) 
	  debug.verbose("SWT.Combo::set spec in processSingleMouseEvent"); //$NON-NLS-1$
	
	MethodSpecification keyMS = null;
	                       
	keyMS = MethodSpecification.proxyMethod( this, name, argv, preDownState );        
			     
	// The drop-button click uses the same pre-press flags as the selection, so both recorded steps
	// replay from the same state.
	if( addDropDown )
	  keyMS = MethodSpecification.sequence( new MethodSpecification[] { MethodSpecification.proxyMethod( this, "click", null, preDownState ), keyMS } ); //$NON-NLS-1$
	     		     	
	eventSource.setActionMethodSpecification( keyMS );
   }
	      
   private boolean onDropButton( IMouseEventInfo event )
   {
	    // check if the event occured on the drop button
			      
	    Rectangle rect = getScreenRectangle();
	    int x = event.getX();
	    int y = event.getY();
			         
	    // The drop button is taken to be the square at the right end of the combo, as wide as the
	    // combo is tall. Example: x 100, width 120, height 20 gives x from 200 to 220, with edges
	    // counted inside.
	    if( x >= ( rect.x + rect.width - rect.height ) && x <= ( rect.x + rect.width ) && y >= rect.y && y <= rect.y + rect.height )
	    {
	        return  true;
	    }
	    return false;
  }

  private boolean dragOnCB( IMouseEventInfo event )
  {
	    // check if the event occured on the combo box

        Rectangle rect = getScreenRectangle();
	    int x = event.getX();
	    int y = event.getY();
					 
	    if( x >= rect.x && x <= ( rect.x + rect.width ) && y >= rect.y && y <= rect.y + rect.height )
	    {
	        return true;
	    }
		return false;
  }

  private ComboListBox getComboListBox()
  {
    // The list box is cached once found. A null result is not cached, so the search is repeated on
    // the next call.
    if( comboListBox == null )
    {
      Rectangle rScreen = getScreenRectangle();
      if( rScreen != null )
      {
    	  Window wCombo = null;
  		  if( OperatingSystem.isWindows() )
  		  {
            wCombo = findComboBoxWindowForRect( rScreen );
  		  } 
  		  else {
  		    // On non-Windows systems the window under a point a quarter of the way across, at half
  		    // height, is taken. The code then climbs two parent levels to reach the window handed
  		    // to ComboListBox.
  		    wCombo = Window.windowAtPoint( new Point( rScreen.x + rScreen.width/4, rScreen.y + rScreen.height/2 ) );
  		    if( wCombo != null )
  		    {			
  			  wCombo = wCombo.getParentWindow();
  		    }
  		    if( wCombo != null )
  		    {			
  			  wCombo = wCombo.getParentWindow();
  		    }
  		  }
          if( FtDebug.DEBUG ) debug.debug("Combo: getComboListBox: cb: " + wCombo); //$NON-NLS-1$
          if( wCombo == null )
              return null;
		
    	  comboListBox = ComboListBox.getComboListBox(wCombo);
      }      
    }
    return comboListBox;
  }
  
  private Window findComboBoxWindowForRect(Rectangle rect) {
     // get the window containing the combo box center and go up the window hierarchy
     // to find the window that is contained in the combo box rect.

     Window retVal = null;
     Point pt = new Point( rect.x+rect.width/2, rect.y+rect.height/2);
     Window temp = new Window( pt );   // window at the center of the combo box
        
     // No window is returned when the window at the centre extends outside the combo rectangle or
     // is itself a combo list box.
     if( windowInsideRect( temp, rect ) && !temp.isComboListBox() )
     {
        Window wParent = temp.getParentWindow();
				
	// The climb stops at a window of class "ComboBox", at the top of the hierarchy, or before a
	// parent that does not fit inside the rectangle.
	while( !isComboBox( temp ) && wParent != null && windowInsideRect( wParent, rect ) )
	{
	  temp = wParent;
	  wParent = wParent.getParentWindow(); 
	}
	retVal = temp;
     }
     return retVal;
  }
  
  private boolean isComboBox( Window wParent )
  {
    return "ComboBox".equals( wParent.getWindowClassname() );	        	
  }
		
  private boolean windowInsideRect( Window window, Rectangle rect )
  {
    Rectangle wRect = window.getRectangle();
    if( wRect == null ) return false;
    // Each edge may stray up to 10 pixels outside the rectangle. Example: rect x 100 width 50
    // accepts a window spanning 92 to 158.
    if( wRect.x >= rect.x - 10 && wRect.x + wRect.width <= rect.x + rect.width + 10 && wRect.y >= rect.y - 10 && wRect.y + wRect.height <= rect.y + rect.height + 10 )
    {
      return true;
    }
    else return false;
  }
		
  @SuppressWarnings("unused")
  private boolean rectInsideWindow( Window window, Rectangle rect )
  {
    Rectangle wRect = window.getRectangle();
    if( wRect == null ) return false;
    // This is the converse test: the rectangle must fit inside the window, with the same 10-pixel
    // slack.
    if( wRect.x - 10 <= rect.x && wRect.x + wRect.width + 10 >= rect.x + rect.width && wRect.y - 10 <= rect.y && wRect.y + wRect.height + 10 >= rect.y + rect.height )
    {
      return true;
    }
    else return false;
  }
		
  @SuppressWarnings("unused")
  private Window drillForWindowInRect( Window window, Rectangle rect )
  {
    Window windowA = window;
    // The search descends into the first child that contains the rectangle and stops at a window
    // that already fits inside it.
    if( !windowInsideRect( window, rect ) )
    {
      Window[] children = window.enumChildWindows();
      int childCount = children != null ? children.length : 0;
      for( int i = 0; i < childCount; i++ )
      {
        if( rectInsideWindow( children[i], rect ) )
        {
          windowA = drillForWindowInRect( children[i], rect );
					break;
        }
      }
    }
    return windowA;
  }

  /**
   * Return the screen rectangle of the subitem.
   *
   * @param child -- the subitem description
   * @return the subitem rectangle in screen coordinates
   */
  public Rectangle getScreenRectangle( Subitem child )
  {
    int index = getItemIndex( child );
    if( index <= -1 ) throw new SubitemNotFoundException( child );
    
    Rectangle rect;
    if( isSimple() )
    {
    	if( !OperatingSystem.isWindows() && !isGTK())
        {
    		int listHandle = getListHandle();
            long listWin = Window.XtWindow(listHandle);
            ListBox listbox = new ListBox( listWin );
            Rectangle rectCell = listbox.getRectangle( index );
	        Window w = new Window( listWin );
	        Rectangle rectScreen = w.getRectangle();
	        // Cell coordinates are relative to the native list window, so they are offset by that
	        // window's screen origin.
	        return new Rectangle( rectScreen.x + rectCell.x, rectScreen.y + rectCell.y, rectCell.width, rectCell.height );
        }
    	else {
        	// GTK simple combos skip this arithmetic and use the list box lookup below.
        	if (!isGTK()) {
	        	rect = getScreenRectangle();
	            rect.height = getItemHeight();
	            // Simple combos outside Motif and GTK are assumed to stack equal-height rows
	            // directly under the text field. Example: top 50, text height 20, item height 15,
	            // index 3 gives y = 50 + 20 + 45 = 115.
	            rect.y = rect.y + getTextHeight() + rect.height * index;
	            return rect;
        	}	
    	}
    }
    
    // non-motif version
    
    ComboListBox clb = getComboListBox();
		
    if( clb == null )
    {
        // The comboListBox couldn't be found; on GTK fall back
        // to the top context menu.
        if( !OperatingSystem.isWindows() && isGTK())
        {
            if( FtDebug.DEBUG ) debug.debug("swt.ComboProxy: Falling back"); //$NON-NLS-1$
				
            // On GTK the open popup is used as the list when no combo list box is found. The row
            // rectangle then comes from the popup menu.
            Window w = Window.getTopContextMenu();
            if(w == null)
              throw new SubitemNotFoundException( child );
				
            clb = new ComboListBox( w.getHandle() );
            if( FtDebug.DEBUG ) debug.debug("swt.ComboProxy:ComboList Box = " + clb); //$NON-NLS-1$
				
            clb.makeVisible( index );
            rect = getContextMenuScreenRectangle( new Index(index), index);
            return rect;
        }
        else
          throw new SubitemNotFoundException( child );
    }

    clb.makeVisible( index );
    rect = clb.getRectangle( index );
		
    // retry if the rect is missing or not inside the list box
    Rectangle rLb = clb.getRectangle();

    // A missing rectangle, one with x 0, or one whose centre lies outside the list box is read a
    // second time, after makeVisible has had effect. The second result is returned whatever it is.
    if( rect == null || rect.x == 0 || !isInside( rect, rLb ) )
      rect = clb.getRectangle( index );

    return rect;
  }

  /*
   * This method returns whether the the center point of the child rect is
   * contained within the bounds of the parent rect.
   */
  private boolean isInside( Rectangle rChild, Rectangle rParent ) {

    boolean bInside = false;
    int xCenter = rChild.x + rChild.width / 2;
    int yCenter = rChild.y + rChild.height / 2;

    // Only the child's centre point must lie inside the parent. Edges are inclusive.
    if( xCenter >= rParent.x && xCenter <= rParent.x + rParent.width &&
        yCenter >= rParent.y && yCenter <= rParent.y + rParent.height ) {
        bInside = true;
    }

    return bInside;
  }
  
  protected boolean isSimple()
  {
      if( ( getStyle() & SWT.SIMPLE ) != 0 ) 
    	  return true;
      return false;
  }
  
  protected boolean isDropDown()
  {
      if( ( getStyle() & SWT.DROP_DOWN ) != 0 )
    	  return true;
      return false;
  }

  protected boolean isReadOnly()
  {
      if( ( getStyle() & SWT.READ_ONLY ) != 0 )
    	  return true;
      return false;
  }
  
  protected Rectangle getClickActionRect() {
    
    // getClickActionRect depends on the combo's own rectangle being known; a null rectangle
    // throws.
    Rectangle r = getScreenRectangle();          
    
    Rectangle root = getRootScreenRectangle();    
    if (r!=null && r.x <= root.width && r.y <= root.height){
	    // The click target is the right-end square, height by height, the same area onDropButton
	    // tests. It is computed only when the top-left corner lies within the screen size;
	    // otherwise UnableToPerformActionException is thrown.
	    r = new Rectangle( r.x + r.width - r.height, r.y ,r.height,r.height);	 
	    // if read-only, we have a smaller rectangle - check it's in the screen
	    if (isReadOnly()) {    	
	    	// For read-only combos, a square whose centre lies past the screen edge is pulled back
	    	// to touch that edge. Example: screen width 1920, x 1915, width 20 gives x 1900.
	    	if  (r.x+r.width/2 > root.width && r.width<root.width )
	        	r.x=root.width - r.width;
	    	if  (r.y+r.height/2 > root.height && r.height<root.height)
	        	r.y=root.height- r.height;
	    }
	   	return r;
    }	
    else
    	throw new UnableToPerformActionException(Message.fmt("java.gui.combobox.no_screen_rectangle")); //$NON-NLS-1$
  }

  /**
   * Click the drop button of the combo.
   */
  public void click() {
    activateTopWindow();
    
    Rectangle r = getClickActionRect();
    
    // Scrolling can move the combo, so the rectangle is computed again before the click point is
    // taken.
    scrollRectToVisible(  r);
    
    // recalculate in case we scrolled...slows it down though.
	r = getClickActionRect();
    
    // get more precise point
    Point screenPt = new Point();
    screenPt.x = (r.x + r.width/2);
    screenPt.y = (r.y + r.height/2);
    
    BaseChannelScreen.nClick( 1, LEFT, screenPt);
  }

  /**
   * ComboBox click for setFieldText
   */
  public void clickForSetText() {
    activateTopWindow();
    Rectangle r = getClickActionRect();
    Rectangle Srect = getScreenRectangle();   
    scrollRectToVisible(  r);    
    Point screeenPt = new Point();
    // The click lands halfway between the combo's left edge and the drop button, at half the
    // button's height below the top. Example: combo x 0, button x 100 gives x 50.
    screeenPt.x = (Srect.x + r.x)/2;
    screeenPt.y = (Srect.y + r.height/2);    
    BaseChannelScreen.nClick( 1, LEFT, screeenPt);
  }
  private Rectangle getRootScreenRectangle(){
    // The screen bounds are the default toolkit's screen size with the origin at 0,0.
    Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
    return new Rectangle(0,0,d.width,d.height);
  }
  
  /**
   * ComboBox click.
   */
  public void clickForComboBox() {
      activateTopWindow();
      Rectangle r = getActionRect();
      
      Point screenPt = new Point();
      screenPt.x = (r.width / 2) + r.x;
      screenPt.y = (r.height / 2) + r.y;
      
      BaseChannelScreen.nClick( 1, LEFT, screenPt);
  }
  
	/**
	 * Adds two new test data types, TESTDATA_LIST and TESTDATA_SELECTED.
	 *
	 * @return the supported VP test data types of this object.
	 */
    public Hashtable getTestDataTypes()
    {
        Hashtable result = super.getTestDataTypes();
		result.put(TESTDATA_LIST, TESTDATA_LIST_DESCRIPTION);
		result.put(TESTDATA_SELECTED, TESTDATA_SELECTED_DESCRIPTION);
        return result;
    }
    
	/**
	 * Method ITestData getTestData.
	 * @param testDataType the type to return.
	 *
	 * @return the requested test data
	 */
    public ITestData getTestData( String testDataType ) 
    {
        if( FtDebug.DEBUG ) debug.debug("JComboBox.getTestData: " + testDataType); //$NON-NLS-1$

        if( testDataType.equals(TESTDATA_LIST) )
        	return createTestDataList( getItems() );
        
        if( testDataType.equals(TESTDATA_SELECTED) )
        	return createTestDataList( getSelectedItems() );

        return super.getTestData( testDataType );
    }

	/**
	 * Create a test data list based on the list of items passed in.
	 * @param items - items to be in the test data list.
	 * @return the created test data list.
	 */
    private ITestData createTestDataList( String [] items )
    {    
    	return new TestDataList( new TestDataElementList( items ) );
    }
    
	/**
	 * Method updateTestData.
	 * @param testDataType  The test data type to update.
	 * @param testData      The data to update to.
	 * @return              The updated test data.
	 * 
	 * For TESTDATA_LIST and TESTDATA_SELECTED the list is cleared and the
	 * current items are added as test data elements.
	 */
    public ITestData updateTestData( String testDataType, ITestData testData )
    {
        // Test data of any other class falls through to the superclass even for these two types.
        if( testDataType.equals(TESTDATA_LIST) && testData instanceof TestDataList )
        {
        	TestDataList list = (TestDataList) testData; 
        	updateList( list.getElements(), getItems() );
        	return list;
        }
        
        if( testDataType.equals(TESTDATA_SELECTED) && testData instanceof TestDataList )
        {
        	TestDataList list = (TestDataList) testData; 
        	updateList( list.getElements(), getSelectedItems() );
        	return list;
        }

        return super.updateTestData( testDataType, testData );
    }
	/**
	 * Clear the list and place all strings in the data array in the list as new elements
	 * 
	 * @param list
	 * @param data
	 */
    private void updateList( ITestDataElementList list, String [] data )
    {
    	// The list is always emptied first. A null data array leaves it empty.
    	list.removeAll();
    	
        int len = data != null ? data.length : 0;
        for( int i = 0; i < len; i++)
        { 
         list.add( new TestDataElement( data[i], false ) );            
        } 
    }

    private Rectangle getContextMenuScreenRectangle( Subitem child, int itemNo)
    {
      if( child instanceof List )
      {
        List listItem = ( List ) child;
        
        int nItemCount = listItem.getSubitemCount();
        
        if( nItemCount > 0 )
        {
          // A missing popup menu yields null here, not an exception.
          Menu popupMenu = Window.getTopContextMenu().getPopupMenu();
          if(popupMenu == null)
          	return null;
          int count = popupMenu.getItemCount();
          
          // The item must exist in the combo and also have a row in the popup. Otherwise
          // SubitemNotFoundException is thrown.
          Subitem temp = getSubitem(itemNo);
          
          
          if(temp == null)
            throw new SubitemNotFoundException( child );
        	
          if( itemNo >= count )
     	    throw new SubitemNotFoundException( child );        	

          return popupMenu.getItemScreenRectangle( itemNo );
        }
        else
          throw new SubitemNotFoundException( child );
      }
      else if( child instanceof Text || child instanceof Index )
      {
        // Text and Index are wrapped in a List so the branch above handles them. Only itemNo picks
        // the menu row; the subitem is used only for the count check.
        return getContextMenuScreenRectangle( new List( child ), itemNo );
      }
      else
        throw new SubitemNotFoundException( child );
    }
}
