/*
 * Keeps Application entries in a Vector, ordered by case-insensitive name as they are added.
 * add(Application) finds the insertion point. When an exact, case-sensitive name is already
 * present, it renames the newcomer through createUniqueName and tries again. The File and String
 * array forms build applications from files and drop those whose kind is none. Lookups by name are
 * exact, and the sorted views work on copies, so the stored order stays as it is.
 */
package com.bravoria.test.ft.config;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.io.File;
import java.util.Vector;

/**
 * This class is a simple list of Application(s).
 */

public class ApplicationList {
    /**
     * getApplications returns this Vector itself, so changes made through it skip the ordering and
     * renaming that add performs.
     */
    private Vector myApplications = new Vector();
    private FtDebug debug = new FtDebug("rational_ft");

	public int length() {
		return myApplications.size();
	}

	public Vector getApplications() {
		return myApplications;
	}

	public Vector getApplicationsSorted() {
		Vector sorted = (Vector) myApplications.clone();
		sort(sorted);
		return sorted;
	}

	/**
	 * Bubble sort by lowercased name: each outer pass moves the largest remaining name to the end,
	 * and names that are equal ignoring case keep their relative order.
	 */
	private void sort(Vector vector) {
		int size = vector.size();
		for (int i = 0; i < size; ++i)
			for (int j = 1; j < size - i; ++j) {
				Application app1 = (Application) vector.elementAt(j - 1);
				Application app2 = (Application) vector.elementAt(j);
				if (app1.getName().toLowerCase().compareTo(
						app2.getName().toLowerCase()) > 0) {
					vector.setElementAt(app2, j - 1);
					vector.setElementAt(app1, j);
				}
			}
	}

	public Application getApplication(String appName) {
		Vector appList = getApplications();
		int numApps = appList.size();
		Application curApp;
		for (int i = 0; i < numApps; ++i) {
			curApp = (Application) appList.elementAt(i);
			if (appName.equals(curApp.getName())) return curApp;
		}
		return null;
	}

	public int getIndexOfApplication(String appName) {
		Vector appList = getApplications();
		int numApps = appList.size();
		Application curApp;
		for (int i = 0; i < numApps; ++i) {
			curApp = (Application) appList.elementAt(i);
			if (appName.equals(curApp.getName()))
				return i;
		}
		return -1;
	}

	/**
	 * Returns null for an out-of-range index instead of throwing.
	 */
	public Application getApplication(int index) {
		if ((index >= 0) && (index < myApplications.size()))
			return (Application) myApplications.elementAt(index);
		return null;
	}

	/**
	 * Valid when validateApp, run on the stored directory and command, still gives the stored
	 * kind, which requires the file to exist; an HTML application may instead pass on its expanded
	 * path through looksLikeURL.
	 */
	public boolean isValid(Application app) {
		boolean valid = false;
		if (Application.validateApp(app.getFile(), app.getCommand()).equals(
				app.getKind()))
			valid = true;
		else if (app.getKind().equals(Application.APP_KIND_HTML)
				&& Application.looksLikeURL(app.getExpandedPath()))
			valid = true;
		return valid;
	}

	public boolean isDuplicate(Application app) {
		return getApplication(app.getName()) != null;
	}

	public void add(String[] appList) {
		File[] input = new File[appList.length];
		for (int inx = 0; inx < appList.length; ++inx) {
			input[inx] = new File(appList[inx]);
		}
		add(input);
	}

	/**
	 * Null entries, missing files and directories are skipped, and files whose kind comes out none
	 * are dropped without notice.
	 */
	public void add(File[] appList) {
		Application app;
		for (int inx = 0; inx < appList.length; ++inx) {
			File curFile = appList[inx];
			if ((curFile != null) && (curFile.exists())
					&& (!curFile.isDirectory())) {
				app = new Application(curFile);
				if (app.getKind() != Application.APP_KIND_NONE)
					add(app);
			}
		}
	}

	/**
	 * Takes in the applications of another list, as an imported configuration: one of the same
	 * name replaces the one listed, any other is added.
	 */
	public void merge(ApplicationList appList) {
		for (int inx = 0; inx < appList.myApplications.size(); ++inx) {
			Application app = appList.getApplication(inx);
			int cur = getIndexOfApplication(app.getName());
			if (cur >= 0)
				myApplications.setElementAt(app, cur);
			else
				add(app);
		}
	}

