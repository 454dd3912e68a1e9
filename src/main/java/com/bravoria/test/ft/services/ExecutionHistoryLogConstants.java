package com.bravoria.test.ft.services;

/**
 * Each entry's position matches the index noted beside it. Inserting or reordering entries shifts
 * every later index, so new event types belong at the end of the array.
 */
public class ExecutionHistoryLogConstants {
	
	/*
	 * Used by both common library and extensions to filter log messages based on it's type
	 */
	public static final String[] RftExecutionHistoryEventTypes = new String[]{
	"com.ibm.rational.test.ft.script_start", 	//0 SCRIPT_START
	"com.ibm.rational.test.ft.script_end",		//1 SCRIPT_END
	"com.ibm.rational.test.ft.vp",				//2 VP
	"com.ibm.rational.test.ft.call_script",		//3 CALL_SCRIPT
	"com.ibm.rational.test.ft.app_start",		//4 APP_START
	"com.ibm.rational.test.ft.app_end",			//5 APP_END
	"com.ibm.rational.test.ft.timer_start",		//6 TIMER_START
	"com.ibm.rational.test.ft.timer_end",		//7 TIMER_END
	"com.ibm.rational.test.ft.config",			//8 CONFIG
	"com.ibm.rational.test.ft.misc_event",		//9 MISC_EVENT
	"com.ibm.rational.test.ft.gui_action",		//10 GUI_ACTION
	"com.ibm.rational.test.ft.export_action",	//11 EXPORT_ACTION
	"com.ibm.rational.test.ft.start",			//12 EXECUTION START
	"com.ibm.rational.test.ft.stop",			//13 EXECUTION STOP
	
	};

}
