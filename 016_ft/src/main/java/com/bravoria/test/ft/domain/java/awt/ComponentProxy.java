package com.bravoria.test.ft.domain.java.awt;

import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.domain.java.ISetParent;
import com.bravoria.test.ft.domain.java.JavaGuiProxy;
import com.bravoria.test.ft.domain.java.JavaProxy;
import com.bravoria.test.ft.domain.java.ProxyClassMap;
import com.bravoria.test.ft.domain.java.jfc.JPopupMenuProxy;
import com.bravoria.test.ft.domain.java.jfc.JPopupMenuWindowProxy;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.graphical.Window;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.value.RecognitionIndex;
import com.bravoria.test.ft.value.RecognitionString;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.IllegalComponentStateException;
import java.awt.Label;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The JavaProxy subclass for java.awt.Component.
 * Also handles adding recognition properties of type
 * name, classIndex, and priorLabel. Much of the code that
 * computes the child ordinal is in this file.
 */ 
public class ComponentProxy extends JavaGuiProxy
{
  /** maximum length of the descriptive name identifier */
  protected static final int MAX_NAME = 32;
  
  /** recognition property name for the class index */
  final protected static String CLASSINDEX = ".classIndex";
  /** recognition property weight for classIndex property */
  final protected static int    CLASSINDEXWEIGHT = 50;
  
  /** recognition property name for the prior label */
  final protected static String PRIORLABEL = ".priorLabel";
  /** recognition property weight for PriorLabel property */
  final protected static int    PRIORLABELWEIGHT = 25;
  
  /** recognition property name for the name */
  final protected static String NAMEPROPERTY = "name";
  /** recognition property weight for the name property */
  final protected static int    NAMEPROPERTYWEIGHT = 100;
  
  /**
   * True once the children have been enumerated.
   */
  protected boolean childrenEnumerated = false;
  
  public ComponentProxy(Object testObject)
  {
    super(testObject);
  }
  
  /**
   * @ft.sdkdoc protected
   */
  public String getName()
  {
    String ret = null; 
    try
    {
      // Objects that are not a java.awt.Component are called through reflection instead.
      ret = ((Component)theTestObject).getName();
    }
    catch(ClassCastException cce)
    {
      ret = FtReflection.invokeStringMethod("getName", theTestObject);
    }
    return ret;
  }

/**
 * @ft.sdkdoc protected
 */
  public String getDescriptiveName()
  {
      String nameString = getName();
      if (nameString!=null && !nameString.equals("") &&           //$NON-NLS-1$
          !isDopeyDynamicName(nameString) )
        return ProxyUtilities.getIdentifier(nameString, MAX_NAME);
      
      return null;
  }
  
/**
 * @ft.sdkdoc protected
 */
  public String getRole()
  {
    return "Awt";
  }
  
/**
 * @ft.sdkdoc protected
 */
  public boolean isShowing()
  {
    boolean ret = false; 
    try
    {
      ret = ((Component)theTestObject).isShowing();
    }
    catch(ClassCastException cce)
    {
      ret = FtReflection.invokeBooleanMethod("isShowing", theTestObject);
    }
    return ret;
  }

/**
 * @ft.sdkdoc protected
 */
  public boolean isEnabled()
  {
   boolean ret = false; 
   try
   {
	 ret = ((Component)theTestObject).isEnabled();
   }
   catch(ClassCastException cce)
   {
	  ret = FtReflection.invokeBooleanMethod("isEnabled", theTestObject);
   }
   return ret;
  }

/**
 * @ft.sdkdoc protected
 */
  public boolean isOpaque()
  {
    // Objects without an isOpaque method count as opaque.
    if (FtReflection.hasMethod("isOpaque", theTestObject)) {
    	return FtReflection.invokeBooleanMethod("isOpaque", theTestObject);
    }
    else
        return true;
  }
  
/**
 * True if this can be scrolled.
 */
  public boolean canBeScrolled()
  {
    return false;
  }

/**
 * @ft.sdkdoc protected
 */
  public boolean isVScroll()
  {
    return false;
  }
  
/**
 * @ft.sdkdoc protected
 */
  public boolean isHScroll()
  {
    return false;
  }
  
/**
 * @ft.sdkdoc protected
 */
  public boolean hasFocus()
  {
     return false;
  }
  
/**
 * @ft.sdkdoc protected
 */
  public Rectangle getScreenRectangle()
  {
    Object ret = null;
    // A component not showing on screen throws IllegalComponentStateException, which gives null.
    // Objects that are not Components are queried by reflection, and a missing location or size
    // also gives null.
    try
	{
	  Component  comp = (Component)this.theTestObject;
	  ret = new Rectangle(getLocationOnScreen(), comp.getSize());
	}
	catch(IllegalComponentStateException ice)
	{
		ret = null;
	}
   	catch(ClassCastException cce)
    {
      Point location = getLocationOnScreen();
      Object size = FtReflection.invokeMethod("getSize", theTestObject);
      if (location!=null && size!=null)
        ret = new Rectangle(location, (Dimension)size);
      else
        ret = null;
    }
    return (Rectangle)ret;
  }

