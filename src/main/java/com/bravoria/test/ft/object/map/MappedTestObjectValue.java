/*
 * Writes a MappedTestObject to the stored map format and rebuilds it from positional or named
 * stored data. Well-known attributes go out as dedicated fields in a fixed order, then an optional
 * state flag, then every other persistent property as a repeated "Prop" entry that the property
 * manager persists. Parent and owner references are reduced to ids on the way out and come back as
 * id strings, not objects; they are not linked to real objects here.
 */
package com.bravoria.test.ft.object.map;

import com.bravoria.test.ft.sys.RegisteredConverters;
import com.bravoria.test.ft.sys.SpyValueClass;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Value class manager used by the object map persistence to read and write
 * MappedTestObject instances.
 */

public class MappedTestObjectValue implements IManageValueClass {
   
   private static FtDebug debug = new FtDebug("map");

   // name of the actual MappedTestObject class
   private static final String CLASSNAME= "com.bravoria.test.ft.object.map.MappedTestObject";

   // logical class name
   private static final String VALUECLASSNAME = ".MTO";
   
   /**
    * Field names of the stored format; persistOut and the named persistIn must use the same names.
    */
   private static final String ID = "Id";

   private static final String STATE = "State";
   private static final String NAME = "Name";
   private static final String PARENT = "Parent";
   private static final String TO = "TO";
   private static final String PROXY = "Proxy";
   private static final String DOM = "Dom";
   private static final String CLASS = "Class";
   private static final String PROP = "Prop";
   private static final String ROLE = "Role";

   // properties written through dedicated fields rather than as generic properties
   private static Hashtable handledProperties = null;

   public MappedTestObjectValue()  {
   }

   public String getCanonicalName() {
      return VALUECLASSNAME;
   }

   public String getClassName() {
      return CLASSNAME;
   }

   public int compare(Object obj1, Object obj2, ICompareValueClass cvc) {
      return 0;
   }

   /**
    * Create a new instance of the MappedTestObject class as represented by
    * the given target value.
    */
   public Object createValue(Object target) {
      return null;   // not yet used
   }

   /**
    * persistOut takes the given target object and creates a structured
    * representation using the class referenced by value by storing the components
    * of target using the given instance of IPersistOut.
    */
   public void persistOut(Object target, IPersistOut ipo, IAuxiliaryDataManager mgr) {
      MappedTestObject mto = (MappedTestObject)target;

      // Written in this order: Id, Name, Parent, TO, Dom, Class, Role, Proxy; the positional
      // persistIn reads indexes 0 to 7 in exactly this sequence.
      ipo.write(ID, mto.getId());
      ipo.write(NAME, mto.getDescriptiveName());
      IMappedTestObject parent = mto.getParent();

      if (parent != null) {
         ipo.write(PARENT, parent.getId());
      }
      else {
         // A null is still written so Parent keeps index 2 for positional reading.
         ipo.write(PARENT, null);
      }
      ipo.write(TO, mto.getTestObjectClassName());
      ipo.write(DOM, mto.getDomainName());
      ipo.write(CLASS, mto.getClassName());
      ipo.write(ROLE, mto.getRole ());
      ipo.write(PROXY, mto.getProxyClassName());
      
      // State is written only when true, so the next slot holds either the state or the first Prop
      // entry.
      if (mto.isNew()) {       // only write if control is new
         ipo.write(STATE, Boolean.TRUE);
      }

      Enumeration e = mto.getPropertyEnumeration();

      while(e.hasMoreElements()) {
         MappedTestObjectProperty p = (MappedTestObjectProperty)e.nextElement();

         String nm = p.getKey();

         // only record persistent fields, ignoring known properties
         if (mto.isPersistentProperty(nm) && isHandledProperty(nm) == false) {
            // convert spy values into their persistable form
            Object v = p.getValue();

            // The converted value replaces the original on the property object and is not put
            // back, so the in-memory object keeps the converted form after saving.
            if (v instanceof SpyValueClass) {
               p.set(RegisteredConverters.convertFromSpyValueClass(v));
            }
            ipo.write(PROP, p);
         }

         // special handling for owner so stored references is string, not the object
         else if (nm.equals(IMappedTestObject.OWNER)) {
            // "#owner" reaches this branch because it is a handled key. Its object is swapped for
            // its id just for the write and then restored, so the in-memory link survives; an
            // owner with id "X" is stored as a Prop whose value is "X".
            Object v = p.getValue();
            p.set(((IMappedTestObject)v).getId());
            ipo.write(PROP, p);
            p.set(v);  // restore original
         }
      }
   }

