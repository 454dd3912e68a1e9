package com.bravoria.test.ft;

import com.bravoria.test.ft.util.FtInternalUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * This class opens RFT log. Usage : java com.bravoria.test.ft.FtLog -zlog
 * <<Absolute Path for Log Zip File>>
 * 
 * The zlog arg is based on the auto generated zipped log name provided by the
 * log generation util. Once the util creates the zipped log, name and the full
 * path of the zipped log is passed as argument to this util to present the log.
 */
public class FtLog {

	String zipLogFileName = null;
	private final String ZLOG = "zlog";
	private final String JAVA_TMP_PROPERTY = "java.io.tmpdir";
	private final String RFT_LOG_DIR = "RFT_LOG_DIR";
	private final String DOJO_INSTALLATION_DIR = "dojoRoot";
	private final String DOJO_WIDGET = new StringBuffer("dojo")
			.append(File.separator).append("dojo.js").toString();
	private final String LOG_ASSISTIVE_FILES = "Log_Assistive_Files";
	private final String TRANSFORMATION_RESULT_FILE = "rational_ft_log.html";
	private final String XML_LOG_FILENAME = "rational_ft_log.xml";
	private final String RFT_STYLESHEET = "rational_ft_log.xsl";
	private final String DOJO_JS_LOCATION_PARAMETER = "dojoJSLocation";
	private final String LOG_ASSISTIVE_LOCATION_PARAMETER = "logAssistiveLocation";
	private final String FILE_PROTOCOL = "file:///";
	private final String FIREFOX_ID = "FirefoxHTML";
	private final String FTYPE = "ftype";
	private final String CMD = "cmd.exe /C";
	private final String SPACE = " ";
	private final String ASSOC = "assoc";
	private final String HTML_EXT = ".html";
	private final String NLS = "nl";
	private final String RFT_LOG_LOCALE = "rftLog";

	public static void main(final String[] args) {
		new FtLog().openLog(args);
	}

	/**
	 * Resources from the installation are checked before createTempDir, which deletes the previous
	 * log folder, so a broken installation fails without wiping the last extracted log.
	 */
	private void openLog(final String[] args) {
		parseArgs(args);

		// Fetch DOJOJS Location
		final String dojoJSLocation = getDojoJSLocation();

		if (dojoJSLocation == null)
			throw new InvalidArgumentException(this, "Invalid Dojo Location");

		// Fetch Location of assistive files
		final String logAssistiveLocation = getLogAssitiveLocation();

		if (logAssistiveLocation == null)
			throw new InvalidArgumentException(this,
					"Invalid log assistive location");

		// Fetch the transformation file
		final String transformFile = getTransformFile();

		if (transformFile == null)
			throw new InvalidArgumentException(this,
					"Missing Transformation file");

		// create a temp directory to unzip.
		final String destPath = createTempDir();
		// A missing or empty -zlog value leaves zipLogFileName null and is reported here, not in
		// parseArgs.
		if ((zipLogFileName == null) || (destPath == null))
			throw new InvalidArgumentException(this, "Error in unzipping ");

		// The result is not checked. If extraction stops early, transform finds no XML and the
		// existence check below finds no HTML, so nothing is launched.
		unzip(zipLogFileName, destPath);

		// transform the xml to html
		transform(destPath, dojoJSLocation, logAssistiveLocation,
				transformFile);

		// launch RFT Log
		final File rational_html_log = new File(destPath,
				TRANSFORMATION_RESULT_FILE);
		// destPath was emptied and recreated by createTempDir, so this file can only come from the
		// transform just run.
		if (rational_html_log.exists()) {
			// Try to open with default browser
			try {
				String browserCommand = getBrowserCommand(rational_html_log
						.getAbsolutePath());
				// Without a Windows association, cmd.exe is handed the HTML path to open. On other
				// systems with no known browser, the command stays null, exec throws, and the
				// error is reported as a failure to open the file.
				if ((browserCommand == null) && isWindows()) {
					// Open the rational_ft_log.html file directly if no
					// browserCommand was found.
					browserCommand = new StringBuffer(CMD).append(" ").append(
							rational_html_log.getAbsolutePath()).toString();
				}
				Runtime.getRuntime().exec(browserCommand);
			} catch (Exception e) {
				e.printStackTrace();
				throw new InvalidArgumentException(this,
						"Exception in opening html file");
			}

		}

	}

