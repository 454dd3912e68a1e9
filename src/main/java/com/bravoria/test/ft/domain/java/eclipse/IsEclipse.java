package com.bravoria.test.ft.domain.java.eclipse;

import com.bravoria.test.ft.services.FtInstallOptions;

public class IsEclipse
{	
	public static final String ECLIPSEID = "eclipseId";
	
	/*
	 * isEclipse is a state variable to represent the initialization state of
	 * the variable.
	*/
	private static final int IS_ECLIPSE_UNINITIALIZED = 0;
	private static final int IS_ECLIPSE_FALSE = 1;
	private static final int IS_ECLIPSE_TRUE = 2;

	/**
	 * Tri-state cache: the check runs once, and later changes to the option or property are
	 * ignored.
	 */
	private static int isEclipse = IS_ECLIPSE_UNINITIALIZED;	
	
	/*
	 * returns a boolean variable based on whether the recording/playback 
	 * is happening in the eclipse application or not.
	*/
	public static boolean isEclipse()
	{
	  if (isEclipse==IS_ECLIPSE_UNINITIALIZED) // initialize this variable.
	  {
	    // True only when the eclipse.startTime system property exists and the support option,
	    // which defaults to true, is not disabled.
	    boolean eclipseDomainEnabled = FtInstallOptions.getBooleanOption("rational.test.ft.enable_eclipse_support", true);
	    if(System.getProperty("eclipse.startTime") != null && eclipseDomainEnabled)
	    {
	    	isEclipse = IS_ECLIPSE_TRUE;
	    }
	    else
	    {
	      isEclipse = IS_ECLIPSE_FALSE;
	    }
	  }

	  if (isEclipse==IS_ECLIPSE_TRUE) {
		  return true;
	  } else {
		  return false;
	  }
	}
}
