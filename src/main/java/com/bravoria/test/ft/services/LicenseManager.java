/*
 * Obtains product licenses from two licensing services, LUM and ITLM, through a single lazily
 * created instance handed out as ILicenseManager. The constructor initializes both clients.
 * getLicense then requests an ITLM license, which is kept in itlmLicense until returnLicense
 * releases it, and a LUM license, whose answer decides the result. The LUM request also records
 * try-and-buy state and a status message in instance fields, which isTryAndBuy and getTrialMessage
 * read after requesting while lumLicenseChecked is false. Initialization failures are logged and
 * retried on the next request rather than thrown.
 */
package com.bravoria.test.ft.services;

import com.ibm.LUMClient.LicenseTransaction;
import com.ibm.LUMClient.LumClient;
import com.ibm.it.rome.xslm.ITLMApplicationLicense;
import com.ibm.it.rome.xslm.ITLMApplicationToolkit;
import com.ibm.it.rome.xslm.ITLMConstants;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.io.File;
import java.util.Calendar;

public class LicenseManager implements ILicenseManager {

  private static FtDebug debug = new FtDebug("LicenseManager");

  /**
   * Created on the first call to getLicenseManagerInstance and returned by every later call.
   */
  private static LicenseManager licenseManagerService = null;


  // LUM variables
  private final String LUM_VENDOR_ID = "LUM_VENDOR_ID_PLACEHOLDER"; 
  /**
   * The product id and version are passed to LUM's requestLicense on every request.
   */
  private final int LUM_PRODUCT_ID = 13;
  private final String LUM_PRODUCT_VERSION = "6.1";

  /**
   * Server status values compared in getLumLicense; any other non-OK status falls through to the
   * unknown-response message.
   */
  private static final long STATUS_OK = 0L;
  private static final long LIC_NOT_FOUND = 0x1d090001L;
  private static final long PAST_EXP_DATE = 0x1d090003L;

  // ITLM vars

