/*
 * Keeps an ordered, in-memory list of Browser objects. The list is built from candidate paths
 * (setDirs), from another list (append), or one browser at a time (addBrowser, appendBrowser), and
 * is then queried or edited by position. The two add paths differ. addBrowser rejects a repeated
 * name and any browser whose directory fails both the IE and the Netscape check. appendBrowser
 * rejects only a browser equal to one already present, then hands this list to the browser's
 * setName. Index-based operations such as enable, deenable, remove and getDirList all use
 * positions in the one shared Vector, so a removal shifts the positions later calls must use.
 */
package com.bravoria.test.ft.enabler;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.io.File;
import java.util.Vector;

/**
This class provides important utilities for BrowserList objects.
*/
public class BrowserList {
    private FtDebug debug = new FtDebug("rational_ft");
    private Vector myBrowsers = new Vector();

    /** @return The number of browsers in the BrowserList. */
    public int length() {
        return myBrowsers.size();
    }

    /** @return A Vector that contains Browser objects. */
    public Vector getBrowsers() {
        // Returns the backing Vector itself rather than a copy, so adding or removing through it
        // changes this list directly.
        return myBrowsers;
    }

    /**
     * Get a browser object based on the browser name.
     * @param aName The name of the Browser. An example would be "Netscape".
     * @return the Browser object.
     */
    public Browser getBrowser(String aName) {
        Vector browsers = getBrowsers();
        int size = browsers.size();
        for (int i = 0; i < size; i++) {
            Browser browser = (Browser)browsers.elementAt(i);
            // The match ignores case, so "netscape" finds a browser named "Netscape". aName must
            // not be null, and the first match in list order wins.
            if (aName.equalsIgnoreCase(browser.getName() ))
                return browser;
        }
        return null;
    }

    /**
     * Get a browser object based on the path to the browser. 
     * @param aName The path to the Browser. An example is "c:\windows\netscp3".
     * @return the Browser object.
     */
    public Browser getBrowserByPath(String aName) {
        Vector browsers = getBrowsers();
        int size = browsers.size();
        for (int i = 0; i < size; i++) {
            Browser browser = (Browser)browsers.elementAt(i);
            // Compares against the expanded path rather than the raw path, ignoring case; the
            // first match in list order is returned.
            if (aName.equalsIgnoreCase(browser.getExpandedPath() ))
                return browser;
        }
        return null;
    }

    /**
     * Get a particular browser object based on the ordering within the browser vector.
     * @param i The indexed position of the Browser in the browser Vector.
     * @return The Browser object or null if i is not a valid index.
     */
    public Browser getBrowser(int i) {
        // Out-of-range indices, including negative ones, give null rather than throwing.
        if (i < 0 || i >= length())
            return null;
        return (Browser)myBrowsers.elementAt(i);
    }

    /**
     * Add a browser to the list of known/verified browsers.
     * It is verified before being added to the list.
     */
    public void addBrowser(Browser newbr) {
        // A browser whose name is already present, compared without regard to case, is ignored
        // without notice.
        if (getBrowser(newbr.getName() ) != null)
            return;
        File bdir = newbr.getDir();
        // Only directories that pass the IE or Netscape check are kept; anything else is dropped
        // without notice.
        if (!Browser.looksLikeIEBrowser(bdir) && !Browser.looksLikeNetscapeBrowser(bdir) )
            return;
        myBrowsers.addElement(newbr);
    }

    /**
     * Create a browser list from a list of strings. The strings must contain
     * file paths to the locations of the browsers. The files should be an
     * absolute path on the workstation.
     * @param aList A String[] of the paths to a browser executable.
     * For example "C:\Netscape\Program\netscp3.exe".
     */

    public void setDirs(String[] aList) {
        // New entries are appended to whatever the list already holds; the list is not cleared
        // first.
        int len = aList.length;
        for (int i = 0; i < len; i++) {
            // Null paths are skipped, so an array with gaps can be passed.
            if (aList[i] == null)
                continue;
            File candidate = new File(aList[i]);
            // The IE check is tried first, so a directory that passes both checks is recorded as
            // IE; a path that passes neither is dropped.
            if (Browser.looksLikeIEBrowser(candidate)) {
                Browser br = new Browser();
                br.setKind("IE");
                br.setDir(candidate);
                // appendBrowser is used here, not addBrowser, so duplicates are judged by equals
                // rather than by name.
                appendBrowser(br);
            } else if (Browser.looksLikeNetscapeBrowser(candidate)) {
                Browser br = new Browser();
                br.setKind("Netscape");
                br.setDir(candidate);
                appendBrowser(br);
            }
        }
    }

