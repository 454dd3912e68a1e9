/*
 * Collects ValueConverter2 entries in ordinary memory, grouped by component model name, and hands
 * them out as an Enumeration of ComponentModel objects, each built from a name and its converter
 * list. add checks each converter through isValidConverter, which builds the converter class
 * through RegisteredConverters and drops the entry unless the instance's other class matches the
 * declared one.
 */
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.value.converters.IConvertValueClass;

import java.util.Enumeration;
import java.util.Vector;

public class ValueConverterManager2 {
	private static FtDebug debug = new FtDebug("valueConverterManager2");

	/**
	 * Refers to the list most recently touched by add; toString prints only this list, not every
	 * model's.
	 */
	private Vector converters = null;

	private HashtableEx componentModels = null;

	public ValueConverterManager2() {
	}

	public void add(String componentModel, ValueConverter2 converter) {
		if (componentModels == null) {
			componentModels = new HashtableEx();
		}
		// A missing model gets an empty list on first use, so a model stays present with that list
		// even when its only converter is rejected.
		converters = (Vector) componentModels.get(componentModel);
		if (converters == null)
			converters = addDomain(componentModel);
		if ( ValueConverterManager2.isValidConverter(converter) )
			converters.addElement(converter);
	}

	private Vector addDomain(String componentModel) {
		if (componentModels == null) {
			componentModels = new HashtableEx();
		}
		Vector converters = new Vector();
		componentModels.put(componentModel, converters);
		return converters;
	}

	public Enumeration getComponentModels() {
		return new ValueConverterManager2Enumerator(this);
	}

	class ValueConverterManager2Enumerator implements Enumeration {

		private HashtableEx componentModels = null;
		private Enumeration componentModelNames = null;

		ValueConverterManager2Enumerator(ValueConverterManager2 valueConverterManager) {

			// Shares the outer manager's table rather than copying it; if add was never called,
			// the table is null and the enumeration is empty at once.
			componentModels = valueConverterManager.componentModels;
			if (componentModels != null)
				componentModelNames = componentModels.keys();
		}

		public boolean hasMoreElements() {
			return componentModelNames != null ? componentModelNames.hasMoreElements() : false;
		}

		public Object nextElement() {
			String name = (String) componentModelNames.nextElement();
			Vector valueConverters = (Vector) componentModels.get(name);
			return new ComponentModel(name, valueConverters);
		}

	}
	
	static public boolean isValidConverter(ValueConverter2 converter){
		boolean valid = false;
		if(FtDebug.DEBUG)debug.verbose("isValidConverter="+converter.getClassname());
		// Validation needs a converter instance, so a class that cannot be constructed here is
		// rejected without a warning, while a mismatch of other class names logs one.
		IConvertValueClass instance = RegisteredConverters.invokeConverterConstructor(converter.getClassname());
		if(instance != null){
			if(instance.getOtherClassName().equals(converter.getOtherClass()))
				valid = true;
			else{
				String msg = Message.fmt("valueconvertermanager2.converter_otherclass_mismatch", converter.getOtherClass(), converter.getClassname());
				debug.warning(msg);
			}
		}
		return valid;
	}
	
	public String toString() {
		StringBuffer buf = new StringBuffer("ValueConverterManager2\r\n");
		int length = converters == null ? 0 : converters.size();
		for (int i = 0; i < length; i++) {
			ValueConverter2 converter = (ValueConverter2) converters.elementAt(i);
			buf.append(converter.toString());
			buf.append("\r\n");
		}		
		return buf.toString();
	}
}
