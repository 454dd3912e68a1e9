package com.ibm.rational.test.ft.visualscript.defaultvptype;

import com.ibm.rational.test.ft.visualscript.util.ModelObject;

/**
 * The default verification point types of a role.
 */
public class Role extends ModelObject {

	public String getRoleName() {
		return getString("roleName");
	}

	public String getVpType1() {
		return getString("vpType1");
	}

	public String getVpType2() {
		return getString("vpType2");
	}
}
