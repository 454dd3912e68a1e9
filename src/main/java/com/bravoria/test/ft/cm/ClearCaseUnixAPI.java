/*
 * Drives the cleartool command-line client on Unix-like hosts to answer version-control queries
 * about paths and to change elements. Almost every public method builds a cleartool argument array
 * rooted at the directory from getClearCaseHome, runs it through the private exec helper and reads
 * the captured stdout and stderr lines. An empty stdout usually counts as failure and becomes a
 * ClearCaseException carrying the stderr lines. getState, isFileUnderCM and isHijacked share
 * findExistingFile and getStatusOfFileInView, which fall back to the nearest existing ancestor
 * before asking cleartool. The installation root is cached in a static field and reused once
 * found.
 */
package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.Vector;

/**
 * Keeps no per-instance state; instances share only the static fields below, and each call spawns
 * fresh cleartool processes.
 */
public class ClearCaseUnixAPI implements ICMAPI {
	/**
	 * Cached cleartool installation root. It stays null until getClearCaseHome finds a candidate,
	 * and stays null when none exists, so later calls search again.
	 */
	private static String ccHome = null;
	private static FtDebug debug = new FtDebug("ClearCaseUnix");
	/**
	 * Status text that lsco prints for a reserved checkout. Each _JP constant is an alternative
	 * output text, compared alongside its plain counterpart.
	 */
	private static String RESERVED = "reserved";
	private static String RESERVED_JP = "\u2014\\\u2013\u00f1";
	private static String VIEW_PRIVATE_OBJECT = "view private object";
	private static String VIEW_PRIVATE_OBJECT_JP = "view private object";
	/**
	 * Suffix, with its leading space, that ls -long output carries after a hijacked element's name
	 * and before the rule text.
	 */
	private static String HIJACKED = " [hijacked]";
	private static String HIJACKED_JP = " [\u0192n\u0192C\u0192W\u0192\u0192\u0192b\u0192N\u201a\u00b3\u201a\u00ea\u201a\u00c4\u201a\u00a2\u201a\u00dc\u201a\u00b7]";
	/**
	 * Marker that separates the element name from the rule text in ls -long output; getState cuts
	 * the line at it.
	 */
	private static String RULE = " Rule:";
	private static String CHECKEDOUT = "CHECKEDOUT";
	private static String FILES_ARE_IDENTICAL = "Files are identical";
	private static String MASTER_REPLICA = "master replica:";
	private static String VIEW_ATTRIBUTES_SNAPSHOT = "View attributes: snapshot";
	/**
	 * Sentinel that findHistory appends after each comment in the lshi format, so comment lines
	 * can be collected until a line equal to it appears.
	 */
	private static final String ccRecordDelimiter = "_END_OF_ROBOTJ_RECORD_";

	/**
	 * Runs lsco for the current view only, with -directory so a directory path does not list its
	 * contents. Only the first output line is checked, so the result is true only when that line
	 * equals a reserved text. No checkout gives empty output and false.
	 */
	public boolean isAlreadyReservedByCurrentView(String sPath)
			throws ClearCaseException {
		Vector so = new Vector();
        String cmd[] = new String[7];
		cmd[0] = getClearCaseHome() + "/bin/" + "cleartool";
		cmd[1] = "lsco";
		cmd[2] = "-fmt";
		cmd[3] = "%Rf\n";
		cmd[4] = "-directory";
		cmd[5] = "-cview";
		cmd[6] = sPath;
		exec(cmd, so, null, null);
		if (so.isEmpty())
			return false;
		String result = (String) so.get(0);
		if (result.equals(RESERVED) || result.equals(RESERVED_JP))
			return true;
		return false;
	}

	/**
	 * Climbs from the given path toward the root and returns the first File that exists. It
	 * returns null for a null start or when no ancestor exists. For example, /a/b/c with only /a
	 * present yields /a.
	 */
	protected File findExistingFile(String sParent) {
		if (sParent == null)
			return null;
		File file = new File(sParent);
		for (; !file.exists();) {
			sParent = file.getParent();
			if (sParent == null)
				return null;
			else
				file = new File(sParent);
		}
		return file;
	}

	/**
	 * Runs ls -long -directory on the path and, when ignoreParents is false, on each parent in
	 * turn, returning the first non-empty output. A fresh vector per attempt keeps the lines of a
	 * failed attempt out of the result. Null means no level produced output, or, with
	 * ignoreParents, that the path itself did not.
	 */
	protected Vector getStatusOfFileInView(String sParent, boolean ignoreParents) {
		Vector soCC = null;
		String cmd[] = new String[5];
		for (; sParent != null;) {
			File file = new File(sParent);
			soCC = new Vector();
			cmd[0] = getClearCaseHome() + "/bin/" + "cleartool";
			cmd[1] = "ls";
			cmd[2] = "-long";
			cmd[3] = "-directory";
			cmd[4] = file.getAbsolutePath();
			exec(cmd, soCC, null, null);
			if (!soCC.isEmpty())
				return soCC;
			if (ignoreParents)
				return null;
			sParent = file.getParent();
		}
		return null;
	}

