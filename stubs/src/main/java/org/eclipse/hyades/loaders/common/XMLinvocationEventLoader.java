// Stands in for the TPTP test platform's invocation event loader.
package org.eclipse.hyades.loaders.common;

public class XMLinvocationEventLoader extends XMLexecutionEventLoader {
}
