package com.bravoria.test.ft.vp.impl;

import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.object.map.MappedTestObject;
import com.bravoria.test.ft.script.IScriptDefinition;
import com.bravoria.test.ft.script.ScriptCommandFlags;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.ITestObjectDescriptor;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Test Object Info.
 */
public class TestObjectProperties implements ITestObjectDescriptor {

  public static FtDebug debug = new FtDebug("vp");

  /**
   * Keys under which setData stores the VP data and its type name in the VP property set.
   */
  public final static String DATA     = ".DATA";
  public final static String DATATYPE = ".DATATYPE";

  private PropertySet testObject = null;
  private MaskedPropertySet properties = null;
  private IMappedTestObject mappedTestObject = null;
  private Child firstChild = null;
  private Child lastChild  = null;
  private int childCount = 0;
  private boolean masked = true;
  /**
   * Transient, so it is not kept when the object is serialized. It is only assigned from the
   * mapped object's "##temp" property.
   */
  private transient String transientName = null;

  /**
   * Constructs a test object that persists at the end of a script.
   * @param testObject PropertySet for test object attributes.
   * @param properties Test object VP properties.
   */
  public TestObjectProperties(PropertySet testObject, MaskedPropertySet properties) {
    this.testObject = testObject;
    this.properties = properties;
  }

  /**
   * Constructs a test object that exists during script execution.
   * @param mappedTestObject MappedTestObject.
   * @param scriptCommandFlags Command flags
   * @param scriptDef The script definition for the script being recorded
   * @param properties Test object VP properties.
   */
  public TestObjectProperties(IMappedTestObject mappedTestObject,
      ScriptCommandFlags scriptCommandFlags, IScriptDefinition scriptDef,
      MaskedPropertySet properties) {

    this.properties = properties;
    this.mappedTestObject = mappedTestObject;
    // Must exist before setTestObjectProperties runs, because that method adds properties to it.
    this.testObject = new PropertySet();
    setTestObjectProperties(mappedTestObject, scriptCommandFlags, scriptDef);
    if (mappedTestObject != null)
      transientName = (String) mappedTestObject.getProperty("##temp");
  }

  private void setTestObjectProperties(IMappedTestObject mappedTestObject,
      ScriptCommandFlags scriptCommandFlags, IScriptDefinition scriptDef) {

    this.mappedTestObject = mappedTestObject;

    // When a mapped object is given, scriptDef must be non-null, since it supplies the script
    // names.
    if (mappedTestObject != null) {
      // get the script name for this test object
      String scriptName = scriptDef.getTestObjectName(mappedTestObject);
      testObject.addProperty("#scriptname", scriptName);

      if (scriptCommandFlags != null)
        testObject.addProperty(".testObjectState", scriptCommandFlags);

      String[] names = mappedTestObject.getPropertyNames();
      int length = names != null ? names.length : 0;
      for (int index = 0; index < length; index++) {
        String name = names[index];
        // Only persistent properties are copied. A property whose value is another mapped object
        // is stored as that object's script name, not as the object.
        if (mappedTestObject.isPersistentProperty(name)) {
          Object val = mappedTestObject.getProperty(name);
          if (val instanceof IMappedTestObject)
            testObject.addProperty(name, scriptDef.getTestObjectName(
                (IMappedTestObject) val));
          else
            testObject.addProperty(name, val);
        }
      }
    }
  }

  /**
   * Constructs a test object that persists at the end of a script.
   * @param testObject PropertySet for test object attributes.
   */
  public TestObjectProperties(PropertySet testObject) {
    this(testObject, null);
  }

  /**
   * Constructs a test object that exists during script execution.
   * @param testObject MappedTestObject.
   * @param scriptCommandFlags Command flags
   * @param scriptDef The script definition for the script being recorded
   */
  public TestObjectProperties(IMappedTestObject testObject,
    ScriptCommandFlags scriptCommandFlags, IScriptDefinition scriptDef) {
    this(testObject, scriptCommandFlags, scriptDef, null);
  }

  /**
   * Returns the PropertySet representation of this test object.
   */
  public PropertySet getTestObject() {
    return testObject;
  }

  /**
   * Get test object property.
   * @param property Property to return
   * @return Test object property.
   */
  public Object getTestObjectProperty(String property) {
    IProperty prop = testObject.getProperty(property);
    if (prop != null)
      return prop.getValue();
    return null;
  }

  /**
   * Set test object property.
   * @param property Property to set
   * @param value Value of property to set
   */
  public void setTestObjectProperty(String property, Object value) {
    testObject.addProperty(property, value);
  }

  /**
   * Sets the properties.
   * @param properties The properties to set in the VP.
   */
  public void setProperties(MaskedPropertySet properties) {
    // The first set is adopted as is, so later calls append into the caller's object.
    if (this.properties == null)
      this.properties = properties;
    else
      this.properties.append(properties);
  }

  public void setProperties(Hashtable properties) {
    if (properties == null) return;
    if (this.properties == null)
      this.properties = new MaskedPropertySet();
    Enumeration keys = properties.keys();
    while (keys.hasMoreElements()) {
      Object key = keys.nextElement();
      // Every entry from the table is added as masked.
      this.properties.addProperty(key, properties.get(key), true);
    }
  }

  public MaskedPropertySet getProperties() {
    return properties;
  }

