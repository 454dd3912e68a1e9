/*
 * Workbench action that opens a PropertiesDialog on the current structured selection, with its
 * title, description, tooltip, icon and help context set when it is constructed.
 */
package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.actions.SelectionProviderAction;
import org.eclipse.ui.help.WorkbenchHelp;

public class PropertiesAction extends SelectionProviderAction {
    /**
     * Taken once, when the action object is created, and used later as the dialog's parent.
     */
    protected Shell m_shell = RftUIPlugin.getShell();

    /**
     * The constructor for the action object.
     * Sets the action's title, description, tooltip, image and help.
     */
    public PropertiesAction(ISelectionProvider sp) {
        super(sp, Message.fmt("wsw.show_properties_action.title"));
        setDescription( Message.fmt( "wsw.show_properties_action.desc" ) );
        setToolTipText( Message.fmt( "wsw.show_properties_action.tooltip" ) );
        setImageDescriptor( RftUIImages.CHECKIN_COMMENT_ICON );
        WorkbenchHelp.setHelp(this, "com.bravoria.test.ft.wswplugin.show_properties_action");
    }
  
	/** 
	 * Open the properties dialog for the current selection
	 */
    public void run() {
      // Nothing opens when there is no selection.
      if( getStructuredSelection() != null ) {
      		PropertiesDialog d = new PropertiesDialog( 
					m_shell, getStructuredSelection());	
        	d.open();
        }
    }
    
    /**
     * Enablement follows the caller's flag exactly.
     */
    public void aboutToShow (boolean b) {
   		setEnabled (b);
    }
}
