/*
 * Shows a string in a word-wrapping text area below the inherited tool bar, minus its insert,
 * check and uncheck buttons. Tool bar clicks reach the cut, copy, paste and delete overrides
 * through the superclass dispatcher. Those edits and typed keys mark the shared DirtyBit, and
 * getData returns the current text.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.ui.DirtyBit;
import com.bravoria.test.ft.util.FtDebug;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;

/**
 * Plain text editor panel with a cut/copy/paste/delete tool bar
 */
public class TextEditor extends ToolbarPanel {
    private static final FtDebug debug = new FtDebug("ui"); 

    private JTextArea area = null;

    // true --- editable
    // false -- not editable
    private boolean isEditable = true;

    private DirtyBit dirtyBit;
    private JScrollPane scrollPane = new JScrollPane();

    
    public TextEditor(String data, boolean isEditable, DirtyBit bit) {
        super(isEditable);
        area = new JTextArea(data);
        area.setLineWrap(true);
        area.setWrapStyleWord(true);
        area.setEditable(isEditable);

        this.isEditable = isEditable;
        this.dirtyBit = bit;

        // The superclass constructor has already added these buttons, so they can only be removed
        // after super; the fields stay set.
        toolBar.remove(insertButton);
        toolBar.remove(checkButton);
        toolBar.remove(uncheckButton);

        scrollPane.setViewportView(area);
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

        add(scrollPane, BorderLayout.CENTER);
        scrollPane.getViewport().setViewPosition(new Point(0,0));
        area.setCaretPosition(0);

        // dirty bit
        TextEditor.KeyHandler keyhandler = new KeyHandler(this);
        area.addKeyListener(keyhandler);
    }

    public void addNotify() {
        super.addNotify();

        // compute needed dimension
        int lineNum = area.getLineCount();
        // Preferred height is (font size + 10) per line plus the tool bar, at least 150. For
        // example, 5 lines at 12 points give 110, plus a 30-pixel tool bar is 140, so 150 is used.
        int height = (10 + area.getFont().getSize()) * lineNum;
        setPreferredSize(new Dimension(400, Math.max(height+JfcUtilities.getToolbarHeight(toolBar), 150)));

        // These lookups walk the parent chain up to the window, which exists only once the panel
        // is attached, so they happen here rather than in the constructor.
        JMenuItem checkItem = super.getCheckMenuItem();
        JMenuItem uncheckItem = super.getUncheckMenuItem();

        if (checkItem != null) {
            checkItem.setEnabled(false);
        }

        if (uncheckItem != null) {
            uncheckItem.setEnabled(false);
        }
    }

    public String getData() {
        return area.getText();
    }

    public void setComponentFocus() {
        area.requestFocus();
    }

    public void copy() {
        area.copy();
        area.requestFocus();
    }

    public void cut() {
        area.cut();
        area.requestFocus();
        // Cut and paste change the text without a key-typed event, so they mark the bit
        // themselves; copy leaves the text alone and does not.
        dirtyBit.makeDirty();
    }

    public void paste() {
        area.paste();
        area.requestFocus();
        dirtyBit.makeDirty();
    }

    public void delete() {
        // Delete goes through cut, so the removed text also lands on the clipboard.
        cut();
        area.requestFocus();
    }

    public static class KeyHandler extends KeyAdapter {
        private final TextEditor textEditor;

        public KeyHandler(TextEditor te) {
            this.textEditor = te;
        }

        public void keyTyped(KeyEvent e) {
            textEditor.dirtyBit.makeDirty();
        }
    }

}
