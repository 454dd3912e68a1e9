/*
 * Runs a test script's body inside a logged lifecycle and gives it helpers for options, logging,
 * verification points, object maps, launching programs and calling other scripts. runMain pushes
 * the instance onto a static stack of running scripts, runs onInitialize and testMain, passes any
 * throwable to onUnhandledException and unhandledException, and always ends with onTerminate and
 * terminate, which pops the stack and releases the object map. callScript runs another instance's
 * runMain, so failures are logged and rethrown at each level. Object maps are shared through a
 * static reference-counted collection; log line numbers come from parsing a captured stack trace.
 */
package com.bravoria.test.ft.script;

import com.bravoria.test.ft.IRationalThrowable;
import com.bravoria.test.ft.NestedException;
import com.bravoria.test.ft.ObjectNotInMapException;
import com.bravoria.test.ft.RationalTestError;
import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.UserStoppedScriptError;
import com.bravoria.test.ft.application.rational_ft_impl;
import com.bravoria.test.ft.enabler.Browser;
import com.bravoria.test.ft.enabler.BrowserList;
import com.bravoria.test.ft.enabler.JVM;
import com.bravoria.test.ft.enabler.JVMList;
import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.DomainTestObject;
import com.bravoria.test.ft.object.interfaces.GuiTestObject;
import com.bravoria.test.ft.object.interfaces.IScreen;
import com.bravoria.test.ft.object.interfaces.IWindow;
import com.bravoria.test.ft.object.interfaces.ProcessTestObject;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.manager.ObjectManager;
import com.bravoria.test.ft.object.manager.ObjectManagerInternal;
import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;
import com.bravoria.test.ft.script.impl.OperatingSystemMirror;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.services.ILog;
import com.bravoria.test.ft.services.ILogMessage;
import com.bravoria.test.ft.services.IPlaybackMonitor;
import com.bravoria.test.ft.services.ISimpleLog;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.OSProcessInformation;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.sys.Transaction;
import com.bravoria.test.ft.sys.graphical.Screen;
import com.bravoria.test.ft.sys.graphical.TestWindow;
import com.bravoria.test.ft.util.Configuration;
import com.bravoria.test.ft.util.ConfigurationManager;
import com.bravoria.test.ft.util.Defaults;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.OptionManager;
import com.bravoria.test.ft.util.StartAppInfo;
import com.bravoria.test.ft.vp.IFtVerificationPoint;
import com.bravoria.test.ft.vp.impl.FtVerificationPoint;
import com.bravoria.test.util.regex.Regex;
import com.bravoria.test.util.regex.RegexSyntaxException;

import java.awt.Point;
import java.io.File;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This abstract class is the base class for all functional scripts or classes 
 * that use IBM Rational Functional Tester. This class provides various methods for both 
 * controlling your script and interacting with your application. 
 * 
 * <table border="1" cellspacing="0" cellpadding="3" width="100%"> 
 *   <tr> 
 *     <td align ="center" class="fmtAlignTop" width="45%"><b>Method Summary: Test Object 
 *       Recognition </b> 
 *       <table border="1" width="100%" class="tableSubTableBorder"> 
 *         <tr> 
 *           <td class="fmtAlignTop"><a href="constant-values.html#com.bravoria.test.ft.script.RationalTestScriptConstants.SEARCH_SCOPE_NONE">
 *                 SEARCH_SCOPE_NONE</a></td> 
 *         </tr> 
 *         <tr> 
 *           <td class="fmtAlignTop"><a href="com/bravoria/test/ft/script/RationalTestScript.html#setOption(java.lang.String, 
 *                 int)">setOption</a>, <a href="com/bravoria/test/ft/script/RationalTestScript.html#setOption(java.lang.String, 
 *                 boolean)">setOption</a>, <a href="com/bravoria/test/ft/script/RationalTestScript.html#setOption(java.lang.String, 
 *                 long)">setOption</a>, 
 *  		       <a href="com/bravoria/test/ft/script/RationalTestScript.html#setOption(java.lang.String, 
 *                 float)">setOption</a>, <a href="com/bravoria/test/ft/script/RationalTestScript.html#setOption(java.lang.String, 
 *                 double)">setOption</a>,<a href="com/bravoria/test/ft/script/RationalTestScript.html#setOption(java.lang.String, java.lang.Object)">setOption</a>,  
 *               <a href="com/bravoria/test/ft/script/RationalTestScript.html#resetOption(java.lang.String)">resetOption</a></td> 
 *         </tr>  
 *         <tr>
 *           <td class="fmtAlignTop"><a href="com/bravoria/test/ft/script/RationalTestScript.html#vp(java.lang.String)">vp</a>, 
 *             <a href="com/bravoria/test/ft/script/RationalTestScript.html#vpManual(java.lang.String, 
 *                 java.lang.Object)">vpManual</a>, 
 *  		       <a href="com/bravoria/test/ft/script/RationalTestScript.html#vpManual(java.lang.String, 
 *                 java.lang.Object, java.lang.Object)">vpManual</a>,<br>
 *             <a href="com/bravoria/test/ft/script/RationalTestScript.html#vpDynamic(java.lang.String)">vpDynamic</a>, 
 *             <a href="com/bravoria/test/ft/script/RationalTestScript.html#vpDynamic(java.lang.String, com.bravoria.test.ft.object.interfaces.TestObject)">vpDynamic</a>
 *           </td>
 *         </tr> 
 *         <tr> 
 *           <td class="fmtAlignTop"><a href="com/bravoria/test/ft/script/RationalTestScript.html#getOption(java.lang.String)">getOption</a></td> 
 *         </tr>
 *       </table>
 *     </td> 
 *     <td align = "center" class="fmtAlignTop" width="30%"><b>Method Summary: Test Object 
 *       Interaction </b>
 *       <table border="1" width="100%" class="tableSubTableBorder"> 
 *         <tr> 
 *           <td class="fmtAlignTop"><a href="com/bravoria/test/ft/script/RationalTestScript.html#getMappedTestObject(java.lang.String)">getMappedTestObject</a></td> 
 *         </tr>
 *         <tr> 
 *           <td class="fmtAlignTop"><a href="com/bravoria/test/ft/script/RationalTestScript.html#getRegisteredTestObjects()">getRegisteredTestObjects</a>, 
 *             <a href="com/bravoria/test/ft/script/RationalTestScript.html#unregisterAll()">unregisterAll</a>, 
 *             <a href="com/bravoria/test/ft/script/RationalTestScript.html#unregister(java.lang.Object[])">unregister</a></td> 
 *         </tr>
 *         <tr> 
 *           <td class="fmtAlignTop"><a href="com/bravoria/test/ft/script/RationalTestScript.html#callScript(com.bravoria.test.ft.script.RationalTestScript)">callScript</a>, <a href="com/bravoria/test/ft/script/RationalTestScript.html#onCallScriptException(java.lang.RuntimeException)">onCallScriptException</a>, 
 *             <a href="com/bravoria/test/ft/script/RationalTestScript.html#runMain(java.lang.Object[])">runMain</a></td> 
 *         </tr>
 *       </table>
 *     </td> 
 *     <td align = "center" class="fmtAlignTop" width="25%"><b>Method Summary: Application 
 *       Invocation</b>
 *       <table border="1" width="100%" class="tableSubTableBorder"> 
 *         <tr> 
 *           <td class="fmtAlignTop"><a href="com/bravoria/test/ft/script/RationalTestScript.html#getScreen()">getScreen</a>, 
 *               <a href="com/bravoria/test/ft/script/RationalTestScript.html#getTopWindows()">getTopWindows</a></td> 
 *         </tr> 
 *         <tr>
 *           <td class="fmtAlignTop"><a href="com/bravoria/test/ft/script/RationalTestScript.html#run(java.lang.String, java.lang.String)">run</a>, <a href="com/bravoria/test/ft/script/RationalTestScript.html#runJava(java.lang.String, 
 *             java.lang.String, java.lang.String, java.lang.String, java.lang.String)">runJava</a>,
 *           <a href="com/bravoria/test/ft/script/RationalTestScript.html#startApp(java.lang.String, 
 *             java.lang.String[])">startApp</a>,<br><a href="com/bravoria/test/ft/script/RationalTestScript.html#startApp(java.lang.String)">startApp</a>, 
 *           <a href="com/bravoria/test/ft/script/RationalTestScript.html#startBrowser(java.lang.String, 
 *             java.lang.String)">startBrowser</a>,<a href="com/bravoria/test/ft/script/RationalTestScript.html#startBrowser(java.lang.String)">startBrowser</a>, <a href="com/bravoria/test/ft/script/RationalTestScript.html#shellExecute(java.lang.String)">shellExecute</a> 
 *         </tr> 
 *       </table>
 *     </td> 
 *   </tr>
 *   <tr> 
 *     <td align ="center" class="fmtAlignTop" width="30%"><b>Method Summary: Debugging</b>
 *       <table border="1" width="100%" class="tableSubTableBorder"> 
 *         <tr> 
 *           <td class="fmtAlignTop"><a href="com/bravoria/test/ft/script/RationalTestScript.html#getLineNumber()">getLineNumber</a>, 
 *               <a href="com/bravoria/test/ft/script/RationalTestScript.html#getLineNumber(java.lang.String)">getLineNumber</a>, 
 *               <a href="com/bravoria/test/ft/script/RationalTestScript.html#stop()">stop</a>,<br>  
 *               <a href="com/bravoria/test/ft/script/RationalTestScript.html#sleep(double)">sleep</a>, 
 *               <a href="com/bravoria/test/ft/script/RationalTestScript.html#logInfo(java.lang.String)">logInfo</a>, 
 *               <a href="com/bravoria/test/ft/script/RationalTestScript.html#logWarning(java.lang.String)">logWarning</a>, 
 *               <a href="com/bravoria/test/ft/script/RationalTestScript.html#timerStart(java.lang.String)">timerStart</a>, 
 *               <a href="com/bravoria/test/ft/script/RationalTestScript.html#timerStop(java.lang.String)">timerStop</a>,<br> 
 *               <a href="com/bravoria/test/ft/script/RationalTestScript.html#logError(java.lang.String)">logError</a>, 
 *               <a href="com/bravoria/test/ft/script/RationalTestScript.html#logTestResult(java.lang.String, 
 *               boolean)">logTestResult</a>, 
 *               <a href="com/bravoria/test/ft/script/RationalTestScript.html#logTestResult(java.lang.String, 
 *               boolean, java.lang.String)">logTestResult</a></td> 
 *         </tr>
 *       </table>
 *     </td>
 *     <td align = "center" class="fmtAlignTop" width="45%"><b>Method Summary: Other Methods</b>
 *       <table border="1" width="100%" class="tableSubTableBorder"> 
 *         <tr> 
 *           <td class="fmtAlignTop"><a href="com/bravoria/test/ft/script/RationalTestScript.html#getOperatingSystem()">getOperatingSystem</a>,  <a href="com/bravoria/test/ft/script/RationalTestScript.html#getenv(java.lang.String)">getenv</a>, 
 *		       <a href="com/bravoria/test/ft/script/RationalTestScript.html#setenv(java.lang.String, java.lang.String)">setenv</a>, 
 *		       <a href="com/bravoria/test/ft/script/RationalTestScript.html#unsetenv(java.lang.String)">unsetenv</a>, <a href="com/bravoria/test/ft/script/RationalTestScript.html#objectAtPoint(java.awt.Point)">objectAtPoint</a>
 *             </td> 
 *         </tr>
 *         <tr> 
 *           <td class="fmtAlignTop"><a href="com/bravoria/test/ft/script/RationalTestScript.html#getBrowsers()">getBrowsers</a>, 
 *             <a href="com/bravoria/test/ft/script/RationalTestScript.html#setCurrentBrowser(java.lang.String)">setCurrentBrowser</a>, 
 *             <a href="com/bravoria/test/ft/script/RationalTestScript.html#getCurrentBrowser()">getCurrentBrowser</a>, 
 *             </td> 
 *         </tr>         
 *         <tr>
 *           <td class="fmtAlignTop"><a href="com/bravoria/test/ft/script/RationalTestScript.html#getJVMs()">getJVMs</a>, 
 *           <a href="com/bravoria/test/ft/script/RationalTestScript.html#setCurrentJVM(java.lang.String)">setCurrentJVM</a>, 
 *           <a href="com/bravoria/test/ft/script/RationalTestScript.html#getCurrentJVM()">getCurrentJVM</a>  
 *         </tr>
 *       </table>
 *     </td> 
 *     <td class="fmtAlignTop" width="25%">&nbsp;</td> 
 *   </tr>
 * </table>
 */
