/*
 * Supplies the images and text that an Eclipse tree viewer shows for workspace resources, for Java
 * elements (resolved to their underlying resources), and for configuration, proxy, jar and log
 * items. Images are created lazily and kept in one cache that dispose releases. For files and
 * datastore projects, getState looks up a ClearCase state, and the image methods then layer a VOB
 * background and a state icon over the base icon, caching each composed result under a string key.
 * The first time getText sees a valid datastore location, it runs a version check. A mismatch
 * schedules a background job that may prompt the user, upgrade or disconnect the datastore, and
 * then refresh the view on the display thread.
 */
package com.bravoria.test.ft.wswplugin.providers;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.application.DatastoreVersionChecker;
import com.bravoria.test.ft.application.FtClientManager;
import com.bravoria.test.ft.cm.ClearCaseState;
import com.bravoria.test.ft.cm.DisplayStateCache;
import com.bravoria.test.ft.config.RFTJarObject;
import com.bravoria.test.ft.graphics.OverlayImage;
import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.services.LogManager;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.impl.VPManager;
import com.bravoria.test.ft.wswplugin.PluginUtil;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.config.ConfCustFile;
import com.bravoria.test.ft.wswplugin.config.ConfCustObject;
import com.bravoria.test.ft.wswplugin.config.ProxyCust;
import com.bravoria.test.ft.wswplugin.config.ProxyProjects;
import com.bravoria.test.ft.wswplugin.dialogs.UIMessage;
import com.bravoria.test.ft.wswplugin.log.ILogItem;
import com.bravoria.test.ft.wswplugin.log.Logstore;
import com.bravoria.test.ft.wswplugin.project.Datastore;
import com.bravoria.test.ft.wswplugin.RefreshDatastoresAction;
import com.bravoria.test.ft.wswplugin.proxySDK.FeatureObject;
import com.bravoria.test.ft.wswplugin.proxySDK.MethodsObject;

import java.io.File;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorRegistry;
import org.eclipse.ui.PlatformUI;

/**
 * Provides a text and image representation for containers.
 */
public class ContainerLabelProvider extends LabelProvider {

	/**
	 * Holds every image this provider creates. Plain icons are keyed by their ImageDescriptor;
	 * composed overlays are keyed by strings such as a base key plus a state name. dispose frees
	 * the entries and then nulls this field, so the provider must not be used after dispose.
	 */
	private Map<Object, Image> imageTable = new Hashtable<Object, Image>(60);

//	Values for 'imageTable' keys
	private static String DATASTORE_IMAGE = "datastore";
	private static String DATASTORE_TM_IMAGE = "datastore_tm";
	private static String LOGSTORE_IMAGE = "logstore";
	private static String MAP_IMAGE = "map";
	private static String SCRIPT_IMAGE = "script";
	private static String LIBRARY_IMAGE = "library";
	private static String OTHER_FILE_IMAGE = "otherfile";
	private static String DATAPOOL_IMAGE = "datapool";
	private static String VP_IMAGE = "vp";
	private static String FINALSCREENSHOT_IMAGE = "snapshot";
	private static String CHECKEDOUT_IMAGE = "checkedout";
	private static String CHECKEDOUTRESERVED_IMAGE = "checkedoutreserved";
	private static String HIJACK_IMAGE = "hijack";
	private static String LOCKED_IMAGE = "locked";
	/**
	 * Used as a prefix, not a suffix, when building the cache key for datastore images that carry
	 * the association overlay.
	 */
	private static String MTASSOCIATED = "mtassociated";
	private static String SIMPLIFIEDSCRIPT_IMAGE = "smplscr";

	/**
	 * Consulted only for files that match no known kind, to borrow the icon the workbench gives
	 * their file name.
	 */
	private IEditorRegistry fEditorRegistry = PlatformUI.getWorkbench().getEditorRegistry();
    /**
     * Written as a side effect of getImage for each open test-nature project whose definition
     * loads, so it holds the value for whichever datastore was drawn most recently.
     */
    public boolean isAssociatedwithMT =  false;
    private final FtDebug debug = new FtDebug("ide");
    // Locations of datastores whose version has already been checked
    private static HashSet<String> datastoreVerified = new HashSet<String>();

