/*
 * Runs a modal wizard that refreshes a mapped test object from a live object in the application
 * under test. The dialog builds an OmUpdateObjectWizard with four pages in fixed order: object
 * selection, object hierarchy, a choice page and an update page. The choice page pairs each mapped
 * ancestor with the matching live ancestor and hands the chosen pair to the update page through
 * getNextPage. The update page keeps three copies of the mapped object: unchanged values, live
 * values and a merged, editable result. Only the merged copy is written back, on Apply or Finish,
 * and isFinished afterwards reports whether any write happened.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.object.map.MappedTestObject;
import com.bravoria.test.ft.object.map.MappedTestObjectProperty;
import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.recorder.CachedTestObject;
import com.bravoria.test.ft.recorder.SelectObjectPreferences;
import com.bravoria.test.ft.recorder.TestObjectManager;
import com.bravoria.test.ft.recorder.jfc.DataVP;
import com.bravoria.test.ft.recorder.jfc.ImageVP;
import com.bravoria.test.ft.recorder.jfc.ISelectObjectWizard;
import com.bravoria.test.ft.recorder.jfc.ISelectObjectWizardPage;
import com.bravoria.test.ft.recorder.jfc.ObjectHierarchyWizardPage;
import com.bravoria.test.ft.recorder.jfc.PropertyVP;
import com.bravoria.test.ft.recorder.jfc.SelectObjectWizardPage;
import com.bravoria.test.ft.script.ScriptCommandFlags;
import com.bravoria.test.ft.sys.RegisteredConverters;
import com.bravoria.test.ft.ui.DirtyBit;
import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.ui.wizarddialog.IWizardPage;
import com.bravoria.test.ft.ui.wizarddialog.Wizard;
import com.bravoria.test.ft.ui.wizarddialog.WizardDialog;
import com.bravoria.test.ft.ui.wizarddialog.WizardPage;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.GlobalFtDebugLogging;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.value.Pattern;
import com.bravoria.test.ft.value.RegularExpression;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * This class displays a dialog/wizard for operating on mapped objects.
 */

public class OmUpdateDialog {

    /** debug stuff */
    private static final FtDebug debug = new FtDebug("ui");

    /** the object map panel */
    private IOmObjectMapEditor editor = null;

    /** object to be edited */
    private IMappedTestObject originalMTO = null;

    /** default test object */
    private TestObject testObject = null;

    /** associated objectMap */
    private ObjectMap objectMap = null;

    /** highlighting test object */
    private boolean highlighted = false;

    /** wizard to operate with */
    private OmUpdateObjectWizard wizard = null;

/**
 * Only stores the arguments; no window or wizard exists until show is called, and the highlighted
 * flag is kept without being read here.
 */
public OmUpdateDialog(
    IOmObjectMapEditor editorArg,
    TestObject         testObjectArg,
    IMappedTestObject  originalMTOArg,
    ObjectMap          objectMapArg,
    boolean            highlightedArg) {

    editor         = editorArg;
    originalMTO    = originalMTOArg;
    testObject     = testObjectArg;
    objectMap      = objectMapArg;
    highlighted    = highlightedArg;
}

/**
 * Shows the update wizard modally and disposes of it afterwards.
 */
public void show() {

    // The editor's frame becomes the owner of the dialog, so the dialog stays on top of the object
    // map window.
    Frame window = editor.getFrame();

    // A new wizard is built on every call, so isFinished always reports on the most recent show.
    wizard = new OmUpdateObjectWizard(
        editor, originalMTO, testObject, objectMap);
 
    WizardDialog dialog = new WizardDialog(window, wizard);
    dialog.setResizable(true);
    // Being modal, setVisible below blocks until the user finishes or cancels, so both dispose
    // calls run only after the dialog is gone.
    dialog.setModal(true);
    UiUtil.setLocationCentered(dialog);
    dialog.setVisible(true);
    dialog.dispose();
    // The wizard is disposed after its dialog, because the dialog still holds the wizard's pages
    // until it is disposed itself.
    wizard.dispose();
    if (!wizard.isFinished)
        wizard.getTestObjectManager().unregister();
}

public boolean isFinished() {

    // Returns false if show has never run, because no wizard exists yet.
    return (wizard != null ? wizard.isFinished() : false);
}

/**
 * MessageThread 
 */

protected static class MessageThread extends Thread {

    /**
     * Component the warning is shown over; it may be the page's enclosing dialog or the editor
     * frame.
     */
    Component window = null;

	/**
	 * Daemon, so a warning still pending cannot keep the JVM alive after the tool exits.
	 */
	public MessageThread(Component windowArg) {
        super();
        setDaemon(true);
        window = windowArg;
    }

