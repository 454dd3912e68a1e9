/*
 * Adds an action that selects, in the attached viewer, the file that is open in the active text
 * editor. It does nothing when there is no editor, no editor input, or the input is not backed by
 * a workspace file.
 */
package com.bravoria.test.ft.wswplugin;

import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.util.Message;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.actions.SelectionProviderAction;

public class SynchronizeWithEditorAction extends SelectionProviderAction {

	public SynchronizeWithEditorAction(ISelectionProvider sel) {
		super(sel,Message.fmt("wsw.sincronizewitheditoraction.title")); //$NON-NLS-1$
		setImageDescriptor(RftUIImages.SYNCRONIZE_ICON);
		this.setToolTipText(Message.fmt("wsw.sincronizewitheditoraction.desc") ); //$NON-NLS-1$
	}

	public void run() {
		IEditorPart editor = RftUIPlugin.getTextEditor();
		if (editor == null)
			return;
		IEditorInput editorInput = editor.getEditorInput();
		if (editorInput == null)
			return;
		if (editorInput instanceof IFileEditorInput) {
			IResource in = ((IFileEditorInput) editorInput).getFile();
			StructuredSelection firstSelection = new StructuredSelection(in);
			ISelectionProvider provider = getSelectionProvider();
			ISelection provSel = provider.getSelection();
        
			// If the file is already selected, setting the same selection again might not count as
			// a change, so the selection first moves to the parent and then back to the file.
			if (provSel.equals(firstSelection))
				provider.setSelection(new StructuredSelection(in.getParent()));

			provider.setSelection(firstSelection);
			// Called after the selection moves, with false.
			PluginUtil.highlightTestMain(false);
		}
	}

}