	/**
	 * Builds a bit mask from ls -long output. It is 0 when nothing could be queried and 1 for a
	 * view-private object or a new path that is not yet an element. Otherwise it is 2, plus 4 when
	 * the line ends in CHECKEDOUT and 0x40 when the name carries the hijacked suffix. For example,
	 * a checked-out hijacked file gives 2|4|0x40 = 0x46.
	 */
	public int getState(String sPath) {
		boolean bExists = true;
		int nState = 0;
		if (sPath == null)
			return nState;
		File fileExisting = new File(sPath);
		// A path that does not exist is judged through its nearest existing ancestor, which must
		// itself produce cleartool status before the path is asked about.
		if (!fileExisting.exists()) {
			fileExisting = findExistingFile(fileExisting.getParent());
			if (fileExisting == null)
				return nState;
			bExists = false;
		}
		// With ignoreParents false, the status can come from an ancestor when the exact path gives
		// no output; the branch below then reads that ancestor's line.
		Vector so = getStatusOfFileInView(fileExisting.getAbsolutePath(), false);
		if (so == null)
			return nState;
		if (bExists) {
			String fulloutput = (String) so.get(0);
			if (fulloutput.startsWith(VIEW_PRIVATE_OBJECT)
					|| fulloutput.startsWith(VIEW_PRIVATE_OBJECT_JP))
				return 1;
			nState = 2;
			if (fulloutput.endsWith(CHECKEDOUT))
				nState |= 4;
			// The line is expected to contain RULE. The text before it, trimmed, is the name whose
			// tail is checked for a hijacked suffix.
			String extname = fulloutput.substring(0, fulloutput
					.indexOf(RULE)).trim();
			if (extname.endsWith(HIJACKED) || extname.endsWith(HIJACKED_JP))
				nState |= 0x40;
			return nState;
		}
		// The path is missing but an ancestor answered, so the path itself is asked about. No
		// output means it is not an element yet (state 1); otherwise it is an element, possibly
		// checked out.
		Vector soCC = new Vector();
		String cmd[] = new String[5];
		cmd[0] = getClearCaseHome() + "/bin/" + "cleartool";
		cmd[1] = "ls";
		cmd[2] = "-long";
		cmd[3] = "-directory";
		cmd[4] = sPath;
		exec(cmd, soCC, null, null);
		if (soCC.isEmpty())
			return 1;

		nState = 2;
		String fulloutput = (String) soCC.get(0);
		if (fulloutput.endsWith(CHECKEDOUT))
			nState |= 4;
		return nState;

	}

	/**
	 * Collapses the getState mask through ClearCaseState into four levels. The checks run in
	 * order, so 3 is returned only when the state passes both earlier checks and isCheckedOutSelf
	 * holds.
	 */
	public int getStateForGray(String sPath) {
		ClearCaseState state = new ClearCaseState(this.getState(sPath));
		if (!state.isInView())
			return 0;
		if (!state.isUnderCM())
			return 1;
		if (state.isCheckedOutSelf())
			return 3;
		return 2;
	}

	/**
	 * Returns the view tags that hold reserved checkouts of sPath. If lsview -cview, run in the
	 * path's directory, lists no current view, the result is a single localized unknown entry.
	 */
	public String[] getCheckedOutReservedViewTags(String sPath) {
		Vector so = new Vector();
		Vector se = new Vector();
		String cmd[] = new String[3];
		File path = new File(sPath);

		// lsview finds the current view from the working directory, so a file path is replaced by
		// its parent directory.
		if (!path.isDirectory())
			path = path.getParentFile();

		cmd[0] = getClearCaseHome() + "/bin/" + "cleartool";
		cmd[1] = "lsview";
		cmd[2] = "-cview";
		exec(cmd, so, se, path);
		if (so.isEmpty()) {
			Vector ret = new Vector();
			String sval = Message.fmt("wsw.baseitem.unknown");
			ret.add(sval);
			return (String[]) ret.toArray(new String[] {});
		}
		// The format prints two lines per checkout, reservation status then view tag, and the loop
		// below reads them in pairs. exec clears so and se, so only this command's output is seen.
		cmd = new String[6];
		cmd[0] = getClearCaseHome() + "/bin/" + "cleartool";
		cmd[1] = "lsco";
		cmd[2] = "-directory";
		cmd[3] = "-fmt";
		cmd[4] = "%Rf\n%Tf\n";
		cmd[5] = sPath;
		exec(cmd, so, se, null);
		// Empty stdout with empty stderr means no checkouts and gives null. Empty stdout with
		// error lines gives the unknown entry.
		if (so.isEmpty()) {
			if (se.isEmpty())
				return null;
			Vector ret = new Vector();
			String sval = Message.fmt("wsw.baseitem.unknown");
			ret.add(sval);
			return (String[]) ret.toArray(new String[] {});
		}
		Vector ret = new Vector();
		for (Iterator soIter = so.iterator(); soIter.hasNext();) {
			String rstr = soIter.next().toString();
			String tstr = soIter.next().toString();
			if (rstr.equals(RESERVED) || rstr.equals(RESERVED_JP))
				ret.add(tstr);
		}
		return (String[]) ret.toArray(new String[] {});
	}

	/**
	 * Looks in the first lsview -cview line for a /net/ segment and returns the text between it
	 * and the next separator. A line containing /net/build1/views/x.vws yields build1. It returns
	 * null when no /net/ appears and throws when no view is listed.
	 */
	public String getViewStorageDirHost(String sDir) {
		Vector so = new Vector();
		Vector se = new Vector();
		String cmd[] = new String[3];
		cmd[0] = getClearCaseHome() + "/bin/" + "cleartool";
		cmd[1] = "lsview";
		cmd[2] = "-cview";
		File dir = new File(sDir);
		if (!dir.isDirectory())
			dir = dir.getParentFile();
		exec(cmd, so, se, dir);
		if (so.isEmpty())
			throw new ClearCaseException(se.toString());
		String result = (String) so.get(0);
		int netIndex = result.indexOf("/net/");
		if (netIndex == -1)
			return null;
		// 5 is the length of "/net/", so start points at the host name's first character.
		int start = netIndex + 5;
		return result.substring(start, result
				.indexOf(File.separator, start));
	}

