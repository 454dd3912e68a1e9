package com.bravoria.test.ft.log;

import com.bravoria.test.ft.sys.OperatingSystem;

import java.io.File;

/**
 * Defines the names of the icons and other resources used
 * for the different <code>Assertion</code> statuses in the log.
 */

public class ImageUtil {

    // These are the icons that are used to display for different statuses
    static final String PASS_ICON = "passIcon_obj.gif";
    static final String FAIL_ICON = "failIcon_obj.gif";
    static final String WARNING_ICON = "warnIcon_obj.gif";
    static final String INFOMATION_ICON = "infoIcon_obj.gif";
    static final String VP_PASS_ICON = "vpPass_obj.gif";
    static final String VP_FAIL_ICON = "vpFail_obj.gif";
    static final String VERDICT_TREE_ICON = "logTree_obj.gif";
    static final String SCRIPT_START_ICON = "scriptStart_obj.gif";
    static final String BANNER = "RFT_banner.gif";
    static final String IBM_BANNER = "IBM_logo_banner.gif";
    static final String CSS_LOG = "log.css";

    // These are the icons that are used to display for user defined custom statuses
    static final String GROUP_PASS_ICON = "rftcustpass_obj.gif";
    static final String GROUP_FAIL_ICON = "rftcustfail_obj.gif";
    static final String GROUP_WARN_ICON = "rftcustwarn_obj.gif";
    /**
     * Name of the subfolder under the installation directory that getResourcePath resolves paths
     * against.
     */
    static final String LOG_ASSISTIVE_FILES = "Log_Assistive_Files";

    /**
     * Resolves a path relative to the log assistive files directory
     * of the installation to an absolute path string.
     *
     * @param relativePath <code>java.lang.String</code>
     *                     Relative path of the file.
     * @return <code>java.lang.String</code> absolute path of the file,
     *         or <code>null</code> if the log assistive files directory
     *         does not exist.
     */

    static String getResourcePath(String relativePath)
    {
        String fullPath = null;

        File ftInstallationDir = new File(OperatingSystem.getIvoryInstall());

        File assitveLogDir = new File(ftInstallationDir, LOG_ASSISTIVE_FILES);

        // A missing or non-directory folder yields null, so callers must handle null. Only the
        // folder is checked; the named file itself may still not exist.
        if (assitveLogDir.exists() && assitveLogDir.isDirectory())
        {
            // relativePath may include subfolders; it is joined under the assistive folder without
            // checking it.
            File file = new File(assitveLogDir, relativePath);

            // If the install path is relative, java.io.File resolves it against the current
            // working directory.
            fullPath = file.getAbsolutePath();
        }

        return fullPath;
    }

}
