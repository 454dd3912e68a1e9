/*
 * Builds the one page of the start-application wizard: a label, a non-editable combo that lists
 * every configured application as "name - kind", and a button that opens the application
 * configuration tool. populateCombo fills the combo from the current configuration in sorted order
 * and selects a requested, last-used or first entry. getSelectedApp turns the chosen label back
 * into a bare name. After the configuration tool closes, the combo is rebuilt and page completion
 * is recomputed from whether any items remain. Nested classes keep the combo no wider than the
 * dialog's banner, match the button panel's width to it, and let Enter press the default button.
 */
package com.bravoria.test.ft.recorder.jfc;

import com.bravoria.test.ft.config.AppConfigTool;
import com.bravoria.test.ft.config.Application;
import com.bravoria.test.ft.config.ApplicationList;
import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.ui.wizarddialog.WizardDialog;
import com.bravoria.test.ft.ui.wizarddialog.WizardPage;
import com.bravoria.test.ft.util.Configuration;
import com.bravoria.test.ft.util.ConfigurationManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;

public class StartAppWizardPage extends WizardPage 
{

    public static final String PAGE_NAME = "StartAppWizardPage";
    FtDebug debug = new FtDebug("toolbar");

    /**
     * These suffixes match the " - " + kind labels built in populateCombo and are stripped in
     * getSelectedApp.
     */
    protected static final String JAVA_SUFFIX = " - java";
    protected static final String HTML_SUFFIX = " - html";
    protected static final String EXECUTABLE_SUFFIX = " - executable";

    JPanel contentPane = new JPanel();
    JLabel startAppNameLabel = new JLabel();
    /**
     * The combo and button panel are created with the fields, so buttonPanel holds this same combo
     * for its width rule.
     */
    MyComboBox startAppCombo = new MyComboBox(this);
    MyPanel buttonPanel = new MyPanel(this, startAppCombo);
    JButton editApplications = new JButton();

/*****************public methods ********************************************/

/*******************************************************************************
 * Create a new StartAppWizardPage object
 */

    public StartAppWizardPage()
    {
        super(PAGE_NAME);
        // Starts incomplete; aboutToDisplay and displayAppConfigTool set completion from the item
        // count.
        setPageComplete(false);
        setTitle(Message.fmt("startappwizardpage.page_title"));
        setDescription(Message.fmt("startappwizardpage.page_description"));
    }

/*******************************************************************************
 * Method createControl User interfaces for custom wizard pages must
 * be implemented by overriding this method.
 *
 * @param parent The parent of the return value
 *
 * @see com.bravoria.test.ft.ui.wizarddialog.IWizardPage
 * @see com.bravoria.test.ft.ui.wizarddialog.WizardPage
 */

    public Container createControl(Container parent)
    {
        startAppNameLabel.setText(Message.fmt("startappwizardpage.app_name"));
        startAppCombo.setEditable(false);
        WizardDialog wd = (WizardDialog) getContainer();
        // The combo reads the banner panel's width in its size methods, so the panel must be set
        // before the combo is laid out.
        startAppCombo.setPanel(wd.getBannerPanel());
        startAppCombo.addKeyListener(new MyKeyAdapter(this, this));

        // Passing null lets populateCombo fall back to the last application recorded by
        // ConfigurationManager.
        populateCombo(null);

        editApplications.setText(Message.fmt("startappwizardpage.edit_applications"));

        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.Y_AXIS));
        buttonPanel.add(editApplications); 
        editApplications.setAlignmentX(0.5f);
        editApplications.addActionListener(new SymAction());

 

        contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));
        contentPane.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));

        contentPane.add(startAppNameLabel);
        contentPane.add(Box.createVerticalStrut(5));
        contentPane.add(startAppCombo);
        contentPane.add(Box.createVerticalStrut(10));


        contentPane.add(buttonPanel);


        // Under a Y-axis BoxLayout the children must share one X alignment to line up on the left
        // edge.
        startAppNameLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
        startAppCombo.setAlignmentX(Component.LEFT_ALIGNMENT);
        buttonPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

        return contentPane;
    }

/*******************************************************************************
 * performHelp
 *
 * Override this method to display help.
 */

    public void performHelp()
    {
        try {
             // Help failures are only logged, so the page stays usable.
             UiUtil.showHelp("StartApplicationDB.htm");
        } catch (Exception e) {
            debug.warning(e.toString());
        }
        
    }

