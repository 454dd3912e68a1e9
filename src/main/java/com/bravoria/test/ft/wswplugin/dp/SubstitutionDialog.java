/*
 * Lets a user step through the literals of the Java script open in the active editor and replace
 * each chosen one with a call that reads a dataset column, such as dpInt("age"), optionally
 * storing the replaced value in the script's dataset. On each search the working copy's buffer is
 * scanned into a list of Literal records, each holding an offset, a token type and the raw text.
 * findNext picks the next matching record and selects it through the editor's IFindReplaceTarget,
 * and performReplaceSelection rewrites that selection. The dataset is loaded for edit in
 * setAttributes, saved on shell reactivation or close, and unloaded before reloading and on close.
 */
package com.bravoria.test.ft.wswplugin.dp;

import com.hcl.onetest.ui.dataset.DatasetUtil;
import com.hcl.onetest.ui.dataset.FtDataSetFactory;
import com.hcl.products.onetest.datasets.DataSet;
import com.bravoria.test.ft.script.DatapoolScriptSupport;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.PluginUtil;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import java.io.File;
import java.util.Hashtable;
import java.util.LinkedList;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.IBuffer;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.ToolFactory;
import org.eclipse.jdt.core.compiler.IScanner;
import org.eclipse.jdt.core.compiler.ITerminalSymbols;
import org.eclipse.jdt.core.compiler.InvalidInputException;
import org.eclipse.jdt.ui.IWorkingCopyManager;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.IFindReplaceTarget;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.texteditor.ITextEditor;

public class SubstitutionDialog extends Dialog {

  /**
   * Refreshes the dialog each time its shell regains focus, so that edits made in the editor while
   * the dialog was inactive are seen. The refresh re-reads the find target from the current text
   * editor and reloads the dataset of the script captured at construction.
   */
  class ActivationListener extends ShellAdapter
  {
    public void shellDeactivated(final ShellEvent e){
    }

    public void shellActivated(final ShellEvent e){
      updateTarget();
    }
  }

  /**
   * Used only to trace working copy connection failures in performSearch.
   */
  private static final FtDebug debug = new FtDebug("wswplugin");

  protected static final int SIZING_TEXT_FIELD_WIDTH = 150;

  /**
   * A single instance, registered on the shell in create.
   */
  protected ActivationListener fActivationListener = new ActivationListener();

  protected Text textText;
  protected Combo dpCombo;
  protected Label statusLabel;
  protected Button replaceButton;
  protected Button findNextButton;
  protected Button addToDpCheckBox;
  protected Button forwardButton;
  protected Button backwardButton;
  protected Button allCheckBox;
  protected Button stringCheckBox;
  protected Button numberCheckBox;
  protected Button booleanCheckBox;
  protected IViewPart dpView;

  /**
   * The input that the working copy manager is connected to and disconnected from; set by
   * setFindReplaceTarget.
   */
  protected IEditorInput editorInput;
  /**
   * The project location joined with the script's dataset name, or null when the script names no
   * dataset.
   */
  protected File dpFile;
  /**
   * Captured from the active editor in the constructor; setAttributes uses it but never re-reads
   * it.
   */
  protected IFile scriptFile = null;
  private IBuffer buffer;
  /**
   * A non-null manager means it is connected to editorInput and buffer is valid; updateTarget,
   * close and connection failures reset or disconnect it.
   */
  private IWorkingCopyManager manager = null;
  private ICompilationUnit cu = null;
  /**
   * The find/replace adapter of the current text editor; while it is null, Find and Replace stay
   * disabled.
   */
  private IFindReplaceTarget fTarget = null;

  protected boolean isScriptEditable = true;
  protected boolean isDatapoolEditable = true;
  /**
   * Read and cleared only in updateTarget, where it forces a column reload outside Windows.
   */
  protected boolean hasTargetChanged = false;

  /**
   * Identifiers are tested with Hashtable.contains, which matches the table's values, not its
   * keys.
   */
  private Hashtable<String, String> methodHashtable = null;
  /**
   * The literals of the last scan in source order; rebuilt on every search.
   */
  private LinkedList<Literal> literalList = new LinkedList<Literal>();
  /**
   * The index into literalList of the literal last selected by findNext; -1 means none, and each
   * scan resets it.
   */
  private int literalIndex = -1;

  protected DataSet ftData;
  /**
   * The dataset loaded before the last updateTarget; setAttributes unloads it before loading
   * again.
   */
  protected DataSet previousFtData;

  /**
   * Expects an active editor whose input is a FileEditorInput; the cast fails otherwise.
   */
  public SubstitutionDialog(Shell parentShell) {
    super(parentShell);
    // Modeless and non-blocking, so open returns at once and the user can keep editing the script.
    setShellStyle(SWT.DIALOG_TRIM | SWT.MODELESS);
    setBlockOnOpen(false);
    methodHashtable = DatapoolUtil.getDpScriptMethodNames(DatapoolScriptSupport.class);
    IEditorPart editor = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
    scriptFile = ((FileEditorInput) editor.getEditorInput()).getFile();
    // Runs before any control exists, which is why updateButtonState returns early when the shell
    // or buttons are missing.
    setAttributes();
    showDatapoolView();
  }

