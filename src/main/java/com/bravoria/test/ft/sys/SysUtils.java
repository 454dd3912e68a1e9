/*
 * Loads a Java agent jar into another running JVM, found by process id, through the JDK attach
 * API, reaching that API only by reflection. The attach VirtualMachine class is looked up once and
 * cached. The lookup first uses this class's loader, choosing the IBM or Sun package by
 * java.vendor. If that fails, it falls back to a loader over tools.jar found from java.home.
 * loadAgent attaches, loads the agent from the install directory and detaches, while canLoadAgent
 * only checks whether the pid is in the attachable VM list.
 */
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.util.FtDebug;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashSet;
import java.util.List;

public class SysUtils
{
    private static String AGENT_LIB = "FtAgent.jar";
    private static String JAVA_AGENT_DIR = "javaagent";

    /**
     * Cache for the attach class; foundVMClass is set only after a successful lookup, so a failed
     * lookup is tried again on every later call.
     */
    private static Class virtualMachineClass = null;
    private static boolean foundVMClass = false;

    protected static FtDebug debug = new FtDebug("sys");

    private static Class getVirtualMachineClass()
    {
        if(foundVMClass) return virtualMachineClass;
        ClassLoader cl = SysUtils.class.getClassLoader();
        try
        {
            // A missing java.vendor property throws here; the catch below absorbs it and the
            // tools.jar fallback runs.
            if (System.getProperty("java.vendor").contains("IBM"))
                virtualMachineClass = cl.loadClass("com.ibm.tools.attach.VirtualMachine");
            else
                virtualMachineClass = cl.loadClass("com.sun.tools.attach.VirtualMachine");
        }
        catch(Exception e)
        {
            debug.stackTrace("Exception while loading the virtual machine class", e, 0);
        }
        // The tools.jar fallback runs only when the class could not be loaded through this class's
        // own loader.
        if(virtualMachineClass ==null)
            findAlternateVM();
        if(virtualMachineClass != null)
            foundVMClass = true;
        return virtualMachineClass;
    }

    public static boolean loadAgent(int pid)
    {
        boolean status = false;
        Class cls = getVirtualMachineClass();
        if(cls!=null)
        {
            try
            {
                // attach takes the pid as a decimal string, so 4120 becomes "4120".
                String pidString = new Integer(pid).toString();
                Object vmMachine = FtReflection.invokeStaticMethod("attach", cls, new Object[]{pidString}, new Class[]{String.class});
                // A null result from the first attach is retried once before giving up.
                if(vmMachine==null)
                    vmMachine = FtReflection.invokeStaticMethod("attach", cls, new Object[]{pidString}, new Class[]{String.class});

                if(vmMachine == null)
                    return status;

                try
                {
                String rftInstallDir = FtInstallOptions.getInstallDir();
                // Resolves to <install dir>/javaagent/FtAgent.jar; if it is absent, false is
                // returned and the finally block still detaches.
                File agentJar = new File(rftInstallDir + File.separator + JAVA_AGENT_DIR, AGENT_LIB);
                if(!agentJar.exists()) return status;

                FtReflection.invokeMethod("loadAgent", vmMachine, new Object[]{agentJar.getAbsolutePath()}, new Class[]{String.class});
                // Reached only if loadAgent returned without throwing; any failure is caught below
                // and false is returned.
                status = true;
                }
                finally
                {
                    FtReflection.invokeMethod("detach", vmMachine);
                }
            }
            catch(Throwable th)
            {
                debug.stackTrace("Exception while loadAgent call", th, 0);
            }
        }
        return status;
    }

    public static boolean canLoadAgent(String pid)
    {
        boolean status = false;

        //check if we should be ignoring agent loading even if we
        // are able to do so
        if(FtInstallOptions.getBooleanOption("rational.test.ft.dynamicenablement.ignoreagent", false))
            return status;

        Class cls = getVirtualMachineClass();
        if(cls!=null)
        {
            // id() on each listed descriptor is compared with equals against the given string, so
            // the pid must be formatted the same way, for example without leading zeros.
            Object vmdList = FtReflection.invokeStaticMethod("list", cls);
            if(vmdList!=null && vmdList instanceof List)
            {
                int count = ((List)vmdList).size();
                for(int i=0; i<count; i++)
                {
                    Object vmd = ((List)vmdList).get(i);
                    if(vmd!=null)
                    {
                        Object javaProcessId = FtReflection.invokeMethod("id", vmd);
                        if(javaProcessId!=null && pid.equals(javaProcessId))
                        {
                            status = true;
                            break;
                        }
                    }
                }
            }
        }
        return status;
    }

    /**
     * Two contexts with the same process id collapse into one Integer entry, so this set can be
     * smaller than getEnabledProcessCount.
     */
    public static HashSet getEnabledProcess()
    {
        // get an array of TestContext object references...
        TestContext.Reference[] tcRef = TestContext.getTestContexts();

        int tcCount = tcRef.length;
        HashSet enabledProcess = new HashSet(tcCount);
        for (int i=0; i< tcCount; i++)
        {
            enabledProcess.add(new Integer(tcRef[i].getProcessId()));
        }

        return enabledProcess;
    }

    public static int getEnabledProcessCount()
    {
        // get an array of TestContext object references...
        TestContext.Reference[] tcRef = TestContext.getTestContexts();
        // Counts context references, not distinct processes.
        return tcRef.length;
    }

    private static File findToolsJar() {
        // This may fail if java.home is set to a non-JDK location
        String javaHome = System.getProperty("java.home");
        File javaHomeFile = new File(javaHome);
        File toolsJarFile = new File(javaHomeFile, "lib" + File.separator + "tools.jar");
        //Mostly java.home will be JDK and not JRE.
        //But check if JRE, if so, get the parent file java.home
        if (!toolsJarFile.exists() &&
            javaHomeFile.getAbsolutePath().endsWith(File.separator + "jre")) {
            //get java.home's parent folder
            javaHomeFile = javaHomeFile.getParentFile();
            toolsJarFile = new File(javaHomeFile, "lib" + File.separator + "tools.jar");
        }
        return toolsJarFile;
    }

    private static void findAlternateVM()
    {
        try
        {
            File toolsJar = findToolsJar();
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            // The context loader is the parent; if tools.jar is missing, loadClass throws and the
            // catch below leaves virtualMachineClass null.
            loader = new URLClassLoader(new URL[] { toolsJar.toURI().toURL() }, loader);
            if (loader != null) {
                virtualMachineClass = loader.loadClass("com.sun.tools.attach.VirtualMachine");
            }
        }
        catch(Exception e)
        {
            debug.stackTrace("Exception while finding the alternate VM", e, 0);
        }
    }
}
