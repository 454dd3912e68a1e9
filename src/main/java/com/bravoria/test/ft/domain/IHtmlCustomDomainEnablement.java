package com.bravoria.test.ft.domain;

import com.bravoria.test.ft.object.manager.FindPropertySet;

/**
 * A proxy at the root of a find under which HTML custom domains can be switched on, either those
 * a find property set asks for or all of them.
 */
public interface IHtmlCustomDomainEnablement
{
	/**
	 * Leaves enabled only the custom domains that the find property set asks for.
	 */
	public void adjustCustomDomains(FindPropertySet fps);

	/**
	 * Enables every HTML custom domain below this proxy again, once the find is over.
	 */
	public void enableAllHtmlCustomDomains();
}
