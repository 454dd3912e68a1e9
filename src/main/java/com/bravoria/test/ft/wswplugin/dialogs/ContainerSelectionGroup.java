package com.bravoria.test.ft.wswplugin.dialogs;

import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.providers.ContainerContentProvider;
import com.bravoria.test.ft.wswplugin.providers.ContainerLabelProvider;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.part.DrillDownComposite;

public class ContainerSelectionGroup extends Composite {

   // save listener
   private Listener listener;

   // holds onto the button group
   private boolean allowNewContainerName = true;

   // The selected container
   private IContainer selectedContainer;
   
   // Content provider which can take selections
   private ContainerContentProvider containerContentProvider;

   // widgets
   Text containerNameField;

   TreeViewer treeViewer;
   IProject project;

   // Label to display the selected folder path
   Label folderPathLabel;
   Text folderPathValue;
   
   // Flags to indicate whether to show/hide Log folders in the UI
   private boolean showLog, showLogFolder;

   // sizing constants
   static final int SIZING_SELECTION_PANE_HEIGHT = 125;

   static final int SIZING_SELECTION_PANE_WIDTH = 200;

   /**
    * Constructor for ContainerGroup.
    *
    * @param parent
    *            the parent composite
    * @param listener
    *            a listener to fire events
    * @param allowNewContainerName
    *            Specifies whether or not to allow the user to enter a new container name
    *            as well as select from the existing list
    */
   public ContainerSelectionGroup(Composite parent, Listener listener, boolean allowNewContainerName, boolean showLog, boolean showLogFolder) {
      // No message and no project: the label text then depends only on allowNewContainerName.
      this(parent, listener, allowNewContainerName, null, null, showLog, showLogFolder);
   }

   /**
    * Constructor for ContainerGroup.
    *
    * @param parent
    *            the parent composite
    * @param listener
    *            a listener to fire events
    * @param allowNewContainerName
    *            Specifies whether or not to allow the user to enter a new container name
    *            as well as select from the existing list
    * @param message
    *            The message to display at the top of this dialog 
    * @param project
    *            The project passed to the content provider
    */
   public ContainerSelectionGroup(Composite parent, Listener listener, boolean allowNewContainerName, String message, IProject project, boolean showLog, boolean showLogFolder) {
      super(parent, SWT.NONE);
      this.showLog = showLog;
      this.showLogFolder = showLogFolder;
      this.project = project;
      this.listener = listener;
      // All fields must be set before createContents, which reads allowNewContainerName, showLog,
      // showLogFolder and project.
      this.allowNewContainerName = allowNewContainerName;

      // add label indicating the nature of the viewer
      if (message != null)
    	  createContents(message);
      else if (allowNewContainerName==true)
         createContents(Message.fmt("wsw.selector_msg_new_allowed"));
      else
         createContents(Message.fmt("wsw.selector_msg_select_only"));
   }

   /** 
    * Sent when folder selection changes
    * Sets the selected container resource.
    * @param container the container resource
    */
   public void containerSelectionChanged(IContainer container) {
   	
	  // Initialize the selectedContainer as this will be used later to get the full path information for the new container.
	  selectedContainer = container;
   	
      // The name field exists only in the editable mode, so it is touched only then.
      if (allowNewContainerName) {
	  	 if(container == null)
	  	    containerNameField.setText("");
		 else
	  	    containerNameField.setText(container.getFullPath().toString());
      }
      
	  // update the folder path value
	  if (container != null)
	  	 folderPathValue.setText(container.getLocation().toOSString());
	  else
	  	 folderPathValue.setText("");
	  
      // fire an event so the parent can update its controls
      if (listener != null) {
         // The parent receives SWT.Selection with this group as widget; the same listener also
         // receives Modify events from the name field.
         Event changeEvent = new Event();
         changeEvent.type = SWT.Selection;
         changeEvent.widget = this;
         listener.handleEvent(changeEvent);
      }
   }

