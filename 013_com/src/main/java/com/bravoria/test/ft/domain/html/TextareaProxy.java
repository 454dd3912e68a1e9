/*
 * Exposes an HTML text area to the test domain as an object with the Text role. The .text property
 * is left out of recognition, and submit data is built from .name and .text. The "text"
 * verification data is read from and refreshed with the .value property, while every other data
 * format is handed to ElementProxy.
 */
package com.bravoria.test.ft.domain.html;

import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.impl.TestDataText;

import java.util.Hashtable;

/**
 * Implementation object for html text areas.
 */
public class TextareaProxy extends ElementProxy
{
    public TextareaProxy(HtmlTestDomainImplementation domain, IChannel channel, long objReference)
    {
        super(domain,channel,objReference);
    }

    /**
     * Get the role.
     *
     * @return "Text"
     */
    public String getRole()
    {
        // ! The "text" role is always returned for text areas.
        return("Text");
    }


    /**
     * Obtain the properties of this type of GUI object that are
     * used for identification.
     *
     * @return a list containing the set of properties that can be used to
     *         identify a GUI object of this type
     */
    public Hashtable getRecognitionProperties()
    {
        // Never returns null: an empty HashtableEx with initial capacity 20 stands in when the
        // parent supplies none.
        Hashtable h = super.getRecognitionProperties();
        if (h == null)
            h = new HashtableEx(20);
        
        return(h);
    }
    
    protected boolean isValidRecognitionProperty(String propName)
    {
        // Rejects only .text, so the area's content never becomes a recognition property; a null
        // propName throws NullPointerException.
        return (!propName.equals(".text")); 
    }

    /**
     * Return the name and data for this text area that is submitted to a
     * server.
     * Appropriate for text areas.
     */
    public String[] getSubmitData()
    {
        // Builds a single-entry array, but without a .name the method returns null instead. For
        // example, name comments with value hi gives "comments = hi", and an empty or null value
        // gives "comments =".
        String[] r = new String[1];
        r[0] = new String();
        String name = (String)getPropertyInternal(".name");
        String value = (String) getPropertyInternal(".text");
        if (name != null)
        {
            if (value != null && value.length() > 0)
                r[0] = name + " = " + value;
            else
                r[0] = name + " =";
            return(r);
        }
        return(null);
    }

    /**
     * Obtain data from the test object for the given format. This
     * retrieves the object's state so that it can be compared to an
     * expected value programatically or saved into the verification
     * points datapool.
     *
     * <P>This implementation handles the "text" format itself.
     *
     * @param dataID The data format
     * @return The state of the object for the given format.
     */
    public ITestData getTestData(String dataID)
    {
        ITestData result = null;
        // dataID must be non-null. The "text" data is built from .value rather than .text and may
        // hold null.
        if (dataID.equals("text"))
        {
            result = new TestDataText((String)getPropertyInternal(".value"));
        }
        else
            result = super.getTestData(dataID);

        return(result);
    }


    /**
     * Sets the test data contained in the testObject for the specified
     * data ID.
     * <p>This implementation handles the "text" format itself.
     * @param dataID The data format
     * @param testData The test data that should be populated in the testObject.
     * @return The test data object containing the current value of the object.
     */
    public ITestData updateTestData(String dataID, ITestData testData)
    {
        // Only a TestDataText under the "text" ID is filled in place and returned; any other
        // combination goes to the parent. A null .value sets the text to null.
        if (dataID.equals("text") && testData instanceof TestDataText)
        {
            TestDataText text = (TestDataText)testData;
            Object o = getPropertyInternal(".value");
            if (o != null)
                text.setText((String)o);
            else
                text.setText(null);
            return(text);
        }
        else
            return(super.updateTestData(dataID, testData));
    }
}
