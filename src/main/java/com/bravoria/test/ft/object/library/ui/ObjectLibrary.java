package com.bravoria.test.ft.object.library.ui;

import com.bravoria.test.ft.object.library.RecognitionAttributes;
import com.bravoria.test.ft.object.library.RecognitionAttributesManager;
import com.bravoria.test.ft.object.library.RecognitionAttributesManagerException;
import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.ui.DisplayStatus;
import com.bravoria.test.ft.ui.DisplayStatusManager;
import com.bravoria.test.ft.ui.IDisplay;
import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

/**
 * The object library: edits the recognition properties, and their weights, by which the test
 * objects of each control class are recognized, domain by domain. It shows the default
 * properties (ObjRecProp.rftop in the install folder) merged with the customized ones
 * (CustomObjRecProp.rftop in the customization folder). A control whose properties differ from
 * the defaults is kept among the customized ones, which OK and Apply write back.
 */
public class ObjectLibrary extends JPanel implements IDisplay
{
	/** The key under which the library is known to the DisplayStatusManager. */
	public static final String NAME = "ObjectLibrary";

	/** Marks, in the list of control classes, a control whose properties are customized. */
	static final String CUSTOMIZED_MARK = "*";

	private static final String CLASS_PROPERTY = ".class";

	static FtDebug debug = new FtDebug("objectlibrary");

	/** Set when the open library closes; open waits for it unless asked to return at once. */
	private static boolean done = false;

	/** domain -> (control class -> RecognitionAttributes), as read from the two files and merged. */
	private HashtableEx defaultProps;
	private HashtableEx customProps;
	private HashtableEx mergedProps;

	private JFrame frame;
	private JComboBox a_domains = new JComboBox();
	private JList a_controls = new JList();
	private DefaultTableModel a_model;

	/** Rows of property name, weight and default weight, for the selected control classes. */
	JTable a_table_prop;

	/** True while several control classes are selected; the table then shows their union. */
	boolean isMultiCtrlSel = false;

	/** Set while the table or the list is being refilled, so their listeners keep still. */
	private boolean filling = false;
	private boolean dirty = false;
	private boolean displayClosed = false;

	private JButton insertButton;
	private JButton deleteButton;
	private JButton applyToSelectedButton;
	private JButton applyButton;

