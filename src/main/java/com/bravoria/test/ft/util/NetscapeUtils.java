/*
 * Finds the browser domain whose implementation name begins with Netscape or Mozilla. It then
 * kills browser processes whose top-level windows can no longer be activated. Each public method
 * locks the playback monitor's display only if it was unlocked, and releases it only if that call
 * set the lock. Test objects fetched for probing are unregistered before returning, except those
 * handed back to the caller, which the index-skip list keeps registered. killZombies re-probes for
 * up to ten seconds, kills the remaining zombie processes, and then unregisters the zombies and
 * the domain.
 */
package com.bravoria.test.ft.util;

import com.bravoria.test.ft.TargetGoneException;
import com.bravoria.test.ft.WindowActivateFailedException;
import com.bravoria.test.ft.object.interfaces.DomainTestObject;
import com.bravoria.test.ft.object.interfaces.ProcessTestObject;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.manager.ObjectManager;
import com.bravoria.test.ft.services.IPlaybackMonitor;
import com.bravoria.test.ft.sys.graphical.TopLevelWindow;
import com.bravoria.test.util.IServiceBroker;
import com.bravoria.test.util.ServiceBroker;

import java.util.Date;
import java.util.Vector;

public class NetscapeUtils
{
    protected static FtDebug debug = new FtDebug("NetscapeUtils");
    
    private static final String NetscapeBrowser = "Netscape" ; //$NON-NLS-1$
    private static final String MozillaBrowser = "Mozilla" ; //$NON-NLS-1$

