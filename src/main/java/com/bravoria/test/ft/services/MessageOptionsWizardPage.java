/*
 * Swing wizard page for editing IMessageOptions. It has a General tab, with help-on-startup and
 * timestamp check boxes and an error/warning/info filter, and a Message Color tab with a level
 * dropdown, an Apply button and a color chooser. The constructor copies the three stored colors
 * into working fields; the chooser edits the working color of the level picked in the dropdown,
 * and switching level reloads the chooser from that level's working color. Edits set the dirty
 * flag, and saveData writes back only when it is set, while Apply writes the three working colors
 * at once. aboutToDisplay must run after createControl, because it reads the controls that method
 * builds.
 */
package com.bravoria.test.ft.services;

import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.ui.jfc.DialogCheckBox;
import com.bravoria.test.ft.ui.jfc.DialogLabel;
import com.bravoria.test.ft.ui.jfc.DialogRadioButton;
import com.bravoria.test.ft.ui.jfc.DialogTabbedPane;
import com.bravoria.test.ft.ui.wizarddialog.WizardButton;
import com.bravoria.test.ft.ui.wizarddialog.WizardPage;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The Message options Wizard page (Swing).
 */
public class MessageOptionsWizardPage extends WizardPage implements ChangeListener {

    static final public String PAGE_NAME = "MessageOptionsWizardPage";
    /**
     * These tab indexes match the order of the panels passed to DialogTabbedPane in createControl.
     */
    static final private int FILTER_TIMESTAMP_TAB = 0;
    static final private int TEXT_COLOR_TAB = 1;

    static FtDebug debug = new FtDebug("monitor");
    IMessageOptions messageOptions = null;
    /**
     * Set by any check box or radio change, or by a color that differs from the stored option;
     * once true it stays true within this class.
     */
    boolean dirty = false;
    /**
     * Dropdown index shown before the latest change, so levelCombo_itemStateChanged can check
     * whether the chooser still holds that level's stored color; -1 until aboutToDisplay runs.
     */
    int lastLevel = -1;

    DialogTabbedPane contentPane = null;

    JPanel generalPanel = new JPanel();
    DialogCheckBox includeTimeStamp = null;
    DialogCheckBox showHelpOnStartup = null;

    TitledPanel filterPanel = null;
    ButtonGroup filterGroup = new ButtonGroup();
    DialogRadioButton errorRadioButton = null;
    DialogRadioButton warningRadioButton = null;
    DialogRadioButton infoRadioButton = null;

    JPanel colorPanel = new JPanel();
    JPanel topPanel = new JPanel();
    JPanel levelPanel = new JPanel();
    DialogLabel levelLabel = null;
    JComboBox levelCombo = new JComboBox();
    WizardButton applyButton = null;
    JColorChooser colorChooser = new JColorChooser();

    /**
     * Working colors edited through the chooser; they reach messageOptions only through
     * setCurrentLevelColor.
     */
    Color errorColor = null;
    Color warningColor = null;
    Color infoColor = null;

