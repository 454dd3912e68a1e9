/*
 * Wraps an SWT Control as a test proxy. It supplies a descriptive name, a role, geometry,
 * visibility and enablement. It walks up the SWT parent chain to build the parent, mappable-parent
 * and top-parent proxies. Child enumeration takes a Composite's children, moves any Sash widgets
 * to the front, and hands each one out through ChildEnumerator, which tags it with a .classIndex
 * recognition property counting earlier siblings of the same class. getProperty and
 * getRecognitionProperties read that tag back, weighted at 50. Direct widget calls fall back to
 * reflective invocation when the object isn't of the expected SWT type.
 */
package com.bravoria.test.ft.domain.java.swt;

import com.bravoria.test.ft.domain.ChannelRunnable;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.domain.java.ISetParent;
import com.bravoria.test.ft.domain.java.JavaGuiProxy;
import com.bravoria.test.ft.domain.java.ProxyClassMap;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.RegisteredObject;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.value.RecognitionIndex;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Sash;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;

public class ControlProxy extends JavaGuiProxy {

////////////////////////////////////////////////////////////
// Constants

   protected static final int MAX_NAME = 32;

   // If this is a child or should have an index, add this.
   protected static final String CLASSINDEX = ".classIndex";
   // The hWnd
   protected static final String HANDLE = ".handle";

   // The weight of CLASSINDEX.
   protected static final int CLASSINDEXWEIGHT = 50;

///////////////////////////////////////////////////////////
// Constructor

   public ControlProxy(Object testObject)
   {
      super(testObject);
   }

   /**
    * Returns null, so getDescriptiveName here falls back to the simple class name unless a
    * subclass overrides this.
    */
   public String getName() { return null; };

   /**
    * Return the name to use in the generated scripts.
    * For this we get the name and remove offending characters.
    * NOTE: The list of offending characters would be OS & character
    * set dependent.
    */
    public String getDescriptiveName() {
      String retStr = getName();
      // A null or empty name falls back to the object's simple class name; otherwise the name goes
      // through ProxyUtilities.getIdentifier with the MAX_NAME limit of 32.
      if (retStr == null || retStr.equals("")) {
         return FtReflection.ComputeSimpleClassName(theTestObject);
      }
      return ProxyUtilities.getIdentifier(retStr, MAX_NAME);
   }

   public String getRole() {
      return "Swt";
   }

////////////////////////////////////////////////////////////
// Recognition

/**
 * Return a Hashtable containing the recognition properties that
 * define this object to the current TestDomain.
 * <p>
 * The object recognition finds the object based on these properties.
 * <p>
 * It is up to individual proxies to override getRecongnitionProperties()
 * and add/remove properties according to their domain.
 * @return Hashtable mapping property names to values that should be
 * used to find the matching test object at runtime.
 */
   public Hashtable getRecognitionProperties() {
      Hashtable properties = super.getRecognitionProperties();
      // Only added when a value has been stored for this proxy; an untagged control contributes no
      // .classIndex and leaves recognition to the inherited properties.
      Object obj = getProperty(CLASSINDEX);
      if (obj != null) {
         properties.put(CLASSINDEX, obj);
      }
      return properties;
   }


   public int getRecognitionPropertyWeight(String name) {
      // The null check lets a null name fall through to the superclass; .classIndex always weighs
      // CLASSINDEXWEIGHT (50).
      if (name != null && name.equals(CLASSINDEX)) {
         return CLASSINDEXWEIGHT;
      } else {
         return super.getRecognitionPropertyWeight(name);
      }
   }

   public Object getProperty(String name) {
      // name must be non-null, since equals is called on it. .handle is read live from the widget
      // and boxed as a Long, and .classIndex returns the value ChildEnumerator stored through
      // addRecognitionProperty.
      if (name.equals(HANDLE)) {
         return new Long(getHandle());
      } else if (name.equals(CLASSINDEX)) {
         return getAddedRecognitionPropertyValue(CLASSINDEX);
      } else {
         return super.getProperty(name);
      }
   }

   /**
    * Return the native handle, used as the .handle property.
    * Use this to differentiate objects if
    * a test application creates test objects on the fly
    * (e.g., 5 textfields named "tfBirthday").
    */
   public long getHandle() {
         // Reads the public handle field of the SWT Control; the cast throws ClassCastException
         // for any other object.
         return ((Control)theTestObject).handle;
   }

////////////////////////////////////////////////////////////
// Geometry

