/*
 * Writes test-run log messages as nested XML Event elements into rational_ft_log.xml, and on close
 * turns that file into an HTML page using an XSL stylesheet from the install directory. initLog
 * must run first: it opens the file and the serializer and starts the TestLog root. writeLog then
 * appends one Event per message, and closeLog ends the root, transforms the file, and then either
 * zips the log directory when the launcher mode is "rqm" or copies icons, CSS and a script file
 * into Log_Assistive_Files. The callScriptList stack carries nesting between writeLog calls.
 */
package com.bravoria.test.ft.log;

import com.bravoria.test.ft.application.ScriptPlayback;
import com.bravoria.test.ft.services.DatapoolStore;
import com.bravoria.test.ft.services.ILogMessage;
import com.bravoria.test.ft.services.ISimpleLog;
import com.bravoria.test.ft.services.LogException;
import com.bravoria.test.ft.services.LogExtensionAdapter;
import com.bravoria.test.ft.services.LogManager;
import com.bravoria.test.ft.services.LogMessageProperty;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.XmlUtfSerializer;
import com.bravoria.test.ft.util.FtClassLoader;
import com.bravoria.test.ft.util.FtDebug;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.Stack;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

public class XmlLog extends LogExtensionAdapter {

	/**
	 * Filled by initLog from getLogDirectory. When it is null, the log file is created relative to
	 * the working directory, and getAssistiveDirectory looks the directory up again.
	 */
	private String logDirectory = null;
	private String logFileName = null;
	private XmlUtfSerializer serializer;
	/**
	 * The serializer writes into this buffer, and closeLog flushes and closes it only after the
	 * root element has ended.
	 */
	BufferedOutputStream output;

	/**
	 * Holds the script_id of each Call Script Event that is still open, with the newest on top;
	 * entries are compared case-insensitively.
	 */
	private Stack callScriptList = new Stack();
	/**
	 * Set only by initLog; transformToHTML and openLogViewer read it.
	 */
	private File logFile = null;
	private static FtDebug debug = new FtDebug("xmlLog");

	private final String EVENT = "Event";
	private final String EVENT_TYPE = "Type";
	private final String EVENT_RESULT = "Result";
	private final String EVENT_HEADLINE = "Headline";
	private final String EVENT_TIMESTAMP = "Timestamp";
	private final String PROPERTY = "Property";
	private final String TESTLOG = "TestLog";
	private final String DATAPOOLSTORE = "dpStore";
	private final String DP_VARIABLE = "dpVariable";
	private final String DP_ITER = "dpIter";
	/**
	 * The HTML page written next to the XML log; zipFile leaves it out of the archive.
	 */
	private final String TRANSFORMATION_RESULT_FILE = "rational_ft_log.html";
	private final String RQM_STYLESHEET = "rational_ft_log_rqm.xsl";
	private final String RFT_STYLESHEET = "rational_ft_log.xsl";
	private final String RQM_ZIP = "log.rftlog";
	private final String NLS = "nl";
	private final String RFT_LOG_LOCALE = "rftLog";


	private final String SCRIPT_START = "Script Start";
	private final String SCRIPT_END = "Script End";
	private final String VP = "Verification Point";
	private final String CALL_SCRIPT = "Call Script";
	private final String APPLICATION_START = "Application Start";
	private final String APPLICATION_END = "Application End";
	private final String TIMER_START = "Timer Start";
	private final String TIMER_END = "Timer End";
	private final String CONFIGURATION = "Configuration";
	private final String GENERAL = "General";

	private final String PASS = "PASS";
	private final String FAIL = "FAIL";
	private final String WARNING = "WARNING";
	private final String INFORMATION = "INFORMATION";

	/**
	 * The name goes to the superclass, but initLog replaces logFileName with the fixed name from
	 * getLogFilename.
	 */
	public XmlLog(String logName) {
		super(logName);
		logFileName = logName;
		output = null;

	}

	public XmlLog() {
		logFileName = null;
		logDirectory = null;
		output = null;
	}

	/**
	 * Fixed whatever name the constructor received.
	 */
	public String getLogFilename() {
		return "rational_ft_log.xml";
	}

	/**
	 * The root element must end and the stream be closed before transformToHTML reads the file
	 * from disk. The decrement balances the increment in initLog. Close errors are only printed,
	 * and the transform and file handling still run.
	 */
	public void closeLog() {

		try {
			if (serializer != null){
				serializer.decrementNestingLevel();
				serializer.endElement(TESTLOG);
				serializer.endDocument();
			}
			if (output != null) {
				output.flush();
				output.close();
			}
		} catch (Exception exc) {
			exc.printStackTrace();
		}

		transformToHTML();

		if (isRQM())
			zipFile();
		else
			copyFiles();
	}

