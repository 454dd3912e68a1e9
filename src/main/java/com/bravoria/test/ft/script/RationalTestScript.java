package com.bravoria.test.ft.script;

import com.ibm.rational.test.ft.visualscript.RFTScript;
import com.ibm.rational.test.ft.visualscript.TestElement;
import com.ibm.rational.test.ft.visualscript.util.SimplifiedScriptUtility;
import com.bravoria.test.ft.ArmManage;
import com.bravoria.test.ft.IRationalThrowable;
import com.bravoria.test.ft.ManualModeError;
import com.bravoria.test.ft.NestedException;
import com.bravoria.test.ft.ObjectNotInMapException;
import com.bravoria.test.ft.RationalTestError;
import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.RationalTestManualModeError;
import com.bravoria.test.ft.UserStoppedScriptError;
import com.bravoria.test.ft.application.rational_ft_impl;
import com.bravoria.test.ft.config.Application;
import com.bravoria.test.ft.config.ApplicationList;
import com.bravoria.test.ft.enabler.Enabler;
import com.bravoria.test.ft.exceptions.AmbiguousExceptionHandler;
import com.bravoria.test.ft.exceptions.ObjectNotFoundExceptionHandler;
import com.bravoria.test.ft.exceptions.UnhandledExceptionHandler;
import com.bravoria.test.ft.object.interfaces.DomainTestObject;
import com.bravoria.test.ft.object.interfaces.GuiTestObject;
import com.bravoria.test.ft.object.interfaces.IScreen;
import com.bravoria.test.ft.object.interfaces.IWindow;
import com.bravoria.test.ft.object.interfaces.ProcessTestObject;
import com.bravoria.test.ft.object.interfaces.RootTestObject;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.manager.ObjectManager;
import com.bravoria.test.ft.object.manager.ObjectManagerInternal;
import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.object.map.ObjectMapPropertySetManager;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;
import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.script.impl.OperatingSystemMirror;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.script.impl.SystemClipboard;
import com.bravoria.test.ft.script.ss.SimplifiedAction;
import com.bravoria.test.ft.services.HTMLLog;
import com.bravoria.test.ft.services.IDownloadFiles;
import com.bravoria.test.ft.services.ILog;
import com.bravoria.test.ft.services.ILogMessage;
import com.bravoria.test.ft.services.IPlaybackMonitor;
import com.bravoria.test.ft.services.ITSSScriptCountProvider;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.OSProcessInformation;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.sys.Transaction;
import com.bravoria.test.ft.util.Configuration;
import com.bravoria.test.ft.util.ConfigurationManager;
import com.bravoria.test.ft.util.Defaults;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.OptionManager;
import com.bravoria.test.ft.util.StartAppInfo;
import com.bravoria.test.ft.vp.IFtVerificationPoint;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.VpUtil;
import com.bravoria.test.ft.vp.impl.FtVerificationPoint;
import com.bravoria.test.util.IServiceBroker;
import com.bravoria.test.util.ServiceBroker;
import com.bravoria.test.util.regex.Regex;
import com.bravoria.test.util.regex.RegexSyntaxException;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.hyades.execution.runtime.datapool.DatapoolException;

/**
 * This class represents the behavior and the data of a script.  
 * Each script in the project derives directly or indirectly 
 * from this class.  You can manually add member variables and
 * methods for the script in the class body.
 */
public abstract class RationalTestScript extends SubitemFactory implements IObjectManagerEventListener, RationalTestScriptConstants
{
    /**
     * Used as the anchor when a verification point needs no base object.
     */
    public final static TestObject ANY = null;

    public static final Object[] DEFAULT_ARGS = new Object[0];

    private static FtDebug debug = new FtDebug("RationalTestScript");

    private static ObjectMapCollection objectMaps = new ObjectMapCollection();

    private static String currentJVM = null;

    private static String currentBrowser = null;

    private String scriptName = null;

    private String mapName = null;

    private ObjectMap objectMap = null;

    private IScriptDefinition scriptDefinition = null;

    private static IOperatingSystem operatingSystem = null;

    private final static Class vpClass = FtVerificationPoint.class;

    private static ScriptIterationCountCache scriptIterationCountCache = new ScriptIterationCountCache();

    /**
     * Zero-based run number of this script name, taken from the shared cache.
     */
    private int scriptIterationCount = 0;

    private int dpIterationCount = 0;

    private boolean isInited = false;

    /**
     * Entry method that runMainInner invokes reflectively. runMain overloads given a non-empty
     * name replace it.
     */
    private String methodName = "testMain";
    
    /**
     * The previous top script, captured in initialize and restored in terminate; null for the
     * outermost script.
     */
    private RationalTestScript caller = null;

    private Object[] args = DEFAULT_ARGS;

    /**
     * One running-script chain per JVM: the innermost running script is held here, and each links
     * to its caller.
     */
    private static RationalTestScript topScript = null;

	static ArmManage armMag = ArmManage.getInstance(); 
	

	private Resource visualScriptRes = null; 
	
	private int simplifiedScriptLine = 0;
	
	/**
	 * Gets a list of the objects that are associated with the visual script.
	 */
	private EList testElements = null;
	
	/**
	 * Invokes simplified scripting actions.
	 */
	private SimplifiedAction simplifiedAction = null;


	/**
     * Gets the version of the RationalTestScript API that was used to 
     * compile the script.
     * @return the version of the API.
     */
	public static float getVersion()
    {
        return 1.1f;
    }
    
    /**
     * The name can be set only once per instance; a second call throws even with the same name.
     * The definition is read from the project in rt.datastore, and a missing definition throws, so
     * scriptDefinition is non-null after a successful call.
     */
    protected void setScriptName(String scriptName)
    {
        if (this.scriptName != null)
        {
            throw new RationalTestError(Message.fmt("rationaltestscript.setname_again"));
        }
        this.scriptName = scriptName;
        
        String datastore = OptionManager.getString("rt.datastore");
        scriptDefinition = ScriptDefinition.load(ScriptDefinition.getFile(datastore, scriptName));
        if (scriptDefinition == null)
        {
            throw new RationalTestError(Message.fmt("rationaltestscript.scriptdef_is_null", scriptName));
        }
        mapName = scriptDefinition.getMapName();
    }
    
    /**
     * Gets the name of the script.  This method only works within the
     * testMain() method.
     * @return the name of the script.
     */
    public String getScriptName()
    {
        return scriptName;
    }
    
    /**
     * This method is for internal use only.
     * @return the script definition.
     */
    public IScriptDefinition getScriptDefinition()
    {
        return scriptDefinition;
    }
    
