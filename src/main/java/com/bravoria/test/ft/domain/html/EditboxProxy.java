/*
 * Represents an HTML edit box as a text object whose text is its .value property. Both setText and
 * the data-driven setText command require the box to be neither read-only nor disabled. If it is,
 * setText throws and getDataDrivableCommand returns null.
 */
package com.bravoria.test.ft.domain.html;

import com.bravoria.test.ft.UnableToPerformActionException;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.util.Message;

import java.awt.Rectangle;

/**
 * Proxy for an HTML edit component.
 */
public class EditboxProxy
   extends InputProxy
{


/**
 * Constructor
 */
   public EditboxProxy (HtmlTestDomainImplementation domain,IChannel channel,long handle)
   {
      super(domain,channel,handle);
   }

   /**
    * Prefers a saved name, then a non-blank .title, then a non-empty .name. For example, a title
    * of only spaces with name "email" gives an identifier built from "email"; with neither set,
    * the inherited name is used.
    */
   public String getDescriptiveName()
   {
      String descrname = getSavedDescriptiveName();
      if(descrname != null)
         return descrname;

      String name = (String)getPropertyInternal(".title");
      if(name == null || name.trim().length() <= 0)
         name = (String)getPropertyInternal(".name");

      if((name != null) && (name.length() > 0))
         return ProxyUtilities.getIdentifier(name, ElementProxy.MAX_TEXT_LENGTH);
      return super.getDescriptiveName();
   }

   public String getRole()
   {
      return "Text";
   }

   
   public String getTestObjectClassName()
   {
   	return "TextGuiTestObject";
   }

   public boolean isEditable()
   {
      return (!getDisabledProperty());
   }

   public boolean isReadOnly()
   { // Textarea and input controls can have a ReadOnly state
      return getReadOnlyProperty();
   }


   public String getText()
   {
      return (String)getProperty(".value");
   }

   public void setText(String newText)
   { // If the text is read-only or not editable, raise an exception.

      if (isReadOnly() || !isEditable())
         throw new UnableToPerformActionException(Message.fmt("html.text.read_only"));

      ProxyUtilities.setTextFromGlassOnBaseChannel(this, newText, "{HOME}+{END}{DEL}");
   }
   
   /**
    * True only when the box lies fully inside its clipping parent. A 100x20 box whose parent shows
    * only its top 10 pixels intersects as 100x10; the widths match but the heights differ, so it
    * counts as not in view.
    */
   public boolean isInView()
   {
      boolean isInView = false;
      Rectangle screenRect  = getScreenRectangle();
      if(screenRect != null)
      {
         Rectangle parentRect = this.getClippingParentRectangle();
         Rectangle intersect = screenRect.intersection(parentRect);
         if( (intersect != null) && ((!intersect.isEmpty())) )
         {
            if( (screenRect.width == intersect.width) && (screenRect.height == intersect.height))
               isInView = true;
         }
      }

      return( isInView );
   }


   public MethodSpecification getDataDrivableCommand()
   {

      if (isEditable() && !isReadOnly())
      {
         return MethodSpecification.proxyMethod(this, "setText",
            new Object[]{
               MethodSpecification.datapoolRef(getText())
            }
         );
      }
      return null;
   }

}
