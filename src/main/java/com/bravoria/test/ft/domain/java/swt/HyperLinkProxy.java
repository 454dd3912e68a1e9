/*
 * Exposes a hyperlink under test as a "Link" test object whose text serves as test data and
 * descriptive name. The text comes from a reflective getText call sent through the channel, and
 * any non-string result becomes null.
 */
package com.bravoria.test.ft.domain.java.swt;

import com.bravoria.test.ft.domain.ChannelRunnable;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.impl.TestDataText;

import java.util.Hashtable;

public class HyperLinkProxy
    extends CompositeProxy {

  public HyperLinkProxy(Object theObjectInTheSUT) {
    super(theObjectInTheSUT);
  }

  public java.lang.String getRole() {
    return "Link";
  }
  
  private static final String TESTDATA_TEXT = "text";
  
  /**
   * get the testdata types
   */
  public Hashtable getTestDataTypes() {
	Hashtable result = super.getTestDataTypes();
	// Adds the text type to the superclass's table, so callers see both sets of types.
	result.put(TESTDATA_TEXT,"jfc.button.testdata.text") ;
	return result;
  }  
 
  
  /**
   * Get the text of the link, or null if it is not a string.
   */
  private String getText() {
		
		Object thing;
		
		thing =
			getChannel().send(
				new ChannelRunnable() {
				public Object send() {
					return FtReflection.invokeMethod("getText", theTestObject);
				}
			});
		if (thing instanceof String)
			return (String) thing;
	
		return null;
	}  
  
  public ITestData getTestData(String tdType) {
	if ( FtDebug.DEBUG ) debug.debug("AbstractButtonProxy.getTestData: " + tdType);
	// tdType must be non-null because equals is called on it; any other type goes to the
	// superclass.
	if ( tdType.equals(TESTDATA_TEXT) ) {
		return new TestDataText(getText());
	} else {
		return super.getTestData(tdType);	
	}
  }
  
  
  public String getDescriptiveName() {
  	String descName = getText();
  	// When getText yields null, the tooltip text names the link instead.
  	if ( descName != null ) return descName;
  	return getToolTipText();
  }  

	
}
