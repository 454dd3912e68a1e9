package com.bravoria.test.ft.domain.java.eclipse;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Vector;

import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IEditorRegistry;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Maps Eclipse view and editor ids to SWT controls and back. Several helpers reach workbench
 * internals by reflection, so those method names must exist at runtime. Failures become null.
 */
public class Util {

	private static final String TAB_ID = "org.eclipse.ui.internal.presentations.DefaultPartPresentation.partId";
	private static final String PRESENTABLE_PART_CLASS_NAME = "org.eclipse.ui.internal.presentations.PresentablePart";
					
	/**
	 * Only the first workbench window's active page is searched, not the active window's.
	 */
	private static IViewReference[] getViewReferences() {	
			IWorkbenchWindow[] workbenchWindows = PlatformUI.getWorkbench().getWorkbenchWindows();
			return workbenchWindows[0].getActivePage().getViewReferences();
		}


	private static IEditorReference[] getEditorReferences(){
		IWorkbenchWindow[] workbenchWindows = PlatformUI.getWorkbench().getWorkbenchWindows();
		return workbenchWindows[0].getActivePage().getEditorReferences();
	}
	

	public static Object[] getCompositeOfViewOrEditor(String eclipseId) {
		Composite theComposite = null;
		Vector probableComposites = new Vector();	// Maintain a list of composites, to return in case eclipseId is not unique.
		
		// DO NOT PROCEED, IF ECLIPSE CALLS ARE UNAVAILABLE 
		if (! com.bravoria.test.ft.domain.java.eclipse.IsEclipse.isEclipse()) {
			return null;
		}
		
		// Depending upon whether eclipseId corresponds to an editor, the corresponding iwpr array is calculated.
		
		IWorkbenchPartReference[] iwpr;
		// An id registered as an editor is searched among editor references only. Any other id is
		// searched among view references.
		if(isEditor(eclipseId)) {
			iwpr = getEditorReferences();
		}else{
			iwpr = getViewReferences();
		}
			for(int iwprIndex = 0; iwprIndex < iwpr.length; iwprIndex++){
				String theId = iwpr[iwprIndex].getId();
				
				if (theId.equals(eclipseId)) {
					Object o = iwpr[iwprIndex];
					try {
						((IWorkbenchPartReference) o).getPart(true);
						theComposite = getComposite((IWorkbenchPartReference)o);					
						// Every reference with a matching id is kept, so a part opened more than
						// once yields several composites. A null from getComposite is added as
						// well.
						probableComposites.add( theComposite );
					}
					catch (Exception exp) {
						exp.printStackTrace();
					}
				}
			}

			probableComposites.trimToSize();
			return probableComposites.toArray();
	}

	/* Get the composite for the given part reference. */	
	public static org.eclipse.swt.widgets.Composite getComposite(IWorkbenchPartReference theIwpr)
	{
		org.eclipse.swt.widgets.Composite theComposite = null;
		try {	
			// getPane and getControl are resolved on the runtime class, not on
			// IWorkbenchPartReference. Any failure prints the trace and returns null.
			java.lang.reflect.Method getPane = theIwpr.getClass().getMethod("getPane", new Class[] {} );
			Object partPane = getPane.invoke(theIwpr, new Object[] {});
			
			java.lang.reflect.Method getControl = partPane.getClass().getMethod("getControl", new Class[] {} );
			theComposite = (org.eclipse.swt.widgets.Composite) getControl.invoke(partPane, new Object[] {} );
			return theComposite;
			}
		catch (Exception exp) {
			exp.printStackTrace();
			return null;
		}		
	}

	/* Get all the CTabFolders for all the views/editors which have the given eclipseId. */
	public static Object[] getAllCTabFolders(String eclipseId){
		
		Vector tabFolder = new Vector();
		HashSet uniqueParents = new HashSet();
		
		Object[] theComposite = getCompositeOfViewOrEditor(eclipseId);
		
		int length = theComposite.length;
		
		for(int i =0 ; i < length ; i++ ){
			
			// Skips the null entries that getCompositeOfViewOrEditor may hold.
			if(theComposite[i]==null)
				continue;
			
			//to check if the children of this parent have already been checked for CTabfolders
			Composite compositeParent = ((Composite)theComposite[i]).getParent();
		
			// Parts with a common parent share its tab folders. HashSet.add returns false for a
			// parent already seen, so each folder is collected once.
			if ( uniqueParents.add( compositeParent ) ){ //just check for the children if this not a already checked parent
				Control[] children = compositeParent.getChildren();
			
				int childrensLength = children.length;
			
				for(int j = 0 ; j < childrensLength ; j++ ){
					if((children[j] instanceof CTabFolder)){
						tabFolder.add(children[j]);
					}
				}	
			}
		}
		
		tabFolder.trimToSize();
		Object[] allTabFolder = tabFolder.toArray();
		return allTabFolder;
	}


