/*
 * Gives dialog components a name built from .class followed directly by any non-empty .text, the
 * fixed role "Dialog", their parent as clipping parent, and no action arguments.
 */
package com.bravoria.test.ft.domain.html;

import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.object.interfaces.IGraphical;

import java.awt.Point;
import java.util.Vector;

/**
 * Proxy for VASD Dialog Component
 */
public class DialogControlProxy
   extends ElementProxy
{

   public DialogControlProxy(HtmlTestDomainImplementation domain, IChannel channel, long handle)
   {  super(domain,channel,handle);
   }

   public String getDescriptiveName()
   {
      String name = (String)getPropertyInternal(".class");
      String text = (String)getPropertyInternal(".text");

      // No separator is added, so class "Button" with text "OK" gives "ButtonOK" before it goes to
      // ProxyUtilities.getIdentifier with the limit MAX_TEXT_LENGTH (64).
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
}
