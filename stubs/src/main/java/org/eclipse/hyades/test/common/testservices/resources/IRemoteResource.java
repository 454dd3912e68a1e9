// Stands in for the TPTP test platform's remote resource: a file a runner can fetch.
package org.eclipse.hyades.test.common.testservices.resources;

public interface IRemoteResource {
    String getPath();
}
