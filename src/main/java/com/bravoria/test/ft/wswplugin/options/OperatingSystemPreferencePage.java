/*
 * Preference page that lays out a single LockTimeoutEditor in a grid. createFieldEditors adds the
 * editor and has it load its value at once. performDefaults and performOk forward to the editor's
 * doLoadDefault and doStore, and checkState always marks the page valid.
 */
package com.bravoria.test.ft.wswplugin.options;

import com.bravoria.test.ft.util.Message;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.help.WorkbenchHelp;

public class OperatingSystemPreferencePage extends FieldEditorPreferencePage
	implements IWorkbenchPreferencePage 
{
	LockTimeoutEditor locktimeout;
	Composite parent;
	
	public OperatingSystemPreferencePage() {
		super(FieldEditorPreferencePage.GRID);
	}
	
		public void createControl(Composite parent) {
		super.createControl(parent);
		Dialog.applyDialogFont(parent);
		this.parent = parent;
	}

	
  
	public void setVisible(boolean visible) {
		if (visible)
			WorkbenchHelp.setHelp(parent, "com.bravoria.test.ft.wswplugin.operatingsystempreferencepage");
		super.setVisible(visible);
	}
	protected void createFieldEditors () {
		
		locktimeout = new LockTimeoutEditor(getFieldEditorParent());
		addField (locktimeout);
		
		// Loading here fills the text field as soon as the editor exists, before the page is
		// shown.
		locktimeout.doLoad();
		
	}
 public void init(IWorkbench workbench) {
			setDescription(Message.fmt("wsw.operatingsystempreferencepage.description"));
		
		}
		
	protected void performDefaults()
	{
		locktimeout.doLoadDefault();
	}
	
	public boolean performOk() {
	   	locktimeout.doStore();
		return super.performOk();
	}
    /**
     * Because this override calls only setValid(true), the editor's own non-negative check never
     * blocks the page.
     */
    protected void checkState()
    {
    	setValid(true);
    }
}
