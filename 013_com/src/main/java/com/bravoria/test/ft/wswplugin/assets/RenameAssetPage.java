/*
 * Wizard page that lets the user rename the test object or verification point chosen in the
 * workbench selection. createControl must run first: it reads the selected asset and its script
 * definition, shows the current name and seeds the text field with it. Every key press revalidates
 * the typed name against the names already in the script and against Java method-name rules, and
 * only a valid name completes the page. renameAsset then applies the rename inside a workspace
 * operation, saves the script definition, recreates the script helper and refreshes the project.
 */
package com.bravoria.test.ft.wswplugin.assets;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.cm.ClearCaseException;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.IRftUIConstants;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.cm.CheckoutOnDemandWizard;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.core.JavaConventions;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.ui.help.DialogPageContextComputer;
import org.eclipse.ui.help.WorkbenchHelp;

public class RenameAssetPage extends WizardPage implements Listener {

  private Text assetNewNameText;
  private IStructuredSelection selection;
  private IWorkbench workbench = null;

  /**
   * Shared between validatePage, which copies the typed text into assetNewName, and the rename
   * operation, which reads both names later, possibly outside the UI thread.
   */
  String assetOldName;
  String assetNewName;
  ITestAsset asset;
  ScriptDefinition scriptDef;

  public RenameAssetPage(String pageName, IWorkbench workbench,
      IStructuredSelection selection) {
    super(pageName);
    // The page starts incomplete so Finish stays disabled until validatePage accepts a name.
    setPageComplete(false);
    this.selection = selection;
    this.workbench = workbench;
  }

  public void createControl(Composite parent) {
    Composite composite = new Composite(parent, SWT.NONE);
    GridData gridData = new GridData(GridData.VERTICAL_ALIGN_FILL | GridData.HORIZONTAL_ALIGN_FILL);

    composite.setLayout(new GridLayout());
    composite.setLayoutData(gridData);

    // Assumes the first selected element is an ITestAsset; any other element fails this cast.
    asset = (ITestAsset)selection.getFirstElement();
    scriptDef = RftUIPlugin.getScriptDef(asset.getScript());

    Label label = new Label(composite, SWT.NONE);
    label.setText(Message.fmt("wsw.renameassetpage.currentname"));

    assetOldName = asset.getLabel();
    label = new Label(composite, SWT.NONE);
    label.setText(assetOldName);

    label = new Label(composite, SWT.NONE);
    label.setText(Message.fmt("wsw.renameassetpage.newname"));

    assetNewNameText = new Text(composite, SWT.BORDER);
    assetNewNameText.setText(assetOldName);
    // Preselecting the whole old name lets the first typed character replace it.
    assetNewNameText.setSelection(0, assetOldName.length());
    // Each text change reaches handleEvent, which reruns validatePage and updates page completion.
    assetNewNameText.addListener(SWT.Modify, this);
    gridData = new GridData(GridData.FILL_HORIZONTAL);
    gridData.widthHint = 250;
    assetNewNameText.setLayoutData(gridData);
    assetNewNameText.setFocus();
    setControl(composite);

    WorkbenchHelp.setHelp(parent, new DialogPageContextComputer(this,
        IRftUIConstants.PLUGIN_ID + ".assets.renameassetpage"));
  }

  /**
   * Returns false when an exception reaches this method, an InvocationTargetException included.
   */
  public boolean renameAsset() {
    IRunnableWithProgress renameTestAssetJop = new WorkspaceModifyOperation() {
      protected void execute(IProgressMonitor monitor) throws CoreException {
        try {
          monitor.beginTask("", 2000);
          monitor.subTask(Message.fmt("wsw.renameassetpage.renamining", 
              assetOldName, assetNewName));

          // Only test objects and verification points are renamed; any other asset kind goes
          // straight to saving and recreating the helper.
          if (asset instanceof TestObject) {
            scriptDef.renameTestObject(assetOldName, assetNewName);
          } else if (asset instanceof VerificationPoint) {
            try {
              scriptDef.renameVp(assetOldName, assetNewName);
            } catch (ClearCaseException ex) {
              throw new RationalTestException(ex.getMessage());
            }
          }
          monitor.worked(250);

          // Saved before recreateHelper, which is given only the script name and not the in-memory
          // definition.
          RftUIPlugin.saveScriptDef(scriptDef);
          monitor.worked(250);

          RftUIPlugin.getFtClient(false).recreateHelper(scriptDef.getScriptName());
          monitor.worked(250);

          ((IResource)asset.getScript()).getProject().refreshLocal(
              IResource.DEPTH_INFINITE, monitor);
        } finally {
          // Called in finally so the progress monitor is closed even when a step throws.
          monitor.done();
        }
      }
    };
    try {
      CheckoutOnDemandWizard checkoutWizard = new CheckoutOnDemandWizard();
      // The rename runs only when the checkout wizard's result for the current script is not 1;
      // the operation is forked and can be cancelled.
      if (checkoutWizard.run(RftUIPlugin.getScript()) != 1)
        getContainer().run(true, true, renameTestAssetJop);
    } catch (InvocationTargetException ex) {
      // Errors thrown inside the operation arrive wrapped, so the underlying exception's text is
      // shown.
      String message = ex.getTargetException().toString();
      MessageDialog.openError(RftUIPlugin.getShell(),
          Message.fmt("wsw.tool_title"), message);
      return false;
    } catch (Exception ex) {
      MessageDialog.openError(getContainer().getShell(),
          Message.fmt("wsw.error_title"), ex.toString());
      return false;
    }
    return true;
  }

  public void handleEvent(Event event) {
    setPageComplete(validatePage());
  }

  /**
   * Any name already present in the script is rejected, with a distinct message when it equals the
   * old name; otherwise it is checked as a Java method name, where errors return false and
   * warnings only show a message and still return true. Example: typing back the old name gives
   * the "same" error and false.
   */
  protected boolean validatePage() {
    // Both messages are cleared first so a corrected name does not keep showing the previous
    // error.
    setErrorMessage(null);
    setMessage(null);

    assetNewName = assetNewNameText.getText();

    if (hasName(assetNewName)) {
      if (assetNewName.equals(assetOldName)) {
        setErrorMessage(Message.fmt("wsw.renameassetpage.same"));
        return false;
      } else {
        setErrorMessage(Message.fmt("wsw.renameassetpage.alreadyused"));
        return false;
      }
    }
    IStatus validate = JavaConventions.validateMethodName(assetNewName);
    if (validate.getSeverity() == IStatus.ERROR) {
      setErrorMessage(Message.fmt("wsw.renameassetpage.invalidjavaname",
          validate.getMessage()));
      return false;
    } else if (validate.getSeverity() == IStatus.WARNING) {
       setMessage(Message.fmt("wsw.renameassetpage.discouragedjavaname",
           validate.getMessage()));
    }
    return true;
  }

  /**
   * Looks the name up in the list matching the asset's kind; for any other kind no name counts as
   * taken.
   */
  private boolean hasName(String aName) {
    boolean rc = false;
    if (asset instanceof TestObject) {
      rc = scriptDef.hasTestObjectName(aName);
    } else if (asset instanceof VerificationPoint) {
      rc = scriptDef.hasVpName(aName);
    }
    return rc;
  }
}
