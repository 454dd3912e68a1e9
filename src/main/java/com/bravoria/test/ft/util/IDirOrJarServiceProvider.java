/*
 * Service interface that turns one path token into an IDirOrJar entry.
 */
package com.bravoria.test.ft.util;

import com.ibm.rational.test.ft.IFtService;

public interface IDirOrJarServiceProvider extends IFtService {
	public IDirOrJar getInstance (String path);
}
