/*
 * Keeps a workbench-window action's enabled state in step with the script file that RftUIPlugin
 * currently reports, and runs a source-control operation on that file when the action is clicked.
 * Subclasses supply the operation through getCoreAction. refreshState asks that operation, on a
 * background thread, whether the file's selection is available, and then posts the result to the
 * display through asyncSetEnabled. Refreshes are triggered by CMGrayer callbacks, by selection
 * changes, and by the part and perspective listeners added in init. asyncSetEnabled writes to the
 * IAction that selectionChanged stored.
 */
package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.project.TestExplorerPart;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPageService;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IPartService;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPerspectiveListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public abstract class AbstractCMButtonAction
    implements IWorkbenchWindowActionDelegate, IUpdateUIListener
{
    protected IAction m_action;
    private IPartService m_partService;
    private IPageService m_pageService;
    /**
     * The field is static, so one lock is shared by every instance and serializes the availability
     * checks of all subclasses' refresh threads.
     */
    static protected Object m_sync; // synchronizes the refreshState thread action with
                                    // the Core actions being run.
    
    public AbstractCMButtonAction() {
        // Registering lets CMGrayer call back into this instance as an IUpdateUIListener, and
        // dispose undoes it, so each constructed action keeps receiving callbacks until it is
        // disposed.
        CMGrayer.getInstance().registerUpdateUIListener(this);
        // The first instance creates the lock and later instances reuse it.
        if(m_sync == null) m_sync = new Object();
    }
    public void dispose() {
        CMGrayer.getInstance().unregisterUpdateUIListener(this);
        if(m_partService != null) m_partService.removePartListener(partListener);
        if(m_pageService != null) m_pageService.removePerspectiveListener(perspectiveListener);
    }

    public void refreshState() {
        // When no file is current, selection stays null and the thread below always disables the
        // action, although isAvailable is still called with null first.
        final IFile scriptFile = RftUIPlugin.getFile();
        StructuredSelection selection = null;

        if(scriptFile!=null) {
            Object [] files = new Object [] {scriptFile };
            selection = new StructuredSelection(files);
        }

        // A final copy is needed because the anonymous Runnable can only capture final locals.
        final StructuredSelection finalSelection = selection;

        // A new thread is started on every refresh so the UI thread is not held while the core
        // action decides availability.
        Thread t = new Thread(new Runnable() {
            public void run() {
                synchronized(m_sync) {
                    if(getCoreAction().isAvailable(finalSelection) &&
                            scriptFile != null)
                        asyncSetEnabled(true);
                    else 
                        asyncSetEnabled(false);
                }
            }
        });
        t. start();
    }

    /**
     * The part listener is attached only to the page that is active at init time, while the
     * perspective listener covers the whole window.
     */
    public void init(IWorkbenchWindow window) {
        m_partService = (IPartService)window.getActivePage();
        m_partService.addPartListener(partListener);
        m_pageService = (IPageService)window;
        m_pageService.addPerspectiveListener(perspectiveListener);
    }
    public void run(IAction action) {
        IFile scriptFile = RftUIPlugin.getFile();
        Object [] files = new Object [] {scriptFile };
        StructuredSelection selection = new StructuredSelection(files);
        // 1 is the return code of a cancelled dialog
        if(getCoreAction().run(selection) != 1 )
            TestExplorerPart.update();
    }
    /**
     * The incoming selection is ignored and the state is recomputed from the plugin's current
     * file, but the action is kept so asyncSetEnabled has a target.
     */
    public void selectionChanged(IAction action, ISelection selection) {
        m_action = action;
        refreshState();
    }
    
    /**
     * setEnabled is queued onto CMGrayer's display because refreshState calls this from a
     * background thread and SWT widgets may only be touched on the UI thread, so the state changes
     * after this returns.
     */
    protected void asyncSetEnabled(final boolean enabled) {
        CMGrayer.getInstance().getDisplay().asyncExec(
                new Runnable () { 
                    public void run() {
                        m_action.setEnabled(enabled);
                    }
                });
    }
    
    public abstract ICMCoreAction getCoreAction();

    private IPerspectiveListener perspectiveListener = new IPerspectiveListener() {
        public void perspectiveActivated(IWorkbenchPage page,
                IPerspectiveDescriptor perspective)
        {
            refreshState();
        }
        public void perspectiveChanged(IWorkbenchPage page,
                IPerspectiveDescriptor perspective, String changeId)
        {
            refreshState();
        }
    };
    
    /**
     * Only editor parts trigger a refresh, and only when they are activated or closed; all other
     * part events are ignored.
     */
    private IPartListener partListener = new IPartListener() {
        public void partActivated(IWorkbenchPart part) {
            if(part instanceof IEditorPart) 
                refreshState();
        }
        public void partBroughtToTop(IWorkbenchPart part) {}
        public void partClosed(IWorkbenchPart part) {
            if(part instanceof IEditorPart)
                refreshState();
        }
        public void partDeactivated(IWorkbenchPart part) {}
        public void partOpened(IWorkbenchPart part) {}
    };
}
