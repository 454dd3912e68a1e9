package com.bravoria.test.ft.domain.java.swt;

import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.sys.FtReflection;

import org.eclipse.swt.widgets.Group;

/**
* Proxy for an SWT Group, recorded with the Panel role.
* 
* Only groups with label text are mapped; the label text
* is added to the children as the <B>.groupText</B>
* recognition property.
*/
public class GroupProxy extends ControlProxy
{
    public GroupProxy(Object theObjectInTheSUT)
    {
        super(theObjectInTheSUT);
    }
    
    // only groups with a label are mapped
    public boolean shouldBeMapped() {
        // Groups with null or empty text are never mapped.
        if (getText() == null || getText().length() <= 0) {
            return false;
        }
        return true;
    }
    
    public String getRole()
    {
        return("Panel");
    }
    // allows the user to query for text
    public Object getProperty(String propertyName)
    {    
        if(propertyName.equals("text"))
            return(getText());
        return(super.getProperty(propertyName));
    }
    // direct query for text
    public String getText()
    {
      try {
          // When the object cannot be cast to the Group class visible here, the text is read by
          // reflection instead.
          return (((Group) (theTestObject)).getText());
      } catch (ClassCastException e) {
          return (FtReflection.invokeStringMethod("getText", theTestObject));
      }
    }
    
    public String getDescriptiveName()
    {
        String text = getText();
        if(text != null && !text.equals("") )
        {
            // Groups pass 64 to getIdentifier, while items pass 32.
            return(ProxyUtilities.getIdentifier(text, 64));
        }
       return(super.getDescriptiveName());
    }
    public void childConstructed(ProxyTestObject child)
    {
        String text = getText();
        // Children get .groupText with weight 50 only when the group has non-empty text.
        // Unlabelled groups add nothing.
        if(text != null && text.length()>0)
            child.addRecognitionProperty(".groupText", text, 50);
    }
}