  public SubstitutionDialog() {
    this(RftUIPlugin.getShell());
  }

  public void setAttributes()
  {
    // Without a script, the dataset is released and the target is cleared, which disables every
    // dataset control and Find.
    if(scriptFile == null)
    {
      if(ftData != null)
        FtDataSetFactory.get().unload(ftData);
      ftData = null;
      fTarget = null;
      return;
    }

    PluginUtil.saveOpenedFile(scriptFile, RftUIPlugin.getActivePage());
    isScriptEditable = !scriptFile.isReadOnly();

    ScriptDefinition scriptDef = RftUIPlugin.getScriptDef(scriptFile);
    // For example, a dataset named "Orders" gives the file Orders under the project location; a
    // null or blank name leaves dpFile null, and no dataset is loaded.
    String dpName = (scriptDef != null) ? scriptDef.getDatasetName() : "";
    String datastore = (scriptFile != null) ? scriptFile.getProject().getLocation().toOSString() : "";
    dpFile = null;
    if (dpName != null && !dpName.equals("")) {
      dpFile = new File(datastore, dpName);
    }
    // A missing dataset counts as not editable, which suppresses saving, addVariable and cell
    // writes.
    isDatapoolEditable = (dpFile != null) ? dpFile.canWrite() : false;
    // updateTarget has already saved this dataset if it was editable, so only the unload is left
    // here.
    if(previousFtData != null)
      FtDataSetFactory.get().unload(previousFtData);
    ftData = (dpFile != null) ? FtDataSetFactory.get().loadForEdit(dpFile, true) : null;
    setFindReplaceTarget();
  }

  protected void setFindReplaceTarget()
  {
    // Taken from RftUIPlugin.getTextEditor(), not from scriptFile; getAdapter yields null when the
    // editor offers no find target.
    editorInput = RftUIPlugin.getTextEditor().getEditorInput();
    fTarget = RftUIPlugin.getTextEditor().getAdapter(IFindReplaceTarget.class);
  }

  /**
   * Opens the dataset view by its id. With no active page, nothing happens, and a
   * PartInitException is swallowed so the dialog still opens.
   */
  private void showDatapoolView() {
    try {
      IWorkbenchPage page = RftUIPlugin.getActivePage();
      if (page == null) {
        return;
      }
      dpView = page.showView("com.bravoria.test.ft.wswplugin.dp.DatapoolPart");
    }
    catch (PartInitException e) {
    }
  }


  /**
   * Extends <code>Window#create()</code>.  Registers the shell activation
   * listener that refreshes the dialog's target.
   */
  public void create() {
    // The listener can only be added after super.create, because the shell exists only from then
    // on.
    super.create();
    Shell shell = getShell();
    shell.addShellListener(fActivationListener);
  }

  /**
   * Creates the main window's contents
   *
   * @param parent the main window
   * @return Control
   */
  protected Control createContents(Composite parent) {
    // Builds the input row, the options, the add-to-dataset box and the buttons, then the status
    // label. updateButtonState comes last because it touches every control.
    Composite panel = new Composite(parent, SWT.NONE);
    GridLayout layout = new GridLayout();
    layout.numColumns = 1;
    layout.makeColumnsEqualWidth = true;
    panel.setLayout(layout);

    Composite inputPanel = createInputPanel(panel);
    setGridData(inputPanel, SWT.FILL, true, GridData.CENTER, false);

    Composite configPanel = createConfigPanel(panel);
    setGridData(configPanel, SWT.FILL, true, GridData.CENTER, true);

    Composite addPanel = new Composite(panel, SWT.NONE);
    layout = new GridLayout();
    layout.numColumns = 1;
    addPanel.setLayout(layout);

    addToDpCheckBox = new Button(addPanel, SWT.CHECK | SWT.LEFT);
    addToDpCheckBox.setText(Message.fmt("wsw.substitutiondialog.addtodatapool"));
    setGridData(addToDpCheckBox, SWT.FILL, false, GridData.CENTER, false);
    IPreferenceStore store = RftUIPlugin.getDefault().getPreferenceStore();
    // The value remembered from the last close; it is turned off when the named dataset file
    // exists but is not writable.
    boolean addToDp = store.getBoolean("com.bravoria.test.ft.wswplugin.datapool.substitution.add");
    if(addToDp)
    {
      ScriptDefinition scriptDef = RftUIPlugin.getScriptDef(scriptFile);
      String dpName = (scriptDef != null) ? scriptDef.getDatasetName() : "";
      String datastore = (scriptFile != null) ? scriptFile.getProject().getLocation().toOSString() : "";
      if (dpName != null && !dpName.equals("")) {
        File file = new File(datastore, dpName);
        boolean isEditable = file.canWrite();
        if(!isEditable)
          addToDp = false;
      }
    }
    addToDpCheckBox.setSelection(addToDp);
    addToDpCheckBox.addSelectionListener(new SelectionAdapter()
    {
      public void widgetSelected(SelectionEvent e)
      {
        // Checking the box asks DatapoolUtil.checkStatusBeforeEdit, and a false result unchecks it
        // again; unchecking, or a script without a dataset name, skips the check.
        if(addToDpCheckBox.getSelection())
        {
          ScriptDefinition scriptDef = RftUIPlugin.getScriptDef(scriptFile);
          String dpName = (scriptDef != null) ? scriptDef.getDatasetName() : "";
          String datastore = (scriptFile != null) ? scriptFile.getProject().getLocation().toOSString() : "";
          if(dpName != null && !dpName.equals("") && !DatapoolUtil.checkStatusBeforeEdit(datastore, dpName))
            addToDpCheckBox.setSelection(false);
        }
      }
    });

    createButtonSection(panel);

    // Added to the dialog's parent below the panel; it shows "not found" and is cleared when the
    // column text changes or after a replace.
    statusLabel = new Label(parent, SWT.LEFT);
    setGridData(statusLabel, SWT.FILL, true, GridData.CENTER, false);

    updateButtonState();

    return panel;
  }