	/**
	 * Packs every file found under the log directory into log.rftlog, which is created in that
	 * same directory. Nothing happens when there is no log directory.
	 */
	private void zipFile() {

		if (getLogDirectory() == null)
			return;
		File logDir = new File(getLogDirectory());

		ArrayList fileList = deepRecurseUnderDirectory(logDir);

		File[] logFiles = (File[]) fileList.toArray(new File[0]);

		File zipFile = new File(logDir, RQM_ZIP);

		FileOutputStream fos = null;
		ZipOutputStream zos = null;
		FileInputStream fis = null;
		try {
			fos = new FileOutputStream(zipFile);
			zos = new ZipOutputStream(fos);
			for (int i = 0; i < logFiles.length; i++) {

				// The test is a suffix match, so any path ending in the HTML result name is
				// skipped.
				if (logFiles[i].getAbsolutePath().endsWith(
						TRANSFORMATION_RESULT_FILE))
					continue;

				fis = new FileInputStream(logFiles[i]);

				File currentFile = new File(logFiles[i].getAbsolutePath());

				// Entries are named by file name alone, so files in subfolders land flat at the
				// archive root.
				ZipEntry entry = new ZipEntry(logFiles[i].getName());
				entry.setSize(currentFile.length());
				zos.putNextEntry(entry);

				int bytesToRead = 1024;
				byte[] buf = new byte[bytesToRead];
				int offset = 0;

				// read returns -1 at end of file, and each chunk is written with its real length;
				// a 2500-byte file goes out as 1024, 1024 and 452 bytes.
				while (offset != -1) {
					offset = fis.read(buf, 0, bytesToRead);

					if (offset != -1)
						zos.write(buf, 0, offset);
				}
				fis.close();
			}

			// The finally block closes the streams again, quietly, so that an exception partway
			// through still releases them.
			zos.finish();
			zos.close();
		} catch (Exception e) {
			debug.stackTrace("Error in zipping file", e, 0);
		} finally {
			closeQuietly(fis);
			closeQuietly(zos);
			closeQuietly(fos);
		}

	}

	/**
	 * Depth-first list of regular files only, with directories expanded in place. A missing path
	 * or a plain file yields an empty list.
	 */
	private ArrayList deepRecurseUnderDirectory(File dir) {

		ArrayList fileList = new ArrayList();
		if (!dir.exists() || !dir.isDirectory()) {
			return fileList;
		}
		File[] list = dir.listFiles();
		for (int i = 0; i < list.length; i++) {
			if (list[i].isDirectory()) {
				fileList.addAll(deepRecurseUnderDirectory(list[i]));
			} else {
				fileList.add(list[i]);
			}
		}
		return fileList;
	}

	/**
	 * Uses the RQM stylesheet in rqm mode. Output is produced only when both the stylesheet and
	 * the XML log exist; otherwise nothing is written. Any Throwable is logged and swallowed.
	 */
	private void transformToHTML() {
		FileOutputStream fos = null;
		PrintWriter pw = null;
		try {
			debug.debug("Starting Transformation");
			String stylSheet = RFT_STYLESHEET;
			if (isRQM()) {
				stylSheet = RQM_STYLESHEET;
			}
			File xsltFile = new File(OperatingSystem.getIvoryInstall(),
					stylSheet);
			File resultFile = new File(logFile.getParent(), TRANSFORMATION_RESULT_FILE);
			if (xsltFile.exists() && logFile.exists()) {
				fos = new FileOutputStream(resultFile);
				// The HTML page is written as UTF-8.
				OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-8");

				pw = new PrintWriter(osw);
				Source xmlLog = new StreamSource(logFile);
				Source xslLog = new StreamSource(xsltFile);
				Result result = new StreamResult(pw);
				TransformerFactory transFact = TransformerFactory.newInstance();
				Transformer trans = transFact.newTransformer(xslLog);
				// Parameters must be set before transform so the stylesheet can see them.
				setXSLParameters(trans);
				trans.transform(xmlLog, result);
				pw.close();
				debug.debug("Ending Transformation");
			}
		} catch (Throwable e) {
			debug.stackTrace("Error in Transformation", e, 0);
		} finally {
			closeQuietly(pw);
			closeQuietly(fos);
		}
	}

