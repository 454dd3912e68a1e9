/*
 * Base for the per-operation lookups. The constructor reads the ClearCase state of one file once
 * and gets the shared image cache, and subclasses read that snapshot through m_state. The defaults
 * here (no icon, never apply, empty error) are what an operation gets if its subclass does not
 * replace them. The subclasses declare a getPermission with no arguments, which is separate from
 * the one-argument method in this class.
 */
package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.cm.ClearCase;
import com.bravoria.test.ft.cm.ClearCaseState;

import java.io.File;

import org.eclipse.swt.graphics.Image;

//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
//LookupCMState.java
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
/**
* Base class for looking up the state of an item.  Subclasses of this class
* will provide the functionality for the different check out and check in 
* operations.  
* <p>
*/
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
class LookupCMState 
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
{
   //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
   // member data
   //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

   protected DetailImageCache m_imageCache;
   /**
    * Read once at construction, so a lookup object reflects the file's state at that moment only.
    */
   ClearCaseState m_state;
   File m_file;
   /**
    * No method shown here assigns this field.
    */
   protected int m_nPermission;
   
   //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
   // constructors
   //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
 
   public LookupCMState(File file)
   {
      m_file = file;
      ClearCase cm = ClearCase.getInstance();
      // The absolute path is the key ClearCase is asked about; m_file must be non-null.
      m_state = cm.getState(m_file.getAbsolutePath());
      m_imageCache = DetailImageCache.getInstance();
   }

   /**
    * Ignores its argument and always answers MAYBE_ALLOWED.
    */
   public int getPermission(ClearCaseState state) { return ISelectionItem.MAYBE_ALLOWED; }
   
   //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
   // inherited methods
   //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

   public Image lookupIcon()
   {
      return null;
   }
   
   public boolean shouldApply()
   {
      return false;
   }
   
   public String getErrorString()
   {
      return "";
   }

   //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
   // utility methods
   //////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

   // Joins the entries with ", "
   public String buildListForOutput(String[] sListChoices)
   {
      // Example: {"v1", "v2", "v3"} becomes "v1, v2, v3", and a single entry is returned
      // unchanged. The array needs at least one element, or indexing entry 0 throws.
      String sOutput = sListChoices[0];
      for (int i = 1; i < sListChoices.length; i++)
      {
         sOutput = sOutput + ", " + sListChoices[i];
      }
      return sOutput;
   }
}
