/*
 * Collects the string keys used to get and set runtime options. Every key shares the "rt." prefix,
 * and the timing keys add "rt.time.", except TIME_MULTIPLIER. Keys are grouped under block
 * comments covering the data store, recognition thresholds, timing delays, output format, logging,
 * helpers, verification and environment mode. The interface holds only constants, so implementing
 * or referencing it exposes the names without defining how the options are stored or read. The
 * LOG_FORMAT_* constants are not option keys; they are the allowed values for the LOG_FORMAT key.
 */
package com.bravoria.test.ft.script;

/**
 * This interface contains option names that can be set at runtime.
 */
public interface IOptionName {
    /*
     ***** DATA STORE *****
     */

    /* The data store. */
    public static final String DATASTORE = "rt.datastore";

    /*
     ***** RECOGNITION *****
     */

    /* The recognition threshold. */
    public static final String RECOGNITION_THRESHOLD = "rt.recognition_threshold";

    /* The recognition warning threshold. */
    public static final String RECOGNITION_THRESHOLD_WARNING = "rt.recognition_threshold_warning";

    /* The last chance recognition threshold. */
    public static final String RECOGNITION_THRESHOLD_LASTCHANCE = "rt.recognition_threshold_lastchance";

    /* The ambiguous recognition threshold. */
    public static final String AMBIGUOUS_RECOGNITION_THRESHOLD = "rt.ambiguous_recognition_threshold";

    /* The recognition threshold used when merging object maps. */
    public static final String OBJECT_MAP_MERGE_RECOGNITION_THRESHOLD = "rt.object_map_merge_recognition_threshold";

    /*
     ***** TIMING *****
     */

    /* Delay before a GUI action. */
    public static final String DELAY_BEFORE_GUI_ACTION = "rt.time.delay_before_gui_action";

    /* Factor by which timing values are multiplied. */
    public static final String TIME_MULTIPLIER = "rt.time_multiplier";

    /* Maximum time to find an object. */
    public static final String MAXIMUM_FIND_OBJECT_TIME = "rt.time.maximum_find_object_time";

    /* Delay between retries when finding an object. */
    public static final String FIND_OBJECT_DELAY_BETWEEN_RETRIES = "rt.time.find_object_delay_between_retries";

    /* Maximum time to wait for existence. */
    public static final String MAXIMUM_WAIT_FOR_EXISTENCE = "rt.time.maximum_wait_for_existence_time";

    /* Delay between retries when waiting for existence. */
    public static final String WAIT_FOR_EXISTENCE_DELAY_BETWEEN_RETRIES = "rt.time.wait_for_existence_delay_between_retries";

    /* Delay before a mouse-down action. */
    public static final String DELAY_BEFORE_MOUSE_DOWN = "rt.time.delay_before_mouse_down";

    /* Delay before a mouse-up action. */
    public static final String DELAY_BEFORE_MOUSE_UP = "rt.time.delay_before_mouse_up";

    /* Delay before a mouse-move action. */
    public static final String DELAY_BEFORE_MOUSE_MOVE = "rt.time.delay_before_mouse_move";

    /* Delay before a key-down action. */
    public static final String DELAY_BEFORE_KEY_DOWN = "rt.time.delay_before_key_down";

    /* Delay before a key-up action. */
    public static final String DELAY_BEFORE_KEY_UP = "rt.time.delay_before_key_up";

    /* Delay after a window is activated. */
    public static final String DELAY_AFTER_WINDOW_ACTIVATE = "rt.time.delay_after_window_activate";

    /* Delay before recording a mouse action. */
    public static final String DELAY_BEFORE_RECORDING_MOUSE_ACTION = "rt.time.delay_before_recording_mouse_action";

    /* Delay before recording keys. */
    public static final String DELAY_BEFORE_RECORDING_KEYS = "rt.time.delay_before_recording_keys";;

    /* Mouse hover time. */
    public static final String MOUSE_HOVER_TIME = "rt.time.mouse_hover_time";

    /*
     ***** FORMAT *****
     */

    /* Trim the stack traces. */
    public static final String TRIM_STACKTRACE = "rt.trim_stacktrace";

    /* Format the XML output. */
    public static final String FORMAT_XML_OUTPUT = "rt.format_xml_output";

    /*
     ***** LOGGING *****
     */

    /* Log format and its values. */
    public static final String LOG_FORMAT = "rt.log_format";
    /**
     * The values for the LOG_FORMAT option, not option names themselves. They carry no "rt."
     * prefix and are compared as plain strings, so their exact spelling, including case, matters.
     */
    public static final String LOG_FORMAT_NONE = "none";
    /**
     * Selects plain text log output.
     */
    public static final String LOG_FORMAT_TEXT = "text";
    /**
     * Selects HTML log output.
     */
    public static final String LOG_FORMAT_HTML = "html";
    /**
     * Unlike the other format values, this one is mixed case rather than lowercase.
     */
    public static final String LOG_FORMAT_TSS = "TestManager";

    /* Whether or not to bring up the log viewer. */
    public static final String BRING_UP_LOGVIEWER = "rt.bring_up_logviewer";

    /* Whether or not to bring up the comparator. */
    public static final String BRING_UP_COMPARATOR = "rt.bring_up_comparator";

    /* Whether or not to use the default log information. */
    public static final String USE_DEFAULT_LOG_INFO = "rt.use_default_log_info";

    /* Whether or not to prompt before overwriting an existing log. */
    public static final String PROMPT_BEFORE_OVERWRITE_LOG = "rt.prompt_before_overwrite_log";

    /*
     ***** RUNTIME HELPERS *****
     */

    /* The helper super class. */
    public static final String HELPER_SUPER_CLASS = "rt.helper_super_class";

    /*
     ***** CUSTOM VERIFICATION *****
     */

    /* Suppress the verification point perform test. */
    public static final String SUPRESS_VP_PERFORM_TEST = "rt.supress_vp_perform_test";

    /*
     ***** ENVIRONMENT MODE ****
     */

    /**
     * Interactive mode.
     */
    public static final String INTERACTIVE = "rt.interactive";
}