   /**
    * Create the actual contents of this window
    */
   public void createContents(String message) {

      GridLayout layout = new GridLayout();
      layout.marginWidth = 0;
      setLayout(layout);
      setLayoutData(new GridData(GridData.FILL_BOTH));

      // add label indicating the nature of the viewer
      Label buttonLabel = new Label(this, SWT.WRAP);
       buttonLabel.setText(message);

      if (allowNewContainerName) {
         containerNameField = new Text(this, SWT.SINGLE | SWT.BORDER);
         containerNameField.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
         containerNameField.addListener(SWT.Modify, listener);
      }

      createTreeViewer();

	  // Create folderPathLabel with a text input to label:
	  Composite newComp = new Composite(this, SWT.NONE);
	  // Two columns; the path value spans both, so it sits on its own row under the label.
	  layout = new GridLayout(2, false);
	  newComp.setLayout(layout);

	  GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
	  newComp.setLayoutData(gridData);
	  
	  folderPathLabel = new Label(newComp, SWT.NONE);
	  folderPathLabel.setText(Message.fmt("containerselectiongroup_containerpath"));

	  folderPathValue = new Text(newComp, SWT.WRAP);
	  gridData = new GridData(GridData.FILL_HORIZONTAL);
      gridData.grabExcessHorizontalSpace = true;
      gridData.horizontalAlignment = GridData.FILL;
      gridData.widthHint = ContainerSelectionGroup.SIZING_SELECTION_PANE_WIDTH;
      gridData.horizontalSpan = 2;
      folderPathValue.setLayoutData(gridData);
	  folderPathValue.setEditable(false);

   }

   /**
    * Create the tree viewer to display the resources.
    */
   protected void createTreeViewer() {
      
      DrillDownComposite drillDown = new DrillDownComposite(this, SWT.BORDER);
       GridData spec = new GridData(GridData.FILL_BOTH);
      spec.widthHint = ContainerSelectionGroup.SIZING_SELECTION_PANE_WIDTH;
      spec.heightHint = ContainerSelectionGroup.SIZING_SELECTION_PANE_HEIGHT;
      drillDown.setLayoutData(spec);
      treeViewer = new TreeViewer(drillDown, SWT.NONE);
      drillDown.setChildTree(treeViewer);

      containerContentProvider = new ContainerContentProvider(project, false, false, false, false, showLog, showLogFolder);
      treeViewer.setContentProvider(containerContentProvider);
      treeViewer.setLabelProvider(new ContainerLabelProvider());
      treeViewer.addSelectionChangedListener(new ISelectionChangedListener() {
         public void selectionChanged(SelectionChangedEvent event) {
            IStructuredSelection selection = (IStructuredSelection) event.getSelection();
            // Only the first element is used; an empty selection passes null and clears both
            // fields.
            containerSelectionChanged((IContainer) selection.getFirstElement());
         }
      });
      // The workspace is the tree root, so all projects are shown as the provider allows.
      treeViewer.setInput(RftUIPlugin.getWorkspace());
   }

   /**
    * Returns the container path entered in the widget.
    *
    * @return The container path.
    */
   public IPath getContainerFullPath() {
      // In editable mode the typed text wins over the tree selection and may name a container that
      // does not exist yet; empty text yields null.
      if (allowNewContainerName) {
         String pathName = containerNameField.getText();
         if (pathName == null || pathName.length() < 1)
            return null;
         else {
            return new Path(pathName);
         }
      } else {
         if(selectedContainer == null)
            return null;
         else
            return selectedContainer.getFullPath();
      }
   }

   /**
    * Sets the initial selection for this group.
    *
    * @param container
    *            The initial selection
    */
   public void setSelectedContainer(IContainer container) {
      // expand to and select the specified container
      selectedContainer = container;

      // Ancestors are inserted at index 0 so the list runs root first, e.g. /P/a/b gives
      // [workspace root, P, a].
      List itemsToExpand = new ArrayList();
      IContainer parent = container.getParent();
      while (parent != null) {
         itemsToExpand.add(0, parent);
         parent = parent.getParent();
      }
      // Ancestors are expanded first so the target item exists in the tree before it is selected
      // and revealed.
      treeViewer.setExpandedElements(itemsToExpand.toArray());
      StructuredSelection selection = new StructuredSelection(container);
      treeViewer.setSelection(selection);

      // set the selection to the specified container
      treeViewer.reveal(selection.getFirstElement());
   }

   /**
    * Sets the selection in the tree to nothing 
    */
   public void setNoSelectElement ()	{
      treeViewer.setSelection(null);
   }
   
   /**
    * Returns the selected container.
    *
    * @return The container - null if no selection
    */
   public IContainer getSelectedContainer() {
   	return selectedContainer;
   }
   
   /**
    * Returns true if the selected project has datastore(s).
    *
    * @return true if the selected project has datastore(s).
    */
   public boolean hasDatastores() {
   	// Valid only after createTreeViewer has built the content provider.
   	return containerContentProvider.hasDatastores();
   }
}
