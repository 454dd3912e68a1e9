package com.bravoria.test.ft.vp;

/**
	Provides access to non-typesafe test data based on the selected verification point.
	See concrete classes in this package for more complete test data description.

<P>Each verification point has its own data. Conceptually it can be thought of as
having an array of test data elements. An element consists of an arbitrary
type, a name, a description, and one or more other properties (such as a mask).
Actual methods vary by data type; concrete test data classes include:
<UL>
<LI><CODE>ITestDataText</CODE>
<LI><CODE>ITestDataProperties</CODE>
<LI><CODE>ITestDataList</CODE>
<LI><CODE>ITestDataTable</CODE>
<LI><CODE>ITestDataTree</CODE>
</UL>
*/
public interface ITestData {


  /**
    Returns the underlying data for this data element.
  */
  public Object getData();
  /**
    Sets the data for this data element.
  */
  public void setData(Object data);


  /**
    Returns the verification point data element name for this data element.
  */
  public String getName();
  /**
    Sets the verification point data element name for this data element.
  */
  public void setName(String name);


  /**
    Returns the verification point data element description for this data element.
  */
  public String getDescription();
  /**
    Sets the verification point data element description for this data element.
  */
  public void setDescription(String description);



  /**
    Returns the data type of this data element. Values can be
    CONTENTS_TYPE_TEXT, CONTENTS_TYPE_PROPERTIES, CONTENTS_TYPE_LIST,
    CONTENTS_TYPE_TABLE, CONTENTS_TYPE_TREE, CONTENTS_TYPE_TEST_DATA, and
    CONTENTS_TYPE_USER_DATA0 through CONTENTS_TYPE_USER_DATA7.
  */
  public String getType();
  /**
    Specifies the data type of this data element. Values can be
    CONTENTS_TYPE_TEXT, CONTENTS_TYPE_PROPERTIES, CONTENTS_TYPE_LIST,
    CONTENTS_TYPE_TABLE, CONTENTS_TYPE_TREE, CONTENTS_TYPE_TEST_DATA, and
    CONTENTS_TYPE_USER_DATA0 through CONTENTS_TYPE_USER_DATA7.
  */
  public void setType(String type);


  /**
    Returns the value of the indicated property.
    @param propertyName property name, one of PROPERTY_NAME_NAME,
    	PROPERTY_NAME_DESCRIPTION, or PROPERTY_NAME_TYPE.
  */
  public Object getProperty (String propertyName);


  /**
    Sets the value of the indicated property.
    Be careful when using this method since certain combinations of changes
    may create an inconsistent internal state.
    @param propertyName property name, one of PROPERTY_NAME_NAME,
    	PROPERTY_NAME_DESCRIPTION, or PROPERTY_NAME_TYPE.
  */
  public void setProperty(String propertyName, Object propertyValue);


  /**
    Returns the names of all the properties that this data element and its data
    type supports. Properties always include
    PROPERTY_NAME_NAME, PROPERTY_NAME_DESCRIPTION, and
    PROPERTY_NAME_TYPE. Additional properties vary by data type.
    <UL>
    <LI>ITestDataText - no additional
    <LI>ITestDataProperties - no additional
    <LI>ITestDataList - no additional
    <LI>ITestDataTable  - PROPERTY_NAME_COMPARE_COLUMN_HEADERS, PROPERTY_NAME_COMPARE_BOTH_BY_LEFT_REGIONS,
			PROPERTY_NAME_KEY_COLUMNS, PROPERTY_NAME_COMPARE_ROW_HEADERS, PROPERTY_NAME_KEY_ROWS,
			PROPERTY_NAME_COMPARISON_REGIONS
    <LI>ITestDataTree - no additional
    </UL>
  */
  public String[] getPropertyKeys();

}
