package com.bravoria.test.ft.script.impl;

import com.bravoria.test.ft.application.rational_ft_impl;
import com.bravoria.test.ft.services.IDownloadFiles;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.util.IServiceBroker;
import com.bravoria.test.util.ServiceBroker;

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

/**
 * <code>HyadesAssetManager</code> is used to manage Test Suites.
 */
public class HyadesAssetManager
{
	/**
	 * Eagerly created single instance, shared by all callers through get().
	 */
	private static final FtDebug    debug        = new FtDebug("def");
	private static HyadesAssetManager instance   = new HyadesAssetManager();

	private HyadesFactory factory;
	private boolean initialized = false;

	private HyadesAssetManager()
	{
		factory = HyadesFactory.INSTANCE;
	}

	/**
	 * Runs once per instance; the factory loads and creates below depend on these registrations.
	 */
	private void initialize()
	{
		if (initialized)
			return;
		if (FtDebug.DEBUG)
			debug.debug("HyadesAssetManager: initialize");
		// Register the resource factories for the file extensions in use
		Resource.Factory.Registry reg = Resource.Factory.Registry.INSTANCE;
		reg.getExtensionToFactoryMap().put("testsuite", new FacadeResourceFactoryImpl());
        reg.getExtensionToFactoryMap().put ("deploy", new FacadeResourceFactoryImpl());

			// Initialize an asset factory for Execution History
		    reg.getExtensionToFactoryMap().put ("execution", new FacadeResourceFactoryImpl());

	    // Uses the suffix for code 25, the same code used to locate test suite files, so those
	    // files are read through the facade factory.
	    reg.getExtensionToFactoryMap().put (FileManager.getFileSuffix (FileManager.TEST_SUITE),  new FacadeResourceFactoryImpl());
	    
	    // The test profile model package must be initialized before any suite is loaded or
	    // created.
	    Common_TestprofilePackageImpl.init();

	    initialized = true;
	}
	
	public static HyadesAssetManager get()
	{
		return instance;
	}

	/**
     * Does a given test suite exist?
     *
     * @param sProject      the project name
     * @param sScriptName   the script name
     * @return true if one exists, false otherwise
     */
    public boolean hasTestSuite( String sProject, String sScriptName )
    {
        // The file is looked up by the script's base name in the project.
        boolean hasSuite = FileManager.getFile(sProject, FileManager.getBaseName(sScriptName), FileManager.TEST_SUITE).exists();
        if ( !hasSuite )
        {

            // A registered download service counts as having the suite
            IServiceBroker sb = ServiceBroker.getServiceBroker();
            
            IDownloadFiles df = (IDownloadFiles) sb.findService(IDownloadFiles.class.getName());
     
            // If a download service is registered, this returns true even when no file exists. In
            // that case createTestSuites never creates a suite.
            if (df != null) hasSuite = true;
           	
            
        }
        return hasSuite;
    }

    /**
     * Load the associated test suite. If one does not exists, a basic one will be conditionally created.
     * @param sProject      - the project name
     * @param sScriptName   - the script name
     * @param bCreate       - if true create the test suite; if false return null is it does not exists
     * @return the test suite (possibly newly created) 
     */
    public ITestSuite loadTestSuite( String sProject, String sScriptName, boolean bCreate)
    {
		File fTestSuite = FileManager.getFile(sProject, FileManager.getBaseName(sScriptName), FileManager.TEST_SUITE);
		ITestSuite testSuite = loadTestSuite(fTestSuite);
		// Returns null when the suite is missing and bCreate is false.
		if (testSuite == null && bCreate)
			testSuite = createTestSuite( sProject, sScriptName );
		return testSuite;
    }

    /**
     * Load a test suite from a file, downloading it first if it is missing and a
     * download service is available.
     * @param testSuite     - the test suite file
     * @return the test suite, or null if it cannot be found
     */
    public ITestSuite loadTestSuite( File testSuite )
    {
		if ( ! testSuite.exists() )
		{
	        IServiceBroker sb = ServiceBroker.getServiceBroker();
	        
	        IDownloadFiles df = (IDownloadFiles) sb.findService(IDownloadFiles.class.getName());
	 
	        // With no file and no download service there is nothing to load.
	        if (df == null) return null;
	       	
	        String ds = rational_ft_impl.getDatastore();
	        if (ds != null) {
	        	String sName = testSuite.getPath();
	        	// strip off ds if it appears
	        	String normalizedDS = FileManager.toUnixFileName(ds);
	        	String normalizedSName = FileManager.toUnixFileName(sName);           		
	        	// A download is tried only for files under the datastore. The check uses
	        	// normalized separators, so mixed '\' and '/' still match.
	        	if (normalizedSName.startsWith(normalizedDS)) {
	        		// Drops the datastore prefix and its separator, e.g. ds "/ds" and path
	        		// "/ds/s/a" give "s/a".
	        		sName = sName.substring(ds.length()+1);
	        		if (FtDebug.DEBUG)
	        			debug.verbose("HyadesAssetManager calling TSSDownload with " + sName);
	        		String [] arg = {sName};
	        		df.download(arg);
	        	}
	        	
	        }
		       	
	        // The download may not produce the file, so it is checked again.
	        if (! testSuite.exists()) return null;
		}

        if (FtDebug.DEBUG )
        	debug.debug("++++ loadTestSuite: " + testSuite.getAbsolutePath());
		
		// Must run before the factory load so the file extension resolves to the facade factory.
		initialize();
		ITestSuite ts = factory.loadTestSuite(testSuite.getAbsolutePath());
		
		IImplementor imp = factory.createImplementor(ts, true);
		
		// The implementor gets the absolute path of the suffix 11 file, whereas
		// initializeTestSuite stores a datastore-relative name.
		String rsname = FileManager.replaceFileSuffix(testSuite.getAbsolutePath(), FileManager.SCRIPT_JAVA);
	    
	     // Initialize the suite with a implementor. This is where the code relationship is defined
		imp.setResource(rsname);
		
		return ts;
	}

