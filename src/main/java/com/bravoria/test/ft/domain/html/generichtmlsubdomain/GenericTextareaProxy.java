package com.bravoria.test.ft.domain.html.generichtmlsubdomain;

import com.bravoria.test.ft.UnableToPerformActionException;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.domain.html.HtmlTestDomainImplementation;
import com.bravoria.test.ft.domain.html.chrome.IBrowserCommunicator;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.impl.TestDataText;

/**
 * This proxy class represents the textarea HTML element. It provides the text
 * test data, the data drivable command and text setting (select all, delete,
 * then type the new text).
 */
public class GenericTextareaProxy extends GenericHtmlGuiProxy {
	
	/**
     * This attribute is made available to enable Rational Functional Tester's debugging mode
     */
	protected static FtDebug debug = new FtDebug("GenericTextareaProxy");//$NON-NLS-1$
	
	/**
	 * Constructor
	 * 
	 * @param domain
	 *            Represents an instance of <code>HtmlTestDomainImplementation</code>
	 * @param channel
	 *            Represents an instance of <code>IChannel</code>
	 * @param handle
	 *            Represents an handle for the current text area element
	 * @param browserCom
	 *            Represents the browser communicator
	 */
	
	public GenericTextareaProxy(HtmlTestDomainImplementation domain, IChannel channel, long handle, IBrowserCommunicator browserCom) {
		super(domain, channel, handle, browserCom);
	}
	/**
	 * Constructor
	 * 
	 * @param domain
	 *            Represents an instance of <code>HtmlTestDomainImplementation</code>
	 * @param channel
	 *            Represents an instance of <code>IChannel</code>
	 * @param handle
	 *            Represents an handle for the current text area element
	 */
	
	public GenericTextareaProxy(HtmlTestDomainImplementation domain, IChannel channel, long handle) {
		super(domain, channel, handle);
	}

	/**
	 * Overriding the getRole super class method to return the string "Text" which reflects the role
	 * of a text area element 
	 */
	public java.lang.String getRole() {
		return "Text";
	}
	
	/**
	 * Overriding the getTestObjectClassName super class method to return the appropriate 
	 * test object class name for GUI type. For the text area proxy, this test object class
	 * name is TextGuiTestObject. 
	 */
	public String getTestObjectClassName() {
		return "TextGuiTestObject";
	}
	
	/**
	 * This method returns the test data if the current proxy object supports
	 * getting the test data type specified
	 * 
	 * @param testDataType -
	 *            <code>String</code> test data type
	 */
	public ITestData getTestData(String testDataType) {
		// Only "text" is handled here and every other type goes to the superclass. A null
		// testDataType throws NullPointerException.
		if (testDataType.equals("text")) { //$NON-NLS-1$
			Object objRet = null;
			String strText = ""; //$NON-NLS-1$			
			// The property named by getTextProperty() (".text" here) is read first, and "value" is
			// the fallback when it is null.
			objRet = getPropertyInternal(getTextProperty());
            if (objRet==null){
                objRet = getPropertyInternal("value");
            }  
            // The cast fails when the property is not a String. The catch rereads "value" and
            // casts again without a guard, so a second failure reaches the caller.
            try{
                strText = (String)objRet;
            } catch (Exception e){
                if (FtDebug.DEBUG) debug.error("Exception while fetching value for getTestData "+e.getMessage());
                objRet = getPropertyInternal("value");
				strText = (String)objRet;
            } 			
			// strText can be null here when neither property is set.
			return new TestDataText(strText);
		}

		return super.getTestData(testDataType);	
	}
	/**
	 * Reports whether the text in this element can be modified.
	 * @return false by default
	 */
	public boolean isEditable( ) {
		/*
		 * We do not know if the field is editable or read only. Therefore,
		 * for HTML, the default return value is false.
		 */
		return false;
	}

	/**
	 * This method returns the value of the <code>value</code> property
	 * of the text field.
	 * 
	 * @return the text within this edit field (the "value" property)
	 */
	public java.lang.String getText() { 
		Object objRet = null;
		String strText = ""; //$NON-NLS-1$
		// Only "value" is read, unlike getTestData which prefers ".text". The result is null when
		// the property is absent.
		objRet = getPropertyInternal("value");			
		try{
			strText = (String) objRet;
		} catch (Exception e){
			if (FtDebug.DEBUG) debug.error("Exception while fetching value for getText : "+e.getMessage());

			objRet = getPropertyInternal("value");			
			strText = (String) objRet;
		} 			
		return strText;		
	}

	/**
	 * This method sets the value of a text field to the string specified by
	 * the text argument. Existing text is selected and deleted first.
	 * 
	 * @param text -
	 *            <code>String</code> data to be set
	 */
	public void setText(String text) { 
		// isEditable always returns false in this class, so this always throws. The typing step is
		// reached only where isEditable is overridden.
		if (!isEditable()) {
			throw new UnableToPerformActionException(Message
					.fmt("html.text.read_only")); //$NON-NLS-1$
		} 
		// These keys are sent ahead of the text: Ctrl+A selects the existing content and DEL
		// removes it, so the new text replaces the old instead of being inserted into it.
		String extraKeysToSend = 
			"^a{DEL}"; //$NON-NLS-1$
		ProxyUtilities.setTextFromGlassOnBaseChannel(this, text, extraKeysToSend);
	}

	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.domain.html.HtmlGuiProxy#getDataDrivableCommand()
	 */
	public MethodSpecification getDataDrivableCommand() {
		// set the text data is this vp supported only when the text field is not read only.
		// so make sure that this vp is supported only in that case.
		if (isEditable()) {
			// Since this object is editable now check to make sure that the readOnly property is not 
			// set to true, if so we cannot set the text since the text field is read only.
			if( getReadOnlyProperty() == false) {
				// The text present at recording time becomes the datapool value, so playback calls
				// setText with that recorded text unless the datapool supplies another.
				MethodSpecification mSpec =  MethodSpecification.proxyMethod(this, "setText", new Object[] { MethodSpecification.datapoolRef(getText()) }); //$NON-NLS-1$
				return mSpec;
			}
		}

		// null means no data-drivable command is offered. With isEditable false in this class,
		// this is always the result.
		return null;
	}		

	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.domain.html.HtmlProxy#updateTestData(java.lang.String, com.bravoria.test.ft.vp.ITestData)
	 */

	public ITestData updateTestData(String strTestDataType, ITestData data) {
		if (strTestDataType.equals("text")) { //$NON-NLS-1$
			if (data instanceof TestDataText) {
				TestDataText text = (TestDataText) data;
				// getText reads "value", so updated data reflects "value" even though getTestData
				// reads ".text" first.
				Object objRet = this.getText();
				// The same data object is returned in both branches. Only its text changes, and it
				// is cleared to null when no value exists.
				if (objRet != null)
					text.setText((String) objRet);
				else
					text.setText(null);
				return text;
			}
		}

		return super.updateTestData(strTestDataType, data);
	}
	
	/**
	 * Providing an empty implementation to the isEnabled method since the isEnabled value 
	 * should not be computed for an text area field  
	 * 
	 * @return false
	 */
	public boolean isEnabled(){
		// Always reports false for this element in this class.
		return false;
			
	}
	
	/**
	 * getTestData reads this property before "value". Overriding it redirects only getTestData,
	 * not getText or updateTestData.
	 */
	public String getTextProperty(){		
		return ".text";
		}
	
}
