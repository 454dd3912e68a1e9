package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.util.FileManager;

import java.io.File;
import java.util.LinkedList;
import java.util.ListIterator;

/**
 * Elements must be File objects; both filters cast each element to File.
 */
public class FileLinkedList extends LinkedList {
    String m_sDatastore;

    public void setDatastore(String sDatastore) {
        m_sDatastore = sDatastore;
    }

    /**
     *  Removes the files of the given type from the list
     */
    public void filter(int nType) {
        // Removing through the iterator lets elements be dropped mid-scan without a
        // ConcurrentModificationException.
        ListIterator li = this.listIterator();
        while (li.hasNext()) {
                File f = (File) li.next();
                String sName = f.getPath();
                /*
                 *  Helpers are recognized by name within the datastore,
                 *  all other types by their suffix
                 */
                if (nType == FileManager.HELPER) {
                    // HELPER is matched by name against m_sDatastore, so setDatastore must be
                    // called before filtering for it.
                    if (FileManager.isHelper(m_sDatastore, sName) ) {
                          li.remove();
                    }
                }
                else {
                    String sSuffix = FileManager.getFileSuffix(sName);
                    int nFileType = FileManager.getFileType(sSuffix);
                    if (nFileType == nType) {
                        li.remove();
                    }
                }
        }
    } // filter

    public void filterZeroSize() {
        /*
         * Removes existing zero-length files that are not under CM
         * from the list.
         */
        ListIterator li = this.listIterator();
        while (li.hasNext()) {
            File f = (File) li.next();
            ClearCaseState state = ClearCase.getInstance().getState(f.getPath());
            // Only files that exist, are not under CM and are empty qualify; these leave the list
            // and are also deleted from disk.
            if (f.exists() && !state.isUnderCM() && (f.length() == 0)) {
                li.remove();
                // also delete the zero-length file itself
                f.delete();
            }
        }
    }

} // FileLinkedList
