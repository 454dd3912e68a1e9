/*
 * Gives a WPF subitem text and selection operations by forwarding each one to
 * invokeProxyWithGuiDelay under the matching method name. The two getters cast the proxy reply to
 * String, while select and setText pass their argument in an array described by a signature
 * string. There is no no-argument constructor here, so an instance always starts from a mapped
 * object, a reference or another test object.
 */
package com.bravoria.test.ft.object.interfaces.WPF;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.ISelect;
import com.bravoria.test.ft.object.interfaces.IText;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;

public class WpfSelectGuiSubitemTestObject extends WpfGuiSubitemTestObject implements IText, ISelect {

    public WpfSelectGuiSubitemTestObject(final SpyMappedTestObject mappedObject) {
        super(mappedObject);
    }

    public WpfSelectGuiSubitemTestObject(final SpyMappedTestObject mappedObject, final TestObject anchor) {
        super(mappedObject, anchor);
    }

    public WpfSelectGuiSubitemTestObject(final SpyMappedTestObject mappedObject, final TestObject anchor, final long scriptCommandFlags) {
        super(mappedObject, anchor, scriptCommandFlags);
    }

    public WpfSelectGuiSubitemTestObject(final TestObjectReference ref) {
        super(ref);
    }

    public WpfSelectGuiSubitemTestObject(final TestObject obj) {
        super(obj);
    }

    /* (non-Javadoc)
     * @see com.bravoria.test.ft.object.interfaces.IText#getSelectedText()
     */
    @Override
	public String getSelectedText() {
        // The reply is cast to String, so a reply of any other type throws ClassCastException,
        // while null passes through as null.
        return (String) this.invokeProxyWithGuiDelay("getSelectedText");
    }

    /* (non-Javadoc)
     * @see com.bravoria.test.ft.object.interfaces.IText#getText()
     */
    @Override
	public String getText() {
        return (String) this.invokeProxyWithGuiDelay("getText");
    }

    /* (non-Javadoc)
     * @see com.bravoria.test.ft.object.interfaces.ISelect#select(java.lang.String)
     */
    @Override
	public void select(final String item) {
        this.invokeProxyWithGuiDelay("select", "(L.String;)V", new Object[] { item });
    }

    /* (non-Javadoc)
     * @see com.bravoria.test.ft.object.interfaces.ISelect#select(int)
     */
    @Override
	public void select(final int index) {
        // Both overloads share the name "select", so the signature "(L.String;)V" versus "(I)V" is
        // what separates them in the call; the index is boxed as Integer to fill the "I" slot.
        this.invokeProxyWithGuiDelay("select", "(I)V", new Object[] { new Integer(index) });
    }

    /* (non-Javadoc)
     * @see com.bravoria.test.ft.object.interfaces.IText#setText(java.lang.String)
     */
    @Override
	public void setText(final String text) {
        this.invokeProxyWithGuiDelay("setText", "(L.String;)V", new Object[] { text });
    }
}
