/*
 * Wraps the cleartool command line. Each public method builds an argument array from the directory
 * found by getClearCaseHome, runs it through exec, and reads the captured stdout and stderr lines.
 * It then either decides a result or throws ClearCaseException carrying the stderr text. exec
 * clears and refills Vectors supplied by the caller, so a method that reuses one Vector across
 * several commands only ever sees the latest command's output. The state queries first climb to an
 * existing path, then match the listing text against English marker strings and their paired _JP
 * variants. The only shared mutable state is the cached installation path.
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
 * Provides ClearCase capabilities for RFT by wrapping the ClearCase CLI.
 */
public class ClearCaseUnixAPI implements ICMAPI {

	/**
	 * Installation directory cached by getClearCaseHome and shared by every instance; it stays
	 * null until a search succeeds.
	 */
	private static String ccHome = null;
	private static FtDebug debug = new FtDebug("ClearCaseUnix");
	/**
	 * Each marker below is compared against cleartool output, usually together with its _JP
	 * counterpart, so either spelling is accepted where both are checked.
	 */
	private static String RESERVED = "reserved";
	private static String RESERVED_JP =	"\u2014\\\u2013\u00f1"; // NLS
	private static String VIEW_PRIVATE_OBJECT = "view private object"; 			//$NON-NLS-1$
	private static String VIEW_PRIVATE_OBJECT_JP = "view private object"; 			//$NON-NLS-1$
	private static String HIJACKED = " [hijacked]";
	private static String HIJACKED_JP = " [\u0192n\u0192C\u0192W\u0192\u0192\u0192b\u0192N\u201a\u00b3\u201a\u00ea\u201a\u00c4\u201a\u00a2\u201a\u00dc\u201a\u00b7]";
	private static String RULE = " Rule:";
	private static String RULE_JP= " \u2039K\u2018\u00a5:";
	private static String CHECKEDOUT = "CHECKEDOUT"; 							//$NON-NLS-1$
	private static String CHECKEDOUT_JP= "\u201a\u00f0\u0192`\u0192F\u0192b\u0192N\u0192A\u0192E\u0192g\u201a\u00b5\u201a\u00dc\u201a\u00b5\u201a\u00bd?B";
	private static String FILES_ARE_IDENTICAL = "Files are identical";
	private static String FILES_ARE_IDENTICAL_JP= "\u0192t\u0192@\u0192C\u0192\u2039\u201a\u00cd\u201c\u00af\u02c6\u00ea\u201a\u00c5\u201a\u00b7";
	private static String MASTER_REPLICA = "master replica:"; 					//$NON-NLS-1$
	private static String MASTER_REPLICA_JP= "\u0192}\u0192X\u0192^?[ \u0192\u0152\u0192v\u0192\u0160\u0192J:"; 					//$NON-NLS-1$
	private static String VIEW_ATTRIBUTES_SNAPSHOT = "View attributes: snapshot"; //$NON-NLS-1$
	private static String VIEW_ATTRIBUTES_SNAPSHOT_JP = "\u0192r\u0192\u2026?[\u2018\u00ae?\u00ab: snapshot"; //$NON-NLS-1$
	/**
	 * Written after every history record's comment, because a %c comment can span several lines;
	 * findHistory reads comment lines until it meets this exact line.
	 */
	private static final String ccRecordDelimiter = "_END_OF_ROBOTJ_RECORD_";

	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.cm.ICMAPI#isAlreadyReservedByCurrentView(java.lang.String)
	 */
	public boolean isAlreadyReservedByCurrentView(String element) throws ClearCaseException {
		Vector lsco = new Vector();
		// Prints one reservation flag line per checkout of the element in the current view only;
		// -directory makes a directory report itself rather than its contents.
		String cmd[] = {getClearCaseHome() + "/bin/" + "cleartool", 
						"lsco", "-fmt", "%Rf\n", "-directory", "-cview", element};

		exec(cmd, lsco, null, null);
		// No output means the current view has no checkout of the element, so it cannot be
		// reserved.
		if(lsco.isEmpty())
			return false;
		// Only the first checkout line is examined.
		String flags = (String)lsco.get(0);
		if(flags.equals(RESERVED) || flags.equals(RESERVED_JP)){
			return true;
		}
		return false;
	}

	/**
	 * Give a filespec, find the first existing file using this and then all parents.
	 * If no existing element can be found, return null.
	 * @param element The absolute path to an element in the view.  
	 * @return A newly created File object referencing an existing element in the view.
	 * If no existing element can be found, return null.  Note that if this is the root of the drive 
	 * and it does not exist, it this will return null before it passes the root to new File().
	 */
	protected File findExistingFile(String element) {
		if(element == null) {
			return null;
		}
		// Climbs one parent at a time, e.g. for /v/a/b.txt where only /v exists: /v/a/b.txt, then
		// /v/a, then /v is returned.
		File file = new File(element);
		while(!file.exists()) {
			String parent = file.getParent();
			// getParent is null once the root is reached, so a missing root ends the search
			// without creating a File for it.
			if(parent == null) {
				return null;
			}
			file = new File(parent);
		}
		return file;
	}

