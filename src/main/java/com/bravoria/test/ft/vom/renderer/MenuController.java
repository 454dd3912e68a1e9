/*
 * Builds an AWT popup menu for one mapped test object and carries out the chosen entry through the
 * visual script editor service. getPopupMenu empties the single shared popup, then
 * populateMenuItem adds entries whose action commands are all handled by one ImgMenuAction
 * listener; each ImgMenuItem carries the test object, and for script-insert entries the
 * SimpleAction, it was built for. The datastore, the current find result and the layout renderer
 * are shared state: the datastore locates verification-point data files, and refresh swaps the
 * find result that the image, comment and update actions read. Every top-level entry is disabled
 * unless the editor service reports an active script.
 */
package com.bravoria.test.ft.vom.renderer;

import com.ibm.rational.test.ft.visualscript.simplifiedaction.SimpleAction;
import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vom.ImageLoader;
import com.bravoria.test.ft.vom.SimplifiedActionUtility;
import com.bravoria.test.ft.vom.VOMDataDrive;
import com.bravoria.test.ft.vom.VOMFindResult;
import com.bravoria.test.ft.vom.VisualObjectMapFilters;
import com.bravoria.test.ft.vom.VisualObjectMapUtil;
import com.bravoria.test.ft.vom.VomUpdateDialog;
import com.bravoria.test.ft.vom.vp.VomData;
import com.bravoria.test.util.IServiceBroker;
import com.bravoria.test.util.ServiceBroker;

import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Produces a ImgPanelMenu instance based on an IMappedTestObject.
 */
public class MenuController{
	/**
	 * One popup instance is reused: each getPopupMenu call empties and refills it, so anyone still
	 * holding it sees the new object's entries.
	 */
	private ImgPanelMenu popUpMenu = new ImgPanelMenu();
	/**
	 * A single listener is shared by every item and chooses its work from the item's action
	 * command.
	 */
	private ImgMenuAction menuAction = new ImgMenuAction();
	/**
	 * Each command string below must match one branch of actionPerformed, or clicking the item
	 * does nothing.
	 */
	private static final String ACTIONCOMMAND_INSERT_TO = "vom.insert.to";
	private static final String ACTIONCOMMAND_INSERT_DATA_VP = "vom.insert.vp.data";
	private static final String ACTIONCOMMAND_INSERT_PROP_VP = "vom.insert.vp.prop";
	private static final String ACTIONCOMMAND_INSERT_IMAGE_VP = "vom.insert.vp.image";
	private static final String ACTIONCOMMAND_ANNOTATE_COMMENT = "vom.annotate.comment";
	private static final String ACTIONCOMMAND_UPDATE_VOM = "vom.update";
	private static final String ACTIONCOMMAND_INSERT_DATA_DRIVE = "vom.insert.dd";
	private static final String ACTIONCOMMAND_INSERT_GROUP_VP = "vom.insert.group.vp";
	private String datastore;
	private VOMFindResult findResult;
	private ILayoutRenderer layoutRenderer;
	
	private static class ImgPanelMenu extends PopupMenu{		
	}
	
	/**
	 * Menu item that remembers which test object, and optionally which simplified action, it was
	 * created for, so the shared listener can read them back from the event source.
	 */
	private static class ImgMenuItem extends MenuItem{
		private static final long serialVersionUID = 1L;
		private IMappedTestObject testObj;
		private SimpleAction simpleAction;
		
		public ImgMenuItem(String localeLabel, String actCommand, IMappedTestObject mto){
			super(localeLabel);
			simpleAction = null;
			setActionCommand(actCommand);
			testObj = mto;	
		}
		
		public ImgMenuItem(String localeLabel, String actCommand, IMappedTestObject mto, ActionListener actListener){
			this(localeLabel, actCommand, mto);
			addActionListener(actListener);
		}
		
		public ImgMenuItem(String localeLabel, String actCommand, IMappedTestObject mto, ActionListener actListener, SimpleAction sa){
			this(localeLabel, actCommand, mto, actListener);
			simpleAction = sa;
		}
		
		public IMappedTestObject getTestObj(){
			return testObj;
		}
		
		public void setTestObj(IMappedTestObject mto){
			testObj = mto; 
		}
		
		public SimpleAction getSimpleAction(){return simpleAction;}
	}
	
	/**
	 * Non-static inner class so it can read the enclosing controller's datastore, findResult and
	 * layoutRenderer at click time.
	 */
	private class ImgMenuAction implements ActionListener{
		public ImgMenuAction(){
		}
		
