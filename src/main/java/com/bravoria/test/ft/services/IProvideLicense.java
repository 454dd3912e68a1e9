package com.bravoria.test.ft.services;

import org.eclipse.core.runtime.CoreException;

/**
 * A licensing service that can be asked for the product's licence.
 */
public interface IProvideLicense
{
	/**
	 * @return true only when a licence was granted.
	 */
	public boolean requestLicense() throws CoreException;
}