	/**
	 * Clean up our image table.
	 */
	public final void dispose() {
		// Disposes both the plain icons and the composed overlay images, since both kinds are
		// stored as values in the same table.
		Iterator<Image> images = imageTable.values().iterator();
		while(images.hasNext()) {
			(images.next()).dispose();
		}
		imageTable = null;
	}

	/**
	 * Gets the image for the specified element.
	 * 
	 * @return an image for the element
	 * @see org.eclipse.jface.viewers.ILabelProvider#getImage(Object)
	 */
	public final Image getImage(Object element) {
		// Find the resource corresponding to a JavaModel object, if possible. Then, we can
		// figure out what kind of resource it is via the portion of code below.
		if (element instanceof IJavaElement) {
			// If resolution fails or yields null, the element matches none of the instanceof
			// checks below and gets no image.
			try {
				element = ((IJavaElement)element).getUnderlyingResource();
			} catch (JavaModelException ex) {
				// We can't do much with a Java element other than try to get its resource.
			}
		}

		// Checks run in order and the first match returns, so an element is classified by its
		// earliest matching type.
		if(element instanceof ConfCustObject)
			return getImage(RftUIImages.FOLDER_ICON);
		 if(element instanceof ProxyCust)
			return getImage(RftUIImages.FOLDER_ICON);
		 if(element instanceof ConfCustFile){
			 ConfCustFile temp = (ConfCustFile)element;
			 // Type codes 1 to 4 each map to a fixed icon; any other code gets the generic
			 // other-files icon.
			 if(temp.getType() == 1)
		  		 return getImage(RftUIImages.CONFIGURATION_FILE_ICON);
			 else if(temp.getType() == 2)
		  		 return getImage(RftUIImages.CUSTOMIZATION_FILE_ICON);
			 else if(temp.getType() == 4)
		  		 return getImage(RftUIImages.FOLDER_ICON);
			 else if(temp.getType() == 3)
		  		 return getImage(RftUIImages.OPTIONS_FILE_ICON);
			 else
		  		 return getImage(RftUIImages.OTHER_FILES_ICON);
		 }
		 if(element instanceof ILogItem){
			 // The log item chooses its own descriptor, and the result is cached by that
			 // descriptor like any other plain icon.
			 return getImage(((ILogItem)element).getImageDescriptor());
		 }

		// IFile elements comprise maps, scripts, vp's, libraries and ISVUF files.
		if (element instanceof IFile){
			// The state is computed once, before classification, so every file kind below gets the
			// same overlay treatment.
			ClearCaseState state = getState(element);
			// The first matching predicate wins, so a file that satisfies several of these checks
			// gets the earliest kind's icon.
			if(PluginUtil.isMap((IResource)element)) {
				return getImage(MAP_IMAGE,state);
			}
			if(PluginUtil.isScript((IResource)element)) {
				return getImage(SCRIPT_IMAGE,state);
			}
			if(PluginUtil.isLibrary((IResource)element)) {
				return getImage(LIBRARY_IMAGE,state);
			}
			if(PluginUtil.isDataset((IResource)element)){
				return getImage(DATAPOOL_IMAGE,state);
			}
			if(PluginUtil.isActualVP((IResource)element)){
				return getImage(VP_IMAGE,state);
			}
			if(PluginUtil.isScreenShot((IResource)element)){
				return getImage(FINALSCREENSHOT_IMAGE,state);
			}
			if(PluginUtil.isVisualScript((IResource)element)) {
				return getImage(SIMPLIFIEDSCRIPT_IMAGE,state);
			}
			// Unrecognized files fall back to the editor registry's icon for their name, with an
			// overlay if they have a state.
			return getImage((IFile)element,state);
		}

		// IFolder elements may or may not be logs.
		if (element instanceof IFolder) {
			IProject proj = ((IFolder)element).getProject();
			try {
				// Only a folder in a log-nature project, and one that LogManager reports as
				// holding a log, gets the log icon. A CoreException falls through to the plain
				// folder icon.
				if(proj.hasNature("com.bravoria.test.ft.wswplugin.lognature")){
					String folderName = ((IFolder)element).getLocation().toOSString();
					if(LogManager.hasLog(folderName))
						return getImage(RftUIImages.LOG_ICON);
				}
			}catch(CoreException e) {

			}
			return getImage(RftUIImages.FOLDER_ICON);
		}

		// IProject elements are either datastore root elements, or logstore elements.
		if (element instanceof IProject) {
			IProject project = (IProject) element;
			// Project natures can only be read on open projects, so closed ones go straight to the
			// closed-project icon.
			if (project.isOpen())
			{
				ClearCaseState state = getState(element);
				try {
					if (project.hasNature("com.bravoria.test.ft.wswplugin.testnature")) {
						//Used for showing diff icon for actual associated with TM or not, with normal datastore.
						DatastoreDefinition dd = null;
						try
						{
							// If the definition cannot be loaded, any Throwable is caught and the
							// plain datastore icon, with its state overlay, is shown.
							dd = DatastoreDefinition.get(project.getLocation().toOSString(), false, false);

						} catch (Throwable e) {
							return getImage(DATASTORE_IMAGE,state);
						}
						isAssociatedwithMT = dd.isAssociatedwithRMT();
						String ddTmProjectPath = dd.getProjectPath();
						// A non-empty project path takes priority: such a datastore shows the
						// plain icon even if it is associated. Only an associated datastore
						// without a path gets the extra overlay.
						if (ddTmProjectPath != null
								&& !ddTmProjectPath.equals("")) {
							return getImage(DATASTORE_IMAGE,state);
						} else if (isAssociatedwithMT) {
							// The base passed in is the already state-composed datastore image, so
							// the association mark is layered on top of any ClearCase overlay.
							return getImageMT(DATASTORE_IMAGE,
									getImage(DATASTORE_IMAGE,state), state);
						} else {
							return getImage(DATASTORE_IMAGE,state);
						}
					}

					if (project.hasNature("com.bravoria.test.ft.wswplugin.lognature")) {
						return getImage(LOGSTORE_IMAGE,state);
					}
				} catch (CoreException ex) {
				}
			}
			// Also reached by an open project with neither nature, and when reading a nature
			// throws CoreException.
			return getImage(RftUIImages.CLOSEDPROJECT_ICON);
		}

		// Other elements have no image.
		return null;
	}

