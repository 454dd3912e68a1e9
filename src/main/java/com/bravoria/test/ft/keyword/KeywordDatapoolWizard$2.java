/*
 * Table cell renderer that shows each ValueObject cell by its description after refreshing it, and
 * leaves every other value to the default renderer.
 */
package com.bravoria.test.ft.keyword;

import com.bravoria.test.ft.ui.jfc.ValueObject;

import javax.swing.table.DefaultTableCellRenderer;

 class KeywordDatapoolWizard$2 extends DefaultTableCellRenderer
 {
     final KeywordDatapoolWizard.KeywordDatapoolWizardPage keywordPage;

     KeywordDatapoolWizard$2(KeywordDatapoolWizard.KeywordDatapoolWizardPage wizpage)
     {
         keywordPage  = wizpage;
     }

		/**
		 * Swing calls this for each cell it paints, so a ValueObject is refreshed on every
		 * repaint. Null and other values show their default text.
		 */
		public void setValue(Object value) {
			if (value instanceof ValueObject) {
				ValueObject valueObject = (ValueObject) value;
				// Refresh the ValueObject before reading its description so the cell shows its
				// current value.
				valueObject.updateObject();
				setText(valueObject.getDescription());
		      }
			else {super.setValue(value);}

         }
 }
