// Stand-in for the licence-key handler (com.hcl.products.test.common.licensing.key.LicenseHandler).
// No licence can be had here: every request is refused.
package com.hcl.products.test.common.licensing.key;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Plugin;

public class LicenseHandler {
	public static boolean requestLicense(Plugin plugin, String componentId, String componentVersion, boolean silent)
			throws CoreException {
		return false;
	}
}
