package com.bravoria.test.ft.adapter.comm.shmem;

import com.bravoria.test.ft.adapter.comm.IAdapterCommon;
import com.bravoria.test.ft.adapter.comm.IProcessAction;
import com.bravoria.test.ft.adapter.comm.IRftAdapterProtocol;
import com.bravoria.test.ft.adapter.comm.Message;
import com.bravoria.test.ft.services.FtSystemUtils;

import java.io.File;

/**
 * Concrete implementation of the Inter Process Communication Protocol using Shared Memory.
 * This class implements {@link IRftAdapterProtocol} protocol for IPC.
 */
public class SharedMemoryProtocol implements IRftAdapterProtocol {

	/** 
     * RQM Adapter relative directory
     */
    private static final String RQMADAPTER_DIR = "RQMAdapter";
    
    /**
     * RQM Adapter library directory
     */
    private static final String RQMADAPTER_LIB_DIR = "lib";

    /**
     * Adapter dll name
     */
	  private static final String ADAPTER_DLL = is64xJVM() ? "rftrqmcomm64.dll" : "rftrqmcomm.dll";


	
    /**
     * Adapter shared library name
     */
	private static final String ADAPTER_SO = is64xJVM() ? "libftrqmcomm64.so" : "libftrqmcomm.so";
	
    // Current process type's constant value
	private IAdapterCommon.PROCESS_TYPE currentProcessType;
	
	// The singleton shared memory instance.
	private static volatile IRftAdapterProtocol _sharedMemoryProtocolInstance = null;
	
    /**
     * Invalid installation exception 
     *
     */
    private static class InvalidInstallException extends RuntimeException{
        private static final long serialVersionUID = 4005070593613069766L;
        public InvalidInstallException(String message){
               super(message);
            }
    }
	
	// Constructor of this class. Initializes the native layer for the given process
	private SharedMemoryProtocol(IAdapterCommon.PROCESS_TYPE cProcessType) {
		currentProcessType = cProcessType;
		// Runs once per JVM, because the instance is a singleton. Later callers with another
		// process type still use this initialization.
		initializeNative(currentProcessType.getProcessType());
	}
		
	static{
        // Static blocks and field initializers run in source order. This block comes after
        // ADAPTER_DLL and ADAPTER_SO, so both names are set before the lookup. Moving it above
        // them would hand null names to the File constructor.
        try {
            String dllPath = getAdapterDllLocation();
            // If no library is found, nothing is loaded, and the first native call fails with
            // UnsatisfiedLinkError.
            if(dllPath != null && !dllPath.equals("")){
                System.load(dllPath);
            }
        } catch (Exception e) {
        	// A RuntimeException thrown here surfaces as ExceptionInInitializerError on first use
        	// of the class. Errors from System.load are not caught by this handler.
        	throw new InvalidInstallException(e.getMessage());
        }
    }
    
	
    /**
     * Resolves the installed location of the Rational Functional Tester Adapter dll/shared library.
     * @return The absolute location of the Rational Functional Tester Adapter dll/shared library.
     */
    private static String getAdapterDllLocation(){
        String adapterDllPath = null;
        
        String ftInstall = FtSystemUtils.getInstallDir();
        if (ftInstall != null && ! ftInstall.equals("")) {
            // The library lives beside the install directory. For example, install dir <base>/FT
            // gives <base>/RQMAdapter/lib.
            File adapterInstall = new File(new File(ftInstall).getParent(), RQMADAPTER_DIR);
            if (adapterInstall.exists() && adapterInstall.isDirectory()) {
                File libDirectory = new File(adapterInstall, RQMADAPTER_LIB_DIR);
                if(libDirectory.exists() && libDirectory.isDirectory()){
                    // The Windows name is tried before the shared object name. Bitness is picked
                    // by is64xJVM. Any missing directory or file yields null.
                    File adapterDll = new File(libDirectory, ADAPTER_DLL);
                    if(adapterDll.exists() && adapterDll.isFile()){
                        adapterDllPath = adapterDll.getAbsolutePath();
                    } else {
                        adapterDll = new File(libDirectory, ADAPTER_SO);
                        if(adapterDll.exists() && adapterDll.isFile()){
                            adapterDllPath = adapterDll.getAbsolutePath();
                        }
                    }
                }
                
            }
        }		
        
        return adapterDllPath;
    }
    
