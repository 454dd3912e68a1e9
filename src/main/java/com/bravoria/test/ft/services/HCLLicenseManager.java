package com.bravoria.test.ft.services;

import com.hcl.products.test.common.licensing.key.LicenseHandler;
import com.bravoria.test.ft.application.CoreActivator;
import com.bravoria.test.ft.util.FtDebug;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

public class HCLLicenseManager implements IProvideLicense {
	private static final String BUNDLE_HCL_LICENSING = "com.hcl.products.test.common.licensing.key";
	private static IProvideLicense theLicenseManager = null;
	private static final FtDebug debug = new FtDebug("HLM");

	private static final String COMPONENT_ID = "com.bravoria.test.ft.core.feature";
	private static final String COMPONENT_VERSION = "7.0.0";

	private HCLLicenseManager() {
	}

	/**
	 * Acquire a reference to the license manager, returns null if BUNDLE_HCL_LICENSING bundle not present.
	 *
	 * @return IProvideLicense null if unable to acquire bundle, or a reference to this class.
	 */
	static IProvideLicense getLicenseManager() {
		// Created lazily and cached only once found, so while the bundle is missing or unusable
		// every call repeats the lookup and returns null.
		if (theLicenseManager == null) {
			Bundle bundle = Platform.getBundle(BUNDLE_HCL_LICENSING);
			if (bundle != null) {
				int state = bundle.getState();
				// Only resolved, active or starting bundles count; an installed but unresolved
				// bundle leaves the manager null.
				if (state == Bundle.RESOLVED || state == Bundle.ACTIVE || state == Bundle.STARTING) {
					theLicenseManager = new HCLLicenseManager();
				}
			} else {
				if (FtDebug.DEBUG)
					debug.error("HLM NOT FOUND");
			}
		}
		return theLicenseManager;
	}

	/**
	 * @return true if license acquired.
	 */
	public boolean requestLicense() throws CoreException {
		boolean licenseAcquired = false; // default to no license acquired.
		try {
			licenseAcquired = LicenseHandler.requestLicense(CoreActivator.getPlugin(), COMPONENT_ID, COMPONENT_VERSION, false);
		} catch (CoreException ce) {
			debug.stackTrace("Exception in Licensing", ce, 0);
		}
		if (FtDebug.DEBUG) debug.debug ("License Acquired?  " + licenseAcquired);
		return licenseAcquired;
	}
}
