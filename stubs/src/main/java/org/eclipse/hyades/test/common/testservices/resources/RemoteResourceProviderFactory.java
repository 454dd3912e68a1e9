// Stands in for the TPTP test platform's RemoteResourceProviderFactory. The filesystem
// provider copies host files that this machine can reach; the workspace provider needs the
// workbench's test service, which this stand-in has no link to, so it reports it unknown.
package org.eclipse.hyades.test.common.testservices.resources;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.eclipse.hyades.test.common.agent.UnknownTestServiceException;

public class RemoteResourceProviderFactory {
    private static final RemoteResourceProviderFactory INSTANCE = new RemoteResourceProviderFactory();

    public static RemoteResourceProviderFactory getInstance() { return INSTANCE; }

    public IRemoteResourceProvider getRemoteResourceProvider(String name) {
        if ("FilesystemResourceProvider".equals(name)) {
            return new IRemoteResourceProvider() {
                public void fetchRemoteResource(IRemoteResource resource, String localPath)
                        throws IOException, UnsupportedRemoteResourceException {
                    if (!(resource instanceof FilesystemResource))
                        throw new UnsupportedRemoteResourceException(String.valueOf(resource));
                    File to = new File(localPath);
                    if (to.getParentFile() != null) to.getParentFile().mkdirs();
                    Files.copy(new File(resource.getPath()).toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            };
        }
        return new IRemoteResourceProvider() {
            public void fetchRemoteResource(IRemoteResource resource, String localPath) throws UnknownTestServiceException {
                throw new UnknownTestServiceException("No test service for " + name);
            }
        };
    }
}
