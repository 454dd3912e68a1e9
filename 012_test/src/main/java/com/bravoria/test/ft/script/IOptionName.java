package com.bravoria.test.ft.script;

/**
 * Option key strings. These are compile-time constants, so classes compiled against them hold
 * copies of the values. Changing a value means recompiling every caller, and any setting stored
 * under the old string is no longer matched.
 */
public interface IOptionName {
	public static final String DATASTORE = "rt.datastore";
	public static final String RECOGNITION_THRESHOLD = "rt.recognition_threshold";
	public static final String RECOGNITION_THRESHOLD_WARNING = "rt.recognition_threshold_warning";
	public static final String RECOGNITION_THRESHOLD_LASTCHANCE = "rt.recognition_threshold_lastchance";
	public static final String AMBIGUOUS_RECOGNITION_THRESHOLD = "rt.ambiguous_recognition_threshold";
	public static final String OBJECT_MAP_MERGE_RECOGNITION_THRESHOLD = "rt.object_map_merge_recognition_threshold";
	/**
	 * Timing options share the "rt.time." prefix.
	 */
	public static final String DELAY_BEFORE_GUI_ACTION = "rt.time.delay_before_gui_action";
	/**
	 * This timing-related key has no "rt.time." prefix, so a search by that prefix misses it.
	 */
	public static final String TIME_MULTIPLIER = "rt.time_multiplier";
	public static final String MAXIMUM_FIND_OBJECT_TIME = "rt.time.maximum_find_object_time";
	public static final String FIND_OBJECT_DELAY_BETWEEN_RETRIES = "rt.time.find_object_delay_between_retries";
	/**
	 * The key ends in "_time", unlike the constant name.
	 */
	public static final String MAXIMUM_WAIT_FOR_EXISTENCE = "rt.time.maximum_wait_for_existence_time";
	public static final String WAIT_FOR_EXISTENCE_DELAY_BETWEEN_RETRIES = "rt.time.wait_for_existence_delay_between_retries";
	public static final String DELAY_BEFORE_MOUSE_DOWN = "rt.time.delay_before_mouse_down";
	public static final String DELAY_BEFORE_MOUSE_UP = "rt.time.delay_before_mouse_up";
	public static final String DELAY_BEFORE_MOUSE_MOVE = "rt.time.delay_before_mouse_move";
	public static final String DELAY_BEFORE_KEY_DOWN = "rt.time.delay_before_key_down";
	public static final String DELAY_BEFORE_KEY_UP = "rt.time.delay_before_key_up";
	public static final String DELAY_AFTER_WINDOW_ACTIVATE = "rt.time.delay_after_window_activate";
	public static final String DELAY_BEFORE_RECORDING_MOUSE_ACTION = "rt.time.delay_before_recording_mouse_action";
	public static final String DELAY_BEFORE_RECORDING_KEYS = "rt.time.delay_before_recording_keys";
	/**
	 * Most keys repeat the constant name in lower case after "rt.". Where they differ, trace usage
	 * by the string, not the name.
	 */
	public static final String BRING_UP_MAP_WITH_NEW_TEST_OBJECT = "rt.bring_up_map_with_new_test_object";
	public static final String MOUSE_HOVER_TIME = "rt.time.mouse_hover_time";
	public static final String TRIM_STACKTRACE = "rt.trim_stacktrace";
	public static final String FORMAT_XML_OUTPUT = "rt.format_xml_output";
	public static final String LOG_FORMAT = "rt.log_format";
	public static final String BRING_UP_LOGVIEWER = "rt.bring_up_logviewer";
	public static final String USE_DEFAULT_LOG_INFO = "rt.use_default_log_info";
	public static final String PROMPT_BEFORE_OVERWRITE_LOG = "rt.prompt_before_overwrite_log";
	public static final String LOG_EXCEPTION_SNAPSHOT = "rt.log_exception_snapshot";
	/**
	 * The key string is spelled exactly as the constant name. Any respelling is a different key.
	 */
	public static final String SUPRESS_VP_PERFORM_TEST = "rt.supress_vp_perform_test";
	/** 
	 * Option for whether GUI actions (mouse and keyboard) are logged.
	 */
	public static final String LOG_APPLICATION_GUI_ACTION = "rt.log_action";
	// Interactive mode option
	public static final String INTERACTIVE = "rt.interactive";
	/** 
	 * Option listing the processes to exclude from recording.
	 */
	public static final String PROCESS_EXCLUDE = "rt.process_exclude_list";

	/** 
	 * Option for the script encoding.
	 */
	public static final String SCRIPT_ENCODING = "rt.script_encoding";
	
	/** 
	 * Option to enable the default supported environments.
	 */
	public static final String ENABLE_DEFAULT_ENVIRONMENTS = "rt.enable_default_environments";
		
	/** 
	 * Option for the maximum length of generated identifiers.
	 */
	public static final String MAXIMUM_IDENTIFIER_LENGTH = "rt.max_identifier_length";

	/** 
	 * Option for the mouse move interpolation distance in pixels.
	 */
	public static final String MOUSE_MOVE_INTERPOLATION_PX = "rt.mouse_move_interpolation_px"; //$NON-NLS-1$

	/** 
	 * Option for recording object relative verification points.
	 */
	public static final String RECORD_OBJECT_RELATIVE_VPS = "rt.record_object_relative_vps"; //$NON-NLS-1$

	/** 
	 * Mapping policy for HTML tables.
	 */
	public static final String HTML_TABLE_MAPPING_POLICY = "rt.html_table_mapping_policy";//$NON-NLS-1$
	
	/** 
	 * Mapping policy for SWT composites.
	 */
	public static final String JAVA_SWT_COMPOSITE_MAPPING_POLICY = "rt.java_swt_composite_mapping_policy";//$NON-NLS-1$

	/** 
	 * Option to show the exception dialog.
	 */
	public static final String SHOW_EXCEPTION_DLG = "rt.show_exception_dlg";//$NON-NLS-1$
	
	/** 
	 * Option to perform playback in interactive mode.
	 */
	public static final String PERFORM_PLAYBACK_IN_INTERACTIVE_MODE = "rt.perform_playback_in_interactive_mode";//$NON-NLS-1$
	
	/**  
	 * Enables/disables script visualization.
	 */
	public static final String ENABLE_SCRIPT_VISUALIZATION = "rt.visual_script_enable";

	/** 
	 * Enables/disables simplified scripts in Java.
	 */
	public static final String ENABLE_SIMPLIFIED_SCRIPT_IN_JAVA = "rt.add_simplifed_scripts_in_java";
	
	/** 
	 * Enables VOM.
	 */
	public static final String ENABLE_VOM = "rt.vom_enable";
	
	/** 
	 * Enables data verification points for VOM.
	 */
	public static final String ENABLE_VOM_DATA_VP = "rt.vom_enable_data_vp";
	
	/**
	 * Enables property verification points for VOM.
	 */
	public static final String ENABLE_VOM_PROP_VP = "rt.vom_enable_prop_vp";

	/**
	 * Enables datapools for VOM.
	 */
	public static final String ENABLE_VOM_DP = "rt.vom_enable_dp";
	

	/** 
	 * Maximum number of default verification points for VOM.
	 */
	public static final String MAX_VOM_DEFAULT_VP_COUNT = "rt.vom_default_vp_count";
	
	// Delay values for setters in the flex controls(Datagrid etc)
	public static final String DELAY_VALUE_BEFORE_FLEX_GUI_ACTION = "rt.time.delay_before_flex_gui_action";
}
