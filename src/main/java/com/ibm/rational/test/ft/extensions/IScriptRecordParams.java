package com.ibm.rational.test.ft.extensions;

import com.ibm.rational.test.ft.tools.interfaces.ICommandLineParams;

/**
 * <p>Interface providing script recording parameters which are required to
 * generate script resource changes. This interface should be implemented when
 * the record framework is extended to support new languages.</p>
 */
public interface IScriptRecordParams 
{
	/**
	 * Indicates if newly recording or appending or inserting.
	 * @return true if newly recording; else false indicates if appending or inserting.
	 */
	public boolean isNewScript();
	
	/**
	 * An object containing the command line parameters.
	 * @return object
	 */
	public ICommandLineParams getCommandLineParams();
	
	/**
	 * Return the name of the helper super class which the generated
	 * helper class will inherit from.
	 * @return superclass name
	 */
	public String getHelperSuperClass();
	
	/**
	 * Return the line number in the specified script's text
	 * before which to generate the recording data.
	 * @return insertion location. 
	 */
	public int getInsertBefore();
	
	/**
	 * Get the name of the shared mapping file into which the generated
	 * mappings for this helper class will be written.
	 * 
	 * @return mapping filename
	 */    
	public String getSharedMapFile();
    
	/**
	 * Get the name of the shared datapool file from which field names should
	 * be considered for writing on playback.
	 * @return shared datapool filename
	 */
	public String getSharedDatapoolFile();

	/**
	 * Return the language being generated. This is used for writing per-language
	 * helper methods.
	 * 
	 * @return Language Name.
	 */
	public String getLanguage();
    
	/**
	 * Return the name of the active (record/playback) script being 
	 * used.
	 * @return String
	 */
	public String getScriptName();
	
	/**
	 * Returns the script line number.
	 * @return An integer line number
	 */
	public int getScriptLine();
    
	/**
	 * Returns the name of the data pool from which the script title and line
	 * is to be recovered.
	 * @return a String
	 */
	public String getDatapoolName();
}
