/*
 * Handle to a registered object in a test context, tied to the transaction in which the handle was
 * made. invoke forwards a call to the owning context only while that transaction is current, and
 * otherwise throws StaleObjectReferenceException.
 */
package com.bravoria.test.ft.sys;

public class RegisteredObjectReference {

	private int transactionId;

	private SpyMap testContextSpyRef;

	private Object objectId;

	public static class StaleObjectReferenceException extends RuntimeException {
		StaleObjectReferenceException() {
			super();
		}

		StaleObjectReferenceException(String message) {
			super(message);
		}
	}

	public RegisteredObjectReference(int transactionId,
									 TestContext.Reference testContextRef,
									 Object id) {
		this.transactionId = transactionId;
		this.testContextSpyRef = testContextRef.getSpyReference();
		this.objectId = id;
	}


	/**
	 * Takes the transaction that is current now, so this handle is valid only while that
	 * transaction lasts.
	 */
	public RegisteredObjectReference(RemoteProxyReference remoteProxyReference) {
		transactionId = Transaction.getCurrentTransactionId();
		testContextSpyRef = remoteProxyReference.getTestContextSpyReference();
		objectId = remoteProxyReference.getObjectId();
	}


	public Object invoke(String property,
						 String signature,
						 Object[] args) {
		// A handle kept across transactions is refused here instead of being sent with an id that
		// may no longer be cached.
		if (transactionId != Transaction.getCurrentTransactionId())
			throw new StaleObjectReferenceException();
		return getTestContextReference().invoke(objectId, property, signature, args);
	}


	public int getTransactionId() {
		return transactionId;
	}


	public TestContext.Reference getTestContextReference() {
		return new TestContext.Reference(testContextSpyRef);
	}

	SpyMap getTestContextSpyReference() {
		return testContextSpyRef;
	}


	public Object getObjectId() {
		return objectId;
	}

}
