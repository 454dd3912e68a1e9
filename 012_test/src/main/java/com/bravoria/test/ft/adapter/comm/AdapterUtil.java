/*
 * Lazily creates one shared bridge that loads the adapter jar through FtClassLoader and builds its
 * AdapterCommon reflectively, with a ProcessAction as the constructor argument. It then forwards
 * send, post, reply and a background receive call to that object. The constructor throws
 * InvalidInstallException when the jar location is null or when loading or construction fails. If
 * the constructed object is not an IAdapterCommon, iac stays null and every forwarding method does
 * nothing.
 */
package com.bravoria.test.ft.adapter.comm;

import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.util.FtClassLoader;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.JavaSystemUtilities;

public class AdapterUtil {

	private static AdapterUtil INSTANCE = null;
	private static FtDebug debug = new FtDebug("adapter");
	private IAdapterCommon iac = null;


	public static AdapterUtil getAdapterUtil() {
		if (INSTANCE == null) {
			INSTANCE = new AdapterUtil();
		}
		return INSTANCE;
	}

	public AdapterUtil() {
		String rqmJar = getAdapterJarLocation();
		if (rqmJar == null){
			throw new InvalidInstallException("Missing RQM Jar");
		}
		FtClassLoader ftcl = new FtClassLoader(rqmJar);
		
		// AdapterCommon lives in the adapter jar and is created reflectively
		IProcessAction pa = (IProcessAction) new ProcessAction();
		try {
			Class temp = ftcl.loadClass("com.bravoria.test.ft.adapter.comm.AdapterCommon");
			Object[] os = new Object[]{pa};
			// The parameter type array selects the constructor that takes exactly one
			// IProcessAction.
			Class[] cs = new Class[]{IProcessAction.class};
			Object temp1 = FtReflection.invokeConstructor(temp, os, cs);
			if (temp1 instanceof IAdapterCommon){
				iac = (IAdapterCommon)temp1;
				return;
			}
		} catch (Exception e) {
			throw new InvalidInstallException(e.getMessage());
		}
	}

	private String getAdapterJarLocation() {
		return JavaSystemUtilities.getAdapterJar(debug);
	}
	
	public void startReceiver(){
		if (iac != null){
			Thread th = new Thread(	new Runnable() {
				public void run(){
					iac.receive();
				}
			});
			// As a daemon, this thread does not keep the JVM running once all non-daemon threads
			// have finished.
			th.setDaemon(true);
			th.start();
		}
	}
	
	public void send(int messageType, String args){
		if (iac != null){
			iac.send(messageType,args);
		}
	}
	
	public void post(int messageType, String args){
		if (iac != null){
			iac.post(messageType,args);
		}
	}
	
	public void reply(){
		if (iac != null){
			iac.reply();
		}
	}
	
	
	
	private static class InvalidInstallException extends RuntimeException{
		private static final long serialVersionUID = 4005070593613069766L;

		public InvalidInstallException(String message){
			super(message);
		}

	}
	

}
