package com.bravoria.test.ft.domain.html;

import com.bravoria.test.ft.domain.IChannel;

/**
 * <p>
 * Default proxy for an HTML <b>ELEMENT</b> Component.
 */
public class ElementProxy
   extends HtmlGuiProxy
{
   /**
    * The limit passed to getIdentifier for descriptive names in subclasses.
    */
   static final int MAX_TEXT_LENGTH = 64;
   /**
    * The test data ID for the submit-data verification point.
    */
   protected static final String TESTDATA_SUBMIT          = "submit";

/**
 * <p>
 * Constructor invoked with the instantiation of this class by
 * the HtmlTestDomainImplementation. Scripts never directly construct
 * proxy objects.
 */
   public ElementProxy(HtmlTestDomainImplementation d,IChannel c,long handle)
   {
   	super(d,c,handle);
   }

   public boolean shouldBeMapped()
   {
   	return true;
   }

}