	/**
	 * Returns the index at which the last application was inserted, or -1 when appList is empty.
	 */
	public int add(ApplicationList appList) {
		Application app;
		int numApps = appList.myApplications.size();
		int appInx = -1;
		for (int inx = 0; inx < numApps; ++inx) {
			app = appList.getApplication(inx);
			appInx = add(app);
		}
		return appInx;
	}

	/**
	 * Inserts before the first entry whose lowercased name sorts after the new one and returns
	 * that index, or else appends. Example: with alpha and Gamma listed, beta goes in at 1. An
	 * exact match renames newApp, so Foo becomes Foo2, and the recursive call places it afresh.
	 * Entries with null names are logged and passed over. A null name throws.
	 */
	public int add(Application newApp) {
		String appName = newApp.getName();
		if (appName == null)
			throw new InvalidApplicationException(Message.fmt("applicationlist.add.no_name"));
		String lowerAppName = appName.toLowerCase();
		int numApps = myApplications.size();
		Application curApp;
		String curAppName;
		for (int i = 0; i < numApps; ++i) {
			curApp = getApplication(i);
			curAppName = curApp.getName();
			if (curAppName == null) {
				// This shouldn't be added to the applicationList in the first
				// place
				debug.error("appName in applicationList is null");
			} else {
				if (curAppName.equals(appName)) {
					// name already taken: retry under a unique name
					String newTry = createUniqueName(appName);
					newApp.setName(newTry);
					return add(newApp);
				} else if (curAppName.toLowerCase().compareTo(lowerAppName) > 0) {
					myApplications.insertElementAt(newApp, i);
					return i;
				}
			}
		}
		myApplications.addElement(newApp);
		return numApps;
	}

	/**
	 * Returns baseName itself when it is free, else the first free name of baseName2, baseName3
	 * and so on; unlike getName(ApplicationList), no underscore is added.
	 */
	private String createUniqueName(String baseName) {
		int nameVer = 2;
		String curTry = baseName;
		while (getApplication(curTry) != null) {
			curTry = baseName + Integer.toString(nameVer);
			nameVer++;
		}
		return curTry;
	}

	public void remove(int index) {
		myApplications.removeElementAt(index);
	}

	/**
	 * Indices are taken in the order given. After each removal, every later index above the
	 * removed one drops by one, so it still names the same element. Example: {1, 3} removes
	 * element 1, then element 2, which was first at 3.
	 */
	public void remove(int[] indices) {
		for (int inx = 0; inx < indices.length; ++inx) {
			myApplications.removeElementAt(indices[inx]);
			for (int nextInx = inx + 1; nextInx < indices.length; ++nextInx) {
				if (indices[nextInx] > indices[inx]) {
					--indices[nextInx];
				}
			}
		}
	}

	/**
	 * Returns application names, not file paths, sorted without regard to case.
	 */
	public String[] getFileListSorted() {
		int numApps = myApplications.size();
		Application curApp;
		String[] fileList = new String[numApps];
		for (int i = 0; i < numApps; ++i) {
			curApp = (Application) myApplications.elementAt(i);
			fileList[i] = curApp.getName();
		}
		sort(fileList);
		return fileList;
	}

	private void sort(String[] vector) {
		int size = vector.length;
		for (int i = 0; i < size; ++i)
			for (int j = 1; j < size - i; ++j) {
				String app1 = vector[j - 1];
				String app2 = vector[j];
				String lower = app1.toLowerCase();
				String higher = app2.toLowerCase();
				if (lower.compareTo(higher) > 0) {
					vector[j - 1] = app2;
					vector[j] = app1;
				}
			}
	}

	private boolean isIn(int value, int[] array) {
		for (int inx = 0; inx < array.length; ++inx) {
			if (array[inx] == value)
				return true;
		}
		return false;
	}

	/**
	 * One application per line, indented two spaces, with lines ended by CR LF.
	 */
	public String toString() {
		StringBuffer listString = new StringBuffer("ApplicationList\r\n");
		Application app;
		Vector appList = getApplications();
		if (appList != null) {
			for (int inx = 0; inx < appList.size(); ++inx) {
				app = (Application) appList.elementAt(inx);
				if (app == null) {
					listString.append("  <null>");
				} else {
					listString.append("  ");
					listString.append(app.toString());
				}
				listString.append("\r\n");
			}
		} else {
			listString.append("  <null>");
		}

		return listString.toString();
	}
}
