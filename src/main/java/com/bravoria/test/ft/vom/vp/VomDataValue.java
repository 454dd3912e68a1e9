/*
 * Reads and writes VomData values for the value persistence framework, storing the vector of test
 * data under one key and the hashtable of property data under another. Positional reads expect the
 * vector at index 0 and the hashtable at index 1, the same order in which persistOut writes them.
 */
package com.bravoria.test.ft.vom.vp;

import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

import java.util.Hashtable;
import java.util.Vector;

public class VomDataValue 
implements IManageValueClass
{
  /**
   * Class name and canonical name that this manager reports for the values it handles.
   */
  private static final String CLASSNAME = "com.bravoria.test.ft.vom.vp.VomData";
  private static final String CANONICALNAME = ".VomData";

  private static final String TESTDATAS = "vomtdatas";
  private static final String PROPDATAS = "vompdatas";
  
  public VomDataValue()
  {
  }
  
  public int compare(Object left, Object right, ICompareValueClass nested)
  {
    return (0);
  }
  
  public Object createValue(Object sourceToCopy)
  {
    return (null);
  }
  
  public String getCanonicalName()
  {
    return CANONICALNAME;
  }
  
  public String getClassName()
  {
    return CLASSNAME;
  }
  
  /**
   * The casts throw ClassCastException if the stored entries are not a Vector and a Hashtable.
   */
  public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData)
  {
    VomData vData = new VomData((Vector) persist.read(0), (Hashtable) persist.read(1));
    return (vData);
  }
  
  public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData)
  {
    return new VomData((Vector)persist.read(TESTDATAS), (Hashtable)persist.read(PROPDATAS));
  }
  
  public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData)
  {
    VomData vData = (VomData)theObject;
    // A null value writes no entries.
    if(vData != null)
    {
      persist.write(TESTDATAS, vData.getTestDatas());
      persist.write(PROPDATAS, vData.getPropDatas());
    }
  }
}
