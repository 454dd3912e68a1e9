// Stands in for the TPTP test platform's WorkspaceResource: a file of a workspace project.
package org.eclipse.hyades.test.common.testservices.resources;

public class WorkspaceResource implements IRemoteResource {
    private final String project, file;

    public WorkspaceResource(String project, String file) {
        this.project = project;
        this.file = file;
    }

    public String getProject() { return project; }

    public String getPath() { return project + "/" + file; }
}
