/*
 * Gives dialog buttons a uniform minimum width. updateMargin, which runs from the text
 * constructors and from every setText, widens the left and right margins so that text narrower
 * than nine CJK characters is centred in that width. On its first run with a margin it also trims
 * the top and bottom margins by one. The Action and Icon constructors skip this until setText is
 * called.
 */
package com.bravoria.test.ft.ui.jfc;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Insets;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

/**
 * The object extends the JButton class and gives short labels a standard width by widening the left and right margins
 * of the button.  To use it simply call its constructor passing in the string and letting the size calculate the rest.
 * NOTE:
 *   The first time the text is set, the top and bottom margins are each reduced by one.
 *
 */
public class DialogButton extends JButton
{

    /**
     * True until the text is set for the first time.
     */
    private boolean fInitialSetText = true; // initialize the flag so that we know the first time we set the text.

    public DialogButton(String text, String key)
    {
        super(text);
        // The mnemonic is the first character of key, and a null key leaves the button without
        // one.
        if (key != null)
            setMnemonic(key.charAt(0));
        updateMargin(text);
    }

    public DialogButton(String text, Icon icon, String key)
    {
        super(text, icon);
        if (key != null)
            setMnemonic(key.charAt(0));
        updateMargin(text);
    }

    public DialogButton(Action actions)
    {
        super(actions);
    }

    public DialogButton(Icon icon)
    {
        super(icon);
    }

    public void setText(String text)
    {
        updateMargin(text);
        super.setText(text);
    }

    private void updateMargin(String text)
    {
        Insets margin = super.getMargin();
        if (margin != null)
        {
            Font font = super.getFont();
            if (font != null && text != null)
            {
                FontMetrics fm = super.getFontMetrics(font);
                int textWidth = fm.stringWidth(text);
                int avgWidth = fm.charWidth('\u8272'); // width of a CJK character
                // The target width is nine CJK character widths: a width of 12 gives 108, and text
                // 40 wide then gets left and right margins of 34 each. Wider text keeps its
                // current margins.
                int newWidth = avgWidth * 9;
                if (textWidth < newWidth)
                {
                    margin.left = (newWidth - textWidth)/2;
                    margin.right = margin.left;
                }
            }

            //
            // if this is the initial setText, then we need to reduce the size of the top and bottom border (margin)
            //
            if (fInitialSetText)
            {
                margin.bottom --;
                margin.top --;

                fInitialSetText = false; // we are no longer on the initial setText
            }
        }
        // The Insets from getMargin is edited in place and then set back, so that the change takes
        // effect.
        super.setMargin(margin);
    }


}
