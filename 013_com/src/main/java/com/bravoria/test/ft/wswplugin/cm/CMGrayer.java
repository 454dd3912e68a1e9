/*
 * Singleton that decides which source-control menu actions are enabled for the current workbench
 * selection. canDo caches the answer for the last single-selected path in the five m_bCan flags.
 * It recomputes them through resetGrayState only when the path changes or the previous selection
 * had several items; a selection of more than one item enables every action. resetGrayState reads
 * a state code for the first resource and maps it through handleFile or handleFolder. The instance
 * also keeps the IUpdateUIListeners that refreshActions walks, and every method is synchronized on
 * it.
 */
package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.cm.ClearCase;
import com.bravoria.test.ft.cm.DatastoreCM;
import com.bravoria.test.ft.wswplugin.PluginUtil;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import java.util.Iterator;
import java.util.Vector;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Display;

public class CMGrayer
{
	
  /**
   * Path of the last single selection evaluated; null forces the next canDo to recompute.
   */
  protected String m_sCurrentSelection;
  
  protected boolean m_bCanCheckin, m_bCanCheckout, m_bCanAdd, 
	                m_bCanUpdate, m_bCanUncheckout; 

  protected Display m_display;
  /**
   * Size of the last selection seen by canDo. A value above 1 forces a recompute on the next
   * single selection, because the flags were all set true.
   */
  protected int     m_nCount   = 0; 
  /**
   * Read once in the constructor. When false no action is ever enabled, and m_cc stays null.
   */
  protected boolean m_bInstalled;
  
  protected static CMGrayer m_CMGrayerInstance = null;
  
  protected ClearCase m_cc;
  
  /**
   * Codes passed from the canX methods to canDo to pick which flag is returned.
   */
  final int CANCHECKIN 	= 1;
  final int CANCHECKOUT 	= 2;
  final int CANADD 		= 3;
  final int CANUPDATE 	= 4;
  final int CANUNCHECKOUT = 5;
  private Vector listOfUpdateUIListeners = null;
  
  protected CMGrayer()
  {
  	setAllFalse();
  	
  	m_sCurrentSelection = null;
  	
  	m_bInstalled = ClearCase.isClearCaseInstalled();
  	if (m_bInstalled) {
  		  m_cc = ClearCase.getInstance();
  	}
  	
  	setListOfUpdateUIListeners(new Vector());
  	
  }
	
  /**
   * Creates the single instance on first use; the static synchronized method keeps two threads
   * from each creating one.
   */
  public static synchronized CMGrayer getInstance()
  {
  	if (m_CMGrayerInstance != null)
  	  return m_CMGrayerInstance;
  	
  	m_CMGrayerInstance = new CMGrayer();
  	
  	return m_CMGrayerInstance;
  }
  
  public synchronized Display getDisplay()
  {
  	return m_display;
  }
  
  public synchronized void setDisplay(Display display)
  {
  	m_display = display;
  }
  
  protected synchronized int countSelection(IStructuredSelection selection)
  {
  	int nCount = 0;
  	// Counts by stepping the iterator and discarding the elements.
  	for (Iterator iter = selection.iterator(); iter.hasNext(); iter.next()) {
  	  ++nCount;	
  	}
  	
  	return nCount;
  }
  
  protected synchronized void setAllFalse()
  {
  	m_bCanCheckin    = false;
  	m_bCanCheckout   = false;
  	m_bCanAdd        = false;
  	m_bCanUpdate     = false;
  	m_bCanUncheckout = false;
  }
  
  /**
   * True only when the tool is installed and isDirInView accepts the path.
   */
  synchronized boolean handleFindCheckouts(String sPath)
  {
  	if (!m_bInstalled)
  		return false;
  	
  	if (ClearCase.getInstance().isDirInView(sPath))
  		return true;

  	return false;
  }
  
