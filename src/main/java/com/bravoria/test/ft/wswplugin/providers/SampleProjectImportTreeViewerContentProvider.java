/*
 * Feeds a two-level JFace tree of sample projects. A SampleProjectPath input expands to its
 * SampleProjectName children, and each SampleProjectName expands to its ScriptName children.
 * getElements delegates to getChildren, so the root and inner nodes use the same logic, and any
 * other object gets no children.
 */
package com.bravoria.test.ft.wswplugin.providers;

import com.bravoria.test.ft.wswplugin.sampleproject.model.SampleProjectName;
import com.bravoria.test.ft.wswplugin.sampleproject.model.SampleProjectPath;
import com.bravoria.test.ft.wswplugin.sampleproject.model.ScriptName;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class SampleProjectImportTreeViewerContentProvider
																					implements
																					ITreeContentProvider {

	public void dispose() {
	}

	@Override
	public Object[] getChildren(Object inputElement) {
		if (inputElement instanceof SampleProjectPath) {
			// check for first level (projects)

			SampleProjectPath sampleProjectPath = (SampleProjectPath) inputElement;      
			// The children are cast to SampleProjectName without checking and copied into a fresh
			// list, so the returned array is separate from the model's list.
			List<SampleProjectName> sampleProjectNames = (List<SampleProjectName>) sampleProjectPath.getChildren();
			SampleProjectName[] projects = sampleProjectNames.toArray(new SampleProjectName[sampleProjectNames.size()]);
			List<SampleProjectName> testProjects = new ArrayList<SampleProjectName>();
			for (int i = 0; i < projects.length; i++) {
				testProjects.add(projects[i]);
			}
			
			return testProjects.toArray();
	}
		else if (inputElement instanceof SampleProjectName) {
			// check for second level (scripts)
			List<ScriptName> elements = new ArrayList<ScriptName>();			
			getElements(inputElement, elements);
			return elements.toArray();
	}
		
		return new Object[0];
	}

	/**
	 * Appends every script of a SampleProjectName to the caller's list in model order; other
	 * element types add nothing.
	 */
	private void getElements(Object element, List<ScriptName> elements) {
		// collect the scripts of the project
	  if (element instanceof SampleProjectName) {
	    SampleProjectName container = (SampleProjectName) element;
			List<ScriptName> listScriptNames = (List<ScriptName>) container.getChildren();
			ScriptName[] scriptNames = listScriptNames.toArray(new ScriptName[listScriptNames.size()]); 
			for (int i = 0; i < scriptNames.length; i++) {
				ScriptName scriptName = scriptNames[i];
				elements.add(scriptName);
			}
	  }
	}

	public Object[] getElements(Object inputElement)
	{
		return getChildren(inputElement);
	}
	
	@Override
	public Object getParent(Object element) {
  	return null;
	}

	/**
	 * Every node reports children, so script leaves also show an expander; expanding one gets an
	 * empty array from getChildren.
	 */
	public boolean hasChildren(Object element) {
  	return true;
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}
}
