// Stands in for the TPTP test platform's file manager: moves files to the node that runs a test.
package org.eclipse.hyades.execution.core.file;

import java.io.IOException;

public interface IFileManager {
    void putFile(String source, String target) throws IOException;
}
