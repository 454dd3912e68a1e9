/*
 * Connects test log detail parts to script sources. setModelLink runs when a part gets an event:
 * it finds the part's model hyperlink by reflection and stores the test from the event's execution
 * history in it. linkActivated runs when that link is clicked: it reads script_id and line_number
 * from the event or its parent and resolves the suite from the link data. It then opens the script
 * beside the suite file, in the workspace editor or from the filesystem, or passes a .rftvs
 * project file to TestManagerServices.startVsNet.
 */
package com.bravoria.test.ft.wswplugin.hyades.editor;

import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.TestManagerServices;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import java.io.File;
import java.io.FilenameFilter;

import org.eclipse.core.resources.IFile;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.hyades.models.common.common.impl.CMNExtendedPropertyImpl;
import org.eclipse.hyades.models.common.testprofile.TPFExecutionEvent;
import org.eclipse.hyades.models.common.testprofile.TPFExecutionHistory;
import org.eclipse.hyades.models.common.testprofile.TPFExecutionResult;
import org.eclipse.hyades.models.common.testprofile.TPFTest;
import org.eclipse.hyades.models.common.testprofile.impl.TPFTestSuiteImpl;
import org.eclipse.hyades.test.core.util.EMFUtil;
import org.eclipse.hyades.test.ui.forms.base.ExecutionEventDetailsPart;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.Hyperlink;

/**
 * This class is used to implement link for showing the source of the RFT
 * Test scripts
 * 
 */

public class TPTPLogDetailsPageUtil
{
	private static FtDebug	debug					= new FtDebug("HyadesExtension");
	/**
	 * Marks the project file that the filesystem branch hands to TestManagerServices.startVsNet.
	 */
	private static final String RFTVSPROJECT_SUFFIX = ".rftvs";

	// Link this hyperlink to TPF object.
	// If TPFExecutionEvent does not have an Execution History use the one in the parent
	public static void setModelLink(Object execEvent, Object exevEventDetailsPage)
	{
		// A null link means the part is not an ExecutionEventDetailsPart or the reflective lookup
		// failed, and then nothing is changed.
		Hyperlink link = getModelElementLinkFromDetailsPage(exevEventDetailsPage);
		if (link != null && execEvent instanceof TPFExecutionEvent)
		{
			TPFExecutionHistory history = ((TPFExecutionEvent)execEvent).getExecutionHistory();
			if (history == null)
				history = ((TPFExecutionEvent)execEvent).getParent().getExecutionHistory();
			if (history != null)
			{
				TPFExecutionResult er = history.getExecutionResult();
				if (er != null)
				{
					TPFTest test = er.getTest();
					if (test != null)
					{
						// This data is read back by linkActivated through e.widget.getData() when
						// the link is clicked.
						link.setData(test);
						if (test.getName() != null)
							link.setText(test.getName());
						else
							link.setText("");
					}
				}
			}
		}
	}

	/**
	 * Open the source file if the hyperlink is activated
	 */
	public static void linkActivated(HyperlinkEvent e, TPFExecutionEvent execEvent)
	{
		if (execEvent != null)
		{
			IFile rftFile = null;
			String scriptName = null;
			int lineNumber = -1;
			String scriptType = null;

			Object testSuite = null;
			Object obj = null;

			// Falls back to the parent event; from then on execEvent refers to the parent, so the
			// line number is also read from the parent.
			scriptName = getScriptName(execEvent);

			// Obtain script id from parent properties
			if (scriptName == null)
			{
				execEvent = execEvent.getParent();
				scriptName = getScriptName(execEvent);
			}

			if (scriptName != null)
			{
				// The extension is taken before the suffix is stripped, e.g. "Script1.java" gives
				// scriptType "java".
				scriptType = getScriptType(scriptName);
				scriptName = FileManager.stripFileSuffix(scriptName);
			}

			// Stays -1 when no parsable line_number property exists.
			lineNumber = getLineNumber(execEvent);

			// Get the testsuite reference
			try
			{
				obj = e.widget.getData();

				if (obj != null)
				{
					// Asks the link data for its test by reflection; a failing call or a result
					// that is not a TPFTest is caught below and leaves testSuite null.
					Object objTestSuite = FtReflection.invokeMethod("getTest", obj, FtReflection.NilArgs, FtReflection.NilCls);
					if (objTestSuite != null)
						testSuite = (TPFTest)objTestSuite;
				}
			}
			catch (Exception refl_exception)
			{
				debug.debug("Exception during reflection " + refl_exception);
			}

			// Fall back to the link data itself when it is a test suite
			try
			{
				// Covers link data that is itself a suite, where the reflective getTest call
				// yielded nothing.
				if (testSuite == null && obj != null)
				{
					if (obj instanceof TPFTestSuiteImpl)
						testSuite = ((TPFTestSuiteImpl)obj);
				}
			}
			catch (Exception fe)
			{
				debug.debug("The exception thrown is " + fe.toString());
			}

			if (testSuite != null)
			{
				debug.debug("ExecutionExtension: the scriptName is " + scriptName);
				// A non-null result means the suite resource lies in the workspace, and the script
				// is looked up in the same folder.
				IFile file = EMFUtil.getWorkspaceFile((EObject)testSuite);

				// check to see it's in the workspace
				if (file != null)
				{
					try
					{
						if (scriptType == null)
						{
							scriptType = "java";
						}
						// The script is expected next to the suite file; a missing member gives
						// null and nothing opens, and a failed cast is caught below.
						rftFile = (IFile)file.getParent().findMember(scriptName + "." + scriptType);
						if (rftFile != null)
						{
							debug.debug("ExecutionExtension: Opening the file " + rftFile.getName() + " At line number " + lineNumber);
							// Order matters: the perspective is shown first, then the file is
							// opened, then the editor jumps to the line, which is -1 if none was
							// recorded.
							RftUIPlugin.activatePerspective();
							RftUIPlugin.openFile(rftFile);
							RftUIPlugin.gotoLine(lineNumber);
						}
					}
					catch (Exception ex1)
					{
						debug.stackTrace("ExecutionHistoryViewer: Exception in SuiteExecutionEventDetailsPage: ", ex1, 0);
					}
				}
				else
				{
					// Not part of the workspace, but still open it if it is on the filesystem
					String testSuitePath = EMFUtil.getFilePath((EObject)testSuite);
					if (testSuitePath != null && !testSuite.equals(""))
					{
						debug.debug("ExecutionExtension : The file is not part of the workspace");
						File testSuiteFile = new File(testSuitePath);

						if (testSuiteFile.exists())
						{
							// First check Java files, then check VB
							File scriptProject = testSuiteFile.getParentFile();
							// The script path is built in the suite's folder from the stripped
							// name and the extension, e.g. "<folder>/Script1.java".
							File scriptFile = new File(scriptProject.getAbsolutePath() + "/" + scriptName + "." + scriptType);
							if (scriptFile.exists() && scriptType.equals("java"))
							{
								RftUIPlugin.activatePerspective();
								RftUIPlugin.openFile(scriptFile.getAbsolutePath(), lineNumber);
							}
							else
							{
								scriptFile = new File(scriptProject.getAbsolutePath() + "/" + scriptName + "." + scriptType);
								if (scriptFile.exists() && scriptType.equals("vb"))
								{
									// Collects the files in the suite's folder whose names end in
									// .rftvs.
									File[] rftProject = scriptProject.listFiles(new FilenameFilter()
									{
										public boolean accept(File dir, String name)
										{
											return name.endsWith(RFTVSPROJECT_SUFFIX);
										}
									});
									try
									{
										// listFiles returns null on an I/O error, so both null and
										// empty arrays are handled; only the first match is used,
										// and File.listFiles gives no guaranteed order.
										if (rftProject != null && rftProject.length > 0)
											TestManagerServices.startVsNet(rftProject[0].getAbsolutePath());
										else
											debug.debug("ExecutionExtension : No project file found in " + scriptProject.getAbsolutePath());
									}
									catch (Exception s)
									{
										System.out.println(s.toString());
									}
								}
							}
						}
					}
				}
			}
			else
				debug.debug("The testsuite reference is null");
		}
	}

