/*
 * Declares an empty package-private class with no fields, constructors or methods.
 */
package com.bravoria.test.ft.recorder;

class Recorder$1
{
}
