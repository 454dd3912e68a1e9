package com.bravoria.test.ft.cm;

import java.io.File;
import java.io.IOException;

/**
 * A file that can be copied and kept aside under a "keep" name before it is changed.
 */
public interface IFileEx
{
    public void setNameExtension(String extension);

    public void copyTo(File copyTo) throws IOException;

    public FileEx makeNewKeepFile();

    public FileEx getLatestKeepFile();
}
