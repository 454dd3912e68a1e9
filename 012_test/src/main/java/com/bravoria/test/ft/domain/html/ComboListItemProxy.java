/*
 * Represents one combo list item so script subitems can find and match it. The item's trimmed
 * .text becomes its Text subitem. equals checks an Index, Text or Value subitem against the item's
 * .index, text or .value property. isPointInObject tests a screen point against the item's
 * rectangle, which the combo listbox uses to find the clicked item.
 */
package com.bravoria.test.ft.domain.html;

import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.script.Index;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.script.Text;
import com.bravoria.test.ft.script.Value;

import java.awt.Point;

/**
 * Proxy for an item of a combo list.
 */
public class ComboListItemProxy
   extends SubobjectProxy
{
   static final String VALUEPROPERTY = ".value";
   static final String INDEXPROPERTY = ".index";

   public ComboListItemProxy(HtmlTestDomainImplementation d,IChannel c,long handle)
   {
      super (d,c,handle);
   }

   public boolean shouldBeMapped()
   {
      return true;
   }

   public Subitem getSubitem()
   { String trimmed = ((String)getPropertyInternal(".text")).trim();
     return new Text(trimmed);
   }

   /**
    * The argument must be a Subitem because it is cast before any type test; a Subitem of any
    * other kind gives false.
    */
   public boolean equals(Object o2)
   {
      Subitem subitem = (Subitem)o2;
      if (subitem instanceof Index)
      {
         Integer theIndex = (Integer)getPropertyInternal(INDEXPROPERTY);
         return ((theIndex.intValue() == ((Index)subitem).getIndex()) ? true : false);
      }
      else if (subitem instanceof Text)
      {
         return ((Text)subitem).getText().equals(this.getText().trim());
      }
      else if (subitem instanceof Value)
      {
         return ((Value)subitem).getValue().equals(getPropertyInternal(VALUEPROPERTY));
      }
      return false;
   }

   public boolean isPointInObject(Point p)
   {
      return this.getScreenRectangle().contains(p);
   }
}
