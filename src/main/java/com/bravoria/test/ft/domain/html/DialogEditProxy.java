/*
 * Treats a dialog edit control as a text object. Its name comes from .class alone, and setText
 * types the new text through ProxyUtilities with a fixed key string. Data-driven recording
 * captures a setText with the current text, but only while the control is not disabled.
 */
package com.bravoria.test.ft.domain.html;

import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.object.interfaces.IText;
import com.bravoria.test.ft.sys.MethodSpecification;

/**
 * Proxy for a VASD Edit Component.
 */
public class DialogEditProxy
   extends DialogControlProxy
   implements IText
{

/**
 * Constructor
 */
   public DialogEditProxy(HtmlTestDomainImplementation domain, IChannel channel, long handle)
   {  super(domain,channel,handle);
   }

   public String getDescriptiveName()
   {  String name = (String)getPropertyInternal(".class");
      return ProxyUtilities.getIdentifier(name, ElementProxy.MAX_TEXT_LENGTH);
   }

   public String getRole()
   {
      return "Text";
   }

   public String getTestObjectClassName()
   {
      return "TextGuiTestObject";
   }

   public void setText(String newText)
   {
      ProxyUtilities.setTextFromGlassOnBaseChannel(this, newText, "{HOME}+{END}{DEL}");
   }

   public MethodSpecification getDataDrivableCommand()
   {
      // A disabled edit, as reported by the disabled property checked in isEnabled, gives null
      // instead of a command.
      if (!isEnabled())
         return null;

      return MethodSpecification.proxyMethod(this, "setText",
         new Object[] {
            MethodSpecification.datapoolRef(getText()),
         }
      );
   }

   /**
	 * Returns true when this object is enabled for data input.
	 */
   public boolean isEnabled()
   {
      return !getDisabledProperty();
   }
}
