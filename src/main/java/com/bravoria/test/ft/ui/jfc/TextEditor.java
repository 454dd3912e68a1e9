/*
 * A Swing editor panel for one verification value: plain strings and regular expressions are
 * edited in a wrapping text area, while numeric ranges and datapool references sit in a one-row
 * table whose cell editor swaps in a display built by ValueObject. setData chooses the view and
 * toolbar states from the value's runtime type. Each toolbar action calls convertPattern(int),
 * which commits edits with getData, transforms the value by action code, marks the dirty bit and
 * feeds the result back to setData. The flags isRegExp, isNumRange, isDpRef and showHiddenChar
 * record the current mode, and the button handlers read them to choose a conversion direction.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.datapool.DatapoolFactory;
import com.bravoria.test.ft.ui.DirtyBit;
import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.util.FontPreferences;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.value.DatapoolReference;
import com.bravoria.test.ft.value.NumericRange;
import com.bravoria.test.ft.value.RegularExpression;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JViewport;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.eclipse.hyades.edit.datapool.IDatapool;

/**
 * Acts as the listener of its own table's cell editor, so that stopping or cancelling an edit
 * removes the editor component from the table.
 */
public class TextEditor extends ToolbarPanel implements CellEditorListener {

   private static final FtDebug debug = new FtDebug("ui");

   private JTextArea area = null;
   private JLabel label = null;
   private JTable table = null;
   private DefaultTableModel model = null;
   private JPanel panel = null;
   /**
    * Holds the value last passed to setData; getData writes text edits back into it for strings
    * and regular expressions.
    */
   private Object textData = null;
   DirtyBit dirtyBit;

   private JScrollPane scrollPane = new JScrollPane();
   private MouseClickListener mouseClickListener = new MouseClickListener(this);
   private boolean isRegExp = false;
   private boolean isNumRange = false;
   private boolean isCaseSensitive = true;
   private boolean isDpRef = false;
   /**
    * Toggled by showHiddenCharacter; while true, KeyHandler refuses typed input with an error
    * dialog.
    */
   private boolean showHiddenChar = false;
   /**
    * Describes which form the area text is currently in, and getText passes it on when mapping
    * that text back to a value; showHiddenCharacter updates it only after rebuilding the view.
    */
   private boolean hiddenCharIsShown = false;
   /**
    * The editability given to the constructor; setEditable ANDs every later request with it, so a
    * panel built read-only stays read-only.
    */
   private boolean isEditablePrev;

   private ValueObject valueObject;
   private TextConversion conversion;

