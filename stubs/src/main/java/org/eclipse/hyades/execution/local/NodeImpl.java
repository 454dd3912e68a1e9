// Stands in for the TPTP test platform's local node: this machine, with a file manager that copies files
// under a deployment folder in the temporary directory.
package org.eclipse.hyades.execution.local;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.eclipse.hyades.execution.core.INode;
import org.eclipse.hyades.execution.core.file.IFileManager;
import org.eclipse.hyades.execution.core.file.IFileManagerExtended;

public class NodeImpl implements INode {
    private final String name;
    private final File deployRoot = new File(System.getProperty("java.io.tmpdir"), "tptp-deploy");
    private final IFileManagerExtended fileManager = new IFileManagerExtended() {
        public void putFile(String source, String target) throws IOException {
            File to = resolve(target);
            to.getParentFile().mkdirs();
            Files.copy(new File(source).toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }

        public void putFile(FileIdentifierList sources, FileIdentifierList targets) throws IOException {
            for (int i = 0; i < sources.size(); i++) {
                putFile(sources.get(i), targets.get(i));
                targets.set(i, resolve(targets.get(i)).getPath());
            }
        }

        public void deleteDirectory(FileIdentifierList directories) throws IOException {
            for (int i = 0; i < directories.size(); i++)
                delete(resolve(directories.get(i)));
        }
    };

    public NodeImpl(String name) {
        this.name = name;
    }

    public String getName() { return name; }

    public IFileManager getFileManager() { return fileManager; }

    private File resolve(String path) {
        File f = new File(path);
        return f.isAbsolute() ? f : new File(deployRoot, path);
    }

    private static void delete(File f) throws IOException {
        File[] children = f.listFiles();
        for (int i = 0; children != null && i < children.length; i++)
            delete(children[i]);
        if (f.exists() && !f.delete())
            throw new IOException("Cannot delete " + f);
    }

    public String toString() { return name; }
}
