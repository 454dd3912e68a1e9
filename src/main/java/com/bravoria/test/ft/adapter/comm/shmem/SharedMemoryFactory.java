package com.bravoria.test.ft.adapter.comm.shmem;

import com.bravoria.test.ft.adapter.comm.IAdapterCommon;
import com.bravoria.test.ft.adapter.comm.IPCFactory;
import com.bravoria.test.ft.adapter.comm.IRftAdapterProtocol;

/**
 * Concrete implementation for the IPC Factory. This shared memory factory class gets
 * an instance of SharedMemoryProtocol and returns it.
 */
public class SharedMemoryFactory implements IPCFactory {
	/**
	 * @param currentProcessType The process for which we need the shared memory communication protocol.
	 * @return The IRftAdapterProtocol for doing the communication. Always a SharedMemoryProtocol class instance in this case.
	 */
    public IRftAdapterProtocol getInstance(IAdapterCommon.PROCESS_TYPE currentProcessType) {
    	// Every process type gets the same singleton. Only the type of the first caller is used to
    	// build it.
    	return SharedMemoryProtocol.getSharedMemoryProtocolInstance(currentProcessType);
    }
}
