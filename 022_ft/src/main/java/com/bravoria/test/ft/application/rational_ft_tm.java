package com.bravoria.test.ft.application;

import com.bravoria.test.ft.util.SimpleDebug;

import java.lang.reflect.Method;

/**
 * Reflective front end to rational_ft_tm_impl, loaded by the in-process RFT classloader.
 */
public class rational_ft_tm {
	public static final String IDE_TYPE = "wswplugin";
	public static final String IDE_TYPE_DOT_NET = "vsnet";
	public static final String TM_IMPLEMENTATION = "com.bravoria.test.ft.application.rational_ft_tm_impl";
	
	/**
	 * The flag is set before startup, so if InProcessRft.start() throws, later calls return at
	 * once without retrying.
	 */
	private static boolean initialized = false;
	/** Starts the in-process RFT and looks up the implementation methods.
	 *  @param install_dir not used
	 */
	public static void initialize (String install_dir){
		if (initialized)
			return;
		initialized = true;
		System.getProperty("rational.test.ft.bootstrap.running", "true");
		System.setProperty("eclipse.startTime", "0");
		InProcessRft.start();
		ClassLoader cl = InProcessRft.getInfrastructureClassLoader();
		try {
			// The class is loaded through the infrastructure loader. If this or any lookup fails,
			// the method fields not yet set stay null, and calls through them fail with a traced
			// NullPointerException.
			Class rational_ft_tm_impl_class = cl.loadClass(TM_IMPLEMENTATION);
			getIdeClientMethod = rational_ft_tm_impl_class.getMethod("getIdeClient", new Class[]{ String.class, String.class });
			getFtClientMethod = rational_ft_tm_impl_class.getMethod("getFtClient", new Class[]{ String.class, String.class });
			closeFtClientsMethod = rational_ft_tm_impl_class.getMethod("closeFtClients", new Class[]{ });
			runScriptMethod = rational_ft_tm_impl_class.getMethod("runScript", new Class[]{ String.class,   //datastore
                                                                                            String.class,   //script
                                                                                            String.class,   //host
                                                                                            String.class,   //port
                                                                                            String.class});  //id
		} catch (Exception e) {
			SimpleDebug.trace("Exception getting rational_ft_tm methods: " + e);
		}
	}

    /**
     * These are static methods of rational_ft_tm_impl, invoked with a null target.
     */
    private static Method getIdeClientMethod = null;
    private static Method getFtClientMethod  = null;
    private static Method closeFtClientsMethod  = null;
    private static Method runScriptMethod  = null;
    
    public static void setInstallDir(String install_dir) {
    }

    public static void deInitialize (){
        // This throws InProcessRftException when not started, leaving the fields below unchanged.
        InProcessRft.stop();
        // Invalidate the cached methods.
        getIdeClientMethod  = null;
        getFtClientMethod   = null;
        closeFtClientsMethod   = null;
        runScriptMethod     = null;
        initialized         = false;
    }


	/** Create an IDE Client object that wraps the IDE client of the implementation.
	 *  @param ideType contains a string for IDE type
	 *  @param datastore contains the datastore path
	 */
	public static rational_ide_client getIdeClient (String ideType, String datastore) {
		rational_ide_client ide_client = null;
		try {
			// Unlike getFtClient, a null result is still wrapped, so calls on the wrapper fail and
			// are traced. The result is null only when the call itself fails, for example before
			// initialize().
			ide_client = new rational_ide_client(getIdeClientMethod.invoke(null, new Object[]{ ideType, datastore }));
		} catch (Exception e) {
			SimpleDebug.trace("Exception calling rational_ft_tm.getIdeClient : " + e);
		}
		return ide_client;
	}

	/** Create an ft client object that wraps the ft client of the implementation.
	 *  @param ideType one of the static strings in this class
	 *  @param datastore contains the datastore path
	 *  @return the client, or null if the implementation returned none
	 */
	public static rational_ft_client getFtClient (String ideType, String datastore) {
		rational_ft_client ft_client = null;
		try {
			Object ft_client_from_other_classloader = getFtClientMethod.invoke(null, new Object[]{ ideType, datastore });
            if (ft_client_from_other_classloader != null)
                ft_client = new rational_ft_client(ft_client_from_other_classloader);
		} catch (Exception e) {
			SimpleDebug.trace("Exception calling rational_ft_tm.getFtClient : " + e);
		}
		return ft_client;
	}

	/** Close up any ft clients that may have gotten opened.
	 *  Uses java.lang.reflect to invoke the implementation.
	 */
	public static void closeFtClients () {
		try {
			closeFtClientsMethod.invoke(null, new Object[]{ });
		} catch (Exception e) {
			SimpleDebug.trace("Exception calling rational_ft_tm.closeFtClients : " + e);
		}
	}
      

	/** Runs a script through the implementation, initializing first if needed.
	 *  @param datastore  contains the path to the script's datastore
	 *  @param script     contains the script
	 *  @param host       contains the host
	 *  @param port       contains the port
	 *  @param id         contains the id for this execution
	 */
	public static void runScript (String datastore, String script, String host, String port, String id) {
		// Only this entry point initializes on demand. The other entry points need an earlier
		// initialize(), or they return null or do nothing.
		initialize(null);
		try {
			runScriptMethod.invoke( null, new Object[] { datastore, script, host, port, id });
		} catch (Exception e) {
			SimpleDebug.trace("Exception calling rational_ft_tm.runScript : " + e);
		}
	}

}
