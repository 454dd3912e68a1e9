/*
 * Splits the message text found under monitor.getting.started.text into styled segments. parse
 * pairs an opening marker of the form {d} with the next closing marker, takes the text between
 * them, and appends that text and the opener's style name to two parallel lists. getText and
 * getStyle return those lists as arrays, so the same index gives a segment and its style.
 */
package com.bravoria.test.ft.services;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.util.ArrayList;

/**
 * Parse the text of monitor.getting.started.text and build arrays of
 * Strings that fit the text rules. Thus, monitor.getting.started.text
 * is interpreted.
 */
public class MonitorGettingStartedText {
/**
 * Entry i is the style for entry i of textList; parse only appends, so a second parse call adds
 * every segment again.
 */
ArrayList styleList = new ArrayList();
ArrayList textList = new ArrayList();

	private static final int FILECACHESIZE = 256 * 1024;
	private boolean m_bFirst = true;
	private boolean m_bStarted = false;
	private String m_text = null;

	protected static FtDebug debug = new FtDebug ("monitorgettingstartedtext");

// local utility methods...

	boolean isStyle(String text) {
		if (text.length() >= 3 && (text.charAt(1) >= '0' && text.charAt(1) <= '7') && text.charAt(2) == '}')
			return true;
		return false;
	}

	String getStyleMarkup(char c) {
		if (c == '0')
			return "largebold";
		else if (c == '1')
			return "large";
		else if (c == '2')
			return "starticon";
		else if (c == '3')
			return "stopicon";
		else if (c == '4')
			return "pauseicon";
		else if (c == '5')
			return "vpicon";
		else if (c == '6')
			return "dpicon";
		else if (c == '7')
			return "preficon";
		else
			return null;
	}
	public void parse() {
		String		text = Message.fmt("monitor.getting.started.text");
		int begin, end;
		begin = text.indexOf('{');
		while (begin != -1) {
			char ss = text.substring(begin).charAt(1);
			String style = getStyleMarkup(ss);
			end = text.indexOf('{', begin + 2);
			if (end == -1)
				return;
			String substring = text.substring(end);
			// find the closing style marker, skipping plain braces
			while (!isStyle(substring)) {
				// A '{' that is not a marker stays inside the segment; if no closing marker
				// follows, parse returns and keeps the segments already found.
				end = text.indexOf('{', end + 1);
				if (end == -1)
					return;
				substring = text.substring(end);
			}
			// Example: "{0}Hi{0} {1}there{1}" gives "Hi" with largebold and "there" with large;
			// the closing marker's digit is not read, and text between a closer and the next
			// opener (here the space) is dropped.
			textList.add(text.substring(begin + 3, end));
			styleList.add(style);
			// continue after the closing style marker
			begin = text.indexOf('{', end + 2);
		}
	}
	String[] getStyle() {
		String[]	buff = new String[styleList.size()];
		Object	styles[] = styleList.toArray();
		for (int i = 0; i < styles.length; i++)
			buff[i] = (String) styles[i];
		return buff;
	}
	String[] getText() {
		String[]	buff = new String[textList.size()];
		Object	texts[] = textList.toArray();
		for (int i = 0; i < texts.length; i++)
			buff[i] = (String) texts[i];
		return buff;
	}
}
