/*
 * Exposes the remote TSS session to callers as simple boolean and int operations, delegating each
 * call to the TSSProvider registered under "tssremoteservice". connect first switches TSS out of
 * standalone mode and then opens the session. disconnect shuts the session down and then
 * disconnects it. download passes file names straight through to the provider. For the provider's
 * integer results, 0 means success and 1 means a no-op; both map to true, and any other value maps
 * to false. Every Throwable thrown by the provider is caught and turned into false, or into 0 for
 * the iteration count, so callers never see TSS exceptions.
 */
package com.bravoria.test.ft.services;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

public class
TestScriptServices
    implements IDownloadFiles, ITSSScriptCountProvider
{
    private TSSProvider tssProvider = null;
    private int port = 0;

    FtDebug debug   = new FtDebug("rational_ft");

    public
    TestScriptServices()
    {
        // The lookup result is cast, so a service of another type fails here with a
        // ClassCastException.
        tssProvider = (TSSProvider)SuiteServiceManager.getSuiteService("tssremoteservice");
        if( tssProvider == null )
        {
            debug.warning(Message.fmt("suiteservices.couldntloadtss"));
            // Throwing when the lookup returns null means every constructed instance has a
            // non-null tssProvider.
            throw new SuiteServiceManager.SuiteServiceNotFoundException( Message.fmt("suiteservices.couldntloadtss") );
        }
    }

    public synchronized boolean
    connect( String hostID, int portNumber, int proxyID )
    {
        if (FtDebug.DEBUG)
            debug.debug("In TestScriptServices.connect(" + hostID + "," + portNumber + "," + proxyID + ")");

        port = portNumber;
        int result;

        // Call TSSStandalone.setStandalone(false)

        try
        {
            // If leaving standalone mode fails, connect returns false without attempting the
            // connection.
            tssProvider.setStandalone( false );
        }
        catch(Throwable t)
        {
            if(FtDebug.DEBUG) debug.warning("TSSStandalone.setStandalone() failed: " + t.getMessage());
            return false;
        }

        // Call TSSSession.connect(hostID, portNumber, proxyID)

        try
        {
            result = tssProvider.connect( hostID, portNumber, proxyID );
            // A result of 1 also returns true, so callers cannot tell a new connection from one
            // that was already in place.
            if(result == 0)
                {
                    if(FtDebug.DEBUG) debug.debug("TSSSession.connect() succeeded");

                    return true;
                }
            else if(result == 1)
                {
                    if(FtDebug.DEBUG) debug.debug("TSSSession.connect() was a no-op");

                    return true;
                }
            else
                {
                    if(FtDebug.DEBUG) debug.warning("TSSSession.connect() failed, result=" + result);

                    return false;
                }
        }
        catch(Throwable t)
        {
            if(FtDebug.DEBUG) debug.warning("TSSSession.connect() failed: " + t.getMessage());
            return false;
        }
    }

    public boolean
    disconnect()
    {
        if(FtDebug.DEBUG) debug.debug("In TestScriptServices.disconnect()");

        int result;

        // Call TSSSession.shutdown()

        try
        {
            // A failure during shutdown returns false and skips the disconnect call below.
            tssProvider.shutdown();
        }
        catch(Throwable t)
        {
            if(FtDebug.DEBUG) debug.warning("TSSSession.shutdown() failed: " + t.getMessage());
            return false;
        }

        // Call TSSSession.disconnect()

        try
        {
            result = tssProvider.disconnect();
            if(result == 0)
                {
                    if(FtDebug.DEBUG) debug.debug("TSSSession.disconnect() succeeded");
                    return true;
                }
            else if(result == 1)
                {
                    if(FtDebug.DEBUG) debug.debug("TSSSession.disconnect() was a no-op");
                    return true;
                }
            else
                {
                    if(FtDebug.DEBUG) debug.warning("TSSSession.disconnect() failed, result=" + result);
                    return false;
                }
        }
        catch(Throwable t)
        {
            if(FtDebug.DEBUG) debug.warning("TSSSession.disconnect() failed: " + t.getMessage());
            return false;
        }
    }

    public synchronized boolean
    download(String filenames[])
    {
        // With debugging on, a null or empty array throws here, outside the try block, instead of
        // returning false.
        if(FtDebug.DEBUG) debug.debug("In TestScriptServices.download(), first file=" + filenames[0]);

        int result;

        try
        {
            result = tssProvider.download(filenames);
            if(result == 0)
                {
                    if(FtDebug.DEBUG) debug.debug("TSSUtility.download() succeeded");

                    return true;
                }
            else if(result == 1)
                {
                    if(FtDebug.DEBUG) debug.debug("TSSUtility.download() was a no-op");

                    return true;
                }
            else
                {
                    if(FtDebug.DEBUG) debug.warning("TSSUtility.download() failed, result=" + result);

                    return false;
                }
        }
        catch(Throwable t)
        {
            // The Throwable is not logged here, so the reason for the failure is lost.
            if(FtDebug.DEBUG) debug.warning("TSSUtility.download() failed");
            return false;
        }
    }

    public int
    getGlobalScriptIterationCount()
    {
        String varName = null;

        try
        {
            // If this lookup throws, varName stays null and is logged as null below.
            varName = tssProvider.getTSSInternalStringConstant( "SZ_GLOBAL_SCRIPT_ITERATION_COUNTER" );
            return tssProvider.getTSSSharedVarValue( varName );
        }
        catch(Throwable t)
        {
            if(FtDebug.DEBUG) debug.warning("In getScriptCount: TSSSync.sharedVarEval() failed on variable " + varName
                                            + " [" + t + "]");
        }
        // A failure returns the same value as a real count of zero.
        return 0;
    }
}