   public TextEditor(Object textData, boolean isEditable, DirtyBit dirtyBit) {
      super(isEditable);
      isEditablePrev = isEditable;
      this.dirtyBit = dirtyBit;

      isCaseSensitive = textData != null && (textData instanceof RegularExpression)
         ? ((RegularExpression) textData).isCaseSensitiveComparison() : true;

      // replace insert, check, and uncheck buttons by regexp buttons

      toolBar.remove(insertButton);
      // The inherited insert, check and uncheck buttons are dropped; hasCheckboxes also reports
      // false, and addNotify disables the matching popup items.
      toolBar.remove(checkButton);
      toolBar.remove(uncheckButton);

      // These buttons take the places of the removed ones, and the setButtonEnabled overloads set
      // their enabled state, tooltip and icon.
      toolBar.add(caButton);
      toolBar.add(reButton);
      toolBar.add(nrButton);
      toolBar.add(eeButton);
      toolBar.add(drButton);
      toolBar.addSeparator(new Dimension(10, 10));
      toolBar.add(showHiddenCharButton);

      label = new JLabel(" "); // $NON-NLS-1$

      // prepare for text editor

      area = new JTextArea();
      label.setLabelFor(area);
      area.setLineWrap(true);
      area.setWrapStyleWord(true);
      area.setEditable(isEditable);
      // The same click listener is attached to the table below, so both views share its
      // commit-on-release behaviour.
      area.addMouseListener(mouseClickListener);

      FontPreferences font = FontPreferences.getTextFontPreferences();
      area.setFont(new Font(font.getName(), font.getStyle(), font.getSize()));

      KeyHandler key = new KeyHandler(this);
      area.addKeyListener(key);

      // prepare for table

      table = new JTable();

      model = new DefaultTableModel();
      model.addColumn("value"); // $NON-NLS-1$
      table.setModel(model);

      table.addMouseListener(mouseClickListener);

      TableColumnModel colModel = table.getColumnModel();
      TableColumn column = colModel.getColumn(0);
      // The combo box is only a fallback; for non-null cells the editor returns a component made
      // by the cell's ValueObject instead.
      column.setCellEditor(new TableComboBoxCellEditor(new JComboBox()) {
         private ValueObject current = null;

         public Component getTableCellEditorComponent(JTable table,
                                                      Object value,
                                                      boolean isSelected,
                                                      int row,
                                                      int column) {
            super.getTableCellEditorComponent(table, value, isSelected, row,
               column);
            // Marks the editor dirty as soon as editing begins, whether or not the user then
            // changes anything.
            TextEditor.this.dirtyBit.makeDirty();

            current = (ValueObject) value;
            if (value != null) {
               // A datapool reference first tries its own display, which receives the datapool's
               // column names; if that display is null, the generic dialog display below is used
               // instead.
               if (current.getObject() instanceof DatapoolReference) {
                  String[] dpColumns = getDatapoolColumns();
                  Component display = current.getDpRefDisplay("", getFrame(), //$NON-NLS-1$
                     getParentDialog(), TextEditor.this.isEditable, TextEditor.this.dirtyBit, dpColumns);

                  if (display != null) {
                     setEditorComponent((JComponent) display);
                     return display;
                  }
               }
               Component display = current.getDialogDisplay("Data", //$NON-NLS-1$
                  getFrame(), getParentDialog(), TextEditor.this.isEditable, TextEditor.this.dirtyBit);

               setEditorComponent((JComponent) display);
               return display;
            }
            // A null cell falls back to the plain combo box editor.
            return super.getTableCellEditorComponent(table, value, isSelected,
               row, column);
         }

         // A click count of zero is asked for, so editing can begin without waiting for repeated
         // clicks.
         public int getClickCountToStart() {
            return 0;
         }

         // Commits what the display holds into the same ValueObject stored in the row; datapool
         // references need the current datapool for this. The returned object is that same
         // instance.
         public Object getCellEditorValue() {
            if (current != null) {
               if (current.getObject() instanceof DatapoolReference) {
                  current.updateObject(getDatapool());
               }
               else {
                  current.updateObject();
               }
            }
            return current;
         }
      });

      // Registered so that editingStopped and editingCanceled remove the editor once the display
      // finishes.
      column.getCellEditor().addCellEditorListener(this);

      // prepare for panel

      panel = new JPanel();
      panel.setBorder(BorderFactory.createEtchedBorder());
      panel.setLayout(new BorderLayout());
      // The panel's children are replaced on every setData call, which puts either the label and
      // table or the label and scroll pane in it.
      add(panel, BorderLayout.CENTER);

      // set data to display
      setData(textData);
   }

   /**
    * Runs once the panel joins a displayable hierarchy, after the constructor has filled the area.
    * Height is (font size + 10) per line plus the toolbar height, never below 150; for example, a
    * 12-point font with 3 lines gives 66 plus the toolbar, usually well under the 150 floor. Width
    * is fixed at 400.
    */
   public void addNotify() {
      super.addNotify();
      int lineCount = area.getLineCount();
      int height = (area.getFont().getSize() + 10) * lineCount;
      setPreferredSize(new Dimension(400,
         Math.max(height + JfcUtilities.getToolbarHeight(toolBar), 150)));

      // disable check and uncheck buttons in fake popup menu
      JMenuItem check = super.getCheckMenuItem();
      JMenuItem uncheck = super.getUncheckMenuItem();
      if (check != null)
         check.setEnabled(false);
      if (uncheck != null)
         uncheck.setEnabled(false);

      // For strings, the datapool button state is computed again here.
      if (textData instanceof String)
         drButton.setEnabled(canConvertToDpRef());
   }