		private static final String EDITOR_SERVICE = "com.bravoria.test.ft.vom.renderer.IVisualScriptEditorService";
		
		/**
		 * Looked up on every action rather than cached; returns null when nothing is registered
		 * under the interface name or the service has another type, and each caller then skips the
		 * insert.
		 */
		private IVisualScriptEditorService getEditorService(){
			IServiceBroker serviceBroker = ServiceBroker.getServiceBroker();
    		Object temp = serviceBroker.findService(EDITOR_SERVICE);
    		if(temp != null && temp instanceof IVisualScriptEditorService){
    			return (IVisualScriptEditorService)temp;
    		}
    		return null;
		}
		
		private void insertTO(IMappedTestObject mto, SimpleAction simpleAction){
			IVisualScriptEditorService editorService = getEditorService();
    		if(editorService != null){
    			editorService.insertTestObject(mto, simpleAction);
    		}
		}
		
		/**
		 * Inserts a data verification point built from the test-data vector in the object's saved
		 * verification-point file.
		 */
		private void insertDataVP(IMappedTestObject mto){
			VomData vData = loadVomDataForMto(mto);
    		Vector testDatas = vData.getTestDatas();
    		IVisualScriptEditorService editorService = getEditorService();
    		if(editorService != null){
    			editorService.insertVerificationPoint(mto, testDatas);
    		}
		}
		
		private void insertPropVP(IMappedTestObject mto){
			VomData vData = loadVomDataForMto(mto);
    		Hashtable propDatas = vData.getPropDatas();
    		IVisualScriptEditorService editorService = getEditorService();
    		if(editorService != null){
    			editorService.insertVerificationPoint(mto, propDatas);
    		}
		}
		
		/**
		 * Gathers verification data for the object and all its descendants and makes one
		 * top-level-window call; nothing is inserted when no object in the tree qualifies.
		 */
		private void insertGroupVP(IMappedTestObject mto){
			if(mto != null){
				Hashtable mtoVpData = new Hashtable();
				populateHash(mto, mtoVpData);
				if(mtoVpData.size() > 0){
		    			IVisualScriptEditorService editorService = getEditorService();
		        		if(editorService != null){
		        			editorService.insertTopLevelWindowVerificationPoint(mtoVpData);
		        		}
				}
			}
		}
		
		/**
		 * Depth-first walk that maps each qualifying object to its test-data vector; an object
		 * that fails the filter or has no data file is left out, but its children are still
		 * visited. Example: a root failing the filter with two passing children yields two
		 * entries.
		 */
		private void populateHash(IMappedTestObject mto, Hashtable mtoVpData){
			if(mto != null){
				if(VisualObjectMapFilters.isValidForTLWVerification(mto)){
					VomData vData = loadVomDataForMto(mto);
		    		if(vData != null){
		    			Vector testDatas = vData.getTestDatas();
		    			mtoVpData.put(mto, testDatas);
		    		}
				}
				IMappedTestObject[] children = mto.getChildren();
				if(children != null && children.length > 0){
					int count = children.length;
					for(int i = 0; i < count; i++){
						populateHash(children[i], mtoVpData);
					}
				}
			}
		}
		
		/**
		 * Passes the object's "#datadrive" property, or null when it is absent or not a
		 * VOMDataDrive.
		 */
		private void insertDatapoolDrivableCommand(IMappedTestObject mto){
			VOMDataDrive vomDP = getVomDPForMto(mto);
			IVisualScriptEditorService editorService = getEditorService();
    		if(editorService != null){
    			editorService.insertDatapool(mto, vomDP);
    		}
		}
		
		/**
		 * The comment is tied to the object map file path of the current find result, which
		 * refresh can replace.
		 */
		private void annotateComment(IMappedTestObject mto){
			IVisualScriptEditorService editorService = getEditorService();
    		if(editorService != null){
    			editorService.insertTestObjectComment(mto, findResult.getOmFilePath());
    		}
		}
		