	/**
	 * Decides whether the version the view selects is the newest on its branch by comparing its
	 * extended name with the last line lsvtree prints for that branch.
	 */
	public boolean isLatest(String sPath) throws ClearCaseException {
		Vector so = new Vector();
		Vector se = new Vector();
		String cmd[] = new String[5];
		cmd[0] = getClearCaseHome() + "/bin/" + "cleartool";
		cmd[1] = "ls";
		cmd[2] = "-short";
		cmd[3] = "-directory";
		cmd[4] = sPath;
		exec(cmd, so, se, null);
		if (so.isEmpty())
			throw new ClearCaseException(se.toString());
		String extname = (String) so.get(0);
		// A checked-out version is replaced by its predecessor, joined to the path with @@.
		// Directories get the /.@@ form.
		if (extname.endsWith(CHECKEDOUT)) {
			cmd = new String[5];
			cmd[0] = getClearCaseHome() + "/bin/" + "cleartool";
			cmd[1] = "describe";
			cmd[2] = "-short";
			cmd[3] = "-predecessor";
			cmd[4] = sPath;
			exec(cmd, so, null, null);
			String pred = (String) so.get(0);
			if (sPath != null) {
				if (new File(sPath).isDirectory())
					extname = sPath + "/.@@" + pred;
				else
					extname = sPath + "@@" + pred;
			}
			if (debug.DEBUG) {
				debug.debug(new StringBuffer(
						"extname ").append(extname).toString());
			}
		}
		// Dropping the last separator and what follows turns an extended name such as
		// f@@/main/br/3 into the branch f@@/main/br. lsvtree then lists that branch's versions,
		// and the last line is taken as the latest.
		String eltname = extname.substring(0, extname
				.lastIndexOf(File.separator));
		cmd = new String[7];
		cmd[0] = getClearCaseHome() + "/bin/" + "cleartool";
		cmd[1] = "lsvtree";
		cmd[2] = "-all";
		cmd[3] = "-nco";
		cmd[4] = "-nrecurse";
		cmd[5] = "-short";
		cmd[6] = eltname;
		exec(cmd, so, se, null);
		if (so.isEmpty())
			throw new ClearCaseException(se.toString());
		String latest = (String) so.lastElement();
		if (debug.DEBUG) {
			debug.debug(new StringBuffer(
					"latest element is").append(latest).toString());
		}
		return latest.equals(extname);
	}

	/**
	 * Runs findmerge against the latest versions with -print. Any stdout line, meaning some merge
	 * candidate was reported, counts as different; empty output counts as not different. The log
	 * goes to /dev/null.
	 */
	public boolean isDifferentFromLatest(String sPath) throws ClearCaseException {
		Vector so = new Vector();
		Vector se = new Vector();
		String cmd[] = new String[8];
		cmd[0] = getClearCaseHome() + "/bin/" + "cleartool";
		cmd[1] = "findmerge";
		cmd[2] = sPath;
		cmd[3] = "-flatest";
		cmd[4] = "-log";
		cmd[5] = "/dev/null";
		cmd[6] = "-nc";
		cmd[7] = "-print";
		exec(cmd, so, se, null);
		if (so.isEmpty())
			return false;
		else
			return true;
	}

	/**
	 * Returns false for every path.
	 */
	public boolean isModelMultiStream(String sPath) {
		return false;
	}

	/**
	 * Returns the first line of ls -short output for the path, its extended name in the view. It
	 * throws with the stderr lines when cleartool prints nothing.
	 */
	public String getVersionIdentifier(String sPath) {
		Vector so = new Vector();
		Vector se = new Vector();
		String cmd[] = new String[5];
		cmd[0] = getClearCaseHome() + "/bin/" + "cleartool";
		cmd[1] = "ls";
		cmd[2] = "-directory";
		cmd[3] = "-short";
		cmd[4] = sPath;
		exec(cmd, so, se, null);
		if (so.isEmpty())
			throw new ClearCaseException(se.toString());
		String ret[] = (String[]) so.toArray(new String[] {});
		return ret[0];
	}

	/**
	 * Creates a new element with mkelem, always passing -master and -ptime, and passing -eltype
	 * only for a non-empty type. A non-directory element gets -ci so it is checked in on creation;
	 * a directory element is checked in by a separate ci -nc afterwards.
	 */
	public void addElementToClearCase(String sPath, String sComment,
			String sElementType) throws ClearCaseException {
		Vector so = new Vector();
		Vector se = new Vector();
		Vector cmdVector = new Vector(8);
		cmdVector.add(getClearCaseHome() + "/bin/" + "cleartool");
		cmdVector.add("mkelem");
		cmdVector.add("-c");
		cmdVector.add(sComment);
		// Calling equalsIgnoreCase on the literal tolerates a null type, which counts as not a
		// directory.
		if (!"directory".equalsIgnoreCase(sElementType))
			cmdVector.add("-ci");

		cmdVector.add("-ptime");
		cmdVector.add("-master");
		if (sElementType != null && sElementType.length() > 0) {
			cmdVector.add("-eltype");
			cmdVector.add(sElementType);
		}
		cmdVector.add(sPath);
		outputcmd("add", cmdVector);
		String[] cmd = (String[]) cmdVector.toArray(new String[] {});
		exec(cmd, so, se, null);
		if (so.isEmpty())
			throw new ClearCaseException(se.toString());
		if ("directory".equalsIgnoreCase(sElementType)) {
			Vector cmdDirVector = new Vector(4);
			Vector soDir = new Vector();
			Vector seDir = new Vector();
			cmdDirVector.add(getClearCaseHome() + "/bin/" + "cleartool");
			cmdDirVector.add("ci");
			cmdDirVector.add("-nc");
			cmdDirVector.add(sPath);
			outputcmd("checkin directory", cmdDirVector);
			String cmdDir[] = (String[]) cmdDirVector.toArray(new String[] {});
			exec(cmdDir, soDir, seDir, null);
			// The directory checkin fails on any stderr line as well as on empty stdout.
			if (soDir.isEmpty() || !seDir.isEmpty())
				throw new ClearCaseException(seDir.toString());
		}
		String result = "";
		for (Iterator soIter = so.iterator(); soIter.hasNext(); result += soIter
				.next().toString()
				+ "\n")
			;
	}

	protected void outputcmd(String sCmd, Vector cmdVector) {
		String cmdout = "";
		for (Iterator cmdIter = cmdVector.iterator(); cmdIter.hasNext(); cmdout += cmdIter
				.next().toString()
				+ "\n")
			;

	}

