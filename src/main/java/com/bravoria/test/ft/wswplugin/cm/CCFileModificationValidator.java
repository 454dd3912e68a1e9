/*
 * Eclipse calls this validator before files are edited or saved. For each file about to be edited,
 * it runs a checkout-on-demand wizard flagged as started from an editor. Both checks return an OK
 * status.
 */
package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.team.FileModificationValidationContext;
import org.eclipse.core.resources.team.FileModificationValidator;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/*
 * Runs the checkout on demand wizard for files that are about to be edited.
 */
public class CCFileModificationValidator
    extends FileModificationValidator {

    /**
     * Constructor for CCFileModificationValidator
     */
    CCFileModificationValidator() {
        super();
    }

    public IStatus validateEdit(IFile[] files, FileModificationValidationContext context) {
        CheckoutOnDemandWizard wiz = new CheckoutOnDemandWizard();
        wiz.setFromEditor(true);
        // The status is built before the wizards run and is returned unchanged, so the wizard's
        // outcome never blocks the edit.
        IStatus x = new Status(IStatus.OK, RftUIPlugin.getPluginId(), 0, "", null);
        for (int i = 0; i < files.length; i++) {
            wiz.run(files[i]);

        }

        return x;
    }

    /* (non-Javadoc)
     * @see org.eclipse.core.resources.team.IFileModificationValidator#validateSave(org.eclipse.core.resources.IFile)
     */
    public IStatus validateSave(IFile file) {
        // Saves are not checked and always pass.
        return new Status(IStatus.OK, RftUIPlugin.getPluginId(), 0, "", null);
    }

}
