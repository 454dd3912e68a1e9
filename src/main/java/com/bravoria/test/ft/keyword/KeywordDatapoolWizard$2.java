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

		public void setValue(Object value1) {
			if (value1 instanceof ValueObject) {
				ValueObject ttvalueobject = (ValueObject) value1;
				// Refresh the ValueObject before reading its description so the cell shows its
				// current value.
				ttvalueobject.updateObject();
				setText(ttvalueobject.getDescription());
		      }
			else {super.setValue(value1);}

         }
 }
