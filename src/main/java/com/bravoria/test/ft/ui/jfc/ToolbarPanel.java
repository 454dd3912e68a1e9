/*
 * Builds a panel with a tool bar of icon buttons. A button's action command is routed on mouse
 * release to performButtonAction, which calls cut, copy, paste, delete or insert; these are empty
 * hooks here. For table rows it also builds a right-click popup whose items depend on the type of
 * the row's value. Choosing an item goes through performMenuAction to the convertPattern(int)
 * hook, and convertPattern(int, Object) does the per-value conversion. The protected getters reach
 * the enclosing window by walking up the component parents.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.value.NumericRange;
import com.bravoria.test.ft.value.RegularExpression;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

/**
 * custom data editor
 */
public class ToolbarPanel extends DataPanel {
    
    /**
     * One zero-margin instance is shared by every button so the icons sit tight in the tool bar.
     */
    private static final Insets insets0 = new Insets(0, 0, 0, 0);

    // tool bar
    JButton checkButton = null;
    JButton uncheckButton = null;
    JButton cutButton = null;
    JButton copyButton = null;
    JButton pasteButton = null;
    JButton deleteButton = null;
    JButton insertButton = null;

    // conversion buttons; the subclasses that offer them add them to the tool bar
    JButton caButton = null;
    JButton reButton = null;
    JButton nrButton = null;
    JButton eeButton = null;
    JButton drButton = null;
    JToggleButton showHiddenCharButton = null;

    // right-click menu of a subclass's table
    protected RightMouseListener rml = null;

    protected JToolBar toolBar;

    boolean isEditable;

    // the popupmenu for the table according to the different selected row
    JPopupMenu tablePopupMenu = null;
    JMenuItem reMenuItem = null;
    JMenuItem unreMenuItem = null;
    JMenuItem nrMenuItem = null;
    JMenuItem unnrMenuItem = null;

    // mouse listener
    MouseListener mouseListener = new MouseListener(this);
    /**
     * mouseRightClick casts the event source to JTable, so this listener only works when added to
     * a JTable; nothing in this class attaches it.
     */
    PopupTriggerListener rightListener = new PopupTriggerListener(this);
    
    public ToolbarPanel(boolean isEditable) {
        super(isEditable);
        this.isEditable = isEditable;
        setLayout(new BorderLayout());
        
        // Create a tool bar
        toolBar = new JToolBar();
        toolBar.setFloatable(false);
        
        // Every button, copy included, starts enabled only when the panel is editable. The command
        // strings are the keys performButtonAction matches on, so they must stay identical.
        checkButton = getToolbarButton("check_16", "Check All", "Check", isEditable);
        uncheckButton = getToolbarButton("uncheck_16", "Uncheck All", "Uncheck", isEditable);
        cutButton = getToolbarButton("cut_16", "Cut", "Cut", isEditable);
        copyButton = getToolbarButton("copy_16", "Copy", "Copy", isEditable);
        pasteButton = getToolbarButton("paste_16", "Paste", "Paste", isEditable);
        deleteButton = getToolbarButton("delete_16", "Delete", "Delete", isEditable);
        insertButton = getToolbarButton("insert_data_16", "Insert", "Insert", isEditable); 
        caButton = getToolbarButton("regexp_case_16", Message.fmt("ui.popup.caseregexp"), "CaseRegExp", false);
        reButton = getToolbarButton("regexp_16", Message.fmt("ui.popup.regexp"), "RegExp", false);
        nrButton = getToolbarButton("numrange_16", Message.fmt("ui.popup.numrange"), "NumRange", false);
        eeButton = getToolbarButton("expeval_16", Message.fmt("ui.popup.evalregexp"), "EvalRegExp", false);
        drButton = getToolbarButton("dpref_16", Message.fmt("ui.popup.dpref"), "DpRef", false);
        showHiddenCharButton = new JToggleButton(JfcUtilities.loadIcon("show_hidden_characters_16"));
        showHiddenCharButton.setToolTipText(Message.fmt("comparator.ui.showhiddenchar"));
        showHiddenCharButton.setActionCommand("ShowHiddenChar");
        showHiddenCharButton.addMouseListener(mouseListener);
        showHiddenCharButton.setMargin(insets0);
        showHiddenCharButton.setBorderPainted(false);

        toolBar.add(cutButton);
        toolBar.add(copyButton);
        toolBar.add(pasteButton);
        toolBar.add(deleteButton);
        toolBar.add(insertButton);
        
        toolBar.addSeparator(new Dimension(10, 10));
        toolBar.add(checkButton);
        toolBar.add(uncheckButton);

        add(toolBar, BorderLayout.NORTH);
        
        // Create TablePopupMenu
        createTablePopupMenu();
    }

