/*
 * Builds a project property page for viewing and editing the script template files, one template
 * type at a time. The combo picks a type, and setTemplateText loads that type's file through a
 * TemplateManager into the styled text. Edits set a dirty flag. Switching types offers to save the
 * old text, OK saves the type currently shown, and Defaults reloads the text without the project
 * path. storeTemplate writes into the project's data store folder, runs a checkout on existing
 * files, and refreshes the project so the workspace sees the new bytes.
 */
package com.bravoria.test.ft.wswplugin;

import com.bravoria.test.ft.recorder.TemplateManager;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.cm.CheckoutOnDemandWizard;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.dialogs.PropertyPage;
import org.eclipse.ui.help.DialogPageContextComputer;
import org.eclipse.ui.help.WorkbenchHelp;

public class TemplatePage extends PropertyPage implements Listener {

	private StyledText templateText;
	private Combo typeCombo;
	private Button editorButton;

	/**
	 * Replaced on every load; storeTemplate writes through whichever instance was created last.
	 */
	private TemplateManager templates;

	/**
	 * The template file that was loaded last; the editor button opens this file.
	 */
	private File file;
	private IProject project;

	/**
	 * Every Modify event on the text sets this to true, including the one fired by loading a
	 * template, so each load path resets it afterwards.
	 */
	private boolean isTextDirty = false;

	/**
	 * These localized strings serve both as combo entries and as type keys, compared with equals
	 * in setTemplateText and getTemplate.
	 */
	private static final String header = Message.fmt("wsw.templatepage.header"); //$NON-NLS-1$
	private static final String comment_nested = Message.fmt("wsw.templatepage.comment_nested"); //$NON-NLS-1$
	private static final String comment_toplevel = Message.fmt("wsw.templatepage.comment_toplevel"); //$NON-NLS-1$
	private static final String html_object_name = Message.fmt("wsw.templatepage.html_object_name"); //$NON-NLS-1$
	private static final String java_object_name = Message.fmt("wsw.templatepage.java_object_name"); //$NON-NLS-1$
	private static final String helper_header = Message.fmt("wsw.templatepage.helper_header"); //$NON-NLS-1$
	private static final String helper_method = Message.fmt("wsw.templatepage.helper_method"); //$NON-NLS-1$
	private static final String helper_vp = Message.fmt("wsw.templatepage.helper_vp"); //$NON-NLS-1$

	/**
	 * The type whose text is currently shown; on a combo change the combo already shows the new
	 * type, so this still names the type to save.
	 */
	private String templateType = header;





	private Composite createComposite(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		layout.marginWidth = 0;
		composite.setLayout(layout);
		return composite;
	}