	/**
	 * Listener given to DatastoreVersionChecker. It captures the datastore's definition, version
	 * strings, a dialog helper and an updater at construction time; on a mismatch it schedules a
	 * job that acts on the reported status bits.
	 */
	private class DDVerificationChecker implements DatastoreVersionChecker.IDatastoreMisMatchListener{
		/**
		 *dd Project datastore definition object
		 */
		private DatastoreDefinition dd = null;
		/**
		 * Project Version.
		 */
		private String projectVersion = null;
		/**
		 * Product Version .
		 */
		private String productVersion = null;

		private UIMessage messageDialog = null;
		/**
		 * DataStore Upgrader.
		 */
		private DatastoreVersionUpdater dvu = null;
		/**
		 * Project Name.
		 */
		private String projectName = null;

		public DDVerificationChecker(DatastoreDefinition dsStore, String dsName)
		{
			dd = dsStore;
			// Versions are formatted as major.minor; for example, major 8 and minor 2 give "8.2".
			// Both strings are fixed here and appear in every message the job shows.
			projectVersion = new StringBuilder(String.valueOf(dd.getMajorVersionNumber())).append(".").append(
					dd.getMinorVersionNumber()).toString();
			productVersion = new StringBuilder(String.valueOf(dd.getProductMajorVersionNumber())).append(".").append(
					dd.getProductMinorVersionNumber()).toString();
			messageDialog = new UIMessage();
			// The updater is bound to this definition and its location; only the bit 2 and bit 8
			// branches use it.
			dvu = new DatastoreVersionUpdater(dd, dd.getLocation());
			projectName = dsName;
		}
		/* (non-Javadoc)
		 * @see com.bravoria.test.ft.application.DatastoreVersionChecker.IDatastoreMisMatchListener#handleDSMismatch(int)
		 */
		public void handleDSMismatch(int statusFlag)
		{
			// The job tests bits 1, 2, 4 and 8 in that order with else-if, so only the lowest set
			// bit is handled. For example, a flag of 6 runs the bit 2 branch and ignores bit 4.
			Job upgradeJob = new Job(Message.fmt("createdatastoreservice.feedback_upgrade"))
			{
				protected IStatus run(IProgressMonitor arg0)
				{
					try
					{
						// Bit 1 shows an error and then throws, so the job ends with CANCEL_STATUS
						// and nothing is upgraded or refreshed.
						if ((statusFlag & 1) != 0)
						{
							StringBuffer messageBuffer = new StringBuffer();
							messageBuffer.append(Message.fmt("createdatastoreservice.badmajorversion", projectVersion,
									productVersion));
							messageBuffer.append(" - ");
							messageBuffer.append(projectName);
							messageDialog.showError(messageBuffer.toString());
							throw new InValidProjectException(Message.fmt("createdatastoreservice.badmajorversion",
											projectVersion, productVersion));
						}
						else if ((statusFlag & 2) != 0)
						{
							StringBuffer messageBuffer = new StringBuffer();
							messageBuffer.append(projectName);
							messageBuffer.append(" - ");
							messageBuffer.append(Message.fmt("createdatastoreservice.oldmajorversion", projectVersion,
									productVersion));
							// Declining, or an upgrade that returns false, cancels the job. Only a
							// successful major upgrade refreshes the viewer.
							boolean answer = messageDialog.askYesNoQuestion(messageBuffer.toString());
							if (!answer)
							{
								throw new InValidProjectException(Message.fmt("wsw.datastoreutil.opendatastore.failure"));
							}
							boolean upGrdade = dvu.upGradeMajorVersion();
							if (!upGrdade)
							{
								throw new InValidProjectException(Message.fmt(
										"createdatastoreservice.oldmajorversion", projectVersion, productVersion));
							}else 
								refreshViewer();
						}
						else if ((statusFlag & 4) != 0)
						{
							StringBuffer messageBuffer = new StringBuffer();
							messageBuffer.append(projectName);
							messageBuffer.append(" - ");
							messageBuffer.append(Message.fmt("createdatastoreservice.badminorversion", projectVersion,
									productVersion));
							// Bit 4 only asks the user. A yes ends the job with OK_STATUS without
							// changing or refreshing anything.
							boolean answer = messageDialog.askYesNoQuestion(messageBuffer.toString());
							if (!answer)
							{
								throw new InValidProjectException(Message.fmt("wsw.datastoreutil.opendatastore.failure"));
							}
						}
						else if ((statusFlag & 8) != 0)
						{
							StringBuffer messageBuffer = new StringBuffer();
							messageBuffer.append(projectName);
							messageBuffer.append(" - ");
							messageBuffer.append(Message.fmt("createdatastoreservice.oldminorversion.upgrade", projectVersion,
									productVersion));
							// Bit 8 with a yes upgrades the minor version, and a failure throws
							// before the refresh. A cancel disconnects the project and tells the
							// user. Both surviving paths then refresh.
							boolean answer = messageDialog.askYesCancelQuestion(messageBuffer.toString());
							if (answer)
							{
								if (!dvu.upGradeMinorVersion())
								{
									throw new InValidProjectException(Message.fmt("createdatastoreservice.oldminorversion",
											projectVersion, productVersion));
								}
							}
							else
							{
								disconnectProject(projectName);
								StringBuilder disconnectInformation=new StringBuilder();
								disconnectInformation.append(projectName);
								disconnectInformation.append(" - ");
								disconnectInformation.append(Message.fmt("createdatastoreservice.oldminorversion.disconnect"));
								messageDialog.showInformtaion(disconnectInformation.toString());
							}
							refreshViewer();
						}

					}
					catch (InValidProjectException inVPE)
					{
						// Only InValidProjectException is caught here; it is logged as a warning
						// and reported to the job framework as a cancel.
						debug.warning(inVPE.getMessage());
						return Status.CANCEL_STATUS;
					}
					return Status.OK_STATUS;
				}
			};
			upgradeJob.schedule();
		}

