package com.bravoria.test.ft.domain.html.dojo;

import com.bravoria.test.ft.UnableToPerformActionException;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.html.HtmlTestDomainImplementation;
import com.bravoria.test.ft.util.Message;

public class DojoTextBoxProxy extends DojoTextareaProxy {

    static final String VALUEPROPERTY = ".value";

    public DojoTextBoxProxy(HtmlTestDomainImplementation parentDomain, IChannel parentChannel, long parentHandle) {
        super(parentDomain, parentChannel, parentHandle);
    }

    /**
     * This method will only attempt to set the text if the text field is
     * editable. If the field is not editable, a
     * com.bravoria.test.ft.UnableToPerformActionException will be thrown.
     */
    public void setText(String text) {

        if (!isEditable()) { // Throw exception if textfield is not editable
            throw new UnableToPerformActionException(Message.fmt("html.text.read_only"));
        }
        setProperty(VALUEPROPERTY, text);
    }

    /**
     * @return null, this proxy exposes no children
     */
    public ProxyTestObject[] getChildren() {
        return null;
    }
}
