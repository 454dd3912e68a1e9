/*
 * Persists a ValueConverterManager2. persistOut writes one ComponentModel item for each model the
 * manager enumerates. The two persistIn methods rebuild a manager by adding each model's
 * converters under that model's name. The positional reader treats every item as a ComponentModel.
 * The named reader also accepts a bare converter under the Obj key, files it under the Java model,
 * and rejects any other key. compare reports every pair as equal and createValue returns null.
 */
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

import java.util.Enumeration;
import java.util.Vector;

public class ValueConverterManager2Value implements IManageValueClass {

	// class strings
	private static final String CLASSNAME = "com.bravoria.test.ft.sys.ValueConverterManager2";
	private static final String CANONICALNAME = ".ValueConverterManager";

	private static final String COMPONENT_MODEL = "ComponentModel";
	private static final String OBJECT = "Obj";

	private static final FtDebug debug =
		new FtDebug("ValueConverterManager2Value");

	public void persistOut(
		Object theObject,
		IPersistOut persist,
		IAuxiliaryDataManager auxData) {

		// The cast comes before the null test; a null object casts without error and simply writes
		// nothing.
		ValueConverterManager2 valueConverterManager =
			(ValueConverterManager2) theObject;
		if (valueConverterManager == null) {
			return; // shouldn't happen, but just in case...
		}
		Enumeration e = valueConverterManager.getComponentModels();
		while (e.hasMoreElements()) {
			persist.write(COMPONENT_MODEL, e.nextElement());
		}
	}

	public Object persistIn(
		IPersistIn persist,
		IAuxiliaryDataManager auxData) {

		ValueConverterManager2 valueConverterManager =
			new ValueConverterManager2();

		// Items are read by position only, so every item must be a ComponentModel or the cast
		// fails.
		int count = persist.getItemCount();
		for (int i = 0; i < count; i++) {
			ComponentModel cd = (ComponentModel) persist.read(i);
			String cdName = cd.getName();
			// An unnamed model stops the whole load, and the message carries its item index i.
			if (cdName == null) {
				throw new ConverterException(
					Message.fmt(
						"valueconvertermanager2value.componentmodel_unnamed",
						new Object[] { new Integer(i) }));
			}
			Vector domainDescriptors = cd.getObjects();
			// A model with no object list adds nothing but is still accepted.
			int n = (domainDescriptors == null) ? 0 : domainDescriptors.size();
			for (int iConv = 0; iConv < n; iConv++) {
				valueConverterManager.add(
					cdName,
					(ValueConverter2) domainDescriptors.get(iConv));
			}
		}

		return valueConverterManager;
	}

	public Object persistIn(
		IPersistInNamed persist,
		IAuxiliaryDataManager auxData) {

		ValueConverterManager2 valueConverterManager =
			new ValueConverterManager2();

		int count = persist.getItemCount();
		for (int i = 0; i < count; i++) {
			String name = persist.getName(i);
			// Keys are matched exactly and with case, against COMPONENT_MODEL and OBJECT only.
			if (name.equals(COMPONENT_MODEL)) {
				ComponentModel cd = (ComponentModel) persist.read(i);
				String cdName = cd.getName();
				if (cdName == null) {
					throw new ConverterException(
						Message.fmt(
							"valueconvertermanager2value.componentmodel_unnamed",
							new Object[] { new Integer(i)}));
				}
				Vector domainDescriptors = cd.getObjects();
				int n =
					(domainDescriptors == null) ? 0 : domainDescriptors.size();
				for (int iConv = 0; iConv < n; iConv++) {
					valueConverterManager.add(
						cdName,
						(ValueConverter2) domainDescriptors.get(iConv));
				}
			} else if (name.equals(OBJECT)) {
				// a single converter, stored under the Java component model
				Object obj = persist.read(i);
				valueConverterManager.add("Java", (ValueConverter2) obj);
			} else {
				// Any other key aborts the load, even when earlier items were already added to the
				// manager being built.
				String msg =
					Message.fmt("valueconvertermanager2value.element_error",
						OBJECT, name);
				throw new ConverterException(msg);
			}
		}

		return valueConverterManager;
	}

	public int compare(
		Object o,
		Object o1,
		ICompareValueClass iCompareValueClass) {
		// Every pair compares as equal, whatever the contents.
		return 0;
	}

	public String getClassName() {
		return CLASSNAME;
	}

	public String getCanonicalName() {
		return CANONICALNAME;
	}

	public Object createValue(Object target) {
		return null;
	}

}
