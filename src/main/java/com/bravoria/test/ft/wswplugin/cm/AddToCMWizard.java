/*
 * JFace wizard that adds the selected workspace resources to CM. init stores the workbench and
 * selection, and addPages reads them, so init must run first. addPages scans the selection for
 * projects and folders to decide whether an AddToCMDataStoreChoicePage goes before the
 * AddToCMPage. performFinish takes the checked items from AddToCMPage and groups them with
 * PartitionMgr. It then runs one ListItem per partition in a WorkspaceModifyOperation through the
 * wizard container, stopping after a cancel; errors appear in a dialog, and finishing always
 * returns true.
 */
package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.cm.ClearCase;
import com.bravoria.test.ft.cm.RationalCMInterruptedException;
import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.PluginUtil;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.dialogs.UIFeedback;
import com.bravoria.test.ft.wswplugin.dialogs.UIMessage;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.actions.WorkspaceModifyOperation;

/**
 * This class implements the wizard that adds the selected resources to CM.
 */
public class AddToCMWizard extends Wizard 
{
   protected IStructuredSelection m_selection;
   protected IWorkbench m_workbench;
   protected AddToCMPage m_addToCMPage;
   protected AddToCMDataStoreChoicePage m_addToCMDSChoicePage;
   /**
    * Set by checkDirectoryOperation when the selection holds a folder; selects the directory
    * variant of the choice page.
    */
   private boolean includingDirectory = false;
   /**
    * Set by checkDirectoryOperation when the selection holds a project; selects the datastore
    * variant of the choice page.
    */
   private boolean includingDatastore = false;

   private int ADD_NONE      = 1;
   private int ADD_SCRIPT    = 2;
   private int ADD_DATASTORE = 3;
   private int ADD_BOTH      = 4;

   /**
    * Result codes of getOperation, stored here by init and addPages.
    */
   int m_nAddWhat    = ADD_NONE;

   /**
    * Collects selection items into partitions during performFinish.
    */
   private PartitionMgr m_partitionMgr = new PartitionMgr();
   
   private FtDebug debug = new FtDebug("AddToCMWiz");
   
	/**
	 * Constructor for AddToCMWizard.
	 */
	public AddToCMWizard() 
        {
           super();
           // Needed because performFinish runs each operation through the container with a
           // progress monitor.
           setNeedsProgressMonitor(true);
	}
	
	//------------------------------------------------------------------------------------------------------
	// Determine what the selection adds: scripts, datastores (projects) or both.
	// A script whose datastore is not yet in CM counts as both.
	//
        private int getOperation(IStructuredSelection selection)
	{
            // Scans all resources and merges the kinds found. Example: a script file whose
            // datastore definition is under CM gives ADD_SCRIPT; a following project then finds rc
            // ADD_SCRIPT and turns it into ADD_BOTH. Two projects alone give ADD_DATASTORE.
            int rc = ADD_NONE;
            Iterator elements  = selection.iterator();

            boolean bInterrupted = false;
            while( elements.hasNext() && bInterrupted == false )
            {
               Object o = elements.next();
               if( o instanceof IResource )
               {
                  IResource resource = (IResource) o;
                  switch (resource.getType() )
                  {
                     case IResource.FILE:
                     {
	                 ScriptDefinition scriptdef = RftUIPlugin.getScriptDef(resource);
	           	 // Only files that are scripts with a script definition count; other files leave
	           	 // rc unchanged.
	           	 if( PluginUtil.isScript(resource) && scriptdef != null )
	           	 {
	           		if( rc == ADD_DATASTORE ) {
	           			rc = ADD_BOTH;
	           		}
	           		if( rc == ADD_NONE ) {
	           			rc = ADD_SCRIPT;
	           		}
	                        String sDatastore = scriptdef.getDatastore();

	                        // Adding a script needs its datastore in CM too, so if the datastore
	                        // definition file is not under CM the result becomes ADD_BOTH.
	                        DatastoreDefinition datastoreDef = DatastoreDefinition.get(sDatastore);
	                        String sFileName = datastoreDef.getDatastoreDefinitionFileName();

	                        boolean bUnderCM = ClearCase.getInstance().getState(sFileName).isUnderCM();
	                        if( bUnderCM == false )
	                        {
	                           rc = ADD_BOTH;
	                        }
	           	 }
                     }
                     break;
                     case IResource.PROJECT:
                        {
                           // A project after any script result gives ADD_BOTH; otherwise the
                           // result stays or becomes ADD_DATASTORE.
                           if( rc != ADD_NONE && rc != ADD_DATASTORE )
                           {
                              rc = ADD_BOTH;
                           }
                           else rc = ADD_DATASTORE;
                        }
                        break;
                  }
               }
            }
            return rc;
	}


