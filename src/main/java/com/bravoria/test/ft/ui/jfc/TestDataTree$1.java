/*
 * Declares an empty package-private class with no members or behaviour.
 */
package com.bravoria.test.ft.ui.jfc;

class TestDataTree$1 {}
