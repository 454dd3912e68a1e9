/*
 * Keeps one process-wide registry from service names to arbitrary objects, reached only through
 * getServiceBroker; provide, find and remove share one Hashtable, so a registered object is
 * returned by name until removed.
 */
package com.bravoria.test.util;

import java.util.Hashtable;

/**
 * 
 * @see IServiceBroker
 */
public class ServiceBroker implements IServiceBroker
{
	/**
	 * Created eagerly at class load; the private constructor keeps this the only instance.
	 */
	private static ServiceBroker serviceBroker = new ServiceBroker();
	private Hashtable services = new Hashtable();
	
	/**
	 * Retrieves the Service broker
	 * 
	 * @return the shared IServiceBroker instance.
	 */
	public static IServiceBroker getServiceBroker()
	{
		return serviceBroker;
	}
	
	private ServiceBroker(){}
	
	/* (non-Javadoc)
	 * @see com.bravoria.test.util.IServiceBroker#provideService(java.lang.String, java.lang.Object)
	 */
	public void provideService(String serviceName, Object service)
	{
		// Replaces any service already under this name; Hashtable throws NullPointerException for
		// a null name or service.
		services.put(serviceName, service);
	}

	/* (non-Javadoc)
	 * @see com.bravoria.test.util.IServiceBroker#removeService(java.lang.String)
	 */
	public boolean removeService(String serviceName)
	{
		boolean exists = services.containsKey(serviceName);
		if(exists)
		{
			services.remove(serviceName);
		}
		return exists;
	}

	/* (non-Javadoc)
	 * @see com.bravoria.test.util.IServiceBroker#findService(java.lang.String)
	 */
	public Object findService(String serviceNane)
	{
		return services.get(serviceNane);
	}

}
