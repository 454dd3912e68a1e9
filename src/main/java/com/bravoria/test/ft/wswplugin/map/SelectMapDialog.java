/*
 * Dialog that lists a project's map files in a table, lets the user narrow them with a typed
 * prefix and returns the chosen map as a path relative to the project folder. setAttributes must
 * be called before the dialog opens. createDialogArea fills the table from the project, then
 * preselects the current map, or the .project entry when there is none. The filter saves its last
 * result in filteredMaps. The text listener reads it to auto-select a single match and to enable
 * or disable OK. getMap turns the saved selection into the result.
 */
package com.bravoria.test.ft.wswplugin.map;

import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.launcher.StringMatcher;
import com.bravoria.test.ft.wswplugin.providers.MapContentProvider;
import com.bravoria.test.ft.wswplugin.providers.MapLabelProvider;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class SelectMapDialog extends Dialog implements Listener {

	private IProject project;
	private Label patternLabel;
	private Text patternText;
	private Label mapslistLabel;
	private TableViewer mapsList;
	private Button buttonOK;
	private String currentMap;
	private ISelection selection;
	private String datastore = null;
	/**
	 * Holds the elements that passed the last filtering pass; the pattern listener reads its
	 * length.
	 */
	private Object filteredMaps[];

	/**
	 * Returned by getMap when no map file is chosen; updateDialog treats it the same as having no
	 * current map.
	 */
	private String LOCAL_MAP = Message.fmt("wsw.local_map");

	/**
	 * Keeps elements whose label text matches the typed pattern; until a pattern is set, every
	 * element passes.
	 */
	class PatternFilter extends ViewerFilter {
		private StringMatcher fMatcher = null;

		public boolean select(Viewer viewer, Object parentElement, Object element) {
			if (fMatcher == null)
				return true;
			ILabelProvider lp = (ILabelProvider) mapsList.getLabelProvider();

			return fMatcher.match(lp.getText(element));
		}

		public void setPattern(String pattern) {
			// The trailing * makes the typed text a prefix, so typing "Ma" keeps labels that start
			// with Ma.
			fMatcher = new StringMatcher(pattern + "*", true, false);
		}

		/**
		 * Calls the normal filtering, then saves the result in filteredMaps for the modify
		 * listener.
		 */
		public Object[] filter(Viewer viewer, Object parent, Object[] input) {
			filteredMaps = super.filter(viewer, parent, input);
			return filteredMaps;
		}

	}

	/**
	 * Puts the .project entry first, since selecting it stands for the local map, and orders the
	 * other entries with the default comparison.
	 */
	class SimpleSorter extends ViewerSorter {

		/**
		 * Tells the viewer that a property change calls for a resort for every element except
		 * projects.
		 */
		public boolean isSorterProperty(Object element, Object property) {
			if (element instanceof IProject)
				return false;
			return true;
		}

		public int compare(Viewer viewer, Object o1, Object o2) {
			// These casts assume every element in the table is a resource.
			IResource res1 = (IResource) o1;
			IResource res2 = (IResource) o2;
			if (res1.getName().equals(".project"))
				return -1;
			if (res2.getName().equals(".project"))
				return 1;
			return super.compare(viewer, o1, o2);
		}
	}

	public SelectMapDialog(Shell parentShell) {
		super(parentShell);
	}

	/**
	 * The project feeds the table and datastore; oldScripts is the current map, relative to the
	 * project folder, used for the first selection.
	 */
	public void setAttributes(IProject project, String oldScripts) {
		this.project = project;
		this.currentMap = oldScripts;
	}

	protected Control createDialogArea(Composite parent) {

		Composite composite = (Composite) super.createDialogArea(parent);

		initializeDialogUnits(composite);

		createMapsGroup(composite);

		updateDialog();

		return composite;
	}

	protected void createButtonsForButtonBar(Composite parent) {

		buttonOK = createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);

		// createDialogArea has already run by this point, so this captures the selection that
		// updateDialog made. The listener then keeps selection current and enables OK only while
		// something is selected.
		selection = mapsList.getSelection();
		mapsList.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent e) {
				selection = e.getSelection();
				buttonOK.setEnabled(!selection.isEmpty());
			}
		});
	}

	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(Message.fmt("wsw.selectmapdialog.title"));
		com.bravoria.test.ft.wswplugin.RftUIPlugin.getHelpSystem().setHelp(newShell, "com.bravoria.test.ft.wswplugin.selectmappage");
	}

	/**
	 * Returns LOCAL_MAP unless the selection is a file other than .project. In that case it
	 * returns the file's OS path with the project folder cut off, passed through
	 * FileManager.toUnixFileName. For example, folder C:\ws\proj and file C:\ws\proj\maps\a.map
	 * give \maps\a.map before that conversion.
	 */
	public String getMap() {
		String map = LOCAL_MAP;
		if (selection != null) {
			Object maps[] = ((IStructuredSelection) selection).toArray();
			if ((maps != null) && maps.length > 0 && (maps[0] instanceof IFile)) {
				IFile file = (IFile) maps[0];
				if (!file.getName().equals(".project")) {
					map = file.getLocation().toOSString();
					// Requires the file to lie under the project folder, so that its location
					// starts with datastore.
					map = map.substring(datastore.length());
					map = FileManager.toUnixFileName(map);
				}
			}
		}
		return map;
	}

	private void createMapsGroup(Composite parent) {

		patternLabel = new Label(parent, SWT.NONE);
		patternLabel.setText(Message.fmt("wsw.selectmapdialog.pattern"));
		patternText = new Text(parent, SWT.BORDER);
		patternText.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));

		mapslistLabel = new Label(parent, SWT.NONE);
		mapslistLabel.setText(Message.fmt("wsw.selectmapdialog.mapslist"));

		mapsList = new TableViewer(parent, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);

		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL);
		gd.heightHint = 100;
		gd.grabExcessVerticalSpace = true;
		mapsList.getTable().setLayoutData(gd);

		mapsList.setContentProvider(new MapContentProvider());
		mapsList.setLabelProvider(new MapLabelProvider());
		mapsList.setSorter(new SimpleSorter());
		mapsList.setInput(project);

		// getMap and updateDialog both use this folder to move between full paths and relative map
		// names.
		datastore = project.getLocation().toOSString();

		final PatternFilter filter = new PatternFilter();
		mapsList.addFilter(filter);

		patternText.addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent e) {
				String pattern = ((Text) e.widget).getText();
				filter.setPattern(pattern);
				mapsList.refresh();
				setMessage(Message.fmt("wsw.selectmapdialog.title"));

				// A single match is selected and revealed so that OK can confirm it at once. No
				// matches, or several, clear the selection and disable OK; no matches also calls
				// setErrorMessage.
				if (filteredMaps.length == 1) {
					mapsList.setSelection(new StructuredSelection(filteredMaps[0]), true);
					buttonOK.setEnabled(true);
				} else {
					mapsList.setSelection(null);
					if (filteredMaps.length == 0) {
						setErrorMessage(Message.fmt("wsw.selectmapdialog.error"));
					}
					buttonOK.setEnabled(false);
				}
			}
		});

	}

	/**
	 * A plain Dialog has no message area, and these overrides have empty bodies, so calls to them
	 * show nothing.
	 */
	public void setErrorMessage(String n) {
	}

	public void setMessage(String string) {
	}

	/**
	 * Joins datastore and the relative map name into a workspace file and selects it; if no file
	 * exists at that location, nothing is selected. An empty name or the local map selects the
	 * project's .project entry instead.
	 */
	private void updateDialog() {
		if (currentMap != null && !currentMap.equals("")  && !currentMap.equals(LOCAL_MAP)) {
			IPath mappath = new Path(datastore + currentMap);
			IResource mapres = RftUIPlugin.getWorkspace().getRoot().getFileForLocation(mappath);
			if (mapres != null) {
				StructuredSelection ss = new StructuredSelection(mapres);
				mapsList.setSelection(ss, true);
			}
		}
		else{
			IResource res=project.findMember(".project");
			StructuredSelection ss = new StructuredSelection(res);
			mapsList.setSelection(ss, true);
			
		}
	}

	/**
	 * Keeps OK enabled only while the table has a selection.
	 */
	public void handleEvent(Event e) {
		buttonOK.setEnabled(!mapsList.getSelection().isEmpty());
	}

}
