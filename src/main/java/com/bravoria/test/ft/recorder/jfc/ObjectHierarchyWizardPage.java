/*
 * Builds a wizard page that lists the deep-cached objects from the owning wizard's cached
 * hierarchy and shows the recognition properties of the one the user picks. aboutToDisplay
 * rebuilds the list through populateList and selects its last entry. The selection event reaches
 * HierarchyListener, which maps the list index back into cachedTestObjects and calls
 * setSelectedObject. That method hands the object to the wizard, refills the shared
 * RecPropTableModel shown by recPropTable, and marks the page complete only when the table has
 * rows. The list listener is attached only in createControl, so selections fill the table only
 * after that call.
 */
package com.bravoria.test.ft.recorder.jfc;

import com.bravoria.test.ft.recorder.CachedTestObject;
import com.bravoria.test.ft.recorder.TestObjectManager;
import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.ui.jfc.DialogLabel;
import com.bravoria.test.ft.ui.wizarddialog.WizardPage;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;

public class ObjectHierarchyWizardPage extends WizardPage implements ISelectObjectWizardPage {

  //
  // Variables:
  //
  public static final String PAGE_NAME = "ObjectHierarchyWizardPage";
  /**
   * Preferred pixel width of the name column; the value column gets the rest of the scroll pane's
   * width.
   */
  static final int           NAME_COLUMN_WIDTH = 50;

  ISelectObjectWizard          selectObjectWizard    = null;
  /**
   * Object last chosen in the list; aboutToDisplay compares it by reference with the wizard's
   * selection to decide whether to rebuild the list.
   */
  CachedTestObject           testObject    = null;
  /**
   * Kept index for index with the list's data, which HierarchyListener relies on to turn a
   * selected row into an object.
   */
  Vector                     cachedTestObjects = null;
  /**
   * One model is shared by recPropTable and MyJTable's focus check, so both see the same row
   * count.
   */
  RecPropTableModel          recPropTableModel = new RecPropTableModel();

  static FtDebug debug = new FtDebug("toolbar");
  
  //
  // UI components:
  //
  JPanel      containerPane      = new JPanel();
  JScrollPane hierarchyScrollPane = new JScrollPane();
  JList        objectHierarchy     = new JList();

  DialogLabel recPropLabel;
  JScrollPane recPropScrollPane;
  JTable      recPropTable;

  public ObjectHierarchyWizardPage() {
    super(PAGE_NAME);
    
    //
    // declare UI components:
    //
    recPropLabel      = null;
    // The override below drops any border handed to this scroll pane, including one set by the
    // look and feel.
    recPropScrollPane = new JScrollPane ()
    {
      public void setBorder(Border b) {
        // override to ensure no border
      }
    };

    // The table must exist before createControl builds the label around it. The page starts
    // incomplete; only setSelectedObject can mark it complete.
    recPropTable = new MyJTable(this, recPropTableModel);
    
    //set the page title and description
    setPageComplete(false);
    setTitle(Message.fmt("objecthierarchywizardpage.page_title"));
    setDescription(Message.fmt("objecthierarchywizardpage.page_description"));
  }
      
  /**
   * Creates the control to be used by this page.
   * @param ctrlParent the parent container
   * @return the populated container panel
   */   
  public Container createControl (Container ctrlParent) {

    //handle list (hierarchy) initialization:
    objectHierarchy.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    objectHierarchy.addListSelectionListener(new HierarchyListener());
    
    hierarchyScrollPane.getViewport().setView(objectHierarchy);

    // handle label initialization:
    recPropLabel      = new DialogLabel (Message.fmt("selectobjectwizardpage.recognition_properties_label"),  //$NON-NLS-1$
                                         Message.fmt("selectobjectwizardpage.recognition_properties_label.mnemonic"),  //$NON-NLS-1$
                                         recPropTable    );
    
    // handle scrollpane initialization:
    recPropScrollPane.setPreferredSize (new Dimension(containerPane.getPreferredSize().width, 100));
    recPropScrollPane.setOpaque(true);

    // handle table initialization:
    recPropTable.setRowSelectionAllowed(false);
    recPropTable.setAutoResizeMode (recPropTable.AUTO_RESIZE_ALL_COLUMNS);
    recPropTable.setModel(recPropTableModel);

    // handle table spacing and style:
    recPropTable.setIntercellSpacing (new Dimension());
    // The cast requires the header's default renderer to be a DefaultTableCellRenderer. The
    // alignment set on it applies to every column header.
    DefaultTableCellRenderer defaultRE = (DefaultTableCellRenderer)recPropTable.getTableHeader().getDefaultRenderer();
   
    defaultRE.setHorizontalAlignment(SwingConstants.LEFT);
    defaultRE.setVerticalAlignment(SwingConstants.BOTTOM);
      
    // ensure column widths are set:
    setRecPropTableColumnSizes(recPropTable, recPropScrollPane);
    // the pane has no size until it is laid out, so size the columns again whenever it resizes:
    recPropScrollPane.addComponentListener(new ComponentAdapter() {
      public void componentResized(ComponentEvent e) {
        setRecPropTableColumnSizes(recPropTable, recPropScrollPane);
      }
    });

    recPropScrollPane.getViewport().add(recPropTable);
    
    //set up the container panel:
    containerPane.setLayout(new BoxLayout (containerPane, BoxLayout.Y_AXIS));
    containerPane.setBorder (BorderFactory.createEmptyBorder(15, 15, 15, 15));
    
    containerPane.add(hierarchyScrollPane);
    containerPane.add(Box.createVerticalStrut(15));
    containerPane.add(recPropLabel);
    containerPane.add(recPropScrollPane);
   
    // A Y-axis BoxLayout lines children up by their X alignment, so giving all three
    // LEFT_ALIGNMENT keeps them flush left.
    hierarchyScrollPane.setAlignmentX(JComponent.LEFT_ALIGNMENT);
    recPropLabel.setAlignmentX(JComponent.LEFT_ALIGNMENT);
    recPropScrollPane.setAlignmentX(JComponent.LEFT_ALIGNMENT);

    return containerPane;
  }

