// Stand-in for the results server client's log helper (com.hcl.hqs.util.Parser): tells which kind
// of log a log folder holds from the log files the tool writes there.
package com.hcl.hqs.util;

import java.io.File;

public class Parser {
	private static final String[][] LOG_TYPES = { { "rational_ft_log.xmoebreport", "xmoebreport" },
			{ "rational_ft_log.xml", "xml" }, { "rational_ft_log.html", "html" }, { "rational_ft_log.txt", "text" } };

	/** @return xmoebreport, xml, html, text, or notsupported */
	public static String getLogtype(String logFolder) {
		if (logFolder != null)
			for (String[] type : LOG_TYPES)
				if (new File(logFolder, type[0]).exists())
					return type[1];
		return "notsupported";
	}
}
