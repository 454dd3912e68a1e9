package com.bravoria.test.ft.wswplugin.launcher;

import com.bravoria.test.ft.util.Message;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;

/**
 * This class maintains a dummy launch configuration for the script launcher and provides
 * configuration attributes on demand to it.
 * 
 */
public class ScriptLaunchConfiguration implements ILaunchConfiguration
{

    /**
     * Used both for launching and for the name shown in the UI.
     */
    private IType mainType = null;

    /**
     * Stays null if the resource lookup fails. getName needs it to be non-null.
     */
    private IFile script = null;

    /**
     * Each configuration gets its own type instance.
     */
    private ILaunchConfigurationType type = new ScriptLaunchConfigurationType();

    /**
     * The class constructor.
     * 
     * @param type
     *            the type of test
     */
    protected ScriptLaunchConfiguration(IType type)
    {
        this.mainType = type;
        try
        {
            // The underlying resource is cast to IFile. A JavaModelException leaves script null
            // and construction continues.
            script = (IFile)type.getUnderlyingResource();
        }
        catch (JavaModelException e)
        {
            // it's ok
        }
        // Debug-mode launches of this type switch to the test debug perspective. This is set again
        // on every construction.
        DebugUITools.setLaunchPerspective(
            this.type,
            ILaunchManager.DEBUG_MODE,
            "com.bravoria.test.ft.wswplugin.TestDebugPerspective");
    }

    /**
     * @see org.eclipse.debug.core.ILaunchConfiguration#getAdapter(java.lang.Class)
     */
    public Object getAdapter(Class arg0)
    {
        // An adapter request returns this configuration only when it is an instance of the class asked for.
        return arg0 != null && arg0.isInstance(this) ? this : null;
    }

    /**
     * @see org.eclipse.debug.core.ILaunchConfiguration#launch(java.lang.String,
     * org.eclipse.core.runtime.IProgressMonitor)
     */
    public ILaunch launch(String mode, IProgressMonitor monitor) throws CoreException
    {
        // The progress monitor is ignored. The launch returned is the one the launcher just
        // created.
        ScriptLauncher launcher = new ScriptLauncher();
        launcher.launch(mainType, mode);
        return launcher.getLaunch();
    }

    /**
     * @see org.eclipse.debug.core.ILaunchConfiguration#launch(java.lang.String,
     * org.eclipse.core.runtime.IProgressMonitor, boolean)
     */
    public ILaunch launch(String arg0, IProgressMonitor arg1, boolean arg2) throws CoreException
    {
        // The three-argument variant launches nothing and returns null.
        return null;
    }

    /**
     * @see org.eclipse.debug.core.ILaunchConfiguration#supportsMode(java.lang.String)
     */
    public boolean supportsMode(String arg0) throws CoreException
    {
        // for the moment, support everything
        return true;
    }

    /**
     * @see org.eclipse.debug.core.ILaunchConfiguration#getName()
     */
    public String getName()
    {
        // The name combines the script's fully qualified type name and its project name.
        String projectName = script.getProject().getName();
        return Message.fmt("wsw.scriptlaunchconfiguration.name", mainType
                .getFullyQualifiedName(), projectName);
    }

    /**
     * @see org.eclipse.debug.core.ILaunchConfiguration#getLocation()
     */
    public IPath getLocation()
    {
        // There is no backing file location.
        return null;
    }

    /**
     * @see org.eclipse.debug.core.ILaunchConfiguration#exists()
     */
    public boolean exists()
    {
        // Reports itself as existing, although it is never stored.
        return true;
    }

    /**
     * @see org.eclipse.debug.core.ILaunchConfiguration#getAttribute(java.lang.String, int)
     */
    public int getAttribute(String arg0, int arg1) throws CoreException
    {
        // for the moment, all attributes are the default
        return arg1;
    }

    /**
     * @see org.eclipse.debug.core.ILaunchConfiguration#getAttribute(java.lang.String,
     * java.lang.String)
     */
    public String getAttribute(String arg0, String arg1) throws CoreException
    {
        // for the moment, all attributes are the default
        return arg1;
    }

    /**
     * @see org.eclipse.debug.core.ILaunchConfiguration#getAttribute(java.lang.String, boolean)
     */
    public boolean getAttribute(String arg0, boolean arg1) throws CoreException
    {
        // for the moment, all attributes are the default
        return arg1;
    }

    /**
     * @see org.eclipse.debug.core.ILaunchConfiguration#getAttribute(java.lang.String,
     * java.util.List)
     */
    public List getAttribute(String arg0, List arg1) throws CoreException
    {
        // for the moment, all attributes are the default
        return arg1;
    }

