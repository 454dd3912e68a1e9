// Stands in for the TPTP test platform's loop event loader.
package org.eclipse.hyades.loaders.common;

public class XMLloopEventLoader extends XMLexecutionEventLoader {
}