	protected Control createContents(Composite parent) {
		Composite composite = createComposite(parent);

		(new Label(composite, SWT.LEFT)).setText(Message.fmt("wsw.templatepage.edit_template")); //$NON-NLS-1$
		(new Label(composite, SWT.LEFT)).setText(Message.fmt("wsw.templatepage.template_type")); //$NON-NLS-1$
		typeCombo = new Combo(composite,SWT.DROP_DOWN | SWT.READ_ONLY);
		typeCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		typeCombo.add(header);
		typeCombo.add(comment_nested);
		typeCombo.add(comment_toplevel);
		typeCombo.add(html_object_name);
		typeCombo.add(java_object_name);
		typeCombo.add(helper_header);
		typeCombo.add(helper_method);
		typeCombo.add(helper_vp);
	
		typeCombo.setText(header);

		typeCombo.addListener(SWT.Selection, this);

		templateText = new StyledText(composite, SWT.MULTI | SWT.WRAP | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		templateText.addListener(SWT.Modify, this);

		editorButton = new Button(composite, SWT.PUSH);
		editorButton.setText(Message.fmt("wsw.templatepage.open_in_editor")); //$NON-NLS-1$
		editorButton.addListener(SWT.Selection, this);

		GridData gd = new GridData();
		gd.grabExcessHorizontalSpace = true;
		gd.horizontalAlignment = gd.FILL;
		gd.verticalAlignment = gd.FILL;
		gd.horizontalSpan = 1;
		gd.heightHint = 250;
		gd.widthHint = 400;
		templateText.setLayoutData(gd);
		
		// Must run after the combo and text exist, because it reads the combo and fills the text.
		initializeTemplate();
		
		WorkbenchHelp.setHelp(parent, 
			new DialogPageContextComputer(this, new StringBuffer().append
			(IRftUIConstants.PLUGIN_ID).append(".templatepage").toString()));  //$NON-NLS-1$

		// set focus to the first field for keyboard nav		
		typeCombo.setFocus();

		return composite;

	}

	protected void performDefaults() {
		super.performDefaults();
		// With a null path the text comes from a TemplateManager built without the project
		// location; the page is marked dirty so that a type switch offers to save these defaults.
		setTemplateText(null, typeCombo.getText());
		isTextDirty = true;
	}

	private void setTemplateText(String path, String type) {
		templates = new TemplateManager(path);
		
		if (type.equals(header)) {
			file = templates.getScriptTemplateFile("java"); //$NON-NLS-1$
		} else if (type.equals(comment_nested)) {
			file = templates.getCommentNestedTemplateFile("java"); //$NON-NLS-1$
		} else if (type.equals(comment_toplevel)) {
			file = templates.getCommentTopLevelTemplateFile("java"); //$NON-NLS-1$
		} else if (type.equals(html_object_name)) {
			file = templates.getObjectNameTemplateFile("java", "html"); //$NON-NLS-1$ //$NON-NLS-2$
		} else if (type.equals(java_object_name)) {
			file = templates.getObjectNameTemplateFile("java", "java"); //$NON-NLS-1$ //$NON-NLS-2$
		} else if (type.equals(helper_header)) {
			file = templates.getHelperTemplateFile("java"); //$NON-NLS-1$
		} else if (type.equals(helper_method)) {
			file = templates.getHelperMethodTemplateFile("java"); //$NON-NLS-1$
		} else if (type.equals(helper_vp)) {
			file = templates.getHelperVpTemplateFile("java");		 //$NON-NLS-1$
		}

		// On a missing file or a read error the error is shown and the text area is cleared, and
		// the file field still names the new file.
		byte[] data = null;
		try {
			data = templates.loadTemplate(file);
		} catch (FileNotFoundException f) {
			MessageDialog.openError(getShell(), Message.fmt("wsw.tool_title"), f.getMessage()); //$NON-NLS-1$
			data = new byte[0];
		} catch (IOException ie) {
			MessageDialog.openError(getShell(), Message.fmt("wsw.tool_title"), ie.getMessage()); //$NON-NLS-1$
			data = new byte[0];
		}
		
		// This fires Modify, which marks the page dirty even though nothing was edited.
		templateText.setText(new String(data));
	}

	public boolean performOk() {
		// store the template of the type selected in the combo box
		storeTemplate(typeCombo.getText());
		return true;
	}

	public void handleEvent(Event event) {
		Widget current = event.widget;
		
		if (current == typeCombo) {
			if (isTextDirty) {
				// The prompt names templateType, the old type, and the combo and text are disabled
				// while the checkout and write run.
				if (MessageDialog.openQuestion(editorButton.getShell(), Message.fmt("wsw.templatepage.save_changes_title", templateType), Message.fmt("wsw.templatepage.save_changes"))) { //$NON-NLS-1$ //$NON-NLS-2$
					typeCombo.setEnabled(false);
					templateText.setEnabled(false);
					storeTemplate(templateType);
					typeCombo.setEnabled(true);
					templateText.setEnabled(true);
				}
			}

			templateType = typeCombo.getText();
			// Relies on project having been set by initializeTemplate.
			setTemplateText(project.getLocation().toString(), templateType);
			// Reset after the load, because the setText call in setTemplateText marked the page
			// dirty.
			isTextDirty = false;

		} else if (current == editorButton) {
			openInEditor(file);
			IPreferenceStore store =
				RftUIPlugin.getDefault().getPreferenceStore();
			// The preference key is the class's toString; the notice keeps appearing until the
			// user confirms it with its check box.
			if (store.getBoolean(TemplatePage.class.toString()) == false) {
				Shell parent = editorButton.getShell();
				String dialogTitle = Message.fmt("wsw.tool_title"); //$NON-NLS-1$
				String dialogMessage = Message.fmt("wsw.templatepage.need_to_close_dialog", templateType); //$NON-NLS-1$
				if (MessageCheckDialog.openCheckInformation(parent, dialogTitle, null, dialogMessage)) {
					store.setValue(TemplatePage.class.toString(), true);
				}
			}
		} else if (current == templateText) {
			isTextDirty = true;
		}
	}

	public void init(IWorkbench workbench) {

	}

	private void initializeTemplate() {
		// Only a project element loads a template; for any other element project stays null.
		IAdaptable resource = getElement(); 
		if (resource instanceof IProject)
		{
			project = (IProject)resource;
			setTemplateText(project.getLocation().toString(), typeCombo.getText());
			isTextDirty = false;
		}
	}


	private void storeTemplate(String type) {
		try {
			// Target path: project location, then the data store folder, then the file name for
			// the type.
			File projectDir = new File(project.getLocation().toOSString());
			File workspaceDir = new File(projectDir, FileManager.getFileDataStoreLocation(9));
			File file = new File(workspaceDir, getTemplate(type));		

			if (file.exists()) {
				// 1: the checkout was not completed, so nothing is written
				if (new CheckoutOnDemandWizard().run(getIFile(file)) == 1) {
				return;
				}
			}
			// getBytes with no argument encodes with the platform default charset.
			byte[] text = templateText.getText().getBytes();
			templates.storeTemplate(file, text);
			// The write goes through java.io, so the workspace is refreshed to pick up the change.
			project.refreshLocal(IResource.DEPTH_INFINITE, null);
			isTextDirty = false;
		} catch (CoreException ce) {
			MessageDialog.openError(getShell(), Message.fmt("wsw.tool_title"), ce.getMessage()); //$NON-NLS-1$
			return;
		} catch (FileNotFoundException fnfe) {
			MessageDialog.openError(getShell(), Message.fmt("wsw.tool_title"), fnfe.getMessage()); //$NON-NLS-1$
			return;
		} catch (IOException ioe) {
			MessageDialog.openError(getShell(), Message.fmt("wsw.tool_title"), ioe.getMessage()); //$NON-NLS-1$
			return ;
		}
	}

	/**
	 * Maps a type to its template file name for saving; it returns null for a string that matches
	 * none of the types.
	 */
	private String getTemplate(String type) {
		if (type.equals(header)) {
			return TemplateManager.getScriptTemplateFileName("java"); //$NON-NLS-1$
		} else if (type.equals(comment_nested)) {
			return TemplateManager.getCommentNestedTemplateFileName("java"); //$NON-NLS-1$
		} else if (type.equals(comment_toplevel)) {
			return TemplateManager.getCommentTopLevelTemplateFileName("java"); //$NON-NLS-1$
		} else if (type.equals(html_object_name)) {
			return TemplateManager.getObjectNameTemplateFileName("java", "html");//$NON-NLS-1$ //$NON-NLS-2$
		} else if (type.equals(java_object_name)) {
			return TemplateManager.getObjectNameTemplateFileName("java", "java");//$NON-NLS-1$ //$NON-NLS-2$
		} else if (type.equals(helper_header)) {
			return TemplateManager.getHelperTemplateFileName("java");//$NON-NLS-1$
		} else if (type.equals(helper_method)) {
			return TemplateManager.getHelperMethodTemplateFileName("java");//$NON-NLS-1$
		} else if (type.equals(helper_vp)) {
			return TemplateManager.getHelperVpTemplateFileName("java");//$NON-NLS-1$
		}

		return null;
	}

	/**
	 * Looks up the workspace file by the data store folder plus the bare file name, relative to
	 * the project.
	 */
	private IFile getIFile(File f) {
		return (IFile) RftUIPlugin.getFileResource
		(FileManager.getFileDataStoreLocation(9) + File.separatorChar + f.getName(), project); 
	}

	private boolean openInEditor(File f) {
		IFile file = getIFile(f);
		return RftUIPlugin.openFile(file);
	}
}