   public void setData(Object textData) {
      setData(textData, false);
   }

   /**
    * A null value is stored but changes nothing on screen, so the previous view, ValueObject and
    * buttons remain; getData then treats the null like a string and returns the area text.
    */
   public void setData(Object textData, boolean showHiddenChar) {
      this.textData = textData;

      // check null
      if (textData == null)
         return;

      // The wrapper supplies the label's icon and tooltip and becomes the table's single cell
      // value.
      valueObject = new ValueObject(textData);

      if (textData instanceof RegularExpression)
         isCaseSensitive = ((RegularExpression) textData).isCaseSensitiveComparison();

      label.setIcon(valueObject.getIcon());
      label.setToolTipText(valueObject.getToolTipText());

      // Sets the default button states for the new type; each branch below may override them.
      setEditable(this.isEditable);

      if (textData instanceof NumericRange
         || textData instanceof DatapoolReference) {
         // The model never holds more than one row, because each call here clears the previous row
         // before adding the new wrapped value.
         for (int i = 0; i < table.getRowCount(); i++)
            model.removeRow(0);

         Object[] data = new Object[1];
         data[0] = valueObject;
         model.addRow(data);

         panel.removeAll();
         panel.add(label, BorderLayout.NORTH);
         panel.add(table, BorderLayout.CENTER);

         isRegExp = false;
         isNumRange = textData instanceof NumericRange;
         isDpRef = textData instanceof DatapoolReference;

         // Only the undo action for the current kind is offered: numeric ranges get the range-undo
         // button and datapool references the datapool-undo button.
         if (isEditable) {
            setButtonEnabled(false, false, false, isNumRange, false, isDpRef);
         }

         // The hidden-character view applies only to the text area, so it is disabled in table
         // mode.
         showHiddenCharButton.setEnabled(false);
         table.requestFocus();
         repaint();
         revalidate();
      }
      else {
         panel.removeAll();

         if (textData instanceof RegularExpression) {
            RegularExpression reg = (RegularExpression) textData;
            // The area shows only the pattern; getData later writes edited text back with
            // setPattern on the same RegularExpression object.
            area.setText(reg.getPattern());

            // Passing unre as true enables the case and evaluator buttons and turns the regexp
            // button into its undo form.
            if (isEditable)
               setButtonEnabled(false, true, false, false, false, false);

            isRegExp = true;
            isNumRange = false;
            isDpRef = false;
            showHiddenCharButton.setEnabled(false);

            RegExPopupMenu.addRegExPopupMenu(area, isEditable);
         }
         else {
            // set showHiddenCharacter

            conversion = JfcUtilities.getText(textData.toString(),
               showHiddenChar);

            area.setText(conversion.text);

            if (isEditable) {
               // The numeric-range button is offered only when NumericRange.canConvert accepts the
               // current text.
               boolean nr = NumericRange.canConvert(textData.toString());
               setButtonEnabled(true, false, nr, false, canConvertToDpRef(),
                  false);

               // Removes any regex popup menu left from an earlier regular-expression view.
               RegExPopupMenu.removeRegExPopupMenu(area);
            }

            isRegExp = false;
            isNumRange = false;
            isDpRef = false;
            showHiddenCharButton.setEnabled(true);
         }

         panel.add(label, BorderLayout.NORTH);

         // The same scroll pane is reused across calls; only its viewport view and policies are
         // reset.
         scrollPane.setViewportView(area);
         scrollPane.setHorizontalScrollBarPolicy(scrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
         scrollPane.setVerticalScrollBarPolicy(scrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
         panel.add(scrollPane, BorderLayout.CENTER);

         scrollPane.requestFocus();
         // Scrolls back to the top and puts the caret at the start, so a new value is never shown
         // from a stale scroll position.
         JViewport viewport = scrollPane.getViewport();
         viewport.setViewPosition(new Point(0, 0));
         area.setCaretPosition(0);

         repaint();
         revalidate();

         this.setEditEnabled();
      }
   }

   /**
    * The flags form pairs: re offers turning text into a regexp and unre offers undoing one, and
    * likewise nr and unnr for numeric ranges. Either flag of a pair enables the shared button, and
    * the un flag picks the undo icon. The case and evaluator buttons follow unre alone.
    */
   protected void setButtonEnabled(boolean re,
                                   boolean unre,
                                   boolean nr,
                                   boolean unnr) {
      caButton.setEnabled(unre);
      // The case icon reflects isCaseSensitive, so callers must flip that flag before calling
      // here.
      if (isCaseSensitive) {
         caButton.setToolTipText(Message.fmt("ui.popup.caseregexp")); // $NON-NLS-1$
         caButton.setIcon(JfcUtilities.loadIcon("regexp_case_16")); //$NON-NLS-1$
      }
      else {
         caButton.setToolTipText(Message.fmt("ui.popup.noncaseregexp")); // $NON-NLS-1$
         caButton.setIcon(JfcUtilities.loadIcon("regexp_noncase_16")); //$NON-NLS-1$

      }

      reButton.setEnabled(re || unre);
      if (unre) {
         reButton.setToolTipText(Message.fmt("ui.popup.undo_regexp")); // $NON-NLS-1$
         reButton.setIcon(JfcUtilities.loadIcon("unregexp_16")); //$NON-NLS-1$
      }
      else {
         reButton.setToolTipText(Message.fmt("ui.popup.regexp")); // $NON-NLS-1$
         reButton.setIcon(JfcUtilities.loadIcon("regexp_16")); //$NON-NLS-1$

      }

      eeButton.setEnabled(unre);

      nrButton.setEnabled(nr || unnr);
      if (unnr) {
         nrButton.setToolTipText(Message.fmt("ui.popup.undo_numrange")); // $NON-NLS-1$
         nrButton.setIcon(JfcUtilities.loadIcon("unnumrange_16")); //$NON-NLS-1$

      }
      else {
         nrButton.setToolTipText(Message.fmt("ui.popup.numrange")); // $NON-NLS-1$
         nrButton.setIcon(JfcUtilities.loadIcon("numrange_16")); //$NON-NLS-1$
      }
   }

   /**
    * Adds the datapool pair: dp offers a conversion to a reference and undp offers undoing one,
    * using the same pattern as the other buttons.
    */
   protected void setButtonEnabled(boolean re,
                                   boolean unre,
                                   boolean nr,
                                   boolean unnr,
                                   boolean dp,
                                   boolean undp) {
      setButtonEnabled(re, unre, nr, unnr);

      drButton.setEnabled(dp || undp);
      if (undp) {
         drButton.setToolTipText(Message.fmt("ui.popup.undo_dpref"));
         drButton.setIcon(JfcUtilities.loadIcon("undpref_16"));
      }
      else {
         drButton.setToolTipText(Message.fmt("ui.popup.dpref"));
         drButton.setIcon(JfcUtilities.loadIcon("dpref_16"));
      }
   }

   // CellEditorListener

   public void editingStopped(ChangeEvent e) {
      if (table != null) {
         table.removeEditor();
      }
   }

   public void editingCanceled(ChangeEvent e) {
      editingStopped(e);
   }

   // KeyListener

   public static class KeyHandler extends KeyAdapter {

      final TextEditor editor;

      public KeyHandler(TextEditor editor) {
         this.editor = editor;
      }

      public void keyTyped(KeyEvent e) {
         // Checked first, so typing in the hidden-character view always shows the error, even when
         // the panel is otherwise editable.
         if (editor.showHiddenChar) {
            MessageDialog.show(editor, new Object[] {
                  Message.fmt("vp.ui.texteditor.uneditable")},
               // $NON-NLS-1$
               Message.fmt("vp.ui.texteditor.uneditable.title"),
               // $NON-NLS-1$
               MessageDialog.OK,
               MessageDialog.ERROR_MSG, null);
            return;
         }
         if (!editor.isEditable)
            return;
         editor.dirtyBit.makeDirty();

         editor.setEditEnabled();

         // For plain strings, the numeric-range button is re-enabled according to the text, and
         // the area is refilled from getText. Because setText replaces the whole content, the
         // caret position is saved first and restored afterwards.
         if (editor.textData instanceof String) {
            String text = editor.getText();

            // check if it can be converted to numeric range
            if (NumericRange.canConvert(text)) {
               editor.nrButton.setEnabled(true);
            }
            else {
               editor.nrButton.setEnabled(false);
            }

            // set text to the text area
            int pos = editor.area.getCaretPosition();
            editor.area.setText(text);
            editor.area.setCaretPosition(pos);
         }
      }

      public void keyPressed(KeyEvent e) {
         editor.setEditEnabled();
      }

      public void keyReleased(KeyEvent e) {
         editor.setEditEnabled();
      }
   }

   /**
    * With a conversion present, its text is replaced by the area contents and JfcUtilities
    * rebuilds the value according to hiddenCharIsShown; with none, the raw area text is returned.
    */
   public String getText() {
      String text = ""; //$NON-NLS-1$

      if (conversion != null) {
         conversion.text = area.getText();
         text = JfcUtilities
            .updateTextFromDescription(conversion, hiddenCharIsShown);
      }
      else {
         text = area.getText();
      }

      return text;
   }

   /**
    * Strings and null become the current text, and a regular expression gets the new pattern in
    * place, so the same object is returned. A datapool reference refreshes its ValueObject against
    * the current datapool. Numeric ranges are returned as held, since their edits go through the
    * cell editor.
    */
   public Object getData() {
      if (textData == null || (textData instanceof String))
         textData = getText();
      else if (textData instanceof RegularExpression)
         ((RegularExpression) textData).setPattern(getText());
      else if (valueObject != null
         && (valueObject.getObject() instanceof DatapoolReference))
         valueObject.updateObject(getDatapool());

      return textData;
   }

   public void setComponentFocus() {
      area.requestFocus();
   }

   /**
    * Copying changes nothing, so unlike cut and paste it does not mark the editor dirty.
    */
   public void copy() {
      area.copy();
      area.requestFocus();
   }

   public void cut() {
      area.cut();
      area.requestFocus();
      dirtyBit.makeDirty();
   }

   public void paste() {
      area.paste();
      area.requestFocus();
      dirtyBit.makeDirty();
   }

   /**
    * Deletion is done by cutting, so the removed text also lands on the clipboard.
    */
   public void delete() {
      cut();
      area.requestFocus();
   }

   /**
    * Method to convert a pattern into another pattern.
    * 
    *  @param    action    a type of conversion
    *                      CASE : to RegularExpression
    *                      UNCASE: to String
    *                      NUMRES: to NumericRange
    *                      UNNUMR: to String
    *                      REEDITOR: to RegExp Evaluator Dialog
    * 
    **/

   public Object convertPattern(int action, Object value) {
      // Action codes are 0 regexp, 1 undo regexp, 2 numeric range, 3 undo range, 4 evaluator
      // dialog, 5 case-sensitive, 6 case-insensitive, 7 undo datapool reference and 8 datapool
      // reference dialog. A null value comes back unchanged for every code except 0, which wraps
      // null in a new RegularExpression.
      if (value == null && action != 0 /* 0:CASE, 1:UNCASE, 2:NUMRA, 3:UNNUMRA */)
         return value;

      if (action == 0) { // to RegExp CASE
         if (value == null || !(value instanceof RegularExpression))
            value = new RegularExpression(value, true, true);
      }
      else if (action == 1) { // to String UNCASE
         if (value instanceof RegularExpression)
            value = ((RegularExpression) value).getOriginalValue();
      }
      else if (action == 2) { // to NumericRange RANGE
         // Numbers and strings are wrapped in a new NumericRange; other values, including an
         // existing range, pass through unchanged.
         if (value instanceof Number) {
            value = new NumericRange((Number) value, 0, true);
         }
         if (value instanceof String) {
            value = new NumericRange((String) value, 0, true);
         }
      }
      else if (action == 3) { // to String UNRANGE
         if (value instanceof NumericRange) {
            value = ((NumericRange) value).getOriginalValue();
         }
      }
      else if (action == 4) { // to RegExp Evaluator Dialog REEDITOR
         // The value must be a RegularExpression, or the cast fails. The dialog is owned by the
         // frame if there is one, otherwise by the parent dialog, otherwise by no owner, and in
         // each case the value is returned unchanged.
         JFrame frame = getFrame();
         if (frame != null) {
            new RegExEvaluatorDialog(frame, (RegularExpression) value).show();

            return value;
         }
         JDialog dialog = getParentDialog();
         if (dialog != null) {
            new RegExEvaluatorDialog(dialog, (RegularExpression) value).show();

            return value;
         }

         new RegExEvaluatorDialog((JDialog) null, (RegularExpression) value).show();
      }
      else if (action == 5) { // to CA
         if (value instanceof RegularExpression) {
            ((RegularExpression) value).setCaseSensitiveComparison(true);
         }
      }
      else if (action == 6) { // to UNCA
         if (value instanceof RegularExpression) {
            ((RegularExpression) value).setCaseSensitiveComparison(false);
         }
      }
      else if (action == 7) { // to String UNDP
         if (value instanceof DatapoolReference) {
            value = ((DatapoolReference) value).getOriginalValue();
         }
      }
      else if (action == 8) { // to DatapoolReferenceDialog DP
         IDatapool datapool = getDatapool();
         JFrame frame = getFrame();
         JDialog dialog = getParentDialog();

         // If the datapool's file is open in the IDE, an error is shown and the value is returned
         // unconverted.
         if (datapool != null) {
            String dpFileName = DatapoolFactory.get().getLoadFileName(datapool);
            if (UiUtil.isDatapoolOpenInIDE(dpFileName)) {
               MessageDialog.show(frame != null ? frame : dialog, new String[] {Message
                     .fmt("ui.datapoolreferencedisplay.datapoolopeninide")}, //$NON-NLS-1$
                  new String(
                     Message
                           .fmt("ui.datapoolreferencedisplay.datapoolopeninide.title")), //$NON-NLS-1$ 
                  MessageDialog.OK, MessageDialog.ERROR_MSG,
                  null, false);
               return value;
            }
         }

         String[] dpColumns = getDatapoolColumns();
         // The object returned by the dialog's show becomes the new value.
         value = new DatapoolReferenceDialog(this, value, dpColumns, datapool)
            .show();

      }
      return value;
   }

   /**
    * Runs as a round trip: getData commits the on-screen edits, the conversion runs, and setData
    * rebuilds the view. The dirty bit is marked even when the conversion leaves the value
    * unchanged.
    */
   public void convertPattern(int action) {
      Object value = getData();
      value = convertPattern(action, value);

      dirtyBit.makeDirty();
      setData(value);
   }

   /**
    * The flag is flipped first, so the final setButtonEnabled call shows the new case icon.
    * setData also reads the flag back from the converted regular expression.
    */
   protected void caseRegExp() {
      isCaseSensitive = !isCaseSensitive;

      if (isCaseSensitive)
         convertPattern(5);
      else
         convertPattern(6);

      setButtonEnabled(false, true, false, false);
   }

   /**
    * The hidden-character view is switched off before converting, and isRegExp decides the
    * direction: an existing regexp goes back to a string, anything else becomes a regexp.
    */
   protected void regExp() {
      showHiddenCharButton.setSelected(false);
      showHiddenChar = false;

      if (isRegExp) {
         showHiddenCharButton.setEnabled(true);
         convertPattern(1);
      }
      else {
         showHiddenCharButton.setEnabled(false);
         convertPattern(0);
      }
   }

   /**
    * isNumRange picks the direction in the same way: undo an existing range, or make a new one
    * from the current value.
    */
   protected void numRange() {
      showHiddenCharButton.setSelected(false);
      showHiddenChar = false;

      if (isNumRange) {
         showHiddenCharButton.setEnabled(true);
         convertPattern(3);
      }
      else {
         showHiddenCharButton.setEnabled(false);
         convertPattern(2);
      }
   }

   /**
    * isDpRef picks between undoing the reference and opening the datapool reference dialog.
    */
   protected boolean dpRef() {
      showHiddenCharButton.setSelected(false);
      showHiddenChar = false;

      if (isDpRef) {
         showHiddenCharButton.setEnabled(true);
         convertPattern(7);
         return true;
      }
      else {
         showHiddenCharButton.setEnabled(false);
         convertPattern(8);
         return true;
      }
   }

   protected void evalRegExp() {
      convertPattern(4);
   }

   // MouseListener

   static class MouseClickListener extends MouseAdapter {

      final TextEditor editor;

      MouseClickListener(TextEditor editor) {
         this.editor = editor;
      }

      /**
       * Every click is consumed here; a double click also refreshes the edit actions.
       */
      public void mouseClicked(MouseEvent event) {
         if (event.getClickCount() > 1) {
            editor.setEditEnabled();
         }

         event.consume();
      }

      /**
       * A single-click release on the table removes any open cell editor, commits the value
       * through getData and repaints the table.
       */
      public void mouseReleased(MouseEvent event) {
         editor.setEditEnabled();

         Object object = event.getSource();

         if (object instanceof JTable) {
            if (event.getClickCount() == 1) {
               JTable table = (JTable) object;
               table.removeEditor();
               editor.getData();
               table.repaint();
            }
         }
      }
   }

   /**
    *  Changes the tool bar setting for regexp, num range, and eval editor.
    */

   public void setConversionEnabled(boolean enabled) {
      reButton.setEnabled(enabled);
      nrButton.setEnabled(enabled);
      eeButton.setEnabled(enabled);
   }

   protected boolean hasSelection() {
      if (area.getSelectedText() != null)
         return true;
      else
         return false;
   }

   /**
    * Always reports a non-empty paste buffer.
    */
   protected boolean isPasteBufferEmpty() {
      return false;
   }

   protected boolean hasCheckboxes() {
      return false;
   }

   /**
    * getData is called before hiddenCharIsShown changes, so the text is decoded according to the
    * view being left; setData then redraws it in the new mode. The hidden view is made read-only,
    * and leaving it asks for editability again, which is still ANDed with the constructor's
    * setting.
    */
   protected void showHiddenCharacter() {
      showHiddenChar = !showHiddenChar;

      if (!showHiddenChar) {
         showHiddenCharButton.setToolTipText(Message
            .fmt("comparator.ui.showhiddenchar"));
         setEditable(true);
         setData(getData(), showHiddenChar);
         hiddenCharIsShown = false;
      }
      else {
         showHiddenCharButton.setToolTipText(Message
            .fmt("comparator.ui.hidehiddenchar"));
         setEditable(false);
         setData(getData(), showHiddenChar);
         hiddenCharIsShown = true;
      }
   }

   /**
    * Causes this <code>Component</code> to go into a state in which user input
    * is accepted.
    */

   public void setEditable(boolean isEditable) {
      isEditable = isEditablePrev && isEditable;
      super.setEditable(isEditable);
      area.setEditable(isEditable);

      if (isEditable) {
         boolean isNumericRange = textData instanceof NumericRange;
         boolean isDpRef = textData instanceof DatapoolReference;
         boolean isRegExp = textData instanceof RegularExpression;
         boolean nr = !isNumericRange && !isDpRef && !isRegExp
            & NumericRange.canConvert(textData.toString());

         setButtonEnabled(!isRegExp, isRegExp, nr, isNumericRange,
            !isDpRef && canConvertToDpRef(), isDpRef);
      }
      else {
         setButtonEnabled(false, false, false, false, false, false);
      }
   }
}
