/*
 * Edits the highlight border color, border width, flash speed and display time. It reads current
 * values and defaults from Highlight and hands the edited values back through Highlight.setOptions
 * on OK. The flash speed slider is inverted: it shows 1000 minus the speed, and the same
 * subtraction converts it back. For example, a speed of 300 sits at slider position 700 and
 * returns as 300.
 */
package com.bravoria.test.ft.wswplugin.options;

import com.bravoria.test.ft.ui.Highlight;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class HighlightPreferencePage extends
			FieldEditorPreferencePage implements IWorkbenchPreferencePage {

	private AWTColorFieldEditor highlightColor;

	private ScaleFieldEditor borderWidth;

	private ScaleFieldEditor flashSpeed;

	private ScaleFieldEditor displayTime;

	Composite parent;

	public HighlightPreferencePage() {
		super(FieldEditorPreferencePage.FLAT);
		setDescription(Message.fmt("wsw.highlightpreferencepage.desc"));
	}

	public void createControl(Composite parent) {
		super.createControl(parent);
		// The dialog font is applied after super.createControl has built the editors, so all of
		// them receive it.
		Dialog.applyDialogFont(parent);
		this.parent = parent;
	}

    /**
     * @see org.eclipse.jface.preference.PreferencePage#setVisible(boolean)
     */
    public void setVisible(boolean visible) {

        if (visible) {
           // Help is attached each time the page is shown, using the parent saved in
           // createControl.
           RftUIPlugin.getHelpSystem().setHelp(parent, "com.bravoria.test.ft.wswplugin.highlightpreference");
        }

        super.setVisible(visible);
    }

	/*
	 * @see PreferencePage#createFieldEditors()
	 */
	public void createFieldEditors() {
		
		highlightColor = new AWTColorFieldEditor(Message.fmt("wsw.highlightpreferencepage.color"), getFieldEditorParent());

		borderWidth = new ScaleFieldEditor("borderWidth",
                Message.fmt("wsw.highlightpreferencepage.border"),
                Message.fmt("wsw.highlightpreferencepage.border.thin"),
                Message.fmt("wsw.highlightpreferencepage.border.wide"),
                1, 20, 1, 1, getFieldEditorParent());

		flashSpeed = new ScaleFieldEditor("flashSpeed", 
                Message.fmt("wsw.highlightpreferencepage.flash"),
                Message.fmt("wsw.highlightpreferencepage.flash.slow"),
                Message.fmt("wsw.highlightpreferencepage.flash.fast"),
                1, 900, 100, 100, getFieldEditorParent());

		displayTime = new ScaleFieldEditor("displayTime",
                Message.fmt("wsw.highlightpreferencepage.display"),
                Message.fmt("wsw.highlightpreferencepage.display.short"),
                Message.fmt("wsw.highlightpreferencepage.display.long"),
                1000, 20000, 1000, 1000, getFieldEditorParent());

		addField(highlightColor);
		addField(borderWidth);
		addField(flashSpeed);
		addField(displayTime);

		// Initial values come from Highlight's current settings, read after every editor has been
		// added to the page.
		highlightColor.setColor(Highlight.getBorderColor());
		borderWidth.setScaleValue(Highlight.getBorderWidth());

        // invert slider left for fast, right for slow
        flashSpeed.setScaleValue(1000-Highlight.getFlashSpeed());

		displayTime.setScaleValue(Highlight.getDisplayTime());
	}

	/**
	 * Only the editors are reset to Highlight's defaults; Highlight itself changes only on OK.
	 */
	protected void performDefaults() {
		highlightColor.setColor(Highlight.getBorderColorDefault());
		borderWidth.setScaleValue(Highlight.getBorderWidthDefault());

        // since slider is inverted, invert value on performDefaults
        flashSpeed.setScaleValue(1000-Highlight.getFlashSpeedDefault());

		displayTime.setScaleValue(Highlight.getDisplayTimeDefault());
	}

	/**
	 * Values go only to Highlight.setOptions. The superclass performOk is not called, and
	 * returning true lets the dialog close.
	 */
	public boolean performOk() {

        // since slider is inverted, invert value on performOk
		Highlight.setOptions(highlightColor.getColor(),
				borderWidth.getScaleValue(),
				1000-flashSpeed.getScaleValue(),
				displayTime.getScaleValue());
		return true;
	}

	public void init(IWorkbench workbench) {
	}
}