	/**
	 * Makes sure the element types rftmap, rftvp and rftdef exist, running cleartool from the
	 * path's directory. Each type missing from the lstype listing is created with mkeltype as a
	 * binary_delta_file subtype, with manager _<name> and a fixed comment.
	 */
	public void registerTypes(String sPath) throws ClearCaseException {
		File path = new File(sPath);

		if (!path.isDirectory())
			path = path.getParentFile();

		Vector so = new Vector();
		String cmd[] = new String[4];
		cmd[0] = getClearCaseHome() + "/bin/" + "cleartool";
		cmd[1] = "lstype";
		cmd[2] = "-kind";
		cmd[3] = "eltype";
		exec(cmd, so, null, path);

		// Slots 5 and 8 of this shared array are overwritten per type, so the three mkeltype calls
		// differ only in manager and type name. Their output is not read.
		cmd = new String[9];
		cmd[0] = getClearCaseHome() + "/bin/" + "cleartool";
		cmd[1] = "mkeltype";
		cmd[2] = "-supertype";
		cmd[3] = "binary_delta_file";
		cmd[4] = "-manager";
		cmd[6] = "-c";
		cmd[7] = "Rational Robot J Type";
		// Vector.toString joins all lstype lines into one string, so one indexOf on the quoted
		// name covers every line.
		String typeList = so.toString();
		if (typeList.indexOf("\"rftmap\"") == -1) {
			cmd[5] = "_rftmap";
			cmd[8] = "rftmap";
			exec(cmd, null, null, path);
		}
		if (typeList.indexOf("\"rftvp\"") == -1) {
			cmd[5] = "_rftvp";
			cmd[8] = "rftvp";
			exec(cmd, null, null, path);
		}
		if (typeList.indexOf("\"rftdef\"") == -1) {
			cmd[5] = "_rftdef";
			cmd[8] = "rftdef";
			exec(cmd, null, null, path);
		}
		return;
	}

	/**
	 * Runs cleartool update on sPath with its log sent to /dev/null. Empty stdout is logged as a
	 * warning with the path and stderr before the exception is thrown.
	 */
	public void update(String sPath) throws ClearCaseException {
		Vector so = new Vector();
		Vector se = new Vector();
		String cmd[] = new String[5];
		cmd[0] = getClearCaseHome() + "/bin/" + "cleartool";
		cmd[1] = "update";
		cmd[2] = "-log";
		cmd[3] = "/dev/null";
		cmd[4] = sPath;
		exec(cmd, so, se, null);
		if (so.isEmpty()) {
			debug.warning(new StringBuffer(
					"udpate failed").append(sPath).append(se.toString())
					.toString());
			throw new ClearCaseException(se.toString());
		}
		String result = "";
		for (Iterator soIter = so.iterator(); soIter.hasNext(); result += soIter
				.next().toString()
				+ "\n")
			;

	}

	/**
	 * Opens a graphical diff against the predecessor version. No output is captured and the exit
	 * code is not checked.
	 */
	public void diff(String sPath) throws ClearCaseException {
		String cmd[] = new String[5];
		cmd[0] = getClearCaseHome() + "/bin/" + "cleartool";
		cmd[1] = "diff";
		cmd[2] = "-g";
		cmd[3] = "-pred";
		cmd[4] = sPath;
		exec(cmd, null, null, null);
	}

	/**
	 * Finds each requested date in lshi output and passes the matching version names to a
	 * graphical diff. The lshi format prints two lines per event, numeric date then version name,
	 * which the loop reads in pairs.
	 */
	public void historyDiff(String sPath, String[] sEventType, String[] sDate)
			throws ClearCaseException {
		Vector so = new Vector();
		Vector se = new Vector();
		Vector cmdVector = new Vector(5);
		cmdVector.add(getClearCaseHome() + "/bin/" + "cleartool");
		cmdVector.add("diff");
		cmdVector.add("-g");
		String[] cmd = new String[5];
		cmd[0] = getClearCaseHome() + "/bin/" + "cleartool";
		cmd[1] = "lshi";
		cmd[2] = "-fmt";
		cmd[3] = "%Nd\n%n\n";
		cmd[4] = sPath;
		exec(cmd, so, se, null);
		if (so.isEmpty())
			throw new ClearCaseException(se.toString());
		// For each date, the first history event whose formatted date matches supplies the version
		// name. A date with no match adds nothing to the diff command.
		for (int ix = 0; ix < sDate.length; ix++) {
			for (Iterator soIter = so.iterator(); soIter.hasNext();) {
				String numericDate = soIter.next().toString();
				String date = convertNumericDate(numericDate);
				String name = soIter.next().toString();
				if (sDate[ix].equals(date)) {
					cmdVector.add(name);
					break;
				}
			}
		}
		cmd = (String[]) cmdVector.toArray(new String[] {});
		exec(cmd, null, null, null);
	}

	/**
	 * Compares the master replica of the element's branch with the current replica of its VOB. The
	 * ls -directory line is cut at the first space after the path to get the extended name, and
	 * the last component is dropped to get the branch.
	 */
	public boolean isMasterOfBranch(String sPath) throws ClearCaseException {
		Vector so = new Vector();
		Vector se = new Vector();
		String cmd[] = new String[4];
		cmd[0] = getClearCaseHome() + "/bin/" + "cleartool";
		cmd[1] = "ls";
		cmd[2] = "-directory";
		cmd[3] = sPath;
		exec(cmd, so, se, null);
		if (so.isEmpty())
			throw new ClearCaseException(se.toString());
		String lsresult = (String) so.get(0);
		// Starting the search at sPath.length() skips spaces inside the path itself. A line with
		// no later space returns true without further queries.
		int nPosSpace = lsresult.indexOf(" ", sPath.length());
		if (nPosSpace == -1)
			return true;
		String objname = lsresult.substring(0, nPosSpace);
		String eltname = objname.substring(0, objname
				.lastIndexOf(File.separator));
		cmd = new String[5];
		cmd[0] = getClearCaseHome() + "/bin/" + "cleartool";
		cmd[1] = "describe";
		cmd[2] = "-fmt";
		cmd[3] = "%[master]p\n";
		cmd[4] = eltname;
		exec(cmd, so, se, null);
		if (so.isEmpty())
			throw new ClearCaseException(se.toString());
		String masterRepl = (String) so.get(0);
		// The describe output has the form replica@vob, so an @ that is missing or at index 0
		// leaves no replica name and is rejected. For example, rep1@/vobs/x gives replica rep1 and
		// VOB /vobs/x.
		int nAtIndex = masterRepl.indexOf("@", 0);
		if (nAtIndex <= 0)
			throw new ClearCaseException();
		String masterReplicaName = masterRepl.substring(0, nAtIndex);
		String vobName = masterRepl
				.substring(nAtIndex + 1, masterRepl.length());
		if (debug.DEBUG) {
			debug.debug(new StringBuffer(
					"Got masterReplicaName as ").append(masterReplicaName)
					.toString());
			debug.debug(new StringBuffer(
					"Got vobName as ").append(vobName).toString());
		}
		cmd = new String[5];
		cmd[0] = getClearCaseHome() + "/bin/" + "cleartool";
		cmd[1] = "describe";
		cmd[2] = "-fmt";
		cmd[3] = "%[replica_name]p\n";
		// The vob: prefix makes describe treat the name as the VOB object, whose replica_name is
		// the current replica.
		cmd[4] = new StringBuffer("vob:").append(vobName).toString();
		exec(cmd, so, se, null);
		if (so.isEmpty())
			throw new ClearCaseException(se.toString());
		String currentReplName = (String) so.get(0);
		debug.debug(new StringBuffer(
				"Current replica name is ").append(currentReplName).toString());
		// Both names are trimmed, so whitespace around the cleartool output does not cause a
		// mismatch.
		if (currentReplName.trim().equals(masterReplicaName.trim())) {
			if (debug.DEBUG) {
				debug.debug("Returning true out of isMasterOfBranch ");
			}
			return true;
		} else {
			if (debug.DEBUG) {
				debug.debug("Returning false out of isMasterOfBranch ");
			}
			return false;
		}
	}

