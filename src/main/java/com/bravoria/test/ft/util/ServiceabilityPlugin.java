/*
 * Builds Eclipse error MultiStatus objects that wrap a caller's message and throwable, then adds
 * child error statuses describing the datapool core plug-in's bundle: vendor, name, symbolic id,
 * version and a trailing blank entry. One variant gets its label text through Message.fmt keys,
 * and the other uses fixed English labels. Bundle details are read again from the bundle headers
 * on each call, and one lazily created instance is shared through getDefault.
 */
package com.bravoria.test.ft.util;

import com.ibm.rational.test.mt.datapool.core.plugin.DatapoolCorePlugin;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.PluginVersionIdentifier;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.Bundle;
import org.osgi.framework.Constants;

/**
 * Builds error statuses that carry information about the datapool core plug-in.
 */
public class ServiceabilityPlugin
{
   private static ServiceabilityPlugin svcPlugin = null;

   protected ServiceabilityPlugin() {
     }


   public static ServiceabilityPlugin getDefault() {
     // The first call creates the instance, and later calls return that same object.
     if (svcPlugin == null)
       svcPlugin = new ServiceabilityPlugin();

       return svcPlugin;
     }



   /**
    * The parent takes the plug-in id, ERROR severity, mainMsg and svcExc, and the plug-in lines
    * are attached beneath it as children.
    */
   public MultiStatus getServiceInfo(String mainMsg, Throwable svcExc) {
     MultiStatus status = new MultiStatus("com.ibm.rational.test.mt.datapool.core", IStatus.ERROR, mainMsg, svcExc);

     addPluginInfo(status);
     return status;
    }



   private void addPluginInfo(MultiStatus status) {
     status.add(new Status(IStatus.ERROR, "com.ibm.rational.test.mt.datapool.core", 0,
         Message.fmt("serviceabilityplugin.plugin_provider") + " " + getProviderName(), null));
     status.add(new Status(IStatus.ERROR, "com.ibm.rational.test.mt.datapool.core", 0, 
         Message.fmt("serviceabilityplugin.plugin_name") + " " + getPluginName(), null));
     status.add(new Status(IStatus.ERROR, "com.ibm.rational.test.mt.datapool.core", 0, 
         Message.fmt("serviceabilityplugin.plugin_id") + " " + getPluginID(), null));
     status.add(new Status(IStatus.ERROR, "com.ibm.rational.test.mt.datapool.core", 0, 
         Message.fmt("serviceabilityplugin.version") + " " + getPluginVersion(), null));
     // An empty-message child closes the block of plug-in details.
     status.add(new Status(IStatus.ERROR, "com.ibm.rational.test.mt.datapool.core", 0, "", null));
    }



   public MultiStatus getServiceInfoNoI18n(String mainMsg, Throwable svcExc) {
     MultiStatus status = new MultiStatus("com.ibm.rational.test.mt.datapool.core", IStatus.ERROR, mainMsg, svcExc);

     addPluginInfoNoI18n(status);
     return status;
    }


  /**
   * Adds the same children in the same order as addPluginInfo, but with fixed dot-padded English
   * labels instead of Message.fmt lookups.
   */
  private void addPluginInfoNoI18n(MultiStatus status) {
//********MESSAGES IN ENGLISH********
     status.add(new Status(IStatus.ERROR, "com.ibm.rational.test.mt.datapool.core", 0,
         "Plug-in Provider:.... " + getProviderName(), null));
     status.add(new Status(IStatus.ERROR, "com.ibm.rational.test.mt.datapool.core", 0, 
         "Plug-in Name:....... " + getPluginName(), null));
     status.add(new Status(IStatus.ERROR, "com.ibm.rational.test.mt.datapool.core", 0, 
         "Plug-in ID:........... " + getPluginID(), null));
     status.add(new Status(IStatus.ERROR, "com.ibm.rational.test.mt.datapool.core", 0, 
         "Version:.............. " + getPluginVersion(), null));
     status.add(new Status(IStatus.ERROR, "com.ibm.rational.test.mt.datapool.core", 0, "", null));
    }


  private String getProviderName() {
    return getBundle().getHeaders().get(Constants.BUNDLE_VENDOR);
  }

   private String getPluginName() {
       return getBundle().getHeaders().get(Constants.BUNDLE_NAME);
     }


   private String getPluginID() {
       return getBundle().getSymbolicName();
     }


   private String getPluginVersion() {
        String version = getBundle().getHeaders().get(Constants.BUNDLE_VERSION);
        // The raw Bundle-Version header is parsed by PluginVersionIdentifier and rendered again,
        // so a header that cannot be parsed makes this throw instead of returning text.
        return new PluginVersionIdentifier(version).toString();
      }

   private Bundle getBundle() {
      // Every getter reads the datapool core plug-in's bundle, so the reported details describe
      // that plug-in and not this class's own bundle.
      return DatapoolCorePlugin.getDefault().getBundle();
      }


}
