/*
 * Turns clicks in a combo list dropdown into actions on the owning select element. On the PRE_DOWN
 * state of a mouse action, processMouseEvent passes the first event's point to getComboListItem to
 * find a list item and reads that item's .index. It then fetches the matching option from the
 * parent SelectProxy and records a click, doubleClick or nClick on the select with the option's
 * subitem, preceded by mouse modifiers when needed. The list box itself reports no child at a
 * point, no clipping parent and no test data.
 */
package com.bravoria.test.ft.domain.html;

import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.object.interfaces.IGraphical;
import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.util.FtDebug;

import java.awt.Point;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Proxy for VASD ComboListboxProxy
 */
public class ComboListboxProxy
   extends ElementProxy
{
   public ComboListboxProxy(HtmlTestDomainImplementation domain, IChannel channel, long handle)
   {  
   	super(domain,channel,handle);
   }
   
   public String getRole()
   {
      return "ComboListBox";
   }

   /**
    * Always null here; item lookup in getComboListItem uses the separate handle-based
    * getChildAtPoint overload.
    */
   public Object getChildAtPoint(Point pt)
   {
      return null;
   }

   public IGraphical getClippingParent()
   {
      return null;
   }

   public void processMouseEvent(IMouseActionInfo action)
   {	
   	if (FtDebug.DEBUG_HTML)
   		debug.verbose("ComboListboxProxy.processMouseEvent");

   	if (FtDebug.DEBUG_HTML)
   	{
   	    String dbg = "processMouseEvent for mouse ";
	   	if(action.getEventInfo(action.getEventCount()-1).isDown())
	   		dbg += "down";
	   	else
	   		dbg += "up";
        debug.verbose(dbg);
      }
   	    	
   	// Only the PRE_DOWN state is handled; any other state returns with nothing recorded.
   	if (action.getEventState() == IMouseActionInfo.PRE_DOWN) 
   	{
   		int lastMouseEventIndex = action.getEventCount() - 1;
	    IMouseEventInfo lastEvent = action.getEventInfo(lastMouseEventIndex);
   		IMouseEventInfo firstEvent = action.getEventInfo(0);
   		
   		SelectProxy associatedSelect = (SelectProxy)getParent();
   		if (associatedSelect != null)
   		{
   			// The item is found from where the action began (the first event), while modifiers are
   			// read from the last event.
   			Vector v = getActionArgs(new Point(firstEvent.getX(),firstEvent.getY()));
   			
			if(v == null)
			{
				// When no option can be resolved at the point, the action gets mouse event filter
				// 6 and no method specification.
				action.setMouseEventFilter(6);
				return;
			}
   			
   			int mods = lastEvent.getModifiers();
   			// Modifier values 0 and 1 add no argument. Any other value is inserted before the
   			// subitem, so a modified click is recorded as click(modifiers, subitem).
   			if (mods != 0 && mods != 1)      		    
      		{
      			if(v == null)
      				v = new Vector();
      				
      			v.insertElementAt(new com.bravoria.test.ft.script.MouseModifiers(mods), 0);
      		}

   	      	int nArgs = 0;
   	    	if(v != null)
   	    		nArgs = v.size();
   	    	Object[] args = new Object[nArgs];
   	      for(int i = 0; i < nArgs; ++i)
   	         args[i] = v.elementAt(i);

   	    	// check what kind of click it is
   	    	String action_method = "click";
   	    	// A click count of 3 or more records nClick and 2 records doubleClick; anything lower
   	    	// records click. All three use the same argument array.
   	    	if (action.getClickCount() > 2)
   	    	   action_method = "nClick";
   	    	else if (action.getClickCount() == 2)
   			    action_method = "doubleClick";	  	    		   		    	
   				
            try
            {
               // The specification targets the parent select, not this list box; a failure while
               // building it is only logged.
               MethodSpecification spec = MethodSpecification.proxyMethod(associatedSelect, action_method, args);
               action.setActionMethodSpecification(spec);
            }
            catch(Throwable to){ debug.error("Exception constructing proxy method spec["+to+"]"); }
            return;
   		}
		else 
		{
			if (FtDebug.DEBUG)
				debug.verbose("ComboListboxProxy.ProcessMouseEvent: Can't find associated Select element for ComboList dropdown!");
		}		
   	    
   	}
   }

   /**
    * Returns a one-element vector holding the subitem of the select's option at the clicked item's
    * .index. It returns null when no item is at the point, the item has no .index, there is no
    * parent select, or the select has no option at that index.
    */
   protected Vector getActionArgs(Point point)
   {
   	if (FtDebug.DEBUG_HTML)
   		debug.verbose("ComboListboxProxy.getActionArgs: start");

   	Vector v = null;

    ComboListItemProxy listItem = getComboListItem(point);    
    
	if(listItem != null)
	{
		
		if (FtDebug.DEBUG_HTML)
			debug.verbose("ComboListboxProxy.getActionArgs: Found ComboListItemProxy");
		
		Integer index = (Integer)listItem.getPropertyInternal(ComboListItemProxy.INDEXPROPERTY);
      			
		SelectProxy associatedSelect = (SelectProxy)getParent();
		
		if (FtDebug.DEBUG)
		{
			if (index == null)
				debug.verbose("ComboListboxProxy.getActionArgs: could not get ComboListItemProxy .index");
			if (associatedSelect == null)
				debug.verbose("ComboListboxProxy.getActionArgs: could not get associatedSelect - parent of ComboListboxProxy");
		}	
					
		if ((index != null) && (associatedSelect != null))
		{
			if (FtDebug.DEBUG_HTML)
				debug.verbose("ComboListboxProxy.getActionArgs: Got index and associatedSelect");
			
			SubobjectProxy option = associatedSelect.getOption(index.intValue());
			if (option != null)
			{
				if (FtDebug.DEBUG_HTML)
					debug.verbose("ComboListboxProxy.getActionArgs: Found Option in associatedSelect");
					
         		v = new Vector(10);
         		v.addElement(option.getSubitem());
         	}
		}
	}
	else 
		if (FtDebug.DEBUG)
			debug.verbose("ComboListboxProxy.getActionArgs: cound not get ComboListItem at point");
	
	if (FtDebug.DEBUG_HTML)
   		debug.verbose("ComboListboxProxy.getActionArgs: end");
		  
   	return v;
   }

   /**
    * Asks getChildAtPoint(getHandle(), x, y) for a child handle first. A handle other than 0 or -1
    * becomes a proxy through the domain, and -1 gives null with no further search. Only 0 starts a
    * scan of the children, which stops at the first item whose screen rectangle contains the
    * point.
    */
   protected ComboListItemProxy getComboListItem(Point point)
   {
   	if (FtDebug.DEBUG_HTML)
    	debug.verbose("ComboListboxProxy.getComboListItem: start, at point = "+ point);

   	// First ask for the child at the click point; if no handle is returned,
    // iterate over the children to find the one containing the point.
   	ComboListItemProxy retVal = null;
    long handle = getChildAtPoint(getHandle(),point.x,point.y);
    if (handle != 0)
    {
    	if (handle != -1)
    		retVal = (ComboListItemProxy)domain.getProxy(handle, channel);    		
    }
    else
   	{
	    Enumeration me = getChildrenEnumeration();
	    if(me != null)
	    {
	       while(me.hasMoreElements() && retVal == null)
	       {
	          // Each child is cast to ComboListItemProxy, so the list box must hold only list
	          // items.
	          ComboListItemProxy comblistItemProxy = (ComboListItemProxy)me.nextElement();
	          if (FtDebug.DEBUG_HTML)
	          	debug.verbose("ComboListboxProxy.getComboListItem: testing ComboListItemProxy.isPointInObject");
	
	          if(comblistItemProxy.isPointInObject(point))
	          {
	          	if (FtDebug.DEBUG_HTML)
	          		debug.verbose("**** item.isPointInObject == true, ComboListItemProxy found!");
	
	             retVal = comblistItemProxy;
	          }
	          else
	          {
	          	if (FtDebug.DEBUG_HTML)
	          		debug.verbose("**** item.isPointInObject == false");
	          }
	       }
	       //Release the enumeration here.
	       ((HtmlProxy.HtmlElementEnumeration)me).release();
	    }
	    if (FtDebug.DEBUG)
	    {
		    if (me == null)
	    		debug.verbose("ComboListboxProxy.getComboListItem: getChildrenEnumeration got no children");
	
	    	if (retVal == null)
	    		debug.verbose("ComboListboxProxy.getComboListItem: ComboListItemProxy not found");
	
		    debug.verbose("ComboListboxProxy.getComboListItem: end");
	    }
	}
    return retVal;
   }

   /**
    * An empty table, so this list box offers no verification points; getTestData and
    * updateTestData return null for any ID.
    */
   public java.util.Hashtable getTestDataTypes()
   {
      return new HashtableEx(20);
   }
   
   public com.bravoria.test.ft.vp.ITestData getTestData(String dataID)
   {
        return null;
   }
   
   public com.bravoria.test.ft.vp.ITestData updateTestData(String dataID, com.bravoria.test.ft.vp.ITestData data)
   {
      return null;
   }    
   
}
