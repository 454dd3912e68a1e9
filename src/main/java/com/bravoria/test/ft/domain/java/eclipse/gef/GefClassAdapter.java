/*
 * Lazily creates and caches one GEF utility object on the first call. It is created only under
 * Eclipse; otherwise, or if construction fails, null is returned.
 */
package com.bravoria.test.ft.domain.java.eclipse.gef;

import com.bravoria.test.ft.domain.java.eclipse.IsEclipse;

//GEF utility class factory

public class GefClassAdapter {
	
	private static IGefUtilityClass gefUtilityClass = null;
	private static boolean isGefCheckComplete = false;

	public static IGefUtilityClass getGefUtilityClass() {
		
		// Later calls return the cached result, even null, without checking again.
		if (isGefCheckComplete)
			return gefUtilityClass;

		if (IsEclipse.isEclipse())
			try {
				// Any Throwable thrown here is swallowed, which leaves the field null.
				gefUtilityClass = new PlatformGefUtilityClass();
			} catch (Throwable t) { }
			
		isGefCheckComplete = true;
		return gefUtilityClass;
	
	}
	
}