        /**
         * Sets the two flags that addPages uses. Elements that are not resources are skipped.
         */
        private void checkDirectoryOperation(IStructuredSelection selection)
        {
            Iterator elements  = selection.iterator();
        
            boolean bInterrupted = false;
            while( elements.hasNext() && bInterrupted == false )
            {
               Object o = elements.next();
               if( o instanceof IResource )
               {
                  IResource resource = (IResource) o;
                  switch ( resource.getType() )
                  {
                     case IResource.PROJECT:                        
                        includingDatastore = true;
                        // Stops at the first project. Example: [folder, project] sets both flags,
                        // but [project, folder] sets only includingDatastore.
                        return;
                     case IResource.FOLDER:                       
                        includingDirectory = true;
                        continue;                        
                  }
               }
            }           
         }//end of method		

	  /**
	   * Overriding this with an empty body means pages are not built up front, so each page builds
	   * its control when it is first shown. AddToCMPage depends on this, because its createControl
	   * reads the choice page's settings.
	   */
	  public void createPageControls(Composite pageContainer)
	  {
		  // intentionally does nothing
	  }

	/**
	 * Picks one of three page layouts. A project gives the choice page for datastores, a folder
	 * only gives the choice page for directories, and anything else gives AddToCMPage alone. The
	 * choice page is added first, so it becomes AddToCMPage's previous page.
	 */
	public void addPages() 
	{
		String sTitle = Message.fmt("wsw.addtocm_wiz_title");

               checkDirectoryOperation(m_selection);    //directory check

               m_nAddWhat = getOperation(m_selection);

              setDefaultPageImageDescriptor(RftUIImages.ADDTOCM_WIZARD_BANNER);

              if( includingDatastore )  
              { 
                 m_addToCMDSChoicePage =
                    new AddToCMDataStoreChoicePage("addtocmpage", m_workbench, m_selection, includingDatastore, includingDatastore);
                   String sMsg = Message.fmt("wsw.addtocm_wiz_choice_desc_datastore");
                   m_addToCMDSChoicePage.setDescription( sMsg );
                   m_addToCMDSChoicePage.setTitle( sTitle );
                   addPage( m_addToCMDSChoicePage );
                  
                 m_addToCMPage = new AddToCMPage("addtocmpage", m_workbench, m_selection);
                 m_addToCMPage.setTitle(sTitle);
                 sMsg = Message.fmt("wsw.addtocm_wiz_desc");
                 m_addToCMPage.setDescription(sMsg);
                 addPage(m_addToCMPage);

              }else if( includingDirectory ){
                 m_addToCMDSChoicePage =
                     new AddToCMDataStoreChoicePage("addtocmpage", m_workbench, m_selection, false, false);
                    String sMsg = Message.fmt("wsw.addtocm_wiz_choice_desc_directory");
                   m_addToCMDSChoicePage.setDescription( sMsg );
                   m_addToCMDSChoicePage.setTitle( sTitle );
                   addPage( m_addToCMDSChoicePage ); 
                   
                m_addToCMPage = new AddToCMPage("addtocmpage", m_workbench, m_selection);
		m_addToCMPage.setTitle(sTitle);
		sMsg = Message.fmt("wsw.addtocm_wiz_desc");
		m_addToCMPage.setDescription(sMsg);
		addPage(m_addToCMPage);
              }else{
		m_addToCMPage = new AddToCMPage("addtocmpage", m_workbench, m_selection);
		String sMsg = Message.fmt("wsw.addtocm_wiz_desc");
		m_addToCMPage.setDescription(sMsg);
		m_addToCMPage.setTitle(sTitle);
		addPage(m_addToCMPage);
              }
	}
	
