/*
 * Single-page wizard that opens the rename page for the workbench selection and, on Finish,
 * performs the rename and refreshes the script asset view. init must run before addPages, because
 * the page is built from the stored workbench and selection.
 */
package com.bravoria.test.ft.wswplugin.assets;

import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.util.Message;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class RenameAssetWizard extends Wizard implements INewWizard {

  protected IWorkbench workbench;

  protected IStructuredSelection selection;

  private RenameAssetPage renameAssetPage;

  public RenameAssetWizard() {
  }

  public void init(IWorkbench workbench, IStructuredSelection selection) {
    this.workbench = workbench;
    this.selection = selection;
  }

  public void addPages() {
    setDefaultPageImageDescriptor(RftUIImages.RENAMEASSET_WIZARD_BANNER);

    renameAssetPage = new RenameAssetPage("RenameAssetPage", workbench, selection);
    renameAssetPage.setTitle(Message.fmt("wsw.renameassetwizard.title"));
    renameAssetPage.setDescription(Message.fmt("wsw.renameassetwizard.desc"));
    addPage(renameAssetPage);
  }

  public boolean performFinish() {
    // The asset view is updated only after a rename that reports success; returning false keeps
    // the wizard open.
    if (renameAssetPage.renameAsset()) {
      ScriptAssetPart.update();
      return true;
    }
    return false;
  }
}
