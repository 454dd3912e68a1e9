/*
 * Supplies the per-column types and editability for a keyword datapool command table. Column 0 is
 * typed as ImageIcon, columns 3 and above as MethodSpecification, and columns 1 and 2 as String. A
 * cell is editable only when its column is 3 or higher and it holds a non-null value. Each Class
 * object is loaded by name on first request and then stored in a static field of
 * KeywordDatapoolWizard, so later calls and other users of that field reuse it.
 */
package com.bravoria.test.ft.keyword;

import com.bravoria.test.ft.recorder.jfc.DatapoolWizard;

class KeywordDatapoolWizard$1 extends DatapoolWizard.DatapoolWizardPage.DatapoolCommandTable
{
	
    final KeywordDatapoolWizard.KeywordDatapoolWizardPage keywordPage;

    KeywordDatapoolWizard$1(KeywordDatapoolWizard.KeywordDatapoolWizardPage wizpage, DatapoolWizard.DatapoolWizardPage wp)
    {
        // DatapoolCommandTable is an inner class of DatapoolWizardPage, so the qualified super
        // call binds this table to the page instance passed as wp.
        wp.super();
        keywordPage  = wizpage;
    }

    public boolean isCellEditable( int row, int column )
    {
        // For example, a row whose column 4 value is null stays read-only in that column even
        // though the column index passes the check.
        if( column >= 3 && getValueAt( row, column ) != null )
            	return true;
        return false;
    }

    public Class getColumnClass( int c )
    {
        if (c == 0)
        {
             Class c1 = KeywordDatapoolWizard.imageIconClass;
             if (c1 == null)
             {
                try {
                     c1 = Class.forName("javax.swing.ImageIcon");
                }
                catch(ClassNotFoundException S) {
                     // getColumnClass cannot declare checked exceptions, so a failed lookup is
                     // rethrown as an unchecked error.
                     throw new NoClassDefFoundError( S.getMessage());
                }
                KeywordDatapoolWizard.imageIconClass = c1;
             }
             return c1;
         }
        if (c >= 3)
         {
             Class c1 = KeywordDatapoolWizard.methodSpecificationClass;
             if (c1 == null)
             {
                try {
                     c1 = Class.forName("com.bravoria.test.ft.sys.MethodSpecification");
                }
                catch(ClassNotFoundException S) {
                     throw new NoClassDefFoundError( S.getMessage());
                }
                KeywordDatapoolWizard.methodSpecificationClass = c1;
             }
             return c1;
         }         
         // Columns 1 and 2 fall through to here.
         Class c1 = KeywordDatapoolWizard.stringClass; 
         if (c1 == null)
         {
            try {
              c1 = Class.forName("java.lang.String");
            }
            catch(ClassNotFoundException S) {
              throw new NoClassDefFoundError( S.getMessage());
            }
            KeywordDatapoolWizard.stringClass = c1;
         }
         return c1;
    }
}
