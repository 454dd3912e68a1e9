/*
 * Filename filter that passes directories, for navigation, and names ending in .htm or .html.
 * Lower-casing the name first makes the test case-insensitive, so Index.HTML is accepted.
 */
package com.bravoria.test.ft.config;

import com.bravoria.test.ft.util.Message;

import java.io.File;
import java.io.FilenameFilter;

/**
 * The exclusive file filter for an HTML File (.htm or .html) for display in
 * file choosers.
 */
class MyFileFilter_a_html extends javax.swing.filechooser.FileFilter implements FilenameFilter {

    // the same test for a file chooser
    public boolean accept(File f) {
        return accept(f.getParentFile(), f.getName());
    }

    // accept .htm,.html files only
    public boolean accept(File dir, String name) {
        if (new File(dir, name).isDirectory()) {
            return true;
        }
        String s = name.toLowerCase();

        return (s.endsWith(".htm") || s.endsWith(".html")); //$NON-NLS-1$ //$NON-NLS-2$

    }

    // The description of this filter
    public String getDescription() {
        return Message.fmt("configeditor.file_filter_a_html"); //$NON-NLS-1$
    }

}
