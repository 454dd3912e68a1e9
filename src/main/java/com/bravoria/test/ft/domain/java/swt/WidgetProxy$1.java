/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.bravoria.test.ft.domain.java.swt;

class WidgetProxy$1
{
}
