/*
 * Java compilation-unit editor for scripts. It creates a script icon on first request and disposes
 * of it with the editor. It saves through its document provider without a progress monitor. It
 * makes two inherited methods public and lets a key listener that is also a mouse listener be
 * attached to, and removed from, the text widget.
 */
package com.bravoria.test.ft.wswplugin.script;

import com.bravoria.test.ft.graphics.RftUIImages;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.internal.ui.javaeditor.CompilationUnitEditor;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.texteditor.IDocumentProvider;

public class ScriptEditor extends CompilationUnitEditor {

	Image scriptIcon = null;
	protected Image getDefaultImage() {
		if (scriptIcon == null)
			scriptIcon = RftUIImages.SCRIPT_ICON.createImage();
		return scriptIcon;
	}

	@Override
	public void dispose() {
		super.dispose();
		if (scriptIcon != null) {
			scriptIcon.dispose();
			scriptIcon = null;
		}
	}

	/**
	 * aboutToChange is paired with changed in the finally block, so the provider is told the
	 * change ended even when saving fails; a canceled save is not reported.
	 */
	public void doSave() {		
		IDocumentProvider provider = getDocumentProvider();

		if (provider == null)
			return;

		try { 

			provider.aboutToChange(getEditorInput());
			IEditorInput input =  getEditorInput();
			provider.saveDocument(null, input, getDocumentProvider().getDocument(input), true);
			editorSaved();

		} catch (CoreException x) {
			IStatus status= x.getStatus();
			if (status == null || status.getSeverity() != IStatus.CANCEL) {
				handleExceptionOnSave(x, null);
			}
			
		} finally {
			provider.changed(getEditorInput());
		}
	}
	
	@Override
	public void safelySanityCheckState(IEditorInput input) {
		super.safelySanityCheckState(input);
	}
	
	@Override
	public String getCursorPosition() {
		return super.getCursorPosition();
	}
	
	/**
	 * The listener must also implement MouseListener, since the cast throws ClassCastException
	 * otherwise.
	 */
	public void addListener(KeyListener listener) {

		getSourceViewer().getTextWidget().addMouseListener((MouseListener)listener);
		getSourceViewer().getTextWidget().addKeyListener(listener);
	}

	public void removeListener(KeyListener listener) {

		getSourceViewer().getTextWidget().removeMouseListener((MouseListener)listener);
		getSourceViewer().getTextWidget().removeKeyListener(listener);
	}
}
