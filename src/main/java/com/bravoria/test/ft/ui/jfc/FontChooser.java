/*
 * Builds and runs a modal dialog where the user picks a font family, style and point size, with a
 * live sample, and saves the choice as the shared font preferences. The constructors lay out the
 * whole dialog in commonCreate, fill the three lists and set the starting selection from stored
 * preferences or from the dialog's own font. Each list selection copies its value into a read-only
 * text field above it, and the sample label is redrawn from those three fields. Only OK writes the
 * fields back into FontPreferences and saves them; both buttons hide and dispose the dialog.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.util.FontPreferences;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The three read-only text fields are the source of truth for the current choice: the sample, and
 * the values saved on OK, are read from their text, not from the lists.
 */
public class FontChooser extends JDialog {

private static final String boldString  = Message.fmt("fontchooser.style.bold");
private static final String regularString  = Message.fmt("fontchooser.style.regular");
private static final String italicString  = Message.fmt("fontchooser.style.italic");
private static final String boldItalicString  = Message.fmt("fontchooser.style.bold_italic");

/**
 * These values are positions in the style list, which is filled as regular, italic, bold, bold
 * italic. They are not java.awt.Font style bits, where BOLD is 1 and ITALIC is 2, so
 * getStyleIndex, getStyleString and getJavaStyle convert between the two.
 */
private static final int REGULAR_STYLE     = 0;
private static final int ITALIC_STYLE     = 1;
private static final int BOLD_STYLE    = 2;
private static final int BOLD_ITALIC_STYLE    = 3;

private static final int HORIZONTAL_PANEL_SEPARATOR = 10;

static final String title  = Message.fmt("fontchooser.title");
static final String sampleText  = Message.fmt("fontchooser.sample.text");

/**
 * Set only by close: true after OK, false after Cancel, and false if the dialog is closed any
 * other way.
 */
boolean result = false;
/**
 * Stays null when no font preferences exist yet, so that merely opening and cancelling the dialog
 * never creates them.
 */
FontPreferences preferences = null;

private static final FtDebug debug = new FtDebug("ui");

//
// left panel - list of fonts
//
JPanel contentPanel		= new JPanel(); 
JPanel namePanel		= new JPanel();
JLabel nameLabel		= new JLabel();
JTextField name			= new FixedHeightTextField(20);
JList  nameList			= new JList();
JScrollPane nameScrollPane	= new JScrollPane(nameList);

//
// center panel stuff - styles and sample
//
JPanel centerPanel		= new JPanel();
JPanel centerTopPanel		= new JPanel();

JPanel stylePanel		= new JPanel();
JLabel styleLabel		= new JLabel();
JTextField style		= new FixedHeightTextField(12);
JList  styleList		= new JList();
JScrollPane styleScrollPane	= new JScrollPane(styleList);

//
// right panel stuff - size and buttons
//
JPanel rightPanel		= new JPanel();
JPanel rightCenterPanel	= new JPanel();
JLabel sizeLabel		= new JLabel();

JPanel sizePanel		= new JPanel();
JTextField size			= new FixedHeightTextField(6);
JList  sizeList			= new JList();
JScrollPane sizeScrollPane	= new JScrollPane(sizeList);

JPanel buttonPanel		= new JPanel();
JButton okButton		= new JButton();
JButton cancelButton		= new JButton();

JPanel samplePanel		= new JPanel();
JPanel sampleInnerPanel= new JPanel();
JLabel sample			= new JLabel();

/**
 * The dialog is modal, so a caller that shows it gets control back only after close hides it, and
 * can then read getResult.
 */
public FontChooser(Dialog parent) {
	super(parent, title, true);
	commonCreate();
}

public FontChooser(Frame parent) {
	super(parent, title, true);
	commonCreate();
}

public boolean getResult() {
	return result;
}

private void commonCreate() {
	// When nothing is stored, initSelections falls back to the dialog's own font.
	preferences = FontPreferences.exists() ?
		FontPreferences.getFontPreferences() : 
		null;
	
	//
	// lay out the components
	//
	setResizable(false);
 	setVisible(false);

	ButtonListener blistener = new ButtonListener();
	ListListener llistener = new ListListener();

	//
	// the scroll pane height is based on the text field size
	// make the size some arbitrary multiple of that
	//
	Dimension scrollDimension = name.getPreferredSize();
	// Every list is given this height, so the name, style and size lists line up. For a text field
	// 20 pixels high, each list is 140 pixels.
	scrollDimension.height *= 7;

	//
	// left panel - containing name list
	//
	nameLabel.setText(Message.fmt("fontchooser.name_label"));
	name.setEditable(false);
	nameList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	populateNameList(true);

	nameScrollPane.setPreferredSize(scrollDimension);
	nameScrollPane.setMaximumSize(scrollDimension);
	nameScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
	nameScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
	
	namePanel.setLayout(new BoxLayout(namePanel, BoxLayout.Y_AXIS));
	namePanel.add(nameLabel);
	namePanel.add(name);
	namePanel.add(nameScrollPane);
	namePanel.add(Box.createGlue());
	nameLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
	name.setAlignmentX(Component.LEFT_ALIGNMENT);
	nameScrollPane.setAlignmentX(Component.LEFT_ALIGNMENT);

	//
	// center panel - style and sample panels
	//

	// style list
	styleLabel.setText(Message.fmt("fontchooser.style_label"));
	style.setEditable(false);
	styleList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	populateStyleList();

	// make style list the width of the style field and the
	// height of the nameScrollPane
	Dimension styleDimension = new Dimension(style.getPreferredSize().width,
					         scrollDimension.height);
	styleScrollPane.setPreferredSize(styleDimension);
	styleScrollPane.setMinimumSize(styleDimension);
	styleScrollPane.setMaximumSize(styleDimension);

	stylePanel.setLayout(new BoxLayout(stylePanel, BoxLayout.Y_AXIS));
	stylePanel.add(styleLabel);
	stylePanel.add(style);
	stylePanel.add(styleScrollPane);
	stylePanel.add(Box.createGlue());
	styleLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
	style.setAlignmentX(Component.LEFT_ALIGNMENT);
	styleScrollPane.setAlignmentX(Component.LEFT_ALIGNMENT);
	
	//
	// right panel - containing size list and buttons
	//
	
	styleLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
	style.setAlignmentX(Component.LEFT_ALIGNMENT);
	styleList.setAlignmentX(Component.LEFT_ALIGNMENT);

	// size list
	size.setEditable(false);
	sizeList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	populateSizeList();

	// make size list the width of the size field and the
	// height of the styleScrollPane area
	Dimension sizeDimension = new Dimension(size.getPreferredSize().width,
					        scrollDimension.height);
	sizeScrollPane.setPreferredSize(sizeDimension);
	sizeScrollPane.setMinimumSize(sizeDimension);
	sizeScrollPane.setMaximumSize(sizeDimension);
	sizeScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
	// The size list is narrow, only as wide as its six-column field, so its vertical scroll bar is
	// always shown and the width never changes when scrolling becomes needed.
	sizeScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

	sizePanel.setLayout(new BoxLayout(sizePanel, BoxLayout.Y_AXIS));
	sizePanel.add(size);
	sizePanel.add(sizeScrollPane);
	sizePanel.add(Box.createGlue());
	size.setAlignmentX(Component.LEFT_ALIGNMENT);
	sizeScrollPane.setAlignmentX(Component.LEFT_ALIGNMENT);

	// buttons
	okButton.setText(Message.fmt("jfccommon.ok"));
	okButton.addActionListener(blistener);
	cancelButton.setText(Message.fmt("jfccommon.cancel"));
	cancelButton.addActionListener(blistener);

	buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.Y_AXIS));
	buttonPanel.add(okButton);
	buttonPanel.add(Box.createVerticalStrut(2));
	buttonPanel.add(cancelButton);
	// This must run after both buttons are in buttonPanel, because it reads the panel's preferred
	// width.
	setButtonWidth();
	
	// size list and buttons
	rightCenterPanel.setLayout(new BoxLayout(rightCenterPanel, BoxLayout.X_AXIS));
	rightCenterPanel.add(sizePanel);
	rightCenterPanel.add(Box.createHorizontalStrut(HORIZONTAL_PANEL_SEPARATOR));
	rightCenterPanel.add(buttonPanel);
	sizePanel.setAlignmentY(Component.TOP_ALIGNMENT);
	buttonPanel.setAlignmentY(Component.TOP_ALIGNMENT);

	// 'size' label and rightCenterPanel
	sizeLabel.setText(Message.fmt("fontchooser.size_label"));
	rightPanel.setLayout(new BoxLayout(rightPanel, BoxLayout.Y_AXIS));
	rightPanel.add(sizeLabel);
	rightPanel.add(rightCenterPanel);
	sizeLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
	rightCenterPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
	
	// put style and size/buttons panels together in centerTopPanel
	centerTopPanel.setLayout(new BoxLayout(centerTopPanel, BoxLayout.X_AXIS));
	centerTopPanel.add(stylePanel);
	centerTopPanel.add(Box.createHorizontalStrut(HORIZONTAL_PANEL_SEPARATOR));
	centerTopPanel.add(rightPanel);
	stylePanel.setAlignmentY(Component.TOP_ALIGNMENT);
	rightPanel.setAlignmentY(Component.TOP_ALIGNMENT);
	
	// sample
	int sampleHeight = 4 * name.getPreferredSize().height;
	int width = stylePanel.getPreferredSize().width + HORIZONTAL_PANEL_SEPARATOR +
		sizePanel.getPreferredSize().width;
	samplePanel.setLayout(new BoxLayout(samplePanel, BoxLayout.X_AXIS));
	samplePanel.setBorder(BorderFactory.createTitledBorder(" " + 
			Message.fmt("fontchooser.sample.title") + " "));
	samplePanel.add(sampleInnerPanel);
	Dimension sampleSize = new Dimension(width, sampleHeight);
	samplePanel.setPreferredSize(sampleSize);
	samplePanel.setMinimumSize(sampleSize);
	samplePanel.setMaximumSize(sampleSize);
	
		// put the sample label centered inside a panel w/ a bit of surrounding space
	sampleInnerPanel.setLayout(new BoxLayout(sampleInnerPanel, BoxLayout.X_AXIS));
	// The inner margin is a tenth of the sample height, with a third of that at the top. For
	// sampleHeight 80, the margins are 8 pixels and the top is 2.
	int sampleInset = sampleHeight / 10;
	sampleInnerPanel.setBorder(BorderFactory.createEmptyBorder(sampleInset/3, sampleInset, 
			sampleInset, sampleInset));
	sampleInnerPanel.add(sample);

	sample.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));

	Insets insets = samplePanel.getInsets();
	// The label is fixed to whatever room is left inside the titled border and the margins, so a
	// large font cannot grow the sample box. With sampleHeight 80 the label is 64 pixels high.
	int innerWidth = sampleSize.width - insets.left - insets.right - sampleInset * 2;
	int innerHeight = sampleSize.height - sampleInset * 2;
	Dimension innerSize = new Dimension(innerWidth, innerHeight);
	sample.setPreferredSize(innerSize);
	sample.setMinimumSize(innerSize);
	sample.setMaximumSize(innerSize);

	sample.setHorizontalAlignment(SwingConstants.CENTER);
	sample.setText(sampleText);

	// assemble the center panel
	centerPanel.setLayout(new BoxLayout(centerPanel, BoxLayout.Y_AXIS));
	centerPanel.add(centerTopPanel);
	centerPanel.add(Box.createVerticalStrut(20));
	centerPanel.add(samplePanel);
	centerPanel.add(Box.createGlue());
	
	centerTopPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
	samplePanel.setAlignmentX(Component.LEFT_ALIGNMENT);

	// assemble the content panel
	contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.X_AXIS));
	contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 15, 15, 15));
	contentPanel.add(namePanel);
	contentPanel.add(Box.createHorizontalStrut(HORIZONTAL_PANEL_SEPARATOR));
	contentPanel.add(centerPanel);
	namePanel.setAlignmentY(Component.TOP_ALIGNMENT);
	centerPanel.setAlignmentY(Component.TOP_ALIGNMENT);
	
	//
	// select current values, add listeners, display
	//
	initSelections();
	displaySampleText();
	nameList.addListSelectionListener(llistener);
	styleList.addListSelectionListener(llistener);
	sizeList.addListSelectionListener(llistener);
	
	getContentPane().add(contentPanel);
	
	Dimension d = contentPanel.getPreferredSize();
	// setSize sizes the whole window, title bar included, so 25 pixels are added to the content's
	// preferred height.
	d.height += 25; 
	setSize(d);
}