	private void transform(final String destPath, String dojoJSLocation,
			String logAssistiveLocation, final String transformFile) {
		// Grab the xml log file
		final File rational_xml_log = new File(destPath, XML_LOG_FILENAME);
		if (rational_xml_log.exists()) {

			final File xsltFile = new File(transformFile);

			final File resultFile = new File(destPath,
					TRANSFORMATION_RESULT_FILE);

			if ((xsltFile.exists() == true)
					&& (rational_xml_log.exists() == true)) {
				PrintWriter pw = null;
				try {

					final FileOutputStream fos = new FileOutputStream(
							resultFile);
					final OutputStreamWriter osw = new OutputStreamWriter(fos,
							"UTF-8");

					pw = new PrintWriter(osw);

					// Setup the source files
					final Source xmlLog = new StreamSource(rational_xml_log);

					final Source xslLog = new StreamSource(xsltFile);

					// Setup the result destination.
					final Result result = new StreamResult(pw);

					// Create Factory
					final TransformerFactory transFact = TransformerFactory
							.newInstance();

					// Create Transformer
					final Transformer trans = transFact
							.newTransformer(xslLog);

					dojoJSLocation = new StringBuffer(FILE_PROTOCOL).append(
							toLinuxFormat(dojoJSLocation)).toString();

					logAssistiveLocation = new StringBuffer(FILE_PROTOCOL)
							.append(toLinuxFormat(logAssistiveLocation))
							.toString();

					// set the param for dojo js location
					trans.setParameter(DOJO_JS_LOCATION_PARAMETER,
							dojoJSLocation);

					// setup the pass parameter for log assistive location
					trans.setParameter(LOG_ASSISTIVE_LOCATION_PARAMETER,
							logAssistiveLocation);

					// set parameters from the properties file
					setXSLParameters(trans);

					// real transformation
					trans.transform(xmlLog, result);

					// The writer must be closed before unEscapeFile rereads and replaces the
					// result file.
					pw.close();

					// need to check if a flag to print the html log pretty is
					// set.
					final String flag = System.getenv("UNESCAPE_RFT_HTML_LOG");
					final String unEscapeFlag = verifyEnvVar(flag) ? flag
							: null;
					// Unescaping happens only when the variable passes verifyEnvVar and parses as
					// "true", in any letter case. Failures are ignored and leave the escaped HTML
					// in place.
					if ((unEscapeFlag != null)
							&& Boolean.valueOf(unEscapeFlag)) {
						try {
							unEscapeFile(resultFile.getParent(),
									TRANSFORMATION_RESULT_FILE);
						} catch (final IOException e) {
						}
					}
				} catch (final Exception e) {
					throw new InvalidArgumentException(this,
							"Exception in transforming");

				} finally {
					if (pw != null)
						pw.close();
				}
			}

		}
	}

	/**
	 * Returns false for null, for values containing '*' or '?', and for values starting with "del
	 * " or "rm ", compared in lower case.
	 */
	private static boolean verifyEnvVar(String envVar) {

		if (envVar == null) {
			return false;
		}

		boolean valid = true;

		envVar = envVar.toLowerCase();

		if (envVar.contains("*") || envVar.contains("?")
				|| envVar.startsWith("del ") || envVar.startsWith("rm ")) {
			valid = false;
		}

		return valid;
	}