  public void performHelp() {
    try {
      // A failure to open help is only logged as a warning, so performHelp never throws.
      UiUtil.showHelpInBrowser("ObjectHierarchy.htm");
    }catch(Exception e) {
      debug.warning(e.toString());
    }
  }

  public ISelectObjectWizard getSelectObjectWizard() {
    return selectObjectWizard;
  }

  public void setSelectObjectWizard (ISelectObjectWizard selectObjectWizard) {
    this.selectObjectWizard = selectObjectWizard;
  }

  public void aboutToDisplay() {
    // If the wizard still holds the very object this page last selected, the list and table are
    // left as they are.
    if (getSelectObjectWizard().getSelectedObject() == this.testObject)
      return;
    
    populateList();
    // Selecting the last row fires HierarchyListener, which fills the table. populateList fills in
    // reverse, so with hierarchy [A, B, C] all deep-cached the list is [C, B, A] and A is
    // selected.
    objectHierarchy.setSelectedIndex(objectHierarchy.getModel().getSize()-1);
  }
  
  void populateList() {
    Vector cachedObjectHierarchy = getSelectObjectWizard().getCachedObjectHierarchy();
    TestObjectManager testObjectManager = getSelectObjectWizard().getTestObjectManager();

    Vector names = new Vector();
    cachedTestObjects = new Vector();
    
    // The loop walks the hierarchy from end to start and keeps only deep-cached objects. With [A,
    // B, C] where B is not deep-cached, names becomes [name of C, name of A] and cachedTestObjects
    // becomes [C, A].
    for (int i = cachedObjectHierarchy.size() - 1;  i >=  0;  i--) {
      CachedTestObject testObject = (CachedTestObject) cachedObjectHierarchy.elementAt(i);
      if (testObject.isDeepCache()) {
        String descriptiveName = testObjectManager.getDescriptiveName(testObject);
        names.addElement(descriptiveName);
        cachedTestObjects.addElement(testObject);
      }
    }
    
    objectHierarchy.setListData(names);
  }

  private void setRecPropTableColumnSizes(JTable recPropTable, JScrollPane scrollPane) {
    Dimension size = scrollPane.getSize();
    Insets insets = scrollPane.getInsets();
    int nameWidth  = NAME_COLUMN_WIDTH;
    // The value column gets what remains after the name column, both side insets and 2 more
    // pixels. A 300-pixel pane with 1-pixel insets gives 300 - (50 + 1 + 1 + 2) = 246.
    int valueWidth = size.width - (nameWidth + insets.left + insets.right + 2);

    recPropTable.getColumnModel().getColumn(0).setPreferredWidth(nameWidth);
    recPropTable.getColumnModel().getColumn(1).setPreferredWidth(valueWidth);
  }
   
  void setSelectedObject(CachedTestObject obj) {
    getSelectObjectWizard().setSelectedObject (obj);
    recPropTableModel.populateModel(obj);
    // A null object, or one without recognition properties, leaves zero rows, so the page stays
    // incomplete.
    setPageComplete( recPropTableModel.getRowCount() > 0 );
  }
  
  static class MyJTable extends JTable {
    ObjectHierarchyWizardPage page;
    RecPropTableModel recPropTableModel;
    
    public MyJTable(ObjectHierarchyWizardPage page, RecPropTableModel recPropTableModel) {
      this.page = page;
      this.recPropTableModel = recPropTableModel;
    }
    
    public boolean isFocusTraversable() {
      //if we have rows in the table, returns true, allow table to receive focus
      //otherwise returns false so table will never receive focus
      return recPropTableModel.getRowCount() > 0;
    }
    
  }

  public class HierarchyListener implements ListSelectionListener
  {
    @Override
    public void valueChanged (ListSelectionEvent evt)
    {
      int index = objectHierarchy.getSelectedIndex();
      // A negative index means the selection is empty, for example after setListData replaces the
      // model, so there is nothing to show.
      if (index < 0)
        return;
      // The choice is stored in the field so aboutToDisplay can later spot an unchanged selection.
      testObject = (CachedTestObject)cachedTestObjects.elementAt(index);
      setSelectedObject(testObject);
    }
  }

}
