package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.domain.ProcessDomainImplementation;
import com.bravoria.test.ft.domain.TestDomainImplementation;
import com.bravoria.test.ft.domain.java.Java2TestDomainImplementation;
import com.bravoria.test.ft.domain.java.TestDomainJava;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

/**
 * This class creates a client test context (see <code>
 * TestContext </code>
 * ).  Use one of the <code>
 * create()
 * </code>
 * methods to create a client test context.
 */

public class TestContextClient {

	private static FtDebug debug = new FtDebug("testcontext");

	/**
	 * Creates a test context client and registers the local 
	 * domains in that client.  If the install directory (path)
	 * differs between client and server, RationalTestException
	 * is thrown.
	 * @param projectName	the project to associate
	 * 						with this client.
	 */
	public static void create(String projectName) {
		// The context is fetched before the install check, because both branches use it.
		TestContext context = TestContext.getRunningTestContext();
		if (TestContext.isInstallDirMatch()) {
			// projectName may be null, as it is when called from create().
			context.becomeAClient(projectName);
			// domains on this platform
			registerLocalDomains(context);
			// The Java test domain is considered only when this option is set (it defaults to
			// false). It is also skipped when a domain named TestDomainJava.NAME is already
			// registered.
			boolean allowTesting = FtInstallOptions.getBooleanOption("rational.test.ft.testability.allow_testing", false);
			if (allowTesting && context.findDomainImplementation(TestDomainJava.NAME) == null) {
				if (FtDebug.DEBUG) {
					debug.debug("TestContextClient: allowTesting: create domain");
				}
				TestDomainImplementation dom = Java2TestDomainImplementation.getTheDomainImplementation();
				if (dom == null) {
					dom = new Java2TestDomainImplementation();
				} else {
					context.addDomainImplementation(dom);
				}
			}
		} else {
			// install directory differs between client and server
			String clientDir = FtInstallOptions.getInstallDir();
			String serverDir = context.getGlobalInstallDir();
			String errstr = Message.fmt("testcontextclient.installdir_mismatch", clientDir, serverDir);
			// This branch throws before any client setup, so a mismatch leaves the context
			// unchanged.
			throw new RationalTestException(errstr);
		}
	}


	/**
	 * register domains that are needed in every client
	 */
	private static void registerLocalDomains(TestContext context) {
		context.addDomainImplementation(new ProcessDomainImplementation());
	}


	/**
	 * Creates a test context client, unless this is already a client,
	 * without a project.
	 */
	public static void create() {
		TestContext.getRunningTestContext();
		// This is a no-op when the context is already a client.
		if (!TestContext.isClient()) {
			String projectName = null;
			create(projectName);
		}
	}

}
