/*
 * Runs a wizard that renews test object names in the scripts tied to an object map, either for one
 * mapped test object or for every object in the map. The outer thread builds the wizard and a
 * modal WizardDialog. The wizard shows a name page only when a test object is given, then a
 * checklist of the scripts that reference it. On Finish, the results dialog starts a worker thread
 * while a progress monitor is shown. For each checked script the worker saves, checks out,
 * renames, rewrites the script file, regenerates the helper and stores the definition, writing
 * every action into a shared message buffer that is displayed after the monitor closes.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.application.IRational_ide;
import com.bravoria.test.ft.application.rational_ft_impl;
import com.bravoria.test.ft.cm.CMScriptTransaction;
import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.object.map.ScriptDefinitionManager;
import com.bravoria.test.ft.recorder.MtoResolvePlaceholder;
import com.bravoria.test.ft.recorder.Placeholders;
import com.bravoria.test.ft.recorder.ScriptHelper;
import com.bravoria.test.ft.recorder.ScriptIo;
import com.bravoria.test.ft.recorder.TemplateManager;
import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.ui.wizarddialog.Wizard;
import com.bravoria.test.ft.ui.wizarddialog.WizardDialog;
import com.bravoria.test.ft.ui.wizarddialog.WizardPage;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.GlobalFtDebugLogging;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.OptionManager;
import com.bravoria.test.ft.util.OptionNotFoundException;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Shows the modal wizard on its own daemon thread rather than the caller's: callers construct it
 * with the editor and an optional mapped test object, then start it. A null mto selects the flow
 * that renews every name in the map.
 */
public class OmRenewNameInScriptsDialog extends Thread {

    /**
     * Supplies the parent frame and is passed on to the wizard and its pages; mto may be null,
     * which selects renewing all names instead of one.
     */
    private IOmObjectMapEditor editor = null;
    private IMappedTestObject mto = null;
    /**
     * Created in run and kept so it can be disposed after the modal dialog returns.
     */
    private OmRenewNameInScriptsWizard wizard = null;

    /**
     * Creates a OmRenewNameInScriptsDialog
     */
    public OmRenewNameInScriptsDialog(IOmObjectMapEditor editor, IMappedTestObject mto) {
        // Because it is a daemon, an open wizard does not on its own keep the JVM running.
        super("OME:RenewNames");
        this.editor = editor;
        this.mto = mto;
        setDaemon(true);
    }

    /**
     * Shows the renew wizard modally.
     */
    public void run()
    {
        // Everything below runs on this thread, and the thread start and end are logged around the
        // whole modal session.
        GlobalFtDebugLogging.logThreadStart(this);
        Frame frParent = editor.getFrame();
        // The wizard must exist before the dialog because WizardDialog takes it in its
        // constructor; setWizardDialog then hands the dialog back so canFinish can inspect the
        // current page.
        wizard = new OmRenewNameInScriptsWizard(editor, mto);
        WizardDialog wd = new WizardDialog(frParent, wizard);
        wizard.setWizardDialog(wd);
        wd.setResizable(true);
        wd.setModal(true);
        UiUtil.setLocationCentered(wd);
        // setVisible on a modal dialog blocks this thread until the dialog is closed, by Cancel or
        // after Finish has shown the results, so both dispose calls run only after that.
        wd.setVisible(true);
        wd.dispose();
        wizard.dispose();
        GlobalFtDebugLogging.logThreadEnd(this);
    }//run

    /**
     * One debug logger shared by every nested class, the static ones included.
     */
    private static final FtDebug debug = new FtDebug("ui");

    /**
     * Scrollable four-column table used as a checked list. Column 0 holds a JCheckBox, column 1 a
     * JLabel with a checkout-state icon, column 2 the script name and column 3 the text shown as
     * that icon's tooltip. Rows are added only through appendRow and cleared through removeAll.
     */
    public static class OmRenewCheckedListbox extends javax.swing.JScrollPane {

        private JTable table = null;
        private DefaultTableModel model = null;

        /**
         * Loaded lazily by getIcon and indexed by checkout state 0, 1 or 2, in the order built by
         * loadIcons.
         */
        private ImageIcon[] icons = null; // Icons for the checkout states

        /**
         * Ensures the fixed column widths in addNotify are applied only once, even if the list is
         * added to a hierarchy again.
         */
        boolean tableSizeAdjusted;

        /**
         * outerDialog is not kept. A failure while building the table is logged, and the component
         * keeps whatever was set up before the failure.
         */
        public OmRenewCheckedListbox(OmRenewNameInScriptsDialog outerDialog)
        {
            super();
            tableSizeAdjusted = false;
            try {
                table = new JTable();

                setViewportView(table);
                setHorizontalScrollBarPolicy(HORIZONTAL_SCROLLBAR_AS_NEEDED);
                setVerticalScrollBarPolicy(VERTICAL_SCROLLBAR_AS_NEEDED);
                setBackground(table.getBackground());

                // Only the checkbox column is editable; every other cell is display-only, so
                // clicks outside column 0 never start an editor.
                model = new DefaultTableModel(){
                    public boolean	isCellEditable(int row, int column)
                    {
                        return (column == 0);
                    }
                };
                table.setModel(model);
                // The four columns must exist before the column model is read below, because
                // getColumn(0) and getColumn(1) index into them.
                model.addColumn(null);      // Checkbox
                model.addColumn(null);      // icon
                model.addColumn(null);      // filename
                model.addColumn(null);      // cm msg

                table.setColumnSelectionAllowed(false);
                table.setRowSelectionAllowed(false);
                table.setCellSelectionEnabled(false);
                table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                table.setShowGrid(false);
                table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
                table.setIntercellSpacing(new Dimension());
                // With the header removed and the grid and cell spacing gone, the table reads as a
                // plain list of rows.
                table.setTableHeader(null);	// Never display a table header

                // Build cell renderer for checkbox column.
                TableColumnModel cm = table.getColumnModel();
                TableColumn column = cm.getColumn(0);
                // The renderer returns the JCheckBox stored in each cell; whether editing may
                // start is decided by CheckboxCellEditor.isCellEditable.
                column.setCellRenderer(new CheckboxCellRenderer());
                column.setCellEditor(new CheckboxCellEditor(new JCheckBox()));

                TableColumn column2 = cm.getColumn(1);
                // Column 1 gets a renderer that also sets the tooltip from column 3 of the same
                // row.
                column2.setCellRenderer(new CheckoutCellRenderer());
            }
            catch (Throwable  e) {
                // Not likely.
                debug.stackTrace("Renew: CheckedList", e, 0);
            }
            // Matches the preferred size of the name page's panel, 310 by 200, so both wizard
            // pages request the same area.
            setPreferredSize(new java.awt.Dimension(310, 200));
        } //ctor

