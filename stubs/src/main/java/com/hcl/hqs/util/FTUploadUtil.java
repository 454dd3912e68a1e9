// Stand-in for the results server client's upload helper (com.hcl.hqs.util.FTUploadUtil): zips a
// log folder, lists its report and reads the run's result (verdict, times) from the log.
package com.hcl.hqs.util;

import com.hcl.hqs.bean.ResultDetails;
import com.hcl.test.qs.resultsregistry.IReportDetails;
import com.hcl.test.qs.resultsregistry.ResultStatus;
import com.hcl.test.qs.resultsregistry.ResultVerdict;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FTUploadUtil {
	private static String zipName = "log.zip";

	/** The script a log folder or log file belongs to: its name less any extension. */
	public static String getScriptName(String logFolder) {
		String name = new File(logFolder).getName();
		int dot = name.lastIndexOf('.');
		return dot > 0 ? name.substring(0, dot) : name;
	}

	public static void setRtcpZipName(String name) {
		zipName = name;
	}

	/** Zips the files of the log folder into the zip named by setRtcpZipName, beside the folder. */
	public static void zipLogFiles(String logFolder) {
		Path folder = new File(logFolder).toPath();
		Path zip = folder.resolveSibling(zipName);
		try (OutputStream out = Files.newOutputStream(zip); ZipOutputStream zos = new ZipOutputStream(out);
				Stream<Path> files = Files.walk(folder)) {
			for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
				zos.putNextEntry(new ZipEntry(folder.relativize(file).toString().replace(File.separatorChar, '/')));
				Files.copy(file, zos);
				zos.closeEntry();
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public static List<IReportDetails> buildReport(String logFolder, String scriptName, String reportFile) {
		final File file = new File(logFolder, reportFile);
		List<IReportDetails> reports = new ArrayList<IReportDetails>();
		if (file.exists())
			reports.add(new IReportDetails() {
				public String getName() {
					return scriptName;
				}

				public File getFile() {
					return file;
				}

				public String toString() {
					return file.getPath();
				}
			});
		return reports;
	}

	/**
	 * The verdict is the worst one the log reports (FAIL, then WARN, else PASS); the run started
	 * when the log file was made and ended when it was last written.
	 */
	public static ResultDetails buildResult(String projectName, String scriptName, String logFile, String logFolder) {
		File log = new File(logFile);
		if (log.isDirectory() || !log.exists())
			log = new File(logFolder, "rational_ft_log." + Parser.getLogtype(logFolder));
		long start = 0, end = 0;
		ResultVerdict verdict = ResultVerdict.INCONCLUSIVE;
		try {
			BasicFileAttributes attrs = Files.readAttributes(log.toPath(), BasicFileAttributes.class);
			start = attrs.creationTime().toMillis();
			end = attrs.lastModifiedTime().toMillis();
			String text = new String(Files.readAllBytes(log.toPath()), "UTF-8").toUpperCase(Locale.ROOT);
			verdict = text.contains("FAIL") ? ResultVerdict.FAIL : text.contains("WARN") ? ResultVerdict.WARN : ResultVerdict.PASS;
		} catch (IOException e) {
			// no log: the verdict stays inconclusive
		}
		return new ResultDetails(projectName + "/" + scriptName, start, Math.max(0, end - start), verdict, ResultStatus.COMPLETE);
	}
}
