/*
 * Filename filter that takes the text from a name's last dot onward and accepts it only on an
 * exact, case-sensitive match against a fixed set of suffixes such as .java.
 */
package com.bravoria.test.ft.cm;

import java.io.File;
import java.io.FilenameFilter;

public class FilterAcceptRobotFileTypes implements FilenameFilter  {
    public FilterAcceptRobotFileTypes ()
    {
    }
        //returns true for the file types handled here.
    public boolean accept (java.io.File dir, String name) {
        if (name.lastIndexOf('.') < 0)
            return false;
        String suffix = name.substring( Math.max(0, name.lastIndexOf('.')));
        if(suffix.compareTo(".rftmap")==0 ||
        		suffix.compareTo(".rftxmap")==0   ||
        		suffix.compareTo(".rfttpl")==0   ||
        		suffix.compareTo(".rftdef")==0  ||
        		suffix.compareTo(".java")==0)
        	    return true;
        else
            return false;
    }

}
