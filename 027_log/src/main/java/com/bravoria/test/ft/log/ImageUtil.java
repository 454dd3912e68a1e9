/*
 * Names the image and stylesheet files that the HTML log uses, and resolves them against the
 * Log_Assistive_Files folder under the directory reported by OperatingSystem.getIvoryInstall.
 */
package com.bravoria.test.ft.log;

import com.bravoria.test.ft.sys.OperatingSystem;

import java.io.File;

public class ImageUtil {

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
	
	static final String LOG_ASSISTIVE_FILES = "Log_Assistive_Files";
	
	/**
	 * Returns the absolute path inside the assistive folder without checking that the named file
	 * exists. Returns null when the folder is missing or is not a directory, and copyToDestination
	 * treats null as nothing to copy.
	 */
	static String getResourcePath(String relativePath){
		File ftInstallationDir = new File(OperatingSystem.getIvoryInstall());
		File assitveLogDir = new File(ftInstallationDir, LOG_ASSISTIVE_FILES);

        if (assitveLogDir.exists() && assitveLogDir.isDirectory()) {        	
        	return new File(assitveLogDir,relativePath).getAbsolutePath();
        }	
        return null;
	}
}