	/**
	 * Singleton access to this class
	 * @param processType For which the protocol needs an instance.
	 * @return an instance of the SharedMemoryProtocol class
	 */
	public static IRftAdapterProtocol getSharedMemoryProtocolInstance(IAdapterCommon.PROCESS_TYPE processType) {
		if(_sharedMemoryProtocolInstance == null){
			// Double-checked with the volatile field, so only one instance is built and
			// initializeNative runs once. The lock is shared with any other code that synchronizes
			// on SharedMemoryFactory.class.
			synchronized(SharedMemoryFactory.class){
				if(_sharedMemoryProtocolInstance == null){
					_sharedMemoryProtocolInstance = new SharedMemoryProtocol(processType);
				}
			}
		}
		
		return _sharedMemoryProtocolInstance;
	}

    /*
     * IRftAdapterProtocol
     *   Blocks on incoming messages for the current process and passes
     *   each one to the message processor. Never returns.
     */
	public boolean processIncomingCommand(IAdapterCommon adptCommon) {	
		// Never returns, so the boolean result is never produced.
		for (;;) {
			// Reads messages addressed to the process type of adptCommon.
			Message msg = getNativeCommand(adptCommon.getCurrentProcessType().getProcessType());
			if (msg == null) {
				// A null message means nothing was read. The loop just polls again.
				continue;
			}
			
			if (adptCommon == null) {
				continue;
			}
			
			IProcessAction pa = adptCommon.getMessageProcessor();
			if (pa == null) {
				// Messages that arrive while no processor is set are discarded, not queued.
				continue;
			}

			pa.processMessage(msg.getMessageType(), msg.getMessageData());
		}
	}

	/**
	 * See {@link IRftAdapterProtocol#sendCommand(Message, IAdapterCommon.PROCESS_TYPE)} 
	 */
	public boolean sendCommand(Message message, IAdapterCommon.PROCESS_TYPE pType) {
		return sendNativeCommand(message, pType.getProcessType());
	}
	
    /*
     * IRftAdapterProtocol
     *   This implementation of IRftAdapterProtocol sends a message 
     *   and immediately returns to the caller. The receiving process
     *   will process the message.
     */
	public boolean postCommand(Message message, IAdapterCommon.PROCESS_TYPE pType) {
		return postNativeCommand(message, pType.getProcessType());
	}

	/**
     * See {@link IRftAdapterProtocol#replyTo(IAdapterCommon.PROCESS_TYPE)}
     * @param pType type of process the reply is sent to.
	 */
	public boolean replyTo(IAdapterCommon.PROCESS_TYPE pType) {
		return replyNativeTo(pType.getProcessType());
	}

	/**
	 * Get the native command.
	 * @param processType Type of the process
	 * @return Message received.
	 */
	private static native Message getNativeCommand(int processType);
	
	/**
     * Send native command.
	 * @param msg Message to be sent out.
	 * @param processType Destination process type.
	 * @return <b>true</b> if message is sent successfully.
	 */
	private static native boolean sendNativeCommand(Message msg, int processType);
	
	/**
	 * Initialize native.
	 * @param processType Type of the process.
	 * @return <b>true</b> if initialized successfully.
	 */
	private static native boolean initializeNative(int processType);

	/**
	 * Post native command.
	 * @param msg Message to be sent out.
	 * @param processType Destination process type.
	 * @return <b>true</b> if message is posted successfully.
	 */
	private static native boolean postNativeCommand(Message msg, int processType);

	/**
	 * Reply native to.
	 * @param processType Type of the process.
	 * @return <b>true</b> if reply is successful.
	 */
	private static native boolean replyNativeTo(int processType);

	private static boolean is64xJVM()
    {
         // If the property is absent, equalsIgnoreCase(null) is false, so the 32-bit library names
         // are used.
         return "64".equalsIgnoreCase(System.getProperty("sun.arch.data.model"));
    }

}