/**
 * Fills the name list with the family names the local graphics environment reports, skipping any
 * name that contains ".bold" or ".italic". The showAll argument is not read.
 */
private void populateNameList(boolean showAll) {
	GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
	String [] list = env.getAvailableFontFamilyNames();
	Vector vector = new Vector(list.length);
	for(int i=0; i<list.length; i++) {
		boolean skip = false;
		String name = list[i];
		if (name.indexOf(".bold") != -1) 
			skip = true;
		else if (name.indexOf(".italic") != -1) 
			skip = true;
		
		if (!skip) 
			vector.addElement(name);
	}
	nameList.setListData(vector);
}

private void populateStyleList() {
    String [] styles = new String[] {
		regularString, italicString, boldString,boldItalicString
	};
    styleList.setListData(styles);	
}

private void populateSizeList() {
	// The sizes must stay in ascending order, because getSizeIndex clamps to the first and last
	// entries and then searches between neighbours.
	Integer [] fontSizes = new Integer [] {
		new Integer(8),
		new Integer(9),
		new Integer(10),
		new Integer(11),
		new Integer(12),
		new Integer(14),
		new Integer(16),
		new Integer(18),
		new Integer(20),
		new Integer(22),
		new Integer(24),
		new Integer(26),
		new Integer(28),
		new Integer(36),
		new Integer(48),
		new Integer(72) 
	};
	sizeList.setListData(fontSizes);
}