  /**
   * Maps a state code to flags: 0 clears all; 1 enables only add; 2 enables checkout and update,
   * with update off in a dynamic view; 3 enables checkin and uncheckout. Any other code keeps the
   * flags as they were, which resetGrayState has already cleared.
   */
  synchronized void handleFile(int nState, boolean bIsDynamicView)
  {
  	if (nState == 0) {
  		m_bCanAdd 		 = false;
		m_bCanCheckin 	 = false;
		m_bCanCheckout   = false;
		m_bCanUpdate  	 = false;
		m_bCanUncheckout = false;
	} else if (nState == 1) {
		m_bCanAdd 		 = true;
		m_bCanCheckin 	 = false;
		m_bCanCheckout   = false;
		m_bCanUpdate     = false;
		m_bCanUncheckout = false;
	} else if (nState == 2) {
		m_bCanAdd 		 = false;
		m_bCanCheckin 	 = false;
		m_bCanCheckout   = true;
		m_bCanUpdate     = true;
		if (bIsDynamicView)
			m_bCanUpdate = false;
		m_bCanUncheckout = false;
	} else if (nState == 3) {
		m_bCanAdd 		 = false;
		m_bCanCheckin 	 = true;
		m_bCanCheckout   = false;
		m_bCanUpdate  	 = false;
		m_bCanUncheckout = true;
	}
  }
  
  synchronized void handleFolder(int nState, boolean bIsDynamicView)
  {
  	// Folders react only to state 2, enabling update unless the view is dynamic. Other codes keep
  	// the cleared flags.
  	if (nState == 2) {
  		m_bCanCheckin    = false;
  		m_bCanCheckout   = false;
  		m_bCanUpdate     = true;
		if (bIsDynamicView)
			m_bCanUpdate = false;
  		m_bCanAdd        = false;
  		m_bCanUncheckout = false;
  		return;	
  	}
  }
  
  public synchronized void resetGrayState(IStructuredSelection selection){
  	Iterator iter = selection.iterator();
  	
  	// Clearing first means every early return below leaves all actions disabled.
  	setAllFalse();
  	
  	if (!m_bInstalled)
  		return;
  	
  	if (!PluginUtil.useClearCaseIntegration())
  		return;

  	if (!iter.hasNext())
  	  return;
  	
  	// we are only looking at the first item
  	Object obj = iter.next();
  	if (!(obj instanceof IResource))
  	  return;
  	IResource r = (IResource) obj;
  	
  	if (r == null)
  	  return;
  	
  	IPath ip = r.getLocation();
  	if (ip == null)
  	  return;
  	String sPath = ip.toOSString();
  	
  	if (sPath == null)
  	  return;
  	
  	// If the dynamic-view query throws, the view is treated as dynamic, which keeps update
  	// disabled.
  	boolean bIsDynamicView = true;
  	try {
  		bIsDynamicView = m_cc.isDynamicView(sPath);
  	} catch (Exception e) {
  	}
  	switch (r.getType()) {
  	  case IResource.FILE:
  	  	  handleFile(ClearCase.getInstance().getStateForGray(sPath), bIsDynamicView);
  	  	  break;
  	  case IResource.FOLDER:
  	  	  handleFolder(ClearCase.getInstance().getStateForGray(sPath), bIsDynamicView);
  	  	  break;
  	  case IResource.PROJECT:
  	  	  // A project is judged by its datastore's state but mapped with the file rules.
  	  	  handleFile(new DatastoreCM(sPath).getStateForGray(), bIsDynamicView);
  	  	  break;
  	} 	
  	
  }
  
  // checks whether the given operation is available for the selection
  protected synchronized boolean canDo(ISelection selection, int nType) 
  {
  	
  	if (!PluginUtil.useClearCaseIntegration())
  		return false;
  	
  	if (!m_bInstalled)
  		return false;
  	
  	// Reached only when integration is on and the tool is installed.
  	RftUIPlugin.ensureIDEServer();
  	
  	if (!(selection instanceof IStructuredSelection))
  		return false;
  	IStructuredSelection iss = (IStructuredSelection) selection;
  	
    Iterator iter = iss.iterator();
    
    if (!iter.hasNext())
    	return false;
    
    Object obj = iter.next();
    if (!(obj instanceof IResource))
      return false;
    IResource r = (IResource) obj;

    if (r == null)
      return false;

    IPath ip = r.getLocation();
    if (ip == null)
    	return false;
    
    String sPath = ip.toOSString();
    
    int nCount = countSelection(iss);
  	// Several items enable everything without checking each one. m_nCount keeps the count so that
  	// the next single selection recomputes even if its path matches.
  	if (nCount > 1) {
  		  m_bCanUpdate = true;
  		  m_bCanCheckout = true;
  		  m_bCanCheckin = true;
  		  m_bCanAdd = true;
  		  m_bCanUncheckout = true;
  		  
  		  m_nCount = nCount;
  	} else if (m_sCurrentSelection == null || m_sCurrentSelection.compareTo(sPath) != 0 || m_nCount > 1) {
  	    m_nCount = 1;
  	  	m_sCurrentSelection = sPath;
  	  	resetGrayState(iss);
  	}
  	
  	// An unknown code returns false.
  	if (nType == CANADD)
  	  return m_bCanAdd;
  	else if (nType == CANCHECKIN)
  	  return m_bCanCheckin;
  	else if (nType == CANCHECKOUT)
  	  return m_bCanCheckout;
  	else if (nType == CANUPDATE)
  	  return m_bCanUpdate;
  	else if (nType == CANUNCHECKOUT)
  	  return m_bCanUncheckout;
  	  
  	return false;
  }
  
