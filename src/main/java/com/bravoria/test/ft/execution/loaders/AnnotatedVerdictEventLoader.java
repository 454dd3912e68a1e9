/*
 * Gives the XML verdict-event loader support for "annotation" child elements, which it turns into
 * CMNAnnotation objects on the verdict event. An annotation is created at startChild and receives
 * its file name and type from attributes. Its base64 character data is gathered across
 * addCharacters calls. At endChild the data is decoded into a temp-directory file and the
 * annotation is queued. addYourselfInContext attaches the queued annotations, passes each file URI
 * to putFileAnnotation and removes the temporary file. initialize resets every field before each
 * event is parsed.
 */
package com.bravoria.test.ft.execution.loaders;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.xml.type.internal.DataValue;
import org.eclipse.hyades.loaders.common.XMLverdictEventLoader;
import org.eclipse.hyades.loaders.util.HierarchyContext;
import org.eclipse.hyades.loaders.util.LoadersUtils;
import org.eclipse.hyades.models.common.common.CMNAnnotation;
import org.eclipse.hyades.models.common.common.CommonFactory;
import org.eclipse.hyades.models.common.util.FileUtil;

public class AnnotatedVerdictEventLoader extends XMLverdictEventLoader {
	protected static final String EVENT_TEST_ANNOTATION = "annotation";
	protected static final String EVENT_TEST_ANNOTATION_FILENAME = "afilename";
	protected static final String EVENT_TEST_ANNOTATION_TYPE = "atype";

    /**
     * Set only while an annotation element is open; it gates addAttribute and addCharacters.
     */
    protected CMNAnnotation annotation = null;
    protected String annotationFilename = null;
    protected char[] annotationCDATA = null;
    /**
     * Completed annotations of the current verdict event, kept in the order they were parsed.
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
		// When no annotation is open, "afilename" and "atype" are ignored entirely, not forwarded.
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
            // Appends each chunk by copying into a larger array. For example, 5 chars and then 2
            // chars give a 7-char buffer.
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
		// The superclass is informed of every child start, including annotation.
		super.startChild(childName);
	}
	public void endChild(String childName) {
		if (EVENT_TEST_ANNOTATION.equals(childName)) {
            // The decode reads the current fields, so it must run before they are cleared for the
            // next annotation.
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
            // Exceptions from a null name, null character data, a name outside the directory or
            // the write itself are only logged. The annotation is queued without a URI.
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
        // The trailing separator stops a sibling such as "/tmp/t2" from passing as inside
        // "/tmp/t". A name like "../f" is rejected with IOException.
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
					// Annotations are added to the inherited event whether or not their file was
					// written.
					event.getAnnotations().add(anno);
                    try {
                        String fname = anno.getURI();
                        // putFileAnnotation gets the URI while the file still exists; deletion
                        // follows. Failures, including a missing URI, are logged per annotation
                        // without stopping the loop.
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