    public void run() {

        GlobalFtDebugLogging.logThreadStart(this);

        // wait 0.1 seconds before showing the message
        try {
            sleep(100);
        } catch (InterruptedException e) {
            // no action
        }
        // show error message
        String messages[] = new String[] {
            Message.fmt("ui.om.editor.update.different_types")
        };
        // Blocks this background thread, not the event thread that called aboutToDisplay, until
        // the user dismisses the message.
        MessageDialog.show(
            window,
            messages,
            Message.fmt("ui.om.editor.update.different_types.title"),
            MessageDialog.OK,
            MessageDialog.WARNING_MSG,
            null);
        // Paired with logThreadStart at the top of run; the end is logged only after the message
        // is dismissed.
        GlobalFtDebugLogging.logThreadEnd(this);
    }
}

/**
 * OmUpdateObjectWizardPage
 *
 */

public static class OmUpdateObjectWizardPage      
    extends WizardPage       
    implements ActionListener, IModifyListener, OmMappedTestObjectDisplay.MtoIconSpecifier {

    /** debug stuff */
    private static FtDebug debug = new FtDebug("ui");

    public static final String PAGE_NAME = "OmUpdateObjectWizardPage";

    /**
     * Used only to reach the frame that the class-mismatch warning falls back to.
     */
    private IOmObjectMapEditor editor = null;		

    /** what we are updating */
    private IMappedTestObject originalMTO = null;
    /** the selection we are using */
    private CachedTestObject selectedObject = null;

    /**
     * Apply and Reset share one enabled state, set by setModified; aboutToDisplay is the one place
     * that enables Apply alone.
     */
    private DialogButton applyButton = null;
    private DialogButton resetButton = null;

    /** has data been saved in originalMTO? */ 
    private boolean saved = false;

    // the following are for the property view icons
    /** MTO from object */
    private IMappedTestObject sourceMTO = null;
    /** MTO from originalMTO */
    private IMappedTestObject targetMTO = null;
    /** merged MTO */
    private IMappedTestObject mergedMTO = null;

    private JPanel containerPane = null;
    private JLabel description1 = null;
    private JLabel description2 = null;
    private JLabel description3 = null;	
    private JLabel description4 = null;
    private JLabel description5 = null;
    private JPanel mergedPanel = null;
    /**
     * The one display whose edits saveData reads back into mergedMTO; it also reports edits to
     * this page through the modify listener.
     */
    private OmMappedTestObjectDisplay mtoMergedDisplay = null;
    private JPanel mtoPanel = null;
    private OmMappedTestObjectDisplay mtoSourceDisplay = null;
    private OmMappedTestObjectDisplay mtoTargetDisplay = null;

    /** static list of icons to match properties against */
    private static ImageIcon[] sourceIcons = loadIcons();

/**
 * The page starts incomplete; aboutToDisplay marks it complete, and the isPageComplete override
 * below returns true in any case.
 */
public OmUpdateObjectWizardPage(IOmObjectMapEditor owner) {

    super(PAGE_NAME);

    setPageComplete(false); // initially

    setTitle(Message.fmt("map.ui.update.page_title"));
    setDescription(Message.fmt("map.ui.update.page_description"));

    editor = owner;
}

/**
 * Sets the mapped object to update and the selected object to update it from.
 */
protected void setOriginalMTO(
    IMappedTestObject originalMTOArg,
    CachedTestObject  selectedObjectArg) {

    // set new one
    originalMTO = originalMTOArg;
    // Must be called before aboutToDisplay, which reads selectedObject and the three MTO fields;
    // OmChooseObjectWizardPage.getNextPage makes this call.
    selectedObject = selectedObjectArg;

    // Three separate copies of the original: sourceMTO is never changed afterwards and keeps the
    // original values, targetMTO receives the live values, and mergedMTO holds the result shown
    // for editing.
    sourceMTO = new MappedTestObject(originalMTO);      // seed properties
    targetMTO = new MappedTestObject(originalMTO);       // seed properties
    mergedMTO = new MappedTestObject(originalMTO);       // seed properties
}

public Container createControl(Container parent) {

    // Stacks, top to bottom: the intro text, the merged label, the merged view with its buttons,
    // then a bevelled strip holding the unchanged copy on the left and the live copy on the right.
    containerPane = new JPanel();
    containerPane.setLayout(new BoxLayout(containerPane, BoxLayout.Y_AXIS));
    containerPane.setAlignmentX(Component.LEFT_ALIGNMENT);
    containerPane.setAlignmentY(Component.TOP_ALIGNMENT);

    description1 = new JLabel(Message.fmt("map.ui.update.description1"));
    description1.setAlignmentX(Component.LEFT_ALIGNMENT);
    description2 = new JLabel(Message.fmt("map.ui.update.merged_mto_label"));
    description2.setAlignmentX(Component.LEFT_ALIGNMENT);
    
    mergedPanel = new JPanel();
    mergedPanel.setLayout(new BoxLayout(mergedPanel, BoxLayout.Y_AXIS));
    mergedPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

    JPanel internalMergedPanel = new JPanel(); // lays left-right
    internalMergedPanel.setLayout(new BoxLayout(internalMergedPanel, BoxLayout.X_AXIS));

    // display the component
    mtoMergedDisplay = new OmMappedTestObjectDisplay(mergedMTO, null, true, new DirtyBit(), this);
    // Preferred sizes only; the box layouts may still stretch or shrink the displays when the
    // dialog is resized.
    mtoMergedDisplay.setPreferredSize(new Dimension(230, 150));
    mtoMergedDisplay.setAlignmentX(Component.LEFT_ALIGNMENT);
    // Every edit in the merged view calls modified, which enables Apply and Reset.
    mtoMergedDisplay.addModifyListener(this);
    internalMergedPanel.add(mtoMergedDisplay);

    // add apply button
    JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.Y_AXIS));

    // apply results
    applyButton = new DialogButton(Message.fmt("om.ui.update.apply"), Message.fmt("om.ui.update.apply.mnemonic"));
    applyButton.addActionListener(this);
    // actionPerformed dispatches on these command strings, so a change here must be made there as
    // well.
    applyButton.setActionCommand("apply");
    buttonPanel.add(applyButton);
    // reset data
    resetButton = new DialogButton(Message.fmt("om.ui.update.reset"), Message.fmt("om.ui.update.reset.mnemonic"));
    resetButton.addActionListener(this);
    resetButton.setActionCommand("reset");
    buttonPanel.add(resetButton);

    internalMergedPanel.add(buttonPanel);

    mergedPanel.add(internalMergedPanel);
    mergedPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
    // Keeps the merged view and its buttons from collapsing when the user makes the resizable
    // dialog smaller.
    mergedPanel.setMinimumSize(new Dimension(100, 160));

    mtoPanel = new JPanel(); // lays left-right
    mtoPanel.setLayout(new BoxLayout(mtoPanel, BoxLayout.X_AXIS));
    mtoPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
    mtoPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