        /**
         * addNotify method comment.
         */
        public void addNotify()
        {
            // Runs after super.addNotify, once the list is displayable. Setting the minimum and
            // maximum widths to 20 stops AUTO_RESIZE_SUBSEQUENT_COLUMNS from widening the checkbox
            // and icon columns, so extra width goes to columns 2 and 3.
            super.addNotify();
            if (!tableSizeAdjusted) {   // Hard resize of checkall, icon columns.
                try {
                    // The flag is set before the resize, so a thrown error is logged once and is
                    // not retried on the next addNotify.
                    tableSizeAdjusted = true;
                    TableColumnModel cm = table.getColumnModel();
                    TableColumn column = cm.getColumn(0);
                    column.setMinWidth(20);
                    column.setMaxWidth(20);
                    TableColumn column2 = cm.getColumn(1);
                    column2.setMinWidth(20);
                    column2.setMaxWidth(20);
                }
                catch (Throwable  e) {
                    // Not likely.
                    debug.stackTrace("Renew: CheckedList", e, 0);
                }
            }
        } //addNotify

        /**
         * appendRow method comment.
         */
        public void appendRow(JCheckBox box, int nCheckoutState, String strValue, String notInCM)
        {
            // The checkbox background is matched to the table so the box blends into its row.
            // nCheckoutState must be 0, 1 or 2 because it indexes the icon array; strValue goes to
            // column 2 and notInCM to column 3, where it becomes the icon's tooltip.
            box.setBackground(table.getBackground());
            Object[] rowData = new Object[]{box, getIcon(nCheckoutState), strValue, notInCM};
            model.addRow(rowData);
        }

        /** get the icon for the cm checkout state
         */
        private JLabel getIcon(int nCheckoutState)
        {
            // Icons are loaded when the first row is added, not in the constructor. Each call
            // wraps the shared icon in a new JLabel because every row needs its own label, whose
            // tooltip the renderer sets per row.
            if (icons == null) {
                icons = loadIcons();
            }
            return new JLabel(icons[nCheckoutState]);
        }

        /**
         * stopCheckboxEditing method comment.
         */
        public void stopCheckboxEditing()
        {
            // Asks every row's editor to commit, so an edit still in progress is finished. The
            // cast holds because column 0 was given a CheckboxCellEditor, which extends
            // DefaultCellEditor.
            for (int i=0;i<table.getRowCount();i++) {
                DefaultCellEditor ce = (DefaultCellEditor) table.getCellEditor(i, 0);
                ce.stopCellEditing();
            }
        } //stopCheckboxEditing

        /**
         * removeAll method comment.
         */
        public void removeAll()
        {
            // Overriding removeAll means a call clears the table rows instead of removing the
            // viewport and scroll bars. The count is read first because getRowCount shrinks with
            // each removal, and row 0 is removed cRows times. With zero rows the loop does
            // nothing.
            int cRows = model.getRowCount();
            for (int i=0;i<cRows;i++)
            {
                model.removeRow(0);
            }
        } //removeAll

        /**
         * The empty body means a border passed by a caller is never applied to this list.
         */
        public void setBorder(Border borderNew)
        {
            // Borders are ignored.
        } //setBorder

        // Helper methods for loading the icon array.

        protected ImageIcon[] loadIcons()
        {
            // Array order must match the checkout states computed by the scripts page: index 0, 1
            // and 2. A new state needs its icon at the matching index.
            ImageIcon[] imgIcons = {
                loadIcon("cm/cancm"),
                loadIcon("cm/checkedin"),
                loadIcon("cm/checkedout")};
            return imgIcons;
        } //loadIcons

        /**
         * A failed load is retried once with help_16. If that also fails, the name check stops the
         * recursion and null is returned, so a missing image never throws out of loadIcons.
         */
        protected ImageIcon loadIcon(String iconName)
        {
            try {
                return UiUtil.createImageIcon(iconName);
            }
            catch (Throwable e) {
                // Avoid recursive failure if icon couldn't be found in try block above
                if (!iconName.equals("help_16")) {
                    return loadIcon("help_16");
                } else {
                    return null;
                }
            }
        } //loadIcon

        private class CheckboxCellRenderer implements TableCellRenderer
        {
            /**
             * Returns the JCheckBox stored in the cell itself, so the row shows that box's own
             * selected and enabled state; any other value type would raise ClassCastException at
             * the cast.
             */
            public Component getTableCellRendererComponent(JTable table,
                Object value, boolean isSelected, boolean hasFocus,
                int row, int column){
                return (JCheckBox)value;
            }
        } //class CheckboxCellRenderer

        private class CheckoutCellRenderer implements TableCellRenderer
        {
            public Component getTableCellRendererComponent(JTable table,
                Object value, boolean isSelected, boolean hasFocus,
                int row, int column){
                JLabel label = (JLabel)value;
                // The tooltip is read from column 3 of the same row; the scripts page stores an
                // empty string there for scripts that need no checkout.
                label.setToolTipText((String)model.getValueAt(row, 3));
                return label;
            }
        } //class CheckoutCellRenderer

        private class CheckboxCellEditor extends DefaultCellEditor
        {
            private JCheckBox editingBox = null;

            public CheckboxCellEditor(JCheckBox box)
            {
                super(box);
            }//ctor

            public Component getTableCellEditorComponent(JTable table, Object value,
                boolean isSelected, int row, int column)
            {
                editingBox = (JCheckBox)value;
                return editingBox;
            }

            public Object getCellEditorValue()
            {
                return editingBox;
            }

            /**
             * Editing starts only from a mouse event, and only on a row whose checkbox is enabled.
             * A click below the last row gives rowAtPoint -1 and is refused, and so is any
             * non-mouse event such as a key press.
             */
            public boolean isCellEditable(EventObject e)
            {
                if (e instanceof MouseEvent) {
                    MouseEvent evt = (MouseEvent)e;
                    int row = table.rowAtPoint(evt.getPoint());
                    if (row < 0) {
                        return false;
                    }
                    Object value = model.getValueAt(row, 0);
                    return (value instanceof JCheckBox) && ((JCheckBox)value).isEnabled();
                }
                return false;
            }
        } //class CheckboxCellEditor
    } //class OmRenewCheckedListbox

    //-----------------------------------------------------------------------//

    protected class OmRenewOneNameWizardPage extends WizardPage
    {

        /**
         * This page is added only when a single mapped test object is being renamed.
         */
        public static final String PAGE_NAME =  "OmRenewOneNameWizardPage";

        private IOmObjectMapEditor editor = null;
        private IMappedTestObject mto = null;
        private JPanel containerPane = null;
        /**
         * Built in createControl; until then isPageComplete reports false.
         */
        private JTextField nameText  = null;

        /**
         * getTestObjectName method comment.
         */
        protected String getTestObjectName()
        {
            // The typed text is passed through ProxyUtilities.getIdentifier, with the argument
            // 100, before the wizard uses it, so the raw field text is never used directly.
            return ProxyUtilities.getIdentifier(nameText.getText(), 100);
        } //getTestObjectName

