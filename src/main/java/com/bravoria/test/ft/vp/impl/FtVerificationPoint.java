package com.bravoria.test.ft.vp.impl;

import com.bravoria.test.ft.ArmManage;
import com.bravoria.test.ft.UserStoppedScriptError;
import com.bravoria.test.ft.VpSkipOperationException;
import com.bravoria.test.ft.application.IRational_ide;
import com.bravoria.test.ft.application.rational_ft_impl;
import com.bravoria.test.ft.object.interfaces.GuiTestObject;
import com.bravoria.test.ft.object.interfaces.RootTestObject;
import com.bravoria.test.ft.object.interfaces.ScreenTestObject;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.interfaces.TopLevelTestObject;
import com.bravoria.test.ft.object.manager.ObjectManager;
import com.bravoria.test.ft.object.manager.ObjectManagerInternal;
import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.script.IScriptDefinition;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.services.ILog;
import com.bravoria.test.ft.services.ILogMessage;
import com.bravoria.test.ft.services.IPlaybackMonitor;
import com.bravoria.test.ft.services.IPlaybackMonitorDisplay;
import com.bravoria.test.ft.services.StringTableService;
import com.bravoria.test.ft.sys.RegisteredConverters;
import com.bravoria.test.ft.sys.SpyMemoryPersist;
import com.bravoria.test.ft.sys.SpyValueClass;
import com.bravoria.test.ft.sys.SpyVector;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.sys.Transaction;
import com.bravoria.test.ft.sys.XmlPersist;
import com.bravoria.test.ft.sys.graphical.LeadImage;
import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.ui.jfc.VpDynamicDialog;
import com.bravoria.test.ft.util.ConfigFile;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.GlobalFtDebugLogging;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.OptionManager;
import com.bravoria.test.ft.vp.IFtVerificationPoint;
import com.bravoria.test.ft.vp.IFtVerificationPointData;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.ITestObjectDescriptor;
import com.bravoria.test.ft.vp.VerificationPointException;
import com.bravoria.test.runtime.vp.IVerificationPointPersist;
import com.bravoria.test.util.IServiceBroker;
import com.bravoria.test.util.ServiceBroker;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Vector;

import org.eclipse.hyades.execution.runtime.datapool.IDatapoolRecord;

/**
 * A verification point that compares data captured from the application under test
 * with stored reference data.  Each verification point works with:
 *
 * <ul>
 * <li> BASELINE -- the reference data stored in the datastore.
 * <li> EXPECTED -- the data the test result is compared against; defaults to the baseline.
 * <li> ACTUAL -- the data captured from the application under test.
 * </ul>
 *
 * <p>Verification point data is stored as XML in files whose names are built by
 * FtVpFileNameGenerator.
 */
public class FtVerificationPoint implements IFtVerificationPoint, IVerificationPointPersist {
	/** debug **/
	private static FtDebug debug = new FtDebug("vp");

	/** counters used to number verification points within a script iteration **/
	private static transient int vpCounter = 0;
	private static transient int oldScriptIterationCount = -1;

	/** verification point type constants **/
	public static final int STATIC = 0;
	public static final int MANUAL = 1;
	public static final int DYNAMIC = 2;

	/** data file types **/
	public static final int EXPECTED = 1;
	public static final int ACTUAL = 2;
	public static final int BASELINE = 3;
	public static final int OBJECT_UNDER_TEST = 4;
	public static final String BASELINE_PROPERTY= "BaselineFileName";
	
	public static final String [] VerificationPointType = {"STATIC", "MANUAL", "DYNAMIC"};
	public static final String VERIFICATIONPOINTYPE = "FTVerificationPointType";

	/**
	 * Name of the testobject to use for full and region image verification points.
	 */
	public static final String IMAGE_VP_JAVA_TESTOBJECTNAME = "RootTestObject.getScreenTestObject";
	public static final String IMAGE_VP_VB_TESTOBJECTNAME = "RootTestObject.GetScreenTestObject";

	/**
	 * verification point name may not exceed this length
	 */
	public static int MAX_VP_NAME_LENGTH = 75;

	/**
	 * ArmManager
	 */
	static ArmManage armMag = ArmManage.getInstance();

	/** instance variables **/
	private transient int vpType = STATIC;

	private transient String datastore = null;
	private transient String script = null;
	private transient String vpName = null;

	private transient ObjectMap objectMap = null;
	private transient IScriptDefinition scriptDef = null;
	private transient ILog log = null;
	private transient TestObject anchor = null;

	private transient IDatapoolRecord dpRecord = null;

	private transient int vpCount = -1;
	private transient int scriptIterationCount = -1;
	private transient FtVpFileNameGenerator vpFileNameGenerator = null;

	/** data getter/setters **/
	private transient Object[] dataSet = new Object[4];
	private transient boolean[] dataDefined = new boolean[4];
	private transient String[] dataFileNames = new String[4];

	/**
	 * Construct the FtVerificationPoint instance.
	 * 
	 * @param vpType one of STATIC, MANUAL, DYNAMIC
	 * @param datastore the datastore root directory which contains the script
	 * @param script is the name of the script
	 * @param vpName is the name of the verification point
	 * @param objectMap is the object map of the script
	 * @param scriptDef the script definition
	 * @param log is used to record test results
	 * @param anchor is an anchor object
	 * @param dpRecord is the datapool record made available to comparators during compare
	 * @param scriptIterationCount is the current script iteration; the verification point counter restarts when it changes
	 */
	public FtVerificationPoint(
		int vpType,
		String datastore,
		String script,
		String vpName,
		ObjectMap objectMap,
		IScriptDefinition scriptDef,
		ILog log,
		TestObject anchor,
		IDatapoolRecord dpRecord,
		int scriptIterationCount) {
		
		//manual and dynamic vp names are checked
		if (vpType == MANUAL || vpType == DYNAMIC) {
			// STATIC names are not checked. The check runs before the trim, so a leading space
			// makes a MANUAL or DYNAMIC name invalid.
			checkVPName(vpName);
		}
		this.vpType = vpType;
		this.datastore = datastore;
		this.script = script;
		this.vpName = vpName.trim();
		this.objectMap = objectMap;
		this.scriptDef = scriptDef;
		this.log = log;
		this.scriptIterationCount = scriptIterationCount;

		// The counter is static and shared by every instance, so verification points are numbered
		// across the whole run. It restarts at 0 only when the iteration count passed in differs
		// from the last one seen. For example, three points in iteration 1 get 0, 1 and 2, and the
		// first point in iteration 2 gets 0 again.
		if (oldScriptIterationCount != this.scriptIterationCount) {
			vpCounter = 0;
			oldScriptIterationCount = scriptIterationCount;
		}

		// This is a post-increment, so this instance takes the current value and the next instance
		// gets one more. The number is passed to FtVpFileNameGenerator below.
		this.vpCount = vpCounter++;
		this.anchor = anchor;

		this.dpRecord = dpRecord;

		vpFileNameGenerator =
			new FtVpFileNameGenerator(getDatastore(), script, vpCount, scriptIterationCount);
	}

	/** Construct a FtVerificationPoint instance with locally known info, just to simply
	 * figure things like filename out.
	 */
	public FtVerificationPoint(String datastore, String script, String vpName) {
		// This naming-only instance keeps the defaults: STATIC, with count and iteration at -1.
		this.datastore = datastore;
		this.script = script;
		this.vpName = vpName.trim();
		vpFileNameGenerator =
			new FtVpFileNameGenerator(getDatastore(), script, vpCount, scriptIterationCount);
	}
	/**
	 * Raise an exception if the specified VP name is invalid.
	 *
	 * @param vpName
	 */
	private static void checkVPName(String vpName) {
		if (!isValidVPName(vpName))
			throw new VerificationPointException(
				Message.fmt(
					"vp.name.invalid_name_specification",
					new Integer(MAX_VP_NAME_LENGTH),
					vpName));
	}

	/**
	 * Test if the specified VP name is valid.  A verification
	 * name must be similar to the requirement of a valid Java identifier and may not exceed MAX_VP_NAME_LENGTH characters.
	 *
	 * @param vpName  vp name to be tested
	 * 
	 * @return true if the name is valid
	 */
	public static boolean isValidVPName(String vpName) {
		// The rules for a valid name are: at most 75 characters, a Java identifier start character
		// first, and only identifier characters after that. '$' is rejected anywhere, including
		// the first position. For example, "okButtonVP" is valid, while "1vp" and "my$vp" are not.
		if (vpName != null && vpName.length() > 0 && vpName.length() <= MAX_VP_NAME_LENGTH) {
			int length = vpName.length();

			//must start with a valid java identifier
			if (!Character.isJavaIdentifierStart(vpName.charAt(0)))
				return false;

			//the rest of the charaters must be similar to the requirement of a valid Java identifier
			for (int i = 0; i < length; i++) {
				char ch = vpName.charAt(i);
				//'$' is not allowed in the name
				if (!(Character.isJavaIdentifierPart(ch)) || ch == '$') {
					return false;
				}
			}

			return true;
		} else {
			return false;
		}

	}

