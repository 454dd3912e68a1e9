/*
 * Loads, creates and saves test suite assets for datastore scripts through the Hyades EMF facade,
 * using one shared instance. Callers get it via get(). Every load or create path first calls
 * initialize(), which registers the facade resource factory for the suite-related file extensions
 * and initializes the test profile package once. Suite files are found by the script's base name
 * within a datastore. Each loaded or created suite gets an implementor whose resource names a file
 * derived from the suite path, and createTestSuites fills in missing suites for every script of a
 * datastore.
 */
package com.bravoria.test.ft.script.impl;

import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Enumeration;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.hyades.models.common.facades.behavioral.IImplementor;
import org.eclipse.hyades.models.common.facades.behavioral.ITestSuite;
import org.eclipse.hyades.models.common.facades.behavioral.impl.FacadeResourceFactoryImpl;
import org.eclipse.hyades.models.common.facades.behavioral.impl.HyadesFactory;
import org.eclipse.hyades.models.common.testprofile.impl.Common_TestprofilePackageImpl;
import org.eclipse.hyades.models.common.testprofile.impl.TPFTestSuiteImpl;

public class HyadesAssetManager {
	private static final FtDebug debug = new FtDebug("def");
	/**
	 * Created eagerly with the private constructor, so get() always returns this same non-null
	 * object.
	 */
	private static HyadesAssetManager instance = new HyadesAssetManager();

	private HyadesFactory factory;
	private boolean initialized = false;

	private HyadesAssetManager() {
		factory = HyadesFactory.INSTANCE;
	}

	/**
	 * Registration must happen before any suite file is loaded or saved, because EMF picks a
	 * resource factory by file extension through this global registry.
	 */
	private void initialize() {
		if (!initialized) {
			if (FtDebug.DEBUG) {
				debug.debug("HyadesAssetManager: initialize");
			}

			// File type 25 is the test suite asset
			Resource.Factory.Registry reg = Resource.Factory.Registry.INSTANCE;
			reg.getExtensionToFactoryMap().put("testsuite", new FacadeResourceFactoryImpl());
			reg.getExtensionToFactoryMap().put("deploy", new FacadeResourceFactoryImpl());
			reg.getExtensionToFactoryMap().put("execution", new FacadeResourceFactoryImpl());
			reg.getExtensionToFactoryMap().put(FileManager.getFileSuffix(25), new FacadeResourceFactoryImpl());

			Common_TestprofilePackageImpl.init();

			// Set only after every registration succeeds, so if an earlier step throws, the next
			// call runs the whole setup again.
			initialized = true;
		}
	}

	public static HyadesAssetManager get() {
		return instance;
	}

	public boolean hasTestSuite(String ds, String script) {
		return FileManager.getFile(ds, FileManager.getBaseName(script), 25).exists();
	}

	/**
	 * A missing suite file gives null unless create is true, in which case a new suite is built
	 * and saved at that same path.
	 */
	public ITestSuite loadTestSuite(String ds, String script, boolean create) {
		File f = FileManager.getFile(ds, FileManager.getBaseName(script), 25);
		if (!f.exists()) {
			return create ? createTestSuite(ds, script) : null;
		}
		return loadTestSuite(f);
	}

	public ITestSuite loadTestSuite(File f) {
		// A missing file returns null before initialize() runs, so nothing is registered on that
		// path.
		if (!f.exists()) {
			return null;
		}
		debug.debug("++++ loadTestSuite: " + f.getAbsolutePath());
		initialize();
		ITestSuite suite = factory.loadTestSuite(f.getAbsolutePath());
		IImplementor implmementor = factory.createImplementor(suite, true);
		// The implementor resource here is the absolute suite path with its suffix swapped for
		// type 11, set whether or not that file exists, while createTestSuite stores a
		// datastore-relative name.
		String resource = FileManager.replaceFileSuffix(f.getAbsolutePath(), 11);
		implmementor.setResource(resource);
		return suite;
	}

	public ITestSuite createTestSuite(String ds, String script) {
		File f = FileManager.getFile(ds, FileManager.getBaseName(script), 25);
		return createTestSuite(f, script);
	}


	public ITestSuite createTestSuite(File file, String script) {
		String filename = file.getAbsolutePath();
		debug.debug("++++ createTestSuite: " + filename);

		initialize();
		URI resourceURI = URI.createFileURI(filename);
		ResourceSet resourceSet = new ResourceSetImpl();
		resourceSet.getResourceFactoryRegistry();
		Resource testSuiteResource = resourceSet.createResource(resourceURI);
		// Binding the suite to this resource is what makes the later save write to filename.
		ITestSuite suite = factory.createTestSuite(testSuiteResource);
		suite.setName(FileManager.getScriptName(script));
		suite.setDescription(Message.fmt("hyades.suite.description", script));
		suite.setType("com.ibm.rational.test.ft.javaTestSuite");

		IImplementor implementor = factory.createImplementor(suite, true);

		// Prefer the script source file, then the alternate script file, else the suite file itself
		File rsrc = new File(FileManager.replaceFileSuffix(filename, 11));
		if (!rsrc.exists()) {
			rsrc = new File(FileManager.replaceFileSuffix(filename, 13));
		}
		if (rsrc.exists()) {
			// The implementor stores a datastore-relative name rather than an absolute path.
			String lyfile = DatastoreDefinition.getDatastoreRelativeName(rsrc);
			implementor.setResource(lyfile);
		}
		else {
			String hdyfile = DatastoreDefinition.getDatastoreRelativeName(file);
			implementor.setResource(hdyfile);
		}

		// A save failure is only logged and the unsaved suite is still returned, so callers cannot
		// tell whether the file was written.
		try {
			((TPFTestSuiteImpl) suite).eResource().save(Collections.EMPTY_MAP);
		}
		catch (IOException ioe) {
			debug.stackTrace("Unable to persist test suite", ioe, 0);
		}
		return suite;
	}

	public void createTestSuites(String ds) {
		DatastoreDefinition dd = DatastoreDefinition.get(ds);
		Enumeration en = dd.getScripts();
		while (en.hasMoreElements()) {
			String script = (String) en.nextElement();
			// Existing suites are left untouched, so calling this again only creates suites for
			// scripts that still lack one.
			if (!hasTestSuite(ds, script)) {
				createTestSuite(ds, script);
			}
		}
	}

	public void update(String ds, String oldName, String newName) {
	}
}
