/*
 * Declares an empty package-private class with no members.
 */
package com.bravoria.test.ft.object.map;

class ObjectMapSet$1 {
}