  /**
   * @ft.sdkdoc protected
   */
	public Point getLocationOnScreen() {
		Point ret = null;
		try {
			Component comp = (Component) this.theTestObject;
			ret = comp.getLocationOnScreen();
		} catch (ClassCastException cce) {
			ret = (Point) FtReflection.invokeMethod("getLocationOnScreen",
					theTestObject);
		}

		// On platforms other than Windows, check whether the component is
		// within an applet, and if so find its top level frame position in the
		// browser's ancestors, and offset the screen rectangle.
		if (!OperatingSystem.isWindows()) {
			// Only on non-Windows systems, the nearest AppletProxy ancestor is looked for, and the
			// applet's grandparent is taken as its top level.
			ProxyTestObject ancestor = this;
			boolean inApplet = false;
			while (ancestor != null) {
				if (ancestor instanceof AppletProxy) {
					inApplet = true;
					break;
				} else
					ancestor = ancestor.getParent();
			}
			if (inApplet) {
				java.awt.Component appletComponent = (Component) ancestor
						.getObject();
				Component appletsTopLevel = appletComponent.getParent()
						.getParent();
				int handle = 0;
				try {
					// The native handle is read from the "handle" field as a Long. Any failure
					// leaves it 0 and the position unadjusted.
					java.lang.Object fieldObject = com.bravoria.test.ft.sys.FtReflection
							.getField("handle", appletsTopLevel);
					if (fieldObject != null)
						handle = ((Long) fieldObject).intValue();
				} catch (Exception e) {
				}
				if (handle != 0) {
					long xtWindow = Window.XtWindow(handle);
					if (xtWindow != 0) {
						Rectangle appletTopLevelRectangle = new Window(
								xtWindow).getTopLevelWindow().getRectangle();
						Point appletTopLevelLocation = appletsTopLevel
								.getLocationOnScreen();
						// The position is offset by how far the native top-level window lies from
						// where Java places the top level. Example: native x 100, Java top-level x
						// 0 and component x 20 give 120.
						ret.x += appletTopLevelRectangle.x
								- appletTopLevelLocation.x;
						ret.y += appletTopLevelRectangle.y
								- appletTopLevelLocation.y;
					}
				}
			}
		}
		return ret;
	}
  
/**
 * Get the parent of the wrapped component (i.e. proxy of its parent).
 * @return parent proxy.  Returned parent is normally a ComponentProxy,
 * but it may be a subclass. May be null to indicate there is no plausible parent.
 */
  public ProxyTestObject getParent()
  {
  	//for top level windows parent will be null
  	if (theTestObject instanceof java.awt.Window)
  		return null;
  	return getParent2();
  	}
  
/** Returns the parent object of the wrapped component. */
  public Object getParentObject() 
  {
     Object ret = null; 
     try {
       ret = ((Component)theTestObject).getParent();
     } catch(ClassCastException cce) {
     	 ret = FtReflection.invokeMethod("getParent", theTestObject);
     }
     return ret;
  }
  
/**
 * @ft.sdkdoc public
 */
  public ProxyTestObject getMappableParent()
  {
    //for top level windows parent will be null
  	if (theTestObject instanceof java.awt.Window)
  		return null;
  	// An unmapped parent is passed over and the search continues up the chain, so the result is
  	// the nearest mapped ancestor or null.
  	ProxyTestObject parentProxy = getParent2();
  	if ( parentProxy==null ) 
      return null;
  	if ( parentProxy.shouldBeMapped() )
      return parentProxy;
  	    
    return parentProxy.getMappableParent();
  }
  
  
  // Windows return themselves; otherwise the top parent of the parent,
  // or this if there is no parent.
  public ProxyTestObject getTopParent() 
  {
    if (theTestObject instanceof java.awt.Window)
      return this;
    ProxyTestObject topParent = getParent2();    
    // The recursion climbs until it reaches a window or a component without a parent.
    return (topParent==null ? this : topParent.getTopParent());
  }

// Fully resolve the proxy for the parent of this component.

/**
 * @ft.sdkdoc protected
 */
  public ProxyTestObject getParent2()
  {
    return ProxyClassMap.getProxy(getParentObject());
  }

