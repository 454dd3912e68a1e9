package com.bravoria.test.ft.object.interfaces.dojo;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.GuiTestObject;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;
import com.bravoria.test.ft.script.MouseModifiers;

/** 
Specialized test object for Dojo TabContainerPane objects.
<dl> 
  <dt><b>Shortcomings</b> 
  <dd>None
</dl> 
@see GuiTestObject
*/
public class DojoTabContainerTestObject extends GuiTestObject {
	
/**
    Constructs a TestObject with the specified parent and default
    scriptCommandFlags.
    @param mappedObject this TestObject's parent
*/
public DojoTabContainerTestObject(SpyMappedTestObject mappedObject) {
        // The constructors only forward to GuiTestObject. The tab actions below are sent to the
        // proxy by method name.
        super(mappedObject);
}

/**
    Constructs a TestObject with the specified parent and anchor, and with default
    scriptCommandFlags.
    @param mappedObject this TestObject's parent
    @param index this TestObject's anchor
*/
public DojoTabContainerTestObject(SpyMappedTestObject mappedObject, TestObject index) {
        super(mappedObject, index);
}

/**
    Constructs a TestObject with the specified parent, anchor and scriptCommandFlags.
    @param mappedObject this TestObject's parent
    @param index this TestObject's anchor
    @param defaultScriptCommandFlags default scriptCommandFlags
*/
public DojoTabContainerTestObject(SpyMappedTestObject mappedObject, TestObject index, long defaultScriptCommandFlags) {
        super(mappedObject, index, defaultScriptCommandFlags);
}

/**
    Constructs a TestObject from the reference.
    @param ref the reference
*/
public DojoTabContainerTestObject(TestObjectReference ref) {
        super(ref);
}

/**
    Constructs a TestObject from the Object as a reference.
    @param o the object as a reference
*/
public DojoTabContainerTestObject(TestObject o) {
        super(o);
}

/**
    Selects a tab of the Tabbed pane.
*/
public void select(  String item  ) {
    // The tab is chosen by its label string, and the signature and array each carry that one
    // argument.
    invokeProxyWithGuiDelay( "select", "(L.String;)", new Object[] {item});
}

/**
    Selects a tab of the Tabbed pane.
*/
public void select(  MouseModifiers mouseModifiers,   String subitem  ) {
    // The argument order is modifiers and then label, and it is the same in the signature and in
    // the array.
    invokeProxyWithGuiDelay( "select", "(L.MouseMods;L.String;)", new Object[] {mouseModifiers, subitem});
}

/**
    Closes the tab with the given label.
*/
public void close(  String item  ) {
    // Close also addresses the tab by label, using the same one-String signature as select.
    invokeProxyWithGuiDelay( "close", "(L.String;)", new Object[] {item});
}

    /**
     * Selects the next tab
     */
    public void next() {
        // With a null signature and null arguments, this calls the proxy's next method with no
        // parameters.
        invokeProxyWithGuiDelay( "next", null, null );					
    }   
    /**
     * Selects the previous tab
     */    
    public void prev() {
        // This is a no-argument call like next, but it is sent as prev.
        invokeProxyWithGuiDelay( "prev", null, null );					
    }
    /**
     * Launches the menu
    */
    public void launchMenu() {
        // This is a no-argument proxy call and passes no tab label.
        invokeProxyWithGuiDelay( "launchMenu", null, null );			
    }
}