	/**
	 * Returns the first non-empty cleartool ls -long listing, trying element and then, unless
	 * skipParentTest is set, each parent in turn; returns null if no level gives output.
	 */
	protected Vector getStatusOfFileInView(String element, boolean skipParentTest) {
		String cmd[] = {getClearCaseHome() + "/bin/" + "cleartool", 
						"ls", "-long", "-directory", null};

		File file;
		while(element != null) {
			file = new File(element);
			// A fresh Vector per attempt keeps the returned list from being cleared by a later
			// exec.
			Vector statusList = new Vector();
			// Only the path slot of the shared argument array changes between attempts.
			cmd[4] = file.getAbsolutePath();
			exec(cmd, statusList, null, null);
			if(!statusList.isEmpty()) {
				return statusList;
			}
			if(skipParentTest) {
				break;
			}
			element = file.getParent();
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.cm.ICMAPI#getState(java.lang.String)
	 */
	public int getState(String element) {
		// State bits: 0 = not in view, 1 = not under CM, 2 = in view,
		// 4 = checked out, 0x40 = hijacked
		if(element == null) {
			return 0;
		}
		// When the element is missing, the nearest existing ancestor is queried only to prove the
		// location is inside a view; the element's own state then comes from a second ls.
		boolean exists = true;
		File file = new File(element);
		if(!file.exists()) {
			exists = false;
			file = findExistingFile(file.getParent());
			if(file == null) {
				return 0;
			}
		}

		// The listing may come from an ancestor if the path itself gave no output, because parent
		// climbing is enabled here.
		Vector statusList = getStatusOfFileInView(file.getAbsolutePath(), false);
		if(statusList == null) {
			return 0;
		}

		int state = 0;
		if(exists) {
			// First line of ls -long for the element.
			String status = (String)statusList.get(0);
			if(status.startsWith(VIEW_PRIVATE_OBJECT) || status.startsWith(VIEW_PRIVATE_OBJECT_JP)){
				// Assignment rather than OR: a view-private object carries no other bits.
				state = 1;
			}else{
				state |= 2;
				if(status.endsWith(CHECKEDOUT)){
					state |= 4;
				}
				// The text before " Rule:" is the path with its version and any hijack marker,
				// e.g. "f@@/main/3 [hijacked] Rule: ..." gives "f@@/main/3 [hijacked]", so the
				// state becomes 2 | 0x40 = 0x42.
				String path = status.substring(0, status.indexOf(RULE)).trim();
				if(path.endsWith(HIJACKED) || path.endsWith(HIJACKED_JP)){
					state |= 0x40;
				}
			}
		} else {
			// The missing path itself is listed; any output counts as in view, none as not under
			// CM.
			Vector lsc = new Vector();
			String cmd[] = {getClearCaseHome() + "/bin/" + "cleartool", 
							"ls", "-long", "-directory", element};

			exec(cmd, lsc, null, null);
			if(lsc.isEmpty()){
				state = 1;
			} else {
				state |= 2;
				String status = (String)lsc.get(0);
				if(status.endsWith(CHECKEDOUT)){
					state |= 4;
				}
			}
		}
		// Bits combine, e.g. a checked-out, unhijacked element gives 2 | 4 = 6.
		return state;       
	}

	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.cm.ICMAPI#getStateForGray(java.lang.String)
	 */
	public int getStateForGray(String element) {
		// Maps the getState bits to 0..3 through ClearCaseState's predicates; the checks run in
		// this order, so the first failing one decides.
		ClearCaseState state = new ClearCaseState(getState(element));
		if(!state.isInView()){
			return 0;
		}
		if(!state.isUnderCM()){
			return 1;
		}
		if(state.isCheckedOutSelf()){
			return 3;
		}
		return 2;
	}

	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.cm.ICMAPI#getCheckedOutReservedViewTags(java.lang.String)
	 */
	public String[] getCheckedOutReservedViewTags(String element){
		String flag;
		Vector checkouts = new Vector();
		Vector error = new Vector();
		String cmd[] = {getClearCaseHome() + "/bin/" + "cleartool", 
						"lsview", "-cview"};

		// lsview -cview resolves the current view from the working directory, so a file is
		// replaced by its parent directory.
		File file = new File(element);
		if(!file.isDirectory())
		 file = file.getParentFile();
		exec(cmd, checkouts, error, file);
		// No current view there: a single-entry array holding the localized unknown text is
		// returned.
		if(checkouts.isEmpty()){
			Vector unknown = new Vector();
			unknown.add(Message.fmt("wsw.baseitem.unknown"));
			return (String[])unknown.toArray(new String[0]);
		}
		String viewTag = (String)checkouts.get(0);
		viewTag.trim().substring(0, viewTag.indexOf(" "));

		// Emits two lines per checkout: the reservation flag, then the view tag.
		String cmd2[] = {getClearCaseHome() + "/bin/" + "cleartool", 
						 "lsco", "-directory", "-fmt", "%Rf\n%Tf\n", element};

		// checkouts is reused; exec clears it before refilling.
		exec(cmd2, checkouts, error, null);
		if(checkouts.isEmpty()){
			// No output and no error means there are no checkouts (null); an error instead yields
			// the unknown text.
			if(error.isEmpty()) {
				return null;
			}
			Vector unknown = new Vector();
			unknown.add(Message.fmt("wsw.baseitem.unknown"));
			return (String[])unknown.toArray(new String[0]);
		}

		Vector matches = new Vector();
		Iterator iter = checkouts.iterator();
		// Lines are consumed in pairs matching the two-line format, and only reserved checkouts
		// contribute their view tag.
		while(iter.hasNext()){
			flag = iter.next().toString();
			String tag = iter.next().toString();
			if(flag.equals(RESERVED) || flag.equals(RESERVED_JP)){
				matches.add(tag);
			}
		}
		return (String[])matches.toArray(new String[0]);
	}


	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.cm.ICMAPI#getViewStorageDirHost(java.lang.String)
	 */
	public String getViewStorageDirHost(String element){
		Vector viewstorage = new Vector();
		Vector error = new Vector();
		String cmd[] = {getClearCaseHome() + "/bin/" + "cleartool", 
						"lsview", "-cview"};

		// Runs in the element's directory so the view is resolved from it.
		File file = new File(element);
		if(!file.isDirectory())
		 file = file.getParentFile();
		exec(cmd, viewstorage, error, file);
		if(viewstorage.isEmpty()){
			throw new ClearCaseException(error.toString());
		}
		String studrive = (String)viewstorage.get(0);
		// The host is the text between "/net/" and the next separator, e.g.
		// "/net/hostA/views/v.vws" gives "hostA".
		int hostStart = studrive.indexOf("/net/") + 5;
		int hostEnd = studrive.indexOf(File.separator, hostStart);
		return studrive.substring(hostStart, hostEnd);
	}

	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.cm.ICMAPI#isLatest(java.lang.String)
	 */
	public boolean isLatest(String element) throws ClearCaseException {
		Vector status = new Vector();
		Vector error = new Vector();
		// -short prints the version-extended name, e.g. "f@@/main/3", or one ending in CHECKEDOUT.
		String cmd[] = {getClearCaseHome() + "/bin/" + "cleartool",
						"ls", "-short", "-directory", element};

		exec(cmd, status, error, null);
		if(status.isEmpty()){
			throw new ClearCaseException(error.toString());
		}
		String statusStr = (String)status.get(0);
		String version;
		// A checkout has no place among checked-in versions, so its predecessor is compared
		// instead, e.g. "/main/3" becomes "f@@/main/3".
		if(statusStr.endsWith(CHECKEDOUT)){
			String cmdPred[] = {getClearCaseHome() + "/bin/" + "cleartool",
							"describe", "-short", "-predecessor", element};

			// status is reused; exec clears it first.
			exec(cmdPred, status, null, null);
			String predStr = (String)status.get(0);
			version = element + "@@" + predStr;
		}else{
			 version = statusStr;
		}
		String cmdHistory[] = {getClearCaseHome() + "/bin/" + "cleartool",
			"lsvtree", "-all", "-nco", "-nrecurse", "-short", version};

		// Lists the element's versions without checkouts or recursion; the element is latest only
		// when the last listed line equals its version.
		exec(cmdHistory, status, null, null);
		return (((String)status.lastElement()).equals(version));
	}

	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.cm.ICMAPI#isDifferentFromLatest(java.lang.String)
	 */
	public boolean isDifferentFromLatest(String element) throws ClearCaseException {

		Vector findmerge = new Vector();
		Vector error = new Vector();
		// findmerge -print writes a line only when a merge from the latest version is needed; the
		// log goes to /dev/null.
		String cmd[] = {getClearCaseHome() + "/bin/" + "cleartool",
						"findmerge", element, "-flatest", "-log", "/dev/null", "-nc", "-print"};

		exec(cmd, findmerge, error, null);
		// Any stdout line means the element differs from latest.
		if(findmerge.isEmpty()) 
			return false;
		else
			return true;
	}

	
	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.cm.ICMAPI#isModelMultiStream(java.lang.String)
	 */
	public boolean isModelMultiStream(String element){
		// Always false in this implementation.
		return false;
	}
	
	
	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.cm.ICMAPI#getVersionIdentifier(java.lang.String)
	 */
	public String getVersionIdentifier(String element) {
		Vector versionid = new Vector();
		Vector error = new Vector();
		String cmd[] = {getClearCaseHome() + "/bin/" + "cleartool",
						"ls", "-directory", "-short", element};

		// Any stderr text is carried in the exception when ls prints nothing.
		exec(cmd, versionid, error, null);
		if(versionid.isEmpty()){
			throw new ClearCaseException(error.toString());
		}
		String[] ids = (String[])versionid.toArray(new String[0]);
		// The first line is the version-extended name.
		return ids[0];
	}

	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.cm.ICMAPI#addElementToClearCase(java.lang.String, java.lang.String, java.lang.String)
	 */
	public void addElementToClearCase(String element, String comment, String type) throws ClearCaseException{
		Vector mkelem = new Vector();
		Vector error = new Vector();
		String cmd[];
		// Arguments are collected in a Vector because the optional flags change their count.
		Vector mkelemCmd = new Vector(8);

		mkelemCmd.add(getClearCaseHome() + "/bin/" + "cleartool");
		mkelemCmd.add("mkelem");
		mkelemCmd.add("-c");
		mkelemCmd.add(comment);
		// Non-directories get -ci so mkelem checks them in at once; directories are checked in by
		// the separate ci step below. A null type also gets -ci.
		if(!"directory".equalsIgnoreCase(type))
		 mkelemCmd.add("-ci");
		mkelemCmd.add("-ptime");
		mkelemCmd.add("-master");
		// -eltype is added only for a non-empty type; otherwise cleartool picks the type.
		if(type != null && type.length() > 0){
			mkelemCmd.add("-eltype");
			mkelemCmd.add(type);
		}
		mkelemCmd.add(element);
		outputcmd("add", mkelemCmd);

		cmd = (String[])mkelemCmd.toArray(new String[0]);
		exec(cmd, mkelem, error, null);

		// Empty stdout is treated as failure.
		if(mkelem.isEmpty()){
			throw new ClearCaseException(error.toString());
		}else{
			// A directory created without -ci stays checked out, so it is checked in with no
			// comment here.
			if("directory".equalsIgnoreCase(type)){
				Vector ci = new Vector(4);
				ci.add(getClearCaseHome() + "/bin/" + "cleartool");
				ci.add("ci");
				ci.add("-nc");
				ci.add(element);

				Vector cicmd = new Vector();
				String[] cicmdstr = (String[])ci.toArray(new String[0]);

				Vector error2 = new Vector();
				outputcmd("checkin directory", ci);
				exec(cicmdstr, cicmd, error2, null);
				if(cicmd.isEmpty()){
					throw new ClearCaseException(error2.toString());
				}
			}
		}
		
		String buffer = "";
		Iterator iter = mkelem.iterator();
		while(iter.hasNext()){
			buffer += iter.next().toString()+"\n";
		}
	}
	
	protected void outputcmd(String command, Vector cmd){
		String buffer = "";
		Iterator iter = cmd.iterator();
		while(iter.hasNext()){
			buffer += iter.next().toString()+"\n";
		}
	}

	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.cm.ICMAPI#registerTypes(java.lang.String)
	 */
	public void registerTypes(String directory) throws ClearCaseException{
		// lstype runs from a directory so the VOB is resolved from it.
		File dir = new File(directory);
		if(!dir.isDirectory())
		 dir = dir.getParentFile();

		Vector lscmd = new Vector();
		String cmd[] = {getClearCaseHome() + "/bin/" + "cleartool",
						"lstype", "-kind", "eltype"};

		exec(cmd, lscmd, null, dir);
		// Template: slot 5 gets the type manager and slot 8 the type name for each missing type.
		String registercmd[] = {getClearCaseHome() + "/bin/" + "cleartool",
								"mkeltype", "-supertype", "binary_delta_file", 
								"-manager", null, "-c", "Rational Robot J Type", null};

		// Vector.toString joins all lines, so one indexOf searches every listed type, whose names
		// appear quoted.
		String list = lscmd.toString();
		// Only types not already listed are created, so repeated calls make no duplicates; each
		// uses manager "_" plus its name.
		if(list.indexOf("\"rftmap\"") == -1){
			registercmd[5] = "_rftmap";
			registercmd[8] = "rftmap";
			exec(registercmd, null, null, dir);
		}
		if(list.indexOf("\"rftvp\"") == -1){
			registercmd[5] = "_rftvp";
			registercmd[8] = "rftvp";
			exec(registercmd, null, null, dir);
		}
		if(list.indexOf("\"rftdef\"") == -1){
			registercmd[5] = "_rftdef";
			registercmd[8] = "rftdef";
			exec(registercmd, null, null, dir);
		}

	}

	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.cm.ICMAPI#update(java.lang.String)
	 */
	public void update(String element) throws ClearCaseException {
		Vector update = new Vector();
		Vector error = new Vector();
		String cmd[] = {getClearCaseHome() + "/bin/" + "cleartool",
						"update", "-log", "/dev/null", element};

		exec(cmd, update, error, null);
		if(update.isEmpty()){
			debug.warning("udpate failed"+element+error.toString());
			throw new ClearCaseException(error.toString());
		}
		String buffer = "";
		Iterator iter = update.iterator();
		while(iter.hasNext()){
			buffer += iter.next().toString()+"\n";
		}
	}

	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.cm.ICMAPI#diff(java.lang.String)
	 */
	public void diff(String element) throws ClearCaseException{
		String cmd[] = {
			getClearCaseHome() + "/bin/" + "cleartool",
			"diff", "-g", "-pred", element};

		// Neither stream is read, so exec returns without waiting for the graphical diff to
		// finish.
		exec(cmd, null, null, null);
	}

	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.cm.ICMAPI#historyDiff(java.lang.String, java.lang.String[], java.lang.String[])
	 */
	public void historyDiff(String element,  String[] versions,  String[] dates) 
			throws ClearCaseException {
		
		Vector hi = new Vector();
		Vector errors = new Vector();
		Vector diffArgs = new Vector(5);
	
		diffArgs.add(getClearCaseHome() + "/bin/" + "cleartool");
		diffArgs.add("diff");
		diffArgs.add("-g");
	
		// Prints, per history event, the numeric date line followed by the version name line.
		String lshi[] = {getClearCaseHome() + "/bin/" + "cleartool",
			"lshi", "-fmt", "%Nd\n%n\n", element};
		exec(lshi, hi, errors, null);
		if(hi.isEmpty()){
			throw new ClearCaseException(errors.toString());
		}
		Iterator iter;
	
		// For each requested date the history pairs are scanned from the start; the first version
		// whose converted date matches is added, and unmatched dates add nothing.
		for(int i = 0; i < dates.length; i++){
			iter = hi.iterator();
			while(iter.hasNext()){
				String lsdate = convertNumericDate(iter.next().toString());
				String ver = iter.next().toString();
				if(dates[i].equals(lsdate)){
					diffArgs.add(ver);
					break;
				}
			}
		}
		// Starts the graphical diff of the collected versions without waiting for it.
		exec((String[])diffArgs.toArray(new String[0]), null, null, null);
	}

	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.cm.ICMAPI#isMasterOfBranch(java.lang.String)
	 */
	public boolean isMasterOfBranch(String element) throws ClearCaseException {
		Vector isMasterOfBranch = new Vector();
		Vector error = new Vector();
		String cmd[] = {getClearCaseHome() + "/bin/" + "cleartool",
						"ls", "-directory", element};

		exec(cmd, isMasterOfBranch, error, null);

		if(isMasterOfBranch.isEmpty()){
			throw new ClearCaseException(error.toString());
		}else{
			String result = (String)isMasterOfBranch.get(0);
			// Looks for a space after the element name to find where the version-extended path
			// ends; a listing with no such space is treated as mastered.
			int dir = result.indexOf(" ", element.length());
			if(dir == -1) return true;
			String masterPathBuff = result.substring(0, dir);
			// Drops the last component to get the branch, e.g. "f@@/main/dev/3" becomes
			// "f@@/main/dev".
			int index = masterPathBuff.lastIndexOf(File.separator);
			masterPathBuff = masterPathBuff.substring(0, index);
			// Prints the name of the branch's master replica.
			String lsmaster[] = {getClearCaseHome() + "/bin/" + "cleartool",
								 "describe", "-fmt", "%[master]p\n", masterPathBuff};

			exec(lsmaster, isMasterOfBranch, error, null);
			if(isMasterOfBranch.isEmpty()){
				throw new ClearCaseException(error.toString());
			}
			masterPathBuff = (String)isMasterOfBranch.get(0);
			File vob = new File(element);
			// lsreplica must run inside the VOB, so a file is replaced by its directory.
			if(!vob.isDirectory()) {
				vob = vob.getParentFile();
			}
			String lsreplica[] = {getClearCaseHome() + "/bin/" + "cleartool",
								  "lsreplica", "-short"};

			exec(lsreplica, isMasterOfBranch, error, vob);
			if(isMasterOfBranch.isEmpty()){
				throw new ClearCaseException(error.toString());
			}

			// Each replica's lsmaster output is read into its own masterStatus, so the exec calls
			// in the loop do not clear the Vector being iterated.
			Iterator iter = isMasterOfBranch.iterator();
			while(iter.hasNext()){
				Vector masterStatus = new Vector();
				String replica = (String)iter.next().toString();
				String lsmaster2[] = {getClearCaseHome() + "/bin/" + "cleartool",
									  "lsmaster", "-kind", "vob", replica};

				exec(lsmaster2, masterStatus, null, vob);
				Iterator iter2 = masterStatus.iterator();
				while(iter2.hasNext()){
					String lsmasterStr = (String)iter2.next().toString();
					// True when any replica's listing starts with the master-replica marker
					// followed by the branch's master name.
					if(lsmasterStr.startsWith(MASTER_REPLICA + " " + masterPathBuff)){
						return true;
					}
				}
			}
			return false;
		}
	}

	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.cm.ICMAPI#requestMastership(java.lang.String)
	 */
	public void requestMastership(String element) throws ClearCaseException {

		Vector request = new Vector();
		Vector error = new Vector();
		String describe[] = {getClearCaseHome() + "/bin/" + "cleartool",
							 "describe", "-short", element};

		exec(describe, request, null, null);
		String tmp = (String)request.get(0);
		// Cuts at the last "/", or "\" if there is none, e.g. "f@@/main/dev/3" gives
		// "f@@/main/dev", which is passed to reqmaster.
		int index = tmp.lastIndexOf("/");
		if(index == -1){
			index = tmp.lastIndexOf("\\");
			if(index == -1){
				throw new ClearCaseException("ClearCase was unable to Request Mastership.");
			}
		}
		String topDir = tmp.substring(0, index);
		String reqmaster[] = {getClearCaseHome() + "/bin/" + "cleartool",
							 "reqmaster", topDir};

		// request is reused; exec clears it first.
		exec(reqmaster, request, error, null);

		if(request.isEmpty()){
			throw new ClearCaseException(error.toString());
		}
	}

	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.cm.ICMAPI#checkoutNonMastered(java.lang.String, java.lang.String)
	 */
	public void checkoutNonMastered(String element, String comment) throws ClearCaseException{
		Vector checkout = new Vector();
		Vector error = new Vector();
		Vector cmd = new Vector(6);

		cmd.add(getClearCaseHome() + "/bin/" + "cleartool");
		cmd.add("co");
		// An empty or null comment becomes -nc.
		if(comment != null && comment.length() > 0){
			cmd.add("-c");
			cmd.add(comment);
		}else{
			cmd.add("-nc");
		}
		// The checkout is unreserved and allowed on a branch not mastered locally.
		cmd.add("-unreserved");
		cmd.add("-nmaster");
		cmd.add(element);
		exec((String[])cmd.toArray(new String[0]), checkout, error, null);
		if(checkout.isEmpty()){
			throw new ClearCaseException(error.toString());
		}
	}

	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.cm.ICMAPI#checkout(java.lang.String, java.lang.String, boolean, boolean, boolean, boolean)
	 */
	public void checkout(String element, String comment, boolean keep, boolean reserved, boolean nmaster, boolean ptime)
		throws ClearCaseException{

		// When keep is set and the file is writable, it is moved aside before the checkout and
		// moved back in the finally block, so the local content replaces what the checkout loaded.
		FileEx unchecked = new FileEx(element);

		FileEx keepfile = unchecked.makeNewKeepFile();
		boolean succeed = false;

		try{
			if(keep && unchecked.canWrite()){
				// Set before the rename so the finally block restores the file even if the
				// checkout throws.
				succeed = true;
				unchecked.renameTo(keepfile);
			}

			Vector checkout = new Vector();
			Vector error = new Vector();
			Vector cmd = new Vector(6);

			cmd.add(getClearCaseHome() + "/bin/" + "cleartool");
			cmd.add("co");
			if(comment != null && comment.length() > 0){
				cmd.add("-c");
				cmd.add(comment);
			}else{
				cmd.add("-nc");
			}
			if(reserved){
				cmd.add("-reserved");
			}else{
				cmd.add("-unreserved");
			}
			// -ptime keeps the original modification time.
			if(ptime)
			 cmd.add("-ptime");
			cmd.add(element);

			String[] cmdStr = (String[])cmd.toArray(new String[0]);
			outputcmd("checkout", cmd);

			exec(cmdStr, checkout, error, null);
			if(checkout.isEmpty()){
				throw new ClearCaseException(error.toString());
			}else{
				String buffer = "";
				Iterator iter = checkout.iterator();
				while(iter.hasNext()){
					buffer += iter.next().toString()+"\n";
				}
			}
		}finally{
			// The checked-out file, if present, is deleted first; if that fails, the kept copy
			// stays under its separate name.
			if(succeed){
				if(!unchecked.exists() || unchecked.delete()){
					keepfile.renameTo(unchecked);
				}
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.cm.ICMAPI#renameFileSystem(java.lang.String, java.lang.String)
	 */
	public boolean renameFileSystem(String from, String to) {

		Vector renameFileSystem = new Vector();
		Vector error = new Vector();
		// Plain file-system mv, not a cleartool command; it returns false when mv wrote
		// anything to stderr.
		String cmd[] = {"mv", from, to};

		exec(cmd, renameFileSystem, error, null);
		if(!error.isEmpty())
			return false;
		String buffer = "";
		Iterator iter = renameFileSystem.iterator();
		while(iter.hasNext()){
			buffer += iter.next().toString()+"\n";
		}
		return true;
	}

	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.cm.ICMAPI#rename(java.lang.String, java.lang.String)
	 */
	public void rename(String from, String to) throws ClearCaseException {

		Vector renameFileSystem = new Vector();
		Vector error = new Vector();
		// Renames the element in the VOB with no comment.
		String cmd[] = {getClearCaseHome() + "/bin/" + "cleartool",
						"mv", "-nc", from, to};

		exec(cmd, renameFileSystem, error, null);
		if(renameFileSystem.isEmpty())
			throw new ClearCaseException(error.toString());
	}

	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.cm.ICMAPI#isVersionDifferent(java.lang.String)
	 */
	public boolean isVersionDifferent(String element) throws ClearCaseException{

		Vector histo = new Vector();
		Vector error = new Vector();
		String cmd[] = {getClearCaseHome() + "/bin/" + "cleartool",
						"diff", "-pred", element};

		// Compares the element with its predecessor version; empty stdout is thrown as failure.
		exec(cmd, histo, error, null);
		if(histo.isEmpty()){
			throw new ClearCaseException(error.toString());
		}else{
			if(((String)histo.get(0)).startsWith(FILES_ARE_IDENTICAL)) 
				return false;
			else 
				return true;
		}
	}

	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.cm.ICMAPI#checkin(java.lang.String, java.lang.String)
	 */
	public void checkin(String element, String comment) throws ClearCaseException{

		Vector checkin = new Vector();
		Vector error = new Vector();
		String cmd[] = null;
		Vector cmd2 = new Vector(5);

		cmd2.add(getClearCaseHome() + "/bin/" + "cleartool");
		cmd2.add("ci");
		if(comment != null && comment.length() > 0){
			cmd2.add("-c");
			cmd2.add(comment);
		}else{
			cmd2.add("-nc");
		}
		// -identical allows a checkin even when the content is unchanged; -ptime keeps the file's
		// time.
		cmd2.add("-identical");
		cmd2.add("-ptime");
		cmd2.add(element);
		cmd = (String[])cmd2.toArray(new String[0]);
		outputcmd("checkin", cmd2);

		exec(cmd, checkin, error, null);
		if(checkin.isEmpty()){
			throw new ClearCaseException(error.toString());
		}
		String buffer = "";
		Iterator iter = checkin.iterator();
		while(iter.hasNext()){
			buffer += iter.next().toString()+"\n";
		}
	}

	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.cm.ICMAPI#isDirInView(java.lang.String)
	 */
	public boolean isDirInView(String directory) {
		Vector view = new Vector();
		String cmd[] = {getClearCaseHome() + "/bin/" + "cleartool",
						"lsview", "-short", "-cview"};

		// Any output from the element's directory means a current view is set there.
		exec(cmd, view, null, new File(directory));
		if(view.isEmpty()){
			return false;
		}else{
			return true;
		}
	}

	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.cm.ICMAPI#reserveCheckout(java.lang.String)
	 */
	public void reserveCheckout(String element) throws ClearCaseException {
		
		Vector reserve = new Vector();
		Vector error = new Vector();
		String cmd[] = {getClearCaseHome() + "/bin/" + "cleartool",
						"reserve", element};

		// Empty stdout is thrown as failure, with the stderr text.
		exec(cmd, reserve, error, null);
		if(reserve.isEmpty())
			throw new ClearCaseException(error.toString());
	}

	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.cm.ICMAPI#unreserveCheckout(java.lang.String)
	 */
	public void unreserveCheckout(String element) throws ClearCaseException {
		
		Vector unrserve = new Vector();
		Vector error = new Vector();
		String cmd[] = {getClearCaseHome() + "/bin/" + "cleartool",
						"unreserve", element};

		// Empty stdout is thrown as failure, with the stderr text.
		exec(cmd, unrserve, error, null);
		if(unrserve.isEmpty())
			throw new ClearCaseException(error.toString());
	}

	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.cm.ICMAPI#isDynamicView(java.lang.String)
	 */
	public boolean isDynamicView(String element) throws ClearCaseException {

		Vector lsview = new Vector();
		Vector error = new Vector();
		String cmd[] = null;
		Vector cmd2 = new Vector(4);

		cmd2.add(getClearCaseHome() + "/bin/" + "cleartool");
		cmd2.add("lsview");
		cmd2.add("-long");
		cmd2.add("-cview");
		cmd = (String[])cmd2.toArray(new String[0]);

		File file = new File(element);
		// A file is replaced by its directory because lsview -cview resolves the view from the
		// working directory.
		if(!file.isDirectory()) 
			file = file.getParentFile();
		exec(cmd, lsview, error, file);
		// No output means no view, so false, not an exception.
		if(lsview.isEmpty()){
			return false;
		}else{
			String buffer = "";
			Iterator iter = lsview.iterator();
			while(iter.hasNext()){
				String object = iter.next().toString();
				// A line exactly matching the snapshot attribute marks a snapshot view; any other
				// listing counts as dynamic.
				if(object.equals(VIEW_ATTRIBUTES_SNAPSHOT)) 
					return false;
			}
			return true;
		}
	}

	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.cm.ICMAPI#rmname(java.lang.String)
	 */
	public void rmname(String element) throws ClearCaseException {

		Vector rmname = new Vector();
		Vector error = new Vector();
		// -force removes the name from the directory without prompting.
		String cmd[] = {getClearCaseHome() + "/bin/" + "cleartool",
						"rmname", "-force", element};

		exec(cmd, rmname, error, null);
		if(rmname.isEmpty())
			throw new ClearCaseException(error.toString());
	}

	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.cm.ICMAPI#uncheckout(java.lang.String)
	 */
	public void uncheckout(String element) throws ClearCaseException{

		Vector cout = new Vector();
		Vector error = new Vector();
		// -rm discards the checked-out copy instead of keeping it.
		String cmd[] = {getClearCaseHome() + "/bin/" + "cleartool",
						"unco", "-rm", element};

		exec(cmd, cout, error, null);
		if(cout.isEmpty()){
			throw new ClearCaseException(error.toString());
		}else{
			String buffer = "";
			Iterator iter = cout.iterator();
			while(iter.hasNext()){
				buffer += iter.next().toString()+"\n";
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.cm.ICMAPI#merge(java.lang.String, boolean, boolean)
	 */
	public void merge(String element, boolean abort, boolean overwrite) throws ClearCaseException {

		Vector merge = new Vector();
		Vector error = new Vector();
		// The two branches differ only in the last flag: -abort makes findmerge give up on merges
		// that need interaction, and -gmerge uses the graphical merge tool.
		String cmd[] = new String[9];

		if(abort){
			cmd[0] = getClearCaseHome() + "/bin/" + "cleartool";
			cmd[1] = "findmerge";
			cmd[2] = element;
			cmd[3] = "-flatest";
			cmd[4] = "-log";
			cmd[5] = "/dev/null";
			cmd[6] = "-nc";
			cmd[7] = "-merge";
			cmd[8] = "-abort";
		}else{
			cmd[0] = getClearCaseHome() + "/bin/" + "cleartool";
			cmd[1] = "findmerge";
			cmd[2] = element;
			cmd[3] = "-flatest";
			cmd[4] = "-log";
			cmd[5] = "/dev/null";
			cmd[6] = "-nc";
			cmd[7] = "-merge";
			cmd[8] = "-gmerge";
		}

		exec(cmd, merge, error, null);
		if(merge.isEmpty()){
			throw new ClearCaseException(error.toString());
		}else{
			String buffer = "";
			Iterator iter = merge.iterator();
			while(iter.hasNext()){
				buffer += iter.next().toString()+"\n";
			}
		}
	}

	/**
	 * Expects at least 15 characters in the form YYYYMMDD.hhmmss, skipping the separator at index
	 * 8, and returns "YYYY-MM-DD hh:mm:ss"; shorter input throws StringIndexOutOfBoundsException.
	 */
	private String convertNumericDate(String date){
		return date.substring(0,4) + "-" + date.substring(4,6) + "-" + date.substring(6,8)
			+ " " + date.substring(9,11) + ":" + date.substring(11,13) + ":" + date.substring(13,15);
	}
	
	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.cm.ICMAPI#findHistory(java.lang.String)
	 */
	public HistoryElement[] findHistory(String element){

		Vector lshi = new Vector();
		Vector error = new Vector();
		// Per event: kind, user, version name, numeric date and comment, then the delimiter on its
		// own line.
		String cmd[] = {getClearCaseHome() + "/bin/" + "cleartool",
						"lshi", "-fmt", "%e\n%u\n%n\n%Nd\n%c" + ccRecordDelimiter + "\n", element};

		exec(cmd, lshi, error, null);
		if(lshi.isEmpty()){
			throw new ClearCaseException(error.toString());
		}else{
			Iterator iter = lshi.iterator();
			// Only an initial capacity, estimated at about six lines per record.
			Vector historyElementList = new Vector(lshi.size()/6);
			int currentVersion = 0;
			String verbAction, user, verName, mdate, comments, tmp;
			boolean firstline;
			while(iter.hasNext()){
				verbAction = iter.next().toString();
				user = iter.next().toString();
				verName = iter.next().toString();
				mdate = iter.next().toString();
				mdate = convertNumericDate(mdate);
				comments = "";
				firstline = true;
				// Comment lines are joined with "\n" up to the delimiter; an empty comment gives
				// "".
				while(true){
					tmp = iter.next().toString();
					if(tmp.equals(ccRecordDelimiter)){
						break;
					}
					if(firstline){
						comments += tmp;
						firstline = false;
					}else{
						comments += "\n"+tmp;
					}
				}
				HistoryElement h = new HistoryElement(verbAction, comments, user,
														verName, mdate, currentVersion);
				historyElementList.add(h);
				currentVersion++;
			}
			return (HistoryElement[])historyElementList.toArray(new HistoryElement[0]);
		}
	}

	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.cm.ICMAPI#findCheckouts(java.lang.String)
	 */
	public String[] findCheckouts(String element){
		Vector lsco = new Vector();
		// Lists every checkout under element in the current view, one path per line; none gives
		// null.
		String cmd[] = {getClearCaseHome() + "/bin/" + "cleartool",
						"lsco", "-recurse", "-cview", "-fmt", "%n\n", element};

		exec(cmd, lsco, null, null);
		if(!lsco.isEmpty()){
			return (String[])lsco.toArray(new String[0]);
		}else{
			return null;
		}
	}

	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.cm.ICMAPI#setTypeIfNecessary(java.lang.String, java.lang.String)
	 */
	public void setTypeIfNecessary(String element, String type){

		Vector cout = new Vector();
		Vector error = new Vector();
		// chtype is forced without checking the current type, and its output is not examined, so
		// failures go unreported.
		String cmd[] = {getClearCaseHome() + "/bin/" + "cleartool",
						"chtype", "-force", type, element};

		exec(cmd, cout, error, null);
	}

	/**
	 * True once getClearCaseHome has found a directory.
	 */
	public static boolean isClearCaseInstalled(){
		return getClearCaseHome() != null;
	}

	/**
	 * Get the path to the ClearCase installation directory.
	 * @return the ClearCase installation directory, or null if none is found.
	 */
	public static String getClearCaseHome() {
		// The search runs only while ccHome is null; on Windows it delegates to ClearCaseAPI.
		if (ccHome == null) {
			if (OperatingSystem.isWindows()) {
				ccHome = ClearCaseAPI.getClearCasePath();
			} else {
				// Candidates are tried in order (CLEARCASEHOME, ATRIAHOME,
				// /opt/rational/clearcase, /usr/atria), and the first existing directory is
				// returned.
				ccHome = OperatingSystem.getenv( "CLEARCASEHOME" );
				if (ccHome != null) {
					File f = new File(ccHome);
					if (f.exists() && f.isDirectory()) return ccHome;
				}
				ccHome = OperatingSystem.getenv( "ATRIAHOME" );
				if (ccHome != null) {
					File f = new File(ccHome);
					if (f.exists() && f.isDirectory()) return ccHome;
				}
				ccHome = null;
				File ccPath = new File("/opt/rational/clearcase");
				if (ccPath.exists() && ccPath.isDirectory()) {
					ccHome = "/opt/rational/clearcase";
					return ccHome;
				}
				File aPath = new File("/usr/atria");
				if (aPath.exists() && aPath.isDirectory()) {
					ccHome = "/usr/atria";
					return ccHome;
				}
			}
		}
		return ccHome;
	}

	private void exec(String[] cmd, Vector out, Vector error, File dir){
		Process p = null;
		try{
			// A null environment inherits this process's environment; a null dir uses the current
			// working directory.
			p = Runtime.getRuntime().exec(cmd, null, dir);
			BufferedReader br = null;
			String l;
			// Stdout is read to its end before stderr; a null Vector skips that stream entirely.
			if(out != null){
				br = new BufferedReader(new InputStreamReader(p.getInputStream()));	
				// Cleared so a reused Vector holds only this command's output.
				out.clear();
				while((l = br.readLine()) != null){
					out.add(l);
				}//while
			}//if
			if(error != null){
				br = new BufferedReader(new InputStreamReader(p.getErrorStream()));	
				error.clear();
				while((l = br.readLine()) != null){
					error.add(l);					
				}//while								
			}//if
		}catch(IOException ioe){
			debug.warning("exec failed: " + ioe.getMessage());
			if(error != null){
				error.add(ioe.toString());
			}
		}finally{
			if(p != null){
				try{
					p.getOutputStream().close();
					p.getInputStream().close();
					p.getErrorStream().close();
				}catch(IOException e){
				}
			}
		}//catch
	}//exec
	
	/**
	 * Same decision as the under-CM part of getState, but it never climbs past the nearest
	 * existing path.
	 */
	public boolean isFileUnderCM(String element) {
		if(element == null) {
			return false;
		}
		boolean exists = true;
		File file = new File(element);
		if(!file.exists()) {
			exists = false;
			file = findExistingFile(file.getParent());
			if(file == null) {
				return false;
			}
		}

		// skipParentTest is true, so only this path is listed.
		Vector statusList = getStatusOfFileInView(file.getAbsolutePath(), true);
		if(statusList == null) {
			return false;
		}

		if(exists) {
			String status = (String)statusList.get(0);
			if(status.startsWith(VIEW_PRIVATE_OBJECT) || status.startsWith(VIEW_PRIVATE_OBJECT_JP)){
				return false;
			}else{
				return true;
			}
		} else {
			// For a missing element, any ls output counts as under CM.
			Vector lsc = new Vector();
			String cmd[] = {getClearCaseHome() + "/bin/" + "cleartool", 
							"ls", "-long", "-directory", element};

			exec(cmd, lsc, null, null);
			if(lsc.isEmpty()) {
				return false;
			} else {
				return true;
			}
		}
	}
}
