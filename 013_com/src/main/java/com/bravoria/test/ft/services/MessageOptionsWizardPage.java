/*
 * Builds and runs a two-tab page that edits message display options. The first tab holds a
 * timestamp checkbox and a one-of-three level filter; the second holds a level selector, an Apply
 * button and a color chooser. The options object passed in is the only data source: aboutToDisplay
 * copies its values into the controls, listeners mark the page dirty as the user edits, and
 * saveData writes the controls back only when dirty. Apply writes the chooser color for the
 * selected level at once, without regard to the dirty flag. createControl must run before
 * aboutToDisplay, since it adds the combo items and listeners they rely on.
 */
package com.bravoria.test.ft.services;

import com.bravoria.test.ft.ui.UiUtil;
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
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.border.TitledBorder;

public class MessageOptionsWizardPage extends WizardPage {

    public static final String PAGE_NAME = "MessageOptionsWizardPage";
    /**
     * These tab indexes follow the order in which createControl adds the tabs: general first,
     * color second.
     */
    private static final int FILTER_TIMESTAMP_TAB = 0;
    private static final int TEXT_COLOR_TAB = 1;
    static FtDebug debug = new FtDebug("monitor");
    IMessageOptions messageOptions = null;

    // true when a change has not yet been saved to preferences.
    boolean dirty = false;
    /**
     * Index of the combo level whose color the chooser last showed, or -1 until aboutToDisplay
     * sets it. getColor maps -1 to the info color.
     */
    int lastLevel = -1;

    // Create the content pane
    JTabbedPane contentPane = new JTabbedPane(JTabbedPane.TOP);

    JPanel generalPanel = new JPanel();
    JCheckBox includeTimeStamp = new JCheckBox();
    /**
     * Sized against the timestamp checkbox above it, through TitledPanel.getMaximumSize.
     */
    TitledPanel filterPanel = new TitledPanel(this, includeTimeStamp);
    ButtonGroup filterGroup = new ButtonGroup();
    JRadioButton errorRadioButton = new JRadioButton();
    JRadioButton warningRadioButton = new JRadioButton();
    JRadioButton infoRadioButton = new JRadioButton();

    JPanel colorPanel = new JPanel();
    JPanel topPanel = new JPanel();

    // -- these will be on BoxLayout
    JPanel levelPanel = new JPanel();
    JLabel levelLabel = new JLabel();
    JComboBox levelCombo = new JComboBox();
    JButton applyButton = new JButton();

    JColorChooser colorChooser = new JColorChooser();


    public MessageOptionsWizardPage(IMessageOptions messageOptions) {

        super(PAGE_NAME);
        this.messageOptions = messageOptions;
        setPageComplete(true);
        setTitle(Message.fmt("messageoptionswizardpage.page_title"));
        setDescription(Message.fmt("messageoptionswizardpage.page_description"));
    }

