// Stands in for the TPTP test platform's IAnnotation facade: a file attached to a model object.
package org.eclipse.hyades.models.common.facades.behavioral;

import org.eclipse.emf.common.util.URI;

public interface IAnnotation {
    /** The local file of the annotation; fails when that file is gone. */
    URI getFileAnnotation() throws java.io.IOException;
}
