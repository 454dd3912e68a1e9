/*
 * Converts a DomainManager2 to and from persisted items, one Domain2 per item under the element
 * name "Domain". Table keys are not saved; on reading, each domain's own name becomes its key, and
 * addDomain keeps the first of any duplicates.
 */
package com.ibm.rational.test.ft.value.managers;

import com.ibm.rational.test.ft.value.Domain2;
import com.ibm.rational.test.ft.value.DomainManager2;
import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

import java.util.Enumeration;

public class DomainManager2Value implements IManageValueClass {

	private static final String CLASSNAME = "com.ibm.rational.test.ft.value.DomainManager2";
	private static final String CANONICALNAME = ".DomainManager";

	private static final String DOMAIN = "Domain";

	public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData) {

		// A null manager writes nothing.
		DomainManager2 domainManager = (DomainManager2)theObject;

		if(domainManager != null){
		    HashtableEx domains = domainManager.getDomainHash();		
		    // Domains are written in Hashtable enumeration order, so the saved order can differ
		    // between runs.
		    for (Enumeration keys = domains.keys(); keys.hasMoreElements();){
		        persist.write(DOMAIN, domains.get(keys.nextElement()));
		    }
		}    
	}

	public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData) {

		DomainManager2 domainManager = new DomainManager2();
	    int count = persist.getItemCount();		
		for (int i = 0; i < count; i++){		    
			// Every item must be a Domain2, or the cast throws ClassCastException; a repeated name
			// is logged and dropped by addDomain.
			Domain2 domain = (Domain2) persist.read(i);
			domainManager.addDomain(domain.getName(),domain);  
		}
		
		return domainManager;
	}

	public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData) {
	    
		DomainManager2 domainManager = new DomainManager2();
		int count = persist.getItemCount();
		for (int i = 0; i < count; i++){
			String element = persist.getName(i);
			// Only "Domain" elements are accepted; any other name aborts the read with a
			// RationalTestException naming both.
			if (element.equals(DOMAIN)){
				Domain2 domainImplementation = (Domain2) persist.read(i);	
				domainManager.addDomain(domainImplementation.getName(),domainImplementation);  
			} else {
				String msg = Message.fmt("domainmanager2value.element_error",DOMAIN,element);
				throw new RationalTestException(msg);			
            }
		}
        
		return domainManager;
	}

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
}
