/*
 * Base wizard page for picking items from a filtered table. createControl builds a one-column
 * root, marks the page incomplete, and calls the empty createElementsGroup hook, where subclasses
 * add their widgets. PatternFilter keeps elements whose tableViewer label matches a prefix pattern
 * and stores what passes in fFilteredElements. setMessage and setErrorMessage each clear the other
 * kind of message first.
 */
package com.bravoria.test.ft.wswplugin.dialogs;

import com.bravoria.test.ft.wswplugin.launcher.StringMatcher;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class SelectionPage extends WizardPage {
	
	public class PatternFilter extends ViewerFilter {

		/**
		 * Stays null until setPattern is called, and while null every element passes.
		 */
		protected StringMatcher fMatcher= null;
	
		public boolean select(Viewer viewer, Object parentElement, Object element) {
			if (fMatcher == null)
				return true;
			// Reads the outer page's tableViewer, so that viewer must exist before any filtering.
			ILabelProvider lp= (ILabelProvider) tableViewer.getLabelProvider();
			return fMatcher.match(lp.getText(element));
		}
		
		public void setPattern(String pattern) {
			// The appended "*" makes the pattern a prefix match, e.g. "ab" matches "abc".
			fMatcher= new StringMatcher(pattern + "*", true, false);
		}

		public Object[] filter(Viewer viewer, Object parent, Object[] input) {
			// Stores the last result so the page can read the filtered elements later.
			fFilteredElements= super.filter(viewer, parent, input);
			return fFilteredElements;
		}
	}
	
	public class SimpleSorter extends ViewerSorter {

		public SimpleSorter() {
			super();
		}

		public boolean isSorterProperty(Object element, Object property) {
			// Returning true makes a change to any property count as affecting sort order.
			return true;
		}

	}
	
	protected TableViewer   tableViewer;
	protected Text          fPatternText;
	protected Object []     fFilteredElements; //result set of filtered elements
	
	protected static final int SIZING_TEXT_FIELD_WIDTH= 250;

	public SelectionPage( String pageName) {
		super((pageName));
	}

	public void createControl(Composite parent){
		Composite root=new Composite(parent,SWT.NONE);

		//main container, one column
		GridLayout l=new GridLayout();
		l.numColumns=1;
		l.makeColumnsEqualWidth=true;
		root.setLayout(l);

		// The page starts incomplete; only a later setPageComplete(true) call allows the wizard to
		// move on.
		setPageComplete(false);

		createElementsGroup(root);

		Dialog.applyDialogFont(parent);
		
		setControl(root);
	}
	
	/**
	* Creates the meat of the wizard
	*/
	public void createElementsGroup(Composite root){}
	
	public void setErrorMessage(String message){
		// Clearing the normal message first means only the error text shows.
		super.setMessage(null);
		super.setErrorMessage(message);
	}

	public void setMessage(String message){
		super.setErrorMessage(null);
		super.setMessage(message);
	}
	
}
