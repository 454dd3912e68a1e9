/*
 * Shows a dialog that lists the scripts for a keyword in a three-column table of name, channel and
 * canonical script path. The constructor stores the list of string maps and the keyword. When the
 * dialog area is built, createDialogArea lays out a label and the table, fillTable adds one row
 * per map, and the columns are then packed to fit. Colours made for the table are disposed through
 * dispose listeners when the table goes away, while the dialog icon is one static image shared by
 * every instance.
 */
package com.bravoria.test.ft.wswplugin.rmt;

import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.util.Message;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.window.IShellProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class ShowAssociatedScriptsDialog extends Dialog {
    /**
     * One map per row, read by the keys "name", "channel" and "script"; it is null when the dialog
     * is built with the shell-provider constructor, which leaves the table empty.
     */
    private List<HashMap<String,String>> listArray;
    private String keywordName;   
    private static Image defaultImage;
    public ShowAssociatedScriptsDialog(Shell parentShell, String keywordName, List<HashMap<String,String>> list) {
        super(parentShell);
        // The image is made once and reused across dialogs; a new one is created only if none
        // exists yet or the earlier one was disposed.
        if (defaultImage == null || defaultImage.isDisposed()) {
            defaultImage = RftUIImages.IVORY_ICON.createImage();
        }
        setDefaultImage(defaultImage);
        listArray = list;
        this.keywordName = keywordName;
    }
    public ShowAssociatedScriptsDialog(IShellProvider parentShell) {
		super(parentShell);
	}
    
    private void fillTable(Table table) {
        // Repaints are suspended while rows are added and resumed at the end of the method; the
        // row colour made just below is disposed when the table is.
        table.setRedraw(false);
        /* construct an attractive background */
        final Color col = new Color(Display.getCurrent(), 0xC0, 0xC0, 0xC0);
        table.addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent e) {
                col.dispose();
            }
        });
        if(listArray != null) {
            for (int i = 0; i < listArray.size(); i++) {
                HashMap<String,String> scriptItem = listArray.get(i);
                String path = "";
                try {
                    // A null "script" entry makes the File constructor throw, and getCanonicalPath
                    // can throw an IOException; either way the path column is left blank.
                    path = new File(scriptItem.get("script")).getCanonicalPath();
                } catch (Exception e) {
                    
                    path = "";
                }
                
                TableItem tRow = new TableItem(table, SWT.NONE);
                // The "name" value must be non-null, since SWT rejects null item text.
                tRow.setText(0, scriptItem.get("name"));
                String channel = scriptItem.get("channel");
                // A missing channel shows a localized unassigned label instead of a blank cell.
                if(channel != null){
                	tRow.setText(1, channel);
                }else{
                	tRow.setText(1, Message.fmt("wsw.keyword.showassociatedscripts.table.channel.unassigned"));
                }
                tRow.setText(2, path);
                tRow.setBackground(col);
            }
        }
        table.setRedraw(true);
    }
    
    @Override
    protected Control createDialogArea(Composite parent) {
        super.getShell().setText(Message.fmt("wsw.tool_title"));
        Composite composite = new Composite(parent, 16);
        GridLayout layout = new GridLayout();
        Label scriptLabel = new Label(composite, SWT.NONE);
        scriptLabel.setText(Message.fmt("wsw.rmt.showassociatedscripts.scriptlistlabel", this.keywordName));
        
        Table scriptTable = new Table(composite, SWT.BORDER | SWT.H_SCROLL
                | SWT.V_SCROLL);
        scriptTable.setHeaderVisible(true);
        scriptTable.setLinesVisible(true);
        TableColumn[] column = new TableColumn[3];
        column[0] = new TableColumn(scriptTable, SWT.LEFT);
        column[0].setText(Message.fmt("wsw.keyword.showassociatedscripts.table.name"));
        column[1] = new TableColumn(scriptTable, SWT.LEFT);
        column[1].setText(Message.fmt("wsw.keyword.showassociatedscripts.table.channel"));
        column[2] = new TableColumn(scriptTable, SWT.LEFT);
        column[2].setText(Message.fmt("wsw.keyword.showassociatedscripts.table.scriptpath"));
        
        // Rows must be filled before the columns are packed, so that pack sizes each column to
        // both its header and its cell text.
        fillTable(scriptTable);      

        int n = column.length;
        for (int i = 0; i < n; i++)
            column[i].pack();
        
        final Color col = new Color(Display.getCurrent(), 0xC0, 0xC0, 0xC0);
        scriptTable.addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent e) {
                col.dispose();
            }
        });
        // This colour is a separate object from the row colour in fillTable and is disposed by its
        // own listener.
        scriptTable.setBackground(col);
        composite.setLayout(layout);
        composite.setLayoutData(new GridData(GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL | GridData.FILL_BOTH));
        applyDialogFont(composite);
        return composite;
    }
    
}
