// Stands in for the TPTP test platform's XMLFragmentLoader: turns one parsed XML element (an
// event fragment) into model objects and adds them to the hierarchy context.
package org.eclipse.hyades.loaders.util;

public interface XMLFragmentLoader {
    /** Called before each element, to start a new object. */
    void initialize(HierarchyContext context, String nodeName);
    void addAttribute(String name, String value);
    void startChild(String childName);
    void addCharacters(char[] data, int start, int length);
    void endChild(String childName);
    /** Called at the end of the element, to hand the object to the context. */
    void addYourselfInContext();
}
