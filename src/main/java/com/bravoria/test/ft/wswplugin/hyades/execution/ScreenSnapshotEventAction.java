/*
 * Provides an action for an execution-history viewer that opens the screen snapshot attached to
 * the selected execution event. A selection change stores the first selected element if it is a
 * TPFExecutionEvent and then recomputes the enabled flag. The flag is true only when that event
 * has exactly one annotation whose file URI ends in jpg or gif, in any letter case. Running the
 * action passes the first annotation's local file path to SWT Program.launch, which opens it with
 * the program the operating system associates with that file. Labels load lazily from message
 * keys. The three image descriptors are static, so every instance shares them.
 */
package com.bravoria.test.ft.wswplugin.hyades.execution;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import java.io.IOException;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.hyades.models.common.common.CMNAnnotation;
import org.eclipse.hyades.models.common.facades.behavioral.IAnnotation;
import org.eclipse.hyades.models.common.testprofile.TPFExecutionEvent;
import org.eclipse.hyades.test.ui.forms.extensions.IEventAction;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.events.HelpListener;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Event;

public class ScreenSnapshotEventAction implements IEventAction {
	
	/**
	 * The event from the last selection, or null when the first selected element was not an
	 * execution event; both the enable check and runWithEvent read it.
	 */
	private TPFExecutionEvent current = null;
	private boolean enabled = false;
	private String text = null;
	private String toolTipText = null;
	private String id = null;
	private int accelerator = 0;
	private String actionDefinitionId = null;
	private String description = null;
	private IMenuCreator menuCreator = null;
	private HelpListener helpListener = null;
	/**
	 * Static, so the first getter call loads the descriptor once for all instances, and a setter
	 * call replaces it for all of them.
	 */
	private static ImageDescriptor imageDescriptor = null;
	private static ImageDescriptor disabledImageDescriptor = null;
	private static ImageDescriptor hoverImageDescriptor = null;

	public void selectionChanged(SelectionChangedEvent selection) {
		// Cleared first so that selecting something other than an execution event drops the
		// previous event and disables the action.
		current = null;
		// Assumes the viewer always delivers an IStructuredSelection; any other selection type
		// makes this cast throw.
		IStructuredSelection ss = (IStructuredSelection)selection.getSelection();
		if (ss.getFirstElement() instanceof TPFExecutionEvent) {
			current = (TPFExecutionEvent)ss.getFirstElement();
		}
		updateButtonStatus();
	}
	
	public void menuAboutToShow(IMenuManager menu) {
	}
	
	public boolean updateButtonStatus() {
		try {
			EList<CMNAnnotation> annotations = (current != null)?current.getAnnotations():null;
			// Requires exactly one annotation, so an event with two image annotations stays
			// disabled. An IOException from reading the annotation's file URI also leaves the
			// action disabled.
			enabled = (annotations != null && annotations.size() == 1)?isImage(((IAnnotation)annotations.get(0)).getFileAnnotation()):false;
		} catch (IOException exc) {
			enabled = false;
		}
		return enabled;
	}
	
	/**
	 * Returns the first annotation whenever there is at least one, which is looser than the enable
	 * check; runWithEvent relies on the action being run only while enabled.
	 */
	private IAnnotation getAnnotation() {
		EList<CMNAnnotation> annotations = (current != null)?current.getAnnotations():null;
		return (annotations != null && annotations.size() > 0)?(IAnnotation)annotations.get(0):null;
	}
	
	private boolean isImage(URI file) {
		if (file == null) return false;
		// EMF returns the text after the last dot of the last path segment, or null if there is no
		// dot; for example "shot.JPG" is accepted and "shot.png" is rejected.
		String ext = file.fileExtension();
		if (ext != null) {
			if (ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("gif"))
				return true;
		}
		return false;
	}
	
	/**
	 * @return Returns the accelerator.
	 */
	public int getAccelerator() {
		if (accelerator == 0) {
			// When no accelerator is set, it falls back to the first character of the label; a
			// label starting with 'S' gives 83.
			accelerator = (getText().charAt(0));
		}
		return accelerator;
	}

	/**
	 * @param accelerator The accelerator to set.
	 */
	public void setAccelerator(int accelerator) {
		this.accelerator = accelerator;
	}

	/**
	 * @return Returns the actionDefinitionId.
	 */
	public String getActionDefinitionId() {
		return actionDefinitionId;
	}

	/**
	 * @param actionDefinitionId The actionDefinitionId to set.
	 */
	public void setActionDefinitionId(String actionDefinitionId) {
		this.actionDefinitionId = actionDefinitionId;
	}

	/**
	 * @return Returns the description.
	 */
	public String getDescription() {
		if (description == null) {
			// The text is looked up once and cached; calling setDescription(null) makes the next
			// call look it up again.
			description = Message.fmt("tptp_execution_history_log.snapshot.description");
		}
		return description;
	}