	/**
	 * Sets the data of the specified instance.
	 *
	 * @param dataInstance the index of the data to be set
	 * @param data is the data used to set the data instance
	 */
	public void setData(int dataInstance, Object data) {
		// dataInstance is 1-based, so EXPECTED=1, ACTUAL=2, BASELINE=3 and OBJECT_UNDER_TEST=4 map
		// to indices 0..3. Any other value throws ArrayIndexOutOfBoundsException. Setting null
		// still marks the slot as defined.
		dataSet[dataInstance - 1] = data;
		dataDefined[dataInstance - 1] = true;

		//Record the baseline file name on the expected data for internal use
		if (dataInstance == EXPECTED) {
			if (data instanceof IFtVerificationPointData) {
				((IFtVerificationPointData) data).setProperty(
					BASELINE_PROPERTY,
					getBaselineRelativeName());
			} else if (data instanceof TestData) {
				((TestData) data).setProperty(
					BASELINE_PROPERTY,
					getBaselineRelativeName(),
					true);
			}
		}

	}

	/*
	 *Returns the baseline file name relative to the datastore
	 */
	private String getBaselineRelativeName() {
		return vpFileNameGenerator.getBaselineRelativeName(this, RFTVP);
	}

	/**
	 * Returns the data of the specified instance.
	 *
	 * @param dataInstance is the index of the data to return
	 */
	public Object getData(int dataInstance) {
		if (FtDebug.DEBUG)
			debug.debug("VP: getData: " + dataInstance);

		return dataSet[dataInstance - 1];
	}

	/**
	 * Indicates whether a data instance has a value, either set or loaded from disk.
	 *
	 * @param dataInstance is the index of the data
	 */
	public boolean getDataDefined(int dataInstance) {
		return dataDefined[dataInstance - 1];
	}

	/**
	 * 	Returns the ILog instance for this verification point.
	 */
	protected ILog getLog() {
		return (log != null) ? log : rational_ft_impl.getLog();
	}

	/**
	 * @return the datastore directory, defaulting to the rt.datastore option.
	 */
	protected String getDatastore() {
		// An empty datastore is replaced once by the rt.datastore option, and the result is cached
		// in the field.
		if (datastore == null || datastore.equals(""))
			datastore = OptionManager.getString("rt.datastore");

		return datastore;
	}

	/**
	 * Performs the default test of a static, manual, or dynamic verification point.
	 *
	 * @return  true if the test "passed".
	 */
	public boolean performTest() {
		return performTest(true);
	}

	/**
	 * Performs the default test of a static, manual, or dynamic verification point.
	 * 
	 * @param compareTrueEqualsPass Boolean representing what value of "compare" returns for a pass
	 *        compare() == true means "pass" ("iftrue")
	 *        compare() == false means "pass" ("iffalse")
	 *
	 * @return  true if the test "passed".
	 */
	public boolean performTest(boolean compareTrueEqualsPass) {
		return performTest(0.0, 0.0, compareTrueEqualsPass);
	}

	/**
	 * Performs the default test of a static, manual, or dynamic verification point,
	 * and will retry and recapture data for comparison until the specified maximum time
	 * limit is reached, or until a match is found.
	 *
	 * @param delayBetweenRetries Seconds to wait between retries, limited to 0.1 to 5 seconds
	 * @param maximumTestTime Maximum time in seconds to retry, limited to 0 to 900 seconds
	 *
	 * @return  true if the test finally "passed", within the maximumTestTime timeout.
	 */
	public boolean performTest(double delayBetweenRetries, double maximumTestTime) {
		return performTest(delayBetweenRetries, maximumTestTime, true, true);
	}

	/**
	 * Performs the default test of a static, manual, or dynamic verification point,
	 * and will retry and recapture data for comparison until the specified maximum time
	 * limit is reached, or until a match is found.
	 *
	 * @param delayBetweenRetries Seconds to wait between retries, limited to 0.1 to 5 seconds
	 * @param maximumTestTime Maximum time in seconds to retry, limited to 0 to 900 seconds
	 * @param compareTrueEqualsPass Boolean representing what value of "compare" returns for a pass
	 *        compare() == true means "pass" ("iftrue")
	 *        compare() == false means "pass" ("iffalse")
	 *
	 * @return  true if the test finally "passed", within the maximumTestTime timeout.
	 */
	public boolean performTest(
		double delayBetweenRetries,
		double maximumTestTime,
		boolean compareTrueEqualsPass) {
		return performTest(delayBetweenRetries, maximumTestTime, compareTrueEqualsPass, true);
	}