    public JButton getToolbarButton(String icon, String tooltip, String command, boolean isEnabled) {
        JButton button = new JButton(JfcUtilities.loadIcon(icon));
        button.setToolTipText(tooltip);
        button.setActionCommand(command);
        // Clicks are handled on mouse release through MouseListener, not by action listeners, and
        // that handler checks again that the button is enabled.
        button.addMouseListener(mouseListener);

        button.setMargin(insets0);
        button.setBorderPainted(false);
        button.setEnabled(isEnabled);

        return button;
    }

    private void createTablePopupMenu() {
        // tree popup menu
        tablePopupMenu = new JPopupMenu();

        ToolbarPanel.MenuMouseListener menuMouseListener = new ToolbarPanel.MenuMouseListener(this);

        // RegExp
        reMenuItem = createMenuItem("map.ui.properties.regexp", "regexp_16", "RegExp", menuMouseListener);
        // UnRegExp
        unreMenuItem = createMenuItem("map.ui.properties.undo_regexp", "regexp_16", "UnRegExp", menuMouseListener);
        // NumRange
        nrMenuItem = createMenuItem("map.ui.properties.numrange", "numrange_16", "NumRange", menuMouseListener);
        // UnNumRange
        unnrMenuItem = createMenuItem("map.ui.properties.undo_numrange", "numrange_16", "UnNumRange", menuMouseListener);
    }

    private JMenuItem createMenuItem(String textResourceKey, String small_icon, String theActionCommand, ToolbarPanel.MenuMouseListener listener) {
        
        JMenuItem menuItem = new JMenuItem(Message.fmt(textResourceKey));
            
        // Icon
        ImageIcon icon = null;
        if (small_icon != null) {
            icon = JfcUtilities.loadIcon(small_icon);
        }

        if (icon != null) {
             menuItem.setIcon(icon);
        }
            
        // mnemonic
        String mnemonic = Message.fmt(textResourceKey + ".mnemonic");
        // The first character of the resource text is the mnemonic. '<' is the marker for no
        // mnemonic, so a text starting with '<' leaves the item without one.
        char amnemonic = mnemonic != null ? mnemonic.charAt(0) : '<';
         
        if (amnemonic != '<') {
            menuItem.setMnemonic(amnemonic);
        }
            
        // This is what performMenuAction matches, so it must be one of RegExp, UnRegExp, NumRange
        // or UnNumRange.
        menuItem.setActionCommand(theActionCommand);
        menuItem.addMouseListener(listener);
        return menuItem;
    }

    public void setComponentFocus() {}

    public void markChecked(boolean isChecked) {
        if (isChecked && (!checkButton.isEnabled())) {
            return;
        }

        if (!isChecked && (!uncheckButton.isEnabled())) {
            return;
        }
    }

    /**
     * These are no-op hooks for the tool bar commands; performButtonAction calls them, so a
     * subclass overrides the ones its buttons use.
     */
    public void cut() {

    }

    public void copy() {
        
    }

    public void paste() {
        
    }

    public void delete() {
        
    }

    public void insert() {
        
    }

    /**
     * Maps a button's action command to its hook. An unrecognised command, including the empty one
     * sent for a non-button source, does nothing, and the source argument is not used here.
     */
    protected void performButtonAction(String actionCommand, Object source) {
        if (actionCommand.equals("Check")) {
            this.markChecked(true);
        }
        else if (actionCommand.equals("Uncheck")) {
            this.markChecked(false);
        }
        else if (actionCommand.equals("Cut")) {
            this.cut();
        }
        else if (actionCommand.equals("Copy")) {
            this.copy();
        }
        else if (actionCommand.equals("Paste")) {
            this.paste();
        } 
        else if (actionCommand.equals("Delete")) {
            this.delete();
        }
        else if (actionCommand.equals("Insert")) {
            this.insert();
        }
        else if (actionCommand.equals("CaseRegExp")) {
            this.caseRegExp();
        }
        else if (actionCommand.equals("RegExp")) {
            this.regExp();
        }
        else if (actionCommand.equals("NumRange")) {
            this.numRange();
        }
        else if (actionCommand.equals("EvalRegExp")) {
            this.evalRegExp();
        }
        else if (actionCommand.equals("DpRef")) {
            this.dpRef();
        }
        else if (actionCommand.equals("ShowHiddenChar")) {
            this.showHiddenCharacter();
        }
    }

