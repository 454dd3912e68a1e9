package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.Message;

import java.io.File;
import java.io.IOException;

/**
 *  A file of which a copy can be saved on disk under a name with a
 *  "_keep" suffix added.  The name of the new file is determined by
 *  the following rules:
 *
 *  If the name contains the helper class suffix - the keep name is inserted
 *     just before that suffix
 *  If it is a verification point - the keep name is inserted before the
 *     last three dot-separated parts
 *  Otherwise - the keep name is inserted just before the extension
 *  If that file exists - a number is added just after the keep name
 */
public class FileEx extends File implements IFileEx {

    /**
     * Default text inserted into keep names; setNameExtension replaces it for every later name
     * this object generates.
     */
    private String m_sKeepName = "_keep";

    public FileEx (String sPath) {
        super(sPath);
    }

    public FileEx (File f) {
        super(f.getPath());
    }

    public void setNameExtension(String sExtension) {
        m_sKeepName = sExtension;
    }


    public boolean renameTo (File to) {
        // Renames through the CM layer's renameFileSystem instead of File.renameTo; the result is
        // that call's boolean.
        return ClearCase.getInstance().renameFileSystem(getPath(), to.getPath());
    }

    public void copyTo (File copyTo) throws IOException {
        // A false result from the copy becomes an IOException naming both the source and the
        // target path.
        boolean brc = OperatingSystem.copyFile(this.getPath(), copyTo.getPath(), false);
        if (! brc) {
            String sError = Message.fmt("cm.fileex.keep_file", getPath(), copyTo.getPath());
            throw new IOException(sError);
        }
    }

    /**
     *  return a FileEx for the first keep file name not yet on the filesystem
     */
    public FileEx makeNewKeepFile() {
        // Tries the unnumbered name first, then _keep1, _keep2 and so on; e.g. "a/b.txt" gives
        // "a/b_keep.txt", then "a/b_keep1.txt".
        String sNewLocation = keepFilenameGenerator(getPath(), 0);
        FileEx keepFile = new FileEx(sNewLocation);

        int nIndex = 1;
        // Stops at the first name not on disk, so a gap is reused: if _keep1 is missing but _keep2
        // exists, _keep1 is returned.
        while (keepFile.exists()) {
            sNewLocation = keepFilenameGenerator(getPath(), nIndex);
            keepFile = new FileEx(sNewLocation);
            nIndex++;
        }
        return keepFile;
    }

    private String keepFilenameGenerator(String sLocation, int nNumber) {
        String sTail = null;
        String sNewName = null;
        String sHead = null;
        int nExtensionIndex = sLocation.lastIndexOf(".");
        if (nExtensionIndex < Math.max(sLocation.lastIndexOf('/'), sLocation.lastIndexOf(File.separatorChar))) {
            nExtensionIndex = -1;
        }
        // With no dot in the file name, nExtensionIndex is -1, nExtensionIndex + 1 is 0 and sSuffix is the whole path; it is only read
        // inside the branch below.
        String sSuffix = sLocation.substring(nExtensionIndex + 1, sLocation.length());
        if (nExtensionIndex != -1) {

            /*
             *  First, cover the simple ones
             */
            String sHelperClassNameSuffix = FileManager.getHelperClassNameSuffix();
            String sVPSuffix = FileManager.getFileSuffix(6);
            String sVPImageSuffix = FileManager.getFileSuffix(29);

            // Uses the first occurrence of the helper suffix; everything from there on becomes the
            // tail, so the keep name goes directly in front of it.
            int nHelperIndex = sLocation.indexOf(sHelperClassNameSuffix);

            if (nHelperIndex != -1) {
                sHead = sLocation.substring(0, nHelperIndex);
                sTail = sLocation.substring(nHelperIndex, sLocation.length());
            } else {

                /*
                 *  Cover the VP category
                 */
                if (sSuffix.equals(sVPSuffix) || sSuffix.equals(sVPImageSuffix)) {
                    /* Validate the filename - it is expected to have at least
                     * three dot-separated parts after the head
                     */
                    int nIndex = 0;
                    sHead = sLocation;
                    // Strips three trailing dot parts; "d/a.b.c.d" gives head "d/a" and tail
                    // ".b.c.d", so the result is "d/a_keep.b.c.d". Fewer than three dots throws
                    // ClearCaseException.
                    for (int i = 0; i < 3; i++) {
                        nIndex = sHead.lastIndexOf(".");
                        if (nIndex == -1) {
                            String sError = Message.fmt("cm.fileex.keep_file", sLocation);
                            throw new ClearCaseException(sError);
                        }
                        sHead = sHead.substring(0, nIndex);
                    }
                    sTail = sLocation.substring(nIndex, sLocation.length());

                } else {
                    /*
                     * 	not a special case - insert just before the extension
                     */
                     sHead = sLocation.substring(0, nExtensionIndex);
                     sTail = sLocation.substring(nExtensionIndex, sLocation.length());
                }
            }
        } else {
            // With no dot the keep name is appended: "readme" gives "readme_keep".
            sHead = sLocation;
            sTail = "";
        }
        // Number 0 means no digits, so the unnumbered name comes before _keep1.
        if (nNumber == 0) {
            sNewName = new StringBuffer(sHead).append(m_sKeepName).append(sTail).toString();
        } else {
            sNewName = new StringBuffer(sHead).append(m_sKeepName).append(String.valueOf(nNumber)).append(sTail).toString();
        }
        return sNewName;
    }

    /*
     *  Finds the last existing Keep file name and returns the
     *  associated FileEx; returns null if none exists
     */
    public FileEx getLatestKeepFile() {
        FileEx lastKeep = null;
        String sNewLocation = keepFilenameGenerator(getPath(), 0);
        FileEx keepFile = new FileEx(sNewLocation);

        int nIndex = 1;
        // Walks the same sequence as makeNewKeepFile and stops at the first gap, so it returns the
        // last file of the unbroken run. It returns null when even the unnumbered keep file is
        // absent.
        while (keepFile.exists()) {
            lastKeep = keepFile;
            sNewLocation = keepFilenameGenerator(getPath(), nIndex);
            keepFile = new FileEx(sNewLocation);
            nIndex++;
        }

        return lastKeep;
    }

}
