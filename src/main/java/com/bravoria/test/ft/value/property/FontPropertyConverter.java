/*
 * Converts an AWT Font into a FontInfo that keeps only its name, style and size, so any other Font
 * attributes are dropped in the conversion.
 */
package com.bravoria.test.ft.value.property;

import com.bravoria.test.ft.value.FontInfo;

import java.awt.Font;

public class FontPropertyConverter implements IConvertPropertyClass {
	private static final String SOURCE_CLASSNAME="java.awt.Font";
	private static final String TARGET_CLASSNAME="com.bravoria.test.ft.value.FontInfo";

	public String getSourceClassName(){
		return SOURCE_CLASSNAME;
	}

	public String getTargetClassName(){
		return TARGET_CLASSNAME;
	}

	public Object convert(Object objSource) {
		Font value= (Font)objSource;
		// The arguments are passed in name, style, size order.
		return new FontInfo(value.getName(),value.getStyle(),value.getSize());
	}
}
