// Stands in for org.eclipse.core.runtime.PluginVersionIdentifier, which today's core.runtime
// bundle dropped: a plug-in version "major.minor.service[.qualifier]", missing parts taken as 0.
package org.eclipse.core.runtime;

import org.osgi.framework.Version;

public final class PluginVersionIdentifier {
    private final Version version;

    public PluginVersionIdentifier(String versionId) {
        version = Version.parseVersion(versionId);
    }

    public String toString() {
        return version.toString();
    }
}
