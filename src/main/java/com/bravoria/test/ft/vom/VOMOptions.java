/*
 * Keeps visual object map options in one Hashtable keyed by the string constants below. The
 * boolean flags are stored as Boolean values, and each getter returns false when its key is
 * absent. The verification point directory is a String, the top-level rectangles a VOMRectangles
 * and the proxy-parent count an Integer. Code outside this class reads and writes the whole table
 * through getOptions.
 */
package com.bravoria.test.ft.vom;

import java.util.Hashtable;

public class VOMOptions {
    public static final String CapturePropertyVP = "propVP";
    public static final String CaptureImageVP = "imageVP";
    public static final String CaptureTestDataVP = "testDataVP";
    public static final String CaptureDatapoolData = "dpData";
    public static final String VP_DIR = "vpdir";
    public static final String VerifyObjHierarchy = "objHier";
    /**
     * The keys for the rectangles and the parent count have getters but no setters here. They can
     * only arrive through a table passed to the Hashtable constructor.
     */
    public static final String TopLevelRectangles = "topRects";
    public static final String NumProxyParents = "numParents";

    private Hashtable optionsHash;

    public VOMOptions() {

	optionsHash = new Hashtable();
    }

    /**
     * Stores all four flags. Other keys stay absent, so their getters return false, null or 0.
     */
    public VOMOptions(boolean vpProperties, boolean vpImage, boolean vpTestData, boolean shouldCaptureDp) {

	this();
	optionsHash.put(CapturePropertyVP, new Boolean(vpProperties));
	optionsHash.put(CaptureImageVP, new Boolean(vpImage));
	optionsHash.put(CaptureTestDataVP, new Boolean(vpTestData));
	optionsHash.put(CaptureDatapoolData, new Boolean(shouldCaptureDp));
    }

    /**
     * Keeps the given table itself, not a copy, so later setters also change the caller's table.
     */
    public VOMOptions(Hashtable hashOption) {

	optionsHash = hashOption;
    }

    public Hashtable getOptions() {
	return optionsHash;
    }

    /**
     * A value under this key that is not a Boolean makes the cast throw ClassCastException. The
     * other flag getters behave the same way.
     */
    public boolean isPropertyVPSet() {
	Object obj = optionsHash.get(CapturePropertyVP);
	if (obj != null) {
	    return ((Boolean) obj).booleanValue();
	}
	return false;
    }

    public boolean isImageVP() {
	Object obj = optionsHash.get(CaptureImageVP);
	if (obj != null) {
	    return ((Boolean) obj).booleanValue();
	}
	return false;
    }

    public boolean isTestDataVPSet() {
	Object obj = optionsHash.get(CaptureTestDataVP);
	if (obj != null) {
	    return ((Boolean) obj).booleanValue();
	}
	return false;
    }

    public boolean shouldCaptureDatapool() {
	Object obj = optionsHash.get(CaptureDatapoolData);
	if (obj != null) {
	    return ((Boolean) obj).booleanValue();
	}
	return false;
    }
    
    public boolean shouldConsiderObjHierarchy(){
    	Object obj = optionsHash.get(VerifyObjHierarchy);
    	if( obj != null ){
    		return ( (Boolean)obj ).booleanValue();
    	}
    	return false;
    }

    public void setTestDataVP(boolean set) {
	optionsHash.put(CaptureTestDataVP, new Boolean(set));
    }

    public void setImageVP(boolean set) {
	optionsHash.put(CaptureImageVP, new Boolean(set));
    }

    public void setPropertyVP(boolean set) {
	optionsHash.put(CapturePropertyVP, new Boolean(set));
    }

    public void setVPDir(String vpDirFullPath) {
	optionsHash.put(VP_DIR, vpDirFullPath);
    }

    /**
     * Returns null when setVPDir was never called.
     */
    public String getVpDirFullPath() {
	return (String) optionsHash.get(VP_DIR);
    }

    public void setCaptureDatapoolData(boolean set) {
	optionsHash.put(CaptureDatapoolData, new Boolean(set));
    }
    
    public void setVerifyObjHierarchy( boolean set ){
    	optionsHash.put( VerifyObjHierarchy, new Boolean( set ) );
    }

    /**
     * The rectangles the top-level object had when the map was captured; null when none were
     * stored.
     */
    public VOMRectangles getTopLevelRectangleInfo() {
    	return (VOMRectangles) optionsHash.get(TopLevelRectangles);
    }

    /**
     * How many objects, from the top of the selected object's path, get all their children dumped;
     * 0 when not stored.
     */
    public int getNumProxyParentsForVOMDump() {
    	Object obj = optionsHash.get(NumProxyParents);
    	if (obj != null) {
    		// The stored value must be an Integer; anything else makes the cast throw.
    		return ((Integer) obj).intValue();
    	}
    	return 0;
    }
}
