package com.bravoria.test.ft.services;

import com.ibm.cic.licensing.common.LicenseCheck;
import com.bravoria.test.ft.application.CoreActivator;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

public class RCLLicenseManager implements IProvideLicense {
	private static IProvideLicense theLicenseManager = null;

	private static final String BUNDLE_RCL = "com.ibm.cic.licensing.common";

	private static final String COMPONENT_ID = "com.bravoria.test.ft.core.feature";
	private static final String COMPONENT_VERSION = "7.0.0";

	private RCLLicenseManager()
	{
	}

	/**
	 * Acquire a reference to the license manager, returns null if BUNDLE_RCL bundle not present.
	 *
	 * @return IProvideLicense null if unable to acquire bundle, or a reference to this class.
	 */
	static IProvideLicense getLicenseManager()
	{
		// Cached only after a usable bundle is found; until then each call looks the bundle up
		// again and may return null.
		if (theLicenseManager == null)
		{
			Bundle bundle = Platform.getBundle(BUNDLE_RCL);
			if (bundle != null) {
				int state = bundle.getState();
				if (state == Bundle.RESOLVED || state == Bundle.ACTIVE || state == Bundle.STARTING )
				{
					theLicenseManager = new RCLLicenseManager();
				}
			}
		}
		return theLicenseManager;
	}

	public boolean requestLicense() throws CoreException
	{
		// Any CoreException from the check reaches the caller, unlike HCLLicenseManager, which
		// logs it and returns false.
		return LicenseCheck.requestLicense(CoreActivator.getPlugin(), COMPONENT_ID, COMPONENT_VERSION);
	}
}
