/*
 * Saves a MappedTestObject to a persistence stream and rebuilds it from one, as the value-class
 * manager for that type. persistOut writes the fixed fields in a set order, then an optional state
 * flag, then one PROP entry for each persistent property that no fixed field already covers. The
 * two persistIn methods read that layout back, one by item position and one by entry name. A
 * static table of property names decides which properties the fixed fields already carry.
 */
package com.bravoria.test.ft.object.map;

import com.bravoria.test.ft.sys.RegisteredConverters;
import com.bravoria.test.ft.sys.SpyValueClass;
import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

import java.util.Enumeration;
import java.util.Hashtable;

public class MappedTestObjectValue implements IManageValueClass {
	private static final String CLASSNAME    = "com.bravoria.test.ft.object.map.MappedTestObject";
	private static final String CANONICALNAME = ".MTO";

	/**
	 * These keys name the entries persistOut writes. The named persistIn reads entries back by
	 * these keys, while the positional persistIn relies only on the order they were written in.
	 */
	private static final String ID         = "Id";
	private static final String STATE      = "State";
	private static final String NAME       = "Name";
	private static final String SIMPLENAME = "SimpleName";
	private static final String PARENT     = "Parent";
	private static final String TO         = "TO";
    private static final String PROXY      = "Proxy";
	private static final String DOM        = "Dom";
	private static final String CLASS      = "Class";
	private static final String PROP       = "Prop";
	private static final String ROLE       = "Role";