    JPanel refPanel = new JPanel(); // lays top-bottom
    refPanel.setLayout(new BoxLayout(refPanel, BoxLayout.Y_AXIS));
    // Uses sourceIcons[0], the icon getIcon returns for a merged value that matches only the
    // unchanged copy, so the label works as a legend for the merged view.
    description4 = new JLabel(Message.fmt("map.ui.update.description4"), sourceIcons[0], SwingConstants.LEFT);
    description4.setAlignmentX(Component.LEFT_ALIGNMENT);
    refPanel.add(description4);
    // display the component
    mtoSourceDisplay = new OmMappedTestObjectDisplay(sourceMTO, null, false, new DirtyBit(), mtoMergedDisplay);
    mtoSourceDisplay.setPreferredSize(new Dimension(230, 150));
    mtoSourceDisplay.setAlignmentX(Component.LEFT_ALIGNMENT);
    refPanel.add(mtoSourceDisplay);

    mtoPanel.add(refPanel);

    mtoPanel.add(Box.createHorizontalStrut(20));

    JPanel lrefPanel = new JPanel(); // lays top-bottom
    lrefPanel.setLayout(new BoxLayout(lrefPanel, BoxLayout.Y_AXIS));
    // Uses sourceIcons[1], the icon getIcon returns for a merged value that matches only the live
    // copy.
    description5 = new JLabel(Message.fmt("map.ui.update.description5"), sourceIcons[1], SwingConstants.LEFT);
    description5.setAlignmentX(Component.LEFT_ALIGNMENT);
    lrefPanel.add(description5);
    // display the component
    mtoTargetDisplay = new OmMappedTestObjectDisplay(targetMTO, null, false, new DirtyBit(), mtoMergedDisplay);
    mtoTargetDisplay.setPreferredSize(new Dimension(230, 150));
    mtoTargetDisplay.setAlignmentX(Component.LEFT_ALIGNMENT);
    lrefPanel.add(mtoTargetDisplay);

    mtoPanel.add(lrefPanel);

    containerPane.add(description1); // Description 1
    containerPane.add(Box.createVerticalStrut(10));
    containerPane.add(description2);
    containerPane.add(Box.createVerticalStrut(5));
    containerPane.add(mergedPanel);

    containerPane.add(Box.createVerticalStrut(10));
    containerPane.add(mtoPanel);

    return containerPane;
}

/**
 * Set inputs from a selection
 */
public void aboutToDisplay() {

    // ensure any modifications to the selection are reflected here
    Hashtable recognitionProperties = selectedObject.getRecognitionProperties();
    // Adds the class name as a ".class" entry, so it is merged like any other recognition
    // property; getWeights gives it weight 100.
    recognitionProperties.put(".class", selectedObject.getObjectClassName());

    // Weights are computed from the same table, without changing it, before
    // updateRecognitionProperties walks it, so position i in the array belongs to the i-th key of
    // both enumerations.
    int weights[] = getWeights(recognitionProperties, selectedObject);
    Hashtable properties = selectedObject.getProperties(); 

    // update all dependent MTOs
    updateRecognitionProperties(recognitionProperties, properties, mergedMTO, weights, true);
    updateRecognitionProperties(recognitionProperties, properties, targetMTO, weights, false);

    // Only the live copy also receives the remaining non-recognition properties; the merged copy
    // gets just recognition properties and .class.
    addRecognitionProperties(properties, targetMTO, true);

    // fill in data
    mtoTargetDisplay.setData(targetMTO, false);
    mtoSourceDisplay.setData(sourceMTO, false);
    mtoMergedDisplay.setData(mergedMTO, false);

    // issue warning if classes do not match
    Object stringClassSource = sourceMTO.getClassName();
    Object stringClassTarget = targetMTO.getClassName();
    // compare to see what is present
	int nCompare = 
        stringClassSource instanceof RegularExpression
        ? RegisteredConverters.doCompare(stringClassSource, stringClassTarget)
        : RegisteredConverters.doCompare(stringClassTarget, stringClassSource)
        ;
    // The code treats 100 as a full match, so any lower score, including a partial
    // regular-expression match, raises the warning.
    if (nCompare < 100) {
        // fork thread to show the warning after a short delay
        Component window = locateParentWindow(editor.getFrame());
        // The warning runs on its own thread, so this method returns and the page can appear
        // before the blocking message shows.
        MessageThread thread = new MessageThread(window);
        thread.start();
    }

    // Apply starts enabled, because the merged result has not yet been written to the original;
    // Reset starts disabled, because nothing has been edited.
    applyButton.setEnabled(true);
    resetButton.setEnabled(false);

    // With a known original, the merged label names the object being updated; otherwise the
    // generic label from createControl stays.
    if (originalMTO != null)
        description2.setText(Message.fmt("map.ui.update.merged_mto_label.2", originalMTO.getSimpleDescription()));
    setPageComplete(true); // we can always proceed
}

/**
 * Returns the enclosing dialog of this page, or the given window if there is none.
 */
private Component locateParentWindow(Component window) {

    // Walks up from this page's panel and stops at the first Dialog ancestor; if createControl
    // never ran, containerPane is null, the loop does nothing and the given window is returned.
    Container parent = containerPane;
    while (parent != null) {
        parent = parent.getParent();
        if ((parent != null) && (parent instanceof Dialog)) {
            break; // found
        }
    }
    if (FtDebug.DEBUG)
        debug.debug("OmUpdateDialog: parent: " + parent);
    // A null parent means no Dialog was found above the page.
    return parent != null
        ? (Component) parent
        : window;
}

/**
 * Returns the recognition weights in the enumeration order of the given properties.
 */
