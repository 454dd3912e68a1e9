package com.bravoria.test.ft.adapter.comm;

/**
 * Factory for the IRftAdapterProtocol class. Can be used for creating any type of Inter Process
 * Communication Protocols.
 */
public interface IPCFactory {
	/**
	 * Returns the IPC protocol for the specified process. 
	 * @param currentProcessType the process type.
	 * @return RFTAdapterProtocol for the specified processType.
	 */
	public IRftAdapterProtocol getInstance(IAdapterCommon.PROCESS_TYPE currentProcessType);
}
