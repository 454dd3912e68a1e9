/*
 * Keeps one application-wide table of open displays, each DisplayStatus stored under a Long id
 * taken from an increasing counter. Display adds new windows through add and finds reusable ones
 * through get(String), which scans all entries and compares file names; both first purge entries
 * whose window is dead. The static close and save helpers look windows up by file name in the same
 * way and act only on live ones.
 */
package com.bravoria.test.ft.ui;

import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.util.FtDebug;

import java.util.Enumeration;

/**
 * This class is responsible for tracking instances of all of the various files
 * displayed by this application.  This is done via a Hashtable keyed by an
 * id that points to a wrapper class that holds the weak reference to the
 * display object associated with a file.
 *
 */
public class DisplayStatusManager {

    /**
     * Created on the first getDisplayStatusManager call and kept for the life of the class.
     */
    static private DisplayStatusManager dsm = null;
    /**
     * Incremented on every add and never reset, so ids are not reused even after entries are
     * purged.
     */
    static private long displayStatusNextId = 0;

    static private FtDebug debug = new FtDebug("displayStatusManager");

    // maps ids to the DisplayStatus objects
    private HashtableEx displayStatusMap = null;

    /**
     * Single instance for this application.
     */
    private DisplayStatusManager() {
        super();
        // create the hashtable in which we track the Displays
        displayStatusMap = new HashtableEx(32);  // initial size
    }

    /**
     * Get the one instance of this class.
     *
     * @return the DisplayStatusManager associate with this application
     */
    static public DisplayStatusManager getDisplayStatusManager() {
        if (dsm == null) {
            dsm = new DisplayStatusManager();
        }
        return dsm;
    }


    /**
     * Close all the Display windows, saving their data
     */
    static public void closeAllWindows() {
        DisplayStatus ds = null;
        DisplayStatusManager dsm = DisplayStatusManager.getDisplayStatusManager();
        HashtableEx ht = dsm.displayStatusMap;
        Enumeration en = ht.keys();

        if (en == null) {
            return;
        }

        while (en.hasMoreElements()) {
            Object key = en.nextElement();
            ds = (DisplayStatus)ht.get(key);
            // Dead entries are skipped rather than removed here. close(true) closes and saves the
            // window and empties the status, so a later purge drops it.
            if ((ds != null) && (!ds.isDead()))
                ds.close(true);  // close the dialog and save the data
        }
    }

    /**
     * Close the Display window of a file
     * @param filename the name of the file to close
     * @param saveDisplay should the window be saved too if needed
     */
    static public void closeWindow(String filename, boolean saveDisplay) {
        if (filename != null) {
            DisplayStatus ds = DisplayStatusManager.getDisplayStatusManager().get(filename);

            if ((ds != null) && (!ds.isDead())) {
                ds.close(saveDisplay);  // close the dialog and save the data if directed
            }
        }
    }

    /**
     * Close the Display windows of a list of files
     * @param fileList a list of files to be closed
     * @param saveDisplay should the window be saved too if needed
     */
    static public void closeWindows(String[] fileList, boolean saveDisplay) {
        // A null list is treated as empty, and closeWindow skips null names inside it.
        int len = ((fileList != null)?fileList.length:0);
        for (int i=0; i< len; i++) {
            closeWindow(fileList[i], saveDisplay);
        }
    }

    /**
     * Save the data of the Display window of a file
     * @param filename the name of the file to save
     */
    static public void saveWindow(String filename) {
        if (filename != null) {
            DisplayStatus ds = DisplayStatusManager.getDisplayStatusManager().get(filename);

            if ((ds != null) && (!ds.isDead())) {
                // Only the data is saved; the window stays open.
                ds.saveData();  // save the data
            }
        }
    }

    /**
     * Register a Display. The return
     * value can be used when trying to get this DisplayStatus
     * back.
     *
     * @param ds is the DisplayStatus to add to the map
     * @return the id of the DisplayStatus
     */
    public long add(DisplayStatus ds) {
        // make sure the hashtable has been created.
        // is the table is not empty, clean out any references to objects that
        // no longer exists.
        if (displayStatusMap == null) {
            displayStatusMap = new HashtableEx(64);
        } else {
            // look for any invalid references
            cleanDisplayStatusMap();
        }

        // add the new displaystatus to hashtable of current ones and return ID
        Long id = new Long(displayStatusNextId++);
        // Dead entries were purged just before this put, so the table holds only the new entry and
        // windows that were still open.
        displayStatusMap.put(id, ds);

        // The first add returns 0, the next 1, and so on.
        return id.longValue();
    }

    /**
     * Get the Displays for a specified Id.
     *
     * @param id is the id of the DisplayStatus
     * @return the DisplayStatus associated with the id (could be a dead one).
     */
    public DisplayStatus get(long id) {
        // create a key from the id to get the object reference
        DisplayStatus ds = (DisplayStatus) displayStatusMap.get(new Long(id));
        // An unknown id yields an empty DisplayStatus rather than null, so callers can use it
        // directly and see isDead as true.
        if (ds == null) {
            ds = new DisplayStatus(null);
        }
        return ds;
    }

    /**
     * Get the DisplayStatus for the specified file name.
     *
     * @param filename is the name/path of the file associate with the DisplayStatus
     * @return the DisplayStatus associated with the filename (could be null).
     */
    public DisplayStatus get(String filename) {
        // drop the displays that are gone
        cleanDisplayStatusMap();

        // now try to get the DisplayStatus from the hashtable
        DisplayStatus ds = null;
        // This is a linear scan over all entries. If several live windows share a path, whichever
        // the enumeration reaches first is returned.
        Enumeration em = displayStatusMap.keys();

        // return null if we can't find the file
        if ((filename != null) && (em != null)) {
            // scan the hashtable for a live display of that file
            while (em.hasMoreElements()) {
                Object nx = em.nextElement();
                ds = (DisplayStatus)displayStatusMap.get(nx);
                // Dead entries are skipped, and ds is reset after each non-matching entry, so the
                // loop ends with either the match or null.
                if ( (ds != null) && (!ds.isDead())) {
                    // compare the display file names
                    if ((filename.equals(ds.getFileName())) ) {
                        break;
                    }
                }
                // clear out the current ds
                ds = null;
            }
        }

        return ds;
    }

    /**
     * Free the Display of the specified file and remove it from the Display list
     *
     * @param id is the name/path of the file associated with the DisplayStatus
     */
    public void remove(String id) {
        // The entry is found by file name through get(String), and its weak reference is cleared
        // with free.
        DisplayStatus ds = get(id);
        if (ds != null) {
            ds.free();
            cleanDisplayStatusMap();
        }
    }

    // make sure we purge out all the references from the hashtable to
    // displayStatus objects whose display has been closed or garbage collected.
    private void cleanDisplayStatusMap() {
        Object key;
        DisplayStatus ds;
        Enumeration em = displayStatusMap.keys();

        if (em == null) {
            return;
        }

        // Removes every entry whose status is null or dead, meaning its window was collected,
        // cleared or closed.
        while (em.hasMoreElements()) {
            key = em.nextElement();
            ds = (DisplayStatus)displayStatusMap.get(key);
            // if the display is gone, make sure its not in the hashtable anymore
            if ((ds == null) || (ds.isDead())){
                displayStatusMap.remove(key);
            }
        }
    }

}
