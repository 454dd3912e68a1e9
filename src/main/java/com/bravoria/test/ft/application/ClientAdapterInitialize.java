/*
 * Sets up a remote adapter that, for adapter type "rqm" with an IDE client whose type is not
 * "vsnet", builds an RqmAdapterUtil and starts its receiver. If the argument is "download", it
 * also registers itself with the shared service broker under the IDownloadFiles interface name.
 * download then runs one DownloadAction per argument through that same adapterUtil, and
 * uninitialize removes the broker entry. Both registration and removal use one lazily loaded
 * static Class object. initialize must run first, since isRQM and adapterUtil are set only there.
 */
package com.bravoria.test.ft.application;

import com.ibm.rational.test.ft.extensions.IFtRemoteAdapter;
import com.bravoria.test.ft.adapter.action.DownloadAction;
import com.bravoria.test.ft.adapter.comm.AdapterUtil;
import com.bravoria.test.ft.adapter.comm.IAdapterCommon;
import com.ibm.rational.test.ft.adapter.RqmAdapterUtil;
import com.bravoria.test.ft.services.IDownloadFiles;
import com.bravoria.test.util.IServiceBroker;
import com.bravoria.test.util.ServiceBroker;

/**
 * Remote adapter that starts the adapter receiver under RQM and can
 * provide the file download service.
 */
public class ClientAdapterInitialize implements IDownloadFiles, IFtRemoteAdapter {

    /**
     * Creates the adapter with RQM mode and file downloads disabled
     */
    public ClientAdapterInitialize(){
        isRQM = false;
        downloadFiles = false;
    }

    /**
     * Determine if the adapterType is QM and whether file downloads were requested
     * @param adapterType Type of adapter initialized
     * @param args Arguments from the adapter
     */
    private void init(String adapterType, String args){
        // Matching ignores case, so "RQM" works too; any other or null type leaves both flags
        // false and initialize does nothing.
        if (adapterType!= null && adapterType.equalsIgnoreCase("rqm")) {
            IRational_ide ideClient = rational_ft_impl.getIDEClient();
            // A null IDE client falls to the else branch, so it counts as RQM mode.
            if ( (ideClient != null && ideClient.getIDEType().equalsIgnoreCase("vsnet"))
                ){
                isRQM = false;
            } else {
                // Only "download", in any case, turns downloads on; any other argument still sets
                // isRQM.
                if (args != null && args.equalsIgnoreCase("download")){
                    downloadFiles = true;
                }
                isRQM = true;
            }
        }
    }

    public void initialize(String adapterType, String adapterArgs) {
        init(adapterType, adapterArgs);
        if (isRQM) {
            adapterUtil = new RqmAdapterUtil(adapterType, adapterArgs);
            adapterUtil.init(IAdapterCommon.PROCESS_TYPE.RFT_PLAYBACK);
            adapterUtil.startReceiver();
            if (downloadFiles == true){
                IServiceBroker serviceBroker = ServiceBroker.getServiceBroker();
                Class serviceClass;
                // The first call loads the class by name and caches it in the static field; a
                // missing class is rethrown as an unchecked NoClassDefFoundError.
                if ((serviceClass = downloadFilesServiceClass) == null) {
                    try {
                        serviceClass = Class.forName("com.bravoria.test.ft.services.IDownloadFiles");
                    }
                    catch (ClassNotFoundException e) {
                        throw new NoClassDefFoundError(e.getMessage());
                    }
                    downloadFilesServiceClass = serviceClass;
                }
                // The key is the interface's fully qualified name, the same key uninitialize
                // removes.
                serviceBroker.provideService(serviceClass.getName(), this);
            }
        }
    }

    public boolean download(String args[]) {
        // Arguments run one after another on the shared adapterUtil; a null or empty array, or
        // non-RQM mode, runs nothing and still returns true.
        if (isRQM && args != null && args.length > 0) {
            for (int i = 0; i < args.length; i++) {
                DownloadAction downloadAction = new DownloadAction(args[i], adapterUtil);
                downloadAction.runInner();
            }

            return true;
        } else {
            return true;
        }
    }

    public void uninitialize() {
        // Removal depends on isRQM alone, so it runs even when downloadFiles was false and nothing
        // was registered.
        if (isRQM) {
            IServiceBroker serviceBroker = ServiceBroker.getServiceBroker();
            Class serviceClass;
            if ((serviceClass = downloadFilesServiceClass) == null) {
                try {
                     serviceClass = Class.forName("com.bravoria.test.ft.services.IDownloadFiles");
                }
                catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
                downloadFilesServiceClass = serviceClass;
            }
            serviceBroker.removeService(serviceClass.getName());
        }
    }

    private boolean isRQM;
    private AdapterUtil adapterUtil;
    private boolean downloadFiles;
    // Lazily loaded class of the download service interface
    static Class downloadFilesServiceClass;
}
