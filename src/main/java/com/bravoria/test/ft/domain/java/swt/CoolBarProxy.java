/*
 * Proxies an SWT CoolBar, whose test-object children are its CoolItems rather than its child
 * Controls. getImmediateChildren reads the items, reflectively if the object isn't a CoolBar of
 * this class. It hands them to a private ChildEnumerator that mirrors the inherited one and tags
 * each item with a per-class .classIndex recognition property. Tagging failures are logged with a
 * stack trace. All children are reported as mappable.
 */
package com.bravoria.test.ft.domain.java.swt;

import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.java.ProxyClassMap;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.value.RecognitionIndex;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.eclipse.swt.widgets.CoolBar;

public class CoolBarProxy extends ScrollableProxy {

////////////////////////////////////////////////////////////
   // Constructor

   public CoolBarProxy(Object testObject)
   {
      super(testObject);
   }
   public String getRole() {
      return "ToolBar";
   }

////////////////////////////////////////////////////////////
// Recognition

   public Enumeration getImmediateChildren() {
      try {
         // Items replace the inherited Composite children and skip the Sash reordering; a
         // ClassCastException yields an empty enumerator.
         return new ChildEnumerator(getItems());
      } catch (ClassCastException cce) {
         return new ChildEnumerator(null);
      }
   }
   public ProxyTestObject[] getMappableChildren() {
      // Every child counts as mappable, regardless of its shouldBeMapped.
      return getChildren();
   }
   private Object[] getItems() {
      try {
         return ((CoolBar)theTestObject).getItems();
      } catch (ClassCastException cce) {
         // The reflective result is cast to Object[] for the enumerator.
         return (Object[])FtReflection.invokeMethod("getItems", theTestObject);
      }
   }



   /**
    * Shadows ControlProxy.ChildEnumerator inside this class, so getImmediateChildren here builds
    * this one.
    */
   private class ChildEnumerator implements Enumeration {
   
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
         this.hasChildren = (ar != null);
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
         ProxyTestObject child = ProxyClassMap.getProxy(children.elementAt(next));
         next++;
         // now set the class index recognition property.
         try {
            String className = child.getObjectClassName();
            Counter counter = (Counter)classMap.get(className);
            if (counter == null) {
               counter = new Counter();
               counter.next = 0;
               classMap.put(className, counter);
            }
            // E.g. three items sharing one class name get .classIndex 0, 1 and 2.
            child.addRecognitionProperty(CLASSINDEX, new RecognitionIndex(counter.next), CLASSINDEXWEIGHT);
            counter.next++;
         } catch (Exception ex) {
            (new FtDebug("proxy")).stackTrace("Exception adding class index recognition property: ", ex, 1);
         }
         return child;
      } 
   }
   private static class Counter {
      int next;
      public Counter()
      {
         next = 0;
      }
   }

}
