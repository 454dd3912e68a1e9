// Stands in for the TPTP test platform's LoadersUtils: reports loader failures.
package org.eclipse.hyades.loaders.util;

public class LoadersUtils {
    public static void log(Throwable t) {
        System.err.println("TPTP loader: " + t);
    }
}
