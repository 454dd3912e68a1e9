package com.bravoria.test.ft.wswplugin.options;

/**
 * Interface used by Preference Pages in the Workbench to identify Field
 * Editors.  Each Field Editor must Load or Store it's own data.
 */
public interface IFieldEditor {
	/**
	 * Each editor reads and writes its own value; callers pass no data in.
	 */
	public void doLoad();
	public void doStore();
	public void doLoadDefault();
}
