/*
 * Shows two sets of tabular test data side by side, the left as baseline or expected value and the
 * right as actual value, and colors the compared cells that differ. setData wraps each raw cell as
 * a plain ValueComparatorObject or, when it lies in a comparison region, as a CellsToBeCompared.
 * It then pairs the region cells of both sides by their order and stores two
 * ComparatorCellsToBeCompared wrappers per pair, one in each model, which the renderers compare
 * through RegisteredConverters.doCompare. The same pair lists drive the first/last/next/previous
 * stepping, whose position is kept in selectedRow and selectedCol as pair indices. For an editable
 * baseline, left cells can be edited, replaced by the right value or turned into new comparison
 * regions, and edits reach data1 through saveData or by replacing a row before setData rebuilds
 * both tables.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.script.Cell;
import com.bravoria.test.ft.script.Column;
import com.bravoria.test.ft.script.Row;
import com.bravoria.test.ft.sys.RegisteredConverters;
import com.bravoria.test.ft.ui.DirtyBit;
import com.bravoria.test.ft.ui.UIColor;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.value.DatapoolReference;
import com.bravoria.test.ft.vp.ITestDataTable;
import com.bravoria.test.ft.vp.ITestDataTableRegion;
import com.bravoria.test.ft.vp.impl.TestDataTableData;
import com.bravoria.test.ft.vp.impl.TestDataTableRegion;
import com.bravoria.test.ft.vp.impl.TestDataTableRegions;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.DefaultBoundedRangeModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class ComparatorTestDataTable extends ComparatorToolbarPanel implements CellEditorListener {
	/**
	 * Used only by setTable, to log any throwable raised while installing column renderers and
	 * editors.
	 */
	private static final FtDebug debug = new FtDebug("ui");

	// test data to be compared
	TestDataTableData data1 = null;
	TestDataTableData data2 = null;
	/**
	 * Made dirty when a cell editor starts, when a left value is replaced by the right one, when
	 * regions are rebuilt and when a pattern conversion rewrites a cell.
	 */
	DirtyBit dirtyBit;

	private JPanel panel = new JPanel();
	private JScrollPane scrollPane1;
	private JScrollPane scrollPane2;

	private JScrollBar leftHScrollbar = null;
	private JScrollBar rightHScrollbar = null;
	private JScrollBar leftVScrollbar = null;
	private JScrollBar rightVScrollbar = null;

	private JViewport leftViewport = null;
	private JViewport rightViewport = null;

	private JTable table1 = null;
	private JTable table2 = null;
	/**
	 * Set by the right-click handler to the table that was clicked; open() with no argument does
	 * nothing while this is still null.
	 */
	private JTable selectedTable = null;
	private DefaultTableModel model1;
	private DefaultTableModel model2;

	private ToolbarButton selButton = null;
	private JComboBox selectionComboBox;

	// keeping meta information for data1 & data2
	private ITestDataTable metaData1 = null;
	private ITestDataTable metaData2 = null;
	/**
	 * Loaded from each side's metadata in setData; the left array is reloaded after the region
	 * button rebuilds the regions on metaData1.
	 */
	private ITestDataTableRegion[] lComparisonRegions = null;
	private ITestDataTableRegion[] rComparisonRegions = null;
	/**
	 * When true, right cells are tested against the left regions, but row and column keys are
	 * still resolved through the right metadata.
	 */
	private boolean isCompareBothByLeftRegions = true;
	// determine whether column header shall be compared
	boolean isCompareColumnHeaders = false;
	int compareCounter = -1;

	// cells to be compared
	private Vector leftCellsRows = null;
	private Vector rightCellsRows = null;
	/**
	 * Largest number of region cells found in one row; setData only ever raises it, and
	 * hasSelectedLast uses it as the column to start scanning back from.
	 */
	private int leftCellsRowsLength = 0;
	private int rightCellsRowsLength = 0;
	// last row & col selected
	private int selectedRow = -1;
	private int selectedCol = -1;
	/**
	 * Written by open(table); updateAfterDialogClosed returns early unless the last opened cell
	 * was in the left table.
	 */
	private boolean table1Clicked = true;

	/**
	 * Constructor to create a comparator test data table 
	 * @param data1 TestDataTableData 1
	 * @param data2 TestDataTableData 2
	 * @param isEditable boolean indicator whether it can be edited
	 * @param dirtyBit DirtyBit
	 * @param isBaseline boolean indicator whether the left data is a baseline
	 */
	public ComparatorTestDataTable(TestDataTableData data1, TestDataTableData data2, boolean isEditable, DirtyBit dirtyBit,
			boolean isBaseline) {
		super(isEditable, isBaseline);
		this.isEditable = isEditable;
		this.isBaseline = isBaseline;
		this.dirtyBit = dirtyBit;
		this.data1 = data1;
		this.data2 = data2;
		// The inherited check and uncheck buttons are taken off the toolbar for this panel.
		toolBar.remove(checkButton);
		toolBar.remove(uncheckButton);

		//update get comparison region button
		if (isEditable && isBaseline) {
			// Only an editable baseline gets the region button and the selection combo;
			// selectionComboBox stays null otherwise, so each later use of it is guarded by the
			// same isEditable && isBaseline test.
			selButton =
				getToolbarButton(
					"change_table_selection_16",
					"vp.ui.table.updateregion",
					"",
					null,
					null,
					isEditable);
			selButton.addActionListener(new ButtonActionListener());
			toolBar.add(selButton);

			// Item order gives indices 0 column, 1 row, 2 cell, which is the index meaning
			// setTableSelectionAllowed expects.
			selectionComboBox = new JComboBox();
			selectionComboBox.addItem(Message.fmt("ui.vp.testdatatable.selection.column"));
			selectionComboBox.addItem(Message.fmt("ui.vp.testdatatable.selection.row"));
			selectionComboBox.addItem(Message.fmt("ui.vp.testdatatable.selection.cell"));
			// Each change of the combo switches the left table's selection mode, which later
			// decides what kind of region the region button builds.
			selectionComboBox.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					JComboBox source = (JComboBox) e.getSource();
					int index = source.getSelectedIndex();
					setTableSelectionAllowed(index);
				}
			});
			toolBar.add(selectionComboBox);
		}

		// text to be shown between benchmark value & actual value
		JLabel label = null;
		if (isBaseline) {
			label =
				new JLabel(Message.fmt("vp.ui.baselinevalue") + " <--> " + Message.fmt("vp.ui.actualvalue"));
		} else {
			label =
				new JLabel(Message.fmt("vp.ui.expectedvalue") + " <--> " + Message.fmt("vp.ui.actualvalue"));
		}
		// The caption is drawn bold and one point larger than the panel font.
		final Font font = this.getFont();
		label.setFont(new Font(font.getName(), Font.BOLD, font.getSize() + 1));
		toolBar.add(label);

		//************************** LEFT table ****************************
		//construct the left table (data1);		
		table1 = new JTable();
		// The left model is editable only for an editable baseline; its column count follows
		// data1's metadata, read through the outer field so it tracks data set later by setData,
		// and falls back to the model's own count when there is no data or metadata.
		model1 = new DefaultTableModel() {
			public boolean isCellEditable(int rowIndex, int columnIndex) {
				if (ComparatorTestDataTable.this.isEditable && ComparatorTestDataTable.this.isBaseline) {
					return true;
				} else {
					return false;
				}
			}

			public int getColumnCount() {
				if (ComparatorTestDataTable.this.data1 != null) {
					ITestDataTable dataTable = ComparatorTestDataTable.this.data1.getMetaDataReference();
					if (dataTable != null) {
						return dataTable.getColumnCount();
					}
				}
				return super.getColumnCount();
			}
		};
		scrollPane1 = new JScrollPane(table1);
		// setTable installs renderers and editors only for the columns that exist now. setData
		// rebuilds them when the metadata's column count changes.
		setTable(table1, model1, scrollPane1);
		table1.addMouseListener(
				new ThisRightMouseListener(this, isEditable, isBaseline, dirtyBit, this));
		// Selecting the already-selected first item fires no item event, so the column mode is
		// applied directly as well.
		if (isEditable && isBaseline) {
			selectionComboBox.setSelectedIndex(0);
			setTableSelectionAllowed(0);
		}


		//************************** RIGHT table ****************************
		//construct the right table (data2);
		table2 = new JTable();
		// The right model is never editable and takes its column count from data2's metadata in
		// the same way as the left model.
		model2 = new DefaultTableModel() {
			public boolean isCellEditable(int rowIndex, int columnIndex) { return false; }
			public int getColumnCount() {
				if (ComparatorTestDataTable.this.data2 != null) {
					ITestDataTable dataTable = ComparatorTestDataTable.this.data2.getMetaDataReference();
					if (dataTable != null) {
						return dataTable.getColumnCount();
					}
				}
				return super.getColumnCount();
			}
		};
		scrollPane2 = new JScrollPane(table2);
		setTable(table2, model2, scrollPane2);
		table2.addMouseListener(
				new ThisRightMouseListener(this, isEditable, isBaseline, dirtyBit, this));
		// One row, two columns: the left and right panes get equal halves of the panel.
		panel.setLayout(new GridLayout(1, 2));
		panel.add(scrollPane1);
		panel.add(scrollPane2);


		//************************* set data ********************************		
		add(panel, BorderLayout.CENTER);

		// set data, highlight the differences in 2 tables.
		setData(this.data1, this.data2, true);
		table1.revalidate();
		table2.revalidate();

		// Diff & Last diff button.
		setDifferenceEnabled();

		// to sync. pane scrolling
		this.leftHScrollbar = this.scrollPane1.getHorizontalScrollBar();
		this.leftVScrollbar = this.scrollPane1.getVerticalScrollBar();
		this.rightHScrollbar = this.scrollPane2.getHorizontalScrollBar();
		this.rightVScrollbar = this.scrollPane2.getVerticalScrollBar();
		// Each scrollbar gets its own DefaultBoundedRangeModel, which ChangeHandler casts to, and
		// a single handler instance listens on all four models.
		DefaultBoundedRangeModel leftHRangeModel = new DefaultBoundedRangeModel();
		DefaultBoundedRangeModel leftVRangeModel = new DefaultBoundedRangeModel();
		DefaultBoundedRangeModel rightHRangeModel = new DefaultBoundedRangeModel();
		DefaultBoundedRangeModel rightVRangeModel = new DefaultBoundedRangeModel();
		leftHScrollbar.setModel(leftHRangeModel);
		leftVScrollbar.setModel(leftVRangeModel);
		rightHScrollbar.setModel(rightHRangeModel);
		rightVScrollbar.setModel(rightVRangeModel);

		this.leftViewport = this.scrollPane1.getViewport();
		this.rightViewport = this.scrollPane2.getViewport();
		ChangeHandler handler = new ChangeHandler();
		leftHScrollbar.getModel().addChangeListener(handler);
		leftVScrollbar.getModel().addChangeListener(handler);
		rightHScrollbar.getModel().addChangeListener(handler);
		rightVScrollbar.getModel().addChangeListener(handler);
	}


	/**
	 * Mirrors a scroll on one pane onto the other pane's viewport.
	 */
	public class ChangeHandler implements ChangeListener {

		/*
		(non-Javadoc)
		 * @see javax.swing.event.ChangeListener#stateChanged(ChangeEvent)
		 */	
		public void stateChanged(ChangeEvent e) {
			DefaultBoundedRangeModel leftHRangeModel =
				(DefaultBoundedRangeModel) leftHScrollbar.getModel();
			DefaultBoundedRangeModel leftVRangeModel =
				(DefaultBoundedRangeModel) leftVScrollbar.getModel();
			DefaultBoundedRangeModel rightHRangeModel =
				(DefaultBoundedRangeModel) rightHScrollbar.getModel();
			DefaultBoundedRangeModel rightVRangeModel =
				(DefaultBoundedRangeModel) rightVScrollbar.getModel();

			// All four current values are read so the new position of the other viewport can be
			// built from one copied value and one kept value.
			int leftHValue = leftHRangeModel.getValue();
			int leftVValue = leftVRangeModel.getValue();
			int rightHValue = rightHRangeModel.getValue();
			int rightVValue = rightVRangeModel.getValue();

			DefaultBoundedRangeModel source = (DefaultBoundedRangeModel) e.getSource();

			// Records which side moved; only the opposite viewport is repositioned, because the
			// source pane has already scrolled.
			boolean bLeftScroll = false;
			if (leftHRangeModel == source) {
				bLeftScroll = true;
				// The value is copied only when it lies below the other model's maximum. Example:
				// left horizontal moves to 120 while the right maximum is 300, so the right
				// viewport goes to (120, its own vertical value); at 350 the right keeps its own
				// horizontal value.
				if (leftHValue < rightHRangeModel.getMaximum())
					rightHValue = leftHValue;
			} else if (leftVRangeModel == source) {
				bLeftScroll = true;
				if (leftVValue < rightVRangeModel.getMaximum())
					rightVValue = leftVValue;
			} else if (rightHRangeModel == source) {
				if (rightHValue < leftHRangeModel.getMaximum())
					leftHValue = rightHValue;
			} else if (rightVRangeModel == source) {
				if (rightVValue < leftVRangeModel.getMaximum())
					leftVValue = rightVValue;
			}

			// The point combines the copied coordinate with the other side's unchanged coordinate.
			if (bLeftScroll) {
				rightViewport.setViewPosition(new Point(rightHValue, rightVValue));
			} else {
				leftViewport.setViewPosition(new Point(leftHValue, leftVValue));
			}
		}

	}

	/**
	 * Configures one table for side-by-side comparison and installs, on each column that exists at
	 * call time, a comparing cell renderer, a button-style header renderer and a combo-based
	 * editor. Called from the constructor and again from setData when the metadata column count
	 * changes, so all of these must be set up here rather than once.
	 */
	private void setTable(JTable table, DefaultTableModel model, JScrollPane scrollPane) {
		table.setModel(model);
		// set selection mode
		table.setColumnSelectionAllowed(false);
		table.setRowSelectionAllowed(false);
		// Cell selection with multiple intervals is the starting mode; setTableSelectionAllowed
		// later switches the left table between column, row and cell selection.
		table.setCellSelectionEnabled(true);
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		table.setShowGrid(true);
		// Columns keep their own widths and the horizontal scrollbar appears when needed, which
		// the synchronized scrolling relies on.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		// 1 table header & header render
		JTableHeader tableheader = table.getTableHeader();
		// A default Dimension is 0 by 0, so cells touch with no spacing.
		table.setIntercellSpacing(new Dimension());
		// The cast assumes the table header's default renderer is a DefaultTableCellRenderer; this
		// alignment applies to that shared renderer only.
		DefaultTableCellRenderer tableRenderer =
			(DefaultTableCellRenderer) tableheader.getDefaultRenderer();
		tableRenderer.setHorizontalAlignment(SwingConstants.LEFT);
		tableRenderer.setVerticalAlignment(SwingConstants.BOTTOM);
		scrollPane.setViewportView(table);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

		// 2 table cell render
		try {
			TableColumnModel colModel = table.getColumnModel();

			// Any throwable in this loop is caught below and logged, leaving the remaining columns
			// with default renderers and editors.
			for (int i = 0; i < table.getColumnCount(); i++) {
				TableColumn column = colModel.getColumn(i);
				// Each column gets its own renderer; it decides text, icon, tooltip and colors
				// from the wrapper type that setData stored in the cell.
				column.setCellRenderer(new DefaultTableCellRenderer() {

					public Component getTableCellRendererComponent(
						JTable table,
						Object value,
						boolean isSelected,
						boolean hasFocus,
						int row,
						int column) {
						// The superclass call runs setValue below, which sets the text and a first
						// tooltip before the colors are decided.
						Component renderer =
							super.getTableCellRendererComponent(
								table,
								value,
								isSelected,
								hasFocus,
								row,
								column);

						if (row == 0 && column == 0) {
							compareCounter = -1;
						}

						// Null cells are rendered by the default path and return before any
						// comparison colors are applied.
						if (value == null) {
							return super.getTableCellRendererComponent(
									table,
									value,
									isSelected,
									hasFocus,
									row,
									column);
						}

						// equal stays true for plain ValueComparatorObject cells, so only cells
						// inside a comparison region can be shown as differences.
						boolean isLeft = false;
						boolean inRegion = false;
						boolean equal = true;
						ValueObject left = null;
						ValueObject right = null;
						// cases: 
						// 1. value is an instance of ValueComparatorObject: 
						//			the value will be a header string or an object out of test data
						// 2. value is an instance of ComparatorCellsToBeCompared:
						//			the value will be a cell to be compared
						if (value instanceof ValueComparatorObject) {
							// For plain cells the wrapper's "left" property marks a left-table
							// cell; for compared cells isLeft comes from which of the two pair
							// wrappers this is.
							Object property = ((ValueComparatorObject) value).getProperty();
							if (property.toString().equals("left")) {
								isLeft = true;
							}
							left = ((ValueComparatorObject) value).getLeftObject();
							right = ((ValueComparatorObject) value).getRightObject();
						} else if (value instanceof ComparatorCellsToBeCompared) {
							isLeft = ((ComparatorCellsToBeCompared) value).isLeft;
							inRegion = true;
							left = getValueObjectFromCell(value, true);
							right = getValueObjectFromCell(value, false);
							Object leftObject = (left != null) ? left.getObject() : null;
							Object rightObject = (right != null) ? right.getObject() : null;
							// Both sides of the pair are compared on every paint, so an edit or
							// replacement shows up as soon as the table repaints; any result other
							// than 100 marks the cell as different.
							int compare = RegisteredConverters.doCompare(leftObject, rightObject);
							if (compare != 100) {
								equal = false;
							}
						}

						// 1 text
						String text = "";
						if (isLeft) {
							text = (left != null) ? left.getDescription() : text;
						} else {
							text = (right != null) ? right.getDescription() : text;
						}

						// 2 icon & tooltip
						if (left != null) {
							// Icon and tooltip are taken from the left value only when painting
							// the left side; this overrides the class-name tooltip set in
							// setValue.
							if (isLeft) {
								Icon icon = left.getIcon();
								setIcon(icon);
								String tooltip = left.getToolTipText();
								setToolTipText(tooltip);
							}
						}

						// 3 foreground color
						if (!equal && !isSelected) {
							// Difference styling (difference color, bold, one point larger)
							// applies only to unselected cells; selected cells keep the highlight
							// colors.
							setForeground(UIColor.getColor("compDifference"));
							Font font = getFont();
							renderer.setFont(new Font(font.getName(), Font.BOLD, font.getSize() + 1));
						} else {
							// A selected left baseline cell shows normal text color when it has
							// focus and highlight text color otherwise.
							if (isLeft && isBaseline) {
								if (!isSelected) {
									setForeground(new Color(SystemColor.textText.getRGB()));
								} else {
									if (!hasFocus) {
										setForeground(
											new Color(SystemColor.textHighlightText.getRGB()));
									} else {
										setForeground(
											new Color(SystemColor.textText.getRGB()));
									}
								}
							} else {
								if (!isSelected) {
									setForeground(new Color(SystemColor.textText.getRGB()));
								} else {
									setForeground(
										new Color(SystemColor.textHighlightText.getRGB()));
								}

							}
						}

						// 4 background color
						if (inRegion) {
							// Region cells get the region background, other cells the window
							// color; selection uses the highlight color in both cases.
							if (!isSelected) {
								setBackground(UIColor.getColor("compTableRegionBackground"));
							} else {
								setBackground(new Color(SystemColor.textHighlight.getRGB()));
							}
						} else {
							if (!isSelected) {
								setBackground(new Color(SystemColor.window.getRGB()));
							} else {
								setBackground(new Color(SystemColor.textHighlight.getRGB()));
							}
						}

						return renderer;
					}

					// Sets the text to the shown side's description and the tooltip to its class
					// name, or "null" when that side has no value.
					public void setValue(Object value) {
						if (value != null && value instanceof ValueComparatorObject) {
							ValueComparatorObject val = (ValueComparatorObject) value;
							Object property = val.getProperty();
							ValueObject o = null;
							// For left plain cells the wrapper first refreshes its left object and
							// the value is refreshed again, so the text reflects pending edits.
							if (property.toString().equals("left")) {
								o = val.updateLeftObject();
								o.updateObject();
							} else {
								o = val.getRightObject();
							}
							setText(o != null ? o.getDescription() : "");
							setToolTipText(o != null ? o.getClassName() : "null");
						} else if (
							value != null && value instanceof ComparatorCellsToBeCompared) {
							ComparatorCellsToBeCompared val =
								(ComparatorCellsToBeCompared) value;
							// For compared cells the side comes from isLeft; a pair missing one
							// side has no object there and shows empty text.
							boolean isLeft = val.isLeft;
							ValueObject o = null;
							if (isLeft) {
								o = val.left != null ? val.left.value : null;
								o.updateObject();
							} else {
								o = val.right != null ? val.right.value : null;
							}
							setText(o != null ? o.getDescription() : "");
							setToolTipText(o != null ? o.getClassName() : "null");
						} else {
							super.setValue(value);
						}
					}
				});

				// 3 header render
				column.setHeaderRenderer(new DefaultTableCellRenderer() {
					// One button per column is reused on every header paint and returned as the
					// header component when the header value is a comparator.
					JButton headerButton = new JButton();
					private Insets insets0 = new Insets(0, 0, 0, 0);

					// Shows this side's header text and colors it as a difference only when the
					// two headers compare unequal and header comparison is enabled in the
					// metadata.
					public Component getTableCellRendererComponent(
						JTable table,
						Object value,
						boolean isSelected,
						boolean hasFocus,
						int row,
						int column) {
						super.getTableCellRendererComponent(
							table,
							value,
							isSelected,
							hasFocus,
							row,
							column);
						if (value != null && value instanceof ValueComparatorObject) {
							Object property = ((ValueComparatorObject) value).getProperty();
							ValueObject left = ((ValueComparatorObject) value).getLeftObject();
							ValueObject right = ((ValueComparatorObject) value).getRightObject();
							Object leftObject = (left != null) ? left.getObject() : null;
							Object rightObject = (right != null) ? right.getObject() : null;
							if (property.toString().equals("left")) {
								headerButton.setText((leftObject == null) ? "" : leftObject.toString());
							} else {
								headerButton.setText((rightObject == null) ? "" : rightObject.toString());
							}

							// isCompareColumnHeaders is read at paint time, so it follows the
							// value loaded by the last setData.
							int compare = RegisteredConverters.doCompare(leftObject, rightObject);
							if (compare != 100 && isCompareColumnHeaders) {
								headerButton.setForeground(
									UIColor.getColor("compDifference"));
							} else {
								headerButton.setForeground(
									new Color(SystemColor.textText.getRGB()));
							}

							headerButton.setFont(getFont());
							headerButton.setMargin(insets0);
							return headerButton;
						}
						// Null or non-comparator headers, such as those cleared when metadata has
						// no headers, fall back to the default label rendering.
						return this;
					}

					protected void finalize() throws Throwable {
						try {
							headerButton = null;
							insets0 = null;
						} finally {
							super.finalize();
						}
					}
				});
				
				// The editor shows the left value's own display component; only the left model
				// ever allows editing.
				column.setCellEditor(new TableComboBoxCellEditor(new JComboBox()) {
					private Object current = null;

					public java.awt.Component getTableCellEditorComponent(
						JTable table,
						Object value,
						boolean isSelected,
						int row,
						int column) {
						// The data is marked dirty as soon as editing starts, whether or not the
						// value is later changed; the wrapper is kept so getCellEditorValue can
						// return it.
						dirtyBit.makeDirty();
						current = value;
						ValueObject left = getValueObjectFromCell(value, true);
						if (left != null) {
							// A left value holding a DatapoolReference uses the datapool display
							// listing the datapool columns; if that display is null the general
							// dialog display is used instead.
							if (left.getObject() instanceof DatapoolReference) {
								final String[] dpColumns = getDatapoolColumns();

								Component display =
									left.getDpRefDisplay(
										left.getDescription(),
										getFrame(),
										getParentDialog(),
										isEditable,
										dirtyBit,
										dpColumns);
								if (display != null) {
									setEditorComponent((JComponent) display);
									return display;
								}
							} 
							Component display = left.getDialogDisplay(left.getDescription(), getFrame(), getParentDialog(), isEditable, dirtyBit);
							setEditorComponent((JComponent) display);
							return display;
						}
						// Cells without a left value get an empty label as editor.
						return new JLabel();
					}

					// A click count of 0 lets any mouse press start the editor.
					public int getClickCountToStart() {
						return 0;
					}

					// Pushes the editor's state into the left ValueObject, resolving datapool
					// references against the datapool, and returns the same wrapper, so the model
					// keeps the wrapper rather than a raw value.
					public Object getCellEditorValue() {
						ValueObject left = getValueObjectFromCell(current, true);
						if (left != null) {
							if (left.getObject() instanceof DatapoolReference) {
									left.updateObject(getDatapool());							
							} else {
								left.updateObject();
							}
						}
						return current;
					}
				});
				// The panel listens on every column editor, so editingStopped runs after each
				// edit.
				column.getCellEditor().addCellEditorListener(this);
			}
		} catch (Throwable exc) {
			// Logs the failure with the table context instead of rethrowing it.
			debug.stackTrace("Test Data Table: Constructor: ", exc, 0);
		}
	}

	/**
	 * Picks the regions and metadata of the requested side and applies the same test as the
	 * four-argument version.
	 */
	private boolean inComparisonRegion(int row, int column, boolean isLeft) {
		ITestDataTableRegion[] comparisonRegions =
			(isLeft) ? lComparisonRegions : rComparisonRegions;
		ITestDataTable metaData = (isLeft) ? metaData1 : metaData2;

		for (int i = 0; i < comparisonRegions.length; i++) {
			Row regionRow = null;
			Column regionColumn = null;
			int rowIndex = 0;
			int colIndex = 0;
			ITestDataTableRegion region = comparisonRegions[i];
			// is all cells
			if (region.isAllCells()) {
				return true;
			} // end if

			// is row
			if (region.isRow()) {
				regionRow = region.getRow();
				rowIndex = metaData.getRowIndex(regionRow);
				if (row == rowIndex) {
					return true;
				}
			} // end if

			// is column
			if (region.isColumn()) {
				regionColumn = region.getColumn();
				colIndex = metaData.getColumnIndex(regionColumn);
				if (column == colIndex) {
					return true;
				}
			} // end if

			// is cell
			if (region.isCell()) {
				Cell regionCell = region.getCell();
				regionRow = regionCell.getRow();
				regionColumn = regionCell.getColumn();
				rowIndex = metaData.getRowIndex(regionRow);
				colIndex = metaData.getColumnIndex(regionColumn);
				if (row == rowIndex && column == colIndex) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Regions are tested in order and the first match wins; an empty array matches nothing.
	 * Example: regions row R with getRowIndex(R)=2 and column C with getColumnIndex(C)=1 make
	 * (2,0) and (0,1) true and (0,0) false. Row and column keys are turned into indices through
	 * the given metadata, so the same region can select different cells in the left and right
	 * tables.
	 */
	private boolean inComparisonRegion(
		int row,
		int column,
		ITestDataTableRegion[] comparisonRegions,
		ITestDataTable metaData) {

		for (int i = 0; i < comparisonRegions.length; i++) {
			Row regionRow = null;
			Column regionColumn = null;
			int rowIndex = 0;
			int colIndex = 0;
			ITestDataTableRegion region = comparisonRegions[i];
			// is all cells
			if (region.isAllCells()) {
				// An all-cells region matches every cell regardless of the other regions.
				return true;
			} // end if

			// is row
			if (region.isRow()) {
				// Each region kind is tested on its own flag, so a region reporting more than one
				// kind can match by any of them.
				regionRow = region.getRow();
				rowIndex = metaData.getRowIndex(regionRow);
				if (row == rowIndex) {
					return true;
				}
			} // end if

			// is column
			if (region.isColumn()) {
				regionColumn = region.getColumn();
				colIndex = metaData.getColumnIndex(regionColumn);
				if (column == colIndex) {
					return true;
				}
			} // end if

			// is cell
			if (region.isCell()) {
				Cell regionCell = region.getCell();
				regionRow = regionCell.getRow();
				regionColumn = regionCell.getColumn();
				rowIndex = metaData.getRowIndex(regionRow);
				colIndex = metaData.getColumnIndex(regionColumn);
				if (row == rowIndex && column == colIndex) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Table edits are written into data1 before it is returned.
	 */
	public TestDataTableData getLeftData() {
		saveData();
		return data1;
	}


	/**
	 * Writes each left table row back into data1 as raw values. Nothing is written when there is
	 * no data or when the panel is not an editable baseline.
	 */
	public void saveData() {
		Object[] rowData = null;

		// Any active editor is removed first so the rows are read from the model alone.
		if (table1.isEditing()) {
			table1.removeEditor();
		}

		if (data1 == null) {
			return;
		} else if (isEditable == false || isBaseline == false) {
			return;
		} else {
			// At construction table1 has no rows yet, so the first setData call writes nothing
			// back.
			int rowCount = table1.getRowCount();
			// Rotates data1: each step drops the first row and appends the rebuilt one, which
			// replaces all rows in order only if data1 has as many rows as the table. Example:
			// A,B,C becomes B,C,A', then C,A',B', then A',B',C'.
			for (int i = 0; i < rowCount; i++) {
				rowData = getTableRowAt(table1, i);
				data1.removeRow(0);
				data1.addRow(rowData);
			}
		}
	}	


	/**
	 * Rebuilds both models from the given data, wrapping cells and pairing compared cells; with
	 * update true the current table edits are saved into the old data1 first. Callers that have
	 * just written data1 themselves pass false so saveData does not rewrite it from the table.
	 */
	public void setData(TestDataTableData tableData1, TestDataTableData tableData2, boolean update) {
		if (update) {
			saveData();
		}

		/**************************************************************************
		* important: 
		* emptied table rows; the columns are rebuilt below only when their count changes
		*************************************************************************/
		int rowCount1 = table1.getRowCount();
		// Rows are removed from index 0 so the count read before the loop stays valid.
		for (int i = 0; i < rowCount1; i++) {
			model1.removeRow(0);
		}
		int rowCount2 = table2.getRowCount();
		for (int i = 0; i < rowCount2; i++) {
			model2.removeRow(0);
		}

		// Null data on either side leaves both tables empty and skips all rebuilding below.
		data1 = tableData1;
		data2 = tableData2;
		if (data1 == null || data2 == null) {
			return;
		}
		// Regions and comparison flags are reloaded on every call, so metadata changes take effect
		// through setData.
		this.metaData1 = data1.getMetaDataReference();
		this.metaData2 = data2.getMetaDataReference();

		lComparisonRegions = metaData1.getComparisonRegions();
		rComparisonRegions = metaData2.getComparisonRegions();
		isCompareBothByLeftRegions = metaData1.isCompareBothByLeftRegions();
		isCompareColumnHeaders = metaData1.isCompareColumnHeaders();

		// The pair lists are rebuilt from scratch on each call, so stepping positions from earlier
		// data are not meaningful afterwards.
		leftCellsRows = new Vector();
		rightCellsRows = new Vector();

		// The model's column count follows the metadata while the table still has the old columns;
		// firing a structure change makes the table rebuild its columns, setTable reinstalls
		// renderers and editors on them, and the selection mode is reapplied because setTable
		// resets it to cell selection.
		if (table1.getColumnCount() != model1.getColumnCount()) {
			model1.fireTableStructureChanged();
			setTable(table1, model1, scrollPane1);
			if (isEditable && isBaseline)
				setTableSelectionAllowed(selectionComboBox.getSelectedIndex());
		}
		if (table2.getColumnCount() != model2.getColumnCount()) {
			model2.fireTableStructureChanged();
			setTable(table2, model2, scrollPane2);
		}
		// Headers are set before rows so each column carries its comparator header for the header
		// renderer and for getColumn.
		updateHeaders(metaData1, metaData2);

		// Row counts come from the metadata while row contents come from data1 and data2, so table
		// row i is always data row i.
		rowCount1 = metaData1.getRowCount();
		rowCount2 = metaData2.getRowCount();

		/********************************************************************************************
		* process left data 
		*******************************************************************************************/
		for (int row = 0; row < rowCount1; row++) {
			// Every cell is wrapped in a ValueObject; region cells become CellsToBeCompared and
			// are also collected for pairing, others become a left-only ValueComparatorObject.
			Object[] rowData1 = data1.getRow(row);
			Vector leftCellsRowElements = new Vector();

			for (int i = 0; i < rowData1.length; i++) {
				ValueObject left = new ValueObject(rowData1[i]);
				// The row and column are the cell's table coordinates, tested against the left
				// regions as resolved by the left metadata.
				if (inComparisonRegion(row, i, lComparisonRegions, metaData1)) {
					rowData1[i] = new CellsToBeCompared(row, i, left);
					leftCellsRowElements.addElement(rowData1[i]);
				}
				else {
					rowData1[i] = new ValueComparatorObject("left", left, null);
				}
			} // end for

			// Rows with no region cell add no entry, which keeps the pair lists compact.
			if (leftCellsRowElements.size() > 0) {
				leftCellsRows.addElement(leftCellsRowElements);
			}

			// add left data to model.
			model1.addRow(rowData1);
		}

		/**************************************************************************************
		* process right data
		**************************************************************************************/
		for (int row = 0; row < rowCount2; row++) {
			// Right cells are wrapped the same way, as right-only ValueComparatorObject or
			// CellsToBeCompared.
			Object[] rowData2 = data2.getRow(row);
			Vector rightCellsRowElements = new Vector();

			for (int i = 0; i < rowData2.length; i++) {
				ValueObject right = new ValueObject(rowData2[i]);
				boolean inRegion = false;

				// With left regions shared, a left row key or column name is looked up in the
				// right metadata, so it selects the matching right row or column even when
				// positions differ.
				if (isCompareBothByLeftRegions) {
					inRegion = inComparisonRegion(row, i, lComparisonRegions, metaData2);
				} else {
					inRegion = inComparisonRegion(row, i, rComparisonRegions, metaData2);
				}

				if (inRegion) {
					rowData2[i] = new CellsToBeCompared(row, i, right);
					rightCellsRowElements.addElement(rowData2[i]);
				} else {
					rowData2[i] = new ValueComparatorObject("right", null, right);
				}
			} // end for

			// As on the left, only rows with at least one region cell are kept.
			if (rightCellsRowElements.size() > 0) {
				rightCellsRows.addElement(rightCellsRowElements);
			}

			// add right data to model.
			model2.addRow(rowData2);
		}

		/**************************************************************************************
		* update the model
		**************************************************************************************/
		for (int row = 0; row < Math.max(leftCellsRows.size(), rightCellsRows.size()); row++) {
			// The n-th collected row on the left is paired with the n-th on the right, and within
			// it the k-th cell with the k-th. Example: both sides list cells (1,2) and (3,2),
			// giving pairs (1,2)-(1,2) and (3,2)-(3,2); if the right lists only (1,2), the second
			// left pair has no right cell.
			Vector leftRow = new Vector();
			Vector rightRow = new Vector();

			if (row < leftCellsRows.size()) {
				leftRow = (Vector) leftCellsRows.elementAt(row);
			}

			if (row < rightCellsRows.size()) {
				rightRow = (Vector) rightCellsRows.elementAt(row);
			}

			// Tracks the widest pair row seen, which hasSelectedLast uses as its starting column.
			if (leftRow.size() > leftCellsRowsLength) {
				leftCellsRowsLength = leftRow.size();
			}

			if (rightRow.size() > rightCellsRowsLength) {
				rightCellsRowsLength = rightRow.size();
			}

			// The inner loop runs to the longer of the two rows, so one side may be null in a
			// pair.
			for (int col = 0; col < Math.max(leftRow.size(), rightRow.size()); col++) {
				CellsToBeCompared left = null;
				CellsToBeCompared right = null;

				if (col < leftRow.size()) {
					left = (CellsToBeCompared) leftRow.elementAt(col);
				}

				if (col < rightRow.size()) {
					right = (CellsToBeCompared) rightRow.elementAt(col);
				}

				// Both wrappers share the same two CellsToBeCompared objects, so changing a value
				// through one wrapper is seen through the other; isLeft only picks the side shown.
				ComparatorCellsToBeCompared comparator1 =
					new ComparatorCellsToBeCompared(left, right, true);
				ComparatorCellsToBeCompared comparator2 =
					new ComparatorCellsToBeCompared(left, right, false);

				// Each wrapper replaces the CellsToBeCompared that addRow placed at its own
				// coordinates; every collected cell is visited, so no raw CellsToBeCompared
				// remains in a model.
				if (left != null) {
					model1.setValueAt(comparator1, left.row, left.column);
				}
				if (right != null) {
					model2.setValueAt(comparator2, right.row, right.column);
				}
			} // end for j
		} // end for i
	}

	/**
	 * update the table1 and table2 headers
	 * @param metaData1
	 * @param metaData2
	 */
	private void updateHeaders(ITestDataTable metaData1, ITestDataTable metaData2) {
		// update left table column header
		TableColumnModel colModel1 = table1.getColumnModel();
		// Header values become comparator objects that pair a column's header with the other
		// side's header at the same index, so the header renderer can show and compare both.
		TableColumnModel colModel2 = table2.getColumnModel();

		// update left table column header
		if (metaData1.hasColumnHeaders()) {
			// Iterates the metadata's column count, which setData has already made the table's
			// column count.
			int colCount = metaData1.getColumnCount();
			for (int col = 0; col < colCount; col++) {
				Object header1 = metaData1.getColumnHeader(col);
				// An empty or null first header is replaced by a single space before wrapping.
				if (col == 0) {
					if (header1 == null || header1.toString().equals("")) {
						// an empty first header is shown as a blank
						header1 = new String(" ");
					}
				}

				// The other side's header is null when that side has no headers or fewer columns.
				Object header2 = null;
				if (metaData2.hasColumnHeaders() && col < metaData2.getColumnCount()) {
					header2 = metaData2.getColumnHeader(col);
				}

				// The cast of the header renderer below relies on setTable having installed the
				// DefaultTableCellRenderer subclass on this column.
				TableColumn column = colModel1.getColumn(col);
				ValueComparatorObject headerComparator =
					new ValueComparatorObject(
						"left",
						new ValueObject(header1),
						new ValueObject(header2));

				if (column != null) {
					column.setHeaderValue(headerComparator);

					// The renderer is called once with the new header value; its returned
					// component is not kept.
					DefaultTableCellRenderer renderer =
						(DefaultTableCellRenderer) column.getHeaderRenderer();
					renderer.getTableCellRendererComponent(
						table1,
						headerComparator,
						false,
						false,
						0,
						col);
				}
			}
		} else {
			// set all header to null if all header is none.
			int colCount = colModel1.getColumnCount();
			// Without metadata headers every header value is null, so getColumn later falls back
			// to column indices.
			for (int col = 0; col < colCount; col++) {
				TableColumn column = colModel1.getColumn(col);
				column.setHeaderValue(null);
			}
		}

		// update right table column header
		if (metaData2.hasColumnHeaders()) {
			// Same construction for the right table, with the "right" property so the right header
			// text is shown.
			int colCount = metaData2.getColumnCount();
			for (int col = 0; col < colCount; col++) {
				Object header2 = metaData2.getColumnHeader(col);
				if (col == 0) {
					if (header2 == null || header2.toString().equals("")) {
						// an empty first header is shown as a blank
						header2 = new String(" ");
					}
				}

				Object header1 = null;
				if (metaData1.hasColumnHeaders() && col < metaData1.getColumnCount()) {
					header1 = metaData1.getColumnHeader(col);
				}
				TableColumn column = colModel2.getColumn(col);
				ValueComparatorObject headerComparator =
					new ValueComparatorObject(
						"right",
						new ValueObject(header1),
						new ValueObject(header2));

				if (column != null) {
					column.setHeaderValue(headerComparator);

					DefaultTableCellRenderer renderer =
						(DefaultTableCellRenderer) column.getHeaderRenderer();
					renderer.getTableCellRendererComponent(
						table2,
						headerComparator,
						false,
						false,
						0,
						col);
				}
			}
		} else {
			// set all header to null if all header is none.
			int colCount = colModel2.getColumnCount();
			for (int col = 0; col < colCount; col++) {
				TableColumn column = colModel2.getColumn(col);
				column.setHeaderValue(null);
			}
		}
		
	}

	/**
	 * After edit cell in the table, update the object, and data, since the left & right object is set in updateObject()
	 * @param table
	 * @param row
	 * @return Object[]
	 */
	private Object[] getTableRowAt(JTable table, int row) {
		// Builds one raw data row from the left values of a table row, pushing editor state into
		// each value; used by saveData and dpRef.
		TableColumnModel colModel = table.getColumnModel();
		int colCount = colModel.getColumnCount();
		ValueObject left = null;
		Vector rowData = new Vector();
		// Columns whose cell has no left value add nothing, so the array can be shorter than the
		// column count.
		for (int i = 0; i < colCount; i++) {
			Object cell = table.getValueAt(row, i);
			left = getValueObjectFromCell(cell, true);
			if (left != null) {
				Object value = left.getObject();
				
				// update Object
				if (table.isRowSelected(row) && table.isColumnSelected(i)
					&& value instanceof DatapoolReference) {
					// A selected cell holding a DatapoolReference is updated against the datapool;
					// all others use the plain update.
					value = left.updateObject(getDatapool());
				} else
					value = left.updateObject();

				rowData.addElement(value);
			}
		}
		// The result holds the values returned by updateObject, in column order.
		return rowData.toArray();
	}

	/**
	 * get the ValueObject from cell, if isLeft is true, return left ValueObject; else, return right.
	 * @param value
	 * @param isLeft
	 * @return the ValueObject, or null
	 */
	final ValueObject getValueObjectFromCell(Object value, boolean isLeft) {
		// Returns null for null values and for any type other than the two wrapper classes, and
		// for a pair side that has no cell.
		ValueObject left = null;
		ValueObject right = null;

		if (value != null && value instanceof ValueComparatorObject) {
			left = ((ValueComparatorObject) value).getLeftObject();
			right = ((ValueComparatorObject) value).getRightObject();
		} else if (value != null && value instanceof ComparatorCellsToBeCompared) {
			CellsToBeCompared leftCell = ((ComparatorCellsToBeCompared) value).left;
			CellsToBeCompared rightCell = ((ComparatorCellsToBeCompared) value).right;
			left = (leftCell != null) ? leftCell.value : null;
			right = (rightCell != null) ? rightCell.value : null;
		}
		if (isLeft) {
			return left;
		} else {
			return right;
		}
	}

	/**
	 * when editing finish, update the left & right value/object
	 */
	public void editingStopped(ChangeEvent e) {
		// The edited cell is taken to be table1's selected cell, since only the left table can be
		// edited.
		if (table1 != null) {
			// No selected row means there is nothing to refresh.
			int row = table1.getSelectedRow();
			int column = table1.getSelectedColumn();
			if (row >= 0) {
				Object cell = table1.getValueAt(row, column);
				if (cell == null) {
					return;
				}
				else
				{
					// A plain cell only refreshes its left value from the edit.
					if (cell instanceof ValueComparatorObject) {
						ValueComparatorObject leftComparator = (ValueComparatorObject) cell;
						ValueObject left = (leftComparator != null) ? leftComparator.getLeftObject() : null;
						
						if (left != null) {
							left.updateObject();
						}
					}
					else if (cell instanceof ComparatorCellsToBeCompared) {		
						((ComparatorCellsToBeCompared) cell).updateLeftObject();	
						// For a compared cell the left value is refreshed, and the partner wrapper
						// in the right table at the right cell's coordinates is refreshed too,
						// through the left cell both wrappers share.
						CellsToBeCompared rightCell = ((ComparatorCellsToBeCompared) cell).right;
						if(rightCell != null)
						{
							// update right table comparator
							int rightRow = rightCell.row;
							int rightColumn = rightCell.column;
							Object rightComparator = table2.getValueAt(rightRow, rightColumn);
							if(rightComparator instanceof ComparatorCellsToBeCompared)
							{
								((ComparatorCellsToBeCompared)rightComparator).updateLeftObject();
							}
						}
					}
					
					// Both tables repaint so the renderers recompute the difference coloring with
					// the new left value.
					table1.repaint();
					table2.repaint();					
				}

			}
		}
	}

	/**
	 * Cancel the table editing and update the left & right comparator object
	 * @param e ChangeEvent
	 */
	public void editingCanceled(ChangeEvent e) {
		// A cancelled edit is handled like a finished one, so the left value is refreshed from the
		// editor in both cases.
		editingStopped(e);
	}

	/**
	 * Starts before the first pair so the first difference found is selected; with no difference
	 * the selection is left unchanged.
	 */
	public void jumpToFirst() {
		Position pos = getNext(0, -1);
		setSelection(pos);
	}

	/**
	 * Passes table row and column counts, which getPrev uses as its start row and start column.
	 */
	public void jumpToLast() {
		Position pos = getPrev(
			Math.max(table1.getRowCount(), table2.getRowCount()) - 1,
			Math.max(table1.getColumnCount(), table2.getColumnCount()));
		setSelection(pos);
	}

	/**
	 * Steps back only when a pair is currently selected; otherwise nothing happens.
	 */
	public void stepBackward() {
		if (selectedRow >= 0 && selectedCol >= 0) {
			Position pos = getPrev(selectedRow, selectedCol);
			setSelection(pos);
		}
	}

	/**
	 * With no current pair, stepping forward selects the first difference.
	 */
	public void stepForward() {
		if (selectedRow >= 0 && selectedCol >= 0) {
			Position pos = getNext(selectedRow, selectedCol);
			setSelection(pos);
		} else {
			jumpToFirst();
		}
	}

	/**
	 * Scans pairs row by row from the pair after (selectedRow, selectedCol) and returns the first
	 * pair whose values compare to anything but 100, or null. Example: pair rows [[equal,
	 * different], [different]] from (0,-1) return pair (0,1); from (0,1) they return (1,0).
	 * selectedRow must be 0 or more.
	 */
	public Position getNext(int selectedRow, int selectedCol) {
		int rowCount = Math.max(leftCellsRows.size(), rightCellsRows.size());
		// Runs to the longer of the two pair lists, taking an empty row for the shorter side.
		for (int row = selectedRow; row < rowCount; row++) {
			Vector leftRow = new Vector();
			Vector rightRow = new Vector();
			if (row < leftCellsRows.size()) {
				leftRow = (Vector) leftCellsRows.elementAt(row);
			}

			if (row < rightCellsRows.size()) {
				rightRow = (Vector) rightCellsRows.elementAt(row);
			}
			// Only the start row begins after selectedCol; later rows begin at column 0 because
			// selectedCol is reset to -1 at the end of each row.
			for (int col = selectedCol + 1;
				col < Math.max(leftRow.size(), rightRow.size());
				col++) {
				CellsToBeCompared leftCell = null;
				CellsToBeCompared rightCell = null;
				if (leftRow != null && col < leftRow.size()) {
					leftCell = (CellsToBeCompared) leftRow.elementAt(col);
				}

				if (rightRow != null && col < rightRow.size()) {
					rightCell = (CellsToBeCompared) rightRow.elementAt(col);
				}

				ValueObject left = (leftCell != null) ? leftCell.value : null;
				ValueObject right = (rightCell != null) ? rightCell.value : null;
				Object leftObject = (left != null) ? left.getObject() : null;
				Object rightObject = (right != null) ? right.getObject() : null;
				// A missing side compares as null, so a cell present on one side only can count as
				// a difference.
				int compare = RegisteredConverters.doCompare(leftObject, rightObject);
				if (compare != 100) {
					// Position carries each side's table coordinates, -1 for a missing side, plus
					// the pair indices that become the new stepping position.
					return new Position(
						(leftCell != null) ? leftCell.row : -1,
						(leftCell != null) ? leftCell.column : -1,
						(rightCell != null) ? rightCell.row : -1,
						(rightCell != null) ? rightCell.column : -1,
						row,
						col);
				}
			}
			selectedCol = -1;
		}
		return null;
	}

	/**
	 * Mirror of getNext scanning backwards: on the start row from selectedCol-1, on earlier rows
	 * from the row's last pair. Example: from (1,0) row 1 has nothing before column 0, and row 0
	 * of size 2 starts at column 1. A negative start row returns null at once.
	 */
	public Position getPrev(int selectedRow, int selectedCol) {
		int rowCount = Math.max(leftCellsRows.size(), rightCellsRows.size());
		for (int row = selectedRow; row >= 0; row--) {
			Vector leftRow = new Vector();
			Vector rightRow = new Vector();
			if (row < leftCellsRows.size()) {
				leftRow = (Vector) leftCellsRows.elementAt(row);
			}

			if (row < rightCellsRows.size()) {
				rightRow = (Vector) rightCellsRows.elementAt(row);
			}

			// Rows other than the start row begin after their last pair, at the larger of the two
			// sides' sizes.
			selectedCol = (row != selectedRow) ? Math.max(leftRow.size(), rightRow.size()) : selectedCol;
			for (int col = selectedCol - 1; col >= 0; col--) {
				CellsToBeCompared leftCell = null;
				CellsToBeCompared rightCell = null;
				if (leftRow != null && col < leftRow.size()) {
					leftCell = (CellsToBeCompared) leftRow.elementAt(col);
				}

				if (rightRow != null && col < rightRow.size()) {
					rightCell = (CellsToBeCompared) rightRow.elementAt(col);
				}

				ValueObject left = (leftCell != null) ? leftCell.value : null;
				ValueObject right = (rightCell != null) ? rightCell.value : null;
				Object leftObject = (left != null) ? left.getObject() : null;
				Object rightObject = (right != null) ? right.getObject() : null;
				int compare = RegisteredConverters.doCompare(leftObject, rightObject);
				if (compare != 100) {
					return new Position(
						(leftCell != null) ? leftCell.row : -1,
						(leftCell != null) ? leftCell.column : -1,
						(rightCell != null) ? rightCell.row : -1,
						(rightCell != null) ? rightCell.column : -1,
						row,
						col);
				}
			}
		}
		return null;
	}

	/**
	 * set the table selection 
	 * @param pos Position object
	 */
	private void setSelection(Position pos) {
		// A null position leaves both selections and the stepping position unchanged.
		if (pos != null) {
			// Cell selection is forced on the left table so the single differing cell is
			// highlighted rather than a row or column.
			table1.setColumnSelectionAllowed(false);
			table1.setRowSelectionAllowed(false);
			table1.setCellSelectionEnabled(true);
			if (pos.leftRow != -1 && pos.leftCol != -1) {
				changeSelection(table1, pos.leftRow, pos.leftCol, false, false);
			}

			if (pos.rightRow != -1 && pos.rightCol != -1) {
				changeSelection(table2, pos.rightRow, pos.rightCol, false, false);
			}

			// The stepping position is stored as pair indices, which getNext and getPrev take as
			// their start.
			selectedRow = pos.selectedRow;
			selectedCol = pos.selectedCol;

			// Toolbar difference buttons are refreshed after the stepping position has moved.
			super.setDifferenceEnabled();
			
			// The combo and left table move to cell mode to match; setSelectedIndex fires the item
			// listener only when the index changes, so the mode is also applied directly.
			if (isEditable && isBaseline) 
			{	
				selectionComboBox.setSelectedIndex(2);
				setTableSelectionAllowed(2);
			}
		}
	}

	/**
	 * scroll the given cell into view and update the row & column selection
	 * @param table JTable
	 * @param rowIndex int row index
	 * @param columnIndex int column index
	 * @param toggle boolean toggle the selection
	 * @param extend boolean extend the selection
	 */
	public void changeSelection(JTable table, int rowIndex, int columnIndex, boolean toggle, boolean extend) {
		// Scrolls the cell into view first; with synchronized scrolling this also moves the other
		// pane.
		Rectangle cellRect = table.getCellRect(rowIndex, columnIndex, true);
		if (cellRect != null) {
			table.scrollRectToVisible(cellRect);
		}

		// Column selection is updated before row selection on the table's two selection models.
		ListSelectionModel rsm = table.getSelectionModel();
		ListSelectionModel csm = table.getColumnModel().getSelectionModel();
		changeSelectionModel(csm, columnIndex, toggle, extend);
		changeSelectionModel(rsm, rowIndex, toggle, extend);
	}

	/**
	 * Updates one selection model by the toggle/extend flags: extend with toggle moves the anchor,
	 * extend alone moves the lead, toggle alone flips the index, neither replaces the selection
	 * with the single index.
	 */
	private void changeSelectionModel(ListSelectionModel sm, int index, boolean toggle, boolean extend) {
		if (extend) {
			if (toggle) {
				sm.setAnchorSelectionIndex(index);
			} else {
				sm.setLeadSelectionIndex(index);
			}
		} else {
			// The stepping code always passes false twice, which selects exactly one index.
			if (toggle) {
				if (sm.isSelectedIndex(index)) {
					sm.removeSelectionInterval(index, index);
				} else {
					sm.addSelectionInterval(index, index);
				}
			} else {
				sm.setSelectionInterval(index, index);
			}
		}
	}

	/**
	 * Sets the stepping position to the pair index of the given table cell, or -1 when the cell
	 * is not a compared cell.
	 */
	private void selectPairAt(JTable table, int row, int col) {
		// Finds the clicked table cell in that side's pair lists and stores its pair indices as
		// the stepping position. Example: left lists [[(1,2)], [(3,2),(3,4)]] and a click on (3,4)
		// set selectedRow 1 and selectedCol 1. A cell outside all regions sets both to -1, so the
		// next step forward starts from the first difference.
		Vector cellsRows = (table == table1) ? leftCellsRows : rightCellsRows;
		selectedRow = -1;
		selectedCol = -1;
		if (cellsRows == null) {
			return;
		}
		// Linear search over all collected cells; the first match stops it.
		for (int r = 0; r < cellsRows.size(); r++) {
			Vector cells = (Vector) cellsRows.elementAt(r);
			for (int c = 0; c < cells.size(); c++) {
				CellsToBeCompared cell = (CellsToBeCompared) cells.elementAt(c);
				if (cell.row == row && cell.column == col) {
					selectedRow = r;
					selectedCol = c;
					return;
				}
			}
		}
	}

	/**
	 * Object representation of the position in the two tables selected each time
	 */
	protected class Position {
		/**
		 * leftRow and leftCol, rightRow and rightCol are table coordinates, -1 when that side has
		 * no cell in the pair.
		 */
		int leftRow;
		int leftCol;
		int rightRow;
		int rightCol;
		/**
		 * Pair indices into leftCellsRows/rightCellsRows, copied into the panel's stepping
		 * position by setSelection.
		 */
		int selectedRow;
		int selectedCol;

		public Position(int leftRow, int leftCol, int rightRow, int rightCol, int selectedRow, int selectedCol) {
			this.leftRow = leftRow;
			this.leftCol = leftCol;
			this.rightRow = rightRow;
			this.rightCol = rightCol;
			this.selectedRow = selectedRow;
			this.selectedCol = selectedCol;
		}
	}

	/**
	 * Opens the cell last right-clicked, if any table has been right-clicked yet.
	 */
	public void open() {
		if (selectedTable != null) {
			open(selectedTable);
		}

	}

	/**
	 * Open the property dialog of the table cell.
	 * @param table JTable
	 */
	public void open(JTable table) {
		// Shows a dialog for the selected cell of the given table, comparing its left and right
		// values.
		RegisteredDialog openDisplay = null;

		// Remembers the side so updateAfterDialogClosed only writes back when a left cell was
		// opened.
		if (table == table1) {
			table1Clicked = true;
		}
		else
		{
			table1Clicked = false;
		}
		
		// get selected row & column
		int row = table.getSelectedRow();
		int column = table.getSelectedColumn();
		if (row < 0 || column < 0) {
			return;
		}

		// get selected cell properties
		Object cell = table.getValueAt(row, column);
		// Both sides are read from the same wrapper, so for plain cells one side is null.
		final ValueObject left = getValueObjectFromCell(cell, true);
		final ValueObject right = getValueObjectFromCell(cell, false);
		ValueComparatorObject comparator = new ValueComparatorObject("", left, right);
		if (comparator == null)
			return;

		// A left DatapoolReference opens the datapool dialog, editable only for an editable
		// baseline.
		if (left != null && left.getObject() instanceof DatapoolReference) {
			openDisplay =
				left.getDpRefDialog(
					"",
					getFrame(),
					getParentDialog(),
					(isEditable && isBaseline) ? true : false,
					dirtyBit,
					this,
					getDatapoolColumns());
			// add window close listener to update data after dpref is closed.
			if (isEditable && isBaseline) {
				// Closing that dialog pushes its state into the left value, resolved against the
				// datapool.
				openDisplay.addWindowListener(new WindowAdapter() {
					public void windowClosing(WindowEvent event) {
						left.updateObject(getDatapool());
					}
				});
			}
		} else {
			// Any other value opens the difference dialog of both sides.
			openDisplay =
				comparator.getDifferenceDialog(
					"",
					getFrame(),
					getParentDialog(),
					isEditable,
					this,
					dirtyBit,
					isBaseline);
		}

		if (openDisplay != null) {
			openDisplay.setVisible(true);
		}
	}

	/**
	 * Returns the raw right object of a cell, or null when the cell has no right value.
	 */
	public Object getRightObject(JTable table, int row, int column) {
		// get selected cell properties
		Object cell = table.getValueAt(row, column);
		final ValueObject rightValue = getValueObjectFromCell(cell, false);
		return (rightValue != null) ? rightValue.getObject() : null;
	}

	/**
	 * Replaces the selected left value with the right value of the same cell, taking the actual
	 * value as the new baseline for that cell.
	 */
	public void update() {
		// get selected row & column
		int row = table1.getSelectedRow();
		int column = table1.getSelectedColumn();
		if (row < 0 || column < 0) {
			return;
		}

		// get selected left value object
		Object cell = table1.getValueAt(row, column);
		if (cell == null) {
			return;
		}
		else
		{		
			// get selected left value object
			final ValueObject leftValueObject = getValueObjectFromCell(cell, true);
			// Left cells without a left value are left unchanged.
			if (leftValueObject == null)
				return;
			
			// get right object
			Object right = getRightObject(table1, row, column);
		
			// replace left object 
			leftValueObject.replace(right);
			
			// update table1 comparator
			if (cell instanceof ComparatorCellsToBeCompared) {
				((ComparatorCellsToBeCompared) cell).updateLeftObject(leftValueObject);	
				// The left cell shared by both pair wrappers gets the replaced object, and the
				// right table's wrapper at the partner coordinates is set to it as well.
				CellsToBeCompared rightCell = ((ComparatorCellsToBeCompared) cell).right;
				if(rightCell != null)
				{
					// update right table comparator
					int rightRow = rightCell.row;
					int rightColumn = rightCell.column;
					Object rightComparator = table2.getValueAt(rightRow, rightColumn);
					if(rightComparator instanceof ComparatorCellsToBeCompared)
					{
						((ComparatorCellsToBeCompared)rightComparator).updateLeftObject(leftValueObject);
					}
				}
				
				// update highlight table1 & table2 of the updated cells
				table1.repaint();
				// Repainting and dirty marking happen only in this branch, for compared cells.
				table2.repaint();
		
				// make dirty
				dirtyBit.makeDirty();
			}
		}
	}

	/**
	 * Writes the selected left value back into data1 after a dialog has changed it, then rebuilds
	 * both tables.
	 */
	public void updateAfterDialogClosed() {

		// Read-only or non-baseline panels never write back.
		if (isEditable == false || isBaseline == false) {
			return;
		}
		
		// Dialogs opened from the right table leave data1 untouched.
		if(table1Clicked == false)
		{
			return;
		}
		
		// get selected row & column
		int row = table1.getSelectedRow();
		int column = table1.getSelectedColumn();
		if (row < 0 || column < 0) {
			return;
		}

		// update the data & data1 when editable && isBaseline
		Object cell = table1.getValueAt(row, column);
		final ValueObject left = getValueObjectFromCell(cell, true);
		if (left == null)
			return;

		// The left value's current object becomes the new raw cell value.
		Object value = (left != null) ? left.getObject() : null;
		// Table row index equals data1 row index because setData adds rows in data order, so the
		// same index addresses both.
		Object[] rowData = data1.getRow(row);
		rowData[column] = value;
		data1.removeRow(row);
		data1.insertRow(rowData, row);
		// update is false so saveData does not rewrite data1 from the table over the row just
		// replaced.
		setData(data1, data2, false);
	}

	/**
	 * get the cell ranges that are updated as its comparison region
	 */
	private void updateComparisonRegion() 
	{
		// The current selection flags of the left table decide what kind of regions are built.
		boolean colSelectionAllowed = table1.getColumnSelectionAllowed();
		boolean rowSelectionAllowed = table1.getRowSelectionAllowed();
		boolean cellSelectionEnabled = table1.getCellSelectionEnabled();
		// The selection flags are those left by setTableSelectionAllowed: both flags false for
		// cell mode is not possible, since cell mode sets both to true.
		updateComparisonRegion(
			colSelectionAllowed,
			rowSelectionAllowed,
			cellSelectionEnabled);	

		// The rebuilt regions are read back from metaData1 so the wrapping below uses them.
		lComparisonRegions = metaData1.getComparisonRegions();

		// update comparison region in metasheet
		MetadataComparatorSheet metaSheet = super.getMetaComparatorSheet();
		// The metadata sheet, when present, is given the same regions; the cast requires the
		// metadata to return a TestDataTableRegion array.
		if( metaSheet != null )
		{
			metaSheet.updateComparisonRegion(new TestDataTableRegions((TestDataTableRegion[])lComparisonRegions));
		}

		// initialize the data
		setData(data1, data2, true);
		// setData rewraps every cell against the new regions after saving edits, and the change is
		// marked dirty.
		dirtyBit.makeDirty();
	}

	/**
	 * get the cell ranges that are updated as its comparison region.
	 * comparison region has the following characteristics: 1. all cells, 2. the entire row, 3. the entire column, 4. a single cell
	 * @param colSelectionAllowed boolean indicator whether it is allowed to select column
	 * @param rowSelectionAllowed boolean indicator whether it is allowed to select row
	 * @param cellSelectionEnabled boolean indicator whether it is allowed to select cell
	 */
	private void updateComparisonRegion(
		boolean colSelectionAllowed,
		boolean rowSelectionAllowed,
		boolean cellSelectionEnabled) 
	{

		// Replaces the left metadata's comparison regions with ones built from table1's current
		// selection. Region kinds: all cells, whole row, whole column, single cell.
		if (table1 == null) {
			return;
		}
		
		// selected rows & columns
		int[] selectedRows = table1.getSelectedRows();
		// Both arrays come back in ascending order, which the row and column walks below depend
		// on.
		int[] selectedCols = table1.getSelectedColumns();

		// An empty selection returns before the old regions are cleared, so they are kept.
		if (selectedRows.length == 0 && selectedCols.length == 0) {
			return;
		}

		int rowCounter = 0;
		int rowCount = table1.getRowCount();
		int colCount = table1.getColumnCount();

		// 1. remove old comparison region
		((com.bravoria.test.ft.vp.impl.TestDataTable)metaData1).removeAllComparisonRegions();

		// cell(s)
		if (cellSelectionEnabled) {
			// In cell mode, selecting every column retries as row mode and selecting every row
			// retries as column mode. Example: in a 3 by 4 table, cells in all 4 columns of rows 0
			// and 2 give row regions for rows 0 and 2.
			if (selectedCols.length == colCount) {
				// the entire column is selected, recursive
				updateComparisonRegion(false, true, false);
				return;
			} else if (selectedRows.length == rowCount) {
				// the entire row is selected, recursive
				updateComparisonRegion(true, false, false);
				return;
			}

			// Walks rows in order and matches them against the next selected row, so the regions
			// are the cross product of selected rows and columns. Example: rows {1,2} and columns
			// {0,3} give four one-cell regions.
			for (int row = 0; row < table1.getRowCount(); row++) {
				int colCounter = 0;
				if (rowCounter < selectedRows.length && row == selectedRows[rowCounter]) {
					for (int col = 0; col < table1.getColumnCount(); col++) {
						// Columns are matched against the next selected column in the same
						// ascending way.
						if (colCounter < selectedCols.length && col == selectedCols[colCounter]) {
							metaData1.addComparisonRegion(
								TestDataTableRegion.oneCell(
										new Cell(getRow(metaData1, row), getColumn(col))));
							colCounter++;
						} else {
							continue;
						}
					}
					rowCounter++;
				}
				// Stops once every selected row has been handled.
				if (rowCounter >= selectedRows.length) {
					break;
				}
			}

		} else 
		{
			// 2. row
			if (rowSelectionAllowed && (table1.getSelectedRow() != -1)) {
				// One row region per selected row, keyed by getRow; it needs a selected row to
				// exist.
				for (int row = 0; row < rowCount; row++) {
					if (rowCounter < selectedRows.length && row == selectedRows[rowCounter]) {
						metaData1.addComparisonRegion(
								TestDataTableRegion.row(
										getRow(metaData1, selectedRows[rowCounter])));
						rowCounter++;
					} else {
						continue;
					}
				}
			}
			// 3. column
			if (colSelectionAllowed) {
				// One column region per selected column, keyed by getColumn; in a non-cell mode
				// both row and column branches run when both flags are set.
				for (int col = 0; col < selectedCols.length; col++) {
					metaData1.addComparisonRegion(
							TestDataTableRegion.column(
									getColumn(selectedCols[col])));
				}
			}
		}

		// Repaints the left table once the regions are replaced.
		table1.repaint();
	}

	
	/**
	 * gets the Row from left table: 
	 * 1. get the row signature key/value pairs if key columns exists. or 
	 * 2. a 0-based row index
	 * @param metaData ITestDataTable
	 * @param rowIndex int indicates the row index
	 * @return Row object
	 */
	private Row getRow(ITestDataTable metaData, int rowIndex) {
		// With key columns the row is identified by alternating header-name and cell-value
		// strings, so the region follows the row's key rather than its position; without key
		// columns it is the 0-based index.
		if (metaData.hasKeyColumns()) {
			// key columns
			int[] keyColumns = metaData.getKeyColumns();
			// Example: one key column whose header string form is "Id" and whose cell value is 42
			// gives a Row of ["Id", "42"].
			Vector keyValuePairs = new Vector();

			// get table model
			TableColumnModel colModel = table1.getColumnModel();

			// Key column indices are looked up in table1's column model, so they must be valid for
			// the left table.
			for (int i = 0; i < keyColumns.length; i++) {
				TableColumn column = colModel.getColumn(keyColumns[i]);
				// A key column with no header value adds neither name nor value.
				String name = (column.getHeaderValue() != null) ? column.getHeaderValue().toString() : null;
				if(name != null)
				{
					keyValuePairs.add(name);
					ValueObject keyValue = getValueObjectFromCell(table1.getValueAt(rowIndex, keyColumns[i]), true);
					String value = (keyValue != null && keyValue.getObject() != null) ? keyValue.getObject().toString() : null;
					keyValuePairs.add(value);
				}
			}

			return new Row(keyValuePairs.toArray());
		} else {
			// Without key columns the region is tied to the row position.
			return new Row(rowIndex);
		}
	}

	/**
	 * gets the Column from left table: 
	 * 1. column header name if column header exists. or 
	 * 2. a 0-based column index
	 * @param columnIndex int indicates the column index
	 * @return Column object
	 */
	private Column getColumn(int columnIndex) {
		// get table model
		TableColumnModel colModel = table1.getColumnModel();

		// Headers are null when the metadata has no headers, so the column is then identified by
		// its index.
		TableColumn column = colModel.getColumn(columnIndex);
		Object colHeader = column.getHeaderValue();
		if (colHeader != null)
			return new Column(colHeader.toString());
		else
			return new Column(columnIndex);
	}

	/**
	 * set the table selection
	 * 0. column selection
	 * 1. row selection
	 * 2: cell selection
	 * @param index int indicate which is selected: 0, 1 or 2
	 */
	private void setTableSelectionAllowed(int index) {
		// set table selection mode
		if (index == 0) {
			// setCellSelectionEnabled(false) clears both row and column selection flags, so it
			// must come first and the single allowed flag is set after it.
			table1.setCellSelectionEnabled(false);
			table1.setColumnSelectionAllowed(true);
			table1.setRowSelectionAllowed(false);
		} else if (index == 1) {
			table1.setCellSelectionEnabled(false);
			table1.setColumnSelectionAllowed(false);
			table1.setRowSelectionAllowed(true);
		} else if (index == 2) {
			// For cell mode it comes last, because it sets both row and column flags to true.
			// Indices other than 0, 1 and 2 leave the mode unchanged.
			table1.setColumnSelectionAllowed(false);
			table1.setRowSelectionAllowed(false);
			table1.setCellSelectionEnabled(true);
		}
		
		table1.repaint();			
	}

	/**
	 * Listener for the Get comparison region button
	 */
	class ButtonActionListener implements ActionListener {
		/**
		 * Only the region button rebuilds the comparison regions here.
		 */
		public void actionPerformed(ActionEvent e) {
			// update
			if (e.getSource() == selButton) {
				updateComparisonRegion();
			} 
		}
	}

	/**
	 * True when a difference exists and the current selection is not already on it, so a jump to
	 * the first difference would change something.
	 */
	protected boolean hasSelectedFirst() {
		// Starting at (0,-1) makes getNext consider the first pair.
		Position first = getNext(0, -1);
		if (first != null) {
			// Table selections are compared with the first difference's coordinates; a side
			// missing from the pair (-1) rarely matches a table's selection.
			if (first.leftRow != table1.getSelectedRow()
				|| first.leftCol != table1.getSelectedColumn()
				|| first.rightRow != table2.getSelectedRow()
				|| first.rightCol != table2.getSelectedColumn()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True when a last difference exists and at least one side's selection is not on it.
	 */
	protected boolean hasSelectedLast() {
		// Starts from the last pair row and the widest pair row, so every pair is reachable by the
		// backwards scan.
		Position last =
			getPrev(
				Math.max(leftCellsRows.size(), rightCellsRows.size()) - 1,
				Math.max(leftCellsRowsLength, rightCellsRowsLength));
		boolean leftSelected = false;
		boolean rightSelected = false;

		if (last != null) {
			// A side with no cell in the last pair counts as already selected.
			if (last.leftRow == -1) {
				leftSelected = true;
			} else if (
				last.leftRow == table1.getSelectedRow()
					&& last.leftCol == table1.getSelectedColumn()) {
				leftSelected = true;
			}

			if (last.rightRow == -1) {
				rightSelected = true;
			} else if (
				last.rightRow == table2.getSelectedRow()
					&& last.rightCol == table2.getSelectedColumn()) {
				rightSelected = true;
			}
		}

		if (last != null && (!(leftSelected && rightSelected))) {
			return true;
		}

		return false;
	}

	/**
	 * With no current pair the start row is -1, so getPrev returns null and this is false.
	 */
	protected boolean hasSelectedPrev() {
		Position pos = getPrev(selectedRow, selectedCol);
		if (pos != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Without a current pair, "next" is available exactly when "first" is.
	 */
	protected boolean hasSelectedNext() {
		if (selectedRow >= 0 && selectedCol >= 0) {
			Position pos = getNext(selectedRow, selectedCol);
			if (pos != null) {
				return true;
			} else {
				return false;
			}
		} else {
			return hasSelectedFirst();
		}
	}

	/**
	 * set the meta data
	 * @param metaData TestDataTable
	 */
	public void setMetaData(com.bravoria.test.ft.vp.impl.TestDataTable metaData)
	{
		// Swaps the left metadata and rebuilds both tables, saving current edits first.
		data1.setMetaDataReference(metaData);
		setData(data1, data2, true);
		repaint();
	}
	
	/******************************************************************************************************
	 * cell: its cell information and its ValueObject 
	 ******************************************************************************************************/
	class CellsToBeCompared {
		/**
		 * Table coordinates of a cell inside a comparison region, with its value.
		 */
		int row;
		int column;
		/**
		 * The same ValueObject is reached through both pair wrappers, so replacing or updating it
		 * affects both tables.
		 */
		ValueObject value;

		CellsToBeCompared(int row, int column, ValueObject value) {
			this.row = row;
			this.column = column;
			this.value = value;
		}
	}

	/******************************************************************************************************
	 * cells to be compared 
	 ******************************************************************************************************/
	class ComparatorCellsToBeCompared {
		/**
		 * Two wrappers exist per pair, one stored in each model; either side may be null.
		 */
		CellsToBeCompared left;
		CellsToBeCompared right;
		/**
		 * true for the wrapper in the left model, false for the one in the right model.
		 */
		boolean isLeft;

		ComparatorCellsToBeCompared(CellsToBeCompared left, CellsToBeCompared right, boolean isLeft) {
			this.left = left;
			this.right = right;
			this.isLeft = isLeft;
		}
		/**
		 * update left object 
		 */
		public void updateLeftObject() {
			// Pushes pending editor state into the left value, if the pair has a left cell.
			if (left != null) {
				ValueObject valueObj = left.value;
				if (valueObj != null) {
					valueObj.updateObject();
				}
			}
		}
		
		/**
		 * update left object by passed valueObject
		 */
		public void updateLeftObject(ValueObject valueObject) {
			// Replaces the value of the shared left cell, which changes what both wrappers see.
			if (left != null) {
				left.value = valueObject;
			}
		}		
	}

	/**
	 * Class ThisRightMouseListener: the listener on both tables
	 */
	private static class ThisRightMouseListener extends RightMouseListenerComparator {
		DirtyBit dirtyBit;
		/**
		 * The panel this listener serves; being nested, the listener reads its private tables and
		 * methods directly.
		 */
		final ComparatorTestDataTable owner;
		
		public ThisRightMouseListener(
			ComparatorTestDataTable table,
			boolean isEditable,
			boolean isBaseline,
			DirtyBit dirtyBit, 
			DataPanel parentPanel) 
		{
			super(isEditable, isBaseline, parentPanel);
			owner = table;
			this.dirtyBit = dirtyBit;
		}

		/*
		(non-Javadoc)
		 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
		 */		
		public void mouseClicked(MouseEvent event) {
			// Clicking a table cell moves the stepping position to that cell's pair and refreshes
			// the difference buttons.
			Object source = event.getSource();
			if (source instanceof JTable) {
				owner.selectPairAt((JTable) source, ((JTable) source).getSelectedRow(), ((JTable) source).getSelectedColumn());
				owner.setDifferenceEnabled();
			}
		}

		/**
		 * Menu Mouse Released manager
		 * java.awt.event.MouseEvent
		 */ 
		protected void menuMouseReleased(MouseEvent event) {
			//get event source
			JMenuItem menuItem = (JMenuItem) event.getSource();
			// Disabled items and items not in a popup shown over a table are ignored.
			boolean enabled = menuItem.isEnabled();
			if (!enabled) {
				return;
			}

			Container parent = menuItem.getParent();
			if (((parent instanceof JPopupMenu)) == false) {
				return;
			}

			JPopupMenu popupMenu = (JPopupMenu) parent;
			Component invoker = popupMenu.getInvoker();
			if (invoker instanceof JTable == false) {
				return;
			}

			// "Open" is handled by the panel on the invoking table; every other command goes to
			// the superclass.
			String actionCommand = menuItem.getActionCommand();

			// open
			if (actionCommand.equals("Open")) {
				owner.open((JTable) invoker);
			} else {
				super.performMenuAction(actionCommand);
			}
		}

		/**
		 * Mouse Right Pressed action
		 * java.awt.event.MouseEvent
		 */
		protected void mouseRightClick(MouseEvent event) {
			// Records which table was right-clicked and reduces its selection to the clicked cell
			// before the menu is set up.
			JTable table = (JTable) event.getSource();
			int row = table.rowAtPoint(event.getPoint());
			int column = table.columnAtPoint(event.getPoint());
			
			if (table == owner.table1) {
				owner.selectedTable = owner.table1;
			}
				
			if (table == owner.table2) {
				owner.selectedTable = owner.table2;
			}

			// *********** unselect previous value
			table.clearSelection();
			// The clicked row and column are both selected so getSelectedRow and getSelectedColumn
			// report the clicked cell.
			table.addRowSelectionInterval(row, row);
			table.addColumnSelectionInterval(column, column);
			
			// The value shown on this side is read: left for table1, right for table2.
			Object cell = table.getValueAt(row, column);
			ValueObject valueObject = null;
			if (table == owner.table1) {
				valueObject = owner.getValueObjectFromCell(cell, true);
			} else {			
				valueObject = owner.getValueObjectFromCell(cell, false);
			}
			
			// Cells without a value on this side leave the menu as it was.
			if (valueObject == null) {
				return;
			}
			
			
			// set menu item functionality
			super.setMenuItemDisabled();
			// Only the left table of an editable baseline gets edit items; the update item is
			// enabled only when left and right differ.
			if (isEditable && isBaseline && table == owner.table1) 
			{
				super.setPopupMenuItemEnabled(valueObject);
				Object left = valueObject.getObject();
				Object right = getRightObject(table, row, column);
				// Both null counts as equal (100), one null as different (0), otherwise doCompare
				// decides.
				int compare = 0;
				if(left != null && right != null)
				{
					compare = RegisteredConverters.doCompare(left, right);
				}
				else
				{
					compare = left == right ? 100 : 0;
				}
				updateMenuItem.setEnabled((compare != 100 && table == owner.table1));
				
			} else {
				// Elsewhere only "open" can be enabled, and only for values that have a popup.
				openMenuItem.setEnabled(valueObject.hasPopup());
			}
		}
		
		/**
		 * Both row-based lookups return null here; this listener works from table cells instead.
		 */
		protected Object getValueObject(int row) 
		{
			return null;
		}
		
		protected Object getRightObject(int row) 
		{	
			return null;		
		}		
		
		/**
		 * Same lookup as the panel's getRightObject.
		 */
		protected Object getRightObject(JTable table, int row, int column) {
			// get selected cell properties
			Object cell = table.getValueAt(row, column);
			final ValueObject rightValue = owner.getValueObjectFromCell(cell, false);
			return (rightValue != null) ? rightValue.getObject() : null;
		}
		
		protected void convertPattern(int action) {
			// get selected row & column
			int row = owner.table1.getSelectedRow();
			// Converts the selected left cell's raw value through the superclass and writes it
			// back into the left data.
			int column = owner.table1.getSelectedColumn();
			if (row < 0 || column < 0) {
				return;
			}			
		
			// getLeftData saves pending table edits first, so the row read here is current.
			TestDataTableData data = owner.getLeftData();
			Object[] rowData = data.getRow(row);
			rowData[column] = super.convertPattern(action, rowData[column]);
			
			dirtyBit.makeDirty();
			data.removeRow(row);
			data.insertRow(rowData, row);
			// The row is replaced in place and both tables are rebuilt; update is false so the new
			// row is not overwritten from the table.
			owner.setData(data, owner.data2, false);
		}
	}

	/*
	(non-Javadoc)
	 * @see com.bravoria.test.ft.ui.jfc.ComparatorToolbarPanel#dpRef()
	 */
	protected boolean dpRef() 
	{
		// The superclass decides first whether a datapool reference may be created.
		if(super.dpRef() == false)
		{
			return false;
		}
		
		// get selected row & column
		int row = table1.getSelectedRow();
		// Works on the selected left cell only; no selection or no left value returns false.
		int column = table1.getSelectedColumn();
		if (row < 0 || column < 0) {
			return false;
		}
		
		// get selected cell value and its Object
		Object cell = table1.getValueAt(row, column);
		final ValueObject valueObject = getValueObjectFromCell(cell, true);
		if (valueObject == null)
			return false;

		// The new reference keeps the cell's original value, and its column name is the first
		// datapool column, or an empty name when there are none.
		final Object originalValue = valueObject.getObject();
		final Object[] rowData = getTableRowAt(table1, row);
		// The datapool column names are fetched once and used both for the new reference and for
		// the dialog.
		final String[] colNames = getDatapoolColumns();
		final ValueObject newValue =
			new ValueObject(
				new DatapoolReference((colNames != null && (colNames.length != 0)) ? colNames[0] : "", null, originalValue));
		
		RegisteredDialog dialog = newValue.getDpRefDialog(
				valueObject.toString(), 
				getFrame(), 
				getParentDialog(), 
				isEditable, 
				dirtyBit, 
				this,
				colNames);
		// once the dialog is hidden, update the table data
		dialog.addComponentListener(new ComponentAdapter() { 
			// When the dialog is hidden, the updated reference replaces that cell in the row built
			// from the table before the dialog opened, and the row goes back into data1 at the
			// same index.
			public void componentHidden(ComponentEvent e) {             
				rowData[column] = newValue.updateObject(getDatapool());
				data1.removeRow(row);
				data1.insertRow(rowData, row);
				setData(data1, data2, false);                  
			}
		});
		// Returns true once the dialog has been shown; the data change happens later, when the
		// dialog is hidden.
		dialog.setVisible(true);
		return true;
	}
}
