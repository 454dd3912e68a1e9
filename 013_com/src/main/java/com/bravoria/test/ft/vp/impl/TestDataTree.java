/*
 * Holds tree verification point data whose only content is an ITestDataTreeNodes object, kept in
 * the inherited TestData property set under the key "data". The no-arg and MaskedPropertySet
 * constructors do not call setTreeNodes, so getTreeNodes returns whatever that set holds under
 * "data".
 */
package com.bravoria.test.ft.vp.impl;

import com.bravoria.test.ft.vp.ITestDataTree;
import com.bravoria.test.ft.vp.ITestDataTreeNodes;

/**
 * Implementation of ITestDataTree.
 */
public class TestDataTree extends TestData implements ITestDataTree {
        
    public TestDataTree() {
        super();
    }   
    
    /**
     * Constructor
     */
    public TestDataTree(ITestDataTreeNodes input) {
        super();
        setTreeNodes(input);
    }
    
    /**
     * Constructs an object populated with the given properties.
     * @param inputProperties MaskedPropertySet for setting the 
     * tree nodes.
     */
    public TestDataTree(MaskedPropertySet inputProperties) {
        super(inputProperties);
    }    
    
    /**
     * Implementation of ITestDataTree interface.
     * @see ITestDataTree
     */
    ///////////////////////////////////////////
    // Start ITestDataTree interface methods 
   
    public ITestDataTreeNodes getTreeNodes() {
        return (ITestDataTreeNodes)getPropertyOrNull("data");
    }
    public void setTreeNodes(ITestDataTreeNodes val) {
        setProperty("data", val);
    }
    
    // End ITestDataTree interface methods 
    /////////////////////////////////////////
}
