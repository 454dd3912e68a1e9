/*
 * A wizard page that lists scripts for check-out from a datastore location, each shown as a
 * checkbox row. Every script starts selected, and the renderer reads the shared selected flags by
 * list index. The page becomes complete only once it is about to be displayed.
 * getScriptsToCheckOut returns the selected scripts in their original order.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.ui.wizarddialog.WizardPage;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

public class OmCheckOutWizardPage extends WizardPage {

    private static FtDebug debug = new FtDebug("ui");

    public static final String PAGE_NAME = "OmCheckOutWizardPage";
    private String datastore = null;
    private String[] scripts = null;
    /**
     * One flag per entry of scripts, at the same index.
     */
    private boolean[] selected = null;
    private JPanel containerPane = null;
    private JLabel description = null;
    private JList list = null;

    public OmCheckOutWizardPage(String dsLocation, String[] scripts) {
        super(PAGE_NAME);
        // Stays incomplete until aboutToDisplay marks it complete.
        setPageComplete(false);
        setTitle(Message.fmt("map.ui.checkout.page_title"));
        setDescription(Message.fmt("map.ui.checkout.page_description"));
        this.datastore = dsLocation;
        this.scripts = scripts;
        // A null script array gives an empty flag array.
        int size = scripts != null ? scripts.length : 0;
        selected = new boolean[size];
        for (int i = 0; i < size; i++)
            selected[i] = true;
    }

    public Container createControl(Container parent) {
        containerPane = new JPanel();
        containerPane.setLayout(new BoxLayout(containerPane, BoxLayout.Y_AXIS));
        containerPane.setBounds(0, 0, 500, 250);
        description =
            new JLabel(Message.fmt("map.ui.checkout.description"));

        description.setHorizontalAlignment(SwingConstants.LEFT);
        description.setPreferredSize(new Dimension(300, 20));

        containerPane.add(description);

        list = new JList(scripts);
        list.setCellRenderer(new CheckedCellRenderer(this));
        list.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                int index = list.locationToIndex(e.getPoint());
                if (index < 0 || index >= selected.length)
                    return;
                Rectangle bounds = list.getCellBounds(index, index);
                if (bounds == null || !bounds.contains(e.getPoint()))
                    return;
                selected[index] = !selected[index];
                list.repaint(bounds);
            }
        });

        containerPane.add(list);
        return containerPane;
    }

    public void aboutToDisplay() {
        setPageComplete(true);
    }

    public void performHelp() {
        UiUtil.showHelp("OmReplaceTestObject.htm");
    }

    /**
     * Counts the checked scripts, then copies them in order. Example: a, b, c with flags true,
     * false, true gives a, c. When all are checked the same array is returned, so a null array
     * comes back as null.
     */
    public String[] getScriptsToCheckOut() {
        int len = scripts != null ? scripts.length : 0;
        int checkedLen = 0;
        int i;
        for (i = 0; i < len; i++)
            if (selected[i])
                checkedLen++;
        if (checkedLen != len) {
            String[] newscripts = new String[checkedLen];
            int n = 0;
            for (i = 0; i < len; i++)
                if (selected[i])
                    newscripts[n++] = scripts[i];
            return newscripts;
        }
        return scripts;
    }

    /**
     * One checkbox is reused for every row, checked from the page's selected flags and coloured by
     * the list's selection state.
     */
    static class CheckedCellRenderer extends JCheckBox implements ListCellRenderer {
        private final OmCheckOutWizardPage page;

        CheckedCellRenderer(OmCheckOutWizardPage owner) {
            page = owner;
        }

        public Component getListCellRendererComponent(JList list, Object val, int index,
                                                      boolean isSelected, boolean hasFocus) {
            setText(val.toString());
            setSelected(page.selected[index]);

            if (isSelected) {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            } else {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }
            setEnabled(list.isEnabled());
            setFont(list.getFont());
            return this;
        }
    }
}
