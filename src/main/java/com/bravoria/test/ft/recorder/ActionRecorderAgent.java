/*
 * Exposes action recorder operations for a test context to run on the subject. The nested
 * Marshaller gives the client side one static stub per operation, which forwards the call through
 * the reference's test context under CANONICALNAME with a method signature string. On the subject,
 * the controlling proxy lives in the RegisteredObjects of the test context that was running when
 * the class loaded. registerControllingProxy sets it, and processMouseEvent, isControllingProxy
 * and processVisualObjectMethodRequest require it. Mouse data is read from ActionRecorderInfo.
 */
package com.bravoria.test.ft.recorder;

import com.bravoria.test.ft.domain.ChannelObjectMethodInvoker;
import com.bravoria.test.ft.domain.ChannelRunnable;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.ThreadChannel;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.RegisteredObjectReference;
import com.bravoria.test.ft.sys.RegisteredObjects;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.sys.Transaction;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.vom.VOMOptions;
import com.bravoria.test.ft.vom.VisualObjectMapPersist;
import com.bravoria.test.ft.vom.VisualObjectMapUtil;

import java.awt.Point;
import java.io.File;

/**
 * The runtime object for the ActionRecorderAgent
 */
public class ActionRecorderAgent {
	/**
	 * Name under which Marshaller addresses this agent in the target test context's invoke call.
	 */
	public final static String CANONICALNAME = ".ActionRecorderAgent";

	private static ActionRecorderAgent theActionRecorderAgent = null;
	private static RegisteredObjects registeredObjects = null;

	private static FtDebug debug = new FtDebug("ActionRecorder");

	static {
		// Bound at class load to the test context running at that moment and shared by every
		// instance.
		registeredObjects = TestContext
				.getRunningTestContext().getRegisteredObjects();
	}

	public ActionRecorderAgent() {
	}

	//invoked on the subject to register a controllingProxy
	public int registerControllingProxy(ProxyTestObject proxy) {
		// Registration happens before the try, so the proxy stays the controlling one even if
		// walking its ancestors fails.
		registeredObjects.registerActionRecordingControllingProxy(proxy);
		try {			
			String mailslot = Transaction.getClientTestContextRef().getMailslotName();
			ProxyTestObject p = proxy;
			// Walks upward from the proxy and adds a reference under the client's mailslot at each
			// level; the mappable parent is preferred, the owner is the fallback, and the loop
			// ends when both are null.
			while	(p != null) {
				if	(FtDebug.DEBUG)
					debug.debug("register proxy: " + p.getClass().getName());
				RegisteredObjects.addReference(p, mailslot, ".AR");
				ProxyTestObject parent = (ProxyTestObject)ChannelObjectMethodInvoker.invokeMethod(p, "getMappableParent", null, null);
				if	(parent != null)
					p = parent;				
				else 
					p = (ProxyTestObject)ChannelObjectMethodInvoker.invokeMethod(p, "getOwner", null, null);
			}
		} catch (Exception e) {
			// Failures here are only logged, and the flags are still returned.
			debug.error("caught exception while adding References to registeringControllingProxy: "+e);
		} 
		// The result is the test domain's action recording flags, which Marshaller unboxes to an
		// int.
		return proxy.getTestDomain().getActionRecordingFlags();
	}
	
	public void processMouseEvent() {
		ProxyTestObject proxy = registeredObjects.getActionRecordingControllingProxy();
		// Calling this before any proxy is registered is reported as an Error, not an exception.
		if (proxy == null) 
			throw new Error("ActionRecorderAgent.processMouseEvent called with no ActionRecordingControllingProxy");
		
		try {
			// Passes the current mouse action rebuilt from the shared recorder map; it is null
			// when no mouse action is in progress.
			ChannelObjectMethodInvoker.invokeMethod(proxy, "processMouseEvent", "(Lcom.bravoria.test.ft.domain.IMouseActionInfo;)", new Object[] {ActionRecorderInfo.getMouseActionInfo()});
		}  catch (ThreadChannel.ChannelSendFailureException f) {
			// a failed channel send is ignored
		} catch (RuntimeException e) {
			// Other runtime failures are traced in debug builds and rethrown to the caller.
			if (FtDebug.DEBUG) {
				debug.stackTrace("processMouseEvent", e, 2);
			}
			throw e;
		}		
	}
	
	//invoked on the subject to determine if proxy is the controllingProxy
	public boolean isControllingProxy(ProxyTestObject proxy) {
		ProxyTestObject controllingProxy = registeredObjects.getActionRecordingControllingProxy();
		if (controllingProxy == null)  
			throw new Error("ActionRecorderAgent.isControllingProxy called when there is no controlling proxy");
		// The proxies are compared with equals, so a distinct proxy object that is equal still
		// counts as controlling.
		return controllingProxy.equals(proxy);		
	}
	
