/*
 * Pastes into a datapool table, extending the generic editor paste action. When focus is on a
 * table cursor, it pastes into the table set at construction or through setTable. Without such a
 * table, it looks first for an active datapool view and then for an active datapool editor. For
 * any other focus, the superclass paste runs, but only if the focus control is valid.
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

public class PasteAction extends org.eclipse.hyades.ui.internal.editor.action.PasteAction {
	/**
	 * When non-null, run pastes into this table and skips the workbench lookup.
	 */
	private DatapoolTable table = null;

	private static FtDebug debug = new FtDebug("PasteAction");

	/**
	 * Constructs new instance.
	 */
	public PasteAction() {
		this(null);
	}
	
	/**
	 * Constructs new instance.
	 *
	 * @param table - data pool table
	 */
	public PasteAction(DatapoolTable table) {
		super();

		this.table = table;

		setText(UiPluginResourceBundle.PASTE_TEXT);
		setId(this.getClass().getName());
		setActionDefinitionId("org.eclipse.ui.edit.paste");
		setDescription(UiPluginResourceBundle.PASTE_LDESC);
        // The help context id is the plugin id followed by ".psta0001".
        UiPlugin.getDefault().getWorkbench().getHelpSystem().setHelp(this, UiPlugin.getID()+ "." + "psta0001");
	}

	/**
	 * Runs action.
	 *
	 * @see	org.eclipse.jface.action.IAction#run()
	 */
	public void run() {
		if (getFocusControl() instanceof TableCursor) {
			DatapoolTable currentTable = null;
			// This is the active editor; the datapool view check below uses the active part
			// instead.
			IWorkbenchPart part = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
			if(table != null){
				table.paste();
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
				// When neither a datapool view nor a datapool editor is active, the paste does
				// nothing.
				if (currentTable != null) {
					currentTable.paste();
					// The selected cell is logged after the paste, and only when one exists.
					if (currentTable.getSelectedCell() != null) {
						debug.debug("Pasting " + currentTable.getSelectedCell().toString());
					}
				}
			}
		} else if (isValidFocusControl()) {
			super.run();
		}
	}
	
	/**
	 * Sets the data pool table.
	 *
	 * @param table - data pool table
	 */
	public void setTable(DatapoolTable table) {
		this.table = table;
		
	}
	
}
