/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.bravoria.test.ft.wswplugin.help;

public class SampleProjectCreationWizard {}
