/*
 * Models a menu in a Flex application under test, treating nested submenus as children of one
 * top-level menu. getRootMenu climbs parent links while the parent is a FlexMenuProxy, and that
 * root is the mappable parent, the target of recorded and data-driven click specifications, and
 * the source of the verification tree built by getHierarchy. GetMethodSpec turns a recorded menu
 * event into a click on the root carrying the full label path. click replays such a path by
 * sending Show events level by level and Select on the last label, finding each next submenu by
 * label in between.
 */
package com.bravoria.test.ft.domain.flex;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.SubitemNotFoundException;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.script.List;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.script.Text;
import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.Transaction;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.ITestDataTreeNode;
import com.bravoria.test.ft.vp.impl.TestDataTree;
import com.bravoria.test.ft.vp.impl.TestDataTreeNode;
import com.bravoria.test.ft.vp.impl.TestDataTreeNodes;

import java.awt.Point;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This proxy represents a flex menu item.
 */
public class FlexMenuProxy extends FlexListProxy
{
	/**
	 * Key of the single verification-data type listed here; getTestData does not look at the
	 * requested type and returns the menu tree for any value.
	 */
	private static final String TESTDATA_MENU	= "menu";		

	
	public FlexMenuProxy(FlexTestDomainImplementation theDomain,IChannel channel,String theAutomationID)
	{
		super(theDomain,channel,theAutomationID);		
	}

	public FlexMenuProxy(FlexTestDomainImplementation theDomain, String theAutomationID)
	{
		super(theDomain,theAutomationID);
	}

	public String getRole() {
		return "Menu";
	}
	
	public String getTestObjectClassName() {
		return "FlexMenuTestObject";
	}
		
	/**
	 * Returns null for every point, so no child is resolved from a screen position.
	 */
	public Object getChildAtPoint(Point pt) {
		return null;		
	}
	
	public Hashtable getTestDataTypes() {
 		HashtableEx result = new HashtableEx(20);
 		result.put(TESTDATA_MENU, Message.fmt("flex.flexmenu.menu_data"));
 		return result;
 	}

	 		
	 /**
	  * Builds the tree from the root menu, not from this proxy, so calling it on any submenu
	  * yields the whole menu; null when no hierarchy node is produced.
	  */
	 public ITestData getTestData(String type) {
	     FlexMenuProxy root=(FlexMenuProxy) getRootMenu();
	     if(root!=null)
	     {
			ITestDataTreeNode rootNode=root.getHierarchy();
			if(rootNode!=null)
			   return new TestDataTree(new TestDataTreeNodes(rootNode));
			else
			   return null;     
		 }
		 else
		 	return null;
	 }

	 
	 /**
	  * Produces click(atPath(datapool reference)) on the root menu, where the path text comes from
	  * the root label plus its first item. Example: root "File" with items ["Open","Save"] gives
	  * the path ("File","Open"), whose getPath text becomes the datapool reference; null when the
	  * root has no items.
	  */
	 public MethodSpecification getDataDrivableCommand() {
	 	FlexMenuProxy rootMenu=(FlexMenuProxy) getRootMenu();
		String [] items=(String [])rootMenu.getItems();
		List path=null;
		String text=null;
					
		if(items!=null && items.length>0)
		{
		   path=new List();		  
		   path.append(new Text(rootMenu.getLabel()));
		   path.append(new Text(items[0]));
		   text=path.getPath();
	 
		   if(text!=null)
		   {
		   	MethodSpecification scriptMethodArg=MethodSpecification.datapoolRef(text);
		   	MethodSpecification scriptMethod=MethodSpecification.scriptMethod("atPath", new Object [] {scriptMethodArg});
			return MethodSpecification.proxyMethod(rootMenu, "click", new Object [] {scriptMethod});
		   }
		   
 		}	 	
 		return null;
	 }
	 
	 /**
	  * A parent that is not a menu is returned as is; a menu parent or a null parent yields the
	  * top-level menu instead, which for a parentless menu is this proxy itself.
	  */
	 public ProxyTestObject getMappableParent() {
	    FlexObjectProxy mappableParent=(FlexObjectProxy) getParent();
	    	    
	    if(mappableParent!=null && !(mappableParent instanceof FlexMenuProxy))
	    {
	    	return mappableParent;
	    }
	    else
	    { 	
	       FlexObjectProxy rootMenu=getRootMenu();
	       debug.debug("FlexMenu.MappableParent: returning toplevel menu");
	       return rootMenu;
	    }	       
	 }
	 
	 
	 /**
	  * True when the parent is not a menu, including a null parent, because instanceof is false
	  * for null.
	  */
	 public boolean shouleBeMapped()
	 {
	    FlexObjectProxy parent=(FlexObjectProxy) getParent();
	    if(parent instanceof FlexMenuProxy)
	    {
	    	debug.debug("FlexMenu.shouldBeMapped: Not toplevel menu");
	    	return false;
	    }
	    else
	    {
	    	debug.debug("FlexMenu.shouldBeMapped: toplevel menu reached");
	    	return true;
	    }  	
	 }

	 
	 /**
	  * Stops at the first non-menu ancestor or at null, so the result is never null. Example: menu
	  * C under menu B under menu A under a panel returns A; a menu with no menu parent returns
	  * itself.
	  */
	 public FlexObjectProxy getRootMenu()
	 {
	    FlexObjectProxy parent=(FlexObjectProxy) getParent();
		FlexObjectProxy rootMenu=this;
				
	    while(parent!=null && parent instanceof FlexMenuProxy)
	    {
	    	rootMenu=parent;
	    	parent=(FlexObjectProxy) parent.getParent();
	    	debug.debug("FlexMenu.MappableParent: Not toplevel menu, asking for parent");
	    }
	    
	    debug.debug("FlexMenu.MappableParent: returning toplevel menu");
	    return rootMenu;
  	 }
   
	 
	 	 
