// Stand-in for the test-management keyword library's helper
// (com.ibm.rqm.keyword.library.util.KeywordUtil): keywords come from the test-management server
// ("RQM") only while a session with it is open.
package com.ibm.rqm.keyword.library.util;

import com.ibm.rqm.keyword.library.RQMConnect;

public class KeywordUtil {
	public static String keywordType() {
		return RQMConnect.connectedToRQM() ? "RQM" : "LOCAL";
	}
}