	public void init(IWorkbench workbench, IStructuredSelection currentSelection)
	{
		m_workbench = workbench;
        m_selection = currentSelection;

        // Computes the add kind only if addPages has not already done so.
        if( m_nAddWhat == ADD_NONE ){
           m_nAddWhat = getOperation(currentSelection);
        }

        setWindowTitle(Message.fmt("wsw.tool_title"));
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.Wizard#canFinish()
	 */
	public boolean canFinish() 
	{
        // With only AddToCMPage, Finish is always allowed, even before that page is complete.
        if( includingDatastore == false && includingDirectory== false ) 
                return true;
           
           // Otherwise AddToCMPage must both pass validatePage, which also updates its message,
           // and be marked complete; setVisible marks it incomplete while it is hidden.
           if( m_addToCMPage.validatePage() && m_addToCMPage.isPageComplete() ) 
                return true; 
        else         
                return false;          
        
	}

	/* (non-Javadoc)
	* @see org.eclipse.jface.wizard.IWizard#performFinish()
	*/
	public boolean performFinish() 
	{
           try
           {
              // Only the items the user left checked in the list part are processed.
              List<ISelectionItem> selectionList = m_addToCMPage.getSelectionList();
      
              Iterator<ISelectionItem> i = selectionList.iterator();
              boolean bInterrupted = false;                

              // group the selected items into partitions, each processed as one operation
              while(i.hasNext())            
                {
	            ISelectionItem si;
	            si = i.next();
	            // PartitionMgr decides which items share a partition; each partition becomes one
	            // ListItem run below.
	            m_partitionMgr.add(si);
            }//end while()

             Enumeration<ArrayList<ISelectionItem>> partitionEnum = m_partitionMgr.elements();
             // Stops starting new partitions once a run has been cancelled.
             while( partitionEnum.hasMoreElements() && !bInterrupted ){
	           ArrayList<ISelectionItem> partition = partitionEnum.nextElement();
	           ListItem listItem = 
	                new ListItem(partition.iterator(),
	                                           5,
	                                          new UIFeedback());
	           // Copies the page's choices into every partition's ListItem: keep checked out,
	           // comment and reserved checkout. Hijacked files are not converted to checkouts, and
	           // file times are kept.
	           listItem.setKeepCheckedOut( m_addToCMPage.getKeepCheckedOut());
	                   listItem.setComment( m_addToCMPage.getComment() );
               listItem.setConvertHijackToCheckout(false);
	           listItem.setPreserveTime( true );
               debug.error("Going to call setReservedCheckOut for " + listItem.getClass().getName() );
	           listItem.setReservedCheckOut( m_addToCMPage.getReservedCheckOut() ); 
	           WorkspaceModifyOperation op = new WorkspaceModifyOperation() 
	           {
	               protected void execute(IProgressMonitor monitor) throws CoreException 
	               {
	                  try{
	                     // Total work of 100 units is given to the monitor, which ListItem.run and
	                     // refresh then receive.
	                     monitor.beginTask("", 100);
	                     listItem.run( monitor );
	                     listItem.refresh(monitor);
	                  }finally                              
	                  {
	                     // In finally so the monitor is closed even when run or refresh throws.
	                     monitor.done();
	                  }
	
	               }//end of method
	           };//end of instantiation
	           try 
	           {
	               // Forks the operation and allows cancelling; cancelling ends in
	               // InterruptedException.
	               getContainer().run(true, true, op);
	           } catch (InterruptedException e) {
	               bInterrupted = true;
	           } catch (InvocationTargetException e) {
	              // The CM layer reports a user cancel as RationalCMInterruptedException wrapped
	              // in InvocationTargetException, so it is unwrapped here and treated like
	              // InterruptedException.
	              Throwable rationalException = e.getTargetException();
	              boolean bIsInterrupt = 
	                 rationalException instanceof RationalCMInterruptedException;
	
	              if( bIsInterrupt == false )
	              {
	                 // Any other failure is shown, and the loop goes on with the next partition.
	                 new UIMessage().showThrowableAsErrorDetail(
	                                                 Message.fmt("wsw.clearcase.addtocmwizard.problems"), 
	                                                 e );
	                 continue;                            
	              }
	              bInterrupted = true;
	              continue;
	           }
            }//end while
            // True is returned on every path, so the wizard closes even after errors were shown.
            return true;
       } catch (Exception e) {
          new UIMessage().showThrowableAsErrorDetail(Message.fmt("wsw.clearcase.addtocmwizard.problems"), e);
       }                              
       return true;
    }

}//end of class
