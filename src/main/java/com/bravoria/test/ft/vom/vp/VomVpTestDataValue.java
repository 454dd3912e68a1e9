/*
 * Reads and writes VomVpTestData values, storing the test data type, the localized string and the
 * data object under three named keys. Positional reads take them in the same order, at indexes 0,
 * 1 and 2.
 */
package com.bravoria.test.ft.vom.vp;

import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

public class VomVpTestDataValue 
implements IManageValueClass
{
  private static final String CLASSNAME = "com.bravoria.test.ft.vom.vp.VomVpTestData";
  private static final String CANONICALNAME = ".VomVpTestData";

  /**
   * Keys for the type, the localized string and the data; persistOut and the named persistIn must
   * use the same three.
   */
  private static final String VOM_TD = "vomvptd";
  private static final String VOM_NL = "vomvpnl";
  private static final String VOM_DATA = "vomvptdata";
  
  public VomVpTestDataValue()
  {
  }
  
  /**
   * Reports 0 for any pair of values and ignores the nested comparer.
   */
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
  
  public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData)
  {
    // The data entry is passed on without a cast, so whatever object was stored comes back as the
    // data.
    VomVpTestData vVpData = new VomVpTestData((String) persist.read(0), (String) persist.read(1), persist.read(2));
    return (vVpData);
  }
  
  public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData)
  {
    return new VomVpTestData((String)persist.read(VOM_TD), (String)persist.read(VOM_NL), persist.read(VOM_DATA));
  }
  
  public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData)
  {
    VomVpTestData vVpData = (VomVpTestData)theObject;
    // A null value writes no entries.
    if(vVpData != null)
    {
      persist.write(VOM_TD, vVpData.getTestDataType());
      persist.write(VOM_NL, vVpData.getLocalizedString());
      persist.write(VOM_DATA, vVpData.getData());
    }
  }
}
