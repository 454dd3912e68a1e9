/*
 * The dialog ValueObject.getDpRefDialog builds for a datapool reference: the reference's display
 * with OK and Cancel below it. Either button hides the dialog; isCancelled tells which one did.
 * getData pushes the edits into a ValueObject, writing the column into the owner panel's datapool.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.util.Message;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class DatapoolRefDialog extends RegisteredDialog {

    private boolean cancelled = true;
    private final Component owner;

    public DatapoolRefDialog(JFrame parent, JDialog parentDialog, String name, Component child,
                             Component owner, ValueObject vo) {
        super(parent, parentDialog, name, wrap(child), owner, vo);
        this.owner = owner;
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(button("ui.messagedialog.ok", false));
        buttons.add(button("ui.messagedialog.cancel", true));
        ((JPanel)getChild()).add(buttons, BorderLayout.SOUTH);
    }

    private static JPanel wrap(Component child) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(child, BorderLayout.CENTER);
        return panel;
    }

    private JButton button(String key, final boolean cancel) {
        JButton b = new JButton(Message.fmt(key));
        b.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancelled = cancel;
                setVisible(false);
            }
        });
        return b;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void getData(ValueObject vo) {
        vo.updateObject(owner instanceof DataPanel ? ((DataPanel)owner).getDatapool() : null);
    }
}