		/**
		 * The location and logstore are read before the project is deleted, because both come from
		 * the project. delete(false, true, null) removes the workspace project while leaving its
		 * contents on disk, and the logstore is deleted the same way. Any exception is logged, and
		 * the remaining steps are skipped.
		 */
		private void disconnectProject(String projectName)
		{
			IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
			IProject project = root.getProject(projectName);
			try
			{
				if (project != null)
				{
					String datastore = project.getLocation().toOSString();
					IProject logstore = Logstore.getLogstore(project);
					project.delete(false, true, null);
					DatastoreDefinition.get(datastore).disconnectDatastore();
					//Disconnects and closes all clients
					FtClientManager.closeClient(datastore);
					if (logstore != null)
						logstore.delete(false, true, null);
				}
			}
			catch (Exception e)
			{
				debug.stackTrace("Unable to remove project or project logs. Some error occurred.", e, 2);
			}
		}
	}

	private void refreshViewer()
	{
		// The refresh is posted with asyncExec so that it runs on the display thread even though
		// the upgrade job calls it from a worker thread.
		Display.getDefault().asyncExec(new Runnable()
		{
			public void run()
			{
				RefreshDatastoresAction action = new RefreshDatastoresAction(RftUIPlugin.getShell());
				action.setRefreshOption(1, true);
				action.run();
			}
		});
	}
	/**
	 * Invalid Project exceptions
	 * 
	 */
	private class InValidProjectException extends RationalTestException
	{
		public InValidProjectException(String message)
		{
			super(message);
		}
	}
	