		/**
		 * Crops the screenshot to the object's rectangle, clipped to the image bounds. Nothing is
		 * inserted when that rectangle lies wholly outside the image.
		 */
		private void insertImageVP(IMappedTestObject mto){
			// The rectangle is looked up for the VOM id of the current find result, and the
			// screenshot is loaded from that result's image path.
			Rectangle rect = VisualObjectMapUtil.getRectangle(mto, findResult.getVomID());
			BufferedImage bi = ImageLoader.getImage(findResult.getImageFilePath());
			// Clipping keeps getSubimage within bounds: a rectangle at (450,100) of size 100x50 on
			// a 500-pixel-wide image becomes (450,100) of size 50x50.
			rect = rect.intersection(new Rectangle(0, 0, bi.getWidth(), bi.getHeight()));
			if(rect.isEmpty()){
				return;
			}
			// getSubimage shares pixel data with the loaded screenshot rather than copying it.
			BufferedImage subimage = bi.getSubimage(rect.x, rect.y, 
													rect.width, rect.height);
			IVisualScriptEditorService editorService = getEditorService();
    		if(editorService != null){
    			editorService.insertVerificationPoint(mto, subimage);
    		}	
		}
		
		/**
		 * Every branch except the VOM update reads the test object from the source menu item;
		 * events from other sources, or items holding a null object, are ignored.
		 */
		public void actionPerformed(ActionEvent e){
    		String actCommand = e.getActionCommand();            
    		
    		if(actCommand.equals(ACTIONCOMMAND_INSERT_TO)){
    			Object src = e.getSource();
    			if(src != null && src instanceof ImgMenuItem){
    				IMappedTestObject mto = ((ImgMenuItem)e.getSource()).getTestObj();
    				SimpleAction sa = ((ImgMenuItem)e.getSource()).getSimpleAction();
    				if(mto != null){
    					insertTO(mto, sa);
    				}
    			}
    		}else if(actCommand.equals(ACTIONCOMMAND_INSERT_DATA_VP)){   
    			Object src = e.getSource();
    			if(src != null && src instanceof ImgMenuItem){
    				IMappedTestObject mto = ((ImgMenuItem)e.getSource()).getTestObj();
    				if(mto != null){
    					insertDataVP(mto);
    				}
    			}
    		}else if(actCommand.equals(ACTIONCOMMAND_INSERT_PROP_VP)){
    			Object src = e.getSource();
    			if(src != null && src instanceof ImgMenuItem){
    				IMappedTestObject mto = ((ImgMenuItem)e.getSource()).getTestObj();
    				if(mto != null){
    					insertPropVP(mto);
    				}
    			}
    		}else if(actCommand.equals(ACTIONCOMMAND_INSERT_IMAGE_VP)){
    			Object src = e.getSource();
    			if(src != null && src instanceof ImgMenuItem){
    				IMappedTestObject mto = ((ImgMenuItem)e.getSource()).getTestObj();
    				if(mto != null){
    					insertImageVP(mto);
    				}
    			}
    		}else if(actCommand.equals(ACTIONCOMMAND_ANNOTATE_COMMENT)){
    			Object src = e.getSource();
    			if(src != null && src instanceof ImgMenuItem){
    				IMappedTestObject mto = ((ImgMenuItem)e.getSource()).getTestObj();
    				if(mto != null){
    					annotateComment(mto);
    				}
    			}
    		}else if(actCommand.equals(ACTIONCOMMAND_UPDATE_VOM)){
    			// The IDE is hidden while the update dialog is shown and made visible again once
    			// show returns; without a service both visibility calls are skipped.
    			IVisualScriptEditorService editorService = getEditorService();
        		if(editorService != null){
        			editorService.setIDEVisible(false);
        		}
    			VomUpdateDialog vud = new VomUpdateDialog(datastore, findResult, layoutRenderer);
    			vud.show();
    			if(editorService != null){
        			editorService.setIDEVisible(true);
        		}
    		}else if(actCommand.equals(ACTIONCOMMAND_INSERT_DATA_DRIVE)){
    			Object src = e.getSource();
    			if(src != null && src instanceof ImgMenuItem){
    				IMappedTestObject mto = ((ImgMenuItem)e.getSource()).getTestObj();
    				if(mto != null){
    					insertDatapoolDrivableCommand(mto);
    				}
    			}
    		}else if(actCommand.equals(ACTIONCOMMAND_INSERT_GROUP_VP)){
    			Object src = e.getSource();
    			if(src != null && src instanceof ImgMenuItem){
    				IMappedTestObject mto = ((ImgMenuItem)e.getSource()).getTestObj();
    				if(mto != null){
    					insertGroupVP(mto);
    				}
    			}
    		}    		
    	}
	}
	
