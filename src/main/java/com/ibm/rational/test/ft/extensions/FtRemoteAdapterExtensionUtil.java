/*
 * Finds the common remote adapter contributed to an Eclipse extension point and initializes it
 * with a type and argument string. initializeAdapter gets the adapter through a lazy lookup whose
 * result is cached in a static field, and errors in lookup or initialization are logged rather
 * than thrown.
 */
package com.ibm.rational.test.ft.extensions;

import com.bravoria.test.ft.util.FtDebug;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.Platform;

public class FtRemoteAdapterExtensionUtil {

	private static final String ADAPTER_ID = "AdapterId"; //$NON-NLS-1$
	private static final String ADAPTER_CLASS = "AdapterClass"; //$NON-NLS-1$

	private static final String AdapterExtensionID = "com.ibm.rational.test.ft.clientbase.Adapter"; //$NON-NLS-1$
	private static final String FtAdapterId = "com.ibm.rational.test.ft.CommonAdapter"; //$NON-NLS-1$
	/**
	 * Stays null until a lookup succeeds, so a failed lookup is tried again on the next call.
	 */
	private static IFtRemoteAdapter ftAdapter=null;
	
	private static FtDebug debug = new FtDebug("adapter");

	public static void initializeAdapter(String adapterType, String adapterArgs){
		IFtRemoteAdapter adapter = getFtRemoteAdater();
		// When no adapter is found, the call does nothing.
		if (adapter != null){
			try
			{
				adapter.initialize(adapterType, adapterArgs);
			}catch (Exception e){
				debug.stackTrace("Error in initializing Adapter", e, 0);
			}
		}
	}

	// Returns the cached adapter, or looks up the common adapter in the extension registry
	private static IFtRemoteAdapter getFtRemoteAdater()	{
		if (ftAdapter != null)
			return ftAdapter;
		try {
			IExtensionPoint	extp = null;
			extp = Platform.getExtensionRegistry().getExtensionPoint(AdapterExtensionID);
			if (extp == null)
				return null;
			IExtension[] ext = extp.getExtensions();
			if (ext == null)
				return null;   
			for (int i = 0; i < ext.length; i++) {
				IConfigurationElement[] ice = ext[i].getConfigurationElements();
				if (ice == null)
					continue;   
				for (int j = 0; j < ice.length; j++) {
					String adapterId = ice[j].getAttribute(ADAPTER_ID);
					if (adapterId == null || adapterId.equalsIgnoreCase("")) //$NON-NLS-1$
						continue;
					if(!adapterId.equals(FtAdapterId)){
						continue;
					}

					IExtension adapterExt = ice[j].getDeclaringExtension();
					if (adapterExt == null || ! adapterExt.isValid())
						continue;
					// The first element that passes every check and yields an IFtRemoteAdapter
					// wins; any other object is skipped and the scan goes on.
					Object adapterObject = ice[j].createExecutableExtension(ADAPTER_CLASS);
					if (adapterObject == null || !(adapterObject instanceof IFtRemoteAdapter))
						continue;
					ftAdapter = (IFtRemoteAdapter)adapterObject;
					return ftAdapter;
				}
			}
		} catch (Throwable E)
		{
			// Any Throwable, such as a failed class creation, is printed, and the method then
			// returns null.
			E.printStackTrace();
		}
		return null;
	}

}
