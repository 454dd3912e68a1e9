package com.bravoria.test.ft.object.interfaces.dojo;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.GuiTestObject;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.Subitem;

/** 
Specialized test object for Dojo TreePane objects.
<dl> 
  <dt><b>Shortcomings</b> 
  <dd>None
</dl> 
@see GuiTestObject
*/
public class DojoTreeTestObject extends GuiTestObject {
	
/**
    Constructs a TestObject with the specified parent and default
    scriptCommandFlags.
    @param mappedObject this TestObject's parent
*/
public DojoTreeTestObject(SpyMappedTestObject mappedObject) {
        // The constructors only forward to GuiTestObject. Every tree action below names its node
        // with a Subitem.
        super(mappedObject);
}

/**
    Constructs a TestObject with the specified parent and anchor, and with default
    scriptCommandFlags.
    @param mappedObject this TestObject's parent
    @param index this TestObject's anchor
*/
public DojoTreeTestObject(SpyMappedTestObject mappedObject, TestObject index) {
        super(mappedObject, index);
}

/**
    Constructs a TestObject with the specified parent, anchor and scriptCommandFlags.
    @param mappedObject this TestObject's parent
    @param index this TestObject's anchor
    @param defaultScriptCommandFlags default scriptCommandFlags
*/
public DojoTreeTestObject(SpyMappedTestObject mappedObject, TestObject index, long defaultScriptCommandFlags) {
        super(mappedObject, index, defaultScriptCommandFlags);
}

/**
    Constructs a TestObject from the reference.
    @param ref the reference
*/
public DojoTreeTestObject(TestObjectReference ref) {
        super(ref);
}

/**
    Constructs a TestObject from the Object as a reference.
    @param o the object as a reference
*/
public DojoTreeTestObject(TestObject o) {
        super(o);
}

/**
    clicks an item of the tree structure.
*/
public void click(  Subitem subitem  ) {
    // The signature names the node type as script.Subitem, and the array holds that node as its
    // only element.
    invokeProxyWithGuiDelay( "click", "(L.script.Subitem;)", new Object[] {subitem});
}

/**
    clicks an item of the tree structure.
*/
public void click(  MouseModifiers mouseMods,   Subitem subitem  ) {
    // The modifiers precede the node, in the same order in the signature and in the array.
    invokeProxyWithGuiDelay( "click", "(L.MouseMods;L.script.Subitem;)", new Object[] {mouseMods, subitem});
}

/**
    Expands an item of the tree structure.
*/
public void expand(  Subitem subitem  ) {
    // Expand takes only the node, and no modifiers form is offered.
    invokeProxyWithGuiDelay( "expand", "(L.script.Subitem;)", new Object[] {subitem});
}

/**
    collapses an item of the tree structure.
*/
public void collapse(  Subitem subitem  ) {
    // Collapse mirrors expand and uses the same single-Subitem signature.
    invokeProxyWithGuiDelay( "collapse", "(L.script.Subitem;)", new Object[] {subitem});
}

/**
    double-clicks an item of the tree structure.
*/
public void doubleClick(  Subitem subitem  ) {
    invokeProxyWithGuiDelay( "doubleClick", "(L.script.Subitem;)", new Object[] {subitem});
}

/**
    double-clicks an item of the tree structure.
*/
public void doubleClick(  MouseModifiers mouseMods,   Subitem subitem  ) {
    // The modifiers come first, as in click, and the array order follows the signature.
    invokeProxyWithGuiDelay( "doubleClick", "(L.MouseMods;L.script.Subitem;)", new Object[] {mouseMods, subitem});
}

/**
    n-clicks an item of the tree structure.
*/
public void nClick(  int clickcount,   Subitem subitem  ) {
    invokeProxyWithGuiDelay( "nClick", "(IL.script.Subitem;)", new Object[] {new Integer(clickcount), subitem});
}

/**
    n-clicks an item of the tree structure.
*/
public void nClick(  int clickcount,   MouseModifiers mouseMods,   Subitem subitem  ) {
    // The order is count, then modifiers, then node. For example, 3 with a Subitem gives {Integer
    // 3, mods, subitem}.
    invokeProxyWithGuiDelay( "nClick", "(IL.MouseMods;L.script.Subitem;)", new Object[] {new Integer(clickcount), mouseMods, subitem});
}
	
}
