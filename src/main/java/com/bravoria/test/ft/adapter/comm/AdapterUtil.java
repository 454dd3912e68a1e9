/*
 * Base for helpers that join the adapter's message channel, with subclasses supplying start, stop
 * and a message processor. The constructor throws unless FtSystemUtils reports an install
 * directory. init must run first, because it builds the AdapterCommon that startReceiver, send,
 * post and reply all use. Before init, those calls quietly do nothing.
 */
package com.bravoria.test.ft.adapter.comm;

import com.bravoria.test.ft.services.FtSystemUtils;

/**
 * 
 * This is the base class for all the util classes.
 * This will be extended further to accomodate the specific requirements of each adapter util class.
 */
public abstract class AdapterUtil {

	private String adapterType;
	private String adapterArgs;
	private IAdapterCommon iac;
	private static final String ADAPTER_UTIL_THREAD = "AdapterUtilThread";
	
	public AdapterUtil(String adptType, String adptArgs){ 
	    String rqmJar = FtSystemUtils.getInstallDir();
	    if(rqmJar == null){
	        throw new InvalidInstallException("Missing RQM Jar");
	    }   
	    adapterType= adptType;
		adapterArgs = adptArgs;
	}
	
	public String getAdapterType(){
		return adapterType;
	}

	public String getAdapterArgs(){
		return adapterArgs;
	}
	
	public abstract void start();
	
	public abstract IProcessAction getProcessAction();

	public abstract void stop();
	
    /**
     * Any construction failure, including one from getProcessAction, is rethrown as
     * InvalidInstallException carrying only its message. Calling init again replaces the previous
     * channel.
     */
    public void init(IAdapterCommon.PROCESS_TYPE currentProcessType){      
        try{
          iac = new AdapterCommon(getProcessAction(), currentProcessType);
        }catch(Exception ex){
            throw new InvalidInstallException(ex.getMessage());
        }
    }
    
	/**
	 * Receiving runs on its own daemon thread because AdapterCommon.receive blocks in the
	 * protocol's endless loop, and the daemon flag lets the JVM exit while it waits.
	 */
	public void startReceiver(){
		if(iac != null){
			Thread th = new Thread(new Runnable(){
				public void run(){
					iac.receive();
				}
			});
			th.setName(ADAPTER_UTIL_THREAD);
			th.setDaemon(true);
			th.start();
		}
	}
	
	public void send(int messageType, String args, IAdapterCommon.PROCESS_TYPE toProcessType){ 
		if(iac != null){
			iac.send(messageType, args, toProcessType);
		}
	}
	
	public void post(int messageType, String args, IAdapterCommon.PROCESS_TYPE toProcessType){ 
		if(iac != null){
			iac.post(messageType, args, toProcessType);
		}
	}
	
    public void reply( IAdapterCommon.PROCESS_TYPE toProcessType){ 
        if(iac != null){
            iac.reply(toProcessType);
        }
    }
	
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
}
