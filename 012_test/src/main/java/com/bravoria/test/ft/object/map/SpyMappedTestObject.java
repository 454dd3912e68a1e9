/*
 * A test object whose properties are key, value and weight triples kept in the inherited
 * SpyMappedPair store, and whose accessors read and write them through get, put and remove under
 * mostly '#'-prefixed keys. Reads go through getValue1, which turns stored SpyValueClass values
 * back into plain objects with RegisteredConverters; the copy constructor does the reverse for
 * values SpyMemory does not support. Parent and owner links are two-way: setParent and setOwner
 * store the link on this object and add this object to a SpySet kept on the other object under
 * "##children" or "##owned". getChildren, getOwned, getChildCount and the remove methods read
 * those lists back.
 */
package com.bravoria.test.ft.object.map;

import com.bravoria.test.ft.sys.RegisteredConverters;
import com.bravoria.test.ft.sys.SpyMappedPair;
import com.bravoria.test.ft.sys.SpyMemory;
import com.bravoria.test.ft.sys.SpySet;
import com.bravoria.test.ft.sys.SpyValueClass;
import com.bravoria.test.ft.sys.SpyVector;
import com.bravoria.test.ft.util.FtDebug;

import java.util.Enumeration;

public class SpyMappedTestObject extends SpyMappedPair implements IMappedTestObject {
  /**
   * Shared "mto" debug channel; only setOwner writes to it, and only while FtDebug.DEBUG is on.
   */
  public static FtDebug debug = new FtDebug("mto");

  public SpyMappedTestObject() {
  }

  public SpyMappedTestObject(int transactionId) {
    super(transactionId);
  }

  /**
   * The transaction id goes to the superclass first, so "#domain" is stored under that
   * transaction.
   */
  public SpyMappedTestObject(int transactionId, String domainName) {
    super(transactionId);
    setDomainName(domainName);
  }

  /**
   * Copies every property of another test object with its weight, except the link properties
   * skipped below.
   */
  public SpyMappedTestObject(int transactionId, IMappedTestObject from) {
    super(transactionId);
    // copy the properties
    Enumeration props = from.getPropertyEnumeration();
    while (props.hasMoreElements()) {
      MappedTestObjectProperty mtop = (MappedTestObjectProperty)props.nextElement();
      String propName = mtop.getKey();
      // filter out non-persistent properties
      if (propName.equals("##children")) {
        continue;
      }
      if (propName.equals("##parent")) {
        continue;
      }
      if (propName.equals("##owned")) {
        continue;
      }
      // Since "#owner", "##parent", "##children" and "##owned" are all skipped, the copy starts
      // with no links; setParent or setOwner must be called again, and they also update the other
      // object.
      if (propName.equals("#owner")) {
        continue;
      }
      Object val = mtop.getValue();
      // Values SpyMemory cannot hold are wrapped for this transaction; getValue1 unwraps them
      // again on read, so callers see the original form.
      if (!SpyMemory.isSupported(val)) {
        val = RegisteredConverters.convertToSpyValueClass(val,transactionId);
      }
      int weight = mtop.getWeight();
      setProperty(propName, val, weight);
    }
  }

  /**
   * Held only as a field, not in the property map, so the copy constructor, toString and the
   * enumeration never see it.
   */
  private ObjectMapPropertySet OMProperties = null;

  public void setMapProperties(ObjectMapPropertySet propSet) {
    OMProperties = propSet;
  }

  public ObjectMapPropertySet getMapProperties() {
    return OMProperties;
  }

  /**
   * Returns null both when the key is absent and when the stored value is null.
   */
  private Object getValue1(String property) { // get the unwrapped value.
    SpyMappedPair.MappedPair pair = get(property);
    if (pair == null)
      return null;
    Object val1 = pair.value1;
    if (val1 instanceof SpyValueClass) {
      val1 = RegisteredConverters.convertFromSpyValueClass(val1);
    }
    return val1;
  }

  public String getId() {
    return (String) getValue1("#id");
  }

  public void setId(String id) {
    setProperty("#id", id, 0);
  }

  public void clearId() {
    remove("#id");
  }

  /**
   * A missing "#state" counts as not new; a stored value that is not a Boolean fails the cast.
   */
  public boolean isNew() {
    Object b = getValue1("#state");
    if (b == null)
      return false;
    return ((Boolean) b).booleanValue();
  }

