/*
 * Runs a background thread that gives focus to the test explorer view, then polls every two
 * seconds until CMGrayer reports its menu system created, re-firing the viewer's selection after
 * each wait, and finally sets the menus' gray state from the current file. Every widget access is
 * posted to the display thread with asyncExec, because the polling thread is not the UI thread.
 * The posted tasks run in the order queued: focus, any selection refreshes, then the gray state.
 */
package com.bravoria.test.ft.wswplugin;

import com.bravoria.test.ft.wswplugin.project.TestExplorerPart;
import com.bravoria.test.ft.wswplugin.cm.CMGrayer;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

class MenuInitializer {
    /**
     * Every GUI call from the polling thread goes through this display's asyncExec.
     */
    private Display m_display;
    private TreeViewer m_viewer;
    private TestExplorerPart m_part;
    
    /**
     * Constructor.
     * @param display The display for thread safe GUI calls.
     * @param viewer The viewer whose selection will be fired.
     * @param part The part to give the focus to, or null.
     */
    public MenuInitializer(Display display, final TreeViewer viewer, TestExplorerPart part) {
        m_display = display;
        m_viewer = viewer;
        m_part = part;
    }

    /**
     * Start the initializer.
     * This method will setFocus on the view. The initializer
     * will then wait for the menu system to be created by the CMGrayer. It will
     * then fire an selection changed event to the viewer so that at startup the
     * actions can be fired properly. Finally it will initialize the gray state of the
     * menu system. 
     */
    public void run(){
        // Polling on a separate thread keeps the sleep loop off the UI thread; an interrupted
        // sleep is ignored and polling continues.
        Thread	thread= new Thread(new Runnable() {
                public void run() {
                    setFocus(); 
                    CMGrayer g = CMGrayer.getInstance();  
                    // If the menu system already exists, the loop body never runs and no selection
                    // event is fired.
                    while(!g.isMenuSystemCreated()){
                        try { 
                            Thread.sleep(2000);                                
                        }
                        catch(Exception ex) {}                        
                        fireSelectionChangedEvent();
                    }
                    setInitialGrayState();
                }
             });
             
        thread.start();
    }
    
    private void setFocus() {
        m_display.asyncExec(
            new Runnable() {
                public void run() {
                    ISelection sel = m_viewer.getSelection();
                    Control c = m_display.getFocusControl();
                    if (m_part != null) {
                        m_part.setFocus();
                    }
                }
            });
    }
    
    private void fireSelectionChangedEvent(){
        m_display.asyncExec(  
            new Runnable() {
                public void run() {
                    ISelection sel = m_viewer.getSelection();
                    if(m_viewer != null){
                        Tree t = m_viewer.getTree();
                        if(t != null){
                            TreeItem[] items = t.getItems();
                            t.setSelection(new TreeItem[1]);
                            // Setting the saved selection back through the viewer makes it notify
                            // its selection listeners, so actions pick up the state once the menus
                            // exist.
                            m_viewer.setSelection(sel);
                        }
                    }   
                }
            });                
    }
    
    private void setInitialGrayState(){
        m_display.asyncExec(
            new Runnable() {
                public void run() {
                    IFile file = RftUIPlugin.getFile();
                    Object o = null;
                    if( file != null)
                        o = file;
                        
                    // With no current file nothing is reset; otherwise the file becomes a
                    // one-element selection for resetGrayState, after which all actions are
                    // refreshed.
                    if(o != null){
                        Object[] objects = new Object[1];
                        objects[0] = o;
                        StructuredSelection selection = new StructuredSelection(objects);
                        CMGrayer menuGrayer = CMGrayer.getInstance();
                        menuGrayer.setGrayState(selection);
                        menuGrayer.refreshActions();  //refresh all actions
                    }
                }
            });
    }
}
