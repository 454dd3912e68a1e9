/*
 * Provides an action that compares the expected and actual files of a verification point recorded
 * in an execution history. A selection change stores the first selected element if it is a
 * TPFExecutionEvent and then recomputes the enabled flag. The flag is true only for verdict events
 * whose type equals the third event-type constant and whose verdict value is not 1. Running the
 * action scans the event's annotations for the expected and actual file paths, takes the result
 * directory as the parent of the event resource's file-system location, and reads the event's
 * "baseline" property. It then passes all four values to Display.remoteCompare. Labels load lazily
 * from message keys, and the image descriptors are static and shared by all instances.
 */
package com.bravoria.test.ft.wswplugin.hyades.execution;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.services.ExecutionHistoryLogConstants;
import com.bravoria.test.ft.ui.Display;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import java.io.File;
import java.util.List;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.hyades.models.common.common.CMNAnnotation;
import org.eclipse.hyades.models.common.common.impl.CMNExtendedPropertyImpl;
import org.eclipse.hyades.models.common.facades.behavioral.IAnnotation;
import org.eclipse.hyades.models.common.testprofile.TPFExecutionEvent;
import org.eclipse.hyades.models.common.testprofile.TPFVerdictEvent;
import org.eclipse.hyades.test.ui.forms.extensions.IEventAction;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.events.HelpListener;
import org.eclipse.swt.widgets.Event;

public class VerificationPointEventAction implements IEventAction {
	
	/**
	 * Resolved once when the class loads; the enable check compares each event's type string
	 * against it.
	 */
	private static final String VP_TYPE = ExecutionHistoryLogConstants.RftExecutionHistoryEventTypes[2];
	
	/**
	 * The event from the last selection, or null; the enable check, the property lookup and the
	 * file scan all read it.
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
	private static ImageDescriptor imageDescriptor = null;
	private static ImageDescriptor disabledImageDescriptor = null;
	private static ImageDescriptor hoverImageDescriptor = null;

	public void selectionChanged(SelectionChangedEvent selection) {
		current = null;
		IStructuredSelection ss = (IStructuredSelection)selection.getSelection();
		if (ss.getFirstElement() instanceof TPFExecutionEvent) {
			current = (TPFExecutionEvent)ss.getFirstElement();
		}
		updateButtonStatus();
	}
	
	public void menuAboutToShow(IMenuManager menu) {
	}
	
	/**
	 * The order of the checks matters: the null test guards getEventType, and instanceof guards
	 * the cast. A verdict value of 1 gives false, and any other value gives true.
	 */
	public boolean updateButtonStatus() {
		// enabled for verification point events whose verdict is not 1 (pass)
		enabled = (current != null && VP_TYPE.equals(current.getEventType()) && current instanceof TPFVerdictEvent)?(((TPFVerdictEvent)current).getVerdict().getValue()!=1):false;
		return enabled;
	}

