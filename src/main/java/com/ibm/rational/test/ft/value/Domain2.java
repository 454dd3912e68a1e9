/*
 * Models one domain as its settings, a list of prior domains held in the inherited priors Vector,
 * and a table of sub-domains keyed by name. addSubDomain registers a sub-domain, stamps it with
 * this domain's name as parent and drops the cached ordering. getSubDomains rebuilds that ordering
 * on demand: orderSubDomains walks the table and calls the recursive prioritizeSubDomain so that
 * each sub-domain lands after the prior sub-domains it names that are present. The field
 * visitingSubdomains carries the recursion path between calls so that a cycle of priors ends the
 * walk instead of recursing forever.
 */
package com.ibm.rational.test.ft.value;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class Domain2 extends DomainBase{
    
    private String priority = null;
    private boolean notifyRecorderEvents = false;
    private boolean enabledDomain = false;
    /**
     * Keys are sub-domain names, which DomainBase stores in lower case, so "Web" and "web" count
     * as the same sub-domain.
     */
    private Hashtable subDomains = new Hashtable();
    /**
     * Cache of the sub-domains in dependency order; null means stale, and getSubDomains rebuilds
     * it on the next read.
     */
    private Vector orderedSubdomainsList = null;
    /**
     * Names of the sub-domains whose priors are being walked by prioritizeSubDomain.
     */
    private Vector visitingSubdomains = new Vector();
    
    /**
     * Constructor for logical domain
     * @param domainName
     */
    
    public Domain2(String domainName)
    {
        super(domainName); 
            
    }
    
    public String toString()
    {
        StringBuffer buf = new StringBuffer("Domain2");
        buf.append(" className=" + this.getClassName());
        buf.append(" domainName=" + this.getName());
        
        return buf.toString();
    }
    
    public void setPriority(String priority)
    {
        this.priority = priority;
    }
    
    public String getPriority()
    {
        return priority;
    }
    
    public boolean addPriorDomain(PriorDomain2 priorDomain)
    {
        boolean success = false;
        // A null prior, or one Vector.contains already finds, is rejected with false and the list
        // is left unchanged.
        if(priorDomain != null && !priors.contains(priorDomain))
        {
        	priors.add(priorDomain);
            success = true;
        }        
        return success;
    }
    
    public void setNotifyRecorderEvents(boolean notifyRecorderEvents)
    {
        this.notifyRecorderEvents = notifyRecorderEvents;
    }
    
    public boolean isNotifyRecorderEvents()
    {
        return this.notifyRecorderEvents;
    }
    
    public void setEnabledDomain(boolean enabledDomain)
    {
        this.enabledDomain = enabledDomain;
    }
    
    public boolean isEnabledDomain()
    {
        return this.enabledDomain;
    }
    
    public boolean addSubDomain(SubDomain2 subDomain)
    {
        boolean success = false;
        if(subDomain != null)
        {
            String name = subDomain.getName();
            // The parent name is set before the duplicate check, so a rejected sub-domain is still
            // marked as belonging to this domain.
            subDomain.setParentDomainName(getName());
            if(!subDomains.containsKey(name))
            {
                subDomains.put(name, subDomain);
                success = true;
                orderedSubdomainsList = null; // invalidate the list of sub-domains
            }
        }
        return success;
    }
    
    public String[] getSubDomainNames()
    {
        // This local hides the field and holds the ordered list, so names come back in dependency
        // order, not table order.
        Vector subDomains = getSubDomains();
        String[] names = new String[subDomains.size()];
        for(int i=0; i<names.length; i++)
        {
            names[i] = ((SubDomain2)subDomains.get(i)).getName();
        }
        
        return names;
    }
    
    public Vector getSubDomains()
    {
        // Lazily builds the order, so the first call after any successful addSubDomain pays for a
        // full rebuild.
        if(orderedSubdomainsList == null)
        {
            orderSubDomains();
        }
        return orderedSubdomainsList;
    }
    
    // adds the sub-domain to the ordered list after all of its prior sub-domains
    private void prioritizeSubDomain(String name)
    {
        // A prior name that is not a key in subDomains is skipped, and a cycle of priors is cut
        // where it closes.
        SubDomain2 subDomain = (SubDomain2)subDomains.get(name);
        // Besides a missing name or a cycle, a sub-domain already placed is skipped, so one
        // reached through several dependents is added once.
        if(subDomain == null || orderedSubdomainsList.contains(subDomain) || visitingSubdomains.contains(name))
        {
            return;
        }
        visitingSubdomains.addElement(name);
        Vector priorDomains = subDomain.getPriors();
        for(int i=0; i<priorDomains.size(); i++)
        {
            PriorSubDomain2 priorDomain = (PriorSubDomain2)priorDomains.get(i);
            prioritizeSubDomain(priorDomain.getName());
        }
        // Removing the name after its priors are walked keeps the check at the start of the method
        // to the current path only; a sub-domain reached again by another path is then stopped by
        // the already-placed check, not taken as a cycle.
        visitingSubdomains.removeElement(name);
        
        if(!orderedSubdomainsList.contains(subDomain))
        {
            orderedSubdomainsList.addElement(subDomain);
        }
    }
    
    private void orderSubDomains()
    {
        // Example: a has prior b and b has none. If a is enumerated first, prioritizeSubDomain(a)
        // places b and then a; b is then found already placed, giving [b, a]. With a and b naming
        // each other, the walk from a reaches b, sees a on the path, places b, then a. Unrelated
        // sub-domains follow Hashtable enumeration order.
        orderedSubdomainsList = new Vector();

        Enumeration enm = subDomains.keys();
        while(enm.hasMoreElements())
        {
            Object key = enm.nextElement();
            SubDomain2 subDomain = (SubDomain2)subDomains.get(key);
            String name = subDomain.getName();
            Vector priors = subDomain.getPriors();
            if(priors.size() == 0)
            {
                if(!orderedSubdomainsList.contains(subDomain))
                {
                    orderedSubdomainsList.addElement(subDomain);
                }
            }
            else
            {
                prioritizeSubDomain(name);
            }
        }
    }
}
