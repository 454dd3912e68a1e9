// Stands in for the TPTP test platform's HyadesFactory: loads and makes test suites and their
// implementors.
package org.eclipse.hyades.models.common.facades.behavioral.impl;

import java.io.IOException;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.hyades.models.common.facades.behavioral.IImplementor;
import org.eclipse.hyades.models.common.facades.behavioral.ITestSuite;
import org.eclipse.hyades.models.common.testprofile.TPFBehavior;
import org.eclipse.hyades.models.common.testprofile.TPFTestSuite;
import org.eclipse.hyades.models.common.testprofile.impl.TPFTestSuiteImpl;

public class HyadesFactory {
    public static final HyadesFactory INSTANCE = new HyadesFactory();

    /** The test suite stored in the file at path, or null if the file holds none or can't be read. */
    public ITestSuite loadTestSuite(String path) {
        Resource res = new FacadeResourceFactoryImpl().createResource(URI.createFileURI(path));
        try {
            res.load(null);
        } catch (IOException e) {
            return null;
        }
        for (EObject o : res.getContents())
            if (o instanceof ITestSuite) return (ITestSuite) o;
        return null;
    }

    public ITestSuite createTestSuite(Resource resource) {
        TPFTestSuiteImpl suite = new TPFTestSuiteImpl();
        resource.getContents().add(suite);
        return suite;
    }

    /** Gives the suite a new implementor, or returns the one it has when it has one. */
    public IImplementor createImplementor(ITestSuite suite, boolean externalImplementor) {
        if (suite.getImplementor() != null) return suite.getImplementor();
        TPFBehavior behavior = new TPFBehavior();
        ((TPFTestSuite) suite).setImplementor(behavior);
        return behavior;
    }
}
