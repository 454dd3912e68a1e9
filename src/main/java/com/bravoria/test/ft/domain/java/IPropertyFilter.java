package com.bravoria.test.ft.domain.java;

/**
* Allow the object and its children an opportunity to veto property changes
* prior to presenting them to the ScriptHelper
*/
public interface IPropertyFilter{
    /**
    * Allow the object and its children an opportunity to veto property changes prior to presenting them to the ScriptHelper.
    * @param propName a property name we are deciding about
    * @return true if we want to allow the property, false if we want to veto it
    */
	public boolean allowProperty(String propName);
}
