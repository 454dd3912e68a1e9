/*
 * Finds the Netscape or Mozilla browser domain among the test domains and kills browser processes
 * whose top-level windows cannot be activated. Both public methods lock the display while they
 * work and unlock it only if they took the lock. So when killZombies calls getNSDomain, the inner
 * call leaves the lock to the outer one. Test objects gathered along the way are unregistered in
 * finally blocks, except those handed back to the caller, whose indexes unregister skips.
 */
package com.bravoria.test.ft.util;

import com.bravoria.test.ft.TargetGoneException;
import com.bravoria.test.ft.WindowActivateFailedException;
import com.bravoria.test.ft.application.rational_ft_impl;
import com.bravoria.test.ft.object.interfaces.DomainTestObject;
import com.bravoria.test.ft.object.interfaces.ProcessTestObject;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.manager.ObjectManager;
import com.bravoria.test.ft.services.IPlaybackMonitor;
import com.bravoria.test.ft.sys.graphical.TopLevelWindow;

import java.util.Date;
import java.util.Vector;

/**
 * General Netscape-specific utilities.
 * <p>
 *
 */
public class NetscapeUtils {
	
	/** static debug */
	protected static  FtDebug debug = new FtDebug( "NetscapeUtils" );
	
	
	private static final String NetscapeBrowser = "Netscape";
	private static final String MozillaBrowser  = "Mozilla";
	
	
	/**
	 * Return the Netscape or Mozilla browser domain or null if not found.
	 * 
	 * @return	The browser domain or null if not located.
	 */
	public static DomainTestObject  getNSDomain() {
		// Lock the display while the domains are examined
		IPlaybackMonitor ipbm = rational_ft_impl.getPlaybackMonitor();
		// flipped records whether this call took the lock, so the lock is released only in that
		// case.
		boolean flipped       = false;
		
		if( !ipbm.getDisplayLocked() ) {
			ipbm.setDisplayLocked( true );
			flipped = true;
		}
		

		DomainTestObject[] domains  =  ObjectManager.getDomains();
		Vector             registry = new Vector();
		
		try {
			for( int i = 0; i < domains.length; ++i ) {
				// Matches on a prefix of the implementation name; the first domain starting with
				// either word wins.
				if( ((String)domains[i].getImplementationName()).startsWith(  NetscapeBrowser )
				||  ((String)domains[i].getImplementationName()).startsWith(  MozillaBrowser )) {
					DomainTestObject dto = domains[i];
					
					// Recording the index keeps the returned domain registered when the others are
					// released below.
					registry.add( new Integer( i ) );
					
					return dto;
				}
			}
		} finally {
			// Also runs on return, so every domain except the one returned is unregistered, and
			// all of them are when none match.
			unregister( domains, registry.toArray( ) );
			
			if( flipped )
				ipbm.setDisplayLocked( false );
		}
		
		return null; // We could not find Netscape
	}
	/**
	 * Kill the processes of Netscape or Mozilla browsers whose top windows fail
	 * to activate.
	 * <p>
	 * The browser windows are checked repeatedly for up to 10 seconds while
	 * failing windows remain and the browser domain exists.
	 */
	public static void killZombies() {
		// Lock the display while the browsers are examined
		IPlaybackMonitor ipbm = rational_ft_impl.getPlaybackMonitor();
		boolean flipped       = false;
		
		if( !ipbm.getDisplayLocked() ) {
			ipbm.setDisplayLocked( true );
			flipped = true;
		}
		
		DomainTestObject  dto = null;
		TestObject[]       to = null;
		
		try {
			dto = getNSDomain();
			
			if( dto != null ) {
				Date  current = new Date();
				long  start   = current.getTime();
				// If start is t, probing stops by t + 10000 ms at the latest. It stops earlier if
				// no window fails or the domain goes away.
				long  end     = start + 10000; // 10 seconds
				
				do {
					// Each pass activates the windows again, and only the failures from the last
					// pass are killed.
					ObjectManager.unregister( to );
					to = null;
					to = getZombieBrowsers( dto );
				} while( (System.currentTimeMillis() < end) && dto.exists() && (to != null) && (to.length > 0) );
				
				for( int i = 0; to != null && i < to.length; ++i ) {
					if( to[i] != null && to[i].exists() ) {
						ProcessTestObject pto = to[i].getProcess( );
						
						if( pto != null )
							pto.kill();
					}
				}
			}
		} catch( Exception e ) {
			debug.warning( Message.fmt( "netscapeutils.killzombieserror", e.toString( ) ) );
		} finally {
			// Only the last failing set is unregistered here; getZombieBrowsers already released
			// the objects it did not return.
			ObjectManager.unregister( to );
			
			// The domain returned by getNSDomain stays registered until this point.
			if( dto != null && dto.exists() )
				dto.unregister();
			
			if( flipped )
				ipbm.setDisplayLocked( false );
		}
	}
	private static TestObject[] getZombieBrowsers( DomainTestObject dto ) {
		Vector      failed  = new Vector();
		TestObject[] tos    = null;
		Vector      toReg   = new Vector();
		
		try {
			if( dto != null && dto.exists() ) {
				try {
					tos = dto.getTopObjects();
				} catch( TargetGoneException e ) { }
			}
			
			for( int i = 0; tos != null && i < tos.length && dto.exists(); ++i ) {
				if( tos[i].exists() ) {
					// The window is looked up for each top object that still exists; a null window
					// is skipped.
					TopLevelWindow tlw = (TopLevelWindow) 
						ObjectManager.findObjectAndInvoke( 
							true, tos[i], "getWindow", 
							null, null );
					
					if( tlw != null ) {
						try {
							// Remember whether the window was minimized or hidden before activating it
							boolean iconify = tlw.isIconified( ) || !tlw.isShowing();
							
							// A WindowActivateFailedException marks the object as a zombie; a
							// successful activation is followed by re-iconifying windows that were
							// hidden or minimized.
							tlw.activate();
							
							/**
							 * The activation may have restored
							 * the window, so fix by iconifing.
							 */
							if( iconify) {
								tlw.iconify();
							}
						} catch( WindowActivateFailedException e ) {
							failed.add( tos[i] );
							// The index keeps the failed object registered so the caller can still
							// use it.
							toReg.add( new Integer( i ) );
						}
					}
				}
			}
		} finally {
			unregister( tos, toReg.toArray() );
			
			// toArray with a TestObject[] argument returns that runtime type, so the cast below
			// holds; an empty result is reported as null.
			Object[] objs = failed.toArray( new TestObject[ 0 ] );
			
			if( objs.length > 0 )
				return (TestObject[]) objs;
			else
				return null;
		}
	}
	
	
	private static void unregister( TestObject[] tos, Object[] toReg ) {
		// With three objects and kept indexes {1}, objects 0 and 2 are unregistered. Entries in
		// toReg that are not Integer are ignored.
		for( int i = 0; tos != null && i < tos.length; ++i ) {
			boolean flag = false;
			
			for( int j = 0; toReg != null && j < toReg.length; ++j ) {
				if( toReg[j] instanceof Integer ) {
					if( ((Integer) toReg[j]).intValue() == i ) {
						flag = true;
					}
				}
			}
			
			if( !flag ) {
				tos[i].unregister( );
			}
		}
	}
	
}
