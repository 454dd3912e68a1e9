package com.bravoria.test.ft.ui.jfc;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Insets;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

/**
 * Usually in a dialog box, the text on the buttons is longer than a single character.
 * In this case, we would prefer to center the text.  We do that by setting the left
 * and right margins so that the text plus margins is about 9 of the widest characters wide.
 * 
 * Additionally, the top and bottom margins are shrunk by one the first time the margin
 * is updated.
 */
public class DialogButton extends JButton {

	/**
	 * Stays true until the first margin update, so top and bottom shrink by one pixel once, not on
	 * every setText.
	 */
	private boolean		fInitialSetText = true;
	
	public DialogButton(String text, String mnemonic) {
		super(text);
		if (mnemonic != null)
			setMnemonic(mnemonic.charAt(0));
		updateMargin(text);
	}

	public DialogButton(String text, Icon icon, String mnemonic) {
		super(text, icon);
		if (mnemonic != null)
			setMnemonic(mnemonic.charAt(0));
		updateMargin(text);
	}

	public DialogButton(Action a) {
		super(a);
	}

	public DialogButton(Icon icon) {
		super(icon);
	}

	/**
	 * The margin is recomputed before the text changes, so the new text is shown with its matching
	 * margin.
	 */
	public void setText(String text) {
		updateMargin(text);
		super.setText(text);
	}

	private void updateMargin(String text) {
		Insets margin = super.getMargin();
		if (margin != null) {
			Font font = super.getFont();
			if (font != null && text != null) {
				FontMetrics fontMetrics = super.getFontMetrics(font);
				int textWidth = fontMetrics.stringWidth(text);

				// Use the widest of a Latin, a Kanji and a Hangul character as the reference width.
				int maxCharWidth = Math.max(fontMetrics.charWidth('W'), fontMetrics.charWidth('\u8272'));
				maxCharWidth = Math.max(fontMetrics.charWidth('\uc5b4'), maxCharWidth);
				// For example, a widest character of 10 gives 90; text 50 wide then gets 20 on
				// each side. Text at least that wide keeps its current side margins.
				int desiredTextWidth = 9 * maxCharWidth;

				if (textWidth < desiredTextWidth)
				{
					margin.left = (desiredTextWidth - textWidth) / 2;
					margin.right = margin.left;
				}
			}
			if (fInitialSetText) {
				margin.bottom--;
				margin.top--;
				fInitialSetText = false;
			}
		}
		super.setMargin(margin);
	}

}