    /**
     * Build the controls inside our content panel.
     */
    public Container createControl(Container parent) {

        SymAction lSymAction = new SymAction();

        // Add the tabbed pane.
        contentPane.addTab(Message.fmt("messageoptionswizardpage.general.tab_text"), generalPanel);
        contentPane.addTab(Message.fmt("messageoptionswizardpage.message_color.tab_text"), colorPanel);

        includeTimeStamp.setText(Message.fmt("messageoptionswizardpage.timestamp.label"));

        includeTimeStamp.addActionListener(lSymAction);

        filterPanel.setBorder(BorderFactory.createTitledBorder(Message.fmt("messageoptionswizardpage.levelfilter.group.text")));

        errorRadioButton.setText(Message.fmt("messageoptionswizardpage.levelfilter.error_button.label"));
        errorRadioButton.addActionListener(lSymAction);

        warningRadioButton.setText(Message.fmt("messageoptionswizardpage.levelfilter.warning_button.label"));
        warningRadioButton.addActionListener(lSymAction);

        infoRadioButton.setText(Message.fmt("messageoptionswizardpage.levelfilter.info_button.label"));
        infoRadioButton.addActionListener(lSymAction);

        filterGroup.add(errorRadioButton);
        filterGroup.add(warningRadioButton);
        filterGroup.add(infoRadioButton);

        filterPanel.setLayout(new BoxLayout(filterPanel, BoxLayout.Y_AXIS));
        filterPanel.add(errorRadioButton);
        filterPanel.add(warningRadioButton);
        filterPanel.add(infoRadioButton);

        generalPanel.setLayout(new BoxLayout(generalPanel, BoxLayout.Y_AXIS));
        generalPanel.setBorder(BorderFactory.createEmptyBorder(15, 10, 5, 10));
        generalPanel.add(includeTimeStamp);
        generalPanel.add(Box.createVerticalStrut(10));
        generalPanel.add(filterPanel);
        includeTimeStamp.setAlignmentX(Component.LEFT_ALIGNMENT);
        filterPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

        levelLabel.setText(Message.fmt("messageoptionswizardpage.textcolor_dropdown_label"));
        // This item order makes combo indexes 0, 1 and 2 mean error, warning and info, matching
        // getColor, setCurrentLevelColor and levelCombo_itemStateChanged.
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

        applyButton.setText(" " + Message.fmt("messageoptionswizardpage.apply_button_text") + " ");
        applyButton.addActionListener(lSymAction);
        topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.X_AXIS));
        topPanel.setBorder(BorderFactory.createEmptyBorder());
        topPanel.add(levelPanel);
        topPanel.add(Box.createHorizontalStrut(80));
        topPanel.add(applyButton);
        topPanel.add(Box.createHorizontalStrut(5));
        levelPanel.setAlignmentY(Component.TOP_ALIGNMENT);
        applyButton.setAlignmentY(Component.TOP_ALIGNMENT);

        colorChooser.setBorder(BorderFactory.createTitledBorder(" " + Message.fmt("messageoptionswizardpage.colorchooser.border.text") + " "));
        colorPanel.setLayout(new BoxLayout(colorPanel, BoxLayout.Y_AXIS));
        colorPanel.setBorder(BorderFactory.createEmptyBorder(15, 10, 5, 10));
        colorPanel.add(topPanel);
        colorPanel.add(Box.createVerticalStrut(20));
        colorPanel.add(colorChooser);
        topPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        colorChooser.setAlignmentX(Component.LEFT_ALIGNMENT);

        contentPane.setSelectedComponent(generalPanel);

        return contentPane;
    }

    public void performHelp() {

        // Any tab other than the filter and timestamp tab opens the text color topic. A failure to
        // show help is only logged as a warning.
        String topic = (contentPane.getSelectedIndex() == FILTER_TIMESTAMP_TAB) ? "FilterTimestampTab.htm" : "TextColorHelp.htm";
        try {
            UiUtil.showHelp(topic);
        } catch (Exception e) {
            debug.warning(e.toString());
        }
    }

    public void aboutToDisplay() {

        includeTimeStamp.setSelected(messageOptions.isIncludeTimeStamp());
        initMessageLevel();
        // The color tab always opens on the error level with its stored color. lastLevel is read
        // afterwards, so later combo changes compare against the level shown here.
        levelCombo.setSelectedItem(Message.fmt("messageoptionswizardpage.msg_level.error"));
        colorChooser.setColor(messageOptions.getErrorMessageColor());
        lastLevel = levelCombo.getSelectedIndex();
    }

    /**
     * Runs from the wizard's finish step. When dirty, it writes the timestamp flag, the filter
     * level and the chooser color for the combo's current level. A color edited for another level
     * survives only if Apply was pressed before switching, because switching reloads the chooser
     * from the stored values.
     */
    public void saveData() {

        // Only write the options back when something changed.
        if (!getColor(levelCombo.getSelectedIndex()).equals(colorChooser.getColor())) {
            dirty = true;
        }
        if (isDirty()) {
            messageOptions.setIncludeTimeStamp(includeTimeStamp.isSelected());
            messageOptions.setMessageLevelFilter(getMessageLevel());
            setCurrentLevelColor();
        }
    }

    boolean isDirty() {

        return dirty;
    }

    // levels: 0 = error, 1 = warning, 2 = info
    void initMessageLevel() {
        // Values other than 0, 1 or 2 leave the radio buttons as they are, so the group may start
        // with none selected.
        int messageLevel = messageOptions.getMessageLevelFilter();
        if (messageLevel == 0) {
            errorRadioButton.setSelected(true);
        } else if (messageLevel == 1) {
            warningRadioButton.setSelected(true);
        } else if (messageLevel == 2) {
            infoRadioButton.setSelected(true);
        }
    }

    int getMessageLevel() {
        // Info is the fallback: when neither error nor warning is selected, including when no
        // button is selected, the result is 2.
        int level = 2;
        if (errorRadioButton.isSelected()) {
            level = 0;
        } else if (warningRadioButton.isSelected()) {
            level = 1;
        }
        return level;
    }

    void setCurrentLevelColor() {
        // Shared by Apply and saveData. An index of -1 from an empty combo selection writes
        // nothing.
        Color c = colorChooser.getColor();
        int index = levelCombo.getSelectedIndex();
        if (index == 0) {
            messageOptions.setErrorMessageColor(c);
        } else if (index == 1) {
            messageOptions.setWarningMessageColor(c);
        } else if (index == 2) {
            messageOptions.setInfoMessageColor(c);
        }
    }

    void includeTimeStampChanged() {
        dirty = true; // an event was generated - alleged change.
    }

    void messageLevelChanged() {
        // Any click on a filter radio button counts as a change, even reselecting the button
        // already chosen.
        dirty = true;
    }

    /**
     * Loads the newly selected level's stored color into the chooser, replacing any color not yet
     * applied. It then sets dirty when the stored color of the previous level differs from the
     * color just loaded. For example, switching from error to warning with error red and warning
     * orange sets dirty; with both red it does not.
     */
    void levelCombo_itemStateChanged(ItemEvent event) {
        int index = levelCombo.getSelectedIndex();
        if (index == 0) {
            colorChooser.setColor(messageOptions.getErrorMessageColor());
        } else if (index == 1) {
            colorChooser.setColor(messageOptions.getWarningMessageColor());
        } else if (index == 2) {
            colorChooser.setColor(messageOptions.getInfoMessageColor());
        }
        if (!getColor(lastLevel).equals(colorChooser.getColor())) {
            dirty = true;
        }
        lastLevel = index;
    }

    /**
     * Any level other than 0 or 1, including the initial -1, yields the info color.
     */
    Color getColor(int level) {
        if (level == 0) {
            return messageOptions.getErrorMessageColor();
        } else if (level == 1) {
            return messageOptions.getWarningMessageColor();
        } else {
            return messageOptions.getInfoMessageColor();
        }
    }

    class SymItem implements java.awt.event.ItemListener {

        public void itemStateChanged(java.awt.event.ItemEvent event) {

            Object object = event.getSource();
            // Only the level combo registers this listener, and the source check limits the
            // handling to that control.
            if (object == levelCombo) {
                levelCombo_itemStateChanged(event);
            }

        }

    }

    class SymAction implements java.awt.event.ActionListener {

        public void actionPerformed(java.awt.event.ActionEvent event) {

            // One listener serves the checkbox, the three radio buttons and Apply, and it
            // dispatches by comparing the event source by identity.
            Object object = event.getSource();
            if (object == includeTimeStamp) {
                includeTimeStampChanged();
            } else if (object == errorRadioButton) {
                messageLevelChanged();
            } else if (object == warningRadioButton) {
                messageLevelChanged();
            } else if (object == infoRadioButton) {
                messageLevelChanged();
            } else if (object == applyButton) {
                // Apply writes the color immediately and leaves dirty unchanged.
                setCurrentLevelColor();
            }

        }

    }

    /**
     * Caps its maximum width at the sibling component's preferred width and keeps the superclass
     * maximum height.
     */
    private static class MyPanel extends JPanel {


        Component sibComponent;
        private final MessageOptionsWizardPage page;

        public MyPanel(MessageOptionsWizardPage page, Component sib) {

            this.page = page;
            sibComponent = sib;
        }

        public java.awt.Dimension getMaximumSize() {

            Dimension max = super.getMaximumSize();
            max.width = sibComponent.getPreferredSize().width;
            return max;
        }

    }

    private static class TitledPanel extends JPanel {


        Component sibComponent;
        private final MessageOptionsWizardPage page;

        public TitledPanel(MessageOptionsWizardPage page, Component sib) {

            this.page = page;
            sibComponent = sib;
        }

        /**
         * Keeps BoxLayout from stretching the panel to full width. The maximum width is the larger
         * of the sibling's maximum width and the title border's minimum width plus a tenth. For
         * example, a border minimum of 200 gives 220, and a sibling maximum of 150 leaves the
         * result at 220. The cast requires a TitledBorder to be set first, which createControl
         * does.
         */
        public java.awt.Dimension getMaximumSize() {

            Dimension max = super.getMaximumSize();
            int height = max.height;
            TitledBorder border = (TitledBorder) getBorder();
            Dimension d = border.getMinimumSize(getParent());
            int width = d.width;
            width = Math.max(sibComponent.getMaximumSize().width, width + width / 10);
            return new Dimension(width, height);
        }

    }

}
