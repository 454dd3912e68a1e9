/*
 * Extends the XML message-event loader so that "annotation" child elements become CMNAnnotation
 * objects attached to the event. The parse calls startChild, then addAttribute ("afilename",
 * "atype") and addCharacters, then endChild. Together these build one annotation, decode its
 * base64 text into a file in the temp directory and queue it. addYourselfInContext then attaches
 * each queued annotation to the event, registers its file and deletes the temporary file.
 * initialize clears all of this state, so nothing carries over between events.
 */
package com.bravoria.test.ft.execution.loaders;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.xml.type.internal.DataValue;
import org.eclipse.hyades.loaders.common.XMLmessageEventLoader;
import org.eclipse.hyades.loaders.util.HierarchyContext;
import org.eclipse.hyades.loaders.util.LoadersUtils;
import org.eclipse.hyades.models.common.common.CMNAnnotation;
import org.eclipse.hyades.models.common.common.CommonFactory;
import org.eclipse.hyades.models.common.util.FileUtil;

public class AnnotatedMessageEventLoader extends XMLmessageEventLoader {
	protected static final String EVENT_TEST_ANNOTATION = "annotation";
	protected static final String EVENT_TEST_ANNOTATION_FILENAME = "afilename";
	protected static final String EVENT_TEST_ANNOTATION_TYPE = "atype";

    /**
     * Non-null only between the start and end of an annotation element; attributes and character
     * data are captured only while it is set.
     */
    protected CMNAnnotation annotation = null;
    protected String annotationFilename = null;
    protected char[] annotationCDATA = null;
    /**
     * Annotations finished for the current event, in document order; they are attached only in
     * addYourselfInContext.
     */
    protected ArrayList annotations = new ArrayList();

    /**
    * Will be called before start is called as a result of parsing the
    * xml.
    */
    public void initialize(HierarchyContext hierarchyContext, String nodeName) {
        super.initialize(hierarchyContext, nodeName);
        annotation = null;
        annotationFilename = null;
        annotationCDATA = null;
        annotations.clear();
    }
    /**
     * Add an attribute to the event being constructed.
     */
	public void addAttribute(String attr, String value) {
		// Outside an annotation element these two attributes are dropped, not passed to the
		// superclass.
		if (EVENT_TEST_ANNOTATION_FILENAME.equals(attr)) {
	        if (annotation != null)
		        annotationFilename = value;
	    } else if (EVENT_TEST_ANNOTATION_TYPE.equals(attr)) {
	        if (annotation != null)
		        annotation.setType(value);
	    } else
			super.addAttribute(attr, value);
	}
    /**
     * Collect the character data of the annotation being parsed
     */
    public void addCharacters(char[] data, int start, int offset) {
        if (annotation != null) {
            // Chunks arrive piecewise and are appended. A first call with offset 4 makes a 4-char
            // array, and a second with offset 3 grows it to 7 chars.
            if (annotationCDATA == null) {
                annotationCDATA = new char[offset];
                System.arraycopy(data, start, annotationCDATA, 0, offset);
            } else {
                char[] newAnnotationCDATA = new char[annotationCDATA.length + offset];
                System.arraycopy(annotationCDATA, 0, newAnnotationCDATA, 0, annotationCDATA.length);
                System.arraycopy(data, start, newAnnotationCDATA, annotationCDATA.length, offset);
                annotationCDATA = newAnnotationCDATA;
                newAnnotationCDATA = null;
            }
        }
    }
	public void startChild(String childName) {
		if (EVENT_TEST_ANNOTATION.equals(childName))
	        annotation = CommonFactory.eINSTANCE.createCMNAnnotation();
		// The superclass still sees the annotation child, even though endChild keeps the matching
		// end from it.
		super.startChild(childName);
	}
	public void endChild(String childName) {
		if (EVENT_TEST_ANNOTATION.equals(childName)) {
            // constructAnnotation must run before the fields are reset, because it reads the file
            // name, the character data and the annotation.
            constructAnnotation();
			annotations.add(annotation);
			annotation = null;
			annotationFilename = null;
			annotationCDATA = null;
		} else
			super.endChild(childName);
	}
    /**
     * Construct annotation
     */
    private void constructAnnotation() {
        File tmpDir = FileUtil.getTempDir();
        try {
            // Any failure, such as a missing file name, no character data, a name that resolves
            // outside the temp directory or an I/O error, is logged. The annotation is still
            // queued, but its URI stays unset.
            File f = resolveInDir(tmpDir, annotationFilename);
            FileOutputStream fos = new FileOutputStream(f);
            boolean written = false;
            try {
                fos.write(DataValue.Base64.decode(new String(annotationCDATA)));
                fos.close();
                written = true;
            } finally {
                if (!written) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                    }
                    f.delete();
                }
            }
            URI uri = URI.createFileURI(f.getAbsolutePath());
            annotation.setURI(uri.toFileString());
        } catch (Exception ex) {
            LoadersUtils.log(ex);
        }
    }
    private static File resolveInDir(File dir, String name) throws IOException {
        File f = new File(dir, name);
        // The separator is added so that a base like "/tmp/t" cannot match "/tmp/t2/x". A name
        // like "../x" canonicalises outside the base and raises IOException.
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator))
            base = base + File.separator;
        if (!f.getCanonicalPath().startsWith(base))
            throw new IOException("Annotation file name outside temporary directory: " + name);
        return f;
    }
	/**
 	* Add ourself to the LoaderContext so that we can be added to our parent
 	*/
	public void addYourselfInContext() {
		super.addYourselfInContext();
		if (annotations != null) {
			for (Iterator i = annotations.iterator(); i.hasNext(); ) {
				CMNAnnotation anno = (CMNAnnotation)i.next();
				if (anno != null) {
					// event is the superclass's event; every non-null annotation is added even if
					// its file could not be written.
					event.getAnnotations().add(anno);
                    try {
                        String fname = anno.getURI();
                        // The file is registered while it still exists and deleted immediately
                        // after. A null URI from a failed write ends up in the catch and is
                        // logged.
                        anno.putFileAnnotation(URI.createFileURI(fname));
                        File file = new File(fname);
                        if (file.exists())
                        	file.delete();
                    } catch (Exception ex) {
                        LoadersUtils.log(ex);
                    }
				}
			}
		}
	}
}
