/*
 * Presents a single-page wizard for choosing a configured application; on finish it starts that
 * application and records a startApp script call through the record toolbar. The page supplies the
 * chosen name, and the current configuration's application list confirms that the name exists.
 * Message boxes report an empty choice, a failed start, or a name that is not in the list.
 */
package com.bravoria.test.ft.recorder.jfc;

import com.bravoria.test.ft.config.ApplicationList;
import com.bravoria.test.ft.recorder.IRecordToolbar;
import com.bravoria.test.ft.script.ScriptUtilities;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.ui.wizarddialog.Wizard;
import com.bravoria.test.ft.ui.wizarddialog.WizardDialog;
import com.bravoria.test.ft.util.Configuration;
import com.bravoria.test.ft.util.ConfigurationManager;
import com.bravoria.test.ft.util.Message;

import javax.swing.JOptionPane;

public class StartAppWizard extends Wizard
{

    static final String windowTitle = Message.fmt("startapplicationwizard.titlebar.text");

    IRecordToolbar recordToolbar = null;
    /**
     * Whether recording was running when the wizard opened; the startApp call is recorded only
     * then.
     */
    boolean recording = true;
    StartAppWizardPage startAppWizardPage = null;

/*****************public methods *******************************************/


/*******************************************************************************
 * Create a new StartAppWizard object
 *
 * @param toolbar   The record toolbar
 */

    public StartAppWizard(IRecordToolbar toolbar, boolean recording)
    {
        this(toolbar);
        this.recording = recording;
    }

    public StartAppWizard(IRecordToolbar toolbar)
    {
        recordToolbar = toolbar;
        // Title and banner are set here rather than through overrides; if the banner icon cannot
        // be created, the exception is swallowed and the wizard opens without it.
        setWindowTitle(windowTitle);
        try {
            setDefaultPageImage(UiUtil.createImageIcon("banners/startapp_wiz"));
        }
        catch (Exception e) {}
    }

/*******************************************************************************
 * This method is called when the wizard is first created. It allows the
 * wizard to create and add all of its pages.
 */
    public void addPages() 
    {
        startAppWizardPage = new StartAppWizardPage();
        addPage(startAppWizardPage); 
    }


/*******************************************************************************
 * performFinish
 *
 * @see com.bravoria.test.ft.ui.wizarddialog.Wizard#performFinish
 * @see com.bravoria.test.ft.sys.MethodSpecification
 */

    public boolean performFinish()
    {
         // Guards against finishing before addPages has created the page.
         if(startAppWizardPage == null) return false;
        
         // retrieve the selected application
 
         String selectedApp = startAppWizardPage.getSelectedApp(); 
         // An empty choice only informs the user and still returns true.
         if(selectedApp == null || selectedApp.length() <= 0){
                JOptionPane.showMessageDialog((WizardDialog)getContainer(), 
                        Message.fmt("startappwizard.noappselected1"),  
                             Message.fmt("startapplicationwizard.titlebar.text"), 
                             JOptionPane.INFORMATION_MESSAGE);
                return true;
          }

          // start the selected application
 
          boolean started =  false;
          Configuration configuration = ConfigurationManager.getCurrentConfig();
          if(configuration != null){
              ApplicationList appList = configuration.getApplicationList();
              // The start is attempted only when a current configuration exists and its list knows
              // the name; otherwise started stays false and the not-found message below is shown.
              if(appList != null && appList.getApplication(selectedApp) != null){
                       try{
                            ScriptUtilities.startApp(selectedApp);
                            started = true;
                            // Recorded as the last choice only after startApp returns, so
                            // populateCombo preselects it next time.
                            ConfigurationManager.setLastAppSelected(selectedApp);
                       }catch (Exception e){		   
                                 String message = Message.fmt("startappwizard.cantstartapp",  
                                           selectedApp, e.toString());  
                                 JOptionPane.showMessageDialog(
                                       (WizardDialog)getContainer(), 
                                        message,
                                        Message.fmt("startapplicationwizard.titlebar.text"), 
                                        JOptionPane.INFORMATION_MESSAGE);
				       // Returning false after the error means finish does not succeed, and no
				       // script line is inserted.
				       return false;
                       }
              }
           }
  
           // insert the script method to start the app

           if(started){
               // The recorded call takes the bare application name, as returned by getSelectedApp
               // without its kind suffix.
               MethodSpecification spec = MethodSpecification.scriptMethod("startApp", new Object[]{selectedApp});
               if(recordToolbar != null && recording){
                   recordToolbar.insertAction(spec);
               }
          } 
         
          // the selected app was not found

          else {  
              // The message is filled with the application name and the application configuration
              // tool's title.
              String message = Message.fmt("startappwizard.cantfindapp", 
                   selectedApp, Message.fmt("appconfigtool.titlebar_text"));  
              JOptionPane.showMessageDialog(
                   (WizardDialog)getContainer(), 
                   message,
                   Message.fmt("startapplicationwizard.titlebar.text"), 
                   JOptionPane.INFORMATION_MESSAGE);
         }

         return true;
    }

}
