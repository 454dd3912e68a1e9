package com.ibm.rational.test.ft.visualscript.defaultvptype;

import com.ibm.rational.test.ft.visualscript.util.ModelObject;

import org.eclipse.emf.common.util.EList;

/**
 * The default verification point types, one entry per role.
 */
public class DefaultVpType extends ModelObject {

	public EList<Role> getRole() {
		return getList("role");
	}
}