	/**
	 * Turns sPath into its extended version name with describe -short, cuts off the last component
	 * to get the branch, and runs reqmaster on that branch. Either separator is accepted; a name
	 * with neither is rejected.
	 */
	public void requestMastership(String sPath) throws ClearCaseException {
		Vector so = new Vector();
		Vector se = new Vector();
		String cmd[] = new String[4];
		cmd[0] = getClearCaseHome() + "/bin/" + "cleartool";
		cmd[1] = "describe";
		cmd[2] = "-short";
		cmd[3] = sPath;
		int nIndex = 0;
		exec(cmd, so, null, null);
		sPath = (String) so.get(0);
		nIndex = sPath.lastIndexOf("/");
		if (nIndex == -1) {
			nIndex = sPath.lastIndexOf("\\");
			if (nIndex == -1) {
				throw new ClearCaseException(
						"ClearCase was unable to Request Mastership.");
			}
		}
		sPath = sPath.substring(0, nIndex);
		cmd = new String[3];
		cmd[0] = getClearCaseHome() + "/bin/" + "cleartool";
		cmd[1] = "reqmaster";
		cmd[2] = sPath;
		exec(cmd, so, se, null);
		if (so.isEmpty())
			throw new ClearCaseException(se.toString());
	}

	/**
	 * Checks out unreserved with -nmaster, the form cleartool offers when the branch is mastered
	 * elsewhere. A null or empty comment becomes -nc, and empty stdout throws.
	 */
	public void checkoutNonMastered(String sPath, String sComment)
			throws ClearCaseException {
		Vector so = new Vector();
		Vector se = new Vector();
		Vector cmdVector = new Vector(6);
		cmdVector.add(getClearCaseHome() + "/bin/" + "cleartool");
		cmdVector.add("co");
		if (sComment != null && sComment.length() > 0) {
			cmdVector.add("-c");
			cmdVector.add(sComment);
		} else
			cmdVector.add("-nc");
		cmdVector.add("-unreserved");
		cmdVector.add("-nmaster");
		cmdVector.add(sPath);
		String cmd[] = (String[]) cmdVector.toArray(new String[] {});
		exec(cmd, so, se, null);
		if (so.isEmpty())
			throw new ClearCaseException(se.toString());
	}

	/**
	 * Reads the hijack flag from the getState mask through ClearCaseState, so it costs the same
	 * cleartool calls as getState.
	 */
	public boolean isHijacked(String path) {
		ClearCaseState state = new ClearCaseState(this.getState(path));
		if (state.isHijacked())
			return true;
		else
			return false;
	}

	/**
	 * Renames with the system mv command rather than cleartool, so version control is not told
	 * about the move. Success is judged only by a zero exit code.
	 */
	public boolean renameFileSystem(String sOldName, String sNewName) {
		Vector so = new Vector();
		Vector se = new Vector();
		String cmd[] = new String[3];
		cmd[0] = "mv";
		cmd[1] = sOldName;
		cmd[2] = sNewName;
		int ret = exec(cmd, so, se, null);

		if (ret != 0)
			return false;

		String result = "";
		for (Iterator soIter = so.iterator(); soIter.hasNext(); result += soIter
				.next().toString()
				+ "\n")
			;
		return true;
	}

	/**
	 * Renames the element through cleartool mv -nc; empty stdout throws with the stderr lines.
	 */
	public void rename(String sOldName, String sNewName)
			throws ClearCaseException {
		Vector so = new Vector();
		Vector se = new Vector();
		String cmd[] = new String[5];
		cmd[0] = getClearCaseHome() + "/bin/" + "cleartool";
		cmd[1] = "mv";
		cmd[2] = "-nc";
		cmd[3] = sOldName;
		cmd[4] = sNewName;
		exec(cmd, so, se, null);
		if (so.isEmpty()) {
			throw new ClearCaseException(se.toString());
		}
	}

	/**
	 * Text-diffs the path against its predecessor. The versions count as equal only when the first
	 * output line begins with FILES_ARE_IDENTICAL; any other first line counts as different.
	 */
	public boolean isVersionDifferent(String sPath) throws ClearCaseException {
		Vector so = new Vector();
		Vector se = new Vector();
		String cmd[] = new String[4];
		cmd[0] = getClearCaseHome() + "/bin/" + "cleartool";
		cmd[1] = "diff";
		cmd[2] = "-pred";
		cmd[3] = sPath;
		exec(cmd, so, se, null);
		if (so.isEmpty())
			throw new ClearCaseException(se.toString());
		String result = (String) so.get(0);
		if (result.indexOf(FILES_ARE_IDENTICAL) == 0)
			return false;
		else
			return true;
	}

