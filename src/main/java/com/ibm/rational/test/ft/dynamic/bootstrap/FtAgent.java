package com.ibm.rational.test.ft.dynamic.bootstrap;

import java.lang.instrument.Instrumentation;

/**
 * The Java agent of <install>/javaagent/FtAgent.jar, loaded at start (-javaagent) or attached to a
 * running JVM (SysUtils.loadAgent). It keeps the Instrumentation, which the Java domain reads
 * through getInstrumentation to find the loaded classes, and starts the bootstrap.
 */
public class FtAgent {
    private static Instrumentation instrumentation;

    public static void premain(String args, Instrumentation inst) {
        instrumentation = inst;
        new FtBootstrapInitializer();
    }

    public static void agentmain(String args, Instrumentation inst) {
        premain(args, inst);
    }

    public static Instrumentation getInstrumentation() {
        return instrumentation;
    }
}
