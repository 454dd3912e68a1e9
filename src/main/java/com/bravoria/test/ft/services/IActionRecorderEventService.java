package com.bravoria.test.ft.services;

/**
 * This interface provides the <i>Action Recorder event service</i> capabilities to a domain implementation. 
 * <p>
 * <b>Do not</b> implement this interface to extend the functionality.  
 */

public interface IActionRecorderEventService {
    	
	/**
	 * Sets the specified domain as a pending events domain. A domain that is
	 * already in the list is not added again.
	 * 
	 * <p>
	 * <i>Informs Action Recorder that this domain is event driven.</i>
	 * 
	 * @param domainName The name of the pending event domain 
	 * to write in the pool. 
	 * 
	 * @see #clearPendingEventsDomain
	 * 
	 */
	void setPendingEventsDomain(String domainName);

    /**
     * Returns the collection of pending events domains.
	 * <p>
	 * <i>Informs Action Recorder what domains are event driven.</i>
	 * 
     * @return The list of domain names that have events that need handling.
     */
    public String[] getPendingEventsDomains();

	/**
	 * Removes the specified domain from the Pending Event Domain list.
	 * 
	 * <p>
	 * <i>Tells Action Recorder that this domain does not need event hooks.</i>
	 * 
	 * @param domainName The name of the pending event domain to remove.
	 * 
	 * @see #setPendingEventsDomain
	 */
	void clearPendingEventsDomain(String domainName);
	
	/**
	 * Returns the running state of Action Recorder.
	 * @return Returns true if the Action Recorder is running, else it returns false.
	 */
	boolean isRecorderRunning(); 
	
	/**
	 * Adds the specified domain to the "Prepare to Stop" domain list. A domain that is
	 * already in the list is not added again.
	 * 
	 * @param domainName The name of the prepare to stop domain.
	 * 
	 * @see #getPrepareToStopDomains
	 * 
	 */
	void setPrepareToStopDomain(String domainName);

    /**
     * Returns the collection of domains in the "Prepare to Stop" domain list.
	 * 
     * @return The array of the prepareToStop domain names.
     */
    public String[] getPrepareToStopDomains();

	/**
	 * Removes the specified domain from the "Prepare to Stop" domain list.
	 * 
	 * @param domainName The name of the prepare to stop domain to remove.
	 * 
	 * @see #setPrepareToStopDomain
	 */
	void clearPrepareToStopDomain(String domainName);

	/**
	 * Adds the specified domain to the "Ready to Stop" domain list. A domain that is
	 * already in the list is not added again.
	 * 
	 * <p>
	 * <i>Tells Action Recorder when a domain is ready to stop.</i>
	 * 
	 * @param domainName The name of the domain that is ready to stop.
	 * 
	 * 
	 * @see #getReadyToStopDomains
	 */
	void setReadyToStopDomain(String domainName);

    /**
     * Returns the collection of domains in the "Ready to Stop" domain list.
	 * 
     * @return The array of the names of domains that notified the Action Recorder that they are ready to stop.
     */
    public String[] getReadyToStopDomains();

	/**
	 * Removes the specified domain from the "Ready to Stop" domain list.
	 * 
	 * @param domainName The name of the Ready to Stop domain to remove.
	 * 
	 * @see #setReadyToStopDomain
	 */
	void clearReadyToStopDomain(String domainName);	
    
    
}