	/**
	 * The state starts as ClearCaseState(1). That default is returned when decorations are turned
	 * off, when the element is neither a project nor a file, or when the project is not a
	 * datastore. Otherwise the display cache decides the result.
	 */
	public ClearCaseState getState(Object element){
		ClearCaseState state;
		
		IPreferenceStore store=RftUIPlugin.getDefault().getPreferenceStore();
		boolean bShowDecorations = store.getBoolean("com.bravoria.test.ft.wswplugin.use.clearcase.show_decorations");
		state=new ClearCaseState(1);
		if(bShowDecorations){
			DisplayStateCache displayCache=DisplayStateCache.getInstance();
			if(element instanceof IProject){
				if(!Datastore.isDatastore((IProject)element)) 
					return state;
				String sProjectPath=((IProject)element).getLocation().toFile().getAbsolutePath();
				String defName=DatastoreDefinition.get(sProjectPath).getDatastoreDefinitionFileName();
				// Each path is looked up first by itself and, only if that gives null, again
				// together with the project path. A checked-out-by-self or hijacked state returns
				// at once.
				state=displayCache.getState(defName,false);				
				if(state!=null)	{
					if(state.isCheckedOutSelf() || state.isHijacked()) return state;}	
				if(state==null){
					state=displayCache.getState(defName,sProjectPath);
					if(state!=null)	{
						if(state.isCheckedOutSelf() || state.isHijacked()) return state;}	
				}
				// If neither the definition file nor any template returns early, the method
				// returns the state from the last lookup it made.
				String templatesDir=FileManager.getFileDataStoreLocation(8);		
				File datastoreTemplatesDir = new File(sProjectPath, templatesDir);
				String[] templates = datastoreTemplatesDir.list();
				// File.list returns null when the directory is missing or unreadable; that case is
				// treated as zero templates.
				int length=templates!=null?templates.length:0;
				if(length>0){
					templatesDir+=File.separatorChar;
					for(int i=0;i<length;i++){
						// The full path is the project path, a separator, the templates directory,
						// a separator and the template name.
						String sPath=new StringBuilder(String.valueOf(templatesDir)).append(templates[i]).toString();
 		            	sPath=new StringBuilder(String.valueOf(sProjectPath)).append(File.separator).append(sPath).toString();
 		            	state=displayCache.getState(sPath,false);
 		            	if(state!=null)	{
 		            		if(state.isCheckedOutSelf() || state.isHijacked()) return state;}	
 		            	if(state==null){
 		            		state=displayCache.getState(sPath,sProjectPath);
 		            		if(state!=null)	{
 		            			if(state.isCheckedOutSelf() || state.isHijacked()) return state;}	
 		            	}	
					}
				}
			} else if(element instanceof IFile) {
				String sPath=((IFile)element).getLocation().toFile().getAbsolutePath();
				state=displayCache.getState(sPath,false);
				// For files, a hit from the single-path lookup wins. Otherwise the lookup that
				// includes the project path is returned as is.
				if(state!=null) {return state;}	
				IProject proj = ((IFile)element).getProject();
				String sProjectPath=proj.getLocation().toFile().getAbsolutePath();
				return displayCache.getState(sPath,sProjectPath);
			    
		    }
	   }
	   return state;    
	}
	/**
	 * Creates the image the first time a descriptor is seen and then reuses it, so repeated calls
	 * with an equal descriptor share one Image that only dispose frees.
	 */
	Image getImage(ImageDescriptor descriptor) {
		Image actualImage;
		actualImage = imageTable.get(descriptor);
		if (actualImage == null) {
			actualImage = descriptor.createImage();
			imageTable.put(descriptor, actualImage);				
		}
		return actualImage;
	}
	/**
	 * The cache key is the base key followed by the state name; for example, "script" plus
	 * "hijack" gives "scripthijack". If there is no state name, the plain base icon is returned.
	 */
	Image getImage(String descriptorName,ClearCaseState state) {
		String clearCaseStateName;	    
		clearCaseStateName=getClearCaseStateName(state);
		if(clearCaseStateName==null){
			return getImage(descriptorName);			
		}
		String newDescriptor= new StringBuilder(String.valueOf(descriptorName)).append(clearCaseStateName).toString();
		Image image = imageTable.get(newDescriptor);
		if (image == null) {
			// The base icon is drawn over the VOB background, and the state icon is then drawn
			// over that result, both at the default position 1.
			Image vobBackGround=overlayImage(getVOBImage(),getImage(descriptorName));
			image=overlayImage(vobBackGround,getClearCaseStateImage(state));			
			// The base icon and the VOB icon live in the cache, so only the throwaway middle layer
			// may be disposed.
			disposeIntermediate(vobBackGround,getImage(descriptorName),image);
			imageTable.put(newDescriptor, image);
		}
		return image;
	}
	
