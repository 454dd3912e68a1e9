// Stands in for the TPTP test platform's extended file manager, which works on lists of file identifiers.
package org.eclipse.hyades.execution.core.file;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public interface IFileManagerExtended extends IFileManager {
    /** Copies each source to the target at the same position; a relative target is resolved
     * by the manager, and the list then holds the path that was written. */
    void putFile(FileIdentifierList sources, FileIdentifierList targets) throws IOException;

    void deleteDirectory(FileIdentifierList directories) throws IOException;

    class FileIdentifierList {
        private final List<String> ids;

        private FileIdentifierList(String[] ids) {
            this.ids = new ArrayList<String>(Arrays.asList(ids));
        }

        public static FileIdentifierList create(String id) {
            return new FileIdentifierList(new String[] {id});
        }

        public static FileIdentifierList create(String[] ids) {
            return new FileIdentifierList(ids);
        }

        public String get(int index) { return ids.get(index); }
        public void set(int index, String id) { ids.set(index, id); }
        public int size() { return ids.size(); }
    }
}
