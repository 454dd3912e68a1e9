/*
 * Decides which ClearCase menu actions should be enabled for the current workbench selection, and
 * keeps one flag per operation in a lazily created shared instance. setGrayState clears the flags
 * and stops if ClearCase is missing or the integration is off. For a multiple selection it enables
 * a fixed set; for a single resource it asks ClearCase for that resource's state and passes it to
 * handleFolder, handleFile or handleDatastore according to the resource type. The can* queries
 * only read flags that an earlier setGrayState call computed, so that call must come first. The
 * class also keeps a list of UI listeners that refreshActions tells to refresh.
 */
package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.cm.CMDatastoreTransaction;
import com.bravoria.test.ft.cm.ClearCase;
import com.bravoria.test.ft.cm.ClearCaseState;
import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.wswplugin.PluginUtil;
import com.bravoria.test.ft.wswplugin.rational_ide;

import java.io.File;
import java.util.Iterator;
import java.util.Vector;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;

public class CMGrayer {
    
    /**
     * One enable flag per operation; setAllFalse and the handle* methods write them and canDo
     * reads them.
     */
    protected boolean m_bCanCheckin;
    protected boolean m_bCanCheckout;
    protected boolean m_bCanAdd;
    protected boolean m_bCanUpdate;
    protected boolean m_bCanUncheckout;
    protected boolean m_bCanShowHistory;
    protected boolean m_bCanCompareToPrevious;
    protected boolean m_bCanFindCheckouts;

    protected Display m_display;

    protected String m_sDatastore = "";
    ClearCaseState m_datastoreState = new ClearCaseState(0);
    /**
     * Number of popup items for each resource type, used as the divisor in setGrayStateIfNecessary
     * to space out recomputations.
     */
    final int FOLDER_COUNT=6;
    final int FILE_COUNT=8;
    final int DATASTORE_COUNT=6;
    /**
     * Number of setGrayStateIfNecessary calls since the resource type last changed; with
     * FILE_COUNT 8, calls 0, 8, 16 and so on recompute the flags, and the calls in between reuse
     * them.
     */
    protected int m_nTimes = 0;
    protected int m_nPopupItemCount = FILE_COUNT;
    /**
     * Starts at 0, which differs from the IResource type constants, so the first checkIfNewType
     * call always counts as a new type.
     */
    protected int m_nResourceType;
    protected boolean m_bInstalled;  // ClearCase is installed  
    
    
    
    /**
     * Created on the first getInstance call and kept for the life of the class.
     */
    protected static CMGrayer m_CMGrayerInstance = null;
    protected ClearCase m_cc;

    /**
     * Operation codes passed to canDo, each selecting one flag.
     */
    final int CANCHECKIN = 1;
    final int CANCHECKOUT = 2;
    final int CANADD = 3;
    final int CANUPDATE = 4;
    final int CANUNCHECKOUT = 5;
    final int CANSHOWHISTORY = 6;
    final int CANCOMPARETOPREVIOUS = 7;
    final int CANFINDCHECKOUTS = 8;
    /**
     * Collection of registered UpdateUIListener objects.
     */
    private Vector listOfUpdateUIListeners = new Vector();

    /**
     * Creates CMGrayState.
     */
    protected CMGrayer() {
	// Every action starts disabled; when ClearCase is absent m_cc stays null, and setGrayState
	// returns before it would be used.
	setAllFalse();
	m_bInstalled = ClearCase.isClearCaseInstalled();
	if(m_bInstalled)
        {
            m_cc = ClearCase.getInstance();
            ClearCase.getInstance().setTimer(new ClearCaseTimer());
        }
	
    }

    /**
     * Returns an instance of the CMGrayer object.
     *
     * @return CMGrayer instance
     */
    public synchronized static CMGrayer getInstance() {
	if (m_CMGrayerInstance != null)
	    return m_CMGrayerInstance;
	m_CMGrayerInstance = new CMGrayer();
	return m_CMGrayerInstance;
    }

    /**
     * Gets display.
     *
     * @return display
     */
    public synchronized Display getDisplay() {
	return	m_display;
    }

    /**
     * Sets display.
     *
     * @param display display
     */
    public synchronized void setDisplay(Display display) {
	m_display = display;
    }

    /**
     * Counts the number of selected items.
     *
     * @param selection selection
     *
     * @return number of selected items to manage
     */
    protected synchronized int countSelection(IStructuredSelection selection) {
	// A null selection counts as zero items, so setGrayState leaves every flag false.
	if (selection != null)	    
	    return selection.size();
	return 0;	

    }

  