	public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData) {
		MappedTestObject mapNode = (MappedTestObject) theObject;
	
		persist.write(ID,     mapNode.getId());
		persist.write(NAME,   mapNode.getDescriptiveName());
		persist.write(SIMPLENAME, mapNode.getSimpleName());

		// Only the parent's id is written. A null parent is still written so that positional
		// readers find the parent at item 3 whether or not there is one.
		IMappedTestObject parent = mapNode.getParent();

		if (parent != null) persist.write(PARENT, parent.getId());
		else                persist.write(PARENT, null);
		
		persist.write(TO,      mapNode.getTestObjectClassName());
		persist.write(DOM,     mapNode.getDomainName());
		persist.write(CLASS,   mapNode.getClassName());	
	
		persist.write(ROLE,   mapNode.getRole());		
		persist.write(PROXY,  mapNode.getProxyClassName());		

		// STATE is written only for new objects, so in positional form item 9 may be either this
		// flag or the first property.
		if (mapNode.isNew())
			persist.write(STATE, Boolean.TRUE);

		Enumeration props = mapNode.getPropertyEnumeration();

		while (props.hasMoreElements()) {		
			MappedTestObjectProperty prop = (MappedTestObjectProperty) props.nextElement();
			String name = prop.getKey();

			// Properties already carried by a fixed entry are listed in the handled table and
			// skipped, so they are not written twice. "#owner" is also in that table, so it always
			// falls to the else branch.
			if (mapNode.isPersistentProperty(name) && !isHandledProperty(name)) {
				Object value = prop.getValue();

				// The converted value is stored back into the property, so the object keeps the
				// converted value after the write.
				if (value instanceof SpyValueClass) {
					value = RegisteredConverters.convertFromSpyValueClass(value);
					prop.set(value);
				}

				persist.write(PROP, prop);
			} else if (name.equals("#owner")) {
				Object value = prop.getValue();
				prop.set(((IMappedTestObject) value).getId());
				persist.write(PROP, prop);
				prop.set(value);
			}
		}
	}
	
	/**
	 * Built on the first lookup and shared by all instances. Only whether a key is present
	 * matters; the Boolean values are never read.
	 */
	private static Hashtable handledProperties = null;

	private boolean isHandledProperty(String name) {
		if (handledProperties == null) {
			handledProperties = new Hashtable(64);

			handledProperties.put("#id",          Boolean.TRUE);
			handledProperties.put("#name",        Boolean.TRUE);
			handledProperties.put("#simplename",  Boolean.TRUE);
			handledProperties.put("#role",        Boolean.TRUE);
			handledProperties.put("#testobject",  Boolean.TRUE);
			handledProperties.put("#proxy",       Boolean.TRUE);
			handledProperties.put("##parent",     Boolean.TRUE);
			handledProperties.put("#domain",      Boolean.TRUE);
			handledProperties.put(".class",       Boolean.TRUE);
			handledProperties.put("#state",       Boolean.TRUE);
			handledProperties.put("##children",   Boolean.TRUE);
			handledProperties.put("##owned",      Boolean.TRUE);
			handledProperties.put("#owner",       Boolean.TRUE);
 			handledProperties.put("##temp",       Boolean.TRUE);
			handledProperties.put("#scriptname",  Boolean.TRUE);
		}

		return handledProperties.containsKey(name);
   }

   public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData)
   {
      // Items 0 to 8 follow persistOut's write order: id, name, simple name, parent id, test
      // object class, domain, class, role, proxy.
      MappedTestObject mto = new MappedTestObject();
      
      String id = (String) persist.read(0); 
      mto.setId(id);

      String name = (String) persist.read(1); 
      mto.setDescriptiveName(name);

      String simpleName = (String) persist.read(2); 
      mto.setSimpleName(simpleName);

      Object parent = persist.read(3); 
      // The parent is kept only as its id, under the "##parent" property with weight 0.
      if(parent != null)
	 mto.setProperty("##parent", (String)parent, 0);

      String testObjectClassName = (String) persist.read(4); 
      mto.setTestObjectClassName(testObjectClassName);

      String domain = (String) persist.read(5); 
      mto.setDomainName(domain);

      Object className = persist.read(6); 
      mto.setClassName(className);

      String role = (String) persist.read(7); 
      mto.setRole(role);
     
      String proxyClassName = (String) persist.read(8); 
      mto.setProxyClassName(proxyClassName);
     
      // Item 9 can hold either of two things. If it is a property, it is applied as one; otherwise
      // it is the state flag, read as an Integer (non-zero means new) or a Boolean. With only nine
      // items it is null and the new flag is left alone.
      Object flagOrProperty = persist.getItemCount() > 9 ? persist.read(9) : null;
      
      if(flagOrProperty instanceof MappedTestObjectProperty){
	      MappedTestObjectProperty prop = (MappedTestObjectProperty)flagOrProperty;
	      mto.setProperty(prop.getKey(), prop.getValue(), prop.getWeight());      
      } else if (flagOrProperty != null) {
	       mto.setNew(flagOrProperty instanceof Integer ? ((Integer)flagOrProperty).intValue() != 0 : ((Boolean) flagOrProperty).booleanValue());
      }      
      
      int length = persist.getItemCount();
      // Properties are read from item 10 on in every case, because a property found at item 9 was
      // already applied above.
      int index = 10;

      for(; index < length; index++)
      {
	 MappedTestObjectProperty prop = (MappedTestObjectProperty)persist.read(index);
	 mto.setProperty(prop.getKey(), prop.getValue(), prop.getWeight());
      }
   
      return mto;
   }
   
   public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData) {
      MappedTestObject mto = new MappedTestObject();

      String id = (String) persist.read(ID); 
      mto.setId(id);

      String name = (String) persist.read(NAME); 
      mto.setDescriptiveName(name);

      String simpleName = (String) persist.read(SIMPLENAME); 
      mto.setSimpleName(simpleName);

      Object parent = persist.read(PARENT); 
      // An empty parent string is treated the same as having no parent.
      if(parent != null && !parent.equals(""))
	 mto.setProperty("##parent", (String)parent, 0);

      String to = (String) persist.read(TO);
      mto.setTestObjectClassName(to);

      String proxy = (String) persist.read(PROXY);
      // A missing proxy or role becomes an empty string, whereas the id, names, domain and class
      // are set exactly as read.
      mto.setProxyClassName(proxy != null ? proxy : "");

      String dom = (String) persist.read(DOM);
      mto.setDomainName(dom);

      Object className = persist.read(CLASS); 
      mto.setClassName(className);

      String role = (String) persist.read(ROLE); 
      mto.setRole(role != null ? role : "");

      // Here STATE is read as text. "false" or "0" clears the new flag, any other non-empty text
      // such as "true" sets it, and null or empty text leaves it unchanged.
      String state = (String) persist.read(STATE); 
      if (state != null && !state.equals("")) 
          mto.setNew(!state.equals("false") && !state.equals("0")); 

      int length = persist.getItemCount();

      // Every item whose name is PROP is applied as a property, in item order; items under any
      // other name are skipped here.
      for (int i = 0; i < length; i++) {
          if (persist.getName(i).equals(PROP)) {
              MappedTestObjectProperty prop = (MappedTestObjectProperty) persist.read(i);
              mto.setProperty(prop.getKey(), prop.getValue(), prop.getWeight());      
          }
      }

      return mto;
   }

   public int compare(Object value1, Object value2, ICompareValueClass iCompareFieldsInTheClass)
   {
      return 0;
   }

   public String getClassName()
   {
      return CLASSNAME;
   }

   public String getCanonicalName()
   {
      return CANONICALNAME;
   }

   public Object createValue(Object objectToCopy)
   {
      return null;
   }

}