	//invoked on the subject to get the MethodSpecification for pt and set it into the ActionRecorderInfo MouseActionInfo
	public static void setDropPointMethodSpecification(ProxyTestObject proxy, Point pt) {
		// The proxy computes the method specification for the point over its channel, and the
		// result is stored in the recorder info's mouse action.
		MethodSpecification ms = (MethodSpecification)ChannelObjectMethodInvoker.invokeMethod(proxy, "getMethodSpecForPoint", "(Ljava.awt.Point;)", new Object[]{pt});
		ActionRecorderInfo.getMouseActionInfo().setDropPointMethodSpecification(ms);
	}
	
	// invoked on the subject to get the Visual Object map persisted to the
	// specified path
	public void processVisualObjectMethodRequest(ProxyTestObject proxy,
			String visualObjectMapPath, VOMOptions vomOption) {

		if (FtDebug.DEBUG) 
			debug.debug("ProcessVisualObjectMethodRequest "+visualObjectMapPath);
		
		// Nothing is persisted when either argument is null or the proxy is not the controlling
		// one; isControllingProxy still throws if no controlling proxy is registered.
		if (proxy != null && visualObjectMapPath != null) {
			if (FtDebug.DEBUG)
				debug.debug("Params not null");
			if (isControllingProxy(proxy)) {
				if (FtDebug.DEBUG)
					debug.debug("same as recorded proxy");
				File vomFile = new File(visualObjectMapPath);
				// The map starts at the proxy's visual top parent and is written to the given path
				// with the given options.
				VisualObjectMapPersist vom = new VisualObjectMapPersist(
						proxy.getVisualTopParent(), proxy, vomFile.getPath(),
						vomOption);
				vom.persisitVOM();
				if (FtDebug.DEBUG)
					debug.debug("Done with the Visual Object Map Persistance");
			}
		}
	}
	
	// invoked on the subject to get the top-level window's unique ID
	public String getTopLevelUniqueId(ProxyTestObject proxy) {
		if (FtDebug.DEBUG) 
			debug.debug("GetTopLevelUniqueId");
		if (proxy != null) {
			try {
				// The lookup runs through the proxy's channel. Any exception there is traced in
				// debug builds and the method returns null, as it also does for a null proxy.
				return (String) proxy.getChannel().send(
						new ChannelRunnable() {
							public Object send() {
								ProxyTestObject topParent = proxy
										.getVisualTopParent();
								String uniqueID = com.ibm.rational.test.ft.vom.VOMUtilities
										.getUniqueIdX(topParent);
								return uniqueID;
							}
						});
			} catch (Exception e) {
				if (FtDebug.DEBUG) 
					debug.stackTrace(" Exception in GetTopLevelUniqueId ", e, 0);
			}
		}
		return null;
	}

	/**
	 * Client-side stubs: each argument array matches its signature string, and the
	 * RegisteredObjectReference both selects the test context and is passed as the ProxyTestObject
	 * argument on the subject.
	 */
	public static class Marshaller {
		public static int registerControllingProxy(
				RegisteredObjectReference ref) {
			// Unboxes the Integer holding the action recording flags returned by the subject.
			return ((Integer) ref.getTestContextReference().invoke(CANONICALNAME, "registerControllingProxy", "(L.ProxyTestObject;)", new Object[] { ref }))
					.intValue();
		}

		public static boolean isControllingProxy(RegisteredObjectReference ref) {
			return ((Boolean) ref.getTestContextReference()
					.invoke(CANONICALNAME, "isControllingProxy", "(L.ProxyTestObject;)", new Object[] { ref })).booleanValue();
		}
		
		public static void setDropPointMethodSpecification(
				RegisteredObjectReference ref, Point pt) {
			ref.getTestContextReference().invoke(CANONICALNAME, "setDropPointMethodSpecification", "(L.ProxyTestObject;L.Point;)",
					new Object[] { ref, pt });
		}
		
		public static void processMouseEvent(
				RegisteredObjectReference ref) {
			// The reference only picks the target test context; the subject finds the controlling
			// proxy itself, so no arguments are sent.
			ref.getTestContextReference().invoke(CANONICALNAME, "processMouseEvent", "()", null);
		}

		public static void processVisualObjectMethodRequest(
				RegisteredObjectReference ref, String visualObjectMapPath,
				VOMOptions vomOption) {
			debug.debug("Calling processVisualObjectMethodRequest ");
			ref.getTestContextReference().invoke(CANONICALNAME, "processVisualObjectMethodRequest", "(L.ProxyTestObject;L.String;L.VOMOptions;)",
							new Object[] { ref, visualObjectMapPath, vomOption });
		}

		public static String getTopLevelUniqueId(
				RegisteredObjectReference ref) {
			debug.debug("Calling getTopLevelUniqueId  ");
			return (String) ref.getTestContextReference().invoke(CANONICALNAME, "getTopLevelUniqueId", "(L.ProxyTestObject;)",
					new Object[] { ref });
		}
		
	}	
}
