/*
 * Proxies an SWT CoolItem, taking its parent lookup, geometry and state from the owning CoolBar.
 * The parent is read through the static getSwtParent(CoolItem) and wrapped by ProxyClassMap.
 * isShowing, isEnabled and getScreenRectangle cast that parent's proxy to CoolBarProxy. Screen
 * bounds are the item's bounds relative to the CoolBar, offset by the CoolBar's screen position.
 * Items report no children and no owned objects, and carry a .classIndex property weighted 50 that
 * the CoolBar's enumerator sets.
 */
package com.bravoria.test.ft.domain.java.swt;

import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.java.ProxyClassMap;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.RegisteredObject;

import java.awt.Rectangle;
import java.util.Enumeration;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.CoolItem;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class CoolItemProxy extends ButtonProxy {

////////////////////////////////////////////////////////////
// Constructor

   public CoolItemProxy(Object testObject)
   {
      super(testObject);
   }

////////////////////////////////////////////////////////////
// Geometry.

   public boolean isShowing() {
      // Visibility and enablement are the mappable parent's; the cast requires that parent to be a
      // CoolBarProxy.
      return ((CoolBarProxy)getMappableParent()).isShowing();
   }
   public boolean isEnabled() {
      return ((CoolBarProxy)getMappableParent()).isEnabled();
   }
   public Rectangle getScreenRectangle() {
      CoolBarProxy p = (CoolBarProxy)getParent();
      Rectangle parentRect = p.getScreenRectangle();
      try {
         CoolItem item = (CoolItem)theTestObject;
         RectangleValueConverter conv = new RectangleValueConverter();
         // Item bounds are relative to the CoolBar, so they are converted to an AWT Rectangle and
         // shifted by the CoolBar's screen origin; e.g. bounds (5, 0, 60, 24) in a CoolBar at
         // (100, 50) give (105, 50, 60, 24).
         Rectangle rect = (Rectangle)conv.convertToValue(item.getBounds());
         rect.x += parentRect.x;
         rect.y += parentRect.y;
         return rect;
      } catch (ClassCastException cce) {         
         Rectangle rect;
         try {
            Object b = theTestObject.getClass().getMethod("getBounds").invoke(theTestObject);
            Class c = b.getClass();
            rect = new Rectangle(c.getField("x").getInt(b), c.getField("y").getInt(b),
                                 c.getField("width").getInt(b), c.getField("height").getInt(b));
         } catch (Exception e) {
            throw new RuntimeException(e);
         }
         rect.x += parentRect.x;
         rect.y += parentRect.y;
         return rect;
      }
   }
   protected int getStyle() {
      try {
         // Non-CoolItem objects get getStyle invoked reflectively by name.
         return(((CoolItem)theTestObject).getStyle());
      } catch (ClassCastException cce) {
         return FtReflection.invokeIntMethod("getStyle", theTestObject);
      }
  }

   // fixme factor this code out to a base class.
   /**
    * Retrieve the parent but as a Swt control.
    */
    static Control getSwtParent(CoolItem item) {
      // Static so getParent2 and getParentObject share it; it calls getParent directly, with no
      // channel retry.
      return item.getParent();
   }
   public ProxyTestObject getParent()
   {
      return getParent2();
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
      // Same walk as in ControlProxy, but it starts from the item's CoolBar.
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
      ProxyTestObject p = getParent2();
      if (p == null) {
         return this;
      } else {
         return p.getTopParent();
      }
   }
   public ProxyTestObject getTopMappableParent()
   {
      return getTopParent();
   }
   ProxyTestObject getParent2()
   {
      // Wraps the item's CoolBar in its mapped proxy; every parent walk in this class starts here.
      Control parent = getSwtParent((CoolItem)theTestObject);
      if (parent == null) {
         return null;
      } else {
         return ProxyClassMap.getProxy(parent);
      }
   }
   /**
    * Return the parentObject.
    */
   public Object getParentObject()
   {
      return (getSwtParent((CoolItem)theTestObject));
   }
   public Enumeration getChildrenEnumeration() {
      // Returns null rather than an empty enumeration, so callers must check for null before
      // iterating.
      return null;
   }
   public Enumeration getImmediateChildren() {
      return null;
   }
/**
 * Return the owner of the test object.
 * There is no ownership concept in AWT/SWT.
 * The closest is the shell.
 * @return the owner of the test object.
 */
   public ProxyTestObject getOwner()
   {
      // Only a Shell reports an owner; every other object returns null.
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
      // Items own nothing, so no top-level scan is made.
      return null;
   }

/**
 * Utilities
 */
   protected String getLeadingLabel() {
      // Searches the parent's Control children by identity; if the item is not among them, index
      // reaches children.length and null is returned. Any Throwable also yields null.
      try {
         RegisteredObject parent = getParent();
         if (parent == null) {
            return null;
         }
         Composite parentComposite = (Composite)parent.getObject();
         Control children[] = parentComposite.getChildren();
         int index = 0;
         for (; index < children.length; index++) {
            if (children[index] == theTestObject) {
               break;
            }
         }
         // if found, and it isn't the first thing, and the
         // previous thing is a label, return the previous thing
         // as a label.
         if (index != 0 && index < children.length && children[index-1] instanceof Label) {
            return ((Label)children[index-1]).getText();
         }
         return null;
      } catch (Throwable ex) {
      }
      return null;
   }
   /**
    * Return the recognition weight of a property.
    * The .classIndex property weighs 50; other properties are
    * left to the super class.
    **/
    public int getRecognitionPropertyWeight( String propertyName ){
          // The literals match ControlProxy's CLASSINDEX name and CLASSINDEXWEIGHT of 50.
          if( propertyName != null && propertyName.equals( ".classIndex" ))
              return(50);
          else
              return(super.getRecognitionPropertyWeight( propertyName ));
     }

   public Object getProperty(String name) {
      // name must be non-null; .classIndex returns the value added by the CoolBar's enumerator.
      if (name.equals(".classIndex")) {
         return getAddedRecognitionPropertyValue(".classIndex");
      } else {
         return super.getProperty(name);
      }
   }
   public IChannel getChannel()
   {
	   // The channel is looked up from the CoolItem itself.
	   return SwtChannelMap.getChannel((CoolItem)theTestObject);
   }

}