  public void setNew(boolean isNew) {
    setProperty("#state", isNew, 0);
  }

  /**
   * Falls back to "#role" when "#name" is null or empty; the result can still be null if neither
   * is set.
   */
  public String getSimpleDescription() {
    String name = getDescriptiveName();
    if (name == null || name.equals("")) {
      name = getRole();
    }
    return name;
  }

  public String getDescriptiveName() {
    return (String) getProperty("#name");
  }

  public void setDescriptiveName(String descriptiveName) {
    setProperty("#name", descriptiveName, 0);
  }

  public String getSimpleName() {
    return (String) getProperty("#simplename");
  }

  public void setSimpleName(String simpleName) {
    setProperty("#simplename", simpleName, 0);
  }

  public String getRole() {
    return (String) getProperty("#role");
  }

  public void setRole(String role) {
    setProperty("#role", role, 0);
  }

  public String getNameInScript() {
    return (String) getProperty("##nameInScript");
  }

  public void setNameInScript(String name) {
    setProperty("##nameInScript", name, 0);
  }

  public IMappedTestObject getParent() {
    return (IMappedTestObject) getProperty("##parent");
  }

  /**
   * Setting the parent results in the information being propagated.
   */
  public void setParent(IMappedTestObject parent) {
    // Only the new parent's child list changes here; taking this object off an earlier parent's
    // list needs a separate removeChild call.
    setProperty("##parent", parent, 0);
    if (parent != null) // this adds us to the parent.
    {
      SpySet childrenSet;
      SpyVector spyChildren = (SpyVector)parent.getProperty("##children");
      if (spyChildren != null) {
          // An existing child list is wrapped in a SpySet so the new child is added through it.
          childrenSet = new SpySet(spyChildren);
      }
      else {
        // For the first child, a new SpySet is made in this object's transaction and its reference
        // is stored on the parent before the child is added.
        childrenSet = new SpySet(transactionId(),10,10);
        parent.setProperty("##children", childrenSet.getSpyReference(), 0);
      }
      childrenSet.addElement(this);
    }
  }

  /**
   * returns the number of children the test object has.
   *
   * @param deep if true, this includes descendants.  If false, only this node.
   */
  public int getChildCount(boolean deep) {
    // With deep set, each child's own deep count is added. Example: two children with one child
    // each give 2 when shallow and 2 + 1 + 1 = 4 when deep.
    SpyVector children = (SpyVector)getValue1("##children");
    int childCount = 0;
    if (children != null) {
      childCount = children.size();
    }
    int count = childCount;
    if (deep) {
      for (int i = 0; i < childCount; ++i) {
        IMappedTestObject child = (IMappedTestObject)children.get(i);
        count += child.getChildCount(true);
      }
    }
    return count;
  }

  /**
   * returns the children the test object has.
   */
  public IMappedTestObject[] getChildren() {
    SpyVector children = (SpyVector)getValue1("##children");
    int childCount = 0;
    if (children != null)
      childCount = children.size();
    // Returns null, not an empty array, when there are no children.
    IMappedTestObject[] result = null;
    if (childCount != 0) {
      result = new IMappedTestObject[childCount];
    }
    for (int i = 0; i < childCount; ++i) {
      // Fills the array back to front, so stored children a, b, c come back as c, b, a.
      result[(childCount - i) - 1] = (IMappedTestObject)children.get(i);
    }
    return result;
  }

  /**
   * Removes a child from the list.  This does not effect the child.
   */
  public void removeChild(IMappedTestObject childToRemove) {
    SpyVector children = (SpyVector)getValue1("##children");
    int childCount = 0;
    if (children != null)
      childCount = children.size();
    // Compares with equals and removes only the first match; the break also stops the loop before
    // the removal shifts later indexes. The child's "##parent" is left as it is.
    for (int i = 0; i < childCount; ++i) {
      SpyMappedTestObject mto = (SpyMappedTestObject)(children.get(i));
      if (mto.equals(childToRemove)) {
        children.remove(i);
        break;
      }
    }
  }

  /**
   * Get the #owner property.  Ignore #ignoreOwner.
   */
  public IMappedTestObject getOwner() {
    IMappedTestObject owner = (IMappedTestObject) getProperty("#owner");
    return owner;
  }