	/**
		* Constructor for MessageOptionsWizardPage.
	 *
	 */
    public MessageOptionsWizardPage(IMessageOptions messageOptions) {

        super(PAGE_NAME);
        this.messageOptions = messageOptions;

        // Can be completed on open
        setPageComplete(true);

        setTitle(Message.fmt("messageoptionswizardpage.page_title"));
        setDescription(Message.fmt("messageoptionswizardpage.page_description"));
        // get colors
        errorColor = messageOptions.getErrorMessageColor();
        warningColor = messageOptions.getWarningMessageColor();
        infoColor = messageOptions.getInfoMessageColor();
    }
	/**
		* @see WizardPage#createControl(Container)
		*/
    public Container createControl(Container parent) {

        // One listener is shared by the check boxes, radio buttons and Apply button; SymAction
        // tells them apart by event source.
        SymAction actionListener = new SymAction();

        // container
        contentPane = new DialogTabbedPane(
            new String[] {
              "messageoptionswizardpage.general.tab_text",
              "messageoptionswizardpage.message_color.tab_text"},
            new String[] {
              "messageoptionswizardpage.general.tab_text.mnemonic",
              "messageoptionswizardpage.message_color.tab_text.mnemonic"},
            new Component[] { generalPanel, colorPanel }
        );

        // check box
        showHelpOnStartup =
            new DialogCheckBox(
                Message.fmt("wsw.messageoptionswizardpage.showhelp"),
                Message.fmt("wsw.messageoptionswizardpage.showhelp.mnemonic"));
        showHelpOnStartup.addActionListener(actionListener);

        // check box
        includeTimeStamp =
              new DialogCheckBox(
                Message.fmt("wsw.messageoptionswizardpage.timestamp"),
                Message.fmt("wsw.messageoptionswizardpage.timestamp.mnemonic"));
        includeTimeStamp.addActionListener(actionListener);

        // allowable output
        filterPanel = new TitledPanel(this, includeTimeStamp);
        // TitledPanel.getMaximumSize casts this border to TitledBorder, so it must be set before
        // the panel is laid out.
        filterPanel.setBorder(BorderFactory.createTitledBorder(
            Message.fmt("messageoptionswizardpage.levelfilter.group.text")));

        errorRadioButton =
            new DialogRadioButton(
                Message.fmt("messageoptionswizardpage.levelfilter.error_button.label"),
                false,
                Message.fmt("messageoptionswizardpage.levelfilter.error_button.label.mnemonic"));
        errorRadioButton.addActionListener(actionListener);

        warningRadioButton =
            new DialogRadioButton(
                Message.fmt("messageoptionswizardpage.levelfilter.warning_button.label"),
                false,
                Message.fmt("messageoptionswizardpage.levelfilter.warning_button.label.mnemonic"));
        warningRadioButton.addActionListener(actionListener);

        infoRadioButton =
            new DialogRadioButton(
                Message.fmt("messageoptionswizardpage.levelfilter.info_button.label"),
                false,
                Message.fmt("messageoptionswizardpage.levelfilter.info_button.label.mnemonic"));
        infoRadioButton.addActionListener(actionListener);

        // The group makes the three radio buttons mutually exclusive; all start unselected until
        // initMessageLevel picks one.
        filterGroup.add(errorRadioButton);
        filterGroup.add(warningRadioButton);
        filterGroup.add(infoRadioButton);

        filterPanel.setLayout(new BoxLayout(filterPanel, BoxLayout.Y_AXIS));
        filterPanel.add(errorRadioButton);
        filterPanel.add(warningRadioButton);
        filterPanel.add(infoRadioButton);

        // general
        generalPanel.setLayout(new BoxLayout(generalPanel, BoxLayout.Y_AXIS));
        generalPanel.setBorder(BorderFactory.createEmptyBorder(15,10,5,10));

        generalPanel.add(showHelpOnStartup);
        generalPanel.add(includeTimeStamp);
        generalPanel.add(Box.createVerticalStrut(10));
        generalPanel.add(filterPanel);

        includeTimeStamp.setAlignmentX(DialogCheckBox.LEFT_ALIGNMENT);
        filterPanel.setAlignmentX(DialogCheckBox.LEFT_ALIGNMENT);
        showHelpOnStartup.setAlignmentX(DialogCheckBox.LEFT_ALIGNMENT);
        filterPanel.setAlignmentX(DialogCheckBox.LEFT_ALIGNMENT);

        // level panel
        levelLabel =
          new DialogLabel(
            Message.fmt("messageoptionswizardpage.textcolor_dropdown_label"),
            Message.fmt("messageoptionswizardpage.textcolor_dropdown_label.mnemonic"),
            levelCombo);

        // Item order matters: stateChanged, levelCombo_itemStateChanged and getOriginalColor treat
        // indexes 0, 1 and 2 as error, warning and info.
        levelCombo.addItem(Message.fmt("messageoptionswizardpage.msg_level.error"));
        levelCombo.addItem(Message.fmt("messageoptionswizardpage.msg_level.warning"));
        levelCombo.addItem(Message.fmt("messageoptionswizardpage.msg_level.info"));
        levelCombo.addItemListener(new SymItem());

        levelPanel.setLayout(new BoxLayout(levelPanel, BoxLayout.Y_AXIS));
        levelPanel.setBorder(BorderFactory.createEmptyBorder());
        levelPanel.add(levelLabel);
        levelPanel.add(Box.createVerticalStrut(5));
        levelPanel.add(levelCombo);

        levelLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
        levelCombo.setAlignmentX(Component.LEFT_ALIGNMENT);

        // apply button
        applyButton =
          new WizardButton(
            Message.fmt("messageoptionswizardpage.apply_button"),
            Message.fmt("messageoptionswizardpage.apply_button.mnemonic"));
        applyButton.addActionListener(actionListener);

        topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.X_AXIS));
        topPanel.setBorder(BorderFactory.createEmptyBorder());
        topPanel.add(levelPanel);
        topPanel.add(Box.createHorizontalStrut(80));
        topPanel.add(applyButton);
        topPanel.add(Box.createHorizontalStrut(5));

        levelPanel.setAlignmentY(Component.TOP_ALIGNMENT);
        applyButton.setAlignmentY(Component.TOP_ALIGNMENT);

        // color chooser
        colorChooser.setBorder(
              BorderFactory.createTitledBorder(
                  new StringBuffer().append(" ").append(
                    Message.fmt("messageoptionswizardpage.colorchooser.border.text")
                  ).append(" ").toString()
              ));

        colorPanel.setLayout(new BoxLayout(colorPanel, BoxLayout.Y_AXIS));
        colorPanel.setBorder(BorderFactory.createEmptyBorder(15,10,5,10));
        colorPanel.add(topPanel);
        colorPanel.add(Box.createVerticalStrut(20));
        colorPanel.add(colorChooser);

        // Because this listens on the selection model, every color change, including setColor
        // calls made by this class, runs stateChanged.
        colorChooser.getSelectionModel().addChangeListener(this);

        topPanel.setAlignmentX(JColorChooser.LEFT_ALIGNMENT);
        colorChooser.setAlignmentX(JColorChooser.LEFT_ALIGNMENT);

        // select first tab
        contentPane.setSelectedComponent(generalPanel);

        return contentPane;
    }

    /**
     * The help page depends on the selected tab: the General tab shows the filter/timestamp page
     * and any other tab shows the text color page. A failure to open the browser is only logged as
     * a debug warning.
     */
    public void performHelp() {
        String helpPage = "";
        if (contentPane.getSelectedIndex() == FILTER_TIMESTAMP_TAB)
            helpPage = "FilterTimestampTab.htm";
        else
            helpPage = "TextColorHelp.htm";

        try {
            UiUtil.showHelpInBrowser(helpPage);
        } catch (Exception ee) {
            debug.warning(ee.toString());
        }
    }

    /**
     * Loads stored options into the controls each time the page is shown. The stored error color
     * is set after the dropdown moves to error, so stateChanged, when it fires, makes it the
     * working error color. lastLevel is updated last so the dropdown handler run by
     * setSelectedItem still sees the previous level.
     */
    public void aboutToDisplay() {
        includeTimeStamp.setSelected(messageOptions.isIncludeTimeStamp());
        showHelpOnStartup.setSelected(messageOptions.isShowHelpOnStartup());
        initMessageLevel();
        levelCombo.setSelectedItem(Message.fmt("messageoptionswizardpage.msg_level.error"));
        colorChooser.setColor(messageOptions.getErrorMessageColor());
        lastLevel = levelCombo.getSelectedIndex();
    }

    /**
     * Writes nothing unless dirty. When dirty, it writes the check boxes, the filter level and all
     * three working colors together.
     */
    public void saveData() {
        if (isDirty()) {
            messageOptions.setIncludeTimeStamp(includeTimeStamp.isSelected());
            messageOptions.setShowHelpOnStartup(showHelpOnStartup.isSelected());
            messageOptions.setMessageLevelFilter(getMessageLevel());
            setCurrentLevelColor();
        }
    }

    boolean isDirty() {
        return dirty;
    }

    /**
     * A stored filter of 0, 1 or 2 selects error, warning or info; any other value leaves the
     * radio selection unchanged.
     */
    void initMessageLevel() {

        // 0 = error, 1 = warning, 2 = info
        int level = messageOptions.getMessageLevelFilter();
        if (level == 0) errorRadioButton.setSelected(true);
        else if (level == 1) warningRadioButton.setSelected(true);
        else if (level == 2) infoRadioButton.setSelected(true);
    }

    /**
     * Inverse of initMessageLevel; when no radio button is selected it returns 2, the same as
     * info.
     */
    int getMessageLevel() {

        int level = 2; // default: info
        if (errorRadioButton.isSelected()) level = 0;
        else if (warningRadioButton.isSelected()) level = 1;
        return level;
    }

    /**
     * Writes all three working colors, not just the one shown; the Apply button calls it directly,
     * without checking dirty.
     */
    void setCurrentLevelColor() {
        messageOptions.setErrorMessageColor(errorColor);
        messageOptions.setWarningMessageColor(warningColor);
        messageOptions.setInfoMessageColor(infoColor);
    }

    class SymAction implements ActionListener {

        public void actionPerformed(ActionEvent event) {
            Object object = event.getSource();
            if (object == includeTimeStamp)
                includeTimeStampChanged();
            else if (object == showHelpOnStartup)
                showHelpOnStartupChanged();
            else if (object == errorRadioButton)
                messageLevelChanged();
            else if (object == warningRadioButton)
                messageLevelChanged();
            else if (object == infoRadioButton)
                messageLevelChanged();
            else if (object == applyButton)
                setCurrentLevelColor();
        }
    }

    /**
     * Copies the chooser color into the working color of the selected level. dirty is set when
     * that color differs from the stored one and then stays set, so going back to the stored color
     * does not clear it. An index of -1, meaning no selection, changes nothing.
     */
    public void stateChanged(ChangeEvent e) {

        Color textColor = colorChooser.getColor();
        int level = levelCombo.getSelectedIndex();
        if (level == 0) {
            errorColor = textColor;
        } else if (level == 1) {
            warningColor = textColor;
        } else if (level == 2) {
            infoColor = textColor;
        }
        if (level >= 0)
            dirty = dirty || !getOriginalColor(level).equals(textColor);
    }

    void includeTimeStampChanged() {
        // Keep track of differences fields
        dirty = true;
    }

    void showHelpOnStartupChanged() {
        // Keep track of differences fields
        dirty = true;
    }

    void messageLevelChanged() {
        // Keep track of differences fields
        dirty = true;
    }

    class SymItem implements ItemListener {

        public void itemStateChanged(ItemEvent event) {
            Object object = event.getSource();
            if (object == levelCombo)
                levelCombo_itemStateChanged(event);
        }
    }

    /**
     * JComboBox fires this for both deselection and selection. Before loading the new level's
     * working color, it compares the chooser with the stored color of lastLevel, the level it was
     * showing. The setColor call also runs stateChanged, which writes the same color back into the
     * new level's working field.
     */
    void levelCombo_itemStateChanged(ItemEvent event) {

        int level = levelCombo.getSelectedIndex();

        // You don't change the color state unless you press the update button
        // But if the color chooser doesn't have the original color then you need to inform the wizard
        // that it's state (the page) has changed...

        dirty = dirty || !getOriginalColor(lastLevel).equals(colorChooser.getColor());

        if (level == 0) {
            colorChooser.setColor(errorColor);
        } else if (level == 1) {
            colorChooser.setColor(warningColor);
        } else if (level == 2) {
            colorChooser.setColor(infoColor);
        }

        // save last level
        lastLevel = level;
    }

    /**
     * Reads the stored color, not the working one; any level other than 0 or 1, including -1, is
     * treated as info.
     */
    Color getOriginalColor(int level) {

        if (level == 0) {
            return messageOptions.getErrorMessageColor();
        } else if (level == 1) {
            return messageOptions.getWarningMessageColor();
        }
        // info
        return messageOptions.getInfoMessageColor();
    }

    /**
     * Caps its maximum width at the sibling's preferred width and keeps the full height from
     * JPanel.
     */
    private static class MyPanel extends JPanel {
        final MessageOptionsWizardPage owner;
        Component sibComponent;

        public MyPanel(MessageOptionsWizardPage owner, Component sibComponent) {
            this.owner = owner;
            this.sibComponent = sibComponent;
        }

        public Dimension getMaximumSize() {

            Dimension dim = super.getMaximumSize();
            dim.width = sibComponent.getPreferredSize().width;
            return dim;
        }

    }

    /**
     * Holds the level filter group; its maximum size stops the vertical BoxLayout from stretching
     * it across the whole tab.
     */
    private static class TitledPanel extends JPanel {
        final MessageOptionsWizardPage owner;
        Component sibComponent;

        public TitledPanel(MessageOptionsWizardPage owner, Component sibComponent) {
            this.owner = owner;
            this.sibComponent = sibComponent;
        }

        /**
         * Width is the larger of the sibling's maximum width and the title's minimum width plus a
         * tenth; a 200-pixel title gives 220, unless the sibling is wider.
         */
        public Dimension getMaximumSize() {

            int height = super.getMaximumSize().height;
            // The border title can be wider than the group's contents
            int width = ((TitledBorder)getBorder()).getMinimumSize(getParent()).width;
            width = Math.max(sibComponent.getMaximumSize().width, width + (width/10));
            return new Dimension(width, height);
        }

    }
}
