package com.bravoria.test.ft.object.interfaces.siebel;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;

/**
 * Test object for the Siebel threadbar. Items are addressed either by repository name or by index.
 */
public class SiebThreadbarTestObject extends SiebTestObject {

	public static final String CLASSNAME = "SiebThreadbar";

	public SiebThreadbarTestObject(SpyMappedTestObject mappedObject) {
		super(mappedObject);
	}

	public SiebThreadbarTestObject(SpyMappedTestObject mappedObject, TestObject anchor) {
		super(mappedObject, anchor);
	}

	public SiebThreadbarTestObject(SpyMappedTestObject mappedObject, TestObject anchor, long scriptCommandFlags) {
		super(mappedObject, anchor, scriptCommandFlags);
	}

	public SiebThreadbarTestObject(TestObjectReference ref) {
		super(ref);
	}

	public SiebThreadbarTestObject(TestObject obj) {
		super(obj);
	}

	

	/**
	 * Navigates to the associated page in a thread item specified.
	 * @param threadbarLinkName the repository name of the Thread item or Task link to select
	 */
	public void goTo(String threadbarLinkName) {
		Object[] args = new Object[] { new String(threadbarLinkName) };
		// The proxy method is named "Goto", spelled differently from the Java method goTo.
		this.invokeProxyWithGuiDelay("Goto", "(L.String;)", args);
	}

	/**
	 * Returns the repository name of the Nth object in the threadbar where the indexing is based on Task Links followed by Thread items.
	 * @param index the index of the thread item or task link
	 * @return the repository name of the thread item or task link
	 */
	public String getThreadItemByIndex(int index) {
		Object[] args = new Object[] { new Integer(index) };
		// Under the indexing described above, with two task links present the first thread item
		// comes after both links.
		Object obj = this.invokeProxyWithGuiDelay("GetThreadItemByIndex", "(I;)", args);

		return ((String)obj).toString();
	}

	/**
	 * Determines if the threadbar item specified exists in the threadbar.
	 * @param threadbarLinkName the thread item or task link to check
	 * @return <code>true</code> if the thread item or task link exists
	 */
	public boolean isExists(String threadbarLinkName) {
		Object[] args = new Object[] { new String(threadbarLinkName) };
		Object obj = this.invokeProxyWithGuiDelay("IsExists", "(L.String;)", args);

		// Throws if the proxy returns null or a non-Boolean instead of reading that as false.
		return ((Boolean)obj).booleanValue();
	}


} /* SiebThreadbarTestObject */