  private final byte[] ITLM_PRODUCT_ID = { (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00 };
  /**
   * These byte arrays, together with ITLM_PRODUCT_ID and ITLM_FEATURE_ID, are passed unchanged to
   * requestBasicLicense along with the IBM publisher UUID.
   */
  private final byte[] ITLM_VERSION_ID = { (byte)0xf6, (byte)0x4b, (byte)0xf1, (byte)0x40, (byte)0x40, (byte)0x40, (byte)0x40, (byte)0x40 };
  private final byte[] ITLM_FEATURE_ID = { (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00, (byte)0x00 };

  /**
   * This is 86,400 seconds, used to turn the gap between expiration and now into whole days.
   */
  private final int SECONDS_IN_A_DAY = (24 * 60 * 60);
  /**
   * While this is false, isTryAndBuy and getTrialMessage request a LUM license first, so the flag
   * and message they return come from a server response.
   */
  private boolean lumLicenseChecked = false;
  private LumClient lumClient = null;
  private boolean lumInited = false;
  /**
   * Set true when a granted license has 0 to 30 days left or when the server reports the license
   * expired. Nothing in this class sets it back to false.
   */
  private boolean lumTryAndBuy = false;
  /**
   * Holds the latest LUM status or error text. getTrialMessage substitutes a no-information
   * message when it is null or empty.
   */
  private String lumInfoMessage = "";

  private ITLMApplicationToolkit itlmApplicationToolkit = null;
  /**
   * Held from the first successful request until returnLicense releases it. getITLMLicense does
   * not request again while it is set.
   */
  private ITLMApplicationLicense itlmLicense = null;



  public static ILicenseManager getLicenseManagerInstance()
  {
    if ( licenseManagerService == null)
      licenseManagerService = new LicenseManager();

    return (ILicenseManager)licenseManagerService;
  }

  /**
   * Both init methods catch their own failures, so construction does not throw. A failed client is
   * left null or uninitialized and is retried by the next license request.
   */
  private LicenseManager() 
  {
    // Initialize the License Utility Management Client.
    initLumClient();
    // Initialize the ITLM application toolkit.
    initITLMApplicationToolkit();
  }

  /**
   * Requests the license and throws RationalTestException with the failure message when it is
   * refused.
   */
  public static void checkLicense() {
    if (!getLicenseManagerInstance().getLicense())
      throw new com.bravoria.test.ft.RationalTestException(getLicenseFailureMessage());
  }

  /**
   * The text to show when the license was refused: the latest license message.
   */
  public static String getLicenseFailureMessage() {
    return getLicenseManagerInstance().getTrialMessage();
  }

  //
  // ILicenseManager interface methods
  //


  public boolean getLicense() {
    // If EITHER the ITLM or LUM license requests have comm problems
    // they will log their own errors.
    // Call both regardless.
    getITLMLicense();
    // The ITLM request runs only for its side effects and logging; the returned value reports the
    // LUM grant alone.
    return getLumLicense();
  }

  /**
   * Releases only the ITLM license, and clearing the field lets the next getLicense request a new
   * one. The LUM license is not returned here.
   */
  public void returnLicense() {
    if (itlmLicense != null) {
      itlmLicense.release();
      itlmLicense = null;
    }
  }

  //
  // End ILicenseManager interface methods
  //

  //
  // ITLM methods
  //


  // Create the toolkit
  private boolean initITLMApplicationToolkit() {
    try {
      // The log file name comes from install options, falling back to an empty string when unset.
      // The log interval is 3000, or 1000 when verbose ITLM logging is enabled. Any Throwable from
      // getInstance is logged as a warning and leaves the toolkit null.
      String cryptoLib = "";
      String logFile = FtInstallOptions.getOption("rational.test.ft.itlm.log_filename");
      if (logFile == null)
        logFile = "";
      int logInterval = 3000;
      if (FtInstallOptions.getBooleanOption("rational.test.ft.itlm.log_verbose",false))
        logInterval = 1000;
      itlmApplicationToolkit = 
        ITLMApplicationToolkit.getInstance(logFile, cryptoLib, logInterval);
    } catch (Throwable e) {
      debug.warning("ITLMApplicationToolkit getInstance Error: " +
                    e.toString() + " : " + e.getMessage());
    }

    return (itlmApplicationToolkit != null);
  }

  private boolean getITLMLicense() {
    // A failed construction-time init is retried here. If it still fails, the method returns false
    // without making a request.
    if (itlmApplicationToolkit == null)
      if (!initITLMApplicationToolkit())
        return false;

    // A license already obtained is reused even when its status is non-zero, so a bad status
    // persists until returnLicense clears it.
    if (itlmLicense == null) {
      try {
        itlmLicense = 
          itlmApplicationToolkit.requestBasicLicense(ITLMConstants.IBM_PUBLISHER_UUID,
                                                     ITLM_PRODUCT_ID,
                                                     ITLM_VERSION_ID,
                                                     ITLM_FEATURE_ID,
                                                     null);
      } catch (Throwable e) {
        debug.warning("getITLMLicense Error: " +
                      e.toString() + " : " + e.getMessage());
      }
      if (itlmLicense == null)
        debug.verbose("ITLM License: license null!");
      else
        debug.verbose("ITLM License Status: " + itlmLicense.getStatus());
    }

    // Success requires both a license object and a status of 0.
    return (itlmLicense != null && itlmLicense.getStatus() == 0);
  }

  //
  // End ITLM methods
  //



  //
  // LUM methods
  //

  // Initialize the LUM client.
  private boolean initLumClient()
  {
    try {
      // After a success this guard skips further init work. lumInited turns true only when
      // initSession reports STATUS_OK, so a failed or refused session leaves it false and
      // getLumLicense retries.
      if (!lumInited) {
        lumClient = LumClient.getLumClient();
        if (lumClient != null) {
          if (lumClient.initSession(LUM_VENDOR_ID).getServerStatus() == STATUS_OK)
            lumInited = true;
        }
      }
    } catch (java.lang.Error e) {
      // Init errors and exceptions are stored as the info message, so getTrialMessage shows the
      // failure text.
      setLumInfoMessage(Message.fmt("licensemanager.lum_init_error")+e.toString());
      debug.error(getLumInfoMessage());
    } catch (java.lang.Exception e) {
      setLumInfoMessage(Message.fmt("licensemanager.lum_init_exception")+e.toString());
      debug.error(getLumInfoMessage());
    }

    return lumInited;
  }

  /**
   * Builds the LUM nodelock directory, joining parts with the platform separator. On Windows this
   * is the common application data path followed by IBM, LUM and nodelock; elsewhere it is
   * /var/lum/nodelock.
   */
  private String getLUMNodelockPath() {
      String nodeLockPath = "";

      if (com.bravoria.test.ft.sys.OperatingSystem.isWindows()) {
          String lum_path = com.bravoria.test.ft.sys.OperatingSystem.getCommonAppDataPath();
          nodeLockPath = lum_path + File.separatorChar + "IBM" + File.separatorChar + "LUM" + File.separatorChar + "nodelock";
      } else {
          // UNIX
          nodeLockPath = File.separatorChar + "var" + File.separatorChar + "lum" + File.separatorChar + "nodelock";
      }

      return nodeLockPath;
  }

  // Request a license from LUM
  private boolean getLumLicense()
  {
    boolean serviceGranted = false;

    // Tries to initialize first if needed. When that fails, no request is made and the method
    // returns false.
    if (lumInited || initLumClient()) {
      byte[] serviceExtData = new byte[5];
      serviceExtData[4] = 1;

      LicenseTransaction licenseTransaction = lumClient.requestLicense(1,
                                                                      LUM_PRODUCT_ID,
                                                                      LUM_PRODUCT_VERSION,
                                                                      1,
                                                                      0,
                                                                      false,
                                                                      "",
                                                                      "",
                                                                      serviceExtData,
                                                                      "",
                                                                      "",
                                                                      "" );
      // There are three outcomes. STATUS_OK grants the license; PAST_EXP_DATE refuses it but marks
      // try-and-buy; anything else refuses it with a not-found or unknown-response message.
      long lumRC = licenseTransaction.getServerStatus();
      if (lumRC == STATUS_OK) {
        serviceGranted = true;

        // Worked example: an expiration 1,317,600 seconds ahead (15 days and 6 hours) gives delta
        // 1,317,600 / 86,400 = 15. That is inside 0 to 30, so try-and-buy is set and the message
        // reports 15 days. Integer division truncates toward zero, so less than a day left gives
        // 0. With 45 days left, the flag and message stay untouched while the license is still
        // granted.
        long currentTime = Calendar.getInstance().getTime().getTime()/1000L; // in secs

        // extract expiration date of the license
        long expirationDate = licenseTransaction.getExpirationDate();

        // Compute and store the remaining number of time-based-license days:
        long delta = (expirationDate - currentTime)/SECONDS_IN_A_DAY;

        // We are in a Trial Version timeframe (0 - 30 days remaining).
        if (delta >= 0 && delta <= 30) {
          // Trial Version code
          setLumTryAndBuy(true);
          //Storing time remaining
          setLumInfoMessage(Message.fmt("licensemanager.lum_time_remaining", ((new Long(delta)).toString())));
        }

      } else if (lumRC == PAST_EXP_DATE) {
        // For an expired license the flag is set but serviceGranted stays false, so getLicense
        // reports failure.
        lumTryAndBuy = true;
        setLumInfoMessage(Message.fmt("licensemanager.lum_time_expired"));
      } else {
        if (lumRC == LIC_NOT_FOUND) {
          setLumInfoMessage(Message.fmt("licensemanager.lum_lic_not_found"));
          debug.error("Unable to find LUM license.");
        } else {
          setLumInfoMessage(Message.fmt("licensemanager.lum_unknown_response"));
          debug.error("Unknown License Server Response: "+lumRC);
        }
      }
    }

    return serviceGranted;
  }

  /**
   * Reports the flag after requesting a LUM license when lumLicenseChecked is false. A refused
   * request still returns whatever the flag already held.
   */
  public boolean isTryAndBuy() {

    // Call this to check for Try & Buy status.

    if (!lumLicenseChecked)
      getLumLicense();

    return getLumTryAndBuy();

  }

  //Start helper private to LUM    
  private boolean getLumTryAndBuy() {
    return lumTryAndBuy;
  }

  private void setLumTryAndBuy(boolean newVal) {
    lumTryAndBuy = newVal;
  }
  //End helper private to LUM


  public String getTrialMessage()
  {
    // Requests first when unchecked, so the message reflects the latest LUM outcome: a
    // days-remaining notice, an expiry or an error.
    if (!lumLicenseChecked)
      getLumLicense();

    String message = getLumInfoMessage();
    if ((message == null) || (message.equals("")))
      message = Message.fmt("licensemanager.lum_noinfo");

    return message;
  }


  //Start helper private to LUM    
  private String getLumInfoMessage() {
    return lumInfoMessage;
  }

  private void setLumInfoMessage(String newVal) {
    lumInfoMessage = newVal;
  }
  //End helper private to LUM

  //
  // End LUM methods
  //
} // end class LicenseManager
