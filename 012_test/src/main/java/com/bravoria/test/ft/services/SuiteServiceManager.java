package com.bravoria.test.ft.services;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.util.FtClassLoader;

import java.util.Hashtable;

/**
 * The SuiteServiceManager is responsible for providing access to various
 * suite services, such as TSS.  For each service, it caches a single
 * provider instance.  
 */
public abstract class SuiteServiceManager
{
	/**
	 * The TSS service.
	 * 
	 */
	public static final String TSS_SERVICE		= "tssservice";
	public static final String TSS_REMOTE_SERVICE		= "tssremoteservice";

	public static final String TMS_SERVICE		= "tmsservice";

	// key is Service name, value is Service "implementation"
	private static Hashtable serviceProviders = new Hashtable(10);

	// suiteServiceName - expected values are defined in this class
	public static Object getSuiteService(String suiteServiceName)
	{
		String key = suiteServiceName;
		
		// see if we've already created this service
		Object servProvider = serviceProviders.get(key);

		// if not, create it
		if (servProvider == null){
			FtClassLoader suiteServiceClassLoader = TestContext.getClassLoader();
			// Without a class loader nothing is cached, so a later call tries again.
			if (suiteServiceClassLoader == null){
				return null;
			}
			try{
				if ( suiteServiceName.equals(TSS_SERVICE) ){
					servProvider = new TSSProvider(suiteServiceClassLoader);
				}
				else if ( suiteServiceName.equals(TSS_REMOTE_SERVICE) ){
					servProvider = new TSSRemoteProvider(suiteServiceClassLoader);
				}
				else if ( suiteServiceName.equals(TMS_SERVICE) ){
					servProvider = new TMSProvider(suiteServiceClassLoader);
				}
				
				serviceProviders.put(key, servProvider);
			}
			catch(ClassNotFoundException e) {
				// A provider whose TSS classes cannot be loaded is not cached, so later calls
				// retry the load.
				servProvider = null;
			}
		}

		return servProvider;
	}
	/***************************************************************************
	 * SuiteServiceNotFoundException - thrown by suite service init code
	 * 
	 */
	public static class SuiteServiceNotFoundException extends com.bravoria.test.ft.RationalTestException
	{
		public SuiteServiceNotFoundException(String message)
		{
			super(message);
		}
	}
	/***************************************************************************
	 * SuiteServiceException - thrown by suite services
	 * 
	 */
	public static class SuiteServiceException extends com.bravoria.test.ft.RationalTestException
	{
		/**
		 * Zero means no error code. ToString() adds the prefix only for a nonzero code: error 5
		 * with message "x" gives "Error [5]: x".
		 */
		private int error=0;
		public SuiteServiceException()
		{
			super();
		}
		public SuiteServiceException(String message)
		{
			super(message);
		}
		public SuiteServiceException(int error, String message)
		{
			super(message);
			this.error=error;
		}
		public String ToString()
		{
			String str="";

			if(error!=0)
				str += "Error ["+error+"]: ";

			str += this.getMessage();
			return str;
		}
	}


}
