/*
 * Stores every attribute of a mapped test object, including its id, role, tree links and free-form
 * recognition properties, as MappedTestObjectProperty entries in one hashtable keyed by name.
 * Typed getters and setters are thin wrappers over fixed keys, so removing or overwriting a key
 * through the generic methods changes the typed view too. Tree and ownership links are two-sided:
 * setParent and setOwner record the link on this object and append this object to a Vector stored
 * on the other object. The copy constructors bring over only persistent properties.
 */
package com.bravoria.test.ft.object.map;

import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.util.FtDebug;

import java.util.Enumeration;
import java.util.Vector;

/** 
  * Implementation of a mapped test object.
  */

public class MappedTestObject implements IMappedTestObject {
    public static FtDebug debug = new FtDebug("mto");

    /**
     * Maps property name to MappedTestObjectProperty; assigned only by the constructor, and 24 is
     * just an initial capacity.
     */
    private HashtableEx properties = null;

    public MappedTestObject() {
        properties = new HashtableEx(24);
    }

    // copy persistent properties from another mapped test object
    public MappedTestObject (IMappedTestObject o) {
        this();

        for(Enumeration e = o.getPropertyEnumeration(); e.hasMoreElements();) {
            MappedTestObjectProperty p = (MappedTestObjectProperty)e.nextElement();
            String name = p.getKey();

            // Example: "#role" and ".class" pass, "##parent" and "##children" fail the persistence
            // test, and "#id" and "#owner" are dropped by name, so the copy has no id and no
            // owner. The same property instances are put into this map, so they are shared with
            // the source.
            if(isPersistentProperty(name) == true && name.equals("#id") == false && name.equals(IMappedTestObject.OWNER) == false) {
                setProperty(p);
            }
        }
    }

    // implicitly create of MappedTestObject with wrapped SpyMappedTestObject
    public MappedTestObject (SpyMappedTestObject spymto, boolean isImplicitSpy) {
        this();

        for(Enumeration e = spymto.getPropertyEnumeration(); e.hasMoreElements();) {
            MappedTestObjectProperty p = (MappedTestObjectProperty)e.nextElement();
            String key = p.getKey();

            // Unlike the plain copy, the id is kept here; the owner is still dropped.
            if(isPersistentProperty(key) == true && key.equals(IMappedTestObject.OWNER) == false) {
                setProperty(p);
            }
        }

        // The source object is stored under a key with a second '#', so it stays outside the
        // persistent set and out of later copies.
        if (isImplicitSpy == true) {   // only set spymappedtestobject if wrapped by this class
            setProperty(IMappedTestObject.SPYMAPPEDTESTOBJECT, spymto, 0);
        }
    }

    public String getId() {
        return (String)getProperty("#id");
    }

    public void setId(String id) {
        setProperty("#id", id, 0);
    }

    public void clearId() {
        // Removes the entry outright, so hasProperty("#id") turns false, whereas setId(null) would
        // leave an entry holding null.
        properties.remove("#id");
    }

    // state such as whether the TO was created in this run or just read from file
    public boolean isNew() {
        Object isNew = getProperty("#state");
        // A missing state means not new; a stored value must be a Boolean, which setNew supplies
        // through the boolean overload.
        return isNew == null ? false : ((Boolean)isNew).booleanValue();
    }

    public void setNew(boolean isNew) {
        setProperty("#state", isNew, 0);
    }

    public String getSimpleDescription() {
        String desc = getDescriptiveName();
        return desc == null || desc.equals("") ? getRole() : desc;
    }

    public String getDescriptiveName() {
        return (String)getProperty("#name");
    }

    public void setDescriptiveName(String name) {
        setProperty("#name", name, 0);
    }

    public String getRole() {
        return (String)getProperty("#role");
    }

    public void setRole(String role) {
        setProperty("#role", role, 0);
    }

    public IMappedTestObject getParent() {
        return (IMappedTestObject)getProperty(PARENT);
    }

    /*
     * Establish parent/child relationship.
     */