    /**
     * Hooks of the conversion buttons; the subclasses that add those buttons override them.
     */
    protected void caseRegExp() {}
    protected void regExp() {}
    protected void numRange() {}
    protected void evalRegExp() {}
    protected void showHiddenCharacter() {}

    /**
     * The editing buttons follow the panel's editability.
     */
    public void setEditable(boolean isEditable) {
        this.isEditable = isEditable;
        cutButton.setEnabled(isEditable);
        copyButton.setEnabled(isEditable);
        pasteButton.setEnabled(isEditable);
        deleteButton.setEnabled(isEditable);
        insertButton.setEnabled(isEditable);
        checkButton.setEnabled(isEditable);
        uncheckButton.setEnabled(isEditable);
    }

    /**
     * Shows a popup with only the conversions that fit the clicked row's value, and does nothing
     * when the panel is read-only.
     */
    public void mouseRightClick(java.awt.event.MouseEvent mouseEvent) {        
        // the "NumRange" and "RegExp" items are offered
        // only when NOT in read-only mode
        if(isEditable){
            // get the selected row
            JTable table = (JTable)mouseEvent.getSource();

            int row = table.rowAtPoint(mouseEvent.getPoint());

            // Clearing first makes the clicked row the only selected row, even if others were
            // selected before.
            table.clearSelection();
            table.addRowSelectionInterval(row, row);

            // The same four item instances are reused, so they are removed first to keep items
            // from the previous popup out.
            tablePopupMenu.removeAll();
            Object valueObject = getValueObject(row);
            // A RegularExpression offers only UnRegExp and a NumericRange only UnNumRange. Any
            // other value gets RegExp, plus NumRange when it is a Number. For example, a
            // ValueObject holding Integer 5 gets RegExp and NumRange, and one holding a String
            // gets RegExp only.
            if(valueObject instanceof ValueObject){
                Object value = ((ValueObject)valueObject).getObject();
                if(value instanceof RegularExpression){
                    tablePopupMenu.add(unreMenuItem);
                }else if(value instanceof NumericRange){
                    tablePopupMenu.add(unnrMenuItem);
                }else{
                    tablePopupMenu.add(reMenuItem);
                    if(value instanceof Number){
                        tablePopupMenu.add(nrMenuItem);
                    }
                }
            }else{
                // A row with no ValueObject gets RegExp only; with the base getValueObject's null,
                // that is every row.
                tablePopupMenu.add(reMenuItem);
            }
            tablePopupMenu.show(mouseEvent.getComponent(), mouseEvent.getX(), mouseEvent.getY());
        }
    }

    /**
     * This is a hook for the value on a table row; the base returns null for every row.
     */
    public Object getValueObject(int row){
        return null;
    }        

    /**
     * Menu commands map to modes 0 to 3 in the same order as the cases of convertPattern(int,
     * Object); unknown commands do nothing.
     */
    public void performMenuAction(String actionCommand) {
        if(actionCommand.equals("RegExp")) {
            convertPattern(0);                    
        }else if(actionCommand.equals("UnRegExp")){
            convertPattern(1);                    
        }else if(actionCommand.equals("NumRange")){
            convertPattern(2);                     
        }else if(actionCommand.equals("UnNumRange")){
            convertPattern(3);                    
        }
    }

    /**
     * This hook receives the mode from performMenuAction and is empty here.
     */
    public void convertPattern(int mode){}

    /**
     * Converts one value by mode and returns it, or returns it unchanged when it is null, of the
     * wrong type or already in the target form. Integer 7 with mode 2 becomes NumericRange(7, 0,
     * true), and mode 3 on that range returns its original value. A String with mode 2 comes back
     * as is.
     */
    public Object convertPattern(int mode, Object value){
        if(value != null){
            if (mode == 0){                           // RegExp
                if(!(value instanceof RegularExpression)){
                    // Any non-null value is wrapped here, not only strings.
                    value = new RegularExpression(value, true);
                }
            }else if(mode == 1){                      // UnRegExp
                if(value instanceof RegularExpression){
                    value = ((RegularExpression)value).getOriginalValue();
                }                        
            }else if(mode == 2){                      // NumRange
                if(value instanceof Number){
                    value = new NumericRange((Number)value, 0, true);
                }                        
            }else if(mode == 3){                      // UnNumRange
                if(value instanceof NumericRange){
                    value = ((NumericRange)value).getOriginalValue();
                }
            }    
        } 
        return value;                                      
    }

