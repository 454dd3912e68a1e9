/*
 * Cuts the selection in a datapool table, extending the generic editor cut action. When focus is
 * on a table cursor, it cuts from the table set at construction or through setTable. Without such
 * a table, it resolves the target from the active part, trying a datapool editor first and then a
 * datapool view. For any other focus, the superclass cut runs when the focus control is valid.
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

public class CutAction extends org.eclipse.hyades.ui.internal.editor.action.CutAction {
	/**
	 * When non-null, run cuts from this table and skips the workbench lookup.
	 */
	private DatapoolTable table = null;

	private static FtDebug debug = new FtDebug("CutAction");

	/**
	 * Constructs new instance.
	 */
	public CutAction() {
		this(null);
	}

	/**
	 * Constructs new instance.
	 *
	 * @param table - data pool table
	 */
	public CutAction(DatapoolTable table) {
		super();
		
		this.table = table;
		
		setText(UiPluginResourceBundle.CUT_TEXT);
		setId(this.getClass().getName());
		setActionDefinitionId("org.eclipse.ui.edit.cut");
		setDescription(UiPluginResourceBundle.CUT_LDESC);
        // The help context id is the plugin id followed by ".cuta0001".
        UiPlugin.getDefault().getWorkbench().getHelpSystem().setHelp(this, UiPlugin.getID()+ "." + "cuta0001");
	}

	/**
	 * Runs action.
	 *
	 * @see	org.eclipse.jface.action.IAction#run()
	 */
	public void run() {
		if (getFocusControl() instanceof TableCursor) {
			DatapoolTable currentTable = null;
			// Unlike copy and paste, this is the active part rather than the active editor, so
			// both branches below inspect the same part.
			IWorkbenchPart part = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart();
			if(table != null){
				table.cut();
			}else{
				// Like copy and paste, this checks the active part: a datapool editor, then a
				// datapool view.
				if(part instanceof DatapoolEditorPart){
					DatapoolEditorPart activeEditor = (DatapoolEditorPart) part;
					currentTable = activeEditor.getTable();
				}else{
					IWorkbenchPart dView = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart();
					if(dView != null && dView instanceof DatapoolViewPart){
						currentTable = ((DatapoolViewPart) dView).getTable();
					}					
				}
				// Returns silently when the active part is neither a datapool editor nor a
				// datapool view.
				if (currentTable == null) return;
				currentTable.cut();
				// The selected cell is logged after the cut, and only when one exists.
				if (currentTable.getSelectedCell() != null) {
					debug.debug("Cutting " + currentTable.getSelectedCell().toString());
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