	/**
	 * Checks in the element.
	 * 
	 * @param sPath
	 * Path
	 * @param sComment
	 * Checkin comment
	 */
	public void checkin(String sPath, String sComment)
			throws ClearCaseException {
		Vector so = new Vector();
		Vector se = new Vector();
		Vector cmdVector = new Vector(5);
		cmdVector.add(getClearCaseHome() + "/bin/" + "cleartool");
		cmdVector.add("ci");
		int ret = 0;
		if (sComment != null && sComment.length() > 0) {
			cmdVector.add("-c");
			cmdVector.add(sComment);
		} else
			cmdVector.add("-nc");
		// -identical lets the checkin go ahead even when the content is unchanged, and -ptime
		// keeps the file's modification time.
		cmdVector.add("-identical");
		cmdVector.add("-ptime");
		cmdVector.add(sPath);
		String cmd[] = (String[]) cmdVector.toArray(new String[] {});
		outputcmd("checkin", cmdVector);
		ret = exec(cmd, so, se, null);
		// This checkin fails on a nonzero exit code or any stderr line as well as on empty stdout.
		if (ret != 0 || so.isEmpty() || !se.isEmpty())
			throw new ClearCaseException(se.toString());
		String result = "";
		for (Iterator soIter = so.iterator(); soIter.hasNext(); result += soIter
				.next().toString()
				+ "\n")
			;

	}

	/**
	 * Checks if current directory is a view
	 * 
	 * @param sDir
	 * @return boolean
	 */
	public boolean isDirInView(String sDir) {
		Vector so = new Vector();
		String cmd[] = new String[4];
		cmd[0] = getClearCaseHome() + "/bin/" + "cleartool";
		cmd[1] = "lsview";
		cmd[2] = "-short";
		cmd[3] = "-cview";
		// The directory is passed as the working directory, since lsview -cview reports the view
		// that contains it; any output line means a view was found.
		exec(cmd, so, null, new File(sDir));
		if (so.isEmpty())
			return false;
		return true;
	}

	/**
	 * Turns an existing checkout into a reserved one; empty stdout throws with the stderr lines.
	 */
	public void reserveCheckout(String sPath) throws ClearCaseException {
		Vector so = new Vector();
		Vector se = new Vector();
		String cmd[] = new String[3];
		cmd[0] = getClearCaseHome() + "/bin/" + "cleartool";
		cmd[1] = "reserve";
		cmd[2] = sPath;
		exec(cmd, so, se, null);
		if (so.isEmpty()) {
			throw new ClearCaseException(se.toString());
		}
	}

	/**
	 * Turns an existing checkout into an unreserved one; empty stdout throws with the stderr
	 * lines.
	 */
	public void unreserveCheckout(String sPath) throws ClearCaseException {
		Vector so = new Vector();
		Vector se = new Vector();
		String cmd[] = new String[3];
		cmd[0] = getClearCaseHome() + "/bin/" + "cleartool";
		cmd[1] = "unreserve";
		cmd[2] = sPath;
		exec(cmd, so, se, null);
		if (so.isEmpty()) {
			throw new ClearCaseException(se.toString());
		}
	}

	/**
	 * Reads lsview -long from the path's directory. A line exactly equal to
	 * VIEW_ATTRIBUTES_SNAPSHOT gives false, a listed view without that line gives true, and no
	 * listed view gives false.
	 */
	public boolean isDynamicView(String sPath) throws ClearCaseException {
		Vector so = new Vector();
		Vector se = new Vector();
		String cmd[] = new String[4];
		File path = new File(sPath);
		if (!path.isDirectory())
			path = path.getParentFile();
		cmd[0] = getClearCaseHome() + "/bin/" + "cleartool";
		cmd[1] = "lsview";
		cmd[2] = "-long";
		cmd[3] = "-cview";
		exec(cmd, so, se, path);
		if (so.isEmpty())
			return false;
		for (Iterator soIter = so.iterator(); soIter.hasNext();) {
			String nextLine = soIter.next().toString();
			if (nextLine.equals(VIEW_ATTRIBUTES_SNAPSHOT))
				return false;
		}

		return true;
	}

	/**
	 * Removes the name from its directory with -force, which skips cleartool's confirmation
	 * prompt; empty stdout throws.
	 */
	public void rmname(String sPath) throws ClearCaseException {
		Vector so = new Vector();
		Vector se = new Vector();
		String cmd[] = new String[4];
		cmd[0] = getClearCaseHome() + "/bin/" + "cleartool";
		cmd[1] = "rmname";
		cmd[2] = "-force";
		cmd[3] = sPath;
		exec(cmd, so, se, null);
		if (so.isEmpty()) {
			throw new ClearCaseException(se.toString());
		}
	}

	/**
	 * Cancels the checkout with -rm, so cleartool discards the private copy rather than keeping
	 * it; empty stdout throws.
	 */
	public void uncheckout(String sPath) throws ClearCaseException {
		Vector so = new Vector();
		Vector se = new Vector();
		String cmd[] = new String[4];
		cmd[0] = getClearCaseHome() + "/bin/" + "cleartool";
		cmd[1] = "unco";
		cmd[2] = "-rm";
		cmd[3] = sPath;
		exec(cmd, so, se, null);
		if (so.isEmpty()) {
			throw new ClearCaseException(se.toString());
		}
		String result = "";
		for (Iterator soIter = so.iterator(); soIter.hasNext(); result += soIter
				.next().toString()
				+ "\n")
			;
	}

