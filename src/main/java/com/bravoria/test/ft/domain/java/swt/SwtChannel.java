/*
 * Declares SwtChannel as an empty public class with no members.
 */
package com.bravoria.test.ft.domain.java.swt;

 public class SwtChannel {
}
