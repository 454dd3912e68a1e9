package com.bravoria.test.ft.wswplugin.help;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * This class provides common functionality for opening a RFT HTML help page
 * in the platform Help browser, using the Help schema category.
 */
public class OpenHelpAction extends Action implements IWorkbenchWindowActionDelegate {
	private String topicURL;
	private FtDebug debug = new FtDebug("wswplugin");
    
    /**
     * Constructor receives the action title and the help page to "open" as a url.
     */
    public OpenHelpAction(String title, String url) {
        super(title);
        topicURL = url;
        // ".htm" pages are opened as ".html"
        if( topicURL != null && topicURL.endsWith(".htm")) { //$NON-NLS-1$
        		topicURL = topicURL+"l"; //$NON-NLS-1$
        }
		if( FtDebug.DEBUG ) debug.debug( "Open help: ("+ url + ") as " + topicURL);  //$NON-NLS-1$//$NON-NLS-2$
    }
    
    /**
     * Open the named RFT help page in the browser.
     */
    public void openHelp(String url) {
        // The page name is appended to the base doc topic prefix. For example, "helpindex_ft.html"
        // opens "topic=/com.ibm.rational.test.ft.doc/topics/helpindex_ft.html". Subclasses
        // override this to change or drop the prefix.
        RftUIPlugin.getHelpSystem().displayHelpResource("topic=/com.ibm.rational.test.ft.doc/topics/"+url);  //$NON-NLS-1$
    }
    
    /** Run the action. */
    public void run() {
        openHelp( topicURL);
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#dispose()
     */
    public void dispose() {}

    /* (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#init(org.eclipse.ui.IWorkbenchWindow)
	 */
    public void init(IWorkbenchWindow window) {}

    /* (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
	 */
    public void selectionChanged(IAction action, ISelection selection) {}

    /**
     * Delegate entry point; forwards to run() so both ways of invoking share one path.
     */
    public void run(IAction action) {
        run();
    }

}