	// Determine if the given id corresponds to an editor and not a view.
	public static boolean isEditor(String eclipseId){
		// Any exception, for example when no workbench is running, counts as "not an editor".
		boolean isEditor = false;
		try{
		IEditorRegistry ier = PlatformUI.getWorkbench().getEditorRegistry();
			if(ier.findEditor(eclipseId)!=null)
				isEditor = true;
		}catch(Exception e) {}
		return isEditor;	
	}


	/*
	 *@param composite is a composite of a particular view or editor
	 *@return eclipseId of the view or editor to which the composite belongs to 
	 */ 
	public static String getEclipseIdForComposite(Composite composite) {			
		String eclipseId = null;
		// Matching is by identity. If several references match, the last one wins. Editors are
		// searched only when no view matches.
		IWorkbenchPartReference[] iwpr = getViewReferences();

		for(int i=0; i<iwpr.length;i++){  // get eclipseId for Views
			Composite com1 = getComposite(iwpr[i]);
			if(com1 == composite){
				eclipseId = iwpr[i].getId();
			}
		}
		if(eclipseId==null) { // get eclipseId for Editors
			iwpr = getEditorReferences();
			for(int i=0; i<iwpr.length;i++){
				Composite com1 = getComposite(iwpr[i]);
				if(com1 == composite)
					eclipseId = iwpr[i].getId();
			}
			return eclipseId;
		}else{
			return eclipseId;
		}
	
	}

	/*
	*@param tabItem is a cTabItem of a particular view or editor
	*@return eclipseId of the view or editor to which the cTabItem belongs to
	*/
	public static String getEclipseIdForCTabItem(CTabItem tabItem) {	
		// Null outside Eclipse or on any reflection failure.
		String eclipseId = null;					  
		try {
			if ( ! IsEclipse.isEclipse() )
				return eclipseId;
			
			Object widgetTabItem = tabItem.getData();
			Object presentablePart = null;
			// Two item layouts are handled. When the item has a data object, that object's
			// getData() gives the presentable part. Otherwise the part is read under TAB_ID, and
			// if it is a PresentablePart its control is matched against view and editor
			// composites.
			if(widgetTabItem!=null){
				Method getDataFromItem = widgetTabItem.getClass().getMethod("getData", new Class[0]);
				if(getDataFromItem==null)
					return null;
				presentablePart = getDataFromItem.invoke(widgetTabItem, new Object[0]);
			}else{
				presentablePart = tabItem.getData(TAB_ID);
				if(presentablePart!= null && presentablePart.getClass().getName().equals(PRESENTABLE_PART_CLASS_NAME)) {
					try {
						Method mControl = presentablePart.getClass().getMethod("getControl", new Class[0]);
						if ( mControl != null ) {
							Object con = mControl.invoke(presentablePart, new Object [0]);	
							if ( ( con != null ) && ( con instanceof Composite ) ) {
								eclipseId = getEclipseIdForComposite((Composite)con);
							}
						}
					}
					catch (Exception e1) {}
				}
				if(eclipseId!=null)
					return eclipseId;
			}
			if(presentablePart==null)
				return null;
			// Last route: presentable part, then getPane(), then getID() gives the id.
			Method getDataFromPresentablePart = presentablePart.getClass().getMethod("getPane", new Class[0]);
			if(getDataFromPresentablePart==null)
				return null;
			Object pane = getDataFromPresentablePart.invoke(presentablePart, new Object[0]);
			if(pane==null)
				return null;
			Method getId	 = pane.getClass().getMethod("getID", new Class[0]);
			if(getId==null)
				return null;
			eclipseId = (String)getId.invoke(pane, new Object[0]);
			
		} catch (Exception e) {
			eclipseId = null;
		}
		
		return eclipseId;
	}

	// returns a PlatformUIWrapper object.	
	public static Object getEclipsePlatformUI() {
		if(IsEclipse.isEclipse()){
			try {
				return new PlatformUIWrapper();
				}catch(java.lang.Throwable e){
					return null;
				}
			}else{
				return null;
			}
	}

}
