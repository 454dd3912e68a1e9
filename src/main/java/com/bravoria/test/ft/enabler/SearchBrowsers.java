/*
 * Gets the browser paths from OperatingSystem.getAllBrowsers as one semicolon-separated string,
 * splits it into an array and passes it to BrowserList.setDirs. A null result leaves the returned
 * BrowserList empty. stopSearch forwards to FileSystem.stopSearch only on non-Windows systems.
 */
package com.bravoria.test.ft.enabler;

import com.bravoria.test.ft.sys.FileSystem;
import com.bravoria.test.ft.sys.OperatingSystem;

/**
* For searching for Netscape and IE browser.
*/

public class SearchBrowsers
{

    /**
    *Constructs <code>SearchBrowsers<code> object.
    */

    public SearchBrowsers()
    {
    }


    /**
     * Searches for all files associated with supported Web browsers and returns
     * them in a BrowserList
     * @param startingPoint the place to start looking
	 * @return BrowserList
     */

    public static BrowserList doSearch(String startingPoint)
    {
	BrowserList dirs = new BrowserList();

	String paths = null;
        if (startingPoint == null)
        {
            paths = OperatingSystem.getAllBrowsers();
        } else
        {
            paths = OperatingSystem.getAllBrowsers(startingPoint);
        }
	
	if (paths != null)
	{
		// Count the number of browsers found
		int count = 0;
		int i = 0;
		for (i = 0; i < paths.length(); i++)
		{
			if (paths.charAt(i) == ';')
				count++;
		}
	
		// The array holds one more slot than there are separators, for the text after the last
		// ';'.
		String dd[] = new String[count + 1];
	
		int index = 0;
		count = 0;
	
		
	        // Each segment ending at a ';' is copied, and index moves past that separator.
	        // Example: "C:\a.exe;D:\b.exe" gives count 1, an array of two, and "C:\a.exe" in slot
	        // 0.
	        for (i = 0; i < paths.length(); i++)
	        {
	         	if (paths.charAt(i) == ';')
	         	{
	         		if (index < i)
			        {
			         	dd[count++] = paths.substring(index, i);
			         	index = i + 1;
			        }
	         	}
	        }
		
	       // The text after the last ';' fills the final slot, so "D:\b.exe" lands in slot 1 of
	       // the example; when the string ends with ';' that slot is set to null instead.
	       if (index < (paths.length() -1))
			 dd[count] = paths.substring(index, paths.length());
		else
			dd[count] = null;
			
	    	dirs.setDirs(dd);

	}

	return dirs;
    }

    /**
    * stopSearch
    */

    public static void stopSearch()
    {
        if (!OperatingSystem.isWindows())
            FileSystem.stopSearch();
    }
}