public abstract class RationalTestScript extends SubitemFactory implements
		IObjectManagerEventListener, RationalTestScriptConstants {
	/** Used to specify a <i>null</i> test object or test object reference */
	public static final TestObject ANY = null;

	/**
	 * Only the static initializer below uses this, to report regular expressions that fail to
	 * compile.
	 */
	private static FtDebug debug = new FtDebug("RationalTestScript");

	/**
	 * Shared by every script instance, so a map used by both a calling and a called script is
	 * loaded once and freed only when its last user terminates.
	 */
	private static ObjectMapCollection objectMaps = new ObjectMapCollection();
	/**
	 * Static, so a JVM or browser chosen by one script stays in effect for every script that runs
	 * afterwards, including called scripts, until it is set again or cleared with null.
	 */
	private static String currentJVM = null;
	private static String currentBrowser = null;

	/**
	 * Set by setScriptName; it is the class prefix used to find this script's frames in stack
	 * traces, and the name under which its start, end and calls are logged.
	 */
	private String scriptName = null;

	/**
	 * <code>lastLine</code> is reset whenever the script name is set; it is
	 * not read anywhere in this class.
	 */
	private int lastLine = 0;

	/**
	 * Taken from the script definition in setScriptName and used as the key into objectMaps; it
	 * keeps its earlier value when no definition loads.
	 */
	private String mapName = null;
	/**
	 * Loaded by the first getMap call and cleared in terminate; a non-null value is what tells
	 * terminate that a shared reference must be released, which keeps the reference count
	 * balanced.
	 */
	private ObjectMap objectMap = null;
	private IScriptDefinition scriptDefinition = null;
	/**
	 * Created on first use by getOperatingSystem and then kept for this instance.
	 */
	private IOperatingSystem operatingSystem = null;

	/**
	 * Resolved while the class initializes: a cached ftVerificationPointClass is reused if set,
	 * otherwise classForName loads the class and stores it there, so a missing class fails
	 * initialization with NoClassDefFoundError.
	 */
	private static final Class vpClass = RationalTestScript.ftVerificationPointClass == null ? (RationalTestScript.ftVerificationPointClass = classForName("com.bravoria.test.ft.vp.impl.FtVerificationPoint")) : RationalTestScript.ftVerificationPointClass;

	/**
	 * caller and topScript form a stack of running scripts. Example: A runs, then calls B; while B
	 * runs, topScript is B and B.caller is A; once B terminates, topScript is A again.
	 */
	private RationalTestScript caller = null;
	private static RationalTestScript topScript = null;

	private static Regex regexpUpToParen = null;
	private static Regex regexpLine = null;
	static {
		// Matches frames such as "at pkg.Cls.method(Cls.java:42)": group 1 is the qualified method
		// name up to the first space, tab or opening parenthesis, and group 2 is everything after
		// that parenthesis.
		String regexpString = "^\\s*at\\s+([^\\t \\(]+?)\\s*\\((.*)";
		try {
			regexpUpToParen = new Regex(regexpString, true);
		} catch (RegexSyntaxException regexp) {
			debug.error("regex syntax exception 1: " + regexp);
		}
		try {
			// Same frame prefix without the file part; trimStackTrace uses group 1 to decide which
			// frames to drop.
			regexpLine = new Regex("^\\s*at\\s+([^\\t \\(]+?)\\(", true);
		} catch (RegexSyntaxException e) {
			debug.error("regex exception 2: "+e);
		}
	}

	/**
	 * Used as the delimiter set in trimStackTrace; StringTokenizer treats each character as a
	 * separate delimiter, so with a two-character separator either character splits lines and
	 * blank lines disappear.
	 */
	private static final String lineSeparator = System.getProperty("line.separator");

	/* package */static Class ftVerificationPointClass;

	/**
	 * Establishes the current JVM enabler which IBM Rational Functional Tester uses. If 
	 * <code>jvm</code> is <i>null</i>, the current JVM setting is cleared and 
	 * <code>getCurrentJVM()</code> returns the default JVM of the current 
	 * configuration. Otherwise, the enabler must be defined in the current 
	 * configuration; if it is not, an exception is thrown.
	 * 
	 * @param jvm Name of the JVM enabler to set as the current enabler, or <i>null</i>. 
	 * @exception CurrentJVMException Thrown if no configuration is defined or if 
	 * the named enabler cannot be found.
	 * @see #getCurrentJVM
	 * @see #getJVMs
	 */
	public void setCurrentJVM(String jvm) {
		// Returns before any configuration lookup, so clearing works even when no configuration
		// exists.
		if (jvm == null) {
			currentJVM = null;
			return;
		}

		// With no current configuration isJVMDefined throws CurrentJVMException itself; an unknown
		// name is rejected and the previous setting is kept.
		if (isJVMDefined(jvm)) {
			currentJVM = jvm;
		} else {
			if (jvm.length() > 0) {
				throw new CurrentJVMException(Message.fmt("rationaltestscript.jvm_not_found", jvm));
			} else {
				throw new CurrentJVMException(Message.fmt("rationaltestscript.jvm_not_found", jvm));
			}
		}
	}

	/*
	 * Verify if the JVM enabler <code>jvm</code> is in the enabler list of the
	 * current configuration. If so, return <code>true</code>; otherwise,
	 * <code>false</code>. If no current configuration is set, an exception is
	 * thrown.
	 */
	private boolean isJVMDefined(String jvm) {
		// The configuration is read at call time; a stored name is checked only here, not again
		// when getCurrentJVM returns it.
		Configuration config = ConfigurationManager.getCurrentConfig();
		if (config != null) {
			return config.isJvmDefined(jvm);
		}
		throw new CurrentJVMException(Message.fmt("rationaltestscript.no_configuration"));
	}

	/**
	 * Obtains the name of the current JVM enabler that IBM Rational Functional Tester is 
	 * using. If set, this method returns the specific JVM enabler that you set 
	 * with a call to <a href="#setCurrentJVM(java.lang.String)">setCurrentJVM</a>;
	 * otherwise the default JVM of the current configuration.
	 * 
	 * @return The current JVM enabler or <i>null</i> if a current configuration 
	 * or its defaults don't exist.
	 * @see #setCurrentJVM
	 */
	public static String getCurrentJVM() {
		// The default is read from the configuration on every call, so it follows configuration
		// changes as long as no explicit JVM has been set.
		if (currentJVM != null) {
			return currentJVM;
		}

		Configuration config = ConfigurationManager.getCurrentConfig();
		if (config != null) {
			Defaults defaults = config.getDefaults();
			if (defaults != null) {
				return defaults.getDefaultJVM();
			}
		}
		return null;
	}

	/**
	 * Establishes the current browser enabler to be used by IBM Rational Functional Tester. 
	 * If <code>browser</code> is <i>null</i>, the current browser setting is 
	 * cleared and <code>getCurrentBrowser()</code> returns the default browser 
	 * of the current configuration. Otherwise, the method looks for that browser 
	 * enabler and sets it as the current enabler. If the browser enabler can't 
	 * be found, an exception is thrown. 
	 * 
	 * @param browser Name of the enabler to set as the current browser enabler. 
	 * @exception CurrentBrowserException Thrown if no configuration is defined 
	 * or if the browser enabler cannot be found.
	 * @see #getCurrentBrowser
	 * @see #getBrowsers
	 * @see com.bravoria.test.ft.enabler.Browser
	 * @see com.bravoria.test.ft.enabler.BrowserList
	 */
	public void setCurrentBrowser(String browser) {
		// Returns before any configuration lookup, so clearing works even when no configuration
		// exists.
		if (browser == null) {
			currentBrowser = null;
			return;
		}

		// With no current configuration isBrowserDefined throws CurrentBrowserException before any
		// name is checked; a rejected name leaves the previous setting in place.
		if (isBrowserDefined(browser)) {
			currentBrowser = browser;
		} else {
			if (browser.length() > 0) {
				throw new CurrentBrowserException(Message.fmt(
						"rationaltestscript.browser_not_found", browser));
			} else {
				throw new CurrentBrowserException(Message.fmt(
						"rationaltestscript.browser_not_found", browser));
			}
		}
	}

	/**
	 * Verifies if the browser enabler <code>browser</code> exists. If so, 
	 * this method returns <i>true</i>; otherwise, <i>false.</i> If a current 
	 * configuration does not exist, an exception is thrown.
	 * 
	 * @param browser Name of the browser enabler
	 * @return True if <code>browser</code> is a valid enabler.
	 * @exception CurrentBrowserException Thrown if no configuration is defined.
	 * @see com.bravoria.test.ft.enabler.BrowserList
	 */
	private boolean isBrowserDefined(String browser) {
		Configuration config = ConfigurationManager.getCurrentConfig();
		if (config != null) {
			return config.isBrowserDefined(browser);
		}
		throw new CurrentBrowserException(Message
				.fmt("rationaltestscript.no_configuration"));
	}

	/**
	 * Obtains the current browser enabler used by IBM Rational Functional Tester. If 
	 * no browser enabler has been set, it returns the default browser 
	 * of the current configuration. If no current configuration is set, this 
	 * method returns <i>null</i>.
	 * 
	 * @return The current browser enabler. 
	 * @see #setCurrentBrowser
	 */
	public static String getCurrentBrowser() {
		// The default is read from the configuration on every call, so it follows configuration
		// changes as long as no explicit browser has been set.
		if (currentBrowser != null) {
			return currentBrowser;
		}

		Configuration config = ConfigurationManager.getCurrentConfig();
		if (config != null) {
			Defaults defaults = config.getDefaults();
			if (defaults != null) {
				return defaults.getDefaultBrowser();
			}
		}
		return null;
	}

	/**
	 * Obtains the names of all of the defined JVM enablers. If no JVM enablers 
	 * are found, <i>null</i> is returned.
	 * 
	 * @return Array containing the names of each JVM enabler, or <i>null</i>.
	 */
	public String[] getJVMs() {
		// Stays null rather than becoming an empty array when there is no configuration, no JVM
		// list or an empty list, so callers must check for null before iterating.
		String[] jvms = null;
		Configuration config = ConfigurationManager.getCurrentConfig();
		if (config != null) {
			JVMList jvmConfigurationList = config.getJvmList();
			if (jvmConfigurationList != null) {
				Vector vector = jvmConfigurationList.getJVMs();
				int size = vector.size();
				if (size > 0) {
					jvms = new String[size];
					for (int i = 0; i < size; i++) {
						// Names come out in the order of the configuration's vector.
						jvms[i] = ((JVM) vector.elementAt(i)).getName();
					}
				}
			}
		}
		return jvms;
	}

	/**
	 * Obtains the names of all of the defined browser enablers. If no browser 
	 * enablers are found, this method returns <i>null</i>.
	 * @return Array containing the names of each browser enabler, or <i>null</i>. 
	 */
	public String[] getBrowsers() {
		// Stays null rather than becoming an empty array in each of the three empty cases, exactly
		// as in getJVMs.
		String[] browsers = null;
		Configuration config = ConfigurationManager.getCurrentConfig();
		if (config != null) {
			BrowserList browserConfigurationList = config.getBrowserList();
			if (browserConfigurationList != null) {
				Vector vector = browserConfigurationList.getBrowsers();
				int size = vector.size();
				if (size > 0) {
					browsers = new String[size];
					for (int i = 0; i < size; i++) {
						browsers[i] = ((Browser) vector.elementAt(i)).getName();
					}
				}
			}
		}
		return browsers;
	}

	/**
	 * Must run before getMap, the vp methods or getMappedTestObject, since they depend on the
	 * definition and map name loaded here. The definition is looked up in the directory named by
	 * the rt.datastore option; if none loads, scriptDefinition becomes null while mapName keeps
	 * its earlier value.
	 */
	protected void setScriptName(String name) {
		scriptName = name;
		lastLine = 0;
		scriptDefinition = ScriptDefinition.load(ScriptDefinition.getFile(OptionManager.getString("rt.datastore"), scriptName));
		if (scriptDefinition != null) {
			mapName = scriptDefinition.getMapName();
		}
	}

	/**
	 * Obtains the name of this script.
	 */
	public String getScriptName() {
		return scriptName;
	}

	/**
	 * Obtains the definition for this script.
	 */
	public IScriptDefinition getScriptDefinition() {
		return scriptDefinition;
	}

	/**
	 * Indicates whether this script is a main script, or called by another script.
	 * @return <i>true</i> if this script is a main script or <i>false</i>.
	 */
	static public boolean isMainScript() {
		// Static, so it describes the script on top of the running-script stack, not necessarily
		// the instance it is called through: true when that script was started directly rather
		// than through callScript.
		return topScript.caller == null;
	}

	/**
	 * Obtains the name of the currently running script.
	 * 
	 * @return The running script name, or <i>null</i> if no script is running
	 */
	static public String getTopScriptName() {
		// Reads the stack top, so while a called script runs it returns the called script's name.
		if (topScript == null)
			return null;
		return topScript.scriptName;
	}

	/**
	 * Obtains the current line number in the currently running script.
	 * 
	 * @return The line number, or 0 if no script is running
	 */
	static public int getTopScriptLineNumber() {
		if (topScript == null)
			return 0;
		// Scans the current thread's stack for frames of the top script's class, so it reports
		// where that script's code is executing right now.
		return topScript.getLineNumber();
	}

	/**
	 * Called from runMain before its try block; it pushes this script onto the running-script
	 * stack and makes it the object manager event listener, and terminate undoes each step.
	 */
	private void initialize() {
		// Order matters: caller must capture the previous top before topScript is overwritten.
		caller = topScript;
		topScript = this;
		
		/* write log entry */
		ILog l = getLog();
		l.scriptStart(scriptName);
		/* set script name in playback monitor */

		rational_ft_impl.getPlaybackMonitor().setScriptName(scriptName);
		/*
		 * register this script as the object manager event listener
		 */
		ObjectManagerInternal.setEventListener(this);
	}

	/** 
	 * Performs initializing operations for the script. This method executes 
	 * before the main testing script method, <a href="#testMain(java.lang.Object[])">testMain</a>.
	 * By default, this method does nothing.
	 * 
	 * @see #onTerminate
    */
	public void onInitialize() {
	}

	/**
	 * Undoes initialize: logs the end, hands the playback monitor name and the event listener back
	 * to the caller, pops the stack and releases this script's map reference.
	 */
	private void terminate() {
		/* write log entry */
		ILog l = getLog();
		l.scriptEnd(scriptName);
		// For the outermost script there is no caller, so the monitor keeps this script's name
		// while the event listener is set to null.
		if (caller != null) {
			rational_ft_impl.getPlaybackMonitor().setScriptName(
					caller.getScriptName());
		}
		ObjectManagerInternal.setEventListener(caller);
		topScript = caller;

		/* dereference object map */
		if (objectMap != null) {
			// Only a script that loaded a map through getMap holds a reference, so only it
			// releases one; nulling objectMap afterwards means a later getMap on this instance
			// adds a fresh reference.
			objectMaps.deref(mapName);
		}
		objectMap = null;
	}

	/** 
	 * Performs termination operations for the script. This method executes 
	 * after the main testing script method, <a href="#testMain(java.lang.Object[])">testMain</a>.
	 * By default, this method does nothing.
	 * 
	 * @see #onInitialize
    */
	public void onTerminate() {
	}

	/**
	 * Unregisters all registered test objects and subitems.
	 * 
	 * @see #unregister
	 * @see #getRegisteredTestObjects
	 */
	protected void unregisterAll() {
		ObjectManager.unregisterAll();
	}

	/**
	 * Unregisters test objects and subitems supplied in <code>testObject</code>.
	 * To unregister all test objects, use <a
	 * href="#unregisterAll()">unregisterAll</a>.
	 * 
	 * @param testObject
	 *            An array of references to the test objects or subitems to
	 *            unregister. You can obtain the registered test objects with a call
	 *            to <a
	 *            href="#getRegisteredTestObjects()">getRegisteredTestObjects</a>.
	 */
	protected void unregister(Object[] testObject) {
		ObjectManager.unregister(testObject);
	}

	/**
	 * Obtains all registered test objects and subitems.
	 * 
	 * @return An array containing references to each registered test object
	 * @see #unregister
	 * @see #unregisterAll()
	 */
	protected TestObject[] getRegisteredTestObjects() {
		return ObjectManager.getRegisteredTestObjects();
	}

	private MethodInvocationInfo getMethodInfoFromStackTrace(String stackTrace,
			String classNamePrefix) {
		if (regexpUpToParen == null) {
			return new MethodInvocationInfo("<unknown>", 0);
		}
		// Both CR and LF are delimiters, so traces with either line ending split the same way.
		StringTokenizer st = new StringTokenizer(stackTrace, "\r\n");
		while (st.hasMoreTokens()) {
			String line = st.nextToken();
			// A failure while parsing one line, such as a non-numeric line number or a null prefix
			// making startsWith throw, is swallowed and the scan moves on to the next line.
			try {
				if (regexpUpToParen.matches(line)) {
					String fullMethodName = regexpUpToParen.getMatch(1);
					if (fullMethodName.startsWith(classNamePrefix)) {
						// The last dot separates class from method, so "tests.Login.testMain"
						// yields "testMain".
						int methodSeparatorIndex = fullMethodName
								.lastIndexOf('.');
						String method = "";
						if (methodSeparatorIndex != -1) {
							method = fullMethodName
									.substring(methodSeparatorIndex + 1);
						}
						String fileInfo = regexpUpToParen.getMatch(2);

						int lineNumber = 0;
						// Group 2 looks like "Login.java:42)"; the digits between the colon and
						// the next closing parenthesis are the line number.
						int lineSeparatorIndex = fileInfo.indexOf(':');
						if (lineSeparatorIndex != -1) {
							int closeParenIndex = fileInfo.indexOf(')',
									lineSeparatorIndex + 1);
							if (closeParenIndex != -1) {
								String lineNumberString = fileInfo.substring(
										lineSeparatorIndex + 1, closeParenIndex);
								lineNumber = Integer.parseInt(
										lineNumberString);
							}
						}
						return new MethodInvocationInfo(method, lineNumber);
					}
				}
			} catch (Throwable t) {
				// ignore exceptions
			}
		}
		// No frame matched: callers get "<unknown>" and 0, and a line of 0 is treated elsewhere as
		// no line number.
		return new MethodInvocationInfo("<unknown>", 0);
	}

	/**
	 * Shrinks a stack trace for the log when the rt.trim_stacktrace option is on. Only "at" frames
	 * and separator lines starting with a tab and dashes are kept, so the exception's header line
	 * is dropped; frames from framework packages, reflection and throwable constructors are
	 * skipped. Kept lines are joined with "\n" whatever the platform separator.
	 */
	private String trimStackTrace(String stackTrace) {
		if (regexpLine == null)
			return stackTrace;

		if (!OptionManager.getBoolean("rt.trim_stacktrace")) {
			return stackTrace;
		}

		StringBuffer newTraceBuf = new StringBuffer(4096);

		StringTokenizer st = new StringTokenizer(stackTrace, lineSeparator);
		while (st.hasMoreTokens()) {
			String line = st.nextToken();
			// Separator lines never match the frame pattern, so they are appended once and not
			// again below.
			if (line.startsWith("\t---------"))
				newTraceBuf.append(line).append("\n");
			// The prefix checks run in turn and the first match skips the frame; this class's
			// runMain and callScript frames are dropped, while the script's own frames are kept.
			if (regexpLine.matches(line)) {
				// do not add common part
				String method = regexpLine.getMatch(1);
				if (method.startsWith("com.bravoria.test.ft.RationalTestException.fill"))
					continue;
				if (method.startsWith("com.bravoria.test.ft.application."))
					continue;
				if (method.startsWith("com.bravoria.test.ft.domain.Channel"))
					continue;
				if (method.startsWith("com.bravoria.test.ft.domain.BaseChannel"))
					continue;
				if (method.startsWith("com.bravoria.test.ft.domain.ThreadChannel"))
					continue;
				if (method.startsWith("com.bravoria.test.ft.object.manager."))
					continue;
				if (method.startsWith("com.bravoria.test.ft.object.interfaces.TestObject.invokeProxy"))
					continue;
				if (method.startsWith("com.bravoria.test.ft.object.interfaces.GuiTestObject.invokeProxy"))
					continue;
				if (method.startsWith("com.bravoria.test.ft.rational_ft."))
					continue;
				if (method.startsWith("com.bravoria.test.ft.script.impl."))
					continue;
				if (method
						.startsWith("com.bravoria.test.ft.script.RationalTestScript.runMain"))
					continue;
				if (method
						.startsWith("com.bravoria.test.ft.script.RationalTestScript.callScript"))
					continue;
				if (method.startsWith("com.bravoria.test.ft.sys."))
					continue;
				if (method.startsWith("com.bravoria.test.ft.vp.impl."))
					continue;
				if( method.startsWith("java.lang.reflect."))
				    continue;
				// Constructor frames of any class whose name ends in Error, Exception or Throwable
				// are dropped, so the trace starts where the throw happened rather than inside the
				// throwable's construction.
				if (method.endsWith("Error.<init>"))
					continue;
				if (method.endsWith("Exception.<init>"))
					continue;
				if (method.endsWith("Throwable.<init>"))
					continue;
				newTraceBuf.append(line).append("\n");
			}
		}
		return newTraceBuf.toString();
	}

	/**
	 * Uses the script name as the class prefix, so it reports the innermost line of this script's
	 * class on the current stack.
	 */
	protected int getLineNumber() {
		return getLineNumber(getScriptName());
	}

	protected int getLineNumber(String callerScript) {
		// The Exception is created only to capture the current stack and is never thrown; frames
		// of this class come first in its trace and are passed over unless they match the prefix.
		Exception e = new Exception();
		String stackTrace = RationalTestException.stackTraceString(e);
		MethodInvocationInfo executionInfo = getMethodInfoFromStackTrace(
				stackTrace, callerScript);
		return executionInfo.getLine();
	}

	/** 
	 * Main body of the script. It is called by <code>runMain</code> after 
	 * <code>onInitialize</code>.
	 * 
	 * @param args The command-line arguments
	 * @see #runMain
	 */
	public abstract void testMain(Object[] args);

	/**
	 * Starts the script: logs the script start, then calls the 
	 * script's <code>onInitialize</code> and <code>testMain</code> methods and 
	 * finally <code>onTerminate</code>. Unhandled exceptions are first passed to 
	 * <code>onUnhandledException</code>. For example:
	 * 
	 * <pre>
	 * public class SimpleJavaScript extends RationalTestScript
	 * {
	 *    public void testMain(Object[] args)
	 *    {
	 *    }
	 *
	 *    public static void main(String[] args)
	 *    {
	 *       new SimpleJavaScript().runMain(args);
	 *    }
	 *
	 * }</pre>
	 * 
	 * @param args An array of objects containing the script's arguments
	 */
	public void runMain(Object[] args) {
		// A null argument list is replaced by an empty array, so testMain never receives null.
		if (args == null) {
			args = new Object[0];
		}

		// initialize runs before the try; once it completes, every path reaches terminate in the
		// inner finally, which keeps the running-script stack balanced even when testMain,
		// onUnhandledException or onTerminate throws.
		initialize();

		try {
			onInitialize();
			testMain(args);
		} catch (Throwable e1) {
			/*
			 * Give onUnhandledException a chance to handle the exception. If
			 * it throws itself, its exception is processed instead.
			 */
			Throwable exception = e1;
			boolean handled = false;
			try {
				handled = onUnhandledException(exception);
			} catch (Throwable e2) {
				exception = e2;
			}

			// When the hook returns true the throwable is swallowed and runMain returns normally;
			// otherwise unhandledException logs it and always throws, so the failure reaches the
			// caller after the finally block has run.
			if (!handled) {
				unhandledException(exception);
			}
		} finally {
			try {
				// An exception from onTerminate is only logged as a warning; it never replaces an
				// exception already propagating from the catch block.
				onTerminate();
			} catch (Throwable t) {
				logWarning(Message.fmt("rationaltestscript.onterminate.exception", t));
			} finally {
				// Runs even if writing the warning itself fails.
				terminate();
			}
		}
	}

	/**
	 * Allows you to preprocess exceptions. This method is called whenever an
	 * unhandled exception occurs in your script. An unhandled exception is one
	 * that is thrown but for which no <code>catch</code> block handles it. If
	 * you want the normal processing of exceptions (such as logging) to take
	 * place, your method must return <i>false</i>.
	 *
	 * @param exception The exception
	 * @return <i>true</i> to indicate the exception was processed and normal actions 
	 * such as logging are not required, or <i>false</i> to have the system 
	 * perform the normal actions.
	 */
	public boolean onUnhandledException(Throwable exception) {
		// The default lets every unhandled throwable be logged and rethrown by unhandledException.
		return false;
	}

	/**
	 * Logs the throwable with this script's name and the line of its innermost frame, then always
	 * throws a replacement, so the caller sees a script-level failure. Branches are tested in
	 * order and the first matching type wins. Failures coming back from a called script are logged
	 * naming both scripts and rethrown under this script's name and line, so a failure deep in a
	 * call chain is logged once per level as it bubbles up.
	 */
	private void unhandledException(Throwable e) {
		// The trimmed trace feeds both the line lookup and most log records; if trimming removes
		// every frame of the script, the line comes out as 0.
		String fullStackTrace = trimStackTrace(RationalTestException.stackTraceString(e));
		MethodInvocationInfo executionInfo = getMethodInfoFromStackTrace(
				fullStackTrace, getScriptName());
		if (e instanceof RationalTestScriptError) {
			RationalTestScriptError rte = (RationalTestScriptError) e;
			getLog().exception(Message.fmt(
					"rationaltestscript.unhandled_callscript_error",
					getScriptName(), executionInfo.getMethod(),
					rte.getScriptName()), null, rte.getErrorName(),
					rte.getMessage(), getScriptName(),
					executionInfo.getLine(), rte.getStackTraceString());

			// The called script's error name and message are kept, but the script name and line
			// become this script's, and the attached trace is trimmed again.
			throw new RationalTestScriptError(rte.getErrorName(),
					rte.getMessage(), getScriptName(), executionInfo.getLine(),
					trimStackTrace(rte.getStackTraceString()));
		} else if (e instanceof RationalTestScriptException) {
			RationalTestScriptException rte = (RationalTestScriptException) e;
			getLog().exception(Message.fmt(
					"rationaltestscript.unhandled_callscript_exception",
					getScriptName(), executionInfo.getMethod(),
					rte.getScriptName()), null, rte.getNestedExceptionName(),
					rte.getMessage(), getScriptName(),
					executionInfo.getLine(),
					trimStackTrace(rte.getNestedExceptionStackTrace()));

			// Rethrown around the original nested throwable rather than around rte, so the
			// wrapping does not deepen with each level of calls.
			throw new RationalTestScriptException(getScriptName(),
					executionInfo.getLine(), (Throwable) rte.getNestedException());
		} else if (e instanceof NestedException) {
			NestedException ne = (NestedException) e;
			String trimmedNestedTrace = trimStackTrace(ne.getNestedExceptionStackTrace());
			getLog().exception(Message.fmt(
					"rationaltestscript.unhandled_nested_exception",
					getScriptName(), executionInfo.getMethod(),
					ne.getMessage()), ne.getContextDescription(),
					ne.getNestedExceptionName(),
					ne.getNestedExceptionMessage(), getScriptName(),
					executionInfo.getLine(), trimmedNestedTrace);

			// The nested throwable is unwrapped the same way, and the log record shows its own
			// name, message and trimmed trace rather than those of the wrapper.
			throw new RationalTestScriptException(getScriptName(),
					executionInfo.getLine(), (Throwable) ne.getNestedException());
		} else if (e instanceof UserStoppedScriptError) {
			UserStoppedScriptError use = (UserStoppedScriptError) e;
			// A stop() request is turned into a RationalTestScriptShutdown carrying the original
			// class name and message, which is logged and then thrown on towards any calling
			// scripts.
			RationalTestScriptShutdown shutdownError = new RationalTestScriptShutdown(
					use.getClassName(), e.getMessage(), getScriptName(),
					executionInfo.getLine(), fullStackTrace);
			getLog().exception(Message.fmt(
					"rationaltestscript.user_requested_shutdown",
					getScriptName(), executionInfo.getMethod(),
					shutdownError.getScriptName()), null,
					shutdownError.getErrorName(), shutdownError.getMessage(),
					getScriptName(), executionInfo.getLine(),
					trimStackTrace(shutdownError.getStackTraceString()));
			throw shutdownError;
		} else if (e instanceof Error) {
			// Any other Error becomes a RationalTestScriptError recording the error's class name,
			// message and trace rather than the original object.
			String errorClassName = RationalTestException.className(e);
			getLog()
					.exception(
							Message.fmt("rationaltestscript.unhandled_error",
									getScriptName(), executionInfo.getMethod()),
							null, errorClassName, e.getMessage(),
							getScriptName(), executionInfo.getLine(),
							fullStackTrace);
			throw new RationalTestScriptError(errorClassName, e.getMessage(),
					getScriptName(), executionInfo.getLine(), fullStackTrace);
		}
		// else: anything else, wrap with generic script exception
		String contextDescription = null;
		if (e instanceof IRationalThrowable) {
			contextDescription = ((IRationalThrowable) e)
					.getContextDescription();
		}
		String errorClassName = RationalTestException.className(e);
		getLog()
				.exception(
						Message.fmt("rationaltestscript.unhandled_exception",
								getScriptName(), executionInfo.getMethod()),
						contextDescription, errorClassName, e.getMessage(),
						getScriptName(), executionInfo.getLine(),
						fullStackTrace);
		throw new RationalTestScriptException(getScriptName(), executionInfo
				.getLine(), e);
	}

	/**
	 * Called when an object in your script is not found.
	 * <p>
	 * By default, this method does nothing.
	 * 
	 * @param state An <code>ITestObjectMethodState</code> object that 
	 * describes the recognition state
	 */
	public void onObjectNotFound(ITestObjectMethodState state) {
	}

	/**
	 * This method is called when the IBM Rational Functional Tester recognition
	 * process cannot determine what test object you are referring to.
	 * By default, this method does nothing.
	 * 
	 * @param state An <code>ITestObjectMethodState</code> object that 
	 * specifies the recognition state of a test object.
	 * @param candidates An array of <code>testObject</code> references 
	 * that collectively describe, but don't uniquely identify, the specified object.
	 * @param scores An array of recognition score integer values that indicate 
	 * how well each of the candidate objects matched.
	 */
	public void onAmbiguousRecognition(ITestObjectMethodState state,
			TestObject[] candidates, int[] scores) {
	}

	/**
	 * Called whenever property-based recognition cannot find a subitem of a
	 * test object. By default, this method does nothing.
	 * 
	 * @param state
	 *            An <code>ITestObjectMethodState</code> object describing
	 *            the recognition state during an action on a test object which
	 *            has a subitem collection.
	 * @param container
	 *            A reference to an object containing the subitems to be
	 *            searched
	 * @param item
	 *            The subitem for which the system is searching
	 */
	public void onSubitemNotFound(ITestObjectMethodState state, TestObject container, String item) {
	}

	/**
	 * Called when object identification recognition is successful but
	 * the recognition score is below the value of the 
	 * <a href="../util/Options.html#RECOGNITION_THRESHOLD_WARNING">RECOGNITION_THRESHOLD_WARNING</a> 
	 * option. Writes a warning to the log.
	 * 
	 * @param state An <code>ITestObjectMethodState</code> object describing the recognition state
	 * @param object The test object that was recognized but whose recognition 
	 * score is below the <code>RECOGNITION_THRESHOLD_WARNING</code> option value 
	 * @param threshold The recognition score for the test object.
	 */
	public void onRecognitionWarning(ITestObjectMethodState state,
			TestObject object, int threshold) {
		// The record carries the recognised object's properties, the score and the current value
		// of the rt.recognition_threshold_warning option; a line number is added only when a frame
		// of this script is found.
		ISimpleLog log = getLog();
		ILogMessage record = log.createMessage(
				2, 
				9,
				Message.fmt("rationaltestscript.recognitionwarning"));
		// state.getTestObject() and object must both be non-null here, since toString and
		// getRecognitionProperties are called on them directly.
		record.setProperty("ObjectLookedFor", state.getTestObject().toString());
		record.setProperty("objectFound", Message.fmt("rationaltestscript.recognitionwarning.score",
				new Integer(threshold), OptionManager.get("rt.recognition_threshold_warning"),
				object.getRecognitionProperties().toString()));
		int lineNumber = getLineNumber();
		if (lineNumber > 0) {
			record.setProperty("line_number",
					new Integer(lineNumber));
		}
		log.write(record);
	}

	/**
	 * Called when an invocation of a test object method throws an exception.
	 * By default, this method does nothing.
	 * 
	 * @param state An <code>ITestObjectMethodState</code> object that describes 
	 * the object lookup state
	 * @param object The test object whose method was invoked
	 */
	public void onTestObjectMethodException(ITestObjectMethodState state, TestObject object) {
	}

	/**
	 * Called when a validation is unsuccessful.
	 * @param vp A reference to the <code>IFtVerificationPoint</code> object that failed
	 */
	public void onVpFailure(IFtVerificationPoint vp) {
	}

	/**
	 * All logging goes through rational_ft_impl.getLog(), looked up on every call rather than
	 * cached.
	 */
	private ILog getLog() {
		return rational_ft_impl.getLog();
	}

	/**
	 * Obtains the current value for the specified playback option.
	 * 
	 * @param option Specifies the name of the playback option.
	 * @return The current option setting.
	 * @see #resetOption
	 * @see #setOption(java.lang.String, int) setOption(String, int)
	 * @see #setOption(java.lang.String, boolean) setOption(String, boolean)
	 * @see #setOption(java.lang.String, long) setOption(String, long)
	 * @see #setOption(java.lang.String, float) setOption(String, float)
	 * @see #setOption(java.lang.String, double) setOption(String, double)
	 * @see #setOption(java.lang.String, java.lang.Object) setOption(String,
	 *      Object)
	 */
	protected Object getOption(String option) {
		// Options live in OptionManager's static methods rather than in this instance, so a value
		// set by one script is seen by the scripts it calls and by later scripts until it is
		// reset.
		return OptionManager.get(option);
	}

	/**
	 * Resets the playback option to its default setting. Generally, you reset an 
	 * option to restore the system to a known and default condition.
	 * 
	 * @param option Specifies the name of the playback option that you want to reset.
	 * @see #getOption
	 * @see #setOption(java.lang.String, int) setOption(String, int)
	 * @see #setOption(java.lang.String, boolean) setOption(String, boolean)
	 * @see #setOption(java.lang.String, long) setOption(String, long)
	 * @see #setOption(java.lang.String, float) setOption(String, float)
	 * @see #setOption(java.lang.String, double) setOption(String, double)
	 * @see #setOption(java.lang.String, java.lang.Object) setOption(String,
	 *      Object)
	 */
	protected void resetOption(String option) {
		OptionManager.reset(option);
	}

	/**
	 * Establishes the setting for a playback option.
	 * 
	 * @param option Specifies the name of the playback option.
	 * @param value New setting of the option specified by <code>option</code>. 
	 * The type depends on the option. You can obtain a list of the playback 
	 * options in the <a href="../util/Options.html">Options</a> class.
	 * 
	 * @see #getOption
	 * @see #resetOption
	 * @see #setOption(java.lang.String, int) setOption(String, int)
	 * @see #setOption(java.lang.String, boolean) setOption(String, boolean)
	 * @see #setOption(java.lang.String, long) setOption(String, long)
	 * @see #setOption(java.lang.String, float) setOption(String, float)
	 * @see #setOption(java.lang.String, double) setOption(String, double)
	 */
	protected void setOption(String option, Object value) {
		OptionManager.set(option, value);
	}

	/**
	 * Establishes the setting for a 32-bit integer playback option.
	 * 
	 * @param option Specifies the name of the playback option.
	 * @param p1 New setting for the option specified in <code>option</code>.
	 * @see #getOption
	 * @see #resetOption
	 * @see #setOption(java.lang.String, boolean) setOption(String, boolean)
	 * @see #setOption(java.lang.String, long) setOption(String, long)
	 * @see #setOption(java.lang.String, float) setOption(String, float)
	 * @see #setOption(java.lang.String, double) setOption(String, double)
	 * @see #setOption(java.lang.String, java.lang.Object) setOption(String,
	 *      Object)
	 */
	protected void setOption(String option, int p1) {
		// The primitive overloads only box the value before handing it to OptionManager.set.
		OptionManager.set(option, new Integer(p1));
	}

	/**
	 * Establishes the setting for a 64-bit integer playback option.
	 * 
	 * @param option Specifies the name of the playback option.
	 * @param p1 New setting of the option specified in the <code>option</code> parameter.
	 * @see #getOption
	 * @see #resetOption
	 * @see #setOption(java.lang.String, int) setOption(String, int)
	 * @see #setOption(java.lang.String, boolean) setOption(String, boolean)
	 * @see #setOption(java.lang.String, float) setOption(String, float)
	 * @see #setOption(java.lang.String, double) setOption(String, double)
	 * @see #setOption(java.lang.String, java.lang.Object) setOption(String,
	 *      Object)
	 */
	protected void setOption(String option, long p1) {
		OptionManager.set(option, new Long(p1));
	}

	/**
	 * Establishes the setting for a 32-bit floating point playback option.
	 * 
	 * @param option Specifies the name of the playback option.
	 * @param p1 New value for the option specified in the <code>option</code> parameter.
	 * @see #getOption
	 * @see #resetOption
	 * @see #setOption(java.lang.String, int) setOption(String, int)
	 * @see #setOption(java.lang.String, boolean) setOption(String, boolean)
	 * @see #setOption(java.lang.String, long) setOption(String, long)
	 * @see #setOption(java.lang.String, double) setOption(String, double)
	 * @see #setOption(java.lang.String, java.lang.Object) setOption(String,
	 *      Object)
	 */
	protected void setOption(String option, float p1) {
		OptionManager.set(option, new Float(p1));
	}

	/**
	 * Establishes the setting for a 64-bit floating point playback option.
	 * 
	 * @param option Specifies the name of the playback option.
	 * @param p1 New value for the option specified by the <code>option</code> parameter.
	 * @see #getOption
	 * @see #resetOption
	 * @see #setOption(java.lang.String, int) setOption(String, int)
	 * @see #setOption(java.lang.String, boolean) setOption(String, boolean)
	 * @see #setOption(java.lang.String, long) setOption(String, long)
	 * @see #setOption(java.lang.String, float) setOption(String, float)
	 * @see #setOption(java.lang.String, java.lang.Object) setOption(String,
	 *      Object)
	 */
	protected void setOption(String option, double p1) {
		OptionManager.set(option, new Double(p1));
	}

	/**
	 * Establishes the setting for a boolean playback option.
	 * 
	 * @param option Specifies the name of the playback option.
	 * @param p1 The new setting of the option specified by the 
	 * <code>option</code> parameter.
	 * @see #getOption
	 * @see #resetOption
	 * @see #setOption(java.lang.String, int) setOption(String, int)
	 * @see #setOption(java.lang.String, long) setOption(String, long)
	 * @see #setOption(java.lang.String, float) setOption(String, float)
	 * @see #setOption(java.lang.String, double) setOption(String, double)
	 * @see #setOption(java.lang.String, java.lang.Object) setOption(String,
	 *      Object)
	 */
	protected void setOption(String option, boolean p1) {
		OptionManager.set(option, new Boolean(p1));
	}

	protected void setScriptInformation(ILogMessage record) {
		String scriptName = getScriptName();
		int lineNumber = getLineNumber();
		record.setProperty("script_name", scriptName);
		// A line of 0 means no frame of this script was found, so the line and script id are left
		// out rather than logged as 0.
		if (lineNumber > 0)
			record.setProperty("line_number", new Integer(
					lineNumber));
		if (lineNumber > 0 && scriptName != null) {
			record.setProperty("script_id", 
					scriptName
					+ ".java");
		}

	}

	/**
	 * Writes text to the test log as an error. 
	 * For example, <pre>logError("Login failed")</pre>
	 * This method is equivalent to manually adding a text string to the test log.
	 * 
	 * @param error The description of the error
	 * @see #logWarning
	 * @see #logInfo
	 * @see #logTestResult(java.lang.String, boolean) logTestResult(String, boolean)
	 * @see #logTestResult(java.lang.String, boolean, java.lang.String) logTestResult(String,
	 *      boolean, String)
	 */

	protected void logError(String error) {
		ISimpleLog log = getLog();
		// logError, logWarning and logInfo differ only in the first createMessage argument: 0, 2
		// and 3 respectively.
		ILogMessage record = log
				.createMessage(0, 9,
						error);
		setScriptInformation(record);
		log.write(record);
	}

	/**
	 * Writes text to the test log as a warning.
	 * For example, <pre>logWarning("User completed initial transaction")</pre>
	 * This method is equivalent to manually adding a text string to the test log.
	 * 
	 * @param warning The description of the warning
	 * @see #logError
	 * @see #logInfo
	 * @see #logTestResult(java.lang.String, boolean) logTestResult(String, boolean)
	 * @see #logTestResult(java.lang.String, boolean, java.lang.String) logTestResult(String,
	 *      boolean, String)
	 */
	protected void logWarning(String warning) {
		ISimpleLog log = getLog();
		ILogMessage record = log
				.createMessage(2,
						9, warning);
		setScriptInformation(record);
		log.write(record);
	}

	/**
	 * Writes text to the test log as information.
	 * For example, <pre>logInfo("The User clicked OK")</pre>
	 * This method is equivalent to manually adding a text string to the test log.
	 * 
	 * @param info The description of the information to write to the log file.
	 * @see #logError
	 * @see #logWarning
	 * @see #logTestResult(java.lang.String, boolean) logTestResult(String, boolean)
	 * @see #logTestResult(java.lang.String, boolean, java.lang.String) logTestResult(String,
	 *      boolean, String)
	 */
	protected void logInfo(String info) {
		ISimpleLog log = getLog();
		ILogMessage record = log.createMessage(
				3, 9, info);
		setScriptInformation(record);
		log.write(record);
	}

	/**
	 * Writes a test success/failure record to the test log.
	 * 
	 * @param testName Name of the test.
	 * @param success Set to <i>true</i> if the test was successful or <i>false</i>.
	 * @param description Text describing the test.
	 * @see #logError
	 * @see #logWarning
	 * @see #logInfo
	 */
	protected void logTestResult(String testName, boolean success,
			String description) {
		ILog log = getLog();
		// Test results use their own message factory on the log but get the same script
		// information as the other log methods.
		ILogMessage record = log.createTestResultMessage(
				testName, success, description);
		setScriptInformation(record);
		log.write(record);
	}

	/**
	 * Writes a test success/failure record to the test log. Calling this method is the 
	 * equivalent of making the call, 
	 * <a href="#logTestResult(java.lang.String, boolean, 
	 * java.lang.String) logTestResult</a>(<code>testName, success, null</code>).
	 * 
	 * @param testName Name of the test.
	 * @param success Set to <i>true</i> if the test was successful or <i>false</i>.
	 */
	protected void logTestResult(String testName, boolean success) {
		logTestResult(testName, success, null);
	}

	/** 
	 * Starts a timer. IBM Rational Functional Tester allows you to perform simple timing to measure 
	 * the performance of various script actions.
	 * 
	 * @param name Name of the timer to start.
	 * @see #timerStop
	 */
	protected void timerStart(String name) {
		// Timing is left to the log; timerStop passes its name to the log's timerEnd.
		getLog().timerStart(name);
	}

	/** 
	 * Stops a timer. IBM Rational Functional Tester allows you to perform simple timing to measure 
	 * the performance of various script actions.
	 * 
	 * @param name Name of the timer to stop and record.
	 * @see #timerStart
	 */
	protected void timerStop(String name) {
		getLog().timerEnd(name);
	}

	/**
	 * Immediately stops the execution of the current script by throwing a 
	 * <code>UserStoppedScriptError</code>.
	 * 
	 */
	protected void stop() {
		// The error propagates out of testMain to runMain, where unhandledException turns it into
		// a RationalTestScriptShutdown thrown on to any calling scripts, unless
		// onUnhandledException handles it.
		throw new UserStoppedScriptError(Message.fmt("rationaltestscript.stop"));
	}

	/**
	 * Creates a verification point that verifies a standard (static) property of a single test object.
	 * @param name The name of the verification point.
	 * @return A verification point reference that you can use to obtain 
	 * and manage the point's data.
	 * @see #vpDynamic(java.lang.String) vpDynamic
	 * @see #vpManual(java.lang.String, java.lang.Object) vpManual
	 */
	protected IFtVerificationPoint vp(String name) {
		// ANY is null, so this creates a point with no test object bound.
		return vp(name, ANY);
	}

	/**
	 * Creates a verification point that verifies a standard (static) property of a single test object.
	 * @param name The name of the verification point.
	 * @param to Reference to the test object to validate.
	 * @return A <code>IFtVerificationPoint</code> reference that you can 
	 * use to obtain and manage verification point data
	 * @see #vpDynamic(java.lang.String, TestObject) vpDynamic
	 * @see #vpManual(java.lang.String, java.lang.Object) vpManual
	 */
	protected IFtVerificationPoint vp(String name, TestObject to) {
		// Verification points are stored in the datastore under this script's definition and use
		// its object map; getScriptDefinition() must be non-null, and getMap() loads the map if
		// needed or throws when the script has no map name.
		String datastore = OptionManager.getString("rt.datastore");
		IFtVerificationPoint vp = new FtVerificationPoint(
				0, datastore, getScriptDefinition().getScriptName(),
				name, this.getMap(), getScriptDefinition(), getLog(), to);
		return vp;
	}
	
	protected IFtVerificationPoint vpManual(String name, Object actual) {
		String datastore = OptionManager.getString("rt.datastore");
		// Unlike vp, no test object is bound; the first constructor argument is 1 instead of 0,
		// and the actual value is stored through setData under key 2.
		FtVerificationPoint vp = new FtVerificationPoint(
				1, datastore, getScriptDefinition().getScriptName(),
				name, this.getMap(), getScriptDefinition(), getLog(), null);
		vp.setData(2, actual);
		return vp;
	}

	protected IFtVerificationPoint vpManual(String name, Object expected, Object actual) {
		String datastore = OptionManager.getString("rt.datastore");
		FtVerificationPoint vp = new FtVerificationPoint(
				1, datastore, getScriptDefinition().getScriptName(),
				name, this.getMap(), getScriptDefinition(), getLog(), null);
		// The expected value goes under key 1 and the actual value under key 2, the same key the
		// one-value overload uses.
		vp.setData(1, expected);
		vp.setData(2, actual);
		return vp;
	}

	protected IFtVerificationPoint vpDynamic(String name) {
		// A null container is passed through and stored as-is under key 4.
		return vpDynamic(name, null);
	}

	protected IFtVerificationPoint vpDynamic(String name, TestObject container) {
		String datastore = OptionManager.getString("rt.datastore");
		// Constructor argument 2 with the container stored under key 4; no test object is passed
		// to the constructor.
		FtVerificationPoint vp = new FtVerificationPoint(
				2, datastore, getScriptDefinition().getScriptName(),
				name, this.getMap(), getScriptDefinition(), getLog(), null);
		vp.setData(4, container);
		return vp;
	}

	/**
	 * Obtains a reference to the <a href="../object/map/ObjectMap.html">ObjectMap</a> for this script.
	 * @see #getMappedTestObject
	 */
	public ObjectMap getMap() {
		// Lazily loads and caches the map; the first successful call on this instance adds a
		// reference in the shared collection, which terminate later releases.
		if (objectMap != null) {
			return objectMap;
		}
		// A script whose definition names no map fails here with an Error rather than a test
		// exception, so the vp methods and getMappedTestObject fail the same way.
		if (mapName == null || mapName.equals("")) {
			throw new Error("No map specified");
		}
		try {
			// On failure objectMap stays null, so the next call retries the load.
			objectMap = objectMaps.add(mapName);
		} catch (RuntimeException e) {
			// The load failure is logged with this script's line and then the original exception
			// is rethrown unchanged.
			String stackTrace = RationalTestException.stackTraceString(e);
			stackTrace = trimStackTrace(stackTrace);
			MethodInvocationInfo executionInfo = getMethodInfoFromStackTrace(
					stackTrace, getScriptName());
			getLog()
					.exception(
							Message.fmt("rationaltestscript.map_load_error"),
							null, e.getClass().getName(), e.getMessage(),
							getScriptName(), executionInfo.getLine(),
							stackTrace);
			throw e;
		}
		return objectMap;
	}

	/**
	 * Obtains a reference to a test object in the 
	 * <a href="../object/map/ObjectMap.html">ObjectMap</a> for this script.
	 * @param name The name of the test object to get.
	 * @return A reference to the object.
	 * @throws ObjectNotInMapException If <code>name</code> is not defined for 
	 * this script or not found in the map.
	 * @see #getMap
	 */
	public SpyMappedTestObject getMappedTestObject(String name) {

		// The local mapName shadows the field: it is the map id the script definition gives for
		// this test object name, not the map's name. An unknown name and an id missing from the
		// map both end as ObjectNotInMapException, each with its own message naming the test
		// object.
		String mapName = this.scriptDefinition.getMapId(name);
		if (null == mapName)
			throw new ObjectNotInMapException(Message.fmt(
					"script.invalid_test_object_name", name));
		Object obj = null;
		try {
			obj = getMap().getSharedInstance(mapName);
		} catch (ObjectNotInMapException anome) {
			throw new ObjectNotInMapException(Message.fmt(
					"script.test_object_map_id_not_in_map", name));
		}
		// The shared instance is cast directly, so the map entry must be a SpyMappedTestObject.
		return (SpyMappedTestObject) obj;
	}

	public DomainTestObject[] getDomains() {
		return ObjectManager.getDomains();
	}

	/**
	 * Launches an executable program and associates it with IBM Rational Functional Tester.
	 * @param path Full pathname of the executable program.
	 * @param args Optional command line arguments.
	 * @return A reference to the process object.
	 * @see #runJava(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String) runJava
	 */
	protected ProcessTestObject run(String path, String args) {
		// ScriptUtilities starts the process, and its process information is wrapped into a test
		// object reference; unlike runJava and startApp, nothing is logged here.
		OSProcessInformation pi = ScriptUtilities.run(path, args);
		ProcessTestObject pto = new ProcessTestObject(TestObjectReference.create(pi));
		return pto;
	}
	
	protected IOperatingSystem getOperatingSystem() {
		// Created once per instance on the first call.
		if( this.operatingSystem == null) {
			this.operatingSystem = new OperatingSystemMirror();
		}
		return this.operatingSystem;
	}

	// ---------- java

	protected ProcessTestObject runJava(String JVMName, String classPath,
			String className, String args, String workingDir) {
		// The launch is logged under the JVM name only, and only when a log is available.
		OSProcessInformation pi = ScriptUtilities.runJava(JVMName, classPath,
				className, args, workingDir);
		ILog l = getLog();
		if (l != null)
			l.applicationStart(JVMName);
		ProcessTestObject pto = new ProcessTestObject(TestObjectReference.create(pi));
		return pto;
	}

	protected ProcessTestObject startApp(String PathToBinary) {
		// The log records the status and description reported by ScriptUtilities, and the returned
		// object wraps the process information from the same result.
		StartAppInfo cmdLineInfo = ScriptUtilities.startApp(PathToBinary);
		ILog l = getLog();
		if (l != null) {
			l.applicationStart(PathToBinary, cmdLineInfo.getStatus(),
					cmdLineInfo.getDescription());
		}

		return new ProcessTestObject(TestObjectReference.create(cmdLineInfo
				.getOSProcessInformation()));
	}

	protected ProcessTestObject startApp(String PathToBinary,
			String[] arguments) {
		// Same as the one-argument form with the arguments passed through; only the binary path is
		// logged.
		StartAppInfo cmdLineInfo = ScriptUtilities.startApp(PathToBinary,
				arguments);
		ILog l = getLog();
		if (l != null) {
			l.applicationStart(PathToBinary, cmdLineInfo.getStatus(),
					cmdLineInfo.getDescription());
		}
		return new ProcessTestObject(TestObjectReference.create(cmdLineInfo
				.getOSProcessInformation()));
	}

	protected void startBrowser(String url) {
		// Only the URL is logged, and nothing is returned to track the browser process.
		ScriptUtilities.startBrowser(url);
		ILog l = getLog();
		if (l != null)
			l.applicationStart(url);
	}

	protected void startBrowser(String browserName, String url) {
		// The browser name is used for launching but is not logged.
		ScriptUtilities.startBrowser(browserName, url);
		ILog l = getLog();
		if (l != null)
			l.applicationStart(url);
	}

	protected boolean shellExecute(String command) {
		// Returns ScriptUtilities' result directly without logging.
		return ScriptUtilities.shellExecute(command);
	}

	/**
	 * Gets a handle to the screen. For information on finding objects on the screen, see <a
	 * href="../object/interfaces/IWindow.html">IWindow</a>.
	 * 
	 * @return IScreen reference to the screen.
	 * @see #getTopWindows
	 * @see #objectAtPoint objectAtPoint
	 * @see com.bravoria.test.ft.object.interfaces.IScreen
	 * @see com.bravoria.test.ft.object.interfaces.IWindow
	 */
	public static IScreen getScreen() {
		return Screen.get();
	}

	/**
	 * Obtains the top-level windows available on the system.
	 * @return An array of <code>IWindow</code> references.
	 * @see #getScreen
	 */
	public static IWindow[] getTopWindows() {
		return TestWindow.getTopWindows();
	}

	/**
	 * Calls another script. You can stop 
	 * the execution of a called script using the <code>stop()</code> method.
	 * <p>
	 * This method must be called with the fully qualified class name of the script to
	 * be called. The class is loaded and instantiated with its no-argument 
	 * constructor; it must extend <code>RationalTestScript</code>.
	 * 
	 * @param scriptClassName The fully qualified name of the script to call. 
	 * @param args An array of objects containing the script's arguments. 
	 * @exception RationalTestException If <code>scriptClassName</code> is <i>null</i> or a 
	 * class loading error occurs.
	 * @exception RationalTestError If an execution error occurs or the script called 
	 * is exited with an error.
	 * @see #callScript(RationalTestScript)
	 * @see #stop()
	 */
	protected void callScript(String scriptClassName, Object[] args) {
		// Loads the class through TestContext's class loader, builds it with its no-argument
		// constructor and runs it. Loading failures are wrapped: a class of the wrong type becomes
		// RationalTestException, an Error becomes RationalTestError, anything else
		// RationalTestException. Runtime exceptions among these go to onCallScriptException; if it
		// returns true, scriptInstance stays null and nothing runs.
		RationalTestScript scriptInstance = null;
		try {
			try {
				Class scriptClass = TestContext.getClassLoader().loadClass(scriptClassName);
				// The ClassCastException catch comes before the broader ones so a class of the
				// wrong type gets its own message.
				scriptInstance = (RationalTestScript) FtReflection.invokeConstructorExt(scriptClass, null, null);
			} catch (ClassCastException e) {
				// the loaded class is not a RationalTestScript
				throw new RationalTestException(Message.fmt("rationaltestscript.callscript_class_cast", scriptClassName));
			} catch (Error ee) {
				throw new RationalTestError(Message.fmt("rationaltestscript.callscript_error", scriptClassName, ee));
			} catch (Throwable t) {
				throw new RationalTestException(Message.fmt("rationaltestscript.callscript_throwable", scriptClassName, t));
			}
		} catch (RuntimeException re) {
			if (!onCallScriptException(re)) {
				throw re;
			}
		}
		// Running happens outside the loading try, so failures of the called script are handled by
		// the two-argument callScript, not by the catch above.
		if (scriptInstance != null) {
			callScript(scriptInstance, args);
		}
	}

	/**
	 * Called by <code>callScript</code> if a runtime exception occurs when trying to call
	 * a script. 
	 * @param re RuntimeException that occurred
	 * @return <i>true</i> if the exception was handled and must not be rethrown, 
	 * or <i>false</i> to rethrow it.
	 */
	public boolean onCallScriptException(RuntimeException re) {
		// The default rethrows every exception; it is invoked on the calling script, not on the
		// called one.
		return false;
	}

	/**
	 * Instantiates and calls another script by class name. 
	 * @param scriptClassName Fully qualified name of the script to call.
	 * @exception RationalTestException if <code>scriptClassName</code> is <i>null</i> 
	 * or a class loading error occurs
	 * @exception RationalTestError if an error occurs or the called script is exited 
	 * with an error.
	 * @see #callScript(RationalTestScript)
	 * @see #stop()
	 */
	protected void callScript(String scriptClassName) {
		callScript(scriptClassName, null);
	}
	
	/**
	 * Calls another script. You can stop 
	 * the execution of a called script using the <code>stop()</code> method.
	 * 
	 * @param scriptInstance The script instance to run
	 * @exception RationalTestException if <code>scriptInstance</code> is <i>null</i>
	 * @exception RationalTestError if an execution error occurs or the called script 
	 * exits with an error.
	 * @see #callScript(String, Object[])
	 * @see #stop()
	 */
	protected void callScript(RationalTestScript scriptInstance) {
		callScript(scriptInstance, null);
	}

	/**
	 * Calls another script. You can stop 
	 * the execution of a called script using the <code>stop()</code> method.
	 * 
	 * @param scriptInstance The script instance to run
	 * @param args Script arguments
	 * @exception RationalTestException if <code>scriptInstance</code> is <i>null</i>
	 * @exception RationalTestError if an execution error occurs or the called script 
	 * exits with an error.
	 * @see #callScript(String, Object[])
	 * @see #stop()
	 */
	protected void callScript(RationalTestScript scriptInstance, Object[] args) {
		try {
			// A null instance fails through the same catch, so onCallScriptException may swallow
			// it too.
			if (scriptInstance == null) {
				throw new RationalTestException(Message
						.fmt("rationaltestscript.callscript_null_script"));
			}
			ILog l = getLog();
			// The call is logged under the called script's name before it runs; its own runMain
			// then logs its start and end.
			l.callScript(scriptInstance.scriptName);
			// The called instance's runMain pushes it onto the running-script stack with the
			// current top script, normally this one, as its caller; any failure it throws has
			// already been logged by its own unhandledException.
			scriptInstance.runMain(args);
		} catch (RuntimeException re) {
			// If the hook returns true the failure is swallowed and the calling script continues
			// after callScript.
			if (!onCallScriptException(re)) {
				throw re;
			}
		}
	}

	/**
	 * Returns the test object at a specified point.
	 * 
	 * @param p The point at which to look for a test object.
	 * @return A GuiTestObject reference to the specified object.
	 * @see #getScreen
	 * @see #getTopWindows
	 */
	protected GuiTestObject objectAtPoint(Point p) {
		return ObjectManager.guiTestObjectAtPoint(p);
	}

	/**
	 * Pauses script playback for the given number of seconds.
	 * 
	 * @param t Number of seconds
	 */
	protected void sleep(double t) {
		// The playback monitor shows "sleep" for the duration and is reset in finally even if the
		// sleep throws.
		IPlaybackMonitor playbackMonitor = rational_ft_impl.getPlaybackMonitor();
		playbackMonitor.setDescription(0, "sleep");
		try {
			// Seconds become whole milliseconds by truncation: 1.5 gives 1500 and 0.0004 gives 0;
			// values beyond the int range saturate at Integer.MAX_VALUE in the cast.
			Transaction.sleep((int)(1000.0 * t));
		} finally {
			playbackMonitor.resetDescription();
		}
	}

	/**
	 * Obtains the value of an enviroment variable.
	 * 
	 * @param name The name of the environment variable.
	 * @return The value of the environment variable.
	 * @see #setenv(java.lang.String, java.lang.String) setenv
	 * @see #unsetenv(java.lang.String) unsetenv
	 */
	protected String getenv(String name) {
		return OperatingSystem.getenv(name);
	}

	/**
	 * Sets the value of an environment variable. If the 
	 * environment variable being set already exists, its value is 
	 * overwritten by the new value.
	 * 
	 * @param name The name of the environment variable to be set.
	 * @param value The value to be assigned to the specified environment 
	 * variable.
	 * @see #getenv(java.lang.String) getenv
	 * @see #unsetenv(java.lang.String) unsetenv
	 */
	protected void setenv(String name, String value) {
		// Variables are changed through OperatingSystem, the same class getenv and unsetenv use.
		OperatingSystem.setenv(name, value);
	}

	/**
	 * Removes an environment variable.
	 * 
	 * @param name The name of the environment variable to be removed.
	 * @see #setenv(java.lang.String, java.lang.String) setenv
	 * @see #getenv(java.lang.String) getenv
	 */
	protected void unsetenv(String name) {
		OperatingSystem.unsetenv(name);
	}

	/**
	 * Reference-counted cache of loaded object maps keyed by map name; each add must be matched by
	 * one deref. Example: script A loads map m (count 1), calls B which also uses m (count 2, same
	 * object); B terminates (count 1), then A terminates (count 0, map freed and removed).
	 */
	static private class ObjectMapCollection {
		/**
		 * Pairs a loaded map with the number of scripts currently holding it.
		 */
		private static class MapAndReferenceCount {
			ObjectMap map;
			int refCount;

			MapAndReferenceCount(ObjectMap map, int refCount) {
				this.map = map;
				this.refCount = refCount;
			}
		};

		/**
		 * Keys are the map names given by the script definitions.
		 */
		private Hashtable objectMaps = new Hashtable(); // values are
																// MapAndReferenceCount

		ObjectMap add(String name) {
			// A repeat add returns the same map instance and bumps the count, so scripts sharing a
			// map name share its state.
			MapAndReferenceCount map = (MapAndReferenceCount) objectMaps.get(name);
			if (map != null) {
				map.refCount++;
				return map.map;
			}
			// Loaded from the rt.datastore directory; the entry is stored only after load returns,
			// so a failed load leaves the collection unchanged.
			String datastore = OptionManager.getString("rt.datastore");
			ObjectMap newMap = ObjectMap.load(new File(datastore, name));
			objectMaps.put(name, new MapAndReferenceCount(newMap, 1));
			return (newMap);
		}

		/**
		 * Releasing a name with no entry is reported as RationalTestError, since it means add and
		 * deref calls got out of step.
		 */
		void deref(String name) {
			MapAndReferenceCount map = (MapAndReferenceCount) objectMaps.get(name);
			if (map == null) {
				throw new RationalTestError(
						"RationalTestScript map collection error");
			}
			if (map.refCount > 1) {
				map.refCount--;
			} else {
				// The last release frees the map and drops the entry, so a later add loads it
				// again from the datastore.
				map.map.freeObjectMap();
				map.map = null;
				objectMaps.remove(name);
			}
		}
	};

	/**
	 * Result of a stack-trace lookup: the method name without its class, and the line number, with
	 * "<unknown>" and 0 when no frame was found.
	 */
	private static class MethodInvocationInfo {
		private int line;

		private String method;

		MethodInvocationInfo(String method, int line) {
			this.method = method;
			this.line = line;
		}

		String getMethod() {
			return method;
		}

		int getLine() {
			return line;
		}
	}

	/**
	 * Turns the checked ClassNotFoundException into NoClassDefFoundError so the method can be used
	 * in a static field initializer, as for vpClass.
	 */
	static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException cnfe) {
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}
}
