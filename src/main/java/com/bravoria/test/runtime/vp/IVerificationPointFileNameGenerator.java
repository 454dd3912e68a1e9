package com.bravoria.test.runtime.vp;

/**
 * VP's can generate file names for each of the different file types
 * Given a verification point and an extension, the name is generated
 * Useful for:
 * - file names (evidence, baselines)
 *
 */
public interface IVerificationPointFileNameGenerator {
	/**
	 * generate a file name to be used to save baseline information
	 */
	public String getBaselineFileName(IVerificationPoint vp, String extension);

	/**
	 * generate a file name to be used to save expected information
	 */
	public String getExpectedFileName(IVerificationPoint vp, String extension);

	/**
	 * generate a file name to be used to save actual information
	 */
	public String getActualFileName(IVerificationPoint vp, String extension);
}
