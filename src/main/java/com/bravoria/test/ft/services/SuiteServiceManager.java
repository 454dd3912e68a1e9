/*
 * Creates and caches suite service providers by name, loading their classes through one class
 * loader built from the TM path when the class is first used. If that loader could not be built,
 * every request returns null. A remote datastore request is cached under its own key, separate
 * from the local datastore entry. Two nested exception types carry suite service failures,
 * one of them with an optional numeric error code.
 */
package com.bravoria.test.ft.services;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.util.ClasspathManager;
import com.bravoria.test.ft.util.FtClassLoader;

import java.util.Hashtable;

/**
 *  An abstract class giving access to the suite services.
 */
public abstract class SuiteServiceManager
{
    /**
     *  String constant used to access a datastore service.
     *  Corresponds to com.bravoria.test.ft.services.TSSProvider class.
     */
    public static final String TSS_SERVICE    = "tssservice";

    /**
     *  String constant used to access a remote datastore service.
     *  Corresponds to com.bravoria.test.ft.services.TSSRemoteProvider class.
     */
    public static final String TSS_REMOTE_SERVICE    = 
        "tssremoteservice";

    /**
     *  String constant used to access a TMS service.
     *  Corresponds to com.bravoria.test.ft.services.TMSProvider class.
     */
    public static final String TMS_SERVICE    = "tmsservice";
    /**
     * Stays null if building the loader throws, and then no provider is ever created.
     */
    private static FtClassLoader classLoader = null; //suite service class loader

    /**
     * Maps a service name to the provider already created for it.
     */
    private static Hashtable serviceProviders  = new Hashtable( 10 ); 
    /*
     * Create the suite service class loader from the TM path.
     */
    static {
        String tmPath = ClasspathManager.getTMPath();
        try {
            classLoader = new FtClassLoader(tmPath);
        } 
        catch (Throwable t) {}
    }

    /**
     * Get the Suite service according to the parameters passed in the argument.
     * The service is represented by the String constants TSS_SERVICE, TSS_REMOTE_SERVICE or TMS_SERVICE.
     * The returned object should be cast into its real type.
     * 
     * @param type
     *        a String representing the service to return
     * @return a Suite service represented by the type in argument. Need to be cast.
     */
    public static Object getSuiteService(String type)
    {
        Object        provider = null;
        String        service = type;

        // The remote name keeps its own cache key, separate from TSS_SERVICE, so each of the
        // two datastore types is cached and returned on its own.
        provider = serviceProviders.get(service);

        if (provider == null)
        {
            try
            {

                if (classLoader == null)
                {
                    return null;
                }

	       if (type.equals(TSS_SERVICE)) {
                    provider = new TSSProvider(classLoader);
                }
                 else if (type.equals(TSS_REMOTE_SERVICE)) {
                    provider = new TSSRemoteProvider (classLoader);
                }
                else if (type.equals(TMS_SERVICE)) {
                    provider = new TMSProvider(classLoader);
                }
                // Stored under its key, so later requests skip construction.
                serviceProviders.put(service, provider);
            
            }
            catch (java.lang.ClassNotFoundException e)
            {
                // A provider class that cannot be found gives null and is not cached, so the next
                // call tries again.
                provider = null;
            }
        }
        
        return provider;
    }

    /**
     * @exclude
     */
    public static class SuiteServiceNotFoundException extends RationalTestException
    {
        /**
         * Constructs a SuiteServiceNotFoundException.
         */
        public SuiteServiceNotFoundException(String msg)
        {
            super(msg);
        }
    }

    /**
     * @exclude
     */
    public static class SuiteServiceException 
        extends com.bravoria.test.ft.RationalTestException
    {
        /**
         * Zero means no error code was given, and ToString then leaves out the "Error [n]: "
         * prefix.
         */
        private int error = 0;

        /**
         * Constructs a SuiteServiceException.
         */
        public SuiteServiceException()
        {
            super();
        }
	
        /**
         * Constructs a SuiteServiceException
         * @param msg
         *        a String describing the exception.
         */
        public SuiteServiceException(String msg)
        {
            super(msg);
        }

        /**
         * Constructs a SuiteServiceException
         */
        public SuiteServiceException(int error,String msg)
        {
            super(msg);
            this.error = error;
        }

        /**
         * Builds the message with the code in front when one was set, for example code 5 and
         * message "x" give "Error [5]: x".
         */
        public String ToString()
        {
            String str = "";

            if (error != 0)
                str += "Error [" + error + "]: ";
            str += getMessage();

            return str;
        }
    }
}
