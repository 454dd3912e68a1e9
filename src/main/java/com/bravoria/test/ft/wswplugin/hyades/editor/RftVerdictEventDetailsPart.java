/*
 * Adapts the verdict event details part to link its model hyperlink to the event's test and to
 * open the script source when the link is clicked, both through TPTPLogDetailsPageUtil. When no
 * form page was given, createContents takes the page selected in the active test log editor. It
 * does this before the superclass builds the contents.
 */
package com.bravoria.test.ft.wswplugin.hyades.editor;

import com.bravoria.test.ft.util.FtDebug;

import org.eclipse.hyades.test.ui.forms.base.VerdictEventDetailsPart;
import org.eclipse.hyades.test.ui.forms.editor.TestLogViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.events.HyperlinkEvent;

public class RftVerdictEventDetailsPart extends VerdictEventDetailsPart
{
	private FtDebug debug = new FtDebug("HyadesExtension"); //$NON-NLS-1$
   
	public RftVerdictEventDetailsPart()
   	{
		super();
   	}

	public RftVerdictEventDetailsPart(FormPage formPage)
	{
		super(formPage);
	}

	protected void setInput(Object object)
	{
		super.setInput(object);
		debug.debug("Calling TPTPLogDetailsPageUtil.setModelLink"); 
		// Passes this part so its model hyperlink can be located by reflection; a missing link
		// leaves the part unchanged.
		TPTPLogDetailsPageUtil.setModelLink(object, this);
		debug.debug("After Calling TPTPLogDetailsPageUtil.setModelLink"); 
	}

   	public void createContents(Composite parent)
   	{
		// If no FormPage has been set yet, take the page selected in the
		// active log viewer before populating the contents.
        if ( getFormPage() == null ) {
            // Precondition: an active window, page and editor must exist, and the editor must be a
            // TestLogViewer for the cast below to succeed.
            IWorkbenchPage pg = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
            IEditorPart ep = pg.getActiveEditor();
       		Object fe = ((TestLogViewer)ep).getSelectedPage();
            // A non-FormPage selection leaves the form page null, and the contents are still
            // created.
            if ( fe instanceof FormPage )
                super.setFormPage((FormPage)fe);
        }
        super.createContents(parent);
    }

   	public void linkActivated(HyperlinkEvent e) 
   	{
		debug.debug("Calling TPTPLogDetailsPageUtil.linkActivated");
		// If getExecutionEvent() is null, the utility does nothing; otherwise the event's
		// script_id and line_number pick the file and line.
		TPTPLogDetailsPageUtil.linkActivated(e, getExecutionEvent());
		debug.debug("After Calling TPTPLogDetailsPageUtil.linkActivated");		
   	}	
}