  /**
   * Setting the owner results in the information being propagated.
   */
  public void setOwner(IMappedTestObject owner) {
    // Works like setParent: the owner's "##owned" list is created on first use and this object is
    // added to it, while any earlier owner's list is left unchanged.
    setProperty("#owner", owner, 0);
    if (owner != null) // this adds us to the owner.
    {
      if (FtDebug.DEBUG)
        debug.debug("SpyMTO: setOwner: "+ owner.getDescriptiveName());
      SpySet ownedSet;
      SpyVector spyOwned = (SpyVector)owner.getProperty("##owned");
      if (spyOwned != null) {
          ownedSet = new SpySet(spyOwned);
      }
      else {
        ownedSet = new SpySet(transactionId(),10,10);
        owner.setProperty("##owned", ownedSet.getSpyReference(), 0);
      }
      ownedSet.addElement(this);
    }
  }

  /**
   * returns the objects the test object has ownership of.
   */
  public IMappedTestObject[] getOwned() {
    SpyVector owned = (SpyVector)getValue1("##owned");
    int ownedCount = 0;
    // Returns null when nothing is owned; unlike getChildren, items keep their stored order.
    IMappedTestObject[] result = null;
    if (owned != null)
      ownedCount = owned.size();
    
    if (ownedCount != 0) {
      result = new IMappedTestObject[ownedCount];
    }
    for (int i = 0; i < ownedCount; ++i) {
      result[i] = (IMappedTestObject)owned.get(i);
    }
    
    return result;
  }

  /**
   * Removes a item from the list.  This does not effect the item.
   */
  public void removeOwned(IMappedTestObject objToRemove) {
    SpyVector owned = (SpyVector)getValue1("##owned");
    int children = 0;
    if (owned != null)
      children = owned.size();
    // Stops at the first item equal to objToRemove, which leaves the removed item's "#owner"
    // property set.
    for (int i = 0; i < children; ++i) {
      SpyMappedTestObject mto = (SpyMappedTestObject)(owned.get(i));
      if (mto.equals(objToRemove)) {
        owned.remove(i);
        break;
      }
    }
  }

  /**
   * Turn on the #ignoreOwner property, or remove it when turned off.
   */
  public void setIgnoreOwner(boolean ignore) {
    // Turning the flag off removes the key instead of storing false, so isIgnoreOwner then reads
    // null and returns false.
    if (ignore) {
      setProperty("#ignoreOwner", true, 0);
    }
    else {
      removeProperty("#ignoreOwner");
    }
  }

  /**
   * Check if #ignoreOwner is true and there is no private property parent.
   */
  public boolean isIgnoreOwner() {
    Boolean b = (Boolean) getValue1("#ignoreOwner");
    // A stored true counts only for an object with no parent; with a parent this returns false
    // whatever is stored.
    if (b != null && getParent() == null) {
      return b.booleanValue();
    }
    return false;
  }

  public String getDomainName() {
    return (String) getProperty("#domain");
  }

  public void setDomainName(String domainName) {
    setProperty("#domain", domainName, 0);
  }

  public String getProxyClassName() {
    return (String) getProperty("#proxy");
  }

  public void setProxyClassName(String proxyClassName) {
    setProperty("#proxy", proxyClassName, 0);
  }

  public String getTestObjectClassName() {
    return (String) getProperty("#testobject");
  }

  public void setTestObjectClassName(String testObjectClassName) {
    setProperty("#testobject", testObjectClassName, 0);
  }

  public Object getClassName() {
    // The ".class" key does not start with '#', so isArtificialProperty reports it as a normal
    // property.
    return getProperty(".class");
  }

  public void setClassName(Object className) {
    setProperty(".class", className, 0);
  }

  public boolean hasProperty(String name) {
    return containsKey(name);
  }

  /**
   * Retrieves the property with the given key as a MappedTestObjectProperty structure.
   */
  public MappedTestObjectProperty getPropertyData(String key) { // get the pair and make sure to UNWRAP it.
    // Returns null for a missing key; otherwise the key, the unwrapped value and the weight kept
    // in value2.
    SpyMappedPair.MappedPair pair = get(key);
    if (pair == null)
      return null;
    Object val1 = pair.value1;
    if (val1 instanceof SpyValueClass) {
      val1 = RegisteredConverters.convertFromSpyValueClass(val1);
    }
    return new MappedTestObjectProperty(key, val1, pair.value2);
  }

  /**
   * Retrieves the property with the given key.
   */
  public Object getProperty(String key) {
    return getValue1(key);
  }

