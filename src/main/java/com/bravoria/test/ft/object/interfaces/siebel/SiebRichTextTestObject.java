package com.bravoria.test.ft.object.interfaces.siebel;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;

/**
* This class manages simple rich text objects, such as Notes and Address fields.
*
*/
public class SiebRichTextTestObject extends SiebTestObject 
{
    public static final String CLASSNAME = "SiebRichText" ;
    
    /**
     * Constructors only forward to SiebTestObject. The class holds no state beyond CLASSNAME.
     */
    public SiebRichTextTestObject(SpyMappedTestObject mappedObject) 
    {
        super(mappedObject);
    }
    public SiebRichTextTestObject(SpyMappedTestObject mappedObject, TestObject anchor) {
        super(mappedObject, anchor) ;
    }
    
    public SiebRichTextTestObject(SpyMappedTestObject mappedObject, TestObject anchor, long scriptCommandFlags) {
        super(mappedObject, anchor, scriptCommandFlags ) ;
    }
    
    public SiebRichTextTestObject(TestObjectReference ref) 
    {
        super(ref) ;
    }
    
    public SiebRichTextTestObject(TestObject obj) 
    {
        super(obj) ;
    }

    /**
     * This method corresponds to the "SetText" method of the Siebel's RichTextObject class. 
     * It is similar to TypeKeys, except that the text is inserted in one go. 
     * This method can be used to set simple multi-line Siebel rich text objects, for example Notes. 
     * This functionality is not guaranteed to work for complex multiline rich text objects, such as the Service Request Description field.
     * <br>
     *
     * @param	text	Text that is to be set. If the string is empty, 
     * the text is deleted except for the first character in the rich text object.
     */
    public void setText(String text)
    {
        // The string is sent unchanged, so an empty string reaches the proxy as is. A null text
        // throws NullPointerException here instead.
        Object[] args = { new String(text) };
        invokeProxyWithGuiDelay("SetText", "(L.String;)", args);
    }        
}
