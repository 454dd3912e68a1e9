package com.bravoria.test.ft.domain.flex;

import com.bravoria.test.ft.domain.html.HtmlProxy;
import com.bravoria.test.ft.script.Index;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.impl.TestDataText;

import java.awt.Point;
import java.util.Hashtable;

/**
 * Proxy for a Spark rich editable text control. A recorded selection whose start equals its end is
 * scripted as a click at that index instead of as a text selection.
 */
public class SparkRichEditableTextProxy extends FlexObjectProxy 
{
  protected static FtDebug debug = new FtDebug("SparkRichEditableTextProxy"); //$NON-NLS-1$
  
  private static final String PROPERTY_EDITABLE = "editable"; //$NON-NLS-1$

  /**
   * Standard properties
   */
  private static final String PROPERTY_TEXT    = "text";   //$NON-NLS-1$
  private static final String PROPERTY_SELECTEDTEXT    = "selection"; //$NON-NLS-1$

  /**
   * TestData types
   */
  private static final String TESTDATA_TEXT = "text";  //$NON-NLS-1$
  private static final String TESTDATA_SELECTEDTEXT = "selectedText"; //$NON-NLS-1$

		  
	/**
	 * Constructor for SparkRichEditableTextProxy.
	 * @param theDomain
	 * @param theAutomationID
	 */
	public SparkRichEditableTextProxy(FlexTestDomainImplementation theDomain, String theAutomationID) {
		super(theDomain, theAutomationID);  
	}
	
  /**
   * Constructor for SparkRichEditableTextProxy.
   * @param theDomain
   * @param c
   * @param theAutomationID
   */
  public SparkRichEditableTextProxy(FlexTestDomainImplementation theDomain, com.bravoria.test.ft.domain.IChannel c, String theAutomationID) 
  {
    super(theDomain,c,theAutomationID);
  }
  	
  public String getTestObjectClassName() {
    return "SparkRichEditableTextTestObject"; //$NON-NLS-1$
  }
	
  public String getRole() {
    return "Text";   //$NON-NLS-1$ 
  }
  
	   
  public com.bravoria.test.ft.sys.MethodSpecification GetMethodSpec(String eventName,String eventArgs){
		
    if(FtDebug.DEBUG)
      debug.debug("GetMethodSpec"); //$NON-NLS-1$
    String methodName = eventName ;
    try{
      // The command flags are read before the event is parsed, so the returned spec carries the
      // state as it was when recording began.
      preDownState = getScriptCommandFlags();
      Object[] argsArr = null ; 
      if(FtDebug.DEBUG)
        debug.debug("Event Name = " + eventName+ " Args = "+eventArgs ); //$NON-NLS-1$ //$NON-NLS-2$
      // For "selectText" the arguments are two indices joined by "_RFT_SEP_". For example,
      // "3_RFT_SEP_7" becomes selectText(Index(3), Index(7)), and "4_RFT_SEP_4" becomes
      // click(Index(4)).
      if(eventName.equalsIgnoreCase("selectText")){ //$NON-NLS-1$
        methodName = eventName ;
        String[] indices = HtmlProxy.split(eventArgs,"_RFT_SEP_"); //$NON-NLS-1$
        if(indices.length != 0){
          // Integer.decode also accepts "0x" hex and leading-zero octal, so "010" is read as 8. A
          // bad number or a missing second index throws, and the catch below sends the event on to
          // the superclass.
          int start = Integer.decode(indices[0]).intValue(); 
          int end = Integer.decode(indices[1]).intValue(); 
          if(start == end){
            methodName = "click"; //$NON-NLS-1$
            argsArr = new Object[1];
            argsArr[0] = new Index(start);  
          }else{
            methodName = "selectText";    //$NON-NLS-1$
            argsArr = new Object[2];
            argsArr[0] = new Index(start); 
            argsArr[1] = new Index(end); 
          }
          return MethodSpecification.proxyMethod(this,methodName,argsArr,preDownState);
        }
      }else if((eventName.equalsIgnoreCase("type")) || (eventName.equalsIgnoreCase("input"))){  //$NON-NLS-1$//$NON-NLS-2$ 
    	  return null;
      }
    }catch(Throwable exc){
      if(FtDebug.DEBUG)
        debug.error("Exception constructing proxy method spec["+exc+"]"); //$NON-NLS-1$//$NON-NLS-2$
    }
    return super.GetMethodSpec(eventName, eventArgs);   
  }

