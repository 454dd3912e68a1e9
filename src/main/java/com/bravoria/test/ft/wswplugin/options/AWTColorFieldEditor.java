package com.bravoria.test.ft.wswplugin.options;

import java.awt.Color;

import org.eclipse.jface.preference.ColorFieldEditor;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Composite;

/**
 * A color button whose value the page sets and reads as an AWT color.
 * Nothing is loaded from or stored in the preference store.
 */
public class AWTColorFieldEditor extends ColorFieldEditor {

	public AWTColorFieldEditor(String labelText, Composite parent) {
		super(labelText, labelText, parent);
	}

	public Color getColor() {
		RGB rgb = getColorSelector().getColorValue();
		return rgb == null ? null : new Color(rgb.red, rgb.green, rgb.blue);
	}

	public void setColor(Color color) {
		getColorSelector().setColorValue(new RGB(color.getRed(), color.getGreen(), color.getBlue()));
	}

	protected void doLoad() {
		//we dont get anything from the preference store
	}

	protected void doLoadDefault() {
		//we dont get anything from the preference store
	}

	protected void doStore() {
		//we dont store anything in the preference store
	}
}
