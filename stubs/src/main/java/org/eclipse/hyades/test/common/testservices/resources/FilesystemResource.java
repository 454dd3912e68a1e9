// Stands in for the TPTP test platform's FilesystemResource: a file by its path on the host.
package org.eclipse.hyades.test.common.testservices.resources;

public class FilesystemResource implements IRemoteResource {
    private final String path;

    public FilesystemResource(String path) { this.path = path; }

    public String getPath() { return path; }
}