/**
 * Gives both buttons the panel's preferred width, which a Y_AXIS BoxLayout takes from its widest
 * child. Both buttons then match the wider one, at the OK button's height.
 */
private void setButtonWidth() {
	Dimension dim = okButton.getPreferredSize();
	dim.width = buttonPanel.getPreferredSize().width;
	okButton.setMaximumSize(dim);
	cancelButton.setMaximumSize(dim);
	okButton.setMinimumSize(dim);
	cancelButton.setMinimumSize(dim);
}

/**
 * Puts the starting name, style and size into the text fields and highlights the matching list
 * entries. Stored preferences win over the dialog's own font.
 */
private void initSelections() {
	String defaultName = null;
	int defaultStyle = 0;
	int defaultSize = 0;

	if (preferences == null) {
		Font f = getFont();
		defaultName = f.getName();
		defaultStyle = f.getStyle();
		defaultSize = f.getSize();
	} else {
		defaultName = preferences.getName();
		defaultStyle = preferences.getStyle();
		defaultSize = preferences.getSize();
	}

	name.setText(defaultName);
	// If the name is not in the list, nothing is selected, but the field still shows it and the
	// sample still uses it.
	nameList.setSelectedValue(defaultName, true);
	
	style.setText(getStyleString(defaultStyle));
	styleList.setSelectedIndex(getStyleIndex(defaultStyle));

	size.setText(Integer.toString(defaultSize));
	// The size field keeps the exact value, such as 13, while the list highlights only the nearest
	// entry.
	sizeList.setSelectedIndex(getSizeIndex(defaultSize));
}

