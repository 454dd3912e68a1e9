/*
 * Runs a modal three-page wizard that builds or edits a find filter over the properties of the
 * editor's object map. The first page adds property nodes to the filter tree or removes them. The
 * second page sets the and/or choice on container nodes, and the operator, negation and value on
 * property nodes. The third page collects the filter's name. All three pages and both filter trees
 * work on the single OmFindFilter held here, changing it in place. After the modal dialog closes,
 * show() records whether Finish was pressed, and callers read the result through isFinished(),
 * getFilter() and getName().
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.object.map.MappedTestObjectProperty;
import com.bravoria.test.ft.ui.DirtyBit;
import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.ui.jfc.OmFindFilter.IOmFindFilterNode;
import com.bravoria.test.ft.ui.jfc.OmFindFilter.OmFindFilterContainer;
import com.bravoria.test.ft.ui.jfc.OmFindFilter.OmFindFilterProperty;
import com.bravoria.test.ft.ui.wizarddialog.IWizardPage;
import com.bravoria.test.ft.ui.wizarddialog.Wizard;
import com.bravoria.test.ft.ui.wizarddialog.WizardDialog;
import com.bravoria.test.ft.ui.wizarddialog.WizardPage;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.value.NumericRange;
import com.bravoria.test.ft.value.RegularExpression;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

public class OmFindCreateDialog
{
   protected static final FtDebug debug = new FtDebug ("ui"); 
    
   IOmObjectMapEditor editor = null;
   OmFindFilter       filter = null;
   String             name   = null;
   /**
    * Set by show() once the dialog has closed; stays false if the user cancelled or show() was
    * never called.
    */
   boolean            finished = false;
   
   public OmFindCreateDialog (IOmObjectMapEditor editor)
   {
      // A null filter and a null name put the wizard in create mode, because the wizard takes a
      // null name to mean a new filter.
      this (editor, (OmFindFilter)null, (String)null);
   }
   
   public OmFindCreateDialog (IOmObjectMapEditor editor, OmFindFilter filter, String findName)
   {
      this.editor = editor;
      // Every page gets this new OmFindFilter built from the argument, so the edits land on this
      // instance and getFilter() returns it.
      this.filter = new OmFindFilter (filter);
      this.name   = findName;
   }
   
   public void show()
   {
      Frame parent = editor.getFrame();
      OmFindCreateWizard wizard = new OmFindCreateWizard (editor, filter, name);
      WizardDialog dialog = new WizardDialog (parent, wizard);
      dialog.setResizable (true);
      dialog.setModal (true);
      UiUtil.setLocationCentered (dialog);
      // The dialog is modal, so setVisible blocks until the wizard closes, and the lines after it
      // read the final state of the wizard.
      dialog.setVisible (true);
      finished = wizard.isFinished();
      // The name is replaced only on Finish, so after a cancel getName() still returns the name
      // passed to the constructor.
      if (finished) { name = wizard.getName(); }
   }
   
   public boolean isFinished() { return finished; }
   public OmFindFilter getFilter() { return filter; }
   public String getName() { return name; }
   
   
   /**
    * Owns the three pages and hands each one the same editor and filter, and the name page the
    * starting name, so every page edits one shared filter tree.
    */
   protected static class OmFindCreateWizard extends Wizard
   {
      private boolean              finished = false;
      private IOmObjectMapEditor   editor = null;   
      private OmFindFilter         filter = null;
      private String               name   = null;
      /**
       * True when no name was given, which means a new filter; it picks the create or edit message
       * keys for the window text and is passed on to the pages.
       */
      private boolean              isCreate = true;
      
      private OmFindCreatePropPage propPage = null;
      private OmFindCreateRelPage  relPage = null;
      private OmFindCreateNamePage  namePage = null;
      
      public OmFindCreateWizard (IOmObjectMapEditor editor, OmFindFilter filter, String name)
      {
         this.editor = editor;
         this.filter = filter;
         this.name   = name;
         this.isCreate = (name == null);
         String desc = isCreate ? "map.ui.find.create.description" : "map.ui.find.edit.description";
         setWindowTitle (Message.fmt (desc, editor.getMapName()));
      }
      
      /**
       * The order of the addPage calls sets the page order: properties first, then relationships,
       * then the name.
       */
      public void addPages()
      {
         propPage = new OmFindCreatePropPage (editor, filter, isCreate);
         addPage (propPage);
         relPage = new OmFindCreateRelPage (editor, filter, isCreate);
         addPage (relPage);
         namePage = new OmFindCreateNamePage (editor, filter, name);
         addPage (namePage);
      }
      
      public String getWindowTitle()
      {
         String ttl = isCreate ? "map.ui.find.create.titlebar" : "map.ui.find.edit.titlebar";
         return Message.fmt (ttl);
      }
      
      /**
       * Marks the wizard finished and returns true so the dialog closes; the filter is already up
       * to date because the pages edit it in place.
       */
      public boolean performFinish()
      {
         // The relationship page writes its controls back to the node only when the selection
         // changes or the page is left by Next or Back, so pressing Finish on that page would
         // otherwise lose the last edits.
         if (relPage.isCurrentPage()) {
            relPage.updateSelectedNode();
         }
         return (finished = true);
      }
      
      public boolean isFinished() { return finished; }
      /**
       * Reads the live text of the name page once pages exist, and falls back to the constructor
       * name if addPages has not run.
       */
      public String getName() { return (namePage != null) ? namePage.getName() : name; }
   }
   
   
   /**
    * First page: the user picks property names from the object map's property cache and adds them
    * to the filter tree as property nodes, or removes selected nodes; the page is complete once
    * the filter has a root.
    */
   protected static class OmFindCreatePropPage extends WizardPage 
      implements ActionListener, 
                 ListSelectionListener, TreeSelectionListener
   {
      public static final String  PAGE_NAME = "OmFindCreatePropPage";
      private IOmObjectMapEditor  editor = null;   
      private OmFindFilter        filter = null;
      private boolean             isCreate = true;
      /**
       * Sorted property names kept in step with the list rows, so row i of the JList shows the
       * text for propertyNames[i].
       */
      private transient String [] propertyNames = null;
      
      private JPanel          containerPane = null;
      private JScrollPane     propertyPanel = null;
      private JList           propertyList = null;
      private JPanel          buttonPanel = null;
      private JButton         addButton = null;
      private JButton         removeButton = null;
      private JPanel          filterPanel = null;
      private OmFindFilterDisplay filterDisplay = null;

      public OmFindCreatePropPage (IOmObjectMapEditor editor, OmFindFilter filter, boolean isCreate)
      {
         super (PAGE_NAME);
         setPageComplete (false);
         setTitle (Message.fmt ("map.ui.find.create.prop.page_title"));
         setDescription (Message.fmt ("map.ui.find.create.prop.page_description"));
         this.editor = editor;
         this.filter = filter;
         this.isCreate = isCreate;
      }
      
      /**
       * Lays out the property list, the add and remove buttons and the filter tree from left to
       * right; both buttons start disabled until a selection exists.
       */
      public Container createControl (Container parent)
      {
         containerPane = new JPanel();
         containerPane.setLayout (new BoxLayout (containerPane, BoxLayout.X_AXIS));
         containerPane.setBounds (0, 0, 400, 200);
         containerPane.setAlignmentX (Component.LEFT_ALIGNMENT);
         containerPane.setAlignmentY (Component.TOP_ALIGNMENT);
         propertyList = new JList (new DefaultListModel());
         populatePropertyList (propertyList);
         DefaultListSelectionModel selectionModel = new DefaultListSelectionModel();
         selectionModel.setSelectionMode (ListSelectionModel.SINGLE_SELECTION);
         propertyList.setSelectionModel (selectionModel);
         propertyList.addListSelectionListener (this);
         propertyPanel = new JScrollPane (propertyList,
            JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
            JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
         propertyPanel.setBorder (BorderFactory.createTitledBorder (BorderFactory.createEmptyBorder(), Message.fmt ("map.ui.find.create.property"), TitledBorder.LEFT, TitledBorder.ABOVE_TOP) );
         propertyPanel.setPreferredSize (new Dimension (150, 150));
         buttonPanel = new JPanel();
         buttonPanel.setLayout (new BoxLayout (buttonPanel, BoxLayout.Y_AXIS));
         addButton = new JButton (">>>");
         addButton.setToolTipText (Message.fmt ("map.ui.find.create.add.tooltip"));
         addButton.setActionCommand ("add");
         addButton.addActionListener (this);
         // The add button is enabled by the list selection listener once a row is selected.
         addButton.setEnabled (false);
         buttonPanel.add (addButton);
         removeButton = new JButton ("<<<");
         removeButton.setToolTipText (Message.fmt ("map.ui.find.create.remove.tooltip"));
         removeButton.setActionCommand ("remove");
         removeButton.addActionListener (this);
         removeButton.setEnabled (false);
         buttonPanel.add (removeButton);
         filterPanel = new JPanel();
         filterPanel.setLayout (new BorderLayout());
         filterPanel.setBorder (BorderFactory.createTitledBorder (BorderFactory.createEmptyBorder(), Message.fmt ("map.ui.find.create.prop.filter"), TitledBorder.LEFT, TitledBorder.ABOVE_TOP) );
         // Shows the shared filter, so the tree on the relationship page reflects every node added
         // here.
         filterDisplay = new OmFindFilterDisplay (filter, true, true);
         filterDisplay.setPreferredSize (new Dimension (100, 100));
         filterDisplay.addTreeSelectionListener (this);
         filterPanel.add (filterDisplay, BorderLayout.CENTER);
         filterPanel.setPreferredSize (new Dimension (100, 100));
         containerPane.add (propertyPanel);
         containerPane.add (buttonPanel);
         containerPane.add (filterPanel);
         return containerPane;
      }
      
      /**
       * Copies the keys of the property cache into propertyNames, sorts them, then adds the
       * display text of each one in that sorted order, which keeps row indexes and array indexes
       * the same.
       */
      private void populatePropertyList (JList list)
      {
         Hashtable propertyCache = editor.getObjectMap().getPropertyCache();
         int numProperties = propertyCache.size();
         propertyNames = new String [numProperties];
         int idx = 0;
         for (Enumeration e = propertyCache.keys(); e.hasMoreElements(); ) {
            propertyNames [idx++] = (String)e.nextElement();
         }
         sort (propertyNames);
         DefaultListModel model = (DefaultListModel)list.getModel();
         for (idx=0; idx<numProperties; idx++) {
            model.addElement (OmFindFilterProperty.getPropertyText (propertyNames [idx]));
         }
      }
      
      /**
       * Exchange sort in ascending compareTo order, done in place. A null array gives n = 0 and
       * nothing happens. Example: {"text","class","id"} becomes {"class","id","text"} after two
       * outer passes.
       */
      private void sort (String [] a) 
      {
         int n = (a != null) ? a.length : 0;
         for (int i=0; i<n-1; i++) {
            for (int j=i+1; j<n; j++) {
               if (a [i].compareTo (a [j]) > 0) {
                  String temp = a [i];
                  a [i] = a [j];
                  a [j] = temp;
               }
            }
         }
      }
      
      /**
       * Completion is checked again on display because the user may come back to this page after
       * other pages changed the filter.
       */
      public void aboutToDisplay()
      {
         setPageComplete (canFlipToNextPage());
      }
      
      /**
       * The user can move on only once at least one node has been added, which gives the filter a
       * root.
       */
      public boolean canFlipToNextPage()
      {
         return (filter != null) && (filter.getRoot() != null);
      }
      
      public void performHelp()
      {
         filterDisplay.refresh();
         UiUtil.showHelp ("DefineFindFilterPropertiesHelp.htm");
      }
      
      /**
       * Handles the add and remove buttons. Events from any other source leave the action empty,
       * so neither branch runs, but the completion state is still refreshed.
       */
      public void actionPerformed (ActionEvent e)
      {
         Object sourceComp = e.getSource(); 
         String action = "";
         boolean enabled = true;
         if (sourceComp instanceof AbstractButton) {
            AbstractButton btn = (AbstractButton)sourceComp;
            action = btn.getActionCommand();
            enabled = btn.isEnabled();
         }
         // Events from a disabled button are ignored.
         if (enabled) { 
            if (action.equals ("add")) {
               int idx = propertyList.getSelectedIndex();
               if (idx >= 0) {
                  OmFindFilterProperty node = new OmFindFilterProperty();
                  // The selected row index is also the index into propertyNames, because both were
                  // filled in the same sorted order.
                  node.setProperty (propertyNames [idx]);
                  node.setRelationship (OmFindFilterProperty.EXISTS);
                  // The node is inserted first and then given its value, so the node object in the
                  // tree is the one that receives the value.
                  filterDisplay.insertNode (node);
                  // Seeds the node's value from the property cache entry. A null value becomes ""
                  // and the value is marked as defined. If the property has no cache entry, the
                  // node keeps no defined value.
                  Object propObj = editor.getObjectMap().getPropertyCache().get (node.getProperty());
                  if (propObj != null) {
                     node.setValue (((MappedTestObjectProperty)propObj).getValue ());
                     if (node.getValue () == null) {
                        node.setValue ("");
                     }
                     node.setValueDefined (true);
                  }
               }
            }
            else if (action.equals ("remove")) {
               filterDisplay.removeSelectedNode();
            }
         }
         // Completion is recomputed after every action, so removing the last node makes the page
         // incomplete again.
         setPageComplete (canFlipToNextPage());
      }
      
      
      /**
       * The add button is enabled only while a property row is selected, which makes sure
       * actionPerformed finds an index of 0 or more.
       */
      public void valueChanged (ListSelectionEvent e)
      {
         boolean enabled = propertyList.getSelectedIndex() >= 0;
         addButton.setEnabled (enabled);
      }
      
      /**
       * The remove button follows the tree selection, so removeSelectedNode is reached only with a
       * node selected.
       */
      public void valueChanged (TreeSelectionEvent e)
      {
         removeButton.setEnabled (filterDisplay.getSelectedNode() != null);
      }
   }
   

   /**
    * Second page: selecting a tree node loads it into the controls on the right. A container shows
    * the and/or buttons; a property shows the operator combo box, the not button, a value editor
    * and the regex and numeric-range toggles. Edits are written back to the node when the
    * selection changes or the page is left.
    */
   protected static class OmFindCreateRelPage extends WizardPage 
      implements TreeSelectionListener, ActionListener, ItemListener
   {
      public static final String  PAGE_NAME = "OmFindCreateRelPage";
      
      private IOmObjectMapEditor  editor = null;   
      private OmFindFilter        filter = null;
      /**
       * The node whose settings the controls show at the moment; updateSelectedNode writes the
       * controls back into it, so it must be updated only after that write.
       */
      private IOmFindFilterNode   selectedNode = null;
      private boolean             isCreate = true;

      private JPanel          containerPane = null;
      
      private JPanel          filterPanel = null;
      private OmFindFilterDisplay filterDisplay = null;
      
      private JPanel          relPanel = null;
      private JPanel          andOrPanel = null;
      private JRadioButton    andRadioButton = null;
      private JRadioButton    orRadioButton = null;
      private ButtonGroup     buttonGroup = null;
      private JPanel          propertyPanel = null;
      private JLabel          operatorLabel = null;
      private JComboBox       operatorComboBox = null;
      private JRadioButton    notRadioButton = null;
      private JPanel          valuePanel = null;
      private Component       valueComp = null;
      /**
       * Wrapper for the value of the selected property; updateDisplay creates it again for each
       * node, and it produces the editor component stored in valueComp.
       */
      private ValueObject     value = null;
      private JPanel          regexPanel = null;
      private JToggleButton   regexButton = null;
      private JToggleButton   numrangeButton = null;
      
      private JDialog         parentDialog = null;
      /**
       * Passed to every value editor that updateDisplay creates.
       */
      private DirtyBit        dirtyBit = new DirtyBit();
      
      public OmFindCreateRelPage (IOmObjectMapEditor editor, OmFindFilter filter, boolean isCreate)
      {
         super (PAGE_NAME);
         setPageComplete (false);
         setTitle (Message.fmt ("map.ui.find.create.rel.page_title"));
         setDescription (Message.fmt ("map.ui.find.create.rel.page_description"));
         this.editor = editor;
         this.filter = filter;
         this.isCreate = isCreate;
         // Overrides the false set above, so the page counts as complete from the start when the
         // filter already has a root.
         setPageComplete ((filter != null) && (filter.getRoot() != null));
      }
      
      public Container createControl (Container parent)
      {
         containerPane = new JPanel();
         containerPane.setLayout (new GridLayout (1, 2, 10, 10));
         containerPane.setBounds (0, 0, 400, 250);
         containerPane.setAlignmentX (Component.LEFT_ALIGNMENT);
         containerPane.setAlignmentY (Component.TOP_ALIGNMENT);
         
         filterPanel = new JPanel();
         filterPanel.setLayout (new BorderLayout());
         filterPanel.setBorder (BorderFactory.createTitledBorder (BorderFactory.createEmptyBorder(), Message.fmt ("map.ui.find.create.rel.filter"), TitledBorder.LEFT, TitledBorder.ABOVE_TOP) );
         // Same filter as the property page, built with a different second flag.
         filterDisplay = new OmFindFilterDisplay (filter, true, false);
         filterPanel.add (filterDisplay, BorderLayout.CENTER);
         
         relPanel = new JPanel();
         relPanel.setLayout (new BoxLayout (relPanel, BoxLayout.Y_AXIS));
         relPanel.setAlignmentX (Component.LEFT_ALIGNMENT);
         relPanel.setAlignmentY (Component.TOP_ALIGNMENT);
         relPanel.setBorder (BorderFactory.createTitledBorder (BorderFactory.createEmptyBorder(), Message.fmt ("map.ui.find.create.rel.relationship"), TitledBorder.LEFT, TitledBorder.ABOVE_TOP) );
         
         andOrPanel = new JPanel();
         andOrPanel.setLayout (new BoxLayout (andOrPanel, BoxLayout.X_AXIS));
         andOrPanel.setAlignmentX (Component.CENTER_ALIGNMENT);
         andOrPanel.setAlignmentY (Component.CENTER_ALIGNMENT);
         andRadioButton = new JRadioButton (Message.fmt ("map.ui.find.create.rel.and"));
         andRadioButton.setAlignmentX (Component.CENTER_ALIGNMENT);
         andRadioButton.setAlignmentY (Component.CENTER_ALIGNMENT);
         andOrPanel.add (andRadioButton);
         orRadioButton = new JRadioButton (Message.fmt ("map.ui.find.create.rel.or"));
         orRadioButton.setAlignmentX (Component.CENTER_ALIGNMENT);
         orRadioButton.setAlignmentY (Component.CENTER_ALIGNMENT);
         andOrPanel.add (orRadioButton);
         buttonGroup = new ButtonGroup();
         buttonGroup.add (andRadioButton);
         buttonGroup.add (orRadioButton);
         relPanel.add (andOrPanel);
         
         propertyPanel = new JPanel();
         propertyPanel.setLayout (new BoxLayout (propertyPanel, BoxLayout.Y_AXIS));
         propertyPanel.setAlignmentX (Component.LEFT_ALIGNMENT);
         propertyPanel.setAlignmentY (Component.TOP_ALIGNMENT);
         JPanel operatorPanel = new JPanel();
         operatorPanel.setLayout (new BoxLayout (operatorPanel, BoxLayout.X_AXIS));
         operatorPanel.setAlignmentX (Component.LEFT_ALIGNMENT);
         operatorPanel.setAlignmentY (Component.TOP_ALIGNMENT);
         operatorLabel = new JLabel (Message.fmt ("map.ui.find.create.rel.operator"));
         operatorLabel.setAlignmentX (Component.LEFT_ALIGNMENT);
         operatorLabel.setAlignmentY (Component.TOP_ALIGNMENT);
         operatorPanel.add (operatorLabel);
         // The index selected in the combo box is the same number as the property node's
         // relationship, and the two are converted in both directions without any mapping.
         operatorComboBox = new JComboBox (OmFindFilterProperty.relImages());
         operatorComboBox.addItemListener (this);
         operatorComboBox.setAlignmentX (Component.LEFT_ALIGNMENT);
         operatorComboBox.setAlignmentY (Component.TOP_ALIGNMENT);
         operatorPanel.add (operatorComboBox);
         propertyPanel.add (operatorPanel);
         notRadioButton = new JRadioButton (Message.fmt ("map.ui.find.create.rel.not"));
         notRadioButton.setAlignmentX (Component.LEFT_ALIGNMENT);
         notRadioButton.setAlignmentY (Component.TOP_ALIGNMENT);
         propertyPanel.add (notRadioButton);
         valuePanel = new JPanel();
         valuePanel.setLayout (new BorderLayout());
         valuePanel.setBorder (BorderFactory.createTitledBorder (BorderFactory.createLoweredBevelBorder(), Message.fmt ("map.ui.find.create.rel.value"), TitledBorder.LEFT, TitledBorder.ABOVE_TOP) );
         valuePanel.setAlignmentX (Component.LEFT_ALIGNMENT);
         valuePanel.setAlignmentY (Component.TOP_ALIGNMENT);
         valuePanel.setMinimumSize (new Dimension (150, 55));
         valuePanel.setMaximumSize (new Dimension (500, 55));
         propertyPanel.add (valuePanel);

         regexPanel = new JPanel();
         regexPanel.setLayout (new BoxLayout (regexPanel, BoxLayout.X_AXIS));
         regexPanel.setAlignmentX (Component.LEFT_ALIGNMENT);
         regexPanel.setAlignmentY (Component.TOP_ALIGNMENT);
         regexButton = new JToggleButton (UiUtil.createImageIcon ("regexp_16"));
         regexButton.setAlignmentX (Component.LEFT_ALIGNMENT);
         regexButton.setAlignmentY (Component.TOP_ALIGNMENT);
         regexButton.setToolTipText (Message.fmt ("map.ui.find.create.rel.regexp"));
         regexButton.setMargin (JfcUIWindow.insets0);
         // Both toggle buttons go to actionPerformed, and their action commands tell them apart.
         regexButton.addActionListener (this);
         regexButton.setActionCommand ("regex");
         regexPanel.add (regexButton);
         numrangeButton = new JToggleButton (UiUtil.createImageIcon ("numrange_16"));
         numrangeButton.setAlignmentX (Component.LEFT_ALIGNMENT);
         numrangeButton.setAlignmentY (Component.TOP_ALIGNMENT);
         numrangeButton.setToolTipText (Message.fmt ("map.ui.find.create.rel.numrange"));
         numrangeButton.setMargin (JfcUIWindow.insets0);
         numrangeButton.addActionListener (this);
         numrangeButton.setActionCommand ("numrange");
         regexPanel.add (numrangeButton);
         propertyPanel.add (regexPanel);
         
         relPanel.add (propertyPanel);

         containerPane.add (filterPanel);
         containerPane.add (relPanel);
         // The tree listener is registered last, after every control it touches exists, because a
         // selection event calls updateDisplay.
         filterDisplay.addTreeSelectionListener (this);
         return containerPane;
      }
      
      /**
       * Refreshes the tree so it shows nodes added on the previous page, then selects the root.
       */
      public void aboutToDisplay()
      {
         filterDisplay.refresh();
         filterDisplay.selectNode (filter.getRoot());
         setPageComplete (true);
      }
      
      /**
       * Completion comes from the filter itself rather than a stored flag: the page is complete
       * whenever the filter has a root.
       */
      public boolean isPageComplete()
      {
         return ((filter != null) && (filter.getRoot() != null));
      }
      
      public boolean isCurrentPage()
      {
         return super.isCurrentPage();
      }
      
      /**
       * Writes the edited controls into the selected node before the page changes; performFinish
       * covers the case where Finish is pressed instead.
       */
      public IWizardPage getNextPage()
      {
         updateSelectedNode();
         return super.getNextPage();
      }
      
      public IWizardPage getPreviousPage()
      {
         updateSelectedNode();
         return super.getPreviousPage();
      }
      
      public void performHelp()
      {
         UiUtil.showHelp ("DefineFindFilterRelationshipsHelp.htm");
      }
      
      /**
       * Keeps the value controls in step with the operator: they are enabled only for relationship
       * index 2.
       */
      public void itemStateChanged (ItemEvent e)
      {
         if (e.getSource() == operatorComboBox) {
            // the value is only editable for relationship index 2
            boolean enabled = operatorComboBox.getSelectedIndex() == 2;
            valuePanel.setEnabled (enabled);
            // no value component exists before the first property is displayed
            if (valueComp != null) {
               valueComp.setEnabled (enabled);
            }
            regexButton.setEnabled (enabled);
            // Numeric-range mode is offered only when the selected property's current value is a
            // Number or a NumericRange; container nodes disable it.
            if (selectedNode instanceof OmFindFilterProperty) {
               Object valueObj = ((OmFindFilterProperty)selectedNode).getValue ();
               enabled = enabled && ((valueObj instanceof NumericRange) || (valueObj instanceof Number));
               numrangeButton.setEnabled (enabled);
            }
            else {
               numrangeButton.setEnabled (false);
            }
         }
      }


      /**
       * Switches the selected property's value in or out of regular-expression or numeric-range
       * form, then rebuilds the editor for the new value type.
       */
      public void actionPerformed (ActionEvent e)
      {
         Object comp = e.getSource();
         boolean enabled = true;
         if (comp instanceof JComponent) {
            enabled = ((JComponent)comp).isEnabled();
         }
         String actionCmd = e.getActionCommand();
         if (enabled) {
            // Flushes the value being edited into the node first, so the conversion starts from
            // what the user typed.
            updateSelectedNode();
            OmFindFilterProperty prop = (OmFindFilterProperty)filterDisplay.getSelectedNode();
            Object value = prop.getValue();
            // Regex toggle: a RegularExpression is turned back into its original value; a
            // NumericRange becomes a regex built from its original value; any other value is
            // wrapped in a regex using the editor's description with its HTML tags removed.
            if (actionCmd.equals ("regex")) {
               if (value instanceof RegularExpression) {
                  value = ((RegularExpression)value).getOriginalValue();
               }
               else if (value instanceof NumericRange) {
                  value = new RegularExpression (((NumericRange)value).getOriginalValue(), true);
               }
               else {
                  value = new RegularExpression (noHtml (this.value.getDescription()), value, true);
               }
            }
            else if (actionCmd.equals ("numrange")) {
               if (value instanceof NumericRange) {
                  value = ((NumericRange)value).getOriginalValue(); 
               }
               else if (value instanceof RegularExpression) {
                  value = new NumericRange ((Number)((RegularExpression)value).getOriginalValue(), 0, true); 
               }
               else {
                  value = new NumericRange ((Number)value, 0, true);
               }
            }
            // Storing the value and redrawing the node rebuilds the value editor and sets the
            // toggle buttons to match the new value's type.
            prop.setValue (value);
            updateDisplay (prop);
         }
      }
      
      /**
       * Acts only when the selection really moves to another node, so selecting the same node
       * again does not reload the controls and throw away edits.
       */
      public void valueChanged (TreeSelectionEvent e)
      {
         IOmFindFilterNode node = filterDisplay.getSelectedNode();
         if (node != selectedNode) {
            // Order matters here: the old node is saved from the controls, then the controls are
            // loaded from the new node, and only then does selectedNode change. Swapping these
            // steps would write one node's settings into another.
            updateSelectedNode();
            updateDisplay (node);
            selectedNode = node;
         }
      }
      
      /**
       * Copies the current controls into selectedNode. A container gets the and/or choice; a
       * property gets the operator index, the not flag and the value read back from the
       * ValueObject.
       */
      protected void updateSelectedNode()
      {
         if (selectedNode != null) {
            if (selectedNode instanceof OmFindFilterContainer) {
               OmFindFilterContainer cont = (OmFindFilterContainer)selectedNode;
               cont.setAndRelationship (andRadioButton.isSelected());
            }
            else {
               OmFindFilterProperty prop = (OmFindFilterProperty)selectedNode;
               prop.setRelationship (operatorComboBox.getSelectedIndex());
               prop.setNotValue (notRadioButton.isSelected());
               // updateObject pulls the editor's content into the ValueObject before getObject is
               // read; any open popup of the generic editor is hidden first so it does not stay on
               // screen after the node changes.
               value.updateObject();
               if (valueComp instanceof GenericPropertyEditor) {
                  Component popup = ((GenericPropertyEditor)valueComp).popup;
                  if (popup.isVisible()) { popup.setVisible (false); }
               }
               prop.setValue (value.getObject());
            }
         }
      }
      
      /**
       * Loads a node into the controls and shows only the panel that fits its kind. A null node
       * leaves the controls as they are.
       */
      protected void updateDisplay (IOmFindFilterNode node)
      {
         if (node != null) {
            boolean enabled;
            if (node instanceof OmFindFilterContainer) {
               propertyPanel.setVisible (false);
               andOrPanel.setVisible (true);
               OmFindFilterContainer cont = (OmFindFilterContainer)node;
               boolean isAnd = cont.isAndRelationship();
               andRadioButton.setSelected (isAnd);
               orRadioButton.setSelected (!isAnd);
            }
            else {
               propertyPanel.setVisible (true);
               andOrPanel.setVisible (false);
               OmFindFilterProperty prop = (OmFindFilterProperty)node;
               int rel = prop.getRelationship();
               operatorComboBox.setSelectedIndex (rel);
               boolean notChecked = prop.isNotValue();
               notRadioButton.setSelected (notChecked);
               prop.isValueDefined();
               // The parent dialog is looked up once and kept, because the value editors need it
               // as their owner.
               if (parentDialog == null) { parentDialog = getParentDialog(); }
               Object val = prop.getValue();
               // A new ValueObject and editor are built for each property display, so the previous
               // node's editor is not reused.
               value = new ValueObject (val);
               valueComp = value.getDialogDisplay (prop.getProperty(), (JFrame)editor.getFrame(), parentDialog, true, dirtyBit, false);
               // If no editor is available for the value, a label with the value description,
               // stripped of HTML, is shown in its place.
               if (valueComp == null) { valueComp = new JLabel (noHtml (value.getDescription())); }
               // The old editor is removed before the new one is added, and validate lays out the
               // panel again.
               valuePanel.removeAll();
               valuePanel.add (valueComp);
               // As in itemStateChanged, the value editor and the regex toggle are enabled only
               // for relationship 2. The numeric-range toggle also needs a Number or NumericRange
               // value. For example, rel 2 with the value 5 enables both toggles, while rel 2 with
               // the value "abc" enables only the regex toggle.
               enabled = (rel == 2);
               valuePanel.setEnabled (enabled);
               valueComp.setEnabled (enabled);
               valuePanel.validate();
               regexButton.setEnabled (enabled);
               regexButton.setSelected (val instanceof RegularExpression);
               boolean isNumRange = val instanceof NumericRange;
               enabled = enabled && (isNumRange || (val instanceof Number));
               numrangeButton.setEnabled (enabled);
               numrangeButton.setSelected (isNumRange);
            }
         }
      }
      
      /**
       * Walks up the parents from the page control to the first JDialog, and returns null if there
       * is none.
       */
      private JDialog getParentDialog()
      {
         Component comp = getControl();
         while ((comp != null) && !(comp instanceof JDialog)) {
            comp = comp.getParent();
         }
         return (JDialog)comp;
      }
      
      private String noHtml (String s)
      {
         return JfcUtilities.removeHtmlTag (s);
      }
      
   }
   
   
   /**
    * Last page: a text field for the filter name; the page is complete only while the field holds
    * a non-empty string.
    */
   protected static class OmFindCreateNamePage extends WizardPage 
      implements KeyListener 
   {
      public static final String  PAGE_NAME = "OmFindCreateNamePage";
      private IOmObjectMapEditor  editor = null;   
      private OmFindFilter        filter = null;
      private String              name   = null;
      private boolean             isCreate = true;
      
      private JPanel          containerPane = null;
      private JPanel          namePanel = null;
      private JTextField      nameText = null;

      public OmFindCreateNamePage (IOmObjectMapEditor editor, OmFindFilter filter, String name)
      {
         super (PAGE_NAME);
         setPageComplete (false);
         setTitle (Message.fmt ("map.ui.find.create.name.page_title"));
         setDescription (Message.fmt ("map.ui.find.create.name.page_description"));
         this.editor = editor;
         this.filter = filter;
         this.name   = name;
         isCreate = (name == null);
      }
      
      public Container createControl (Container parent)
      {
         containerPane = new JPanel();
         containerPane.setLayout (new BorderLayout());
         containerPane.setBounds (0, 0, 400, 250);
         namePanel = new JPanel();
         namePanel.setLayout (new BorderLayout());
         namePanel.setBorder (BorderFactory.createTitledBorder (BorderFactory.createEmptyBorder(), Message.fmt ("map.ui.find.create.name.label"), TitledBorder.LEFT, TitledBorder.ABOVE_TOP) );
         nameText = new JTextField();
         // When an existing filter is edited, the field starts with its current name.
         if (name != null) { nameText.setText (name); }
         nameText.setMaximumSize (new Dimension (350, 30));
         nameText.addKeyListener (this);
         namePanel.add (nameText, BorderLayout.NORTH);
         containerPane.add (namePanel);
         // Completion is set once the field exists, so editing a named filter can finish at once.
         setPageComplete (hasName());
         return containerPane;
      }
      
      public void aboutToDisplay()
      {
         nameText.grabFocus();
         setPageComplete (hasName());
      }
      
      public void performHelp()
      {
         UiUtil.showHelp ("DefineFindFilterNameHelp.htm");
      }
      
      /**
       * Returns the text field content once the control exists, and before that the name passed
       * in.
       */
      public String getName()
      {
         return (nameText != null) ? nameText.getText() : name;
      }
      
      /**
       * A null or empty name leaves the page incomplete; a name made only of spaces is accepted.
       */
      private boolean hasName()
      {
         String name = getName();
         return (name != null) && !name.equals ("");
      }
      
      /**
       * Re-checks completion on every typed key, so the Finish state follows what is in the field.
       */
      public void keyTyped (KeyEvent e)
      {
         setPageComplete (hasName());
      }
      public void keyPressed (KeyEvent e)
      {
      }
      public void keyReleased (KeyEvent e)
      {
         setPageComplete (hasName());
      }
   }
   
}
