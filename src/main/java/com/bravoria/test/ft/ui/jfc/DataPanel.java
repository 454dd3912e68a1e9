/*
 * Provides an abstract Swing panel base for verification point data views. Helpers create icon
 * toolbar buttons and toggle buttons, walk up the component hierarchy to find the hosting frame,
 * dialog or wizard, and send datapool queries to whichever host they find. Datapool, column and
 * preference lookups check for a VerificationPointDataWindow or VerificationPointComparatorWindow
 * frame first. Otherwise they fall back to a VerificationPointDataWizardPage shown in an ancestor
 * WizardDialog. Editing operations are empty hooks for subclasses. The panel must already sit
 * inside its window before these lookups can return anything.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.application.CreateVP;
import com.bravoria.test.ft.datapool.DatapoolFactory;
import com.bravoria.test.ft.recorder.IRecordToolbar;
import com.bravoria.test.ft.recorder.jfc.Toolbar;
import com.bravoria.test.ft.recorder.jfc.VerificationPointDataWizardPage;
import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.ui.wizarddialog.IWizardPage;
import com.bravoria.test.ft.ui.wizarddialog.WizardDialog;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.awt.Component;
import java.awt.Insets;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import org.eclipse.hyades.edit.datapool.IDatapool;

public abstract class DataPanel extends JPanel {
  private static final FtDebug debug = new FtDebug("ui");
  /**
   * Zero insets are shared by all icon buttons so that they have no padding.
   */
  private static final Insets insets0 = new Insets(0, 0, 0, 0);

  protected ToolbarButton checkButton = null;
  protected ToolbarButton uncheckButton = null;
  /**
   * Holds the cached result of getFrame, and stays null until an ancestor frame is found.
   */
  protected JFrame frame = null;
  protected JDialog dialog = null;
  protected boolean isEditable, isBaseline;
  private static final String ADDVALUETODATAPOOL = "AddValueToDatapool";
  /**
   * Holds the column names that getDatapoolColumns last built from a wizard datapool.
   */
  private String[] dpColumns;


  public DataPanel(boolean isEditable) {
    super();
    this.isEditable = isEditable;
  }

  /**
   * Builds a borderless, margin-free icon button. The name is a message key resolved through
   * Message.fmt for the tooltip, and the caption becomes the action command, so listeners can tell
   * buttons apart by it.
   */
  protected ToolbarButton getToolbarButton(String image, String name,
      String caption, MouseListener listener, boolean enable) {
    ToolbarButton button = new ToolbarButton(JfcUtilities.loadIcon(image));
    button.setToolTipText(Message.fmt(name));
    button.setActionCommand(caption);
    button.addMouseListener(listener);
    button.setMargin(insets0);
    button.setBorderPainted(false);
    button.setEnabled(enable);
    return button;
  }

  /**
   * As above, and the key listener also gets the button's key events.
   */
  protected ToolbarButton getToolbarButton(String image, String name,
      String caption, MouseListener listener, KeyListener keyListener, boolean enable) {
    ToolbarButton button = getToolbarButton(image, name, caption, listener, enable);
    if (keyListener != null)
      button.addKeyListener(keyListener);
    return button;
  }

  protected JToggleButton getToggleButton(String image, String name,
      String caption, MouseListener listener, KeyListener keyListener, boolean enable,
      boolean pressed) {
    JToggleButton toggle = getToggleButton(image, name, caption, listener, enable, pressed);
    if (keyListener != null)
      toggle.addKeyListener(keyListener);
    return toggle;
  }

  /**
   * Sets up the button the same way as getToolbarButton, and pressed gives the initial selected
   * state.
   */
  protected JToggleButton getToggleButton(String image, String name,
      String caption, MouseListener listener, boolean enable,
      boolean pressed) {
    JToggleButton toggle = new JToggleButton(JfcUtilities.loadIcon(image));
    toggle.setToolTipText(Message.fmt(name));
    toggle.setActionCommand(caption);
    toggle.addMouseListener(listener);
    toggle.setMargin(insets0);
    toggle.setBorderPainted(false);
    toggle.setEnabled(enable);
    toggle.setSelected(pressed);
    return toggle;
  }

  /**
   * Walks up the parents to the nearest JFrame. A found frame is cached, but a null result is not,
   * so the walk is tried again on later calls.
   */
  protected JFrame getFrame() {
    if (frame != null) {
      return frame;
    }

    Component comp = getParent();
    while (comp != null && !(comp instanceof JFrame)) {
      comp = comp.getParent();
    }
    frame = (JFrame)comp;
    return frame;
  }

  protected JDialog getParentDialog() {
    if (dialog != null) {
      return dialog;
    }

    // The walk stops at the first RegisteredDialog or JDialog ancestor, and as in getFrame only a
    // non-null result is cached.
    Component comp = getParent();
    while (comp != null &&
        !(comp instanceof RegisteredDialog) &&
        !(comp instanceof JDialog)) {
      comp = comp.getParent();
    }
    dialog = (JDialog)comp;
    return dialog;
  }

  /**
   * This result is not cached: the nearest WizardDialog ancestor is searched on every call, giving
   * null when there is none.
   */
  protected WizardDialog getWizardDialog() {
    WizardDialog wizardDialog = null;
    Component comp = getParent();
    while (comp != null && !(comp instanceof WizardDialog)) {
      comp = comp.getParent();
    }
    return (WizardDialog) comp;
  }

  /**
   * These hooks have empty bodies, and subclasses override the ones their toolbar or menu
   * supports.
   */
  protected void addToMerged() { }
  protected void open() { }
  protected void cut() { }
  protected void copy() { }
  protected void paste() { }
  protected void delete() { }
  protected void insert() { }
  protected void update() { }
  protected void setEditEnabled() { }



  /*****************************************************************************
   * Checks whether a datapool conversion may be done.  If the datapool is
   * open in the IDE, the user is warned and false is returned.
   */
  protected boolean dpRef() {
    //
    // If the datapool for this test is opened in the IDE,
    // then we will warn the user and refuse the conversion.
    //
    if (getDatapool() != null) {
      // The datapool's load file name is what gets compared with the files open in the IDE, and a
      // panel with no datapool always passes.
      if (UiUtil.isDatapoolOpenInIDE(DatapoolFactory.get().getLoadFileName(getDatapool()))) {
        MessageDialog.show(
                 this,
                 new String[] {
                   Message.fmt("ui.datapoolreferencedisplay.datapoolopeninide")
                 },
                 new String(
                   Message.fmt("ui.datapoolreferencedisplay.datapoolopeninide.title")),
                 MessageDialog.OK, MessageDialog.ERROR_MSG, null, false);
        return false;
      }

    }

    return true;
  }
  protected void unDpRef() { }

  /**
   * Order matters here. A data or comparator window answers from its own hasDatapool, even when
   * that is false. Only when there is no such frame does a wizard ancestor, either the direct
   * dialog or one further up, allow conversion.
   */
  protected boolean canConvertToDpRef() {
    JFrame frame = getFrame();
    if ((frame != null) && (frame instanceof VerificationPointDataWindow)) {
      return ((VerificationPointDataWindow)frame).hasDatapool();
    }
    if ((frame != null) && (frame instanceof VerificationPointComparatorWindow)) {
      return ((VerificationPointComparatorWindow)frame).hasDatapool();
    }
    JDialog dialog = getParentDialog();
    if ((dialog != null) && (dialog instanceof WizardDialog)) {
      return true;
    }
    if (getWizardDialog() != null) {
      return true;
    }
    return false;
  }

  /*****************************************************************************
   * Returns a reference to the datapool associated with this dialog.
   * If the dialog isn't one with a datapool association, null is returned.
   *
   * Datapool is only available if the frame is a VP data or comparator window
   * or the dialog is the datapool wizard page, otherwise null is returned.
   *
   * @return a IDatapool reference to the datapool, or null if there isn't one.
   */
  protected IDatapool getDatapool() {
    JFrame frame = getFrame();
    if ((frame != null) && (frame instanceof VerificationPointDataWindow)) {
      return ((VerificationPointDataWindow)frame).getDatapool();
    }
    if ((frame != null) && (frame instanceof VerificationPointComparatorWindow)) {
      return ((VerificationPointComparatorWindow)frame).getDatapool();
    }
    // The wizard is used when the frame is neither window type, including when there is no frame
    // at all.
    return getDatapoolInWizard();
  }

  /*****************************************************************************
   * Returns the column names of the datapool associated with this dialog.  If
   * the dialog isn't one with a datapool association, null is returned.
   *
   * The column names are only available if the frame is a VP data or
   * comparator window or the dialog is the datapool wizard page, otherwise
   * null is returned.
   *
   * @return a String array of the datapools column names.
   */
  protected String[] getDatapoolColumns() {
    JFrame frame = getFrame();
    if ((frame != null) && (frame instanceof VerificationPointDataWindow)) {
      return ((VerificationPointDataWindow)frame).getDatapoolColumns();
    }
    if ((frame != null) && (frame instanceof VerificationPointComparatorWindow)) {
      return ((VerificationPointComparatorWindow)frame).getDatapoolColumns();
    }
    // In a wizard the names are built from the datapool's variables in index order, so three
    // variables give a three-element array, which is also kept in dpColumns.
    IDatapool dp = getDatapoolInWizard();
    if (dp != null) {
      int cnt = dp.getVariableCount();
      dpColumns = new String[cnt];
      for (int i = 0; i < cnt; ++i)
        dpColumns[i] = dp.getVariable(i).getName();
      return dpColumns;
    }
    return null;
  }

  /**
   * The datapool is reached only when the wizard's current page is a
   * VerificationPointDataWizardPage that has a record toolbar, and the true argument is passed
   * straight to that toolbar.
   */
  private IDatapool getDatapoolInWizard() {
    WizardDialog dialog = getWizardDialog();
    if (dialog != null) {
      IWizardPage currentPage = dialog.getCurrentPage();
      if (currentPage instanceof VerificationPointDataWizardPage)
      {
        VerificationPointDataWizardPage page = (VerificationPointDataWizardPage)currentPage;
        IRecordToolbar toolbar = page.getRecordToolbar();
        // The recorders whose datapools are IDatapools: the record toolbar and CreateVP.
        if (toolbar instanceof Toolbar)
          return ((Toolbar)toolbar).getDatapool(true);
        if (toolbar instanceof CreateVP)
          return ((CreateVP)toolbar).getDatapool(true);
      }
    }
    return null;
  }

  /**
   * return whether to add the value to the datapool or not
   */
  public boolean getAddToDpStickyValue() {
    JFrame frame = getFrame();
    Object obj = null;

    // Each host reads the AddValueToDatapool preference, with TRUE as the default.
    if ((frame != null) && (frame instanceof VerificationPointDataWindow)) {
      obj = ((VerificationPointDataWindow)frame).getPreference(ADDVALUETODATAPOOL, Boolean.TRUE);
    }
    if ((frame != null) && (frame instanceof VerificationPointComparatorWindow)) {
      obj = ((VerificationPointComparatorWindow)frame).getPreference(ADDVALUETODATAPOOL, Boolean.TRUE);
    }
    // The wizard is checked after the frame, so a wizard page's preference replaces the frame's
    // value when both exist.
    WizardDialog dialog = getWizardDialog();
    if ((dialog != null) && (dialog instanceof WizardDialog)) {
      IWizardPage currentPage = dialog.getCurrentPage();
      if (currentPage instanceof VerificationPointDataWizardPage)
        obj = ((VerificationPointDataWizardPage)currentPage).getPreference(ADDVALUETODATAPOOL, Boolean.TRUE);
    }
    if (obj != null)
      return (obj instanceof Boolean) ? ((Boolean)obj).booleanValue() : true;
    return true;
  }

  /**
   * set the variable whether to add the current value to the datapool
   * @param  bool   indicate whether the value needs to be added to the DP
   */
  public void setAddToDpStickyValue(boolean bool)
  {
    JFrame frame = getFrame();
    // The same preference is written to every matching host, frame and wizard page alike, which is
    // where getAddToDpStickyValue reads it back.
    Boolean b = bool ? Boolean.TRUE : Boolean.FALSE;

    if ((frame != null) && (frame instanceof VerificationPointDataWindow)) {
      ((VerificationPointDataWindow)frame).setPreference(ADDVALUETODATAPOOL, b);
    }
    if ((frame != null) && (frame instanceof VerificationPointComparatorWindow)) {
      ((VerificationPointComparatorWindow)frame).setPreference(ADDVALUETODATAPOOL, b);
    }
    WizardDialog dialog = getWizardDialog();
    if ((dialog != null) && (dialog instanceof WizardDialog)) {
      IWizardPage currentPage = dialog.getCurrentPage();
      if (currentPage instanceof VerificationPointDataWizardPage)
        ((VerificationPointDataWizardPage)currentPage).setPreference(ADDVALUETODATAPOOL, b);
    }
  }
}
