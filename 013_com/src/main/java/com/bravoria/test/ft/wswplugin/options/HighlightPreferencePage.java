/*
 * Edits the highlight border's color, width, flash speed and display time, using one color editor
 * and three sliders. Values come from Display when the editors are built, and from Display's
 * defaults on Restore Defaults. Paired helpers convert flash speed and display time between
 * milliseconds and slider positions. On OK all four values go back to Display in one
 * setHighlightOptions call.
 */
package com.bravoria.test.ft.wswplugin.options;

import com.bravoria.test.ft.ui.Display;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.IRftUIConstants;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.help.DialogPageContextComputer;
import org.eclipse.ui.help.WorkbenchHelp;

public class HighlightPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {
  private AWTColorFieldEditor highlightColor;
  private ScaleFieldEditor borderWidth;
  private ScaleFieldEditor flashSpeed;
  private ScaleFieldEditor displayTime;

  public HighlightPreferencePage() {
    super(1);
    setDescription(Message.fmt("wsw.highlightpreferencepage.desc"));
  }

  public void createControl(Composite parent) {
    super.createControl(parent);
    // The help context is attached after the base class has built the page.
    WorkbenchHelp.setHelp(parent, new DialogPageContextComputer(this, IRftUIConstants.PLUGIN_ID + ".highlightpreference"));
  }

  public void createFieldEditors() {
    this.highlightColor = new AWTColorFieldEditor(Message.fmt("map.ui.highlighter.color"), getFieldEditorParent());
    // Slider ranges: border width 1 to 20 used as is, flash speed 0 to 10, display time 10 to 200
    // in 100 ms steps.
    this.borderWidth = new ScaleFieldEditor("borderWidth", Message.fmt("map.ui.highlighter.border"), Message.fmt("map.ui.highlighter.border.thin"), Message.fmt("map.ui.highlighter.border.wide"), 1, 20, getFieldEditorParent());

    this.flashSpeed = new ScaleFieldEditor("flashSpeed", Message.fmt("map.ui.highlighter.flash"), Message.fmt("map.ui.highlighter.flash.slow"), Message.fmt("map.ui.highlighter.flash.fast"), 0, 10, getFieldEditorParent());

    this.displayTime = new ScaleFieldEditor("displayTime", Message.fmt("map.ui.highlighter.display"), Message.fmt("map.ui.highlighter.display.short"), Message.fmt("map.ui.highlighter.display.long"), 10, 200, getFieldEditorParent());

    addField(this.highlightColor);
    addField(this.borderWidth);
    addField(this.flashSpeed);
    addField(this.displayTime);

    this.highlightColor.setColor(Display.getHighlightBorderColor());
    this.borderWidth.setScaleValue(Display.getHighlightBorderWidth());
    // Stored milliseconds become slider positions here; border width needs no conversion.
    this.flashSpeed.setScaleValue(getFlashSpeedScaleValue(Display.getHighlightFlashSpeed()));
    this.displayTime.setScaleValue(getDisplayTimeScaleValue(Display.getHighlightDisplayTime()));
  }

  protected void performDefaults() {
    this.highlightColor.setColor(Display.getHighlightBorderColorDefault());
    this.borderWidth.setScaleValue(Display.getHighlightBorderWidthDefault());
    this.flashSpeed.setScaleValue(getFlashSpeedScaleValue(Display.getHighlightFlashSpeedDefault()));
    this.displayTime.setScaleValue(getDisplayTimeScaleValue(Display.getHighlightDisplayTimeDefault()));
  }

  public boolean performOk() {
    // The base performOk is not called, so Display alone receives the values; returning true lets
    // the dialog close.
    Display.setHighlightOptions(this.highlightColor.getColor(), this.borderWidth.getScaleValue(), getFlashSpeed(), getDisplayTime());

    return true;
  }

  public void init(IWorkbench workbench) {
  }

  // Converts milliseconds to scale steps of 100 ms, clamped to the scale range 10..200.
  private int getDisplayTimeScaleValue(int displayTimeMillis) {
    // Rounds up to whole steps: 1050 ms gives 11. 500 ms gives 5, raised to 10, and 25000 ms gives
    // 250, capped at 200.
    displayTimeMillis = (displayTimeMillis + 99) / 100;
    if (displayTimeMillis > 200)
      return 200;
    if (displayTimeMillis < 10)
      return 10;
    return displayTimeMillis;
  }

  public int getDisplayTime() {
    // Position 11 gives 1100 ms, so a stored 1050 ms comes back as 1100.
    return this.displayTime.getScaleValue() * 100;
  }

  // A flash interval outside 1..999 ms maps to scale value 0 (no flashing); shorter intervals give higher values.
  private int getFlashSpeedScaleValue(int flashSpeedMillis) {
    // Example: 250 ms gives 11 - 349/100 = 8, 1 ms gives 10, and 999 ms gives 1.
    return (flashSpeedMillis <= 0) || (flashSpeedMillis >= 1000) ? 0 : 11 - (flashSpeedMillis + 99) / 100;
  }

  private int getFlashSpeed() {
    int scaleValue = this.flashSpeed.getScaleValue();
    if (scaleValue == 0)
      return 0;
    // Position 8 gives 300 ms, so a stored 250 ms returns as 300.
    return (11 - scaleValue) * 100;
  }
}
