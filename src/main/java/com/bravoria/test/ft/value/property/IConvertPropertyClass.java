package com.bravoria.test.ft.value.property;

/**
 * Turns a property value of one class (the source) into a value of a class the tool can keep
 * and compare (the target), such as an AWT or SWT font into a FontInfo.
 */
public interface IConvertPropertyClass
{
	public String getSourceClassName();

	public String getTargetClassName();

	public Object convert(Object theObject);
}
