package com.bravoria.test.ft.ocr;

import com.bravoria.test.ft.ui.DirtyBit;
import com.bravoria.test.ft.ui.jfc.TextEditor;

import java.awt.Component;

/**
 * The text editor shown beside the image of an OCR verification point: the text read from the
 * image, which the user may correct, without the editor's conversion buttons.
 */
public class TextEditorOCR extends TextEditor
{
	public TextEditorOCR(Object textData, boolean isEditable, DirtyBit dirtyBit)
	{
		super(textData, isEditable, dirtyBit);
	}

	/**
	 * Disables every button of the editor's toolbar.
	 */
	public void setButtonsDisabled()
	{
		Component[] buttons = toolBar.getComponents();
		for (int i = 0; i < buttons.length; i++)
			buttons[i].setEnabled(false);
	}
}
