/*
 * Attaches this process to the running TestContext as a client: create checks that the local
 * install directory matches the context's, then makes it a client and registers a
 * ProcessDomainImplementation, or throws RationalTestException with both directories in the
 * message.
 */
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.domain.ProcessDomainImplementation;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.util.Message;

/** Connects to the running TestContext as a client.  */
public class TestContextClient {

    /** Make the running TestContext a client and register the local domains with it.
    *   @param elementName
    *	The name passed to the running TestContext when it becomes a client.
    *   @throws RationalTestException if the install directories don't match.
    */
    public static void create (String elementName) {
		// get the running test context
        TestContext tc = TestContext.getRunningTestContext();

		// verify installation
		if(TestContext.isInstallDirMatch()) {
			// The client step comes before domain registration; on a mismatch neither step runs.
			tc.becomeAClient(elementName);
			registerLocalDomains(tc);
		} else {
			// install directories differ
			String msg = Message.fmt("testcontextclient.installdir_mismatch",
									 FtInstallOptions.getInstallDir(),
									 tc.getGlobalInstallDir());
			throw new RationalTestException(msg);
		}
    }

    /** Register the local process domain implementation with the client test context. */
	private static void registerLocalDomains(TestContext tc) {
		tc.addDomainImplementation(new ProcessDomainImplementation());
	}

    /** Make the running TestContext a client with no element name. */
    public static void create () {
		create(null);
    }

}