        /**
         * OmRenewOneNameWizardPage constructor comment
         */
        public OmRenewOneNameWizardPage(IOmObjectMapEditor editor,
            IMappedTestObject mto)
        {
            // The page starts incomplete; aboutToDisplay recomputes completeness from the name
            // field.
            super(PAGE_NAME);
            setPageComplete(false);
            setTitle(Message.fmt("map.ui.renew_script.one_name.page_title"));
            setDescription(Message.fmt("map.ui.renew_script.one_name.page_description"));

            this.editor = editor;
            this.mto = mto;
        }//ctor

        public Container createControl(Container parent)
        {
            containerPane = new JPanel();
            containerPane.setLayout(new BoxLayout(containerPane, BoxLayout.Y_AXIS));
            containerPane.setAlignmentX(Component.LEFT_ALIGNMENT);
            containerPane.setAlignmentY(Component.TOP_ALIGNMENT);

            // The label names the object being renamed, using its simple description.
            JLabel label = new JLabel(Message.fmt("map.ui.renew_script.one_name.label", mto.getSimpleDescription()));
            label.setAlignmentX(Component.LEFT_ALIGNMENT);
            label.setAlignmentY(Component.TOP_ALIGNMENT);
            containerPane.add(label);
            containerPane.add(Box.createVerticalStrut(10));
            nameText = new JTextField();
            nameText.setAlignmentX(Component.LEFT_ALIGNMENT);
            nameText.setAlignmentY(Component.TOP_ALIGNMENT);
            // The language sets the placeholder case sensitivity below. It comes from the first
            // script listed for the datastore, not necessarily a script that uses this map.
            String language = getLanguage();

            // test object name placeholder processing
            String datastore = editor.getDatastore();
            TemplateManager tm = new TemplateManager(datastore, language);
            String domainName = mto.getDomainName();
            MtoResolvePlaceholder pi = new MtoResolvePlaceholder();
            // java sets CASE_CAMEL and vb or cs set CASE_PASCAL; any other language keeps the
            // MtoResolvePlaceholder default.
            if (language.equals("java")) {
                pi.setCaseSensitivity(MtoResolvePlaceholder.CASE_CAMEL);
            } else if (language.equals("vb") || language.equals("cs")) {
                pi.setCaseSensitivity(MtoResolvePlaceholder.CASE_PASCAL);
            }
            Placeholders phs = new Placeholders(pi);
            // The proposed name is built from the domain's name template, or from the fallback in
            // loadTemplate, so the field opens with a suggested name the user can edit.
            String tpl = loadTemplate(tm, domainName);
            String nameTemplateText = ScriptDefinition.getTestObjectNameBase(
                mto, tm, pi, phs, tpl, language);

            nameText.setText(nameTemplateText);
            // Equal minimum and maximum sizes fix the field at 300 by 30, so BoxLayout does not
            // stretch it over the page height.
            nameText.setMinimumSize(new java.awt.Dimension(300, 30));
            nameText.setMaximumSize(new java.awt.Dimension(300, 30));
            containerPane.add(nameText);

            containerPane.setMinimumSize(new java.awt.Dimension(300, 200));
            containerPane.setPreferredSize(new java.awt.Dimension(310, 200));
            return containerPane;
        } //createControl

        /**
         * Any failure locating or reading the domain's template, a missing file included, is
         * logged when FtDebug.DEBUG is set and replaced by the fixed %map:name% template.
         * createControl therefore always gets a template string.
         */
        private String loadTemplate(TemplateManager tm, String domainName)
        {
            try {
                File templateFile = tm.getObjectNameTemplateFile(domainName);
                return new String(tm.loadTemplate(templateFile));
            } catch (Throwable t) {
                //Cannot find the template file
                if (FtDebug.DEBUG) {
                    debug.stackTrace("OME: loadTemplate: " + domainName, t, 2);
                }
                return "%map:name%";
            }
        } //loadTemplate

        /**
         * aboutToDisplay method comment.
         */
        public void aboutToDisplay()
        {
            if(FtDebug.DEBUG) {
                debug.debug("OM: Renew Name: All Test Object Names: set page complete");
            }
            // Passing the overridden isPageComplete to setPageComplete brings the stored flag in
            // line with the field each time the page is shown. Because the field is pre-filled,
            // the page is complete on first display unless the suggested name is empty.
            setPageComplete(isPageComplete());
        } //aboutToDisplay

        /**
         * isPageComplete method comment.
         */
        public boolean isPageComplete()
        {
            // False before createControl has built the field, and false for an empty name.
            return (nameText != null) && !isNull(nameText.getText());
        } //isPageComplete

        private boolean isNull(String str)
        {
            return str == null ||
                str.equals("");
        } //isNull

        /**
         * Uses the same topic the scripts page uses when a single object is renamed.
         */
        public void performHelp()
        {
            //display context sensitive help for this wizard.
            UiUtil.showHelp("RenewNameinAssocScriptsDB.htm");
        } //performHelp

        /**
         * Get language of the first script in the datastore.
         * The name template uses it to choose if it is case sensitive.
         */
        private String getLanguage()
        {
            // With no scripts in the datastore the language stays java. Only the first enumerated
            // script is loaded, so a datastore that mixes languages gets the setting of whichever
            // script comes first.
            String datastore = editor.getDatastore();
            DatastoreDefinition dsDef = DatastoreDefinition.get(datastore);
            Enumeration e = dsDef.getScripts();
            String lang = "java";
            if (e.hasMoreElements()) {
                lang = ScriptDefinition.load(datastore, (String)e.nextElement()).getLanguage();
            }
            return lang;
        }
    }//class OmRenewOneNameWizardPage

