/*
 * The static block loads the native library before either native launcher can be called.
 */
package com.bravoria.test.ft.sys;

public class TestManagerServices
{
    static
    {
        LoadNative.load();
    }

    public native static boolean startEclipse();
    public native static boolean startVsNet(String solution);
}
