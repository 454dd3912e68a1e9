/*
 * Decides at construction whether the RQM adapter applies. On initialize, it starts an
 * RqmAdapterUtil receiver and, if downloads were requested, registers itself with the service
 * broker as the IDownloadFiles provider. download runs one DownloadAction per file and returns
 * true on every path. uninitialize removes the registration whenever the adapter is active.
 * initialize must run before download, because adapterUtil is only assigned there.
 */
package com.bravoria.test.ft.application;

import com.bravoria.test.ft.adapter.action.DownloadAction;
import com.bravoria.test.ft.adapter.comm.AdapterUtil;
import com.bravoria.test.ft.adapter.comm.IAdapterCommon;
import com.ibm.rational.test.ft.adapter.RqmAdapterUtil;
import com.bravoria.test.ft.services.IDownloadFiles;
import com.bravoria.test.util.IServiceBroker;
import com.bravoria.test.util.ServiceBroker;

public class AdapterInitialize implements IDownloadFiles{

	private boolean isRQM = false;
	private boolean downloadFiles = false;
	private String adapterType = null;
	private String adapterArgs = null;
	private AdapterUtil adapterUtil = null;
	
	public AdapterInitialize(String adapterType, String adapterArgs) {
		this.adapterType = adapterType;
		this.adapterArgs = adapterArgs;
		/*
		 * The RQM adapter is used only when adapterType is "rqm" and the IDE
		 * is not vsnet. The "download" argument additionally enables the
		 * download service.
		 */

		if (adapterType != null && adapterType.equalsIgnoreCase("rqm")) {
			IRational_ide ide = rational_ft_impl.getIDEClient();
			if (ide != null && ide.getIDEType().equalsIgnoreCase("vsnet")) {
				isRQM = false;
			} else {
				// Only the whole argument download, in any case, enables downloads; for example,
				// download,extra leaves them off.
				if (adapterArgs != null
						&& adapterArgs.equalsIgnoreCase("download"))
					downloadFiles = true;
				isRQM = true;
			}

		}
	}

	public void initialize(){
		if (isRQM) {
			adapterUtil = new RqmAdapterUtil(adapterType, adapterArgs);
			adapterUtil.init(IAdapterCommon.PROCESS_TYPE.RFT_PLAYBACK);
			adapterUtil.startReceiver();
			if (downloadFiles) {
				IServiceBroker serviceBroker = ServiceBroker
						.getServiceBroker();
				serviceBroker.provideService(IDownloadFiles.class
						.getName(), this);
			}

		}
	}
	
	public boolean download(String[] fileList){
		// With no adapter, or with a null or empty list, there is nothing to fetch, and the call
		// counts as success.
		if (!isRQM){
			return true;
		}
		if (fileList == null || fileList.length < 1){
			return true;
		}
		for(int i = 0; i < fileList.length; i++){
			DownloadAction downloadAction = new DownloadAction(fileList[i], adapterUtil);
			downloadAction.runInner();
		}
		return true;
	}
	
	public void uninitialize(){
		if (isRQM) {
			IServiceBroker serviceBroker = ServiceBroker
					.getServiceBroker();
			serviceBroker.removeService(IDownloadFiles.class
					.getName());
		}
	}

}