/**
 * Maps a java.awt.Font style to its position in the style list. For example, Font.ITALIC is 2,
 * which matches BOLD_STYLE, so it returns ITALIC_STYLE (1), the position of the italic entry. Any
 * unknown value gives the regular entry.
 */
private int getStyleIndex(int style) {
	int index = REGULAR_STYLE;
	if (style == BOLD_ITALIC_STYLE) 
		index = BOLD_ITALIC_STYLE;
	else if (style == BOLD_STYLE) 
		index = ITALIC_STYLE;
	else if (style == ITALIC_STYLE) 
		index = BOLD_STYLE;

	return index;
}

/**
 * Uses the same cross-mapping as getStyleIndex, but returns the label text instead of the list
 * position.
 */
private String getStyleString(int style) {
	String str = regularString;
	if (style == BOLD_ITALIC_STYLE) 
		str = boldItalicString;
	else if (style == BOLD_STYLE) 
		str = italicString;
	else if (style == ITALIC_STYLE) 
		str = boldString;

	return str;
}

/**
 * Finds the list entry closest to a size, so that sizes not in the list still highlight a
 * neighbour.
 */
private int getSizeIndex(int size) {
	ListModel model = sizeList.getModel();
	int count = model.getSize();
	int firstSize = (Integer)model.getElementAt(0);
	int lastSize = (Integer)model.getElementAt(count-1);
	// Sizes outside the list's range go to the ends: 6 selects 8, and 100 selects 72.
	if (size <= firstSize) 
		return 0;
	else if (size >= lastSize) 
		return count-1;

	for(int i=0; i<count-1; i++) {
		Integer low = (Integer)model.getElementAt(i);
		if (size == low.intValue()) 
			return i;

		Integer high = (Integer)model.getElementAt(i+1);
		// This is the gap between neighbours, so the test picks the lower entry up to the halfway
		// point, ties included. For 13 the gap is 12 to 14 and 13 is at most 13, so 12 is chosen.
		// For 30 the gap is 28 to 36 and 30 is at most 32, so 28 is chosen. 33 goes on to 36.
		int midpoint = high.intValue() - low.intValue();
		if (size <= low.intValue() + midpoint/2) 
			return i;
	}

	return 0;
}