  /**
   * Called when the proxy for a child is created.
   * @param child proxy that was just constructed.
   */
/**
 * @ft.sdkdoc protected
 */
  public void childConstructed(ProxyTestObject child)
  {
     // Enumerate the mappable children once if that has not happened yet
      if ( !childrenEnumerated && shouldBeMapped() ) {
      	// The flag is set before enumerating, so a call back into this method during the
      	// enumeration does not start it again. Enumerating assigns class indexes and prior labels
      	// to all mappable siblings at once.
      	childrenEnumerated = true;
      	getMappableChildren();
      }
      // Unmapped components are marked too, so they never enumerate from here.
      childrenEnumerated = true;
  }

/**
 * @ft.sdkdoc public
 */
   public ProxyTestObject[] getMappableChildren()
   {
     Vector vector = new Vector();
     addMappableChildrenToVector( getChildrenEnumeration(), vector );
      
     // Look for a popup menu owned by this component
     Enumeration e = getTestDomain().getTopLevelObjects();
     JPopupMenuProxy tempProxy = null;
     while( e.hasMoreElements() ) {
       ProxyTestObject topLevelProxy = (ProxyTestObject)e.nextElement();
       ProxyTestObject parentProxy = topLevelProxy.getOwner();
       if( parentProxy != null && parentProxy.equals( this ) 
           && ( topLevelProxy instanceof JPopupMenuWindowProxy ) )
       {
         ProxyTestObject[] tempChildren = topLevelProxy.getMappableChildren();
         if( tempChildren != null && tempChildren.length >= 1 && 
             ( tempChildren[ 0 ] instanceof JPopupMenuProxy ) )
         {
           tempProxy = (JPopupMenuProxy)tempChildren[ 0 ];
         }
       }
     }
      
     // if there is a popup menu, then add it to the end of the list
     int vecSize = vector.size();
     if( tempProxy != null ) {
       vecSize += 1;   
     }      
          
     ProxyTestObject list[] = new JavaProxy[ vecSize ];
      
     for(int i=0; i<vector.size(); i++)
       list[i]=(JavaProxy)vector.elementAt(i);
      
     // Add popup menu
     if( tempProxy != null ) {
       // The popup menu always goes last, after the flattened children.
       list[ vecSize - 1 ] = tempProxy;
     }      
   
     return(list);
   }

/**
 * Enumerate the mappable children as proxies.
 */
   public Enumeration getChildrenEnumeration()
   {
      // Mark children enumerated
      childrenEnumerated = true;
      
      // Get enumeration
      ChildEnumerator cenum = null;
      try {
          // Components that are not containers give an empty enumeration.
          cenum = new ChildEnumerator(((Container)theTestObject).getComponents());
      } catch( ClassCastException cce ) {
          cenum = new ChildEnumerator(null);
      }
      
      return cenum;
   }
   
/**
 * Create a proxy for a child. May be overriden when the functionality of the parent indicates 
 * that the children should be reported differently.
 * @ft.sdkdoc protected
 */
  protected ProxyTestObject getChildProxy( Object childObject )
  {
    ProxyTestObject childProxy = ProxyClassMap.getProxy( childObject );
    if (childProxy instanceof ISetParent)
      ((ISetParent)childProxy).setParent( this );
    return childProxy;
  }

