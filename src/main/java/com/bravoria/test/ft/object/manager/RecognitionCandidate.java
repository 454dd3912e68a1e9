/*
 * Holds one recognition candidate as a fixed six-slot SpyVector: score, level, a test-context spy
 * reference, then either a registered object id or a described object's property map, a parent
 * candidate and an incorrect-state flag. Each constructor fills the slots with addElement in index
 * order, so the order of its calls must match the index constants. The getters read the slots by
 * index and rebuild typed views from them, and a parent candidate is itself a candidate vector,
 * which forms a chain toward the root.
 */
package com.bravoria.test.ft.object.manager;

import com.bravoria.test.ft.domain.DescribedObject;
import com.bravoria.test.ft.domain.DescribedObjectReference;
import com.bravoria.test.ft.object.interfaces.DomainTestObject;
import com.bravoria.test.ft.sys.RemoteProxyReference;
import com.bravoria.test.ft.sys.SpyMap;
import com.bravoria.test.ft.sys.SpyMemory;
import com.bravoria.test.ft.sys.SpyVector;
import com.bravoria.test.ft.sys.TestContext;

class RecognitionCandidate extends SpyVector
{
	private static final int SCORE = 0; 
	private static final int LEVEL = 1;
	private static final int TEST_CONTEXT_REF = 2;
	private static final int REGISTERED_OBJECT_ID = 3;
	/**
	 * Shares slot 3 with REGISTERED_OBJECT_ID; which one the slot holds depends on the constructor
	 * used.
	 */
	private static final int DESCRIBED_OBJECT = 3;
	private static final int PARENT = 4;
	private static final int INCORRECT_STATE = 5;	
	private static final int CANDIDATE_SIZE = 6;

	/**
	 * Stored as the score by the described-object constructor and by the four-argument proxy
	 * constructor.
	 */
	public static final int UNSCORED = -1;

	// Register new transient proxy object
	RecognitionCandidate(int score, int level, com.bravoria.test.ft.domain.ProxyTestObject proxy, 
		SpyVector parentCandidate, int transactionId, boolean incorrectState)
	{
		super(transactionId, CANDIDATE_SIZE);
		// The transient registration id goes in slot 3, and the running test context becomes the
		// owning context in slot 2.
		Object objectId = proxy.registerTransiently();
		addElement(score);
		addElement(level);
		addElement(TestContext.getRunningTestContextReference().getSpyReference());
		addElement(objectId);
		addElement(parentCandidate);
		addElement(incorrectState);
	}

	 // "Register" new transient described object
	RecognitionCandidate(int level, DescribedObjectReference describedObject, SpyVector parentCandidate, 
		int transactionId)
	{
		super(transactionId, CANDIDATE_SIZE);
		addElement(UNSCORED);
		addElement(level);
		// Slot 2 holds 0 rather than a spy reference, and slot 3 holds the property map that
		// getDescribedObject reads back.
		addElement(0);
		addElement(describedObject.getPropertySpyMap());
		addElement(parentCandidate);
		addElement(false);
	}

	RecognitionCandidate(int level, com.bravoria.test.ft.domain.ProxyTestObject proxy, SpyVector parentCandidate, 
		int transactionId)
	{
		this(UNSCORED, level, proxy, parentCandidate, transactionId, false);
	}
	
	// Make a candidate for a domain test object (registered)
	RecognitionCandidate(DomainTestObject domain, int transactionId)
	{
		super(transactionId, CANDIDATE_SIZE);
		// Context and object id come from the domain's remote proxy reference; score and level are
		// 0, and the parent slot stays null.
		RemoteProxyReference rpr = domain.getObjectReference().getRemoteProxyReference();
		addElement(0);
		addElement(0);
		addElement(rpr.getTestContextReference().getSpyReference());
		addElement(rpr.getObjectId());
		addElement((SpyMemory) null);
		addElement(false);
	}
	
	/**
	 * Wraps an existing vector, which lets getParentCandidate view the parent slot as a candidate.
	 */
	RecognitionCandidate(SpyVector vector)
	{
		super(vector);
	}
	
	int getScore() {return ((Integer) get(SCORE)).intValue();}
	boolean isUnscored()
	{
		// True only when the stored score equals UNSCORED (-1).
		if (((Integer) get(SCORE)).intValue() == UNSCORED)
			return true;
		else
			return false;
	}
	int getLevel() {return ((Integer) get(LEVEL)).intValue();}
	TestContext.Reference getTestContext() {return new TestContext.Reference((SpyMap) get(TEST_CONTEXT_REF));}
	Object getRegisteredObjectId() {return get(REGISTERED_OBJECT_ID);}
	/**
	 * Returns null for a root candidate; otherwise it returns a new wrapper over the stored parent
	 * vector on each call.
	 */
	RecognitionCandidate getParentCandidate()
	{
		Object o = get(PARENT);
		if (o == null) return null;
		else return new RecognitionCandidate((SpyVector) o);
	}
	DescribedObject getDescribedObject()
	{
		// Rebuilds the described object from the property map in slot 3, passing null as the
		// second argument.
		return new DescribedObject((SpyMap) get(DESCRIBED_OBJECT), null);
	}
	boolean isIncorrectState() {return ((Boolean) get(INCORRECT_STATE)).booleanValue();}

}