	/**
	 * Runs findmerge against the latest versions with -merge. Directories get -abort, so a merge
	 * that needs user input is abandoned, while files get -gmerge for graphical resolution.
	 */
	public void merge(String sPath, boolean bDirectory,
			boolean bGraphicTypeManager) throws ClearCaseException {
		Vector so = new Vector();
		Vector se = new Vector();
		String cmd[] = new String[9];
		if (bDirectory) {
			cmd[0] = getClearCaseHome() + "/bin/" + "cleartool";
			cmd[1] = "findmerge";
			cmd[2] = sPath;
			cmd[3] = "-flatest";
			cmd[4] = "-log";
			cmd[5] = "/dev/null";
			cmd[6] = "-nc";
			cmd[7] = "-merge";
			cmd[8] = "-abort";
		} else {
			cmd[0] = getClearCaseHome() + "/bin/" + "cleartool";
			cmd[1] = "findmerge";
			cmd[2] = sPath;
			cmd[3] = "-flatest";
			cmd[4] = "-log";
			cmd[5] = "/dev/null";
			cmd[6] = "-nc";
			cmd[7] = "-merge";
			cmd[8] = "-gmerge";
		}
		exec(cmd, so, se, null);
		if (so.isEmpty()) {
			throw new ClearCaseException(se.toString());
		}
		String result = "";
		for (Iterator soIter = so.iterator(); soIter.hasNext(); result += soIter
				.next().toString()
				+ "\n")
			;
	}

	/**
	 * Reformats a compact timestamp by fixed offsets. Characters 0-3, 4-5 and 6-7 become
	 * year-month-day, index 8 is skipped, and 9-14 become hour:minute:second after a space. Input
	 * shorter than 15 characters makes substring throw.
	 */
	private String convertNumericDate(String numericDate) {
		return numericDate.substring(0, 4) + "-"
				+ numericDate.substring(4, 6) + "-"
				+ numericDate.substring(6, 8) + " "
				+ numericDate.substring(9, 11) + ":"
				+ numericDate.substring(11, 13) + ":"
				+ numericDate.substring(13, 15);
	}

	/**
	 * Reads lshi records of five parts: event, user, version name, numeric date, then comment
	 * lines closed by the delimiter line. The second and third lines fill the name and path
	 * arguments of HistoryElement, and the elements are numbered from 0 in output order.
	 */
	public HistoryElement[] findHistory(String sPath) {
		HistoryElement history[] = null;
		Vector so = new Vector();
		Vector se = new Vector();
		Vector historyVector = null;
		String[] cmd = new String[5];
		cmd[0] = getClearCaseHome() + "/bin/" + "cleartool";
		cmd[1] = "lshi";
		cmd[2] = "-fmt";
		// The delimiter follows the comment text, and the loop below compares whole lines against
		// it to find where each record ends.
		cmd[3] = "%e\n%u\n%n\n%Nd\n%c" + ccRecordDelimiter + "\n";
		cmd[4] = sPath;
		exec(cmd, so, se, null);
		if (so.isEmpty())
			throw new ClearCaseException(se.toString());
		else {
			Iterator soIter = so.iterator();
			String event;
			String name;
			String path;
			String date;
			String numericDate;
			String comment;
			historyVector = new Vector(so.size() / 6);
			for (int ix = 0; soIter.hasNext();) {
				event = soIter.next().toString();
				name = soIter.next().toString();
				path = soIter.next().toString();
				numericDate = soIter.next().toString();
				date = convertNumericDate(numericDate);
				comment = "";
				boolean firstLine = true;
				// Comment lines are joined with newlines, none before the first, until the
				// delimiter line; a comment with no lines yields "".
				while (true) {
					String commentLine = soIter.next().toString();
					if (commentLine.equals(ccRecordDelimiter))
						break;
					if (firstLine) {
						comment += commentLine;
						firstLine = false;
					} else
						comment += "\n" + commentLine;
				}
				historyVector.add(new HistoryElement(event, comment, name,
						path, date, ix));
				ix++;
			}

			history = (HistoryElement[]) historyVector
					.toArray(new HistoryElement[] {});
			return history;
		}
	}

	/**
	 * Lists, one per line, the version names of every checkout in the current view under sPath. It
	 * returns null rather than an empty array when there are none or the command fails.
	 */
	public String[] findCheckouts(String sPath) {
		Vector so = new Vector();
		String[] cmd = new String[7];
		cmd[0] = getClearCaseHome() + "/bin/" + "cleartool";
		cmd[1] = "lsco";
		cmd[2] = "-recurse";
		cmd[3] = "-cview";
		cmd[4] = "-fmt";
		cmd[5] = "%n\n";
		cmd[6] = sPath;
		exec(cmd, so, null, null);
		if (!so.isEmpty()) {
			return (String[]) so.toArray(new String[] {});
		}
		return null;
	}

	/**
	 * Runs chtype -force on every call, whatever the current type is; output and exit code are not
	 * checked.
	 */
	public void setTypeIfNecessary(String sPath, String sType) {
		Vector so = new Vector();
		Vector se = new Vector();
		String cmd[] = new String[5];
		cmd[0] = getClearCaseHome() + "/bin/" + "cleartool";
		cmd[1] = "chtype";
		cmd[2] = "-force";
		cmd[3] = sType;
		cmd[4] = sPath;
		exec(cmd, so, se, null);
	}

	/**
	 * Checks to see if ClearCase is installed
	 * 
	 * @return - true when installed, otherwise false
	 */
	public static boolean isClearCaseInstalled() {
		if (ccHome != null)
			return true; // no need to check again to see if it might be there.

		// Called only for its side effect of setting ccHome.
		getClearCaseHome();
		if (ccHome != null)
			return true;
		return false;
	}

	/**
	 * Gets the home directory
	 * 
	 * @return A full path name string
	 */
	public static String getClearCaseHome() {
		// On Windows the path comes from ClearCaseAPI. Elsewhere CLEARCASEHOME, then ATRIAHOME,
		// then two fixed directories are tried, and a candidate is accepted only if it is an
		// existing directory.
		if (ccHome == null) {
			if (OperatingSystem.isWindows()) {
				ccHome = ClearCaseAPI.getClearCasePath();
			} else {
				// try system environment variable
				ccHome = OperatingSystem.getenv("CLEARCASEHOME");
				File testDir;
				if (ccHome != null) {
					testDir = new File(ccHome);
					if (testDir.exists() && testDir.isDirectory())
						return ccHome;
				}
				ccHome = OperatingSystem.getenv("ATRIAHOME");
				if (ccHome != null) {
					testDir = new File(ccHome);
					if (testDir.exists() && testDir.isDirectory())
						return ccHome;
				}
				// if either isn't set, check for clearcase directory
				ccHome = null;
				// ccHome was reset just above, so an environment value that failed the directory
				// check is not cached. If neither fixed directory exists it stays null and the
				// search repeats on the next call.
				testDir = new File("/opt/rational/clearcase");
				if (testDir.exists() && testDir.isDirectory()) {
					ccHome = "/opt/rational/clearcase";
					return ccHome;
				}
				// Otherwise, check for atria
				testDir = new File("/usr/atria");
				if (testDir.exists() && testDir.isDirectory()) {
					ccHome = "/usr/atria";
					return ccHome;
				}
			}
		}
		return ccHome;
	}

