package com.bravoria.test.util;

/**
 * A Service Broker provides a mechanism to offload Services to the
 * Rational Performance Tester VM.
 * 
 */
public interface IServiceBroker
{
	/**
	 * Provides a Service under a given name
	 * 
	 * @param serviceName
	 *            the name of the service
	 * @param service
	 *            the service. This can be anything
	 */
	void provideService(String serviceName, Object service);

	/**
	 * Finds a Service.
	 * 
	 * @param serviceNane
	 *            the name of the service
	 * @return the discovered service, otherwise null if the service does not
	 *         exist
	 */
	Object findService(String serviceNane);

	/**
	 * Removes a service. This returns true if the service is removed
	 * successfully, false if the service does not exit.
	 * 
	 * @param serviceName
	 *            the service name
	 */
	boolean removeService(String serviceName);

}
