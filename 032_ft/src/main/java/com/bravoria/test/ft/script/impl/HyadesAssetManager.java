/*
 * Finds, loads and creates the test-suite model files that execution-history logging attaches its
 * results to. A script's suite file lives in a datastore under the script's base name with the
 * suffix for file type 25. The one shared instance registers the model resource factories on first
 * use. After that, each load or create builds its own ResourceSet, so no loaded model is cached
 * between calls. A newly created suite is linked to a deployment file if one exists, otherwise to
 * itself, and is saved at once.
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

public class HyadesAssetManager
{
    private  static final FtDebug debug = new FtDebug ("def");
    /**
     * Built eagerly when the class loads; get() always hands out this same object, so the
     * initialized flag below effectively guards the whole process.
     */
    private static HyadesAssetManager instance = new HyadesAssetManager ();
    private HyadesFactory factory;

    /**
     * Set by initialize() once the factories are registered, so later loads and creates skip
     * re-registration.
     */
    private boolean initialized                  = false;

    private HyadesAssetManager ()
    {
        factory = HyadesFactory.INSTANCE;
    }
    
    /**
     * Registers facade resource factories in the global EMF registry; a new ResourceSetImpl falls
     * back to that registry, so the ResourceSets built below can parse and create these files.
     * Must run before any getResource or createResource call in this class.
     */
    private void initialize ()
    {
        if (!initialized)
        {
            if (FtDebug.DEBUG)
               debug.debug ("HyadesAssetManager: initialize");
    
            Resource.Factory.Registry reg = Resource.Factory.Registry.INSTANCE;
            reg.getExtensionToFactoryMap ().put ("testsuite", new FacadeResourceFactoryImpl ());
            reg.getExtensionToFactoryMap ().put ("deploy", new FacadeResourceFactoryImpl ());
            reg.getExtensionToFactoryMap ().put ("execution", new FacadeResourceFactoryImpl ());
            // Registers the suffix of file type 25, the same type hasTestSuite and loadTestSuite
            // use to locate suite files, so those files get the facade factory too.
            reg.getExtensionToFactoryMap ().put
                 (FileManager.getFileSuffix (25),
                  new FacadeResourceFactoryImpl ());
            Common_TestprofilePackageImpl.init();
            initialized = true;
        }
    }
    
    static public HyadesAssetManager get ()
    {
        return instance;
    }

    public boolean hasTestSuite (String datastore, String script)
    {
        String name = FileManager.getBaseName (script);
        return FileManager.getFile (datastore, name, 25).exists();
    }

    /**
     * Returns the loaded suite when its file exists. When it is missing, returns a newly created
     * and saved suite if create is true, and null otherwise.
     */
    public ITestSuite loadTestSuite (String datastore, String script, boolean create)
    {
        String name = FileManager.getBaseName (script);
        File testsuite = FileManager.getFile (datastore, name, 25);
        
        if (!testsuite.exists())
        {
            return create ? createTestSuite (datastore, script) : null;
        }
        
        return loadTestSuite (testsuite);
    }
    
    /**
     * Returns null for a missing file instead of letting EMF fail on the load.
     */
    public ITestSuite loadTestSuite (File testsuite)
    {
        if (!testsuite.exists())
        {
            return null;
        }
        
        String filename = testsuite.getAbsolutePath();
        debug.debug ("++++ loadTestSuite: " + filename);
        initialize();
        
        URI uri = URI.createFileURI (filename);
        ResourceSet rset = new ResourceSetImpl ();
            rset.getResourceFactoryRegistry();
        // Passing true makes EMF load the file now; the first root object is cast to ITestSuite,
        // so a file whose first root is anything else fails with a ClassCastException.
        Resource res = rset.getResource (uri, true);
        ITestSuite ts = (ITestSuite) res.getContents ().get (0);
        IImplementor imp = factory.createImplementor (ts, true);
        // Points the implementor at the absolute path with the type 11 suffix, while
        // createTestSuite stores a datastore-relative name instead.
        imp.setResource (FileManager.replaceFileSuffix (filename, 11));

        return ts;
    }

    public ITestSuite createTestSuite (String datastore, String script)
    {
        String name = FileManager.getBaseName (script);
        File testsuite = FileManager.getFile (datastore, name, 25);
        return createTestSuite (testsuite, script);
    }

    /**
     * Builds an empty resource at the given path, fills in the suite's name, description and type,
     * links an implementor and saves it, so a later hasTestSuite call finds the file.
     */
    public ITestSuite createTestSuite (File testsuite, String script)
    {
        String filename = testsuite.getAbsolutePath();
        debug.debug ("++++ createTestSuite: " + filename);
        initialize ();

        URI uri = URI.createFileURI (filename);
        ResourceSet rset = new ResourceSetImpl ();
                    rset.getResourceFactoryRegistry ();
        Resource res = rset.createResource (uri);
        ITestSuite ts = factory.createTestSuite (res);
        
        ts.setName (FileManager.getScriptName (script));
        ts.setDescription (Message.fmt ("hyades.suite.description", script));
        ts.setType ("com.ibm.rational.test.ft.javaTestSuite");
        
        IImplementor imp = factory.createImplementor (ts, true);
        // Example: for suite file a.X, the implementor uses a.Y, the name with the type 11 suffix,
        // if that exists. Otherwise it uses the name with the type 13 suffix if that exists, and
        // otherwise the suite file itself, always as a datastore-relative name.
        File deployment = new File (FileManager.replaceFileSuffix
                (filename, 11));
        if (!deployment.exists())
        {
            deployment = new File (FileManager.replaceFileSuffix
                (filename, 13));
        }
        if (deployment.exists())
        {
            imp.setResource (DatastoreDefinition.getDatastoreRelativeName (deployment));
        }
        else
        {
            imp.setResource (DatastoreDefinition.getDatastoreRelativeName (testsuite));
        }

        // A failed save is only traced; the in-memory suite is still returned, so the next
        // hasTestSuite call would report it as missing.
        try
        {
            ((TPFTestSuiteImpl)ts).eResource().save (Collections.EMPTY_MAP);
        }
        catch (IOException err)
        {
            debug.stackTrace ("Unable to persist test suite", err, 0);
        }

        return ts;
    }
    
    public void update (String datastore, String script, String filename)
    {
    }

    /**
     * Walks every script the datastore lists and creates a suite for each one that has no suite
     * file yet; existing suites are left untouched.
     */
    public void createTestSuites (String datastore)
    {
        DatastoreDefinition ds = DatastoreDefinition.get (datastore);
        Enumeration scripts = ds.getScripts();
        while (scripts.hasMoreElements())
        {
            String script = (String) scripts.nextElement();
            if (!hasTestSuite (datastore, script))
            {
                createTestSuite (datastore, script);
            }
        }
    }

}