	Image getImageMT(String descriptorName,Image baseImage,ClearCaseState state) {
		Image image;
		// The key becomes "mtassociated" plus the base key, plus the state name when there is one,
		// so each state gets its own associated image.
		String newDescriptor= new StringBuilder(String.valueOf(MTASSOCIATED)).append(descriptorName).toString();
		String clearCaseStateName=getClearCaseStateName(state);
		if(clearCaseStateName!=null){
			newDescriptor= new StringBuilder(String.valueOf(MTASSOCIATED)).append(descriptorName).append(clearCaseStateName).toString();	    		
		}
		image = imageTable.get(newDescriptor);
		if (image == null) {
			// The association icon goes at position 2, a different spot from the state overlay.
			// The base image stays in the cache and is not disposed.
			image=overlayImage(baseImage,getMTAssociateImage(),2);
			imageTable.put(newDescriptor, image);
		}
		return image;
	}
	
	/**
	 * Without a state, the registry icon is cached by its descriptor. With a state, the key uses
	 * only the extension, for example "otherfile.txthijack", so all files with the same extension
	 * and state share one composed image.
	 */
	Image getImage(IFile file,ClearCaseState state) {
		Image image;
		String clearCaseStateName;	    
		clearCaseStateName=getClearCaseStateName(state);
		if(clearCaseStateName==null){
			return getImage(fEditorRegistry.getImageDescriptor(file.getName()));			
		}
		String newDescriptor= new StringBuilder(String.valueOf(OTHER_FILE_IMAGE)).append(".").
		append(file.getFileExtension()).append(clearCaseStateName).toString();		
		image = imageTable.get(newDescriptor);
		if (image == null) {
			Image vobBackGround=overlayImage(getVOBImage(),getImage(fEditorRegistry.getImageDescriptor(file.getName())));
			image=overlayImage(vobBackGround,getClearCaseStateImage(state));
			disposeIntermediate(vobBackGround,getImage(fEditorRegistry.getImageDescriptor(file.getName())),image);
			imageTable.put(newDescriptor, image);
		}
		return image;
	}

	/**
	 * Disposes an intermediate overlay image unless it is one of the cached inputs or the result.
	 */
	private void disposeIntermediate(Image intermediate, Image base, Image result) {
		// overlayImage returns one of its inputs unchanged when the other is null. The middle
		// layer may therefore be the cached base, the cached VOB icon or the final result, and
		// none of those may be disposed.
		if (intermediate != null && intermediate != result && intermediate != base
				&& intermediate != getVOBImage()) {
			intermediate.dispose();
		}
	}
	Image getVOBImage() {
		return getImage(RftUIImages.VOB_BACKGROUND_ICON);				
	}

