/*
 * Exposes an HTML textarea to the test framework as a text control by reading its name, text,
 * value and disabled properties through getPropertyInternal. These reads supply form-submit
 * entries, text verification data and a data-driven setText command. setText refuses to type when
 * the element is disabled.
 */
package com.bravoria.test.ft.domain.html;

import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.ProxyUtilities;

public class TextareaProxy extends ElementProxy {
	
	public TextareaProxy (
			HtmlTestDomainImplementation d,
			IChannel c,
			long       h)
	{
		super (d, c, h);
	}
	
	public String getRole(){
		return "Text";
	}
	
	@Override
	public String getTestObjectClassName(){
		return "TextGuiTestObject";
	}
	
	/**
	 * Returns a single "name = value" entry, or "name =" when the text is null or empty. A null
	 * name yields null instead, so an unnamed textarea contributes nothing. Example: name "msg"
	 * and text "hi" give {"msg = hi"}.
	 */
	public String[] getSubmitData()
	{
		String[] retVal =  { new String() };
		String name = (String)getPropertyInternal(".name");
		String value = (String)getPropertyInternal(".text");
		if (name == null)
			return null;
		if ((value != null) && (value.length() > 0))
			retVal[0] = new String(name+" = "+value);
		else
			retVal[0] = new String(name+" =");
		return retVal;
	}
	
	public com.bravoria.test.ft.vp.ITestData getTestData(String flavor)
	{
		if (flavor.equals("text"))
			return new com.bravoria.test.ft.vp.impl.TestDataText((String) getPropertyInternal(".value"));
		else
			return super.getTestData(flavor);
	}
	
	/**
	 * Editable here means only "not disabled"; the read-only property is checked separately in
	 * getDataDrivableCommand.
	 */
	public boolean isEditable() {
		return !getDisabledProperty();
	}
	
	public String getText(){
		return (String) getPropertyInternal(".value");
	}
    
    public void setText(String text){
        if (isEditable()==false) {
            throw new com.bravoria.test.ft.UnableToPerformActionException(com.bravoria.test.ft.util.Message.fmt("html.text.read_only"));
        }
        ProxyUtilities.setTextFromGlassOnBaseChannel(this, text, "^a{DEL}");
    }
    
    
    /**
     * A command is offered only when the textarea is both enabled and not read-only. It records
     * setText with the current value as a datapool reference; otherwise null is returned.
     */
    public com.bravoria.test.ft.sys.MethodSpecification getDataDrivableCommand() {
        if (isEditable()&&!getReadOnlyProperty()) {
            return com.bravoria.test.ft.sys.MethodSpecification.proxyMethod(this, "setText",new Object[] {com.bravoria.test.ft.sys.MethodSpecification.datapoolRef(getText())});
        }
        return null;
    }
	
	public com.bravoria.test.ft.vp.ITestData updateTestData(
	String flavor, com.bravoria.test.ft.vp.ITestData data)
	{
		if (flavor.equals("text")
		&&  data instanceof com.bravoria.test.ft.vp.impl.TestDataText)
		{
			com.bravoria.test.ft.vp.impl.TestDataText value =
				(com.bravoria.test.ft.vp.impl.TestDataText) data;
			
			// The verification data is refreshed in place from the live value, and the same object
			// is returned.
			Object s = getPropertyInternal(".value");
			if (s != null)
				value.setText((String) s);
			else
				value.setText(null);
			return value;
		}
		else
			return super.updateTestData(flavor, data);
	}
	
	public boolean isEnabled() {
        Boolean s = (Boolean)getPropertyInternal(".disabled");
        return !(s.booleanValue());
    }

    
}
