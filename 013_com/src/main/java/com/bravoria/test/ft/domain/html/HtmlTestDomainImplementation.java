/*
 * Java side of the native Html test domain: every native call is keyed by the handle passed to the
 * constructor. registerProxies must run before handle-based getProxy can build proxies; until it
 * does, getProxy logs an error and returns null. Top-level objects are found per browser channel:
 * requests are sent through IChannel.send as ChannelRunnable objects whose send() makes the native
 * calls, and results become proxies through HtmlProxyMap. getTopLevelObjects yields nothing unless
 * the operating system reports the event library as preloaded.
 */
package com.bravoria.test.ft.domain.html;

import com.bravoria.test.ft.domain.ChannelRunnable;
import com.bravoria.test.ft.domain.DomainProxy;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.TestDomainImplementation;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.TestContextJava;
import com.bravoria.test.ft.sys.graphical.Window;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.util.Enumeration;
import java.util.Vector;

public class HtmlTestDomainImplementation extends TestDomainImplementation
{
    protected static FtDebug debug = new FtDebug( "HtmlDomain" ) ;
    private HtmlProxyMap proxyMap = null ;
    /**
     * Native domain handle, passed to every native method of this class and read by the inner
     * classes.
     */
    long nativeHandle ;
    /**
     * Makes the missing-preload error appear once per domain rather than on every enumeration.
     */
    private boolean ldPreloadMessageGiven = false;

    public HtmlTestDomainImplementation( long hdomainImpl )
    {
        super( "Html" ) ;
        nativeHandle = hdomainImpl ;
        debug.trace( "HtmlTestDomainImplementation created" ) ;
        // Context creation failures are only logged, so the domain object is always constructed.
        // Runtime exceptions get a stack trace and other exceptions a short message.
        try
        {
            TestContextJava.create( this ) ;
        }
        catch ( RuntimeException rtE )
        {
            debug.stackTrace( rtE.getMessage(), rtE, 0 ) ;
        }
        catch ( Exception e )
        {
            debug.error( "Exception: " + e.getMessage() ) ;
        }
    }

    public final String getImplementationName()
    {
        return getImplementationName( nativeHandle ) ;
    }

    native String getImplementationName( long hdomainImpl ) ;


    // no recording by default
    public int getActionRecordingFlags()
    {
        return 0;
    }



    /**
     * Only this domain object itself maps to a proxy, its domain proxy; any other object gives
     * null.
     */
    final public ProxyTestObject getProxy(Object obj)
    {
        if (obj == this)
        {
            return getDomainProxy();
        }
        return null;
    }

    public ProxyTestObject getProxy( long hGuiWindow, IChannel ichannel )
    {
        ProxyTestObject proxy = null;

        // A zero handle is refused before the map is asked, so the map never wraps a null native
        // handle.
        if ( proxyMap != null && hGuiWindow != 0 )
        {
            proxy = proxyMap.getProxy( this, ichannel, hGuiWindow );
        }
        else if ( hGuiWindow == 0 )
        {
            debug.error( "Attempt to create proxy with nativeHandle = 0 " );
        }
        else
        {
            debug.error( "No proxy map for domain!!" ) ;
        }

        return proxy ;
    }


    final public DomainProxy getDomainProxy()
    {
        // A fresh HtmlDomainProxy is created on every call.
        return new HtmlDomainProxy( this ) ;
    }


    final public void registerProxies(Enumeration enumeration)
    {
        // Each call replaces the whole map, discarding any constructors cached by the previous
        // one.
        proxyMap = new HtmlProxyMap(enumeration);
    }


    public ProxyTestObject getTopLevelObject(Window gw)
    {
        long handle = gw.getHandle() ;

        ProxyTestObject topWindowProxy = null ;

        if ( handle != 0 )
        {
            IChannel ichannel = getChannel( handle ) ;

            if ( ichannel != null )
            {
                // The lookup runs as a request sent through the window's channel; a null result is
                // logged at trace level only.
                topWindowProxy = (ProxyTestObject)ichannel.send( new TopLevelObjectRequest( ichannel, handle ) ) ;

                if ( topWindowProxy == null )
                    debug.trace( "Did not find a top level object" ) ;
            }
            else
            {
                debug.trace( "No channel found for window: " + Long.toHexString( handle ) ) ;
            }
        }
        return topWindowProxy ;
    }


