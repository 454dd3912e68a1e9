/*
 * Declares an empty public class with no fields or methods.
 */
package com.bravoria.test.ft.wswplugin.rmt;

public class KeywordViewHandler 
{
}
