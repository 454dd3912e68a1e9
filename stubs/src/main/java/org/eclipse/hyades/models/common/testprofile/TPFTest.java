// Stands in for the TPTP test platform's TPFTest: a test, the base of suites and cases.
package org.eclipse.hyades.models.common.testprofile;

import org.eclipse.hyades.models.common.configuration.CFGClass;

public class TPFTest extends CFGClass {
}
