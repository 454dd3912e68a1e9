package com.bravoria.test.ft.cm;

import java.io.File;
import java.io.FilenameFilter;

/**
    This FilenameFilter is used to filter out files that are not TF related.

*/
public class FilterAcceptRobotFileTypes implements FilenameFilter {
    public boolean accept (File dir, String sFileName) {
        // accept only files whose extension is one of the known types
        int nLength = sFileName.length();
        int nPosDot = sFileName.lastIndexOf('.');
        if (nPosDot < 0)
            return false;
        // The extension keeps its leading dot.
        String sExtension = sFileName.substring(nPosDot, nLength);

        // The match is exact and case-sensitive; any other extension is rejected.
        if ( (sExtension.compareTo(".rftmap")!=0) &&
             (sExtension.compareTo(".rftxmap")!=0) &&
             (sExtension.compareTo(".rfttpl")!=0) &&
             (sExtension.compareTo(".rftdef")!=0) &&
             (sExtension.compareTo(".java")!=0) )
            return false;
        else
            return true;
    }
}
