// Stands in for the TPTP test platform's TPFTestSuiteImpl, the concrete test suite class.
package org.eclipse.hyades.models.common.testprofile.impl;

import org.eclipse.hyades.models.common.testprofile.TPFTestSuite;

public class TPFTestSuiteImpl extends TPFTestSuite {
}
