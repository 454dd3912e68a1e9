package com.bravoria.test.ft.vp;

import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.script.IScriptDefinition;

/**
 * A IFtVerificationPointImage is a named Verification Point instance comprised
 * of a image VerificationPoint plus optional properties. The image VP can contain
 * one or more ITestObjectDescriptor instances, each of which corresponds to one 
 * screen shot under verification.
 * 
 * @see IFtVerificationPoint
 */

public interface IFtVerificationPointImage {

    /**
     * The getCurrentImage overloads take the same three context arguments as find.
     */
    public abstract ITestObjectDescriptor[] find(
        IScriptDefinition scriptDefinition,
        ObjectMap objectMap,
        TestObject rootTestObject);

    public abstract ITestObjectDescriptor findFirst();

    public abstract int compare(Object expectedImage);

    public abstract IFtVerificationPointImage getCurrentImage(IScriptDefinition scriptDefinition, ObjectMap objectMap, TestObject rootTestObject);
       
    /**
     * Interface methods are public and abstract even without the modifiers, so these three match
     * the others.
     */
    ITestData getImage(ITestObjectDescriptor testDataDescriptor);
     
    ITestData getCurrentImage(ITestObjectDescriptor testDataDescriptor, IScriptDefinition scriptDefinition, ObjectMap objectMap, TestObject rootTestObject);
                
    /**
     * Images are passed as ITestData here, not as ITestDataImage.
     */
    void setImage(ITestObjectDescriptor testDataDescriptor, ITestData expectedImage);

    public abstract Object getProperty(String name);

    public abstract void setProperty(String name, Object value);

    public abstract void removeProperty(String name);
    
    /**
     * Lists the names usable with getProperty, setProperty and removeProperty.
     */
    public abstract String[] getPropertyKeys();

}
