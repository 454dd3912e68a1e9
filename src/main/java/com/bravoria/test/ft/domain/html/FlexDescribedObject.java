/*
 * Builds a "CrossDomainContainer" reference aimed at the "Flex" domain for a Flex control picked
 * from a non-Flex finder. It records the host window handle with that window's pid and tid, the
 * player id, the movie name and the object element's native handle. It then registers itself
 * transiently. The parent given at construction is returned as the mappable parent.
 */
package com.bravoria.test.ft.domain.html;

import com.bravoria.test.ft.domain.DescribedObjectReference;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.graphical.Window;
import com.bravoria.test.ft.util.FtDebug;

/**
 * The FlexDescribedObject is the DescribedObjectReference that
 * is returned when a flex control is selected from the non-flex
 * ObjectFinder.
 */
public class FlexDescribedObject extends DescribedObjectReference {

	private static FtDebug debug = new FtDebug("FlexDescribedObject");
	ProxyTestObject objectProxy;
	ProxyTestObject parent = null;
	public long hwnd;
	
	public static String PLAYERID = "playerId";
	public static String MOVIENAME = "movieName";
	public static String OBJECTELEMENTHANDLE = "objectNativeHandle";


	FlexDescribedObject(ProxyTestObject objectProxy, ProxyTestObject parent, String playerId, String movieValue, long objectElementNativeHandle) {
		super ("CrossDomainContainer");
		
		this.objectProxy = objectProxy;
		this.parent = parent;

		setProperty(".targetDomain", "Flex");
		
		//get various ID's
		Long windowHandle = (Long)objectProxy.getProperty(".window");
		// Becomes 0 when the proxy has no ".window" property.
		hwnd = windowHandle != null ? windowHandle.longValue() : 0L;
		long pid = OperatingSystem.getCurrentProcess().processId;
		long tid = OperatingSystem.getCurrentThreadId();
		// With a null or zero handle, the current process and thread ids are kept and ".window" is
		// left unset.
		if (windowHandle == null || windowHandle.longValue()==0)
		{
			debug.warning("FlexDescribedObject - could not get an hWnd, assuming current pid and tid ");
		}
		else {		
			setProperty(".window", windowHandle);
			Window window = new Window(windowHandle.longValue());
			pid = window.getPid();
			tid = window.getTid();
		}
		// Narrowing from long to int keeps only the low 32 bits.
		setProperty(".pid", new Integer((int)pid)); 
		setProperty(".tid", new Integer((int)tid));
					
		setProperty(PLAYERID, playerId);
		setProperty(MOVIENAME, movieValue);
		setProperty(OBJECTELEMENTHANDLE, new Long(objectElementNativeHandle));

		// Runs after every property is set.
		registerTransiently();


		debug.debug("created DescribedObjectReference for flex control window=" + windowHandle +" pid ="+ pid);		
	}

	public ProxyTestObject getMappableParent() {
		return parent;
	}
	
	public void release() {}

}