	ObjectLibrary(JFrame frame)
	{
		super(new BorderLayout());
		this.frame = frame;
		defaultProps = loaded(RecognitionAttributesManager.getDefaultFilePropertiesForUI());
		customProps = loaded(RecognitionAttributesManager.getCustomFilePropertiesForUI());
		// the merge writes into the tables of the defaults it is given, so it gets a copy of its own
		HashtableEx defaultCopy = loaded(RecognitionAttributesManager.getDefaultFilePropertiesForUI());
		for (Enumeration e = customProps.keys(); e.hasMoreElements(); ) {
			Object domain = e.nextElement();
			if (defaultCopy.get(domain) == null)
				defaultCopy.put(domain, new HashtableEx());
			if (defaultProps.get(domain) == null)
				defaultProps.put(domain, new HashtableEx());
		}
		mergedProps = RecognitionAttributesManager.mergeCustomAndDefaultProperties(customProps, defaultCopy);

		a_model = new DefaultTableModel(new Object[] {Message.fmt("objectlibrary.property"),
				Message.fmt("objectlibrary.weight"), Message.fmt("objectlibrary.default_weight")}, 0) {
			public boolean isCellEditable(int row, int column) {
				return column == 1 && !CLASS_PROPERTY.equals(getValueAt(row, 0));
			}
			public void setValueAt(Object value, int row, int column) {
				String weight = value == null ? "" : value.toString().trim();
				if (weight.length() > 0 && !isValidWeight(weight)) {
					JOptionPane.showMessageDialog(ObjectLibrary.this, Message.fmt("weightinputdialog.invalid_input"),
						Message.fmt("weightinputdialog.invalid_input_title"), JOptionPane.ERROR_MESSAGE);
					return;
				}
				super.setValueAt(weight, row, column);
				// several controls take the table's weights only through apply to selected
				if (!filling && !isMultiCtrlSel)
					commitTable();
			}
		};
		a_table_prop = new JTable(a_model);
		a_table_prop.setDefaultRenderer(Object.class, new ObjectLibraryCellRenderer(this));
		a_table_prop.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				updateButtons();
			}
		});

		String[] domains = (String[]) mergedProps.keySet().toArray(new String[0]);
		Arrays.sort(domains);
		for (int i = 0; i < domains.length; i++)
			a_domains.addItem(domains[i]);
		a_domains.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				fillControls(new String[0]);
			}
		});
		a_controls.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				if (!filling && !e.getValueIsAdjusting())
					fillTable();
			}
		});

		JPanel domainPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		domainPanel.add(new JLabel(Message.fmt("objectlibrary.domain")));
		domainPanel.add(a_domains);

		insertButton = new JButton(Message.fmt("objectlibrary.insert"));
		insertButton.addActionListener(new ObjectLibraryInsertRowsAction(this));
		deleteButton = new JButton(Message.fmt("objectlibrary.delete"));
		deleteButton.addActionListener(new DeleteRowsActionAdapter(this));
		applyToSelectedButton = new JButton(Message.fmt("objectlibrary.apply_to_selected"));
		applyToSelectedButton.addActionListener(new ApplyToSelectedObjectActionAdapter(this));
		JPanel tableButtons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		tableButtons.add(insertButton);
		tableButtons.add(deleteButton);
		tableButtons.add(applyToSelectedButton);
		JPanel tablePanel = new JPanel(new BorderLayout());
		tablePanel.add(new JScrollPane(a_table_prop), BorderLayout.CENTER);
		tablePanel.add(tableButtons, BorderLayout.SOUTH);

		JButton okButton = new JButton(Message.fmt("objectlibrary.ok"));
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (!dirty || save())
					applicationExit();
			}
		});
		applyButton = new JButton(Message.fmt("objectlibrary.apply"));
		applyButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				save();
			}
		});
		JButton cancelButton = new JButton(Message.fmt("objectlibrary.cancel"));
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				applicationExit();
			}
		});
		JButton helpButton = new JButton(Message.fmt("objectlibrary.help"));
		helpButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showHelp();
			}
		});
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(okButton);
		buttonPanel.add(applyButton);
		buttonPanel.add(cancelButton);
		buttonPanel.add(helpButton);

		add(domainPanel, BorderLayout.NORTH);
		add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(a_controls), tablePanel), BorderLayout.CENTER);
		add(buttonPanel, BorderLayout.SOUTH);

		// Escape, F1, Insert and Delete work from anywhere in the window
		bindKey(KeyEvent.VK_ESCAPE, "Escape", new ObjectLibraryEscapeAction(this, "Escape"));
		bindKey(KeyEvent.VK_F1, "Help", new ObjectLibraryHelpAction(this, "Help"));
		bindKey(KeyEvent.VK_INSERT, "InsertRows", new ObjectLibraryInsertRowsAction(this));
		bindKey(KeyEvent.VK_DELETE, "DeleteRows", new ObjectLibraryDeleteRowsAction(this));

		fillControls(new String[0]);
	}

	private void bindKey(int key, String name, javax.swing.Action action)
	{
		getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(key, 0), name);
		getActionMap().put(name, action);
	}

	private static HashtableEx loaded(HashtableEx props)
	{
		return props != null ? props : new HashtableEx();
	}

	private static boolean isValidWeight(String weight)
	{
		try {
			int value = Integer.parseInt(weight);
			return value >= 0 && value <= 100;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * The control class that an entry of the list of control classes names: the entry without the
	 * mark of a customized control. mergeOLP is the merged library (domain -> control class ->
	 * RecognitionAttributes); a marked entry whose name it does not hold is returned as it stands.
	 */
	public static String getValidControlName(String listEntry, String domainName, HashtableEx mergeOLP)
	{
		if (listEntry.startsWith(CUSTOMIZED_MARK)) {
			String name = listEntry.substring(CUSTOMIZED_MARK.length());
			HashtableEx controls = mergeOLP != null ? (HashtableEx) mergeOLP.get(domainName) : null;
			if (controls == null || controls.get(name) != null)
				return name;
		}
		return listEntry;
	}

	private String currentDomain()
	{
		return (String) a_domains.getSelectedItem();
	}

	private HashtableEx currentControls()
	{
		String domain = currentDomain();
		return domain != null ? (HashtableEx) mergedProps.get(domain) : null;
	}

	private String[] selectedControls()
	{
		List entries = a_controls.getSelectedValuesList();
		String[] names = new String[entries.size()];
		for (int i = 0; i < names.length; i++)
			names[i] = getValidControlName(entries.get(i).toString(), currentDomain(), mergedProps);
		return names;
	}

	private static HashtableEx propertiesOf(HashtableEx controls, String control)
	{
		RecognitionAttributes attributes = controls != null ? (RecognitionAttributes) controls.get(control) : null;
		return attributes != null && attributes.getProperties() != null ? attributes.getProperties() : new HashtableEx();
	}

	/**
	 * Lists the control classes of the current domain, marking the customized ones, and selects
	 * the given ones again.
	 */
	private void fillControls(String[] select)
	{
		HashtableEx controls = currentControls();
		String[] names = controls != null ? (String[]) controls.keySet().toArray(new String[0]) : new String[0];
		Arrays.sort(names, String.CASE_INSENSITIVE_ORDER);
		HashtableEx custom = currentDomain() != null ? (HashtableEx) customProps.get(currentDomain()) : null;
		String[] entries = new String[names.length];
		int[] selected = new int[select.length];
		int selectedCount = 0;
		for (int i = 0; i < names.length; i++) {
			entries[i] = (custom != null && custom.get(names[i]) != null) ? CUSTOMIZED_MARK + names[i] : names[i];
			if (Arrays.asList(select).contains(names[i]))
				selected[selectedCount++] = i;
		}
		filling = true;
		a_controls.setListData(entries);
		a_controls.setSelectedIndices(Arrays.copyOf(selected, selectedCount));
		filling = false;
		fillTable();
	}

	/**
	 * Shows the properties of the selected control: its weight and its default weight, a default
	 * property it lacks included. For several controls, the union of their properties, with the
	 * weight only where the first of them has the property alone.
	 */
	private void fillTable()
	{
		String[] controls = selectedControls();
		isMultiCtrlSel = controls.length > 1;
		filling = true;
		a_model.setRowCount(0);
		if (controls.length == 1) {
			HashtableEx props = propertiesOf(currentControls(), controls[0]);
			HashtableEx defaults = propertiesOf((HashtableEx) defaultProps.get(currentDomain()), controls[0]);
			HashtableEx names = new HashtableEx(props);
			names.putAll(defaults);
			addRows(names, props, defaults);
		} else if (controls.length > 1) {
			HashtableEx props = RecognitionAttributesManager.getAllPropsForListOfControls(
				a_controls.getSelectedValuesList().toArray(), currentControls(), currentDomain(), mergedProps);
			addRows(props, props, new HashtableEx());
		}
		filling = false;
		updateButtons();
	}

	private void addRows(HashtableEx names, HashtableEx weights, HashtableEx defaults)
	{
		String[] keys = (String[]) names.keySet().toArray(new String[0]);
		Arrays.sort(keys);
		if (names.get(CLASS_PROPERTY) != null)
			a_model.addRow(new Object[] {CLASS_PROPERTY, text(weights.get(CLASS_PROPERTY)), text(defaults.get(CLASS_PROPERTY))});
		for (int i = 0; i < keys.length; i++) {
			if (!keys[i].equals(CLASS_PROPERTY))
				a_model.addRow(new Object[] {keys[i], text(weights.get(keys[i])), text(defaults.get(keys[i]))});
		}
	}

	private static String text(Object value)
	{
		return value != null ? value.toString() : "";
	}

	private int rowOf(String property)
	{
		for (int row = 0; row < a_model.getRowCount(); row++) {
			if (property.equals(a_model.getValueAt(row, 0)))
				return row;
		}
		return -1;
	}

	/**
	 * Keeps the properties of the control: among the customized ones when they differ from the
	 * defaults, and in the merged library.
	 */
	private void store(String control, HashtableEx props)
	{
		RecognitionAttributesManager.addOrModifyProperty(props, currentDomain(), control, customProps, defaultProps);
		currentControls().put(control, new RecognitionAttributes(control, props));
		dirty = true;
	}

	/** Takes the weights of the table as the properties of the one selected control. */
	private void commitTable()
	{
		String[] controls = selectedControls();
		if (controls.length != 1)
			return;
		HashtableEx props = new HashtableEx();
		for (int row = 0; row < a_model.getRowCount(); row++) {
			String weight = text(a_model.getValueAt(row, 1));
			if (weight.length() > 0)
				props.put(a_model.getValueAt(row, 0), weight);
		}
		store(controls[0], props);
		fillControls(controls);
	}

	/** Gives each selected control the weights set in the table. */
	void applyToSelectedObjectActionPerformed()
	{
		String[] controls = selectedControls();
		for (int i = 0; i < controls.length; i++) {
			HashtableEx props = (HashtableEx) propertiesOf(currentControls(), controls[i]).clone();
			for (int row = 0; row < a_model.getRowCount(); row++) {
				String weight = text(a_model.getValueAt(row, 1));
				if (weight.length() > 0)
					props.put(a_model.getValueAt(row, 0), weight);
			}
			store(controls[i], props);
		}
		fillControls(controls);
	}

	/** Asks for a property and its weight, and adds it to the table. */
	void insertRowsActionPerformed()
	{
		if (selectedControls().length == 0)
			return;
		String property = JOptionPane.showInputDialog(this, Message.fmt("objectlibrary.insert_property"));
		if (property == null || property.trim().length() == 0)
			return;
		property = property.trim();
		WeightInputDialog dialog = new WeightInputDialog(frame);
		dialog.setVisible(true);
		String weight = dialog.getPropertyWeight();
		if (weight == null || weight.length() == 0)
			return;
		int row = rowOf(property);
		if (row >= 0) {
			a_model.setValueAt(weight, row, 1);
		} else {
			a_model.addRow(new Object[] {property, weight, ""});
			if (!isMultiCtrlSel)
				commitTable();
		}
	}

	/**
	 * Removes the selected properties (never .class): from the one selected control, where a
	 * default property stays listed without a weight, or from every selected control.
	 */
	void deleteRowsActionPerformed()
	{
		int[] rows = a_table_prop.getSelectedRows();
		if (rows.length == 0)
			return;
		if (a_table_prop.isEditing())
			a_table_prop.getCellEditor().cancelCellEditing();
		if (isMultiCtrlSel) {
			String[] controls = selectedControls();
			for (int i = 0; i < controls.length; i++) {
				HashtableEx props = (HashtableEx) propertiesOf(currentControls(), controls[i]).clone();
				for (int r = 0; r < rows.length; r++) {
					Object property = a_model.getValueAt(rows[r], 0);
					if (!CLASS_PROPERTY.equals(property))
						props.remove(property);
				}
				store(controls[i], props);
			}
			fillControls(controls);
			return;
		}
		filling = true;
		for (int r = rows.length - 1; r >= 0; r--) {
			if (CLASS_PROPERTY.equals(a_model.getValueAt(rows[r], 0)))
				continue;
			if (text(a_model.getValueAt(rows[r], 2)).length() > 0)
				a_model.setValueAt("", rows[r], 1);
			else
				a_model.removeRow(rows[r]);
		}
		filling = false;
		commitTable();
	}

	void updateButtons()
	{
		boolean anyControl = a_controls.getSelectedIndices().length > 0;
		insertButton.setEnabled(anyControl);
		deleteButton.setEnabled(anyControl && a_table_prop.getSelectedRowCount() > 0);
		applyToSelectedButton.setEnabled(isMultiCtrlSel);
		applyButton.setEnabled(dirty);
	}

	/** Closes the library, asking first whether to keep changes not yet written. */
	void doEscape()
	{
		if (dirty) {
			int answer = JOptionPane.showConfirmDialog(this, Message.fmt("objectlibrary.exit_save_message"),
				Message.fmt("objectlibrary.title"), JOptionPane.YES_NO_CANCEL_OPTION);
			if (answer == JOptionPane.CANCEL_OPTION || answer == JOptionPane.CLOSED_OPTION)
				return;
			if (answer == JOptionPane.YES_OPTION && !save())
				return;
		}
		applicationExit();
	}

	void showHelp()
	{
		try {
			UiUtil.showHelp("r_object_recognition_editor.html");
		} catch (Exception e) {
			debug.warning(e.toString());
		}
	}

	/** Writes the customized properties, and tells the running test contexts they changed. */
	private boolean save()
	{
		try {
			RecognitionAttributesManager.applyRecognitionAttributesChanges(customProps, null);
			RecognitionAttributesManager.incrementrecognitionPropertyVersionID();
			dirty = false;
			updateButtons();
			return true;
		} catch (RecognitionAttributesManagerException e) {
			JOptionPane.showMessageDialog(this, e.getMessage(), Message.fmt("objectlibrary.title"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
	}

	void applicationExit()
	{
		boolean closedAlready = displayClosed;
		displayClosed = true;
		DisplayStatusManager.getDisplayStatusManager().remove(NAME);
		if (!closedAlready)
			frame.dispose();
		done = true;
	}

	public boolean isClosed()
	{
		return displayClosed;
	}

	public boolean isDirty()
	{
		return dirty;
	}

	public String getFileName()
	{
		return NAME;
	}

	public void activate()
	{
		if (frame.getState() == Frame.ICONIFIED)
			frame.setState(Frame.NORMAL);
		frame.toFront();
	}

	public void close(boolean saveDisplay)
	{
		if (saveDisplay && dirty)
			save();
		applicationExit();
	}

	public void saveData()
	{
		save();
	}

	public void kill()
	{
		applicationExit();
	}

	public void updateState(String type, String display)
	{
		// nothing to do
	}

	/**
	 * Opens the object library in a window of its own; unless returnImmediately is set, returns
	 * only once it is closed.
	 */
	public static void open(boolean returnImmediately)
	{
		done = false;
		try {
			UiUtil.setDefaultLookAndFeel();
		} catch (Exception e) {
			debug.warning(e.toString());
		}
		JFrame frame = new JFrame(Message.fmt("objectlibrary.title"));
		final ObjectLibrary library = new ObjectLibrary(frame);
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				library.doEscape();
			}
		});
		frame.getContentPane().add(library);
		frame.pack();
		Rectangle bounds = UiUtil.getDefaultScreenRectangle(Math.max(frame.getWidth(), 700), Math.max(frame.getHeight(), 450));
		frame.setBounds(bounds);
		frame.setVisible(true);
		DisplayStatusManager.getDisplayStatusManager().add(new DisplayStatus(library));
		if (!returnImmediately) {
			try {
				while (!done)
					Thread.sleep(100);
			} catch (InterruptedException e) {
			}
		}
	}
}
