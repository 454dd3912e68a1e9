/*
 * Wraps any Java object as a test-object proxy that, by default, has no parent, children, owner or
 * mouse handling, so subclasses override those hooks to build a hierarchy. Recognition data is the
 * "class" property at weight 100 plus an optional table of added name/value/weight entries. That
 * table also feeds getProperty and the unique id. All other properties and methods come from bean
 * and reflection helpers applied to the wrapped object. Each instance builds its unique id once by
 * walking its mappable parents and appending a process id that all proxies share.
 */
package com.bravoria.test.ft.domain.java;

import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.TestDomainImplementation;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.value.MethodInfo;

import java.awt.Point;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class JavaProxy extends ProxyTestObject {

    protected static FtDebug debug = new FtDebug("proxy");
    
    /**
     * Shared by every proxy: filled on the first getUniqueId call in the process and reused after
     * that.
     */
    private static String pid = null;
    protected transient String uniqueId = null;

    /**
     * Keyed by property name and null until addRecognitionProperty first runs, so null means no
     * properties have been added.
     */
    private Hashtable additionalRecognitionProperties = null;
    
    private class AdditionalRecognitionProperty {
        String name;
        Object value;
        int weight;

        private AdditionalRecognitionProperty(String name, Object value, int weight) {
            this.name = name;
            this.value = value;
            this.weight = weight;
        }

    }

    public JavaProxy( Object testObject ) {
        super( testObject );
    } 
    
    public String getTestObjectClassName() {
        return "com.bravoria.test.ft.object.interfaces.TestObject";
    }
    
    public final TestDomainImplementation getTestDomain() { 
        return TestDomainImplementationJava.getTheDomainImplementation(); 
    }
    
    public String getDescriptiveName() {
    	return FtReflection.ComputeSimpleClassName( theTestObject ); 
    }
    
    /**
     * Cached per instance, so recognition properties added after the first call do not change the
     * id already returned.
     */
    public String getUniqueId() {
        if( uniqueId == null ) {
            if( pid == null ) {
                pid = OperatingSystem.getCurrentProcess().toString();
            }
            // A single-level proxy for a Foo with hash code 123 and no added properties yields
            // "Foo$123." followed by the process string.
            uniqueId = getUniqueIdX( this ) + pid;
        }
        
        return uniqueId;
    }
    
    /**
     * Recurses through getMappableParent until it returns null, giving "Leaf$1.Parent$2." for a
     * two-level chain. The base getMappableParent returns null, so plain JavaProxy instances stop
     * after one level.
     */
    private String getUniqueIdX(ProxyTestObject proxy) {
        if (proxy == null) return "";
        
        Object thisObject = proxy.getObject();
        
        // Every level appends the recognition image built from this proxy's own table, not the
        // parent's.
        String name = FtReflection.ComputeSimpleClassName(thisObject) + "$" + thisObject.hashCode() + getRecPropsImage() + ".";
        ProxyTestObject parent = proxy.getMappableParent();
        return name + getUniqueIdX(parent);
    }

    private String getRecPropsImage() {
        String image = "";
        if (hasAddedRecognitionProperties()) {
            Enumeration e = additionalRecognitionProperties.elements();
            while (e.hasMoreElements()) {
                AdditionalRecognitionProperty prop = (AdditionalRecognitionProperty) e.nextElement();
                
                // Entries follow Hashtable enumeration order, which need not match insertion
                // order. A property "id" with value 7 adds "$id:7".
                image += "$" + prop.name + ":" + prop.value;
            }
            return image;
        } else {
            return image;
        }
    }
    
    /**
     * Returning false makes addMappableChildrenToVector skip this object and search its children
     * instead.
     */
    public boolean shouldBeMapped() { return false; } 
    
    public ProxyTestObject getParent() { return null; }

    public Object getParentObject() { return null; }

    public void childConstructed(ProxyTestObject child) { /* Intentionally empty */ }

    public ProxyTestObject getMappableParent() { return null; }

    public ProxyTestObject getTopParent() { return null; }
    
    public ProxyTestObject getTopMappableParent() { return getTopParent(); }
    
    public Enumeration getChildrenEnumeration() { return null; }

    public Enumeration getImmediateChildren() { return null; }

    /**
     * Returns null, not an empty array, when there are no immediate children.
     */
    public ProxyTestObject[] getChildren() { 
        Vector v = new Vector();
        Enumeration children = getImmediateChildren();
        if(children != null && children.hasMoreElements()) {
            while(children.hasMoreElements())
                v.addElement(children.nextElement());
            int s = v.size();
            // The array's runtime type is JavaProxy[], so every enumerated child must be a
            // JavaProxy to be stored.
            ProxyTestObject[] pa = new JavaProxy[s];
            for(int i = 0; i < s; i++)
                pa[i] = (ProxyTestObject)v.elementAt(i);
            return pa;
        } else
            return null;
    }
    
    /**
     * Unlike getChildren, returns an empty array rather than null when nothing mappable is found.
     */
    public ProxyTestObject[] getMappableChildren() {
        Vector vector = new Vector();
        addMappableChildrenToVector(getChildrenEnumeration(), vector);
        int s = vector.size();
        JavaProxy[] children = new JavaProxy[s];
        for (int i = 0; i < s; i++)
            children[i] = (JavaProxy)vector.elementAt(i);
        return children;
    }
    
    /**
     * Flattens unmapped levels: a child that should not be mapped is replaced by its own mappable
     * descendants, found recursively. Entries that are not JavaProxy are logged and skipped.
     */
    protected void addMappableChildrenToVector(Enumeration children, Vector vector) {
        if (children == null || !children.hasMoreElements())
            return;
        while (children.hasMoreElements()) {
            try {
                JavaProxy child = (JavaProxy)children.nextElement();
                if (child.shouldBeMapped())
                    vector.addElement(child);
                else {
                    Enumeration e = child.getChildrenEnumeration();
                    if (e != null)
                        addMappableChildrenToVector(e, vector);
                }
                     
            }
            catch(ClassCastException cce) {
                debug.warning("JavaProxy.getChildrenArray - invalid return from getChildren()");
            }
        }
    }
    
    public ProxyTestObject getOwner() { 
    	return null; 
    }
    
    public ProxyTestObject[] getOwnedObjects() { 
    	return null; 
    }
    
    public void processMouseEvent( IMouseActionInfo mouseEventInfo ) {
        /* Intentionally left blank */
    }
    
    public MethodSpecification getMethodSpecForPoint(Point point) {
        return null;
    }

     /**
      * Always builds a new table that holds the "class" property and the added properties.
      */
     public Hashtable getRecognitionProperties() {
        HashtableEx rp = new HashtableEx(20);
        if (additionalRecognitionProperties != null) {
            Enumeration e = additionalRecognitionProperties.elements();
            while (e.hasMoreElements()) {
                AdditionalRecognitionProperty arp = (AdditionalRecognitionProperty) e.nextElement();
                rp.put(arp.name, arp.value);
            }
            rp.put("class", theTestObject.getClass().getName());
            return rp;
        } else {
            rp.put("class", theTestObject.getClass().getName());
            return rp;
        }
    }
    
    public int getRecognitionPropertyWeight( String propertyName ) {
        // "class" always weighs 100, even if an added property uses that name; names not found
        // weigh 0.
        if (propertyName != null && propertyName.equals("class")) return 100;

        if (additionalRecognitionProperties != null) {
            Enumeration e = additionalRecognitionProperties.elements();
            while (e.hasMoreElements()) {
                AdditionalRecognitionProperty arp = (AdditionalRecognitionProperty) e.nextElement();
                if (arp.name.equals(propertyName)) return arp.weight;
            }
        }

        return 0;
    }

    /**
     * Adding a name that already exists replaces the earlier value and weight.
     */
    public void addRecognitionProperty(String name, Object value, int weight) {
        if (additionalRecognitionProperties == null)
            additionalRecognitionProperties = new Hashtable(64);

        AdditionalRecognitionProperty arp = new AdditionalRecognitionProperty(name, value, weight);
        
        additionalRecognitionProperties.put(name, arp);
    
    }
    
    protected Object getAddedRecognitionPropertyValue(String name) {
        if (additionalRecognitionProperties != null) {
            Object o = additionalRecognitionProperties.get(name);
            if (o != null)
                return ((AdditionalRecognitionProperty) o).value;
        }
        
        return null;
    }
    
    public boolean hasAddedRecognitionProperties() {
        return additionalRecognitionProperties != null;
    }
    

     //properties
    public Hashtable getProperties() {
        // Gives the same content as getStandardProperties, since both read every bean property of
        // the wrapped object.
        HashtableEx h = new HashtableEx();
        JavaBeanProperties.getAllProperties(theTestObject, h);
        return h;
    }

    public Hashtable getStandardProperties() {
        HashtableEx h = new HashtableEx();
        JavaBeanProperties.getAllProperties(theTestObject, h);
        return h;
    }

    public Hashtable getNonValueProperties() {
        HashtableEx h = new HashtableEx();
        // Reads from the wrapped object's class rather than the instance, so no property values
        // are fetched.
        JavaBeanProperties.getNonValueProperties( theTestObject.getClass(), h);
        return h;
    }

    
//methods
    public MethodInfo[] getMethods() {
        return FtReflection.getMethods(theTestObject.getClass());
    }

    /**
     * Checked in order: the class name, then added recognition properties, then the bean property.
     * A null name throws NullPointerException at equals.
     */
    public Object getProperty(String name) {
        if(name.equals("class")) 
        	return theTestObject.getClass().getName();
        if (additionalRecognitionProperties != null) {
        	Object obj = additionalRecognitionProperties.get(name);
        	if (obj != null) return ((AdditionalRecognitionProperty) obj).value;
        }
        Object prop = JavaBeanProperties.getProperty(theTestObject, name);
        return prop;
    }

    public void setProperty( String name, Object value ) {
        JavaBeanProperties.setProperty(theTestObject, name, value);
    }

    public Hashtable getTestDataTypes() {
        // Always an empty new table with capacity 20.
        return new HashtableEx(20);
    }

}
