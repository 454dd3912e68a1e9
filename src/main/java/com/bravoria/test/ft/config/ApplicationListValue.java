/*
 * Saves an ApplicationList as a sequence of child values. Each Application is written under the
 * item name Application, so its own value manager persists it. Reading back rebuilds a fresh list
 * through ApplicationList.add, so entries return in case-insensitive name order, and a repeated
 * name is renamed rather than lost.
 */
package com.bravoria.test.ft.config;

import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

import java.util.Vector;

/**
 * This class is the IManageValue implementation used to persist an ApplicationList. It
 * persists the ApplicationList and each Application in the list as child values.
 */

public class ApplicationListValue implements IManageValueClass {
	private static final String CLASSNAME = "com.bravoria.test.ft.services.ApplicationList";
	private static final String VALUECLASSNAME = ".ApplicationList";
	private static final String APPLICATION = "Application";

	public void persistOut(Object value, IPersistOut writer, IAuxiliaryDataManager recorder) {
		ApplicationList contents = (ApplicationList) value;
		if (contents != null) {
			Vector list = contents.getApplications();
			int numApps = list.size();
			for (int inx = 0; inx < numApps; ++inx) {
				writer.write(ApplicationListValue.APPLICATION, list.elementAt(inx));
			}
		}
	}

	public Object persistIn(IPersistIn reader, IAuxiliaryDataManager recorder) {
		ApplicationList appList = new ApplicationList();
		int index = 0;
		
		// the application list consists entirely of a list of Applications stored sequentially
		int numApps = reader.getItemCount();
		for (int inx = 0; inx < numApps; ++inx) {
			// Every item is read as an Application in stored order; index advances in step with
			// inx.
			Application app = (Application) reader.read(index++);
			appList.add(app);
		}
		return appList;
	}

	public Object persistIn(IPersistInNamed reader, IAuxiliaryDataManager recorder) {
		ApplicationList appList = new ApplicationList();
		
		int numApps = reader.getItemCount();
		for (int inx = 0; inx < numApps; ++inx) {
			// Items under any other name are skipped, so extra entries in the named form are
			// ignored.
			if (reader.getName(inx).equals(ApplicationListValue.APPLICATION)) {
				Application app = (Application) reader.read(inx);
				appList.add(app);
			}
		}
		return appList;
	}

	public int compare(Object value1, Object value2, ICompareValueClass engine) {
		return 0;
	}

	public Object createValue(Object testObject) {
		return null;
	}

	public String getCanonicalName() {
		return VALUECLASSNAME;
	}

	public String getClassName() {
		return CLASSNAME;
	}
	
}