	private boolean performTest(
		double delayBetweenRetries,
		double maximumTestTime,
		boolean compareTrueEqualsPass,
		boolean logTheResult) {
		boolean result = false;

		// If supress_vp_perform_test option is true, then ignore the execution of perform test
		if(OptionManager.getBoolean("rt.supress_vp_perform_test"))
			return true;

		IServiceBroker serviceBroker = ServiceBroker.getServiceBroker();
		// The Class object is looked up once and cached in the static field shared with the other
		// lookups. The service is then found by the interface name.
		Class c = playbackMonitorClass;
		if (c == null) {
			try {
				c =
					(c =
						Class
							.forName("com.bravoria.test.ft.services.IPlaybackMonitor")) !=
						null ? c : Void.TYPE;
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			playbackMonitorClass = c;
		}
		IPlaybackMonitor pbmon = (IPlaybackMonitor) serviceBroker.findService(c.getName());
		try {
			if (pbmon != null) {
				pbmon.setDescription(IPlaybackMonitor.RUNNING, vpName + "VP");
			}
			Object baseline = null;
			try {
				// A missing baseline leaves baseline null, and null is treated as "no baseline";
				// a baseline file that exists but cannot be read is reported.
				baseline = load(BASELINE);
			} catch (Throwable th) {
				String existingBaseline = getVPFileName(BASELINE);
				if (existingBaseline != null && new File(existingBaseline).exists())
					throw new VerificationPointException(th.getMessage());
			}
			String baselineFileName = getVPFileName(BASELINE);
			boolean baselineExists = (baseline != null);

			if (FtDebug.DEBUG)
				debug.debug("VP: performTest: baseline: " + baselineFileName);

			if (FtDebug.DEBUG)
				debug.debug("VP: performTest: baseline exists: " + baselineExists);

			//precondition the retry times
			boolean firstPass = true;
			// The inputs are clamped as follows: the test time to 0..900 seconds and the delay to
			// 0.1..5 seconds. A negative time becomes 0.
			if (maximumTestTime <= 0.0)
				maximumTestTime = 0;

			if (maximumTestTime > 900.00)
				maximumTestTime = 900.00;

			if (delayBetweenRetries < 0.1)
				delayBetweenRetries = 0.1;

			if (delayBetweenRetries > 5.0)
				delayBetweenRetries = 5.00;

			long timeLimit =
				System.currentTimeMillis() + (new Double(maximumTestTime * 1000).longValue());
			long delay = new Double(delayBetweenRetries * 1000).longValue();
			// With a non-zero retry time, one extra delay is added to the limit so there are at
			// least two passes. For example, maximumTestTime 2.5 and delayBetweenRetries 0.5 give
			// a limit of now + 2500 + 500 ms. A time of 0 gives exactly one pass.
			if (maximumTestTime != 0.0)
				timeLimit += delay; // cause at least two passes if non-zero retry time
			if (FtDebug.DEBUG)
				debug.debug("VP: performTest: delay: " + delay + ": limit: " + timeLimit);

			// The first pass always runs. Later passes run only while the result is failing and
			// retry() reports time left. retry() sleeps before it checks the clock, so each retry
			// is preceded by one full delay.
			while (firstPass || (!result && retry(timeLimit, delay))) {
				if (vpType == MANUAL) {
					if (getDataDefined(EXPECTED) == false)
					{
						// A manual point with no baseline stores ACTUAL as the new baseline and
						// reports the creation instead of a compare.
						if (baselineExists == false) {
							store(BASELINE, getData(ACTUAL));
							return logBaselineCreation(true);
						}
						setData(EXPECTED, baseline);
					} else {
						// An explicitly set EXPECTED takes precedence in a manual point. setData
						// marks the slot as defined, so the flag is cleared again on the next
						// line. logResult then reports no baseline.
						setData(BASELINE, null);
						dataDefined[BASELINE - 1] = false;
					}
				} else // static and dynamic
					{
					// A missing baseline is an error for STATIC. For DYNAMIC it is recorded
					// through the dialog, but only when rt.interactive is set.
					if (baselineExists == false) {
						if (vpType == STATIC)
							throw new VerificationPointException(
								Message.fmt("vp.no_baseline_available", baselineFileName));
						if (OptionManager.getBoolean("rt.interactive") == false)
							throw new VerificationPointException(
								Message.fmt("vp.not_in_interactive_mode"));

						// ArmMag
						if (armMag.armActive()) {
							if (armMag.getCurAction() != null) {
								if (FtDebug.DEBUG) {
									debug.debug(
										"In perform in Action stop Name=="
											+ armMag.getCurAction().getTransName());
								}
							}
							armMag.sendActionArmInfoStop();
						}

						// Dynamic VP without baseline: record one now
						return logBaselineCreation(recordBaseline());
					}
					// On the first pass, data is captured only if ACTUAL was not already set.
					// Every retry recaptures. A failed capture, such as a mapped object that
					// cannot be found, ends the test with false and nothing is logged.
					if ((!firstPass || (!getDataDefined(ACTUAL))) && (!capture()))
						return false;
				}

				firstPass = false;
				result = compare();

				if (!compareTrueEqualsPass) {
					result = !result;
				}
				if (FtDebug.DEBUG)
					debug.debug("VP: performTest: result: " + result);
			} // end while retry

			if (armMag.armActive()) {
				if (!result) {
					ILogMessage msg =
						log.createVPMessage(
							0,
							getLogVPType(),
							vpName,
							scriptDef.getLanguage());
					Object scriptName = msg.getPropertyValue("script_name");
					Object lineNumber = msg.getPropertyValue("line_number");
					String errMessage = vpName;
					if (scriptName != null) {
						errMessage += ";" + scriptName.toString();
					}
					if (lineNumber != null) {
						errMessage += ";" + lineNumber.toString() + ";";
					}
					if (FtDebug.DEBUG)
						debug.debug("VP errorMessage = " + errMessage);

				}
				if (armMag.getCurAction() != null) {
					debug.debug(
						"In perform11 in Action stop Name=="
							+ armMag.getCurAction().getTransName());
				}
				armMag.sendActionArmInfoStop();
			}

			if (logTheResult) {
				try {
					boolean isOCR = false;
					String fileName = getVPFileName(EXPECTED);
					File actfile;
					String newActFname = getVPFileName(ACTUAL);
					Object actdata = getData(ACTUAL);
					TestDataBufferedImage actImageData = null;

					if (actdata != null) {

						if (actdata instanceof FtVerificationPointData) {
							Object temp = ((FtVerificationPointData) actdata).getTestData();
							if (temp != null && temp instanceof TestDataBufferedImage) {
								actImageData = (TestDataBufferedImage) temp;
							}
						} else if (actdata instanceof TestDataBufferedImage) {
							actImageData = (TestDataBufferedImage) actdata;
						}

						// On failure with an image, the baseline image is copied to the log
						// directory. The captured image is then renamed to a name derived from the
						// ACTUAL file name by replacing the first "act.rftvp" with "fail.png", and
						// the ACTUAL data is stored.
						if (result == false) {
							if (actImageData != null) {
								if (newActFname != null) {
									String ivptype = null;
									File iFile = null;
									ivptype = actImageData.getImageVpType();
									isOCR = ivptype.equals("ocr");

									String fname = actImageData.getFullImageFileName();

									//Rename image to indicate pass/failure
									File bFile = new File(fname);
									String imgBaselineFile = bFile.getName();

									copyBaselineImageToLogDirectory(imgBaselineFile, false);
									if (isOCR)
										copyBaselineImageToLogDirectory(imgBaselineFile, true);
									String failedfname =
										newActFname.replaceFirst("act.rftvp", "fail.png");
									iFile = new File(fname);
									debug.debug(
										"PerformTest: saving actual image for image vp");
									File failedFile = new File(failedfname);
									iFile.renameTo(failedFile);
									actImageData.setImageFile(failedFile.getName());

									debug.debug(
										"PerformTest: saving actual image for image vp file str=>"
											+ failedfname);
								}
							}
							store(ACTUAL, actdata);
						} else {
							// On a pass, the captured image file is deleted and no ACTUAL file is
							// written.
							if (actImageData != null) {
								actfile = null;
								String ivptype = null;
								ivptype = actImageData.getImageVpType();
								isOCR = ivptype.equals("ocr");
								String fname = actImageData.getFullImageFileName();
								actfile = new File(fname);
								if (actfile != null && actfile.exists())
									actfile.delete();
							}
						}
					}

					boolean retval = true;
					// The EXPECTED file is written only when it has a name and does not exist yet.
					// An existing file is never overwritten here.
					retval = (fileName != null && !(new File(fileName)).exists());

					if (retval) {
						Object baseTd = getData(EXPECTED);

						if (actImageData != null) {
							String strBaseFileName = null;
							if (baseTd instanceof FtVerificationPointData) {
								strBaseFileName =
									((FtVerificationPointData) baseTd).getFullImageFileName();
							} else if (baseTd instanceof TestDataBufferedImage) {
								strBaseFileName =
									((TestDataBufferedImage) baseTd).getFullImageFileName();
							}
							File file = new File(strBaseFileName);
							String strExpFileName = log.getLogDirectory() + File.separator + file.getName();
							File fExp = new File(strExpFileName);
							FileManager.copyFile(file, fExp, false);
							if (isOCR) {
								File ofile = new File(strBaseFileName);
								String strOcrExpFileName = log.getLogDirectory() + File.separator + ofile.getName();
								File ofExp = new File(strOcrExpFileName);
								FileManager.copyFile(ofile, ofExp, false);
							}
						}
						store(fileName, baseTd);
					}
				} finally {
					// The result is logged in finally, so it is written even when the file
					// handling above throws.
					logResult(result);
				}
			}

			return result;
		} finally {
			// This undoes setDescription on every exit, including the early returns and
			// exceptions.
			if (pbmon != null) {
				pbmon.resetDescription();
			}
			// Dynamic Technology
			unregisterAll(); // Auto register no-op for static and manual technology
		}
	}

	/**
	 * Sleeps for delay (in milliseconds) and returns whether the current time is still within timeLimit (compared to System.currentTimeMillis).
	 * 
	 * @param timeLimit
	 * @param delay
	 * @return true if there is time remaining (before timeLimit).  otherwise false (should not retry).
	 */
	private boolean retry(long timeLimit, long delay) {

		// Sleep through Transaction; any failure is ignored
		try {
			Transaction.sleep(delay);
		} catch (Throwable t) {
			// ignore for now, will just make a fast pass instead of sleeping to next pass
		}

		if (System.currentTimeMillis() <= timeLimit) {
			return true;
		}
		return false;
	}

	/**
	 * Compares the EXPECTED and ACTUAL data and returns true if they match.
	 */
	public boolean compare() {
		boolean result = false;

		// compare() captures ACTUAL if it is not defined yet. EXPECTED falls back to the baseline,
		// which is loaded on demand.
		if (getDataDefined(ACTUAL) == false)
			capture(); // Capture the actual if it doesn't already exist.

		if (getDataDefined(EXPECTED) == false)
			// default to the baseline.
			setData(EXPECTED, getBaselineData());

		Object expected = getData(EXPECTED);

		//Check if the current vp has a datapoolRecord and temporarily set the same in the ServiceBroker
		//when compare is called. This will ensure compare works for datapool base name comparators even for non-
		//default modes.
		if (dpRecord != null) {
			ServiceBroker.getServiceBroker().provideService(
				"com.bravoria.test.ft.datapool.impl.DatapoolRecord",
				dpRecord);
		}

		// Finally, compare the data.
		if (expected == null)
			result = (getData(ACTUAL) == null);
		else if (expected instanceof IFtVerificationPointData)
			result = (((IFtVerificationPointData) expected).compare(getData(ACTUAL)) == 100);
		else
			result = (RegisteredConverters.doCompare(expected, getData(ACTUAL)) == 100);

		//Remove the service. this will ensure that default mode is used when the current vp compare is
		//over.

		if (dpRecord != null) {
			ServiceBroker.getServiceBroker().removeService(
				"com.bravoria.test.ft.datapool.impl.DatapoolRecord");
		}
		return result;
	}

	/**
	 * Retries the comparison like performTest, without logging the result.
	 */
	public boolean compare(double delayBetweenRetries, double maximumTestTime) {
		// logTheResult is false here, so neither the result nor the ACTUAL or EXPECTED files are
		// written.
		return performTest(delayBetweenRetries, maximumTestTime, true, false);
	}

	/**
	 * Compares the EXPECTED and ACTUAL data and returns true if they match. Also, writes result to an RFTLog.
	 */
	public boolean compareAndLog() {
		return compareAndLog(true);
	}

	/**
	 * Compares the EXPECTED and ACTUAL data and returns true if they match. Also, writes result to an RFTLog.
	 */
	public boolean compareAndLog(boolean compareTrueEqualsPass) {
		boolean result = compare();

		if (!compareTrueEqualsPass) {
			result = !result;
		}
		logResult(result);

		return result;
	}

	/**
	 * Log the result of a VP compare.
	 *
	 * @param result VP passed or not
	 */
	private void logResult(boolean result) {
		if (result)
			logResult(2, vpName);
		else {
			logResult(0, vpName);
			// Failing points notify the object manager so their objects can be highlighted.
			ObjectManagerInternal.onVpFailure(this); // highlight VP objects failed for
		}
	}

	/**
	 * Loads and returns the baseline data associated with the VP.
	 *
	 * @return  the baseline data, or null if it does not exist
	 */
	public Object getBaselineData() {
		// Load failures are ignored. The slot is marked as defined even when the baseline is null.
		Object data = getVPData(BASELINE);

		if (data == null) {
			try {
				data = load(BASELINE);
			} catch (Throwable t) {
				// Ignore null or unavailable baseline.
			}

			setData(BASELINE, data);
		}

		return data;
	}

	/**
	 * Loads and returns the expected data associated with the VP.
	 *
	 * @return  the expected data, or null if it does not exist
	 */
	public Object getExpectedData() {
		Object data = getVPData(EXPECTED);

		// An unset EXPECTED falls back to the BASELINE file, not an expected file.
		if (data == null) {
			try {
				data = load(BASELINE);
			} catch (Throwable t) {
				// Ignore unavailable baseline.
			}

			setData(EXPECTED, data);
		}

		return data;
	}

	/**
	 * Loads and (if necessary) acquires and returns the actual data associated with the VP.
	 * Note:  For a manual VP nothing is captured.
	 *
	 * @return  the actual data
	 */
	public Object getActualData() {
		// A manual point never captures. Its ACTUAL is returned as set, possibly null.
		if (!getDataDefined(ACTUAL) && (vpType != MANUAL))
			capture();

		return getVPData(ACTUAL);
	}

	/**
	 * Returns the VP value of the specified vpDataConstant.
	 *
	 * @param vpDataConstant  identifies the VP value (BASELINE, etc.) to return
	 */
	public Object getVPData(int vpDataConstant) {
		return getData(vpDataConstant);
	}

	/**
	 * Returns this verification point's name (vpName).
	 */
	public String getVPName() {
		return vpName;
	}

	/**
	 * Loads and returns the data associated with the specified verification point data type.
	 *
	 * @param vpDataConstant identifies the VP value (BASELINE, etc.) to load (throws exception if invalid constant is specified)
	 *
	 * @return  the VP data
	 */
	public Object load(int vpDataConstant) {
		// Data is read from disk only when the slot is null, so a value that is already set is
		// never reloaded. The file name is cached before reading so later lookups reuse it.
		if (getData(vpDataConstant) == null) {
			File file = new File(getVPFileName(vpDataConstant));
			try {
				setVPFileName(vpDataConstant, file.getPath());
				Object value = new XmlPersist().persistIn(file.getPath(), null);
				// Data in the old format is wrapped as FtVerificationPointData before further
				// handling.
				if (isFtVPData(value))
					value = (Object) new FtVerificationPointData((PropertySet) value);

				if (value instanceof FtVerificationPointData) {
					FtVerificationPointData vpData = (FtVerificationPointData) value;

					// Localize the baseline data when localized resources are available
					if (vpDataConstant == BASELINE && StringTableService.isLocalizedResourceAvailable()) {
						TestObjectProperties top = vpData.getTestObjectData();
						ITestObjectDescriptor[] children = getTestObjectDescriptors(top);
						localizeVPData(vpData, children);
					}

					vpData.setVPFileName(getVPFileName(vpDataConstant));
					value = (Object) vpData;
				}
				setData(vpDataConstant, value);
			} catch (Exception exc) {
				// There are three outcomes. If the file exists but cannot be read, an exception
				// carries the cause's message. A missing baseline for a MANUAL or DYNAMIC point is
				// silently left null so performTest can create it. Any other missing file raises
				// vp.does_not_exist.
				if (file.exists())
					throw new VerificationPointException(exc.getMessage());
				else if (vpType != STATIC && vpDataConstant == BASELINE) { // done during baseline
				} else
					throw new VerificationPointException(
						Message.fmt("vp.does_not_exist", file.getPath()));
			}
		}

		return getData(vpDataConstant);
	}

	private void localizeVPData(FtVerificationPointData vpData, ITestObjectDescriptor[] tods) {
		for (int x = 0; (tods != null) && (x < tods.length); x++) {
			boolean changed = false;
			ITestData data = tods[x].getData();
			if (data != null) {
				Object property = null;
				String[] keys = data.getPropertyKeys();
				for (int y = 0; (keys != null) && (y < keys.length); y++) {
					if (keys[y].equals("data")) {
						property = data.getProperty(keys[y]);
						if (property instanceof String) {
							String newProp = StringTableService.getString((String) property);
							// The strings are compared by reference. A lookup that returns the
							// same String instance counts as unchanged, so nothing is written
							// back.
							if (newProp != (String) property) {
								changed = true;
								property = newProp;
							}
						} else if (property instanceof MaskedPropertySet) {
							boolean localized =
								localizeProperties((MaskedPropertySet) property);
							if (localized) {
								changed = true;
							}
						}
						if (changed) {
							data.setProperty(keys[y], property);
						}
					}
				}
			}
			if (changed) {
				vpData.setData(tods[x], data);
			}
		}
	}

	private boolean localizeProperties(MaskedPropertySet mps) {
		boolean changed = false;

		if (mps != null) {
			int count = mps.getPropertyCount();
			IMaskedProperty[] deleteProps = new IMaskedProperty[count];
			int deleteCount = 0;
			for (int x = 0; x < count; x++) {
				IMaskedProperty oldProp = mps.getProperty(x);
				Object origValue = oldProp.getValue();
				String newValue = RegisteredConverters.doLookup(origValue);
				if (newValue != null) {
					changed = true;
					IMaskedProperty newProp = oldProp;
					newProp.setValue(newValue);
					mps.addProperty(newProp);
					deleteProps[deleteCount++] = oldProp;
				}
			}
			if (deleteCount > 0) {
				for (int x = 0; x < deleteCount; x++) {
					mps.deleteProperty(deleteProps[x]);
				}
			}
		}

		return changed;
	}

	/**
	 * The tree is flattened depth-first with each parent before its children. For a root A with
	 * children B (which has child C) and D, the result is [A, B, C, D]. A null descriptor gives
	 * null rather than an empty array.
	 */
	private ITestObjectDescriptor[] getTestObjectDescriptors(ITestObjectDescriptor tod) {
		Vector vChildren = null;
		if (tod != null) {
			vChildren = new Vector();
			vChildren.add(tod);
			ITestObjectDescriptor[] children = tod.getChildren();
			for (int x = 0; (children != null) && (x < children.length); x++) {
				ITestObjectDescriptor[] descendants = getTestObjectDescriptors(children[x]);
				for (int y = 0; (descendants != null) && (y < descendants.length); y++) {
					vChildren.add(descendants[y]);
				}
			}
		}
		return (vChildren != null)
			? (ITestObjectDescriptor[]) vChildren.toArray(new ITestObjectDescriptor[0])
			: null;
	}

	/**
	 * Stores the specified data either in the baseline data store if vpDataConstant is
	 * BASELINE, the expected data store if vpDataConstant is EXPECTED, or the actual
	 * data store if vpDataConstant is ACTUAL.
	 *
	 * @param vpDataConstant identifies the VP value (BASELINE, etc.) to store (throws exception if invalid constant is specified)
	 *
	 * @param data is the data to write to the file
	 */
	public void store(int vpDataConstant, Object data) {
		// A null file name means VP files are not produced. A log message is written instead and
		// nothing is stored.
		String name = getVPFileName(vpDataConstant);
		if (name == null) {
			logVpFileSuppressed(vpDataConstant);
			return;
		}

		File file = new File(name);

		store(file.getPath(), data);
	}

	/**
	 * Stores the specified data in the specified file.
	 *
	 * @param fileName  where the data is to be stored
	 * @param data  the data to be stored
	 */
	public static void store(String fileName, Object data) {
		boolean format = OptionManager.getBoolean("rt.format_xml_output");
		new XmlPersist().persistOut(data, fileName, null, format);
	}

	/**
	 * Returns the verification point name derived from a verification point's filename.
	 * Returns null if fileName is null.
	 * 
	 * @param fileName is the verification point's filename
	 * 
	 * @return the verification point name
	 */
	public static String getVPName(String fileName) {

		if (fileName == null)
			return null;

		return FtVpFileNameGenerator.getVPName(fileName);

	}

	/**
	 * Returns the VP filename based on the specified parameters.
	 * @param vpDataConstant  identifies the VP value (BASELINE, etc.)
	 * @param datastore  the datastore part of the path to the VP
	 * @param script  the name of the script
	 * @param vpName  the name of the VP
	 */

	public static String getVPFileName(
		int vpDataConstant,
		String datastore,
		String script,
		String vpName) {
		// This temporary instance is used only for naming. Its count and iteration stay at -1 and
		// it does not advance the shared counter.
		FtVerificationPoint vp = new FtVerificationPoint(datastore, script, vpName);

		return vp.getVPFileName(vpDataConstant);
	}

	/**
	 * Returns the VP baseline filename based on the specified parameters.
	 * @param datastore  the datastore part of the path to the VP
	 * @param script  the name of the script
	 * @param vpName  the name of the VP
	 *
	 */
	public static String getVPBaselineFileName(String datastore, String script, String vpName) {
		return getVPFileName(BASELINE, datastore, script, vpName);
	}

	private static final String RFTVP = FileManager.getFileSuffix(FileManager.VERIFICATION_POINT);

	/**
	 * Returns the name of this verification point file within the datastore.
	 * @param vpDataConstant identifies the verification point file to get the name of (BASELINE, etc.)
	 */
	public String getVPFileName(int vpDataConstant) {

		// Names are generated lazily and cached per slot. OBJECT_UNDER_TEST has no case, so its
		// name stays null. A constant outside 1..4 throws ArrayIndexOutOfBoundsException.
		if (dataFileNames[vpDataConstant - 1] == null) {
			switch (vpDataConstant) {
				case EXPECTED :
					setVPFileName(EXPECTED, vpFileNameGenerator.getExpectedFileName(this, RFTVP));
					break;
				case ACTUAL :
					setVPFileName(ACTUAL, vpFileNameGenerator.getActualFileName(this, RFTVP));
					break;
				case BASELINE :
					setVPFileName(BASELINE, vpFileNameGenerator.getBaselineFileName(this, RFTVP));
					break;
			}
		}
		return dataFileNames[vpDataConstant - 1];

	}

	/**
	 * Sets the name of this verification point file within the datastore.
	 *
	 * @param vpDataConstant identifies the verification point file to set the name of (baseline, expected, actual)
	 */
	private void setVPFileName(int vpDataConstant, String fileName) {
		dataFileNames[vpDataConstant - 1] = fileName;
	}

	/**
	 * Returns whether the passed data is in the old verification point data format.
	 */
	private boolean isFtVPData(Object data) {
		return FtVerificationPointData.isOldFormat(data);
	}

	/**
	 * The dialog runs on a daemon thread while this thread polls every 200 ms, so pause and abort
	 * requests are honoured during recording. On a user stop the dialog is aborted and the error
	 * is rethrown. Interrupts during the sleep are ignored.
	 */
	private boolean recordBaseline() {
		RecordBaselineThread recordThread = new RecordBaselineThread(this, getVPType());
		recordThread.setDaemon(true);

		recordThread.start();
		while (recordThread.isAlive()) {
            try {
                TestContext.getRunningTestContext().checkPaused();
                TestContext.getRunningTestContext().checkAbort();
            } 
            catch (UserStoppedScriptError e){
        	    recordThread.shutdown();
                throw e;
            }
			try {
				Thread.sleep(200);
			} catch (InterruptedException ie) {
			}
		}
		return recordThread.isFinished();
	}

	/**
	 * The parameters are: 0 the VP name, 1 the path of the script definition file, 2 a datastore
	 * string, and 3 either a SpyValueClass for a mapped object or the string "ScreenTestObject".
	 * Any other value at 3 means no test object. Every Throwable is caught and traced, and then
	 * false is returned.
	 */
	static boolean createVpDynamic(SpyVector params) {
		boolean finished = false;
		IPlaybackMonitor pbmon = null;
		try {
			String vpName = (String) params.get(0);
			debug.debug("from VS.net vpName=>" + vpName);

			ScriptDefinition scriptDef =
				ScriptDefinition.load(new File((String) params.get(1)));
			debug.debug("from VS.net scriptDef=>" + scriptDef);

			String strDatastore = (String) params.get(2);
			debug.debug("from VS.net strDatastore=>" + strDatastore);
			TestObject testObj = null;
			SpyMemoryPersist persist = null;
			Object obj = params.get(3);
			SpyValueClass testObjValueClass = null;
			boolean isScreenTestObject = false;

			//This parameter can be either a ValueClass or String
			if (obj instanceof SpyValueClass) {
				persist = new SpyMemoryPersist();
				testObjValueClass = (SpyValueClass) obj;
			} else if (obj instanceof String) {
				debug.debug("from VS.net => obj instanceof String");
				String screenTestObject = (String) obj;
				if (screenTestObject.equalsIgnoreCase("ScreenTestObject")) {
					//we expect we need to do a getScreenTestObject here
					isScreenTestObject = true;
				} else {
					//if its of some other unrecognized value then create test object as null
					isScreenTestObject = false;
					testObj = null;
				}
			}

			if (testObjValueClass != null) {
				debug.debug("from VS.net => MappedTestObject");
				testObj = (TestObject) persist.persistIn(testObjValueClass);
			} else if (isScreenTestObject) {
				debug.debug("from VS.net => ScreenTestObject");
				testObj = RootTestObject.getScreenTestObject();
			} else {
				debug.debug("from VS.net => first time so null object");
				testObj = null;
			}

			String datastore = scriptDef.getDatastore();
			rational_ft_impl.resetDatastore(datastore);
			ObjectMap objectMap = ObjectMap.load(new File(datastore, scriptDef.getMapName()));
			// The counts are taken before the dialog opens. Entries the dialog adds are detected
			// by comparison and written back only when the dialog finished.
			int defTestObjectCount = scriptDef.getTestObjectNameCount();
			int omTestObjectCount = objectMap.size();

			debug.debug("createVpDynamic:: setDefaultLookAndFeel");
			UiUtil.setDefaultLookAndFeel();
			VpDynamicDialog vpDynDialog =
				new VpDynamicDialog(
					vpName,
					DYNAMIC,
					testObj,
					scriptDef,
					objectMap);
			//Hide the playback monitor while the dialog is shown
			IServiceBroker serviceBroker = ServiceBroker.getServiceBroker();
			Class c = playbackMonitorClass;
			if (c == null) {
				try {
					c =
						(c =
							Class
								.forName("com.bravoria.test.ft.services.IPlaybackMonitor"))
								!= null
							? c
							: Void.TYPE;
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
				playbackMonitorClass = c;
			}
			pbmon = (IPlaybackMonitor) serviceBroker.findService(c.getName());
			if (pbmon != null) {
				pbmon.setVisible(false);
			}
			vpDynDialog.show();
			finished = vpDynDialog.isFinished();

			if (pbmon != null) {
				pbmon.setVisible(true);
			}
			if (finished) {
				debug.debug("To VS.net =>Finshed=TRUE");
				// May have been a new object map entry or script definition just for this vp
				if (defTestObjectCount < scriptDef.getTestObjectNameCount()) {
					// A read-only file throws, which the outer catch turns into a false result.
					if (scriptDef.getScriptDefinitionFile().canWrite() == false)
						throw new VerificationPointException(
							Message.fmt("vp.dynamic.script.read_only", vpName));
					else {
						debug.debug("To VS.net =>scriptDef updation");
						ScriptDefinition.store(scriptDef, scriptDef.getScriptDefinitionFile());
					}
				}

				// May have been a new entry for an existing test object name

				if (omTestObjectCount < objectMap.size()) {
					if (objectMap.getFile().canWrite() == false)
						throw new VerificationPointException(
							Message.fmt("vp.dynamic.object_map.read_only", vpName));
					else
						ObjectMap.store(objectMap, objectMap.getFile());
				}
			} else {
				debug.debug("To VS.net =>Finshed=FALSE");
			}

		} catch (Throwable e) {

			// This restores the monitor when an exception occurs while the dialog is shown.
			if (pbmon != null) {
				pbmon.setVisible(true);
			}
			debug.stackTrace("Exception in createVpDynamic", e, 0);
		}
		return finished;
	}

	/**
	 * Runs the recording dialog off the calling thread. recordBaseline() reads finished after the
	 * thread ends, and shutdown() aborts an open dialog.
	 */
	private static class RecordBaselineThread extends Thread {
		boolean finished;
		final FtVerificationPoint vp;
		VpDynamicDialog vpDynDialog;
		int vpType;

		public RecordBaselineThread(FtVerificationPoint point, int type) {
			vp = point;
			finished = false;
			vpDynDialog = null;
			vpType = STATIC;
			vpType = type;
		}

		public RecordBaselineThread(FtVerificationPoint point) {
			vp = point;
			finished = false;
			vpDynDialog = null;
			vpType = STATIC;
			vpType = STATIC;
		}

		public void run() {
			GlobalFtDebugLogging.logThreadStart(this);
			ScriptDefinition def = (ScriptDefinition) vp.scriptDef;
			int defTestObjectCount = def.getTestObjectNameCount();
			int omTestObjectCount = vp.objectMap.size();
			TestObject testObj = (TestObject) vp.getData(OBJECT_UNDER_TEST);

			// A mapped object is resolved with a proxy reference tagged ".VP". unregisterAll()
			// releases it later.
			if (testObj != null && testObj.isMappedObject()) {
				testObj =
					(TestObject) ObjectManager.findObjectAndInvoke(
						testObj,
						"addProxyReference",
						"(L.String;L.String;)",
						new Object[] { TestContext.getMailslotName(), ".VP" });
			}
			vpDynDialog = new VpDynamicDialog(vp.vpName, vpType, testObj, vp.scriptDef, vp.objectMap);
			//Hide the playback monitor while the dialog is shown
			IServiceBroker serviceBroker = ServiceBroker.getServiceBroker();
			Class c = playbackMonitorClass;
			if (c == null) {
				try {
					c =
						(c =
							Class
								.forName("com.bravoria.test.ft.services.IPlaybackMonitor"))
								!= null
							? c
							: Void.TYPE;
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
				playbackMonitorClass = c;
			}
			IPlaybackMonitor pbmon = (IPlaybackMonitor) serviceBroker.findService(c.getName());

			if (pbmon != null) {
				pbmon.setVisible(false);
			}
			vpDynDialog.show();
			finished = vpDynDialog.isFinished();

			if (pbmon != null) {
				pbmon.setVisible(true);
			}
			if (FtDebug.DEBUG)
				debug.debug("VP: Dynamic: recorded: finished: " + finished);

			// The script definition and object map are written only if the dialog added entries. A
			// read-only file throws a VerificationPointException.
			if (finished) {
				// May have been a new object map entry or script definition just for this vp
				if (defTestObjectCount < def.getTestObjectNameCount()) {
					if (def.getScriptDefinitionFile().canWrite() == false)
						throw new VerificationPointException(
							Message.fmt("vp.dynamic.script.read_only", vp.vpName));
					else
					ScriptDefinition.store(def,def.getScriptDefinitionFile());

				}

				// May have been a new entry for an existing test object name
				if (omTestObjectCount < vp.objectMap.size()) {
					if (vp.objectMap.getFile().canWrite() == false)
						throw new VerificationPointException(
							Message.fmt("vp.dynamic.object_map.read_only", vp.vpName));
					else
					ObjectMap.store(vp.objectMap,vp.objectMap.getFile());

				}
			}
			GlobalFtDebugLogging.logThreadEnd(this);
		}

		public void shutdown() {
			if (vpDynDialog != null) {
				vpDynDialog.abort();
			}
		}

		public boolean isFinished() {
			return finished;
		}
	}

	static Class playbackMonitorClass;

	/**
	 * Find and return array of all ITestObjectDescriptors of the specified data.
	 *
	 * @return  array of found ITestObjectDescriptor, or null when there is no such data
	 */
	public ITestObjectDescriptor[] find(int vpDataConstant) {
		Object data = getData(vpDataConstant);
		// The data is assumed to be FtVerificationPointData.
		if (data != null)
			return ((FtVerificationPointData) data).find(scriptDef, objectMap, anchor);
		else
			return null;
	}

	/**
	 * Unregisters an SUT object from the object identity map.
	 *
	 * @param objectFromSUT is the actual object being unregistered.
	 */
	public void unregister(Object[] objectFromSUT) {
		int length = 0;

		length = (objectFromSUT != null) ? objectFromSUT.length : 0;

		String mailslot = TestContext.getMailslotName();
		// Only TestObject entries are dereferenced. A null array does nothing.
		for (int i = 0; i < length; i++)
			if (objectFromSUT[i] instanceof TestObject)
				ObjectManager.findObjectAndInvoke(
					(TestObject) objectFromSUT[i],
					"dereference",
					"(L.String;L.String;)",
					new Object[] { mailslot, ".VP" });
	}

	/**
	 * Unregisters all SUT objects that have been scheduled for dereferencing.
	 */
	public void unregisterAll() {
		ObjectManagerInternal.unregisterAll(TestContext.getMailslotName(), ".VP");
	}

	/**
	 * Acquires the actual data and returns true if successful.
	 */
	public boolean capture() {

		if (FtDebug.DEBUG)
			debug.debug("In capture()");

		// A manual point has no capture, because its data is supplied by the caller.
		if (vpType == MANUAL)
			throw new VerificationPointException(
				Message.fmt("vp.capture.invalid_for_manual_vp", vpName));
		if (getData(EXPECTED) == null) {
			setData(BASELINE, load(BASELINE));
			// Note that setData marks BASELINE as defined even when load returned null, for
			// example for a dynamic point without a baseline.
			if (getDataDefined(BASELINE)) {
				setData(EXPECTED, getData(BASELINE)); // default
				// This call is made for its side effect of caching the EXPECTED file name used
				// when logging.
				getVPFileName(EXPECTED); // initialize the EXPECTED file namepath for logging
			}
		}

		if ((vpType == STATIC) && (!getDataDefined(BASELINE))) // static
			{
			if (OptionManager.getBoolean("rt.interactive") == false)
				throw new VerificationPointException(
					Message.fmt("vp.not_in_interactive_mode"));
			recordBaseline();
			setData(BASELINE, load(BASELINE)); // Reload
			setData(ACTUAL, getData(BASELINE));
		} else
			{
			Object expected = getData(EXPECTED);

			if ((expected != null)
				&& expected instanceof FtVerificationPointData) {
				TestData tdata =
					(TestData) ((FtVerificationPointData) expected).getTestObjectData().getData();
				if (tdata instanceof TestDataBufferedImage) {
					// An image expected from the "Screen" is captured from the root screen object.
					// The new data reuses a copy of the expected property set with the new image
					// in place of the old one.
					if (tdata.getDescription().equals("Screen")) {

						TestData actdata =
							(TestData) capture(RootTestObject.getScreenTestObject(), tdata);
						FtVerificationPointData expvpdata = (FtVerificationPointData) expected;
						FtVerificationPointData result = new FtVerificationPointData();
						result.setProperties(
							expvpdata.copyPropertySet(expvpdata.internalGetPropertySet()));
						result.getTestObjectData().setData(actdata, tdata.getDataType());
						// Remove Baseline filename property for proper comparison
						result.removeProperty(BASELINE_PROPERTY);

						setData(ACTUAL, result);
						getVPFileName(ACTUAL);
						if (FtDebug.DEBUG)
							debug.debug(
								"dataFileNames[ACTUAL]=" + getVPFileName(ACTUAL));
						return true;
					}
				}

				IFtVerificationPointData actual =
					((FtVerificationPointData) expected).getCurrentData(
						scriptDef,
						objectMap,
						anchor);
				// EXPECTED carries BASELINE_PROPERTY from setData. ACTUAL must not carry it, or
				// the two would differ on that property alone.
				actual.removeProperty(BASELINE_PROPERTY);
				setData(ACTUAL, actual);
			} else { // no verification point data expected, capture from the object under test

				TestObject testObj = (TestObject) getData(OBJECT_UNDER_TEST);

				if (testObj == null)
					throw new VerificationPointException(
						Message.fmt("vp.dynamic.test_object_is_null", vpName));
				else
					if ((expected != null) && (expected instanceof TestData == false))
						throw new VerificationPointException(
							Message.fmt("vp.dynamic.unknown_expected_type", vpName));

				// A mapped object that cannot be resolved makes capture() return false, not throw.
				try {
					setData(ACTUAL, capture(testObj, (TestData) expected));
				} catch (VpSkipOperationException vsoe) {
					return false;
				}
			}
		}

		getVPFileName(ACTUAL);
		if (FtDebug.DEBUG)
			debug.debug("dataFileNames[ACTUAL]=" + getVPFileName(ACTUAL));

		return true;
	}

	/**
	 * Captures the data of the type described by the expected data from a single test object.
	 * Derived classes may override this.
	 */
	protected ITestData capture(TestObject testObj, ITestData expected) {
		boolean isPlaybackMonitorVisible = true;

		// A screen object is always replaced by the current root screen object.
		if (testObj instanceof ScreenTestObject)
			testObj = RootTestObject.getScreenTestObject(); // Use the desktop
		else if (testObj.isMappedObject()) {
			testObj =
				(TestObject) ObjectManager.findObjectAndInvoke(
					testObj,
					"addProxyReference",
					"(L.String;L.String;)",
					new Object[] { TestContext.getMailslotName(), ".VP" });

			// Resolution can yield null when the object is not found. In that case this capture is
			// skipped.
			if (testObj == null)
				throw new VpSkipOperationException();
		}

		String type = expected.getType();
		ITestData result = null;

		if (type.equals("properties")) {
			result = new TestData();
			result.setData(new MaskedPropertySet(testObj.getProperties(), true));
		} else if (type.equals("standardProperties")) {
			result = new TestData();
			result.setData(new MaskedPropertySet(testObj.getStandardProperties(), true));
		} else if (type.equals("image")) {
			// hide the Playback Monitor while the image is captured
			IServiceBroker serviceBroker = ServiceBroker.getServiceBroker();
			Class c = playbackMonitorClass;
			if (c == null) {
				try {
					c =
						(c =
							Class.forName("com.bravoria.test.ft.services.IPlaybackMonitor"))
								!= null
							? c
							: Void.TYPE;
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
				playbackMonitorClass = c;
			}

			IPlaybackMonitorDisplay pbmon =
				(IPlaybackMonitorDisplay) serviceBroker.findService(c.getName());

			// The monitor is hidden only if it was visible, and the flag ensures finally shows it
			// again only in that case.
			if (pbmon != null && pbmon.isVisible()) {
				pbmon.setVisible(false);
				isPlaybackMonitorVisible = false;
			}

			try {
				//the baseline is relative to the visible area rather than the
				//actual test object area, so ensure the test object is visible
				try {
					// The top-level parent is activated and the object is scrolled into view
					// before its area is read. Any failure, including the one thrown inside,
					// becomes a VerificationPointException that keeps the message.
					if ((testObj instanceof GuiTestObject) && !(testObj instanceof ScreenTestObject)) {
						TestObject to = testObj.getTopMappableParent();
						if (to != null && to instanceof TopLevelTestObject) {
							((TopLevelTestObject) to).activate();
						}

						boolean res = ((GuiTestObject) testObj).ensureObjectIsVisible();

						if (!res) {
							debug.debug(
								"ensureObjectIsVisible returned false for " + testObj);
							throw new VerificationPointException(
								Message.fmt("vp.capture.ensureobjectisvisible.failed"));
						}
					}
				} catch (Exception ex) {
					debug.debug("Exception while trying to activate or ensureObjectIsVisible");
					throw new VerificationPointException(ex.getMessage());
				}

				result = new TestDataBufferedImage();
				BufferedImage im = null;
				Rectangle objRect = null;
				Rectangle rect = new Rectangle();
				int x = 0, y = 0, wid = 0, ht = 0, fx = 0, fy = 0;

				TestDataBufferedImage tdbi = (TestDataBufferedImage) expected;
				String ivpType = tdbi.getImageVpType();
				String tObj = expected.getDescription();

				if (testObj instanceof ScreenTestObject)
					objRect = RootTestObject.getScreenTestObject().getVisibleArea();
				else
					objRect = ((GuiTestObject) testObj).getVisibleArea();

				// A "testObject" region is stored relative to the object, and a "Screen" region in
				// screen coordinates. For example, an object at (100,50) and a region x=10, y=20,
				// w=30, h=40 give a capture rectangle of (110,70,30,40). A region outside the
				// object is only logged, and capture proceeds.
				if (ivpType.equals("region")) {
					debug.debug("region based");
					x = tdbi.getOrdinateX();
					y = tdbi.getOrdinateY();
					wid = tdbi.getWidth();
					ht = tdbi.getHeight();
					if (testObj instanceof ScreenTestObject) {
						fx = x;
						fy = y;
					} else {
						if (tObj.equals("testObject")) {
							fx = objRect.x + x;
							fy = objRect.y + y;
						} else {
							if (tObj.equals("Screen")) {
								fx = x;
								fy = y;
							}
						}
					}

					rect.setLocation(fx, fy);
					rect.setSize(wid, ht);
					if ((objRect.contains(rect) == false) && (objRect.equals(rect) == false)) {
						debug.debug(
							"ERROR!! region is not within the test object (or screen's) limits");
						debug.debug("TO region : " + objRect);
						debug.debug("selected region : " + rect);
					}
					debug.debug("capture: It is region vp: rect is " + rect);
				} else if (ivpType.equals("full")
					|| ivpType.equals("ocr")) {
					debug.debug("its full vp");
					rect.setBounds(objRect);
				} else
					debug.debug("ERROR : not region or full image. not handling.");

				String name = tdbi.getFullImageFileName();
				// The actual image name is derived from the expected image name by replacing the
				// first "base.png" with "act.png".
				String iFName = name.replaceFirst("base.png", "act.png");

				if (FtDebug.DEBUG)
					debug.debug(
						"FTVerificationPoint :: capture(): LeadImage.ACTUAL filename is=>"
							+ iFName);
				if (testObj instanceof GuiTestObject)
					im = ((GuiTestObject) testObj).getImage(rect, iFName);

				// With custom imaging, the image is neither written nor kept in the result here.
				if (!ConfigFile.shouldUseCustomImaging()) {
					if (im != null)
						LeadImage.Write(im, iFName);

					//only for OCR the image is kept in the result
					if (ivpType.equals("ocr")) {
						((TestDataBufferedImage) result).setImage(im);
					}
				}

				((TestDataBufferedImage) result).setImageVpType(ivpType);
				((TestDataBufferedImage) result).setImageFile(iFName);
				if (ivpType.equals("region")) {

					((TestDataBufferedImage) result).setOrdinateX(x);
					((TestDataBufferedImage) result).setOrdinateY(y);
					((TestDataBufferedImage) result).setHeight(ht);
					((TestDataBufferedImage) result).setWidth(wid);

				}
				//For ocr we reset the region
				if (ivpType.equals("ocr")) {

					BufferedImage b = ((TestDataBufferedImage) result).getImage();
					((TestDataBufferedImage) result).setOrdinateX(
						b.getMinX());
					((TestDataBufferedImage) result).setOrdinateY(
						b.getMinY());
					((TestDataBufferedImage) result).setHeight(b.getHeight());
					((TestDataBufferedImage) result).setWidth(b.getWidth());
				}
			} finally {
				if (pbmon != null && isPlaybackMonitorVisible == false)
					pbmon.setVisible(true);
			}
		} else
			result = testObj.getTestData(type);

		// Type and description are copied from the expected data so both sides describe the same
		// kind of data.
		if (result != null) {
			result.setType(type);
			result.setDescription(expected.getDescription());
		}

		return result;

	}

	/**
	 * Returns the data for the given test object descriptor from the expected, actual or
	 * baseline data, whichever is first available.
	 */
	public ITestData capture(ITestObjectDescriptor objectFromSUT) {
		// The order of preference is EXPECTED, ACTUAL, BASELINE. Each is assumed to be
		// FtVerificationPointData.
		if (objectFromSUT != null) {
			if (getData(EXPECTED) != null)
				return ((FtVerificationPointData) getData(EXPECTED)).getData(objectFromSUT);
			if (getData(ACTUAL) != null)
				return ((FtVerificationPointData) getData(ACTUAL)).getData(objectFromSUT);
			if (getData(BASELINE) != null)
				return ((FtVerificationPointData) getData(BASELINE)).getData(objectFromSUT);
		}

		return null;
	}

	/**
	 * Log pass/fail result of a VP compare.
	 *
	 * @param result the verification point log result type
	 * @param name vpName for the log
	 */
	public void logResult(int result, String name) {
		ILogMessage msg =
			log.createVPMessage(result, getLogVPType(), name, scriptDef.getLanguage());

		if (FtDebug.DEBUG)
			debug.debug(
				"In logResult BASELINE="
					+ getVPFileName(BASELINE)
					+ ", EXPECTED="
					+ getVPFileName(EXPECTED)
					+ ", ACTUAL="
					+ getVPFileName(ACTUAL));

		// The baseline is reported only when its data was loaded. The ACTUAL file is reported only
		// for a non-pass result (2 is the pass value used by logResult(boolean)).
		boolean hasBaseline = getData(BASELINE) != null;
		if (hasBaseline && (getVPFileName(BASELINE) != null))
			msg.setProperty("baseline", stripDatastore(getVPFileName(BASELINE)));
		if ((getVPFileName(EXPECTED) != null))
			msg.setProperty("expected", FileManager.stripDirectory(getVPFileName(EXPECTED)));
		if ((result != 2)
			&& (getVPFileName(ACTUAL) != null))
			msg.setProperty("actual", FileManager.stripDirectory(getVPFileName(ACTUAL)));

		log.write(msg);

		// The comparator is queued for the end of the script only on a failure with both files
		// named, and only when the log viewer cannot open it itself.
		if (log.viewerKnowsHowToBringUpComparator()
			|| (result == 2)
			|| (getVPFileName(EXPECTED) == null)
			|| (getVPFileName(ACTUAL) == null)) {
			return;
		}

		//IDE bringup of comparator
		if (FtDebug.DEBUG)
			debug.debug("BringUpComparator after run");
		rational_ft_impl.addToEndOfScriptCommands(
			(hasBaseline ? getVPFileName(BASELINE) : null),
			getVPFileName(EXPECTED),
			getVPFileName(ACTUAL));
	}

	protected String getLogVPType() {
		// The data source is chosen in the order EXPECTED, ACTUAL, BASELINE. Any error while
		// inspecting it falls back to "object_data".
		Object data =
			(dataSet[EXPECTED - 1] != null)
				? dataSet[EXPECTED - 1]
				: (dataSet[ACTUAL - 1] != null)
				? dataSet[ACTUAL - 1]
				: (dataSet[BASELINE - 1] != null) ? dataSet[BASELINE - 1] : null;

		if (data != null) {
			try {
				if (data instanceof FtVerificationPointData) {
					ITestObjectDescriptor testObj =
						((FtVerificationPointData) data).findFirst();
					String type = testObj.getDataType();

					if (type.equals("properties")
						|| type.equals("standardProperties"))
						return "object_property";
					if (type.equals("image")) {
						ITestData temp = testObj.getData();
						String imtype = ((TestDataBufferedImage) temp).getImageVpType();
						if (imtype.equals("full"))
							return "full_image";
						else if (imtype.equals("region"))
							return "region_image";
						else if (imtype.equals("ocr"))
							return "ocr_image";
					}
					return "object_data";
				} else if (data instanceof TestData) {
					if (((TestData) data).getData() instanceof MaskedPropertySet)
						return "object_property";
					if (((TestData) data).getDataType().equals("image")) {
						String imtype = ((TestDataBufferedImage) data).getImageVpType();
						if (imtype.equals("full"))
							return "full_image";
						else if (imtype.equals("region"))
							return "region_image";
						else if (imtype.equals("ocr"))
							return "ocr_image";
					}
					return "object_data";
				} else
					return "object_data";
			} catch (Throwable t) {
			}
		}

		return "object_data";
	}

	/**
	 * Log the result of creating the baseline.
	 *
	 * @param succeeded whether the baseline was created
	 */
	protected boolean logBaselineCreation(boolean succeeded) {
		ILogMessage msg = null;
		if (succeeded) {
			msg = log.createMessage(3, ILog.EVENT_VP, Message.fmt("vp.create_baseline", vpName));
		}
		else {
			msg = log.createMessage(1, ILog.EVENT_VP, Message.fmt("vp.dynamic.record_failure", vpName));
		}

		// Only a created baseline is attached to the message. The IDE is asked to refresh the
		// baseline file in either case.
		if (succeeded && (getVPFileName(BASELINE) != null))
			msg.setProperty("baseline", stripDatastore(getVPFileName(BASELINE)));

		log.write(msg);

		//let the IDE refresh the baseline file
		IRational_ide ide = rational_ft_impl.getIDEClient();
		if (ide != null) {
			String[] files = { getVPFileName(BASELINE) };
			ide.refresh(files);
		}
		// The flag is returned so callers can pass it straight back as their own result.
		return succeeded;
	}

	protected boolean logVpFileSuppressed(int vpDataConstant) {
		String type =
			(vpDataConstant == EXPECTED)
				? "EXPECTED"
				: (vpDataConstant == ACTUAL) ? "ACTUAL" : "BASELINE";
		ILogMessage msg =
			log.createMessage(1, ILog.EVENT_VP, Message.fmt("vp.log.no_vp_files_created", type));
		log.write(msg);
		return true;
	}

	private String stripDatastore(String fileName) {
		String datastore = getDatastore();
		String result = fileName;
		// For example, with datastore "C:\ds", the file "C:\ds\scripts\a.rftvp" becomes
		// "scripts\a.rftvp". A name outside the datastore is returned unchanged.
		if (fileName.startsWith(datastore)) {
			result = result.substring(datastore.length());

			// strip a leading backslash or slash
			char first = result.charAt(0);
			result = ((first == '\\') || (first == '/')) ? result.substring(1) : result;
		}
		return result;
	}

	/**
	 * Returns the VP type value -- one of STATIC, MANUAL, or DYNAMIC.
	 *
	 */
	public int getVPType() {
		return vpType;
	}

	/**
	 *
	 * @param scriptDef - script definition for the script
	 * @return the testobject name to be used in the vp for image full and region vps.
	 * If null param is passed return null value.
	 */
	public static String getImageVPTestObjectName(IScriptDefinition scriptDef) {
		String retValue = null;
		if (scriptDef != null) {
			// The language is matched case-insensitively. Any language other than "java" gets the
			// VB-style name.
			if (scriptDef.getLanguage().equalsIgnoreCase("java")) {
				retValue = IMAGE_VP_JAVA_TESTOBJECTNAME;
			} else {
				retValue = IMAGE_VP_VB_TESTOBJECTNAME;
			}
		}
		return retValue;
	}
	/*
	 * this will copy the base images to log diretory when test fails.
	 * return true when the file was copied, otherwise false
	 */
	private boolean copyBaselineImageToLogDirectory(
		String baseImageFileName,
		boolean isOCR) {
		boolean retVal = false;

		if (baseImageFileName == null
			|| baseImageFileName.equals("")
			|| datastore == null
			|| datastore.equals("")
			|| log == null
			|| log.getLogDirectory() == null) {
			return retVal;
		}

		// Two suffixes are stripped before the base-image suffix is appended.
		String baseImage = FileManager.stripFileSuffix(baseImageFileName);
		baseImage = FileManager.stripFileSuffix(baseImage);
		baseImage
			= baseImage
				+ "."
				+ (isOCR ? "ocrbase.txt" : "base.png");

		String sourceImage =
			datastore
				+ File.separator
				+ FileManager.getFileDataStoreLocation(FileManager.VERIFICATION_POINT)
				+ File.separator
				+ baseImage;

		String destImage =
			log.getLogDirectory() + File.separator + baseImage;

		File sourceFile = new File(sourceImage);
		File destFile = new File(destImage);

		// The copy happens only when the source exists and the destination does not, so the first
		// copy in a log directory is kept.
		if (sourceFile.exists() && !destFile.exists()) {
			if (FileManager
				.copyFile(new File(sourceImage), new File(destImage), true))
				retVal = true;
			else {
				debug.debug(
					"failed to copy the file =>(sourceImage)"
						+ sourceImage
						+ "(destImage)"
						+ destImage);
				retVal = false;
			}
		}
		return retVal;

	}

}
