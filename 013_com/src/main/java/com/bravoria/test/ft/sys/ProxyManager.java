/*
 * Keeps a VM-wide SpyMemory map under the key Proxies. It maps each domain name to a SpyMap, which
 * maps each proxy name to a SpyVector of the class names that use that proxy. The constructor
 * binds the static myProxies to that shared map, creating it if absent, and the instance methods
 * that read or change it rely on that having been done. add resolves the domain, moves a replaced
 * proxy's class list under the new proxy name, merges the new classes into the proxy's list, and
 * then strips those classes from every other proxy in the domain, so each class ends up with one
 * proxy per domain. The bulk adds from ProxyManager2 or a HashtableEx feed each Proxy2 through the
 * same add, and ProxyEnumerator reads a domain back as Proxy2 objects.
 */
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.util.FtDebug;

import java.util.Enumeration;
import java.util.Vector;

/**
 * ProxyManager manages a set of proxies.  Each domain of proxies is
 * managed separately.
 * If a new proxy is added which replaces a proxy already contained within the
 * manager, the older proxy will be removed (each domain is managed
 * independently, so this statement only applies to proxies within a domain).
 * If a proxy replaces another, both the old proxy and the new proxy should be specified.
 * <pre>
 * The myProxies table is a map of maps.  The first map is the set of domain maps.
 * Each domain map contains, for each proxy, the vector of classes using it.
 * </pre> 
 */
public class ProxyManager {

	private static final String PROXIES_KEY = "Proxies";

    private static FtDebug debug = new FtDebug("proxyManager");

    /**
     * The map of domain SpyMaps kept in SpyMemory.
     * Multiple ProxyManager objects access/manage the same set of SpyMaps.
     */
	private static SpyMap myProxies = null;

    //----------------------------------------
    //      object lifecycle methods
    //----------------------------------------    
	public ProxyManager() {
		//------------------------------------------
		//  Get/create the table for the proxies.
		//------------------------------------------
		if (myProxies == null) {
			// The cast below assumes that whatever is stored under Proxies is a SpyMap.
			SpyMemory sm = SpyMemory.locate(PROXIES_KEY);
			if (sm == null) {
				myProxies = new SpyMap(PROXIES_KEY, 0);
			} else {
				myProxies = (SpyMap)sm;
			}
		}
	}

	////////////////////////////////
    //  static accessor methods   //
    ////////////////////////////////
	/**
	 * Methods for checking to see if Proxies have already been loaded.
	 *
	 * @return true if the proxies exist in SpyMemory
	 */
	static public boolean isLoaded() {
		// This looks in SpyMemory rather than at myProxies, so it works before any ProxyManager
		// has been built.
		return (SpyMemory.locate(PROXIES_KEY) != null);
	}


	/**
	 * Methods for managing Proxies
	 * <p>The Proxies table contains:
	 * <pre>
	 *    key:  domain name
 	 *  value:  map of proxy name to the vector of classes using that proxy
	 * </pre>
	 */
	public static SpyMap getProxies() {
		// This never creates the map, so it returns null until something is stored under Proxies.
		if ( myProxies == null) {
			myProxies = (SpyMap)SpyMemory.locate(PROXIES_KEY);
		}
		return myProxies;
	}

    /**
     * Enumerates the Proxy2 objects of one domain. Each one carries a name and a class list, but
     * no replaces value.
     */
    public Enumeration getProxies(String domainName) {
        return new ProxyEnumerator(domainName);
    }
    
    public String[] getDomains() {
        return myProxies.keys();
    }
    
