/*
 * Holds a tooltip string plus an optional occurrence index (0 by default) and prints it as an
 * atToolTipText script expression; a null value reads back as an empty string through
 * getToolTipText.
 */
package com.bravoria.test.ft.script;

public class ToolTipText extends Value 
{
   private int index = 0;
  
   public ToolTipText(String value)
   {
      super(value);
   }
  
   public ToolTipText(String value, int index)
   {
      super(value);
      this.index = index;
   }
   
   public String getToolTipText()
   {
      Object value = getValue();
      if (value != null)
         return (String)value;
      
      return "";
   }
   
   public int getIndex()
   {
      return index;
   }
   
   /**
    * Another ToolTipText must match both text and index, a String matches on text alone, null
    * matches only when the value is null, and anything else falls through to Value.equals.
    */
   public boolean equals(Object object)
   {
      if (object == null)
         return getValue() == null;
       
      if (object instanceof ToolTipText)
         return(getToolTipText().equals(((ToolTipText)object).getToolTipText()))
                  && (getIndex() == ((ToolTipText)object).getIndex());
      
      if (object instanceof String)
         return getToolTipText().equals(object);

      return super.equals(object);
   }

   public String toString()
   {
      // With index 0 the output is atToolTipText("Save"), and with index 3 it is
      // atToolTipText("Save", 3).
      if(index == 0)
         return (new StringBuffer("atToolTipText(\"").append(getToolTipText()).append("\")")).toString();
      return (new StringBuffer("atToolTipText(\"").append(getToolTipText()).append("\", ").append(getIndex()).append(")")).toString();
   }
}
