/*
 * Edits one MergedOption as a row of label, text field and check box, where a checked box means
 * the option is not overridden and keeps its default. The constructor looks the option up by name,
 * builds the controls and loads the option into them. checkState parses and range-checks the text
 * according to the option's type and keeps the parsed object in optionvalue. doStore later hands
 * that object to the option when the box is unchecked. Checking the box runs doLoadDefault, which
 * restores the default at once and locks the text; unchecking unlocks the text and revalidates it.
 */
package com.bravoria.test.ft.wswplugin.options;

import com.bravoria.test.ft.util.MergedOption;
import com.bravoria.test.ft.util.MergedOptions;
import com.bravoria.test.ft.util.Message;

import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class DefaultOptionFieldEditor extends StringFieldEditor implements IFieldEditor {
  /**
   * Checked means the option keeps its default; null until createControl builds it and again after
   * the widget is disposed.
   */
  Button checkBox;
  private String checkBoxText;
  /**
   * The option whose label, description, type, bounds and default this editor reads, and whose
   * override state doStore and doLoadDefault change.
   */
  MergedOption option;
  /**
   * Last value parsed by checkState. It is assigned before the range check, so an out-of-range
   * entry is kept here too, and it stays null until checkState has run.
   */
  Object optionvalue;

  protected DefaultOptionFieldEditor() {
  }

  public DefaultOptionFieldEditor(String name, Composite parent, String checkBoxText) {
    // Fetched before init because init takes the option's label as the visible label text.
    this.option = MergedOptions.getOption(name);
    super.init(name, this.option.getLabel());
    setValidateStrategy(0);
    // Stored before createControl, because building the controls reaches getChangeControl, which
    // reads this text for the new check box.
    this.checkBoxText = checkBoxText;
    createControl(parent);
    // Loading comes last since doLoad writes into the check box and text control that
    // createControl has just built.
    doLoad();
  }

  /**
   * Before the box exists the text is only stored, and getChangeControl applies it when it creates
   * the box.
   */
  public void setDefaultText(String checkBoxText) {
    this.checkBoxText = checkBoxText;
    if (this.checkBox != null)
      this.checkBox.setText(checkBoxText);
  }

  protected void adjustForNumColumns(int numColumns) {
    GridData gridData = (GridData) getTextControl().getLayoutData();
    // The label and check box take one column each and the text fills the rest; with 3 columns it
    // spans 1.
    gridData.horizontalSpan = (numColumns - 2);
  }

  protected void doFillIntoGrid(Composite parent, int numColumns) {
    // The base class lays out label and text in one column fewer, leaving the last column of the
    // row for the check box.
    super.doFillIntoGrid(parent, numColumns - 1);
    this.checkBox = getChangeControl(parent);
    GridData gridData = new GridData();
    gridData.horizontalAlignment = 4;
    gridData.heightHint = convertVerticalDLUsToPixels(this.checkBox, 14);
    gridData.widthHint = convertHorizontalDLUsToPixels(this.checkBox, 61);
    this.checkBox.setLayoutData(gridData);
  }

  public void doLoad() {
    // Box and editability are opposite views of one fact: an overridden option shows unchecked
    // with an editable text, a default one checked and read-only.
    this.checkBox.setSelection(!this.option.isDefaultValueOverridden());
    getTextControl().setEditable(this.option.isDefaultValueOverridden());
    try {
      // The text changes only when getDefaultValue is non-null. Any exception in this block is
      // swallowed and skips the remaining steps.
      if (null != this.option.getDefaultValue())
        getTextControl().setText(this.option.getDefaultValue().toString());
      // The description becomes the tooltip of all three controls in the row.
      if (null != this.option.getDescription()) {
        getTextControl().setToolTipText(this.option.getDescription());
        this.checkBox.setToolTipText(this.option.getDescription());
        getLabelControl().setToolTipText(this.option.getDescription());
      }
    } catch (Exception e) {
    }
  }

  /**
   * Unlike doLoad, this restores the option's default immediately rather than waiting for doStore;
   * exceptions from the option are swallowed.
   */
  public void doLoadDefault() {
    this.checkBox.setSelection(true);
    getTextControl().setEditable(false);
    try {
      this.option.restoreDefaultValue();
      getTextControl().setText(this.option.getDefaultValue().toString());
    } catch (Exception e) {
    }
    // Revalidates so the page's error state matches the restored text.
    checkState();
  }

  /**
   * The override value is whatever checkState last parsed, so checkState must have run on the
   * current text before this is called.
   */
  public void doStore() {
    try {
      if (this.checkBox.getSelection())
        this.option.restoreDefaultValue();
      else
        this.option.overrideDefaultValue(this.optionvalue);
    } catch (Exception e) {
    }
  }

  // Option types: 1 string, 3 integer, 4 long, 5 float, 6 double; numeric values are range checked.
  protected boolean checkState() {
    Text text = getTextControl();
    // Without a text control there is nothing to validate, so the editor counts as invalid.
    if (text == null)
      return false;
    try {
      int type = this.option.getType();
      Object minimumValue;
      if (3 == type) {
        // The not-a-number message is set before parsing, so if valueOf throws, the catch at the
        // end shows exactly this message.
        setErrorMessage(Message.fmt("wsw.options.not_integer"));
        this.optionvalue = Integer.valueOf(text.getText());
        minimumValue = (Integer)this.option.getMinimumValue();
        Integer maximumInteger = (Integer)this.option.getMaximumValue();
        Integer valueInteger = (Integer)this.optionvalue;
        // A missing bound falls back to the type's full range, so only the side that is given gets
        // enforced.
        if (null == minimumValue)
          minimumValue = new Integer(-2147483648);
        if (null == maximumInteger)
          maximumInteger = new Integer(2147483647);
        // Example: with minimum 1 and maximum 10, "0" fails here reporting 1, "11" fails the next
        // test, and "5" clears the error and returns true.
        if (((Integer)minimumValue).intValue() > valueInteger.intValue()) {
          setErrorMessage(Message.fmt("wsw.options.has_minimum", minimumValue.toString()));
          showErrorMessage();
          return false;
        }
        if (maximumInteger.intValue() < valueInteger.intValue()) {
          setErrorMessage(Message.fmt("wsw.options.has_maximum", maximumInteger.toString()));
          showErrorMessage();
          return false;
        }
        clearErrorMessage();
        return true;
      }
      if (4 == type) {
        setErrorMessage(Message.fmt("wsw.options.not_long"));
        this.optionvalue = Long.valueOf(text.getText());
        minimumValue = (Long)this.option.getMinimumValue();
        Long maximumLong = (Long)this.option.getMaximumValue();
        Long valueLong = (Long)this.optionvalue;
        if (null == minimumValue)
          minimumValue = new Long(-9223372036854775808L);
        if (null == maximumLong)
          maximumLong = new Long(9223372036854775807L);
        if (((Long)minimumValue).longValue() > valueLong.longValue()) {
          setErrorMessage(Message.fmt("wsw.options.has_minimum", minimumValue.toString()));
          showErrorMessage();
          return false;
        }
        if (maximumLong.longValue() < valueLong.longValue()) {
          setErrorMessage(Message.fmt("wsw.options.has_maximum", maximumLong.toString()));
          showErrorMessage();
          return false;
        }
        clearErrorMessage();
        return true;
      }
      if (5 == type) {
        setErrorMessage(Message.fmt("wsw.options.not_float"));
        this.optionvalue = Float.valueOf(text.getText());
        minimumValue = (Float)this.option.getMinimumValue();
        Float maximumFloat = (Float)this.option.getMaximumValue();
        Float valueFloat = (Float)this.optionvalue;
        // The lowest finite float, not Float.MIN_VALUE, which is the smallest positive one; the
        // double branch does the same.
        if (null == minimumValue)
          minimumValue = new Float(-Float.MAX_VALUE);
        if (null == maximumFloat)
          maximumFloat = new Float(3.4028235E+38F);
        if (((Float)minimumValue).floatValue() > valueFloat.floatValue()) {
          setErrorMessage(Message.fmt("wsw.options.has_minimum", minimumValue.toString()));
          showErrorMessage();
          return false;
        }
        if (maximumFloat.floatValue() < valueFloat.floatValue()) {
          setErrorMessage(Message.fmt("wsw.options.has_maximum", maximumFloat.toString()));
          showErrorMessage();
          return false;
        }
        clearErrorMessage();
        return true;
      }
      if (6 == type) {
        setErrorMessage(Message.fmt("wsw.options.not_double"));
        this.optionvalue = Double.valueOf(text.getText());
        minimumValue = (Double)this.option.getMinimumValue();
        Double maximumDouble = (Double)this.option.getMaximumValue();
        Double valueDouble = (Double)this.optionvalue;
        if (null == minimumValue)
          minimumValue = new Double(-Double.MAX_VALUE);
        if (null == maximumDouble)
          maximumDouble = new Double(1.7976931348623157E+308D);
        if (((Double)minimumValue).doubleValue() > valueDouble.doubleValue()) {
          setErrorMessage(Message.fmt("wsw.options.has_minimum", minimumValue.toString()));
          showErrorMessage();
          return false;
        }
        if (maximumDouble.doubleValue() < valueDouble.doubleValue()) {
          setErrorMessage(Message.fmt("wsw.options.has_maximum", maximumDouble.toString()));
          showErrorMessage();
          return false;
        }
        clearErrorMessage();
        return true;
      }
      if (1 == type) {
        this.optionvalue = text.getText();
        clearErrorMessage();
        return true;
      }
    } catch (NumberFormatException e) {
      // Text such as "abc" lands here and shows the message set just before parsing.
      showErrorMessage();
    }
    return false;
  }

  /**
   * Creates the check box once and reuses it afterwards; a later call with another parent goes to
   * checkParent instead of making a second box.
   */
  protected Button getChangeControl(Composite parent) {
    if (this.checkBox == null) {
      this.checkBox = new Button(parent, 32);
      if (this.checkBoxText == null)
        this.checkBoxText = "";
      this.checkBox.setText(this.checkBoxText);
      // Checking reloads the default through doLoadDefault; unchecking only unlocks and
      // revalidates the text, leaving the option untouched until doStore.
      this.checkBox.addSelectionListener(new SelectionAdapter() {
        public void widgetSelected(SelectionEvent event) {
          if (DefaultOptionFieldEditor.this.checkBox.getSelection())
            DefaultOptionFieldEditor.this.doLoadDefault();
          else {
            DefaultOptionFieldEditor.this.getTextControl().setEditable(true);
            DefaultOptionFieldEditor.this.checkState();
          }
        }
      });
      this.checkBox.addDisposeListener(new DisposeListener() {
        public void widgetDisposed(DisposeEvent event) {
          // Clearing the field on dispose lets a new box be created if the controls are built
          // again.
          DefaultOptionFieldEditor.this.checkBox = null;
        }
      });
    } else
      checkParent(this.checkBox, parent);
    return this.checkBox;
  }

  public int getNumberOfControls() {
    // Label, text and check box; adjustForNumColumns and doFillIntoGrid rely on this count.
    return 3;
  }

  protected Text getTextControl() {
    return super.getTextControl();
  }
}
