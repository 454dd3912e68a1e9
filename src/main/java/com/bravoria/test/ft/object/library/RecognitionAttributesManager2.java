/*
 * Groups RecognitionAttributes objects by domain name in a hashtable that maps each domain to a
 * vector, and creates that table only when first needed. The add methods create a domain's vector
 * on first use and then append to it, so a second entry for the same class name is kept rather
 * than replacing the first. Readers can get the domain names as a new vector, one domain's stored
 * vector, or an enumeration that yields one DomainImplementation per domain.
 */
package com.bravoria.test.ft.object.library;

import com.bravoria.test.ft.sys.DomainImplementation;
import com.bravoria.test.ft.sys.HashtableEx;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Package ---> com.bravoria.test.ft.object.library
 * Desc ---> Holds recognition attributes grouped by domain
 */


public class RecognitionAttributesManager2 {
    //holds the domains
    private HashtableEx domains = null;
    
    /**
     * Constructs an empty manager
     */
    public RecognitionAttributesManager2() {
    }
    
    /**
     * Constructs a manager with the specified domains hash table
     */
    public RecognitionAttributesManager2(HashtableEx domains) {
        super();
        // Keeps the caller's table by reference, so later adds write into that same table.
        this.domains = domains;
    }
    
    /**
     * Adds recognition attributes for a control class to the Hashtable
     */
    public void add(String domain, String className, HashtableEx props) {
        // Wraps the properties in a RecognitionAttributes and passes it to the overload below.
        add(domain, new RecognitionAttributes(className, props));
    }
    
    public void add(String domain, RecognitionAttributes recogAttributes) {
        if (domains == null)
            domains = new HashtableEx();
        
        // An unknown domain gives null here, which sends the first add for each domain through
        // addDomain.
        Vector domainObjects = (Vector) domains.get(domain);
        
        if (domainObjects == null) {
            domainObjects = addDomain(domain);
        }
        
        addControlClassObject(domainObjects, recogAttributes);
    }
    
    private Vector addDomain(String domain) {
        // Repeats the lazy creation so this helper does not depend on add having set the table
        // first.
        if (domains == null)
            domains = new HashtableEx();
        
        Vector domainregcognitionAttributes = new Vector();
        domains.put(domain, domainregcognitionAttributes);
        return domainregcognitionAttributes;
    }
    
    private void addControlClassObject(Vector domain, RecognitionAttributes controlClassObj) {
        domain.addElement(controlClassObj);
    }
    
    public Vector getDomains() {
        Vector vector = new Vector();
        // If nothing was ever added, an empty vector is returned rather than null.
        if (domains == null)
            return vector;
        Enumeration e = domains.keys();
        while (e.hasMoreElements())
            vector.addElement(e.nextElement());
        return vector;
    }
    
    public Enumeration getControlClassObjects() {
        return new RecognitionAttributes2Enumerator(this);
    }
    
    /**
     * Gives null both when nothing was added and when the domain is unknown; a non-null result is
     * the stored vector itself, so changing it changes this manager.
     */
    public Vector getControlClassObjects(String domain) {
        return domains == null ? null : (Vector) domains.get(domain);
    }
    
    /**
     * Walks the domain keys once; if there is no table, hasMoreElements is false and nextElement
     * returns null instead of throwing.
     */
    class RecognitionAttributes2Enumerator implements Enumeration {
        HashtableEx domains = null;
        Enumeration domainNames = null;
        
        RecognitionAttributes2Enumerator(RecognitionAttributesManager2 recognitionAttributes2) {
            this.domains = recognitionAttributes2.domains;
            if (this.domains != null) domainNames = domains.keys();
        }
        
        public boolean hasMoreElements() {
            return domainNames == null ? false : domainNames.hasMoreElements();
        }
        
        public Object nextElement() {
            if (domainNames == null) return null;
            String name = (String) domainNames.nextElement();
            Vector recogProps = (Vector) domains.get(name);
            // Each call builds a new DomainImplementation from the domain's name and its vector of
            // attributes.
            return new DomainImplementation(name, recogProps);
        }
    }
}
