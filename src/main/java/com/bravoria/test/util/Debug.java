/*
 * Decides once whether debug output is on and, if so, opens a file for print and println to write
 * to. The names come from a "debug" resource bundle or built-in defaults, and system properties
 * with the same keys override them. Output is on only when the environment variable so named has a
 * value. Each output method calls shouldDebug, which initializes on first use.
 */
package com.bravoria.test.util;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ResourceBundle;

public final class Debug {
    public static boolean debugOn = false;
    public static boolean debugInitialized = false;
    public static String debugEnvVar = null;
    public static String debugFileName = null;

    public static PrintStream deb;
    public static FileOutputStream debugFile;

    public static String getDebugDir() {
        // where should we place the debug file ?
        String ret = null;
        // getEnv returns null when TEMP cannot be read, so /tmp is used.
        ret = EnvVars.getEnv("TEMP"); // Windows case
        if (ret != null) {
            return ret;
        }
        return "/tmp"; // default for Unix
    }

    public static synchronized void initializeDebug() {
        if (debugInitialized)
            return;

        try {
            ResourceBundle rb = ResourceBundle.getBundle("debug");
            debugEnvVar = rb.getString("debug.environment.variable");
            debugFileName = rb.getString("debug.file.name");
        } catch (Exception e) {
            debugEnvVar = "rtdebug";
            debugFileName = "rtdebug.wri";
        }

        String s = System.getProperty("debug.environment.variable");
        if (s != null) {
            debugEnvVar = s;
        }

        s = System.getProperty("debug.file.name");
        if (s != null) {
            debugFileName = s;
        }

        s = EnvVars.getEnv(debugEnvVar);
        if (s != null) {
            String dir = getDebugDir();
            // Only whether the variable is set matters, not its value; with TEMP=C:\Temp and the
            // defaults the file is C:\Temp\rtdebug.wri.
            debugFileName = dir + System.getProperty("file.separator") + debugFileName;
            //initialize debug
            try {
                debugFile = new FileOutputStream(debugFileName);
                deb = new PrintStream(debugFile);
            } catch (Exception e) {
                e.printStackTrace();
            }
            debugOn = true;
        }
        debugInitialized = true;
    }

    /**
     * Not synchronized; racing callers are serialized by initializeDebug, which rechecks the flag
     * under the lock.
     */
    public static boolean shouldDebug() {
        if (!debugInitialized)
            initializeDebug();

        return debugOn;
    }

    public static synchronized void print(String s) {
        if (shouldDebug()) {
            try {
                deb.print(s);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static synchronized void println(String s) {
        if (shouldDebug()) {
            try {
                deb.println(s);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes the exception's string form, not its stack trace.
     */
    public static void println(Exception e) {
        if (shouldDebug()) {
            try {
                deb.println(e);
            } catch (Exception f) {
                f.printStackTrace();
            }
        }
    }


}
