package com.bravoria.test.ft.domain.java.swt;

import com.bravoria.test.ft.SubitemNotFoundException;
import com.bravoria.test.ft.UnsupportedSubitemException;
import com.bravoria.test.ft.domain.ChannelRunnable;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.java.ProxyClassMap;
import com.bravoria.test.ft.script.Index;
import com.bravoria.test.ft.script.Separator;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.script.Text;
import com.bravoria.test.ft.script.ToolTipText;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.value.NameSet;
import com.bravoria.test.ft.value.RecognitionIndex;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.ITestDataElementList;
import com.bravoria.test.ft.vp.impl.MaskedPropertySet;
import com.bravoria.test.ft.vp.impl.TestDataElementList;
import com.bravoria.test.ft.vp.impl.TestDataList;
import com.bravoria.test.ft.vp.impl.TestDataMenu;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * A proxy for an Swt ToolBar object.
 */

public class ToolBarProxy 
	extends ScrollableSwtGraphicalSubitemProxy
{

	// =========== constructor ==================================================

	/**
	 * Constructs a proxy for an Swt org.eclipse.swt.widgets.ToolBar.
	 */

	public ToolBarProxy (Object theObjectInTheSUT)
	{
		super (theObjectInTheSUT);
	} // end of ToolBarProxy constructor

	// =========== public methods ============================================

	// implementation of ProxyTestObject.getTestObjectClassName
	public String getTestObjectClassName ()
	{
		// to support the new mapping of ToolItem we need to first check if the ToolBar
		// supports it

		boolean recordToolItem = false;
		// The same install option is read in processMouseEvent; both must agree. When set, the
		// toolbar records as a ScrollTestObject and leaves item recording to its ToolItem
		// children.
		recordToolItem = FtInstallOptions.getBooleanOption("rational.test.ft.java.swt.toolitem.recorded", recordToolItem);

		if (recordToolItem)
		{
			if (FtDebug.DEBUG)
           			debug.verbose ("ToolBarProxy: should record ToolItem: " + 
			 		recordToolItem);
			return ("ScrollTestObject");
		}
		else
			return ("GuiSubitemTestObject");
	} // end of getTestObjectClassName()

	// implementation of ProxyTestObject.getRole()
	public String getRole ()
	{
		return( "ToolBar");
	} // end of getRole()

	// implementation of ProxyTestObject.getProperty 
	public Object getProperty (String propertyName)
	{
		if (propertyName.equals (".itemToolTipText"))
		{
            return (getItemToolTipSet ());
		} // end of condition for .itemToolTipText property
		else if (propertyName.equals (".itemText"))
		{
            return (getItemTextSet ());
		} // end of condition for .itemText property
		else if (propertyName.equals (".toolItemCount"))
		{
			// Counts every item, separators included, with no 10-item limit.
			return (new Integer (getItemCount()));
		} // end of condition for .toolItemCount property
		// if we got this far then this isn't a property that we understand
		// so pass it on to our parent
		return (super.getProperty (propertyName));
	} // end of ToolBarProxy.getProperty()

	private NameSet getItemToolTipSet ()
	{
		ToolItem[] childItems = getItems ();
		int		len;

		if (childItems == null)
		    return (null);
		len = childItems.length;
		if (len > 0)
		{
			// limit the properties to 10 values
			if (len > 10)
			    len = 10;
			// set it up
			NameSet	itemText = new NameSet ();
                        String tmp;
			for (int i = 0; i < len; i++)
			{
			     tmp = (childItems[i].getToolTipText ());

			// skip the empty string
			     if (tmp != null && !tmp.equals (""))
				 	itemText.add (tmp);
			}
			// return null if no elements are added using the foreach loop.
			if (itemText.size () > 0)
		   		return (itemText);
			else
		   		return (null); 
		}
		else // there were no items so return no property
			return (null);
	} // end of ToolBarProxy.getItemToolTipSet

	private NameSet getItemTextSet ()
	{
		ToolItem[] childItems = getItems ();
		int		len;

		if (childItems == null)
		    return (null);
		len = childItems.length;
		if (len > 0)
		{
			// limit the properties to 10 values
			if (len > 10)
			    len = 10;
			// set it up
			NameSet	itemText = new NameSet ();
            String tmp;
			for (int i = 0; i < len; i++)
			{
				tmp = (childItems[i].getText ());

				// skip the empty string
				if (tmp != null && !tmp.equals (""))
				{
					itemText.add (tmp);
				}
			}
			
			// return null if no elements are added using the foreach loop.
			if (itemText.size () > 0)
				return (itemText);
			else
				return (null);
		}
		else // there were no items so return no property
			return (null);
	} // end of ToolBarProxy.getItemTextSet
	
	private int getItemCount ()
	{
		ToolItem[] childItems = getItems ();
		
		if (childItems == null)
		   return (0);
		else
		   return (childItems.length); 
	}

	// implementation of ProxyTestObject.getImmediateChildren
	// for this object we will return a list of all the toolitems in this bar
	public Enumeration getImmediateChildren ()
	{
		try
		{
			return (new ChildEnumerator (getItems()));
		}
		catch (ClassCastException cce)
		{
			return (new ChildEnumerator (null));
		}
	} // end of ToolBarProxy.getImmediateChildren 

	// helper classes to track a count of a particular class name
    private static class Counter
    {
        int     next = 0;
    } // end of ToolBarProxy.Counter class

	// class to enumerate Swt toolbar items for mapping as children
	private class ChildEnumerator
		implements Enumeration
	{
		private Vector			children = null;
		private boolean			hasChildren = false;
		private int			next = 0;
		private Hashtable		classMap = null;

	    /**
	     * Constructor to wrap a list of items.
	     */
	    public ChildEnumerator (Object[] children)
	    {
	    	int	len = (children != null ? children.length : 0);

	    	this.children = new Vector (len);
	    	for (int i=0; i<len; i++)
	    	     this.children.addElement (children[i]);
		
		// A null array gives an enumeration with no elements.
		this.hasChildren = children != null;
		classMap = new Hashtable (32);
	    }
	
	    /**
	     * ChildEnumerator.hasMoreElements()
	     *
	     * @return true if the list has more elements.
	     */
	    public boolean hasMoreElements ()
	    {
	    	if (this.hasChildren && this.next < this.children.size ())
		    return (true);
	    	else
		    return (false);
	    } // end of ChildEnumerator.hasMoreElements()
	
	    /**
	     * ChildEnumerator.nextElement()
	     * This method returns the next element in our list.
	     * It also adds a recognition property specifying the class index for the
	     * returned object.
	     *
	     * @return ProxyTestObject holding the object.
	     */
	    public Object nextElement()
	    {
			Counter counter = null;

	          	// Returns null when exhausted rather than throwing NoSuchElementException.
	          	if (!this.hasMoreElements ())
		     		return (null);
          
		  	ProxyTestObject child = 
                	    ProxyClassMap.getProxy (this.children.elementAt (this.next));
		  	this.next++;
		
	      		try
	      		{
		    		String className = child.getObjectClassName ();
		    		// Indexes are counted per class name from 0 in enumeration order, so the
		    		// second child of a given class gets .classIndex 1.
		    		counter = (Counter) classMap.get (className);
		    
				if (counter == null)
				{
		        		counter = new Counter ();
					counter.next = 0;
		        		classMap.put (className, counter);
				}
		
				child.addRecognitionProperty 
		    			(".classIndex",
		     			new RecognitionIndex (counter.next),
		     			50);

				counter.next++;
	      		}
	      		catch (Exception exc)
	      		{
	        		// just debug any exceptions and continue with the test
	        		new FtDebug ("proxy").
	                 		stackTrace ("Exception adding class index recognition property: ", exc, 1);
	      		}

	      		return (child);
	    } // end of ChildEnumerator.nextElement()
	} // end of ToolBarProxy.ChildEnumerator inner class

	/**
	 * getMappableChildren()
	 *
	 * @return the children to map, null if this object doesn't support children.
	 */
	public ProxyTestObject[] getMappableChildren ()
	{
		return (getChildren ());
	} // end of ToolBarProxy.getMappableChildren()


	// ============= private methods ==========================================

	private ToolItem[] getItems ()
	{
		try
		{
			return ( ((ToolBar)theTestObject).getItems());
		}
		catch( ClassCastException cce)
		{
	  		return( (ToolItem[]) FtReflection.invokeMethod(
				"getItems",theTestObject) );
		}
	} // end of ToolBarProxy.getItems()

	public java.awt.Rectangle getScreenRectangle (Subitem a_subitem) {
		
              Object item = getSubitem (a_subitem);
              // Rejects any subitem that resolved to something other than a ToolItem.
              if (item == null || !(item instanceof ToolItem))
                     throw new SubitemNotFoundException (a_subitem);
		java.awt.Rectangle screenRect = getScreenRectangle ();
		java.awt.Rectangle itemRect = new java.awt.Rectangle (0,0,0,0);
                org.eclipse.swt.graphics.Rectangle bounds = ((ToolItem)item).getBounds (); 
		
		// Only the position is offset to screen coordinates; e.g. toolbar at (100,50) and item
		// bounds (24,0,24,22) give (124,50,24,22).
		itemRect.x = screenRect.x + bounds.x;
		itemRect.y = screenRect.y + bounds.y;
		itemRect.height = bounds.height;
		itemRect.width  = bounds.width;
		
		return itemRect;
	}

	// implements parent class abstract method
	public Object getSubitem (Subitem a_subitem)
	{
		if ( !(a_subitem instanceof Text) &&
		     !(a_subitem instanceof ToolTipText)&&
		     !(a_subitem instanceof Separator) && 
		     !(a_subitem instanceof Index))
		     throw new UnsupportedSubitemException (a_subitem);

		ToolItem[] items = getItems ();
		// Fills style before the Index and Separator branches read style[i].
		getStyleForItems();
		
		if( items == null || items.length <= 0 )
			throw new SubitemNotFoundException (a_subitem);

		if( a_subitem instanceof Text)
		{
			String	itemText = ((Text) a_subitem).getText ();
			int	occurrence = ((Text)a_subitem).getIndex();

			// Item texts are compared exactly, so a nonzero occurrence selects the
			// (occurrence+1)th item with equal text.
			for (int i = 0; i < items.length; i++)
			{				
				String str = items[i].getText() ;
				if (str != null)
				    if (str.equals(itemText))
				    {
				        if (occurrence == 0)
						return (items[i]);
					else
					   occurrence--;
				    }

			}

		}
		else if (a_subitem instanceof ToolTipText)
		{
			String	itemToolTipText = ((ToolTipText) a_subitem).getToolTipText ();
			int	occurrence = ((ToolTipText)a_subitem).getIndex();

			for (int i = 0; i < items.length; i++)
			{
				String str = items[i].getToolTipText() ;
				if (str != null)
				    if (str.equals(itemToolTipText))
				    {
				        if (occurrence == 0)
						return (items[i]);
					else
					   occurrence--;
				    }
			}
		}
		else if (a_subitem instanceof Index)
		{
                                int index = ((Index)a_subitem).getIndex();

      				// Return an error if we are passed an index that is outside the bounds of the array.
				if ((index < 0) || (index >= items.length))
				{
					throw new SubitemNotFoundException (a_subitem);
				}

				for (int i = 0; i < items.length; i++)
				{
				    if(!isSeparator(style[i]))
				    {
					if(index == 0)
					    return(items[i]);
					else
					    index--;
				    }
                                }
		}
		else if (a_subitem instanceof Separator)
		{
                                int index = ((Separator)a_subitem).getSeparator();

      				// Return an error if we are passed an index that is outside the bounds of the array.
				if ((index < 0) || (index >= items.length))
				{
					throw new SubitemNotFoundException (a_subitem);
				}

				for (int i = 0; i < items.length; i++)
				{
				    if(isSeparator(style[i]))
				    {
					if(index == 0)
					    return(items[i]);
					else
					    index--;
				    }
                                }
		}
   
		throw new SubitemNotFoundException (a_subitem);			
	} // end of ToolBarProxy.getSubitem()

	// counts how often itemText occurs in itemTextV
	private int getOccurrence(java.util.Vector itemTextV, String itemText)
	{
	    // Counts the entries equal to itemText, e.g. ["Open","Save","Open"] with "Open" gives 2.
	    int occurrence = 0;
		
	    if(!itemTextV.contains(itemText))
		return(occurrence);

	    int itemindex = itemTextV.indexOf(itemText);
	    int itemsize = itemTextV.size();

	    if(itemindex >= 0 && itemindex < itemsize)
		occurrence++;
	    itemindex++;

	    while (itemindex != -1 && itemindex < itemsize)
	    {
		itemindex = itemTextV.indexOf(itemText, itemindex);
		if(itemindex >= 0 && itemindex < itemsize)
		    occurrence++;
		else
		    break;
		itemindex++;
	    }
	     
	    return(occurrence);
	}
	
	private boolean isSeparator(int style)
	{
		
		if ((style & SWT.SEPARATOR) != 0)
		    return true;
		return false;
	}

    private boolean isDropDown(int style)
    {

	if ((style & SWT.DROP_DOWN) != 0)
	    return true;
	return false;
    }
	
	// implements Part Proxy abstract method
	protected Vector getActionArgs (Point mousePoint)
	{
        // If for any reason we can't get the items, just send the screen point.
		ToolItem[] childItems = getItems ();

		if (childItems == null)
            return (getDefaultActionArgs (mousePoint));
		
		getStyleForItems();

		//Store the items that have the same text or tooltiptext
		Vector itemTextV = new Vector(childItems.length);
		Vector itemToolTipV = new Vector(childItems.length);
		
		Rectangle rect =  getScreenRectangle ();
		Vector args = new Vector ();
		Subitem subObj = null;
		
		int separaterIndex=-1;
		int itemIndex = -1;
		
        // Item bounds are relative to the toolbar, so the screen point is shifted by the toolbar's
        // screen origin before hit-testing, e.g. mouse (130,60) over a toolbar at (100,50) becomes
        // (30,10).
        Point rePoint = new Point(mousePoint.x - rect.x, mousePoint.y - rect.y);

		for (int i = 0; i < childItems.length; i++)
		{
		    String tmp = childItems[i].getText();
		    String tmpTTT = childItems[i].getToolTipText();
		    org.eclipse.swt.graphics.Rectangle rt = childItems[i].getBounds();		

		    // Separators and other items are numbered separately, matching getSubitem, where Index
		    // skips separators and Separator counts only them. For [A, sep, B], B is Index(1) and
		    // sep is Separator(0).
		    if(isSeparator(style[i]))
			separaterIndex++;
		    else
			itemIndex++;

		    if (rt != null && rt.contains (rePoint.x, rePoint.y))
		    {
			if(isSeparator(style[i]))
			{
			    subObj = new Separator(separaterIndex);
			   
			}
			else
			if(tmp != null && tmp.length() != 0)
			{
			    if (!itemTextV.contains(tmp))
			    {
				subObj = new Text(tmp);
				
			    }
			    else
			    {
				// With items "Open", "Save", "Open", a click on the third gives Text("Open", 1),
				// and getSubitem skips the first "Open".
				int occurrence = getOccurrence(itemTextV, tmp);
				
				subObj = new Text(tmp, occurrence);
			    }
			}
			else
			if(tmpTTT != null && tmpTTT.length() != 0)
			{
			    if (!itemToolTipV.contains(tmpTTT))
			    {
				subObj = new ToolTipText(tmpTTT);
				
			    }
			    else
			    {
				int occurrence = getOccurrence(itemToolTipV, tmpTTT);
				
				subObj = new ToolTipText(tmpTTT, occurrence);
			    }
			}
			else
			{
			    subObj = new Index(itemIndex);
			    
			}
			
			
		    }
		    else
		    {
			// Only items before the hit reach these vectors, because the loop returns at the first
			// hit. The occurrence passed to Text or ToolTipText therefore counts earlier items
			// with the same string.
			if(tmp != null && tmp.length() > 0)
			    itemTextV.add(tmp);
			if(tmpTTT != null && tmpTTT.length() > 0)
			    itemToolTipV.add(tmpTTT);
		    }

		    if(subObj != null)
		    {
			args.add(subObj);
			// The returned point is relative to the hit item's own bounds, not to the toolbar.
			java.awt.Point pt1 = new java.awt.Point(rePoint.x-childItems[i].getBounds().x, rePoint.y-childItems[i].getBounds().y);
			args.add(pt1);
			return (args);
		    }
        
		}
		
		// When no item contains the point, only the toolbar-relative point is sent, with no
		// subitem.
		if(subObj == null)
		    args.add(rePoint);

		return(args);
	}


	// ========== private variables ===========================================
	//is Style cached?
	private int[] style = null;
	private boolean gotStyle = false;
    
	//Test Data type for all Items
	private final static String TESTDATA_ITEMS = "items";
	private final static String TESTDATA_PROPERTIES = "extendedItems";

	  // Method to cache the style of toolitem
	  protected void getStyleForItems()
	  {
	    // gotStyle is set before caching, so once the toolbar has items their styles are read at
	    // most once per proxy. Items added or removed after that are not reflected in style.
	    if(!gotStyle || style == null)
	    {
		gotStyle = true;
		cacheStyle();
	    }
	  }

	  // Helper function to go get the style of the toolitems
	  private void cacheStyle()
	  {
        ToolItem[] items = getItems ();
        
		// If the toolbar has no ToolItems yet, there is no style to cache.
		if(items == null || items.length == 0) return;

		IChannel channel = getChannel();

		// SWT widgets may only be touched on their UI thread, so off that thread this method
		// reruns itself through the channel.
		if (channel.isCurrentChannel())
		{
		    try
		    {
			style = new int [items.length];
			for (int i = 0; i < items.length; i++)
			     style [i] = items[i].getStyle();
		    } 
		    catch(ClassCastException cce )
		    {
		    	style = new int [items.length];
		    	for (int i = 0; i < items.length; i++)
					style [i] = FtReflection.invokeIntMethod ("getStyle", items[i]);	
		    }
		}
		else {
		    channel.send (new ChannelRunnable ()
			  {
			    public Object send ()
			    {
				cacheStyle();
				return null;
			    }
			  });
		}
	  }
	// end of cacheStyle

  public void
  processMouseEvent ( IMouseActionInfo action )
  {
	boolean recordToolItem = false;
	// When the option is set, mouse handling goes entirely to the superclass; otherwise toolbar
	// items are recorded as subitems here.
	recordToolItem = FtInstallOptions.getBooleanOption("rational.test.ft.java.swt.toolitem.recorded", recordToolItem);

	if (recordToolItem)
	{
		if (FtDebug.DEBUG)
           		debug.verbose ("ToolBarProxy: should record ToolItem: " + 
			 	recordToolItem);
		super.processMouseEvent(action);
	}
	else
	{


		debug.verbose( "Process Mouse Event: event=" + action.getEventState() );
		// Cleared on every event so a method chosen for an earlier event is not reused.
		currentMethod = null;
		switch ( action.getEventState() )
		{

			case IMouseActionInfo.PRE_DOWN: // mouse down
				if ( action.getClickCount() == 1 )
				{
					processPreDownMouseEvent( action );
				}
				break;
			case IMouseActionInfo.PRE_UP: // mouse up
				// A plain single click without drag is skipped on mouse up, because its mouse down
				// already started the action; double clicks and drags are processed here.
				if ( action.getClickCount() == 1 && ! action.isDrag() )
				{
					break;
				}
				processPreUpMouseEvent( action );
				break;
			case IMouseActionInfo.HOVER: // hover
				processHoverMouseEvent( action );
				break;
			default:
				break;
		}
     }
  } // end of ToolBarProxy.processMouseEvent

    /**
     * <p> Implement TestDataableInterface </p>
     * @return Hashtable: Types of test data that can be asked for getTestData(string)
     **/
    public Hashtable getTestDataTypes()
    {
         Hashtable result = super.getTestDataTypes();
          
         result.put(TESTDATA_ITEMS,
		    Message.fmt("swt.toolbar.testdata.items"));

         result.put(TESTDATA_PROPERTIES,
		    Message.fmt("swt.toolbar.testdata.itemsproperties"));

	  return result;
    }

    /**
     * <p>Get TestData Hierarchy by Name</p>
     * @param testDataType String: String returned from getTestDataType() 
     * @return ITestData:TestData got from Hierarchy or null
     **/
    
    public ITestData getTestData(String testDataType)
    {
         if(FtDebug.DEBUG)
              debug.debug("SWT:ToolBarProxy.getTestData: " + testDataType);
      	 
	  if( testDataType.equals(TESTDATA_ITEMS) )
	  {
	      ITestDataElementList list = createTestDataList(getChildren(), false);
	      if(list != null)
		  return new TestDataList(list);
	  }
	  else if( testDataType.equals(TESTDATA_PROPERTIES) )
	  {
	      ITestDataElementList list = createTestDataList(getChildren(), true);
	      if(list != null)
		  return new TestDataList(list);
	  }
	  else
	  {
	      return super.getTestData(testDataType);
	  }

	  // Reached when the toolbar has no children for either test data type.
	  return null;
    }
    
    /*
      create TestDataList from a object array
    */
    private ITestDataElementList createTestDataList(Object[] items, boolean needProperties)
    {
	if(items == null || items.length == 0)
	    return null;
	
	TestDataMenu [] subItems = new TestDataMenu[items.length];
	for(int i = 0; i < items.length; i++)
	{
	    // The children are cast to ToolItemProxy. The label is used when non-empty; otherwise the
	    // tooltip, and the text stays unset if both are absent.
	    String itemString = ((ToolItemProxy)items[i]).getLabel();
	    subItems[i] = new TestDataMenu();
	    if( itemString != null && itemString.length() > 0 )
		subItems[i].setText(itemString);
	    else 
	    {
		itemString = ((ToolItemProxy)items[i]).getToolTipText();
		if(itemString != null)
		    subItems[i].setText(itemString);
	    }
	    if(needProperties)
		subItems[i].setProperty("properties",
					new com.bravoria.test.ft.vp.impl.MaskedPropertySet(
						((ToolItemProxy)items[i]).getProperties(),
						false),
					false);
	}

	return new TestDataElementList( subItems );
    }

} // end of ToolBarProxy class
