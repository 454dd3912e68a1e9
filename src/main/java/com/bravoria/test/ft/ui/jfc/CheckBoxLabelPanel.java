/*
 * Draws one row of a custom checkbox list: a JCheckBox on the left and a JLabel holding text and
 * icon, but paint redraws the row by hand. The constructor lays out both children in a
 * BorderLayout and stores the selected state, colour flag and mnemonic, which paint later reads to
 * choose colours. setSelected changes only that field, so a repaint is needed before the change
 * shows. paint fills the background beyond the checkbox and icon, draws the icon and the checkbox,
 * then draws the label text itself with the mnemonic underlined.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.util.FtDebug;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.plaf.basic.BasicGraphicsUtils;

/**
 * Checkbox label panel
 */
public class CheckBoxLabelPanel extends JPanel {
    /** Debug for the class */
    private final static FtDebug debug = new FtDebug("ui");

    /** Selected? Used to create items to a custom checkbox list. */
    protected boolean selected;

    /** Flag for the text color when not selected
        * 1. blue
        * 2. red
        * 3. green
        * otherwise -- system text color
        */
    protected int flag;

    /** Text color when not selected, in place of the flag's; null to use the flag */
    protected Color textColor;

    /** Mnemonic character */
    protected int mnemonic;

    /** checkbox */
    protected JCheckBox check;

    /** label of the item */
    protected JLabel label;

    /** icon of the item */
    protected Icon icon;

    /** Fill color for the selection */
    protected Color backgroundSelectionColor = new Color(SystemColor.textHighlight.getRGB());
    /** Fill color for nonselection */
    protected Color backgroundNonSelectionColor = new Color(SystemColor.window.getRGB());

    /**
     * Constructor for the class. Set the <i>text</i> and <i>icon</i> of the check box label
     *
     * @param text item's text
     * @param icon leading icon of the item
     * @param selected selected ?
     * @param mnemonic mnemmonic character
     * @param flag flag to indicate paint colors
     */
    public CheckBoxLabelPanel(String text, Icon icon, boolean selected, int mnemonic, int flag) {
        check = new JCheckBox();
        check.setBackground(new Color(SystemColor.window.getRGB()));
        // Zero margins keep the checkbox narrow, and its width is what getLabelStart uses to place
        // the icon and the text.
        check.setMargin(new Insets(0, 0, 0, 0));

        label = new JLabel(text, icon, JLabel.CENTER);
        label.setIconTextGap(4);

        setLayout(new BorderLayout());

        super.setBackground(new Color(SystemColor.window.getRGB()));
        // The label sits at EAST, but paint draws the icon and text itself at offsets measured
        // from the checkbox width, not from the label's laid-out position.
        add(check, BorderLayout.WEST);
        add(label, BorderLayout.EAST);

        // The icon is kept apart from the label because paint needs its width and draws it
        // directly; setIcon changes only this field, not the label's icon.
        this.icon = icon;
        this.selected = selected;
        this.flag = flag;
        this.mnemonic = mnemonic;
    }

    /**
     * As above, with the text color given instead of a flag.
     */
    public CheckBoxLabelPanel(String text, Icon icon, boolean selected, int mnemonic, Color textColor) {
        this(text, icon, selected, mnemonic, 0);
        this.textColor = textColor;
    }

    /**
     * Get the checkbox
     *
     * @return the checkbox.
     */
    public JCheckBox getCheckBox() {
        return check;
    }

    /**
     * Set the checkbox selected state.
     *
     * @param selected selected?
     */
    public void setCheckBoxSelected(boolean selected) {
        // Changes the check mark of the embedded JCheckBox, unlike setSelected, which only sets
        // the field paint uses for the row colours.
        check.setSelected(selected);
    }

    /**
     * Set selected.
     *
     * @param selected selected?
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * JLabel for the label part of the item
     *
     * @return label part of the item
     */
    public JLabel getLabel() {
        return label;
    }

    /**
     * Get the icon of the item.
     *
     * @return the icon of the item
     */
    public Icon getIcon() {
        return icon;
    }

    /**
     * Set the icon of the item.
     *
     * @param icon the icon of the item
     */
    public void setIcon(Icon icon) {
        this.icon = icon;
    }

