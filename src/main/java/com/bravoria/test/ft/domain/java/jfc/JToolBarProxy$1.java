/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.bravoria.test.ft.domain.java.jfc;

class JToolBarProxy$1 {
}
