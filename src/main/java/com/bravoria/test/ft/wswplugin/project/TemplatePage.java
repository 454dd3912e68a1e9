package com.bravoria.test.ft.wswplugin.project;

import com.bravoria.test.ft.recorder.TemplateManager;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.cm.CheckoutOnDemandWizard;
import com.bravoria.test.ft.wswplugin.dialogs.MessageCheckDialog;
import com.bravoria.test.ft.wswplugin.dialogs.UIMessage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.JFaceResources;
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
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.dialogs.PropertyPage;

/**
 * Project property page for editing code templates, backed by a TemplateManager opened on the
 * project's location for "java". A read-only combo lists the template types, and a styled text
 * area holds the text of the selected type. A button opens that type's file in an editor.
 * loadTemplate fills templateType, templateFile and templateFileName from the combo, and
 * storeTemplate and the editor button depend on those fields, so a load must come first. isDirty
 * records unsaved edits; it decides whether switching types prompts to save, and it is cleared
 * after every load and store.
 */
public class TemplatePage extends PropertyPage implements Listener {
  private StyledText templateText;
  private Combo typeCombo;
  private Button editorButton;

  /**
   * Supplies the type names, the current and default texts, and the files for each type; it is
   * created in createContents, so every other member assumes that method has run on a project.
   */
  private TemplateManager templates;
  private File templateFile;
  private String templateFileName;
  private String templateType;
  private IFolder templatesFolder;

  /**
   * StyledText.setText fires SWT.Modify, which reaches handleEvent and sets this flag, so code
   * that loads text programmatically resets it to false afterwards.
   */
  private boolean isDirty = false;

  /**
   * A single column with no side margin, so the controls stack vertically in creation order.
   */
  private Composite createComposite(Composite parent) {
    Composite composite = new Composite(parent, SWT.NULL);
    GridLayout layout = new GridLayout();
    layout.numColumns = 1;
    layout.marginWidth = 0;
    composite.setLayout(layout);
    return composite;
  }

