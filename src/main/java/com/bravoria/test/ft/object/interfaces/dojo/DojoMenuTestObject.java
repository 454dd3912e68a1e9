package com.bravoria.test.ft.object.interfaces.dojo;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.StatelessGuiSubitemTestObject;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.Subitem;

/** 
Specialized test object for Dojo Menu objects.
<dl> 
  <dt><b>Shortcomings</b> 
  <dd>None
</dl> 
@see StatelessGuiSubitemTestObject
*/
public class DojoMenuTestObject extends StatelessGuiSubitemTestObject {
	
/**
    Constructs a TestObject with the specified parent and default
    scriptCommandFlags.
    @param mappedObject this TestObject's parent
*/
public DojoMenuTestObject(SpyMappedTestObject mappedObject) {
        // The constructors only forward to StatelessGuiSubitemTestObject. The actions below
        // address menu entries through Subitem paths.
        super(mappedObject);
}

/**
    Constructs a TestObject with the specified parent and anchor, and with default
    scriptCommandFlags.
    @param mappedObject this TestObject's parent
    @param index this TestObject's anchor
*/
public DojoMenuTestObject(SpyMappedTestObject mappedObject, TestObject index) {
        super(mappedObject, index);
}

/**
    Constructs a TestObject with the specified parent, anchor and scriptCommandFlags.
    @param mappedObject this TestObject's parent
    @param index this TestObject's anchor
    @param defaultScriptCommandFlags default scriptCommandFlags
*/
public DojoMenuTestObject(SpyMappedTestObject mappedObject, TestObject index, long defaultScriptCommandFlags) {
        super(mappedObject, index, defaultScriptCommandFlags);
}

/**
    Constructs a TestObject from the reference.
    @param ref the reference
*/
public DojoMenuTestObject(TestObjectReference ref) {
        super(ref);
}

/**
    Constructs a TestObject from the Object as a reference.
    @param o the object as a reference
*/
public DojoMenuTestObject(TestObject o) {
        super(o);
}

/**
    clicks an item of the Menu tree structure.
*/
public void click(  Subitem subitem  ) {
    // The signature names the argument type as script.Subitem, and it must match what the proxy's
    // click expects.
    invokeProxyWithGuiDelay( "click", "(L.script.Subitem;)", new Object[] {subitem});
}

/**
    clicks an item of the Menu tree structure.
*/
public void click(  MouseModifiers mouseMods,   Subitem subitem  ) {
    // The modifiers come first, in the same order in the signature string and in the argument
    // array.
    invokeProxyWithGuiDelay( "click", "(L.MouseMods;L.script.Subitem;)", new Object[] {mouseMods, subitem});
}

/**
    hovers over an item of the Menu tree structure.
*/
public void hover(  Subitem subitem  ) {
    // Hover has only the single-argument form, so no modifiers can be passed.
    invokeProxyWithGuiDelay( "hover", "(L.script.Subitem;)", new Object[] {subitem});
}

}