	 /**
	  * Collects the labels of direct children: list labels use automationValue, submenus use
	  * automationName, and all other children are skipped. Returns null when getChildren returns
	  * null, and an empty array when no child has a label.
	  */
	 public Object [] getItems()
     {
		  debug.debug("getOptionItems() called for FlexListProxy");        
          ProxyTestObject[] children;
          FlexObjectProxy item = null;
          String [] tempItems= (String [])null;
          String [] items = (String [])null;
          String label;
          int index = 0;
                                       
          children = getChildren();
                
          if(children != null)
          {
                 // Sized for the worst case of every child having a label; index counts the labels
                 // actually kept.
                 tempItems= new String[children.length];
                 
                 for(int i=0; i<tempItems.length; i++)
                 {
                        item=(FlexObjectProxy)children[i];
                        label=null;
                                                                    
                        if(item instanceof FlexListLabelProxy)
                        {                                         
                               label=(String)item.getProperty("automationValue");
                        }        
                        else
                        if(item instanceof FlexMenuProxy)
                        {
                               label=(String)item.getProperty("automationName");
                        }
                          
                        // Null and empty labels are dropped. Example: children [label "New",
                        // another control, submenu "Recent"] yield ["New","Recent"].
                        if(label!=null && !label.equals(""))                                         
                        {
                           tempItems[index++]=label;           
                        }                                            
                 }                                     
                 
                 // Copies only the filled slots so the result has no trailing nulls.
                 items= new String[index];
                 for(int i=0; i<index; i++)
                 {
                        items[i]=tempItems[i];
                 }                        
          }                                                                 
             
          return items;
     }
   
	 
	 /**
	  * Constructs the hierarchy of the menu 
	 * currently popped up
	  */
	 public ITestDataTreeNode getHierarchy()
	 {
          ProxyTestObject[] children;
          FlexObjectProxy item = null;
          ITestDataTreeNode [] items = (ITestDataTreeNode [])null;
          String label;
          
          ITestDataTreeNode child=null;
          // The root node of this level carries this menu's own label and no parent; a caller that
          // nests it sets the parent afterwards.
          ITestDataTreeNode root=new TestDataTreeNode(null,getLabel(),null,false);          
          Vector  nodes=new Vector();
                                    
          children = getChildren();
          
          if(children != null)
          {
                 for(int i=0; i<children.length; i++)
                 {
                        item=(FlexObjectProxy)children[i];
                        label=null;
                                                                  
                        // Plain labels become leaf nodes, skipping null and empty ones; submenus
                        // become whole subtrees through recursion.
                        if(item instanceof FlexListLabelProxy)
                        {                                         
                           label=(String)item.getProperty("automationValue");
                           
                           if(label!=null && !label.equals(""))                                         
                           {
                              child=new TestDataTreeNode(root,label,null,false);
                              nodes.addElement(child);
                           }
                        }        
                        else
                        if(item instanceof FlexMenuProxy)
                        {
                               ITestDataTreeNode childNodes=((FlexMenuProxy)item).getHierarchy();
                               
                               nodes.addElement(childNodes);
                               // The recursive call built its root with a null parent, so it is
                               // attached to this level's root here.
                               childNodes.setParent(root);
                        }
                   }
                  
                   // Copies the Vector in insertion order, so tree children keep the on-screen
                   // child order; children are set only when getChildren is not null.
                   items= new TestDataTreeNode[nodes.size()];
                   
                   debug.debug("Number of Nodes in tree "+items.length);
                   
                   for(int i=0; i<items.length; i++)
                   {
                   	  items[i]=(ITestDataTreeNode) nodes.elementAt(i);
                   }                        
                      
                   root.setChildren(items);
          }                                                                 
             
          return root;

	 }
	 	 
