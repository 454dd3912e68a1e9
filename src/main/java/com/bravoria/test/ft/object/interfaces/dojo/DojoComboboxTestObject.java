package com.bravoria.test.ft.object.interfaces.dojo;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.SelectGuiSubitemTestObject;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;

/** 
Specialized test object for Dojo Combobox objects.
<dl> 
  <dt><b>Shortcomings</b> 
  <dd>None
</dl> 
@see SelectGuiSubitemTestObject
*/
public class DojoComboboxTestObject extends SelectGuiSubitemTestObject {
	
/**
    Constructs a TestObject with the specified parent and default
    scriptCommandFlags.
    @param mappedObject this TestObject's parent
*/
public DojoComboboxTestObject(SpyMappedTestObject mappedObject) {
        // Each constructor only forwards to SelectGuiSubitemTestObject, so selection comes from
        // there. This class adds only setText.
        super(mappedObject);
}

/**
    Constructs a TestObject with the specified parent and anchor, and with default
    scriptCommandFlags.
    @param mappedObject this TestObject's parent
    @param index this TestObject's anchor
*/
public DojoComboboxTestObject(SpyMappedTestObject mappedObject, TestObject index) {
        super(mappedObject, index);
}

/**
    Constructs a TestObject with the specified parent, anchor and scriptCommandFlags.
    @param mappedObject this TestObject's parent
    @param index this TestObject's anchor
    @param defaultScriptCommandFlags default scriptCommandFlags
*/
public DojoComboboxTestObject(SpyMappedTestObject mappedObject, TestObject index, long defaultScriptCommandFlags) {
        super(mappedObject, index, defaultScriptCommandFlags);
}

/**
    Constructs a TestObject from the reference.
    @param ref the reference
*/
public DojoComboboxTestObject(TestObjectReference ref) {
        super(ref);
}

/**
    Constructs a TestObject from the Object as a reference.
    @param o the object as a reference
*/
public DojoComboboxTestObject(TestObject o) {
        super(o);
}
/**
    sets the text in the editable combo box
*/
public void setText(  String item  ) {
    // This signature ends in V, and the single-element array carries the text in the position the
    // signature declares.
    invokeProxyWithGuiDelay( "setText", "(L.String;)V", new Object[] {item});
}

}