private int[] getWeights(
    Hashtable recognitionProperties,
    CachedTestObject selectedObject) {

    // One slot per key. Example: if keys enumerate as "name", ".class", the result is {weight of
    // name, 100}.
    int[] weights = new int[recognitionProperties.size()];
    Enumeration en = recognitionProperties.keys();
    int index = 0;
    Object key;
    while (en.hasMoreElements()) {
        key = en.nextElement();
        // .class is not asked for a weight, because the selected object does not supply one for
        // it.
        int weight = 
            key.equals(".class")
            ? 100
            : selectedObject.getRecognitionPropertyWeight((String) key);
        weights[index++] = weight; // weight
    }

    return weights;
}

/**
 * Removes stale properties from the MTO and sets the recognition properties on it.
 */
private void updateRecognitionProperties(
    Hashtable recognitionProperties,
    Hashtable properties,
    IMappedTestObject mto,
    int[] weights, 
    boolean mergeFlag) {

    // purge old
    String names[] = mto.getPropertyNames();
    // A null name array counts as empty, so nothing is purged.
    int length = names == null ? 0 : names.length;
    // Removes a property only if it is not .class, not artificial, and absent from both the
    // recognition table and the other properties (or that table is null). Example: a stale "text"
    // property the live object no longer has is removed, while one still listed in properties
    // stays.
    for (int i = 0; i < length; ++i)
        if (!names[i].equals(".class") &&
            !mto.isArtificialProperty(names[i]) &&
            !recognitionProperties.containsKey(names[i]) &&
            (properties == null ||
            !properties.containsKey(names[i])))
            mto.removeProperty(names[i]);
    
		// put in new
    Enumeration en = recognitionProperties.keys();
    // index rises on every path through the loop, including the kept-pattern case, so
    // weights[index] stays aligned with the current key.
    int index = 0;
    Object key;
    while (en.hasMoreElements()) {
        key = en.nextElement();
        // Only in merge mode does an existing regular expression get a chance to survive;
        // otherwise every recognition value is overwritten.
        if (mergeFlag &&
            key != null &&
            mto.getProperty(key.toString()) instanceof RegularExpression) {
	        int nCompare =
		        RegisteredConverters.doCompare(
                    mto.getProperty(key.toString()),
                    recognitionProperties.get(key));
            // Any positive score keeps the expression. For example, a regular expression for a
            // caption that still partly fits the live caption stays as it is, and only a score of
            // zero or less replaces it.
            if (nCompare > 0) {
                ++index;
                continue; // this is satisfied
            } else {
                // The replacement value takes the weight computed for this key, not the weight the
                // mapped property had before.
                mto.setProperty(
                    key.toString(),
                    RegisteredConverters.copy(recognitionProperties.containsKey(key)
			            ? recognitionProperties.get(key)
			            : properties.get(key)),
                    weights[index++]); // weight
                continue;
            }
        } else {
            // Outside merge mode, each recognition property is always written, whether or not it
            // existed, with its computed weight.
            mto.setProperty(
                key.toString(), 
                RegisteredConverters.copy(recognitionProperties.containsKey(key) ? recognitionProperties.get(key) : properties.get(key)), 
                weights[index++]); // weight
        }
    }
}

/**
 * Adds missing properties to the MTO and optionally replaces pattern values.
 */
private void addRecognitionProperties(
    Hashtable properties,
    IMappedTestObject mto,
    boolean repatternFlag) {

    // add new
    Enumeration en = properties.keys();
    while (en.hasMoreElements()) {
        Object key = en.nextElement();
        String stringKey = key == null ? null : key.toString();
			if (stringKey == null)
				continue;
        // A property the MTO lacks is added at weight 100.
        if (!mto.hasProperty(stringKey))
	        mto.setProperty(
				stringKey, 
				RegisteredConverters.copy(properties.get(key)), 
				100); // weight
	    else if (repatternFlag && mto.getProperty(stringKey) instanceof Pattern)
	        mto.setProperty(
				stringKey, 
		        RegisteredConverters.copy(properties.get(key)), 
		        mto.getPropertyWeight(stringKey)); // weight
    }
}

/**
 * Always true, so canFinish depends only on this page having no next page.
 */
public boolean isPageComplete() {

    return true;
}

public void performHelp() {

    UiUtil.showHelp("OMUpdateTestObject.htm");
}

public IWizardPage getNextPage() {

    return super.getNextPage();
}

/**
 * Stores the merged values in the original MTO.
 */
public void saveData() {

    if (FtDebug.DEBUG)
        debug.debug("OmUpdateDialog: saveData");
	// Without a built display there is nothing to read, so the call is a no-op and saved stays
	// false.
	if (mtoMergedDisplay != null) { // there is a display
        // order is important here
        // first, read out what user entered
        if (FtDebug.DEBUG)
            debug.debug("OmUpdateDialog: saveData: update mergedMTO");
        // If updateMergedProperties ran first, edits still held only in the display would not
        // reach the original.
        mtoMergedDisplay.saveData();
        // then update the MTO from that
        if (FtDebug.DEBUG)
            debug.debug("OmUpdateDialog: saveData: update originalMTO");
        // From here on the original object holds the merged values, so a later Reset starts from
        // them.
        ObjectMap.updateMergedProperties(originalMTO, mergedMTO);
        // indicate update
        saved = true;
        setModified(false);
    }
}

public boolean performedSave() {

    return saved;
}

/**
 * Handles the apply and reset buttons.
 */
public void actionPerformed(ActionEvent event) {

    String command = event.getActionCommand();
    // An apply writes to the original at once, without ending the wizard.
    if (command.equals("apply")) {
        saveData();
    } else if (command.equals("reset")) {
        // forget all changes
        mergedMTO = new MappedTestObject(originalMTO);
        // regenerate properties
        Hashtable recognitionProperties = 
            selectedObject.getRecognitionProperties();
        // Repeats the .class step of aboutToDisplay so the regenerated weights line up with the
        // keys in the same way.
        recognitionProperties.put(
            ".class", selectedObject.getObjectClassName());
        int weights[] = getWeights(recognitionProperties, selectedObject);
        // Only the merged copy is rebuilt; the unchanged and live copies keep what aboutToDisplay
        // gave them, so getIcon still compares against the same two references.
        updateRecognitionProperties(
            recognitionProperties, selectedObject.getProperties(), mergedMTO, weights, true);
        // redisplay
        mtoMergedDisplay.setData(mergedMTO, false);
        // After a reset the merged view matches its freshly built MTO, so both buttons are
        // disabled.
        setModified(false);
    }
}