    /**
     * For example, adding proxy P2 that replaces P1, with classes [A], in domain D first moves
     * P1's list, say [B], under P2. It then merges A to give [B, A], and finally removes A from
     * every other proxy in D.
     */
    public void add(String domainName, String proxyName, String replacesName, Vector usedByClasses) {
        //------------------------------------------
        //  Find the specified domain.
        //  Add a new domain if it doesn't already exist.
        //------------------------------------------
        SpyMap domainProxies = (SpyMap)myProxies.get(domainName);
        if (domainProxies == null)
            domainProxies = addDomain(domainName);
        
        //------------------------------------------
        //  Remove any proxies that this proxy replaces.
        //------------------------------------------
        if (replacesName != null) {
            // This runs before the class merge so that the replaced proxy's users are carried over
            // to the new name.
            replace(replacesName, proxyName, domainProxies);
        }
        
        // With no usedBy classes nothing more happens, so a proxy that is not already present and
        // replaces nothing is not added at all.
        if (usedByClasses != null) {
            //------------------------------------------
            //  Find the proxy and add it to that domain proxy's class list.
            //  Add a new proxy class list if necessary.
            //------------------------------------------
            SpyVector proxyClasses = (SpyVector)domainProxies.get(proxyName);
            if (proxyClasses == null) {
                addProxyAndClassList(domainProxies, proxyName, usedByClasses);
                debug.verbose("add domain=" + domainName + " proxy=" + proxyName 
                        + " replaces="+ replacesName + " usedBy=" + usedByClasses);
            } else {
                addToProxyClassList(proxyClasses, usedByClasses);            
            }
            //------------------------------------------
            //  Now that the usedBy classes are associated
            //  with this proxy, they should not be associated
            //  with other proxies.  Remove the class list
            //  for those contained in the class list.
            //------------------------------------------
            removeClassesFromOtherProxies(domainProxies, proxyName, usedByClasses);
        }
    }
    
    /**
     * A null manager adds nothing. Domains and proxies are added in the order the enumeration
     * gives, so when two proxies in one domain claim the same class, the later add keeps it.
     */
    public void add(ProxyManager2 proxyManager2) {
        if (proxyManager2 == null)
            return;
        Enumeration domains = proxyManager2.getProxies();
        while (domains.hasMoreElements()) {
            //----------------------------------------
            //  Get the next domain object.
            //----------------------------------------
            DomainImplementation domain = (DomainImplementation)domains.nextElement();

            //----------------------------------------
            //  For each domain, get the set of proxies.
            //----------------------------------------
            Vector proxies = domain.getObjects();
            int size = proxies.size();
            for (int i = 0; i < size; i++) {
                Proxy2 proxy2 = (Proxy2)proxies.elementAt(i);
                add(domain.getName(), proxy2.getProxy(), proxy2.getReplaces(), 
						proxy2.getClasses());
            }
        }
    }

    /**
     * This works like the ProxyManager2 overload but reads a table of domain name to Vector of
     * Proxy2 directly. A null table throws NullPointerException at keys().
     */
    public void add(HashtableEx proxyTable) {
        Enumeration e = proxyTable.keys();
        while (e.hasMoreElements()) {
            String domain = (String)e.nextElement();
            Vector proxies = (Vector)proxyTable.get(domain);
            int size = proxies.size();
            for (int i = 0; i < size; i++) {
                Proxy2 proxy = (Proxy2)proxies.elementAt(i);
                add(domain, proxy.getProxy(), proxy.getReplaces(), proxy.getClasses());
            }
        }
    }

    /**
     * A new domain map starts empty and is stored in the shared map before the caller fills it.
     */
    private SpyMap addDomain(String domainName) {
        SpyMap proxyTable = new SpyMap(0);
        myProxies.put(domainName, proxyTable);
        return proxyTable;
    }
    
    /**
     * Add <proxy-key, classes[]> entry to the domain proxy map.
     * @param domainProxies The set of proxies for this domain.
     * @param proxyName The new proxy to be added.
     * @param userClasses The classes that use this proxy.
     */
    private void addProxyAndClassList(SpyMap domainProxies, String proxyName,
            Vector userClasses) {
        // Every element must be a String or the cast throws. Duplicates in userClasses are copied
        // as given, unlike the merge path, which skips names already listed.
        SpyVector clazz = new SpyVector(0);
        domainProxies.put(proxyName, clazz);
        
        Enumeration usedByClasses = userClasses.elements();
        while (usedByClasses.hasMoreElements()) {
            clazz.addElement((String)usedByClasses.nextElement());
        }
            
    }

private void addToProxyClassList(SpyVector proxyClasses,
            Vector usedByClasses) {
        //------------------------------------------
        //  Add the usedByClasses to the class list for the proxy.
        //  Add to the end of the list; ensure no duplication.
        //------------------------------------------
        Enumeration unassociatedClasses = usedByClasses.elements();
        while (unassociatedClasses.hasMoreElements()) {
            String classname = (String)unassociatedClasses.nextElement();
            // A class already listed keeps its original position, and only new names are appended
            // at the end.
            int fidx = proxyClasses.indexOf(classname, 0);
            if (fidx == -1)
                proxyClasses.addElement(classname);
        }
    }

