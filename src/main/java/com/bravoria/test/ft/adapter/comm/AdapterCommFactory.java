package com.bravoria.test.ft.adapter.comm;

import com.bravoria.test.ft.adapter.comm.shmem.SharedMemoryFactory;

/**
 * Singleton class that returns an IPCFactory.  The IPCFactory can then be used to obtain an instance
 * of the IRftAdapterProtocol protocol class.
 */

public class AdapterCommFactory {

	/**
	 * Created lazily on the first getAdapterCommFactory call and kept for the life of the class.
	 */
	private static AdapterCommFactory INSTANCE = null;
	
	private IPCFactory ipcFactory = null;
    
	/**
	 * Singleton access to this class.
	 * 
	 * @return An instance of AdapterCommFactory.
	 */
	public static AdapterCommFactory getAdapterCommFactory() {
		
		if (INSTANCE == null) {
			INSTANCE = new AdapterCommFactory();
		}
		
		return INSTANCE;
	}
	
	/**
	 * Constructor of this class.  Gets an SharedMemoryFactory
	 */
	private AdapterCommFactory() {
		// Shared memory is the only IPC mechanism this factory hands out.
		ipcFactory = new SharedMemoryFactory();
	}
	
	/**
	 * Get an instance of the IRftAdapterProtocol class
	 * 
	 * @return IRftAdapterProtocol instance
	 */
	public IRftAdapterProtocol getRftAdapterProtocol(IAdapterCommon.PROCESS_TYPE currentProcessType) {
		// The shared memory protocol is a singleton, so the process type only matters on the first
		// call.
		return ipcFactory.getInstance(currentProcessType);
	}
}
