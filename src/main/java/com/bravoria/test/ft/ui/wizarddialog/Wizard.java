/*
 * Abstract base that keeps a wizard's pages in insertion order and derives navigation from that
 * order. Next and previous pages are neighbours in the list, the first page is the starting page,
 * and by default finishing needs every page to be complete. addPage appends a page and points it
 * back at this wizard. createPageControls builds each page's container and adds it to a parent
 * under the page's name, and dispose releases every page. The hosting window is reached through
 * the IWizardContainer given to setContainer, which setWindowTitle uses to refresh the title.
 * Subclasses supply performFinish.
 */
package com.bravoria.test.ft.ui.wizarddialog;

import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.util.Message;

import java.awt.Container;
import java.util.Vector;

import javax.swing.ImageIcon;

public abstract class Wizard implements com.bravoria.test.ft.ui.wizarddialog.IWizard 
{
    private IWizardContainer container = null;
    private Vector pages = new Vector();
    private boolean needsProgressMonitor = false;
    private boolean needsTitleBar = true;
    private boolean forcePreviousAndNextButtons = false;
    private boolean isHelpAvailable = false;
    private ImageIcon defaultImage = null;
    /**
     * The default title comes from the message catalog until setWindowTitle or setTitle replaces
     * it.
     */
    private String windowTitle = Message.fmt("wizard.default_window_title");
    
    protected Wizard() 
    {
    }

    public void addPage(IWizardPage page) 
    {
        pages.addElement(page);
        // Linking the page back lets setWindowTitle compare the current page's wizard with this
        // one.
        page.setWizard(this);
    }

    public void addPages() 
    {
    }
    
    public boolean canFinish() 
    {
	 // Returns false at the first incomplete page, so a wizard with no pages can always finish.
	 for (int i = 0; i < pages.size(); i++) 
	 {
	    if (!((IWizardPage)pages.elementAt(i)).isPageComplete()) 
	    {
		return false;
	    }
        }
        return true;
    }
    
    public void createPageControls(Container container) 
    {
        int size = pages.size();
        
        for (int i = 0; i < size; i++) 
        {
            IWizardPage page = (IWizardPage)pages.elementAt(i);
            // Pages are built in list order; the parent receives each control with the page name
            // as its add constraint.
            Container pageControl = page.createControl(container);
            page.setControl(pageControl);
            container.add(pageControl, page.getName());
        }	
    }

    public void dispose() 
    {
        int size = pages.size();
        for (int i = 0; i < size; i++) 
        {
            ((IWizardPage) pages.elementAt(i)).dispose();
        }
        // Only the cached image is cleared; the page list is kept.
        defaultImage = null;
    }

    public IWizardContainer getContainer() 
    {
        return container;
    }
    
    public ImageIcon getDefaultPageImage() 
    {
        if (defaultImage != null) 
        {
            return defaultImage;
        }    
        // A new icon is created on each call while no default image is set.
        return UiUtil.createImageIcon("banners/default_wiz");
   }

    public boolean getNeedsProgressMonitor() 
    {
        return needsProgressMonitor;
    }

    public IWizardPage getNextPage(IWizardPage page) 
    {
        int index = pages.indexOf(page);
        // With three pages, index 2 is the last and gives null, index 0 gives the page at 1, and
        // -1 means the page is not in this wizard.
        if (index == pages.size() - 1 || index == -1) 
        {
            //last page or page not found
            return null;
        }
        return (IWizardPage)pages.elementAt(index + 1);
    }

   	public IWizardPage getPage(String pageName) 
   	{
		int size = pages.size();
		for (int i = 0; i < size; i++) 
		{
			IWizardPage page = (IWizardPage)pages.elementAt(i);
			String name = page.getName();
			// Returns the first page with a matching name, so a later page with the same name is
			// never found here.
			if (name.equals(pageName)) return page;
    	}
    	return null;
    }

    public int getPageCount() 
    {
        return pages.size();
    }
   
    public IWizardPage[] getPages() 
    {
        int size = pages.size();
        // Copies into a new array, so changing the array leaves the wizard's list unchanged.
        IWizardPage[] array = new IWizardPage[size];
        for (int i = 0; i < size; i++) 
        {
            array[i] = (IWizardPage)pages.elementAt(i);
        }
        return array;
    }

    public IWizardPage getPreviousPage(IWizardPage page) 
    {
        int index = pages.indexOf(page);
        // With three pages, index 0 gives null, index 2 gives the page at 1, and a page not in
        // this wizard gives null.
        if (index == 0 || index == -1) 
        {
            // first page or page not found
            return null;
        }
        return (IWizardPage)pages.elementAt(index - 1);
    }

    public IWizardPage getStartingPage() 
    {
        if (pages.size() == 0) 
        {
            return null;
        }
        return (IWizardPage)pages.elementAt(0);
    }

    public String getWindowTitle() 
    {
        return windowTitle;
    }

    public boolean isHelpAvailable() 
    {
        return isHelpAvailable;
    }

    public boolean needsPreviousAndNextButtons() 
    {
        // Navigation buttons are needed once there are two or more pages, or for a single page
        // when forced.
        return forcePreviousAndNextButtons || pages.size() > 1;
    }

    public boolean needsProgressMonitor() 
    {
        return needsProgressMonitor;
    }

    public boolean needsTitleBar() 
    {
        return needsTitleBar;
    }

    public boolean performCancel() 
    {
        return true;
    }
   	public abstract boolean performFinish();
    
    public void setContainer(IWizardContainer wizardContainer) 
    {
        container = wizardContainer;
    }

    public void setDefaultPageImage(ImageIcon image) 
    {
        defaultImage = image;
    }
 
    public void setForcePreviousAndNextButtons(boolean force) 
    {
        forcePreviousAndNextButtons = force;
    }

    public void setHelpAvailable(boolean b) 
    {
        isHelpAvailable = b;
    }

    public void setNeedsProgressMonitor(boolean progress) 
    {
        needsProgressMonitor = progress;
    }

    public void setNeedsTitleBar(boolean needs) 
    {
        needsTitleBar = needs;
    }

    /**
     * Same as setWindowTitle.
     */
    public void setTitle(String newTitle) 
    {
        setWindowTitle(newTitle);
    }
    
    public void setWindowTitle(String newTitle) 
    {
        windowTitle = newTitle;
        // The window is refreshed only when it is showing a page of this wizard; before
        // setContainer is called the title is only stored.
        if (container != null && container.getCurrentPage().getWizard() == this) 
        {
            container.updateWindowTitle();
        }
    }

    public boolean needsCancelButtonOnly() 
    {
        return false;    
    }
}
