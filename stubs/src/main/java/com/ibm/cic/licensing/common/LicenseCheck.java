// Stand-in for the installer's licence check (com.ibm.cic.licensing.common.LicenseCheck). No
// licence can be had here: every request is refused.
package com.ibm.cic.licensing.common;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Plugin;

public class LicenseCheck {
	public static boolean requestLicense(Plugin plugin, String componentId, String componentVersion) throws CoreException {
		return false;
	}
}
