/*
 * Drives one test class through a fixed sequence. run builds a runner, onInit prepares the
 * runtime, runClass instantiates the class and calls testMain between the start and end hooks, and
 * onTerm stops the runtime. In standalone mode onInit logs into the repository and picks or
 * creates a script source. It then lets the user create a test log through the dialog and builds a
 * TSSRuntime from the log and source locations. Otherwise no runtime is made and every hook does
 * nothing.
 */
package com.bravoria.test.tm;

import com.bravoria.test.tss.TSSStandalone;
import com.bravoria.test.tss.TestInterface;

public class TestRunner {
	protected String m_ScriptType = IRepoConstants.TMS_SCRIPT_TYPE_NAME_JAVA;
	protected String m_ScriptSourceUID;
	protected String m_ScriptSourceDir;
	protected String m_ScriptSourceName = "RQA Java Test Scripts";

	protected boolean m_PromptLogOverwrite = true;
	protected String m_Build = "Build 1";
	protected String m_LogFolder = "Default";
	protected String m_LogName;

	protected String m_LogDir;
	protected String m_LogFile;
	protected String m_DataDir;
	protected int m_Port = 0;

	protected ITestRuntime m_Runtime;

	protected String[] m_CmdLine;

	public TestRunner(String[] cmdLine) {
		m_CmdLine = cmdLine;
	}

	public void onInit() {
		IRepoServer repoServer = null;
		if (TSSStandalone.getStandalone()) {

			repoServer = new RepoServer();

			repoServer.login();

			IScriptSource scriptSource = null;
			// With a root directory set, the source is matched by that directory among the Java
			// sources. If several match, the last one wins; if none does, a new source is created
			// under the default name.
			if (m_ScriptSourceDir != null) {
				String tmpScriptSourceUID = null;
				IScriptSource[] scriptSources = repoServer.getScriptSources(m_ScriptType);
				for (int i = 0; i < scriptSources.length; i++) {
					IScriptSource srcScriptSource = scriptSources[i];
					if (m_ScriptSourceDir.equals(srcScriptSource.getRootDir()))
						scriptSource = srcScriptSource;
				}

				if (scriptSource == null) {
					scriptSource = repoServer.createScriptSource(m_ScriptSourceName, m_ScriptType);
					scriptSource.setRootDir(m_ScriptSourceDir);
					scriptSource.setConnectionOption(IRepoConstants.TMS_SCRIPTSOURCE_CONN_OPTION_DEFAULTDS, "0");
					scriptSource.setConnectionOption(IRepoConstants.TMS_SCRIPTSOURCE_CONN_OPTION_SCRIPTTYPE, "Java");
				}
			}
			else {
				scriptSource = repoServer.findScriptSource(m_ScriptSourceName, m_ScriptType);
			}

			// The fields are refreshed from whichever source was chosen, so later code sees the
			// repository's name, directory and data directory.
			m_ScriptSourceUID = scriptSource.getUID();
			m_ScriptSourceName = scriptSource.getName();
			m_ScriptSourceDir = scriptSource.getRootDir();
			m_DataDir = scriptSource.getDataDir();

			ICreateTestLogDlg dlg = repoServer.getCreateTestLogDlg();

			dlg.setBuild(m_Build);
			dlg.setFolder(m_LogFolder);
			dlg.setLogName(m_LogName);

			dlg.setPromptOnOverwrite (m_PromptLogOverwrite);

			dlg.doModal() ;

			ITestLog log = dlg.getLog();

			m_Runtime = new TSSRuntime(	log.getMasterLogFileDir(),
										log.getMasterLogFileName(),
										scriptSource.getRootDir(),
										scriptSource.getUID(),
										scriptSource.getDataDir());
		}

		// A runtime exists here only in standalone mode, and a failed start throws so that no test
		// runs without its server.
		if (m_Runtime != null && !m_Runtime.initialize(m_CmdLine))
			throw new IllegalStateException("Test server failed to start");
	}

	public void onTerm() {
		if (m_Runtime != null)
			m_Runtime.terminate();
	}

	public void onStart(TestInterface test) {
		if (m_Runtime != null)
			m_Runtime.onTestStart(test);
	}

	public void onEnd(TestInterface test) {
		if (m_Runtime != null)
			m_Runtime.onTestFinish(test);
	}

	public void onException(TestInterface test, Throwable e) {
	}

	public void onFinally(TestInterface test) {
	}

	/**
	 * Needs an accessible no-argument constructor. Any failure, including a class that is not a
	 * TestInterface, gives null, and runClass then skips the test.
	 */
	public TestInterface createTest(Class theClass) {
		try {
			return (TestInterface)theClass.newInstance();
		}
		catch (Throwable t) {
			return null;
		}
	}

	public void runClass(Class theClass, String[] cmdLine) {
		TestInterface test = createTest(theClass);
		if (test != null) {
			try {
				// onEnd is skipped when testMain throws; onException gets the error, and onFinally
				// runs either way.
				onStart(test);
				test.testMain(cmdLine);
				onEnd(test);
			} 
			catch (Throwable t) {
				onException(test, t);
			} 
			finally {
				onFinally(test);
			} 
		}
	}

	public static void run(Class test, String[] cmdLine) {
		TestRunner testRunner = new TestRunner(cmdLine);
		testRunner.onInit();
		testRunner.runClass(test, cmdLine);
		testRunner.onTerm();
		testRunner = null;
	}

	public static void main(String[] args) {
	}
}