/**
 * Rebuilds the sample font from the three text fields, so it shows exactly what OK would save.
 */
private void displaySampleText()
{
	int style = getJavaStyle();
	int size = 10;
	String s = this.size.getText();
	if (s != null) 
		size = Integer.valueOf(s).intValue();

	Font f = new Font(name.getText(), style, size);
	sample.setFont(f);
	// The sample label has a fixed size, so only its panel needs laying out again after the font
	// changes.
	samplePanel.validate();
}

/**
 * The reverse of getStyleIndex: turns the style field's text into java.awt.Font style bits. The
 * italic label gives 2 (Font.ITALIC), and the bold label gives 1 (Font.BOLD).
 */
private int getJavaStyle() {
	int style = REGULAR_STYLE;
	String s = this.style.getText();
	if (s.equals(italicString)) 
		style = BOLD_STYLE;
	else if (s.equals(boldString)) 
		style = ITALIC_STYLE;
	else if (s.equals(boldItalicString)) 
		style = BOLD_ITALIC_STYLE;

	return style;
}

/**
 * OK writes the three fields into the shared preferences and saves them. Cancel changes nothing.
 */
private void close(boolean result) {
	this.result = result;
	if (result) {
		if (preferences == null) {
			// On the first save, getFontPreferences creates the preferences and registers them.
			preferences = FontPreferences.getFontPreferences();
		}
		preferences.setName(name.getText());
		preferences.setStyle(getJavaStyle());
		preferences.setSize(Integer.valueOf(size.getText()).intValue());

		preferences.save();
	}

	// Hiding the dialog lets a caller blocked on the modal dialog carry on.
	setVisible(false);
	dispose();
}

/**
 * Keeps each text field in step with its list, then redraws the sample.
 */
class ListListener implements javax.swing.event.ListSelectionListener {
	public void valueChanged(ListSelectionEvent e) {
		Object source = e.getSource();
		if (source == nameList) {
			name.setText((String)nameList.getSelectedValue());
			displaySampleText();
		} else	if (source == styleList) {
			style.setText((String)styleList.getSelectedValue());
			displaySampleText();
		} else	if (source == sizeList) {
			Integer item = (Integer)sizeList.getSelectedValue();
			if (item != null) {
				size.setText(item.toString());
				displaySampleText();
			}
		}
	}
}

/**
 * Both buttons share this listener and are told apart by the event source.
 */
class ButtonListener implements ActionListener {
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source == okButton) 
			close(true);
		else if (source == cancelButton) 
			close(false);
	}
}

}