    /**
     * The selection of scripts associated to the edited object map
     */
    protected class OmRenewAssociatedScriptsWizardPage extends WizardPage
        implements ActionListener
    {
        /**
         * Checklist of the scripts tied to the editor's map that reference the chosen test object,
         * or all of them when mto is null. Each kept script becomes a ScriptInfo, and the index i
         * used by the accessors below is its position in scriptInfos, which is also its row in the
         * list.
         */
        public static final String PAGE_NAME =  "OmRenewAssociatedScriptsWizardPage";

        private IOmObjectMapEditor editor = null;
        private IMappedTestObject mto = null;
        private ScriptDefinitionManager scriptDefMgr = null;
        private OmRenewCheckedListbox scriptsList = null;
        /**
         * Null until aboutToDisplay builds it; that null check is what limits the build to once
         * per wizard.
         */
        private Vector scriptInfos = null;	// Vector of ScriptInfo
        /**
         * Number of checked rows. It starts at the row count because every box starts selected,
         * then moves by one in actionPerformed for each toggle.
         */
        private int activeScriptCount = 0;

        protected int getActiveScriptCount()
        {
            return activeScriptCount;
        } //getActiveScriptCount

        /**
         * Counts every listed script, checked or not; performRenewActions loops over this count
         * and filters with isScriptActive.
         */
        protected int getScriptCount()
        {
            return scriptInfos.size();
        }

        protected boolean isScriptActive(int i)
        {
            // Reads the live checkbox, so the answer reflects the user's last click.
            return ((ScriptInfo)scriptInfos.elementAt(i)).scriptNode.isSelected();
        }

        protected boolean checkOutScript(int i)
        {
            // Only scripts found under CM and not checked out by the current user are marked for
            // checkout. The return value tells the caller whether a checkout was requested, which
            // decides whether a checkout line goes into the results.
            ScriptInfo info = (ScriptInfo)scriptInfos.elementAt(i);
            if (info.scriptRequiresCheckout) {
                info.scriptCM.checkoutIfNecessary("", false, false);
            }
            return info.scriptRequiresCheckout;
        }

        protected ScriptDefinition getScriptDefinition(int i)
        {
            return ((ScriptInfo)scriptInfos.elementAt(i)).scriptDef;
        }

        //---

        /**
         * OmRenewAssociatedScriptsWizardPage constructor comment
         */
        public OmRenewAssociatedScriptsWizardPage(IOmObjectMapEditor editor,
            IMappedTestObject mto)
        {
            // Starts incomplete; aboutToDisplay sets completeness from the number of checked
            // scripts.
            super(PAGE_NAME);
            setPageComplete(false);
            setTitle(Message.fmt("map.ui.renew_script.scripts.page_title"));
            setDescription(Message.fmt("map.ui.renew_script.scripts.page_description"));

            this.editor = editor;
            this.mto = mto;
        } //ctor

        public Container createControl(Container parent)
        {
            // Only the empty list is built here. Rows are filled in aboutToDisplay, so the page
            // can be created before the datastore is queried.
            scriptsList = new OmRenewCheckedListbox(OmRenewNameInScriptsDialog.this);
            return scriptsList; //return a container holding the controls.
        } //createControl

        /**
         * Make sure the list of scripts is build.
         */
        public void aboutToDisplay()
        {
            if (FtDebug.DEBUG) {
                debug.debug("Renew: aboutToDisplay: OmRenewAssociatedScriptsWizardPage");
            }
            // The list is built only on the first display; returning to the page keeps the
            // existing rows and their check states.
            if (scriptInfos == null) {
                // The watch cursor stays on during the datastore scan and is cleared in finally
                // even if the scan throws.
                editor.setWatchCursor(true);
                try {
                    if (FtDebug.DEBUG) {
                        debug.debug("Renew: AssociatedScripts: removeAll");
                    }
                    scriptsList.removeAll();
                    if (FtDebug.DEBUG) {
                        debug.debug("Renew: AssociatedScripts: getScriptDefinitionManager");
                    }
                    // Called so that, on first use for a shared map, the datastore definition is
                    // refreshed before the scripts are listed; the manager itself is cached in
                    // scriptDefMgr.
                    getScriptDefinitionManager();
                    // With a null mto there is no id to match, so every script that uses the map
                    // is listed.
                    String mtoId  = mto != null ? mto.getId() : null;
                    scriptInfos = new Vector(20);
                    String datastore = editor.getDatastore();
                    DatastoreDefinition dsDef = DatastoreDefinition.get(datastore);
                    // Only scripts associated with this map's name are visited.
                    Enumeration mapScripts = dsDef.getObjectMapScripts(editor.getMapName());
                    while (mapScripts.hasMoreElements()) {
                        ScriptInfo scriptInfo = new ScriptInfo();
                        String scriptName = (String) mapScripts.nextElement();
                        if (FtDebug.DEBUG) {
                            debug.debug("Renew: AssociatedScripts: script: " +
                                scriptName);
                        }

                        try {
                            scriptInfo.scriptDef =
                                ScriptDefinition.load(datastore, scriptName);
                        } catch (Exception e) {
                            //Failed to load the script. Probably, it's remote and unavailable
                            scriptInfo.scriptDef = null;
                        }

                        // A script whose definition could not be loaded gets no row and no
                        // ScriptInfo.
                        if (scriptInfo.scriptDef == null) {
                            continue;
                        }

                        // Ignore any scripts without a reference to this mto.
                        if ((mtoId == null) ?
                            false :	// no mto, every script is processed
                            (scriptInfo.scriptDef.getTestObjectName(mtoId) == null)) {
                            continue;	// No reference in this script, skip it.
                        }

                        // Remaining scripts require processing
                        scriptInfo.scriptCM = new CMScriptTransaction(scriptInfo.scriptDef);
                        // 0: not under CM, 1: checked in (requires checkout), 2: checked out by self
                        int checkoutState = 0;
                        if(scriptInfo.scriptCM.isUnderCM())
                        {
                            checkoutState = scriptInfo.scriptCM.isCheckedOutSelf() ? 2 : 1;
                        }
                        // Only state 1 marks the script for checkout and gets the
                        // requires-check-out text, which becomes the icon's tooltip; states 0 and
                        // 2 get an empty string.
                        scriptInfo.scriptRequiresCheckout = (checkoutState == 1);
                        String strNotInCM = "";
                        if(checkoutState == 1) {
                            strNotInCM = Message.fmt("map.ui.renew_script.script.requires_check_out");
                        }
                        scriptInfo.scriptNode = new JCheckBox();
                        // Every row starts checked, which is why the active count is simply the
                        // list size once the loop ends.
                        scriptInfo.scriptNode.setSelected(true);
                        scriptsList.appendRow(scriptInfo.scriptNode, checkoutState, scriptName, strNotInCM);

                        // Listen to changes of selection.
                        scriptInfo.scriptNode.addActionListener(this);

                        if (FtDebug.DEBUG) {
                            debug.debug("Renew: AssociatedScripts: add(scriptInfo)");
                        }
                        // Added only after its row is appended, which keeps the list index equal
                        // to the row index.
                        scriptInfos.add(scriptInfo);
                    }
                    // Set the active script count to the number of displayed nodes
                    activeScriptCount = scriptInfos.size();
                    if (activeScriptCount == 0) {
                    }
                    if (FtDebug.DEBUG) {
                        debug.debug("Renew: AssociatedScripts: activeScriptCount: " + activeScriptCount);
                    }
                } catch (Throwable e) {
                    // A failure is only logged; the page then shows the rows that were added
                    // before it.
                    debug.stackTrace("Renew: AssociatedScripts", e, 0);
                } finally {
                    editor.setWatchCursor(false);
                }
                if(FtDebug.DEBUG) {
                    debug.debug("OM: Renew Name: Associated Scripts: set page complete");
                }
            }
            if (FtDebug.DEBUG) {
                debug.debug("Renew: aboutToDisplay: OmRenewAssociatedScriptsWizardPage: complete");
            }
            // Next and Finish need at least one checked script. With none, the error text says
            // whether the map as a whole or the selected node has no associated scripts.
            setPageComplete(activeScriptCount > 0);
            if (activeScriptCount == 0) {
                if (mto == null) {
                    setErrorMessage(Message.fmt("map.ui.renew_script.no_assoc_scripts_for_map"));
                } else {
                    setErrorMessage(Message.fmt("map.ui.renew_script.no_assoc_scripts_for_node",
                        mto.getSimpleDescription()));
                }
            }
        } //aboutToDisplay

        /**
         * Only the row checkboxes register this listener, so the cast holds. Checking a box adds
         * one and clearing it subtracts one: with three rows, clearing one gives 2, and clearing
         * all three gives 0, which marks the page incomplete.
         */
        public void actionPerformed(ActionEvent e) {
            JCheckBox ckb = (JCheckBox)e.getSource();
            if (ckb.isSelected()) {
                activeScriptCount++;
            } else {
                activeScriptCount--;
            }
            setPageComplete(activeScriptCount > 0);
            if (FtDebug.DEBUG) {
                debug.debug("Renew: Change Active Count: " + activeScriptCount);
            }
        } //actionPerformed

        //---

        /**
         * getScriptDefinitionManager
         */
        protected ScriptDefinitionManager getScriptDefinitionManager()
        {
            // Shared maps get the datastore refresh, and only on the first call; private maps skip
            // it. Later calls return the cached manager without refreshing again.
            if(scriptDefMgr == null)
            {
                if (!editor.isPrivateMap()) {
                    if (FtDebug.DEBUG) {
                        debug.debug("DatastoreDefinition.refresh start");
                    }
                    DatastoreDefinition.refresh(editor.getDatastore());
                    if (FtDebug.DEBUG) {
                        debug.debug("DatastoreDefinition.refresh completed");
                    }
                }
                scriptDefMgr = new ScriptDefinitionManager(
                    editor.getDatastore(), editor.getMapName());
            }
            return scriptDefMgr;
        } //getScriptDefinitionManager

        /**
         * performHelp
         */
        public void performHelp()
        {
            // Show help correct for two user-experiences
            // based on whether an mto is specified.
            if (mto != null) {
                // With an mto the topic matches the single-name flow; without one it matches the
                // rename-all flow.
                UiUtil.showHelp("RenewNameinAssocScriptsDB.htm");
            } else {
                UiUtil.showHelp("RenewAllNamesinAssocScriptsDB.htm");
            }
        } //performHelp

        /**
         * Class to pair scripts and their current check out state.
         */
        protected class ScriptInfo
        {
            /**
             * One record per row: scriptCM answers the CM queries and performs the checkout,
             * scriptRequiresCheckout caches whether state 1 was found, scriptNode is the row's
             * checkbox and scriptDef the loaded definition.
             */
            public CMScriptTransaction scriptCM = null;
            public boolean scriptRequiresCheckout = false;
            public JCheckBox scriptNode = null;
            public ScriptDefinition scriptDef = null;
        } //class ScriptInfo
    } //class OmRenewAssociatedScriptsWizardPage