    /**
     * @see org.eclipse.debug.core.ILaunchConfiguration#getAttribute(java.lang.String,
     * java.util.Map)
     */
    public Map getAttribute(String arg0, Map arg1) throws CoreException
    {
        // for the moment, all attributes are the default
        return arg1;
    }

    /**
     * @see org.eclipse.debug.core.ILaunchConfiguration#getFile()
     */
    public IFile getFile()
    {
        // There is no backing launch file.
        return null;
    }

    /**
     * @see org.eclipse.debug.core.ILaunchConfiguration#getType()
     */
    public ILaunchConfigurationType getType() throws CoreException
    {
        // Always the instance created with this configuration.
        return type;
    }

    /**
     * @see org.eclipse.debug.core.ILaunchConfiguration#isLocal()
     */
    public boolean isLocal()
    {
        // Reported as not local.
        return false;
    }

    /**
     * @see org.eclipse.debug.core.ILaunchConfiguration#getWorkingCopy()
     */
    public ILaunchConfigurationWorkingCopy getWorkingCopy() throws CoreException
    {
        // No working copy can be obtained, so attributes cannot be edited.
        return null;
    }

    /**
     * @see org.eclipse.debug.core.ILaunchConfiguration#copy(java.lang.String)
     */
    public ILaunchConfigurationWorkingCopy copy(String arg0) throws CoreException
    {
        // Copying is not supported, and null is returned.
        return null;
    }

    /**
     * @see org.eclipse.debug.core.ILaunchConfiguration#isWorkingCopy()
     */
    public boolean isWorkingCopy()
    {
        // Reports itself as not a working copy, and getWorkingCopy returns null.
        return false;
    }

    /**
     * @see org.eclipse.debug.core.ILaunchConfiguration#delete()
     */
    public void delete() throws CoreException
    {
        // Deleting has no effect.
        return;
    }

    /**
     * @see org.eclipse.debug.core.ILaunchConfiguration#getMemento()
     */
    public String getMemento() throws CoreException
    {
        // No memento exists, so the configuration cannot be restored by memento.
        return null;
    }

    /**
     * @see org.eclipse.debug.core.ILaunchConfiguration#contentsEqual(org.eclipse.debug.core.ILaunchConfiguration)
     */
    public boolean contentsEqual(ILaunchConfiguration arg0)
    {
        // Never equal to any configuration, including itself.
        return false;
    }

    /**
     * @see org.eclipse.debug.core.ILaunchConfiguration#getCategory()
     */
    public String getCategory()
    {
        // There is no launch category.
        return null;
    }

    /**
     * @see org.eclipse.debug.core.ILaunchConfiguration#getAttributes()
     */
    public Map getAttributes()
            throws CoreException
    {
        // Returns a fresh empty map on every call, so callers may modify it.
        return new HashMap();
    }

    // The members the later ILaunchConfiguration adds. Like the ones above, they describe a
    // configuration that is never stored and holds only default attributes.

    public void delete(int flag) throws CoreException
    {
        delete();
    }

    public java.util.Set getAttribute(String arg0, java.util.Set arg1) throws CoreException
    {
        return arg1;
    }

    public org.eclipse.core.resources.IResource[] getMappedResources() throws CoreException
    {
        return script == null ? null : new org.eclipse.core.resources.IResource[] { script };
    }

    public java.util.Set getModes() throws CoreException
    {
        return new java.util.HashSet();
    }

    public org.eclipse.debug.core.ILaunchDelegate getPreferredDelegate(java.util.Set modes) throws CoreException
    {
        return null;
    }

    public boolean hasAttribute(String arg0) throws CoreException
    {
        return false;
    }

    public boolean isMigrationCandidate() throws CoreException
    {
        return false;
    }

    public ILaunch launch(String mode, IProgressMonitor monitor, boolean build, boolean register) throws CoreException
    {
        return launch(mode, monitor, build);
    }

    public void migrate() throws CoreException
    {
    }

    public boolean isReadOnly()
    {
        return true;
    }

    public ILaunchConfiguration getPrototype() throws CoreException
    {
        return null;
    }

    public boolean isAttributeModified(String arg0) throws CoreException
    {
        return false;
    }

    public boolean isPrototype()
    {
        return false;
    }

    public java.util.Collection getPrototypeChildren() throws CoreException
    {
        return new java.util.ArrayList();
    }

    public int getKind() throws CoreException
    {
        return CONFIGURATION;
    }

    public java.util.Set getPrototypeVisibleAttributes() throws CoreException
    {
        return new java.util.HashSet();
    }

    public void setPrototypeAttributeVisibility(String arg0, boolean arg1) throws CoreException
    {
    }
}
