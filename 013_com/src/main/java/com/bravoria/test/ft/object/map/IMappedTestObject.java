/*
 * Declares the contract for a recorded test object kept in an object map: a set of named, weighted
 * properties, typed accessors for common ones, a parent/child tree, and an owner/owned link kept
 * apart from that tree. Relationship and bookkeeping data are themselves stored as properties
 * under the key constants below, so the typed setters and the generic property methods read and
 * write one shared store. Keys whose second character is '#' mark values that the implementation
 * in this package treats as not persistent.
 */
package com.bravoria.test.ft.object.map;

import com.bravoria.test.ft.script.IMapPropertyName;

import java.util.Enumeration;

/**
 * Interface to mapped test object data.
 */

public interface IMappedTestObject extends IMapPropertyName {

    // property types of interest
    // Additional properties may be defined anywhere.
    static final String PARENT = "##parent";

    /**
     * Key under which a parent keeps the list of its children; it is filled as a side effect of a
     * child's setParent, not set directly.
     */
    static final String CHILDREN = "##children";
    /**
     * Only one '#', so unlike the other relationship keys this one counts as persistent in
     * MappedTestObject; the copy constructors still drop it by name.
     */
    static final String OWNER    = "#owner";
    static final String OWNED    = "##owned";
    /**
     * This property identifies a Spy-created MappedTestObject derived
     * from a SpyMappedTestObject.  (They're parsed differently and are thus
     * called out so they can be written as a SpyMappedTestObject).
     */
    static final String SPYMAPPEDTESTOBJECT = "##spy";

    // Indicates a transient object's name.  Needed when referenced in pathnames.
    static final String TRANSIENTNAME = "##temp";

    /**
     * The id is what parent and owner references are reduced to when the map is saved.
     */
    String getId();
    void setId (String id);
    void clearId ();
    boolean isNew();
    void setNew (boolean n);

    /**
     * Short label for display: the descriptive name, or the role when that name is null or empty.
     */
    String getSimpleDescription ();

    /**
     * A descriptive name to identify one object from another (optional property).
     */
    String getDescriptiveName();
    /**
     * Assign an optional object name to give this object context within the app.
     * @param name The name.
     */
    void setDescriptiveName (String name);

    /**
     * The role that this object plays in the hierarchy of objects.
     * This is typically something like 'Window' or 'Menu'.
     */
    String getRole();
    /**
     * Assign the role that this object plays in the hierarchy of objects.
     * @param role The role.
     */
    void setRole (String role);


    IMappedTestObject getParent();
    void setParent (IMappedTestObject parent);
    /**
     * With expand true the count covers all descendants, not only direct children.
     */
    int getChildCount (boolean expand);
    /**
     * May return null instead of an empty array when there are no children; MappedTestObject
     * returns them newest first.
     */
    IMappedTestObject [] getChildren();
    void removeChild (IMappedTestObject child);

    // owner/owned enables test object relationships that are independent of the object map hierarchy
    IMappedTestObject getOwner();
    void setOwner(IMappedTestObject owner);
    /**
     * The mirror list of objects that named this one as their owner.
     */
    IMappedTestObject[] getOwned();
    void removeOwned (IMappedTestObject owned);

    /**
     * Get the name of the domain in which this object was recorded.
     * This is typically something like 'Java' or 'Web'.
     * Can provide a null result.
     */
    String getDomainName();
    /**
     * Assign the domain name in which the object was recorded.
     * @param domainName The domain.
     */
    void setDomainName (String domainName);

    /**
     * Name of the proxy class that contains the Test Object.
     * @return proxy class name
     */
    String getProxyClassName();
    /**
     * Set the proxy class name.
     * @param proxyClassName The proxy classname
     */
    void setProxyClassName (String proxyClassName);

    /**
     * If there is a co-created test support class for this object,
     * this property provides the name of that class for persistence purposes.
     * @return the name of the test object class.
     */

    String getTestObjectClassName();

    /**
     * Set the test object class name.
     * @param testObjectClassName The value to set.
     */

    void setTestObjectClassName (String testObjectClassName);

    /**
     * @return class name
     */
    String getClassName();
    /**
     * Set the class name.
     * @param className The classname
     */
    void setClassName (String className);


    /**
     * Each property pairs a value with a weight; setting a name again replaces both, and the
     * primitive overloads store the boxed value.
     */
    MappedTestObjectProperty getPropertyData (String name);
    boolean hasProperty(String name);
    Object getProperty(String name);
    /**
     * Returns 0 for an absent property, so absence and a zero weight look the same.
     */
    int getPropertyWeight(String name);
    void setProperty(String name, Object value, int weight);
    void setProperty(String name, int value, int weight);
    void setProperty(String name, long value, int weight);
    void setProperty(String name, short value, int weight);
    void setProperty(String name, byte value, int weight);
    void setProperty(String name, float value, int weight);
    void setProperty(String name, double value, int weight);
    void setProperty(String name, char value, int weight);
    void setProperty(String name, boolean value, int weight);
    void removeProperty(String name);

    // these are optional helper methods
    IMappedTestObject getTopParent();
    String[] getPropertyNames();
    Enumeration getPropertyEnumeration();
    /**
     * Both tests decide from the key's leading characters alone, not from a list of known names.
     */
    boolean isArtificialProperty (String key);
    boolean isPersistentProperty (String key);
}