    /**
     * OmRenewNameInScriptsWizard - wizard is associated with entry points to show the first page
     * of the wizard.  Selecting cancel returns control to the caller.  Selecting Finish, does
     * operations on pages, then shows results.
     */
    protected class OmRenewNameInScriptsWizard extends Wizard
    {
        /**
         * The title is resolved once, when the wizard is constructed. The renew work itself is
         * done by OmRenewResultsDialog, which reads the pages back through the forwarding methods
         * at the end of this class.
         */
        final String windowTitle = Message.fmt("map.ui.renew_name.wizard.titlebar");
        private IOmObjectMapEditor editor = null;
        private IMappedTestObject mto = null;

        /**
         * Stays null when no mto is given, and getTestObjectName relies on that.
         */
        OmRenewOneNameWizardPage renewOnePage = null;
        OmRenewAssociatedScriptsWizardPage associatedScriptsPage = null;
        /**
         * Set by the outer run once the dialog exists; until then canFinish falls back to the base
         * rule.
         */
        WizardDialog wizardDialog = null;
        boolean isFinished = false;

        public OmRenewNameInScriptsWizard(
            IOmObjectMapEditor editor, IMappedTestObject mto)
        {
            this.editor = editor;
            this.mto = mto;
            this.setHelpAvailable(true);
        } //ctor

        /**
         *	Create the individual pages of the wizard.
         *	Pages are displayed in the order that they are added.
         */
        public void addPages()
        {
            // Without an mto the name page is skipped, so the wizard opens on the script list and
            // renames every object in the map. With one, the user picks the new name first.
            if (mto != null) {
                renewOnePage = new OmRenewOneNameWizardPage(editor, mto);
                addPage(renewOnePage);
            }
            // The scripts page is always added last, so it is the only page that can have no next
            // page.
            associatedScriptsPage = new OmRenewAssociatedScriptsWizardPage(editor, mto);
            addPage(associatedScriptsPage);
        }//addPages

        /**
         * Gets the Title of the Wizard Dialog Window
         */
        public String getWindowTitle()
        {
            return windowTitle;
        } //getWindowTitle

        /**
         * Gets the Default Image in the Wizard Dialog window
         */
        public ImageIcon getDefaultPageImage()
        {
            return UiUtil.createImageIcon("banners/renew_wiz");
        } //getDefaultPageImage

        //--- OmRenewNameInScripts methods ---

        /**
         * canFinish method comment.
         */
        public boolean canFinish()
        {
            // Finish needs a current page with no next page and at least one checked script.
            // Before the scripts page has been shown its count is 0, so Finish stays off on the
            // name page as well.
            if (wizardDialog != null) {
                return (wizardDialog.getCurrentPage().getNextPage() == null) &&
                    (getActiveScriptCount() > 0);
            } else {
                return super.canFinish();
            }
        } //canFinish

        /**
         * performFinish method comment.
         */
        public boolean performFinish()
        {
            // The whole renew and its results display run inside Finish, with the wizard dialog as
            // parent. isFinished is then set and true is returned even if the work was cancelled
            // or aborted.
            new OmRenewResultsDialog(OmRenewNameInScriptsDialog.this, editor, mto).show(wizardDialog, this);
            isFinished = true;
            return isFinished;
        } //performFinish

        /**
         * setWizardDialog method comment.
         */
        public void setWizardDialog(WizardDialog wizardDialog)
        {
            this.wizardDialog = wizardDialog;
        } //setWizardDialog

        /**
         * isFinished method comment.
         */
        public boolean isFinished()
        {
            return isFinished;
        } //isFinished

        //--- misc methods ---

        /**
         * getTestObjectName method comment.
         */
        protected String getTestObjectName()
        {
            // Null when there is no name page; in that case the results dialog renames all objects
            // and never uses a base name.
            return (renewOnePage != null) ?
                renewOnePage.getTestObjectName() :
                null;
        } //getTestObjectName