	private String toLinuxFormat(final String path) {
		if (path != null) {
			return path.replace('\\', '/');
		}
		return null;
	}

	private void parseArgs(final String[] args) {
		if ((args != null) && (args.length > 0)) {
			final int argsCount = args.length;
			for (int i = 0; i < argsCount; i++) {
				// Any argument that starts with '-' and ends with "zlog" is accepted, so "-zlog"
				// and "--zlog" both qualify. Any other argument is rejected.
				if ((args[i].startsWith("-") == true)
						&& (args[i].endsWith(ZLOG) == true)) {
					// zlog is specified.
					// it is possible that zlog is last arg or the next arg is
					// bogus or empty.
					if (argsCount > (i + 1)) {
						if ((args[i + 1] != null)
								&& (args[i + 1].equals("") == false)) {
							// The pre-increment consumes the path, so it is not checked as an
							// option on the next pass.
							zipLogFileName = args[++i];

						}
					}
				} else {
					throw new InvalidArgumentException(this,
							new StringBuffer("Invalid Command Line Arguements: ")
							.append(args.toString())
							.append(" Expected : -").append(ZLOG)
							.append(" <<Absolute Path for Log Zip File>>);")
							.toString());
				}
			}
		} else {
			throw new InvalidArgumentException(this,
					new StringBuffer("Invalid Command Line Arguements: ")
					.append(args.toString()).append(" Expected : -")
					.append(ZLOG)
					.append(" <<Absolute Path for Log Zip File>>);")
					.toString());
		}
	}

	/**
	 * Invalid Argument Exception
	 */
	@SuppressWarnings("serial")
	private static class InvalidArgumentException extends RuntimeException {
		/**
		 * This is unchecked, so it escapes main and ends the run with its message.
		 */
		final FtLog ftLog;

		public InvalidArgumentException(final FtLog ftLog,
				final String localizedMessage) {
			super(localizedMessage);
			this.ftLog = ftLog;
		}

	}

	/*
	 * uses srcFileName to read all the data from it and writes it to
	 * srcFileName.bak. Then it deletes srcFileName and renames srcFileName.bak
	 * to srcFileName.
	 * 
	 * @params: dir -> location of srcFileName srcFileName -> the file to convert
	 * to pretty html
	 * 
	 * @return: none @exceptions: FileNotFoundException, IOException
	 */
	public static void unEscapeFile(final String dir, final String srcFileName)
			throws IOException {
		final File srcFile = new File(dir, srcFileName);
		// The output goes to a sibling .bak file, so the source is read completely before it is
		// deleted and replaced by rename.
		final File dstFile = new File(dir, srcFileName + ".bak");

		final BufferedReader reader = new BufferedReader(new FileReader(srcFile));
		final BufferedWriter writer = new BufferedWriter(new FileWriter(dstFile));

		String readData = null;
		while ((readData = reader.readLine()) != null) {
			readData = readData.replaceAll("&lt;", "<");
			readData = readData.replaceAll("&gt;", ">");
			writer.write(readData);
			writer.newLine();
		}

		reader.close();
		writer.close();

		srcFile.delete();

		dstFile.renameTo(srcFile);
	}

	private boolean unzip(final String zipFilePath, final String destPath) {

		boolean retVal = false;
		try {
			final ZipInputStream zipInStream = new ZipInputStream(
					new FileInputStream(zipFilePath));
			try {
			ZipEntry zEntry = null;
			while ((zEntry = zipInStream.getNextEntry()) != null) {
				if (zEntry.isDirectory() == true) {
					final File f = entryFile(destPath, zEntry.getName());
					f.mkdirs();

					continue;
				} else {

					final OutputStream outStream = new FileOutputStream(
							entryFile(destPath, zEntry.getName()));

					try {
					final byte[] buffer = new byte[2048];
					int nBytesRead = 0;
					// read returns -1 at the end of the current entry, which ends this copy loop
					// for that entry only.
					while ((nBytesRead = zipInStream.read(buffer)) > 0) {
						// Write data to file
						outStream.write(buffer, 0, nBytesRead);
					}

					// close the streams
					outStream.flush();
					} finally {
						outStream.close();
					}
				}
			} // end of while loop
			} finally {
				zipInStream.close();
			}
		} catch (final IOException e) {
			// Swallow this exception
			retVal = false;
			e.printStackTrace();
			return retVal;
		}
		return retVal;
	}

