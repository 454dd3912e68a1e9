/*
 * Converts a Domain2 to and from persisted items. persistOut writes Name, ClassName, Priority,
 * NotifyRecorderEvents and EnabledDomain, then each prior domain and each sub-domain as nested
 * objects. Positional persistIn relies on that exact order, while named persistIn matches element
 * names and rejects any it does not know. Nested items come back already built, by their own
 * managers, as PriorDomain2 or SubDomain2 objects.
 */
package com.ibm.rational.test.ft.value.managers;

import com.ibm.rational.test.ft.value.Domain2;
import com.ibm.rational.test.ft.value.PriorDomain2;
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

public class Domain2Value implements IManageValueClass{
	
    /**
     * Reported by getClassName and getCanonicalName.
     */
    private static final String CLASSNAME = "com.ibm.rational.test.ft.value.Domain2";    
    private static final String CANONICALNAME = ".Domain";
    
    //domain values
    private static final String NAME = "Name";
    /**
     * These element names must match between persistOut and the named persistIn, or a saved domain
     * fails to load.
     */
    private static final String CLASSNAMEE="ClassName";
    private static final String PRIORITY="Priority";
    private static final String NOTIFY_RECORDER_EVENTS = "NotifyRecorderEvents";
    private static final String ENABLED_DOMAIN = "EnabledDomain";
    private static final String PRIORDOMAINS="PriorDomain";
    private static final String SUBDOMAIN="SubDomain";
    
	public void persistOut(Object theObject, IPersistOut persist,IAuxiliaryDataManager auxData) {
        Domain2 domain = (Domain2)theObject;  
        
        //write the domain values
		persist.write(NAME, domain.getName());
		persist.write(CLASSNAMEE, domain.getClassName());
        persist.write(PRIORITY, domain.getPriority());
        // The positional reader expects item 0 Name, 1 ClassName, 2 Priority, 3
        // NotifyRecorderEvents and 4 EnabledDomain, with nested objects from item 5.
        persist.write(NOTIFY_RECORDER_EVENTS, domain.isNotifyRecorderEvents());
        persist.write(ENABLED_DOMAIN, domain.isEnabledDomain());
		
        //priorDomain start
        
        Enumeration e = domain.getPriors().elements();
        
		while(e.hasMoreElements()){
			persist.write(PRIORDOMAINS, e.nextElement());
		}
        
        //sub domain start
        e = domain.getSubDomains().elements();
		while(e.hasMoreElements()){
			persist.write(SUBDOMAIN, e.nextElement());
		}        
		//sub domain end   			
	}
    
	public Object persistIn(IPersistIn persist,IAuxiliaryDataManager auxData) {	    
        
		String domainName = (String) persist.read(0);
		String classname = (String) persist.read(1);
        String priority = (String) persist.read(2);
		// Boolean.valueOf gives true only for "true" in any case after trimming; any other text
		// gives false, and a null item throws on toString.
		boolean notifyRecorderEvents =  Boolean.valueOf(persist.read(3).toString().trim()).booleanValue();
		boolean enabledDomain = Boolean.valueOf(persist.read(4).toString().trim()).booleanValue();
		
		int count = persist.getItemCount();
		
        Domain2 domain = new Domain2(domainName);
        domain.setClassName(classname);
        domain.setPriority(priority);
        domain.setEnabledDomain(enabledDomain);
        domain.setNotifyRecorderEvents(notifyRecorderEvents);
        
		// Items from 5 on are sorted by type: a PriorSubDomain2 is also a PriorDomain2 and goes to
		// the priors, a SubDomain2 goes to the sub-domains, and any other object is ignored.
		for (int i = 5; i < count; i++){
			Object obj = persist.read(i);
			
			if(obj instanceof PriorDomain2){
				PriorDomain2 priorDomain = (PriorDomain2)obj;
				domain.addPriorDomain(priorDomain);
			} else if(obj instanceof SubDomain2){
				SubDomain2 subDomain = (SubDomain2)obj;
				domain.addSubDomain(subDomain);				
			}
		}
		
		return domain;
	}
    
	public Object persistIn(IPersistInNamed persist,IAuxiliaryDataManager auxData) {
		int count = persist.getItemCount();        

		// Name is read first because the constructor needs it; a missing or blank name makes
		// DomainBase throw.
		String domainName = (String)persist.read(NAME);
		Domain2 domain = new Domain2(domainName);
	    
		for (int i = 0; i < count; i++) {
			String element = persist.getName(i);
			// Name is matched too but skipped, since the constructor has already used it.
			if(element.equals(CLASSNAMEE)){
			    domain.setClassName((String) persist.read(i));
			}else if(element.equals(NAME)){
			    //skip  			    
			}else if(element.equals(PRIORITY)){
			    domain.setPriority((String) persist.read(i));
			}else if(element.equals(ENABLED_DOMAIN)){
				domain.setEnabledDomain(Boolean.valueOf(persist.read(i).toString().trim()).booleanValue());
			}else if(element.equals(NOTIFY_RECORDER_EVENTS)){
				domain.setNotifyRecorderEvents(Boolean.valueOf(persist.read(i).toString().trim()).booleanValue());
			}else if(element.equals(PRIORDOMAINS)){
				PriorDomain2 priorDomain = (PriorDomain2)persist.read(i);
				domain.addPriorDomain(priorDomain);
			}else if(element.equals(SUBDOMAIN)){
				SubDomain2 subDomain = (SubDomain2)persist.read(i);
				domain.addSubDomain(subDomain);
			}else {
				
				// Any unknown element name stops the whole read with a RationalTestException.
				String msg = Message.fmt("domain2value.element_error",element);
				throw new RationalTestException(msg);
			}		
		}
		return domain;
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
