/*
 * Groups static native calls for script sources and for starting development environments; the
 * static block runs LoadNative.load when the class initializes, so loading happens before any of
 * these natives can be called.
 */
package com.bravoria.test.ft.sys;

/** Native test manager services. */
public class TestManagerServices {
	static {
	    LoadNative.load();
	}
    /** Check if the file is a script source.
	 *  @param filename Fully qualified file name.
     */
    public static native boolean isScriptSource(String filename);
    /** Add a script source.
	 *  @param filename Fully qualified file name.
     */
    public static native void addScriptSource(String filename);
    /** Remove a script source.
	 *  @param filename Fully qualified file name.
     */
    public static native void removeScriptSource(String filename);
    /** Start the Eclipse environment. */
    public static native boolean startEclipse();
    /** Start the Visual Studio .NET environment. */
    public static native boolean startVsNet();
    /** Start the Visual Studio .NET environment on the given solution. */
    public static native boolean startVsNet(String solution);
}
