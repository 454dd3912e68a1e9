/*
 * Accepts directory entries whose names end with a given suffix, for use with File.list or
 * listFiles.
 */
package com.bravoria.test.ft.util;

import java.io.File;
import java.io.FilenameFilter;

/**
 * A filter that allows the method listFiles to filter the items of a directory
 * based on extension name.
 */
public class FileExtensionFilter
    implements FilenameFilter
{
    String extension = null;

    public FileExtensionFilter(String extension) {
        this.extension = extension;
    }

    /**
     * Return true iff the lower-cased name ends with extension.
     */
    public boolean accept(File dir, String name) {
        // Only the name is lower-cased, so the extension must be lower-case: .txt accepts
        // Notes.TXT, but .TXT accepts nothing.
        return name.toLowerCase().endsWith(extension);
    }
}