    /**
     * Identifies whether the caller of the script is the top (main) caller.
     * If the caller is not the top (main) caller, then the caller is
     * another script.  This method only works within the testMain() 
     * method.
     * @return <code>true</code> if the caller is the top caller. 
     */
    public boolean isMainScript()
    {
        // caller is set by initialize, so a script that has not run yet also reports true.
        if (caller == null)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Gets the script that called this script.  This method only works 
     * within the testMain() method.
     * @return the script caller.
     */
    public RationalTestScript getScriptCaller()
    {
        return caller;
    }
    
    /**
     * Gets the array of arguments that were passed to the script from
     * testMain().  This method only works within the testMain() method.
     * @return the array of arguments that was passed to the script.
     */
    public Object[] getScriptArgs()
    {
        return args;
    }
    
    /**
     * For internal use only.
     * @return the script that is running.
     */
    public static RationalTestScript getTopScript()
    {
        return topScript;
    }
    
    /**
     * Gets the name of the top or main script.
     * @return the name of the top (main) script that is running.
     */
    public static String getTopScriptName()
    {
        if (topScript == null)
        {
            return null;
        }
        return topScript.scriptName;
    }

    /**
     * Gets the line number of the top script statement that is running.
     * @return the line number of the top script statement that is running.
     */
    public static int getTopScriptLineNumber()
    {
        // 0 means no script is running, or its frame was not found on the current stack.
        if (topScript == null)
        {
            return 0;
        }
        return topScript.getLineNumber();
    }

    /**
     * Gets the current project.  This is typically used only in a 
     * test harness.
     * @return the current project.
     * @see #getProject 
     * @see #getProjectByLocation
     */
    public static ITestProject getCurrentProject()
    {
        return getProjectByLocation(rational_ft_impl.getDatastore());
    }

    /**
     * Access to a project by project name.  Not implemented; always throws.
     * Use the method {@link #getProjectByLocation getProjectByLocation}
     * to access projects in arbitrary locations.
     * @param name the name of the project.
     * @return never returns normally.
     * @see #getCurrentProject 
     * @see #getProjectByLocation
     */
    public static ITestProject getProject(String name)
    {
    	throw new RationalTestException(Message.fmt("script.get_project.not_yet_implemented","getProject"));
    }

    /**
     * Used to access a project in an arbitrary directory location.
     * The pattern of use is to store the result of the 
     * <code>getProjectByLocation</code> method in a project object, and 
     * then access project scripts through the project object.
     * @param projectDirectory the directory of the project.
     * @return the project that was located at the given location.
     * @see #getCurrentProject 
     * @see #getProject
     */
    public static ITestProject getProjectByLocation(String projectDirectory)
    {
        // Never returns null: an invalid directory or a missing definition throws instead.
        ITestProject result = DatastoreDefinition.isValidDatastore(projectDirectory)
            ? DatastoreDefinition.get(projectDirectory)
            : null;
        if (result == null)
        {
            throw new RationalTestException(Message.fmt("script.get_project.project_spec_invalid", projectDirectory));
        }
        return result;
    }

    /**
     * Executes a script by using the name of the script as a parameter.
     * @param scriptFullName the full name, including the package, of the script to 
     * execute.
     * @return The value returned by the script; null if no value.
     */
    protected Object callScript(String scriptFullName)
    {
        return callScript(scriptFullName, null, 0);
    }

    /**
     * Executes a script by using the name of a script and an array of 
     * arguments as parameters.
     * @param scriptFullName the full name, including the package, of the script to 
     * execute.
     * @param args an array of arguments to pass to the script that is
     * executed.  This is referenced as the <code>args</code> variable
     * within the script.  For example, when passed into the callScript 
     * method, the value of the array becomes a script variable named
     * <code>args</code>.
     * @return the value returned by the script; null if no value.
     */
    protected Object callScript(String scriptFullName, Object args[])
    {
        return callScript(scriptFullName, args, 0);
    }
    
    /**
     * Looked up once per instance from the datastore that rational_ft_impl reports, then reused by
     * later callScript calls.
     */
    private DatastoreDefinition getDatastore()
    {
        if (datastoreDef != null)
        {
            return datastoreDef;
        }
        String datastorePath = rational_ft_impl.getDatastore();
        datastoreDef = DatastoreDefinition.get(datastorePath);
        return datastoreDef;
    }

    private DatastoreDefinition datastoreDef = null;
    
    private static Regex regexpUpToParen = null;
    private static Regex regexpLine = null;
    
    private static final String lineSeparator = System.getProperty("line.separator");

    /**
     * If either pattern fails to compile, it stays null. trimStackTrace then returns traces
     * unchanged, and getMethodInfoFromStackTrace reports "<unknown>" and line 0.
     */
    static
    {
        try
        {
            // Group 1 is the qualified class and method before "("; group 2 is everything after
            // it, such as "MyScript.java:42)".
            regexpUpToParen = new Regex("^\\s*at\\s+([^\\t \\(]+?)\\s*\\((.*)", true);
        }
        catch (RegexSyntaxException e)
        {
            debug.error("regex syntax exception 1: " + e);
        }
        try
        {
            regexpLine = new Regex("^\\s*at\\s+([^\\t \\(]+?)\\(", true);
        }
        catch (RegexSyntaxException e)
        {
            debug.error("regex exception 2: " + e);
        }
    }
    

/**
 * Executes a script by using the name of a script, an array of arguments,
 * and the number of iterations to run the script (times you want it 
 * to be executed) as parameters.
 * @param scriptFullName the full name, including the package, of the script to 
 * execute.
 * @param args an array of arguments to pass to the script that is
 * executed.  This is referenced as the <code>args</code> variable
 * within the script.  For example, when passed into the callScript 
 * method, the value of the array becomes a script variable named
 * <code>args</code>.
 * @param iterations the number of times that you want the script to be 
 * executed:
 *<pre>
 *  -1 = the script will be executed as many times as you have data
 *       records in the datapool.
 *   0 = the script will run once.
 *   &gt;0 = the script will execute for the number of iterations you 
 *        specified here.
 *</pre>
 * @return the value returned by the script; null if no value.
 */
    protected Object callScript(String scriptFullName, Object args[], int iterations)
    {
        // Loads the class through the project's datastore definition and constructs it with no
        // arguments. ClassCastException is caught first, so a class that is not a
        // RationalTestScript gets its own message; other Errors and Throwables are wrapped.
        // Runtime exceptions then go to onCallScriptException. If that handles them, the call
        // returns null and nothing runs.
        RationalTestScript script = null;
        try
        {
            try
            {
                Class scriptClass = getDatastore().loadClass(scriptFullName);

                script = (RationalTestScript)FtReflection.invokeConstructorExt(scriptClass, null, null);
            }
            catch (ClassCastException e)
            {
                throw new RationalTestException(Message.fmt("rationaltestscript.callscript_class_cast", scriptFullName));
            }
            catch (Error e)
            {
                throw new RationalTestError(Message.fmt("rationaltestscript.callscript_error", scriptFullName, e));
            }
            catch (Throwable e)
            {
                throw new RationalTestException(Message.fmt("rationaltestscript.callscript_throwable", scriptFullName, e));
            }
        }
        catch (RuntimeException e)
        {
            if (!onCallScriptException(e))
            {
                throw e;
            }
        }
        if (script != null)
        {
            return callScript(script, args, iterations);
        }
        return null;
    }
    
    /**
     * Executes a script by using the script instance as a parameter.
     * @param script the script to execute.
     * @return the value returned by the script; null if no value.
     */
    protected Object callScript(RationalTestScript script)
    {
        return callScript(script, null);
    }

    /**
     * Executes a script by using a script instance and an array of
     * arguments as parameters.
     * @param script the script to execute.
     * @param args an array of arguments to pass to the script that is
     * executed.  This is referenced as the <code>args</code> variable
     * within the script.  For example, when passed into the callScript 
     * method, the value of the array becomes a script variable named
     * <code>args</code>.
     * @return the value returned by the script; null if no value.
     */
    protected Object callScript(RationalTestScript script, Object args[])
    {
        return callScript(script, args, 0);
    }

/**
 * Executes a script by using a script instance, an array of arguments,
 * and the number of iterations to run the script (times you want it 
 * to be executed) as parameters.
 * @param script the script to execute.
 * @param args an array of arguments to pass to the script that is
 * executed.  This is referenced as the <code>args</code> variable
 * within the script.  For example, when passed into the callScript 
 * method, the value of the array becomes a script variable named
 * <code>args</code>.
 * @param iterations the number of times that you want the script to be 
 * executed:
 *<pre>
 *  -1 = the script will be executed as many times as you have data
 *       records in the datapool.
 *   0 = the script will run once.
 *   &gt;0 = the script will execute for the number of iterations you 
 *        specified here.
 *</pre>
 * @return the value returned by the script; null if no value.
 */
    protected Object callScript(RationalTestScript script, Object args[], int iterations)
    {
        // A null script is reported through the same handler path. The call is logged with the
        // callee's name but this script's language. A non-null result is also printed to standard
        // output. If onCallScriptException handles a failure, the result is null.
        try
        {
            if (script == null)
            {
                throw new RationalTestException(Message.fmt("rationaltestscript.callscript_null_script"));
            }
            getLog().callScript(script.scriptName, scriptDefinition.getLanguage());
            Object returnValue = script.runMain(args, iterations);
            if (returnValue != null)
            {
                String output = Message.fmt("rationaltestscript.return_statement", script.getScriptName(), returnValue.toString());
                System.out.println(output);
            }
            return returnValue;
        }
        catch (RuntimeException e)
        {
            if (!onCallScriptException(e))
            {
                throw e;
            }
        }
        return null;
    }

    private static class MethodInvocationInfo
    {
        private int line;
        private String method;

        MethodInvocationInfo(String method, int line)
        {
            this.method = method;
            this.line = line;
        }

        String getMethod()
        {
            return method;
        }

        int getLine()
        {
            return line;
        }
    }

    /**
     * Finds the first frame whose qualified method starts with className and reads its method and
     * line. Example: "\tat pkg.MyScript.testMain(MyScript.java:42)" with className "pkg.MyScript"
     * gives method "testMain" and line 42. This is a prefix test, so frames of "pkg.MyScript2"
     * also match. A frame with no ":", such as "(Native Method)", gives line 0. A frame whose line
     * number fails to parse is skipped and the search continues. No match gives "<unknown>" and 0.
     */
    private static MethodInvocationInfo getMethodInfoFromStackTrace(String stackTrace, String className)
    {
        if (regexpUpToParen != null)
        {
            // CR and LF both split lines, so traces with either line ending work; the empty tokens
            // between CR and LF are skipped.
            StringTokenizer lines = new StringTokenizer(stackTrace, "\r\n");
            while (lines.hasMoreTokens())
            {
                String lineText = lines.nextToken();
                try
                {
                    if (regexpUpToParen.matches(lineText))
                    {
                        String packageClassMethod = regexpUpToParen.getMatch(1);

                        if (packageClassMethod.startsWith(className))
                        {
                            int ix = packageClassMethod.lastIndexOf('.');
                            String method = "";
                            if (ix != -1)
                            {
                                method = packageClassMethod.substring(ix + 1);
                            }
                            int line = 0;

                            String afterParen = regexpUpToParen.getMatch(2);
                            int ixColon = afterParen.indexOf(':');
                            if (ixColon != -1)
                            {
                                int ixParen = afterParen.indexOf(')', ixColon + 1);
                                if (ixParen != -1)
                                {
                                    String lineNumber = afterParen.substring(ixColon + 1, ixParen);

                                    line = Integer.parseInt(lineNumber);
                                }
                            }
                            return new MethodInvocationInfo(method, line);
                        }
                    }
                }
                catch (Throwable e)
                {
                    // do nothing
                }
            }
        }
        if (FtDebug.DEBUG)
		{
        	debug.debug("can't find script " + className + " in stacktrace: " + stackTrace);
		}
        return new MethodInvocationInfo("<unknown>", 0);
    }

    /**
     * Keeps only frame lines that are not framework, reflection or exception-constructor calls, so
     * the log shows the script's own calls. Lines that are not "at name(" frames are dropped,
     * including the exception header line. Lines starting with a tab and dashes are kept as
     * separators. Every kept line ends in "\n". The input is returned unchanged when the pattern
     * failed to compile or rt.trim_stacktrace is off.
     */
    public static String trimStackTrace(String stackTrace)
    {
        if (regexpLine == null)
        {
            return stackTrace;
        }
        boolean b = OptionManager.getBoolean("rt.trim_stacktrace");
        if (!b)
        {
            return stackTrace;
        }
        StringBuffer result = new StringBuffer(4096);
        // The platform separator characters are the delimiters. Where that is only LF, a CR from a
        // CRLF trace stays at the end of kept lines.
        StringTokenizer lines = new StringTokenizer(stackTrace, lineSeparator);
        while (lines.hasMoreTokens())
        {
            final String lineText = lines.nextToken();
            if (lineText.startsWith("\t---------"))
            {
                result.append(lineText);
                result.append("\n");
            }
            // This pattern needs "(" right after the name, unlike regexpUpToParen, which allows
            // spaces before it.
            if (regexpLine.matches(lineText))
            {
                String pcm = regexpLine.getMatch(1);

                // Both the lower-case package spellings and the capitalised namespace spellings of
                // framework names are filtered.
                if (!pcm.startsWith("com.bravoria.test.ft.domain.java.JavaBeanProperties")
                     && !pcm.startsWith("com.bravoria.test.ft.RationalTestException.fill")
                     && !pcm.startsWith("Rational.Test.Ft.RationalTestException.Throwit")
                     && !pcm.startsWith("com.bravoria.test.ft.application.")
                     && !pcm.startsWith("com.bravoria.test.ft.domain.Channel")
                     && !pcm.startsWith("Rational.Test.Ft.Domain.Channel")
                     && !pcm.startsWith("com.bravoria.test.ft.domain.BaseChannel")
                     && !pcm.startsWith("Rational.Test.Ft.Domain.BaseChannel")
                     && !pcm.startsWith("com.bravoria.test.ft.domain.ThreadChannel")
                     && !pcm.startsWith("Rational.Test.Ft.Domain.ThreadChannel")
                     && !pcm.startsWith("com.bravoria.test.ft.object.manager.")
                     && !pcm.startsWith("com.bravoria.test.ft.object.interfaces.TestObject.invokeProxy")
                     && !pcm.startsWith("Rational.Test.Ft.Object.Interfaces.TestObject.InvokeProxy")
                     && !pcm.startsWith("com.bravoria.test.ft.object.interfaces.GuiTestObject.invokeProxy")
                     && !pcm.startsWith("Rational.Test.Ft.Object.Interfaces.GuiTestObject.InvokeProxy")
                     && !pcm.startsWith("com.bravoria.test.ft.rational_ft.")
                     && !pcm.startsWith("com.bravoria.test.ft.script.impl.")
                     && !pcm.startsWith("com.bravoria.test.ft.script.RationalTestScript.runMain")
                     && !pcm.startsWith("com.bravoria.test.ft.script.RationalTestScript.callScript")
                     && !pcm.startsWith("com.bravoria.test.ft.script.RationalTestScript.onObjectNotFound")
                     && !pcm.startsWith("com.bravoria.test.ft.vp.impl.")
                     && !pcm.startsWith("com.bravoria.test.ft.exceptions.")
                     && !pcm.startsWith("com.bravoria.test.ft.sys.")
                     && !pcm.startsWith("Rational.Test.Ft.Sys.")
                     && !pcm.startsWith("java.lang.reflect.")
                     && !pcm.startsWith("System.Reflection.")
                     && !pcm.startsWith("sun.reflect.")
                     && !pcm.endsWith("Error.<init>")
                     && !pcm.endsWith("Exception.<init>")
                     && !pcm.endsWith("Throwable.<init>")
                    )
                {
                    result.append(lineText);
                    result.append("\n");
                }
            }
        }
        return result.toString();
    }

    /**
     * Gets the line number of the current statement.  This method only
     * works within the testMain() method.  Use the
     * {@link #getTopScriptLineNumber getTopScriptLineNumber()} method 
     * when you are working outside of the script.
     * @return the line number of the current statement.
     */
    public int getLineNumber()
    {
        // The script name is the class searched for, so this works only while the script's own
        // code is on the stack.
        return getLineNumber(getScriptName());
    }

    /**
     * A fresh exception is built only to capture the current call stack. The result is 0 when no
     * frame of className is on it.
     */
    protected int getLineNumber(String className)
    {
        String stackTrace = RationalTestException.stackTraceString(new Exception());

        MethodInvocationInfo mi = getMethodInfoFromStackTrace(stackTrace, className);
        return mi.getLine();
    }

    /**
     * Runs a script using arguments and iterations.
     * @param args an array of arguments to pass to the script that is
     * executed.  This is referenced as the <code>args</code> variable
     * within the script. When passed into the callScript method, the 
     * value of the array becomes a script variable named <code>args</code>.
     * @param iterationCount the number of times that you want the script to be 
     * executed:
     *<pre>
     *  -1 = the script will be executed as many times as you have data
     *       records in the datapool.
     *   0 = the script will run once.
     *   &gt;0 = the script will execute for the number of iterations you 
     *        specified here.
     *</pre>
     * @return the value that is returned by the script; null if no value.
     */
    public Object runMain(Object args[], int iterationCount)
    {
        // Runs the script body once, a fixed number of times, or once per datapool record. Without
        // a datapool, any negative count becomes 0, so the body runs once. With a datapool, the
        // datapool is opened first, and a count below -1 is rejected only after that, with the
        // failure logged before it propagates. Once the iterations start, dpTermination runs when
        // they end, whether they return normally or throw.
        String datapoolName = scriptDefinition.getDatapoolName();
        boolean hasDp = datapoolName != null;

        if (hasDp)
        {
            try
            {
                File dps = new File(OptionManager.getString("rt.datastore"), datapoolName);
                dpInitialization(dps, -1, scriptDefinition.getDatapoolIteratorClassName());
                dpInitialize(getDatapool(), -1, iterationCount);
                getDatapool().getDefaultEquivalenceClassIndex();
                if (iterationCount < -1)
                {
                    RationalTestException invalidIterCnt = new RationalTestException(Message
                            .fmt("script.callscript.invalid_iteration_count", new Integer(iterationCount), scriptName));
                    throw invalidIterCnt;
                }
            }
            catch (RationalTestException rte)
            {
                // The exception is always rethrown here. logExceptionOutsideMainScript only adds a
                // log entry when no script is running yet.
                logExceptionOutsideMainScript(rte, false);
                throw rte;
            }
            catch (DatapoolException dpe)
            {
                logExceptionOutsideMainScript(dpe, false);
                throw dpe;
            }
        }
        else
        {
            if (iterationCount < 0)
            {
                iterationCount = 0;
            }
        }
        if (FtDebug.DEBUG)
        {
            debug.debug("RationalTestScript.runMain: iterationCount: " + iterationCount);

        }

        Object lastResult = null;
        try
        {
        // 0 runs the body once, even with a datapool, and never advances the datapool.
        if (iterationCount == 0)
        {
            lastResult = runMainInner(args);
        }
        else
        {
            if (iterationCount == -1)
            {
                // Loops until the datapool reports done. If it is done before the first run, the
                // body never runs and null is returned.
                while (!dpDone())
                {
                    lastResult = runMainInner(args);
                    dpNext();
                }
            }
            else
            {
                for (int iteration = 0; iteration < iterationCount; ++iteration)
                {
                    lastResult = runMainInner(args);
                    if (hasDp)
                    {
                        dpNext();
                        // Running out of records before the last requested iteration throws.
                        // Example: iterationCount 5 with a three-record datapool. After the third
                        // run, dpNext leaves the pool done while iteration is 2, so the error
                        // reports iteration 4 of 5. Running out exactly on the last iteration is
                        // not an error.
                        if (dpDone())
                        {
                            // Datapool exhausted before the requested iterations were run
                            if ((iteration != iterationCount -1))
                            {
                                RationalTestException iterFailed = new RationalTestException(Message
                                        .fmt("script.overiterated", new Integer(iteration + 2), new Integer(iterationCount)));
                                logExceptionOutsideMainScript(iterFailed, false);
                                throw iterFailed;
                            }
                        }
                    }
                }
            }
        }

        }
        finally
        {
            if (hasDp)
            {
                dpTermination(false);
            }
        }

        return lastResult;
    }

    /**
     * Runs a script using arguments.
     * @param args an array of arguments to pass to the script that is
     * executed.  This is referenced as the <code>args</code> variable
     * within the script.  For example, when passed into the callScript 
     * method, the value of the array becomes a script variable named
     * <code>args</code>.
     * @return the value that is returned by the script; null if no value.
     */
    public Object runMain(Object args[])
    {
        // With a datapool, the single run goes through runMain(args, 1), so the datapool is
        // opened, advanced and closed. Without one, the body runs directly.
        if (scriptDefinition.getDatapoolName() != null)
        {
            return runMain(args, 1);
        }
        return runMainInner(args);
    }

    /**
     * Runs a script by using arguments and iterations.
     * @param args an array of arguments to pass to the script that is
     * executed.  This is referenced as the <code>args</code> variable
     * within the script.  For example, when passed into the callScript 
     * method, the value of the array becomes a script variable named
     * <code>args</code>.
     * @param iterationCount the number of times that you want the script to be 
     * executed:
     *<pre>
     *  -1 = the script will be executed as many times as you have data
     *       records in the datapool.
     *   0 = the script will run once.
     *   &gt;0 = the script will execute for the number of iterations you 
     *        specified here.
     *</pre>
     * @param methodName method name
     * @return the value that is returned by the script; null if no value.
     */
    public Object runMain(Object args[], int iterationCount, String methodName)
    {
            // An empty name keeps the current entry method. A null name throws
            // NullPointerException.
            if (!methodName.equals(""))
            setMethodName(methodName);

        return runMain(args, iterationCount);
    }

    
    /**
     * Runs a script by using arguments.
     * @param args an array of arguments to pass to the script that is
     * executed.  This is referenced as the <code>args</code> variable
     * within the script.  For example, when passed into the callScript 
     * method, the value of the array becomes a script variable named
     * <code>args</code>.
     * @param methodName method name
     * @return the value that is returned by the script; null if no value.
     */
    public Object runMain(Object args[], String methodName)
    {
            if (!methodName.equals(""))
            setMethodName(methodName);
            
        return runMain(args);
    }

    /**
     * Runs a script by using arguments.
     * @param args an array of arguments to pass to the script that is
     * executed.  This is referenced as the <code>args</code> variable
     * within the script.  For example, when passed into the callScript 
     * method, the value of the array becomes a script variable named
     * <code>args</code>.
     * @param methodName method name
     * @param datapool datapool field for new datastore
     * @param iterator iterator field for new datastore 
     * @return always null.
     */
    public Object runMain(Object args[], String methodName, Object datapool, Object iterator)
    {
            // Runs exactly once whatever the datapool holds, and always returns null, discarding
            // the script's result. A datapool is set up only when one is passed.
            if (!methodName.equals(""))
            setMethodName(methodName);
        
        if (datapool != null)
            dpInitialization(datapool, iterator);
        
        runMainInner(args);
        return null;
    }
    
    
    private void setMethodName(String methodName)
    {
        this.methodName = methodName;
    }

    
    /**
     * Runs the entry method once inside the push and pop of the running-script chain. initialize
     * makes this the top script and terminate restores the caller, so terminate must run on every
     * path; the nested finally guarantees it.
     */
    private Object runMainInner(Object args[])
    {
        // A null argument array becomes the shared empty array, so the entry method never receives
        // null.
        if (args == null)
        {
            args = DEFAULT_ARGS;
        }
        initialize(args);
		armMag.setArmEnabled(armMag.getArmEnabled());
        try
        {
			try
	        {
	            onInitialize();
			}catch(Throwable ei){
				throw ei;
	        }
			if(armMag.armActive())
			{
				String[] names = {"",""};
				String[] values = {"",""};
				armMag.sendTopArmInfoStart(null, names, values,scriptName);
				if(FtDebug.DEBUG) debug.debug("In runMainInner in sendTopArmInfoStart=="+scriptName);
			}
            // Invoke the configured entry method (testMain by default) reflectively.
            String methodName = this.methodName;
            // args is wrapped as the single argument, with Object[] as the only parameter type, so
            // the entry method must declare exactly one Object[] parameter.
            Object[] os = new Object[]{args};
            Class[] cs = new Class[]{Object[].class};
            return FtReflection.invokeMethodExt(methodName, this, os, cs);
        }
        catch (ManualModeError es) 
        {   
            unhandledException(es);
        }
        catch (UserStoppedScriptError es)
        {
            unhandledException(es);
        }
        catch (Throwable es)
        {
			if(armMag.armActive())
			{
				RationalTestScript topscript=getTopScriptEx();
				String newStackTrace = trimStackTrace(RationalTestException.stackTraceString(es));
				MethodInvocationInfo mi = getMethodInfoFromStackTrace(newStackTrace, topscript.getScriptName());
				if(FtDebug.DEBUG)
				{ 
					debug.error(":  error is "+es.getMessage());
					debug.error("Exception reason : "+RationalTestException.className(es)+";script name="+topscript.getScriptName()+";line = "+mi.getLine());
				}
				String errName=topscript.getScriptName()+";"+mi.getLine()+";";
				errName+=simplyErrClass(RationalTestException.className(es));
				if(FtDebug.DEBUG)
				{
					debug.debug("Action Error message is "+errName);
					debug.error("Exception occurs during executing script");
				}
				armMag.sendTopArmInfoStop();	
			}
            if (FtDebug.DEBUG)
			{
				debug.stackTrace("Script Failure", es, 0);
			}
            // If onUnhandledException returns true, the failure is dropped and this run returns
            // null. If the handler itself throws, that exception replaces the original and is the
            // one logged and rethrown.
            boolean ignoreException = false;
            try
            {
                ignoreException = onUnhandledException(es);
            }
            catch(Throwable eNested)
            {
                es = eNested;
            }
            if (!ignoreException)
            {
				unhandledException(es);
				
            }
        }
        finally
        {
			if (armMag.armActive())
			{
				armMag.sendTopArmInfoStop();
                armMag.clear();
			}
            // onTerminate runs while this script is still the top script, so its own log calls are
            // attributed here. Its failures become warnings, so they cannot mask the script's
            // outcome or skip terminate.
            try
            {
                onTerminate();
            }
            catch (Throwable et)
            {
                logWarning(Message.fmt("rationaltestscript.onterminate.exception", et));
            }
            finally
            {
                terminate();
            }
        }
        return null;
    }
    

	/**
	 * Reduces a class name to its simple name minus the last "Exception" or "Error". Example:
	 * "java.lang.NullPointerException" gives "NullPointer" and "java.lang.OutOfMemoryError" gives
	 * "OutOfMemory". A name with neither is returned whole, package included, and null stays null.
	 * The simple name is also printed to standard output.
	 */
	private String simplyErrClass(String mes){
		if(mes != null)
		{
			String[] split=mes.split("\\.");
			int len=split.length;
			int index=split[len-1].lastIndexOf("Exception");
			System.out.println(split[len-1]);
			if(index != -1)
			{
				return split[len-1].substring(0,index);
			}
			else
			{
				index=split[len-1].lastIndexOf("Error");
				if(index != -1)
					return split[len-1].substring(0,index);
			}
		}
		return mes;
	}


	public static void logException(Throwable e)
    {
        logException(e, false);
    }


    /**
     * Logs e against the top script's name and the line of that script's frame in the trimmed
     * trace. The type checks are independent ifs. With rethrowException true, the first matching
     * branch throws its wrapper. With it false, every matching branch logs and control falls
     * through to the final logRationalTestException, so one exception can produce more than one
     * entry. A user stop always throws, whatever rethrowException says. A running script is
     * required, since getTopScriptEx throws otherwise.
     */
    private static void logException(Throwable e, boolean rethrowException)
    {
        RationalTestScript topscript = getTopScriptEx();

        String newStackTrace = trimStackTrace(RationalTestException.stackTraceString(e));
        MethodInvocationInfo mi = getMethodInfoFromStackTrace(newStackTrace, topscript.getScriptName());
        // This branch only rethrows. With rethrowException false it logs nothing, and the later
        // branches decide what is written.
        if (e instanceof RationalTestManualModeError)
        {
            RationalTestManualModeError rtse = (RationalTestManualModeError) e;
            if (rethrowException)
            {
                throw new RationalTestManualModeError(e, rtse.getErrorName(), rtse.getMessage(), topscript.getScriptName(), mi
                        .getLine(), trimStackTrace(rtse.getStackTraceString()));
            }
        }
        if (e instanceof RationalTestScriptError)
        {
            RationalTestScriptError rtse = (RationalTestScriptError) e;

            getLog().exception(
                Message.fmt("rationaltestscript.unhandled_callscript_error", topscript.getScriptName(), mi.getMethod(),
                        rtse.getScriptName()),
                null, rtse.getErrorName(), rtse.getMessage(), topscript.getScriptName(), mi.getLine(), rtse
                .getStackTraceString(), topscript.scriptDefinition.getLanguage());
            if (rethrowException)
            {
                throw new RationalTestScriptError(rtse.getErrorName(), rtse.getMessage(), topscript.getScriptName(), mi.getLine(), trimStackTrace(rtse
                        .getStackTraceString()));
            }
        }
        if (e instanceof RationalTestScriptException)
        {
            RationalTestScriptException rtse = (RationalTestScriptException) e;

            getLog().exception(
                Message.fmt("rationaltestscript.unhandled_callscript_exception", topscript.getScriptName(), mi.getMethod(),
                        rtse.getScriptName()),
                null, rtse.getNestedExceptionName(), rtse.getMessage(), topscript.getScriptName(), mi.getLine(), trimStackTrace(rtse
                        .getNestedExceptionStackTrace()), topscript.scriptDefinition.getLanguage());
            if (rethrowException)
            {
                throw new RationalTestScriptException(topscript.getScriptName(), mi.getLine(), (Throwable) rtse.getNestedException());
            }
        }
        if (e instanceof NestedException)
        {
            logNestedException(e, topscript, mi);
            NestedException rtre = (NestedException) e;
            if (rethrowException)
            {
                throw new RationalTestScriptException(topscript.getScriptName(), mi.getLine(), (Throwable) rtre.getNestedException());

            }
        }
        if (e instanceof ManualModeError)
        {
            ManualModeError mme = (ManualModeError) e;
            Throwable t = mme.getRealException();
            // A nested real cause is logged with its own trace. Without a rethrow, the real cause
            // is then logged a second time by the call below.
            if (t instanceof NestedException)
            {
                logNestedException(t, topscript, mi);
                if (rethrowException)
                {
                    throw new RationalTestManualModeError(e, e.getClass().getName(),
                            mme.getMessage(), topscript.getScriptName(), mi.getLine(), trimStackTrace(mme.getStackTraceString()));
                }

            }
            logRationalTestException(t, topscript, newStackTrace, mi);
            if (rethrowException)
            {
                throw new RationalTestManualModeError(e, e.getClass().getName(),
                        mme.getMessage(), topscript.getScriptName(), mi.getLine(), trimStackTrace(mme.getStackTraceString()));

            }
        }
        // Converted to a shutdown error, which is logged and always thrown, so every calling
        // script unwinds.
        if (e instanceof UserStoppedScriptError)
        {
            RationalTestScriptError rtse = new RationalTestScriptShutdown(((UserStoppedScriptError) e).getClassName(), e.getMessage(),
                    topscript.getScriptName(), mi.getLine(), newStackTrace);
            getLog().exception(
                Message.fmt("rationaltestscript.user_requested_shutdown", topscript.getScriptName(), mi.getMethod(), rtse.getScriptName()), null,
                rtse.getErrorName(), rtse.getMessage(), topscript.getScriptName(), mi.getLine(), trimStackTrace(rtse.getStackTraceString()),
                topscript.scriptDefinition.getLanguage());
            throw rtse;
        }
        if (e instanceof Error)
        {
            String errorName = RationalTestException.className(e);
            getLog().exception(Message.fmt("rationaltestscript.unhandled_error", topscript.getScriptName(), mi.getMethod()), null,
                errorName, e.getMessage(), topscript.getScriptName(), mi.getLine(), newStackTrace, topscript.scriptDefinition.getLanguage());
            if (rethrowException)
            {
                throw new RationalTestScriptError(errorName, e.getMessage(), topscript.getScriptName(), mi.getLine(), newStackTrace);
            }
        }
        logRationalTestException(e, topscript, newStackTrace, mi);
        if (rethrowException)
        {
            throw new RationalTestScriptException(topscript.getScriptName(), mi.getLine(), e);
        }
    }
    
    /**
     * A screen snapshot is attached only for a RationalTestException, and only when
     * rt.log_exception_snapshot is on. The context description comes only from an
     * IRationalThrowable.
     */
    private static void logRationalTestException(Throwable e, RationalTestScript topscript, String newStackTrace, MethodInvocationInfo mi)
    {
        String context = null;
        if (e instanceof IRationalThrowable)
        {
            context = ((IRationalThrowable) e).getContextDescription();
        }
        String exceptionName = RationalTestException.className(e);
        BufferedImage snapShot = null;
        if (e instanceof RationalTestException)
        {
            snapShot = getScreenSnapshotForLog();
        }
        getLog().exception(Message.fmt("rationaltestscript.unhandled_exception", topscript.getScriptName(), mi.getMethod()), context,
                exceptionName, e.getMessage(), topscript.getScriptName(), mi.getLine(), newStackTrace, topscript.scriptDefinition.getLanguage(),
                snapShot);
    }

    private static void logNestedException(Throwable e, RationalTestScript topscript, MethodInvocationInfo mi)
    {
        NestedException rtre = (NestedException) e;
        String stackTrace = trimStackTrace(rtre.getNestedExceptionStackTrace());
        getLog().exception(Message.fmt("rationaltestscript.unhandled_nested_exception", topscript.getScriptName(), mi.getMethod(), rtre
                .getMessage()), rtre.getContextDescription(), rtre.getNestedExceptionName(), rtre.getNestedExceptionMessage(),
                topscript.getScriptName(), mi.getLine(), stackTrace, topscript.scriptDefinition.getLanguage());
    }

    private static BufferedImage getScreenSnapshotForLog()
    {
        BufferedImage snapshot = null;
        if (OptionManager.getBoolean("rt.log_exception_snapshot"))
        {
            snapshot = getRootTestObject().getScreenSnapshot();
        }
        return snapshot;
    }

    /**
     * Writes an entry only when no script is running, that is, when the failure came before the
     * outermost script was initialized. Inside a call chain, the exception propagates to the
     * running caller, whose handling reports it. Level 0 is the level logError uses.
     */
    private void logExceptionOutsideMainScript(RuntimeException e, boolean rethrowException)
    {
        if (topScript == null)
        {
            ILog log = getLog();
            ILogMessage message = log.createMessage(0, ILog.EVENT_GENERAL, e.getMessage());
            message.setProperty("script_name", scriptName);
            log.write(message);
        }
        if (rethrowException)
        {
            throw e;
        }
    }

    /**
     * Invoked when more than one object matches during recognition.
     */
    public void onAmbiguousRecognition(ITestObjectMethodState testObjectMethodState, TestObject[] choices, int[] scores)
    {
        
        if(processSimplifiedException("simplifiedscripting.playbacktab.onambiguousrecognition", testObjectMethodState,null))
            return;    
        
        // The recovery dialog appears only in interactive mode and only for mapped objects. A
        // non-zero answer retries the search. Any error while building the dialog is logged and
        // treated as no retry.
        boolean findAgain = false;
        try
        {
			if(OptionManager.getBoolean("rt.interactive")    
            		&& testObjectMethodState.getTestObject().isMappedObject())
            {
            	AmbiguousExceptionHandler aeh = new AmbiguousExceptionHandler(this, testObjectMethodState, choices);
            	int ret = aeh.handle();
                findAgain = (ret != 0);
            }
        }
        catch (Exception e)
        {
            debug.error("Exception Generating Ambiguity Hint: " + e.toString());
        }
        
        if (findAgain)
        {
            testObjectMethodState.findObjectAgain();
        }                

    }

    /**
     * Invoked when calling another script fails.
     * @return <code>true</code> if the exception is handled and should not be rethrown.
     */
    public boolean onCallScriptException(RuntimeException e)
    {
        // True only when the simplified-scripting action handles the failure; otherwise the caller
        // rethrows.
        if(processSimplifiedException("simplifiedscripting.playbacktab.oncallscriptexception",null, e))
            return true;
        return false;
    }

    /**
     * caller must be captured before topScript is replaced; terminate restores both. The
     * object-manager listener points at this script, so recognition events reach its handlers
     * while it runs.
     */
    private void initialize(Object args[])
    {
        caller = topScript;
        this.args = args;
        topScript = this;
        IServiceBroker serviceBroker = ServiceBroker.getServiceBroker();
		IPlaybackMonitor pbmon=(IPlaybackMonitor)serviceBroker.findService(IPlaybackMonitor.class.getName());
		if(pbmon!=null)
            pbmon.setScriptName(scriptName);

        ObjectManagerInternal.setEventListener(this);

        initializeInner();
        
        getLog().scriptStart( scriptName, scriptDefinition);
        
    }
    
   
    
    /**
     * Runs once per instance. Re-running the same instance keeps its first iteration number and
     * model, and later numbers come only from dpNext.
     */
    private void initializeInner()
    {
        if (!isInited)
        {
            String datastore = OptionManager.getString("rt.datastore");
            scriptIterationCount = scriptIterationCountCache.addScript(scriptName,datastore);

            // Simplified-scripting support exists only when the script has a model file. Without
            // one, processSimplifiedException always returns false and the default handlers run.
            if (scriptDefinition.getModelFile().exists())
			{
				loadVisualScriptModel(scriptDefinition.getModelFile());
				initializeSimplifiedAction();
			}

            dpIterationCount = 0;    
            
            isInited = true;        
        }
    }

	/**
	 * Any load failure leaves visualScriptRes null. An empty model, or one whose first root is not
	 * an RFTScript, leaves testElements null.
	 */
	private void loadVisualScriptModel(File modelFile)
	{
		ResourceSetImpl rsi = new ResourceSetImpl();
		URI fileURI = URI.createFileURI(modelFile.getAbsolutePath());
		visualScriptRes = rsi.createResource(fileURI);
		
		
		try
		{
			visualScriptRes.load(Collections.EMPTY_MAP);
			
			if (visualScriptRes != null && visualScriptRes.isLoaded())
			{
				EList contents = visualScriptRes.getContents();
				try
				{
					RFTScript script = (RFTScript)contents.get(0);
					testElements = script.getTestElements();
				}
				catch (Exception e)
				{
					testElements = null;
				}
			}
		}
		catch (Exception e)
		{
			visualScriptRes = null;
		}
	}
	
	private void initializeSimplifiedAction()
	{
		simplifiedAction = new SimplifiedAction(getLog(), getLog().createMessage());
	}

	/**
	 * Gives the simplified-scripting action first refusal. True means it handled the event and the
	 * caller returns at once.
	 */
	private boolean processSimplifiedException( String key, ITestObjectMethodState toms, Throwable exc)
	{
		if(this.simplifiedAction!=null)
			return simplifiedAction.processException(key, toms, exc);
		return false;
	}
	
	public SimplifiedAction getSimplifiedAction()
	{
		return simplifiedAction;
	}
	
	public EList getVisualScriptTestElements()
	{
		return testElements;		
	}

    /**
     * Invoked when this script is being initialized
     */
    public void onInitialize()
    {
        // Empty default implementation for easier end-user implementations        
    }

    /**
     * Invoked when an object is not found in the application 
     */
    public void onObjectNotFound(ITestObjectMethodState testObjectMethodState)
    {
		if(processSimplifiedException("simplifiedscripting.playbacktab.objectnotfound", testObjectMethodState,null))
		    return;

		// The dialog needs both rt.interactive and rt.show_exception_dlg; otherwise nothing
		// happens here.
		if(OptionManager.getBoolean("rt.interactive") 
			&& OptionManager.getBoolean("rt.show_exception_dlg"))
		{
           	ObjectNotFoundExceptionHandler eh = new ObjectNotFoundExceptionHandler(RationalTestScript.this, testObjectMethodState);
           	eh.handle();
    	}
    }

    /**
     * Invoked when there was a recognition warning.
     */
    public void onRecognitionWarning(ITestObjectMethodState testObjectMethodState, TestObject foundObject, int score)
    {   

        if(processSimplifiedException("simplifiedscripting.playbacktab.onrecognitionwarning",testObjectMethodState,null))
        	return;
         
		
        ILog log = getLog();
        // Level 1 is the level logWarning uses. The entry records the sought object, the found
        // object's recognition properties (empty text when there are none), its score and the
        // rt.recognition_threshold_warning option.
        ILogMessage message = log.createMessage(1, ILog.EVENT_GENERAL,
                Message.fmt("rationaltestscript.recognitionwarning"));
        message.setProperty("ObjectLookedFor", testObjectMethodState.getTestObject().toString());        
		Hashtable objProps = foundObject.getRecognitionProperties();
		String propsStr = objProps != null ? objProps.toString():""; 
		message.setProperty("objectFound", Message.fmt("rationaltestscript.recognitionwarning.score",
			new Integer(score),
			OptionManager.get("rt.recognition_threshold_warning"),
            propsStr));
        setTopScriptInformation( message);

		log.write(message);            
    }
    
    private void runEvent(ProcessTestObject process)
    {
        onRun(process);
    }

    /**  
     * Invoked every time the playback process interface method that
     * starts a new process is called.
     * @param  process the process that was started
     */
    public void onRun(ProcessTestObject process)
    {
        // Empty default implementation for easier end-user implementations
    }    

    /**
     * Invoked when a subitem is not found.
     */
    public void onSubitemNotFound(ITestObjectMethodState testObjectMethodState, TestObject foundObject, String subitemDescription)
    {
        if(processSimplifiedException("simplifiedscripting.playbacktab.onsubitemnotfound",testObjectMethodState,null))
        	return;
    }

    /**
     * Undoes initialize. The listener and topScript go back to the caller, which is null for the
     * outermost script. The playback monitor shows the caller's name again, and this script's map
     * reference is released. This runs even when the body or onTerminate threw.
     */
    private void terminate()
    {
		getLog().scriptEnd(scriptName, scriptDefinition.getLanguage());

		if (visualScriptRes != null && visualScriptRes.isLoaded())
			visualScriptRes.unload();
		
        if (caller != null)
        {
	        IServiceBroker serviceBroker = ServiceBroker.getServiceBroker();
			IPlaybackMonitor pbmon = (IPlaybackMonitor)serviceBroker.findService(IPlaybackMonitor.class.getName());
			
			if(pbmon!=null)
            	pbmon.setScriptName(caller.getScriptName());
        }
        ObjectManagerInternal.setEventListener(caller);

        topScript = caller;
        // Only a script that actually loaded its map holds a reference, so only it releases one.
        if (objectMap != null)
        {
            objectMaps.deref(mapName);
        }
        objectMap = null;        
    }

    /**
     * Invoked when this script is being terminated
     */
    public void onTerminate()
    {
        // Empty default implementation for easier end-user implementations        
    }

    /**
     * Invoked when a SerializationException, RPCException, 
     * objectNotFoundException, or objectNotUniqueException occurs.
     */
    public void onTestObjectMethodException(ITestObjectMethodState testObjectMethodState, TestObject testObject)
    {
        // Empty default implementation for easier end-user implementations
    }

    /**
     * logException with rethrow true throws a wrapper on every path, so this method never returns
     * normally.
     */
    private void unhandledException(Throwable e)
    {
        logException(e, true);              // rethrows exception
    }
    
    /**
     * Invoked when an exception is not handled by the script.
     * @param e exception thrown during execution
     * @return true if the exception should be ignored; false - otherwise.
     */
    public boolean onUnhandledException(Throwable e)
    {
        // True drops the exception. A positive result from the exception dialog also counts as
        // handled.
        if(processSimplifiedException("simplifiedscripting.playbacktab.unexpectedexception", null, e))
			return true;

        UnhandledExceptionHandler eh = new UnhandledExceptionHandler(RationalTestScript.this, e);
		if(eh.handle() > 0)
			return true;

        return false;        
    }
    
    /**
     * Invoked when a verification point has failed
     */
    public void onVpFailure(IFtVerificationPoint vp)
    {
        // Empty default implementation for easier end-user implementations        
    }

    /**
     * Never returns null, so the null checks on its result elsewhere always pass.
     */
    private static ILog getLog()
    {
        ILog log = rational_ft_impl.getLog();
        if (log == null)
        {
            throw new RationalTestError(Message.fmt("rationaltestscript.nolog"));
        }
        return log;
    }

    /**
     * Static helpers that need a running script throw through here when called outside one.
     */
    private static RationalTestScript getTopScriptEx()
    {
        if (topScript == null)
        {
            throw new RationalTestError(Message.fmt("rationaltestscript.noscript"));
        }
        return topScript;
    }
    
    /**
     * Gets the current value of an option.
     * @param name the name of the option that you want to examine.
     * @return the value of the option.
     */
    public static Object getOption(String name)
    {
        return OptionManager.get(name);
    }
    
    /**
     * Resets an option to its default value.
     * @param name the name of the option to reset.
     */
    public static void resetOption(String name) 
    {
        if (canSetOption(name))
        {
            OptionManager.reset(name);
        }
    }

    /**
     * Sets the value of an option.  The value can be of any type.
     * @param name the name of the option to set.
     * @param value the value to set for the option.
     */
    public static void setOption(String name, Object value) 
    {
        if (canSetOption(name))
        {
            OptionManager.set(name, value);
        }
    }
    
    /**
     * Sets the value of an option to an integer value.
     * @param name the name of the option to set.
     * @param value the integer value to set for the option.
     */
    public static void setOption(String name, int value) 
    {
        if (canSetOption(name))
        {
            OptionManager.set(name, new Integer(value));
        }
    }
    
    /**
     * Sets the value of an option to a long integer value.
     * @param name the name of the option to set.
     * @param value the long integer value to set for the option.
     */
    public static void setOption(String name, long value) 
    {
        if (canSetOption(name))
        {
            OptionManager.set(name, new Long(value));
        }
    }
    
    /**
     * Sets the value of an option to a float value.
     * @param name the name of the option to set.
     * @param value the float value to set for the option.
     */
    public static void setOption(String name, float value) 
    {
        if (canSetOption(name))
        {
            OptionManager.set(name, new Float(value));
        }
    }
    
    /**
     * Sets the value of an option to a double value.
     * @param name the name of the option to set.
     * @param value the double value to set for the option.
     */
    public static void setOption(String name, double value) 
    {
        if (canSetOption(name))
        {
            OptionManager.set(name, new Double(value));
        }
    }
    
    /**
     * Sets the value of an option to a boolean value.
     * @param name the name of the option to set.
     * @param value the Boolean value to set for the option.
     */
    public static void setOption(String name, boolean value) 
    {
        if (canSetOption(name))
        {
            OptionManager.set(name, new Boolean(value));
        }
    }
    
    /**
     * Object-map property names cannot be changed through script options. They throw rather than
     * return false, so callers only ever see true.
     */
    private static boolean canSetOption(String name)
    {
        boolean canSetOption = true;
        String msg = null;
        //If the name exists in the object map propeties, then it cannot be set.
        if(new ObjectMapPropertySetManager().isObjectMapPropertyName(name))
        {
            canSetOption = false;
            msg = Message.fmt("rationaltestscript.cansetoption.omp_not_allowed", name);
        }
        if (!canSetOption)
        {
            throw new RationalTestException(msg);
        }
        return canSetOption;
        
    }

    
    /**
     * line_number and script_id are set only when the script's frame was found, meaning a line
     * above 0. script_id is the script name plus ".java".
     */
    private static void setTopScriptInformation(ILogMessage message)
    {
        RationalTestScript topscript = getTopScriptEx();
        String scriptName = topscript.getScriptName();
        message.setProperty("script_name",scriptName);
        int line = topscript.getLineNumber();
        if (line > 0)
        {
            message.setProperty("line_number", new Integer(line));
        }
        if(line > 0 && scriptName != null)
        {
            message.setProperty("script_id", scriptName + ".java");
        }
    }
    
    /**
     * Logs an error in the log file.
     * @param note the text of the error message.
     */
	public static void logError(String note)
	{
		logError(note, null);
	}

    /**
     * Logs an error in the log file.
     * @param note the text of the error message.
     * @param snapshot a screen snapshot to accompany the error message.
     */
    public static void logError(String note, BufferedImage snapshot)
    {
        ILog log = getLog();
        ILogMessage message;
        
        // 0 marks an error entry; logWarning and logInfo use 1 and 3.
        message = log.createMessage(0, ILog.EVENT_GENERAL, note);     
        setTopScriptInformation( message);

		if (snapshot!=null)
			message.setProperty("user_screen_snapshot", snapshot);

        log.write(message);
    }

    /**
     * Logs a warning in the log file.
     * @param note the text of the warning message.
     */
	public static void logWarning(String note)
	{
		logWarning(note, null);
	}


    /**
     * Logs a warning in the log file.
     * @param note the text of the warning message.
     * @param snapshot a screen snapshot to accompany the warning message.
     */
    public static void logWarning(String note, BufferedImage snapshot)
    {
        ILog log = getLog();
        ILogMessage message = log.createMessage(1, ILog.EVENT_GENERAL, note);        
        setTopScriptInformation( message);

        if (snapshot!=null)
			message.setProperty("user_screen_snapshot", snapshot);

        log.write(message);
    }


	/**
     * Logs an informative log message.
     * @param note the text of the informative message.
     */
	public static void logInfo(String note)
	{
		logInfo(note, null);
	}

    /**
     * Logs an informative log message.
     * @param note the text of the informative message.
     * @param snapshot a screen snapshot to accompany the informative message.
     */
	public static void logInfo(String note, BufferedImage snapshot)
    {
        ILog log = getLog();
        ILogMessage message = log.createMessage(3, ILog.EVENT_GENERAL, note);
        setTopScriptInformation( message);

        if (snapshot!=null)
			message.setProperty("user_screen_snapshot", snapshot);

        log.write(message);
        
    } 
        

    /**
     * Logs a test result in the test results log file.
     * @param headline the text that summarizes the test result.
     * @param passed the boolean value of <b>true</b> for passed or 
     * <b>false</b> for failed.
     * @param additionalInfo any additional information about the test 
     * result that you want to be included in the log file.
     */
    public static void logTestResult(String headline, boolean passed, String additionalInfo)
    {
        ILog log = getLog();
        ILogMessage message = log.createTestResultMessage(headline, passed, additionalInfo);
        setTopScriptInformation( message);
        log.write(message);
    }

    /**
     * Logs a test result in the test results log file.
     * @param headline the text that summarizes the test result.
     * @param passed the boolean value of <b>true</b> for passed or 
     * <b>false</b> for failed.
     */
    public static void logTestResult(String headline, boolean passed)
    {
        logTestResult(headline, passed, null);
    }

    /**
     * Starts a timer.  This timer is logged in the test activity log 
     * when the timer is stopped.
     * @param timerName the name of the timer.
     */
    public static void timerStart(String timerName)
    {
 		// Timers need a running script to supply the language; getTimerValue does not.
 		if (armMag.armActive())
		{
        	String[] names = {"",""};
			String[] values = {"",""};
			armMag.sendUserTimerArmInfoStart(armMag.getFirstArmInfo(), names, values,timerName);
			if(FtDebug.DEBUG) debug.debug("In timerStart in sendUserTimerArmInfoStart=="+timerName);
		}
        ILog log = getLog();

		log.timerStart(timerName, getTopScriptEx().scriptDefinition.getLanguage());
    }
    
    /**
     * Stops a timer.
     * @param timerName the name of the timer.
     */
    public static void timerStop(String timerName)
    {
		if (armMag.armActive())
		{
			armMag.sendUserTimerArmInfoStop(timerName);
			if(FtDebug.DEBUG) debug.debug("In timerStart in sendUserTimerArmInfoStart=="+timerName);
		}
        ILog log = getLog();

		log.timerEnd(timerName, getTopScriptEx().scriptDefinition.getLanguage());
    }

    /**
     * Reads the current value of a timer.
     * @param timerName the name of the timer.
     * @return the value of the timer.
     */
    public static double getTimerValue(String timerName)
    {
        ILog log = getLog();
        return log.getTimerValue(timerName); 
    }

    /**
     * Stops a timer and returns the value.
     * @param timerName the name of the timer.
     * @return the value of the timer.
     */
    public static double stopTimer(String timerName)
    {

		if (armMag.armActive())
		{
			armMag.sendUserTimerArmInfoStop(timerName);
			if(FtDebug.DEBUG) debug.debug("In timerStop in sendUserTimerArmInfoStart=="+timerName);
		}
        ILog log = getLog();
        return log.getTimerAndEnd(timerName, getTopScriptEx().scriptDefinition.getLanguage());
    }

    /**
     * Stops the script that is currently executing.
     */
    public static void stop()
    {
        // runMainInner sends this error straight to logException, which logs a user shutdown and
        // throws, unwinding every calling script.
        throw new UserStoppedScriptError(Message.fmt("rationaltestscript.stop"));
    }

    /**
     * Counts advance only while records remain, so dpIterationCount is the zero-based index of the
     * current record: 0, 1, 2 for a three-record pool.
     */
    public void dpNext()
    {
        super.dpNext();

        String datastore = OptionManager.getString("rt.datastore");

        if (!dpDone())
        {
            scriptIterationCount = scriptIterationCountCache.addScript(scriptName,datastore);
            dpIterationCount++;
        }
    }

    /**
     * Obtains the operating system clipboard for this window manager.
     * @return the system clipboard.
     */
    public static IClipboard getSystemClipboard()
    {
        return SystemClipboard.get();
    }
    
    /**
     * Creates a verification point object but does not 
     * run the object until an explicit call of the pass method is made 
     * on the verification point instance.
     * @param vpName the qualified name of the verification point.
     * @return the <code>IFtVerificationPoint</code> instance.
     */
    protected IFtVerificationPoint vp(String vpName)
    {
        // ANY is null, so this verification point has no anchor object.
        return vp(vpName, ANY);
    }
    

    /**
     * Creates a verification point object but does not run the 
     * object until an explicit call of the pass method is made on the 
     * verification point instance.  This method is useful for specifying 
     * controls that require a base object.
     * @param vpName the qualified name of the verification point.
     * @param anchor the base test object.
     * @return the <code>IFtVerificationPoint</code> instance.
     */
    protected IFtVerificationPoint vp(String vpName, TestObject anchor)
    {
		String datastore = OptionManager.getString("rt.datastore");
        return new FtVerificationPoint(
                0, 
                datastore, 
                getScriptDefinition().getScriptName(), 
                vpName, 
                getMap(), 
                getScriptDefinition(), 
                getLog(), 
                anchor,
                this.dpCurrent(), this.scriptIterationCount );
    }

    /**
     * Creates an manual verification point object but does not run the 
     * object until an explicit call of the pass method is made on the 
     * verification point instance.
     * @param vpName the qualified name of the verification point.
     * @param actual the actual test object.
     * @return the <code>IFtVerificationPoint</code> instance.
     */
    protected IFtVerificationPoint vpManual(String vpName, Object actual)
    {
        String datastore = OptionManager.getString("rt.datastore");
        FtVerificationPoint vp= new FtVerificationPoint(
                1,
                datastore,
                getScriptDefinition().getScriptName(),
                vpName,
                getMap(),
                getScriptDefinition(),
                getLog(),
                null,
                this.dpCurrent(), this.scriptIterationCount );
        
        ITestData testData = convertToTestData(actual);
        if (testData!=null)
        	actual=testData;
        
        vp.setData(FtVerificationPoint.ACTUAL, actual); 
        return vp;
	}

	/**
	 * A String becomes test data through VpUtil and ITestData passes through. Anything else, or
	 * null, returns null so the caller keeps the original object.
	 */
	private ITestData convertToTestData(Object actual)
	{
		if (actual==null)
			return null;
		else if (actual instanceof ITestData)
			return (ITestData)actual;
		else if (actual instanceof String) 
			return VpUtil.getTestData( actual.toString() );
		else 
			return null;
	}

    /**
     * Creates a manual verification point object but does not run the 
     * object until an explicit call of the pass method is made on the 
     * verification point instance.
     * @param vpName the qualified name of the verification point.
     * @param expected the expected test object.
     * @param actual the actual test object.
     * @return the <code>IFtVerificationPoint</code> instance.
     */
    protected IFtVerificationPoint vpManual(String vpName, Object expected, Object actual)
    {
        String datastore = OptionManager.getString("rt.datastore");
        FtVerificationPoint vp= new FtVerificationPoint(
                1,
                datastore,
                getScriptDefinition().getScriptName(),
                vpName,
                getMap(),
                getScriptDefinition(),
                getLog(),
                null,
                this.dpCurrent(), this.scriptIterationCount );
        // A null actual next to a String expected becomes an empty string, so both sides are
        // compared as test data.
        if( (expected instanceof String) && actual==null )
        	actual = new String("");
        
        ITestData testDataExpected = convertToTestData(expected);
        ITestData testDataActual = convertToTestData(actual);
        if (testDataExpected!=null)
        	expected=testDataExpected;
        if (testDataActual!=null)
        	actual=testDataActual;
        
        vp.setData(FtVerificationPoint.EXPECTED,expected);
        vp.setData(FtVerificationPoint.ACTUAL, actual); 
        return vp;
    }

    /**
     * Creates a dynamic verification point object but does not run the 
     * object until an explicit call of the pass method is made on the 
     * verification point instance.
     * @param vpName the qualified name of the verification point.
     * @return the <code>IFtVerificationPoint</code> instance.
     */
    protected IFtVerificationPoint vpDynamic(String vpName)
    {
        return vpDynamic(vpName, null);
    }
    
    /**
     * Creates a dynamic verification point object but does not run the 
     * object until an explicit call of the pass method is made on the 
     * verification point instance.
     * @param vpName the qualified name of the verification point.
     * @param objectUnderTest the <code>TestObject</code> instance.
     * @return the <code>IFtVerificationPoint</code> instance.
     */
    protected IFtVerificationPoint vpDynamic(String vpName, TestObject objectUnderTest)
    {
        String datastore = OptionManager.getString("rt.datastore");
        FtVerificationPoint vp =  new FtVerificationPoint(
                2,
                datastore, 
                getScriptDefinition().getScriptName(),
                vpName,
                getMap(),
                getScriptDefinition(),
                getLog(),            
                null,
                this.dpCurrent(), this.scriptIterationCount );
        vp.setData(FtVerificationPoint.OBJECT_UNDER_TEST, objectUnderTest);
        return vp;        
    }

    /**
     * Gets an object map.  This method is typically used only when using
     * a library.
     * @param id the name of the object that is contained in the map.
     */
    public ObjectMap getMap(String id)
    {
        // Loads this script's own map on first use. An id outside it is searched for among all
        // maps currently loaded by any script; null means none holds it.
        if (objectMap == null)
        {
            getMap();                
        }
        if (objectMap == null)
        {
            return null;
        }
        if (objectMap.containsId(id))
        {
            return objectMap;
        }
        return objectMaps.getObjectMap(id);
    }

    /**
     * Gets the current object map.
     * @return the object map.
     */
    public ObjectMap getMap()
    {
        // Each successful load adds one reference to the shared collection, released by terminate
        // or cleanup. An empty or missing map name throws a plain Error. A load failure is logged
        // against this script and rethrown.
        if (objectMap != null)
        {
            return objectMap;
        }
        if (mapName == null || mapName.equals(""))
        {
            throw new Error("No map specified");
        }
        try
        {
            objectMap = objectMaps.add(mapName);
        }
        catch (RuntimeException e)
        {
            String newStackTrace = trimStackTrace(RationalTestException.stackTraceString(e));
            MethodInvocationInfo mi = getMethodInfoFromStackTrace(newStackTrace, getScriptName());
            getLog().exception(Message.fmt("rationaltestscript.map_load_error"), null, e.getClass().getName(), e.getMessage(), getScriptName(),
                    mi.getLine(), newStackTrace, scriptDefinition.getLanguage());
            throw e;
        }
        return objectMap;
    }

    /**
     * Gets the test object within the map.  The object must exist
     * within the object map of the current script that is running, 
     * or within the shared object map.  The test object will not be
     * found if it exists in a different object map.
     * @param testObjectName the name of the object to find in the map.
     * @return the test object that was found.
     */
    public SpyMappedTestObject getMappedTestObject(String testObjectName) 
    {
		if (FtDebug.DEBUG)
		{
        	debug.verbose("script: getMappedTestObject: " + testObjectName);
		}
		// The name is translated to a map id through the script definition. An unknown name and an
		// id missing from the map throw different ObjectNotInMapException messages.
		String mapId = scriptDefinition.getMapId(testObjectName);
		if (mapId == null) 
        {
			throw new  ObjectNotInMapException(Message.fmt("script.invalid_test_object_name", testObjectName)); 
		}
		SpyMappedTestObject result = null;		
        try
        {
  		    result = getMap().getSharedInstance(mapId);
        } 
        catch (ObjectNotInMapException e)
        {
            throw new ObjectNotInMapException(Message.fmt("script.test_object_map_id_not_in_map", testObjectName));
        }
        if (result != null)
		{
			// Bold markup only when the log is HTML.
			if (getLog() instanceof HTMLLog)
            {
            	result.setNameInScript("<b>" + testObjectName + "</b>");
            }
			else
            {
				result.setNameInScript(testObjectName);
            }
        }
		return result;
    }
    
    /**
     * Gets all the JVMs that are defined.
     * @return an array of strings that specifies the names of the JVMs
     * that are defined.
     */
    public static String[] getJVMs()
    {
		return Enabler.getJVMs();
    }
    
    /**
     * Determines whether a JVM is defined.
     * @param jvmName the name of the JVM to evaluate.
     * @return the boolean value of <code>true</code> if the JVM is defined.
     */
    public static boolean isJVMDefined(String jvmName)
    {
		Configuration config = ConfigurationManager.getCurrentConfig();
		if (config == null)
		{
			return false;
		}
		return config.isJvmDefined(jvmName);
	}

    /**
     * Gets the name of the current JVM.
     * @return the name of the current JVM; if no current JVM is set, 
     * this value defaults to the configuration default JVM.
     */
    public static String getCurrentJVM()
    {
        // An explicit setCurrentJVM choice wins over the configuration default; null when neither
        // exists.
        if (currentJVM != null)
        {
            return currentJVM;
        }
		Configuration config = ConfigurationManager.getCurrentConfig();
		if (config != null)
		{
			Defaults defaults = config.getDefaults();
			if (defaults!= null)
			{
				return defaults.getDefaultJVM();
			}
		}
		return null;
    }    
    
    /**
     * Sets the current JVM.
     * @param jvmName the name of the JVM.
     * @exception CurrentJVMException thrown if the JVM is not foundin the project data source
     */
    public static void setCurrentJVM(String jvmName)
    {
		// This call will query the configuration to verify that the JVM
		// specified actually exists.
        if (jvmName == null)
        {
            // null clears the choice, so getCurrentJVM falls back to the configuration default.
            currentJVM = null;
            return;
        }
        // A name the configuration does not define, or any name when no configuration is loaded,
        // throws CurrentJVMException.
        if (isJVMDefined(jvmName))
        {
            currentJVM = jvmName;
            return;
        }
        if (jvmName.length() > 0)
        {
            throw new CurrentJVMException(Message.fmt("rationaltestscript.jvm_not_found", jvmName));
        }
        throw new CurrentJVMException(Message.fmt("rationaltestscript.jvm_not_found", jvmName));
    }


    /**
     * Gets the names of the browsers that are defined.
     * @return an array of strings that specifies the names of the
     * browsers that are defined.
     */
    public static String[] getBrowsers()
    {
		return Enabler.getBrowsers();
    }
    
    /**
     * Determines whether a browser is defined.
     * @param browserName the name of the browser to evaluate.
     * @return the boolean value of <code>true</code> if the browser is defined.
     */
    public static boolean isBrowserDefined(String browserName)
    {
		Configuration config = ConfigurationManager.getCurrentConfig();
		if (config == null)
		{
			return false;
		}
		return config.isBrowserDefined(browserName);
	}
	
    /**
     * Gets the name of the current browser.
     * @return the name of the current browser; if no current browser is set, 
     * this value defaults to the configuration default browser.
     */
    public static String getCurrentBrowser()
    {
        if (currentBrowser != null)
        {
            return currentBrowser;
        }
		Configuration config = ConfigurationManager.getCurrentConfig();
		if (config != null)
		{
			Defaults defaults = config.getDefaults();
			if (defaults!= null)
			{
				return defaults.getDefaultBrowser();
			}
		}
		return null;
    }    

	public static void setCurrentBrowser(String browserName)
	{
		// This call will query the configuration to verify that the browser
		// specified actually exists.
		if (browserName == null)
		{
			// null clears the choice, so getCurrentBrowser falls back to the configuration
			// default.
			currentBrowser = null;
			return;
		}
		if (isBrowserDefined(browserName))
		{
			currentBrowser = browserName;
			return;
		}
		if (browserName.length() > 0)
		{
			throw new CurrentBrowserException(Message.fmt("rationaltestscript.browser_not_found", browserName));
		}
		throw new CurrentBrowserException(Message.fmt("rationaltestscript.browser_not_found", browserName));
	}
	
    /**
     * Gets the names of the defined applications or servers.
     * @return an array of strings that specifies the names of the
     * applications or servers that are defined.
     */
    public static String[] getApplications()
	{
		Configuration config = ConfigurationManager.getCurrentConfig();
		// if the configuration is not defined, then treat it as if there
		// are no applications defined.
		String[] applicationArray = (String[])null;
		// Never returns null. No configuration, no application list or an empty list all give an
		// empty array.
		if (config != null)
		{
			ApplicationList applicationList = config.getApplicationList();
			if (applicationList != null)
			{
				Vector applications = applicationList.getApplications();
				int size = applications.size();
				if (size > 0)
				{
					applicationArray = new String[size];
					for (int i = 0; i < size; i++)
					{
						Application application = (Application)applications.elementAt(i);
						applicationArray[i] = application.getName();
					}
				}
			}
		}
		if (applicationArray == null)
		{
			return new String[0];
		}
		return applicationArray;
    }

	public static boolean isApplicationDefined(String applicationName)
	{
		Configuration config = ConfigurationManager.getCurrentConfig();
		if (config == null)
		{
			return false;
		}
		return config.isApplicationDefined(applicationName);
	}

    /**
     * Creates and obtains a <code>IOperatingSystem</code> instance for 
     * the operating system that is running.
     * @return the <code>IOperatingSystem</code> instance for the operating 
     * system that is running.
     */
    public static IOperatingSystem getOperatingSystem()
    {
        // Created on first use and shared by every later caller.
        if (operatingSystem == null)
        {
            operatingSystem = new OperatingSystemMirror();
        }
        return operatingSystem;
    }

    /**
     * Causes the script to sleep for the number of seconds specified.
     * @param seconds the number of seconds to sleep.
     */
    public static void sleep(double seconds)
    {
        IServiceBroker serviceBroker = ServiceBroker.getServiceBroker();
		IPlaybackMonitor pbmon = (IPlaybackMonitor)serviceBroker.findService(IPlaybackMonitor.class.getName());
        if(pbmon!=null)
        	pbmon.setDescription(IPlaybackMonitor.RUNNING, "sleep");
        try
        {
        	// Seconds become whole milliseconds by truncation: 1.5 gives 1500 and 0.0004 gives 0.
        	// The monitor description is reset even if the sleep throws.
        	Transaction.sleep((int)(seconds * 1000));
	    }
	    finally
	    {	
	    	if(pbmon!=null)
	    		pbmon.resetDescription();
	    }
    }

    /**
     * Returns the value of an environment variable.
     * @param name the name of the environment variable.
     * @return the value of the environment variable.
     */
    public static String getenv(String name)
    {
        return OperatingSystem.getenv(name);
    }

    /**
     * Assigns the value of an environment variable.
     * @param name the name of the environment variable.
     * @param value the value to assign to the environment variable.
     */
    public static void setenv(String name, String value)
    {
        OperatingSystem.setenv(name, value);
    }    


    /**
     * Unassigns an environment variable.
     * @param name the name of the environment variable.
     */
    public static void unsetenv(String name)
    {
        OperatingSystem.unsetenv(name);
    }    

    /**
     * Runs an operating system program in a particular directory.  
     * This method returns a <code>ProcessTestObject</code> that 
     * corresponds to the operating system process that is started.
     * @param command the command (full path and file name) to run.
     * @param workingDirectory the directory where the program is run.
     * @return the <code>ProcessTestObject</code> instance.
     */
    public static ProcessTestObject run(String command, String workingDirectory)
    {
        // The process is launched before the running-script check, so with no script running it
        // starts and then this call throws. The top script's onRun sees every process started
        // here.
        OSProcessInformation processInfo = ScriptUtilities.run(command, workingDirectory);
        ProcessTestObject process = new ProcessTestObject(processInfo);
        getTopScriptEx().runEvent(process);
        return process;
    }

    /**
     * Runs a Java application by using the specified main class.  This method 
     * returns a <code>ProcessTestObject</code> that corresponds to the operating 
     * system process that is started.
     * @param main the name of the class to run.
     * @param classpath the path used to run the application.
     * @param workingDirectory the directory where the application is run.
     * @param jvm the JVM used to run the application.
     * @param jvmOptions the JVM options used to run the application.
     * @return the <code>ProcessTestObject</code> instance.
     */
    public static ProcessTestObject runJava(String main, String classpath, String workingDirectory, String jvm, String jvmOptions)
    {
        // The running-script check comes before the launch here.
        RationalTestScript topscript = getTopScriptEx();
        OSProcessInformation processInfo = ScriptUtilities.runJava(main, classpath, workingDirectory, jvm, jvmOptions);

		final ILog log = getLog();
		// Always true, since getLog throws instead of returning null.
		if (log != null)
			log.applicationStart(main, topscript.scriptDefinition.getLanguage());
        ProcessTestObject process = new ProcessTestObject(processInfo);
        topscript.runEvent(process);
        return process;
    }


    /**
     * Launches the application or server that is specified by its 
     * configuration symbolic name, which is defined in the
     * project data source.
     * @param symbolicName the symbolic configuration name of the application.
     * @return a <code>ProcessTestObject</code> instance that represents the 
     * application.
     */
    public static ProcessTestObject startApp(String symbolicName)
    {
		// The ARM action starts before the running-script check.
		if(armMag.armActive())
		{
			String[] names = {"",""};
			String[] values = {"",""};
			armMag.sendActionArmInfoStart(armMag.getArmInfo(),names,values,"startApp:"+symbolicName);
			armMag.setApplicationName(symbolicName);
		}
		RationalTestScript topscript=getTopScriptEx();
		StartAppInfo info = ScriptUtilities.startApp(symbolicName);
		final ILog log = getLog();
		if (log != null)
			log.applicationStart(symbolicName, info.getStatus(), info.getDescription(),topscript.scriptDefinition.getLanguage());

        ProcessTestObject process = new ProcessTestObject(info.getOSProcessInformation());
        topscript.runEvent(process);
        return process;
    }

    /**
     * Launches the application or server that is specified by its 
     * configuration symbolic name, which is defined in the
     * project data source.
     * @param symbolicName the symbolic configuration name of the application.
     * @param args the command-line arguments to pass to the program.
     * Specify each argument as a String element in the array.
     * @return a <code>ProcessTestObject</code> instance that represents the 
     * application.
     */
    public static ProcessTestObject startApp(String symbolicName, String[] args)
    {
		if(armMag.armActive())
		{
			String[] names = {"",""};
			String[] values = {"",""};
			armMag.sendActionArmInfoStart(armMag.getArmInfo(),names,values,"startApp:"+symbolicName);
			armMag.setApplicationName(symbolicName);
		}
		RationalTestScript topscript=getTopScriptEx();
		StartAppInfo info = ScriptUtilities.startApp(symbolicName, args);
	
		final ILog log = getLog();
		if (log != null)
			log.applicationStart(symbolicName, info.getStatus(), info.getDescription(),topscript.scriptDefinition.getLanguage());

        ProcessTestObject process = new ProcessTestObject(info.getOSProcessInformation());
        topscript.runEvent(process);
        return process;
    }    

    /**
     * Runs a browser from a Uniform Resource Locator (URL).
     * @param url the Uniform Resource Locator (URL) that is used 
	 * to run the browser.
     * @return a <code>ProcessTestObject</code> instance.
     */
    public static ProcessTestObject startBrowser(String url)
    {
		if(armMag.armActive())
		{
			String[] names = {"",""};
			String[] values = {"",""};
			armMag.sendActionArmInfoStart(armMag.getArmInfo(),names,values,"startBrowser:"+url);
			armMag.setApplicationName(url);
		}
		RationalTestScript topscript=getTopScriptEx();
        OSProcessInformation processInfo = ScriptUtilities.startBrowser(url);
		
		final ILog log = getLog();
		if (log != null)
			log.applicationStart(url, topscript.scriptDefinition.getLanguage());

        ProcessTestObject process = new ProcessTestObject(processInfo);
        topscript.runEvent(process);
        return process;
    }

	/**
     * Runs the specified browser from a Uniform Resource Locator (URL).
	 * @param browserName the specified browser.
     * @param url the Uniform Resource Locator (URL) that is intended to run or load in the browser.
     * @return a <code>ProcessTestObject</code> instance.
     */
    public static ProcessTestObject startBrowser(String browserName, String url)
    {
		if(armMag.armActive())
		{
			String[] names = {"",""};
			String[] values = {"",""};
			armMag.sendActionArmInfoStart(armMag.getArmInfo(),names,values,"startBrowser:"+url);
			armMag.setApplicationName(url);
		}
		RationalTestScript topscript=getTopScriptEx();
        OSProcessInformation processInfo = ScriptUtilities.startBrowser(browserName, url);
		
		final ILog log = getLog();
		if (log != null)
			log.applicationStart(url, topscript.scriptDefinition.getLanguage());

        ProcessTestObject process = new ProcessTestObject(processInfo);
        topscript.runEvent(process);
        return process;
    }
   
	
	/**
	 * Opens a file by using the application that is associated 
     * with the file type.
	 * @param fileName the fully qualified path of the file to open.
	 */
	public static boolean shellExecute(String fileName)
	{
		return ScriptUtilities.shellExecute(fileName);
	}

    /**
     * Gets a <code>RootTestObject</code> instance.
     * @return a <code>RootTestObject</code> instance.
     */
    public static RootTestObject getRootTestObject()
    {
        return RootTestObject.getRootTestObject();
    }

    /**
     * Gets the visible object at the specified point on the 
     * screen.  The output is a <code>GuiTestObject</code> instance.
     * @param screenPt a screen location.
     * @return a <code>GuiTestObject</code> instance.
     */
    public static GuiTestObject objectAtPoint(Point screenPt)
    {
        RootTestObject root = getRootTestObject();
        return root.objectAtPoint(screenPt);
    }

    /**
     * Gets a list of the domains that are running.
     * @return a list of the domains that are running.
     */
    public static DomainTestObject [] getDomains()
    {
        RootTestObject root = getRootTestObject();
        return root.getDomains();
    }

    /**
     * Gets the top-level screen that contains all of the windows.
     * The output is an <code>IScreen</code> instance.
     * @return an <code>IScreen</code> instance.
     */
    public static IScreen getScreen()
    {
        RootTestObject root = getRootTestObject();
        return root.getScreen();
    }

    /**
     * Gets a list of the top-level windows in the operating system
     * window manager.  The output is an array of 
     * <code>IWindow</code> instances.
     * @return an array of <code>IWindow</code> instances.
     */
    public static IWindow [] getTopWindows() {
        RootTestObject root = getRootTestObject();
        return root.getTopWindows();
    }

    /**
     * Finds the test object that has the specified properties and values.  
     * You can specify only one value for a property because this method
     * attempts to find a unique object.  The output is an array 
     * of <code>TestObject</code> instances.
     * @param properties a list of properties where you specify any number of property
     * name/value pairs that uniquely identify the object that you want to 
     * find.  Each key in the table must be the name of a property, and each 
     * value must be a value String or an IRegularExpression object.
     * @return the test objects that have the specified properties and 
	 * values.
     */
    public static TestObject [] find(Subitem properties)
    {
        return find(properties, true);
    }

    /**
     * Finds the test object that has the specified properties and values.  
     * You can specify only one value for a property because this method
     * attempts to find a unique object.  The output is an array 
     * of <code>TestObject</code> instances.
     * @param properties a list of properties where you specify any number of property
     * name/value pairs that uniquely identify the object that you want to 
     * find.  Each key in the table must be the name of a property, and each 
     * value must be a value String or an IRegularExpression object.
     * @param mappableOnly returns the mapped subset of test objects within the 
     * application.  Input value of <b>false</b> causes the method to return 
     * all objects within the application whose properties match those that 
     * you specified.
     * @return the test objects that were found.
     */
    public static TestObject [] find(Subitem properties, boolean mappableOnly) {
        RootTestObject root = getRootTestObject();
        return root.find(properties, mappableOnly);
    }

    /**
     * Unregisters all test objects, which frees the playback 
     * client from keeping track of any test objects (GUI elements) 
     * that were found by the playback process.
     */
    public static void unregisterAll()
    {
        ObjectManager.unregisterAll();
    }

    /**
     * Unregisters a test object, which frees the playback client from 
     * keeping track of a test object (GUI element).  Use this method 
     * when the test object should no longer be found in the application.
     * @param testObjects the test objects (GUI elements) to unregister.
     */
    public static void unregister(Object [] testObjects)
    {
        ObjectManager.unregister(testObjects);
    }
            
    /**
     * Returns an array of all the test objects that are registered.
     * @return an array of <code>TestObject</code> instances.
     */
    public static TestObject[] getRegisteredTestObjects()
    {
    	return ObjectManager.getRegisteredTestObjects();
    }
    
    /**
     * Cleans up the script.  This method is only called by the system and is 
     * used for internal purposes.
     */
    public void cleanup()
    {
        // Releases this instance's map reference without the rest of terminate. objectMap is
        // cleared so a later terminate or cleanup does not release it twice.
        if (objectMap != null)
        {
            objectMaps.deref(mapName);
        }
        objectMap = null;
    }
    
    /**
     * Frees all the maps that were used.
     */
    public static void derefAll()
    {
        if (objectMaps != null)
        {
            objectMaps.derefAll();
        }
    }

    /**
     * Shared, reference-counted cache of loaded maps, keyed by map name. Each add must be matched
     * by one deref.
     */
    private static class ObjectMapCollection
    {
        private static class MapAndReferenceCount
        {
            ObjectMap map;
            int refCount;

            MapAndReferenceCount(ObjectMap map, int refCount)
            {
                this.map = map;
                this.refCount = refCount;
            }
        }
        private Hashtable objectMaps = new Hashtable();

        ObjectMap add(String mapName)
        {
            // Called on every add, including when the map is already cached.
            TestContext.markObjectMapHeapsDelete();
            MapAndReferenceCount mar = (MapAndReferenceCount) objectMaps.get(mapName);
            if (mar != null)
            {
                ++mar.refCount;
                return mar.map;
            }
            String datastore = OptionManager.getString("rt.datastore");
            ObjectMap map = ObjectMap.load(new File(datastore, mapName));
            objectMaps.put(mapName, new MapAndReferenceCount(map, 1));
            return map;
        }

        void deref(String mapName)
        {
            MapAndReferenceCount mar = (MapAndReferenceCount) objectMaps.get(mapName);
            // A deref of a name never added, or already fully released, is an internal error.
            if (mar == null)
            {
                throw new RationalTestError("RationalTestScript map collection error");
            }
            // Example: two scripts share a map. The first deref drops the count to 1; the second
            // frees the map and removes the entry.
            if (mar.refCount > 1)
            {
                --mar.refCount;
                return;
            }
            mar.map.freeObjectMap();
            mar.map = null;
            objectMaps.remove(mapName);
        }

        /**
         * Frees every map regardless of its count and ignores failures. Afterwards a deref of any
         * of those names throws, because the entries are gone.
         */
        void derefAll()
        {
            if (objectMaps==null) return;
            
            Enumeration mars = objectMaps.keys();
            while (mars.hasMoreElements())
            {
                String mapName = (String) mars.nextElement();
                MapAndReferenceCount mar = (MapAndReferenceCount) objectMaps.get(mapName);
                try
                {
                    mar.map.freeObjectMap();
                    mar.map = null;
                }
                catch (Exception e)
                {
                }
            }
            objectMaps.clear();
        }
        
        /**
         * Hashtable enumeration order is unspecified, so when several maps hold the id, any one of
         * them may be returned.
         */
        public ObjectMap getObjectMap(String id)
        {
            if (objectMaps == null)
            {
                return null;
            }
            Enumeration mars = objectMaps.keys();
            while (mars.hasMoreElements())
            {
                String mapName = (String) mars.nextElement();
                MapAndReferenceCount mar = (MapAndReferenceCount) objectMaps.get(mapName);
                if ( mar.map.containsId(id))
                    return mar.map;
            }
            return null;
        }
    }

    /**
     * Downloads the repository files and systems files for your project 
     * location only, using the download service if one is registered.
     * @param projectRelativeFiles the file and directory names that are 
     * relative to the project location that must be downloaded.
     * @return a <code>boolean</code> value of <code>true</code> if the method succeeded.  
     * A return value of <code>false</code> implies that the method did not execute 
     * successfully.
     */
    public static boolean downloadProjectFiles(String [] projectRelativeFiles)
    {
    	// Returns false with no registered download service, a null or empty list, or a list whose
    	// entries are all null or empty. Null and empty entries are dropped before the request.
    	boolean retVal = false;
        IServiceBroker serviceBroker = ServiceBroker.getServiceBroker();
    	Object downloader = serviceBroker.findService(IDownloadFiles.class.getName());
    	if ((downloader != null) && (downloader instanceof IDownloadFiles))
    	{    		
    		if (projectRelativeFiles != null && projectRelativeFiles.length > 0)
    		{ 
    			int numberFilesToDownload  = projectRelativeFiles.length;
    			ArrayList fileList = new ArrayList(numberFilesToDownload);
    			for (int i=0; i<numberFilesToDownload; i++)
    			{
    			    if(projectRelativeFiles[i] != null && ! projectRelativeFiles[i].equals("")) 
    			        fileList.add(projectRelativeFiles[i]);
    			}
    			String [] filesToDownload = (String[])fileList.toArray(new String[0]);
    			if (filesToDownload != null && filesToDownload.length > 0)
    			{
    				retVal = ((IDownloadFiles)downloader).download(filesToDownload);
    			}
    		}
    	}
    	return retVal;
    }

    /**
     * Counts runs per script across the JVM, keyed by the name after the last '.'. Scripts with
     * the same simple name in different packages share one counter, and the project argument is
     * not part of the key.
     */
    private static class ScriptIterationCountCache    
    {
        private class InstanceCounter
        {
            int count = 0;

            public int increment()
            {
                // Returns the value before incrementing: 0 for the first run, then 1, 2 and so on.
                return count++;
            }
        }

        private class TSSInstanceCounter extends InstanceCounter
        {
            ITSSScriptCountProvider tssScriptCounter;

            public TSSInstanceCounter(ITSSScriptCountProvider tssScriptCounter)
            {
                super();
                this.tssScriptCounter = tssScriptCounter;
            }

            /**
             * A registered count provider supplies the value on every call instead of a local
             * count.
             */
            public int increment()
            {
                return tssScriptCounter.getGlobalScriptIterationCount();
            }
        }

        Hashtable scripts;
        {
            scripts = new Hashtable(128);
        }

        public int addScript(String script,String project)
        {
            String scriptBaseName = null;
            int idx = script.lastIndexOf('.');
            if (idx == -1)
            {
                scriptBaseName = script;
            }
            else
            {
                scriptBaseName = script.substring(idx + 1);
            }
            InstanceCounter counter = (InstanceCounter) scripts.get(scriptBaseName);
            if (counter != null)
            {
                return counter.increment();
            }

            IServiceBroker serviceBroker = ServiceBroker.getServiceBroker();

            ITSSScriptCountProvider tssScriptCounter = (ITSSScriptCountProvider) serviceBroker
                    .findService(ITSSScriptCountProvider.class.getName());

            if (tssScriptCounter != null)
            {
                counter = new TSSInstanceCounter(tssScriptCounter);
            }
            else
            {
                counter = new InstanceCounter();
            }
            scripts.put(scriptBaseName, counter);
            return counter.increment();
        }
        
        public void reset()
        {
            scripts.clear();
        }
    }

    /**
     * Resets the log filter.  
     * @param filterLevel a log level from -1 to 3; 4 turns on logging of GUI
     * actions and 5 turns it off.
     * @return last filter level
     */
	public int setCurrentLogFilter(int filterLevel)
    {
        // -1 to 3 set the filter. 4 and 5 only switch GUI-action logging and leave the filter
        // alone. Anything else throws. The previous filter level is returned in every accepted
        // case.
        int lastFilterLevel = getLog().getCurrentLogFilter();

        if (filterLevel <= 3 && filterLevel >= -1){
		    getLog().setCurrentLogFilter(filterLevel);
        }
	     else if (filterLevel == 4)
		{
        	getLog().setLogGUIAction(true);
        }
	     else if (filterLevel == 5)
		{
        	getLog().setLogGUIAction(false);		     
        }
		else{
            throw new RationalTestError(Message.fmt("rationaltestscript.setlog_filter"));
        }

		return lastFilterLevel;
    }

    /**
     * Returns the number of datapool iterations run by this script.
     * @return the datapool iteration count
     */
    public int getCurrentScriptIterationCount(){
        // Zero-based; stays 0 until dpNext moves to a second record.
        return this.dpIterationCount;
    }
    /**
     * Sets the current line for simplified scripting.
     */
    public void setSimplifiedScriptLine(int line)
    {
    	simplifiedScriptLine = line;
		if (simplifiedAction != null && testElements != null)
    	{
        	// The line is always stored, but the action is repopulated only when a model is loaded
        	// and the line is positive.
        	if(simplifiedScriptLine > 0)
        	{
        		TestElement element = SimplifiedScriptUtility.getTestElementFromGroup(testElements, line);
        		simplifiedAction.populateAction(element);
        	}
    	}
    }

    /**
     * Gets the line that is currently running for simplified scripting.
     */
	public int getSimplifiedScriptLine()
	{
		return simplifiedScriptLine;
	}

    /**
     * The dataset manager of this script when its data comes from a dataset; null otherwise.
     */
    private DataSetManager dataSetManager = null;

    public DataSetManager getDataSetManager()
    {
        return dataSetManager;
    }

    /**
     * The dataset this script reads its data from, or null when it has none.
     */
    public com.hcl.products.onetest.datasets.DataSet getDataSet()
    {
        return dataSetManager == null ? null : dataSetManager.getDataSet();
    }

    /**
     * The variables this script shares with the test that runs it; null when it shares none.
     */
    private IVariablesManager variablesManager = null;

    public IVariablesManager getVariablesManager()
    {
        return variablesManager;
    }

    public boolean doesVariablesManagerExist()
    {
        return variablesManager != null;
    }
}
