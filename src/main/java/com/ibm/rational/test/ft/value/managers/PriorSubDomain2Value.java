/*
 * Converts a PriorSubDomain2 to and from a single persisted "Name" item, and behaves the same as
 * PriorDomain2Value except for the type it builds. Read back, these objects are placed in
 * SubDomain2's priors, which Domain2's ordering follows.
 */
package com.ibm.rational.test.ft.value.managers;

import com.ibm.rational.test.ft.value.PriorSubDomain2;
import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

public class PriorSubDomain2Value implements IManageValueClass {

	
	private static final String CLASSNAME = "com.ibm.rational.test.ft.value.PriorSubDomain2";
	private static final String CANONICALNAME = ".PriorSubDomain";
	private static final String NAME = "Name";
	
	/**
	 * Every pair compares as equal, and createValue returns null.
	 */
	public int compare(Object obj1, Object obj2, ICompareValueClass comparer) {
		return 0;
	}
	
	public Object createValue(Object object) {
		return null;
	}
	
	public String getCanonicalName() {
	    return CANONICALNAME;
	}
	
	public String getClassName() {
		return CLASSNAME;
	}
	
	public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData) {
	    
		PriorSubDomain2 priorDomain = null;

        // An empty item list yields null; only item 0 is used as the name.
        if(persist.getItemCount()>0){
            String name = (String) persist.read(0);
            priorDomain = new PriorSubDomain2(name);
        }
        
		return priorDomain;
	}
	
	public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData) {
	    
		PriorSubDomain2 priorDomain = null;
	 
        if(persist.getItemCount()>0){
            
                  // Any first element other than "Name" aborts the read; later elements are never
                  // checked.
                  String element = persist.getName(0);
      			if (element.equals(NAME)){
      				String name = (String) persist.read(0);
      				priorDomain = new PriorSubDomain2(name);
                      }else {
      				String msg = Message.fmt("proxymanager2value.element_error",NAME,element);
      				throw new RationalTestException(msg);			
                  }
              }
      			
		return priorDomain;
	}
	
	public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData) {
	    
		PriorSubDomain2 domain = (PriorSubDomain2) theObject;
		
        // Writes just the name, which the readers above take from item 0.
        persist.write(NAME, domain.getName());
	}
}
