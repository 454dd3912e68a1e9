// Stands in for the TPTP test platform's FileUtil: the temporary folder and the annotation store.
package org.eclipse.hyades.models.common.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileUtil {
    public static File getTempDir() {
        return new File(System.getProperty("java.io.tmpdir"));
    }

    /** Copies file into the annotation folder under a unique name and returns the copy. */
    public static File keep(File file) throws IOException {
        File dir = new File(getTempDir(), "tptp-annotations");
        dir.mkdirs();
        File copy = File.createTempFile("annotation", "_" + file.getName(), dir);
        Files.copy(file.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return copy;
    }
}
