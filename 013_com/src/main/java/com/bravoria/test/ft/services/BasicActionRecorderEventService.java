package com.bravoria.test.ft.services;

import com.bravoria.test.ft.sys.SpyValue;
import com.bravoria.test.ft.sys.TestContext;

import java.util.ArrayList;

/**
 * Keeps three domain lists in SpyValue.pool, each stored as one string in which every entry ends
 * with the delimiter, for example "a;b;". The keys are per list, so the pending, prepare-to-stop
 * and ready-to-stop lists never affect each other.
 */
public class BasicActionRecorderEventService implements IActionRecorderEventService {

	/** The pool key for the pending events storage location. */
	private final String EVENTS = "DomainsWithEvents"; //$NON-NLS-1$
	/** The delimiter for the domain entries added to this service. */
	private final String DELIMITER = ";"; //$NON-NLS-1$
	/** The pool key for the prepare to stop storage location. */
	private final String PREPARE_TO_STOP = "PrepareToStopDomains"; //$NON-NLS-1$
	/** The pool key for the ready to stop storage location. */
	private final String READY_TO_STOP = "ReadyToStopDomains"; //$NON-NLS-1$		
	
    /* (non-Javadoc)
     * @see com.bravoria.test.ft.services.IActionRecorderEventService#getPendingEventsDomains()
     */
    public String[] getPendingEventsDomains() {
        // When the key has never been set, an empty array is returned rather than null.
        String domains_w_events[] = new String[0];
		if (SpyValue.pool.containsKey(EVENTS)) {
			String domains = (String) SpyValue.pool.get(EVENTS);
			domains_w_events = BasicActionRecorderEventService.split(domains, DELIMITER);
		}
    	return domains_w_events;
    }

    /* (non-Javadoc)
     * @see com.bravoria.test.ft.services.IActionRecorderEventService#setPendingEventsDomain(java.lang.String)
     */
    public void setPendingEventsDomain(String domainName) {
 		String domains = "";
		if (SpyValue.pool.containsKey(EVENTS)) {
			domains = (String) SpyValue.pool.get(EVENTS);
		}
		// The name is searched with a delimiter on each side, in the list prefixed by one
		// delimiter, because every stored entry ends with it; only a whole entry then matches.
		boolean contains = ((DELIMITER + domains).indexOf(DELIMITER + domainName + DELIMITER) != -1);
		if (!contains){// add to the list of pending entries only if not already in the list
			// Appending the name and then the delimiter keeps the format that split expects. For
			// example, "a;" plus "b" becomes "a;b;". A name that is already listed leaves the pool
			// unchanged.
			domains = domains + domainName + DELIMITER;
			SpyValue.pool.put(EVENTS, domains);
		}
    }

    /* (non-Javadoc)
     * @see com.bravoria.test.ft.services.IActionRecorderEventService#clearPendingEventsDomain(java.lang.String)
     */
    public void clearPendingEventsDomain(String domainName) {
		if (SpyValue.pool.containsKey(EVENTS)) {
			String domains = (String) SpyValue.pool.get(EVENTS);
			boolean contains = (domains.indexOf(domainName + DELIMITER) != -1);
			if (contains) {
				// The string is rebuilt from the split entries, dropping every entry equal to the
				// name. If nothing remains, the key stays in the pool with an empty string, which
				// reads back as an empty array.
				String[] domain_Array = split(domains, DELIMITER);
				domains = ""; //$NON-NLS-1$
				for (int x = 0; x < domain_Array.length; x++) {
					if (!domain_Array[x].equals(domainName)){
						domains = domains + domain_Array[x] + DELIMITER;
					}
				}
				SpyValue.pool.put(EVENTS, domains);
			}
		}
    }

    /* (non-Javadoc)
     * @see com.bravoria.test.ft.services.IActionRecorderEventService#isRecorderRunning()
     */
    public boolean isRecorderRunning() {
        // This delegates directly, with no state kept in this class.
        return TestContext.isRecorderRunning();
    }

    /* (non-Javadoc)
     * @see com.bravoria.test.ft.services.IActionRecorderEventService#setPrepareToStopDomain(java.lang.String)
     */
    public void setPrepareToStopDomain(String domainName) {
 		String prepareToStopDomains = ""; //$NON-NLS-1$
		if (SpyValue.pool.containsKey(PREPARE_TO_STOP)) {
			prepareToStopDomains = (String) SpyValue.pool.get(PREPARE_TO_STOP);
		}
		boolean isAlreadyInStack = ((DELIMITER + prepareToStopDomains).indexOf(DELIMITER + domainName + DELIMITER) != -1);
		if (!isAlreadyInStack){ // add to the list of pending entries only if not already in the list
		    prepareToStopDomains = prepareToStopDomains + domainName + DELIMITER;
			SpyValue.pool.put(PREPARE_TO_STOP, prepareToStopDomains);
		}
    }

