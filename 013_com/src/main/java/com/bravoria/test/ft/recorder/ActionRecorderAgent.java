/*
 * Records the proxy that drives action recording in the running test context and passes mouse data
 * to it. The static initializer takes RegisteredObjects from the running test context, and every
 * call shares it. registerControllingProxy must run first, because processMouseEvent and
 * isControllingProxy throw an Error when no controlling proxy is registered. Calls reach the proxy
 * through ChannelObjectMethodInvoker by method name and parameter types. Marshaller makes the same
 * calls from elsewhere through a test context reference, using the class name plus a JVM
 * descriptor that must match the target method.
 */
package com.bravoria.test.ft.recorder;

import com.bravoria.test.ft.domain.ChannelObjectMethodInvoker;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.RegisteredObjectReference;
import com.bravoria.test.ft.sys.RegisteredObjects;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.sys.Transaction;
import com.bravoria.test.ft.util.FtDebug;

public class ActionRecorderAgent {

	public static final String CLASSNAME="com.bravoria.test.ft.recorder.ActionRecorderAgent";

	private static ActionRecorderAgent theActionRecorderAgent = null;

/*
 * Add the ProxyTestObject that this ActionRecorderAgent should interact with and also
 * add the proxy and its hierarchy to the client so that they can be regained later
 */
	public int registerControllingProxy(ProxyTestObject controllingProxy) {
		// The proxy is stored as the controlling proxy before the hierarchy walk, so it stays
		// registered even if the walk below fails part way.
		registeredObjects.registerActionRecordingControllingProxy(controllingProxy);
/*
 * Registers the proxy and its chain of mappable parents / owners under the client's mailslot.
 */
		ProxyTestObject owner;
		ProxyTestObject parent = controllingProxy;
		try {
			String mailslotName = Transaction.getClientTestContextRef().getMailslotName();
			// Walks up the hierarchy and registers each proxy under the client mailslot with the
			// ".AR" suffix. A non-null mappable parent is always taken before the owner, and the
			// walk ends only when both are null.
			while (parent!=null) {
				RegisteredObjects.addReference(parent,mailslotName,".AR");
				owner = (ProxyTestObject)ChannelObjectMethodInvoker.invokeMethod(parent,"getMappableParent",null,null);
				if (owner!=null) {
					parent = owner;
					continue;
				}
				parent = (ProxyTestObject)ChannelObjectMethodInvoker.invokeMethod(parent,"getOwner",null,null);
			}
		}
		catch (Exception e) {
			debug.error("caught exception while adding References to registeringControllingProxy: "+e);
		}
		// The result comes from the proxy's test domain and does not depend on whether the walk
		// succeeded.
		return controllingProxy.getTestDomain().getActionRecordingFlags();
	}

/* Has the ActionRecordingControllingProxy process the current MouseActionInfo.
 */
	public void processMouseEvent() {
		ProxyTestObject actionRecordingControllingProxy = registeredObjects.getActionRecordingControllingProxy();
		if (actionRecordingControllingProxy==null) {
			throw new Error ("ActionRecorderAgent.processMouseEvent called with no ActionRecordingControllingProxy");
		}
		try {
			// The parameter class is resolved on first use and cached in mouseActionInfoClass. The
			// Class array must match the proxy's processMouseEvent signature for the channel
			// lookup to find it.
			ChannelObjectMethodInvoker.invokeMethod(actionRecordingControllingProxy,"processMouseEvent",
				new Class[] {(mouseActionInfoClass == null) ? (mouseActionInfoClass = classForName("com.bravoria.test.ft.domain.IMouseActionInfo")) : mouseActionInfoClass},
				new Object[]{ActionRecorder.Info.getMouseActionInfo()} );
		}
		catch (RuntimeException e) {
			throw e;
		}
	}

/* this method returns true if the proxy passed is the controlling ProxyTestObject for the ActionRecorder
 */
	public boolean isControllingProxy(ProxyTestObject testObject) {
		ProxyTestObject actionRecordingControllingProxy =  registeredObjects.getActionRecordingControllingProxy();
		if (actionRecordingControllingProxy==null) {
			throw new Error ("ActionRecorderAgent.isControllingProxy called when there is no controlling proxy");
		}
		// Compares through the registered proxy's equals, so a null argument gives false rather
		// than an exception.
		return (actionRecordingControllingProxy.equals(testObject));
	}

/* this method calls to the controlling proxy (TestObject) to get its MethodSpec. The MethodSpec is then put in the
 * MouseActionInfo for this recording.
 */
	public static void setDropPointMethodSpecification(ProxyTestObject testObject, java.awt.Point point) {
		// Asks the given test object, which need not be the controlling proxy, for the method
		// specification at the point. The result is stored in the shared mouse action info,
		// overwriting any earlier drop point.
		MethodSpecification ms = (MethodSpecification)(ChannelObjectMethodInvoker.invokeMethod(testObject,
			"getMethodSpecForPoint",
			new Class[]{(pointClass == null) ? (pointClass = classForName("java.awt.Point")) : pointClass},
			new Object[]{point}) );
		ActionRecorder.Info.getMouseActionInfo().setDropPointMethodSpecification(ms);
	}

/*
 * Loads a class by name, turning ClassNotFoundException into NoClassDefFoundError
 */
	static Class classForName(String name) {
		try {
			return Class.forName(name);
		}
		catch (ClassNotFoundException e) {
			// Turns the checked exception into an Error, so the lazy class lookups in the
			// parameter arrays need no throws clause.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Both caches stay null until first use; a race on first use only stores the same Class twice.
	 */
	static Class mouseActionInfoClass;
	static Class pointClass;

/*
 * Marshaller provides static helpers that invoke some of the methods in ActionRecorderAgent through the test context
 */
	public static class Marshaller {

		public static int registerControllingProxy (RegisteredObjectReference proxyReference) {
			// JVM descriptor for one ProxyTestObject parameter returning int; it must change
			// whenever registerControllingProxy's signature changes.
			String signature = "(Lcom/bravoria/test/ft/domain/ProxyTestObject;)I";
			// The reference is the single argument for the ProxyTestObject parameter. The result
			// is unboxed, so a null return throws NullPointerException.
			return ( (Integer)proxyReference.getTestContextReference().
				invoke(CLASSNAME,"registerControllingProxy",signature,new Object[] {proxyReference}));
		}

		public static boolean isControllingProxy (RegisteredObjectReference proxyReference) {
			String signature = "(Lcom/bravoria/test/ft/domain/ProxyTestObject;)Z";
			return ( (Boolean)proxyReference.getTestContextReference().
				invoke(CLASSNAME,"isControllingProxy",signature,new Object[] {proxyReference}));
		}

		public static void setDropPointMethodSpecification (RegisteredObjectReference proxyReference, java.awt.Point point) {
			String signature = "(Lcom/bravoria/test/ft/domain/ProxyTestObject;Ljava/awt/Point;)V";
/*don't need returning since it is void*/
			proxyReference.getTestContextReference().
				invoke(CLASSNAME,"setDropPointMethodSpecification",signature,new Object[] {proxyReference,point});
		}

		public static void processMouseEvent (RegisteredObjectReference proxyReference) {
			// A descriptor with no parameters returning void, matched by passing null as the
			// argument array.
			String signature = "()V";
/*don't need returning since it is void*/
			proxyReference.getTestContextReference().
				invoke(CLASSNAME,"processMouseEvent",signature,null);
		}
	}

/*
 * Initializes the debug channel and the access to the running context's registered objects
 */
	static {
		// Static blocks and initializers run in textual order. The fields declared below have no
		// initializers, so the values set here are not overwritten. A running test context must
		// exist when the class loads.
		registeredObjects = null;
		debug = new FtDebug("ActionRecorder");
		registeredObjects=TestContext.getRunningTestContext().getRegisteredObjects();		
	}


/* 
 * Statics used by the agent
 */
	private static RegisteredObjects registeredObjects; // access to methods in RegisteredObjects
	private static FtDebug debug;

}
