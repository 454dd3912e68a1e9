/*
 * Reads and writes the helper superclass in the per-datastore script preferences and reports the
 * datastore's version, for a property page. An unset or empty helper superclass reads back as the
 * default name.
 */
package com.bravoria.test.ft.services.ide;

import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.script.impl.ScriptPreferences;
import com.bravoria.test.ft.util.Message;

public class DatastorePropertyPageService {

	private String datastore;
	
	public DatastorePropertyPageService(String data) {
		datastore = data;
	}

	public String getHelperSuperClass () {
		ScriptPreferences dspp = ScriptPreferences.getScriptPreferences();
		String cn = dspp.getHelperSuperclass(datastore);
        // An empty stored name counts as unset, the same as null.
        if (cn == null || cn.equals(""))
            cn = getDefaultHelperSuperClass();
		return cn;
	}
	
	public void setHelperSuperClass (String classname) {
		// The input is trimmed and a blank name becomes null. So "  Base " is stored as "Base",
		// while "   " is stored as null, which getHelperSuperClass then reports as the default.
		if (classname != null) 
            classname = classname.trim();
        if (classname != null && classname.equals("")) 
            classname = null;
		ScriptPreferences dspp = ScriptPreferences.getScriptPreferences();
		dspp.setHelperSuperclass(datastore, classname);
	}
	
	public String getDefaultHelperSuperClass () {
		return "RationalTestScript";
	}
	
	public String getDatastoreVersion () {
		String version = "";
		
		DatastoreDefinition ddf = DatastoreDefinition.get(datastore);
		// An unknown datastore gives a localized text instead of a number; otherwise a major of 7
		// and a minor of 0 give "7.0".
		if (ddf == null)
			version = Message.fmt("datastorepropertypageservice.version_unknown");
		else {
			version = version + ddf.getMajorVersionNumber() + "." + ddf.getMinorVersionNumber();
		}
		
		return version;
	}

}
