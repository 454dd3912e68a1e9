/*
 * Stand-in for libftevent, the library that the program puts into LD_PRELOAD of the applications
 * it starts for testing (ScriptUtilities, the application configuration tool's Run), where the
 * real one hooks the application's window-system events. This one hooks nothing: it only lets the
 * preload succeed. The Java domain inside an application watches AWT's own events.
 *
 * Built by build.sh into <install folder>/libftevent.so, the path that LD_PRELOAD names.
 */
typedef int ftevent_no_hooks;
