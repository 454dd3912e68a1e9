/*
 * Copies the selection in a datapool table, extending the generic editor copy action. When focus
 * is on a table cursor, it copies from the table set at construction or through setTable. Without
 * such a table, it looks first for an active datapool view and then for an active datapool editor.
 * For any other focus, the superclass copy runs, but only if the focus control is valid.
 */
package com.bravoria.test.ft.wswplugin.dp.actions;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.wswplugin.dp.editor.DatapoolEditorPart;
import com.bravoria.test.ft.wswplugin.dp.editor.DatapoolViewPart;

import org.eclipse.hyades.test.ui.UiPlugin;
import org.eclipse.hyades.test.ui.datapool.internal.control.DatapoolTable;
import org.eclipse.hyades.test.ui.internal.resources.UiPluginResourceBundle;
import org.eclipse.swt.custom.TableCursor;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

public class CopyAction extends org.eclipse.hyades.ui.internal.editor.action.CopyAction {
	/**
	 * When non-null, run copies from this table and skips the workbench lookup.
	 */
	private DatapoolTable table = null;

	private static FtDebug debug = new FtDebug("CopyAction");

	/**
	 * Constructs new instance.
	 */
	public CopyAction() {
		this(null);
	}

	/**
	 * Constructs new instance.
	 *
	 * @param table - data pool table
	 */
	public CopyAction(DatapoolTable table) {
		super();

		this.table = table;

		setText(UiPluginResourceBundle.COPY_TEXT);
		setId(this.getClass().getName());
		setActionDefinitionId("org.eclipse.ui.edit.copy");

        // The help context id is the plugin id followed by ".cpya0001".
        UiPlugin.getDefault().getWorkbench().getHelpSystem().setHelp(this, new StringBuilder(String.valueOf(UiPlugin.getID())).append(".").append("cpya0001").toString());
	}

	/**
	 * Runs action.
	 *
	 * @see	org.eclipse.jface.action.IAction#run()
	 */
	public void run() {
		if (getFocusControl() instanceof TableCursor) {
			DatapoolTable currentTable = null;
			// This is the active editor, which can differ from the active part checked below.
			IWorkbenchPart part = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
			if(table != null){
				table.copy();
			}else{
				// The active part is checked first if it is a datapool view, then the active
				// editor.
				IWorkbenchPart dView = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart();
				if(dView != null && dView instanceof DatapoolViewPart){
					currentTable = ((DatapoolViewPart) dView).getTable();
				}else if(part instanceof DatapoolEditorPart){
					DatapoolEditorPart activeEditor = (DatapoolEditorPart) part;
					currentTable = activeEditor.getTable();
				}
				// When neither a datapool view nor a datapool editor is active, the copy does
				// nothing.
				if (currentTable != null) {
					currentTable.copy();
					// The selected cell is logged after the copy, and only when one exists.
					if (currentTable.getSelectedCell() != null) {
						debug.debug("Copying " + currentTable.getSelectedCell().toString());
					}
				}
			}
		} else if (isValidFocusControl()) {
			super.run();

		}
	}
	
	/**
	 * Sets the table.
	 *
	 * @param table - data pool table
	 */
	public void setTable(DatapoolTable table) {
		this.table = table;
		
	}
	
}