	/**
	 * Loads the rftLog bundle for the default locale from the nl folder through FtClassLoader, and
	 * passes every key as a stylesheet parameter with its value. Only property-file bundles are
	 * used. Any failure, such as a missing bundle, is ignored and the transform runs without
	 * parameters.
	 */
	private void setXSLParameters(Transformer trans) {
		File logAssistiveDir = new File(OperatingSystem.getIvoryInstall(),
				ImageUtil.LOG_ASSISTIVE_FILES);
		if (logAssistiveDir.exists()) {
			File nlsDir = new File(logAssistiveDir, NLS);
			if (nlsDir.exists()&& nlsDir.isDirectory()) {
				FtClassLoader ftcl = new FtClassLoader(nlsDir.getAbsolutePath());
				try {
					ResourceBundle rb = ResourceBundle.getBundle(RFT_LOG_LOCALE,
							Locale.getDefault(), ftcl);
					if (rb != null && rb instanceof PropertyResourceBundle) {
						Enumeration keys = rb.getKeys();
						String key = null;
						while (keys.hasMoreElements()) {
							key = (String) keys.nextElement();
							trans.setParameter(key, rb.getString(key));
						}
					}
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Opening the stream truncates any earlier log file. On IOException the error is only printed,
	 * and serializer stays unset.
	 */
	public void initLog() throws LogException {
		logDirectory = getLogDirectory();
		logFileName = getLogFilename();
		if (logDirectory != null)
			logFile = new File(logDirectory, logFileName);
		else
			logFile = new File(logFileName);
		try {
			FileOutputStream outStream = new FileOutputStream(logFile);
			output = new BufferedOutputStream(outStream);
			if (output != null) {
				serializer = new XmlUtfSerializer(output, true);
				serializer.startDocument();
				serializer.startElement(TESTLOG, new String[] {}, true);
				serializer.incrementNestingLevel();
			}
		} catch (IOException exc) {
			exc.printStackTrace();
		}
	}

	/**
	 * Maps result codes as 0 to FAIL, 1 to WARNING and 2 to PASS; any other code, such as 3 or -1,
	 * becomes INFORMATION.
	 */
	private String getResult(ILogMessage message) {
		String result = null;
		switch (message.getResult()) {
		case 0:
			result = FAIL;
			break;
		case 1:
			result = WARNING;
			break;
		case 2:
			result = PASS;
			break;
		default:
			result = INFORMATION;
			break;
		}

		return result;

	}

	/**
	 * Any event code not listed here is logged as General.
	 */
	private String getEventType(ILogMessage message) {
		String eventType = null;
		switch (message.getEvent()) {
		case ISimpleLog.EVENT_SCRIPT_START:
			eventType = SCRIPT_START;
			break;
		case ISimpleLog.EVENT_SCRIPT_END:
			eventType = SCRIPT_END;
			break;
		case ISimpleLog.EVENT_VP:
			eventType = VP;
			break;
		case ISimpleLog.EVENT_CALL_SCRIPT:
			eventType = CALL_SCRIPT;
			break;
		case ISimpleLog.EVENT_APPLICATION_START:
			eventType = APPLICATION_START;
			break;
		case ISimpleLog.EVENT_APPLICATION_END:
			eventType = APPLICATION_END;
			break;
		case ISimpleLog.EVENT_TIMER_START:
			eventType = TIMER_START;
			break;
		case ISimpleLog.EVENT_TIMER_END:
			eventType = TIMER_END;
			break;
		case ISimpleLog.EVENT_CONFIGURATION:
			eventType = CONFIGURATION;
			break;
		default:
			eventType = GENERAL;
			break;
		}
		return eventType;
	}

	public void writeLog(ILogMessage message) {

		try {

			String result = getResult(message);
			String event_type = getEventType(message);
			String headline = getHeadline(message);
			String timestamp = getTimestamp();
			String currentScriptName = getScriptName(message);

			// A message whose script_id matches the newest open Call Script closes that Event
			// before writing its own.
			if (!callScriptList.isEmpty()
					&& currentScriptName != null
					&& ((String) callScriptList.peek())
							.equalsIgnoreCase(currentScriptName)) {
				serializer.decrementNestingLevel();
				serializer.endElement(EVENT);
				callScriptList.pop();
			}

			// Script Start opens an extra wrapper Event whose dpIter attribute comes from
			// script_iter_count, or 0 when that is absent or not an Integer. The matching Script
			// End closes it below.
			if (event_type.equals(SCRIPT_START)) {
				Integer iterationCount = new Integer(0);
				Object tempObject = message.getPropertyValue("script_iter_count");
				if(tempObject !=null && tempObject instanceof Integer){
					iterationCount = (Integer) tempObject;
				}
				serializer.startElement(EVENT, new String[] { DP_ITER,iterationCount.toString()}, true);
				serializer.incrementNestingLevel();
			}
					
			// Attributes are passed as a flat array of name and value pairs.
			serializer.startElement(EVENT, new String[] { EVENT_TIMESTAMP,
					timestamp, EVENT_TYPE, event_type, EVENT_HEADLINE,
					headline, EVENT_RESULT, result }, true);

			Vector properties = message.getProperties();
			String propertyName = null;
			Object propertyValue = null;
			// Properties are written one nesting level deeper than their Event.
			if (properties != null && properties.size() > 0) {
				serializer.incrementNestingLevel();
				int size = properties.size();
				for (int i = 0; i < size; i++) {
					LogMessageProperty property = (LogMessageProperty) properties
							.elementAt(i);
					if (property != null) {
						propertyName = property.getName();
						propertyValue = property.getValue();
						// A null name or value is logged as an empty string.
						propertyName = propertyName != null ? propertyName : "";
						propertyValue = property.getValue() != null ? propertyValue
								: "";
						if (propertyName != null && propertyValue != null) {
							// A dpStore property is expanded into a dpStore element instead of
							// being written as a Property.
							if (propertyName
									.equalsIgnoreCase(DATAPOOLSTORE)
									&& propertyValue instanceof DatapoolStore) {
								persistDatapoolStore((DatapoolStore) propertyValue);
							} else {
								// Only positive line numbers are logged
								if (propertyName.equalsIgnoreCase("line_number")) {
									// A line_number value that is not an Integer keeps -1 and is
									// dropped as well.
									int line = -1;
									try {
										line = ((Integer) propertyValue).intValue();
									} catch (ClassCastException e) {
										if (FtDebug.DEBUG)
											debug.stackTrace("Error in type casting line number",e,2);
									}
									if (line <= 0)
										continue;
								}
								// Each property becomes one attribute whose name is the property
								// name. The element is started with false and gets no endElement,
								// unlike the elements started with true.
								serializer
										.startElement(
												PROPERTY,
												new String[] {
														removeCTRLMChars(propertyName),
														removeCTRLMChars(propertyValue
																.toString()) },
												false);
							}
						}
					}
				}
				serializer.decrementNestingLevel();
			}

			// A Call Script event with a script name leaves its Event open and pushes the
			// name. A later message from that script closes it.
			if (message.getEvent() == ISimpleLog.EVENT_CALL_SCRIPT && currentScriptName != null) {
				callScriptList.push(currentScriptName);
				serializer.incrementNestingLevel();
			} else {
				serializer.endElement(EVENT);
			}

			// The Script End event's own Event is already closed above; this closes the wrapper
			// opened at Script Start.
			if (event_type.equals(SCRIPT_END)) {
				
				serializer.decrementNestingLevel();
				serializer.endElement(EVENT);				
			}

		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}

	/**
	 * A null or empty store writes nothing. Each record becomes a dpVariable element, with the
	 * variable name as the attribute name and the record's value as its value. Spaces are stripped
	 * from the name because XML attribute names cannot contain them. Errors end the element
	 * silently.
	 */
	private void persistDatapoolStore(DatapoolStore dpStore) {

		if (dpStore == null || dpStore.getTotalRecords() <= 0)
			return;

		try {
			if (serializer != null) {

				serializer.startElement(DATAPOOLSTORE, null, true);
				int count = dpStore.getTotalRecords();

				String dpVariable = null;
				String dpValue = null;
				for (int dpIndex = 0; dpIndex < count; dpIndex++) {
					dpVariable = removeCTRLMChars(dpStore
							.getDpVariableNameAtIndex(dpIndex));
					dpVariable = removeWhitespace(dpVariable);
					dpValue = removeCTRLMChars(dpStore
							.getDpVariableValueAtIndex(dpIndex));
					serializer.startElement(DP_VARIABLE, new String[] {
							dpVariable, dpValue }, false);
				}

				serializer.endElement(DATAPOOLSTORE);
			}
		} catch (Exception e) {
			return;
		}
		return;
	}

	/**
	 * Turns only CRLF pairs into LF, so "a\r\nb" becomes "a\nb" while a lone CR stays.
	 */
	private String removeCTRLMChars(String str) {
		if (str != null)
			str = str.replace("\r\n", "\n");
		return str;
	}

	private String removeWhitespace(String str) {
		if (str != null)
			str = str.replace(" ", "");
		return str;
	}

	private static void closeQuietly(Closeable c) {
		if (c == null)
			return;
		try {
			c.close();
		} catch (IOException e) {
		}
	}

	/**
	 * If several script_id properties appear, the last one wins. Returns null when there is none.
	 */
	private String getScriptName(ILogMessage message) {

		String scriptName = null;

		Vector properties = message.getProperties();
		if (properties != null) {
			int size = properties.size();
			for (int i = 0; i < size; i++) {
				LogMessageProperty property = (LogMessageProperty) properties
						.elementAt(i);
				if (property.getName().equalsIgnoreCase(
						"script_id")) {
					Object obj = property.getValue();
					if (obj != null)
						scriptName = obj.toString();
				}
			}
		}

		return removeCTRLMChars(scriptName);
	}

	private String getHeadline(ILogMessage message) {
		return removeCTRLMChars(message.getHeadline());
	}

	/**
	 * Copies only when the assistive folder could be found or made. Each resource whose path
	 * resolves to null is skipped by copyToDestination.
	 */
	private void copyFiles() {
		File destDir = getAssistiveDirectory();
		String destination = null;

		if (destDir != null && destDir.exists() && destDir.isDirectory()) {

			destination = destDir.getPath();

			copyToDestination(ImageUtil.getResourcePath(ImageUtil.PASS_ICON), destination);
			copyToDestination(ImageUtil.getResourcePath(ImageUtil.FAIL_ICON), destination);
			copyToDestination(ImageUtil.getResourcePath(ImageUtil.INFOMATION_ICON), destination);
			copyToDestination(ImageUtil.getResourcePath(ImageUtil.WARNING_ICON), destination);
			copyToDestination(ImageUtil.getResourcePath(ImageUtil.VP_PASS_ICON), destination);
			copyToDestination(ImageUtil.getResourcePath(ImageUtil.VP_FAIL_ICON), destination);
			copyToDestination(ImageUtil.getResourcePath(ImageUtil.VERDICT_TREE_ICON), destination);
			copyToDestination(ImageUtil.getResourcePath(ImageUtil.SCRIPT_START_ICON), destination);
			copyToDestination(ImageUtil.getResourcePath(ImageUtil.BANNER), destination);
			copyToDestination(ImageUtil.getResourcePath(ImageUtil.IBM_BANNER), destination);
			copyToDestination(ImageUtil.getResourcePath(ImageUtil.CSS_LOG), destination);

			copyToDestination(LogManager.getDojoJSLocation(), destination);
		}
	}

	/**
	 * An existing destination file is never overwritten, and a missing source is skipped.
	 */
	private void copyToDestination(String srcFile, String destDir) {
		
		if (srcFile == null || destDir == null)
			return;
		File sourceFile = new File(srcFile);
		File destFile = new File(destDir, sourceFile.getName());
		if (!destFile.exists() && sourceFile.exists())
			OperatingSystem.copyFile(srcFile, destFile.getPath(), true);

	}

	/**
	 * The folder sits beside the log directory, in its parent, not inside it. A plain file with
	 * that name is deleted first. The File is returned even if mkdir fails, and copyFiles then
	 * checks that it exists.
	 */
	private File getAssistiveDirectory() {
		
		if(logDirectory == null)
			logDirectory = getLogDirectory();
		if (logDirectory == null)
			return null;
		
		File logDir = new File(logDirectory);

		if (logDir.exists()) {
			File iconsDirectory = new File(logDir.getParent(),ImageUtil.LOG_ASSISTIVE_FILES);
			if (iconsDirectory.exists() && iconsDirectory.isFile()) {
				iconsDirectory.delete();
			}
			if (!iconsDirectory.exists())
				iconsDirectory.mkdir();
			return iconsDirectory;
		}

		return null;
	}

	/**
	 * The launcher mode is read once per instance and cached by these two flags.
	 */
	private boolean isRQM = false;
	private boolean isRQMCheckSuccess = false;

	private boolean isRQM() {

		if (!isRQMCheckSuccess) {
			String launcherMode = ScriptPlayback.getLauncher_mode();
			isRQM = launcherMode!= null && launcherMode.equalsIgnoreCase("rqm");
			isRQMCheckSuccess = true;
		}
		return isRQM;
	}

	/**
	 * Opens the XML log file, not the HTML page, through LogManager. Returns false when initLog
	 * never set a file or the file is gone.
	 */
	public boolean openLogViewer() {
		if (FtDebug.DEBUG)
			debug.debug("XML Log: opening the log");
		if (logFile != null && logFile.exists())			
				return LogManager.openLog(logFile.getAbsolutePath());
		debug.debug("XML Log: error in opening log viewer");
		return false;
	}
}