	/**
	 * @return Returns the accelerator.
	 */
	public int getAccelerator() {
		if (accelerator == 0) {
			// With no accelerator set, this falls back to the first character of the label text.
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
			description = Message.fmt("tptp_execution_history_log.compare.description");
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
		// Writes the static field, so every instance picks up the new descriptor.
		VerificationPointEventAction.disabledImageDescriptor = disabledImageDescriptor;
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
		VerificationPointEventAction.imageDescriptor = imageDescriptor;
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
		VerificationPointEventAction.hoverImageDescriptor = hoverImageDescriptor;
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
			text = Message.fmt("tptp_execution_history_log.compare.text");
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
			toolTipText = Message.fmt("tptp_execution_history_log.compare.tool_tip_text");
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
	 * Compare the expected and actual verification point files.
	 */
	public void run() {
		runWithEvent(null);
	}
	
	/**
	 * Compare the expected and actual verification point files.
	 */
	public void runWithEvent(Event event) {
		
		try {
			String vpFilePathActual = null;
			String vpFilePathExpected = null;
			
			// Both paths come from the same annotation scan, and either can be null when no
			// annotation matches its pattern; the null is passed on to the compare call.
			vpFilePathExpected = getExpectedVerificationPointFilePath();
			vpFilePathActual = getActualVerificationPointFilePath();
			
			/////////////////////////////////////////////////
			// Remote the verification point
			/////////////////////////////////////////////////
			String resultDir = getFilePath(current.eResource());
			// When the event has no resource, getFilePath returns null and that null is passed on
			// as the result directory.
			if (resultDir != null) {
				File resultsFile = new File(resultDir);
				resultDir = resultsFile.getParent();
			}
			String baseline = getProperty("baseline");
			Display.remoteCompare(resultDir,baseline, vpFilePathExpected, vpFilePathActual);
		} catch (Exception ioexc) {
			// Catches every Exception, including runtime ones from a missing resource or a
			// property of another type, and rethrows it as the unchecked RationalTestException
			// with only its text.
			throw new RationalTestException(ioexc.toString());
		}

	} 

	/**
	 * Returns the file system path of the resource, or null if there is no resource.
	 */
	protected static String getFilePath(Resource file) {
		// A null resource gives null rather than an exception.
		if (file == null) {
			return null;
		}
		
		// Get the File uri
		URI uri = file.getURI();
		String filePath = uri.toString();
		if (filePath.startsWith("platform:/resource/")) {
			// A workspace URI is resolved by URI-decoding the part after the prefix and looking it
			// up under the workspace root. For example, "platform:/resource/proj/a%20b.execution"
			// is looked up as "proj/a b.execution", and the result is that member's absolute
			// location.
			IResource res = ResourcesPlugin.getWorkspace().getRoot().findMember(URI.decode(filePath.substring("platform:/resource/".length())));
			filePath = res.getLocation().toString();
		}
		
		else if (filePath.startsWith("file:")) {
			// A file URI is turned into a local path; a URI with any other scheme falls through
			// and is returned as its plain string.
			filePath = uri.toFileString();
		}
		
		return filePath;
	}
	
    private String getProperty(String name) {
        // Each element is cast to CMNExtendedPropertyImpl. The first property whose name matches
        // wins, and a null or empty list gives null.
        List list = current.getProperties();
        int l = list != null ? list.size() : 0;
        for (int i = 0; i < l; i++) {
            CMNExtendedPropertyImpl prop = (CMNExtendedPropertyImpl)list.get(i);
            if (prop.getName().equals(name))
                return prop.getValue();
        }
        return null;
    }
	
	private String getActualVerificationPointFilePath() {
		
		// The actual and expected lookups differ only in the code they pass to
		// FileManager.getFileSubSuffix.
		return getVerificationPointFilePath(20);
	}

	private String getExpectedVerificationPointFilePath() {
		
		return getVerificationPointFilePath(19);
	}
		
	
	private String getVerificationPointFilePath(int eventType) {
		EList<CMNAnnotation> annotations = (current != null)?current.getAnnotations():null;
		// Only the two codes used by the callers are accepted; any other code, or a missing event,
		// returns null before scanning.
		if (annotations == null || ! (eventType == 20 || eventType == 19) ) {
			return null;
		}

		int size = annotations.size();
		String vpFilePath = null;

		for (int i=0; i<size; i++) {
			IAnnotation file = ((IAnnotation)annotations.get(i));
			String filePath = null;
			try {
				// If reading an annotation fails, the error is swallowed, the path stays null, and
				// that annotation is skipped.
				filePath = file.getFileAnnotation().toFileString();
			} catch (Exception exc) {
			}
			String exp = FileManager.getFileSubSuffix(eventType);
			String vpExp = FileManager.getFileSuffix(6);
			
			// With sub-suffix S and suffix X, a path such as "dir/name.S.X" matches, while
			// "name.X" does not. The index test also rejects ".S." at the very start of the path.
			// The first matching annotation wins.
			if (filePath != null && filePath.endsWith(vpExp) && filePath.indexOf(("." + exp + "."))>0) {
				vpFilePath = filePath;
				break;
			}
		}
		return vpFilePath;
	}

}