 /**
  * True if this is a labelled component - UGLY.
  * It might be nice to make an interface for this. 
  */
  protected boolean isLabelled() { return false; }

 /**
  * Text of the label, if this is a labelled component - UGLY.
  * It might be nice to make an interface for this. 
  */
  protected String getLabelText() { return null; }

/**
* Enumerate the proxies of the immediate children.
**/
  public Enumeration getImmediateChildren()
  {
    try {
      return new ImmediateChildEnumerator(((Container)theTestObject).getComponents());
    } catch( ClassCastException cce ) {
      return new ChildEnumerator(null);
    } 
  }
/**
* Represents the children themselves.
*/
  public class ImmediateChildEnumerator implements Enumeration
    {
     /**
      * Unlike ChildEnumerator, this neither flattens unmapped children nor adds recognition
      * properties. nextElement returns null past the end.
      */
     private Object[] children = null;
     private boolean hasChildren = false;
     private int next = 0;
     
     public ImmediateChildEnumerator( Object[] children) 
     {
       this.children = children;
       hasChildren = (children != null);
     }
     
     public boolean hasMoreElements() 
     {
       return( hasChildren && (next < children.length) );
     }
     
     public Object nextElement() 
     {
       if( hasMoreElements() ) 
         return getChildProxy( children[next++] );   
       return null;
     }
  }

/**
 * Enumeration of lazily created proxy children.
 */
   public class ChildEnumerator implements Enumeration
   {
      
      // A Vector containing the children
      private Vector children = null;
      
      // True if has children
      private boolean hasChildren = false;
      
      // Next child
      private int next = 0;
      
      // Next object to return
      private Object nextObject = null;

      
      // Hash keyed on classname ( strings ), values are counters of the elements seen in that class
      private Hashtable classMap = null;
      
      // The last label
      private ComponentProxy priorLabel = null;
      
      
      /**
       * The enumerator looks one child ahead. The first child is computed, and so gets its
       * recognition properties, as soon as the enumerator is built. A null array gives an empty
       * enumeration.
       */
      public ChildEnumerator( Object[] children) 
      {
         
         // Mark children enumerated
         childrenEnumerated = true;
         
         // Grows by 20 as children are inserted
         int length = children!= null ? children.length : 0;   
         this.children = new Vector(length, 20);

         for (int i = 0; i < length; i++)
            this.children.addElement( children[i] );
         
         // Create state
         classMap = new Hashtable( 32 );
         
         // Get the first object
         nextObject = getNext();
      }
      
      // True if has more
      public boolean hasMoreElements() 
      {
         return nextObject!= null;
      }
      
      // Return next child
      public Object nextElement() 
      {
         if( hasMoreElements()== false )
            return null;
            
         Object ret = nextObject;
         
         // Cycle to the next object
         nextObject = getNext();
         
         return ret;
      }
      
