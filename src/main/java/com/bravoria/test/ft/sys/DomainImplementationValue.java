/*
 * Writes a DomainImplementation out as a flat run of persisted items and rebuilds it from either
 * positional or named input. Output puts the name first under the "Name" key, then one "Obj" item
 * per element of getObjects. The positional reader depends on that order: it treats item 0 as the
 * name and every later item as an object.
 */
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

import java.util.Vector;

public class DomainImplementationValue implements IManageValueClass
   {
   private static final String CLASSNAME			 = "com.bravoria.test.ft.sys.DomainImplementation";
   private static final String CANONICALNAME		 = "." + "DomainImplementation";
   private static final String NAME = "Name";
   private static final String OBJECT = "Obj";

   public DomainImplementationValue()
	  {
	  }

   public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData)
	  {	  	  	  	  	  	
	  DomainImplementation domainImplementation = (DomainImplementation)theObject;
	  // A null object writes no items at all, not even the name.
	  if (domainImplementation == null)
			return;
	  			 
	  persist.write(NAME, domainImplementation.getName());
	  
	  // Each element is written as its own item, so an object holding two elements yields three
	  // items in all.
	  Vector objects = domainImplementation.getObjects();
	  int length = objects.size();
	  
	  for (int i = 0; i < length; i++)
	  	persist.write(OBJECT, objects.elementAt(i));

	  }	  //	persistOut
   

   public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData)
	  {	  		  	  				  
	  DomainImplementation domainImplementation = new DomainImplementation();		  		  			

   	  // With three items, for example, item 0 becomes the name and items 1 and 2 are added as
   	  // objects, in that order.
   	  int count = persist.getItemCount();
   	  // Item 0 is cast to String, so it must be the name written first by persistOut.
   	  domainImplementation.setName((String)persist.read(0));
      
   	  for (int i = 1; i < count; i++)
   	  	domainImplementation.addObject(persist.read(i));
		
	  return domainImplementation;
	  }	  //	persistIn


   public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData)
	  {	  		  	  				  
	  DomainImplementation domainImplementation = new DomainImplementation();		  		  			
		
   	  int count = persist.getItemCount();
   	  
   	  // Named input is matched by exact, case-sensitive key, so item order does not matter here
   	  // and any key other than Name or Obj is ignored.
   	  for (int i = 0; i < count; i++)
   	  {
		String element = persist.getName(i);
		if (element.equals(NAME))
			domainImplementation.setName((String)persist.read(i));
		else if (element.equals(OBJECT))
			domainImplementation.addObject(persist.read(i));
   	  }

	  return domainImplementation;
	  }	  //	persistIn

   public int compare(Object left, Object right, ICompareValueClass nested)
	  {
	  return 0;
	  }   
	
	public Object createValue(Object sourceToCopy)
	  {
	  return null;
	  }



   public String getCanonicalName()
	  {
	  return CANONICALNAME;
	  }
  
   public String getClassName()
	  {
	  return CLASSNAME;
	  }  

   }	// class