	/**
	 * Get the scriptName property. Used for enabling source navigation.
	 */

	private static String getScriptName(TPFExecutionEvent execEvent)
	{
		// Returns the value of the first CMNExtendedPropertyImpl named script_id, or null when
		// there is none, when the event is null or when it has no property list.
		String scriptName = null;
		if (execEvent != null)
		{
			EList l = execEvent.getProperties();
			if (l != null)
			{
				for (int i = 0; i < l.size(); i++)
				{
					Object obj = l.get(i);
					if (obj instanceof CMNExtendedPropertyImpl)
					{
						String property = ((CMNExtendedPropertyImpl)obj).getName();
						if (property != null && property.equals("script_id"))
						{
							scriptName = ((CMNExtendedPropertyImpl)obj).getValue();
							break;
						}
					}
				}
			}
		}
		return scriptName;
	}

	private static int getLineNumber(TPFExecutionEvent execEvent)
	{
		// Scans for line_number properties; a value that does not parse is skipped, e.g. "abc"
		// then "7" gives 7, and -1 is returned when none parses.
		int lineNumber = -1;
		if (execEvent != null)
		{
			EList l = execEvent.getProperties();
			if (l != null)
			{
				for (int i = 0; i < l.size(); i++)
				{
					Object obj = l.get(i);
					if (obj instanceof CMNExtendedPropertyImpl)
					{
						String s = ((CMNExtendedPropertyImpl)obj).getName();
						if (s != null && s.equals("line_number"))
						{
							String ln = ((CMNExtendedPropertyImpl)obj).getValue();
							if (ln != null)
							{
								try
								{
									lineNumber = Integer.parseInt(ln);
									break;
								}
								catch (Exception e)
								{
								}
								// not a number, keep looking
							}
						}
					}
				}
			}
		}
		return lineNumber;
	}

	/**
	 * Returns the extension from the script name.
	 */

	private static String getScriptType(String scriptName)
	{
		// Returns the text after the last dot, e.g. "a.b.vb" gives "vb"; "Script1" gives null, a
		// leading-dot name such as ".java" gives null because the index must be above zero, and
		// "Script1." gives "".
		String scriptType = null;

		if (scriptName != null)
		{
			// Search full filename for last dot.
			int i = scriptName.lastIndexOf('.');
			if (i > 0)
			{
				scriptType = scriptName.substring(i + 1);
			}
		}

		return scriptType;
	}

	private static Hyperlink getModelElementLinkFromDetailsPage(Object exevEventDetailsPage)
	{
		Hyperlink modelElementLink = null;
		if (exevEventDetailsPage instanceof ExecutionEventDetailsPart)
		{
			try
			{
				// Calls getModelElementLink by reflection on the part; an exception or a
				// non-Hyperlink result leaves the method returning null.
				Object objectModelElementLink = FtReflection.invokeMethod("getModelElementLink", exevEventDetailsPage, FtReflection.NilArgs,
						FtReflection.NilCls);
				if (objectModelElementLink instanceof Hyperlink)
				{
					modelElementLink = (Hyperlink)objectModelElementLink;
				}
			}
			catch (Exception refl_exception)
			{
				debug.debug("Exception during reflection " + refl_exception);
			}
		}
		return modelElementLink;
	}
}