  /**
   * Returns the GridData so that callers can adjust it further, as createConfigPanel does with
   * horizontalSpan.
   */
  private GridData setGridData(Control component, int horizontalAlignment, boolean grabExcessHorizontalSpace, int verticalAlignment, boolean grabExcessVerticalSpace)
  {
    GridData gd = new GridData();
    gd.horizontalAlignment = horizontalAlignment;
    gd.grabExcessHorizontalSpace = grabExcessHorizontalSpace;
    gd.verticalAlignment = verticalAlignment;
    gd.grabExcessVerticalSpace = grabExcessVerticalSpace;
    component.setLayoutData(gd);

    return gd;
  }

  /**
   *  Creates the literal text field and the datapool column selection.
   */
  private Composite createInputPanel(Composite parent) {
    Composite topComposite = new Composite(parent, SWT.NONE);
    GridLayout layout = new GridLayout();
    layout.numColumns = 2;

    topComposite.setLayout(layout);

    Label textLabel = new Label(topComposite, SWT.NONE);
    textLabel.setText(Message.fmt("wsw.substitutiondialog.text"));
    setGridData(textLabel, GridData.BEGINNING, false, GridData.CENTER, false);

    // Read-only; it mirrors the current selection or the literal just found, and
    // performReplaceSelection takes its text as the value to store.
    textText = new Text(topComposite, SWT.BORDER);
    GridData gd = new GridData();
    gd.horizontalAlignment = SWT.FILL;
    gd.grabExcessHorizontalSpace = true;
    gd.verticalAlignment = GridData.CENTER;
    gd.grabExcessVerticalSpace = false;
    gd.widthHint = SIZING_TEXT_FIELD_WIDTH;
    textText.setLayoutData(gd);
    textText.setEditable(false);

    Label dpLabel = new Label(topComposite, SWT.NONE);
    dpLabel.setText(Message.fmt("wsw.substitutiondialog.datapoolcol"));
    setGridData(dpLabel, GridData.BEGINNING, false, GridData.CENTER, false);

    // DROP_DOWN lets the user type a column name that does not exist yet; a replace then creates
    // that column.
    dpCombo = new Combo(topComposite, SWT.DROP_DOWN);
    setGridData(dpCombo, SWT.FILL, true, GridData.CENTER, false);
    // Changing the column re-evaluates Replace, which needs a non-blank column, and clears the old
    // status message.
    dpCombo.addModifyListener(new ModifyListener() {
      public void modifyText(ModifyEvent e) {
        updateButtonState();
        if(statusLabel != null)
          statusLabel.setText("");
      }
    });
    setDpColumns();

    return topComposite;
  }

  /**
   * Rebuilds the column list from ftData and selects the first column, which discards any typed
   * name; without a dataset the combo stays empty.
   */
  protected void setDpColumns()
  {
    dpCombo.removeAll();
    if(ftData != null)
    {
      int colCount = DatasetUtil.getColumnCount(ftData);
      String[] items = new String[colCount];
      for(int i = 0; i < colCount; i++)
        items[i] = DatasetUtil.getColumnName(ftData, i);
      dpCombo.setItems(items);
      dpCombo.select(0);
    }
  }

  /**
   * Creates the composite which contains the search options.
   *
   * @param parent the parent composite of this dialog
   * @return Control
   */
  private Composite createConfigPanel(Composite parent) {

    Composite panel = new Composite(parent, SWT.NONE);
    GridLayout layout = new GridLayout();
    layout.numColumns = 1;
    layout.makeColumnsEqualWidth = true;
    panel.setLayout(layout);

    Composite optionsGroup = createOptionsGroup(panel);
    GridData data = setGridData(optionsGroup, SWT.FILL, true, GridData.FILL, false);
    data.horizontalSpan = 2;
    optionsGroup.setLayoutData(data);

    return panel;
  }