    /**
     * Create a browser list from a list of files. The files should be an absolute path on
     * the workstation.
     * @param aList A File[] of Files that point to the location of the browser executables.
     * For example "C:\Netscape\Program\netscp3.exe".
     */
    public void setDirs(File[] aList) {
        int len = aList.length;
        for (int i = 0; i < len; i++) {
            // Unlike the String version, entries are used as given, with no null check.
            File candidate = aList[i];
            if (Browser.looksLikeIEBrowser(candidate)) {
                Browser br = new Browser();
                br.setKind("IE");
                br.setDir(candidate);
                appendBrowser(br);
            } else if (Browser.looksLikeNetscapeBrowser(candidate)) {
                Browser br = new Browser();
                br.setKind("Netscape");
                br.setDir(candidate);
                appendBrowser(br);
            }
        }
    }

    /**
     * Combine two BrowserLists. 
     * @param bl A BrowserList of the Browsers you want to add.
     * @return -1 if bl is empty, otherwise the result of appending
     * the last Browser of bl
     */
    public int append(BrowserList bl) {
        // lastr starts at -1, so an empty bl returns -1; otherwise each call overwrites it,
        // leaving the result for bl's last browser.
        int size, lastr = -1;
        size = bl.myBrowsers.size();
        for (int i = 0; i < size; i++) {
            lastr = appendBrowser(bl.getBrowser(i));
        }
        return lastr;
    }

    /**
     * Add a browser to the end of the list unless an equal one is already in it. 
     * @param b The Browser you want to add.
     * @return the index of the last equal Browser already in the list, or
     * the index at which b was added
     */
    public int appendBrowser(Browser b) {
        // r starts at length(), the index b would take if added, and changes only when an equal
        // browser is found.
        int r = length();
        // The loop does not stop at the first match, so r ends up as the last equal entry; for
        // example, with equal entries at 0 and 2, r is 2.
        for (int i = 0; i < length(); i++) {
            if (getBrowser(i).equals(b))
                r = i; // a browser we've already seen
        }
        // Only when no match was found is b added at index r and given its name from this list; a
        // repeat leaves b untouched and out of the list.
        if (r == length() ) { // not a repeat
            myBrowsers.addElement(b);
            b.setName(this);
        }
        return r;
    }

    /**
     * Remove the Browser at the specified location.
     * @param aPos The numerical index of the Browser to remove.
     */
    public void remove(int aPos) {
        // Later browsers shift down by one, so any position a caller holds beyond aPos now names a
        // different browser.
        myBrowsers.removeElementAt(aPos);
    }

    /**
     * Remove a list of Browsers at the specified locations.
     * @param positions The numerical indices of the Browsers to remove.
     */
    public void remove(int[] positions) {
        int len = positions.length;
        // Positions are processed in array order, and each removal shifts later elements left.
        for (int i = 0; i < len; i++) {
            myBrowsers.removeElementAt(positions[i]);
            // Each later position above the removed one is decremented so it still names the same
            // original browser. For {1, 3} on [a, b, c, d], removing 1 gives [a, c, d], 3 becomes
            // 2, and d is removed. The caller's array is changed in place, and a repeated position
            // is not adjusted, so {2, 2} removes two different browsers.
            for (int j = i + 1; j < len; j++) {
                if (positions[j] > positions[i])
                    positions[j]--;
            }
        }
    }

    /** Enable all the Browsers in the list * */
    public void enable() {
        int i, size;
        size = myBrowsers.size();
        for (i = 0; i < size; i++) {
            ((Browser)myBrowsers.elementAt(i)).enable();
        }
    }

    /** Enable the Browsers belonging to the indexed positions * */
    public void enable(int[] positions) {
        int i, size;
        size = myBrowsers.size();
        // Walks list indices and asks isIn about each one, so positions outside the list are
        // ignored and a repeated position enables its browser only once.
        for (i = 0; i < size; i++) {
            if (isIn(i, positions) ) {
                ((Browser)myBrowsers.elementAt(i)).enable();
            }
        }
    }

