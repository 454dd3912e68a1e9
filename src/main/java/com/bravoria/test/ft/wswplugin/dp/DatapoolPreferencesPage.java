package com.bravoria.test.ft.wswplugin.dp;

import com.bravoria.test.ft.datapool.impl.DPImportPreferences;
import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import java.io.File;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Widget;

/**
 * A preference page for setting import preferences:
 * 1 - name of the file to be imported
 * 2 - separator used in the csv file (not used for svr file)
 * 3 - whether the first row of the csv is used for header (not used for svr file)
 */

public class DatapoolPreferencesPage extends WizardPage implements Listener
{
	/**
	 * fileCombo's Modify events and the separatorCombo and headerCheck events all go to
	 * handleEvent, which re-validates the page each time.
	 */
	protected Combo fileCombo;
	protected Button browseButton;
	protected Combo separatorCombo;
	protected Button headerCheck;
	private Composite parent;
	private DPImportPreferences prefs = null;
	private boolean isVisible = false;
	/**
	 * Parallel arrays: the entry at index i of convertNames is the display form of
	 * fullPathNames[i], so a combo index can be used directly on fullPathNames.
	 */
	private String fullPathNames[];
	private String convertNames[];
	private boolean forImport = false;
	private String datapoolFileString;
	private IResource datapoolFileResource;
	private IProject project;
	
	public DatapoolPreferencesPage()
	{
		super(Message.fmt("wsw.datapoolpreferencespage.title"));
		setImageDescriptor(RftUIImages.DATAPOOL_IMPORT_WIZARD_BANNER);	
		forImport = false;
	}

	/**
	 * With forImport true, an empty file name fails validation, and the getters return values even
	 * if the page was never shown.
	 */
	public DatapoolPreferencesPage(boolean forImport)
	{
		this();
		this.forImport = forImport;
	}

	public void createControl(Composite parent)
	{
		Composite composite = new Composite(parent, SWT.NULL);
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		composite.setLayout(layout);
		createMainGroup(composite);
		createSeparatorAndHeaderGroup(composite);
		setTitle(Message.fmt("wsw.datapoolpreferencespage.title"));
		setDescription(Message.fmt("wsw.datapoolpreferencespage.desc"));
		setControl(composite);
		Dialog.applyDialogFont(composite);
		// Kept so setVisible can attach the help context to it.
		this.parent = parent;
		// validatePage sets an error message as a side effect, so messages are cleared afterwards
		// and a fresh page opens without an error while completion still reflects validity.
		boolean fValid = validatePage();
		setErrorMessage(null);
		setMessage(null);
		setPageComplete(fValid);
	}

