/*
 * Records a selection made in a dialog-backed combo list box as a setText on its edit control. A
 * mouse action in event state 2 stores the parent, cast to DialogEditProxy, in associatedEdit. A
 * later action in event state 4 reads that edit's current text and attaches a setText
 * specification for it to the action. The edit is shared between the two calls, so the state 4
 * step records nothing unless a state 2 action reached this proxy first. Naming, role, clipping
 * parent and the lack of action arguments are the same as in DialogControlProxy.
 */
package com.bravoria.test.ft.domain.html;

import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.object.interfaces.IGraphical;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.util.FtDebug;

import java.awt.Point;
import java.util.Vector;

/**
 * Proxy for VASD ComboListbox comprised of an editable edit control
 * associated with a dialog containing a hidden listbox
 */
public class DialogComboListboxProxy
   extends DialogControlProxy
{
   /**
    * Set by the state 2 branch and kept across calls; it stays null until then and is never
    * cleared here.
    */
   private DialogEditProxy associatedEdit = null;
   
   public DialogComboListboxProxy(HtmlTestDomainImplementation domain, IChannel channel, long handle)
   {  super(domain,channel,handle);
   }

   public String getDescriptiveName()
   {
      String name = (String)getPropertyInternal(".class");
      String text = (String)getPropertyInternal(".text");

      if( (text!=null) && (text.length()>0) )
         name += text;

      return ProxyUtilities.getIdentifier(name, ElementProxy.MAX_TEXT_LENGTH);
   }

   public String getRole()
   {
      return "Dialog";
   }

   public IGraphical getClippingParent()
   {
      return (IGraphical)getParent();
   }

   protected  Vector getActionArgs(Point p)
   {
   	return null;
   }
   
   /**
	* Remembers the associated edit on mouse down and records a setText
	* with its text on mouse up.
	*/
   public void processMouseEvent(IMouseActionInfo action)
   {
   	if (FtDebug.DEBUG_HTML)
   		debug.verbose("DialogComboListboxProxy.processMouseEvent: Start" );
   	
   	if (FtDebug.DEBUG_HTML)
   	{
   	    String dbg = "processMouseEvent for mouse ";
	   	if(action.getEventInfo(action.getEventCount()-1).isDown())
	   		dbg += "down";
	   	else
	   		dbg += "up";
        debug.verbose(dbg);
	}
   	   	
   	
   	// Any other event state has no effect apart from debug output.
   	if (action.getEventState() == 2) 
   		associatedEdit = (DialogEditProxy)getParent();    
    else 
	   	if (action.getEventState() == 4) 
	   	{
	   		if (associatedEdit != null)
	   		{
		        String selectedText = associatedEdit.getText();
		        if(selectedText != null)
		        {
		           if (FtDebug.DEBUG)
		         	  debug.verbose("DialogComboListboxProxy.processMouseEvent: got selectedText =" + selectedText);
		
		           try
		           {
		              // The recorded method targets the edit, not this list box, and takes the
		              // edit's text at state 4 as its single argument; if building it throws, the
		              // error is only logged and no specification is set here.
		              MethodSpecification spec = MethodSpecification.proxyMethod(associatedEdit, "setText", new Object[]{selectedText});
		              action.setActionMethodSpecification(spec);
		           }
		           catch(Throwable to){ debug.error("Exception constructing proxy method spec["+to+"]"); }	              
		        }
		        else 
		        	if (FtDebug.DEBUG)
		        		debug.verbose("DialogComboListboxProxy.ProcessMouseEvent: Can't get text!");
	        }
	        else 	
	        	if (FtDebug.DEBUG)
	        		debug.verbose("DialogComboListboxProxy.ProcessMouseEvent: Can't find associated Edit for ComboLBox!");
	    } 
	    
	    if (FtDebug.DEBUG_HTML)
	   		debug.verbose("DialogComboListboxProxy.processMouseEvent: End" );   	
   }
   
}
