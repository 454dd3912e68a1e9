/*
 * Extends the simple log with script-level events: script start and end, called scripts,
 * application starts, named timers, verification points, configuration and exceptions. Each create
 * method builds an ILogMessage without writing it. The void method of the same name builds and
 * writes in one call, so callers who need extra properties use the create form, call setProperty,
 * then write. The PROP constants are the property keys set on these messages, and the VP_TYPE
 * constants are values for PROP_VP_TYPE.
 */
package com.bravoria.test.ft.services;

public interface ILog extends ISimpleLog
{
    /**
     * Properties of a message
     * <UL>
     * <LI> a generic property object for any message, only meaningful to the viewer if it knows how to display it.
     * <LI> a specialized property object specific to the vp type
     * </UL>
     */
    static final String PROP_VP_TYPE = "vp_type";
		/**
		 * Keys are plain strings compared by value, so code that writes a property and code that
		 * reads it back through getPropertyValue must use the same constant.
		 */
		static final String PROP_ACTUAL = "actual"; // value
		static final String PROP_EXPECTED = "expected"; // value
    static final String PROP_BASELINE = "baseline"; // filename
		static final String PROP_APPLICATION = "application"; // name
		static final String PROP_EXCEPTION_NAME = "exception_name"; // name
		static final String PROP_EXCEPTION_MESSAGE = "exception_message";
		static final String PROP_EXCEPTION_STACK = "exception_stack";
		static final String PROP_EXCEPTION_CONTEXT = "exception_context";
		static final String PROP_LINENUMBER = "line_number"; // value
		static final String PROP_SCRIPT_NAME = "script_name"; // name
		static final String PROP_NAME = "name"; // name
		static final String PROP_TESTCASE_NAME = "testcase_name"; // name
		static final String PROP_TESTCASE_DESCRIPTION = "testcase_description"; // description
		static final String PROP_ADDITIONAL_INFO = "additional_info"; // description
        static final String PROP_FAILURE_DESCRIPTION = "failure_description"; // description
        static final String PROP_SCRIPT_SOURCE_UID = "script_source_uid"; // uid
        static final String PROP_SCRIPT_ID = "script_id"; // script name plus ".java"

		/**
		 * Values stored under PROP_VP_TYPE, telling a viewer which kind of verification point
		 * produced a message.
		 */
		static final String VP_TYPE_ALPHA_NUM = "alphanum";
		static final String VP_TYPE_CLIPBOARD = "clipboard";
		static final String VP_TYPE_FILE_COMPARE = "file_compare";
		static final String VP_TYPE_FILE_EXIST = "file_exist";
		static final String VP_TYPE_MENU = "menu";
		static final String VP_TYPE_MODULE_EXIST = "module_exist";
		static final String VP_TYPE_OBJECT_DATA = "object_data";
		static final String VP_TYPE_OBJECT_PROP = "object_property";
		static final String VP_TYPE_REGION_IMAGE = "region_image";
		static final String VP_TYPE_WEBSITE_COMPARE = "website_compare";
		static final String VP_TYPE_WEBSITE_SCAN = "website_scan";
		static final String VP_TYPE_WINDOW_EXIST = "window_exist";
		static final String VP_TYPE_WINDOW_IMAGE = "window_image";

	String getLogDirectory();
	void info(String str);
	void scriptStart(String scriptName);
	void scriptEnd(String scriptName);
	void callScript(String scriptName);
	void applicationStart(String appName);
	void applicationStart(String appName, int logResult, String detailedMessage);
	ILogMessage createApplicationStartMessage(String appName, int logResult, String detailedMessage);
	void timerStart(String timerName);
	ILogMessage createTimerStartMessage(String timerName);
	void timerEnd(String timerName);
	ILogMessage createTimerEndMessage(String timerName);
	ILogMessage createVPMessage(int logResult, String vpType, String vpName);
	void configuration();
	ILogMessage createConfigurationMessage();
	/**
	 * Name, context, type and message are all strings, so swapping two of them compiles but stores
	 * each under the wrong property.
	 */
	void exception(String exceptionName, String exceptionContext, String exceptionType, String exceptionMessage,
			 String scriptName, int lineNumber, String stackString);
	ILogMessage createTestResultMessage(String message,boolean pass,String skip);
	/**
	 * Lets callers ask whether the log's viewer can open a comparator for a verification point
	 * result.
	 */
	public boolean viewerKnowsHowToBringUpComparator();

}
