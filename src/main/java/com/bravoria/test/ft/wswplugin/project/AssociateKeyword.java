/*
 * Lets a user pick a script file from the workspace and attach it to a keyword held on a remote
 * test server through RQMConnect. associateScriptAndRQMKeyword drives the flow: it opens
 * TestExplorerScriptSelectionDialog to choose a file, then SharePrefixWizard, whose
 * ConfigurationPage chooses between a local or shared location and an optional channel. The wizard
 * leaves its answers in the static fields sharePrefix and channel rather than returning them, so
 * the dialog, then the wizard, then the lookup must run in that order, one association at a time.
 * The lookup compares the chosen file with the keyword's existing remote scripts through
 * scriptAlreadyExist and either reuses a matching script or uploads a new one, then updates the
 * keyword.
 */
package com.bravoria.test.ft.wswplugin.project;

import com.ibm.rqm.keyword.library.RQMConnect;
import com.ibm.rqm.keyword.library.util.KeywordUtil;
import com.bravoria.test.ft.cm.DisplayStateCache;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.PluginUtil;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.dialogs.UIMessage;
import com.bravoria.test.ft.wswplugin.mtinterfaces.IKeywordInterfaces;
import com.bravoria.test.ft.wswplugin.providers.ContainerLabelProvider;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class AssociateKeyword {	
	
	/**
	 * Set by SharePrefixWizard.performFinish only when the shared radio is chosen, and reset to
	 * null in createControl, so a local choice leaves it null; scriptAlreadyExist uses null or
	 * empty to mean local mode.
	 */
	private static String sharePrefix = null;
	/**
	 * Holds the mapped value, not the display key, of the chosen channel from
	 * ConfigurationPage.channels; null means no channel was chosen. The checkbox and combo
	 * listeners set it, and associateScriptAndRQMKeyword and createControl reset it.
	 */
	static String channel = null;
	private static FtDebug debug = new FtDebug("Keyword");
	
	/**
	 * Shows each resource by its bare name, with icons taken from ContainerLabelProvider; the
	 * workspace root gets an empty string and any other resource type gets null.
	 */
	static class TestExplorerScriptSelectionLabelProvider extends LabelProvider {

		private ContainerLabelProvider clp = null;

		public TestExplorerScriptSelectionLabelProvider() {
			clp = new ContainerLabelProvider();
		}

		public Image getImage(Object element) {
			return clp.getImage(element);
		}

		public String getText(Object element) {
			// Elements must be IResource instances; any other object makes this cast throw
			// ClassCastException.
			IResource res = (IResource) element;
			String str = null;

			switch (res.getType()) {
			case IResource.PROJECT:
				str = res.getName();
				break;
			case IResource.FILE:
				str = res.getName();
				break;
			case IResource.FOLDER:
				str = res.getName();
				break;
			case IResource.ROOT:
				str = "";
				break;
			}

			return str;
		}
	}	
    
	/**
	 * Single-page wizard whose only outputs are the static sharePrefix and channel fields, which
	 * the caller reads once the wizard closes with OK.
	 */
	public static class SharePrefixWizard extends Wizard
    {
    	ConfigurationPage m_configurationPage = null;
    	private IProject project = null;
    	private String scriptLoc = null;
    	
    	public SharePrefixWizard(IProject project, String scriptLoc)
    	{
    		this.project = project;
    		this.scriptLoc = scriptLoc;     		
    	}

    	public void addPages() 
    	{    
    		super.addPages();
    		// The page receives the project location as a string with makeUNC(true) applied,
    		// together with the full script path built by the caller.
    		m_configurationPage = new ConfigurationPage(this.project.getLocation().makeUNC(true).toString(),this.scriptLoc);
    		String sMsg = Message.fmt("wsw.keywordview.keyword.location.channel");
    		m_configurationPage.setTitle(sMsg);                 
    		sMsg = Message.fmt("wsw.keywordview.keyword.location.channel.dec");
    		m_configurationPage.setDescription(sMsg);    		
    		addPage(m_configurationPage);
    	}    
    	
    	/**
    	 * With the local radio selected, finishing always succeeds and sharePrefix keeps the null
    	 * set in createControl. With the shared radio selected, the selected list text is copied;
    	 * a null or empty value shows an error, and returning false keeps the wizard open.
    	 */
    	public boolean performFinish() 
    	{            		
    		if (m_configurationPage.sharedResourceRadio.getSelection())
    		{
    			sharePrefix = m_configurationPage.sharedPrefixSelected;
    			if ( sharePrefix == null || sharePrefix.length() == 0)
    			{   				
    				m_configurationPage.setErrorMessage(Message.fmt("wsw.project.associatekeyword.configurationpage.invalidlabel"));
    				return false;
    			}
    		}    			    		    		
    		return true;
    	}
    	
    	public static class ConfigurationPage extends WizardPage
    	{
    		Button localResourceRadio;
    		Button sharedResourceRadio;
    		Label  sharedResourceDescLabel;
    		Label  sharedResourcesLabel;
    		/**
    		 * Holds the displayed list text, which is the share prefix after
    		 * FileManager.toHostFileName, so sharePrefix ends up in host file name form; clearing
    		 * the list selection does not reset it.
    		 */
    		String sharedPrefixSelected;
    		org.eclipse.swt.widgets.List sharedLocationList;
    		Label channelLabel;
    		Button channelCheckBox;
    		Combo channelCombo;
    		/**
    		 * Maps each combo item text to the channel value stored in the static channel field;
    		 * refilled on every fillChannelCombo call.
    		 */
    		Map<String, String> channels;    		
    		String m_project;
    		String m_scriptloc;
    		
    		public ConfigurationPage(String project, String scriptLoc)
    		{
    			super("configurationpage");    			
    			m_project = project;
    			m_scriptloc = scriptLoc;
    		}
    		
    		private Text createText(Composite parent)
    		{
    			Text text = new Text(parent, SWT.BORDER);
    			GridData data = new GridData(GridData.FILL_HORIZONTAL);
    			text.setLayoutData(data);
    			return text;
    		}			
    		
   			/**
   			 * Adds each share prefix in host file name form; a null result leaves the list empty,
   			 * and createControl then shows a placeholder instead.
   			 */
   			private void initializeShareList()
    		{
    			List<String> shares = RQMConnect.getAllSharePrefixes();
    			if (shares == null)
    				return;

    			for (int i = 0; i < shares.size(); i++) 
    			{  				
    				sharedLocationList.add(FileManager.toHostFileName(shares.get(i)));    				
    			}    	    	
    		}

    		/**
    		 * Must run after channelCheckBox and channelCombo exist. With no channels, both
    		 * widgets are disabled, so channel can only stay null; otherwise every key is added
    		 * and the first one is pre-selected without setting channel.
    		 */
    		public void fillChannelCombo()
    		{
    			channelCombo.removeAll();
    			channels = RQMConnect.getChannels();
    			if (channels == null || channels.size() == 0)
    			{
    				channelCheckBox.setEnabled(false);
    				channelCombo.setEnabled(false);
    			}    			
				else
				{
					for (String key : channels.keySet()) 
					{
						channelCombo.add(key);						
					}
					channelCombo.select(0);
				}
    		}
    		
    		/**
    		 * Widgets are created top to bottom in a one-column grid. Listeners refer to widgets
    		 * created later, which is fine because they run only on user events, after every field
    		 * is assigned.
    		 */
    		public void createControl(Composite parent) 
    		{    			    		
				Composite topComposite = new Composite(parent, SWT.NONE);
				GridLayout layout = new GridLayout();
				layout.numColumns = 1;			
				topComposite.setLayout(layout);
				topComposite.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL
						| GridData.GRAB_HORIZONTAL | GridData.VERTICAL_ALIGN_FILL
						| GridData.GRAB_VERTICAL));
				
				// create a local resources radio button
				localResourceRadio = new Button(topComposite, SWT.RADIO);
				localResourceRadio.setSelection(false);
				localResourceRadio.setText(Message.fmt("wsw.rft.associatekeyword.localradio.label"));
				
				// Choosing local needs no further input, so the shared widgets are greyed out and
				// the page is complete at once.
				localResourceRadio.addSelectionListener(new SelectionListener() {

					public void widgetSelected(SelectionEvent e) {					
						sharedResourceDescLabel.setEnabled(false);
						sharedResourcesLabel.setEnabled(false);
						sharedLocationList.setEnabled(false);	
						setPageComplete(true);
					}

					public void widgetDefaultSelected(SelectionEvent e) {
						// Do Nothing
					}

				});

				// create a shared resource radio button
				sharedResourceRadio = new Button(topComposite, SWT.RADIO);
				sharedResourceRadio.setSelection(true);
				sharedResourceRadio.setText(Message.fmt("wsw.rft.associatekeyword.sharedradio.label"));

				
				// Choosing shared completes the page only if a list entry was already picked
				// earlier, e.g. after switching local, then shared, then local, then shared again.
				sharedResourceRadio.addSelectionListener(new SelectionListener() {

					public void widgetSelected(SelectionEvent e) {
						sharedLocationList.setEnabled(true);
						sharedResourceDescLabel.setEnabled(true);
						sharedResourcesLabel.setEnabled(true);
						setPageComplete((sharedPrefixSelected != null && !sharedPrefixSelected.isEmpty()));
					}

					public void widgetDefaultSelected(SelectionEvent e) {
						// Do Nothing
					}

				});

				// create a help description label
				sharedResourceDescLabel = new Label(topComposite, SWT.NONE);
				sharedResourceDescLabel.setText(Message.fmt("wsw.rft.associatekeyword.sharedradio.label.dec"));
			
				// create a shared location label
				sharedResourcesLabel = new Label(topComposite, SWT.NONE);
				sharedResourcesLabel.setText(Message.fmt("wsw.rft.associatekeyword.sharedloc.label"));
				sharedResourcesLabel.setLayoutData(new GridData());
				
				// create the list					
				sharedLocationList = new org.eclipse.swt.widgets.List(topComposite, SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL);					
				GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.GRAB_HORIZONTAL | GridData.VERTICAL_ALIGN_FILL | GridData.GRAB_VERTICAL);
				// Gives the list room for about five text rows, whatever the dialog font.
				gd.heightHint = convertHeightInCharsToPixels(5);
				sharedLocationList.setLayoutData(gd);
				
				this.initializeShareList();
				
				// in case if there are no shared locations, disable the list and related widgets				
				if (sharedLocationList.getItemCount() > 0)
				{
					sharedLocationList.setEnabled(true);
				}
				else
				{
					sharedResourceRadio.setEnabled(false);
					sharedResourceDescLabel.setEnabled(false);
					sharedLocationList.add(Message.fmt("wsw.rft.associatekeyword.nosharedloc.info"));
					sharedLocationList.setEnabled(false);
				}
				
				sharedLocationList.addSelectionListener(new SelectionListener()
				{
					// A single click is routed to the default-selection handler, so a click and a
					// double-click both record the choice.
					public void widgetSelected(SelectionEvent e) 
					{
						this.widgetDefaultSelected(e);
					}
					
					public void widgetDefaultSelected(SelectionEvent e)
					{							
						// The list is single-select, so at most one item is taken; an empty
						// selection leaves both the earlier choice and page state as they were.
						if (sharedLocationList.getSelection() != null && sharedLocationList.getSelection().length > 0)
						{
							sharedPrefixSelected = sharedLocationList.getSelection()[0];							
							setPageComplete(true);
						}																							
					}
				});	
				
				channelLabel = new Label(topComposite, SWT.NONE);
				channelLabel.setLayoutData(new GridData());
				channelCheckBox = new Button(topComposite, SWT.CHECK);
				channelCheckBox.setText(Message.fmt("wsw.keywordview.keyword.channel"));
				channelCheckBox.setSelection(false);
				channelCheckBox.setLayoutData(new GridData());
				// Ticking copies the value of the current combo item into channel; unticking
				// clears the combo selection, disables it and sets channel to null.
				channelCheckBox.addSelectionListener(new SelectionAdapter() {

					public void widgetSelected(SelectionEvent e) {
						if (channelCheckBox.getSelection() == true) {
							channelCombo.setEnabled(true);
							// After an untick the combo index is -1, so ticking again leaves
							// channel null until the user picks a combo item.
							if (channelCombo.getSelectionIndex() != -1)
								channel = channels.get(channelCombo
										.getItem(channelCombo.getSelectionIndex()));
						} else {
							channelCombo.select(-1);
							channelCombo.setEnabled(false);
							channel = null;
						}

					}
				});

				channelCombo = new Combo(topComposite, SWT.BORDER | SWT.READ_ONLY
						| SWT.FLAT);
				GridData data1 = new GridData();
				// Fixed width hint of 70 pixels for the combo.
				data1.widthHint = 70;
				channelCombo.setLayoutData(data1);
				channelCombo.setEnabled(false);
				// Calling select(0) here fires no selection event, so channel is set when the box
				// is ticked or when the user changes the combo.
				this.fillChannelCombo();
				// Each pick in the enabled combo maps the item text back through channels to
				// update channel.
				channelCombo.addSelectionListener(new SelectionAdapter() {

					public void widgetSelected(SelectionEvent e) {
						int selectedIndex = channelCombo.getSelectionIndex();
						if (selectedIndex != -1)
							channel = channels.get(channelCombo
									.getItem(selectedIndex));

					}
				});
				
				// Clears values left by any earlier wizard run, since neither static field is
				// assigned while the page is built.
				channel = null;
				sharePrefix = null;
				
				setControl(parent);
				Dialog.applyDialogFont(parent);
				RftUIPlugin.getHelpSystem().setHelp(parent,"com.bravoria.test.ft.wswplugin.ConfigSharedLocation");  //$NON-NLS-1$
				sharedResourcesLabel.setEnabled(true);  							
				// The page starts incomplete; picking the local radio or a list entry completes
				// it.
				setPageComplete(false);
			}
    	}
    }
    
	/**
	 * Modal dialog showing a tree of workspace resources; for keyword types other than "RQM" it
	 * acts as its own content provider, listing projects, folders and script files. OK is enabled
	 * only while a file is selected, and getScriptName then gives its project-relative path.
	 */
	public static class TestExplorerScriptSelectionDialog extends Dialog
			implements ITreeContentProvider {

		IProject project = null;
		private Group group = null;
		private TreeViewer scriptTreeViewer = null;
		private Object keyword = null;
		private String oldScript = null;
		
		String scriptName = null;

		public TestExplorerScriptSelectionDialog(Shell shell, IProject project, Object keyword) {
			super(shell);
			this.project = project;
			// The style must be changed here because the shell is created later, with the style
			// held at that time.
			super.setShellStyle(super.getShellStyle() | SWT.RESIZE);
			this.keyword = keyword;
		}

		/**
		 * Configures the shell of the dialog.
		 */
		protected void configureShell(Shell shell) {
			super.configureShell(shell);
			shell.setText(Message.fmt("wsw.tool_title")); //$NON-NLS-1$
		}

		protected void initializeBounds() {
			super.initializeBounds();
			// Overrides the computed size with a fixed 350 by 500 pixel window placed at (200,
			// 200).
			getShell().setBounds(200, 200, 350, 500);
		}

		/**
		 * Rebuilds the tree from the workspace root while keeping the user's view. With
		 * addedResource null, expansion, selection and both scroll positions are restored;
		 * otherwise that resource is added to the expanded nodes and becomes the only selection,
		 * and scroll positions are not restored.
		 */
		public void updateFromWorkspace(IResource addedResource) {
			DisplayStateCache.resetDisplayStateCache();
			if (null != scriptTreeViewer) {
				// Before we lose current state (expanded and selected nodes),
				// save it
				List<Object> expanded = new ArrayList<Object>();
				expanded.addAll(Arrays.asList(scriptTreeViewer  
						.getExpandedElements()));
				List<Object> selected = new ArrayList<Object>();
				selected
						.addAll(Arrays.asList(((IStructuredSelection) scriptTreeViewer
								.getSelection()).toArray()));

				// Also, save the horizontal and vertical scrollbar positions,
				// so we can restore them
				// (but only if we didn't just add some new nodes, because then
				// we want to scroll to those)
				ScrollBar verticalBar = null;
				ScrollBar horizontalBar = null;
				int verticalPosition = 0;
				int horizontalPosition = 0;

				if (null == addedResource) {
					verticalBar = scriptTreeViewer.getTree().getVerticalBar();
					verticalPosition = null != verticalBar ? verticalBar
							.getSelection() : 0;

					horizontalBar = scriptTreeViewer.getTree()
							.getHorizontalBar();
					horizontalPosition = null != horizontalBar ? horizontalBar
							.getSelection() : 0;
				} else {
					expanded.add(addedResource);
					selected.clear();
					selected.add(addedResource);
				}

				// Reset everything
				scriptTreeViewer.setInput(RftUIPlugin.getWorkspace().getRoot());
				scriptTreeViewer.setExpandedElements(expanded.toArray());
				scriptTreeViewer.setSelection(new StructuredSelection(selected
						.toArray()));

				// Restore scroll bar position
				if (null != verticalBar) {
					verticalBar.setSelection(verticalPosition);
				}
				if (null != horizontalBar) {
					horizontalBar.setSelection(horizontalPosition);
				}
			}
		}

		protected Control createDialogArea(Composite parent) {
			IKeywordInterfaces ikeyObj = null;
			Composite comp = (Composite) super.createDialogArea(parent);

			group = new Group(comp, SWT.NONE);
			GridLayout layout = new GridLayout();
			layout.numColumns = 1;
			group.setLayout(layout);
			group.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL
					| GridData.GRAB_HORIZONTAL | GridData.VERTICAL_ALIGN_FILL
					| GridData.GRAB_VERTICAL));
			group.setText(Message
					.fmt("wsw.testexplorerpart.scriptselection.script_group_text")); //$NON-NLS-1$

			scriptTreeViewer = new TreeViewer(group, SWT.SINGLE | 
					SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER);
			scriptTreeViewer.getControl().setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL
					| GridData.GRAB_HORIZONTAL | GridData.VERTICAL_ALIGN_FILL
					| GridData.GRAB_VERTICAL));

			// The content provider is picked from the keyword type string; only the exact value
			// "RQM" uses AssociateRQMKeywordContentProvider.
			if((KeywordUtil.keywordType()).equals("RQM"))
				scriptTreeViewer.setContentProvider(new AssociateRQMKeywordContentProvider());
			else 
				scriptTreeViewer.setContentProvider(this);
			scriptTreeViewer
					.setLabelProvider(new TestExplorerScriptSelectionLabelProvider());

			if (ikeyObj != null){
				oldScript = ikeyObj.getAutomationInfo(keyword); 
			}
			oldScript += ".java";
			// Runs after the content and label providers are set, because setInput needs a content
			// provider to build the tree.
			updateFromWorkspace(null);
			RftUIPlugin.getHelpSystem().setHelp(parent,"com.bravoria.test.ft.wswplugin.associateftscript");  //$NON-NLS-1$

			scriptTreeViewer
					.addSelectionChangedListener(new ISelectionChangedListener() {

						public void selectionChanged(SelectionChangedEvent event) {
							// The OK button can be null while the button bar is not yet built, so
							// the listener does nothing until it exists.
							if (getButton(IDialogConstants.OK_ID) != null) {
								getButton(IDialogConstants.OK_ID)
										.setEnabled(true);
								IStructuredSelection selection = (IStructuredSelection) scriptTreeViewer
										.getSelection();
								Object sel = selection.getFirstElement();
								// Projects and folders cannot be chosen. Any other resource
								// enables OK and sets scriptName to its project-relative
								// path, e.g. "scripts/Login.java".
								if (selection.isEmpty() ||  sel instanceof IProject || sel instanceof IFolder) {
									getButton(IDialogConstants.OK_ID).setEnabled(
											false);
								} else {
									IResource currentSelection = (IResource) sel;
									
									if (currentSelection != null) {
										try {

											scriptName = currentSelection
													.getProjectRelativePath()
													.toString();

										} catch (Exception e) {
											e.printStackTrace();
											return;
										}
										return;
									}

								}
							}
						}
					});
			return comp;
		}

		/**
		 * Project-relative path of the last selected file, e.g. "scripts/Login.java"; null if no
		 * file was ever selected.
		 */
		public String getScriptName() {
			return scriptName;
		}

		/**
		 * Returns the project given to the constructor, not the project of the selected file.
		 */
		public IProject getProjectName() {
			return project;
		}

		// ITreeContentProvider methods
		public Object[] getChildren(Object element) {
			Object[] children = null;
			if (element instanceof IFile)
				return null;
			else if (element instanceof IProject) {
				try {					
					children = filterScriptFiles(((IProject) element)
							.members());
				} catch (CoreException e) {
					children = null;
				}
			} else if (element instanceof IFolder) {
				try {					
					children = filterScriptFiles(((IFolder) element)
							.members());
				} catch (CoreException e) {
					children = null;
				}
			}
			return children;
		}

		/**
		 * Keeps .java files that PluginUtil.isScript accepts, every folder except .settings,
		 * resources and templates, and any other non-file resource. For example [A.java (a
		 * script), b.txt, resources/, lib/] gives [A.java, lib/], since b.txt is a file without
		 * the .java suffix.
		 */
		private Object[] filterScriptFiles(IResource[] resources) {

			if (resources == null)
				return null;
			ArrayList<IResource> filtered = new ArrayList<IResource>();
			for (int i = 0; i < resources.length; i++) {
				if (resources[i].getType() == IResource.FILE) {
					String name = resources[i].getName();
					if (name.endsWith(".java")) {
						if (PluginUtil.isScript(resources[i])) {
							filtered.add(resources[i]);
							name.equals(oldScript);
						}
					}
				} else if (resources[i].getType() == IResource.FOLDER) {
					if (resources[i].getName().equals(".settings")
					|| resources[i].getName().equals("resources")
					|| resources[i].getName().equals("templates"))
					{
						continue;
					}
					else
						filtered.add(resources[i]);
				} else
					filtered.add(resources[i]);
			}
			return filtered.toArray();
		}

		public Object getParent(Object element) {
			return ((IResource) element).getParent();
		}

		/**
		 * Counts members before filtering, so a folder holding only non-script files reports
		 * children yet expands to an empty node.
		 */
		public boolean hasChildren(Object element) {
			boolean hasChildren = false;

			if (element instanceof IFile)
				return false;
			else if (element instanceof IProject) {
				try {
					IProject prj = (IProject) element;
					IResource[] resources = prj.members();
					hasChildren = resources.length > 0;
				} catch (CoreException e) {
					hasChildren = false;
				}
			} else if (element instanceof IFolder) {
				try {
					IResource[] resources = ((IFolder) element).members();					
					hasChildren = resources.length > 0;
				} catch (CoreException e) {
					hasChildren = false;
				}
			}

			return hasChildren;
		}

		public void dispose() {
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}

		// IStructuredContentProvider methods
		public Object[] getElements(Object inputElement) {
			return getChildren(inputElement);
		}
	}	
	
	/**
	 * Thin delegations to RQMConnect for the given keyword URL.
	 */
	public static boolean hasAssociatedFTScript(URL keyword) {
		return RQMConnect.hasAssociatedFTScript(keyword);
	}

	public static List<HashMap<String, String>> scriptsAssociatedWithKeyword(URL keyword) {
		 return RQMConnect.scriptsAssociatedWithKeyword(keyword);
	    }
	
	/**
	 * Fetches a remote script's properties and decides whether it already points at the chosen
	 * file. A malformed URL or missing contents gives false. The "type" must equal testType. In
	 * shared mode (sharePrefix non-empty), "manageadapter" must be "false", "shareprefix" must
	 * equal sharePrefix and "relativepath" must equal relativePath; in local mode, "manageadapter"
	 * must be "true" and "fullpath" must equal scriptLocation.
	 */
	private static boolean scriptAlreadyExist(String remoteScript, String testType, String scriptLocation, String relativePath)
	{
		Map map = null;
		boolean scriptAlreadyInRQM = false;
		
		try{
			map = RQMConnect.getRemoteScriptContents(new URL(remoteScript));
		}
		catch(MalformedURLException e)
		{
			
		}
	    
	    if (map != null)
	    {
	    	String rsType = (String) map.get("type");
		    if (testType.equals(rsType))
	    	{
	    		String rsManageAdaptor = (String) map.get("manageadapter");
	    		String rsSharePrefix = (String) map.get("shareprefix");
	    		String rsRelativePath = (String) map.get("relativepath");
	    		String rsScriptLocation = (String) map.get("fullpath");
	    		
	    		if (sharePrefix != null && sharePrefix.length() > 0)
	    		{
	    			if (rsManageAdaptor.equals("false") && sharePrefix.equals(rsSharePrefix))
	    			{
	    				if (rsRelativePath != null && rsRelativePath.equals(relativePath))
	    				{
	    					scriptAlreadyInRQM = true;
	    				}
	    			}   				
	    		}
	    		else 
	    		{
	    			if (rsManageAdaptor.equals("true"))
	    			{
	    				if (rsScriptLocation != null && rsScriptLocation.equals(scriptLocation))
	    				{
	    					scriptAlreadyInRQM = true;
	    				}
	    			}    				
	    		}
	    	}    			
	    }
	    
	    return scriptAlreadyInRQM; 
	}
	
	/**
	 * Runs the whole association: choose the file, run the wizard, search the keyword's remote
	 * scripts for one already pointing at the file, then either reuse it or upload a new one, and
	 * finally update the keyword. Cancelling the dialog or the wizard leaves everything unchanged.
	 */
	public static void associateScriptAndRQMKeyword(IProject project, String keywordName, URL keyword, String testType) {
		
		Map<String,Object> remoteScripts = new HashMap();
		// Cleared so a channel from an earlier association cannot apply if the wizard never builds
		// its page.
		channel = null;
		
		TestExplorerScriptSelectionDialog dialog = new TestExplorerScriptSelectionDialog(
				RftUIPlugin.getShell(), project,keyword);			
		
		if (dialog.open() == Window.OK)
		{
			String remoteScriptRef = null;
			String scriptName = dialog.getScriptName();
			project = dialog.getProjectName();
			
			// With the project at /ws/Proj and scriptName "scripts/Login.java", on Unix this gives
			// scriptLocation "/ws/Proj/scripts/Login.java" and relativePath
			// "Proj/scripts/Login.java", and scriptName becomes "scripts/Login"; replace removes
			// every ".java" occurrence, not only the suffix.
			String scriptLocation = project.getLocation().toString() + File.separator + scriptName;
			String projectName = project.getName();
			String relativePath = projectName + File.separator + scriptName;
			scriptName = scriptName.replace(".java", "");
			
			SharePrefixWizard sharePrefixWizard = new SharePrefixWizard(project,scriptLocation);
    		WizardDialog wizardDialog = new WizardDialog(RftUIPlugin.getShell(), sharePrefixWizard);
    		// create() must come first, because the wizard dialog's shell exists only after it.
    		wizardDialog.create();
    		wizardDialog.getShell().setText(Message.fmt("wsw.tool_title")); //$NON-NLS-1$
    		
    		int answer = wizardDialog.open();
    		// Only a cancel aborts; finishing returns OK and the static sharePrefix and channel
    		// are then read below.
    		if (answer == WizardDialog.CANCEL)
    		{
    			return;
    		}
    		
    		String associatedRemoteScript = null;
    		boolean scriptAlreadyInRQM = false;
    		boolean scriptIsAssociatedWithChannel = false;
			
			// The map may hold "defaultscript", numbered "remotescript0", "remotescript1" and so
			// on, and a "channelscript" list. size counts every key, so the numbered loop can go
			// past the last entry; it stops at the first missing key. For example, with
			// defaultscript, remotescript0 and remotescript1, size goes from 3 to 2 and indexes 0
			// and 1 are checked.
			remoteScripts = RQMConnect.getRemoteScripts(keyword);
			if (remoteScripts != null && remoteScripts.size() > 0)
			{
				String key;
				String remoteScript = null;
				int size = remoteScripts.size();
					
				
				String defaultScript = (String) remoteScripts.get("defaultscript");
				if (defaultScript != null)
				{
				    scriptAlreadyInRQM = scriptAlreadyExist(defaultScript,testType,scriptLocation,relativePath);
				    associatedRemoteScript = defaultScript;
				    --size;
				}
				 	    
				// The loop stops at the first match or missing key; associatedRemoteScript holds
				// the last script checked and is used only when a match was found.
				if (scriptAlreadyInRQM == false)
				{
					for (int i = 0; i < size; ++i)
					{
						key = "remotescript";
						key += Integer.toString(i);
			
						remoteScript = (String) remoteScripts.get(key);
						if (remoteScript == null)
							break;
						scriptAlreadyInRQM = scriptAlreadyExist(remoteScript,testType,scriptLocation,relativePath);
						associatedRemoteScript = remoteScript;
						
						// if the script is already in RQM, do not need to go further
						if (scriptAlreadyInRQM)
							break;
					}
				} 
			
				// Per-channel scripts are searched only when a channel was chosen and no plain
				// script matched. Each entry holds "channel", an optional "defaultscript" and
				// numbered "testscript" keys; a match counts as tied to the channel only when the
				// entry's channel name equals the selected one.
				if (scriptAlreadyInRQM == false && channel != null){		    		
	    			
	    			ArrayList<HashMap<String, Object>> channelScript = (ArrayList<HashMap<String, Object>> ) remoteScripts.get("channelscript");
					    		    	    			
					if (channelScript != null && channelScript.size() > 0)	{

		    			String selectedChannel = RQMConnect.getChannelName(channel);
		    			
		    			int i = 0;
		    			
						// scriptAlreadyInRQM keeps the result of the last script checked in an
						// entry, so a match under another channel that is not overwritten by a
						// later test script ends this loop, and that script is later reused
						// without the already-automated message.
						while (!scriptAlreadyInRQM && i < channelScript.size())
		    			{  
		    				int testScriptCount = 0;
		    				HashMap<String, Object> map = channelScript.get(i);
		    				String chnl = (String) map.get("channel");
		    				String channelName = null;
		    				// An entry without a channel gets a null name, which never equals
		    				// selectedChannel.
		    				if (chnl != null)
		    					channelName = RQMConnect.getChannelName(chnl);
		    				
		    				String dScript = (String)map.get("defaultscript");
		    				if (dScript != null)
		    				{
		    					scriptAlreadyInRQM = scriptAlreadyExist(dScript,testType,scriptLocation,relativePath); 
		    					associatedRemoteScript = dScript;
		    				}
		    				
		    				if (scriptAlreadyInRQM && selectedChannel.equals(channelName))
		    				{
		    					scriptIsAssociatedWithChannel = true;
		    					break;
		    				}
		    				
		    				while (true)
		    				{  
		    					String tScript = (String)map.get("testscript" + Integer.toString(testScriptCount++));	
		    					if (tScript != null)
		    					{
		    						scriptAlreadyInRQM = scriptAlreadyExist(tScript,testType,scriptLocation,relativePath);
		    						associatedRemoteScript = tScript;
		    						// stop at the first test script of this channel that matches the selected channel
		    						if (scriptAlreadyInRQM && selectedChannel.equals(channelName))	    							
		    						{
		    							scriptIsAssociatedWithChannel = true;
		    							break;
		    						}	    							    						
		    					}
		    					else
		    						break;		    					
		    				}
		    				
		    				if (scriptIsAssociatedWithChannel)
		    					break;
		    				
		    				++i;
		    			}					    				    			
					}
				}
				
				UIMessage uiMessage = new UIMessage();	
				// With a channel, the search counts as already automated only when the match
				// belongs to that same channel; without one, any match does. In both cases the
				// user is told and the keyword is left unchanged.
				if (channel != null)
				{
					if (scriptAlreadyInRQM && scriptIsAssociatedWithChannel)
		    		{
		    			uiMessage.showInformtaion(Message.fmt("wsw.keyword.alreadyautomatedwithselection", keywordName, relativePath));
		    			return;
		    		}
				}
				else 
				{
					if (scriptAlreadyInRQM)
		    		{
		    			uiMessage.showInformtaion(Message.fmt("wsw.keyword.alreadyautomatedwithselection", keywordName, relativePath));
		    			return;
		    		}
				}
			}
			// Runs even when the keyword had no remote scripts, in which case nothing matched and
			// a new script is always uploaded, with sharePrefix null for a local location.
			if (scriptAlreadyInRQM)
	    	{
				remoteScriptRef = associatedRemoteScript; 
	    	}
	    	else
	    	{
	    		remoteScriptRef = RQMConnect.associateScriptWithRQM(testType, relativePath, scriptLocation, sharePrefix, keywordName,scriptName);
	    	}
			
			// A null reference means the upload gave no script, so the keyword is not touched.
			if (remoteScriptRef == null)
			{
				UIMessage uiMessage = new UIMessage();	    			
	    		uiMessage.showError(Message.fmt("wsw.keyword.uploadscriptfailed", relativePath, keywordName));
				return;
			}
			
			// The chosen or uploaded script always becomes the keyword's default script.
			boolean makeDefaultScript = true;
			
			try
			{			
				// Receives the remote script map as fetched, which may be null or empty, together
				// with the chosen channel, or null when none was chosen.
				RQMConnect.updateKeywordWithNewScirpt(keyword, makeDefaultScript, remoteScriptRef, remoteScripts, channel);
			}
			catch(Exception e)
			{
				UIMessage uiMessage = new UIMessage();				    		
	    		// Failures are written to the debug log with their stack trace and also shown to
	    		// the user.
	    		debug.error(Message.fmt("wsw.keyword.failedassociation", relativePath, keywordName));
	    		debug.exception(e.getMessage(), e);
	    		uiMessage.showError(Message.fmt("wsw.keyword.failedassociation", relativePath, keywordName));
	    		return;
			}			
		}
	}
}
