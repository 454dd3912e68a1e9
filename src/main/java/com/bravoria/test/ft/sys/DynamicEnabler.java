package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.sys.graphical.Window;

/**
 * Enables running processes for testing on demand: the native layer hooks the process (by name,
 * id or one of its windows) and reports each process it hooked or failed to hook in a HookInfo.
 */
public class DynamicEnabler
{
    static
    {
        LoadNative.load();
    }

    /**
     * Whether a process of this name is one that may be hooked (enabled) on demand.
     */
    public static native boolean shouldInfestProcess(String processName);

    public static native HookInfo hookProcess(String processName);

    public static native HookInfo hookProcess(int processId);

    public static native HookInfo hookProcess(Window window);

    /**
     * Hooks the process of the window, loading the given test domain into it.
     */
    public static native HookInfo hookProcess(Window window, String domainName);

    /**
     * Hooks every running browser process.
     */
    public static native HookInfo hookBrowsers();
}