/**
 * Called when the data is modifed.
 */
public void modified(Object source) {

    // The source argument is ignored; any edit in the merged view enables both buttons.
    setModified(true);
}

/**
 * Handle buttons
 */
 private void setModified(boolean modified) {

    // Both buttons are always set to the same state here.
    applyButton.setEnabled(modified);
    resetButton.setEnabled(modified);
}

/**
 * Returns the icon to be used for the specified property.
 */
public ImageIcon getIcon(MappedTestObjectProperty property) {

    // Compares the merged value with the same-named property in the unchanged copy and in the live
    // copy, and counts a score of exactly 100 as a match.
    String name = property.getKey();
    Object value = property.getValue();
    boolean source = 
        RegisteredConverters.doCompare(
            value, sourceMTO.getProperty(name)) == 100;
    boolean target = 
        RegisteredConverters.doCompare(
            value, targetMTO.getProperty(name)) == 100;

    // Example: a value equal in both copies gives index 2; equal only to the live copy gives 1;
    // equal to neither, as with a user edit, gives 3.
    int value2 = 3; // nothing
    if (source && !target) {
        value2 = 0; // from original
    } else if (!source && target) {
        value2 = 1; // from object
    } else if (source && target) {
        value2 = 2; // from both
    } else {
        value2 = 3; // something else
    }
    return sourceIcons[value2];
}

/**
 * Loads the icons that show where a merged property value comes from.
 */
protected static ImageIcon[] loadIcons() {

    // The order is fixed: getIcon and the legend labels address these icons by index, 0 to 3.
    return new ImageIcon[] {
        loadIcon("property_merged_from_original_16"),
        loadIcon("property_merged_from_live_object_16"),
        loadIcon("property_merged_from_both_16"),
        loadIcon("property_merged_from_neither_16") };
}

/**
 * Implement loadIcon
 */
protected static ImageIcon loadIcon(String name) {

    return OmUpdateTreeTableNode.loadIcon(name);
}
}

/**
 * OmChooseObjectWizardPage
 *
 */

public static class OmChooseObjectWizardPage extends WizardPage implements ISelectObjectWizardPage, ListSelectionListener {

    /** debug stuff */
    private static FtDebug debug = new FtDebug("ui");

    public static final String PAGE_NAME = "OmChooseObjectWizardPage";

    private CachedTestObject savedSelectedObject = null;

    /**
     * The live object last handed to the update page; it is compared by identity in getNextPage.
     */
    private CachedTestObject lastSetSelectedObject = null;  
    
    /**
     * Set by OmUpdateObjectWizard.addPage and read in aboutToDisplay and getPreviousPage, so the
     * page cannot be shown before it is added to that wizard.
     */
    private ISelectObjectWizard selectObjectWizard = null;

    /** parent */
    private IOmObjectMapEditor editor = null;

    /** original MTO */
    private IMappedTestObject originalMTO = null;

    private JPanel containerPane = null;
    private JSplitPane splitPane = null;
    private LocalTreeTable treeTable = null;
    private JScrollPane scrollPane = null;
    private OmUpdateTreeTableModel treeModel = null;
    /**
     * Hidden root; aboutToDisplay gives it one child per mapped ancestor, outermost first and the
     * object being updated last.
     */
    private DefaultMutableTreeNode rootNode = null;
    // desired node
    OmUpdateTreeTableNode activeNode = null;

public OmChooseObjectWizardPage(IOmObjectMapEditor owner, IMappedTestObject original) {

    super(PAGE_NAME);

    setPageComplete(false); // initially

    setTitle(Message.fmt("map.ui.update.choose_page_title"));
    setDescription(Message.fmt("map.ui.update.choose_page_description"));
    editor = owner;
    originalMTO = original;
}

public Container createControl(Container parent) {

    containerPane = new JPanel();
    containerPane.setLayout(new BoxLayout(containerPane, BoxLayout.Y_AXIS));
    containerPane.setAlignmentX(Component.LEFT_ALIGNMENT);
    containerPane.setAlignmentY(Component.TOP_ALIGNMENT);

	// The root's text never shows, because LocalTreeTable hides the root.
	rootNode = new DefaultMutableTreeNode("root"); // never displayed
    treeModel = new OmUpdateTreeTableModel(rootNode);
    treeTable = new LocalTreeTable(this, treeModel);
	// Overrides setBounds only to call the superclass, so the pane lays out like a plain
	// JScrollPane.
	scrollPane =
        new JScrollPane() {
            public void setBounds(int left, int top, int width, int height) {
                super.setBounds(left, top, width, height);
			}
        };
    scrollPane.setViewportView(treeTable);
	scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
    containerPane.add(scrollPane);

    // disallow any edits
    treeTable.getTree().setEditable(false);

    // set up appearance
    treeTable.setColumnSelectionAllowed(false);
    treeTable.setRowSelectionAllowed(true);
    treeTable.setCellSelectionEnabled(false);
    // With single selection, valueChanged sees at most one selected row.
    treeTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    treeTable.setShowGrid(true);
    treeTable.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);

    JTableHeader header = treeTable.getTableHeader();
    header.setReorderingAllowed(false);
    DefaultTableCellRenderer renderer = (DefaultTableCellRenderer) header.getDefaultRenderer();
    renderer.setHorizontalAlignment(SwingConstants.LEFT);
    renderer.setVerticalAlignment(SwingConstants.BOTTOM);
    DefaultTreeCellRenderer treeRenderer = (DefaultTreeCellRenderer) treeTable.getTree().getCellRenderer();
    // one place selection is referenced, another it is actioned
    treeTable.getSelectionModel().addListSelectionListener(this);