      // Returns the next element or null
      public Object getNext()
      {
         // Children whose proxies should not be mapped are replaced in place by their own
         // components, so grandchildren are enumerated, indexed and labelled as if they were
         // direct children. An unmapped child with no components is skipped. Example: [A, P, B],
         // where unmapped panel P holds [X, Y], is walked as A, X, Y, B.
         if( next>= children.size() )
            return null;
         
         // Get the next child in the list
         ProxyTestObject nextChild = getChildProxy( children.elementAt(next) );

         // If the object should not be mapped, replace it with its children, or skip it if it has none
         while( nextChild.shouldBeMapped()== false ) {
           Component[]  nextChildren = null;
	   try { 
             nextChildren = ((Container)nextChild.getObject()).getComponents();
 	   } catch(Throwable ex) { }		   
            
           // If no children, then just ignore this one, or modify index
            if( nextChildren == null || nextChildren.length == 0)
            {
               // If no more children, return null
               ++next;
               // Skipping the last remaining child ends the enumeration.
               if( next >= children.size() )
                  return null;
               // New child
               nextChild = getChildProxy( children.elementAt(next) );
               continue;
            }
            
            // Modify children
            children.removeElementAt( next );
            // The unmapped child is removed and its components are inserted at the same position,
            // keeping their order. next is not advanced, so the first inserted component is
            // examined next and may itself be flattened.
            int nch = nextChildren.length;
            for ( int i = 0; i < nch; i++)
               children.insertElementAt( nextChildren[ i ], next + i );

            // New next child
            nextChild = getChildProxy( children.elementAt(next) );
         }
         
         // At this point, the element should be mapped
         ++next;
         
         //  1. Add recognition properties. 
         try {
           // Add class index property
           String classname = nextChild.getObjectClassName();
           // Class indexes count per class name from 0 in enumeration order, after flattening.
           // Three buttons get 0, 1 and 2, and a label between them does not change that.
           Counter counter = (Counter)classMap.get( classname );
           
           if (counter==null) {
             counter = new Counter();
             counter.next = 0;
             classMap.put( classname, counter );
           }

           // Failures here are only logged, so one bad child does not stop the enumeration.
           nextChild.addRecognitionProperty( CLASSINDEX, new RecognitionIndex(counter.next), 
	                                                     CLASSINDEXWEIGHT );
           ++counter.next;
         } catch(Exception e) { 
            FtDebug debug = new FtDebug("proxy");
            debug.warning("Exception adding class index recognition property: " + e );
         }
         
         // 2. Prior label
         try {
            // If the child is a label, then record it as the prior label
            if( nextChild instanceof ComponentProxy && 
                 ((ComponentProxy)nextChild).isLabelled() )
            {
               // A labelled child only becomes the candidate label; of two labels in a row, the
               // second wins.
               priorLabel = (ComponentProxy)nextChild;
            }
            // Otherwise, add the label to this guy
            else
            {
               // Add the prior label's text, if any
               Label label = null;
               String labelText;
               // The label text goes only to the very next non-labelled child, and the candidate
               // is then cleared whether or not its text was empty.
               if( priorLabel != null &&
                   ( labelText = priorLabel.getLabelText() ) != null && labelText.length() > 0)
               {
                  nextChild.addRecognitionProperty( PRIORLABEL, new RecognitionString( labelText ), PRIORLABELWEIGHT );
               }
               
               // Now clear
               priorLabel = null;
            }
         } catch(Exception e) { 
            FtDebug debug = new FtDebug("proxy");
            debug.warning("Exception adding prior label recognition property: " + e );
         }
         
         // done
         return nextChild;
      } 
   }
   
   private static class Counter
   {
     int next = 0;
   }

  /**
   * Only windows have an owner; for a java.awt.Window the AWT parent is its owner.
   */
  public ProxyTestObject getOwner()
  {
    if( theTestObject instanceof java.awt.Window )
      return getParent2();

    return null;
  }
    
/**
 * @ft.sdkdoc public
 */
  public ProxyTestObject[] getOwnedObjects()
  {
    Vector vector = new Vector();
  
    Enumeration e = getTestDomain().getTopLevelObjects();
        
    // Returns null rather than an empty array, both when there are no top-level objects and when
    // none is owned by this component.
    if( e == null )
      return null;
    
    while( e.hasMoreElements() ) {
      ProxyTestObject topLevelProxy = (ProxyTestObject)e.nextElement();
      ProxyTestObject parentProxy = topLevelProxy.getOwner();
      // Owned popup-menu windows are left out here, because getMappableChildren reports their menu
      // as a child instead.
      if( parentProxy != null && parentProxy.equals( this ) 
        && !( topLevelProxy instanceof JPopupMenuWindowProxy ) ) {
        vector.addElement( topLevelProxy );
      }
    }
        
    // Copy temp vector to elements for return
    int numOwned = vector.size();
        
    if( numOwned == 0 )
      return null;
              
    ProxyTestObject[] list = new ProxyTestObject[ numOwned ];
    for(int i=0; i<list.length; i++)
      list[i]=(ProxyTestObject)vector.elementAt(i);
    
    return(list);
  }
    
