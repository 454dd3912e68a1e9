// Stands in for the TPTP test platform's timed event loader.
package org.eclipse.hyades.loaders.common;

public class XMLtimedEventLoader extends XMLexecutionEventLoader {
}
