package com.bravoria.test.ft.services;

import com.bravoria.test.ft.sys.SpyValue;
import com.bravoria.test.ft.sys.TestContext;

import java.util.ArrayList;

/**
 * Helper class used to post, retrieve, and clear the domain states that
 * communicate progress within the recorder cycle. Each state is kept in the
 * shared SpyValue pool as a delimiter-terminated list of domain names.
 * 
 */
public class BasicActionRecorderEventService
    implements IActionRecorderEventService {
	
    /**
     * Keys into the shared SpyValue.pool. Each value is a string of domain names, each followed by
     * the delimiter, such as "a;b;".
     */
    private final String EVENTS = "DomainsWithEvents"; //$NON-NLS-1$
	private final String DELIMITER = ";"; //$NON-NLS-1$
	private final String PREPARE_TO_STOP = "PrepareToStopDomains"; //$NON-NLS-1$
	private final String READY_TO_STOP = "ReadyToStopDomains"; //$NON-NLS-1$
	
	/**
	 * Constructs a new event manager.
	 */
	public BasicActionRecorderEventService() {
	}

	/**
	 * Retrieves the set of events presently recorded by the current event
	 * manager.
	 * 
	 * @return an array of strings; each string represents an event.
	 */
	public String[] getPendingEventsDomains() {
		// Returns an empty array, never null, when the key has never been set.
		String[] domainsWEvents = new String[0];
		if (SpyValue.pool.containsKey(EVENTS)) {
			String domains = (String) SpyValue.pool.get(EVENTS);
			domainsWEvents = split(domains, DELIMITER);
		}
		return domainsWEvents;
	}

	/**
	 * Adds the specified event to the current event manager.
	 * 
	 * @param domainName - the name of the event.
	 */
	public void setPendingEventsDomain(String domainName) {
		String currentVal = ""; //$NON-NLS-1$
		if (SpyValue.pool.containsKey(EVENTS)) {
			currentVal = (String) SpyValue.pool.get(EVENTS);
		}
		// Appends only when the name is not already a whole entry in the list, so repeated calls
		// keep one entry. A null name is stored as the text "null" by String.valueOf.
		if ((DELIMITER + currentVal).indexOf(DELIMITER + String.valueOf(domainName) + DELIMITER) == -1) {
			SpyValue.pool.put(EVENTS, String.valueOf(currentVal) + domainName
					+ DELIMITER);
		}
	}

	/**
	 * Clears the event with the specified name from the current event manager.
	 * 
	 * @param domainName - a string representing the event to be cleared.
	 */
	public void clearPendingEventsDomain(String domainName) {
		// Nothing changes when the key or the name is absent.
		if (SpyValue.pool.containsKey(EVENTS)){
    		String currentVal = (String) SpyValue.pool.get(EVENTS);
    		if (currentVal.indexOf(String.valueOf(domainName) + DELIMITER)!= -1){
                // Rebuilds the list without every entry equal to the name, keeping the order of
                // the others. Removing the last entry stores "" rather than removing the key, so
                // later reads return an empty array.
                String[] split = split(currentVal, DELIMITER);
                String newVal = ""; //$NON-NLS-1$
                for (int x = 0; x < split.length; x++) {
					if (!split[x].equals(domainName)) {
						newVal = String.valueOf(newVal) + split[x] + DELIMITER;
					}
				}
				
                SpyValue.pool.put(EVENTS, newVal);		
    		}
    	}
	}

	/**
	 * Returns a Boolean indicating whether the recorder is currently running
     * (recording).
	 * 
	 * @return true if the recorder is running.
	 */
    public boolean isRecorderRunning() {
	    // Reads the running state from TestContext; this service keeps none of its own.
	    return (TestContext.isRecorderRunning());
	}
	
	/**
	 * Sets a state indicating that the recorder is about to stop running.
	 * 
     * @param domainName - a string representing the domain name.
	 */
	public void setPrepareToStopDomain(String domainName) {
		String currentVal = ""; //$NON-NLS-1$
		if (SpyValue.pool.containsKey(PREPARE_TO_STOP)) {
			currentVal = (String) SpyValue.pool.get(PREPARE_TO_STOP);
		}
		if ((DELIMITER + currentVal).indexOf(DELIMITER + String.valueOf(domainName) + DELIMITER) == -1) {
			SpyValue.pool.put(PREPARE_TO_STOP, String.valueOf(currentVal) + domainName
					+ DELIMITER);
		}
	}

	/**
	 * Returns an array of strings, each of which is the name of a domain
     * for which a "prepare to stop" state has been set.
	 * 
	 * @return an array of strings, each of which is the name of
     *         a domain for which a "prepare to stop" state has been set.
	 */
	public String[] getPrepareToStopDomains() {
		String[] stopDomainEvents = new String[0];
		if (SpyValue.pool.containsKey(PREPARE_TO_STOP)) {
			String domains = (String) SpyValue.pool.get(PREPARE_TO_STOP);
			stopDomainEvents = split(domains, DELIMITER);
		}
		return stopDomainEvents;
	}

	/**
	 * Clears the "prepare to stop recorder" state for the specified domain. 
	 * 
	 * @param domainName - the name of the domain for which to clear the
     *                     "prepare to stop recorder" state.
	 */
	public void clearPrepareToStopDomain(String domainName) {
		if (SpyValue.pool.containsKey(PREPARE_TO_STOP)){
    		String currentVal = (String) SpyValue.pool.get(PREPARE_TO_STOP);
    		if (currentVal.indexOf(String.valueOf(domainName) + DELIMITER)!= -1){
                String[] split = split(currentVal, DELIMITER);
                String newVal = ""; //$NON-NLS-1$
                for (int x = 0; x < split.length; x++) {
					if (!split[x].equals(domainName)) {
						newVal = String.valueOf(newVal) + split[x] + DELIMITER;
					}
				}
				
                SpyValue.pool.put(PREPARE_TO_STOP, newVal);		
    		}
    	}
	}

	/**
	 * Sets a "ready to stop" state for the specified domain.
	 * 
	 * @param domainName - name of the domain whose "ready to stop" state will be set.
	 */
	public void setReadyToStopDomain(String domainName) {
		String currentVal = ""; //$NON-NLS-1$
		if (SpyValue.pool.containsKey(READY_TO_STOP)) {
			currentVal = (String) SpyValue.pool.get(READY_TO_STOP);
		}
		if ((DELIMITER + currentVal).indexOf(DELIMITER + String.valueOf(domainName) + DELIMITER) == -1) {
			SpyValue.pool.put(READY_TO_STOP, String.valueOf(currentVal) + domainName
					+ DELIMITER);
		}
	}

	/**
	 * Returns an array of strings, each of which is the name of a domain
     * for which "ready to stop" state has been set. This is the state that
     * signals when domain is ready for the recorder to stop.
	 * 
	 * @return an array of strings, each of which is the name of a domain
     *         for which a "ready to stop" state has been set.
	 */
	public String[] getReadyToStopDomains() {
		String[] stopDomainEvents = new String[0];
		if (SpyValue.pool.containsKey(READY_TO_STOP)) {
			String domains = (String) SpyValue.pool.get(READY_TO_STOP);
			stopDomainEvents = split(domains, DELIMITER);
		}
		return stopDomainEvents;
	}

	/**
	 * Clears the "ready to stop recorder" state for the specified domain. 
	 * 
	 * @param domainName - the name of the domain for which to clear the
     *                     "ready to stop recorder" state.
	 */
	public void clearReadyToStopDomain(String domainName) {
		if (SpyValue.pool.containsKey(READY_TO_STOP)){
    		String currentVal = (String) SpyValue.pool.get(READY_TO_STOP);
    		if (currentVal.indexOf(String.valueOf(domainName) + DELIMITER)!= -1){
                String[] split = split(currentVal, DELIMITER);
                String newVal = ""; //$NON-NLS-1$
                for (int x = 0; x < split.length; x++) {
					if (!split[x].equals(domainName)) {
						newVal = String.valueOf(newVal) + split[x] + DELIMITER;
					}
				}
				
                SpyValue.pool.put(READY_TO_STOP, newVal);		
    		}
    	}
	}

	/**
	 * A helper method to split a string into its components, given a
     * string delimiter. Only components terminated by the delimiter are
     * returned.
	 * 
	 * @param str - the string to split.
     * @param delimiter - the specified delimiter.
     * 
	 * @return an array of strings, each of which is an individual component
     *         of the string.
	 */
	private static String[] split(String str, String delimiter) {
		ArrayList list = new ArrayList(4);
		// Only text that ends with the delimiter is returned, and text after the last delimiter is
		// ignored. For example, "a;b;c" gives ["a","b"] and "a;;b;" gives ["a","","b"]. An empty
		// string gives an empty array, and a null string throws NullPointerException.
		int pos = str.indexOf(delimiter);
		for (int prevPos = 0; pos != -1; pos = str.indexOf(delimiter, prevPos)) {
			String entry = str.substring(prevPos, pos);
			list.add(entry);
			// Steps one character past the match, so this relies on a one-character delimiter.
			prevPos = pos + 1;
		}

		return (String[]) list.toArray(new String[0]);
	}

}
