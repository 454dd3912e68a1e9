package com.bravoria.test.ft.domain;

/**
 * This class provides a central place to look for the names and priorities
 * of the GUI test domains.
 */
public class DomainManager {


  /**
   * The array sizes must match the static block: 7 high, 8 all and 1 low. Win is only in the low
   * list. The all list is the high list with Win inserted at index 3.
   */
  private static String[] highPriorityDomains = new String[7];
  private static String[] allDomains = new String[8];
  private static String[] lowPriorityDomains = new String[1];

  static {
    // Array order is the order in which domains are consulted.
    highPriorityDomains[0] = getJavaDomainName();
    highPriorityDomains[1] = getHtmlDomainName();
    highPriorityDomains[2] = getNetDomainName();
    highPriorityDomains[3] = getSiebelDomainName();
    highPriorityDomains[4] = getSapDomainName();
    highPriorityDomains[5] = getFlexDomainName();
    highPriorityDomains[6] = getPDFDomaiName();

    allDomains[0] = getJavaDomainName();
    allDomains[1] = getHtmlDomainName();
    allDomains[2] = getNetDomainName();
    allDomains[3] = getWinDomainName();
    allDomains[4] = getSiebelDomainName();
    allDomains[5] = getSapDomainName();
    allDomains[6] = getFlexDomainName();
    allDomains[7] = getPDFDomaiName();

    lowPriorityDomains[0] = getWinDomainName();
  }


  public static boolean isDomainAllowed(String [] allowedDomains, String domainName ) {

  	// A null list means no restriction, while an empty list allows nothing. A null entry in the
  	// list throws.
  	if (allowedDomains == null) {
      return true;
  	}

  	boolean result = false;
  	for (int iDomain = 0 ; iDomain < allowedDomains.length; iDomain++) {
  		if (allowedDomains[iDomain].equals(domainName)) {
        result = true;
        break;
  		}
  	}
  	return result;

  } //isDomainAllowed


  /*
  * Domains that need to be prepared before recording.
  */
  public static boolean shouldPrepareForRecording(String domainName) {
    // compareTo is case-sensitive, so "sap" does not match "SAP". A null domainName throws.
    if ((domainName.compareTo(getSapDomainName()) == 0) ||
         (domainName.compareTo(getFlexDomainName())) == 0 ) {
      return true;
    }
    return false;
  }

  /*
  * Domains that need to be prepared before recording stops.
  */
  public static boolean domainNeedsPrepareToStop(String domainName) {
    if (domainName.compareTo(getSapDomainName()) == 0) {
      return true;
    }
    return false;
  }

  /**
   * Returns the shared static array, so writing into it changes the list for every caller.
   */
  public static String[] getAllGuiDomains(){
    //returns all gui domains.
    return allDomains;
  }

  public static String[] getHighPriorityGuiDomains(){
    //returns the gui domains that should be asked to handle
    //     window first.
    return highPriorityDomains;
  }
  public static String[] getLowPriorityGuiDomains() {
    //returns the gui domains that should be asked to handle
    //     window later.
    return lowPriorityDomains;
  }

  public static String getJavaDomainName() { return "Java";}
  public static String getHtmlDomainName() { return "Html"; }
  public static String getNetDomainName() { return "Net"; }
  public static String getWinDomainName() { return "Win"; }
  public static String getSiebelDomainName() { return "Siebel"; }
  public static String getSapDomainName() { return "SAP"; }
  public static String getFlexDomainName(){return "Flex";}
  public static String getPDFDomaiName(){return "Pdf";}

} //class