    private void removeClassesFromOtherProxies(SpyMap domainProxies, String excludeThisProxy,
            Vector usedByClasses) {
        // Each other proxy's list is scanned backwards, so removing entry k leaves the indexes
        // still to be visited unchanged.
        String[] proxies = domainProxies.keys();
        int proxieslen = proxies.length;
        for (int i = 0; i < proxieslen; i++) {
            //------------------------------------------
            //  The newest ProxyName is associated with the specified usedByClasses.
            //  Remove the class list from all other proxies in this domain.            
            //------------------------------------------
            String proxy = proxies[i];
            if (proxy.equals(excludeThisProxy))
                continue;
                
            //------------------------------------------
            //  For each usedByClass, if it is contained
            //  in the proxyList vector, remove it.
            //------------------------------------------
            SpyVector proxyClassList = (SpyVector)domainProxies.get(proxy);
            int numClasses = proxyClassList.size();
            for (int k = numClasses - 1; k >= 0; k--) {
                String classname = (String)proxyClassList.get(k);
                int fidx = indexOf(usedByClasses, classname);
                if (fidx >= 0) {
                    proxyClassList.remove(k);
                }
            }
        }
    }        

    /**
     * A linear search with equals. classname is the receiver, so a null element in ubc is compared
     * without throwing.
     */
    private int indexOf(Vector ubc, String classname) {
        int vlen = ubc.size();
        for (int i = 0; i < vlen; i++) {
            String s = (String)ubc.elementAt(i);
            if (classname.equals(s))
                return i;
        }
        return -1;
    }

    /**
     * The old proxy's class list is taken out of the domain and stored under, or merged into the
     * list of, the new name, so the old key no longer exists afterwards.
     */
    private void replace(String replacesName, String proxyName, SpyMap domainProxies) {
        SpyVector ubc = (SpyVector)domainProxies.remove(replacesName);
        if (ubc == null)
            return;
        SpyVector existing = (SpyVector)domainProxies.get(proxyName);
        if (existing == null)
            domainProxies.put(proxyName, ubc);
        else
            addToProxyClassList(existing, ubc.toJavaVector());
    }
    
    private Vector getClasses(SpyVector classList) {
        Vector usedByClasses = null;
        
        if (classList == null) {
            return usedByClasses;
        }
        
        int len = classList.size();
        if (len > 0) {
            //------------------------------------------
            //  Store each use class in a new vector.
            //------------------------------------------
            usedByClasses = new Vector(len);
            for (int i = 0; i < len; i++) {
                String usedByClass = (String)classList.get(i);
                usedByClasses.addElement(usedByClass);
            }
        }
        
        return usedByClasses;
    }
    
    /**
     * Walks the proxy names of one domain by index, over the key array fetched when the enumerator
     * is built.
     */
    class ProxyEnumerator implements Enumeration {
    
        String[] proxies = null;
        SpyMap domainMap = null;
        int index = 0;
        
        ProxyEnumerator(String domainName) {
            domainMap = (SpyMap)myProxies.get(domainName);
            //------------------------------------------
            //  An unknown domain yields an empty
            //  enumeration.
            //------------------------------------------
            if (domainMap != null) {
                proxies = domainMap.keys();
            }
        }
        
        public boolean hasMoreElements() {
            return proxies != null && index < proxies.length;
        }
        
        public Object nextElement() {
            // Calling this past the end, or for an unknown domain, throws instead of returning
            // null, so callers must check hasMoreElements first. toJavaVector turns the stored
            // SpyVector into the java.util.Vector that Proxy2 holds.
            String proxyName = proxies[index++];
            SpyVector classList = (SpyVector)domainMap.get(proxyName);
            Vector classes = classList.toJavaVector();
            return new Proxy2(proxyName, classes);
        }
    }
}
