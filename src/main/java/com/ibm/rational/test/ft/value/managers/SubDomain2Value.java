/*
 * Converts a SubDomain2 to and from persisted items: Name, ClassName, then one PriorSubDomain2
 * object per prior. The positional reader relies on that order, and the named reader matches
 * element names. The parent domain name is not saved; Domain2.addSubDomain sets it again when the
 * enclosing domain is read back.
 */
package com.ibm.rational.test.ft.value.managers;

import com.ibm.rational.test.ft.value.PriorSubDomain2;
import com.ibm.rational.test.ft.value.SubDomain2;
import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

import java.util.Enumeration;

public class SubDomain2Value implements IManageValueClass{
    private static final String CLASSNAME = "com.ibm.rational.test.ft.value.SubDomain2";    
    private static final String CANONICALNAME = ".SubDomain";

    // SubDomain values
    private static final String NAME = "Name";
    private static final String CLASSNAMEE = "ClassName";
    private static final String PRIORSUBDOMAINS = "PriorSubDomain";


	public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData) {
	    
		// Priors are written in their Vector order, after the two fixed items.
		SubDomain2 subDomain = (SubDomain2)theObject;  
		
        persist.write(NAME, subDomain.getName());
		persist.write(CLASSNAMEE, subDomain.getClassName());
		
		Enumeration e = subDomain.getPriors().elements();
		
		while(e.hasMoreElements()){
			
			persist.write(PRIORSUBDOMAINS, e.nextElement());
		}			
	}



	public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData) {		
		// The positional layout is item 0 Name, item 1 ClassName, and items from 2 priors.
		String subDomainName = (String)persist.read(0);
		String classname = (String)persist.read(1);
		
		int count = persist.getItemCount();
		
		SubDomain2 subdomain = new SubDomain2(subDomainName);
		subdomain.setClassName(classname);

		for (int i = 2; i < count; i++){
			// Each item from index 2 must be a PriorSubDomain2, or the cast throws; a duplicate is
			// refused by addPriorSubDomain.
			PriorSubDomain2 priorDomain = (PriorSubDomain2)persist.read(i);
			subdomain.addPriorSubDomain(priorDomain);
		}		
		return subdomain;
	}



	public Object persistIn(IPersistInNamed persist,IAuxiliaryDataManager auxData) {
			
		int count = persist.getItemCount();        	
		// Name is read before the loop because the constructor needs it; a missing or blank name
		// makes DomainBase throw.
		String subDomainName = (String)persist.read(NAME);
	    
		SubDomain2 subDomain = new SubDomain2(subDomainName);
		    
		for (int i = 0; i < count; i++) {
			String element = persist.getName(i);
			// Name is matched too but skipped, since the constructor has already used it.
			if(element.equals(CLASSNAMEE)){
				subDomain.setClassName((String) persist.read(i));
			}else if(element.equals(NAME)){
				//skip  
			}else if(element.equals(PRIORSUBDOMAINS)){
				PriorSubDomain2 priorDomain = (PriorSubDomain2)persist.read(i);
				subDomain.addPriorSubDomain(priorDomain);
			}else {				
				// An element that is not Name, ClassName or PriorSubDomain aborts the read with a
				// RationalTestException.
				String msg = Message.fmt("domain2value.element_error",element);
				throw new RationalTestException(msg);
			}		
		}
		return subDomain;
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

	/** 
	 * @see com.bravoria.test.ft.value.managers.IManageValueClass#getClassName()
	 */
	public String getClassName() {
		return CLASSNAME;
	}

}
