/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.bravoria.test.ft.domain.java.awt;

class ComponentProxy$1 {
}
