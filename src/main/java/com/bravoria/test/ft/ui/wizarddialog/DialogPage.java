/*
 * Abstract base for a dialog page that stores its title, description, image, message, error
 * message and the container holding its widgets. Subclasses build the widgets in createControl,
 * and the result is stored through setControl. After that, isControlCreated returns true and
 * setVisible shows or hides that container. The cancel and OK hooks return true, and help and
 * dispose do nothing unless overridden.
 */
package com.bravoria.test.ft.ui.wizarddialog;

import java.awt.Container;

import javax.swing.ImageIcon;

public abstract class DialogPage implements com.bravoria.test.ft.ui.wizarddialog.IDialogPage 
{
   private java.awt.Container container = null;
   private java.lang.String title = null;
   private java.lang.String description = null;
   private javax.swing.ImageIcon image = null;
   private java.lang.String message = null;
   private java.lang.String errorMessage = null;
   
   protected DialogPage() 
   {
   }  

    protected DialogPage(String t) 
    {
        title = t;
    }

    protected DialogPage(String t, ImageIcon i) 
    {
        this(t);
        image = i;
    }

    public void dispose() 
    {
    }
 
    public Container getControl() 
    {
       return container;
    }
     
    public String getDescription() 
    {
       return description;
    }
     
    public String getErrorMessage() 
    {
       return errorMessage;
    }

    public ImageIcon getImage() 
    {
       return image;
    }
  
    public String getMessage() 
    {
       return message;
    }
   
    public String getTitle() 
    {
       return title;
    }
     
    protected boolean isControlCreated() 
    {
       // True once setControl has stored a non-null container.
       return container != null;
    }
   
    public boolean performCancel() 
    {
       return true;
    }
 
    public void performHelp() 
    {
    }

    public boolean performOk() 
    {
        return true;
    }

    public void setControl(Container newControl) 
    {
        container = newControl;
    }

    public void setDescription(String newDescription) 
    {
        description = newDescription;
    }
      
    public void setErrorMessage(String newMessage) 
    {
        errorMessage = newMessage;
    }

    public void setImage(ImageIcon newImage) 
    {
        image = newImage;
    }

    public void setMessage(String newMessage) 
    {
        message = newMessage;
    }
  
    public void setTitle(String newTitle) 
    {
        title = newTitle;
    }

    public void setVisible(boolean visible) 
    {
        container.setVisible(visible);
    }
    
    /**
     * For wizard pages, Wizard.createPageControls stores the returned container through setControl
     * and adds it to the shared parent under the page name.
     */
    public abstract Container createControl(Container parent);
}
