// Stands in for the TPTP test platform's CMNAnnotation: a typed file attached to a model object.
package org.eclipse.hyades.models.common.common;

import org.eclipse.emf.common.util.URI;
import org.eclipse.hyades.models.common.facades.behavioral.IAnnotation;
import org.eclipse.hyades.models.common.util.FileUtil;
import org.eclipse.hyades.models.common.util.ModelObject;

public class CMNAnnotation extends ModelObject implements IAnnotation {
    public String getType() { return get("type"); }
    public void setType(String type) { set("type", type); }
    public String getURI() { return get("URI"); }
    public void setURI(String uri) { set("URI", uri); }

    /** Keeps a copy of the file that uri names, so the annotation outlives that file. */
    public void putFileAnnotation(URI uri) throws java.io.IOException {
        setURI(FileUtil.keep(new java.io.File(uri.toFileString())).getAbsolutePath());
    }

    public URI getFileAnnotation() throws java.io.IOException {
        if (getURI() == null) return null;
        if (!new java.io.File(getURI()).exists()) throw new java.io.FileNotFoundException(getURI());
        return URI.createFileURI(getURI());
    }
}