  /**
   * Set property of this test object VP.
   */
  public void setProperty(String property, Object value, boolean masked) {
    // The property set is created on first write, so a descriptor built without one can still take
    // properties.
    if (properties == null)
      properties = new MaskedPropertySet();
    properties.addProperty(property, value, masked);
  }

  public Object getProperty(String property) {
    if (properties != null) {
      IMaskedProperty prop = properties.getProperty(property);
      if (prop != null)
        return prop.getValue();
    }
    return null;
  }

  /**
   * Is specified VP property masked?
   * @param property Name of VP property to check
   * @return The masked flag of the property; <b>true</b> if the property is not found
   */
  public boolean getMasked(String property) {
    // A property that is absent, or a missing property set, counts as masked.
    if (properties != null) {
      IMaskedProperty prop = properties.getProperty(property);
      if (prop != null)
        return prop.getMasked();
    }
    return true;
  }

  /**
   * Get the attributes of a VP property.
   * @param property Name of VP property for which to return attributes
   */
  public IMaskedProperty getPropertyAttributes(String property) {
    if (properties == null)
      return null;
    return properties.getProperty(property);
  }

  /**
   * Sets the data for this test object.
   * @param data The VP data.
   * @param dataType The data type.
   */
  public void setData(ITestData data, String dataType) {
    if (properties == null)
      properties = new MaskedPropertySet();
    // The data itself is stored unmasked and its type is stored masked.
    properties.addProperty(DATA, data, false);
    properties.addProperty(DATATYPE, dataType, true);
  }

  /**
   * Gets the data for this test object.
   * @return The VP data.
   */
  public ITestData getData() {
    if (properties == null)
      return null;
    IMaskedProperty prop = properties.getProperty(DATA);
    if (prop == null)
      return null;
    return (ITestData) prop.getValue();
  }

  /**
   * @return The data type.
   */
  public String getDataType() {
    if (properties == null)
      return null;
    IMaskedProperty prop = properties.getProperty(DATATYPE);
    if (prop == null)
      return null;
    return (String) prop.getValue();
  }

  public void setMasked(boolean masked) {
    this.masked = masked;
  }

  public boolean getMasked() {
    return masked;
  }

  public void setParent(ITestObjectDescriptor parent) {
  }

  public ITestObjectDescriptor getParent() {
    // This descriptor keeps no parent, and setParent ignores its argument.
    return null;
  }

  public void addChild(ITestObjectDescriptor child) {
    // Appending through lastChild keeps insertion order without walking the list. childCount
    // tracks the list length for getChildren.
    Child newChild = new Child(child);
    if (firstChild == null)
      firstChild = newChild;
    else
      lastChild.setNext(newChild);
    lastChild = newChild;
    childCount++;
  }

  public ITestObjectDescriptor[] getChildren() {
    // Returns a new array on each call, and an empty one when there are no children.
    if (firstChild == null)
      return new TestObjectProperties[0];
    ITestObjectDescriptor[] result = new TestObjectProperties[childCount];
    int index = 0;
    Child child = firstChild;
    while (index < childCount) {
      result[index] = child.getChild();
      child = child.getNext();
      index++;
    }
    return result;
  }

  /**
   * A singly linked list cell holding one child descriptor and the next cell.
   */
  public class Child {
    ITestObjectDescriptor child;
    Child next = null;

    public Child(ITestObjectDescriptor child) {
      this.child = child;
    }

    public ITestObjectDescriptor getChild() {
      return child;
    }

    public void setNext(Child child) {
      next = child;
    }

    public Child getNext() {
      return next;
    }
  }

  public String toString() {
    String domain = getPropertyText("#domain");
    String name = getPropertyText("#name");
    String cl = getPropertyText(".class");
    // Falls back to the "##temp" name when "#name" is missing or empty. Missing parts print as
    // "null", for example "null: domain=null: class=null".
    if (name == null || name.equals(""))
      name = getPropertyText("##temp");
    return new StringBuffer(String.valueOf(name)).append(": domain=").append(domain).append(": class=").append(cl).toString();
  }

  private String getPropertyText(String property) {
    if (testObject == null)
      return null;

    IProperty prop = testObject.getProperty(property);
    if (prop != null) {
      Object value = prop.getValue();
      if (value != null) {
        String text = value.toString();
        return text;
      }
    }
    return null;
  }

  /**
   * Returns this TestObjectProperties as a IMappedTestObject
   */
  public IMappedTestObject getMappedTestObject() {
    // Built once and cached, so later changes to testObject are not reflected.
    if (mappedTestObject != null)
      return mappedTestObject;

    mappedTestObject = new MappedTestObject();

    if (testObject != null) {
      Enumeration properties = testObject.getProperties();
      while (properties.hasMoreElements()) {
        IProperty property = (IProperty) properties.nextElement();
        String name 	= property.getProperty().toString();
        Object value 	= property.getValue();
        // An Integer "#state" is converted to a Boolean: 0 becomes false, and any other value,
        // such as 2, becomes true.
        if (name.equals("#state")) {
          if (value instanceof Integer) {
            int ivalue = ((Integer)value).intValue();
            value = new Boolean(ivalue != 0);
          }
        }
        mappedTestObject.setProperty(name, value, 0);
      }
      return mappedTestObject;
    }
    return null;
  }
}
