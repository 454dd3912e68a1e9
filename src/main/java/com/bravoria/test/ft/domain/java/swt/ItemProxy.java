package com.bravoria.test.ft.domain.java.swt;

import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.sys.FtReflection;

import org.eclipse.swt.widgets.Item;

/**
* Base proxy for SWT Items, recorded with the Button role.<BR> 
* 
* <P>
* The item text is exposed as the property<BR>
*<UL>
*<LI> text<BR>
*</UL>
*</P> 
*/
public abstract class ItemProxy extends WidgetProxy
{
     
    public ItemProxy(Object theObjectInTheSUT)
    {
        super(theObjectInTheSUT);
    }
    
    public String getRole()
    {
        return("Button");
    }
    // allows the user to query for text
    public Object getProperty(String propertyName)
    {    
        // The "text" property is served by getLabel, which reads the item's getText.
        if(propertyName.equals("text"))
            return(getLabel());
        return(super.getProperty(propertyName));
    }
    // descriptive name from the item text
    public String getDescriptiveName()
    {
        String label = getLabel();
        if(label != null && !label.equals("")) {
            // Items pass 32 to getIdentifier, while labels and groups pass 64.
            return(ProxyUtilities.getIdentifier(label, 32));
        }
       return(super.getDescriptiveName());
    }
    
    // direct query for text
    public String getLabel()
    {
      try {
          // When the object cannot be cast to the Item class visible here, the text is read by
          // reflection.
          return (((Item) (theTestObject)).getText());
      } catch (ClassCastException e) {
          return (FtReflection.invokeStringMethod("getText", theTestObject));
      }
    }

    protected int getStyle()
    {
      try {
          // Uses the same cast-or-reflection fallback as getLabel.
          return (((Item) (theTestObject)).getStyle());
      } catch (ClassCastException e) {
          return (FtReflection.invokeIntMethod("getStyle", theTestObject));
      }
    }
}