    // get its JFrame
    protected JFrame getFrame(){
        // Walks up the parent chain to the nearest JFrame ancestor. It returns null when the panel
        // is not yet attached or has no JFrame above it.
        JFrame retFrame = null;
        Component parent = this.getParent();

        while(parent != null){
            if(parent instanceof JFrame){
                retFrame = (JFrame)parent;
                break;
            }            
            parent = parent.getParent();
        }
        return retFrame;
    }

    // get Hide menuitem
    protected JMenuItem getHideMenuItem(){
        JMenuItem hideMenu = null;
        JFrame frame = this.getFrame();
        // The menu items and metadata sheet are read from the frame only when it is a
        // VerificationPointDataWindow. In any other case each getter returns null, so callers must
        // check, as TextEditor.addNotify does.
        if(frame != null && frame instanceof VerificationPointDataWindow){
            hideMenu = ((VerificationPointDataWindow)frame).editHideMenuItem;
        }

        return hideMenu;
    }

    // get Check menuitem
    protected JMenuItem getCheckMenuItem(){
        JMenuItem checkMenu = null;
        JFrame frame = this.getFrame();
        if(frame != null && frame instanceof VerificationPointDataWindow){
            checkMenu = ((VerificationPointDataWindow)frame).editCheckMenuItem;
        }

        return checkMenu;
    }

    // get Uncheck menuitem
    protected JMenuItem getUncheckMenuItem(){
        JMenuItem uncheckMenu = null;
        JFrame frame = this.getFrame();
        if(frame != null && frame instanceof VerificationPointDataWindow){
            uncheckMenu = ((VerificationPointDataWindow)frame).editUncheckMenuItem;
        }

        return uncheckMenu;
    }

    // get Insert menuitem
    protected JMenuItem getInsertMenuItem(){
        JMenuItem insertMenu = null;
        JFrame frame = this.getFrame();
        if(frame != null && frame instanceof VerificationPointDataWindow){
            insertMenu = ((VerificationPointDataWindow)frame).editInsertMenuItem;
        }

        return insertMenu;
    }

     // get MetadataSheet
    protected MetadataSheet getMetadataSheet(){
        MetadataSheet metaSheet = null;
        JFrame frame = this.getFrame();
        if(frame != null && frame instanceof VerificationPointDataWindow){
            metaSheet = ((VerificationPointDataWindow)frame).getMetadataSheet();
        }

        return metaSheet;
    }

    public static class MenuMouseListener extends MouseAdapter {
        private final ToolbarPanel toolbarPanel; 

        public MenuMouseListener(ToolbarPanel toolbarPanel) {
            this.toolbarPanel = toolbarPanel; 
        }

        public void mouseReleased(java.awt.event.MouseEvent mouseEvent) {
            // A source that is not an AbstractButton leaves the command empty, which
            // performMenuAction ignores, and a disabled item is skipped.
            Object source = mouseEvent.getSource();
            // get the actionCommand of the button
            String actionCommand = "";
            boolean isEnabled = true;

            if (source instanceof AbstractButton){
                AbstractButton button = (AbstractButton)source;
                actionCommand = button.getActionCommand();
                isEnabled = button.isEnabled();
            }

            if (isEnabled) {
                toolbarPanel.performMenuAction(actionCommand);
            } 
        }
    }

    static class PopupTriggerListener extends MouseAdapter {

        private final ToolbarPanel toolbarPanel;

        PopupTriggerListener(ToolbarPanel toolbarPanel) {
            this.toolbarPanel = toolbarPanel;
        }

        public void mouseReleased(MouseEvent mouseEvent) {
            // Only releases that the platform reports as popup triggers open the popup.
            if (mouseEvent.isPopupTrigger()) {
                toolbarPanel.mouseRightClick(mouseEvent);
           }
        }
    }

    static class MouseListener extends MouseAdapter {

        private final ToolbarPanel toolbarPanel;

        MouseListener(ToolbarPanel toolbarPanel) {
            this.toolbarPanel = toolbarPanel;
        }

        public void mouseReleased(MouseEvent mouseEvent) {
            Object source = mouseEvent.getSource();
            // get the actionCommand of the button
            String actionCommand = "";
            boolean isEnabled = true;

            if (source instanceof AbstractButton){
                AbstractButton button = (AbstractButton)source;
                actionCommand = button.getActionCommand();
                isEnabled = button.isEnabled();
            }

            // A release on a disabled button is ignored, so the enabled state set from isEditable
            // also blocks the hooks.
            if (isEnabled) {
                toolbarPanel.performButtonAction(actionCommand, source);
            } 
        }
    }
}