    // sizing
    TableColumnModel tableColumnModel = treeTable.getColumnModel();
    // The icon column is fixed at 24 pixels by equal minimum and maximum widths.
    TableColumn tableColumn = tableColumnModel.getColumn(0);
    // first one is icons
    tableColumn.setMinWidth(24);
    tableColumn.setMaxWidth(24);
    // third column shows the match
    tableColumn = tableColumnModel.getColumn(2);
    // size it to the widest of these texts plus one wide character
    String names[] = new String[] {
        "99999999",
        Message.fmt("map.ui.update.choose.exact"),
        Message.fmt("map.ui.update.choose.very_bad"),
        Message.fmt("map.ui.update.choose.no_match"),
        Message.fmt("map.ui.update.choose.partial", new Integer(100)),
        Message.fmt("map.ui.update.choose.column_2"),
    };
    // Width is the widest listed string plus one wide character. Example: widest text 80 px, 'W'
    // 11 px and the Kanji 13 px give 93 px, used as both minimum and maximum so the column never
    // resizes.
    int width = 0;
    int spare = 0;
    Font f = containerPane.getFont();
    FontMetrics metrics = containerPane.getFontMetrics(f);
    // find widest name
    for (int i = 0; i < names.length; ++i)
        width = Math.max(width, metrics.stringWidth(names[i].toString()));
    // add the wider of a Latin and a CJK character
    spare += Math.max(metrics.charWidth('W'), metrics.charWidth(0x8272)); // Kanji
    width += spare;
    tableColumn.setMinWidth(width);
    tableColumn.setMaxWidth(width);

    return containerPane;
}

/**
 * Builds the hierarchy of mapped objects, paired with the selected
 * object's hierarchy, and selects the deepest one.
 */
public void aboutToDisplay() {

    // Takes whatever the selection pages stored in the wizard, or the object passed in when the
    // wizard started on this page.
    CachedTestObject newSelectedObject =
        selectObjectWizard.getSelectedObject();
    savedSelectedObject = newSelectedObject;
	
	// A missing object only produces a message; the hierarchy is still built, with every node
	// paired with a null live object.
	if (newSelectedObject == null) { // failure to find target object
	
        String messages[] = new String[] {
            Message.fmt("ui.om.editor.update.no_selected_object")
        };
        MessageDialog.show(
            editor.getFrame(),
            messages,
            Message.fmt("ui.om.editor.update.no_selected_object.title"),
            MessageDialog.OK,
            MessageDialog.WARNING_MSG,
            null);
    }

	// Starts at the object being updated and climbs: a mapped parent moves the live side to its
	// mappable parent, while a missing parent moves both sides to their owners, dropping a
	// temporal live owner. Once the live side is null it stays null.
	try {
    	// prepare the table
    	rootNode.removeAllChildren();
    	// gather info for hierarchy starting from root
    	IMappedTestObject mto = originalMTO;
    	CachedTestObject cto = newSelectedObject;
		while (mto != null) {
            if (FtDebug.DEBUG)
                debug.debug("OM: Update: Choose: " + mto.getSimpleDescription());
			// save for scoring ...
			OmUpdateTreeTableNode node = new OmUpdateTreeTableNode(mto, cto);
			// Each node goes in at index 0, so after the climb the outermost ancestor is the first
			// child and the object being updated is the last.
			rootNode.insert(node, 0);
			// ... but do not score yet
			IMappedTestObject parentMTO = mto.getParent();
			if (parentMTO != null) {
            	mto = parentMTO;
				// a mto can have a cto parent
	            cto = cto == null ? null : cto.getMappableParent();
			} else {
            	mto = mto.getOwner();
            	// Reached only after the mapped parent was null; a null owner ends the loop, which
            	// makes the current node the top of the hierarchy.
            	parentMTO = mto; // may be null
				if (parentMTO != null) {
	                cto = cto == null ? null : cto.getOwner();
					if (cto != null && cto.isTemporal())
		                cto = null;
				} else {
	                cto = null; // true top
				}
			}
		}
	} catch (Throwable t) {
        // A failure part way up leaves the nodes already inserted, so a partial hierarchy is still
        // shown.
        debug.stackTrace("OM: Update: Choose: Init Failure", t, 0);
	}

	int count = rootNode.getChildCount();
	for (int i = 0; i < count; ++i) {
		OmUpdateTreeTableNode child = (OmUpdateTreeTableNode) rootNode.getChildAt(i);
		// recompute
		try {
			// Scoring happens only after the whole chain is built, and each node is scored in its
			// own try, so one failure does not stop the others.
			child.getScore();
		} catch (Throwable t) {
        	debug.stackTrace("OM: Update: Choose: Failure", t, 0);
		}
	}
    if (FtDebug.DEBUG)
        debug.debug("OM: Update: Choose: count = "+rootNode.getChildCount());

	try {
    	// display
    	treeModel.nodeStructureChanged(rootNode);

		// The last child is the object being updated, so it is selected first; with no children
		// nothing is selected and activeNode stays null.
		int i = rootNode.getChildCount() - 1;
		if (i >= 0) {
	    	treeTable.setInitialSelection(i);
        	// seed it
        	treeTable.performInitialSelection();
        	treeTable.repaint();
		}

	} catch (Throwable t) {
        debug.stackTrace("OM: Update: Choose Failure", t, 0);
        // do not return here
	}
	// must set complete for initial page
    if (FtDebug.DEBUG)
        debug.debug("OM: Update: Choose: set page complete");
    // Only sets the stored flag; the isPageComplete override still reports false until a valid row
    // is selected.
    setPageComplete(true);
}

public boolean isPageComplete() {

    return activeNode != null;
}

