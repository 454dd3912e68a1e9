/*
 * Keeps the proxy registry in a SpyMap stored in SpyMemory under the key "Proxies" and shared
 * through a static field by every instance. Each domain name maps to a SpyMap from proxy name to a
 * SpyVector of class names. Entries arrive through add, one at a time or copied from a
 * ProxyManager2 or a raw domain table, and each add may rename a proxy before moving the listed
 * classes to it. The constructor or the static getProxies must run first, since the instance
 * methods dereference the shared map.
 */
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.util.FtDebug;

import java.util.Enumeration;
import java.util.Vector;

public class ProxyManager {
    private static final String PROXIES_KEY = "Proxies";
    private static FtDebug debug = new FtDebug("proxyManager");
    // domain name -> (proxy name -> classes using that proxy), kept in SpyMemory
    private static SpyMap myProxies = null;

    /**
     * Reuses the map already stored under the key when there is one and creates an empty one only
     * when none is found; once set, the static field is kept.
     */
    public ProxyManager() {
        if (myProxies == null) {
            Object o = SpyMemory.locate(PROXIES_KEY);
            if (o == null) {
                myProxies = new SpyMap(PROXIES_KEY, 0);
            } else {
                myProxies = (SpyMap)o;
            }
        }
    }

    public static boolean isLoaded() {
        Object o = SpyMemory.locate(PROXIES_KEY);
        if (o != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * May return null when no instance has created the map and SpyMemory holds none under the key.
     */
    public static SpyMap getProxies() {
        if (myProxies == null) {
            myProxies = (SpyMap)SpyMemory.locate(PROXIES_KEY);
        }
        return myProxies;
    }

    public Enumeration getProxies(String domain) {
        return new ProxyEnumerator(domain);
    }

    public String[] getDomains() {
        return myProxies.keys();
    }

    /**
     * The rename runs first so the class list it moves can then be merged with the new classes.
     * Example: with A=[x,y] and B=[z] in domain d, add(d, "C", "A", [z]) moves [x,y] to C, merges
     * z into C=[x,y,z], then strips z from B, leaving B=[]. With classes null only the domain is
     * created and the rename done.
     */
    public void add(String domain, String proxy, String replaces, Vector classes) {
        SpyMap domainProxies = (SpyMap)myProxies.get(domain);
        if (domainProxies == null) {
            domainProxies = addDomain(domain);
        }

        if (replaces != null) {
            replace(replaces, proxy, domainProxies);
        }
        
        if (classes != null) {
            SpyVector classList = (SpyVector)domainProxies.get(proxy);
            if (classList == null) {
                addProxyAndClassList(domainProxies, proxy, classes);
                debug.verbose("add domain=" + domain
                    + " proxy=" + proxy
                    + " replaces="+ replaces
                    + " usedBy="+ classes);
            } else {
                // proxy already known: merge the new classes into its list
                addToProxyClassList(classList, classes);
            }
            // Runs for both the new and the merged case, so after the call none of these classes
            // is listed under another proxy of this domain.
            removeClassesFromOtherProxies(domainProxies, proxy, classes);
        }
    }

    public void add(ProxyManager2 pm2) {
        if (pm2 == null) {
            return;
        }
        Enumeration domainProxies = pm2.getProxies();
        while (domainProxies.hasMoreElements()) {
            DomainImplementation domain = (DomainImplementation)domainProxies.nextElement();
            Vector proxies = domain.getObjects();
            int numProxies = proxies.size();
            for (int ix = 0; ix < numProxies; ix++) {
                Proxy2 proxy2 = (Proxy2)proxies.elementAt(ix);
                add(domain.getName(), proxy2.getProxy(), proxy2.getReplaces(), proxy2.getClasses());
            }
        }
    }

    /**
     * Expects each value of the table to be a Vector of Proxy2, the layout ProxyManager2 keeps,
     * and feeds every entry through the single add.
     */
    public void add(HashtableEx proxyTableEx) {
        // proxy manager functions will be called to populate spy memory
        Enumeration domains = proxyTableEx.keys();
        while (domains.hasMoreElements()) {
            String domain = (String)domains.nextElement();
            Vector classes = (Vector)proxyTableEx.get(domain);
            int numProxies = classes.size();
            for (int ix = 0; ix < numProxies; ix++) {
                Proxy2 proxy = (Proxy2)classes.elementAt(ix);
                add(domain, proxy.getProxy(), proxy.getReplaces(), proxy.getClasses());
            }
        }
    }

    private SpyMap addDomain(String domain) {
        SpyMap domainProxies = new SpyMap(0);
        myProxies.put(domain, domainProxies);
        return domainProxies;
    }

    /**
     * Copies the names into a new SpyVector rather than storing the caller's Vector; unlike the
     * merge path, duplicate names in classes are kept.
     */
    private void addProxyAndClassList(SpyMap domainProxies, String proxy, Vector classes) {
        SpyVector classList = new SpyVector(0);
        domainProxies.put(proxy, classList);
        
        String classname;
        Enumeration classNames = classes.elements();
        while (classNames.hasMoreElements()) {
            classname = (String)classNames.nextElement();
            classList.addElement(classname);
        }
    }

    private void addToProxyClassList(SpyVector classList, Vector classes) {
        String classname;
        Enumeration classNames = classes.elements();
        while (classNames.hasMoreElements()) {
            classname = (String)classNames.nextElement();
            // Skips names already present, so merging [x,y] into [y,z] gives [y,z,x].
            int ix = classList.indexOf(classname, 0);
            if (ix == -1) {
                // add this to the list
                classList.addElement(classname);
            }
        }
    }

    // Removes the given classes from the class lists of all other proxies in the domain.
    private void removeClassesFromOtherProxies(SpyMap domainProxies, String proxy, Vector classes) {
        String[] keys = domainProxies.keys();
        for (int ix = 0; ix < keys.length; ix++) {
            if (keys[ix].equals(proxy)) {
                continue;
            }
            SpyVector classList = (SpyVector)domainProxies.get(keys[ix]);
            int listSize = classList.size();
            // Walks backwards so removing an element does not shift the ones still to be checked.
            for (int ix2 = listSize - 1; ix2 >= 0; ix2--) {
                String classname = (String)classList.get(ix2);
                int index = indexOf(classes, classname);
                if (index >= 0) {
                    classList.remove(ix2);
                }
            }
        }
    }

    private int indexOf(Vector vector, String target) {
        int size = vector.size();
        for (int ix = 0; ix < size; ix++) {
            if (target.equals(vector.elementAt(ix))) {
                return ix;
            }
        }
        return -1;
    }

    // Moves the class list of the previous proxy over to the new proxy.
    private void replace(String previous, String proxy, SpyMap domainProxies) {
        // This replace only applies to previous proxies
        if (previous == null || previous.length() <= 0) {
            return;
        }
        // Removing and putting back under the new name carries the whole class list over; if the
        // previous name is unknown nothing is moved and only an error is logged.
        SpyVector classesUsingWas = (SpyVector)domainProxies.remove(previous);
        if (classesUsingWas == null) {
            debug.error("ProxyManager: replace did not find previous proxies for "+previous);
        } else {
            domainProxies.put(proxy, classesUsingWas);
        }
    }

    class ProxyEnumerator implements Enumeration {
        String[] proxies = null;
        SpyMap domainProxies = null;
        int index = 0;

        /**
         * Takes the proxy names once, so an unknown domain gives an empty enumeration and later
         * adds are not seen.
         */
        ProxyEnumerator(String domain) {
            domainProxies = (SpyMap)myProxies.get(domain);
            if (domainProxies != null) {
                proxies = domainProxies.keys();
            }
        }

        public boolean hasMoreElements() {
            if (proxies != null && index < proxies.length) {
                return true;
            }
            return false;
        }

        public Object nextElement() {
            String proxy = proxies[index++];
            SpyVector classesForProxy = (SpyVector)domainProxies.get(proxy);

            // The Proxy2 built here carries no replaced name, only the proxy and its classes
            // converted to a Java Vector.
            return new Proxy2(proxy, classesForProxy.toJavaVector());
        }
    }
}
