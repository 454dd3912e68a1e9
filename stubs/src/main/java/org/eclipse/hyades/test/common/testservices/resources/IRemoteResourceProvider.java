// Stands in for the TPTP test platform's IRemoteResourceProvider: fetches a resource to a local path.
package org.eclipse.hyades.test.common.testservices.resources;

import java.io.IOException;

import org.eclipse.hyades.test.common.agent.UnknownTestServiceException;

public interface IRemoteResourceProvider {
    void fetchRemoteResource(IRemoteResource resource, String localPath)
        throws IOException, UnknownTestServiceException, UnsupportedRemoteResourceException;
}