    protected synchronized void setAllFalse() {
	m_bCanCheckin = false;
	m_bCanCheckout = false;
	m_bCanAdd = false;
	m_bCanUpdate = false;
	m_bCanUncheckout = false;
	m_bCanShowHistory = false;
	m_bCanCompareToPrevious = false;
	m_bCanFindCheckouts = false;
    }

    /**
     * A resource outside a view disables everything, one in a view but not under CM allows only
     * add, and one under CM allows everything except show history, with update also off in a
     * dynamic view.
     */
    synchronized void handleDatastore(ClearCaseState myState, boolean bDynamicView) 
    {
	if(!myState.isInView())
        {
	    m_bCanAdd = false;
	    m_bCanCheckin = false;
	    m_bCanCheckout = false;
	    m_bCanUpdate = false;
	    m_bCanUncheckout = false;
	    m_bCanShowHistory = false;
	    m_bCanCompareToPrevious = false;
	    m_bCanFindCheckouts = false;
        }
	else 
        {
	    if(!myState.isUnderCM())
            {	
		m_bCanAdd = true;
		m_bCanCheckin = false;
		m_bCanCheckout = false;
		m_bCanUpdate = false;
		m_bCanUncheckout = false;
		m_bCanShowHistory = false;
		m_bCanCompareToPrevious = false;
		m_bCanFindCheckouts = false;
            }
	    else 
            {
		m_bCanAdd = true;
		m_bCanCheckin = true;
		m_bCanCheckout = true;
		m_bCanUpdate = true;
		if(bDynamicView)
		    m_bCanUpdate = false;
		m_bCanUncheckout = true;
		m_bCanShowHistory = false;
		m_bCanCompareToPrevious = true;
		m_bCanFindCheckouts = true;
            }
	}
    }

    /**
     * Only add is allowed when the file is not under CM; a file the user has checked out allows
     * checkin, uncheckout, history and compare, and any other controlled file allows checkout,
     * history, compare and update, unless the view is dynamic.
     */
    synchronized void handleFile(ClearCaseState myState, boolean bDynamicView) {
	if(!myState.isInView())
        {
	    m_bCanAdd = false;
	    m_bCanCheckin = false;
	    m_bCanCheckout = false;
	    m_bCanUpdate = false;
	    m_bCanUncheckout = false;
	    m_bCanShowHistory = false;
	    m_bCanCompareToPrevious = false;
        }
	else 
        {
	    if(!myState.isUnderCM()) 
            {
		m_bCanAdd = true;
		m_bCanCheckin = false;
		m_bCanCheckout = false;
		m_bCanUpdate = false;
		m_bCanUncheckout = false;
		m_bCanShowHistory = false;
		m_bCanCompareToPrevious = false;
            }
	    else 
	    if(myState.isCheckedOutSelf()) 
            {
		m_bCanAdd = false;
		m_bCanCheckin = true;
		m_bCanCheckout = false;
		m_bCanUpdate = false;
		m_bCanUncheckout = true;
		m_bCanShowHistory = true;
		m_bCanCompareToPrevious = true;
            }
	    else 
            {
		m_bCanAdd = false;
		m_bCanCheckin = false;
		m_bCanCheckout = true;
		m_bCanUpdate = true;
		if(bDynamicView)
		    m_bCanUpdate = false;
		m_bCanUncheckout = false;
		m_bCanShowHistory = true;
		m_bCanCompareToPrevious = true;
            }
	}
		
	// Find checkouts depends only on whether the file is in a view, whatever branch ran above.
	if(myState.isInView())
	    m_bCanFindCheckouts = true;
	else
	    m_bCanFindCheckouts = false;
    }

    /**
     * Returns null when the resource or its file system location is null; otherwise returns the
     * platform-specific path string.
     */
    String resourceToPath(IResource file) {
	if(file == null)
	    return null;
	IPath del = file.getLocation();
	if(del == null)
	    return null;
	return del.toOSString();
    }

    
    /**
     * Unlike the file and project cases, view membership is not checked here except for find
     * checkouts; a controlled folder allows checkin, add and (outside dynamic views) update, and
     * an uncontrolled one allows only add.
     */
    synchronized void handleFolder(ClearCaseState myState,boolean bDynamicView) 
    {
	if(myState.isUnderCM()) 
        {
	    m_bCanCheckin = true;
	    m_bCanCheckout = false;
	    m_bCanUpdate = true;
	    if(bDynamicView)
		m_bCanUpdate = false;
	    m_bCanAdd = true;
	    m_bCanUncheckout = false;
	    m_bCanShowHistory = false;
	    m_bCanCompareToPrevious = false;
		
        }
	else 
	if(!myState.isUnderCM()) 
        {
	    m_bCanAdd = true;
	    m_bCanCheckin = false;
	    m_bCanCheckout = false;
	    m_bCanUpdate = false;
	    m_bCanUncheckout = false;
	    m_bCanShowHistory = false;
	    m_bCanCompareToPrevious = false;
        }
	if(myState.isInView())
	    m_bCanFindCheckouts = true;
	else
	    m_bCanFindCheckouts = false;
    }
   