	/**
	 * Resolves an entry name inside destPath. Canonical paths collapse ".." and links, and any
	 * entry that lands outside the base throws.
	 */
	private static File entryFile(final String destPath, final String entryName)
			throws IOException {
		final File base = new File(destPath).getCanonicalFile();
		final File target = new File(base, entryName).getCanonicalFile();
		final String basePath = base.getPath();
		// The trailing separator stops a sibling from matching by prefix: with base
		// /tmp/RFT_LOG_DIR_1, the path /tmp/RFT_LOG_DIR_10/x is rejected.
		final String prefix = basePath.endsWith(File.separator) ? basePath
				: basePath + File.separator;
		if (!target.getPath().equals(basePath)
				&& !target.getPath().startsWith(prefix)) {
			throw new IOException("Zip entry is outside of the target directory: "
					+ entryName);
		}
		return target;
	}

	private String createTempDir() {
		final String tempDir = System.getProperty(JAVA_TMP_PROPERTY);

		if (tempDir != null) {
			File rft_log_dir = new File(tempDir, RFT_LOG_DIR);

			// Tries RFT_LOG_DIR_0 to RFT_LOG_DIR_9 and uses the first one that can be emptied and
			// recreated. It returns null if all ten fail.
			for (int i = 0; i < 10; i++) {

				rft_log_dir = new File(tempDir, RFT_LOG_DIR + "_" + i);
				if (isDirectoryFitForLog(rft_log_dir)) {
					return rft_log_dir.getAbsolutePath();
				}
			}

			return null;
		}

		return null;
	}

	/**
	 * Any existing content is deleted recursively. The directory counts as usable only if it no
	 * longer exists afterwards, and it is then created empty.
	 */
	private boolean isDirectoryFitForLog(final File dir) {
		boolean retVal = false;

		if (dir != null) {
			if (dir.exists() == true) {
				retVal = deleteFileSystem(dir.getAbsolutePath());
			}
			if (dir.exists() == false) {
				retVal = true;
				dir.mkdir();
			} else
				retVal = false;
		}

		return retVal;
	}

	private boolean deleteFileSystem(final String path) {
		boolean retVal = true;

		File dirToDelete = new File(path);

		if (dirToDelete.exists() == true) {
			if (dirToDelete.isFile() == true)
				retVal &= deleteFile(dirToDelete.getAbsolutePath());
			else
				retVal &= deleteDirectory(dirToDelete.getAbsolutePath());
		}

		return retVal;
	}

	private boolean deleteFile(final String path) {

		final File temp = new File(path);

		if ((temp.exists() == true) && (temp.isFile() == true))
			return temp.delete();
		else
			return false;
	}

	/**
	 * One failure turns the result false, but the remaining children are still attempted. The
	 * directory itself is deleted last because it must be empty.
	 */
	private boolean deleteDirectory(final String dir) {
		boolean retVal = true;

		final File tempDir = new File(dir);

		if ((tempDir.exists() == true) && (tempDir.isDirectory() == true)) {
			final File[] tempFiles = tempDir.listFiles();
			if ((tempFiles != null) && (tempFiles.length > 0)) {
				for (int i = 0; i < tempFiles.length; i++) {

					if (tempFiles[i].isFile() == true)
						retVal &= deleteFile(tempFiles[i].getAbsolutePath());
					else
						retVal &= deleteDirectory(tempFiles[i]
								.getAbsolutePath());
				}

			}
			retVal &= tempDir.delete();

		}
		return retVal;
	}

