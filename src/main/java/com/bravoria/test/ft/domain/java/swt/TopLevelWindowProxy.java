/*
 * Abstract proxy base that adds nothing, only passing its wrapped system-under-test object to
 * JavaGuiProxy.
 */
package com.bravoria.test.ft.domain.java.swt;

import com.bravoria.test.ft.domain.java.JavaGuiProxy;

public abstract class TopLevelWindowProxy extends JavaGuiProxy {

    public TopLevelWindowProxy(Object theObjectInTheSUT) {
        super(theObjectInTheSUT);
    }

}
