/*
 * Extends File with a copy helper and a numbered sequence of backup names: the path plus .keep,
 * then .keep.1, .keep.2 and so on.
 */
package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.sys.OperatingSystem;

import java.io.File;
import java.io.IOException;

/**
 * An extension to java File class, used to handle ".keep" files.
 */
public class FileEx extends File
{
    static final String KEEP = ".keep"; // ending of our "keep" files

    public FileEx(String pathName)
    {
        super(pathName);
    }

    public FileEx(File file)
    {
        super(file.getPath());
    }

    /**
     * copy this file to file2.
     */
    public void copyTo(File file2) throws IOException
    {
        String sFilename1 = this.getPath();

        OperatingSystem.copyFile(sFilename1, file2.getPath(), false);
    }

    /**
     * Returns a ".keep" file that does not exist yet.
     */
    public FileEx makeNewKeepFile()
    {
        int i = 1;
        FileEx fileKeep = new FileEx(this.getPath() + KEEP);

        // Example: if x.keep and x.keep.1 exist, this returns x.keep.2; nothing is created on
        // disk.
        while (fileKeep.exists()) {
            fileKeep = new FileEx(this.getPath() + KEEP + "." + String.valueOf(i));
            ++i;
        }

        return fileKeep;
    }

    /**
     * Search for the latest ".keep" file in order defined, then return it.
     */
    public FileEx getLatestKeepFile()
    {
        FileEx fileKeep = null;

        int i = 1;
        FileEx temp = new FileEx(this.getPath() + KEEP);

        // Walks the same sequence and stops at the first gap. With x.keep and x.keep.2 but no
        // x.keep.1 it returns x.keep; it returns null when x.keep itself is missing.
        while (temp.exists()) {
            fileKeep = temp;
            temp = new FileEx(this.getPath() + KEEP + "." + String.valueOf(i));
            ++i;
        }

        return fileKeep;
    }
}
