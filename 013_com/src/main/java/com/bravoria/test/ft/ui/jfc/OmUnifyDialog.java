/*
 * Runs a modal two-page wizard that merges one mapped test object into another in the editor's
 * object map. OmUnifyDialog.show builds an OmUnifyWizard, and its constructor asks the map for the
 * merged object before any page exists. The first page shows the source, target and merged objects
 * and saves the merged display when the user moves on. The second page searches the scripts for
 * the ids in the source tree and lists the matches per script through the IScriptTracker
 * callbacks. performFinish applies the merge with setThisToThat, passing the script definition
 * manager only when an id was found, and the dialog reports afterwards whether finish ran.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.object.map.ScriptDefinitionManager;
import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.ui.DirtyBit;
import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.ui.wizarddialog.IWizardPage;
import com.bravoria.test.ft.ui.wizarddialog.Wizard;
import com.bravoria.test.ft.ui.wizarddialog.WizardDialog;
import com.bravoria.test.ft.ui.wizarddialog.WizardPage;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class OmUnifyDialog {
  private static final FtDebug debug = new FtDebug("ui");
  private IOmObjectMapEditor editor = null;
  private IMappedTestObject sourceMTO = null;
  private IMappedTestObject targetMTO = null;
  /**
   * This stays null until show runs, so isFinished answers false before the dialog has been
   * opened.
   */
  private OmUnifyWizard wizard = null;

  public OmUnifyDialog(IOmObjectMapEditor editor,
                        IMappedTestObject sourceMTO,
                        IMappedTestObject targetMTO)
  {
    this.editor = editor;
    this.sourceMTO = sourceMTO;
    this.targetMTO = targetMTO;
  }

  /**
   * The dialog is modal, so setVisible(true) returns only after it closes; callers can query
   * isFinished right after show returns.
   */
  public void show() {
    Frame parent = editor.getFrame();
    wizard = new OmUnifyWizard(editor,sourceMTO,targetMTO);
    WizardDialog dialog = new WizardDialog(parent,wizard);
    dialog.setResizable(true);
    dialog.setModal(true);
    UiUtil.setLocationCentered(dialog);
    dialog.setVisible(true);
  }

  public boolean isFinished() {
    return wizard!=null?wizard.isFinished():false ;
  }

  /**
   * First wizard page: shows the merged object above the source and target objects, with the
   * source and target displays tied to the merged display.
   */
  public static class OmUnifyWizardPage extends WizardPage{
    private static FtDebug debug = new FtDebug("ui");
    public static final String PAGE_NAME  = "OmUnifyWizardPage";
    private IOmObjectMapEditor editor = null;
    private IMappedTestObject sourceMTO = null;
    private IMappedTestObject targetMTO = null;
    private IMappedTestObject mergedMTO = null;
    private JPanel containerPane = null;
    private JLabel description1 = null;
    private JLabel description2 = null;
    private JLabel description3 = null;
    private JLabel description4 = null;
    private JLabel description5 = null;
    private JPanel mergedPanel = null;
    private OmMappedTestObjectDisplay mtoMergedDisplay = null;
    private JPanel mtoPanel = null;
    private OmMappedTestObjectDisplay mtoSourceDisplay = null;
    private JLabel mtoSeparator = null;

    private OmMappedTestObjectDisplay mtoTargetDisplay = null;

    public OmUnifyWizardPage(IOmObjectMapEditor editor,
                                IMappedTestObject mergedMTO,
                                IMappedTestObject sourceMTO,
                                IMappedTestObject targetMTO){
      super(PAGE_NAME);
      setPageComplete(false);
	    setTitle(Message.fmt("map.ui.unify.page_title"));
	    setDescription(Message.fmt("map.ui.unify.page_description"));
      this.editor = editor;
      this.mergedMTO = mergedMTO;
      this.sourceMTO = sourceMTO;
      this.targetMTO = targetMTO;
    }

    public Container createControl(Container parent){
      containerPane = new JPanel();
      containerPane.setLayout(new BoxLayout(containerPane, BoxLayout.Y_AXIS));
      containerPane.setBounds(0,0,370,250);
      containerPane.setAlignmentX(0.0f);
      containerPane.setAlignmentY(0.0f);

      description1 = new JLabel(Message.fmt("map.ui.unify.description1"));
      description1.setPreferredSize(new Dimension(0,20));
      description1.setAlignmentX(0.0f);
      description1.setAlignmentY(0.0f);
      containerPane.add(description1);

      // One is added so the object itself is counted along with getChildCount(true); a child count
      // of 4 is shown as 5.
      description2 = new JLabel(Message.fmt("map.ui.unify.description2",
                                                    Integer.toString(sourceMTO.getChildCount(true)+1)));
      description2.setPreferredSize(new Dimension(0,20));
      description2.setAlignmentX(0.0f);
      description2.setAlignmentY(0.0f);
      containerPane.add(description2);

      description3 = new JLabel(Message.fmt("map.ui.unify.description3",
                                               Integer.toString(targetMTO.getChildCount(true)+1)));
      description3.setPreferredSize(new Dimension(0,20));
      description3.setAlignmentX(0.0f);
      description3.setAlignmentY(0.0f);
      containerPane.add(description3);

      mergedPanel = new JPanel();
      mergedPanel.setLayout(new BoxLayout(mergedPanel, BoxLayout.X_AXIS));
      TitledBorder titledBorder = BorderFactory.createTitledBorder(
                                        BorderFactory.createEmptyBorder(),
                                        Message.fmt("map.ui.unify.merged_mto_label"));
      titledBorder.setTitlePosition(TitledBorder.ABOVE_TOP);
      titledBorder.setTitleJustification(TitledBorder.LEFT);
      mergedPanel.setBorder(titledBorder);
      // Only the merged display gets true as its third argument, and it is passed as the last
      // argument to the source and target displays built below, which links both to it.
      mtoMergedDisplay = new OmMappedTestObjectDisplay(mergedMTO,
                                                       null,
                                                       true,
                                                       new DirtyBit());
      mtoMergedDisplay.setPreferredSize(new Dimension(230,150));
      mergedPanel.add(mtoMergedDisplay);
      mergedPanel.setAlignmentX(0.0f);
      mergedPanel.setAlignmentY(0.0f);
      containerPane.add(mergedPanel);

      mtoPanel = new JPanel();
      mtoPanel.setLayout(new BoxLayout(mtoPanel, BoxLayout.X_AXIS));
      mtoPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
      mtoPanel.setAlignmentX(0.0f);
      mtoPanel.setAlignmentY(0.0f);

      Container subpanel = new JPanel();
      subpanel.setLayout(new BoxLayout(subpanel, BoxLayout.Y_AXIS));
      description4 = new JLabel(Message.fmt("map.ui.unify.description4",sourceMTO.getSimpleDescription()));
      description4.setHorizontalAlignment(JLabel.LEFT);
      description4.setAlignmentX(0.0f);
      description4.setAlignmentY(0.0f);
      description4.setPreferredSize(new Dimension(0,30));
      subpanel.add(description4);
      mtoSourceDisplay = new OmMappedTestObjectDisplay(sourceMTO,
                                                       null,
                                                       false,
                                                       new DirtyBit(),
                                                       this.mtoMergedDisplay);
      mtoSourceDisplay.setPreferredSize(new Dimension(230, 150));
      mtoSourceDisplay.setAlignmentX(0.0f);
      mtoSourceDisplay.setAlignmentY(0.0f);
      subpanel.add(mtoSourceDisplay);
      mtoPanel.add(subpanel);

      // This arrow label sits between the source and target columns. Its minimum and maximum sizes
      // keep it narrow in the horizontal BoxLayout, so the two displays get the rest of the width.
      this.mtoSeparator = new JLabel("<html><b>  --->  <b></html>");
      mtoSeparator.setMinimumSize(new Dimension(30,20));
      mtoSeparator.setMaximumSize(new Dimension(60,20));
      mtoSeparator.setAlignmentX(0.5f);
      mtoSeparator.setAlignmentY(0.5f);
      mtoPanel.add(mtoSeparator);

      subpanel = new JPanel();
      subpanel.setLayout(new BoxLayout(subpanel, BoxLayout.Y_AXIS));
      description5 = new JLabel(Message.fmt("map.ui.unify.description5",targetMTO.getSimpleDescription()));
      description5.setHorizontalAlignment(JLabel.LEFT);
      description5.setPreferredSize(new Dimension(0,30));
      description5.setAlignmentX(0.0f);
      description5.setAlignmentY(0.0f);
      subpanel.add(description5);
      mtoTargetDisplay = new OmMappedTestObjectDisplay(targetMTO,
                                                       null,
                                                       false,
                                                       new DirtyBit(),
                                                       this.mtoMergedDisplay);
      mtoTargetDisplay.setPreferredSize(new Dimension(230, 150));
      mtoTargetDisplay.setAlignmentX(0.0f);
      mtoTargetDisplay.setAlignmentY(0.0f);
      subpanel.add(mtoTargetDisplay);
      mtoPanel.add(subpanel);
      containerPane.add(mtoPanel);
      return containerPane;
    }

    public void aboutToDisplay() {
      // A class name mismatch only raises a warning; the page is still marked complete, so objects
      // of different types can still be merged.
      if (!sourceMTO.getClassName().equals(targetMTO.getClassName())) {
        //Types don't match: warn the user
        JOptionPane.showMessageDialog(editor.getFrame(),
                                      Message.fmt("ui.om.editor.unify.different_types"),
                                      Message.fmt("ui.om.editor.unify.different_types.title"),
                                      JOptionPane.WARNING_MESSAGE);
      }
      setPageComplete(true);
    }

    /**
     * This returns true whatever setPageComplete was given, so the false set in the constructor
     * never holds this page back.
     */
    public boolean isPageComplete() {
      return true;
    }

    public void performHelp() {
      UiUtil.showHelp("OmReplaceTestObject.htm");
    }

    /**
     * The merged display's data is saved before leaving the page, so the script page and
     * performFinish work with the merged object as edited. The null check covers the case where
     * createControl never ran.
     */
    public IWizardPage getNextPage() {
      if (mtoMergedDisplay != null) {
        mtoMergedDisplay.saveData();
      }
      return super.getNextPage();
    }


  }

  /**
   * Second wizard page: lists, per script, the elements whose map ids were found. It records
   * through the startScript and foundElement callbacks whether the script definitions need
   * updating.
   */
  public static class OmUnifyScriptDefWizardPage extends WizardPage
                                                    implements ScriptDefinitionManager.IScriptTracker {
    private static FtDebug debug = new FtDebug("ui");
    public static final String PAGE_NAME  = "OmUnifyScriptDefWizardPage";
    /**
     * This suffix is appended to the labels of read-only scripts; LocalTreeCellRenderer looks for
     * the same suffix to colour them.
     */
    public static final String READ_ONLY = " (Read Only)";
    private IOmObjectMapEditor editor = null;
    private IMappedTestObject sourceMTO = null;
    private IMappedTestObject targetMTO = null;
    private IMappedTestObject mergedMTO = null;
    private ScriptDefinitionManager scriptDefMgr = null;
    /**
     * This starts true and is reset to false each time the page is shown. It is set again only by
     * foundElement, so if the page is never displayed, performFinish still passes the script
     * definition manager.
     */
    private boolean foundIdInAScript = true;

    private JPanel containerPane = null;
    private JLabel description = null;
    private JTree scriptAssets = null;
    DefaultMutableTreeNode treeRoot = null;
    /**
     * This is the node that foundElement adds to. It is null until the first startScript, and it
     * still points at the last script after a search ends.
     */
    DefaultMutableTreeNode currentScriptNode = null;

    public OmUnifyScriptDefWizardPage(IOmObjectMapEditor editor,
                                IMappedTestObject mergedMTO,
                                IMappedTestObject sourceMTO,
                                IMappedTestObject targetMTO){
      super(PAGE_NAME);
      setPageComplete(false);
	    setTitle(Message.fmt("map.ui.unify.page2_title"));
	    setDescription(Message.fmt("map.ui.unify.page2_description"));
      this.editor = editor;
      this.sourceMTO = sourceMTO;
      this.targetMTO = targetMTO;
      this.mergedMTO = mergedMTO;
    }

    /** Lazily creates the script definition manager for the editor's
     *  datastore and map, and returns it.
     */
    protected ScriptDefinitionManager getScriptDefinitionManager() {
      // The manager is built once, after refreshing the datastore definition, and the same
      // instance is reused by aboutToDisplay and by performFinish.
      if (scriptDefMgr == null) {
        DatastoreDefinition.refresh(editor.getDatastore());
        scriptDefMgr = new ScriptDefinitionManager(editor.getDatastore(), editor.getMapName());
      }
      return scriptDefMgr;
    }

    /** Returns whether any of the map ids was found in a script,
     *  i.e. whether the script definitions must be updated.
     */
    protected boolean needToUpdateScriptDefs() {
      return foundIdInAScript;
    }


    public Container createControl(Container parent){
      containerPane = new JPanel();
      containerPane.setLayout(new BorderLayout());
      containerPane.setPreferredSize(new Dimension(370,250));
      containerPane.setBounds(0,0,370,250);

      description = new JLabel(Message.fmt("map.ui.unify.scriptdef.nodes.description"));
      description.setHorizontalAlignment(JLabel.LEFT);
      description.setAlignmentX(0.0f);
      description.setAlignmentY(0.0f);
      containerPane.add(description, BorderLayout.NORTH);
      scriptAssets = new JTree();
      scriptAssets.setSize(new Dimension(360, 200));
      scriptAssets.setPreferredSize(new Dimension(360, 200));
      DefaultTreeCellRenderer render = new LocalTreeCellRenderer(this);
      render.setClosedIcon(UiUtil.createImageIcon("script_support_16"));
      render.setOpenIcon(UiUtil.createImageIcon("script_support_16"));
      render.setLeafIcon(UiUtil.createImageIcon("testobject_16"));
      scriptAssets.setCellRenderer(render);
      scriptAssets.setShowsRootHandles(true);
      scriptAssets.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
      // The root label joins the map name and datastore. aboutToDisplay hides the root, so only
      // the script nodes show.
      treeRoot = new DefaultMutableTreeNode(editor.getMapName()+" : "+editor.getDatastore());
      ((DefaultTreeModel)scriptAssets.getModel()).setRoot(treeRoot);
      containerPane.add(scriptAssets, BorderLayout.CENTER);
      return containerPane;
    }

    public void performHelp() {
      UiUtil.showHelp("OmReplaceTestObjectDetails.htm");
    }

    public void aboutToDisplay() {
      // The tree is rebuilt from scratch on every display, so going back and forward in the wizard
      // never duplicates script nodes.
      DatastoreDefinition.refresh(editor.getDatastore());
      this.foundIdInAScript = false;
      this.treeRoot.removeAllChildren();
      ScriptDefinitionManager sdm = getScriptDefinitionManager();
      // getIds lists the source tree depth first, so index 0 always holds the source object
      // itself.
      String [] mtoids = getIds(this.sourceMTO);
      // Only index 0 is replaced; the ids of the source's descendants are searched unchanged.
      if (this.mergedMTO.getId().equals(this.sourceMTO.getId())) {
        //the target wins, and we need to replace the id of the source
        //with that of the target:
        mtoids[0] = this.targetMTO.getId();
      }

      // Passing this as the tracker makes the manager call startScript once per script and
      // foundElement once per match, which fills treeRoot.
      sdm.locateMapIds(mtoids,this,true);
      // No startScript follows the last script, so it is closed here to give it a placeholder
      // child if it had no matches.
      endScript();

      //do trees:
      ((DefaultTreeModel) this.scriptAssets.getModel()).nodeStructureChanged(this.treeRoot);
      this.scriptAssets.invalidate();
      this.scriptAssets.setRootVisible(false);
      int n = this.treeRoot.getChildCount();
      DefaultMutableTreeNode tn = null;
      // Only scripts with real matches are expanded; scripts holding just the placeholder stay
      // collapsed.
      for (int i = 0; i < n; i++) {
        tn = (DefaultMutableTreeNode) this.treeRoot.getChildAt(i);
        if (hasScriptReferences(tn)) {
          this.scriptAssets.expandPath(new TreePath(tn.getPath()));
        }
      }
      setPageComplete(true);
    }

    private String [] getIds(IMappedTestObject startpt) {
        // The capacity of 100 is only the initial size; the Vector grows for larger trees.
        Vector ids = new Vector(100);
        getIds(startpt ,ids);
        int n = ids.size();
        String [] v = new String[n];
        for (int i = 0; i < n ; i++) {
            IMappedTestObject mto = (IMappedTestObject) ids.get(i);
            v[i] = mto.getId();
        }
        return v;
    }
    /**
     * Preorder recursion: a node is added before its children. For A with children B and C, where
     * B has child D, the order is A, B, D, C.
     */
    private void getIds(IMappedTestObject mto, Vector allids) {
        allids.addElement(mto);
        IMappedTestObject[] mtoChildren = (mto != null) ? mto.getChildren() : null;
        int n = mtoChildren != null ? mtoChildren.length : 0;
        for (int i = 0; i < n; i++) {
            getIds(mtoChildren[i],allids);
        }
    }

    /**
     * The previous script is closed first, so every script node that got no matches receives the
     * placeholder before the next one starts. With readOnly, the label becomes the path followed
     * by the READ_ONLY suffix.
     */
    public void startScript(String path, boolean readOnly) {
      endScript();
      String displayPath = path;
      if (readOnly) {
        displayPath += READ_ONLY;
      }
      this.currentScriptNode = new DefaultMutableTreeNode(displayPath);
      this.treeRoot.add(this.currentScriptNode);
    }

    /**
     * A script with zero matches gets a single placeholder child, so every script node has at
     * least one child and shows as a folder.
     */
    private void endScript() {
      if (this.currentScriptNode != null && this.currentScriptNode.getChildCount() == 0) {
        this.currentScriptNode.add(new DefaultMutableTreeNode(Message.fmt("map.ui.scriptdef.modify.none")));
      }
    }

    /**
     * This tells real matches apart from the placeholder. No children gives false, two or more
     * give true, and a single child gives true only when its text differs from the placeholder
     * message.
     */
    private boolean hasScriptReferences(DefaultMutableTreeNode dmn) {
      if (dmn == null || dmn.getChildCount() == 0) {
        return false;
      }
      if (dmn.getChildCount() > 1) {
        return true;
      }
      DefaultMutableTreeNode child = (DefaultMutableTreeNode) dmn.getChildAt(0);
      return !child.getUserObject().equals(Message.fmt("map.ui.scriptdef.modify.none"));
    }
    /** Calls back for each id in the map found in the script.
     *  Passed are the element name, the recognition string
     */
    public void foundElement(String name, String recognition) {
      this.currentScriptNode.isLeaf();
      // This needs a preceding startScript. The match name becomes a leaf under the current
      // script, and the flag tells performFinish to pass the script definition manager.
      this.currentScriptNode.add(new DefaultMutableTreeNode(name));
      this.foundIdInAScript = true;
    }

    /**
     * Renderer that paints labels ending in READ_ONLY red, but only for rows that are not
     * selected, so selected rows keep the default selection colours.
     */
    public static class LocalTreeCellRenderer extends DefaultTreeCellRenderer {
      private final OmUnifyScriptDefWizardPage page;
      public LocalTreeCellRenderer(OmUnifyScriptDefWizardPage page) {
        this.page = page;
      }
      public Component getTreeCellRendererComponent(JTree tree, Object object, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        // The superclass call sets the text, icon and default colours first; the red foreground is
        // applied on top of that.
        super.getTreeCellRendererComponent(tree, object, sel, expanded, leaf, row, hasFocus);
        if (object != null && object instanceof DefaultMutableTreeNode) {
          Object part = ((DefaultMutableTreeNode) object).getUserObject();
          if (part instanceof String && !sel) {
            String s = (String) part;
            if (s.endsWith(READ_ONLY)) {
              setForeground(Color.red);
            }
          }
        }
        return this;
      }
    }
  }

  public static class OmUnifyWizard extends Wizard {
    /**
     * This is set only by performFinish, so it stays false if the wizard is closed any other way.
     */
    private boolean finished = false;
    private IOmObjectMapEditor editor = null;
    private IMappedTestObject mergedMTO = null;
    private IMappedTestObject sourceMTO = null;
    private IMappedTestObject targetMTO = null;
    private OmUnifyWizardPage unifyPage = null;
    private OmUnifyScriptDefWizardPage scriptDefPage = null;

    public OmUnifyWizard(IOmObjectMapEditor editor,
                                IMappedTestObject sourceMTO,
                                IMappedTestObject targetMTO){
      this.editor = editor;
      this.sourceMTO = sourceMTO;
      this.targetMTO = targetMTO;
      //the mtos are merged in the editor and then presented for display.
      this.mergedMTO = editor.getObjectMap().mergeThisToThat(sourceMTO, targetMTO);
      setWindowTitle(Message.fmt("map.ui.unify.testobject", editor.getMapName()));
    }

    /**
     * Pages are added in display order: first the merge view, then the script references page.
     */
    public void addPages(){
       this.unifyPage = new OmUnifyWizardPage(this.editor, this.mergedMTO, this.sourceMTO, this.targetMTO);
       addPage(this.unifyPage);

       this.scriptDefPage = new OmUnifyScriptDefWizardPage(this.editor, this.mergedMTO, this.sourceMTO, this.targetMTO);
       addPage(this.scriptDefPage);

    }

    /**
     * This returns the titlebar message no matter what the constructor passed to setWindowTitle.
     */
    public String getWindowTitle(){
      return Message.fmt("map.ui.unify.titlebar");
    }

    /**
     * Applies the merge with setThisToThat, passing the script definition manager only when the
     * script page found an id and null otherwise. The editor is saved only when setThisToThat
     * returns true.
     */
    public boolean performFinish(){
      if (this.scriptDefPage.needToUpdateScriptDefs()) {
        ScriptDefinitionManager sdm = this.scriptDefPage.getScriptDefinitionManager();
        if (editor.getObjectMap().setThisToThat(sourceMTO, targetMTO, this.mergedMTO, sdm)) {
          editor.save(false);
        }
      }
      else {
        if (editor.getObjectMap().setThisToThat(sourceMTO, targetMTO, this.mergedMTO, null)) {
          editor.save(false);
        }
      }
      // finished is set and true returned even when setThisToThat returned false and nothing was
      // saved.
      finished = true;
      return finished;
    }

    private void deb(IMappedTestObject mto) {
    }


    public boolean isFinished() {
      return finished;
    }

  }
}
