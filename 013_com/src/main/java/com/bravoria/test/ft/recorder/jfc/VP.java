/*
 * Holds a verification point being recorded: its toolbar, its chosen name and its selected test
 * object. It also derives names that are unique within the script definition the toolbar exposes.
 * getUniqueVPName joins an identifier form of the given name with the VP type and trims it to
 * leave room for a suffix. It then adds a counter until the script definition no longer has the
 * name.
 */
package com.bravoria.test.ft.recorder.jfc;

import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.recorder.IRecordToolbar;
import com.bravoria.test.ft.script.IScriptDefinition;
import com.bravoria.test.ft.vp.impl.FtVerificationPoint;

public class VP {
	
	/** Behavioral name for properties VP.	*/
	static final String PROPERTIES = "properties";
	/**	Behavioral name for standard VP. */
	static final String STANDARD = "standardProperties";

	IRecordToolbar recordToolbar = null;
	String vpName = null;
	TestObject obj = null;
	

	public VP(IRecordToolbar toolbar) {
		recordToolbar = toolbar;
	}
	/**
	 * Creates a unique verification point name for the class
	 *
	 * @param name java.lang.String
	 * @param vpType java.lang.String
	 * @return java.lang.String
	 */
	protected String getUniqueVPName(String name, String vpType) {
		// The raw name is first turned into an identifier capped at the maximum verification point
		// length.
		String idName = ProxyUtilities.getIdentifier(name, FtVerificationPoint.MAX_VP_NAME_LENGTH);

		String baseName = new StringBuffer().append(idName).append("_").append(vpType).toString();

		int nameLen = baseName.length();
		// Four characters are reserved for the counter suffix. When the base is longer than the
		// limit minus four by diff characters, diff characters are cut from the end of idName and
		// the type suffix is kept whole.
		if (nameLen > FtVerificationPoint.MAX_VP_NAME_LENGTH - 4) {
			int diff = nameLen - (FtVerificationPoint.MAX_VP_NAME_LENGTH - 4);
			baseName =
				new StringBuffer().append(idName.substring(0, idName.length() - diff)).append(
					"_").append(
					vpType).toString();
		}

		String newName = baseName;
		// Candidates run base, base_2, base_3 and so on; the counter is bumped before its first
		// use, so _1 is never produced.
		int cnt = 1;
		// A script definition is required here; unlike isNameAlreadyUsed, there is no null check.
		IScriptDefinition def = recordToolbar.getScriptDefinition();
		while (def.hasVpName(newName)) {
			cnt++;
			newName = new StringBuffer().append(baseName).append("_").append(cnt).toString();
		}

		return newName;
	}

	public String getVPName() {
		return vpName;
	}
	
	public void setVPName(String name) {
		vpName = name;
	}
	
	public IRecordToolbar getRecordToolbar() {
		return recordToolbar;
	}
	
	public TestObject getSelectedObject() {
		return this.obj;
	}
	
	public void setSelectedObject(TestObject jo) {
		obj = jo;
	}

	/**
	 * Do a test if this vpName has already been used in the script.
	 *
	 * @param vpName java.lang.String
	 * @return boolean
	 */
	public boolean isNameAlreadyUsed(String vpName) {
		IScriptDefinition script = recordToolbar.getScriptDefinition();
		// With no script definition, no name counts as used.
		if (script != null && script.hasVpName(vpName)) {
			return true;
		}
		return false;
	}
}