    /**
     * Set several icons, drawn side by side in the given order as the item's icon. Null entries
     * are skipped.
     */
    public void setIcons(Icon[] icons) {
        int width = 0, height = 0;
        for (int i = 0; i < icons.length; i++) {
            if (icons[i] != null) {
                width += icons[i].getIconWidth();
                height = Math.max(height, icons[i].getIconHeight());
            }
        }
        if (width <= 0 || height <= 0) {
            this.icon = null;
            return;
        }
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics g = image.getGraphics();
        int x = 0;
        for (int i = 0; i < icons.length; i++) {
            if (icons[i] != null) {
                icons[i].paintIcon(label, g, x, 0);
                x += icons[i].getIconWidth();
            }
        }
        g.dispose();
        this.icon = new ImageIcon(image);
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setMnemonic(int mnemonic) {
        this.mnemonic = mnemonic;
    }

    public void setCheckBoxEnabled(boolean enabled) {
        check.setEnabled(enabled);
    }

    /**
     * Set the item's text color.
     *
     * @param foreground the text color of the item
     */
    public void setForegroundColor(Color foreground) {
        label.setForeground(foreground);
    }

    /**
     * Set the item's background color.
     *
     * @param background the background color of the item
     */
    public void setBackgroundColor(Color background) {
        // Sets both the panel and the label, while paint still fills the area after the icon with
        // the selection or nonselection colour.
        setBackground(background);
        label.setBackground(background);
    }

    /**
     * Gets the fill color for the selection.
     *
     * @return the fill color for the selection.
     */
    public Color getBackgroundSelectionColor() {
        return backgroundSelectionColor;
    }

    /**
     * Gets the fill color for nonselection.
     *
     * @return the fill color for nonselection.
     */
    public Color getBackgroundNonSelectionColor() {
        return backgroundNonSelectionColor;
    }

    /**
     * Gets the x position where the text starts.
     */
    private int getLabelStart() {
        // A null icon counts as width 0. Example: a checkbox 20 wide and an icon 16 wide give 36, so
        // paint draws the icon at x 20 and the fill and text from x 40.
        return check.getWidth() + (icon == null ? 0 : icon.getIconWidth());
    }

    /**
     * Paint text color, background color, icon and mnemonic.
     *
     * @param g graphics
     */
    public void paint(Graphics g) {
        setSize(getSize().width + 30, getSize().height);

        Color foreground;
        Color background;
        // Selected rows use the system highlight colours; otherwise flag picks the text colour,
        // and any value other than 1, 2 or 3 gives the system text colour.
        if (selected) {
            foreground = new Color(SystemColor.textHighlightText.getRGB());
            background = getBackgroundSelectionColor();
        } else {
            if (flag == 1) {
                foreground = Color.blue;
            } else if (flag == 2) {
                foreground = Color.red;
            } else if (flag == 3) {
                foreground = new Color(0, 160, 80);
            } else if (textColor != null) {
                foreground = textColor;
            } else {
                foreground = new Color(SystemColor.textText.getRGB());
            }

            background = getBackgroundNonSelectionColor();
        }

        // Falls back to the panel background if the colour field has been set to null.
        if (background == null) {
            background = getBackground();
        }

        // The icon, if any, is drawn at
        // labelWidth minus its width, which is the checkbox width.
        int labelWidth = -1;
        if (background != null) {
            labelWidth = getLabelStart();
            g.setColor(background);
            // draw the background color in all the remain space
            g.fillRect(labelWidth + 4, 0, getWidth() - labelWidth + 30, getHeight());
        }

        // paint icon
        if (icon != null) {
            icon.paintIcon(label, g, labelWidth - icon.getIconWidth(), 0);
        }

        // paint checkbox
        check.paint(g);

        // paint text
        g.setColor(foreground);
        g.setFont(label.getFont());
        // The baseline sits one pixel below the font's point size, so a 12-point font draws its
        // text at y 13, near the top of the row.
        int height = label.getFont().getSize();
        // drawString underlines the first occurrence of the mnemonic character in the text; the
        // label's own rendering is never used for the text.
        BasicGraphicsUtils.drawString(g, label.getText(), mnemonic, labelWidth + 4, height + 1);
    }
}