   public boolean isShowing() {
      // A zero-size screen rectangle means not showing;
      // otherwise ask isVisible().
      Dimension dim = getScreenRectangle().getSize();
      // A zero-size screen rectangle counts as hidden before isVisible is asked, so a 0x0 control
      // returns false even if SWT reports it visible.
      if (dim.equals(new Dimension(0, 0))) {
         return false;
      }
      try {
         // If the object is not a Control of this class, isVisible is invoked reflectively by name
         // instead.
         return (((Control)theTestObject).isVisible());
      } catch (ClassCastException cce) {
         return FtReflection.invokeBooleanMethod("isVisible", theTestObject);
      }
   }
   public boolean isEnabled() {
      try {
         // Non-Control objects get isEnabled invoked reflectively by name.
         return (((Control)theTestObject).isEnabled());
      } catch (ClassCastException cce) {
         return FtReflection.invokeBooleanMethod("isEnabled", theTestObject);
      }
   }
   public boolean hasFocus() {
      return false; // not implemented
   }
   ///////////////////////////////////////////////////////////
   // Geometry

   public Rectangle getScreenRectangle()
   {
      Control c = (Control)theTestObject;
      // Location comes from getLocationOnScreen and size from the widget; e.g. location (110, 220)
      // and size 80x25 give Rectangle(110, 220, 80, 25).
      Point pt = getLocationOnScreen();
      org.eclipse.swt.graphics.Point size = c.getSize();
      return new Rectangle(pt.x, pt.y, size.x, size.y);
   }
   public Point getLocationOnScreen()
   {
      Control c = (Control)theTestObject;
      // getLocation is relative to the parent's client area, so it is mapped through the parent's
      // toDisplay; a control with no parent keeps its location as is. E.g. (10, 20) in a parent
      // whose client origin is at (100, 200) on screen becomes (110, 220).
      org.eclipse.swt.graphics.Point pt = c.getLocation();
      Control parent = getSwtParent();
      if (parent == null)
         return new Point(pt.x, pt.y);
      pt = parent.toDisplay(pt);
      return new Point(pt.x, pt.y);
   }
   /**
    * Retrieve the parent but as a Swt control.
    * Handle disposed widgets.
    */
   Control getSwtParent() {
      final Control control = (Control)theTestObject;
      Control parent;
      try {
         // A direct getParent can throw SWTException; in that case the same call is wrapped in a
         // ChannelRunnable, run through getChannel().send, and its result cast to Control.
         parent = control.getParent();
      } catch (SWTException ssee) {
         parent = (Control)getChannel().send(
             new ChannelRunnable() {
                public Object send() {
                   return ((Control)ControlProxy.this.getObject()).getParent();
                }});
      }
      return parent;
   }
   public ProxyTestObject getParent()
   {
      // Delegates to getParent2, which wraps the SWT parent in its mapped proxy.
      return getParent2();
   }
   /**
    * Return the parentObject.
    */
   public Object getParentObject()
   {
      // Returns the raw SWT parent, not a proxy; getParent2 casts this to Control, so overrides
      // must return a Control or null.
      return getSwtParent();
   }
   /**
    * Return the first mappable parent higher than this
    * in the hierarchy.
    * Mappable parents are ProxyTestObjects whose shouldBeMapped()
    * method returns TRUE.
    * @return the first mappable parent or null.
    */
   public ProxyTestObject getMappableParent()
   {
      // Recurses upward: a parent that shouldn't be mapped delegates to its own getMappableParent,
      // so the result is the nearest mapped ancestor, or null past the top.
      ProxyTestObject p = getParent2();
      if (p == null) {
         return null;
      } else if( p.shouldBeMapped()) {
         return p;
      } else {
         return p.getMappableParent();
      }
   }
   /**
    * Return the top-most parent higher than this
    * in the hierarchy.
    * @return the top parent, or this object if it has no parent.
    */
   public ProxyTestObject getTopParent()
   {
      // Recurses until a proxy has no parent; e.g. a Button inside a Composite inside a parentless
      // Shell returns the Shell's proxy.
      ProxyTestObject p = getParent2();
      if (p == null) {
         return this;
      } else {
         return p.getTopParent();
      }
   }
   public ProxyTestObject getTopMappableParent()
   {
      // Returns the top parent whether or not it should be mapped.
      return getTopParent();
   }
   ProxyTestObject getParent2()
   {
      Control parent = (Control)getParentObject();
      if (parent == null) {
         return null;
      } else {
         return ProxyClassMap.getProxy(parent);
      }
   }
   /**
    * Get a child proxy for an object.
    * This finds the mapped proxy if there is one.
    * @param child the swt object.
    * @return the child proxy.
    */
   protected ProxyTestObject getChildProxy(Object child) {
      // Proxies implementing ISetParent are given this proxy as their parent before being
      // returned.
      ProxyTestObject pto = ProxyClassMap.getProxy(child);
      if (pto instanceof ISetParent) {
         ((ISetParent) pto).setParent(this);
      }
      return pto;
   }
   /**
    * Get the test object children.
    * By default these are the immediate children.
    *
    * @return an enumeration of ProxyTestObjects cast as objects.
    */