  /**
   * Convenience method for accessing the Text property.
   */
  public String getText() {
    return (String) getProperty(PROPERTY_TEXT);
  }


  /**
   * Convenience method for setting the Text property.
   */
  public void setText(String text) {
    setProperty(PROPERTY_TEXT, text);
  }
  
  /**
   * Convenience method for getting the SelectedText property.
   */
  public String getSelectedText() {
    return (String) getProperty(PROPERTY_SELECTEDTEXT);
  }
    
	  
  public Hashtable getTestDataTypes() {
    Hashtable types = super.getTestDataTypes();
    types.put(TESTDATA_TEXT, "flex.sparkrichedittext.text"); //$NON-NLS-1$
    types.put(TESTDATA_SELECTEDTEXT, "flex.sparkrichedittext.selectedtext"); //$NON-NLS-1$
    return types;
  }

  public ITestData getTestData(String dpt) {
    // dpt must be non-null. Names other than the two text types are passed to the superclass.
    if (dpt.equals(TESTDATA_TEXT))
      return new TestDataText(this.getText());
    else if (dpt.equals(TESTDATA_SELECTEDTEXT))
      return new TestDataText(this.getSelectedText());
    return super.getTestData(dpt);
  }

  /**
   * Position the cursor at the given characterIndex.
   * @param characterIndex The position in the string to insert text.
   */
  public void click(Subitem characterIndex) {
    if (FtDebug.DEBUG)
      debug.debug("click "+characterIndex); //$NON-NLS-1$
    // Passing the same index as both bounds leaves only a caret, with nothing selected.
    selectText(characterIndex, characterIndex);
  }


  /**
   * Set the text selection range. 
   * Begin and end can be the same, meaning the caret will be positioned at this location 
   * and no String will be selected.
   * @param beginIndex index of area to begin selection.
   * @param endIndex The end index of the selection area.
   */
  public void selectText(Subitem beginIndex, Subitem endIndex) {
	  if (FtDebug.DEBUG) debug.debug("selectText "); //$NON-NLS-1$
	  // Both subitems must be Index instances. Any other Subitem type throws ClassCastException.
	  Index begin = (Index)beginIndex;
	  Index end  = (Index)endIndex;
      String args = begin.getIndex() + "_RFT_SEP_" + end.getIndex(); //$NON-NLS-1$
	  // The left click at (1, 1) is played first, and only then is SelectText sent with the
	  // "begin_RFT_SEP_end" argument string.
	  super.click(MouseModifiers.left(), new Point(1, 1));
      domain.playback(getPlayerId(), ( String) theTestObject, "SelectText", args);//$NON-NLS-1$ //$NON-NLS-2$
  }

  /**
   * Redefine 
   * @see com.bravoria.test.ft.domain.flex.FlexObjectProxy#getDataDrivableCommand()
   */
  public MethodSpecification getDataDrivableCommand() {
    // The editable property must be non-null. Only a value equal to "true", ignoring case, yields
    // a setText datapool command; any other value returns null.
    String isEditable = (String)getProperty(PROPERTY_EDITABLE);
    if(isEditable.equalsIgnoreCase("true")) //$NON-NLS-1$
        return MethodSpecification.proxyMethod(this, "setText", new Object[]{MethodSpecification.datapoolRef(getText())}); //$NON-NLS-1$
    else {
        if (FtDebug.DEBUG) debug.warning("RichEditableText is not Readonly "); //$NON-NLS-1$
        return null;
    }
  }

}
