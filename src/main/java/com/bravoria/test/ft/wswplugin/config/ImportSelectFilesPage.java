/*
 * A wizard page that shows the entries of the file chosen on the previous page as a checkbox tree,
 * so the user can pick what to import and choose Replace or Merge. The tree is a CheckboxTreeGroup
 * rooted at that file name and fed by ImportSelectFilesContentProvider. checkStateChanged ties the
 * Merge button to whether the configuration entry is checked, and it marks the page complete while
 * anything is checked. getFilesToImport later turns the checked items into path strings for the
 * import. Hovering over the three category nodes opens a tooltip built from its own shell.
 */
package com.bravoria.test.ft.wswplugin.config;

import com.bravoria.test.ft.config.RFTJarObject;
import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.datatransfer.CheckboxTreeGroup;
import com.bravoria.test.ft.wswplugin.providers.ContainerLabelProvider;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.WizardDataTransferPage;

public class ImportSelectFilesPage extends WizardDataTransferPage implements
		ICheckStateListener {

	/**
	 * Width and height passed to CheckboxTreeGroup when the tree is built.
	 */
	private static final int SELECTION_WIDGET_WIDTH = 400;

	private static final int SELECTION_WIDGET_HEIGHT = 150;

	private ImportSelectFilesContentProvider contentProvider;

	private CheckboxTreeGroup treeViewer;

	/**
	 * Holds the last value given to setVisible; isVisible returns this, not the widget state.
	 */
	private boolean fVisible;

	private Button backupCheck;

	private boolean configFileSelected = false;

	/**
	 * Radio buttons in one group composite, so SWT keeps at most one of them selected.
	 */
	private Button replace, merge;
	
    /**
     * The import file name the tree is currently rooted at; setVisible compares against it to
     * notice a new file.
     */
    private String fileToImport = null; 
	public ImportSelectFilesPage() {
		// The title string also serves as the page name.
		super(Message.fmt("wsw.importselectfiles.title"));
		setTitle(Message.fmt("wsw.importselectfiles.title"));
		setImageDescriptor(RftUIImages.IMPORT_SELECT_FILES_BANNER);
		setDescription(Message.fmt("wsw.importselectfiles.description"));
	}

	/**
	 * Stacks the label, the tree, the Replace/Merge group and a spacer in one column, 10 pixels
	 * apart.
	 */
	public void createControl(Composite parent) {
		initializeDialogUnits(parent);
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		layout.verticalSpacing = 10;
		layout.makeColumnsEqualWidth = true;
		composite.setLayout(layout);

		GridData gdata = new GridData();
		gdata.horizontalAlignment = GridData.FILL;
		gdata.verticalAlignment = GridData.BEGINNING;
		Label select = new Label(composite, SWT.NONE);
		select.setText(Message.fmt("importselectfilespage.select_label"));
		select.setLayoutData(gdata);

		contentProvider = new ImportSelectFilesContentProvider();
		// The previous page must be an ImportConfigPage, or this cast throws. The file name is
		// read when the controls are built and again each time the page is shown.
		fileToImport = ((ImportConfigPage) (this.getPreviousPage())).
				getImportFileName();
		treeViewer = new CheckboxTreeGroup(composite,fileToImport,contentProvider,
				new ContainerLabelProvider(), SELECTION_WIDGET_WIDTH,
				SELECTION_WIDGET_HEIGHT);
		// The page itself listens, so every check or uncheck runs checkStateChanged.
		treeViewer.addCheckStateListener(this);

		Tree tree = treeViewer.getTree();
		addTooltip(tree);

		createReplaceButton(composite);
		createSpacer(composite);

		setControl(composite);
		Dialog.applyDialogFont(composite);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(composite,
				"com.bravoria.test.ft.wswplugin.SellmportItem");
	}

	/**
	 * Shows a tooltip shell for the category nodes; treeListener keeps the open shell in its own
	 * fields so it can close it later.
	 */
	private void addTooltip(final Tree tree) {
		final Listener labelListener = new Listener() {
			// Clicking the tooltip, or moving the pointer out of it, closes its shell.
			public void handleEvent(Event event) {
				Label label = (Label) event.widget;
				Shell shell = label.getShell();
				switch (event.type) {
				case SWT.MouseDown:
				case SWT.MouseExit:
					shell.dispose();
					break;
				}
			}
		};

		Listener treeListener = new Listener() {
			Shell tip = null;

			Label label = null;

			public void handleEvent(Event event) {
				switch (event.type) {
				// A mouse move does nothing while no tip is open; with a tip open it falls through
				// and closes it, as key presses, focus loss and disposal do.
				case SWT.MouseMove:
					if (tip == null)
						break;
				case SWT.KeyDown:
				case SWT.Dispose:
				case SWT.FocusOut:
					if (tip != null) {
						tip.dispose();
						tip = null;
						label = null;
					}
					break;
				case SWT.MouseHover:
					// Only the item under the hover point counts; hovering over empty space leaves
					// things as they are.
					TreeItem item = tree.getItem(new Point(event.x, event.y));
					if (item != null) {
						if (tip != null && !tip.isDisposed())
							tip.dispose();
						// The item's text is matched against the three localised category labels;
						// any other item gets no tooltip.
						String tooltip = "";
						if (item
								.getText()
								.equals(
										Message
												.fmt("wsw.exportimport.customization"))) {
							tooltip = Message
									.fmt("wsw.importconfigpage.custtooltip");

						} else if (item.getText().equals(
								Message.fmt("wsw.exportimport.configuration"))) {
							tooltip = Message
									.fmt("wsw.importconfigpage.configtooltip");
						} else if (item.getText().equals(
								Message
										.fmt("wsw.exportimport.proxypackages"))) {
							tooltip = Message
									.fmt("wsw.importconfigpage.proxytooltip");

						} else {
							if (tip != null)
								tip.dispose();
							return;
						}
						// An on-top tool shell owned by the tree's shell, so it floats above the
						// wizard.
						tip = new Shell(tree.getShell(), SWT.ON_TOP
								| SWT.TOOL);
						FillLayout fillLayout = new FillLayout();
						// The 1-pixel margins leave a thin edge around the label.
						fillLayout.marginHeight = 1;
						fillLayout.marginWidth = 1;
						tip.setLayout(fillLayout);
						label = new Label(tip, SWT.NONE);
						label.setForeground(tip.getDisplay().getSystemColor(
								SWT.COLOR_INFO_FOREGROUND));
						label.setBackground(tip.getDisplay().getSystemColor(
								SWT.COLOR_INFO_BACKGROUND));
						label.setText(tooltip);
						label.addListener(SWT.MouseExit, labelListener);
						label.addListener(SWT.MouseDown, labelListener);
						Point size = tip.computeSize(SWT.DEFAULT, SWT.DEFAULT);

						Point pt = tree.toDisplay(event.x, event.y);
						// The tip is placed 26 pixels below the hover point, converted to display
						// coordinates.
						tip.setBounds(pt.x, pt.y + 26, size.x, size.y);
						tip.setVisible(true);
					}
				}
			}
		};
		// The tree's own tooltip text is cleared; the custom shell takes its place.
		tree.setToolTipText("");
		tree.addListener(SWT.FocusOut, treeListener);
		tree.addListener(SWT.Dispose, treeListener);
		tree.addListener(SWT.KeyDown, treeListener);
		tree.addListener(SWT.MouseMove, treeListener);
		tree.addListener(SWT.MouseHover, treeListener);
		
	}
	
	/*
	 * Creates the buttons for selecting the checkboxes.
	 */
	private void addSelectionButtons(Composite composite) {
		Composite buttonComposite = new Composite(composite, SWT.RIGHT);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		buttonComposite.setLayout(layout);
		GridData data = new GridData(GridData.HORIZONTAL_ALIGN_END
				| GridData.GRAB_HORIZONTAL);
		data.grabExcessHorizontalSpace = true;
		composite.setData(data);

		Button selectButton = new Button(buttonComposite, SWT.PUSH);
		selectButton.setText(Message.fmt("wsw.importoverwritepage.select_all_title"));
	}

	/*
	 * Add checkbox for backup of the config file
	 */
	private void createBackupCheckbox(Composite composite) {

		// Selection events from this checkbox go to this page's handleEvent.
		backupCheck = new Button(composite, SWT.CHECK);
		backupCheck.setText(Message.fmt("wsw.importselectfiles.backup")); //$NON-NLS-1$	

		GridData gd = new GridData();
		gd.grabExcessHorizontalSpace = true;
		gd.verticalAlignment = SWT.END;
		backupCheck.setLayoutData(gd);
		backupCheck.addListener(SWT.Selection, this);
	}
	
	/*
	 * Add replace and merge radio buttons
	 */
	private void createReplaceButton(Composite composite) {
		// Bordered group holding both radio buttons, with a preferred width of 450 pixels.
		Composite buttonComposite = new Composite(composite,SWT.BORDER);
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		layout.verticalSpacing = 5;
		buttonComposite.setLayout(layout);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.grabExcessHorizontalSpace = true;
		data.widthHint =450;
		buttonComposite.setLayoutData(data);
	
		replace = new Button(buttonComposite,SWT.RADIO);
		merge = new Button(buttonComposite,SWT.RADIO);
		replace.setText(Message.fmt("wsw.importselectfiles.replace"));
		merge.setText(Message.fmt("wsw.importselectfiles.merge"));
		// The buttons take a GridData of their own; the group keeps the one above.
		data = new GridData(GridData.FILL_HORIZONTAL);
		data.grabExcessHorizontalSpace = true;
		data.widthHint =450;
		replace.setLayoutData(data);
		merge.setLayoutData(data);
		// Selection events go to handleEvent; the chosen mode is read later through getReplace and
		// getMerge.
		replace.addListener(SWT.Selection,this);
		merge.addListener(SWT.Selection, this);
	}
	/**
	 * An empty label that adds one more row, and so extra vertical space, below the radio group.
	 */
	protected void createSpacer(Composite parent) {
		Label spacer1 = new Label (parent, SWT.NONE);
		GridData data = new GridData ();
		data.horizontalAlignment = GridData.FILL;
		data.verticalAlignment = GridData.BEGINNING;
		spacer1.setLayoutData (data);
	}
	
	/**
	 * Each time the page is shown, Replace is reset to selected and Merge is disabled. Merge is
	 * enabled again only through checkStateChanged. A file changed on the previous page replaces
	 * the tree's contents, and the checks made in the earlier file are cleared.
	 */
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		fVisible = visible;
		if (visible) {
			ImportConfigPage previousPage=(ImportConfigPage)this.getPreviousPage();
			if (!previousPage.getImportFileName().equals(fileToImport)) {
				// Each checked item gets an unchecked event sent to the group before the root
				// changes, so the group drops its checked state for the old file.
				for (Object item : treeViewer.getAllCheckedTreeItems())
					treeViewer.checkStateChanged(new CheckStateChangedEvent(treeViewer.getTreeViewer(), item, false));
				fileToImport = previousPage.getImportFileName();
				treeViewer.setRoot(fileToImport);
			}
			// Runs on every showing, not only when the file changed.
			replace.setEnabled(true);
			replace.setSelection(true);
			merge.setEnabled(false);
			merge.setSelection(false);
		}
	}

	public boolean isVisible() {
		return fVisible;
	}

	// Override method in abstract parent class. New container names are never allowed.
	protected boolean allowNewContainerName() {
		return false;
	}

	/**
	 * Listener callback for the radio buttons and checkbox; it does nothing, since their state is
	 * read on demand.
	 */
	public void handleEvent(Event event) {
	}
	public boolean getReplace()
	{
		return replace.getSelection();
	}
	public boolean getMerge()
	{
		return merge.getSelection();
	}
	/**
	 * Only RFTJarFile items add entries; checked folder or category items add none. With nothing
	 * checked the result is an empty array, and the order follows getAllCheckedTreeItems.
	 */
	public String[] getFilesToImport(String importFileName) throws Exception 
	{
		Object[] list = treeViewer.getAllCheckedTreeItems().toArray(); 
		
		List filesList = new ArrayList();
		
		for (int i=0; i<list.length; i++)
		{
		  if (list[i] instanceof RFTJarObject.RFTJarFile)
		  {
			// A file under the proxy packages node is matched by its parent's name against the
			// lower-cased localised label. Each such file yields two names: a checked item "Foo"
			// gives "Foo.rftcust" and "Foo.jar".
			if (((RFTJarObject.RFTJarFile)list[i]).getParent().getName().equals(Message.fmt("wsw.exportimport.proxypackages").toLowerCase()))
			{
				
				filesList.add(list[i].toString()+".rftcust");
				filesList.add(list[i].toString()+".jar");
			}
			else
			{
			  // Files under any other node are given by their full path.
			  filesList.add(((RFTJarObject.RFTJarFile)list[i]).getFullPath());
			}
		  }
		}
		
		String[] files = new String[filesList.size()];
		
		for (int i=0; i<filesList.size(); i++)
			files[i] = filesList.get(i).toString();
		
		return files;
	}	


	/**
	 * @see IWizardPage#isPageComplete()
	 */

	public boolean isPageComplete() {
		return isSelected();
	}

	public boolean isSelected() {
		// True as soon as one item of any kind is checked.
		if (treeViewer.getAllCheckedTreeItems().size() > 0)
			return true;
		return false;
	}

	/**
	 * @see ICheckStateListener#checkStateChanged(CheckStateChangedEvent)
	 */
	public void checkStateChanged(CheckStateChangedEvent event) {
		// The configuration entry is recognised either by the name "configurations.rftcfg" or by
		// the localised configuration label. Checking any other element leaves the buttons as they
		// are.
		Object object = event.getElement();
		if (event.getChecked()) {
			if (object.toString().equals("configurations.rftcfg")||object.toString().equals(Message.fmt("wsw.exportimport.configuration"))) {
				// Merge becomes available only when the content provider reports that a merge is
				// possible; Replace stays selected until the user picks Merge.
				merge.setEnabled(contentProvider.mergeIsPossible());
			}
		} else {
			if (object.toString().equals("configurations.rftcfg")||object.toString().equals(Message.fmt("wsw.exportimport.configuration"))) {
				// Unchecking the configuration entry takes Merge away and selects Replace again.
				merge.setEnabled(false);
				merge.setSelection(false);
				replace.setSelection(true);
			}
		}
		// Page completion is worked out again after every check change, so Next is enabled while
		// at least one item is checked.
		setPageComplete(isSelected());
	}

	public boolean isConfigFileSelected() {
		return configFileSelected;
	}
}
