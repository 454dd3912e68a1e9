package com.bravoria.test.ft.domain.flex;

import com.bravoria.test.ft.util.FtDebug;

import java.util.Hashtable;

/**
 * Volume bar proxy built on the slider proxy. It adds Open and MuteChange playback and three extra
 * properties.
 */
public class SparkVolumeBarProxy extends FlexSliderProxy 
{
  protected static FtDebug debug = new FtDebug("SparkVolumeBar"); //$NON-NLS-1$

  /**
   * Common properties
   */
  protected static final String PROPERTY_IS_DROPDOWN_OPEN = "isDropDownOpen"; //$NON-NLS-1$
  protected static final String PROPERTY_STEP_SIZE = "stepSize"; //$NON-NLS-1$
  protected static final String PROPERTY_VALUE = "value"; //$NON-NLS-1$
  
	/**
	 * Constructor for SparkVolumeBarProxy.
	 */
	public SparkVolumeBarProxy(FlexTestDomainImplementation theDomain, String theAutomationID) {
		super(theDomain, theAutomationID);  
		if(FtDebug.DEBUG)
		  debug.debug("Construct SparkVoulmeBarProxy"); //$NON-NLS-1$
	}
	
	
	/**
	 * Constructor for SparkVolumeBarProxy.
	 */
	public SparkVolumeBarProxy(FlexTestDomainImplementation theDomain, com.bravoria.test.ft.domain.IChannel c, String theAutomationID) {
		super(theDomain, c, theAutomationID);  
		if(FtDebug.DEBUG)
          debug.debug("Construct SparkVoulmeBarProxy"); //$NON-NLS-1$
	}

	public String getTestObjectClassName() {
      if(FtDebug.DEBUG)
          debug.debug("getTestObjectClassName = SparkVolumeBarTestObject"); //$NON-NLS-1$
		return "SparkVolumeBarTestObject"; //$NON-NLS-1$
	}
	
	public String getRole() {
      if(FtDebug.DEBUG)
          debug.debug("getRole = VolumeBar"); //$NON-NLS-1$
		return "VolumeBar";   //$NON-NLS-1$
	}
	
	/**
	 * Plays back an Open action on the volume bar.
	 */
	public void open() {
		   if(FtDebug.DEBUG)
	          debug.debug("open"); //$NON-NLS-1$
           // Open takes no arguments, so an empty argument string is sent.
           domain.playback(getPlayerId(), ( String) theTestObject, "Open", "");  //$NON-NLS-1$ //$NON-NLS-2$
	}
	/**
	 * Plays back a mute / unmute change.
	 */
	public void muteChange() {
		// Unlike the other debug calls in this class, this one is logged whether or not
		// FtDebug.DEBUG is set.
		debug.debug("Playback MuteChange"); //$NON-NLS-1$
	    domain.playback(getPlayerId(), ( String) theTestObject, "MuteChange", ""); //$NON-NLS-1$ //$NON-NLS-2$
  }
	
	
	/**
	 * The volume bar offers no test data types.
	 */
	public Hashtable getTestDataTypes() {
		// Returns null rather than an empty table.
		return null;
	}
	
	public Hashtable getProperties() {
		// The three properties are read live on each call and replace any keys of the same name in
		// the superclass table.
		Hashtable props = super.getProperties();
		props.put(PROPERTY_IS_DROPDOWN_OPEN, getProperty(PROPERTY_IS_DROPDOWN_OPEN));
		props.put(PROPERTY_STEP_SIZE, getProperty(PROPERTY_STEP_SIZE));
		props.put(PROPERTY_VALUE, getProperty(PROPERTY_VALUE));
		return props;
	}
	
	
}
