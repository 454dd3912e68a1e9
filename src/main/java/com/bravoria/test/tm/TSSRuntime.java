/*
 * Implements the runtime hooks on the TSS session library. The constructor stores the log, root
 * and data locations. initialize starts the TSS server, keeps the port the server reports and
 * publishes the locations as context values. terminate shuts the session down and stops the server
 * on that kept port, so initialize must run first. The per-test hooks announce a script start or
 * end tagged with the test's class names and the root UID.
 */
package com.bravoria.test.tm;

import com.bravoria.test.tss.TSSAdvanced;
import com.bravoria.test.tss.TSSException;
import com.bravoria.test.tss.TSSInteger;
import com.bravoria.test.tss.TSSInternal;
import com.bravoria.test.tss.TSSNamedValue;
import com.bravoria.test.tss.TSSSession;

public class TSSRuntime
	implements ITestRuntime
{
	static {
		System.loadLibrary("rtTestServices");
	}

	/**
	 * Zero unless setPort runs first; TSSInit overwrites it with the value serverStart leaves in
	 * its TSSInteger.
	 */
	private int m_Port;
	private String m_LogDir;
	private String m_LogFile;
	private String m_RootDir;
	private String m_RootUID;
	private String m_DataDir;
	
	public TSSRuntime(	String logDir,
						String logFile,
						String rootDir,
						String rootUID,
						String dataDir) {
		m_LogDir = logDir;
		m_LogFile = logFile;
		m_RootDir = rootDir;
		m_RootUID = rootUID;
		m_DataDir = dataDir;
	}

	/**
	 * args is not used; the result depends only on the server start and the context calls.
	 */
	public boolean initialize(String[] args) {
		return TSSInit();
	}

	public boolean terminate() {
		return TSSTerm();
	}

	/**
	 * Passes its arguments straight through; the stored directories are not consulted.
	 */
	public boolean launchLogViewer(	String nativeLogDir,
									String nativeLogFile,
									String nativeRootDir,
									String nativeDataDir) {
		return nativeLaunchLogViewer(nativeLogDir, nativeLogFile, nativeRootDir, nativeDataDir);
	}

	native boolean nativeLaunchLogViewer(	String nativeLogDir,
											String nativeLogFile,
											String nativeRootDir,
											String nativeDataDir);

	public void onTestStart(Object test) {
		StartTest(test);
	}

	public void onTestFinish(Object test) {
		FinishTest(test);
	}
	
	public int getPort() {
		return m_Port;
	}

	public String getLogDir() {
		return m_LogDir;
	}

	public String getLogFile() {
		return m_LogFile;
	}

	public String getRootDir() {
		return m_RootDir;
	}

	public String getRootUID() {
		return m_RootUID;
	}

	public String getDataDir() {
		return m_DataDir;
	}

	public void setPort(int port) {
		m_Port = port;
	}

	public void setLogDir(String logDir) {
		m_LogDir = logDir;
	}

	public void setLogFile(String logFile) {
		m_LogFile = logFile;
	}

	public void setRootDir(String rootDir) {
		m_RootDir = rootDir;
	}

	public void setRootUID(String rootUID) {
		m_RootUID = rootUID;
	}
	
	public void setDataDir(String dataDir) {
		m_DataDir = dataDir;
	}

	boolean TSSInit() {
		try {
			// Wrapped so that serverStart can hand back a port, which is then kept for serverStop
			// in TSSTerm.
			TSSInteger port = new TSSInteger(getPort());
			TSSSession.serverStart(port);
			m_Port = port.getValue();

			// Context ids: log dir, log file, data dir, root UID, root dir
			TSSSession.context(4, getLogDir());
			TSSSession.context(5, getLogFile());
			TSSSession.context(1, getDataDir());
			TSSSession.context(9, getRootUID());
			TSSSession.context(10, getRootDir());
		}
		catch(TSSException se) {
			// A TSS failure in the start or in any context call ends setup there, and the contexts
			// after the failing call stay unset.
			return false;
		}

		return true;
	}

	boolean TSSTerm() {
		try {
			TSSSession.shutdown();
			TSSSession.serverStop(getPort());
		}
		catch(TSSException se) {
			return false;
		}

		return true;
	}

	boolean StartTest(Object test)	{
		try {
			// The three pairs carry the short class name, the full class name and the stored root
			// UID.
			TSSNamedValue[] nameValues = { new TSSNamedValue(),new TSSNamedValue(),new TSSNamedValue() };
			String className = test.getClass().getName();
			// Strips the package prefix and its dot, e.g. "a.b.MyTest" gives "MyTest".
			// Nested classes keep "Outer$Inner".
			String shortName = className.substring(className.lastIndexOf('.') + 1);
			nameValues[0].name = "_TMS17";
			nameValues[0].value = shortName;
			nameValues[1].name = "_TMS15";
			nameValues[1].value = className;
			nameValues[2].name = "_TMS16";
			nameValues[2].value = getRootUID();

			TSSAdvanced.internalVarSetString(56, className);
			TSSInternal.scriptStart(className, nameValues);
			return true;
		}
		catch (TSSException se) {
		}
		// A TSSException is swallowed, so a failure to report the start does not stop the test
		// from running.
		return true;
	}

	boolean FinishTest(Object test) {
		try	{
			// Builds the same three pairs as StartTest, so the end record carries the same
			// identity as the start.
			TSSNamedValue[] nameValues = { new TSSNamedValue(),new TSSNamedValue(),new TSSNamedValue() };
			String className = test.getClass().getName();
			String shortName = className.substring(className.lastIndexOf('.') + 1);
			nameValues[0].name = "_TMS17";
			nameValues[0].value = shortName;
			nameValues[1].name = "_TMS15";
			nameValues[1].value = className;
			nameValues[2].name = "_TMS16";
			nameValues[2].value = getRootUID();

			TSSInternal.scriptEnd((short)0,
								  (short)0,
								  "",
								  nameValues);

			return true ;
		}
		catch (TSSException se) {
		}
		catch (Throwable t) {
		}
		// Any Throwable from the end call is caught, so onTestFinish never throws.
		return true;
	}
}
