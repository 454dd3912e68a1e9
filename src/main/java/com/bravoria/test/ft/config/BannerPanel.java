/*
 * Builds a white banner strip laid out left to right. It holds a 5-pixel gap, a bold title above a
 * description, an optional icon and a closing 5-pixel gap. A one-pixel bottom line is drawn in a
 * darker shade of the background.
 */
package com.bravoria.test.ft.config;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class BannerPanel extends JPanel {

	// // FIELDS CONSTANTS ////
	final static int BUTTON_SPACER_SIZE = 10;

	// // FIELDS MAIN COMPONENTS ///
	JPanel headerTextPanel = new JPanel();

	JLabel titleLabel = new JLabel();

	JLabel descriptionLabel = new JLabel();

	JLabel imageLabel = new JLabel();

	/**
	 * Construct a <code>BannerPanel</code>.
	 * @param title  Banner title
	 * @param description Banner description
	 * @param icon Banner image
	 */
	public BannerPanel(String title, String description, ImageIcon icon) {

		setAlignmentY(Component.TOP_ALIGNMENT);
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		setBackground(Color.white);
		this.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, getBackground().darker()));

		// header text panel
		headerTextPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		// Three rows for two labels, so the third row stays empty and each label gets a third of
		// the height.
		headerTextPanel.setLayout(new GridLayout(3, 1, 0, 0));
		headerTextPanel.setBackground(Color.white);
		titleLabel.setText(title);
		setTitleLabelFont(titleLabel);
		headerTextPanel.add(titleLabel);
		add(Box.createHorizontalStrut(5));
		add(headerTextPanel);
		descriptionLabel.setText(description);
		headerTextPanel.add(descriptionLabel);

		// icon
		if (icon == null)
			imageLabel.setVisible(false);
		else
			imageLabel.setIcon(icon);
		// The label is added even without an icon, only hidden, so the child order is the same
		// either way.
		add(imageLabel);

		add(Box.createHorizontalStrut(5));
	}

	/**
	 * Keeps the panel's font family and size and ORs in bold, so an existing italic style is kept.
	 */
	private void setTitleLabelFont(JLabel label) {
		Font f = getFont();
		int style = f.getStyle() | Font.BOLD;
		int size = f.getSize();
		label.setFont(new Font(f.getName(), style, size));
	}
}