    public static DomainTestObject getNSDomain()
    {
        IServiceBroker serviceBroker = ServiceBroker.getServiceBroker();
        // The IPlaybackMonitor Class is resolved by name once and cached in playbackMonitorClass.
        Class cls = playbackMonitorClass;
		if (cls == null)
        {
			try {
				cls = Class.forName("com.bravoria.test.ft.services.IPlaybackMonitor");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			playbackMonitorClass = cls;
        }
        IPlaybackMonitor pbmon = (IPlaybackMonitor) serviceBroker.findService(cls.getName());        
                
        boolean ilocked = false;
        
        // A missing monitor is tolerated; locking is simply skipped.
        if (pbmon != null && (!pbmon.getDisplayLocked())) {
            pbmon.setDisplayLocked(true);
            ilocked = true;
        }
        DomainTestObject[] domains = ObjectManager.getDomains();

        // Holds the indices of domains to keep registered. The finally block unregisters all the
        // others, even when the loop returns early.
        Vector unregisterSkips = new Vector(); // skip the ones we return
        try
        {
            for (int i=0; i<domains.length; i++)
            {
                //If domain implementation starts w/ Netscape or Mozilla, 
                // this is a browser group.
                if (((String)domains[i].getImplementationName()).startsWith(NetscapeBrowser) || ((String)domains[i].getImplementationName()).startsWith(MozillaBrowser))
                {
                    // Keep this domain registered and return it.
                    DomainTestObject retObj = domains[i];
                    // Recorded before the return so the finally block, which runs afterwards,
                    // skips this index. Only the first matching domain is returned.
                    unregisterSkips.add(Integer.valueOf(i));
                    return retObj;
                }
            }
            return null;
        }
        finally {
            unregister(domains,unregisterSkips.toArray());
            if (ilocked)
                pbmon.setDisplayLocked(false);
        }
    }

    public static void killZombies()
    {
        IServiceBroker serviceBroker = ServiceBroker.getServiceBroker();
        Class cls = playbackMonitorClass;
		if (cls == null)
        {
			try {
				cls = Class.forName("com.bravoria.test.ft.services.IPlaybackMonitor");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			playbackMonitorClass = cls;
        }
        IPlaybackMonitor pbmon = (IPlaybackMonitor) serviceBroker.findService(cls.getName());        
               
        boolean ilocked = false;
        if(pbmon != null && (!pbmon.getDisplayLocked())) {
            pbmon.setDisplayLocked(true);
            ilocked = true;
        }

        
        DomainTestObject nsDomain = null;
        TestObject[] zombies = (TestObject[])null;
        try
        {                       
            nsDomain = getNSDomain();
            if(nsDomain != null){            
                Date date = new Date();
                long currentTime = date.getTime();
                // The deadline is ten seconds (10 * 1000 ms) after the start.
                long endTime = date.getTime() + (10 * 1000);               
                // Each pass unregisters the previous zombie list before probing again, so only the
                // latest list stays registered. The loop ends at the deadline, when the domain no
                // longer exists, or when no zombies remain.
                do {
                    ObjectManager.unregister(zombies);
                    zombies = null;
                    zombies = getZombieBrowsers(nsDomain);
                    currentTime = new Date().getTime();
                } while(currentTime < endTime && nsDomain.exists() && zombies != null && zombies.length > 0);
                
                //Kill all zombies.
                for(int x = 0; zombies != null && x < zombies.length; x++)
                {
                    // Zombies that disappeared during the wait are skipped; only live ones have
                    // their process killed.
                    if(zombies[x] != null && zombies[x].exists())
                    {
                        ProcessTestObject pobj = zombies[x].getProcess();
                        if(pobj != null)
                        {
                            pobj.kill();
                        }
                    }               
                }
            }
        } 
        catch (Exception e)
        {
            // Any failure is only logged as a warning; the cleanup in finally still runs.
            debug.warning(Message.fmt("netscapeutils.killzombieserror",e.toString()));  //$NON-NLS-1$
        }            
        finally {
            // Releases the final zombie list and the domain that getNSDomain left registered.
            ObjectManager.unregister(zombies);
            if (nsDomain != null && nsDomain.exists())
                nsDomain.unregister();     
            if (ilocked)
                pbmon.setDisplayLocked(false);            
        }
    }
    
    private static TestObject[] getZombieBrowsers(DomainTestObject nsDomain)
    {
        Vector zombies = new Vector();
        TestObject[] nsBrowsers = (TestObject[])null;
        Vector unregisterSkips =  new Vector(); // skip the ones we return
        try
        {
            // A TargetGoneException from a domain that is shutting down leaves the browser list
            // null, so nothing is probed.
            if(nsDomain != null && nsDomain.exists())
	            try {
	                nsBrowsers = nsDomain.getTopObjects();
	            } catch (TargetGoneException tge) {
	                // the domain may already be going away, just ignore
	            }
            
            for(int x = 0; nsBrowsers != null && x < nsBrowsers.length && nsDomain.exists(); x++)
            {
                if(nsBrowsers[x].exists())
                {
                    TopLevelWindow window = (TopLevelWindow)
                        ObjectManager.findObjectAndInvoke(true, nsBrowsers[x], "getWindow", null, null); //$NON-NLS-1$
                    if ( window != null ){
                        try{
                            // The minimized or hidden state is read before activating, so a
                            // successful activation can be undone by iconifying again.
                            boolean windowMin = window.isIconified() || !window.isShowing();
                            window.activate();
                            if(windowMin)
                            {
                                window.iconify();
                            }
                        } 
                        catch (WindowActivateFailedException e)
                        {
                            //this is a zombie
                            zombies.add(nsBrowsers[x]);
                            // A window that refuses activation marks its browser as a zombie. Its
                            // index is kept out of the unregister below, so the caller receives a
                            // registered object.
                            unregisterSkips.add(Integer.valueOf(x));
                        }  
                    }
                }
            }
        }
        catch(Exception e)
        {
            // ignore failures while probing the browser windows
        }

        // Unregisters the non-zombie browsers, including after a probing failure caught above.
        unregister(nsBrowsers, unregisterSkips.toArray());
        
        TestObject[] retVal = (TestObject[])zombies.toArray(new TestObject[zombies.size()]);
        // An empty result is returned as null, which is one of the conditions that ends the
        // polling loop in killZombies.
        if(retVal.length > 0)
        {
            return retVal;
        }
        return (TestObject[])null;
    }
    
    /**
     * Unregisters each element whose index is not listed as an Integer in skips. For example, four
     * objects with skips {2} unregister indices 0, 1 and 3. A null array is a no-op.
     */
    private static void unregister(TestObject[] tobj, Object [] skips)
    {
        for(int x = 0; tobj != null && x < tobj.length; x++)
        {
            boolean skip = false;
            for (int y = 0; skips != null && y < skips.length; y++)
            {
                if (skips[y] instanceof Integer && (((Integer)skips[y]).intValue() == x) ) 
                    skip= true;
            }
            if (!skip)
               tobj[x].unregister();
        }
    }
    /**
     * Cached IPlaybackMonitor Class shared by both public methods.
     */
    static Class playbackMonitorClass;
}
