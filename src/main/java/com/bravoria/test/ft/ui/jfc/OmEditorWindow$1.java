/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.bravoria.test.ft.ui.jfc;

class OmEditorWindow$1 {}
