/*
 * Saves and restores a single ObjectMapProperty as two items, its name and its value. persistOut
 * writes the name item before the value item. The positional reader depends on that order, taking
 * index 0 as the name and index 1 as the value, while the named reader looks both up by item name.
 * Either reader builds a new ObjectMapProperty from the two values it reads.
 */
package com.bravoria.test.ft.object.map;

import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

public class ObjectMapPropertyValue implements IManageValueClass
{
  // ==========================================================================
  // SECTION: Member Variables
  // ==========================================================================

  private static final String CLASSNAME = "com.bravoria.test.ft.object." +
                                          "map.ObjectMapProperty";
  private static final String CANONICALNAME = ".MapProperty";

  /**
   * Item names for the two fields; the named reader repeats this text as literals, so a change
   * here must be made there as well.
   */
  private static final String NAME = "Name";
  private static final String VALUE = "Value";

  // ==========================================================================
  // SECTION: Public Methods
  // ==========================================================================

  /* (non-Javadoc)
   * @see com.bravoria.test.ft.value.managers.IManageValueClass#persistOut(java.lang.Object, com.bravoria.test.ft.value.managers.IPersistOut, com.bravoria.test.ft.value.managers.IAuxiliaryDataManager)
   */
  public void persistOut (Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData)
  {
    ObjectMapProperty prop = (ObjectMapProperty)theObject;
	// The name must be written first because the positional reader takes item 0 as the name.
	persist.write(NAME, prop.getName());
	persist.write(VALUE, prop.getValue());
  }

  /* (non-Javadoc)
   * @see com.bravoria.test.ft.value.managers.IManageValueClass#persistIn(com.bravoria.test.ft.value.managers.IPersistIn, com.bravoria.test.ft.value.managers.IAuxiliaryDataManager)
   */
  public Object persistIn (IPersistIn persist, IAuxiliaryDataManager auxData)
  {
    ObjectMapProperty prop = null;

	// The name item must be a String or this cast throws ClassCastException; the value is passed
	// on as any Object.
	String name = (String)persist.read(0);
	Object value = persist.read(1);
	prop = new ObjectMapProperty(name,value);

    return prop;
  }

  /* (non-Javadoc)
   * @see com.bravoria.test.ft.value.managers.IManageValueClass#persistIn(com.bravoria.test.ft.value.managers.IPersistInNamed, com.bravoria.test.ft.value.managers.IAuxiliaryDataManager)
   */
  public Object persistIn (IPersistInNamed persist, IAuxiliaryDataManager auxData)
  {
		ObjectMapProperty prop = null;
		// These literals match the NAME and VALUE constants written by persistOut.
		String name = (String)persist.read("Name");
		Object value = persist.read("Value");
		prop = new ObjectMapProperty(name,value); 
		return prop;
  }

  /* (non-Javadoc)
   * @see com.bravoria.test.ft.value.managers.IManageValueClass#createValue(java.lang.Object)
   */
  public Object createValue (Object sourceToCopy)
  {
    // Returns null for any source, so no copy of a property is made here.
    return null;
  }

  /* (non-Javadoc)
   * @see com.bravoria.test.ft.value.managers.IManageValueClass#compare(java.lang.Object, java.lang.Object, com.bravoria.test.ft.value.managers.ICompareValueClass)
   */
  public int compare (Object left, Object right, ICompareValueClass nested)
  {
    // Any two properties compare as 0, whatever their names or values.
    return 0;
  }

  /* (non-Javadoc)
   * @see com.bravoria.test.ft.value.managers.IManageValueClass#getClassName()
   */
  public String getClassName()
  {
    return CLASSNAME;
  }

  /* (non-Javadoc)
   * @see com.bravoria.test.ft.value.managers.IManageValueClass#getCanonicalName()
   */
  public String getCanonicalName()
  {
    return CANONICALNAME;
  } 
}
