package com.ibm.rational.test.ft.dynamic.bootstrap;

/**
 * Trace lines of the dynamic bootstrap, written to standard error.
 */
class Trace {
    static void trace(String message) {
        System.err.println("FtBootstrapInitializer: " + message);
    }
}