   /**
    * The table is built on the first call and shared by all instances; only key membership
    * matters, the Boolean values are never read.
    */
   private boolean isHandledProperty (String key) {
      if (handledProperties == null) {
         handledProperties = new Hashtable(64);
         handledProperties.put("#id", Boolean.TRUE);
         handledProperties.put("#name", Boolean.TRUE);
         handledProperties.put("#role", Boolean.TRUE);
         handledProperties.put("#testobject", Boolean.TRUE);
         handledProperties.put("#proxy", Boolean.TRUE);
         handledProperties.put(IMappedTestObject.PARENT, Boolean.TRUE);
         handledProperties.put("#domain", Boolean.TRUE);
         handledProperties.put(".class", Boolean.TRUE);
         handledProperties.put("#state", Boolean.TRUE);
         handledProperties.put(IMappedTestObject.CHILDREN, Boolean.TRUE);
         handledProperties.put(IMappedTestObject.OWNED, Boolean.TRUE);
         handledProperties.put(IMappedTestObject.OWNER, Boolean.TRUE);
         handledProperties.put(IMappedTestObject.TRANSIENTNAME, Boolean.TRUE);
         handledProperties.put("#scriptname", Boolean.TRUE);
      }
      return handledProperties.containsKey(key);
   }

   /**
    * Create the object from the stored data.
    */
   // Fields are read by position, so the order must match what persistOut writes.
   public Object persistIn(IPersistIn ii, IAuxiliaryDataManager mgr) {
      MappedTestObject mto = new MappedTestObject();

      // Indexes 0 to 7 follow persistOut's write order.
      mto.setId((String)ii.read(0));
      mto.setDescriptiveName((String)ii.read(1));
      Object parent = ii.read(2);

      if (parent != null) {
         // The parent is kept as its id string under the parent key, not as an object.
         mto.setProperty(IMappedTestObject.PARENT, (String)parent, 0);
      }
      mto.setTestObjectClassName((String)ii.read(3));
      mto.setDomainName((String)ii.read(4));
      mto.setClassName((String)ii.read(5));
      mto.setRole((String)ii.read(6));
      mto.setProxyClassName((String)ii.read(7));

      Object obj = ii.getItemCount() > 8 ? ii.read(8) : null;
      // Example: an object saved as new has its state at index 8 and its Prop entries from 9; one
      // not saved as new has its first Prop at 8.
      if (obj instanceof MappedTestObjectProperty) {   // otherwise index 8 holds the state
         MappedTestObjectProperty p = (MappedTestObjectProperty)obj;
         mto.setProperty (p.getKey(), p.getValue(), p.getWeight());
      }
      else if (obj != null) {
         // state may be stored as an Integer or a Boolean
         mto.setNew(obj instanceof Integer ? ((Integer)obj).intValue() != 0 : ((Boolean)obj).booleanValue());
      }
      int itemCount = ii.getItemCount();

      // Every item from index 9 on is treated as a property.
      for(int i=9; i<itemCount; i++) {
         Object o = ii.read(i);
         MappedTestObjectProperty p = (MappedTestObjectProperty)o;
         mto.setProperty(p.getKey(), p.getValue(), p.getWeight());
      }

      return mto;
   }

   public Object persistIn(IPersistInNamed ii, IAuxiliaryDataManager mgr) {
      MappedTestObject mto = new MappedTestObject();

      mto.setId((String)ii.read(ID));
      mto.setDescriptiveName((String)ii.read(NAME));
      Object obj = ii.read(PARENT);

      // An empty Parent string counts as no parent.
      if (obj != null && !obj.equals("")) {
         mto.setProperty(IMappedTestObject.PARENT, (String)obj, 0);
      }
      mto.setTestObjectClassName((String)ii.read(TO));
      obj = ii.read(PROXY);
      obj = obj != null ? obj : "";    // ensure Proxy is not null
      mto.setProxyClassName((String)obj);

      mto.setDomainName((String)ii.read(DOM));
      mto.setClassName((String)ii.read(CLASS));
      obj = ii.read(ROLE);
      obj = obj != null ? obj : "";
      // Role also defaults to an empty string when missing.
      mto.setRole((String)obj);
      String state = (String)ii.read(STATE);

      if (state != null && !state.equals("")) {     // state only present when recorded
         // Any state text other than "false" or "0" marks the object as new; a missing or empty
         // State leaves it unset, which isNew reads as false.
         mto.setNew(!state.equals("false") && !state.equals("0"));
      }
      int itemCount = ii.getItemCount();

      // Only items named Prop are taken as properties; the fixed fields were read by name above,
      // so their positions do not matter here.
      for(int i=0; i<itemCount; i++) {
         String key = ii.getName(i);
         if(key.equals(PROP)) {
            MappedTestObjectProperty p = (MappedTestObjectProperty)ii.read(i); 
            p.getValue();  
            mto.setProperty(p.getKey(), p.getValue(), p.getWeight());
         }
      }

      return mto;
   }
}