  /**
   * For any element other than a project no controls are built and the fields stay null.
   */
  protected Control createContents(Composite parent) {
    Object element = getElement();
    if (element instanceof IProject) {
      Composite composite = createComposite(parent);
      Label label = new Label(composite, SWT.LEFT);
      label.setText(Message.fmt("wsw.templatepage.edit_template"));
      Label labelType = new Label(composite, SWT.LEFT);
      labelType.setText(Message.fmt("wsw.templatepage.template_type"));

      IProject project = (IProject)element;
      // The workspace folder is used only to refresh the workspace and to get IFile handles for
      // the check-out wizard and the editor; reading and writing go through the manager.
      templatesFolder = project.getFolder(FileManager.getFileDataStoreLocation(8));
      templates = new TemplateManager(project.getLocation().toOSString(), "java");
      typeCombo = new Combo(composite, SWT.DROP_DOWN | SWT.READ_ONLY);
      typeCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
      // The manager is walked like a cursor until it returns null, so the combo lists the types in
      // the manager's order.
      String type = templates.getFirstTemplateType();
      while (type != null) {
        typeCombo.add(type);
        type = templates.getNextTemplateType();
      }
      typeCombo.addListener(SWT.Selection, this);

      templateText = new StyledText(composite, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
      templateText.addListener(SWT.Modify, this);
      GridData gd = new GridData();
      gd.grabExcessHorizontalSpace = true;
      gd.horizontalAlignment = GridData.FILL;
      gd.verticalAlignment = GridData.FILL;
      gd.horizontalSpan = 1;
      gd.heightHint = 250;
      gd.widthHint = 400;
      templateText.setLayoutData(gd);
      templateText.setFont(JFaceResources.getFontRegistry().get(JFaceResources.TEXT_FONT));

      editorButton = new Button(composite, SWT.PUSH);
      editorButton.setText(Message.fmt("wsw.templatepage.open_in_editor"));
      editorButton.addListener(SWT.Selection, this);

      RftUIPlugin.getHelpSystem().setHelp(parent, "com.bravoria.test.ft.wswplugin.templatepage"); //$NON-NLS-1$
      // Select the first type when starting up the page
      typeCombo.setFocus();
      // The first type is selected before loading because loadTemplate takes the type from the
      // combo's current text.
      typeCombo.select(0);
      loadTemplate();
      // This clears the flag that the Modify event set while loadTemplate filled the text.
      isDirty = false;
      return composite;
    } else
      return null;
  }

  protected void performDefaults() {
    super.performDefaults();
    // Only the widget is reset to the default text; nothing is written until OK or a save on
    // switching types, which the dirty flag triggers.
    templateText.setText(templates.getDefaultTemplateText(typeCombo.getText()));
    isDirty = true;
  }

  public boolean performOk() {
    // The template is stored even when nothing changed, and true is returned whatever
    // storeTemplate reported, so the dialog still closes.
    super.performOk();
    storeTemplate();
    return true;
  }

  public void handleEvent(Event e) {
    Widget source = e.widget;
    if (source == typeCombo) {
      // By this point the combo shows the newly chosen type, but templateType and templateFile
      // still hold the previous one, so the prompt and storeTemplate both act on the text being
      // left.
      if (isDirty) {
        boolean saveChages = MessageCheckDialog.openQuestion(editorButton.getShell(), Message.fmt("wsw.tool_title"), Message.fmt("wsw.templatepage.save_changes", templateType));
        // Prevent events when save changes 
        if (saveChages) {
          // Both controls are disabled while storing, so no further selection or Modify events
          // arrive partway through the save.
          typeCombo.setEnabled(false);
          templateText.setEnabled(false);
          storeTemplate();
          // Re-enabled only after the changes are saved 
          typeCombo.setEnabled(true);
          templateText.setEnabled(true);
        }
      }
      // Whether the user saved or declined, the new type's text replaces the widget content, and
      // declined edits are lost.
      loadTemplate();
      isDirty = false;

    } else
      if (source == editorButton) {
        IFile file = templatesFolder.getFile(templateFileName);
        RftUIPlugin.openFile(file);
        IPreferenceStore store = RftUIPlugin.getDefault().getPreferenceStore();
        // The preference key is the class's toString(), and a true value means the notice about
        // closing the dialog is skipped.
        boolean remember = store.getBoolean(TemplatePage.class.toString());
        if (!remember) {
          String title = Message.fmt("wsw.tool_title");
          // The dialog's returned flag is saved only when it is true, so the notice keeps
          // appearing until the user ticks it.
          remember = MessageCheckDialog.openCheckInformation(editorButton.getShell(), title, null, Message.fmt("wsw.templatepage.need_to_close_dialog", templateType));
          if (remember)
            store.setValue(TemplatePage.class.toString(), true);
        }
      } else
        if (source == templateText)
          isDirty = true;
  }

  public void init(IWorkbench workbench) {
  }

  /**
   * storeTemplate runs the check-out wizard before overwriting an existing file, writes the
   * current text through the manager, and refreshes the folder so the workspace sees the change on
   * disk. isDirty is cleared after the write attempt, whether or not an error was shown.
   */
  private synchronized void storeTemplate() {
    try {
      if (templateFile.exists()) {
        CheckoutOnDemandWizard wizard = new CheckoutOnDemandWizard();
        IFile file = templatesFolder.getFile(templateFileName);
        int rc = wizard.run(file);
        // A return code of 1 ends the store before anything is written or refreshed, and isDirty
        // stays as it was.
        if (rc == 1)
          return;
      }
      templates.storeTemplate(templateFile, templateText.getText());
    } catch (FileNotFoundException e) {
      new UIMessage().showThrowableAsError(e);
    } catch (IOException e) {
      new UIMessage().showThrowableAsError(e);
    }
    // make sure eclipse detect changes done on disk 
    try {
      templatesFolder.refreshLocal(IResource.DEPTH_INFINITE, null);
    } catch (CoreException e) {
      new UIMessage().showThrowableAsError(e);
    }
    isDirty = false;
  }

  /**
   * loadTemplate is synchronized with storeTemplate and reads the type from the combo, so the
   * combo must already have a selection; it refreshes afterwards to pick up files edited outside
   * the workspace.
   */
  private synchronized void loadTemplate() {
    templateType = typeCombo.getText();
    templateText.setText(templates.getTemplateText(templateType));
    templateFile = templates.getTemplateFile(templateType);
    templateFileName = templates.getTemplateFileName(templateType);
    try {
      // accounting for external changes done on disk. 
      templatesFolder.refreshLocal(IResource.DEPTH_INFINITE, null);
    } catch (CoreException e) {
      new UIMessage().showThrowableAsError(e);
    }
  }
}
