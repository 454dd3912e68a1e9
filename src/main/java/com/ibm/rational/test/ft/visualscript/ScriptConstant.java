package com.ibm.rational.test.ft.visualscript;

/**
 * A constant of the script language, by name.
 */
public class ScriptConstant extends TestElement {
}