/*******************************************************************************
 * getSelectedApp
 *
 * @return String
 */

    public String getSelectedApp()
    {
        // Example: the label "Calc - java" becomes "Calc"; a label with any other suffix is
        // returned unchanged, and a null or empty item is returned as is.
        String app = (String) startAppCombo.getSelectedItem();
        if(app != null && app.length() > 0){
                if(app.endsWith(JAVA_SUFFIX)){
                    app = app.substring(0, app.lastIndexOf(JAVA_SUFFIX));
                }else if(app.endsWith(HTML_SUFFIX)){
                    app = app.substring(0, app.lastIndexOf(HTML_SUFFIX));
                }else if(app.endsWith(EXECUTABLE_SUFFIX)){
                    app = app.substring(0, app.lastIndexOf(EXECUTABLE_SUFFIX));
                }
       }
       return app;                
    }

    
    public void aboutToDisplay(){
	// Completion follows the item count, so Finish needs at least one configured application.
	setPageComplete(startAppCombo.getItemCount() > 0);
    }


    /************************************************************************/
    /*********************** SymAction Listener *****************************/
    /************************************************************************/

    class SymAction implements java.awt.event.ActionListener 
    {
        public void actionPerformed(java.awt.event.ActionEvent event)
        {
           Object object = event.getSource();
           // The single listener checks the source, so only the edit button opens the tool.
           if (object == editApplications)
           {
            displayAppConfigTool();
            }
        }
    }




    /************************************************************************/
    /*********************** Helper Methods *********************************/
    /************************************************************************/

     private void populateCombo(String selectApp){
           Configuration config = ConfigurationManager.getCurrentConfig();
           if(config != null){
              ApplicationList appList = config.getApplicationList();
              if(appList != null){
                   // The combo is filled in this sorted order, which lets the position that
                   // indexOf finds in sortedVector serve directly as the combo index.
                   Vector sortedVector =   appList.getApplicationsSorted(); 
                   int size  = sortedVector.size();
                   for(int i = 0; i < size; ++i){
                       Application app =  (Application)sortedVector.elementAt(i);
                       startAppCombo.addItem(app.getName() + " - " + app.getKind());
                   }


                   boolean selected = false;
                   // Priority for the selection: the name passed in, then the last started
                   // application, then the first item.
                   if(selectApp == null) selectApp = ConfigurationManager.getLastAppSelected();
                   if(selectApp != null){
                       // Example: sorted names [Alpha, Beta, Calc] and selectApp "Beta" give index
                       // 1, so the second combo row is selected.
                       int index = indexOf(sortedVector, selectApp);
                       if(index >= 0){
                               startAppCombo.setSelectedIndex(index); 
                               selected = true;
                       }
                   }   
                   // No selection is made on an empty list, so getSelectedItem stays null.
                   if(!selected && startAppCombo.getItemCount() > 0){
                            startAppCombo.setSelectedIndex(0);   
                   }
	       }
          }
      }

      /**
       * Compares bare names, not combo labels, and returns -1 when none match; index always equals
       * i.
       */
      private int indexOf(Vector appList, String namesToFind){

          int index = 0;
          int size = appList.size();
          for(int i = 0 ; i < size ; ++i, ++index){
               Application app = (Application)appList.elementAt(i);
               String name = app.getName();
               if(name.equals(namesToFind)) return index;
	  }
          return -1;
      }


     void displayAppConfigTool()
      {
         Object itemSelected = null;
	 startAppCombo.getEditor();
         String name = null;
         // The current bare name is passed so the configuration tool can start on it.
         name = getSelectedApp();
         String[] names = {name};

         WizardDialog dlg = (WizardDialog)getContainer();
         String selectApp = AppConfigTool.open(dlg, names);
         // Items are cleared before refilling because populateCombo only appends; the name the
         // tool returns is then preselected when it is present.
         startAppCombo.removeAllItems();
         populateCombo(selectApp);
         setPageComplete(startAppCombo.getItemCount() > 0);
       
     }

/*******************************************************************************
 * Key adapter class
 */

    static class MyKeyAdapter extends KeyAdapter {
        WizardPage wizardPage;
        private final StartAppWizardPage owner;
        public MyKeyAdapter(StartAppWizardPage owner, WizardPage wizardPage){
            this.owner = owner;
            this.wizardPage = wizardPage;
        }
        public void keyReleased(KeyEvent e){
            char c = e.getKeyChar();
            // Ignored while the popup is open, so Enter used to pick from the list does not also
            // press the default button.
            if(c == '\n' && !owner.startAppCombo.isPopupVisible()){
                WizardDialog dialog = (WizardDialog)wizardPage.getContainer();
                JRootPane rootPane = dialog.getRootPane();  
                // Nothing happens when the dialog has no default button.
                if(rootPane.getDefaultButton() != null){
                        rootPane.getDefaultButton().doClick();
                }
            }
	}
    }

/**
 * ****************************************************************************
 * myComboBox
 *
 * This class was created to override the default methods that compute the
 * preferred and maximum widths of the combo box.
 * ****************************************************************************
 */


    public static class MyComboBox extends  JComboBox{
        JPanel panel;
	private final StartAppWizardPage owner;
        public MyComboBox(StartAppWizardPage owner){
	    this.owner = owner;
	}
        public void setPanel(JPanel panel) {
            this.panel = panel;
        }

        public Dimension getPreferredSize(){
            Dimension dim = super.getPreferredSize();
            // Width is the smaller of the combo's own width and the banner's preferred width, but
            // at least 180; for example, own 400 and banner 300 give 300, and own 120 gives 180.
            int desiredWidth = Math.min(dim.width,  
                          panel.getPreferredSize().width);
            dim.width = Math.max(desiredWidth, 180);
            return dim;
        }

       public Dimension getMaximumSize() {
           Dimension dim = super.getMaximumSize();
           // Same rule as the preferred size, so the BoxLayout cannot stretch the combo past the
           // banner's width.
           int desiredWidth = Math.min(dim.width, panel.getPreferredSize().width);
           dim.width = Math.max(desiredWidth, 180);
           return dim;
       }
   }




/**
 * ****************************************************************************
 * MyPanel
 *
 * This class was created to override the default method that computes the
 * maximum width of the panel.
 * ****************************************************************************
 */


    public static class MyPanel extends JPanel{

        JComboBox combo;
	private final StartAppWizardPage owner;
        public MyPanel(StartAppWizardPage owner, JComboBox combo){
	    this.owner = owner;
            this.combo = combo;
         }

        public Dimension getMaximumSize() {
            Dimension dim = super.getMaximumSize();
            // Capping the panel at the combo's maximum width keeps the centred edit button over
            // the same span as the combo.
            dim.width = combo.getMaximumSize().width;
            return dim;
        }
    }
}
