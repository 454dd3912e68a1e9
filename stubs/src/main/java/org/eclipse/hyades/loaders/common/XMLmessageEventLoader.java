// Stands in for the TPTP test platform's message event loader.
package org.eclipse.hyades.loaders.common;

public class XMLmessageEventLoader extends XMLexecutionEventLoader {
}
