package com.ibm.rational.test.ft.visualscript.exception;

import com.ibm.rational.test.ft.visualscript.TestElement;

/**
 * What a step does when an exception happens.
 */
public class ExceptionHandler extends TestElement {
}
