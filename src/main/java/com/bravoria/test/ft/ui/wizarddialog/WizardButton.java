/*
 * Button that takes its mnemonic from the first character of the given string. It widens short
 * labels through their margins whenever text is set through the text constructors or setText,
 * while the Action and Icon constructors leave the margins alone.
 */
package com.bravoria.test.ft.ui.wizarddialog;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Insets;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

public class WizardButton extends JButton {

  // Left without an initializer so a value set during the superclass constructor is kept.
  private boolean marginShrunk;

  public WizardButton(String text, String mnemonic) {
    super(text);
    if (mnemonic != null) {
      // A non-null mnemonic must be non-empty, since charAt(0) throws on an empty string.
      setMnemonic(mnemonic.charAt(0));
    }
    updateMargin(text);
  }
  public WizardButton(String text, Icon icon, String mnemonic) {
    super(text, icon);
    if (mnemonic != null) {
      setMnemonic(mnemonic.charAt(0));
    }
    updateMargin(text);
  }
  public WizardButton(Action a) {
    super(a);
  }
  public WizardButton(Icon icon) {
    super(icon);
  }

  public void setText(String text) {
    updateMargin(text);
    super.setText(text);
  }
  // Pads short labels so the button is at least nine 'M' characters wide,
  // and shrinks the top and bottom margins by one, only the first time
  private void updateMargin(String text) {
    Insets insets = super.getMargin();
    if (insets != null) {
      int minWidth;
      Font tFont = super.getFont();
      if (tFont != null && text != null) {
        FontMetrics fm = super.getFontMetrics(tFont);
        int textW = fm.stringWidth(text);
        minWidth = fm.charWidth('M') * 9;
        if (textW < minWidth) {
          // Example: if 'M' is 8 pixels wide the minimum is 72, so a 40-pixel label gets 16 pixels
          // on each side.
          insets.left = (minWidth - textW) / 2;
          insets.right = insets.left;
        }
      }
      if (!marginShrunk) {
        insets.bottom--;
        insets.top--;
        marginShrunk = true;
      }
    }
    super.setMargin(insets);
  }
}
