package com.ibm.rational.test.ft.visualscript;

import com.ibm.rational.test.ft.visualscript.common.TestElementGroup;

/**
 * A simplified script: the top group of its test elements.
 */
public class RFTScript extends TestElementGroup {
}