	private String getDojoJSLocation() {
		// The dojo root lives beside the installation dir
		final String ins_dir = FtInternalUtils.getInstallDir();

		if ((ins_dir == null) || (ins_dir.equals("")))
			return null;

		final File ftInstallationDir = new File(ins_dir);

		// form the dojo root directory
		final File dojoDir = new File(ftInstallationDir.getParent(),
				DOJO_INSTALLATION_DIR);

		if (dojoDir.exists() == true) {
			// get the dojo.js file
			final File dojoJs = new File(dojoDir, DOJO_WIDGET);
			if (dojoJs.exists() == true) {
				return dojoJs.getPath();
			}
		}

		return null;
	}

	private String getLogAssitiveLocation() {
		final File ftInstallationDir = new File(
				FtInternalUtils.getInstallDir());

		final File assitveLogDir = new File(ftInstallationDir,
				LOG_ASSISTIVE_FILES);

		if (assitveLogDir.exists() == true) {
			return assitveLogDir.getAbsolutePath();
		}

		return null;
	}

	private String getTransformFile() {
		final File ftInstallationDir = new File(
				FtInternalUtils.getInstallDir());

		if ((ftInstallationDir != null) && (ftInstallationDir.exists() == true)) {
			// locate the xsl file
			final File transformFile = new File(ftInstallationDir,
					RFT_STYLESHEET);

			if (transformFile.exists() == true) {
				return transformFile.getAbsolutePath();
			}
		}
		return null;
	}

	private String getBrowserCommand(final String htmlLog) {
		String browserCommand = null;

		if (isWindows()) {
			// Try to get windows specific browser.
			browserCommand = getWindowsBrowserCommand();
			if (browserCommand != null) {
				// ftype commands may contain a "%1" placeholder, which is replaced by the file
				// URL. Otherwise the URL is appended as the last argument.
				if (browserCommand.indexOf("%1") > 0) {
					browserCommand = browserCommand.replace("%1",
							new StringBuffer(FILE_PROTOCOL).append(htmlLog)
							.toString());
				} else {
					browserCommand += SPACE + FILE_PROTOCOL + htmlLog;
				}
			}
		} else {
			// Try to get linux command.
			browserCommand = getLinuxBrowserCommand();
			if (browserCommand != null)
				browserCommand += SPACE + FILE_PROTOCOL + htmlLog;
		}

		return browserCommand;
	}

	// Try to get open command.
	private String getWindowsBrowserCommand() {
		String winBrowserLocation = null;
		if (isWindows()) {
			// open cmd and issue the assoc command
			final String cmdLine = CMD + SPACE + ASSOC + SPACE + HTML_EXT;

			Process pro = null;
			BufferedReader br = null;

			try {
				// execute the command
				pro = Runtime.getRuntime().exec(cmdLine);

				// read the reply from the process
				br = new BufferedReader(new InputStreamReader(pro
						.getInputStream()));

				// read the associated app
				String line = br.readLine();

				if (line != null) {
					// got the name for an association
					final int index = line.indexOf('=');

					// index > 0 requires a name before '=', so an empty or malformed reply yields
					// null.
					if (index > 0) {
						winBrowserLocation = line.substring(index + 1);
						winBrowserLocation = winBrowserLocation.trim();
						winBrowserLocation = getWindowsBrowserAssociation(winBrowserLocation);
					}
				}
			} catch (final Exception e) {
				// ignore
			} finally {
				try {
					if (br != null)
						br.close();
				} catch (final IOException e) {
					// ignore
				}
				if (pro != null)
					pro.destroy();
			}
		}
		return winBrowserLocation;
	}

