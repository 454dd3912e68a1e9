package com.bravoria.test.ft.wswplugin.options;

import org.eclipse.jface.preference.FieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Scale;

/**
 * A field editor showing a scale control between a "min" and a "max" label.
 * Nothing is loaded from or stored in the preference store.
 */
public class ScaleFieldEditor extends FieldEditor {
	private Composite scaleComposite = null;

	private Scale scaleControl = null;

	private Label minLabel = null;

	private Label maxLabel = null;

	private String minText = null;

	private String maxText = null;

	/**
	 * min, max, minText and maxText must be set before createControl, because building the scale
	 * reads them.
	 */
	private int min = 0;

	private int max = 0;

	/**
	 * Creates a new scale field editor 
	 */
	protected ScaleFieldEditor() {
	}
	
	public ScaleFieldEditor(String name, String labelText, String minText, String maxText, int min, int max, Composite parent)
	{
	
		init(name, labelText);
		this.minText = minText;
		this.maxText = maxText;
		this.min = min;
		this.max = max;
		// createControl lays out the editor, which builds the scale and labels, so every field
		// above is assigned first.
		createControl(parent);
	
	}
	
	public ScaleFieldEditor(String name, String labelText, String minText, String maxText, int min, int max, int incr, int pageincr, Composite parent)
	{
		this(name, labelText, minText, maxText, min, max, parent);
		// scaleControl exists only after the delegated constructor has built the controls.
		this.scaleControl.setIncrement(incr);
		this.scaleControl.setPageIncrement(pageincr);
	}
	
    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.preference.FieldEditor#adjustForNumColumns(int)
     */
    protected void adjustForNumColumns(int numColumns) {
		((GridData) scaleComposite.getLayoutData()).horizontalSpan = numColumns - 1;
	}

	/** 
	 * @see org.eclipse.jface.preference.FieldEditor#doFillIntoGrid(Composite, int)
	 */
	protected void doFillIntoGrid(Composite parent, int numColumns) {
		
		// Label and composite each span numColumns - 1. With two columns they take one cell each
		// on the same row.
		Control control = getLabelControl(parent); 
        GridData gd = new GridData();
        gd.horizontalSpan = numColumns - 1;
        control.setLayoutData(gd);
		
        // Three columns: min label, scale, max label.
        scaleComposite = getChangeControl(parent, 3); 
        
        gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = numColumns - 1;
        gd.verticalAlignment = GridData.FILL;
        gd.horizontalAlignment = GridData.FILL;
        scaleComposite.setLayoutData(gd);
	}

	/**
	 * @see org.eclipse.jface.preference.FieldEditor#doLoad()
	 */
	protected void doLoad() {		
		//we dont get anything from the preference store
	}

	/** 
	 * @see org.eclipse.jface.preference.FieldEditor#doLoadDefault()
	 */
	protected void doLoadDefault() {
		//we dont get anything from the preference store
	}
	/**
	 * @see org.eclipse.jface.preference.FieldEditor#doStore()
	*/
	protected void doStore() {
		//we dont store anything in the preference store
	}

	/**
	 * returns the Scale control value
	 * @return an int value of the scale control 
	 */
	public int getScaleValue() 
	{
		// scaleControl stays null after the no-argument constructor until getChangeControl runs.
		return this.scaleControl.getSelection();
	}
	
		
	/**
	 * sets the scale value.
	 * @param value an int that determine the position on the scale control 
	 */
	public void setScaleValue(int value) 
	{
		this.scaleControl.setSelection(value);   
	}
	
	/** 
	 * creates (once) the composite holding the labels and the scale control.
	 */
    protected Composite getChangeControl(Composite parent, int numColumns) {
		
		// Built once; later calls only check that the parent matches.
		if (scaleComposite == null) {
			scaleComposite = createComposite(parent, numColumns);
						
			// label of the min value
			this.minLabel = getMinLabel(scaleComposite);
			
			// scale control 
			this.scaleControl= new Scale(scaleComposite, SWT.HORIZONTAL);
			// SWT Scale ignores a minimum at or above its current maximum (initially 100) and a
			// maximum at or below its current minimum. The order of the two calls depends on this.
			// For 150 to 200, the maximum must go first. For 0 to 4, the minimum goes first.
			if (this.min >= this.scaleControl.getMaximum()){
			    this.scaleControl.setMaximum(this.max);
			    this.scaleControl.setMinimum(this.min);
			}
			else {
                this.scaleControl.setMinimum(this.min);
                this.scaleControl.setMaximum(this.max);
			}
 			// label of the max value
			this.maxLabel = getMaxLabel(scaleComposite);

		} else
			checkParent(scaleComposite, parent);
		
		return scaleComposite;
	}
	
	/**
	 * creates the compisite that hold the scale control and the two labels.
	 * 
	 * @param parent
	 *            the parent
	 * @param numColumns
	 *            the number of columns
	 * @return the scale control component
	 */ 
	private Composite createComposite(Composite parent, int numColumns) 
	{
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = numColumns ;
		composite.setLayout(layout);
		return composite;
	}
	
	/**
	 * creates the "min" label.
	 * 
	 * @param parent
	 *            the parent
	 * @return the label control
	 */ 
	
	protected Label getMinLabel(Composite parent) {

		if (this.minLabel == null) {
				
			this.minLabel = new Label(parent, SWT.LEFT);
			this.minLabel.setVisible(true);
			this.minLabel.setText(this.minText);
		}

		return minLabel;
		
	}
	
	/**
	 * creates the "max" label.
	 * 
	 * @param parent
	 *            the parent
	 * @return the label control
	 */	
	protected Label getMaxLabel(Composite parent) {

		if (this.maxLabel == null) {
				
			this.maxLabel = new Label(parent, SWT.LEFT);
	        maxLabel.setText(maxText);
		}

		return maxLabel;
	}
	
	/**
	 * number of controls this field editor contains.
	 * 
	 * @return number of controls contains.
	 */			
	public int getNumberOfControls() {
		// Two controls: the label and the composite holding min label, scale and max label.
		return 2;
	}
	
	public void setFocus()
	{
		if(scaleControl != null)
			{
			scaleControl.setFocus();
			}
	}
	
	public Scale getScaleControl()
	{
		return scaleControl;
	}
}