public IWizardPage getPreviousPage() {

    // Going back skips the default order: to the hierarchy page after a timed selection, otherwise
    // straight to the selection page.
    ISelectObjectWizard w = getSelectObjectWizard();
    return w.isTimedObjectSelection()
        ? w.getPage("ObjectHierarchyWizardPage") 
        : w.getPage("SelectObjectWizardPage");
}

/**
 * Passes the chosen node on to the update page.
 */
public IWizardPage getNextPage() {

    // The cast below assumes the next page is the update page, which holds in the page order that
    // addPages sets up.
    IWizardPage page = super.getNextPage();
    // set details
    if (activeNode != null) { // we have a selection
        CachedTestObject cto = activeNode.getTestObject();
        // only if changed
        if (lastSetSelectedObject != cto) {
            ((OmUpdateObjectWizardPage) page).setOriginalMTO(activeNode.getMto(), cto);
            lastSetSelectedObject = cto; // for comparison
        }
    }

    return page;
}

public void performHelp() {

    UiUtil.showHelp("OMChooseObjecttoUpdatePage.htm");
}

public ISelectObjectWizard getSelectObjectWizard() {

	return selectObjectWizard;
}

public void setSelectObjectWizard(ISelectObjectWizard wiz) {

	selectObjectWizard = wiz;
}

/**
 * LocalTreeTable 
 */

protected static class LocalTreeTable extends JTreeTable {

    /**
     * Lets performInitialSelection read the page's root node.
     */
    private final OmChooseObjectWizardPage wizardPage;

    // initial selection
    int row;

	/**
	 * Constructor.
	 */
	public LocalTreeTable(OmChooseObjectWizardPage choicePage, TreeTableModel newTreeModel) {
		super(newTreeModel);

        wizardPage = choicePage;

        // -1 means no initial selection is pending.
        row = -1;
  
        // Create a tree for nodes that are chosen
        tree = new TreeTableCellRenderer(this, newTreeModel);
        adapter = new TreeTableModelAdapter(newTreeModel, tree);

        // The table reads its rows through the adapter, so table rows follow the tree's visible
        // rows.
        super.setModel(adapter);
        tree.setSelectionModel(new DefaultTreeSelectionModel() {
            { // single selection
                setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
            }
        });	

        // Rows of the tree and the table must share one height, or tree rows would drift from
        // their table rows.
        tree.setRowHeight(getRowHeight());
	    tree.setEditable(true);
        // With the root hidden, the visible rows are the root's children and their descendants.
        tree.setRootVisible(false); // like JTree version
        tree.setShowsRootHandles(true);

        final DefaultTreeCellRenderer treeRenderer = new DefaultTreeCellRenderer();
        treeRenderer.setClosedIcon(UiUtil.createImageIcon("testobject_16"));
        treeRenderer.setOpenIcon(UiUtil.createImageIcon("testobject_16"));
        treeRenderer.setLeafIcon(UiUtil.createImageIcon("property_value_16"));   
        tree.setCellRenderer(treeRenderer);
        setDefaultRenderer(TreeTableModel.class, tree);
        setDefaultEditor(TreeTableModel.class, new TreeTableCellEditor());

        setShowGrid(true);
        setIntercellSpacing(new Dimension(0, 0));
	}

public void setInitialSelection(int index) {

	row = index;
}

/**
 * Selects and expands the row set by setInitialSelection, once.
 */
public void performInitialSelection() {

	// Runs at most once per setInitialSelection, because row is reset to -1 afterwards.
	if (row >= 0) {
    	// The stored value is used as a child index of the root to find the node to select.
    	OmUpdateTreeTableNode child = (OmUpdateTreeTableNode) wizardPage.rootNode.getChildAt(row);
    	TreePath path = new TreePath(child.getPath());
    	// select it
    	getTree().expandPath(path); // moot
    	getTree().makeVisible(path);
    	getTree().addSelectionPath(path);
        getTree().expandRow(row);
    
    	row = -1;
	}
}
}

public void valueChanged(ListSelectionEvent event) {

	// Cleared first, so an empty selection, an invalid node or an exception all leave
	// isPageComplete returning false.
	activeNode = null; // invalidate any selection
    if (FtDebug.DEBUG)
        debug.debug("OM: Update: Choose: valueChanged: " + event);
	try {
        int row = treeTable.getSelectedRow();
        if (row < 0)
        	return;
        // Maps the table row to its tree path; the last component is the node shown on that row.
        TreePath path = treeTable.getTree().getPathForRow(row);
        OmUpdateTreeTableNode node = (OmUpdateTreeTableNode) path.getLastPathComponent();
        if (FtDebug.DEBUG)
            debug.debug("Om: Update: Choose: select path: " + node);
        // Only nodes for which isTestObjectNode is true can become activeNode; any other row keeps
        // the page blocked and shows an error.
        if (node.isTestObjectNode()) { // valid
        	activeNode = node;
            // only set if on screen
            if (treeTable.isShowing())
	        	setPageComplete(true); // OK to proceed
        	setErrorMessage(null);
        } else { // not a valid selection
        	setPageComplete(false); // constraint 
        	setErrorMessage(Message.fmt("map.ui.update.choose_page_description.error"));
        }
	} catch (Throwable t) {
        debug.stackTrace("OM: Update: Choose: valueChanged failure", t, 0);
	}
}
}

/**
 * OmUpdateObjectWizard
 *
 */

