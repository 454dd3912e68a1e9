/*
 * Wraps an SWT Composite as a panel, and reports it as a tabbed page and names it by its tab once
 * tab recognition properties have been added to it.
 */
package com.bravoria.test.ft.domain.java.swt;

import com.bravoria.test.ft.domain.ProxyUtilities;

//
// class CompositeProxy
//

/**
 * This proxy wraps a Composite.  
 */

// super classes:
// ScrollableProxy
public class CompositeProxy extends ScrollableProxy
{
   public CompositeProxy(Object object)
   {
      super(object);
   }

   public String getRole()
   {
      // TabbedPage when either .tabText or .tabIndex was added, Panel otherwise.
      if (getAddedRecognitionPropertyValue(".tabText") == null &&
              getAddedRecognitionPropertyValue(".tabIndex") == null)
         return "Panel";
      else
         return "TabbedPage";
   }

   public boolean shouldBeMapped()
   {
      // Only composites that carry added recognition properties are mapped.
      return hasAddedRecognitionProperties();
   }

   // If this Composite has tab text, we use the tab text as the name of this
   // composite rather than the default names.

   public String getDescriptiveName()
   {
      // Non-empty tab text is turned into the name by ProxyUtilities.getIdentifier; missing or
      // empty text falls back to the inherited name.
      String tabText = (String)getAddedRecognitionPropertyValue(".tabText");
      if (tabText != null && !tabText.equals(""))
         return ProxyUtilities.getIdentifier(tabText, 32);
      else
         return super.getDescriptiveName();
   }
}