    public void setParent(IMappedTestObject parent) {
        // With null, this side records a null parent and no parent list is touched.
        setProperty(PARENT, parent, 0);

        if(parent != null) {
            // set this return reference
            Vector children = (Vector)parent.getProperty(CHILDREN);

            if(children == null) {
                // The children Vector is created on first use and kept on the parent under a
                // non-persistent key.
                parent.setProperty(CHILDREN, children = new Vector(20), 0);
            }

            // Appended at the end, so the Vector holds children oldest first.
            children.addElement(this);
        }
    }

    public int getChildCount(boolean all) {
        Vector children = (Vector)getProperty(CHILDREN);
        // Example: a node with children A and B, where A has three children and B none, gives 2 at
        // this level and 2 + 3 + 0 = 5 when all is true.
        int levelCount = children != null ? children.size() : 0;  // this level.
        int count = levelCount;

        if(all == true) {
            for(int i = 0; i < levelCount; i ++) {
                // add the contribution of subsequent levels
                count += ((IMappedTestObject)children.elementAt(i)).getChildCount(true);
            }
        }

        return count;
    }

    // Return children in reverse order of addition (youngest first)
    public IMappedTestObject [] getChildren() {
        Vector children = (Vector)getProperty(CHILDREN);
        int count = children != null ? children.size() : 0;
        // Returns null rather than an empty array when there are no children.
        IMappedTestObject[] childArray = count == 0 ? null : new IMappedTestObject[count];

        for(int i = 0; i < count; i ++) {
            // Reverses the Vector order: children added as A, B, C come back as C, B, A.
            childArray[count - i - 1] = (IMappedTestObject)children.elementAt(i);
        }

        return childArray;
    }

    /**
     * Replaces the child list with the array in its given order, reusing the existing Vector; a
     * null or empty array leaves the current children as they are. Because getChildren reverses,
     * passing [X, Y] makes getChildren return [Y, X].
     */
    public void updateChildOrder (IMappedTestObject [] children) {
        int count = children != null ? children.length : 0;

        if (count == 0) {
            return;
        }

        // retrieve existing vector to allow reuse
        Vector childVector = (Vector)getProperty(CHILDREN);
        if (childVector == null) {
            setProperty(CHILDREN, childVector = new Vector(20), 0);
        }

        // clear prior children placed in order received
        childVector.removeAllElements();
        for (int i=0; i<count; i++) {
            childVector.addElement(children[i]);
        }
    }

    public void removeChild (IMappedTestObject child) {
        Vector children = (Vector)getProperty(CHILDREN);
        int count = children != null ? children.size() : 0;

        for(int i = 0; i < count; i ++) {
            // Matches by identity, not equals, and removes only the first match; the child's own
            // parent property is left unchanged.
            if(child == children.elementAt(i)) {
                children.removeElementAt(i);
                break;
            }
        }
    }

    public IMappedTestObject getOwner() {
        return (IMappedTestObject)getProperty(OWNER);
    }

    public void setOwner(IMappedTestObject owner) {
        // Mirrors setParent: the owner gets this object appended to its owned Vector, which is
        // created on first use.
        setProperty(OWNER, owner, 0);

        if(owner != null) {
            // set this return reference
            Vector owned = (Vector)owner.getProperty(OWNED);

            if(owned == null) {
                owner.setProperty(OWNED, owned = new Vector(20), 0);
            }

            owned.addElement(this);
        }
    }

    public IMappedTestObject [] getOwned() {
        Vector owned = (Vector)getProperty(OWNED);
        int count = owned != null ? owned.size() : 0;
        IMappedTestObject[] ownedArray = count == 0 ? null : new IMappedTestObject[count];

        for(int i = 0; i < count; i ++) {
            // Unlike getChildren, owned objects come back in the order they were added.
            ownedArray[i] = (IMappedTestObject)owned.elementAt(i);
        }

        return ownedArray;
    }

    public void removeOwned (IMappedTestObject owned) {
        Vector ownedlist = (Vector)getProperty(OWNED);
        int count = ownedlist != null ? ownedlist.size() : 0;

        for(int i = 0; i < count; i ++) {
            if(owned == ownedlist.elementAt(i)) {
                ownedlist.removeElementAt(i);
                break;
            }
        }
    }

    public String getDomainName() {
        return (String)getProperty("#domain");
    }

