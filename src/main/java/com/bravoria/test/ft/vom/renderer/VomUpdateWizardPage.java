/*
 * Shows a wizard page where the user picks one captured screen image of a matched object, then
 * updates that object's visual map entry from it. The caller builds the controls with
 * createControl, passes the find result and pinned object to setFindResult, and then calls
 * aboutToDisplay to fill the image list; performFinish relies on all three having run. Choosing an
 * entry in the combo box shows that image in a scroll pane. Finishing starts a background thread
 * that runs the update, reloads the chosen image and refreshes the layout renderer if one was
 * given.
 */
package com.bravoria.test.ft.vom.renderer;

import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.recorder.CachedTestObject;
import com.bravoria.test.ft.ui.jfc.IOmObjectMapEditor;
import com.bravoria.test.ft.ui.wizarddialog.WizardPage;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vom.ImageLoader;
import com.bravoria.test.ft.vom.VOMFindResult;
import com.bravoria.test.ft.vom.VOMRectangles;
import com.bravoria.test.ft.vom.VOMUpdater;
import com.bravoria.test.ft.vom.VisualObjectMapUtil;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class 
VomUpdateWizardPage 
extends WizardPage
{
  private static FtDebug debug = new FtDebug("ui");
  
  public final static String PAGE_NAME = "VomUpdateWizardPage";

  private IMappedTestObject originalMTO = null;
  private CachedTestObject selectedObject = null;
  private VOMFindResult findResult = null;
  private JPanel   containerPane = null;
  /**
   * Object the update applies to: the find result's matched object, or its top object when nothing
   * matched.
   */
  private IMappedTestObject matchedObject = null;
  /**
   * Supplies the live test object handed to the updater in performFinish, so it must be set by
   * then.
   */
  private CachedTestObject pinnedObject = null;
  /**
   * Full path of the captured image; its own name stands for VOM id 0, and its name without suffix
   * prefixes the image names of the other ids.
   */
  private String imageFileName = null;
  private JScrollPane sp = null;
  private JComboBox selectBox = null;
  private JLabel imageLabel = null;
  String visualImageDir = null;
  String datastore = null;
  ILayoutRenderer layoutRenderer = null;
  
  public VomUpdateWizardPage(String datastore, ILayoutRenderer layoutRend)
  {
    super(PAGE_NAME);
    setPageComplete(false );
    setTitle(Message.fmt("map.ui.vom.update.page_title"));
    setDescription(Message.fmt("map.ui.vom.update.page_description"));
    this.datastore = datastore;
    visualImageDir = VisualObjectMapUtil.getImageDir(this.datastore);
    this.layoutRenderer = layoutRend;
  }
  
  /**
   * This constructor leaves layoutRenderer null, so the updater thread skips the renderer refresh.
   */
  public VomUpdateWizardPage(IOmObjectMapEditor editor)
  {
    super(PAGE_NAME);
    setPageComplete( false );
    setTitle(Message.fmt("map.ui.vom.update.page_title"));
    setDescription(Message.fmt("map.ui.vom.update.page_description"));
    this.datastore = editor.getDatastore();
    visualImageDir = VisualObjectMapUtil.getImageDir(this.datastore);
  }
  
  public void setFindResult(VOMFindResult result, CachedTestObject pinnedObject)
  {
    // A null result is ignored and any earlier state is kept.
    if(result != null)
    {
      this.findResult = result;
      this.matchedObject = this.findResult.getMatchedObject();
      if(this.matchedObject == null)
      this.matchedObject = this.findResult.getTopObject();
      this.imageFileName = result.getImageFilePath();
      this.pinnedObject = pinnedObject;
    }
  }
  
  public VomUpdateWizardPage(String pageName, String title, ImageIcon image)
  {
    super(pageName, title, image);
  }
  
  /**
   * Needs createControl to have built selectBox. Each non-null VOM id in the object's rectangle
   * map becomes one list entry: id 0 maps to the captured image's own name, and any other id n
   * maps to the stem plus _n.jpg, so shot.jpg with id 3 gives shot_3.jpg. Hashtable key order is
   * unspecified, so which image is shown first can vary.
   */
  public void aboutToDisplay()
  {
    VOMRectangles vomRects = null;
    if( matchedObject != null )
    {
      selectBox.setEditable(false);
      vomRects = VisualObjectMapUtil.getRectangle(matchedObject);
      Hashtable rectHash = vomRects.getVomIDMap();
      Enumeration vomIds = rectHash.keys();
      while(vomIds.hasMoreElements())
      {
        String vomId = (String)vomIds.nextElement();
        if(vomId != null)
        {
          // parseInt throws NumberFormatException on a non-numeric id, which stops filling the
          // list.
          if(Integer.parseInt(vomId) != 0)
          {
            String temp = FileManager.stripFileSuffix(imageFileName);
            selectBox.addItem((new File(temp+"_"+vomId+"."+"jpg")).getName());
          }
          else
          {
            selectBox.addItem((new File(imageFileName)).getName());
          }
        }
      }
    }
    
    if(selectBox.getItemCount() > 0)
      refreshImage((String)selectBox.getItemAt(0));
    // The page becomes completable even when no entries were added.
    setPageComplete( true );
  }
  
  /**
   * A name with no file in the image directory leaves the current picture unchanged.
   */
  private void refreshImage(String imageFileName)
  {
    File imgFile = new File(visualImageDir, imageFileName);
    if(imgFile.exists())
    {
      ImageIcon ii = new ImageIcon(ImageLoader.getImage(imgFile.getAbsolutePath()));
      imageLabel.setIcon(ii);
      containerPane.repaint();
    }
  }
  
  static class FixedHeightPanel extends JPanel
  {
    private static final long serialVersionUID = 1L;
    int height;
    final VomUpdateWizardPage wizardPage;
    FixedHeightPanel(VomUpdateWizardPage page)
    {
  	wizardPage = page;
      height = -1;
    }
    
    /**
     * Caps the height at the preferred height, so the vertical BoxLayout does not stretch the
     * description rows and the scroll pane gets the extra space.
     */
    public Dimension getMaximumSize()
    {
      return new Dimension(super.getMaximumSize().width,
                           super.getPreferredSize().height);
    }
  }
  
  /**
   * Starts the update on a separate thread and returns false at once, before the update has run.
   */
  public boolean performFinish()
  {
    int vomID = getVomIdFromImageName((String)selectBox.getSelectedItem());
    TestObject to = pinnedObject.getTestObject();
    UpdaterThread updThread = new UpdaterThread(this, to, vomID, layoutRenderer);
    updThread.start();
    return false;
  }
  
  private static class UpdaterThread extends Thread
  {
    private TestObject to;
    int vomID;
    ILayoutRenderer layoutRenderer;
    
    final VomUpdateWizardPage wizardPage;
    public 
    UpdaterThread(VomUpdateWizardPage page, TestObject testObj, int vomId, ILayoutRenderer layoutRend)
    {
      wizardPage = page;
      to = testObj;
      vomID = vomId;
      layoutRenderer = layoutRend;
    }
    
    public void run()
    {
      // Any exception from the update, the image reload or the renderer is swallowed, so a failure
      // ends the thread silently and skips the later steps.
      try
      {
        VOMUpdater update = new VOMUpdater(wizardPage.datastore, wizardPage.matchedObject,
  			                                    to, vomID);
        update.update();
        // Asks the image loader to reload the selected image file once the update has finished.
        ImageLoader.refreshImage((new File(wizardPage.visualImageDir, 
		                                      (String)wizardPage.selectBox.getSelectedItem())).getAbsolutePath());
        if (this.layoutRenderer != null) {
        	this.layoutRenderer.update();
        }
      }
      catch(Exception exp)
      {
        //ignore update failure
      }
    }
  }

  /**
   * Reverses the naming in aboutToDisplay: shot_3.jpg strips to shot_3, the last underscore is at
   * index 4, and the text after it parses to 3. A name without an underscore, or one equal to the
   * captured image's own name, gives 0; the equality check covers captured names that contain an
   * underscore themselves.
   */
  private int getVomIdFromImageName(String imageName)
  {
   String tempImageName = FileManager.stripFileSuffix(imageName);
   int index = tempImageName.lastIndexOf("_");
   if(index == -1 || imageName.equals((new File(imageFileName)).getName()))
   {
    return 0;
   }
   else
   {
    tempImageName = tempImageName.substring(index+1);
    return Integer.parseInt(tempImageName);
   }
  }

  public Container createControl(Container parent)
  {
    JPanel descPane = null;

    containerPane = new JPanel();
    containerPane.setLayout(new BoxLayout(containerPane, BoxLayout.Y_AXIS));
    containerPane.setAlignmentX(JPanel.LEFT_ALIGNMENT);
    containerPane.setAlignmentY(JPanel.TOP_ALIGNMENT);

    descPane = new FixedHeightPanel(this);
    descPane.setLayout(new GridLayout(2,1));
    JLabel description1 = new JLabel(Message.fmt("map.ui.vom.update.description1"));
    selectBox = new FixedHeightComboBox(this);
    // Swing fires a deselect event for the old item and a select event for the new one, so
    // refreshImage runs twice and the last call shows the new selection.
    selectBox.addItemListener(new ItemListener()
    {
      public void itemStateChanged(ItemEvent e)
      {
        String imageName = (String)e.getItem();
        refreshImage(imageName);
      }
    });
    descPane.add(description1);
    descPane.add(selectBox);

    imageLabel = new JLabel();
    sp = new JScrollPane(imageLabel);
    sp.setBorder(BorderFactory.createTitledBorder(BorderFactory.createTitledBorder(""), 
                Message.fmt("map.ui.vom.update.update_object"), 
                javax.swing.border.TitledBorder.LEFT, 
                javax.swing.border.TitledBorder.TOP));
    
    containerPane.add(descPane);
    containerPane.add(Box.createVerticalStrut(10));
    containerPane.add(sp);

    return containerPane;
  }
  
  public static class FixedHeightComboBox extends JComboBox
  {
    private static final long serialVersionUID = 1L;
    final VomUpdateWizardPage wizardPage;
    public FixedHeightComboBox(VomUpdateWizardPage page)
    {
  	wizardPage = page;
    }

    /**
     * Keeps the combo box from growing taller than its preferred height, in the same way as
     * FixedHeightPanel.
     */
    public Dimension getMaximumSize()
    {
      Dimension dim = super.getMaximumSize();
      dim.height = getPreferredSize().height;
      return dim;
    }
  }

}
