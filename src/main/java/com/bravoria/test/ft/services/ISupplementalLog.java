package com.bravoria.test.ft.services;

/**
 * Interface used to add supplemental information to the FT log.
 */
public interface ISupplementalLog {
	/**
	 * Prints a line to the debug log
	 * 
	 * @param line
	 *            The text to print to the log
	 * @param prefix
	 *            The prefix to add to the line
	 * @param debugLevel
	 *            The priority of the line to print.
	 */
	public void printToLog(String line, String prefix, int debugLevel);
}