  /**
   * return the weight for a given property.
   */
  public int getPropertyWeight(String key) {
    SpyMappedPair.MappedPair pair = get(key);
    // A missing property reports weight 0, the same weight every named setter here stores, so 0
    // cannot tell absent from present.
    if (pair == null)
      return 0;
    return pair.value2;
  }

  /**
   * Sets the property with the given key to the given value with the weight given.
   */
  public void setProperty(String key, Object value, int weight) {
    put(key, value, weight);
  }

  /**
   * These primitive overloads let setNew and setIgnoreOwner pass their boolean straight to put
   * without boxing it first.
   */
  public void setProperty(String key, int value, int weight) {
    put(key, value, weight);
  }

  public void setProperty(String key, long value, int weight) {
    put(key, value, weight);
  }

  public void setProperty(String key, short value, int weight) {
    put(key, value, weight);
  }

  public void setProperty(String key, byte value, int weight) {
    put(key, value, weight);
  }

  public void setProperty(String key, float value, int weight) {
    put(key, value, weight);
  }

  public void setProperty(String key, double value, int weight) {
    put(key, value, weight);
  }

  public void setProperty(String key, char value, int weight) {
    put(key, value, weight);
  }

  public void setProperty(String key, boolean value, int weight) {
    put(key, value, weight);
  }

  /**
   * Removes the property with the given key.
   */
  public void removeProperty(String key) {
    remove(key);
  }

  /**
   * Follows "##parent" links until one is null. Example: if c's parent is b and b's parent is a,
   * calling this on c returns a; an object with no parent returns itself.
   */
  public IMappedTestObject getTopParent() {
    IMappedTestObject currParent = this.getParent();
    IMappedTestObject nextParent = this;
    while (currParent != null) {
      nextParent = currParent;
      currParent = currParent.getParent();
    }
    return nextParent;
  }

  /**
   * Get the name of all the properties.
   */
  public String[] getPropertyNames() {
    return keys();
  }

  /**
   * Enumerates all the properties as MappedTestObjectProperty values.
   */
  public Enumeration getPropertyEnumeration() {
    return new ElementEnumeration();
  }

  /**
   * Takes a snapshot of the key array when created, so properties added later are not seen, and a
   * key removed later yields null from getPropertyData.
   */
  private class ElementEnumeration implements Enumeration {
    String[] keys;
    int next;

    private ElementEnumeration() {
      keys = keys();
      next = 0;
    }

    public boolean hasMoreElements() {
      if (keys == null || next >= keys.length) {
        return false;
      }
      return true;
    }

    public Object nextElement() {
      // After the last key it returns null instead of throwing NoSuchElementException.
      if (hasMoreElements())
        return getPropertyData(keys[next++]);
      return null;
    }
  }

  public boolean isArtificialProperty(String name) {
    if (name != null) {
      // For example, "#id" and "##children" count as artificial, while ".class" does not.
      if (name.charAt(0) == '#')
        return true;
    }
    return false;
  }

  @SuppressWarnings("nls")
  public boolean isPersistentProperty(String name) {
    if (name != null) {
      // Only names whose second character is '#' are rejected: "##children" gives false, "#id" and
      // "x" give true, and an empty name matches neither test and gives false.
      if (name.length() == 1 || (name.length() >= 2 && name.charAt(1) != '#'))
        return true;
    }
    return false;
  }


  /**
   * Always reports the object as not used.
   */
  public boolean isUsed() {
    return false;
  }

  /**
   * Ignores its argument, so isUsed stays false.
   */
  public void setUsed(boolean b) {
  }

  /**
   * Joins each property's own string form with commas inside braces, for example "{p1,p2}"; with
   * no properties the buffer is never made and "{}" is returned.
   */
  public String toString() {
    StringBuffer b = null;
    Enumeration e = getPropertyEnumeration();
    while (e.hasMoreElements()) {
      if (b == null)
        b = new StringBuffer("{");
      else
        b.append(",");
      MappedTestObjectProperty next = (MappedTestObjectProperty)e.nextElement();
      b.append(next);
    }
    if (b == null) {
      return "{}";
    }
    b.append("}");
    return b.toString();
  }

  public boolean isDescriptionObject() {
    // A missing "#descriptionobject" counts as false, the same rule isNew uses for "#state".
    Object b = getValue1("#descriptionobject");
    if (b == null)
      return false;
    return ((Boolean) b).booleanValue();
  }

}