	 /**
	  * Builds the click method specification for a recorded menu event,
	  * using the path from the top level menu down to the selected item.
	  */
	 public MethodSpecification GetMethodSpec(String eventName, String eventArgs) {
		
		 debug.debug("GetMethodSpec called for FlexMenuProxy");		 
		 debug.debug("eventName "+eventName+" eventArgs "+eventArgs);
		 
		// Hide and show events produce no specification.
		if(eventName.equalsIgnoreCase("hide") || eventName.equalsIgnoreCase("show"))
		{
			return null;
		}
		 
		 try
		 {
		
		    // Script command flags are captured before the path is built and passed into the
		    // resulting specification.
		    preDownState = getScriptCommandFlags();

  	         String methodName="click";			
			 Object[] argsArr=(Object[])null;
			
			 FlexObjectProxy parent=(FlexObjectProxy) getParent();
			 FlexObjectProxy topParent=this;
			 Vector items=new Vector(20);
			 List	menuItemList=new List();
			 int i=0;
			 
			 // Collects ancestor menu labels nearest first; insertElementAt at i++ appends, and
			 // the loop below reverses them into top-down order. The last ancestor found becomes
			 // the click target.
			 while(parent!=null && parent instanceof FlexMenuProxy)
			 {
			    topParent=parent;
			    items.insertElementAt(new Text(((FlexMenuProxy)parent).getLabel()),i++);			    
			    parent=(FlexObjectProxy)parent.getParent();
			 }
			 
			 for(i=items.size()-1; i>=0; i--)
			 {
			   menuItemList.append((Text)items.elementAt(i));
			 }
			 // Example: this menu "Paste Special" under "Edit" under "Main" with eventArgs "Text"
			 // gives the path Main, Edit, Paste Special, Text, clicked on Main.
			 menuItemList.append(new Text(getLabel()));
			 
			 menuItemList.append(new Text(eventArgs));
			 
			 argsArr=new Object[1];
			 argsArr[0]=menuItemList;			 
			 return MethodSpecification.proxyMethod(topParent,methodName,argsArr,preDownState);
			
		 } catch(Throwable exc) {
			 debug.error("Exception constructing proxy method spec["+exc+"]");
		 }

		return null;
	 }

	
	/**
	 * Expects a List whose first entry matches this menu's label, ignoring case; on a mismatch it
	 * logs and returns without playing anything, and a one-entry path plays nothing.
	 */
	public void click(Subitem path) {
		String eventName="Show";
		String eventArgs=null;
		List   menuPath=(List) path;
        int    size=menuPath.getSubitemCount();		
	
		Text   label=(Text) menuPath.getFirstSubitem();
		String myLabel=getLabel();
		
		if(!myLabel.equalsIgnoreCase(label.getText()))
		{
			//unxepected condition
			debug.error("Unxepected condition! not my event");
			return;
		}
							 
		FlexMenuProxy menuItem=this;
		String id=(String)theTestObject;
	
			
		// Each entry after the first is sent as Show to the current menu, except the last, which
		// must be a valid option and is sent as Select. Example: ["File","Recent","doc1"] plays
		// Show "Recent" on File, then Select "doc1" on the Recent submenu.
		for(int i=1; i<size; i++)
		{
		  label=(Text)menuPath.getSubitem(i);
		  eventArgs=label.getText();
		     
		  if(i==size-1)
		  {
			  if(!menuItem.isValidOption(eventArgs))
			     throw(new SubitemNotFoundException(eventArgs));
			  debug.debug("Last item reached, calling select");
			  eventName="Select";
		  }
			     			     
		  domain.playback(getPlayerId(),id,eventName,eventArgs);		  		  						
			     
		  if(i==size-1)
		  {
		     return;
		  }
        
		  // Pauses 500 ms after each Show before looking up the next level's children.
		  Transaction.sleep(500);
		
		  // The next level is matched by exact, case-sensitive label, unlike the first entry; no
		  // match throws.
		  menuItem=menuItem.getMenuItem(eventArgs);
		  if(menuItem == null) {
				throw new RationalTestException("Unable to find MenuItem " + eventArgs);
		  }	
		 	
		  id=(String)menuItem.theTestObject;		  		  			     		
		}			
	}
	
	public String getLabel() {
		// The label is the object's automation name, URL-decoded by FlexUtil.
		String label =FlexUtil.getAutomationName((String)theTestObject);
		return FlexUtil.decodeURL(label); 
	}
	
	/**
	 * Returns the first direct child submenu whose label equals the given one exactly; non-menu
	 * children are skipped, and null is returned when there are no children or no match.
	 */
	private FlexMenuProxy getMenuItem(String label)
	{
		  FlexMenuProxy item = null;
          ProxyTestObject[] children;
          FlexObjectProxy child = null;
          
          children = getChildren();
          if(children == null || children.length == 0) {
        	  //unxepected condition
        	  return null;
          }
        
          debug.debug("Number of menu items "+children.length);
          
          for(int i=0; i<children.length; i++)
          {
             child=(FlexObjectProxy)children[i];
                
             if(child!=null && child instanceof FlexMenuProxy)
             {
             	String  myLabel=((FlexMenuProxy)child).getLabel();
             	
             	debug.debug("Looking for label "+label+" my label is "+myLabel);
				if(myLabel.equals(label)) 
				{
	             	item=(FlexMenuProxy)child;
					return item;
			    }
			 }
          }
          return item;		
	}
	
    private FlexObjectProxy getChildAt(int index)
    {
	   getPlayerId();
	   return null;
     }
    
}