   public Enumeration getChildrenEnumeration() {
      // By default children are the immediate children, so overriding getImmediateChildren changes
      // both.
      return getImmediateChildren();
   }

   /**
    * Get the test object immediate children.
    * This is the default implementation.  The underlying assumption
    * here is that the Swt application always returns the same number
    * of children in the same order.  In a few cases, this does not hold.
    * These cases must be handled by overriding this getImmediateChildren
    * method in classes derived from this one.
    *
    * @return an empty enumeration or an enumeration of
    * ProxyTestObjects cast as objects.
    */
   public Enumeration getImmediateChildren()
   {
      try {
         
         // A non-Composite throws ClassCastException on this cast and gets an empty enumerator.
         // Each call builds a new ChildEnumerator, so .classIndex numbering restarts at 0.
         Widget children[] = ((Composite)theTestObject).getChildren();
            
         // Reordering only changes enumeration order: each group keeps its relative order, so the
         // per-class .classIndex values come out the same.
         children = getReorderedChildren(children);
         
         
         return new ChildEnumerator(children );
      } catch (ClassCastException cce) {
         return new ChildEnumerator(null);
      }
   }
   
   /**
    * <p>Reorder a set of children as required by this class.</p>
    * 
    * Sashes are moved to the first n positions of the array, where n
    * is the number of sashes, followed by the other children.  Each
    * group keeps its original order.  If there are no sashes the
    * array is returned unchanged.
    */
   private Widget [] getReorderedChildren( Widget [] children )
   {
      // children must be non-null since its length is read; e.g. [Button A, Sash S1, Text T, Sash
      // S2] becomes [S1, S2, A, T].
      int count = children.length;
      
      Widget newChildren[] = new Widget[count];
      
      // Vectors for sashes and non-sashes
      Vector sashes = new Vector( count );
      Vector others = new Vector( count );
      
      for( int i = 0; i < count; i++ ){
         if( children[i] instanceof Sash ){
            sashes.addElement( children[i] );
         } else {
            others.addElement( children[i] );
         }
      }
      
      int countSash = sashes.size();
      
      // With no sashes the original array is returned and newChildren is discarded.
      if(countSash == 0){
         return children;
      }
      
      // sashes first
      for( int i = 0; i < countSash; i++ ){
         newChildren[i] = (Widget)sashes.elementAt(i);
      }
      
      // then the others
      for( int i = 0; i < count - countSash; i++ ){
         // Non-sashes fill slots countSash through count-1; in the example A goes to index 2 and T
         // to index 3.
         newChildren[i + countSash] = (Widget)others.elementAt(i);
      }
      
      return newChildren;
   }
   
      protected int getStyle() {
      try {
         // Non-Control objects get getStyle invoked reflectively by name.
         return(((Control)theTestObject).getStyle());
      } catch (ClassCastException cce) {
         return FtReflection.invokeIntMethod("getStyle", theTestObject);
      }
    }

/**
 * Return the owner of the test object.
 * There is no ownership concept in AWT/SWT.
 * The closest is the shell.
 * @return the owner of the test object.
 */
   public ProxyTestObject getOwner()
   {
      // Only a Shell reports an owner, namely its SWT parent's proxy, which is null for a
      // parentless Shell; every other control returns null.
      if (theTestObject instanceof Shell) {
         return getParent2();
      } else {
         return null;
      }
   }
/**
 * Return a list of the owned objects.
 * There is no ownership concept in AWT.
 * The closest is the shell.
 * @return a list of the owned objects or null.
 */
   public ProxyTestObject[] getOwnedObjects()
   {
      Vector ownedObjects = new Vector();
      // Owned objects are found by scanning every top-level object of the test domain and keeping
      // those whose getOwner equals this proxy, so only top-level objects can be listed.
      Enumeration e = getTestDomain().getTopLevelObjects();  // get the top level objects.
      if (e == null) {
         return null;
      }
      while(e.hasMoreElements()) {
         ProxyTestObject p = (ProxyTestObject)e.nextElement();
         ProxyTestObject owner = p.getOwner();
         if (owner != null && owner.equals(this)) {
            ownedObjects.addElement(p);
         }
      }
      int sz = ownedObjects.size();
      // Returns null rather than an empty array when nothing is owned.
      if (sz == 0) {
         return null;
      }
      ProxyTestObject ar [] = new ProxyTestObject[sz];
      for (int i = 0; i < sz; i++) {
         ar[i] = (ProxyTestObject)ownedObjects.elementAt(i);
      }
      return ar;
   }

///////////////////////////////////////////////////////////
// Utilities

