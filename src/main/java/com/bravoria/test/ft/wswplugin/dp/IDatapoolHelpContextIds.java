package com.bravoria.test.ft.wswplugin.dp;

/**
 * Help context ids for the Datapool Editor.
 * <p>
 * This interface contains constants only; it is not intended to be implemented.
 * </p>
 * 
 */
interface IDatapoolHelpContextIds
{
	//Prefix for all datapool help ids.
	public static final String PREFIX = "org.eclipse.ui.";
	
	//Datapool actions
	public static final String SAVE_DATAPOOL_ACTION = PREFIX + "save_datapool_action_context";
	/**
	 * Every id is PREFIX plus a suffix. For example, COPY_DATAPOOL_ACTION is
	 * org.eclipse.ui.copy_datapool_action_context, so changing PREFIX changes every id at once.
	 */
	public static final String COPY_DATAPOOL_ACTION = PREFIX + "copy_datapool_action_context";
	public static final String PASTE_TASK_ACTION = PREFIX + "paste_task_action_context";
	public static final String NEW_DATAPOOL_ACTION = PREFIX + "new_datapool_action_context";
	public static final String REMOVE_TASK_ACTION = PREFIX + "remove_task_action_context";
	public static final String GOTO_TASK_ACTION = PREFIX + "goto_task_action_context";
	public static final String FILTERS_ACTION = PREFIX + "filters_action_context";	
	public static final String MARK_COMPLETED_ACTION = PREFIX + "mark_completed_action_context";
	public static final String RESOLVE_MARKER_ACTION= PREFIX + "resolve_marker_action_context";
	public static final String SELECT_ALL_TASKS_ACTION = PREFIX + "select_all_tasks_action_context";		
	public static final String TASK_PROPERTIES_ACTION = PREFIX + "task_properties_action_context";	
	
	//Datapools Preferences dialog
	public static final String INSERT_COLUMN_ACTION = PREFIX + "insert_column_action_context";	
	public static final String INSERT_ROW_ACTION = PREFIX + "insert_row_action_context";	
		
	//Dialogs
 	public static final String FILTERS_DIALOG = PREFIX + "task_filters_dialog_context";	
	/**
	 * These strings must match the context ids the help system declares. A mismatch makes the help
	 * lookup find nothing.
	 */
	public static final String PROPERTIES_DIALOG = PREFIX + "task_properties_dialog_context";	
	
	//Views
 	public static final String DATAPOOL_VIEW = PREFIX + "datapool_view_context";		
}
