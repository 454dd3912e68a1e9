/*
 * Keeps Domain2 objects in a HashtableEx under string keys, in which the first domain registered
 * for a key wins. The table is supplied to a constructor or created on the first addDomain, and
 * getDomainHash exposes it as is.
 */
package com.ibm.rational.test.ft.value;

import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.util.FtDebug;

import java.util.Enumeration;

public class DomainManager2 {
    
    private static FtDebug debug = new FtDebug("domainManager2");
    
    /**
     * Stays null with the no-argument constructor until addDomain runs, so getDomainHash can
     * return null.
     */
    private HashtableEx domains = null;
    
    public DomainManager2(){
        
    }

    public DomainManager2(HashtableEx domains){
        this.domains=domains;
    }
	
    public void addDomain(String domain, Domain2 domainObj){
        
        if(domains==null){
            domains = new HashtableEx();
        }
        
        // A second domain under an existing key is only logged as a warning and dropped; the first
        // one is kept.
        if(domains.containsKey(domain)){
            debug.warning(domain+"Domain already exists. Cannot override a domain");
            return;
        }
        
        domains.put(domain, domainObj);        
    }
    
    public String toString(){
        
        // Lists only the keys, one per line ending in "\r\n"; the Domain2 objects themselves are
        // not printed.
        StringBuffer buf = new StringBuffer("DomainManager2\r\n");
            
        if(domains!=null)
        for(Enumeration enm = domains.keys();enm.hasMoreElements();){
            String domain = (String)enm.nextElement();
            buf.append("domain="+domain+"\r\n");
        }
        
        return buf.toString();
    }
	
	public HashtableEx getDomainHash() {
		return domains;
	}
    
}
