/*
 * Persists ValueConverter2 objects. persistOut writes the other class and the converter class name
 * as two named items. Either persistIn rebuilds a new ValueConverter2 from those items, reading
 * them by position or by name. getClassName names the class this manager handles.
 */
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

public class ValueConverter2Value implements IManageValueClass {
  private static final String CLASSNAME = "com.bravoria.test.ft.sys.ValueConverter2";
  private static final String VALUECLASSNAME = ".ValueConverter";
  private static final String OTHERCLASS = "OtherClass";
  private static final String CONVERTER_NAME = "Converter";


  /**
   * The cast assumes a ValueConverter2; the order of these two writes fixes the positions that the
   * positional persistIn reads back.
   */
  public void persistOut(Object object, IPersistOut po, IAuxiliaryDataManager auxDataManager) {
   
    ValueConverter2 source = (ValueConverter2)object;
    
    po.write(OTHERCLASS, source.getOtherClass());
    po.write(CONVERTER_NAME, source.getClassname());
  }
  
  /* (non-Javadoc)
   * @see com.bravoria.test.ft.value.managers.IManageValueClass#persistIn(com.bravoria.test.ft.value.managers.IPersistIn, com.bravoria.test.ft.value.managers.IAuxiliaryDataManager)
   */
  public Object persistIn(IPersistIn pi, IAuxiliaryDataManager auxDataManager) {
   
    // Item 0 is the other class and item 1 the converter class name, matching the order in which
    // persistOut writes them.
    String other = (String)pi.read(0);
    String converter = (String)pi.read(1);
    
    return new ValueConverter2(other, converter);
  }
  
  /* (non-Javadoc)
   * @see com.bravoria.test.ft.value.managers.IManageValueClass#persistIn(com.bravoria.test.ft.value.managers.IPersistInNamed, com.bravoria.test.ft.value.managers.IAuxiliaryDataManager)
   */
  public Object persistIn(IPersistInNamed pin, IAuxiliaryDataManager auxDataManager) {
    
    // Reads by the same names that persistOut writes, so item order does not matter in this form.
    String other = (String)pin.read(OTHERCLASS);
    String converter = (String)pin.read(CONVERTER_NAME);
    
    return new ValueConverter2(other, converter);
  }
  
  /* (non-Javadoc)
   * @see com.bravoria.test.ft.value.managers.IManageValueClass#compare(java.lang.Object, java.lang.Object, com.bravoria.test.ft.value.managers.ICompareValueClass)
   */
  public int compare(Object object1, Object object2, ICompareValueClass comparer) {
    
    return 0;
  }
  
  /* (non-Javadoc)
   * @see com.bravoria.test.ft.value.managers.IManageValueClass#createValue(java.lang.Object)
   */
  public Object createValue(Object object) {
    
    return null;
  }
  
  /* (non-Javadoc)
   * @see com.bravoria.test.ft.value.managers.IManageValueClass#getValueName()
   */
  public String getCanonicalName() {
    
    return VALUECLASSNAME;
  }
  
  /* (non-Javadoc)
   * @see com.bravoria.test.ft.value.managers.IManageValueClass#getClassName()
   */
  public String getClassName() {
   
    return CLASSNAME;
  };
}
