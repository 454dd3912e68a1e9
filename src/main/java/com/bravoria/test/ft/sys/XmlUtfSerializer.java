/*
 * Writes XML markup straight to an OutputStream, escaping text and encoding each char as UTF-8
 * bytes itself. A caller opens with startDocument, then pairs startElement and endElement calls
 * around cdata, and calls incrementNestingLevel and decrementNestingLevel to change the indent
 * depth. When formatXML is set, each start tag, and each end tag that follows a depth change,
 * begins on a fresh line indented by tabs. nestingLevel and needToIndent carry that state between
 * calls.
 */
package com.bravoria.test.ft.sys;

import java.io.IOException;
import java.io.OutputStream;

/**
 * This class knows how to encode characters as UTF-8 and writes the result to
 * the specified OuputSteeam.
 */
public class XmlUtfSerializer {
	/**
	 * The length of the name of the element that stands for a character XML cannot hold,
	 * "xml.illegal.char", which readers check before comparing the name.
	 */
	public static final int XML_ILLEGAL_CHAR_TAG_LENGTH = "xml.illegal.char".length();

	private OutputStream stream = null;
	private boolean formatXML = false;
	/**
	 * Current tab depth; startDocument resets it to 0, and after that only the increment and
	 * decrement methods change it.
	 */
	private int nestingLevel = 0;
	/**
	 * A depth change sets this when formatting is on, and indent clears it, so an end tag that
	 * comes right after its own start tag stays on the same line.
	 */
	private boolean needToIndent = false;

	private static final String tabchars = "\t\t\t\t\t\t\t\t\t\t"+
			"\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t";

	public XmlUtfSerializer(OutputStream stream, boolean formatXML) {
		this.stream = stream;
		this.formatXML = formatXML;
	}  

	public void startDocument() throws IOException {
		nestingLevel = 0;
		writeBytes("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"); 	
	}

	public void endDocument() throws IOException {
	}
	
	public void startElement(String name, String[] attribute, boolean hasContent) throws IOException {
		if (formatXML)
			indent();
		writeBytes("<");
		writeUTF(name);
		if (attribute != null)
			for (int x = 0; x < attribute.length - 1; x += 2) {
				writeBytes(" ");
				writeUTF(attribute[x]);
				writeBytes("=\"");
				writeUTF(attribute[x + 1]);
				writeBytes("\"");
			}
		// A false hasContent closes the tag as empty, writing /> instead of >.
		if (!hasContent)
			writeBytes("/");
		writeBytes(">");
	}

	public void endElement(String name) throws IOException {
		if (needToIndent)	// don't indent if we have a <tag></tag>
			indent();	
		writeBytes("</");
		writeUTF(name);
		writeBytes(">");
	}
	
	public void cdata(String data) throws IOException {
		writeUTF(data);
	}
	
	public void incrementNestingLevel() {
		nestingLevel++;
		needToIndent = formatXML;	// don't indent if we have a <tag></tag>	
	}
	
	public void decrementNestingLevel() {
		nestingLevel--;
		needToIndent = formatXML;	// don't indent if we have a <tag></tag>	
	}
	
	private void indent() throws IOException {
		writeBytes("\r\n");	// always use the windows-friendly "\r\n"
		if (nestingLevel != 0) {
			int toIndent = nestingLevel;
			// Depth is capped at 18 tabs, which is within the 28 that tabchars holds. Level 3
			// gives a line break followed by three tabs.
			if (nestingLevel>18/*note hardcoded value*/)
				toIndent = 18;
			writeBytes(tabchars.substring(0,toIndent));
		}
		needToIndent = false;
	}
	
	private final void writeBytes(String s) throws IOException {
		if (s != null) {
			// Each char goes out as one byte, because OutputStream.write keeps only the low 8
			// bits, so only ASCII text belongs here.
			for (int i = 0, len = s.length(); i < len; i++)
				stream.write(s.charAt(i));
		}
	}	
	
	public final void writeUTF(String s) throws IOException {
		if (s == null)
			return;
        int strlen = s.length();
        int c;

        for (int i = 0; i < strlen; i++) {
	    c = s.charAt(i);
	
	    // Chars 1 to 127 pass as one byte, except that the five XML markup characters and carriage
	    // return are replaced by entities.
	    if ((c >= 0x0001) && (c <= 0x007F)) {
                if (c == '<') {
                    writeBytes("&lt;"); 
	        } else if (c == '>') {
                    writeBytes("&gt;");
                } else if (c == '\"') {
                    writeBytes("&quot;");
                } else if (c == '\'') {
                    writeBytes("&apos;");
                } else if (c == '&') {
                    writeBytes("&amp;");
                } else if (c == '\r') {
                    writeBytes("&#13;");
                } else
		    stream.write(c);
	    } else if (c > 0x07FF) {
                // Chars above 0x7FF take three bytes: U+20AC gives E2 82 AC. Each UTF-16 char is
                // encoded on its own, so a surrogate pair becomes two three-byte groups.
                stream.write(0xE0 | ((c >> 12) & 0x0F));
                stream.write(0x80 | ((c >>  6) & 0x3F));
                stream.write(0x80 | ((c >>  0) & 0x3F));
	    } else {
                // The remaining chars, 0x80 to 0x7FF and also char 0, take two bytes: U+00E9 gives
                // C3 A9, and 0 gives C0 80.
                stream.write(0xC0 | ((c >>  6) & 0x1F));
                stream.write(0x80 | ((c >>  0) & 0x3F));
	    }
        }
    }
}
