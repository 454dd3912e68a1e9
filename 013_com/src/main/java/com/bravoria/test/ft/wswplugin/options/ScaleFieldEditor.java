/*
 * A field editor that shows a label next to a horizontal scale, with caption labels for its
 * minimum and maximum. The public constructor stores the captions and range before calling
 * createControl, because the inherited layout calls doFillIntoGrid, which builds the controls
 * through getChangeControl and reads those fields. doLoad, doLoadDefault and doStore do nothing,
 * so no value passes through a preference store; callers read and set the position only through
 * getScaleValue and setScaleValue.
 */
package com.bravoria.test.ft.wswplugin.options;

import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Scale;

public class ScaleFieldEditor extends FieldEditor {
	// Object fields

	private Composite scaleComposite = null;
	private Scale 		scaleControl = null;
	private Label			minLabel = null;
	private Label			maxLabel = null;
	private String		minText = null;
	private String		maxText = null;
	private int min = 0;
	private int max = 0;


	/**
	 * Creates no controls and keeps a zero range and null captions, so the scale methods can't be
	 * used on such an instance until controls are built.
	 */
	protected ScaleFieldEditor() {
		// nothing special to construct
	}
	public ScaleFieldEditor(String name, String labelText, String minText, 
											String maxText, int min, int max,											
										  Composite parent) {
		init(name, labelText);
												  	
		this.minText = minText;
		this.maxText = maxText;
		
		this.min = min;
		this.max = max;
		
		// Must come last, because building the controls reads minText, maxText, min and max.
		createControl(parent);
										
	}
  /*
	 * (non-Javadoc)
	 * Method declared on FieldEditor.
	 */
	protected void adjustForNumColumns(int numColumns) {
		// Needs scaleComposite to exist already; it gives the composite every column but the one
		// kept by the label, so a 3-column page gives it 2.
		Control control = this.scaleComposite;
		GridData gd = (GridData) control.getLayoutData();
		gd.horizontalSpan = numColumns - 1;
	}

	/*
	 * (non-Javadoc)
	 * Method declared on FieldEditor.
	 */
	protected void doFillIntoGrid(Composite parent, int numColumns) {
		// With getNumberOfControls returning 2, the label and the composite each get numColumns -
		// 1 columns, which is 1 apiece on a 2-column grid.
		Control control = getLabelControl(parent);
		GridData gd = new GridData();
		gd.horizontalSpan = numColumns - 1;
		control.setLayoutData(gd);
		// The 3 sets the composite's own inner columns, one each for the minimum caption, the
		// scale and the maximum caption.
		control = getChangeControl(parent, 3);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = numColumns - 1;
		gd.verticalAlignment = GridData.FILL;
		gd.horizontalAlignment = GridData.FILL;
		control.setLayoutData(gd);
	}

	/*
	 * (non-Javadoc)
	 * Method declared on FieldEditor.
	 */
	protected void doLoad() {
		// nothing needs to be done in terms of reading values.
		// These are done by the field.
	}

	/*
	 * (non-Javadoc)
	 * Method declared on FieldEditor.
	 */
	protected void doLoadDefault() {
		// nothing needs to be done
	}

	/*
	 * (non-Javadoc)
	 * Method declared on FieldEditor.
	 */
	protected void doStore() {
		// nothing needs to be done
	}


	/**
   *  Returns the current scale value
	 *
	 * @return  an <code>int</code>
	 */
	public int getScaleValue() {
		// Reads the live widget, so it needs the controls to have been created.
		return scaleControl.getSelection();
	}
	/**
	 * Sets the current scale value
	 * @param value  an <code>int</code> between the scale's minimum and maximum
	 */
	public void setScaleValue(int value) {
		scaleControl.setSelection(value);
	}

	/**
	 * Returns the composite holding the scale and its labels,
	 * creating it on first use.
	 * @param parent a <code>Composite</code>
	 * @param numColumns an <code>int</code>
	 * @return a <code>Composite</code> wrapping the scale and its labels
	 */
	protected Composite getChangeControl(Composite parent, int numColumns) {
		// The composite and its children are built only once; a later call just checks that the
		// same parent is passed again.
		if (scaleComposite == null) {
			scaleComposite = createComposite(parent, numColumns);
			// Children are created in left-to-right order, because GridLayout places them in
			// creation order: minimum caption, scale, maximum caption.
			minLabel = getMinLabel(scaleComposite);
			scaleControl = new Scale(scaleComposite, SWT.HORIZONTAL); 
			scaleControl.setMinimum(min);
			scaleControl.setMaximum(max);
			maxLabel = getMaxLabel(scaleComposite);
	
		} else {
			// The inherited checkParent asserts that the existing composite belongs to this
			// parent.
			checkParent(scaleComposite, parent);
		}
		return scaleComposite;
	}
	
	private Composite createComposite(Composite parent, int numColumns) {
		Composite panel = new Composite(parent, SWT.NULL);
		GridLayout layout = new GridLayout();
		layout.numColumns = numColumns;
		panel.setLayout(layout);
		return panel;
	}
	protected Label getMinLabel(Composite parent)
	{
		if (minLabel == null) {
			minLabel = new Label(parent, SWT.LEFT);
			minLabel.setVisible(true);
			minLabel.setText(minText);
		}
		return minLabel;
	}
	protected Label getMaxLabel(Composite parent)
	{
		if (maxLabel == null) {
			maxLabel = new Label(parent, SWT.LEFT);
			maxLabel.setText(maxText);
		}
		return maxLabel;
	}


	/////////////////////////////////////////////////////////////////////////
	// required abstract methods
	/////////////////////////////////////////////////////////////////////////

	/*
	 * (non-Javadoc)
	 * Method declared on FieldEditor
	 * @return an <code>int</code> value
	 */
	public int getNumberOfControls() {
		// Two controls, the label and the composite, set the column count the inherited layout
		// asks for.
		return 2;
	}
	/**
	 * Sets the keyboard focus to this field. 
	 */
	public void setFocus() {
		// The guard lets focus requests arrive before the controls exist without error.
		if (scaleControl != null) {
			scaleControl.setFocus();
		} 
	}

}
