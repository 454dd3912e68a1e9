package com.ibm.rational.test.ft.visualscript.links;

import com.ibm.rational.test.ft.visualscript.TestElement;

/**
 * A top-level window of the application under test, by name.
 */
public class TopLevelWindow extends TestElement {
}