	Image getMTAssociateImage() {
		return getImage(RftUIImages.ASSOCIATED_MT_BACKGROUND_ICON);	      
	}
	/**
	 * Maps a private key to its icon. Any key without a mapping, DATASTORE_TM_IMAGE among them,
	 * yields null.
	 */
	Image getImage(String descriptorName) {
		if(descriptorName.equals(DATASTORE_IMAGE))
			return getImage(RftUIImages.DATASTORE_ICON);		
		if(descriptorName.equals(DATASTORE_TM_IMAGE))
			return getImage(RftUIImages.DATASTORE_TM_ICON);
		if(descriptorName.equals(LOGSTORE_IMAGE))
			return getImage(RftUIImages.LOGSTORE_ICON);
		if(descriptorName.equals(LIBRARY_IMAGE))
			return getImage(RftUIImages.LIBRARY_ICON);
		if(descriptorName.equals(SCRIPT_IMAGE))
			return getImage(RftUIImages.SCRIPT_ICON);
		if(descriptorName.equals(MAP_IMAGE))
			return getImage(RftUIImages.MAP_ICON);
		if(descriptorName.equals(DATAPOOL_IMAGE))
			return getImage(RftUIImages.DATAPOOL_ICON);
		if(descriptorName.equals(VP_IMAGE))
			return getImage(RftUIImages.VP_ICON);
		if(descriptorName.equals(FINALSCREENSHOT_IMAGE))
			return getImage(RftUIImages.FINALSCREENSHOT_ICON);
		if(descriptorName.equals(SIMPLIFIEDSCRIPT_IMAGE))
		    return getImage(RftUIImages.SIMPLIFIEDSCRIPT_ICON);
			return null;
	}
	/**
	 * Priority runs reserved checkout, unreserved checkout, hijack, then under CM, and the first
	 * true one wins. A null result means no overlay is drawn.
	 */
	String getClearCaseStateName(ClearCaseState state){
		if(state.isCheckedOutSelfReserved()) return CHECKEDOUTRESERVED_IMAGE;
	    if(state.isCheckedOutSelfUnreserved()) return CHECKEDOUT_IMAGE;
	    if(state.isHijacked()) return HIJACK_IMAGE;
	    if(state.isUnderCM()) return LOCKED_IMAGE;	
	    return null;
	}
	
	Image overlayImage(Image image, Image overlay) {
		return overlayImage(image, overlay, 1);
	}
	
	Image overlayImage(Image image, final Image overlay, int position) {
		// If only one input is null, the other is returned as the same instance. Callers must
		// therefore not assume they own the result.
		if (image == null && overlay == null)
			return null;
		
		if (image == null)
			return overlay;

		if (overlay == null)
			return image;

		final Image actualImage= image;
		// When both inputs are present, a new Image is built from their image data, and the caller
		// becomes responsible for disposing or caching it.
		OverlayImage newImageGenric = new OverlayImage(actualImage.getImageData(),
				overlay.getImageData(), position);
		return newImageGenric.createImage();
	}
	
    /**
     * Uses the same priority order as getClearCaseStateName, so the icon always matches the state
     * name in the cache key.
     */
    Image getClearCaseStateImage(ClearCaseState state){
		if(state.isCheckedOutSelfReserved()) return getImage(RftUIImages.CHECKEDOUT_RESERVED_ICON);
		if(state.isCheckedOutSelfUnreserved()) return getImage(RftUIImages.CHECKEDOUT_UNRESERVED_ICON);
		if(state.isHijacked()) return getImage(RftUIImages.HIJACKED_ICON);
		if(state.isUnderCM()) return getImage(RftUIImages.LOCKED_ICON);		
		return null;
	}

