package com.bravoria.test.ft.adapter.action;

import com.bravoria.test.ft.adapter.comm.AdapterUtil;
import com.bravoria.test.ft.adapter.comm.IAdapterCommon;
import com.bravoria.test.ft.adapter.comm.IProcessAction;

public class GetVariablesSendAction extends AdapterAction {
	private String args = null;

	private AdapterUtil adapterUtil = null;

	/**
	 * Chunk size in characters. For example, a 250-character string goes out as chunks of 99, 99
	 * and 52.
	 */
	private int SEND_DATA_LIMIT = 99;
	
	private static final String START = "START";
	private static final String END = "END";

	public GetVariablesSendAction(String args, AdapterUtil adapterUtil) {
		this.args = args;
		this.adapterUtil = adapterUtil;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.bravoria.test.ft.adapter.action.IAdapterAction#run()
	 */
	@Override
	public void run() {
		//create an extra message to indicate start
		if (args != null) {
			// The data is framed by START and END on the same GET_VARIBALES command. For an empty string,
			// START and END are still sent with nothing between them.
			adapterUtil.send(IProcessAction.GET_VARIBALES, START,
					IAdapterCommon.PROCESS_TYPE.RQM_ADAPTER);
			sendData(args);
			//create an extra message to indicate end
			adapterUtil.send(IProcessAction.GET_VARIBALES, END,
					IAdapterCommon.PROCESS_TYPE.RQM_ADAPTER);
		}
	}

	private void sendData(String args) {
		if (args == null || args.isEmpty()) {
			return;
		}
        int beginIndex = 0;
        int endIndex = beginIndex + SEND_DATA_LIMIT;
        int len = args.length();
        // The strict > means a length of exactly 198 sends two full chunks, and the remainder
        // check then sends nothing.
        while (len > endIndex) {
        	String chunk = args.substring(beginIndex, endIndex);
        	adapterUtil.send(IProcessAction.GET_VARIBALES, chunk,
        			IAdapterCommon.PROCESS_TYPE.RQM_ADAPTER);
        	beginIndex = endIndex;
        	endIndex += SEND_DATA_LIMIT;
        }
        //sending the remainder
        if (beginIndex < len) {
        	String chunk = args.substring(beginIndex, len);
        	adapterUtil.send(IProcessAction.GET_VARIBALES, chunk,
        			IAdapterCommon.PROCESS_TYPE.RQM_ADAPTER);
        }
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.bravoria.test.ft.adapter.action.IAdapterAction#isSynchronized()
	 */
	@Override
	public boolean isSynchronized() {
		return true;
	}

}
