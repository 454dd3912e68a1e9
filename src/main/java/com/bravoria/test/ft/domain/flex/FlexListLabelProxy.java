/*
 * Proxy for one label item inside a Flex list or menu bar, whose text is the remote
 * automationValue property returned by both getLabel and getValue. It is never mapped on its own,
 * always reports enabled, has no children and maps to its direct parent.
 */
package com.bravoria.test.ft.domain.flex;

import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.ProxyTestObject;

public class FlexListLabelProxy extends FlexObjectProxy
{  
   
   public static final String PROPERTY_AUTOMATIONVALUE = "automationValue";
   
   
   
   public FlexListLabelProxy(FlexTestDomainImplementation theDomain, IChannel channel, String theAutomationID)
   {
      super(theDomain, channel, theAutomationID);
   }

   public FlexListLabelProxy(FlexTestDomainImplementation theDomain, String theAutomationID)
   {
      super(theDomain, theAutomationID);   
   }

   public String getLabel()
   {
      return (String)getProperty(PROPERTY_AUTOMATIONVALUE); 
   }
   
   public boolean shouldBeMapped() {
      return false;
   }
   
   public boolean isEnabled() {
      return true;
   }

   
   // no directly mappable domain children and only one class parent
   public ProxyTestObject getMappableParent() {
      return getParent();
   }
   
   public ProxyTestObject[] getMappableChildren() {
      return null;
   }
   
   public ProxyTestObject[] getChildren() {
      return null;
   }

   public String getValue() {
      return getLabel();
   }
}
