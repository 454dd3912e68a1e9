/*
 * Declares the playback contract for a verification point on top of IVerificationPoint.
 * performTest is the entry point a script calls, and compare and compareAndLog give the pass or
 * fail result, the second with logging. Three getters return the baseline, expected and actual
 * data as untyped Objects, which callers must cast. The interface holds no state, and any ordering
 * between these calls is left to implementations.
 */
package com.bravoria.test.ft.vp;

import com.bravoria.test.runtime.vp.IVerificationPoint;

/**
	A verification point is a point where the actual data (such as an object's
	appearance, properties or their data) is evaluated against expected data
	(data set earlier).  The verification point is tested during Playback.  This
	interface describes the methods to perform the comparison and to process the
	results. The data can also be obtained for report and logging purposes.
*/

public interface IFtVerificationPoint extends IVerificationPoint {

	/**
		performTest - this is the front-end function to do the VP test.
		It is called by the function that represents a given verification
		point in the script.
		@return	whether the comparison is successful.
	*/
	public boolean performTest ();

	/**
		Compare - the expected to actual data of given class and instance
		@return	success or failure
	*/
	public boolean compare ();

	/**
		Compare the expected to actual data and log the result
		@return	success or failure
	*/
	public boolean compareAndLog ();

	/**
		performTest, retrying the comparison every delayBetweenRetries seconds until it passes or
		maximumTestTime seconds went by; compareTrueEqualsPass says which compare result passes.
		@return	whether the test passed
	*/
	public boolean performTest (boolean compareTrueEqualsPass);

	public boolean performTest (double delayBetweenRetries, double maximumTestTime);

	public boolean performTest (double delayBetweenRetries, double maximumTestTime, boolean compareTrueEqualsPass);

	/**
		compare, retrying as performTest does
		@return	success or failure
	*/
	public boolean compare (double delayBetweenRetries, double maximumTestTime);

	/**
		compareAndLog, where compareTrueEqualsPass says which compare result passes
		@return	success or failure
	*/
	public boolean compareAndLog (boolean compareTrueEqualsPass);

  /**
	  Get a reference to the baseline for this verification point
    @return An object that contains the baseline data for this verification point
  */
	public Object getBaselineData ();

  /**
	  Get a reference to the expected data for this verification point.
    @return An object that contains the expected data for this verification point
  */
	public Object getExpectedData ();

  /**
	  Get a reference to the actual data for this verification point.
    @return An object that contains the actual data for this verification point
  */
	public Object getActualData ();

	/**
	 * Has no documented contract here; only its String return type is fixed.
	 */
	public String getVPName();

}
