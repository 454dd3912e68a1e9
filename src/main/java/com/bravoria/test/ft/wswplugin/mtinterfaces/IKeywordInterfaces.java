/*
 * Declares what a keyword integration offers the plugin: linking scripts to keywords in a project
 * and removing those links, naming, opening and recording keyword actions, and reading keyword and
 * keyword-library files. It also refreshes the keyword view and saves or restores its state
 * through an Eclipse memento. Scripts, files and libraries are passed as plain Object, so each
 * implementation picks the concrete types.
 */
package com.bravoria.test.ft.wswplugin.mtinterfaces;

public interface IKeywordInterfaces{

	public void associateScriptAndKeyword(org.eclipse.core.resources.IProject project, java.lang.Object script);

	public void removeKeywordAssociation(org.eclipse.core.resources.IProject project, java.lang.Object script);

	public java.lang.String getKeywordName(java.lang.String actionType, java.lang.String selectedAction);

	public org.eclipse.core.resources.IProject verifyProject(org.eclipse.core.resources.IProject project, java.lang.Object script);

	public void openKeywordAction(org.eclipse.core.resources.IProject project, java.lang.Object scriptAssociatedfile, java.lang.String actionName);

	public void recordAction(org.eclipse.core.resources.IProject project, java.lang.Object scriptFile, java.lang.String keywordName);

	public java.lang.String getAutomationInfo(java.lang.Object keywordFile);

	public void updateKeywordView(org.eclipse.core.resources.IProject actualProject, boolean needReset);

	public void restoreKeywordViewState(org.eclipse.ui.IMemento memento);

	public void saveKeywordViewState(org.eclipse.ui.IMemento memento);

	public java.lang.Object readKeywordLibraryFile(java.lang.String filePath);

	public java.lang.Object readKeywordFile(java.lang.String filePath, Object library);

	public void refreshKeywordView();
}