  public synchronized boolean canAdd(ISelection selection) {
  	   return (canDo(selection, CANADD));
  }
  
  public synchronized boolean canUpdate(ISelection selection) {
  	   return (canDo(selection, CANUPDATE));
  }
 
  public synchronized boolean canCheckin(ISelection selection) {
  	   return (canDo(selection, CANCHECKIN));
  }
  
  public synchronized boolean canCheckout(ISelection selection) {
  	   return (canDo(selection, CANCHECKOUT));
  }
  
  public synchronized boolean canUncheckout(ISelection selection) {
  	   return (canDo(selection, CANUNCHECKOUT));
  }
  
  // tests to see if any element has a checkout below it in the ClearCase tree.
  // if you checked in one level up, is there any item that is checked out.
  public synchronized boolean canFindCheckouts(ISelection selection)
  {
  	IStructuredSelection iss = (IStructuredSelection) selection;
  	
    Iterator iter = iss.iterator();
    
    // Walks every resource in the selection and skips other objects. A resource with no location
    // ends the search with false, even if later items would match.
    while (iter.hasNext()) {

      Object obj = iter.next();
      if (!(obj instanceof IResource))
        continue;
      IResource r = (IResource) obj;

      IPath ip = r.getLocation();
      if (ip == null)
    	return false;
    
      if (handleFindCheckouts(ip.toOSString()))
      	return true;
    }	
  	return false;
  }
  
  public synchronized void registerUpdateUIListener(IUpdateUIListener listener)
  {
  	// A listener already registered is ignored, so each one is stored once.
  	if (!(getListOfUpdateUIListeners().contains(listener))) {
  		getListOfUpdateUIListeners().addElement(listener);
  	}
  }
  
  public synchronized void unregisterUpdateUIListener(IUpdateUIListener listener)
  { 
  	if (getListOfUpdateUIListeners().contains(listener)) {
  		getListOfUpdateUIListeners().removeElement(listener);
  	}
  }
  /**
   * @return the list of update UI listeners
   */
  public synchronized Vector getListOfUpdateUIListeners() {
  	return listOfUpdateUIListeners;
  }

  /**
   * Sets the list of update UI listeners.
   * @param listOfUpdateUIListeners The listOfUpdateUIListeners to set
   */
  public synchronized void setListOfUpdateUIListeners(Vector listOfUpdateUIListeners) {
  	this.listOfUpdateUIListeners = listOfUpdateUIListeners;
  }
  
  public synchronized boolean isMenuSystemCreated() {
  	// True only when more than one listener is registered.
  	if (getListOfUpdateUIListeners().size() > 1) 
  		return true;
  	
  	return false;
  }
  
  public synchronized void refreshActions()
  {
  	for (int x = 0; x < getListOfUpdateUIListeners().size(); x++) {
  		IUpdateUIListener listener = (IUpdateUIListener) getListOfUpdateUIListeners().elementAt(x);
		// Only listeners that are AbstractCMButtonAction instances are refreshed; others are
		// skipped.
		if (listener instanceof AbstractCMButtonAction) {
			AbstractCMButtonAction action = (AbstractCMButtonAction)listener;	 		
			action.refreshState();
		}
  	}
  	
  }
  
}