	// get the app associated with the progid.
	private String getWindowsBrowserAssociation(final String progId) {

		String location = null;
		if (isWindows()) {
			// open cmd and issue the ftype command
			final String cmdLine = new StringBuffer().append(CMD).append(SPACE)
					.append(FTYPE).append(SPACE).append(progId).toString();

			Process pro = null;
			BufferedReader br = null;

			try {
				// execute the command
				pro = Runtime.getRuntime().exec(cmdLine);

				// read the reply from the process
				br = new BufferedReader(new InputStreamReader(pro
						.getInputStream()));

				// read the associated app
				final String line = br.readLine();

				if (line != null) {
					// got the name for an association
					final int index = line.indexOf('=');

					// "ftype ProgId" prints "ProgId=command", and the command text is what is
					// returned.
					if (index > 0) {
						// the string after the "=" sign is what we need
						location = line.substring(index + 1);
						location = location.trim();
					}
				}
			} catch (final Exception e) {
				// ignore
			} finally {
				try {
					if (br != null)
						br.close();
				} catch (final IOException e) {
					// ignore
				}
				if (pro != null)
					pro.destroy();
			}
		}

		return location;

	}

	// get firefox browser info
	private String getFireFoxLocation() {
		String ffLocation = null;
		if (isWindows()) {
			ffLocation = getWindowsBrowserAssociation(FIREFOX_ID);
		}
		return ffLocation;
	}

	private boolean isWindows() {
		// This is a substring match on os.name, so every Windows version name matches.
		if (System.getProperty("os.name").indexOf("Windows") >= 0)
			return true;
		return false;

	}

	private String getLinuxBrowserCommand() {
		String command = null;
		// Browsers are tried in this order, and the first one found on the PATH wins.
		if (which("mozilla"))
			command = "mozilla";
		else if (which("netscape"))
			command = "netscape";
		else if (which("firefox"))
			command = "firefox";
		else if (which("konqueror"))
			command = "konqueror";
		else if (which("galeon"))
			command = "galeon";
		else if (which("opera"))
			command = "opera";
		return command;
	}

	private boolean which(final String command) {
		boolean found = false;
		if (!isWindows())
			try {
				// Use " which" UNIX command to check for the command
				final String[] execStr = { "which", command };
				final Process which = Runtime.getRuntime().exec(execStr);
				final BufferedReader br = new BufferedReader(
						new InputStreamReader(which.getInputStream()));
				// The command counts as found if "which" prints any output at all.
				while (br.readLine() != null)
					found = true;
				br.close();
			} catch (final Exception e) {
				// ignore
			}
		return found;
	}

	/*
	 * read the properties file and set it as various param that needs to be set
	 * for the transformation to use.
	 */
	private void setXSLParameters(final Transformer trans) {

		final File logAssistiveDir = new File(FtInternalUtils
				.getInstallDir(), LOG_ASSISTIVE_FILES);

		if (!logAssistiveDir.exists()) {
			return;
		}

		final File nlsDir = new File(logAssistiveDir, NLS);

		if (!nlsDir.exists()) {
			return;
		} else if (!nlsDir.isDirectory()) {
			return;
		}

		final RationalFtClassLoader ftcl = new RationalFtClassLoader(
				new String[] { nlsDir.getAbsolutePath() });

		try {
			// The "rftLog" bundle is looked up for the default locale in Log_Assistive_Files/nl. A
			// missing folder or bundle silently leaves only the two location parameters.
			final ResourceBundle rb = ResourceBundle.getBundle(RFT_LOG_LOCALE,
					Locale.getDefault(), ftcl);

			// Only property-file bundles are used, and each key becomes an XSL parameter with its
			// string value.
			if ((rb != null) && (rb instanceof PropertyResourceBundle)) {

				Enumeration keys = rb.getKeys();

				String key = null;
				while (keys.hasMoreElements() == true) {
					key = (String) keys.nextElement();

					trans.setParameter(key, rb.getString(key));
				}
			}
		} catch (final Exception e) {
			// ignore
		}

	}

}
