/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.bravoria.test.ft.recorder;

class MouseActionInfo$1 {

}