	/**
	 * Gets the text for the specified element.
	 * 
	 * @return the text for the element
	 * @see org.eclipse.jface.viewers.ILabelProvider#getText(Object)
	 */
	public final String getText(Object element) {
		// Find the resource corresponding to a JavaModel object, if possible. Then, we can
		// figure out what kind of resource it is via the portion of code below.
		if (element instanceof IJavaElement) {
			// Resolves Java elements the same way getImage does, so both methods classify an
			// element identically.
			try {
				element = ((IJavaElement)element).getUnderlyingResource();
			} catch (JavaModelException ex) {
				// We can't do much with a Java element other than try to get its resource.
			}
		}
		
		if (element instanceof FeatureObject)
			return ((FeatureObject)element).toString();
		if (element instanceof MethodsObject)
			return ((MethodsObject)element).toString();
		if (element instanceof RFTJarObject.RFTJarFile)
			return ((RFTJarObject.RFTJarFile)element).toString();	
		if (element instanceof RFTJarObject)
			return ((RFTJarObject)element).toString();
		if (element instanceof ConfCustObject)
			return ((ConfCustObject)element).toString();
		if (element instanceof ProxyCust)
			return ((ProxyCust)element).toString();
		if (element instanceof ProxyProjects)
			return ((ProxyProjects)element).toString();
		 if(element instanceof ConfCustFile)
			 return ((ConfCustFile)element).toString();

		if ( element instanceof ILogItem ) {
			ILogItem logItem = (ILogItem) element;
        return logItem.getName();
		}

		// IFile elements comprise maps, scripts, vp's, libraries and log files.
		if (element instanceof IFile) {
			IResource res = (IResource)element;

			// A verification point's label is derived from the file name of its actual file, not
			// from the short resource name.
			if(PluginUtil.isActualVP(res)) {
				// 	show the VP name derived from the actual VP file name
				return VPManager.getVPNameFromActual(res.getName());
			}

			if(PluginUtil.isScreenShot(res)) {
				// give the screen shot a common name
				return Message.fmt("wsw.screensnapshot.name");
			}

			if(PluginUtil.isDefaultMap(res)) {
				// denote that this is a default map
				return Message.fmt("wsw.containerlabelprovider.mapdefault", PluginUtil.getShortResourceName(res));
			}

			// show the short resource name
			return PluginUtil.getShortResourceName(res);
		}

		// IFolder elements show their folder name.
		if (element instanceof IFolder) {
			IResource res = (IResource)element;

			return res.getName();
		}

		// IProject refers to either a datastore or logstore. The name of both is the name of the
		// underlying resource in the workbench, but if the project is a datastore, we want to pad
		// it with the TM project name if available.
		if (element instanceof IProject) {
			IProject project = (IProject) element;
			if (project.isOpen())
			{
				try {
					if (project.hasNature("com.bravoria.test.ft.wswplugin.testnature")) {
						DatastoreDefinition dd = null;
						try
						{
							dd = DatastoreDefinition.get(project.getLocation().toOSString(), false, false);
							try
							{
								String dsLocation = project.getLocation().toOSString();
								// The static set is shared by all provider instances, so each
								// location is checked once per session. The location is added
								// before the check runs, so a failed or declined check is not
								// repeated.
								if (DatastoreDefinition.isValidDatastore(dsLocation)
										&& !datastoreVerified.contains(dsLocation))
								{
									datastoreVerified.add(dsLocation);
									DatastoreVersionChecker dvc =
											new DatastoreVersionChecker(new DDVerificationChecker(dd, project.getName()));
									// A mismatch is reported to the listener, which only schedules
									// its job. The label is returned without waiting for that job.
									dvc.checkProjectVersion(dd);
								}
							}catch(InValidProjectException e ){
								// Shows the project name paired with the failure message when the
								// version check throws InValidProjectException in this thread.
								return Message.fmt("wsw.containerlabelprovider.datastoreprojectname", project
										.getName(), Message.fmt("iscriptlog.fail"));
							}
						} catch (Throwable e) {
							// If the definition cannot be loaded, the label falls back to the bare
							// project name.
							return project.getName();
						}
						String ddTmProjectName = dd.getProjectName();
						// The name from the definition is appended through a formatted message; a
						// null or empty value leaves just the project name.
						if (ddTmProjectName != null
								&& !ddTmProjectName.equals("")) {
							return Message.fmt("wsw.containerlabelprovider.datastoreprojectname", project
									.getName(), ddTmProjectName);
						} else {
							return project.getName();
						}
					}

					if (project.hasNature("com.bravoria.test.ft.wswplugin.lognature")) {
						return project.getName();
					}
				} catch (CoreException ex) {
				}
			}
			// Closed projects, projects with neither nature, and a CoreException while reading
			// natures all get the bare project name.
			return project.getName();
		}

		// Elements of any type not handled above get no text.
		return null;
	}
}