	/**
	 * @param description The description to set.
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return Returns the disabledImageDescriptor.
	 */
	public ImageDescriptor getDisabledImageDescriptor() {
		if (disabledImageDescriptor == null) {
			disabledImageDescriptor = RftUIPlugin.imageDescriptorFromPlugin(RftUIPlugin.getPluginId(), "graphics/vp_16.gif");
		}
		return disabledImageDescriptor;
	}

	/**
	 * @param disabledImageDescriptor The disabledImageDescriptor to set.
	 */
	public void setDisabledImageDescriptor(
			ImageDescriptor disabledImageDescriptor) {
		// Writes the static field, so this also changes the icon shown by every other instance.
		ScreenSnapshotEventAction.disabledImageDescriptor = disabledImageDescriptor;
	}

	/**
	 * @return Returns the imageDescriptor.
	 */
	public ImageDescriptor getImageDescriptor() {
		if (imageDescriptor == null) {
			imageDescriptor = RftUIPlugin.imageDescriptorFromPlugin(RftUIPlugin.getPluginId(), "graphics/vp_16.gif");
		}
		return imageDescriptor;
	}

	/**
	 * @param imageDescriptor The imageDescriptor to set.
	 */
	public void setImageDescriptor(ImageDescriptor imageDescriptor) {
		ScreenSnapshotEventAction.imageDescriptor = imageDescriptor;
	}

	/**
	 * @return Returns the hoverImageDescriptor.
	 */
	public ImageDescriptor getHoverImageDescriptor() {
		if (hoverImageDescriptor == null) {
			hoverImageDescriptor = RftUIPlugin.imageDescriptorFromPlugin(RftUIPlugin.getPluginId(), "graphics/vp_16.gif");
		}
		return hoverImageDescriptor;
	}

	/**
	 * @param hoverImageDescriptor The hoverImageDescriptor to set.
	 */
	public void setHoverImageDescriptor(ImageDescriptor hoverImageDescriptor) {
		ScreenSnapshotEventAction.hoverImageDescriptor = hoverImageDescriptor;
	}

	/**
	 * @return Returns the helpListener.
	 */
	public HelpListener getHelpListener() {
		return helpListener;
	}

	/**
	 * @param helpListener The helpListener to set.
	 */
	public void setHelpListener(HelpListener helpListener) {
		this.helpListener = helpListener;
	}

	/**
	 * @return Returns the id.
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id The id to set.
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return Returns the menuCreator.
	 */
	public IMenuCreator getMenuCreator() {
		return menuCreator;
	}

	/**
	 * @param menuCreator The menuCreator to set.
	 */
	public void setMenuCreator(IMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	/**
	 * @return Returns the style.
	 */
	public int getStyle() {
		return 0;
	}

	/**
	 * @return Returns the text.
	 */
	public String getText() {
		if (text == null) {
			text = Message.fmt("tptp_execution_history_log.snapshot.text");
		}
		return text;
	}

	/**
	 * @param text The text to set.
	 */
	public void setText(String text) {
		this.text = text;
	}

	/**
	 * @return Returns the toolTipText.
	 */
	public String getToolTipText() {
		if (toolTipText == null) {
			toolTipText = Message.fmt("tptp_execution_history_log.snapshot.tool_tip_text");
		}
		return toolTipText;
	}

	/**
	 * @param toolTipText The toolTipText to set.
	 */
	public void setToolTipText(String toolTipText) {
		this.toolTipText = toolTipText;
	}

	/**
	 * Always false.
	 */
	public boolean isChecked() {
		return false;
	}
	
	/**
	 * Noop
	 */
	public void setChecked(boolean checked) {
	}

	/**
	 * @return Returns the enabled.
	 */
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * @param enabled The enabled to set.
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Always false.
	 */
	public boolean isHandled() {
		return false;
	}

	/**
	 * Noop
	 */
	public void addPropertyChangeListener(IPropertyChangeListener listener) {
	}

	/**
	 * Noop
	 */
	public void removePropertyChangeListener(IPropertyChangeListener listener) {
	}

	/**
	 * Open the annotation.
	 */
	public void run() {
		// The event argument is never read, so passing null works the same as a real event.
		runWithEvent(null);
	}
	
	/**
	 * Open the annotation.
	 */
	public void runWithEvent(Event event) {
		IAnnotation annotation = getAnnotation();
		try {
			// toFileString turns the annotation's file URI into a local path for the launcher. An
			// IOException from reading the annotation is rethrown as the unchecked
			// RationalTestException, which carries only the exception's text.
			Program.launch(annotation.getFileAnnotation().toFileString());
		} catch (IOException ioexc) {
			throw new RationalTestException(ioexc.toString());
		}
	} 
}
