/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.bravoria.test.ft.script;

class RationalTestScript$1
{
}