        /**
         * getActiveScriptCount method comment.
         */
        protected int getActiveScriptCount()
        {
            // This and the methods below forward to the scripts page, so the results dialog can
            // walk the scripts by index without referring to the page.
            return associatedScriptsPage.getActiveScriptCount();
        } //getActiveScriptCount

        protected int getScriptCount()
        {
            return associatedScriptsPage.getScriptCount();
        }

        protected boolean isScriptActive(int i)
        {
            return associatedScriptsPage.isScriptActive(i);
        }

        protected boolean checkOutScript(int i)
        {
            return associatedScriptsPage.checkOutScript(i);
        }

        protected ScriptDefinition getScriptDefinition(int i)
        {
            return associatedScriptsPage.getScriptDefinition(i);
        }

    } //class OmRenewNameInScriptsWizard

    //-----------------------------------------------------------------------//

    /**
     * OmRenewResultsDialog - runs the renew actions (save, checkout, renew names,
     * update script, regenerate helper) on a thread while a progress monitor is shown,
     * then displays a list of the actions that were taken.
     */
    protected static class OmRenewResultsDialog
    {
        /**
         * State here is shared between the thread that calls show and the worker thread: wiz and
         * progressMonitor are set before the worker starts, and message is filled by the worker
         * and read after the monitor closes.
         */
        private IOmObjectMapEditor editor = null;
        private IMappedTestObject mto = null;
        private OmRenewNameInScriptsWizard wiz = null;
        private ProgressMonitorDialog progressMonitor = null;
        /**
         * Created fresh by performRenewActions on the worker thread; show reads it only after the
         * progress monitor has closed.
         */
        private StringBuffer message = null;
        private boolean done = false;
        /**
         * Every results line ends with CRLF, and action lines are indented by TAB. For example, a
         * script with one rename produces its script line followed by a rename line indented with
         * four spaces.
         */
        private String EOL = "\r\n";
        private String TAB = "    ";
        /**
         * The notes are formatted once per dialog and label both the progress notes and the
         * results lines.
         */
        private String scriptNote = Message.fmt("map.ui.renew_script.renew_results.script");
        private String saveScriptNote = Message.fmt("map.ui.renew_script.renew_results.save");
        private String checkoutScriptNote = Message.fmt("map.ui.renew_script.renew_results.checkout");
        private String renewNamesScriptNote = Message.fmt("map.ui.renew_script.renew_results.renew_names");
        private String refactorScriptNote = Message.fmt("map.ui.renew_script.renew_results.refactor_script");
        private String regenScriptHelperNote = Message.fmt("map.ui.renew_script.renew_results.regen_helper");
        private String noNameChangeNote = Message.fmt("map.ui.renew_script.renew_results.no_name_changed");

        //---

        private static class RenewResultsThread extends Thread {
            private final OmRenewResultsDialog resultsDialog;

            /**
             * A daemon worker, so an unfinished renew does not on its own keep the JVM running.
             */
            public  RenewResultsThread( OmRenewResultsDialog resultsDialog) {
                this.resultsDialog = resultsDialog;
                setDaemon(true);
                setName("FT:OME:RenewResultsThread");
            }

            public void run() {
                if (FtDebug.DEBUG) {
                    debug.debug("Renew: Thread: yield");
                }
                // Yield to ensure progress monitor has time to display.
                for (;;) {
                    // Yields in a loop until the monitor reports visible, so close() below is not
                    // called before the monitor has been displayed.
                    Thread.currentThread().yield();
                    if (resultsDialog.progressMonitor.isVisible()) {
                        break;
                    }
                }
                if (FtDebug.DEBUG) {
                    debug.debug("Renew: Thread: performRenewActions");
                }
                try {
                    // Any throwable from the renew is logged and turned into an aborted line at
                    // the end of the message, so the user still sees the actions completed before
                    // it.
                    resultsDialog.performRenewActions(resultsDialog.wiz);
                } catch (Throwable e) {
                    debug.stackTrace("RenewResultsThread: failure", e, 1);
                    // abort with a message
                    resultsDialog.message.append(resultsDialog.EOL);
                    resultsDialog.message.append("*** ");
                    resultsDialog.message.append(Message.fmt("map.ui.renew_script.renew_results.aborted"));
                    resultsDialog.message.append(resultsDialog.EOL);
                }
                // Mark the work done and close the progress monitor window
                resultsDialog.done = true;
                // Runs whether the work finished, threw or returned early after a cancel, so the
                // monitor is always closed at the end of the worker.
                resultsDialog.progressMonitor.close();
                if (FtDebug.DEBUG) {
                    debug.debug("Renew: Thread: done");
                }
            }//run
        }//RenewResultsThread

        //---

        public OmRenewResultsDialog(OmRenewNameInScriptsDialog outerDialog,
            IOmObjectMapEditor editor, IMappedTestObject mto) {
            // outerDialog is not kept, and wiz is set later in show.
            this.editor = editor;
            this.mto = mto;
        }