    /**
     * Create and initialize a basic test suite
     * @param sProject      - the project name
     * @param sScriptName   - the script name
     * @return the newly created test suite
     */
    public ITestSuite createTestSuite( String sProject, String sScriptName )
    {
        return createTestSuite(FileManager.getFile(sProject, FileManager.getBaseName(sScriptName),  FileManager.TEST_SUITE), sScriptName);
    }

  
    /**
     * Create and initialize a basic test suite
     * @param fTestSuite      - the test suite file
     * @param sScriptName   - the script name
     * @return the newly created test suite
     */
    public ITestSuite createTestSuite( File fTestSuite, String sScriptName )
    {
        return initializeTestSuite(null, fTestSuite, sScriptName);
    }

    /**
     * Initialize or update a basic test suite
     * @param updTS         - test suite to update or null to create
     * @param fTestSuite    - the file representing the test suite
     * @param sScriptName   - the script name
     * @return the test suite
     */
    private ITestSuite initializeTestSuite(ITestSuite updTS,  File fTestSuite, String sScriptName )
    {
        String sTestSuiteFileName = fTestSuite.getAbsolutePath();
        
        debug.debug("++++ initializeTestSuite: " + sTestSuiteFileName);
        
        initialize();
        URI testSuiteURI = URI.createFileURI(sTestSuiteFileName);
        ResourceSet _rs = new ResourceSetImpl();

        // Pick the file the implementor points at: the class file, or the
        // source file for projects that are not Java
        String assetname = FileManager.replaceFileSuffix(sTestSuiteFileName, FileManager.SCRIPT_JAVA);
 		File sourceFile = new File(assetname);
                
        if (!sourceFile.exists()) {
			assetname = FileManager.replaceFileSuffix(sTestSuiteFileName, FileManager.SCRIPT_VB);
			File vbSourceFile = new File(assetname);
			if (vbSourceFile.exists()) {

				DatastoreDefinition dsdef = DatastoreDefinition.get(DatastoreDefinition.getDatastorePathForFile(sourceFile));
				String projectType = dsdef.getProjectSubType();
				if ((null != projectType) && !projectType.equals("java"))
					sourceFile = vbSourceFile;
			}
        }
        // An existing suite is updated in place. Otherwise a new suite is created in a fresh
        // ResourceSet at the file's URI.
        ITestSuite testSuite = (updTS != null) ? updTS : factory.createTestSuite(_rs.createResource(testSuiteURI));
        
        // Name and description come from the script name, so a rename refreshes them through
        // update().
        testSuite.setName(FileManager.getScriptName(sScriptName));
        String sDescription = Message.fmt("hyades.suite.description", sScriptName);
        testSuite.setDescription(sDescription);
        testSuite.setType("com.ibm.rational.test.ft.javaTestSuite");

        IImplementor imp = null;
        if (updTS != null) {
        	imp = testSuite.getImplementor();
        } else {
        // Initialize the suite with a implementor. This is where the code relationship is defined
        	imp = factory.createImplementor(testSuite, true);
        }
      
        // The implementor uses sourceFile only if that file exists; otherwise it points at the
        // test suite file itself.
        if (sourceFile.exists())
        	imp.setResource(DatastoreDefinition.getDatastoreRelativeName(sourceFile));
        else
            imp.setResource(DatastoreDefinition.getDatastoreRelativeName(fTestSuite));
        save( testSuite );

        return testSuite;
    }

    /**
     * Assumes the suite is a TPFTestSuiteImpl. Write errors are only logged, so callers get the
     * suite even if it was not saved.
     */
    private void save(ITestSuite updTS) {
        try
        {
        	((TPFTestSuiteImpl) updTS).eResource().save(Collections.EMPTY_MAP);
        }
        catch (IOException exc)
        {
            debug.stackTrace("Unable to persist test suite", exc, 1);
        }
    }

    /**
     * Conditionally create test suites for all the scripts in a given datastore
     * @param String sProject      - the project name
     */
    public void createTestSuites( String sProject )
    {
        // Suites are created only for scripts that hasTestSuite reports as missing.
        Enumeration scripts = DatastoreDefinition.get(sProject).getScripts();
        for (; scripts.hasMoreElements();)
		{
            String scriptName = (String)scripts.nextElement();
            if ( !hasTestSuite( sProject, scriptName ) )
                createTestSuite( sProject, scriptName );
		}
    }

    /**
     * Update matching test suites for the script rename
     * @param String the datastore
     * @param String old script name
     * @param String new script name
     */
	public void update(String sProject, String sOldScriptName, String sNewScriptName)
	{
        // Looks under the new name only, and with bCreate false a renamed script without a suite
        // is left alone.
        File fTestSuite = FileManager.getFile(sProject, FileManager.getBaseName(sNewScriptName), FileManager.TEST_SUITE);
		ITestSuite testSuite = loadTestSuite(sProject, sNewScriptName, false);
		if (testSuite != null)
		{
			testSuite = initializeTestSuite(testSuite, fTestSuite, sNewScriptName);
			// initializeTestSuite already saved the suite; this writes it again.
			this.save( testSuite );
		}
	}
}