  /**
   *  Creates the direction radio buttons and the literal type check boxes.
   *  Updates the instance variables.
   */
  private Composite createOptionsGroup(Composite parent) {
    Composite panel = new Composite(parent, SWT.NONE);
    GridLayout layout = new GridLayout();
    layout.numColumns = 1;
    panel.setLayout(layout);
    panel.setLayoutData(new GridData(GridData.FILL_BOTH));


    //Direction
    Group directionGroup = new Group(panel, SWT.SHADOW_ETCHED_IN);
    directionGroup.setText(Message.fmt("wsw.substitutiondialog.direction"));
    GridLayout groupLayout = new GridLayout();
    groupLayout.numColumns= 2;
    groupLayout.makeColumnsEqualWidth = true;
    directionGroup.setLayout(groupLayout);
    directionGroup.setLayoutData(new GridData(GridData.FILL_BOTH));

    forwardButton = new Button(directionGroup, SWT.RADIO | SWT.LEFT);
    forwardButton.setText(Message.fmt("wsw.substitutiondialog.forward"));
    setGridData(forwardButton, GridData.BEGINNING, false, GridData.CENTER, false);

    backwardButton = new Button(directionGroup, SWT.RADIO | SWT.LEFT);
    backwardButton.setText(Message.fmt("wsw.substitutiondialog.backward"));
    setGridData(backwardButton, GridData.BEGINNING, false, GridData.CENTER, false);

    // Searches go forward by default.
    forwardButton.setSelection(true);
    backwardButton.setSelection(false);

    //type selection
    Group optionGroup = new Group(panel, SWT.SHADOW_NONE);
    optionGroup.setText(Message.fmt("wsw.substitutiondialog.optiontitle"));
    groupLayout = new GridLayout();
    groupLayout.numColumns= 2;
    groupLayout.makeColumnsEqualWidth = true;
    optionGroup.setLayout(groupLayout);
    optionGroup.setLayoutData(new GridData(GridData.FILL_BOTH));

    allCheckBox = new Button(optionGroup, SWT.CHECK | SWT.LEFT);
    allCheckBox.setText(Message.fmt("wsw.substitutiondialog.all"));
    setGridData(allCheckBox, GridData.BEGINNING, false, GridData.CENTER, false);

    allCheckBox.setSelection(true);
    // Checking All re-checks the three types, and unchecking any type clears All. All alone
    // decides whether character literals can match, so unchecking All while the three types stay
    // checked excludes them.
    allCheckBox.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        if(allCheckBox.getSelection())
        {
          stringCheckBox.setSelection(true);
          numberCheckBox.setSelection(true);
          booleanCheckBox.setSelection(true);
        }
      }
    });

    stringCheckBox = new Button(optionGroup, SWT.CHECK | SWT.LEFT);
    stringCheckBox.setText(Message.fmt("wsw.substitutiondialog.string"));
    setGridData(stringCheckBox, GridData.BEGINNING, false, GridData.CENTER, false);

    stringCheckBox.setSelection(true);
    stringCheckBox.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        if(!stringCheckBox.getSelection())
          allCheckBox.setSelection(false);
      }
    });


    numberCheckBox = new Button(optionGroup, SWT.CHECK | SWT.LEFT);
    numberCheckBox.setText(Message.fmt("wsw.substitutiondialog.number"));
    setGridData(numberCheckBox, GridData.BEGINNING, false, GridData.CENTER, false);

    numberCheckBox.setSelection(true);
    numberCheckBox.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        if(!numberCheckBox.getSelection())
          allCheckBox.setSelection(false);
      }
    });

    booleanCheckBox = new Button(optionGroup, SWT.CHECK | SWT.LEFT);
    booleanCheckBox.setText(Message.fmt("wsw.substitutiondialog.boolean"));
    setGridData(booleanCheckBox, GridData.BEGINNING, false, GridData.CENTER, false);

    booleanCheckBox.setSelection(true);
    booleanCheckBox.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        if(!booleanCheckBox.getSelection())
          allCheckBox.setSelection(false);
      }
    });

    return panel;
  }

  /**
   * Find, Replace and Close sit in three equal columns with ids 102, 103 and 101.
   */
  private Composite createButtonSection(Composite parent) {
    Composite topPanel = new Composite(parent, SWT.NONE);
    GridLayout layout = new GridLayout();
    layout.numColumns = 1;
    topPanel.setLayout(layout);
    topPanel.setLayoutData(new GridData(GridData.FILL_BOTH));


    Composite panel = new Composite(topPanel, SWT.NONE);
    layout = new GridLayout();
    layout.numColumns = 3;
    layout.makeColumnsEqualWidth = true;
    panel.setLayout(layout);
    GridData data = new GridData(GridData.FILL_BOTH);
    panel.setLayoutData(data);

    findNextButton = makeButton(
        panel,
        Message.fmt("wsw.substitutiondialog.find"),
        102, // find button id
        false,
        new SelectionAdapter() {
          public void widgetSelected(SelectionEvent e) {
            // performSearch then moves keyboard focus back to Find.
            performSearch();
            findNextButton.setFocus();
          }
        }
    );
    setGridData(findNextButton, SWT.FILL, true, GridData.FILL, false);

    replaceButton = makeButton(
        panel,
        Message.fmt("wsw.substitutiondialog.replace"),
        103, // replace button id
        false,
        new SelectionAdapter() {
          public void widgetSelected(SelectionEvent e) {
            // One press replaces the current literal and at once selects the next match.
            performReplaceSelection();
            performSearch();
            findNextButton.setFocus();
          }
        }
    );
    setGridData(replaceButton, SWT.FILL, true, GridData.FILL, false);

    // Dialog.createButton routes presses to buttonPressed, which handles only this id.
    Button closeButton = createButton(panel, 101, Message.fmt("wsw.substitutiondialog.close"), false);
    setGridData(closeButton, SWT.FILL, true, GridData.FILL, false);

    return topPanel;
  }

  /**
   * createButton already forwards presses to buttonPressed, which ignores ids 102 and 103, so the
   * extra listener carries their real work.
   */
  private Button makeButton(Composite parent, String label, int id, boolean dfltButton, SelectionListener listener) {
    Button b = createButton(parent, id, label, dfltButton);
    b.addSelectionListener(listener);
    return b;
  }

  /**
   * A control is usable only when it is non-null and not disposed.
   */
  protected boolean okToUse(Control control) {
    if (control != null && !control.isDisposed())
      return true;
    return false;
  }

  /**
   * Returns the trimmed column text, or "" when the combo is missing or disposed, which
   * performReplaceSelection treats as nothing to do.
   */
  protected String getDpColumnName() {
    if (okToUse(dpCombo)) {
      String name = dpCombo.getText();
      if (name == null) {
          name = "";
      }
      return name.trim();
    }
    return "";
  }

  protected void updateButtonState() {
    if (!okToUse(getShell()) || !okToUse(findNextButton))
      return;

    // The target's selection is copied into the text field on every call, so the field always
    // shows what Replace would act on.
    String selectedText = null;
    if(fTarget != null)
    {
      selectedText = fTarget.getSelectionText();
      textText.setText(selectedText);
    }

    boolean selection = (selectedText != null) && (selectedText.length() > 0);
    boolean enable = (fTarget != null);

    boolean hasDatapool = (ftData != null);
    dpCombo.setEnabled(hasDatapool);
    forwardButton.setEnabled(hasDatapool);
    backwardButton.setEnabled(hasDatapool);
    allCheckBox.setEnabled(hasDatapool);
    stringCheckBox.setEnabled(hasDatapool);
    numberCheckBox.setEnabled(hasDatapool);
    booleanCheckBox.setEnabled(hasDatapool);
    addToDpCheckBox.setEnabled(hasDatapool);

    // For example, with a dataset loaded, a writable script, the selection "42" and the column
    // "age", both buttons are enabled; a blank column leaves only Find enabled.
    String replaceText = (dpCombo.isEnabled()) ? dpCombo.getText().trim() : "";
    boolean replace = (replaceText.length() > 0);
    findNextButton.setEnabled(enable && hasDatapool);
    replaceButton.setEnabled(enable && hasDatapool && isScriptEditable && selection && replace);
  }

  /* (non-Javadoc)
   * Method declared on Window.
   */
  protected void configureShell(Shell newShell) {
    super.configureShell(newShell);
    newShell.setText(Message.fmt("wsw.substitutiondialog.title"));
    // Links the shell to its help context.
    RftUIPlugin.getHelpSystem().setHelp(newShell, "com.bravoria.test.ft.wswplugin.substitutiondialog");
  }

  /* (non-Javadoc)
   * Method declared on Dialog.
   */
  protected void buttonPressed(int buttonID) {
    if (buttonID == 101) // close button id
      close();
  }

  /**
   * Disconnects the working copy, remembers the add-to-dataset choice, then saves the dataset if
   * it is editable and unloads it. The dialog owns ftData, so getDatapool callers must not use it
   * after close.
   */
  public boolean close() {
    if (manager != null)
      manager.disconnect(editorInput);
    IPreferenceStore store = RftUIPlugin.getDefault().getPreferenceStore();
    store.setValue("com.bravoria.test.ft.wswplugin.datapool.substitution.add", addToDpCheckBox.getSelection());
    if (ftData != null)
    {
      if (isDatapoolEditable) {
        FtDataSetFactory.get().save(ftData);
      }
      FtDataSetFactory.get().unload(ftData);
    }
    return super.close();
  }

  protected void performSearch() {
    // Guards on the same conditions that enable the button, since performSearch is also called
    // after Replace.
    if (!findNextButton.isEnabled())
      return;

    // Connects once and reuses the buffer until updateTarget or close disconnects. On failure
    // manager is reset, so the next search tries again.
    if(manager == null)
    {
      manager = JavaUI.getWorkingCopyManager();
      try {
        manager.connect(editorInput);
      }
      catch (CoreException e) {
        debug.trace("SubsitutionDialog performSearch connect to manager error=" + e.getMessage());
        manager = null;
        return;
      }
      cu = manager.getWorkingCopy(editorInput);
      try {
        buffer = cu.getBuffer();
      }
      catch (JavaModelException e) {
        debug.trace("SubsitutionDialog performSearch getBuffer error=" + e.getMessage());
        manager.disconnect(editorInput);
        manager = null;
        return;
      }
    }
    // The rescan keeps offsets in step with the current text, replacements included. It also
    // resets literalIndex to -1 and clears every replaced flag, so findNext starts from the
    // selection position.
    literalList.removeAll(literalList);
    constructLiteralList();

    boolean forwardSearch = forwardButton.getSelection();
    boolean searchAll = allCheckBox.getSelection();
    boolean searchString = stringCheckBox.getSelection();
    boolean searchNumber = numberCheckBox.getSelection();
    boolean searchBoolean = booleanCheckBox.getSelection();

    ITextEditor textEditor = RftUIPlugin.getTextEditor();
    ITextSelection textSelection = (ITextSelection) textEditor.getSelectionProvider().getSelection();
    // The document offset at the end of the editor selection; for a selection at offset 40 of
    // length 2 it is 42.
    int startPosition = textSelection.getOffset() + textSelection.getLength();
    // The target's own selection gives the start for findAndSelect: x + y for a forward search and
    // x for a backward one, such as 42 and 40 for x = 40 and y = 2.
    Point r = fTarget.getSelection();
    int virtualStartPosition = r.x;
    if(forwardSearch)
      virtualStartPosition += r.y;

    int index = findNext(startPosition, virtualStartPosition, forwardSearch, searchAll, searchString, searchNumber, searchBoolean);

    // Refreshes the text field with the new selection; a negative index means nothing matched in
    // that direction.
    updateButtonState();
    if(index < 0)
      statusLabel.setText(Message.fmt("wsw.substitutiondialog.notfound"));
  }

  protected void constructLiteralList() {
    // Comments and whitespace are not tokenized, so only code tokens are seen, and each start
    // position is a character offset into the buffer.
    IScanner scanner = ToolFactory.createScanner(false, false, false, true);
    scanner.setSource(buffer.getCharacters());
    try {
      int token = scanner.getNextToken();
      boolean afterOperand = false;
      while(token != ITerminalSymbols.TokenNameEOF)
      {
        String tokenSrc = new String(scanner.getRawTokenSource());
        int tokenStart = scanner.getCurrentTokenStartPosition(); //for java compilation unit
        // identifier naming a datapool script method: skip its literal argument
        if(token == ITerminalSymbols.TokenNameIdentifier && methodHashtable.contains(tokenSrc))
        {
          while(token != ITerminalSymbols.TokenNameEOF && !isLiteral(token, true, true, true, true))
            token = scanner.getNextToken();
          token = scanner.getNextToken(); //token after the argument literal
          continue;
        }
        // isLiteral with All accepts a minus sign, but a minus right after an operand is a
        // subtraction and is not listed.
        if(isLiteral(token, true, true, true, true) && !(token == ITerminalSymbols.TokenNameMINUS && afterOperand))
        {
          // A minus sign followed by a number is stored as one literal. It starts at the minus
          // sign and takes the number's type, so "-" then "5" becomes "-5" of the integer type.
          // A minus sign right after an operand subtracts, so in "x - 5" only "5" is listed.
          if (token == ITerminalSymbols.TokenNameMINUS)
          {
            token = scanner.getNextToken();
            if (token == ITerminalSymbols.TokenNameIntegerLiteral ||
                token == ITerminalSymbols.TokenNameLongLiteral ||
                token == ITerminalSymbols.TokenNameFloatingPointLiteral ||
                token == ITerminalSymbols.TokenNameDoubleLiteral)
            {
              tokenSrc += new String(scanner.getRawTokenSource());
              literalList.add(new Literal(tokenStart, token, tokenSrc));
            }
            else
              continue; //any other token after the minus sign is looked at on its own
          }
          else
          {
            literalList.add(new Literal(tokenStart, token, tokenSrc));
          }
        }
        // Set after an identifier, a closing parenthesis or bracket, ++, -- or a literal, and
        // cleared by a minus; in "a[0] -1" the ] sets it, so the minus is skipped and only "1" is
        // listed.
        afterOperand = token == ITerminalSymbols.TokenNameIdentifier || token == ITerminalSymbols.TokenNameRPAREN ||
          token == ITerminalSymbols.TokenNameRBRACKET || token == ITerminalSymbols.TokenNamePLUS_PLUS ||
          token == ITerminalSymbols.TokenNameMINUS_MINUS || (token != ITerminalSymbols.TokenNameMINUS && isLiteral(token, true, true, true, true));
        token = scanner.getNextToken();
      }
    }
    catch (InvalidInputException e) {
    }
    literalIndex = -1;
  }

  /**
   * Returns the index of the selected literal or -1, walking literalList from literalIndex in the
   * chosen direction and honoring the type filters.
   */
  protected int findNext(int startPosition, int virtualStartPosition, boolean forwardSearch, boolean searchAll, boolean searchString, boolean searchNumber, boolean searchBoolean)
  {
    String selectedText = fTarget.getSelectionText();

    if(forwardSearch)
      {
        // Picks the first unreplaced literal at or after the selection end. findAndSelect then
        // searches case-sensitively for its text, not as a whole word, starting at the target
        // offset, so the target chooses the match by text.
        for(int i = literalIndex + 1; i < literalList.size(); i++)
        {
          Literal literal = literalList.get(i);
          if(!literal.replaced &&
             literal.position >= startPosition &&
             isLiteral(literal.type, searchAll, searchString, searchNumber, searchBoolean))
          {
            textText.setText(literal.source);
            literalIndex = i;
            fTarget.findAndSelect(virtualStartPosition, literal.source, true, true, false);
            return literalIndex;
          }
        }
        return -1;
      }
      else
      {
        // A backward search starts at the last literal when none is selected yet. A literal that
        // ends exactly at the selection end is skipped when the selection is non-empty, so a
        // selected "42" at 10..12 is passed over. The target search begins one character before
        // the selection start.
        for(int i = ((literalIndex < 0) ? literalList.size() - 1 : literalIndex - 1); i >= 0; i--)
        {
          Literal literal = literalList.get(i);
          if(!literal.replaced &&
              literal.position < startPosition &&
              (literal.position + literal.source.length() != startPosition || selectedText.length() == 0) &&
             isLiteral(literal.type, searchAll, searchString, searchNumber, searchBoolean))
          {
            textText.setText(literal.source);
            literalIndex = i;
            fTarget.findAndSelect(virtualStartPosition - 1, literal.source, false, true, false);
            return literalIndex;
          }
        }
        return -1;
      }
  }

  /**
   * With searchAll, string, character, numeric and boolean literals and a minus sign match;
   * constructLiteralList relies on the minus. Without it only string, numeric and boolean tokens
   * can match, as their flags allow, and character literals never do.
   */
  protected boolean isLiteral(int token, boolean searchAll, boolean searchString, boolean searchNumber, boolean searchBoolean)
  {
    if(searchAll)
      {
        if(token == ITerminalSymbols.TokenNameStringLiteral ||
           token == ITerminalSymbols.TokenNameCharacterLiteral ||
           token == ITerminalSymbols.TokenNameIntegerLiteral ||
           token == ITerminalSymbols.TokenNameLongLiteral ||
           token == ITerminalSymbols.TokenNameFloatingPointLiteral ||
           token == ITerminalSymbols.TokenNameDoubleLiteral ||
           token == ITerminalSymbols.TokenNametrue ||
           token == ITerminalSymbols.TokenNamefalse ||
           token == ITerminalSymbols.TokenNameMINUS)
          return true;
        else
          return false;
      }
    boolean match = false;
    if(searchString && token == ITerminalSymbols.TokenNameStringLiteral)
      match = true;
    if(searchNumber &&
       (token == ITerminalSymbols.TokenNameIntegerLiteral ||
        token == ITerminalSymbols.TokenNameLongLiteral ||
        token == ITerminalSymbols.TokenNameFloatingPointLiteral ||
        token == ITerminalSymbols.TokenNameDoubleLiteral))
      match = true;
    if(searchBoolean &&
       (token == ITerminalSymbols.TokenNametrue ||
        token == ITerminalSymbols.TokenNamefalse))
      match = true;
    return match;
  }

  protected void performReplaceSelection() {
    String dpColumnName = getDpColumnName();
    String replaceString = "";

    // Nothing happens without a selected literal, with a blank column, or when the literal was
    // already replaced.
    if((literalIndex < 0) || (literalIndex >= literalList.size()))
      return;

    if (dpColumnName.equals(""))
      return;

    Literal literal = literalList.get(literalIndex);
    if(literal.replaced)
      return;

    // Looked up before anything is added; -1 means the column does not exist yet.
    int colIndex = DatasetUtil.getColumnIndex(ftData, dpColumnName);
    // The call follows the stored token type, so 42 with the column "age" becomes dpInt("age"),
    // and a scanned "-1.5" of the double type becomes dpDouble.
    switch (literal.type) {
    case ITerminalSymbols.TokenNamefalse:
    case ITerminalSymbols.TokenNametrue:
      replaceString = "dpBoolean(\"" + dpColumnName + "\")";
      break;
    case ITerminalSymbols.TokenNameIntegerLiteral:
      replaceString = "dpInt(\"" + dpColumnName + "\")";
      break;
    case ITerminalSymbols.TokenNameLongLiteral:
      replaceString = "dpLong(\"" + dpColumnName + "\")";
      break;
    case ITerminalSymbols.TokenNameFloatingPointLiteral:
      replaceString = "dpFloat(\"" + dpColumnName + "\")";
      break;
    case ITerminalSymbols.TokenNameDoubleLiteral:
      replaceString = "dpDouble(\"" + dpColumnName + "\")";
      break;
    case ITerminalSymbols.TokenNameCharacterLiteral:
      replaceString = "dpChar(\"" + dpColumnName + "\")";
      break;
    case ITerminalSymbols.TokenNameStringLiteral:
      replaceString = "dpString(\"" + dpColumnName + "\")";
      break;
    default:
      break;
    }

    // Replaces whatever the target has selected, on the assumption that it is still the literal
    // findNext selected.
    fTarget.replaceSelection(replaceString);
    literal.setReplaced(true);
    // The length difference shifts every later literal, so "42" replaced by dpInt("age") gives 11
    // - 2 = 9.
    int adjust = replaceString.length() - literal.source.length();

    for(int i = literalIndex + 1; i < literalList.size(); i++)
    {
      Literal nextLiteral = literalList.get(i);
      nextLiteral.adjustPosition(adjust);
    }

    boolean addToDp = addToDpCheckBox.getSelection();
    // For strings one pair of outer quotes is stripped and escapes stay as written; other types
    // are stored as written, such as 10L or 'a'.
    String literalValue = textText.getText();
    if(literal.type == ITerminalSymbols.TokenNameStringLiteral)
      literalValue = removeQuotes(literalValue);

    // A missing column is created with this value whenever the dataset is editable, whether or not
    // the box is checked.
    if (colIndex == -1 && isDatapoolEditable) {
      FtDataSetFactory.get().addVariable(DatasetUtil.getDataSetPathFromDataSet(ftData), dpColumnName, literalValue);
    }
    if(addToDp && isDatapoolEditable)
    {
      // The index is looked up again because addVariable may just have created the column.
      int index = DatasetUtil.getColumnIndex(ftData, dpColumnName);
      DatasetUtil.setDatapoolCellValue(ftData, null, index, literalValue);
    }
    updateButtonState();
    statusLabel.setText("");
  }

  /**
   * Strips one matching pair of outer double or single quotes, so "\"abc\"" becomes abc. A value
   * shorter than two characters, or one whose ends differ, is returned unchanged.
   */
  private String removeQuotes(String value)
  {
    if(value.length() < 2)
      return value;
    
    int length = value.length();
    
    if((value.charAt(0) == '\"' && value.charAt(length - 1) == '\"') ||
       (value.charAt(0) == '\'' && value.charAt(length - 1) == '\''))
    {
      return value.substring(1, length - 1);
    }
    return value;
  }

  /**
   * Returns the loaded dataset, or null when the script has none; the dialog unloads it on close.
   */
  public DataSet getDatapool() {
    return ftData;
  }

  /**
   * Disconnects the working copy and saves the current dataset if editable. It then reloads
   * through setAttributes, which unloads the saved one, and refreshes columns and buttons.
   */
  public void updateTarget() {
    if (manager != null)
      manager.disconnect(editorInput);
    manager = null;
    previousFtData = ftData;
    if (previousFtData != null && isDatapoolEditable)
      FtDataSetFactory.get().save(previousFtData);
    setAttributes();

    // Outside Windows the columns are reloaded only when their count differs from the combo's or
    // the target changed, so a typed column name otherwise survives. On Windows they are always
    // reloaded, which reselects the first column.
    if(!OperatingSystem.isWindows())
    {
      // Outside Windows, reload the columns only when they changed or the target changed.
      int colCount = 0;
      if(ftData != null)
        colCount = DatasetUtil.getColumnCount(ftData);
      int pCount = dpCombo.getItemCount();
      if((colCount != pCount) || hasTargetChanged)
        setDpColumns();
    }
    else
      setDpColumns();
    updateButtonState();
    hasTargetChanged = false;
  }

  /**
   * A scanned literal: its buffer offset, its scanner token type and its raw text, such as "-5" or
   * "\"x\"". The replaced flag blocks a second replacement until the next scan.
   */
  protected class Literal {
    protected int position;
    protected int type;
    protected boolean replaced;
    protected String source;
    public Literal(int position, int type, String source) {
      this.position = position;
      this.type = type;
      this.source = source;
      replaced = false;
    }
    protected void setReplaced(boolean replaced) {
      this.replaced = replaced;
    }
    /**
     * Shifts the offset by the length change of an earlier replacement.
     */
    protected void adjustPosition(int adjust)
    {
      position += adjust;
    }
  }
}