	/**
	 * Runs a command and returns its exit code. Stdout is read fully, then stderr, then the
	 * process is awaited. A null vector means that stream is not read. A non-null vector is
	 * cleared before filling, so a vector reused across calls holds only the latest command's
	 * output. An IOException or interruption is swallowed and -1 is returned, so callers see a
	 * nonzero code or an empty vector and treat that as failure.
	 */
	private int exec(String[] cmdArray, Vector so, Vector se, File dir) {
		int result = 0;
		try {
			// A null environment inherits this process's environment, and a null dir keeps its
			// working directory.
			Process proc = Runtime.getRuntime().exec(cmdArray, null, dir);
			if (so != null) {
				BufferedReader stdout = new BufferedReader(
						new InputStreamReader(proc.getInputStream()));
				so.clear();
				String outline = null;
				while ((outline = stdout.readLine()) != null) {
					if (debug.DEBUG) {
						debug.debug(new StringBuffer(
								"CCUnix : exec : Adding stdout :").append(
								outline).toString());
					}
					so.add(outline);
				}
			}
			if (se != null) {
				BufferedReader stderr = new BufferedReader(
						new InputStreamReader(proc.getErrorStream()));
				se.clear();
				String errline = null;
				while ((errline = stderr.readLine()) != null) {
					if (debug.DEBUG) {
						debug.debug(new StringBuffer(
								"CCUnix : exec : Adding stderr :").append(
								errline).toString());
					}
					se.add(errline);
				}
			}
			result = proc.waitFor();
		} catch (IOException e) {
			result = -1;
			// The exception text goes into se, so callers that throw with se.toString() report it.
			if (se != null)
				se.add(e.toString());
		}
		catch (InterruptedException ie) {
			result = -1;
			// Restores the interrupt flag so code up the call stack can still see the
			// interruption.
			Thread.currentThread().interrupt();
			debug.error(new StringBuffer(
					"Caught InterruptedException while executing : ").append(
					cmdArray.toString()).toString());
		}
		return result;
	}

	/**
	 * Does the same lookup as getState but asks only about the path or its nearest existing
	 * ancestor, without walking further up. View-private objects and paths with no output count as
	 * not under version control.
	 */
	public boolean isFileUnderCM(String sPath) {
		boolean bExists = true;
		if (sPath == null)
			return false;
		File fileExisting = new File(sPath);
		if (!fileExisting.exists()) {
			fileExisting = findExistingFile(fileExisting.getParent());
			if (fileExisting == null)
				return false;
			bExists = false;
		}
		Vector so = getStatusOfFileInView(fileExisting.getAbsolutePath(), true);
		if (so == null)
			return false;
		if (bExists) {
			String fulloutput = (String) so.get(0);
			if (fulloutput.startsWith(VIEW_PRIVATE_OBJECT)
					|| fulloutput.startsWith(VIEW_PRIVATE_OBJECT_JP))
				return false;
			return true;
		}
		Vector soCC = new Vector();
		String cmd[] = new String[5];
		cmd[0] = getClearCaseHome() + "/bin/" + "cleartool";
		cmd[1] = "ls";
		cmd[2] = "-long";
		cmd[3] = "-directory";
		cmd[4] = sPath;
		exec(cmd, soCC, null, null);
		if (soCC.isEmpty())
			return false;
		return true;
	}

	public void checkout(String sPath, String sComment, boolean bUseHijack,
			boolean bReserved, boolean bCheckoutDefaultVersion,
			boolean bPreserveTime) throws ClearCaseException {
		boolean bHijacked = false;
		// For a hijacked file with bUseHijack set, the contents are moved to a keep file before
		// checkout and copied back in the finally block, so the hijacked edits return even if the
		// checkout throws.
		FileEx file = new FileEx(sPath);
		FileEx backup = file.makeNewKeepFile();
		try {
			if ((bUseHijack) && (isHijacked(sPath))) {
				bHijacked = true;
				file.renameTo(backup);
			}
			Vector so = new Vector();
			Vector se = new Vector();
			Vector cmdVector = new Vector(6);
			cmdVector.add(getClearCaseHome() + "/bin/" + "cleartool");
			cmdVector.add("co");
			if (sComment != null && sComment.length() > 0) {
				cmdVector.add("-c");
				cmdVector.add(sComment);
			} else
				cmdVector.add("-nc");
			if (bReserved)
				cmdVector.add("-reserved");
			else
				cmdVector.add("-unreserved");
			if (bPreserveTime)
				cmdVector.add("-ptime");
			cmdVector.add(sPath);
			String cmd[] = (String[]) cmdVector.toArray(new String[] {});
			outputcmd("checkout", cmdVector);
			exec(cmd, so, se, null);
			if (so.isEmpty())
				throw new ClearCaseException(se.toString());
			String result = "";
			for (Iterator soIter = so.iterator(); soIter.hasNext(); result += soIter
					.next().toString()
					+ "\n")
				;

		}
		finally {
			// restore the hijacked file
			if (bHijacked) {
				try {
					// Copy then delete, so the saved content overwrites whatever cleartool left at
					// the original path. A copy failure throws a ClearCaseException that replaces
					// any exception from the checkout.
					backup.copyTo(file);
					backup.delete();
				} catch (IOException e) {
					throw new ClearCaseException(new StringBuffer(
							"Error during checkout").append(e.toString())
							.toString());
				}
			}
		}
	}
}