	private void createMainGroup(Composite topComposite)
	{
		Label label = new Label(topComposite, SWT.NONE);
		label.setText(Message.fmt("wsw.datapoolpreferencepage.combo.label"));
		GridLayout layout = new GridLayout();
		layout.numColumns = 3;
		Composite fileGroup = new Composite(topComposite, SWT.NONE);
		fileGroup.setLayout(layout);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 3;
		fileGroup.setLayoutData(gd);
		fileCombo = new Combo(fileGroup, SWT.DROP_DOWN | SWT.H_SCROLL | SWT.V_SCROLL);
		GridData gdCombo = new GridData(GridData.FILL_HORIZONTAL);
		fileCombo.setLayoutData(gdCombo);
		// Combo.setText also fires Modify, so names set from code (recent list, browse, selection)
		// are validated the same way as typed ones.
		fileCombo.addListener(SWT.Modify, this);	
		fileCombo.addSelectionListener(new SelectionListener()
		{
			public void widgetDefaultSelected(SelectionEvent e)
			{
			}
		
			// replace the displayed "name in directory" entry with the full path
			public void widgetSelected(SelectionEvent e)
			{
				// Items come from convertNames in the same order as fullPathNames, so the index
				// maps back to the full path.
				int index = fileCombo.getSelectionIndex();
				fileCombo.setText(fullPathNames[index]);
			}
		});
		browseButton = new Button(fileGroup, SWT.PUSH);
		browseButton.setText(Message.fmt("wsw.datapoolpreferencepage.button.label"));
		
		browseButton.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent event)
			{
				handleBrowseButtonPressed();
			}
		});
	}

	// Create separator and header options group
	private void createSeparatorAndHeaderGroup(Composite topComposite)
	{
		Group csvGroup = new Group(topComposite, SWT.NONE);
		csvGroup.setLayout(new GridLayout());
		csvGroup.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_FILL | GridData.FILL_HORIZONTAL));
		csvGroup.setText(Message.fmt("wsw.datapoolimportpage.csvoption"));
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		Composite separatorGroup = new Composite(csvGroup, SWT.NONE);
		separatorGroup.setLayout(layout);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 2;
		separatorGroup.setLayoutData(gd);
		Label label = new Label(separatorGroup, SWT.NONE);
		label.setText(Message.fmt( "wsw.datapoolpreferencepage.separator"));
		separatorCombo = new Combo(separatorGroup, SWT.DROP_DOWN | SWT.H_SCROLL | SWT.V_SCROLL);
		gd = new GridData();
		gd.widthHint = 50;
		gd.grabExcessHorizontalSpace = true;
		gd.verticalAlignment = GridData.CENTER;
		gd.grabExcessVerticalSpace = false;
		separatorCombo.setLayoutData(gd);
		// Index 0 is ",", which select(0) here and in setVisible make the default. The space and
		// tab entries are labels that getSeparator maps back to characters.
		separatorCombo.setItems(DatapoolUtil.DP_SEPARATORS);
		separatorCombo.select(0);
		separatorCombo.addListener(SWT.Modify, this);
		headerCheck = new Button(separatorGroup, SWT.CHECK);
		headerCheck.setText(Message.fmt("wsw.datapoolpreferencepage.firstrowheader"));
		gd = new GridData();
		gd.horizontalSpan = 2;
		headerCheck.setLayoutData(gd);
		headerCheck.addListener(SWT.Selection, this);
		Label explainLabel = new Label(separatorGroup, SWT.NONE);
		explainLabel.setText(Message.fmt("wsw.datapoolpreferencepage.explain"));
		gd = new GridData();
		gd.horizontalSpan = 2;
		explainLabel.setLayoutData(gd);
	}

	public void setVisible(boolean visible)
	{
		isVisible = visible;
		super.setVisible(visible);
		if (visible)
		{
			RftUIPlugin.getHelpSystem().setHelp(parent, "com.bravoria.test.ft.wswplugin.newdatapoolimportpage");
			separatorCombo.select(0); // default to ',' for csv
			headerCheck.setSelection(false); // default to 'no header' 
			// Only handleEvent re-enables the checkbox, after the Modify event from setting a csv
			// name. With no recent files it stays disabled.
			headerCheck.setEnabled(false); // wait until existence of .spc is checked => now disabled
			prefs = DPImportPreferences.getDPImportPreferences();
			fullPathNames = prefs.getFileNameArray();
			// Reloaded each time the page is shown, so entries added by getImportName appear on
			// the next visit.
			convertNames = convertFilePaths(fullPathNames);
			fileCombo.setItems(convertNames);
			// default to the first file in the recent list
			if (fullPathNames != null && fullPathNames.length > 0)
				fileCombo.setText(fullPathNames[0]);
			fileCombo.setFocus();
			// re-validate page
			boolean fValid = validatePage();
			// Clear what validatePage just set, so re-showing the page does not greet the user
			// with an error.
			setErrorMessage(null);
			setMessage(null);
			setPageComplete(fValid);
		}
	}

	public void handleEvent(Event e)
	{
		// Enabling of the csv controls is only updated when the page is valid. On an invalid name
		// they keep their previous state.
		boolean valid = validatePage();
		setPageComplete(valid);
		if (valid)
		{
			Widget source = e.widget;
			if (source == fileCombo) //filename combo changed
			{	
				String importName = fileCombo.getText().trim();
				if (importName == null || importName.equals(""))
				{
					separatorCombo.setEnabled(false);
					headerCheck.setEnabled(false);
					return;
				}
				String suffix = FileManager.getFileSuffix(importName);
				if (suffix != null && suffix.equalsIgnoreCase("csv"))
				{
					separatorCombo.setEnabled(true);
					String directory = FileManager.getDirectory(importName);
					String fileName = FileManager.stripDirectory(importName);
					fileName = FileManager.stripFileSuffix(fileName);
					// For example, a base name "a" in directory "C:\data" gives "C:\data\a.spc".
					String headerFile = directory + File.separator + fileName + ".spc";
					// A sibling .spc file with the same base name disables the header checkbox.
					if (new File(headerFile).exists())
						headerCheck.setEnabled(false);
					else
						headerCheck.setEnabled(true);
				}
				else
				{
					separatorCombo.setEnabled(false);
					headerCheck.setEnabled(false);
				}
			}
		}
	}

	public void setErrorMessage(String message)
	{
		// Error and plain message are kept mutually exclusive: setting either one clears the
		// other.
		super.setMessage(null);
		super.setErrorMessage(message);
	}

	public void setMessage(String message)
	{
		super.setErrorMessage(null);
		super.setMessage(message);
	}

	// called when Browse button pressed 
	// to select the filename of the file to be imported
	private void handleBrowseButtonPressed()
	{
		String filterPath = "";
		String current = fileCombo.getText();
		if (current != null && !current.equals(""))
		{	
			// For example, "C:\data\a.csv" gives the filter path "C:\data". A name without a
			// separator leaves the path empty.
			int lastSeparatorIndex = current.lastIndexOf(File.separator);
			if (lastSeparatorIndex != -1)
				filterPath = current.substring(0, lastSeparatorIndex);
	
			File file = new File(filterPath);
			if (file == null || !file.exists())
				filterPath = "";
		}
		// null means the dialog was cancelled, and the current text is left as it is.
		String from = chooseImportFile(filterPath);
		if (from != null)
			fileCombo.setText(from);
	}
	
	//    Opens a file dialog to let the user select a file to import.
	//    @param                 the starting file path
	//    @return String  the name of the file to import, or null    
	private String chooseImportFile(String filterPath)
	{
		FileDialog dialog = new FileDialog(getContainer().getShell(), SWT.OPEN);
		// validatePage accepts only a csv suffix, so a file picked through the second filter
		// leaves the page incomplete.
		dialog.setFilterExtensions(new String[]
		{
			"*.csv", "*." + FileManager.getFileSuffix(42)
		});
		// With no usable directory the dialog starts at the root of drive C.
		if(filterPath == null || filterPath.equals(""))
			dialog.setFilterPath(new String ("C:" + File.separator));
		else
			dialog.setFilterPath(filterPath);
		String selectedFileName = dialog.open();
		return selectedFileName;
	}
	
	//   Validate the file selection:
	//   (1) a non-empty name must name an existing file
	//   (2) make sure extension of file is csv
	//   (3) when importing, a name must be entered
	//   @return boolean -- true for current state is valid page, false for invalid
	protected boolean validatePage()
	{
		setErrorMessage(null);
		setMessage(null);
		String name = fileCombo.getText().trim();
		// Outside import, leaving the name empty is allowed.
		if (name.equals("") && !forImport)
			return true;
		// see if valid file path
		if (!name.equals(""))
		{
			File file = new File(name);
			if(!file.exists() || !file.isFile())
			{
				setErrorMessage(Message.fmt("wsw.datapoolpreferencespage.noexists"));
				return false;					
			}
			// Existence is checked before the suffix, so a missing csv file reports "noexists" and
			// not "wrongtype".
			String suffix = FileManager.getFileSuffix(name);
			if (suffix == null || !suffix.equalsIgnoreCase("csv"))
			{
					setErrorMessage(Message.fmt("wsw.datapoolpreferencespage.wrongtype"));
					return false;					
			}
		}
		if (forImport)
		{
			if (name.equals(""))
			{
				setErrorMessage(Message.fmt("wsw.datapoolpreferencespage.noimport"));
				return false;								
			}
		}
		return true;
	}

	// return the name of the file to import
	// @return String - name of the import file
	protected String getImportName()
	{
		if (!isVisible && !forImport)
			return "";
		String name = fileCombo.getText().trim();
		if (!name.equals("")) // not valid to use empty name
		{
			// Side effect: every call with a non-empty name adds it to the recent list and saves
			// the preferences.
			prefs.add(name);
			prefs.save();
		}
		return name;
	}

	// get the separator the user selected for this file
	protected String getSeparator()
	{	
		if (!isVisible && !forImport)
			return "";
		String separator = separatorCombo.getText();
		// The combo is editable, so any typed text other than the two labels is returned as the
		// separator unchanged.
		if (separator.equals(Message.fmt("wsw.csv.separator.space")))
			separator = " ";
		else if (separator.equals(Message.fmt("wsw.csv.separator.tab")))
			separator = "\t";
		return separator;
	}

	// found out whether the first row of this csv file is treated as the header
	protected boolean firstRowIsHeader()
	{
		if (!isVisible && !forImport)
			return false;
		return headerCheck.getSelection();
	}
	
	// convert a given set of full file names to 
	// add the directory in which the file is stored
	private String[] convertFilePaths(String fileNames[])
	{
		String convertNames[] = new String[fileNames.length];
		for (int i=0; i<fileNames.length; i++)
			convertNames[i] = convertFilePath(fileNames[i]);
		return convertNames;
	}

	// build a composite file string that shows fileName and pathname
	// convert a given full file name to add the directory in which the file is stored	
	private String convertFilePath(String fullPath)
	{
		String fileName = FileManager.stripDirectory(fullPath);
		String pathName = FileManager.getDirectory(fullPath);
		// For example, the file part "a.csv" and the directory "C:\data" give "a.csv in C:\data".
		return fileName + " in " + pathName;
	}

	// the selection is not used by this page
	public void setSelection(IStructuredSelection selection)
	{
	}
	
	// get the location of the selected project
	protected String getDestinationProjectLocation()
	{
		// Outside import there is no destination project, and an empty string is returned.
		if (forImport && project != null)
			return project.getLocation().toOSString();
		else
			return "";
	}

	// return the full path of destination file (string form)
	protected String getDestinationFileName()
	{
		return datapoolFileString;
	}
	
	// return the IResource of the destination datapool file
	// could be file or folder
	protected IResource getDesitnationFile()
	{
		return datapoolFileResource;
	}
}
