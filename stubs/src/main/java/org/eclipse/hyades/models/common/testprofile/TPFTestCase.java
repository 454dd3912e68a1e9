// Stands in for the TPTP test platform's TPFTestCase: a test case within a suite.
package org.eclipse.hyades.models.common.testprofile;

public class TPFTestCase extends TPFTest {
    public TPFTestSuite getTestSuite() {
        return container instanceof TPFTestSuite ? (TPFTestSuite) container : null;
    }
}
