/*
 * Finds JVM installations by asking FileSystem.Search for a platform marker file, java.exe on
 * Windows and libjava.so elsewhere. The hits go to JVMList.setDirs, which keeps only existing,
 * validated and non-duplicate locations. stopSearch forwards to FileSystem.stopSearch.
 */
package com.bravoria.test.ft.enabler;

import com.bravoria.test.ft.sys.FileSystem;
import com.bravoria.test.ft.sys.OperatingSystem;

/**
* For searching for JVMs
*/

public class Search
{

    /**
    *Constructs <code>Search</code> object
    */

    public Search()
    {
    }


	/**
     * Searches for installed JVMs and returns them in a JVMList
     * @param startingPoint the place to start looking
	 * @return JVMList
     */

    public static JVMList doSearch(String startingPoint)
    {
        JVMList p = new JVMList();
        String s[];
        // With no starting point, Windows searches from an empty string and other systems from the
        // root "/"; otherwise both search from the given point.
        if (startingPoint == null)
        {
            if (OperatingSystem.isWindows())
                s = FileSystem.Search("", "java.exe");
            else
                s = FileSystem.Search("/", "libjava.so");
            p.setDirs(s);
        } else
        {
            if (OperatingSystem.isWindows())
                s = FileSystem.Search(startingPoint, "java.exe");
            else
                s = FileSystem.Search(startingPoint, "libjava.so");
            p.setDirs(s);
        }
        return p;
    }


    /**
    * stopSearch
    */

    public static void stopSearch()
    {
        FileSystem.stopSearch();
    }
}
