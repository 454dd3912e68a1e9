/*
 * Proxies the list part of a dialog combo box and records a selection as setText on the edit field
 * that owns it. Recognition uses .class and .text, weighted 100 and 90, plus any added properties.
 * processMouseEvent keeps state between events: event state 2 stores the parent edit in
 * associatedEdit, and a later state 4 reads that edit's text and records setText with it. State 2
 * must therefore arrive before state 4, or only a debug message results.
 */
package com.bravoria.test.ft.domain.html;

import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.object.interfaces.IGraphical;
import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.util.FtDebug;

import java.awt.Point;
import java.util.Hashtable;
import java.util.Vector;

public class DialogComboListboxProxy extends DialogControlProxy {

  /**
   * Set on event state 2 and read on state 4; it stays set until another state 2 replaces it.
   */
  private DialogEditProxy associatedEdit = null;
  
  public DialogComboListboxProxy(HtmlTestDomainImplementation domain, IChannel channel, long handle) {
    super(domain,channel,handle);
  }

  public String getDescriptiveName() {
    // .text is appended directly to .class before getIdentifier limits it to 64, so class
    // "ComboLBox" and text "Red" are passed as "ComboLBoxRed".
    String className = (String) getPropertyInternal(".class");
    String text = (String) getPropertyInternal(".text");
    if (text != null && text.length() > 0) 
      className += text;
    return ProxyUtilities.getIdentifier(className, 64);
  }
  
  public String getRole() {
    return "Dialog";
  }

  /**
  * Returns the clipping parent.  This is used in determining where objects
  * are clipped when child objects go outside the bounds of the parent.
  * @return the object's clipping parent.
  */
  public IGraphical getClippingParent() {
    return (IGraphical) getParent();
  } 

  public Hashtable getRecognitionProperties() {
    HashtableEx recProps = new HashtableEx(20);
    recProps.put(".class", getPropertyInternal(".class"));
    recProps.put(".text", getPropertyInternal(".text"));
    this.addAdditionalRecognitionProperties(recProps);
    return recProps;	
  }

  /**
   * .class outweighs .text, 100 against 90; other names use the added-property weight, and a null
   * name scores 0.
   */
  public int getRecognitionPropertyWeight(String recPropName) {
    int weight = 0;
    if (recPropName != null) {
      if (recPropName.equals(".class")) {
        weight = 100;
      } else if (recPropName.equals(".text")) {
        weight = 90;
      } else {
        weight = this.getAddedRecognitionPropertyWeight(recPropName);
      }
    }
    
    return weight;
  }
  
  protected java.util.Vector getActionArgs(Point mouseDownPoint) {
	        return null;
  }
 


  public void processMouseEvent(IMouseActionInfo info) {
    if (info.getEventState() != IMouseActionInfo.PRE_DOWN) {
      if (info.getEventState() == IMouseActionInfo.PRE_UP) {
        // Remember the edit field this list belongs to
        associatedEdit = (DialogEditProxy) getParent();
      } else if (info.getEventState() == IMouseActionInfo.POST_UP) {
        // Record setText on the edit field with its current text
        if (associatedEdit != null) {
          // The argument recorded for setText is the edit's text at the moment state 4 arrives.
          String theText = associatedEdit.getText();
		  if (theText != null) {
	          if (FtDebug.DEBUG)
	            debug.verbose("DialogComboListboxProxy.processMouseEvent: got selectedText =" + theText);
		      try {
		        Object[] objArray = new Object[1];
		        objArray[0] = theText;
		        info.setActionMethodSpecification(MethodSpecification.proxyMethod(associatedEdit, "setText", objArray));
   		      } catch (Throwable t) {
		        debug.error("Exception constructing proxy method spec[" + t + "]");
              }
		  } else
	         if (FtDebug.DEBUG) 
		       debug.verbose("DialogComboListboxProxy.ProcessMouseEvent: Can't get text!");			
        } else if (FtDebug.DEBUG) 
	      debug.verbose("DialogComboListboxProxy.ProcessMouseEvent: Can't find associated Edit for ComboLBox!");			
      }
    }
  }
  
}
