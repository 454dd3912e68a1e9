/*
 * Contributes the datapool editor's bar entries: a toolbar separator, a separator named
 * datapool.menu in the Edit menu when that menu exists, and the default status line. It also keeps
 * track of the active editor, recording it only when it is a DatapoolEditor.
 */
package com.bravoria.test.ft.wswplugin.dp;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.part.EditorActionBarContributor;

public class DatapoolEditorActionContributor extends EditorActionBarContributor{
	
	private IEditorPart fActiveEditorPart = null;
	
	public DatapoolEditorActionContributor() {
	    super();
    }

	public void contributeToToolBar(IToolBarManager tbm) {
			tbm.add(new Separator());
	}
        
    public void contributeToMenu(IMenuManager menu) {
		// When the menu bar has no Edit menu nothing is added.
		IMenuManager editMenu = menu.findMenuUsingPath(IWorkbenchActionConstants.M_EDIT);
		if (editMenu != null) {
			editMenu.add(new Separator("datapool.menu")); 
		}
	}
	
  //@see org.eclipse.ui.part.EditorActionBarContributor
   public void contributeToStatusLine(IStatusLineManager statusLineManager) {
   	    super.contributeToStatusLine(statusLineManager);
	}

  /**
   * Sets the active editor for the contributor.
   * 
   * @param part the active editor
   */
  public void setActiveEditor(IEditorPart part)
  {
    doSetActiveEditor(part);
  }
	
  
  /**
   * Records the active editor part if it is a datapool editor.
   */
  private void doSetActiveEditor(IEditorPart part) {
    // Other editor types leave the field unchanged, so it keeps the last DatapoolEditor seen.
    if (fActiveEditorPart == part)
      return;

    if(part instanceof DatapoolEditor){
		  fActiveEditorPart = part;
    }
  }
}
