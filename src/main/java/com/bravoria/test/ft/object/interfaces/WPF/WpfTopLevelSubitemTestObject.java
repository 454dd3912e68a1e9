/*
 * Provides top-level window actions for a WPF subitem: keystroke and character input, activation,
 * and clicking while disabled. Every action goes through the inherited invokeProxyWithGuiDelay.
 * The two text-input methods check for null first, so a bad argument is reported before anything
 * is sent.
 */
package com.bravoria.test.ft.object.interfaces.WPF;

import com.bravoria.test.ft.BadArgumentException;
import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.ITopWindow;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;
import com.bravoria.test.ft.util.Message;

public class WpfTopLevelSubitemTestObject extends WpfFrameSubitemTestObject implements ITopWindow {
public WpfTopLevelSubitemTestObject() {
	super();
}
	public WpfTopLevelSubitemTestObject(SpyMappedTestObject mappedObject, TestObject anchor, long scriptCommandFlags) {
		super(mappedObject, anchor, scriptCommandFlags);
	}
public WpfTopLevelSubitemTestObject(SpyMappedTestObject mappedObject, TestObject anchor) {
	super(mappedObject, anchor);
}
public WpfTopLevelSubitemTestObject(SpyMappedTestObject mappedObject) {
	super(mappedObject);
}
public WpfTopLevelSubitemTestObject(TestObject obj) {
	super(obj);
}
public WpfTopLevelSubitemTestObject(TestObjectReference ref) {
	super(ref);
}
/**
 * This method is used for simulating keystrokes to the Test Object.
 * @param keys java.lang.String, must not be null
 */
public void inputKeys(String keys) {
    // A null string is rejected with a BadArgumentException carrying the formatted message key,
    // and nothing reaches the proxy.
    if (keys == null)
        throw new BadArgumentException(Message.fmt("toplevel.inputkeys.can_not_be_null"));
    invokeProxyWithGuiDelay("inputKeys", "(L.String;)", new Object[] {keys});
}
public void activate(){
	invokeProxyWithGuiDelay("activate");
}
    public void clickDisabled(){
        invokeProxyWithGuiDelay("clickDisabled");
    }
    public void inputChars(String keys){
        // Uses the same message key as inputKeys, so a null here reports the same text.
        if (keys == null)
            throw new BadArgumentException(Message.fmt("toplevel.inputkeys.can_not_be_null"));
        invokeProxyWithGuiDelay("inputChars", "(L.String;)", new Object[] {keys});
    }

}
