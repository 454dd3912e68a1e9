/*
 * Models one feature as a type code and a display name, and maps the code to a fixed list of
 * method names that belong to it. getMethodObjects builds a new array of MethodsObject entries on
 * each call, each pointing back to this feature as its parent, while an unknown code shows an
 * error dialog and yields null. Identity is by name: hashCode and equals both go through the name,
 * so two features with the same title compare equal whatever their codes.
 */
package com.bravoria.test.ft.wswplugin.proxySDK;

import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.dialogs.UIMessage;

public class  FeatureObject
{
    /**
     * Chooses the method list in getMethodObjects; expected to be one of the constants below.
     */
    int type;
    String name;

    /**
     * The switch uses the literal values 1 to 7, so these constants must stay in step with its
     * cases.
     */
    public static final int RECORDING       = 1;
    public static final int PLAYBACK        = 2;
    public static final int DATAVP          = 3;
    public static final int DATADRIVING     = 4;
    public static final int OBJECTMAP       = 5;
    public static final int PROPERTIES      = 6;
    public static final int RECOGNITIONPROPERTIES = 7;
    /**
     * Each feature makes its own dialog helper, used only for the unknown-type error.
     */
    UIMessage messageDialog = new UIMessage();
    
    public FeatureObject(int type,String name)
    {
        this.type = type;
        this.name = name;
    }

    public String toString()
    {
        return name;
    }
    
    public int hashCode()
    {
        // Requires a non-null name, since String.hashCode is called on it.
        return name.hashCode();    
    }
    
    public boolean equals(Object target)
    {
        // Equality is by string form: any target whose toString matches the name counts as equal,
        // whatever its class; target must not be null.
        if (target.toString().equals(this.toString()))
            return true;
        return false;
    }

    public Object[] getMethodObjects()
    {
        Object[] objList;
        
        // Each case returns a new array sized to its entries, e.g. type 4 yields one entry,
        // getDataDrivableCommand, and type 1 yields seven.
        switch (type)
        {
            case 1:
            {
                objList = new Object[7];
                objList[0] = new MethodsObject("processSingleMouseEvent", this);
                objList[1] = new MethodsObject("processMouseEvent",this);
                objList[2] = new MethodsObject("processHoverMouseEvent",this);
                objList[3] = new MethodsObject("getChildAtPoint",this);
                objList[4] = new MethodsObject("getImmediateChildren",this);
                objList[5] = new MethodsObject("getMappableChildren",this);
                objList[6] = new MethodsObject("getChildren",this);
                return objList;
            }
            case 2:
            {
                objList = new Object[3];
                objList[0] = new MethodsObject("activateTopWindow", this);
                objList[1] = new MethodsObject("getClippesScreenRectangle", this);
                objList[2] = new MethodsObject("getScreenRectangle", this);
                return objList;
            }
            case 3:
            {
                objList = new Object[2];
                objList[0] = new MethodsObject("getTestData", this);
                objList[1] = new MethodsObject("getTestDataTypes", this);
                return objList;
            }
            case 4:
            {
                objList = new Object[1];
                objList[0] =  new MethodsObject("getDataDrivableCommand", this);
                return objList;
            }
            case 5:
            {
                objList = new Object[4];
                objList[0] = new MethodsObject("shouldBeMapped", this);
                objList[1] = new MethodsObject("getMappableParent", this);
                objList[2] = new MethodsObject("getParent", this);
                objList[3] = new MethodsObject("getParentObject", this);
                return objList;
            }
            case 6:
            {
                objList = new Object[2];
                objList[0] = new MethodsObject("getProperties", this);
                objList[1] = new MethodsObject("getProperty", this);
                return objList;
            }
            case 7:
            {
                objList = new Object[2];
                objList[0] = new MethodsObject("getRecognitionProperties", this);
                objList[1] = new MethodsObject("getRecognitionPropertyWeight", this);
                return objList;
            }
            // Codes outside 1 to 7 show an error dialog and return null, so callers must handle a
            // null array.
            default:
                messageDialog.showError(Message.fmt("wsw.proxysdk.feature_not_found "));
            return null;
        }
        
    }
}