  /**
   * Returns the recognition properties, adding the name unless it is
   * empty or looks dynamically generated.
   * @see getRecognitionPropertyWeight
   */
  public Hashtable getRecognitionProperties()
  {
    // Set returned Hashtable to be the base Object's list of recognition properties
    Hashtable parentHash = super.getRecognitionProperties();

    String name = getName();
    // Empty and generated-looking names are left out, so they never become a recognition property.
    if (name!=null && !name.equals("") && !isDopeyDynamicName(name) ) 
      parentHash.put(NAMEPROPERTY, name );
    return parentHash;
  }
  
/**
 * Return true if the specified name is probably dynamically constructed, and should
 * be ignored for recognition purposes.
 */
  private boolean isDopeyDynamicName(String name) 
  {
    return isDopeyDynamicName(theTestObject, name);
  }
  
/**
 * Static form of the above, for a given object.
 */
  protected static boolean isDopeyDynamicName(Object object, String name)
  {
     // Returns true when the lower-cased name is the short name of the object's class or of any
     // superclass, followed by digits only. Example for a java.awt.Button: "button3" and
     // "component12" match, while "button" and "buttonOK" do not. A null name is treated as empty
     // and never matches.
     Class clz =  object.getClass();

     if (name!=null)
       name = name.toLowerCase();
     else
       name = ""; //$NON-NLS-1$

     while (clz!=null) {
        String cname = FtReflection.getSimpleClassName(clz.getName());
        if (cname!=null && name.startsWith(cname.toLowerCase()) && isNumeric(name.substring(cname.length())) ) {
          return true;
        }
        clz = clz.getSuperclass(); 
     }
     
     return false;
  }
  
/**
 * Return true if the specified input exclusively contains digits
 */
  private static boolean isNumeric(String string) 
  {
    // An empty suffix counts as non-numeric, so a name equal to the bare class name is kept.
    // Character.isDigit accepts any Unicode digit.
    if (string==null || string.equals("")) //$NON-NLS-1$
      return false;
    
    int len = string.length();
    for (int i=0; i< len; ++i)
      if (!Character.isDigit(string.charAt(i)))
        return false;
        
    return true;
  }

/**
 * @ft.sdkdoc protected
 */
  public int getRecognitionPropertyWeight(String propName) 
  {
    if (propName!=null)  {
      // Name outweighs class index, which outweighs prior label: 100, 50 and 25.
      if (propName.equals(NAMEPROPERTY))
	    return NAMEPROPERTYWEIGHT;
      else if (propName.equals(CLASSINDEX))
        return CLASSINDEXWEIGHT;
      else if (propName.equals(PRIORLABEL))
        return PRIORLABELWEIGHT;
    }
    return super.getRecognitionPropertyWeight(propName);
  }

/**
 * If the property is a name, return the name
 * @ft.sdkdoc public
 */
  public Object getProperty( String name )
  {
    // name must not be null. The class index and prior label returned are only those added by the
    // child enumerator; they are not computed here.
    if ( name.equals(NAMEPROPERTY) ) {
      return getName();
    } else if( name.equals( CLASSINDEX ) ) {
      return getAddedRecognitionPropertyValue( CLASSINDEX );
    } else if( name.equals( PRIORLABEL ) ) {
      return getAddedRecognitionPropertyValue( PRIORLABEL );
    } else
      return super.getProperty(name);
  } 

  /**
   * Returns the text of the java.awt.Label directly before this component among its siblings.
   * Returns null when the component is first, when the preceding sibling is not a Label, or when
   * anything fails, for example when there is no parent.
   */
  protected String getLeadingLabel() {
    try {
      Object parent = getParent().getObject();
      Component[] sibs = ((Container)parent).getComponents();
      int me = 0;
      while (me<sibs.length && sibs[me]!=theTestObject)
      	me++;
      return (me==0 || me>=sibs.length || !(sibs[me-1] instanceof Label) ? null : ((Label)sibs[me-1]).getText() );
    } catch (Throwable t) {
    	return null; 
    } 
  }

}
