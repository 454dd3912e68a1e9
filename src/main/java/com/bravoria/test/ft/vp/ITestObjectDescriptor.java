package com.bravoria.test.ft.vp;

import com.bravoria.test.ft.vp.impl.IMaskedProperty;

/**
	Defines the elements that make up the heirarchical data for the test program objects.
*/
public interface ITestObjectDescriptor {

	/**
		Set the fetched property value of the TestObject.
		@param name the property name
		@param value the property value
	*/
	public void setTestObjectProperty(String name, Object value);

	/**
		Get the fetched property value for the associated TestObject.
		@param name the property name
		@return the value of the property
	*/
	public Object getTestObjectProperty(String name);
	
	/**
		Set the property value binding for this particular item in the table.
		@param name the property name
		@param value the property value
		@param masked whether the property is masked
	*/
	public void setProperty(String name, Object value, boolean masked);

	/**
		Get the property value binding for this particular item in the table.
		@param name the property name
		@return the value of the property
	*/
	public Object getProperty(String name);

	/**
		Get whether the property is masked for this particular item in the table.
		@param name the property name
		@return the masked state of this property
	*/
	public boolean getMasked(String name);

	/**
		Get the binding with attributes for this particular item in the table.
		@param name the property name
		@return the value of the property
	*/
	public IMaskedProperty getPropertyAttributes(String name);

	/**
		Sets a reference to the actual data for this VP object.
		@param data actual data
		@param uiType UI type 
	*/
	public void setData(ITestData data, String uiType);

	/**
		Returns a reference to the actual data for this VP object.
		@return actual data
	*/
	public ITestData getData();

	/**
		Returns the UI type of data for this VP object.
		@return UI data type (case sensitive)
	*/
	public String getDataType();

	/**
		Set whether the VP object should be compared in total.
		@param masked whether this object should be compared at playback
	*/
	public void setMasked(boolean masked);

	/**
		Returns a reference to a value which determines if the item should be compared during the playback test.
		@return value indicating whether to ignore this item during the test
	*/
	public boolean getMasked();

	/**
		Returns the parent of this object. If there is no parent then null.
		@return parent, or null if this object has no parent
	*/
	public ITestObjectDescriptor getParent();

	/**
		Returns the child nodes of this object. If this object has no children then null.
		@return an array of children, or null if this object is not a parent
	*/
	public ITestObjectDescriptor[] getChildren();

	/**
		Adds a child to this list at the end of the list.
		@param child reference to a new object to add
	*/
	public void addChild(ITestObjectDescriptor child);

	/**
		Get the display string for the descriptor.
		@return description of this node
	*/
	public String toString();

}