    /** Disable all the Browsers in the list * */
    public void deenable() {
        int i, size;
        size = myBrowsers.size();
        for (i = 0; i < size; i++) {
            ((Browser)myBrowsers.elementAt(i)).disable();
        }
    }

    /** Disable the Browsers belonging to the indexed positions * */
    public void deenable(int[] positions) {
        int i, size;
        size = myBrowsers.size();
        // Same scan as enable(int[]), so out-of-range positions are ignored and each browser is
        // disabled at most once.
        for (i = 0; i < size; i++) {
            if (isIn(i, positions) ) {
                ((Browser)myBrowsers.elementAt(i)).disable();
            }
        }
    }

    /**
     * Determine if all the indexed Browsers are currently enabled.
     * @param aPositions An integer[] representing the indexed Browsers.
     * @return true if any of the Browsers need to be enabled or
     * false if all the Browsers are enabled.
     */
    public boolean anyNeedEnabling(int[] aPositions) {
        int i, size;
        size = myBrowsers.size();
        for (i = 0; i < size; i++) {
            // Returns at the first listed browser found disabled; an empty positions array gives
            // false.
            if (isIn(i, aPositions) && !((Browser)myBrowsers.elementAt(i)).isEnabled() ) {
                return true;
            }
        }
        return false;
    }

    /**
     * Determine if any of the indexed Browsers are currently enabled.
     * @param aPositions An integer[] representing the indexed Browsers.
     * @return true if any of the Browsers are enabled or
     * false if all the Browsers need enablement.
     */
    public boolean anyEnabled(int[] aPositions) {
        int i, size;
        size = myBrowsers.size();
        for (i = 0; i < size; i++) {
            // Returns at the first listed browser found enabled; an empty or entirely out-of-range
            // positions array gives false.
            if (isIn(i, aPositions) && ((Browser)myBrowsers.elementAt(i)).isEnabled() ) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param aDefaultDir the name (Netscape or IE) of the defaultBrowser
     * @return An array of Strings suitable for display in a tabular list, 
     * each name of the browser and whether or not that browser is enabled. 
     */
    public String[] getDirList(String aDefaultDir) {
        int size = myBrowsers.size();
        String[] names = new String[size];
        // names[i] describes the browser at index i, so the returned array lines up with the
        // positions used by enable, deenable and remove.
        for (int i = 0; i < size; i++) {
            Browser browser = (Browser)myBrowsers.elementAt(i);
            if (browser.isEnabled() ) {
                // The default is matched against the browser name ignoring case, and the marker
                // text comes from message keys. That gives four outcomes: enabled and default,
                // enabled, default, or the bare name.
                if (browser.getName().equalsIgnoreCase(aDefaultDir) )
                    names[i] = browser.getName() + " " + Message.fmt("enabler.enabled_and_default");
                else
                    names[i] = browser.getName() + " " + Message.fmt("enabler.enabled");
            } else if (browser.getName().equalsIgnoreCase(aDefaultDir) )
                names[i] = browser.getName() + " " + Message.fmt("enabler.default");
            else
                names[i] = browser.getName();
        }
        return names;
    }

    /**
     * Linear membership test over aList, which must not be null; its cost multiplies with the list
     * scan in the callers.
     */
    private boolean isIn(int x, int[] aList) {
        for (int i = 0; i < aList.length; i++) {
            if (aList[i] == x)
                return true;
        }
        return false;
    }

    /**
     * Convert a BrowserList to a String.
     * Each of the elements of the list is added to the returned String.
     */
    public String toString() {
        // Each line ends with CR LF, and each browser line is indented by two spaces.
        StringBuffer result = new StringBuffer("BrowserList\r\n");
        Vector browserVector = getBrowsers();
        if (browserVector == null) {
            result.append("  <null>");
        } else {
            Browser browser = null;
            for (int i = 0; i < browserVector.size(); i++) {
                browser = (Browser)browserVector.elementAt(i);
                // A null element prints as "<null>" instead of failing on toString.
                if (browser == null)
                    result.append("  <null>");
                else {
                    result.append("  ");
                    result.append(browser.toString());
                }
                result.append("\r\n");
            }
        }
        return result.toString();
    }

}
