/*
 * Converts a PriorDomain2 to and from a single persisted item holding its name. Both readers
 * return null when there are no items, and both read only the first item.
 */
package com.ibm.rational.test.ft.value.managers;

import com.ibm.rational.test.ft.value.PriorDomain2;
import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

public class PriorDomain2Value implements IManageValueClass{
    
    private static final String CLASSNAME = "com.ibm.rational.test.ft.value.PriorDomain2";
    
    private static final String CANONICALNAME = ".PriorDomain";
    
    //priorDomain values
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
	    
		PriorDomain2 priorDomain = null;

        // With no items, null is returned instead of a PriorDomain2; extra items after the first
        // are ignored.
        if(persist.getItemCount()>0){
            String name = (String) persist.read(0);
            priorDomain = new PriorDomain2(name);
        }
        
		return priorDomain;
	}
	
	public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData) {
	    
		PriorDomain2 priorDomain = null;
	 
        if(persist.getItemCount()>0){
            
                  // Only the first element's name is checked; it must be "Name", or a
                  // RationalTestException is thrown.
                  String element = persist.getName(0);
      			if (element.equals(NAME)){
      				String name = (String) persist.read(0);
      				priorDomain = new PriorDomain2(name);
                      }else {
      				String msg = Message.fmt("proxymanager2value.element_error",NAME,element);
      				throw new RationalTestException(msg);			
                  }
              }
      			
		return priorDomain;
	}
	
	public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData) {
	    
		PriorDomain2 domain = (PriorDomain2) theObject;
		
        // Only the name is written, so the readers above always find it as item 0.
        persist.write(NAME, domain.getName());
	}

}
