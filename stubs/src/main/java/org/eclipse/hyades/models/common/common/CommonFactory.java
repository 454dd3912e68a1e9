// Stands in for the TPTP test platform's common model factory.
package org.eclipse.hyades.models.common.common;

public class CommonFactory {
    public static final CommonFactory eINSTANCE = new CommonFactory();

    public CMNAnnotation createCMNAnnotation() { return new CMNAnnotation(); }
}