        /**
         * The worker is started before progressMonitor.show() is called, and the message is read
         * only after that call returns, once the worker has closed the monitor. Only then is the
         * results text built and shown to the user.
         */
        public boolean show(Component comp, OmRenewNameInScriptsWizard wiz)
        {
            if (FtDebug.DEBUG) {
                debug.debug("Renew: Result: show");
            }
            JScrollPane resultScroller = null;

            editor.setWatchCursor(true);
            try
            {
                final JTextArea resultView = new JTextArea();
                resultScroller = new JScrollPane(resultView,
                    JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                    JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
                resultScroller.setPreferredSize(new Dimension(250, 200));

                // Assigned before the worker starts, because the worker reads wiz from this
                // object.
                this.wiz = wiz;

                // Four progress steps per active script, plus one for the IDE refresh.
                debug.debug("Renew: Result: create ProgressMonitor");
                // For example, 3 checked scripts give a maximum of 13, which is reached only if
                // none of the cancel checks returns early.
                progressMonitor = new ProgressMonitorDialog((JDialog)(wiz.getContainer()),
                    Message.fmt("map.ui.renew_script.renew_results.renew_names_progress"),
                    "",
                    0, wiz.getActiveScriptCount() * 4 + 1);
                debug.debug("Renew: Result: start results thread");
                RenewResultsThread renewResultsThread = new RenewResultsThread(this);
                renewResultsThread.start();
                debug.debug("Renew: Result: show progressMonitor");
                progressMonitor.show();
                debug.debug("Renew: Result: close progressMonitor");
                // The cancelled note follows any lines the worker had already written, because the
                // worker stops at its next cancel check.
                if (progressMonitor.isCanceled()) {
                    message.append(EOL);
                    message.append("*** ");
                    message.append(Message.fmt("map.ui.renew_script.renew_results.cancelled"));
                    message.append(EOL);
                }
                debug.debug("Renew: Result: set results text");
                resultView.setText(message.toString());
            } finally {
                editor.setWatchCursor(false);
            }
            Object[] dialogContent = { resultScroller };

            if (FtDebug.DEBUG) {
                debug.debug("Renew: Result: show: message: " + message.toString());
            }
            // Display results of operations.
            return MessageDialog.show(comp, dialogContent,
                Message.fmt("map.ui.renew_script.renew_results.title"), MessageDialog.OK,
                MessageDialog.INFO_MSG, "OmRenewResultsDialog");
        } //show

        /**
         * Does the work responding to the Renew button and collects
         * the results to display.
         */
        private void performRenewActions(OmRenewNameInScriptsWizard wiz)
        {
            // Runs on the worker thread. For each checked script, in list order, it saves the
            // script through the IDE client, checks it out if needed, renames in the definition,
            // rewrites the script file, regenerates the helper and then stores the definition. A
            // cancel seen between steps returns at once, leaving later scripts untouched and the
            // IDE unrefreshed.
            if (FtDebug.DEBUG) {
                debug.debug("Renew: results: aboutToDisplay");
            }
            // A new buffer for each run; every checked script writes at least its script line into
            // it.
            message = new StringBuffer();
            ObjectMap objectMap = editor.getObjectMap();
            // For all scripts marked as active: save, check out, renew names, update script, generate helper.
            String[] pathsToRefresh = new String[wiz.getActiveScriptCount() * 3];
            int cPaths = 0;
            int cProgressCounter = 0;
            int cScripts = wiz.getScriptCount();
            for (int i = 0; i < cScripts; i++) {
                if (wiz.isScriptActive(i)) {
                    ScriptDefinition scriptDef = wiz.getScriptDefinition(i);
                    String scriptName = scriptDef.getScriptName();
                    String scriptNamePadded = " : " + scriptName;	// Padded for display in progress monitor
                    // Display each action performed on each script, one to a line.
                    appendScript(scriptName);
                    if (FtDebug.DEBUG) {
                        debug.debug("Renew: script: " + scriptName);
                    }

                    // --- Save the script ---
                    progressMonitor.setNote(saveScriptNote + scriptNamePadded);
                    IRational_ide idePluginClient = rational_ft_impl.getIDEClient();
                    // Open editors are saved first, so any unsaved changes are on disk before the
                    // script file is read and rewritten. Without an IDE client this step does
                    // nothing.
                    if (idePluginClient != null && pathsToRefresh.length > 0)
                    {
                        String[] scriptName_ar = new String[] { scriptDef.getScriptFile().getPath() };
                        idePluginClient.saveFiles(scriptName_ar);
                    }

                    // --- checkout script ---

                    progressMonitor.setNote(checkoutScriptNote + scriptNamePadded);
                    // Without an mto every script gets checkout handling; with one, only scripts
                    // whose definition names it.
                    boolean required =  (mto == null) ? true : (scriptDef.getTestObjectName(mto.getId()) != null);
                    if (FtDebug.DEBUG) {
                        debug.debug("Renew: checkout: " + required);
                    }
                    // The checkout line is added only when checkOutScript reports that a checkout
                    // was requested.
                    if (required && wiz.checkOutScript(i)) {
                        appendCheckout(scriptName);
                    }
                    // Be prepared if operation should stop.
                    if (progressMonitor.isCanceled()) {
                        // Returning here skips the progress step, the remaining scripts and the
                        // IDE refresh; lines already in message are kept.
                        return;
                    }
                    progressMonitor.setProgress(++cProgressCounter);

                    // --- renew test object method names ---

                    progressMonitor.setNote(renewNamesScriptNote + scriptNamePadded);
                    if (FtDebug.DEBUG) {
                        debug.debug("Renew: updateTestObjectNames");
                    }
                    // The base name is null in rename-all mode and is used only when an mto is
                    // set.
                    Hashtable renamed = updateTestObjectNames(scriptDef, objectMap, wiz.getTestObjectName());
                    // An empty table skips the file rewrite, the helper regeneration and the
                    // definition store for this script.
                    boolean anyRenames = (renamed.size() != 0);
                    if (!anyRenames) {
                        appendNoNameChanged();
                    } else {
                        // Hashtable key order is unspecified, so rename lines may appear in any
                        // order.
                        Enumeration enumOldNames = renamed.keys();
                        while (enumOldNames.hasMoreElements()) {
                            String oldName = (String) enumOldNames.nextElement();
                            String newName = (String) renamed.get(oldName);
                            appendNameChange(oldName, newName);
                        }
                    }
                    // Be prepared if operation should stop.
                    if (progressMonitor.isCanceled()) {
                        return;
                    }
                    progressMonitor.setProgress(++cProgressCounter);
                    progressMonitor.setNote(refactorScriptNote + scriptNamePadded);

                    // --- rename cows ---

                    if (FtDebug.DEBUG) {
                        debug.debug("Renew: renewNamesInScriptFile");
                    }
                    if (anyRenames) {
                        renewNamesInScriptFile(scriptDef, renamed);
                    }
                    // Be prepared if operation should stop.
                    if (progressMonitor.isCanceled()) {
                        return;
                    }
                    progressMonitor.setProgress(++cProgressCounter);
                    progressMonitor.setNote(regenScriptHelperNote + scriptNamePadded);

                    // --- regenerate helper ---

                    if (FtDebug.DEBUG) {
                        debug.debug("Renew: regenerateHelper");
                    }
                    // A helper failure is reported as an error line but does not stop the loop or
                    // the store below.
                    if ( anyRenames && (!generateHelper(scriptDef, editor.getDatastore(), objectMap)) ) {
                        appendError(Message.fmt("map.ui.renew_script.renew_results.regen_helper_failure", scriptDef.getScriptName()));
                    }
                    // Be prepared if operation should stop.
                    if (progressMonitor.isCanceled()) {
                        return;
                    }
                    progressMonitor.setProgress(++cProgressCounter);
                    File scriptDefFile = scriptDef.getScriptDefinitionFile();
                    // Paths are recorded for every processed script, renamed or not, so the IDE
                    // refresh covers all of them.
                    pathsToRefresh[cPaths++] = scriptDefFile.getPath();
                    pathsToRefresh[cPaths++] = scriptDef.getScriptFile().getPath();
                    pathsToRefresh[cPaths++] = scriptDef.getScriptHelperFile().getPath();

                    // Store the updated script definition as we go.
                    if (FtDebug.DEBUG) {
                        debug.debug("Renew: store scriptDef");
                    }
                    // Stored last, after the script and helper have been rewritten, and only when
                    // names changed.
                    if (anyRenames) {
                        ScriptDefinition.store(scriptDef, scriptDefFile);
                    }
                }//if script active
            }//for each script.

            progressMonitor.setNote(Message.fmt("map.ui.renew_script.renew_results.refresh_ide"));
            if (FtDebug.DEBUG) {
                debug.debug("Renew: refresh IDE");
            }
            IRational_ide idePluginClient = rational_ft_impl.getIDEClient();
            // The refresh runs once for all recorded paths, and only when no cancel has cut the
            // loop short.
            if (idePluginClient != null && pathsToRefresh.length > 0)
            {
                idePluginClient.refresh(pathsToRefresh);
            }
            // This final step brings the counter up to the monitor's maximum.
            progressMonitor.setProgress(++cProgressCounter);
            // The buffer is empty only when no script was checked, because each checked script
            // writes its script line first.
            if (message.length() == 0) {
                message.append(Message.fmt("map.ui.renew_script.renew_results.nothing_to_review"));
            }

            if (FtDebug.DEBUG) {
                debug.debug("OM: Renew Name: Results Page: set page complete");
            }
        } //performRenewActions

        /**
         * Returns false instead of throwing, so the caller can add an error line and carry on with
         * the next step.
         */
        private boolean generateHelper(ScriptDefinition scriptDef, String datastore, ObjectMap objectMap)
        {
            try {
                ScriptHelper scriptHelper = new ScriptHelper(scriptDef, editor.getDatastore(), objectMap);
                scriptHelper.generateHelper();
                return true;
            } catch (Throwable e) {
                debug.stackTrace("Error generating script helper: " +
                    scriptDef.getScriptName(), e, 1);
                return false;
            }
        } //generateHelper

        /**
         * Returns a table from old name to new name. In mto mode the table is created here and
         * holds at most one entry; otherwise it is whatever the definition returns for the whole
         * map.
         */
        private java.util.Hashtable updateTestObjectNames(ScriptDefinition scriptDef,
            ObjectMap objectMap, String baseName)
        {
            java.util.Hashtable renamed = null;
            // Two modes:
            if (mto != null) {
                renamed = new Hashtable(); // Always hashtable used, empty at end

                String mtoId  = mto.getId();
                // Get the name currently associated to this node (even if its old)
                String strOldTestObjectName = scriptDef.getTestObjectName(mtoId);
                // Only attempt remapping if the mto is in the script def. If
                // The test object was not found, don't map the mto into the
                // script def as every child test object included in the parent
                // would then be added, not what the user intended via this action.
                if ( (strOldTestObjectName != null) && (strOldTestObjectName.equals("") == false) ) {
                    // The old name is removed before the new one is generated from baseName; if
                    // the generated name equals the old one, the method returns an empty table.
                    scriptDef.removeTestObjectName(strOldTestObjectName);
                    // Now, generate the new name
                    baseName = scriptDef.getTestObjectName(mto, baseName);
                    // If name different, remap it in the script definition
                    // and update script that uses the mto.
                    if (strOldTestObjectName.equals(baseName) == false) {
                        scriptDef.removeTestObjectName(baseName);	// in case it was a different cow name already in a map.
                        scriptDef.addTestObjectName(strOldTestObjectName, mtoId, mto.getRole());	// put old one back to ensure logic in add/remove message pair to rename works
                        scriptDef.renameTestObject(strOldTestObjectName, baseName);
                        // For example, with old name okButton and a generated name loginButton,
                        // the table returned holds okButton mapped to loginButton.
                        renamed.put(strOldTestObjectName, baseName);
                    } // if mto name changed
                }//if old name not null, rename.
            } else {
                renamed = scriptDef.renameAllTestObjects(objectMap);
            }//update mode
            return renamed;
        } //updateTestObjectNames

        /**
         * Rewrites the script source using the old-to-new table. While the file is rewritten, the
         * rt.script_encoding option holds the script's own encoding, and the previous value is put
         * back afterwards. Any failure becomes an error line showing the exception's class name
         * and message.
         */
        private void renewNamesInScriptFile(ScriptDefinition scriptDef,
            java.util.Hashtable renamed)
        {
            try {
                String currentEncoding = null;
                try {
                    currentEncoding = OptionManager.getString("rt.script_encoding");
                }
                catch (OptionNotFoundException e) { /*nothing*/ }
                String newEncoding = scriptDef.getScriptEncoding();
                boolean encodingChanged = false;
                // The option is switched only for a non-empty encoding that differs from the
                // current one. When the option is missing, currentEncoding stays null and any
                // non-empty script encoding counts as different.
                if (newEncoding != null &&
                    !newEncoding.equals("") &&
                        !newEncoding.equals(currentEncoding) ) {
                    try {
                        OptionManager.set("rt.script_encoding", newEncoding);
                        encodingChanged = true;
                    }
                    catch (OptionNotFoundException e) {
                        // shouldn't re-set value if causes an exception to be generated.
                    }
                } //test if a i18n encoding has been used on the script
                // Refactor the cows
                try {
                    ScriptIo scriptIo = new ScriptIo(scriptDef.getScriptFile());
                    scriptIo.initializeFromScript();
                    scriptIo.renewTestObjectNames(renamed);
                } finally {
                    // Restored only when the option was actually changed above.
                    if (encodingChanged)
                        OptionManager.set("rt.script_encoding", currentEncoding);
                }
            }
            catch (Throwable t) {
                if (FtDebug.DEBUG) {
                    debug.stackTrace("Error renewing TestObject methods in script",
                        t, 1);
                }
                appendError( Message.fmt("map.ui.renew_script.renew_results.error_updating_script",
                    t.getClass().getName(), t.getMessage()) );
            }
        } //renewNamesInScriptFile

        /**
         * Writes the note, " : ", the name and CRLF, for example the note followed by " :
         * Script1".
         */
        private void appendScript(String strValue)
        {
            message.append(scriptNote);
            message.append(" : ");
            message.append(strValue);
            message.append(EOL);
        } //appendScript
        /**
         * Writes an indented action line: four spaces, the checkout note, " : " and the name.
         */
        private void appendCheckout(String strValue)
        {
            message.append(TAB);
            message.append(checkoutScriptNote);
            message.append(" : ");
            message.append(strValue);
            message.append(EOL);
        } //appendCheckout
        /**
         * The rename text comes from a message template filled with the old and new names.
         */
        private void appendNameChange(String oldName, String newName)
        {
            message.append(TAB);
            message.append(Message.fmt("map.ui.renew_script.renew_results.name_renewed", oldName, newName));
            message.append(EOL);
        } //appendNameChange
        /**
         * Written when a script had nothing to rename.
         */
        private void appendNoNameChanged()
        {
            message.append(TAB);
            message.append(noNameChangeNote);
            message.append(EOL);
        } //appendNoNameChanged
        /**
         * Errors are indented and prefixed with *** so they stand out from the action lines.
         */
        private void appendError(String strValue)
        {
            message.append(TAB);
            message.append("*** ");
            message.append(strValue);
            message.append(EOL);
        } //appendError
    }//class OmRenewResultsDialog
} //class OmRenewNameInScriptsDialog
