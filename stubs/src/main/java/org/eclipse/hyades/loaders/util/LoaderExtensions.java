// Stands in for the TPTP test platform's LoaderExtensions: the loaders by element name.
package org.eclipse.hyades.loaders.util;

import java.util.concurrent.ConcurrentHashMap;

public class LoaderExtensions extends ConcurrentHashMap<String, XMLFragmentLoader> {
    private static final LoaderExtensions INSTANCE = new LoaderExtensions();

    public static LoaderExtensions getInstance() { return INSTANCE; }
}