    /**
     * The modulus test comes before the increment, so when setGrayState resets m_nTimes to 0 for a
     * new type, the counter ends at 1 and the next recomputation comes m_nPopupItemCount calls
     * later.
     */
    public synchronized void setGrayStateIfNecessary(IStructuredSelection sel) {
	if(m_nTimes % m_nPopupItemCount == 0)
	    setGrayState(sel);
	m_nTimes++;
    }

    /**
     * Types other than project, folder and file keep the previous item count, but the counter is
     * still reset.
     */
    public synchronized void checkIfNewType(int nNewType) 
    {
    	if(nNewType != m_nResourceType) 
        {
	    m_nTimes = 0;
	    m_nResourceType = nNewType;
	    switch(m_nResourceType) 
            {
	    case IResource.PROJECT:
		m_nPopupItemCount = DATASTORE_COUNT;
		break;
	    case IResource.FOLDER:
		m_nPopupItemCount = FOLDER_COUNT;
		break;
	    case IResource.FILE:
		m_nPopupItemCount = FILE_COUNT;
		break;
            }
        }
    }

    /**
     * Casts to IStructuredSelection and looks only at the first element; an empty selection or a
     * first element that is not an IResource gives null.
     */
    protected IResource selectionToResource(ISelection selection) {
	Iterator resources = ((IStructuredSelection)selection).iterator();
	if (!resources.hasNext())
	    return null;
	Object o = resources.next();
	if( o instanceof IResource )
	    return (IResource)o;
	else
	    return null;
    }
    public synchronized void setGrayState(IStructuredSelection sel) 
    {
	// Clearing first means every early return below leaves all actions disabled.
	setAllFalse();
	if(!m_bInstalled || !PluginUtil.useClearCaseIntegration())
	    return;
	int nSelectionCount = countSelection(sel);
	if ( nSelectionCount==0 )
	    return;
	// Several items enable six operations without checking ClearCase state; show history and
	// compare to previous stay disabled.
	if ( nSelectionCount>1 ) 
        {
	    m_bCanUpdate = true;
	    m_bCanCheckout = true;
	    m_bCanCheckin = true;
	    m_bCanAdd = true;
	    m_bCanUncheckout = true;
	    m_bCanFindCheckouts = true;
	    return;
        }

	IResource selected = selectionToResource(sel);
	if ( selected==null )
	    return;
	// Updates the popup item count before the state lookup so that setGrayStateIfNecessary
	// throttles with the count for this type.
	checkIfNewType(selected.getType());
		
	String sPath = resourceToPath(selected);
	boolean bDynamicView = false;
	// Dynamic views are checked only on Windows, and any failure in the check is treated as a
	// snapshot view.
	try
        {
	    if(OperatingSystem.isWindows())
		bDynamicView = m_cc.isDynamicView(sPath);
        }
	catch(Exception e)
        {
	    bDynamicView = false;
        }
	switch(selected.getType()) 
        {
	   
        case IResource.FOLDER:
            ClearCaseState ccsFolder = ClearCase.getInstance().getState(sPath);
            handleFolder(ccsFolder,bDynamicView);
            break;
        case IResource.FILE:
            // A file with no location leaves all flags false.
            if(sPath == null)
                break;
            ClearCaseState ccsFile = ClearCase.getInstance().getState(sPath);
            // Records the datastore path for the most recently examined file in m_sDatastore.
            String sTmpDatastore = DatastoreDefinition.getDatastorePathForFile(new File(sPath));
            if(!sTmpDatastore.equals(m_sDatastore)) 
            {
                m_sDatastore = sTmpDatastore;
            }
            handleFile(ccsFile,bDynamicView);
            break;
        case IResource.PROJECT:
            // Projects get their state from a datastore transaction rather than from the shared
            // ClearCase instance.
            ClearCaseState ccsProj = new CMDatastoreTransaction(sPath).getState();
            handleDatastore(ccsProj,bDynamicView);
            break;
	   
	
        default:
            break;
        }
    }

