package com.bravoria.test.ft.object.interfaces.dojo;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.GuiTestObject;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;
import com.bravoria.test.ft.script.MouseModifiers;

/** 
Specialized test object for Dojo AccordionPane objects.
<dl> 
  <dt><b>Shortcomings</b> 
  <dd>None
</dl> 
@see GuiTestObject
*/
public class DojoAccordionTestObject extends GuiTestObject {
	
/**
    Constructs a TestObject with the specified parent and default
    scriptCommandFlags.
    @param mappedObject this TestObject's parent
*/
public DojoAccordionTestObject(SpyMappedTestObject mappedObject) {
        // All five constructors only forward to GuiTestObject. The pane actions below are the only
        // additions.
        super(mappedObject);
}

/**
    Constructs a TestObject with the specified parent and anchor, and with default
    scriptCommandFlags.
    @param mappedObject this TestObject's parent
    @param index this TestObject's anchor
*/
public DojoAccordionTestObject(SpyMappedTestObject mappedObject, TestObject index) {
        super(mappedObject, index);
}

/**
    Constructs a TestObject with the specified parent, anchor and scriptCommandFlags.
    @param mappedObject this TestObject's parent
    @param index this TestObject's anchor
    @param defaultScriptCommandFlags default scriptCommandFlags
*/
public DojoAccordionTestObject(SpyMappedTestObject mappedObject, TestObject index, long defaultScriptCommandFlags) {
        super(mappedObject, index, defaultScriptCommandFlags);
}

/**
    Constructs a TestObject from the reference.
    @param ref the reference
*/
public DojoAccordionTestObject(TestObjectReference ref) {
        super(ref);
}

/**
    Constructs a TestObject from the Object as a reference.
    @param o the object as a reference
*/
public DojoAccordionTestObject(TestObject o) {
        super(o);
}

/**
    Selects a pane of the Accordion.
*/
public void select(  String item  ) {
    // The method name and signature string are sent to the proxy as they are, so both must stay in
    // step with the proxy's select method.
    invokeProxyWithGuiDelay( "select", "(L.String;)", new Object[] {item});
}

/**
    Selects a pane of the Accordion.
*/
public void select(  MouseModifiers mouseModifiers,   String subitem  ) {
    // The modifiers come first in both the signature string and the argument array. The two must
    // list arguments in the same order.
    invokeProxyWithGuiDelay( "select", "(L.MouseMods;L.String;)", new Object[] {mouseModifiers, subitem});
}

}
