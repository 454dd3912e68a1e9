package com.bravoria.test.ft.vom.vp;

/**
 * This class encapsulates the VP test data.
*/
public class VomVpTestData 
{
  private String testDataType; 
  private String localizedString; 
  private Object data; 
  
  /**
   * No argument is checked, so nulls are stored as given. The argument order matches the
   * positional read order in VomVpTestDataValue.
   */
  public VomVpTestData(String testDataType, String localizedString, Object data)
  {
    this.testDataType = testDataType;
    this.localizedString = localizedString;
    this.data = data;
  }
  /**
   * @return Returns the testDataType.
   */
  public String getTestDataType() 
  {
    return testDataType;
  }
  /**
   * @param testDataType The testDataType to set.
   */
  public void setTestDataType(String testDataType) 
   {
    this.testDataType = testDataType;
  }
  /**
   * @return Returns the localizedString.
   */
  public String getLocalizedString() 
  {
    return localizedString;
  }
  /**
   * @param localizedString The localizedString to set.
   */
  public void setLocalizedString(String localizedString) 
  {
    this.localizedString = localizedString;
  }
  /**
   * @return Returns the data.
   */
  public Object getData() 
  {
    return data;
  }
  /**
   * @param data The data to set.
   */
  public void setData(Object data) 
  {
    this.data = data;
  }
}