    public Enumeration getTopLevelObjects()
    {
        Enumeration topWindows = null;

        // When the event library is not preloaded, callers receive null rather than an empty
        // enumeration.
        if ( !OperatingSystem.eventLibPreloaded() )
        {
            if ( !ldPreloadMessageGiven )
            {
                 String msg = Message.fmt("htmltestdomainimplementation.ld_preload");
                 debug.error( msg ) ;

                 ldPreloadMessageGiven = true;
            }

            topWindows = null ;

        }
        else
        {
            topWindows = new TopLevelEnumerator( this ) ;
        }

        return topWindows ;
    }
    /**
     * Collects every browser proxy when constructed, then hands them out in order. The list is a
     * snapshot and does not track browsers opened or closed later.
     */
    private class TopLevelEnumerator implements Enumeration
    {
        private HtmlTestDomainImplementation domain;
        private IChannel[] browserChannel;
        private Vector browserProxies;

        public TopLevelEnumerator( HtmlTestDomainImplementation domain )
        {
            this.domain = domain;

            browserProxies = new Vector();

            browserChannel = (IChannel[])(getChannels( this.domain.nativeHandle )) ;

            if ( ( browserChannel != null ) && ( browserChannel.length > 0 ) )
            {
                for ( int i = 0; i < browserChannel.length; i++ )
                {
                    // getBrowsers is sent through each channel, so the native browser list is read
                    // through the channel that owns those browsers.
                    long[] allopenBrowsers = (long[])browserChannel[i].send( new ChannelRunnable()
                                                                             {
                                                                                public Object send()
                                                                                {
                                                                                    return domain.getBrowsers( domain.nativeHandle ) ;
                                                                                }
                                                                             } ) ;

                    if ( allopenBrowsers != null )
                    {
                        // The array ends at its length or at the first zero handle. For example,
                        // {h1, h2, 0, h4} yields proxies for h1 and h2 only.
                        for ( int j = 0;
                              j < allopenBrowsers.length &&
                              allopenBrowsers[j] != 0; j++ )
                        {

                            // getProxy can return null, and a null is added to the list like any
                            // other element.
                            browserProxies.addElement(
                                this.domain.getProxy( allopenBrowsers[j],
                                                      browserChannel[i] ) ) ;
                        }
                    }
                }
            }
            else
            {
                debug.error( "No Browser channels found!" );
            }
        }
        public boolean hasMoreElements()
        {
            return ( browserProxies.size() != 0 ) ;
        }
        public Object nextElement()
        {
            // Takes and removes the head. Calling this once the list is empty makes
            // Vector.elementAt throw ArrayIndexOutOfBoundsException.
            Object retval = browserProxies.elementAt( 0 ) ;

            browserProxies.removeElementAt( 0 ) ;

            return retval ;
        }
    }

    native IChannel[] getChannels( long hdomain ) ;
    native IChannel   getChannel( long hwindow ) ;
    native long[] getBrowsers( long hdomain ) ;
    native long getTopLevelObject( long hdomain, long hwindow ) ;

    /**
     * Finds a window's top-level object and wraps it in a proxy; runs when sent through the
     * channel it holds.
     */
    class TopLevelObjectRequest extends ChannelRunnable
    {
        long windowHandle ;
        IChannel channel ;
        public TopLevelObjectRequest( IChannel channel, long whandle )
        {
            this.channel = channel ;
            windowHandle = whandle ;
        }
        public Object send()
        {
            ProxyTestObject proxy = null ;
            // The local name shadows the outer field, so the domain handle is taken through
            // HtmlTestDomainImplementation.this. A zero result means no top-level object, and null
            // is returned.
            long nativeHandle = getTopLevelObject( HtmlTestDomainImplementation.this.nativeHandle, windowHandle ) ;

            if ( nativeHandle != 0 )
            {
                proxy = getProxy( nativeHandle, channel ) ;
            }

            return proxy ;
        }
    }
}