	/**
	 * The datastore and layout renderer are fixed for the controller's life; only the find result
	 * can be replaced through refresh.
	 */
	public MenuController(String datastore, VOMFindResult result, ILayoutRenderer layoutRenderer){
		this.datastore = datastore;
		this.findResult = result;
		this.layoutRenderer = layoutRenderer;
	}
	
	/**
	 * return the ImgPanelMenu instance that's been built.
	 * 
	 */
	public PopupMenu getPopupMenu(IMappedTestObject mto){
		// Emptying first keeps entries for a previously shown object from piling up in the shared
		// popup.
		removeAllMenuItem();
		populateMenuItem(mto);		
		return popUpMenu;
	}
	
	/**
	 * update the internal VomFindResult instance.
	 * 
	 */
	public void refresh(VOMFindResult newResult){
		findResult = newResult;
	}
	
	/**
	 * Returns the popup as last built, without rebuilding it for any object.
	 */
	public PopupMenu getPopuMenu(){
		return popUpMenu;
	}
	
	private void removeAllMenuItem(){
		if(popUpMenu != null){
			popUpMenu.removeAll();
		}
	}
	
	/**
	 * The editor-service Class is resolved once and cached for all controllers; a missing class is
	 * rethrown as NoClassDefFoundError.
	 */
	private static Class editorServiceClass;
	private void populateMenuItem(IMappedTestObject mto){
		boolean enabled = false;
	    IServiceBroker serviceBroker = ServiceBroker.getServiceBroker();
	    Object temp = null;
	    
	    Class c = editorServiceClass;
	    if (c == null) {
	        try {
	            c = Class.forName("com.bravoria.test.ft.vom.renderer.IVisualScriptEditorService");
	        } catch (ClassNotFoundException e) {
	        	throw new NoClassDefFoundError(e.getMessage());
	        }
	        editorServiceClass = c;
	    }
	    
	    temp = serviceBroker.findService(c.getName());
	    if (temp != null && temp instanceof IVisualScriptEditorService) {
	        // Entries stay disabled when the service is absent or no script is active.
	        enabled = ((IVisualScriptEditorService)temp).isScriptActive();
	    }
		
		if(popUpMenu != null){
			// insert to script menu entries
			if(isInsertable()){
				// The submenu label includes the object's description; when enabled it gets one
				// item per non-null simplified action for the object's role and class, and it
				// stays empty when disabled.
				Menu insertTO = new Menu(Message.fmt("vom.insert.to", mto.getSimpleDescription()));
				insertTO.setEnabled(enabled);
				if(enabled){
					ArrayList simpleActions = SimplifiedActionUtility.getSimpleActions(mto.getRole(), mto.getTestObjectClassName());
					if(simpleActions != null && simpleActions.size() > 0){
						int size = simpleActions.size();
						for(int i = 0; i < size; i++){
							SimpleAction sa = (SimpleAction)simpleActions.get(i);
							if(sa != null){
								MenuItem simpleMenuAction = new ImgMenuItem(sa.getActionName(),
																			ACTIONCOMMAND_INSERT_TO,
																			mto, menuAction, sa);
								insertTO.add(simpleMenuAction);
							}
						}
					}
				}
				popUpMenu.add(insertTO);
			}
			
			// insert comment 		
    		if(needAnnotate()){
    			popUpMenu.addSeparator();
    			String comment = VisualObjectMapUtil.getAnnotationComment(mto);
    			// The label reads as an edit when the object already has an annotation comment and
    			// as an insert otherwise.
    			String msg = (comment != null ? Message.fmt("vom.edit.comment") : Message.fmt("vom.insert.comment"));    			    			    			
    			MenuItem updateComment = new ImgMenuItem(msg, ACTIONCOMMAND_ANNOTATE_COMMENT, mto, menuAction);
    			updateComment.setEnabled(enabled);
    			popUpMenu.add(updateComment);
    		}
    		
    		// verification point menu entries
    		if(hasVP(mto)){
    			popUpMenu.addSeparator();
    			Menu insertVp = new Menu(Message.fmt("vom.insert.vp"));
    			insertVp.setEnabled(enabled);
    			if(enabled){
    				if(hasDataVP(mto)){
        				MenuItem insertDataVp = new ImgMenuItem(Message.fmt("vom.insert.vp.data"), ACTIONCOMMAND_INSERT_DATA_VP, mto, menuAction);
        				insertVp.add(insertDataVp);
        			}
        			if(hasPropVP(mto)){
        				MenuItem insertPropVp = new ImgMenuItem(Message.fmt("vom.insert.vp.prop"), ACTIONCOMMAND_INSERT_PROP_VP, mto, menuAction);
        				insertVp.add(insertPropVp);
        			}
        			if(hasImageVP(mto)){
        				MenuItem insertImageVP = new ImgMenuItem(Message.fmt("vom.insert.vp.image"), ACTIONCOMMAND_INSERT_IMAGE_VP, mto, menuAction);
        				insertVp.add(insertImageVP);
        			}
        			// The group verification point is offered only for a top-level object, one
        			// without a parent.
        			if(hasGroupVP(mto)){
        				insertVp.addSeparator();
        				MenuItem insertGroupVP = new ImgMenuItem(Message.fmt("vom.insert.group.vp"), ACTIONCOMMAND_INSERT_GROUP_VP, mto, menuAction);
        				insertVp.add(insertGroupVP);
        			}
    			}    			
    			popUpMenu.add(insertVp);
    		}
    		
    		// data driver menu entries
    		if(hasDataDriveData(mto)){
    			popUpMenu.addSeparator();
    			MenuItem insertDD = new ImgMenuItem(Message.fmt("wsw.datapooldriveraction.tooltip"), ACTIONCOMMAND_INSERT_DATA_DRIVE, mto, menuAction);
    			insertDD.setEnabled(enabled);
    			popUpMenu.add(insertDD);
    		}
    		
    		// update vom
			popUpMenu.addSeparator();
			MenuItem updateVom = new ImgMenuItem(Message.fmt("vom.update"), ACTIONCOMMAND_UPDATE_VOM, mto, menuAction);
			updateVom.setEnabled(enabled);
			popUpMenu.add(updateVom);
		}	
	}
	