   protected String getLeadingLabel() {
      // Any Throwable during the lookup is swallowed and null returned, including a parent whose
      // object is not a Composite.
      try {
         RegisteredObject parent = getParent();
         if (parent == null) {
            return null;
         }
         Composite parentComposite = (Composite)parent.getObject();
         Control children[] = parentComposite.getChildren();
         int index = 0;
         // Identity search for this control among its siblings; index ends at children.length when
         // it isn't found, which the check below rejects.
         for (; index < children.length; index++) {
            if (children[index] == theTestObject) {
               break;
            }
         }
         // if found, and it isn't the first thing, and the
         // previous thing is a label, return the previous thing
         // as a label.
         if (index != 0 && index < children.length && children[index-1] instanceof Label) {
            // E.g. siblings [Label "Name:", Text] give "Name:" for the Text; a control listed
            // first gets null.
            return ((Label)children[index-1]).getText();
         }
         return null;
      } catch (Throwable ex) {
      }
      return null;
   }
   
   /***
    * This method must be overriden because java.lang.Object doesn't
    * have a method 'getChannel'. So we must always go to the 
    * ProxyTestObject to get the underlying channel.
    */
   public IChannel getChannel()
   {
	   // The channel is looked up in SwtChannelMap by the wrapped widget; getSwtParent uses it to
	   // resend getParent.
	   return SwtChannelMap.getChannel((Widget)theTestObject);
   }


////////////////////////////////////////////////////////////
// ChildEnumerator

/**
 * Class to help classes get an enumeration of their
 * immediate children.
 */
   protected class ImmediateChildEnumerator implements Enumeration {
      private Object children[] = null;
      private boolean hasChildren = false;
      private int next = 0;
   
      public ImmediateChildEnumerator(Object[] list) {
         this.children = list;
         // A null list is recorded as having no children, so hasMoreElements never reads the
         // array.
         this.hasChildren = (this.children != null);
      }
      public boolean hasMoreElements() {
         if (!hasChildren || next >= children.length) {
            return false;
         } else {
            return true;
         }
      }
      public Object nextElement() {
         // Past the end nextElement returns null instead of throwing NoSuchElementException.
         if (!hasMoreElements()) {
            return null;
         }
         // Each element goes through getChildProxy, so ISetParent proxies get this proxy as
         // parent; no .classIndex is added here.
         return getChildProxy(children[next++]);
      }   
   }
   /**
    * Copies the given array into a Vector and numbers children per class name as they are handed
    * out, so the indices depend on the enumeration order.
    */
   protected class ChildEnumerator implements Enumeration {
   
      private Vector children = null;
      private boolean hasChildren = false;
      private int next = 0;
      private Hashtable classMap = null;
      public ChildEnumerator(Object ar[]) {
         int sz = (ar != null ? ar.length : 0);
         children = new Vector(sz);
         for (int i = 0; i < sz; i++) {
            children.addElement(ar[i]);
         }
         // hasChildren is false only for a null array; an empty array yields nothing because the
         // size check fails.
         this.hasChildren = (ar != null);
         // classMap maps each class name to its Counter and lives only as long as this enumerator.
         classMap = new Hashtable(32);
      }
      public boolean hasMoreElements() {
         if (!hasChildren || next >= children.size()) {
            return false;
         } else {
            return true;
         }
      }
      public Object nextElement() {
         if (!hasMoreElements()) {
            return null;
         }
         // Unlike ImmediateChildEnumerator, proxies come straight from ProxyClassMap without
         // setParent.
         ProxyTestObject child = ProxyClassMap.getProxy(children.elementAt(next));
         next++;
         // now set the class index recognition property.
         try {
            String className = child.getObjectClassName();
            // Each class name keeps its own counter, incremented after use; e.g. children Button,
            // Label, Button get .classIndex 0, 0 and 1.
            Counter counter = (Counter)classMap.get(className);
            if (counter == null) {
               counter = new Counter();
               counter.next = 0;
               classMap.put(className, counter);
            }
            // The index is assigned only when the child is handed out, so children not yet
            // enumerated carry no .classIndex.
            child.addRecognitionProperty(CLASSINDEX, new RecognitionIndex(counter.next), CLASSINDEXWEIGHT);
            counter.next++;
         } catch (Exception ex) {
            (new FtDebug("proxy")).warning("Exception adding class index recognition property: "+ex);
         }
         // The child is returned even if tagging failed, after the warning is logged.
         return child;
      } 
   }
   /**
    * Mutable counter, so the instance held in classMap can be incremented in place without putting
    * it again.
    */
   private static class Counter {
      int next;
      public Counter()
      {
         next = 0;
      }
   }
}