protected class OmUpdateObjectWizard
        extends Wizard
        implements ISelectObjectWizard
    {

    /**
     * Read once when the wizard is built and returned unchanged by getWindowTitle.
     */
    final String windowTitle = Message.fmt("map.ui.update_object.wizard.titlebar");    

    /** parent */
    private IOmObjectMapEditor editor = null;

    /** what we are updating */
    private IMappedTestObject originalMTO = null;
    /**
     * Created in the constructor and unregistered in performFinish, or in show when the wizard is
     * cancelled.
     */
    private TestObjectManager testObjectManager = null;
    private CachedTestObject selectedObject = null;
    private ObjectMap objectMap = null;
    private ScriptCommandFlags scriptCommandFlags = null;

    /** support */
    SelectObjectPreferences preferences = null;
    SelectObjectWizardPage selectObjectPage = null;
    ObjectHierarchyWizardPage hierarchyPage = null;
    OmChooseObjectWizardPage chooseObjectPage = null;
    OmUpdateObjectWizardPage updateObjectPage = null;

    boolean isFinished = false;

    /** 
    * OmUpdateObjectWizard constructor.
    */
public OmUpdateObjectWizard(
    IOmObjectMapEditor editorArg,
    IMappedTestObject originalMTOArg,
    TestObject testObjectArg,
    ObjectMap objectMapArg) {

    editor           = editorArg;
    originalMTO      = originalMTOArg;   
    objectMap        = objectMapArg;                
    scriptCommandFlags = null;
    // The manager must exist before the next statement, which uses it to wrap the given test
    // object.
    setTestObjectManager(new TestObjectManager()); 
    // Without a test object the selection stays null, which makes the wizard start on the
    // selection page.
    selectedObject   = testObjectArg != null        
        ? testObjectManager.createCachedTestObject(testObjectArg) 
        : null; 

    setHelpAvailable(true);
}

public ImageIcon getDefaultPageImage() {

    return UiUtil.createImageIcon("banners/om_update_object_wiz");
}

/**
 * Addition order fixes page indices 0 to 3: selection, hierarchy, choice, update. getStartingPage
 * relies on index 2 being the choice page.
 */
public void addPages() {                            

    selectObjectPage = new SelectObjectWizardPage(objectMap, "OMUpdateanObject.htm");
    addPage(selectObjectPage);
    hierarchyPage = new ObjectHierarchyWizardPage();
    addPage(hierarchyPage);
    chooseObjectPage = new OmChooseObjectWizardPage(editor, originalMTO);
    addPage(chooseObjectPage);
    updateObjectPage = new OmUpdateObjectWizardPage(editor);
    addPage(updateObjectPage);
}

public void addPage(IWizardPage page) { 

    // Pages that implement ISelectObjectWizardPage get this wizard before being registered, since
    // the choice page reads the selection and page order through it.
    if (page instanceof ISelectObjectWizardPage) {
        ((ISelectObjectWizardPage)page).setSelectObjectWizard(this);
    }
    super.addPage(page);
}

public IWizardPage getStartingPage() {

    // Example: with a test object given at construction, index 2 is used and the user starts at
    // the choice page, skipping selection.
    int index = 0;
    if (selectedObject != null) {
        index = 2;   
    }
    return getPages()[index];
}

public boolean canFinish() {

    // Finish is enabled only on a page with no next page that reports itself complete, which in
    // this page order is the update page.
    IWizardPage currentPage = getContainer().getCurrentPage();

    return (currentPage.getNextPage() == null) && currentPage.isPageComplete();
}

public String getWindowTitle() {

    return windowTitle;
}

public boolean performFinish() {

    // The flag is set before saving, and true is always returned, so finishing is never refused.
    isFinished = true;
    updateObjectPage.saveData();
    testObjectManager.unregister();
    return isFinished;
}

public boolean isFinished() {

    // Also true after an Apply on the update page, so changes already written count even when the
    // dialog is cancelled.
    return isFinished || updateObjectPage.performedSave();
}

public CachedTestObject getSelectedObject() {
    return selectedObject; 
}

public boolean setSelectedObject(CachedTestObject selectedObject) {

    // The selection pages store their pick here; the choice page reads it back through
    // getSelectedObject.
    this.selectedObject = selectedObject;
    return true;
}

/**
 * Like the other null-returning or empty members below, it keeps no state: setters discard their
 * argument and getters return null or false.
 */
public Hashtable getSelectedObjectProperties() {
    return null; 
}  

public void setSelectedObjectProperties(Hashtable properties) { 
    ;
}                  

public ScriptCommandFlags getScriptCommandFlags() {
    return scriptCommandFlags;
}

public void setScriptCommandFlags(ScriptCommandFlags flags) {
    scriptCommandFlags = flags;
}

public TestObjectManager getTestObjectManager() {
    return testObjectManager;
}

public void setTestObjectManager(TestObjectManager manager) {
    testObjectManager = manager;
}

public PropertyVP getPropertyVP() {
    return null; 
} 

public void setPropertyVP(PropertyVP newPropertyVP) {
    ;
}

public String getPropertyName() {
    return null;
}

public void setPropertyName(String name) {
    ;
}

public DataVP getDataVP() {
    return null; 
}

public void setDataVP(DataVP newDataVP) {
    ;
}

public ImageVP getImageVP() {
    return null; 
}

public void setImageVP(ImageVP newImageVP) {
    ;
}

public SelectObjectPreferences getSelectObjectPreferences() {

    // Fetched on first use and then cached for the life of the wizard.
    if(preferences == null) {
        preferences = SelectObjectPreferences.getSelectObjectPreferences();
    } 
    return preferences;
}

public void setCachedObjectHierarchy(Vector hierarchy) {
    ;
}

public Vector getCachedObjectHierarchy() {
    return null; 
}

public boolean isTimedObjectSelection() {
    // Timed selection is inferred from page order: it holds when the selection page moves on to
    // the hierarchy page rather than elsewhere.
    return selectObjectPage.getNextPage() == hierarchyPage;
}

public void setRetryInterval(Double retryInterval) {
    ;
}

public void setRetryMax(Double retryMax) {
    ;
}

public Double getRetryInterval() {
    return null;
}

public Double getRetryMax() {
    return null;
}

public boolean includeRetry() {
    return false;
}

public void setIncludeRetry(boolean newIncludeRetry) {
    ;
}
}
}
