// Stands in for the TPTP test platform's wait event loader.
package org.eclipse.hyades.loaders.common;

public class XMLwaitEventLoader extends XMLexecutionEventLoader {
}