    public void setDomainName(String domain) {
        setProperty("#domain", domain, 0);
    }

    public String getProxyClassName() {
        return (String)getProperty("#proxy");
    }

    public void setProxyClassName(String name) {
        setProperty("#proxy", name, 0);
    }

    public String getTestObjectClassName() {
        String name = (String)getProperty("#testobject");
        // Returns an empty string instead of null when none was recorded, unlike the other string
        // getters.
        return name == null ? "" : name;
    }

    public void setTestObjectClassName(String name) {
        setProperty("#testobject", name, 0);
    }

    // The class name of the actual testable object itself.
    public String getClassName() {
        return (String)getProperty(".class");
    }

    public void setClassName(String classname) {
        // The only typed setter that gives a nonzero weight: 100, against 0 for the bookkeeping
        // properties.
        setProperty(".class", classname, 100);
    }

    public boolean hasProperty(String key) {
        return properties.containsKey(key);
    }

    public MappedTestObjectProperty getPropertyData(String key) {
        return (MappedTestObjectProperty)properties.get(key);
    }

    public Object getProperty(String key) {
        MappedTestObjectProperty p = getPropertyData(key);
        return p != null ? p.getValue() : null;
    }

    public int getPropertyWeight(String key) {
        MappedTestObjectProperty p = getPropertyData(key);
        return p != null ? p.getWeight() : 0;
    }

    public void setProperty(MappedTestObjectProperty p) {
        // Stores the given instance itself under its own key, so later changes to that property
        // object show through here.
        properties.put(p.getKey(), p);
    }

    public void setProperty(String key, Object value, int weight) {
        // Always builds a fresh property object, so the earlier value and weight are replaced
        // together.
        properties.put(key, new MappedTestObjectProperty(key, value, weight));
    }

    // handle scalar wrapper
    public void setProperty(String key, int value, int weight) {
        setProperty(key, new Integer(value), weight);
    }

    public void setProperty(String key, long value, int weight) {
        setProperty(key, new Long(value), weight);
    }

    public void setProperty(String key, short value, int weight) {
        setProperty(key, new Short(value), weight);
    }

    public void setProperty(String key, byte value, int weight) {
        setProperty(key, new Byte(value), weight);
    }

    public void setProperty(String key, float value, int weight) {
        setProperty(key, new Float(value), weight);
    }

    public void setProperty(String key, double value, int weight) {
        setProperty(key, new Double(value), weight);
    }

    public void setProperty(String key, char value, int weight) {
        setProperty(key, new Character(value), weight);
    }

    public void setProperty(String key, boolean value, int weight) {
        // Uses the shared Boolean constants instead of allocating a new wrapper.
        setProperty(key, value ? Boolean.TRUE : Boolean.FALSE, weight);
    }

    public void removeProperty(String key) {
        properties.remove(key);
    }

    public IMappedTestObject getTopParent() {
        // Walks parent links upward until one is null; an object with no parent is its own top.
        IMappedTestObject top = this, parent = getParent();

        for(; parent != null; parent = parent.getParent()) {
            top = parent;
        }

        return top;
    }

    public String[] getPropertyNames() {
        int size = properties.size();
        // The array is sized before enumerating, so the map must not change between taking the
        // size and finishing the loop.
        String[] keys = new String[size];
        Enumeration e = properties.keys();

        for(int i = 0; i < size; i ++) {
            keys[i] = (String)e.nextElement();
        }

        return keys;
    }

    /**
     * returns an enumeration of MappedTestObjectProperty
     */
    public Enumeration getPropertyEnumeration() {
        // Enumerates the property objects, not their values; each element is a
        // MappedTestObjectProperty.
        return properties.elements();
    }

    public boolean isArtificialProperty (String key) {
        // True for keys that start with '#', such as "#id" or "##parent"; ".class" is not
        // artificial.
        return key != null && key.charAt(0) == '#';
    }

    public boolean isPersistentProperty (String key) {
        // Persistent means the second character is not '#': "#role" and ".class" are persistent,
        // "##children" is not, one-character keys are, and "" is not.
        return key != null && (key.length() == 1 || (key.length() >= 2 && key.charAt(1) != '#'));
    }
}
