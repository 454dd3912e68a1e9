/*
 * Exposes one static native method, which throws UnsatisfiedLinkError if called before its native
 * library is loaded.
 */
package com.bravoria.test.ft.script.impl;

public class NativeDatastoreDefination {

    public static native void generateCache(String s);

}
