package com.bravoria.test.ft.adapter.util;

/**
 * Solman related properties
 *
 */
public class SolmanProperties {
	
	//for use within solman ci
	public static String BLOBID		= "BLOBID";
	/**
	 * Each constant's value is its own name in upper case, so producers and consumers of these
	 * properties must match that exact text.
	 */
	public static String BLOBVERSION	= "BLOBVERSION";
	public static String PROJECTLOCATION = "PROJECTLOCATION";	// project location in the blob
	public static String PROJECTNAME = "PROJECTNAME";			// project name in the blob
	public static String SCRIPTNAME = "SCRIPTNAME";				// script name in the blob
	public static String MAINTAINMODE = "MAINTAINMODE";			// header ID of maintaining mode
	public static String ISNEWBLOB = "ISNEWBLOB";				// whether a new blob should be created or reuse the same one when storing BLOB		  
	
	//input configurations
	public static String ARGCONTTEMPLPATH = "ARGCONTTEMPLPATH";
	public static String CONTEXTINFOFILE = "CONTEXTINFOFILE";
	public static String RFTSAPCFGFILE = "RFTSAPCFGFILE";
	public static String DAMAGEINFO = "DAMAGEINFO";
	public static String ECATTPROCID = "ECATTPROCID";
	public static String TESTDATAARGSFILE = "TESTDATAARGSFILE";
	public static String DATAPOOLNAME = "DATAPOOLNAME";
	public static String ERRORTYPE = "ERRORTYPE";
	public static String ERRORMSG = "ERRORMSG";
	public static String ECATTARGSFILE = "ECATTARGSFILE";
	
	public static String INTEGRATED = "INTEGRATED";				// flag integration with UI for execution
	
	public static String RETVAL = "RETVAL";						// return value of Test Data Collection
	public static String DESC = "DESC";							// description if some thing goes wrong
	
	public static String PROCESSID = "PROCESSID";
	public static String PARTID = "PARTID";
	
	//output of test data collection
	public static String ECATT_RC = "ECATT_RC";
	public static String ECATT_ERRMSG = "ECATT_ERRMSG";
	
}
