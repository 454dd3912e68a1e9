/*
 * Selects one of four modes each for playback, recording and debugging, with buttons labelled by
 * message keys as minimize (3), minimize and restore (1), hide (4) and none (2). Each group holds
 * four radio buttons, and each button's listener writes its value into the group's int field. The
 * fields start from WorkbenchModes, and Restore Defaults resets both buttons and fields. OK pushes
 * the three fields back to WorkbenchModes through storeValues.
 */
package com.bravoria.test.ft.wswplugin.options;

import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.IRftUIConstants;
import com.bravoria.test.ft.wswplugin.WorkbenchModes;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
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
import org.eclipse.ui.help.DialogPageContextComputer;
import org.eclipse.ui.help.WorkbenchHelp;

public class IDEPreferencePage extends PreferencePage implements IWorkbenchPreferencePage, Listener {
  /**
   * Current mode per activity. These ints, not the buttons, are what storeValues saves, so every
   * path that changes a selection must update them as well.
   */
  int playbackStartSetting;
  int recordStartSetting;
  int debugStartSetting;
  /**
   * Four radio buttons per activity, kept so performDefaults can set their selection directly.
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

  protected Control createContents(Composite parent) {
    Composite composite = new Composite(parent, 0);
    composite.setLayout(new GridLayout());
    composite.setLayoutData(new GridData(272));

    // Groups appear top to bottom in this order: playback, record, debug.
    createPlaybackStartGroup(composite);
    createRecordStartGroup(composite);
    createDebugStartGroup(composite);

    WorkbenchHelp.setHelp(parent, new DialogPageContextComputer(this, IRftUIConstants.PLUGIN_ID + ".idepreferencepage"));

    return composite;
  }

  public void init(IWorkbench workbench) {
  }

  protected void performDefaults() {
    // Selecting SWT buttons from code sends no selection events, so the listeners stay silent and
    // the int fields are set separately below.
    this.recordMinimizeButton.setSelection(false);
    this.recordMinimizeAndRestoreButton.setSelection(true);
    this.recordHideButton.setSelection(false);
    this.recordNoneButton.setSelection(false);
    this.playbackMinimizeButton.setSelection(false);
    this.playbackMinimizeAndRestoreButton.setSelection(true);
    this.playbackHideButton.setSelection(false);
    this.playbackNoneButton.setSelection(false);
    this.debugMinimizeButton.setSelection(false);
    this.debugMinimizeAndRestoreButton.setSelection(false);
    this.debugHideButton.setSelection(false);
    this.debugNoneButton.setSelection(true);

    // These match the defaultMode passed to getOptionName, 1 for playback and record and 2 for
    // debug, so the buttons labelled as default are the ones checked.
    this.recordStartSetting = 1;
    this.playbackStartSetting = 1;
    this.debugStartSetting = 2;
  }

  public boolean performOk() {
    // The modes are written to WorkbenchModes before the inherited performOk runs, and its result
    // is returned.
    storeValues();
    return super.performOk();
  }

  // Marks the option label as the default when the option's mode equals the default mode.
  private String getOptionName(String label, int defaultMode, int mode) {
    // Example: playback minimize and restore has mode 1 and default 1, so its label is wrapped in
    // the default message; minimize has mode 3 and keeps its plain label.
    if (defaultMode == mode)
      return Message.fmt("wsw.idepreferencepage.default", label);
    return label;
  }

  private void createPlaybackStartGroup(Composite parent) {
    Group group = createRadioButtonGroup(parent, Message.fmt("wsw.idepreferencepage.playback_options_start_title"));

    // Read before the buttons exist because createRadioButton compares it with each button's value
    // to preselect one; a value outside 1 to 4 leaves none selected.
    this.playbackStartSetting = WorkbenchModes.getPlaybackUIMode();
    this.playbackMinimizeButton = createRadioButton(group, getOptionName(Message.fmt("wsw.idepreferencepage.playback_options_minimize"), 1, 3), this.playbackStartSetting, 3);

    // Each listener writes its own button's value into playbackStartSetting whenever the button
    // reports a selection.
    this.playbackMinimizeButton.addSelectionListener(new SelectionListener() {
      public void widgetSelected(SelectionEvent event) {
        IDEPreferencePage.this.playbackStartSetting = 3;
      }

      public void widgetDefaultSelected(SelectionEvent event) {
      }
    });
    // Mode 1 is the playback default, so this label gets the default marker.
    this.playbackMinimizeAndRestoreButton = createRadioButton(group, getOptionName(Message.fmt("wsw.idepreferencepage.playback_options_minimize_restore"), 1, 1), this.playbackStartSetting, 1);

    this.playbackMinimizeAndRestoreButton.addSelectionListener(new SelectionListener() {
      public void widgetSelected(SelectionEvent event) {
        IDEPreferencePage.this.playbackStartSetting = 1;
      }

      public void widgetDefaultSelected(SelectionEvent event) {
      }
    });
    this.playbackHideButton = createRadioButton(group, getOptionName(Message.fmt("wsw.idepreferencepage.playback_options_hide"), 1, 4), this.playbackStartSetting, 4);

    this.playbackHideButton.addSelectionListener(new SelectionListener() {
      public void widgetSelected(SelectionEvent event) {
        IDEPreferencePage.this.playbackStartSetting = 4;
      }

      public void widgetDefaultSelected(SelectionEvent event) {
      }
    });
    this.playbackNoneButton = createRadioButton(group, getOptionName(Message.fmt("wsw.idepreferencepage.playback_options_none"), 1, 2), this.playbackStartSetting, 2);

    this.playbackNoneButton.addSelectionListener(new SelectionListener() {
      public void widgetSelected(SelectionEvent event) {
        IDEPreferencePage.this.playbackStartSetting = 2;
      }

      public void widgetDefaultSelected(SelectionEvent event) {
      }
    });
  }

  private void createRecordStartGroup(Composite parent) {
    Group group = createRadioButtonGroup(parent, Message.fmt("wsw.idepreferencepage.record_options_start_title"));

    // Recording follows the playback pattern with the same values and the same default, 1.
    this.recordStartSetting = WorkbenchModes.getRecordUIMode();
    this.recordMinimizeButton = createRadioButton(group, getOptionName(Message.fmt("wsw.idepreferencepage.record_options_minimize"), 1, 3), this.recordStartSetting, 3);

    this.recordMinimizeButton.addSelectionListener(new SelectionListener() {
      public void widgetSelected(SelectionEvent event) {
        IDEPreferencePage.this.recordStartSetting = 3;
      }

      public void widgetDefaultSelected(SelectionEvent event) {
      }
    });
    this.recordMinimizeAndRestoreButton = createRadioButton(group, getOptionName(Message.fmt("wsw.idepreferencepage.record_options_minimize_restore"), 1, 1), this.recordStartSetting, 1);

    this.recordMinimizeAndRestoreButton.addSelectionListener(new SelectionListener() {
      public void widgetSelected(SelectionEvent event) {
        IDEPreferencePage.this.recordStartSetting = 1;
      }

      public void widgetDefaultSelected(SelectionEvent event) {
      }
    });
    this.recordHideButton = createRadioButton(group, getOptionName(Message.fmt("wsw.idepreferencepage.record_options_hide"), 1, 4), this.recordStartSetting, 4);

    this.recordHideButton.addSelectionListener(new SelectionListener() {
      public void widgetSelected(SelectionEvent event) {
        IDEPreferencePage.this.recordStartSetting = 4;
      }

      public void widgetDefaultSelected(SelectionEvent event) {
      }
    });
    this.recordNoneButton = createRadioButton(group, getOptionName(Message.fmt("wsw.idepreferencepage.record_options_none"), 1, 2), this.recordStartSetting, 2);

    this.recordNoneButton.addSelectionListener(new SelectionListener() {
      public void widgetSelected(SelectionEvent event) {
        IDEPreferencePage.this.recordStartSetting = 2;
      }

      public void widgetDefaultSelected(SelectionEvent event) {
      }
    });
  }

  private void createDebugStartGroup(Composite parent) {
    Group group = createRadioButtonGroup(parent, Message.fmt("wsw.idepreferencepage.debug_options_start_title"));

    // Debugging uses the same values, but its default is 2, the none button, as in
    // performDefaults.
    this.debugStartSetting = WorkbenchModes.getDebugUIMode();
    this.debugMinimizeButton = createRadioButton(group, getOptionName(Message.fmt("wsw.idepreferencepage.debug_options_minimize"), 2, 3), this.debugStartSetting, 3);

    this.debugMinimizeButton.addSelectionListener(new SelectionListener() {
      public void widgetSelected(SelectionEvent event) {
        IDEPreferencePage.this.debugStartSetting = 3;
      }

      public void widgetDefaultSelected(SelectionEvent event) {
      }
    });
    this.debugMinimizeAndRestoreButton = createRadioButton(group, getOptionName(Message.fmt("wsw.idepreferencepage.debug_options_minimize_restore"), 2, 1), this.debugStartSetting, 1);

    this.debugMinimizeAndRestoreButton.addSelectionListener(new SelectionListener() {
      public void widgetSelected(SelectionEvent event) {
        IDEPreferencePage.this.debugStartSetting = 1;
      }

      public void widgetDefaultSelected(SelectionEvent event) {
      }
    });
    this.debugHideButton = createRadioButton(group, getOptionName(Message.fmt("wsw.idepreferencepage.debug_options_hide"), 2, 4), this.debugStartSetting, 4);

    this.debugHideButton.addSelectionListener(new SelectionListener() {
      public void widgetSelected(SelectionEvent event) {
        IDEPreferencePage.this.debugStartSetting = 4;
      }

      public void widgetDefaultSelected(SelectionEvent event) {
      }
    });
    // Here mode 2 matches the default, so the none label carries the marker in this group only.
    this.debugNoneButton = createRadioButton(group, getOptionName(Message.fmt("wsw.idepreferencepage.debug_options_none"), 2, 2), this.debugStartSetting, 2);

    this.debugNoneButton.addSelectionListener(new SelectionListener() {
      public void widgetSelected(SelectionEvent event) {
        IDEPreferencePage.this.debugStartSetting = 2;
      }

      public void widgetDefaultSelected(SelectionEvent event) {
      }
    });
  }

  private Button createRadioButton(Composite parent, String text, int currentSetting, int buttonSetting) {
    Button button = new Button(parent, 16400);
    button.setText(text);
    button.setLayoutData(new GridData());
    // Checked only when currentSetting equals this button's value, so at most one button per group
    // starts selected.
    button.setSelection(currentSetting == buttonSetting);

    return button;
  }

  private Group createRadioButtonGroup(Composite parent, String title) {
    Group group = new Group(parent, 0);
    GridLayout gridLayout = new GridLayout();
    group.setLayout(gridLayout);
    // One column stacks each group's buttons vertically.
    gridLayout.numColumns = 1;
    group.setLayoutData(new GridData(784));
    group.setText(title);

    return group;
  }

  public void handleEvent(Event event) {
  }

  private void storeValues() {
    // All three modes are written on every OK, whether changed or not.
    WorkbenchModes.setDebugValue(this.debugStartSetting);
    WorkbenchModes.setPlaybackValue(this.playbackStartSetting);
    WorkbenchModes.setRecordValue(this.recordStartSetting);
  }
}
