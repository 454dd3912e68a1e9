/*
 * Builds file paths for a verification point's baseline, expected and actual files from a
 * datastore root, a script name and the point's name. Baseline paths sit under the datastore's
 * verification-point location, while expected and actual paths sit in the point's log directory.
 * Actual names can carry a zero-padded point id, and expected and actual names can carry a
 * zero-padded iteration count. getVPName takes a file name apart again to recover the point's
 * name.
 */
package com.bravoria.test.ft.vp.impl;

import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.runtime.vp.IVerificationPoint;
import com.bravoria.test.runtime.vp.IVerificationPointFileNameGenerator;

import java.io.File;

public class FtVpFileNameGenerator implements IVerificationPointFileNameGenerator {

    private String datastore = null;
    private String script = null;
    /**
     * A negative id, such as the default -1, leaves the id out of actual file names.
     */
    private int vpId = -1;
    /**
     * A negative count leaves the iteration out of expected and actual file names.
     */
    private int scriptIterationCount = -1;

    /**
     * Padding source for appendNumber, giving numbers a minimum width of four digits.
     */
    private static final String ZEROS = "0000";

    public FtVpFileNameGenerator(String datastore, String script, int vpId, int scriptIterationCount) {
        this.datastore = datastore;
        this.script = script;
        this.vpId = vpId;
        this.scriptIterationCount = scriptIterationCount;
    }

    public String getBaselineFileName(IVerificationPoint vp, String ext) {
        return getVpFileName(vp, FtVerificationPoint.BASELINE, ext);
    }

    /**
     * Uses the same layout as the baseline file name, but with no datastore prefix and a literal
     * base sub-suffix; vp must be an FtVerificationPoint or the cast fails.
     */
    public String getBaselineRelativeName(IVerificationPoint vp, String ext) {

        StringBuffer buffer = new StringBuffer(256);

        String dsLoc = FileManager.getFileDataStoreLocation(FileManager.VERIFICATION_POINT); 
        // A null or empty location adds nothing, so the name starts directly with the script's
        // base name.
        if ( dsLoc == null || dsLoc.equals("") ) { 
            dsLoc = ""; 
        } else {
            dsLoc = new StringBuffer(dsLoc).append(File.separatorChar).toString(); 
        } 

        buffer.append(dsLoc); 
        buffer.append(FileManager.getBaseName(script));
        buffer.append('.');

        buffer.append(((FtVerificationPoint) vp).getVPName());
        buffer.append(".base.");
        buffer.append(ext);
        return buffer.toString();
    }

    public String getExpectedFileName(IVerificationPoint vp, String ext) {
        return getVpFileName(vp, FtVerificationPoint.EXPECTED, ext);
    }

    public String getActualFileName(IVerificationPoint vp, String ext) {
        return getVpFileName(vp, FtVerificationPoint.ACTUAL, ext);
    }

    // vpType: 1 = expected, 2 = actual, 3 = baseline
    private String getVpFileName(IVerificationPoint vp, int vpType, String ext) {
        String baseName = null;
        if (vpType == FtVerificationPoint.BASELINE) {
            String dsLoc = FileManager.getFileDataStoreLocation(FileManager.VERIFICATION_POINT); 
            if ( dsLoc == null || dsLoc.equals("") ) { 
                dsLoc = ""; 
            } else {
                dsLoc = new StringBuffer(dsLoc).append(File.separatorChar).toString(); 
            } 
            // String.valueOf writes a null datastore as the text null instead of failing.
            baseName = new StringBuffer(String.valueOf(datastore)).append(File.separatorChar).append(dsLoc).
                append(FileManager.getBaseName(script)).toString(); 
        } else {
            String logDir = ((FtVerificationPoint) vp).getLog().getLogDirectory();
            // Expected and actual names need the log's directory; without one, null is returned.
            if (logDir == null) {
                return null;
            }
            baseName = logDir + File.separatorChar + FileManager.getScriptName(script);
        }

        StringBuffer buffer = new StringBuffer(256);
        buffer.append(baseName);

        // For example, vpId 7 and iteration 12 give an actual name of the form
        // logDir/script.0007.0012.vpName.suffix.ext.
        if (vpType == FtVerificationPoint.ACTUAL && this.vpId >= 0) {
            appendNumber(buffer, this.vpId);
        }

        if ((vpType == FtVerificationPoint.EXPECTED ||
            vpType == FtVerificationPoint.ACTUAL) &&
            this.scriptIterationCount >= 0) {
            appendNumber(buffer, this.scriptIterationCount);
        }

        buffer.append('.');
        buffer.append(((FtVerificationPoint) vp).getVPName());
        buffer.append('.');
        switch (vpType) {
          case FtVerificationPoint.EXPECTED:
              buffer.append(FileManager.getFileSubSuffix(FileManager.VERIFICATION_POINT_EXPECTED));
              break;
          case FtVerificationPoint.ACTUAL:
              buffer.append(FileManager.getFileSubSuffix(FileManager.VERIFICATION_POINT_ACTUAL));
              break;
          case FtVerificationPoint.BASELINE:
              buffer.append(FileManager.getFileSubSuffix(FileManager.VERIFICATION_POINT_BASE));
              break;
          // The three public callers pass only the three constants; any other type would be
          // written as its number.
          default:
              buffer.append ( Integer.toString ( vpType ) );
              break;
        }

        // Building a File lets java.io.File normalise the path string before it is returned.
        return ( new File ( buffer.toString ( ) + '.' + ext )).getPath ( );

    }

    /**
     * Writes a dot and then at least four digits, so 7 becomes .0007 and 12345 stays .12345;
     * callers pass only non-negative numbers.
     */
    private void appendNumber(StringBuffer buffer, int number) {
        buffer.append('.');
        String count = Integer.toString(number);
        int length = count.length();
        if (length < 4) {
            buffer.append(ZEROS.substring(length));
        }
        buffer.append(count);
    }

    /**
     * For script.vpName.base.xml, the result is vpName, but a numbered name keeps its numbers
     * before the name; names with fewer than three dots make substring throw.
     */
    public static String getVPName(String vpFileName) {
        String result = FileManager.stripDirectory(vpFileName);

        // drop everything up to and including the first dot
        int dotLoc = result.indexOf('.');
        result = result.substring(dotLoc + 1);

        // trim the last two dot-separated parts (e.g. .actual.xml)
        dotLoc = result.lastIndexOf('.');
        result = result.substring(0, dotLoc);
        dotLoc = result.lastIndexOf('.');
        result = result.substring(0, dotLoc);

        return result;
    }
}