	private boolean needAnnotate(){
		return true;
	}
	
	private boolean isInsertable(){
		return true;
	}
	
	/**
	 * hasImageVP is tested first and returns true, so the data files are not loaded here.
	 */
	private boolean hasVP(IMappedTestObject mto){
		if(hasImageVP(mto) || hasDataVP(mto) || hasPropVP(mto)){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Only the presence of the "#datadrive" property is checked, not its type.
	 */
	private boolean hasDataDriveData(IMappedTestObject mto){
		if(mto.getProperty("#datadrive") != null){
			return true;
		}
		return false;
	}
	
	/**
	 * Loads the object's data file on every call; true only when it holds at least one test-data
	 * entry.
	 */
	private boolean hasDataVP(IMappedTestObject mto){
		VomData vpData = loadVomDataForMto(mto);
		if(vpData != null){
			Vector vpTestDatas = vpData.getTestDatas();
			if(vpTestDatas != null && vpTestDatas.size() > 0){
				return true;
			}
		}
		return false;	
	}
	
	private boolean hasPropVP(IMappedTestObject mto){
		VomData vpData = loadVomDataForMto(mto);
		if(vpData != null){
			Hashtable propData = vpData.getPropDatas();
    		if(propData != null && propData.size() > 0){
    			return true;
    		}
		}
		return false;
	}
	
	private boolean hasImageVP(IMappedTestObject mto){
		return true;
	}
	
	private boolean hasGroupVP(IMappedTestObject mto){
		if(mto != null && mto.getParent() == null){
			return true;
		}
		return false;
	}
	
	/**
	 * The file name is the "#crc" property plus ".rftvdata" inside the datastore's
	 * verification-point directory, so a crc of "1A2B" gives "1A2B.rftvdata"; null when the
	 * property is missing or not a String, the directory is null, or the file does not exist.
	 */
	private VomData loadVomDataForMto(IMappedTestObject mto){
		Object crcCode = mto.getProperty("#crc");
		if(crcCode != null && crcCode instanceof String){
    		 String vpDir = VisualObjectMapUtil.getVOMVpDir(datastore);
    		 if(vpDir != null){	    			 
    			 File vomVpFile = new File(vpDir, (String)crcCode + ".rftvdata");
    			 if(vomVpFile.exists()){
    				 return VomData.load(vomVpFile);
    			 }
    		 }
    	}
		return null;
	}
	
	private VOMDataDrive getVomDPForMto(IMappedTestObject mto){
		if(mto != null){
			Object obj = mto.getProperty("#datadrive");
			if(obj != null && obj instanceof VOMDataDrive){
				return (VOMDataDrive)obj;
			}
		}
		return null;
	}
}
