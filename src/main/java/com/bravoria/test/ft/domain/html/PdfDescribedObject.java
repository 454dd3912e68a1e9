package com.bravoria.test.ft.domain.html;

import com.bravoria.test.ft.domain.DescribedObjectReference;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.sys.graphical.Window;
import com.bravoria.test.ft.util.FtDebug;

/**
 * Pdf - container object
 * Its pid might be different from the frameset which contains it
 */
public class PdfDescribedObject extends DescribedObjectReference {
	private static FtDebug debug = new FtDebug("PdfDescribedObject");
	public long hwnd;
	/**
	 * A zero handle stops construction after ".targetDomain" is set. The object is then left
	 * unregistered and without ".window", ".pid" or ".tid".
	 */
	PdfDescribedObject(long windowHandle){
		super("CrossDomainContainer");
		// register the targetdomain
		setProperty(".targetDomain", "Pdf");

		if (windowHandle == 0) {
			debug.error("Invalid windowhandle passed to PDFDescribedObject constructor "+windowHandle);
			return;
		}
		Long x = new Long(windowHandle);
		setProperty(".window", x);
		// the pid and tid are set, based on the hwnd
		Window w = new Window(x.longValue());
		long pid = w.getPid();
		long tid = w.getTid();
		// Narrowed to int, so a value above Integer.MAX_VALUE wraps.
		setProperty(".pid",  new Integer((int) pid));
		setProperty(".tid",  new Integer((int) tid));
		this.registerTransiently();
		debug.debug("created DescribedObjectReference for Pdf control window="+windowHandle+" pid ="+pid);
	}
	/**
	 * Has no mappable parent, and release does nothing.
	 */
	public ProxyTestObject getMappableParent(){
		return null;
	}
	public void release(){
	}
}
