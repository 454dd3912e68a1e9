// Stands in for the TPTP test platform's typed event loader.
package org.eclipse.hyades.loaders.common;

public class XMLtypedEventLoader extends XMLexecutionEventLoader {
}