    /**
     * Returns false when the integration is off or ClearCase is missing, and also for an unknown
     * operation code, through bFlag; otherwise it returns the stored flag, and the selection
     * argument is not consulted.
     */
    protected synchronized boolean canDo(ISelection selection, int operation) {
	    if(!PluginUtil.useClearCaseIntegration())
		return false;
	
	    boolean bFlag = false;

	    // If ClearCase is not installed then return false
	    if(!m_bInstalled)
		return false;

	    rational_ide.getIDE();
	
	    if(operation == CANADD)
		return m_bCanAdd;
	    else
	    if(operation == CANCHECKIN)
		return m_bCanCheckin;
	    else
	    if(operation == CANCHECKOUT)
		return m_bCanCheckout;
	    else
	    if(operation == CANUPDATE)
		return m_bCanUpdate;
	    else
	    if(operation == CANUNCHECKOUT)
		return m_bCanUncheckout;
	    else
	    if (operation == CANSHOWHISTORY)
		return m_bCanShowHistory;
	    else
	    if (operation == CANCOMPARETOPREVIOUS)
		return m_bCanCompareToPrevious;
	    else
	    if (operation == CANFINDCHECKOUTS)
		return m_bCanFindCheckouts;
	
	    return bFlag;
    }

   

   

    /**
     * Each public query delegates to canDo with its operation code, so results reflect the last
     * setGrayState call.
     */
    public synchronized boolean canShowHistory(ISelection selection) {
	    return canDo(selection,CANSHOWHISTORY);
    }
 
    public synchronized boolean canCompareToPrevious(ISelection selection) {
	    return canDo(selection,CANCOMPARETOPREVIOUS);
    }
 

    public synchronized boolean canAdd(ISelection selection) {
	    return canDo(selection,CANADD);
    }

    public synchronized boolean canUpdate(ISelection selection) {
	    return canDo(selection,CANUPDATE);
    }

    public synchronized boolean canCheckin(ISelection selection) {
	    return canDo(selection,CANCHECKIN);	
    }

    public synchronized boolean canCheckout(ISelection selection) {
	    return canDo(selection,CANCHECKOUT);
    }

    public synchronized boolean canUncheckout(ISelection selection) {
	    return canDo(selection,CANUNCHECKOUT);
    }
	
    public synchronized boolean canFindCheckouts(ISelection selection) {
	    return canDo(selection,CANFINDCHECKOUTS);
    }
	
   // if elements are instances of IAdaptable, transform to IResource.
   public IStructuredSelection transformIfNecessary(IStructuredSelection sel)
   {
       Object[] elements = sel.toArray();
       for (int i=0;i!=elements.length;++i)
       {
           // Elements that are already IResource stay as they are; any other element is adapted to
           // IResource through IAdaptable.getAdapter.
           if (!(elements[i] instanceof IResource))
           {
               try
               {
                   // The IResource class object is looked up once and cached in iResourceClass; a
                   // non-IAdaptable element or an adapter of the wrong type throws, and the whole
                   // method then returns null.
                   elements[i] = (IResource)((IAdaptable)elements[i]).getAdapter(iResourceClass==null?(iResourceClass=classForName("org.eclipse.core.resources.IResource")):iResourceClass);
               }
               catch (Throwable ex)
               {
                   return null;
               }
           }
       }
       // An element whose adapter returns null stays null in the new selection.
       return new StructuredSelection(elements);
   }
   
   static Class iResourceClass;
   /**
    * Turns ClassNotFoundException into NoClassDefFoundError, which transformIfNecessary catches as
    * a Throwable and turns into a null result.
    */
   static Class classForName(String name)
   {
       try
       {
           return Class.forName(name);
       }
       catch (ClassNotFoundException e)
       {
           throw new NoClassDefFoundError(e.getMessage());
       }
   }

   // Listener members moved here from the 013_com copy of this class.
   public synchronized void registerUpdateUIListener(IUpdateUIListener listener) {
       // Registering the same listener twice has no effect, so each listener is refreshed once per
       // refreshActions call.
       if (!listOfUpdateUIListeners.contains(listener))
           listOfUpdateUIListeners.addElement(listener);
   }

   public synchronized void unregisterUpdateUIListener(IUpdateUIListener listener) {
       listOfUpdateUIListeners.removeElement(listener);
   }

   /** True once more than one listener is registered. */
   public synchronized boolean isMenuSystemCreated() {
       return listOfUpdateUIListeners.size() > 1;
   }

   /**
    * Listeners are refreshed in the order they were registered, while this instance's lock is
    * held.
    */
   public synchronized void refreshActions() {
       for (int x = 0; x < listOfUpdateUIListeners.size(); x++)
           ((IUpdateUIListener) listOfUpdateUIListeners.elementAt(x)).refreshState();
   }
}