    /* (non-Javadoc)
     * @see com.bravoria.test.ft.services.IActionRecorderEventService#getPrepareToStopDomains()
     */
    public String[] getPrepareToStopDomains() {
        String stopDomainEvents[] = new String[0];
		if (SpyValue.pool.containsKey(PREPARE_TO_STOP)) {
			String domains = (String) SpyValue.pool.get(PREPARE_TO_STOP);
			stopDomainEvents = BasicActionRecorderEventService.split(domains, DELIMITER);
		}
    	return stopDomainEvents;
    }

    /* (non-Javadoc)
     * @see com.bravoria.test.ft.services.IActionRecorderEventService#clearPrepareToStopDomain(java.lang.String)
     */
    public void clearPrepareToStopDomain(String domainName) {
		if (SpyValue.pool.containsKey(PREPARE_TO_STOP)) {
			String domains = (String) SpyValue.pool.get(PREPARE_TO_STOP);
			boolean isAlreadyInStack = (domains.indexOf(domainName + DELIMITER) != -1);
			if (isAlreadyInStack) { // only remove the domain from the list of pending entries if it is already in the list
				String[] domainArray = split(domains, DELIMITER);
				domains = ""; //$NON-NLS-1$
				for (int x = 0; x < domainArray.length; x++) {
					if (!domainArray[x].equals(domainName)){
						domains = domains + domainArray[x] + DELIMITER;
					}
				}
				SpyValue.pool.put(PREPARE_TO_STOP, domains);
			}
		}
    }

    /* (non-Javadoc)
     * @see com.bravoria.test.ft.services.IActionRecorderEventService#setReadyToStopDomain(java.lang.String)
     */
    public void setReadyToStopDomain(String domainName) {
       	String readyToStopDomains = ""; //$NON-NLS-1$
		if (SpyValue.pool.containsKey(READY_TO_STOP)) {
			readyToStopDomains = (String) SpyValue.pool.get(READY_TO_STOP);
		}
		boolean isAlreadyInStack = ((DELIMITER + readyToStopDomains).indexOf(DELIMITER + domainName + DELIMITER) != -1);
		if (!isAlreadyInStack){ // add to the list of pending entries only if not already in the list
		    readyToStopDomains = readyToStopDomains + domainName + DELIMITER;
			SpyValue.pool.put(READY_TO_STOP, readyToStopDomains);
		}
    }
    

    /* (non-Javadoc)
     * @see com.bravoria.test.ft.services.IActionRecorderEventService#getReadyToStopDomains()
     */
    public String[] getReadyToStopDomains() {
        String stopDomainEvents[] = new String[0];
		if (SpyValue.pool.containsKey(READY_TO_STOP)) {
			String domains = (String) SpyValue.pool.get(READY_TO_STOP);
			stopDomainEvents = BasicActionRecorderEventService.split(domains, DELIMITER);
		}
    	return stopDomainEvents;
    }

    /* (non-Javadoc)
     * @see com.bravoria.test.ft.services.IActionRecorderEventService#clearReadyToStopDomain(java.lang.String)
     */
    public void clearReadyToStopDomain(String domainName) {
		if (SpyValue.pool.containsKey(READY_TO_STOP)) {
			String domains = (String) SpyValue.pool.get(READY_TO_STOP);
			boolean isAlreadyInStack = (domains.indexOf(domainName + DELIMITER) != -1);
			if (isAlreadyInStack) {// only remove the domain from the list of pending entries if it is already in the list
				String[] domainArray = split(domains, DELIMITER);
				domains = ""; //$NON-NLS-1$
				for (int x = 0; x < domainArray.length; x++) {
					if (!domainArray[x].equals(domainName)){
						domains = domains + domainArray[x] + DELIMITER;
					}
				}
				SpyValue.pool.put(READY_TO_STOP, domains);
			}
		}
    }
	
	/**
	 * Splits the string at each occurrence of the delimiter.
	 * Text after the last delimiter is not included.
	 * 
	 * @param str
	 * 			The string to split
	 * @param delimiter
	 * 			The string delimiter
	 * @return
	 * 			Returns an array of split strings
	 */
	private static String[] split(String str, String delimiter) {
		// Only text that ends with a delimiter becomes an entry. For example, "a;;b;c" gives ["a",
		// "", "b"], and the trailing "c" is dropped.
		ArrayList list = new ArrayList(4);
		int pos = str.indexOf(delimiter);
		int pos2 = 0;
		String entry;
		
		while (pos != -1) {
			entry = str.substring(pos2,pos);
			list.add(entry);
			// Advancing by one character assumes the delimiter is exactly one character long.
			pos2 = pos + 1;
			pos = str.indexOf(delimiter,pos2);
		}
		return (String[])list.toArray(new String[0]);
	}

}
