/*
 * Builds a preference page with three radio groups, for playback, record and debug start, and each
 * group offers four choices stored as the codes 3, 1, 4 and 2. As each group is built it reads its
 * current code from the IDEModes singleton. Each button's selection listener then copies that
 * button's code into the matching int field. performOk writes the three fields back to IDEModes
 * through storeValues, while performDefaults reloads the default codes and re-checks the buttons.
 * The button fields are only assigned by createContents, so performDefaults depends on the page
 * contents having been created first.
 */
package com.bravoria.test.ft.wswplugin.options;

import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.IDEModes;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.help.WorkbenchHelp;

public class IDEPreferencePage extends PreferencePage
	implements IWorkbenchPreferencePage, Listener
{
	/** Singleton reference to the IDEModes Object that holds the Preference Page data. */
	private IDEModes ideModes = IDEModes.getInstance();
	
	/**
	 * These hold the current start-mode code for each group. Each is set from IDEModes when its
	 * group is built, then overwritten by the button listeners or by performDefaults, and read
	 * only by storeValues.
	 */
	int playbackStartSetting;
	int recordStartSetting;
	int debugStartSetting;

	/**
	 * Each button is kept as a field so performDefaults can re-check the button whose code matches
	 * the default after the page has been built.
	 */
	Button playbackMinimizeButton;
	Button playbackMinimizeAndRestoreButton;
	Button playbackHideButton;
	Button playbackNoneButton;
	Button recordMinimizeButton;
	Button recordMinimizeAndRestoreButton;
	Button recordHideButton;
	Button recordNoneButton;
	Button debugMinimizeButton;
	Button debugMinimizeAndRestoreButton;
	Button debugHideButton;
	Button debugNoneButton;
	
	/**
	 * This is the composite passed to createControl, which setVisible uses to attach the help
	 * context; createContents builds its own local composite under the same name.
	 */
	Composite parent;

	public void createControl(Composite parent) {
		// The superclass builds the page, which runs createContents, before the dialog font is
		// applied to the whole control tree below parent.
		super.createControl(parent);
		Dialog.applyDialogFont(parent);
		this.parent = parent;
	}
	
	public void setVisible(boolean visible) {
		// The help context is attached only when the page is shown, and again each time it is
		// shown.
		if (visible)
			WorkbenchHelp.setHelp(parent, "com.bravoria.test.ft.wswplugin.idepreferencepage");
		super.setVisible(visible);
	}
	
public IDEPreferencePage() {
	super();
}	

public void handleEvent(Event event) {
}
/**
 * Creates the editing area for this Page, holding the playback, record and debug start groups.
 * @param composite org.eclipse.swt.widgets.Composite
 */

protected Control createContents(Composite composite) {
	// A fresh composite with a default GridLayout has one column, so the three groups stack
	// vertically and fill the space they are given.
	Composite parent = new Composite(composite, SWT.NONE);
	GridLayout parentLayout = new GridLayout();
	parent.setLayout(parentLayout);
	GridData parentData = new GridData(GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL);
	parent.setLayoutData(parentData);

	// The call order here is the top-to-bottom order on screen, and each call also loads that
	// group's stored code into its int field.
	createPlaybackStartGroup(parent);
	createRecordStartGroup(parent);
	createDebugStartGroup(parent);
	
	return parent;
}

	/**
	 * Reads each group's default code, stores it in the matching field and checks the button whose
	 * code equals it. For example, a record default of 1 leaves only the minimize-and-restore
	 * button checked. A default outside 1 to 4 leaves every button in that group unchecked.
	 */
	protected void performDefaults () { 
	      recordStartSetting = ideModes.getRecordValueDefault();
	      recordMinimizeButton.setSelection(recordStartSetting == 3);
	      recordMinimizeAndRestoreButton.setSelection(recordStartSetting == 1);
	      recordHideButton.setSelection(recordStartSetting == 4);
	      recordNoneButton.setSelection(recordStartSetting == 2);
	      playbackStartSetting = ideModes.getPlaybackValueDefault();
	      playbackMinimizeButton.setSelection(playbackStartSetting == 3);
	      playbackMinimizeAndRestoreButton.setSelection(playbackStartSetting == 1);
	      playbackHideButton.setSelection(playbackStartSetting == 4);
	      playbackNoneButton.setSelection(playbackStartSetting == 2);
	      debugStartSetting = ideModes.getDebugValueDefault();
	      debugMinimizeButton.setSelection(debugStartSetting == 3);
	      debugMinimizeAndRestoreButton.setSelection(debugStartSetting == 1);
	      debugHideButton.setSelection(debugStartSetting == 4);
	      debugNoneButton.setSelection(debugStartSetting == 2);
	}
	public boolean performOk() {
		// Only OK writes to IDEModes; until then the user's choices live only in the three int
		// fields.
		storeValues();
	    return super.performOk();
	}
	/** Marks the choice as the default when it matches the default value. */
	private String getOptionName(String choice, int choiceDefault, int choiceToSet)
{
    	// When the option's code equals the group's default, the caption is wrapped by the
    	// wsw.idepreferencepage.default message; otherwise it is shown unchanged. For example,
    	// with a playback default of 2 only the none caption is marked.
    	if (choiceDefault == choiceToSet)
    		return Message.fmt("wsw.idepreferencepage.default", choice);
    	else
    		return choice;
}
	private void createPlaybackStartGroup(Composite parent){
		Group playbackStartGroup = createRadioButtonGroup(parent, Message.fmt("wsw.idepreferencepage.playback_options_start_title"));
		
		// The stored code has to be read before the buttons are made, because createRadioButton
		// checks the one button whose code matches it.
		playbackStartSetting = ideModes.getPlaybackValue();
		playbackMinimizeButton =
			createRadioButton(
				playbackStartGroup,
				getOptionName(Message.fmt("wsw.idepreferencepage.playback_options_minimize"), ideModes.getPlaybackValueDefault(), 3),
				playbackStartSetting,
				3);
		// Each listener writes its own fixed code into playbackStartSetting, and storeValues later
		// saves whatever that field holds.
		playbackMinimizeButton.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				playbackStartSetting = 3;
			}
		});
		playbackMinimizeAndRestoreButton =
			createRadioButton(
					playbackStartGroup,
					getOptionName(Message.fmt("wsw.idepreferencepage.playback_options_minimize_restore"), ideModes.getPlaybackValueDefault(), 1),
					playbackStartSetting,
					1);
		playbackMinimizeAndRestoreButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				playbackStartSetting = 1;
			}
		});
		playbackHideButton =
			createRadioButton(
					playbackStartGroup,
					getOptionName(Message.fmt("wsw.idepreferencepage.playback_options_hide"), ideModes.getPlaybackValueDefault(), 4),
					playbackStartSetting,
					4);
		playbackHideButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				playbackStartSetting = 4;
			}
		});
		playbackNoneButton =
			createRadioButton(
					playbackStartGroup,
					getOptionName(Message.fmt("wsw.idepreferencepage.playback_options_none"), ideModes.getPlaybackValueDefault(), 2),
					playbackStartSetting,
					2);
		playbackNoneButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				playbackStartSetting = 2;
			}
		});

	}
	
	private void createRecordStartGroup(Composite parent){
		Group recordStartGroup = createRadioButtonGroup(parent, Message.fmt("wsw.idepreferencepage.record_options_start_title"));
		
		// As with playback, the stored record code is read first so the matching button starts
		// checked.
		recordStartSetting = ideModes.getRecordValue();
		
		recordMinimizeButton =
			createRadioButton(
				recordStartGroup,
				getOptionName(Message.fmt("wsw.idepreferencepage.record_options_minimize2"), ideModes.getRecordValueDefault(), 3),
				recordStartSetting,
				3);
		// Each record listener writes its own fixed code into recordStartSetting.
		recordMinimizeButton.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				recordStartSetting = 3;
			}
		});
		recordMinimizeAndRestoreButton =
			createRadioButton(
					recordStartGroup,
					getOptionName(Message.fmt("wsw.idepreferencepage.record_options_minimize_restore2"), ideModes.getRecordValueDefault(), 1),
					recordStartSetting,
					1);
		recordMinimizeAndRestoreButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				recordStartSetting = 1;
			}
		});
		recordHideButton =
			createRadioButton(
					recordStartGroup,
					getOptionName(Message.fmt("wsw.idepreferencepage.record_options_hide2"), ideModes.getRecordValueDefault(), 4),
					recordStartSetting,
					4);
		recordHideButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				recordStartSetting = 4;
			}
		});
		recordNoneButton =
			createRadioButton(
					recordStartGroup,
					getOptionName(Message.fmt("wsw.idepreferencepage.record_options_none2"), ideModes.getRecordValueDefault(), 2),
					recordStartSetting,
					2);
		recordNoneButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				recordStartSetting = 2;
			}
		});

	}
	
	private void createDebugStartGroup(Composite parent){
		Group debugStartGroup = createRadioButtonGroup(parent, Message.fmt("wsw.idepreferencepage.debug_options_start_title"));
		
		// As with the other groups, the stored debug code is read before the buttons are built.
		debugStartSetting = ideModes.getDebugValue();
		debugMinimizeButton =
			createRadioButton(
				debugStartGroup,
				getOptionName(Message.fmt("wsw.idepreferencepage.debug_options_minimize3"), ideModes.getDebugValueDefault(), 3),
				debugStartSetting,
				3);
		// Each debug listener writes its own fixed code into debugStartSetting.
		debugMinimizeButton.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				debugStartSetting = 3;
			}
		});
		debugMinimizeAndRestoreButton =
			createRadioButton(
					debugStartGroup,
					getOptionName(Message.fmt("wsw.idepreferencepage.debug_options_minimize_restore3"), ideModes.getDebugValueDefault(), 1),
					debugStartSetting,
					1);
		debugMinimizeAndRestoreButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				debugStartSetting = 1;
			}
		});
		debugHideButton =
			createRadioButton(
					debugStartGroup,
					getOptionName(Message.fmt("wsw.idepreferencepage.debug_options_hide3"), ideModes.getDebugValueDefault(), 4),
					debugStartSetting,
					4);
		debugHideButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				debugStartSetting = 4;
			}
		});
		debugNoneButton =
			createRadioButton(
					debugStartGroup,
					getOptionName(Message.fmt("wsw.idepreferencepage.debug_options_none3"), ideModes.getDebugValueDefault(), 2),
					debugStartSetting,
					2);
		debugNoneButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				debugStartSetting = 2;
			}
		});

	}

	/** Page creation convenience method
	 * Creates a radio button that is checked if the current setting matches the specified setting, else it is unchecked. */
	private Button createRadioButton(Composite parent, String caption, int storedValue, int currentValue) {
		// SWT.RADIO makes buttons that share the same parent Group exclude each other, so each
		// group keeps its own single choice.
		Button radioButton = new Button(parent, SWT.RADIO | SWT.LEFT);
		radioButton.setText(caption);
		
		GridData radioButtonData = new GridData();
		radioButton.setLayoutData(radioButtonData);
		
		// storedValue is the group's current code and currentValue is the code this button stands
		// for. The button starts checked only when the two are equal, so a stored 4 checks only
		// the hide button.
		radioButton.setSelection(storedValue == currentValue);
		
		return radioButton;
	}

	/** Page creation convenience method */
	private Group createRadioButtonGroup(Composite parent, String name){
		Group newGroup = new Group(parent, SWT.NONE);
		GridLayout groupLayout = new GridLayout();
		newGroup.setLayout(groupLayout);
		// Setting numColumns after setLayout still takes effect, because the group holds this same
		// GridLayout object.
		groupLayout.numColumns = 1;
		
		// FILL_HORIZONTAL lets each group stretch to the full width of the page.
		GridData groupData = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_FILL);
		newGroup.setLayoutData(groupData);
		newGroup.setText(name);
		
		return newGroup;
	}

	public void init(IWorkbench workbench) {
		}
	/**
	 * Writes the debug, then playback, then record codes to IDEModes. Each field holds a code
	 * taken from IDEModes or a listener constant, never a value read back from the widgets.
	 */
	private void storeValues() {
	    ideModes.setDebugValue(debugStartSetting);
	    ideModes.setPlaybackValue(playbackStartSetting);
	    ideModes.setRecordValue(recordStartSetting);
	  }

}
