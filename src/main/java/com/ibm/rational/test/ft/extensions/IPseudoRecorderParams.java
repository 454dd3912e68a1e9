package com.ibm.rational.test.ft.extensions;

/**
 * Interface used to supply per-language parameters to the pseudoRecorder routines.
 */
public interface IPseudoRecorderParams {
	
	/**
	 * Returns the line number in the specified the script before which to
	 * insert the pseudo recorder statement.
	 * 
	 * @return Where the pseudo recorder statement will be inserted in 
	 *         the script
	 */
	public int getInsertBefore();
	
	/**
	 * Returns the name of the script in which to insert the pseudo 
	 * recorder statement.
	 * 
	 * @return The name of the script
	 */
	public String getScriptName();

	/**
	 * Returns the name that identifies the project containing the script.
	 * 
	 * @return The name that identifies the project containing the script.
	 */
	public String getProjectName();
	
	/**
	 * Determines whether the pseudo recorder parameters do not belong
	 * to a model.
	 * 
	 * @return true if not a model; otherwise false.
	 */
	public boolean isNotModel();

	/**
	 * Returns the name of the datapool to use in the pseudo
	 * recorder statement.
	 * 
	 * @return The name of the datapool
	 */
	public String getDatapoolName();

}
