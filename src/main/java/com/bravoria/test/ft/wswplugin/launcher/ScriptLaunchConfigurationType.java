/*
 * A launch configuration type that accepts every mode but supplies no delegate, source lookup,
 * attributes, stored configurations or prototypes. ScriptLaunchConfiguration creates a new one for
 * each configuration and registers the debug perspective for it, so the type serves mainly as an
 * identity for those calls. Its name is resolved once from a message key, and the other queries
 * return fixed values: true, false, null or empty collections.
 */
package com.bravoria.test.ft.wswplugin.launcher;

import com.bravoria.test.ft.util.Message;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.model.ILaunchConfigurationDelegate;
import org.eclipse.debug.core.sourcelookup.ISourcePathComputer;

/**
 * Dummy launch configuration type used by the script launch configuration.
 * 
 */
public class ScriptLaunchConfigurationType implements ILaunchConfigurationType
{

    /**
     * Resolved once through Message.fmt when the class loads, so every getName call on any
     * instance returns this same string.
     */
    public static final String NAME = Message
            .fmt("wsw.scriptlaunchconfigurationtype.name");

    /**
     * @see org.eclipse.debug.core.ILaunchConfigurationType#supportsMode(java.lang.String)
     */
    public boolean supportsMode(String arg0)
    {
        // Accepts any mode string, including null, the same answer
        // ScriptLaunchConfiguration.supportsMode gives.
        return true;
    }

    /**
     * @see org.eclipse.debug.core.ILaunchConfigurationType#getPluginIdentifier()
     */
    public String getPluginIdentifier()
    {
        return null;
    }

    /**
     * @see org.eclipse.debug.core.ILaunchConfigurationType#getName()
     */
    public String getName()
    {
        return NAME;
    }

    /**
     * @see org.eclipse.debug.core.ILaunchConfigurationType#getIdentifier()
     */
    public String getIdentifier()
    {
        // A fixed identifier, so every instance reports the same one even though each
        // configuration creates its own type object.
        return "Script Identifier";
    }

    /**
     * @see org.eclipse.debug.core.ILaunchConfigurationType#isPublic()
     */
    public boolean isPublic()
    {
        // Not public, so it is not offered to the user as a type for creating configurations.
        return false;
    }

    /**
     * @see org.eclipse.debug.core.ILaunchConfigurationType#newInstance(org.eclipse.core.resources.IContainer,
     * java.lang.String)
     */
    public ILaunchConfigurationWorkingCopy newInstance(IContainer container,
            String name) throws CoreException
    {
        // No working copy can be created from this type; callers must handle the null.
        return null;
    }

    /**
     * @see org.eclipse.debug.core.ILaunchConfigurationType#getDelegate()
     */
    public ILaunchConfigurationDelegate getDelegate()
            throws CoreException
    {
        // No delegate exists for any mode; launching runs through ScriptLaunchConfiguration.launch
        // and its ScriptLauncher instead.
        return null;
    }

    /**
     * @see org.eclipse.debug.core.ILaunchConfigurationType#getDelegate(java.lang.String)
     */
    public ILaunchConfigurationDelegate getDelegate(String arg0)
            throws CoreException
    {
        return null;
    }

    /**
     * @see org.eclipse.debug.core.ILaunchConfigurationType#getCategory()
     */
    public String getCategory()
    {
        return null;
    }

    /**
     * @see org.eclipse.debug.core.ILaunchConfigurationType#getAttribute(java.lang.String)
     */
    public String getAttribute(String arg0)
    {
        return null;
    }

    /**
     * @see org.eclipse.debug.core.ILaunchConfigurationType#getAdapter(java.lang.Class)
     */
    public Object getAdapter(Class arg0)
    {
        return null;
    }

    /**
     * @see org.eclipse.debug.core.ILaunchConfigurationType#getSourceLocatorId()
     */
    public String getSourceLocatorId()
    {
        return null;
    }

    /**
     * @see org.eclipse.debug.core.ILaunchConfigurationType#getSourcePathComputer()
     */
    public ISourcePathComputer getSourcePathComputer()
    {
        return null;
    }

    // The members the later ILaunchConfigurationType adds, for a type with no delegates,
    // prototypes or stored configurations.

    public org.eclipse.debug.core.ILaunchDelegate[] getDelegates(java.util.Set modes) throws CoreException
    {
        // An empty array rather than null, so callers can loop over the result without a null
        // check.
        return new org.eclipse.debug.core.ILaunchDelegate[0];
    }

    public org.eclipse.debug.core.ILaunchDelegate getPreferredDelegate(java.util.Set modes) throws CoreException
    {
        return null;
    }

    public void setPreferredDelegate(java.util.Set modes, org.eclipse.debug.core.ILaunchDelegate delegate) throws CoreException
    {
    }

    public boolean supportsModeCombination(java.util.Set modes)
    {
        // Every mode combination is accepted, in line with supportsMode.
        return true;
    }

    public java.util.Set getSupportedModes()
    {
        return new java.util.HashSet();
    }

    public java.util.Set getSupportedModeCombinations()
    {
        return new java.util.HashSet();
    }

    public String getContributorName()
    {
        // Forwards to getPluginIdentifier, so this is null as well.
        return getPluginIdentifier();
    }

    public org.eclipse.debug.core.ILaunchConfiguration[] getPrototypes() throws CoreException
    {
        return new org.eclipse.debug.core.ILaunchConfiguration[0];
    }

    public ILaunchConfigurationWorkingCopy newPrototypeInstance(IContainer container, String name) throws CoreException
    {
        return null;
    }

    /**
     * Prototypes are unsupported, matching the empty getPrototypes array and the null from
     * newPrototypeInstance.
     */
    public boolean supportsPrototypes()
    {
        return false;
    }

    public boolean supportsCommandLine()
    {
        return false;
    }

    public boolean supportsOutputMerging()
    {
        return false;
    }
}
