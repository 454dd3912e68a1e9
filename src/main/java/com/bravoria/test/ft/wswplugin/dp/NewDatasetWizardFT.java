/*
 * Adapts the dataset wizard to this plugin: the location page lists only open projects with the
 * plugin's test nature and filters out templates and .settings folders and non-csv files. After
 * the base wizard creates the file, createObject appends an empty row and switches to the header
 * start row. It then writes String's canonical name into row 1 of each column, and finally
 * restores the default start row and the earlier row count.
 */
package com.bravoria.test.ft.wswplugin.dp;

import com.hcl.onetest.ui.dataset.DatasetUtil;
import com.hcl.products.onetest.datasets.DataSet;
import com.hcl.products.onetest.datasets.DataSetFactory;
import com.hcl.products.onetest.datasets.DataSetMetadata;
import com.hcl.products.onetest.datasets.IDataSetCursor;
import com.hcl.products.onetest.datasets.options.CursorOptions;
import com.hcl.products.onetest.datasets.options.DSAccessMode;
import com.hcl.products.onetest.datasets.options.DSFetchMode;
import com.hcl.products.onetest.datasets.options.DSOpenMode;
import com.hcl.products.onetest.datasets.util.DataSetUtil;
import com.ibm.rational.test.lt.testeditor.wizard.NewDatasetWizard;
import com.ibm.rational.test.lt.ui.wizards.FileLocationSelectionWizardPage;
import com.ibm.rational.test.lt.ui.wizards.NewFileWizard;

import java.util.Collections;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

@SuppressWarnings("restriction")
public class NewDatasetWizardFT extends NewDatasetWizard {

	protected class NewFileWizardLocationPageFT extends NewFileWizard.NewFileWizardLocationPage {
		public NewFileWizardLocationPageFT(IStructuredSelection selection) {
			super(selection);
		}
		
		/**
		 * A closed project is always hidden; for an open project the base result is replaced by
		 * whether it has the test nature, and a failed nature check hides it. Other resources keep
		 * the base result.
		 */
		protected boolean isFiltered(IResource resource) {
			boolean filtered = super.isFiltered(resource);
			if(resource instanceof IProject) {
				IProject project = (IProject) resource;
				if(!project.isOpen())
					return true;
				try {
					filtered = !project.hasNature("com.bravoria.test.ft.wswplugin.testnature");
				} catch (CoreException e) {
					filtered = true;
				}
			}
			return filtered;
		}
		
		protected ViewerFilter getSourceFolderFilter() {
			return new SourceFolderFilterFT();
		}
	}
	
	protected class SourceFolderFilterFT extends ViewerFilter {
		public boolean select(Viewer viewer, Object parentElement, Object element) {
			// Projects pass, folders pass unless named exactly templates or .settings, and files
			// pass only with the exact lowercase extension csv, so data.CSV is hidden; anything
			// else passes.
			if(element instanceof IContainer) {
				if(element instanceof IProject)
					return true;
				else if (element instanceof IFolder) {
					if (((IFolder) element).getName().equals("templates")) {
						return false;
					}
					if (((IFolder) element).getName().equals(".settings")) {
						return false;
					}
				}
			} else if (element instanceof IFile) {
				// getFileExtension() has no leading dot and may be null
				if (!"csv".equals(((IFile) element).getFileExtension())) {
					return false;
				}
			}
			return true;
		}
	}

    protected FileLocationSelectionWizardPage createLocationPage() {
        return new NewFileWizardLocationPageFT(getSelection());
    } 
    
    @Override
    protected boolean createObject(IFile file) throws Exception {
        // A false result or exception from the base creation is passed on unchanged, so the
        // dataset work below runs only on a created, non-null file.
        boolean retVal = super.createObject(file);
        if(!retVal) {
            return retVal;
        }
        if(file == null) {
            return false;
        }
        
        String path = file.getRawLocation().makeAbsolute().toOSString();
        
		DataSet dataset = DataSetFactory.getDataSet(path);
		
		DataSetMetadata dsm = dataset.getMetaData();
		
		CursorOptions dso = new CursorOptions(DSOpenMode.PRIVATE, DSAccessMode.OVERWRITE, DSFetchMode.SEQUENTIAL, false, false, "");
		try
		{
			IDataSetCursor dst = dataset.getCursor(dso);
			
			long totRows;
			try {
				totRows = dst.getTotalRows();
				// The count is read before the append, so with 0 existing rows the empty row goes
				// in at index 1; the cursor is closed even if adding or saving throws.
				dst.addRow((int) totRows + 1, Collections.singletonList(""), true);
				dst.save();
			} finally {
				dst.close();
			}

			// make the header row settings proper
			dsm = dataset.getMetaData();
			dsm.setDataStartRow(DatasetUtil.HEADER_DATASET_START_ROW);
			dsm.persistMetaData();

			// make column proper
			for (String col : dsm.getColHdrs()) {
				DataSetUtil.setColumnValue(path, 1, col, String.class.getCanonicalName());
			}

			// recover back
			dsm = dataset.getMetaData();
			dsm.setDataStartRow(DatasetUtil.DEFAULT_DATASET_START_ROW);
			// The total is set back to the count from before the append, e.g. 0 when the file
			// started empty; any exception inside this block makes the method return false.
			dsm.setTotalRows(totRows);
			dsm.persistMetaData();
		}catch (Exception e) {
			return false;
		}
		
        return true;
    }
}
