/*
 * Writes a test log as HTML. Until open() succeeds, entries go to standard output; after it, each
 * entry becomes a table row in a UTF-8 frame file in the log directory, and the page head is
 * written when the first entry arrives. While rows are written, failure, warning and
 * verification-point entries are also saved as JavaScript w2('<OPTION ...>') lines in three
 * buffers. close() ends the table, closes the frame file, then writes a main frameset file whose
 * script builds a title frame and a navigation frame from those buffers, with the frame file shown
 * beside them. Calls are expected in the order open(), any number of write(...), then close().
 */
package com.bravoria.test.ft.services;

import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.text.CharacterIterator;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.text.StringCharacterIterator;
import java.util.Calendar;
import java.util.Locale;
import java.util.Vector;

import javax.imageio.ImageIO;

public class HTMLLog extends LogAdapter
{
	/**
	 * A user snapshot's longer side is scaled to this many pixels in its IMG tag; for example
	 * 800x600 becomes 160x120.
	 */
	private final float MAX_IMAGE_DIMENSION = 160.0f;	//for screen snapshot dimension limits
	private String script = null;
	private String logDirectory = null;
	/**
	 * Standard output until open() succeeds, then the frame file; close() sets it back to standard
	 * output.
	 */
	private Writer writer = null;
	/**
	 * Only valid while _writeMainFile runs; it is closed before that method returns.
	 */
	private Writer mainWriter = null;
	/**
	 * Tells close() whether writer is a file that must be closed and followed by the main frameset
	 * file.
	 */
	private boolean isSystemOut = true;
	private boolean printTime = true;
	/**
	 * The first entry triggers initFile(), so the HTML head and table start go to whichever writer
	 * is current at that moment.
	 */
	private boolean firstEntry = true;
	/**
	 * Set by viewResults(); endFile() emits the comparator applet tag only when this is true.
	 */
	private boolean viewResultsUsed = false;

	private static final String lineSeparator = System.getProperty("line.separator");
	/**
	 * The UTF-8 byte order mark, written as raw bytes at the start of both files.
	 */
	private static final byte[] utfEightHeader = new byte[]{(byte)0xEF, (byte)0xBB, (byte)0xBF};

	/**
	 * Each buffer holds finished w2(...) lines, one per entry, each ending in lineSeparator;
	 * close() copies them unchanged into the navigation script.
	 */
	private StringBuffer navFailures = new StringBuffer("");
	private StringBuffer navWarnings = new StringBuffer("");
	private StringBuffer navVPs = new StringBuffer("");
	/**
	 * Each counter numbers the anchors of one list. A row ID and its option VALUE share the same
	 * number, so picking the option "fail3" scrolls to the cell with ID fail3.
	 */
	private int vpCount = 0;
	private int warnCount = 0;
	private int failCount = 0;


///////////////////////////////////////////////////////////////////////////
	public HTMLLog(String script, String logName)
	{
		// If no log name is given, the script name is used instead.
		super(logName == null ? script : logName);
		this.script = script;
		// Entries logged before open() go to the console.
		writer = new PrintWriter(System.out);
		isSystemOut = true;
		viewResultsUsed = false;
	}


///////////////////////////////////////////////////////////////////////////
	public String getLogFilename()
	{
		return "rational_ft_log.html";
	}

		
///////////////////////////////////////////////////////////////////////////
	private String getLogFrameFilename()
	{
		// The same name is also hard-coded in the gotoLogAnchor script and in the frameset SRC, so
		// all three must stay the same.
		return "rational_ft_logframe.html";
	}

		
///////////////////////////////////////////////////////////////////////////
	public void open() throws LogException
	{
		// The frame file lives in the directory returned by ensureLogDirectory(), and the main
		// file is later written to the same directory.
		String logFrameFile = ensureLogDirectory() + File.separator + getLogFrameFilename();
		FileManager.ensurePath(new File(logFrameFile));
		try {
			// The BOM is written raw and flushed before the stream is wrapped in the UTF-8 writer,
			// so those bytes come before any encoded text.
			FileOutputStream outFile = new FileOutputStream(logFrameFile);
			outFile.write(utfEightHeader);
			outFile.flush();
			writer = new OutputStreamWriter(outFile, "UTF-8");
		}
		catch (IOException exc) {
			// If this is thrown, writer and isSystemOut are unchanged, so entries keep going to
			// standard output.
			throw new LogException(Message.fmt("htmltextlog.ioexception", logFrameFile, exc.toString()));
		}
		isSystemOut = false;
	}


///////////////////////////////////////////////////////////////////////////
	public void close()
	{
		// endFile runs first so the closing tags land in the frame file, and the file is closed
		// before the frameset that points to it is written.
		endFile();
		if (!isSystemOut) {
			_close();
			
			// Generate the main frameset file with the nav frame
			_writeMainFile();
			
			// Open the log viewer
			if (shouldBringUpLog())
				openLogViewer();
			
			// Reset to log to STDOUT
			writer = new PrintWriter(System.out);
			isSystemOut = true;
		}
	}


///////////////////////////////////////////////////////////////////////////
	private void _write(String s)
	{
		// Write errors are swallowed, so logging calls never fail because of I/O.
		try { writer.write(s); }
		catch (IOException e) {}
	}


///////////////////////////////////////////////////////////////////////////
	private void _writeLine(String s)
	{
		_write(s + lineSeparator);
	}


///////////////////////////////////////////////////////////////////////////
	private void _close()
	{
		try {
			writer.close();
			// From here until close() reassigns writer, any _write would fail; _writeMainFile
			// writes only through mainWriter.
			writer = null;
		}
		catch (IOException e) {}
	}


///////////////////////////////////////////////////////////////////////////
	private void _flush()
	{
		// Called after each entry so the file on disk stays current while a run is in progress.
		try { writer.flush(); }
		catch (IOException e) {}
	}


///////////////////////////////////////////////////////////////////////////
	private void _writeMainFile()
	{
		// The file sits next to the frame file, so the relative SRC and HREF values in the
		// frameset resolve.
		String mainFileName = getLogDirectory() + File.separator + getLogFilename();
		try {
			FileOutputStream mainFile = new FileOutputStream(mainFileName);
			mainFile.write(utfEightHeader);
			mainFile.flush();
			mainWriter = new OutputStreamWriter(mainFile, "UTF-8");
		}
		catch (IOException exc) {
			// close() declares no exceptions, so this unchecked exception leaves close() before
			// writer is reset to standard output.
			throw new LogException(Message.fmt("htmltextlog.ioexception", mainFileName, exc.toString()));
		}
		
		// The header must hold the writeTitle and writeNavFrame functions, because the frameset's
		// onLoad calls them.
		_writeMainHeader();
		_writeMainBody();
		
		try { mainWriter.close(); }
		catch (IOException e) {}
	}


///////////////////////////////////////////////////////////////////////////
	private void _writeMainHeader()
	{
		// open html tag, head tag
		_writeLineMain("<HTML>");
		_writeLineMain("<HEAD>");
		
		// Title
		_writeLineMain("<TITLE>" + Message.fmt("log.html.log_title", script) +"</TITLE>");
		
		// Header Script
		_writeLineMain("<SCRIPT>");
		_writeLineMain("<!--");

		//Log Title functions
		_writeLineMain("function w1(str) { logtitle.document.writeln(str) }");
		// w1 and w2 write into the frames named logtitle and navframe in _writeMainBody; those
		// pages are built by the browser at load time and are not stored as files.
		_writeLineMain("function w2(str) { navframe.document.writeln(str) }");
		_writeLineMain("function writeTitle()");
		_writeLineMain("{");
		_writeLineMain("\tlogtitle.document.open(\"text/html\", \"replace\")");
		_writeLineMain("\tw1('<HTML>')");
		_writeLineMain("\tw1('<HEAD>')");
		_writeLineMain("\tw1('<STYLE TYPE=\"text/css\">')");
		_writeLineMain("\tw1('<!--')");
		_writeLineMain("\tw1('\tp {color: #FFFFFF; font-size: 20pt; font-weight: bold}')");
		_writeLineMain("\tw1('\tselect {width: 100%; font-size: 8pt}')");
		// The Java escape puts a backslash before '>' in the generated JavaScript string, and
		// JavaScript reads \> as a plain '>', so the style block closes as //-->.
		_writeLineMain("\tw1('//--\\>')");
		_writeLineMain("\tw1('</STYLE>')");
		_writeLineMain("\tw1('</HEAD>')");
		_writeLineMain("\tw1('<BODY BGCOLOR=#0099CC>')");
		_writeLineMain("\tw1('<TABLE BORDER=0 WIDTH=\"100%\" HEIGHT=\"100%\"><TR VALIGN=CENTER>" +
			"<TD ALIGN=CENTER><P>" + Message.fmt("log.html.log_caption", script) + "</TD></TR></TABLE>')");
		_writeLineMain("\tw1('</BODY>')");
		_writeLineMain("\tw1('</HTML>')");
		_writeLineMain("\tlogtitle.document.close()");
		_writeLineMain("}");
		_writeLineMain("");
		
		// Navigation frame
		_writeLineMain("function writeNavFrame()");
		_writeLineMain("{");
		_writeLineMain("\tnavframe.document.open(\"text/html\", \"replace\")");
		_writeLineMain("\tw2('<HTML>')");
		_writeLineMain("\tw2('<HEAD>')");
		_writeLineMain("\tw2('<STYLE TYPE=\"text/css\">')");
		_writeLineMain("\tw2('<!--')");
		_writeLineMain("\tw2('\tdiv#return {text-decoration: none; font-size: 10pt; color: black;}')");
		_writeLineMain("\tw2('\tdiv#return:hover {text-decoration: underline;}')");
		_writeLineMain("\tw2('\tselect {width: 100%; font-size: 8pt}')");
		_writeLineMain("\tw2('//--\\>')");
		_writeLineMain("\tw2('</STYLE>')");
		
		_writeLineMain("\tw2('<SCRIPT>')");
		_writeLineMain("\tw2('<!--')");
		_writeLineMain("\tw2('function gotoLogAnchor(hash,text)')");
		_writeLineMain("\tw2('{')");
		// The placeholder option's text is the localized none word in angle brackets; selecting it
		// only clears the status bar. Any other option moves the log frame to the anchor named by
		// its value.
		_writeLineMain("\tw2('\tif (text != \"<" + Message.fmt("log.html.none") + ">\") {')");
		_writeLineMain("\tw2('\t\tparent.log.location.replace(\"rational_ft_logframe.html#\"+hash)')");
		_writeLineMain("\tw2('\t\twindow.status=text')");
		_writeLineMain("\tw2('\t} else {')");
		_writeLineMain("\tw2('\t\twindow.status=\"\"')");
		_writeLineMain("\tw2('\t}')");
		_writeLineMain("\tw2('}')");

		// Function clearOtherLists
		_writeLineMain("\tw2('function clearOtherLists(listbox)')");
		_writeLineMain("\tw2('{')");
		_writeLineMain("\tw2('\tif (document.failures.list != listbox)')");
		_writeLineMain("\tw2('\t\tdocument.failures.list.selectedIndex = -1;')");
		_writeLineMain("\tw2('\tif (document.warnings.list != listbox)')");
		_writeLineMain("\tw2('\t\tdocument.warnings.list.selectedIndex = -1;')");
		_writeLineMain("\tw2('\tif (document.vps.list != listbox)')");
		_writeLineMain("\tw2('\t\tdocument.vps.list.selectedIndex = -1;')");
		_writeLineMain("\tw2('}')");
		
		_writeLineMain("\tw2('//--\\>')");
		_writeLineMain("\tw2('</SCRIPT>')");
		
		_writeLineMain("\tw2('</HEAD>')");
		_writeLineMain("\tw2('<BODY BGCOLOR=#EEEEEE>')");
		// These lists are emitted at close() time, after every entry has been logged, so the
		// buffers are complete.
		_writeFailureList();
		_writeWarningList();
		_writeVPList();
		_writeLineMain("\tw2('</BODY>')");
		_writeLineMain("\tw2('</HTML>')");
		_writeLineMain("\tnavframe.document.close()");
		_writeLineMain("}");
		
		// Close Script, head
		_writeLineMain("//-->");
		_writeLineMain("</SCRIPT>");
		_writeLineMain("</HEAD>");
	}


///////////////////////////////////////////////////////////////////////////
	private void _writeMainBody()
	{
		// Browsers without frames get a direct link to the frame file.
		_writeLineMain("<NOFRAMES>");
		_writeLineMain("<H2>" + Message.fmt("log.html.frame_alert") + "</H2>");
		_writeLineMain("<P>");
		_writeLineMain(Message.fmt("log.html.no_frames") + "</P>");
		_writeLineMain("<A HREF=\"" + getLogFrameFilename() + "\">" + Message.fmt("log.html.non_frame_version") + "</A>");
		_writeLineMain("</NOFRAMES>");
		// The frame names here must match the names the header script writes to and reads from:
		// logtitle, navframe and log.
		_writeLineMain("<FRAMESET ROWS=\"70px,*\" FRAMEBORDER=0 onLoad=\"writeTitle(); writeNavFrame();\");>");
		_writeLineMain("  <FRAME NAME=\"logtitle\" SRC=\"about:blank\" TITLE=\"Log Title\">");
		_writeLineMain("  <FRAMESET COLS=\"20%,80%\">");
		_writeLineMain("\t<FRAME NAME=\"navframe\" SRC=\"about:blank\" TITLE=\"Navigation Frame\">");
		_writeLineMain("\t<FRAME NAME=\"log\" SRC=\"" + getLogFrameFilename() + "\" TITLE=\"Log Frame\">");
		_writeLineMain("  </FRAMESET>");
		_writeLineMain("</FRAMESET>");
		_writeLineMain("</HTML>");
	}


///////////////////////////////////////////////////////////////////////////
	private void _writeFailureList()
	{
		_writeLineMain("\tw2('<FORM NAME=failures>')");
		_writeLineMain("\tw2('\t<FONT COLOR=darkred><B>" + Message.fmt("log.html.failures") + "</B></FONT><BR>')");
		_writeLineMain("\tw2('\t<SELECT WIDTH=\"100%\" SIZE=8 NAME=list')");
		_writeLineMain("\tw2('\t onChange=\"gotoLogAnchor(this.options[this.selectedIndex].value," +
		               			"this.options[this.selectedIndex].text); clearOtherLists(this);\">')");
		// Buffered options already end in line separators, so they go through _writeMain. An empty
		// buffer yields a single placeholder option with an empty value.
		if (navFailures.length() > 0)
			_writeMain(navFailures.toString());
		else
			_writeLineMain("\tw2('<OPTION VALUE=\"\">&lt;" + Message.fmt("log.html.none") + "&gt;</OPTION>')");
		_writeLineMain("\tw2('\t</SELECT>')");
		_writeLineMain("\tw2('</FORM>')");
		_writeLineMain("\tw2('</P>')");
	}


///////////////////////////////////////////////////////////////////////////
	private void _writeWarningList()
	{
		_writeLineMain("\tw2('<FORM NAME=warnings>')");
		_writeLineMain("\tw2('\t<FONT COLOR=darkgoldenrod><B>" + Message.fmt("log.html.warnings") + "</B></FONT><BR>')");
		_writeLineMain("\tw2('\t<SELECT WIDTH=\"100%\" SIZE=8 NAME=list')");
		_writeLineMain("\tw2('\t onChange=\"gotoLogAnchor(this.options[this.selectedIndex].value," +
								"this.options[this.selectedIndex].text); clearOtherLists(this);\">')");
		if (navWarnings.length() > 0)
			_writeMain(navWarnings.toString());
		else
			_writeLineMain("\tw2('<OPTION VALUE=\"\">&lt;" + Message.fmt("log.html.none") + "&gt;</OPTION>')");
		_writeLineMain("\tw2('\t</SELECT>')");
		_writeLineMain("\tw2('</FORM>')");
		_writeLineMain("\tw2('</P>')");
	}


///////////////////////////////////////////////////////////////////////////
	private void _writeVPList()
	{
		_writeLineMain("\tw2('<FORM NAME=vps>')");
		_writeLineMain("\tw2('\t<FONT COLOR=#222222><B>" + Message.fmt("log.html.vps") + "</B></FONT><BR>')");
		_writeLineMain("\tw2('\t<SELECT WIDTH=\"100%\" SIZE=8 NAME=list')");
		_writeLineMain("\tw2('\t onChange=\"gotoLogAnchor(this.options[this.selectedIndex].value," +
								"this.options[this.selectedIndex].text); clearOtherLists(this);\">')");
		if (navVPs.length() > 0)
			_writeMain(navVPs.toString());
		else
			_writeLineMain("\tw2('<OPTION VALUE=\"\">&lt;" + Message.fmt("log.html.none") + "&gt;</OPTION>')");
		_writeLineMain("\tw2('\t</SELECT>')");
		_writeLineMain("\tw2('</FORM>')");
		_writeLineMain("\tw2('</P>')");
	}


///////////////////////////////////////////////////////////////////////////
	private void _writeMain(String s)
	{
		// Only used while mainWriter is open inside _writeMainFile; errors are swallowed as in
		// _write.
		try { mainWriter.write(s); }
		catch (IOException e) {}
	}


///////////////////////////////////////////////////////////////////////////
	private void _writeLineMain(String s)
	{
		try { mainWriter.write(s + lineSeparator); }
		catch (IOException e) {}
	}



///////////////////////////////////////////////////////////////////////////
	public void setPrintDateTime(boolean print)
	{
		// When false, rows are written without the time column.
		printTime = print;
	}


///////////////////////////////////////////////////////////////////////////
	public void write(int resultCode, int eventCode, String note)
	{
		// The top result is updated before the logging filter is checked, so entries that are
		// filtered out still count toward it.
		setTopResult(resultCode);
		if (isLoggingEnabled(resultCode, eventCode)) {
			writeLogEntry(resultCode, eventCode, note);
			_flush();
		}
	}


///////////////////////////////////////////////////////////////////////////
	public void write(ILogMessage message)
	{
		int resultCode = message.getResult();
		setTopResult(resultCode);
		// Details are written only when the headline row itself passes the filter.
		if (isLoggingEnabled(message.getResult(), message.getEvent())) {
			writeLogEntry(message.getResult(), message.getEvent(), message.getHeadline());
			writeDetails(message);
			_flush();
		}
	}


///////////////////////////////////////////////////////////////////////////
	// Result codes: 0 fail, 1 warning, 2 pass, 3 info.
	// Event codes: 2 verification point; event 1 is left out of the failure/warning lists.
	private void writeLogEntry(int resultCode, int eventCode, String note)
	{
		// The head is written lazily, so a log with no entries gets only the closing tags from
		// endFile.
		if (firstEntry) {
			initFile();
			firstEntry = false;
		}
		
		_write("<TR");
		// The row ID uses the current vpCount, which is only incremented below when the option is
		// appended, so row and option share the number; for example, the first failing VP gets row
		// vp0 and cell fail0, and both counters then become 1.
		if (eventCode == 2)
			_write(" ID=\"vp" + vpCount + "\"");
		_writeLine(">");
		
		switch (resultCode) {
			case 0:
				_write(           "<TD ");
				// Event 1 rows get no anchor ID, and later no navigation option either.
				if (eventCode != 1)
					_write("ID=\"fail" + failCount + "\" ");
				_writeLine("CLASS=\"fail\">" + Message.fmt("iscriptlog.fail") + "</TD>");
				break;
				
			case 1:
				_write(           "<TD ");
				if (eventCode != 1)
					_write("ID=\"warn" + warnCount + "\" ");
				_writeLine("CLASS=\"warn\">" + Message.fmt("iscriptlog.warn") + "</TD>");
				break;
				
			case 2:
				_writeLine("<TD CLASS=\"pass\">" + Message.fmt("iscriptlog.pass") + "</TD>");
				break;
				
			case 3:
				_writeLine("<TD>&nbsp;</TD>");
				break;

			default:
				_writeLine("<TD CLASS=\"unkn\">" + Message.fmt("log.html.unknown") + "</TD>");
		}

		if (printTime)
			_writeLine("<TD CLASS=\"time\">" + getTimestamp() + "</TD>");

		// A null note leaves the row without a note cell.
		if (note != null) {
			String escapedNote = escapeHtml(note);
			String headline = escapedNote;
			_write("<TD ");
			// Only VP passes and failures get the wrapped headline; a VP warning keeps the plain
			// escaped note.
			if (eventCode == 2) {
				if (resultCode == 2)
					headline = Message.fmt("iscriptlog.note_vp_pass", escapedNote);
				else if (resultCode == 0)
					headline = Message.fmt("iscriptlog.note_vp_fail", escapedNote); 
			}
			_writeLine("CLASS=\"note\">" + headline + "</TD>");
		}
		_writeLine("</TR>");

		// Create entries for the navigation frame
		if (note != null) {
			// Builds the option text from the HTML-escaped note, with any single quote or
			// backslash backslash-escaped for the w2('...') literal.
			StringBuffer noteBuf = new StringBuffer("");
			
			// Example: a note of a\b<c> becomes a\\b&lt;c&gt;, and each CR or LF becomes a space.
			StringCharacterIterator iter = new StringCharacterIterator(escapeHtml(note));
			for (char c = iter.first(); c != CharacterIterator.DONE; c = iter.next()) {				
				if (c == '\n' || c == '\r')
					noteBuf.append(' '); // a line break would end the w2('...') literal
				else if (c == '\\')
					noteBuf.append("\\\\");
				else if (c != '\'')
					noteBuf.append(c);
				else
					noteBuf.append("\\'");
			}
			note = noteBuf.toString();
		}
		
		// Any VP result other than pass, warnings included, uses the failure option text.
		if (eventCode == 2) {
			if (resultCode == 2)
				note = Message.fmt("log.html.option_vp_pass", note);
			else
				note = Message.fmt("log.html.option_vp_fail", note);
				
			// vpCount++ appends the current number, then increments it for the next VP.
			navVPs.append("w2('<OPTION TITLE=\"" + note + "\" VALUE=\"vp" + vpCount++ + "\">" + note + "</OPTION>')" + lineSeparator);
		}

		// A failing or warning VP is listed both in the VP list and in the failure or warning
		// list.
		if (eventCode != 1) {
			switch (resultCode) {
			case 0:
				navFailures.append("w2('<OPTION TITLE=\"" + note + "\" VALUE=\"fail" + failCount++ + "\">" + note + "</OPTION>')" + lineSeparator);
				break;
				
			case 1:
				navWarnings.append("w2('<OPTION TITLE=\"" + note + "\" VALUE=\"warn" + warnCount++ + "\">" + note + "</OPTION>')" + lineSeparator);
				break;
				
			default:
			}
		}
	}


///////////////////////////////////////////////////////////////////////////
	private void writeDetails(ILogMessage message)
	{
		// Each property becomes an LI item inside a row that spans three columns below the entry's
		// row.
		Vector details = message.getProperties();
		if (details != null) {
			boolean hasActual = false;
			boolean hasExpected = false;
			
			_writeLine("<TR><TD COLSPAN=3><UL>");
			int size = details.size();
			for (int i = 0, index; i < size; i++) {
				LogMessageProperty property = (LogMessageProperty) details.elementAt(i);
				String name = property.getName();
				Object value = property.getValue();

				// Escaping happens before newlines become <BR>, so the inserted tags are not
				// escaped; for example a<b, newline, c becomes a&lt;b<BR>c.
				if (value instanceof java.lang.String)
					value = escapeHtml((String)value);

				// Each pass of the loop replaces the first remaining newline, until none are left.
				if (value != null && value instanceof java.lang.String && ((String)value).indexOf((int)'\n') >= 0) {
					while ((index = ((String)value).indexOf((int)'\n')) != -1) {
						value = ((String)value).substring(0, index) + "<BR>" + ((String)value).substring(index+1);
					}
				}

				// display the line number only if it's positive
				if (name.equals("line_number")) {
					if (value == null) 
						continue;
					// A value that is not an Integer leaves line at -1, so that property is
					// skipped.
					int line = -1;
					try {
						line = ((Integer)value).intValue();
					} catch (java.lang.ClassCastException e) {}
					if (line <= 0)
						continue;
				}

				// actual and expected are not skipped: they still get their LI item, and they
				// cause the comparator link to be written after the list.
				if (name.equals("actual")) {
					hasActual = true;
				}
				else if (name.equals("expected")) {
					hasExpected = true;
				}
				else if (name.equals("screen_snapshot"))  
				{
					// Every screen snapshot is written to the same fixed file name in the log
					// directory.
					if (value instanceof java.awt.image.BufferedImage) {					
						// Write the image to the log directory
						String snapshotFile = getLogDirectory() + File.separator + "rational_ft_screensnapshot.jpg"; 				
                			    
						try { 
							// ImageIO.write returns false when no JPEG writer is available, and
							// the property is then dropped without output.
							if (!ImageIO.write((BufferedImage) value, "jpeg", new File(snapshotFile)))
								continue;
                    
							String anchorText = Message.fmt("htmltextlog.snapshot_link");
							String fileName = "rational_ft_screensnapshot.jpg";
							String imgLnk = "<LI><I>" + property.getName() + 
                					" = </I><A href=" + fileName + ">" +
									"<IMG src=" + fileName + " height=120 width=160 " +
									"align=middle></IMG> " + anchorText + "</A></LI>";
						
							_writeLine(imgLnk);
						}
						catch(Exception e) {
							FtDebug debug = new FtDebug("html_log");
							debug.error("Error Adding Snapshot to HTML log: " + e.toString());
						}
					}
					// Screen snapshot values that are not images are dropped as well.
					continue;
				} else if (name.equals("user_screen_snapshot")) {
					//Consecutive user snapshots need to have unique names or else
					//they will over write eachother.
					if (value instanceof java.awt.image.BufferedImage) {
						// The file name comes from getNextUserSnapshotName, and the link and image
						// refer to it relative to the log directory.
						String snapshotFileName = getNextUserSnapshotName();
						String snapshotFile = getLogDirectory() + File.separator + snapshotFileName; 
                			    
						try { 
							if (!ImageIO.write((BufferedImage) value, "jpeg", new File(snapshotFile)))
								continue;
							
							float imageWidth = (float)((BufferedImage)value).getWidth();
							float imageHeight = (float)((BufferedImage)value).getHeight();	
							float max = imageWidth > imageHeight ? imageWidth : imageHeight;
							
							// Example: 1024x768 gives max 1024 and a scale of 160/1024 = 0.15625,
							// so the tag gets 160x120; images 160 pixels or smaller keep their
							// size.
							if(max != 0 && max > MAX_IMAGE_DIMENSION) {
								imageWidth *= MAX_IMAGE_DIMENSION / max;
								imageHeight *= MAX_IMAGE_DIMENSION / max;
							}
                    
							String anchorText = Message.fmt("htmltextlog.snapshot_link");
						
							String imgLnk = "<LI><I>" + property.getName() + 
									" = </I><A href=" + snapshotFileName + ">" + 
									"<IMG src=" + snapshotFileName + 
									" height=" + (int)imageHeight + 
									" width=" + (int)imageWidth + " align=middle></IMG> " + 
									anchorText + "</A></LI>";
						
							_writeLine(imgLnk);
						}
						
						catch(Exception e) {
							FtDebug debug = new FtDebug("html_log");
							debug.error("Error Adding User Snapshot to HTML log: " + e.toString());
						}
					}
					continue;
				}

				// String values were already escaped above. Other values are escaped after
				// String.valueOf, so a null value prints as null.
				_writeLine("<LI><I>" + escapeHtml(property.getName()) + " = </I>" +
						(value instanceof java.lang.String ? value : escapeHtml(String.valueOf(value))) + "</LI>");
			}
			// The comparator link comes after all properties, inside the UL.
			if (hasActual || hasExpected)
				viewResults(message);
			_writeLine("</UL>");
			_writeLine("</TD></TR>");
		}
	}
    
	/**
	 * Replaces the five HTML-special characters with entities and returns null for null; for
	 * example "a&b" becomes &quot;a&amp;b&quot;.
	 */
	private static String escapeHtml(String s)
	{
		if (s == null)
			return null;
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * The label is read once, when the instance is created.
	 */
	private String viewResults = Message.fmt("log.html.viewresults");
	
	private void viewResults(ILogMessage message)
	{
		// Setting this makes endFile emit the applet tag that the comparator() script calls.
		viewResultsUsed = true;

		final int bufferSize = 512;
		StringBuffer sb = new StringBuffer(bufferSize);
		
		// Builds, for example, javascript:comparator(document.URL,null,'C:/vp/exp','C:/vp/act');
		// the script's logDir parameter receives the page URL.
		sb.append("<P><A HREF=\"javascript:");
		sb.append("comparator");
		sb.append("(");
		sb.append("document.URL"); // logFileName
		sb.append(",");
		appendVP(sb, message, "baseline");
		sb.append(",");		
		appendVP(sb, message, "expected");		
		sb.append(",");		
		appendVP(sb, message, "actual");		
		sb.append(")\">");
		sb.append(viewResults);
		sb.append("</A>");
		_writeLine(sb.toString());
	}
    
	private void appendVP(StringBuffer sb, ILogMessage message, String vpFileType)
	{
		// A property that is not a String here throws ClassCastException.
		String filename = (String)message.getPropertyValue(vpFileType);

		if(filename == null)
			sb.append("null");
		else {
			sb.append("'");
			// Fix the string so we do not see \ in the script
			String path = filename.replace('\\', '/');
			for (int i = 0; i < path.length(); i++) {
				char c = path.charAt(i);
				if (c == '\'')
					sb.append("\\'");
				else if (c == '"')
					sb.append("&quot;");
				else
					sb.append(c);
			}
			sb.append("'");
		}
	}

	private void styleSheet()
	{
		_writeLine("<STYLE TYPE=\"text/css\">");
		_writeLine("<!--");
		_writeLine("  table caption {color: darkblue; font-size: x-large; font-weight: bold}");
		_writeLine("  td {align: left; font-weight: bold}");
		_writeLine("  td.fail {color: darkred; width: 10% }");
		_writeLine("  td.warn {color: darkgoldenrod; width: 10% }");
		_writeLine("  td.pass {color: darkgreen; width: 10% }");
		_writeLine("  td.unkn {color: darkcyan; width: 10% }");
		_writeLine("  td.info {width: 10% }");
		_writeLine("  td.time {width: 30%; font-weight: normal}");
		_writeLine("  td.note {align: left; font-weight: bold}");
		_writeLine("  li {font-weight: normal}");
		_writeLine("-->");
		_writeLine("</STYLE>");
	}

	private void applet()
	{
		// The generated comparator() function reaches this applet through the name
		// ComparatorApplet.
		_writeLine("<APPLET CODE=\"com/bravoria/test/ft/bootstrap/HtmlLogComparatorApplet.class\" " +
		           "NAME=\"ComparatorApplet\" WIDTH=0 HEIGHT=0></APPLET>");
	}

	private void script() 
	{
		_writeLine("<SCRIPT>");
		_writeLine("<!--");
		// The arguments are passed to the applet in a different order, with logDir last; any error
		// from the call, such as the applet being absent, shows an alert.
		_writeLine("function comparator(logDir,base,exp,act)");
		_writeLine("{");
		_writeLine("\ttry{");
		_writeLine("\t\tdocument.ComparatorApplet.startComparatorEx(base,exp,act,logDir);");
		_writeLine("\t}");
		_writeLine("\tcatch(e){");
		_writeLine("\t\talert(\"" + Message.fmt("log.html.vp_failure1") + "\\n" + Message.fmt("log.html.vp_failure2") + "\");");
		_writeLine("\t}");
		_writeLine("}");
		_writeLine("//-->");
		_writeLine("</SCRIPT>");
	}


	/**
	 * Opens the table that every row is added to; endFile closes it.
	 */
	private void initFile()
	{
		_writeLine("<HTML>");
		_writeLine("<HEAD>");
		_writeLine("<META HTTP-EQUIV=\"charset\" CONTENT=\"utf-8\">");
		_writeLine("<TITLE>" + Message.fmt("log.html.log_title", script) +
		           "</TITLE>");
		styleSheet();
		script();
		_writeLine("</HEAD>");
		_writeLine("<BODY>");
		_writeLine("<TABLE WIDTH=\"100%\" border=\"1\" rules=\"rows\" summary=\"" +
		           Message.fmt("log.html.log_table_summary") + "\">");
		_writeLine("<SCRIPT>");
		_writeLine("<!--");
		// The caption is written only when the frame file is viewed on its own; inside the
		// frameset, the title frame shows it instead.
		_writeLine("if (self == top)");
		_writeLine("\t" + "document.write('<CAPTION>" +
		           Message.fmt("log.html.log_caption", script) +
		           "</CAPTION>')");
		_writeLine("//-->");
		_writeLine("</SCRIPT>");
	}


	private void endFile()
	{
		_writeLine("</TABLE>");
		
		if (viewResultsUsed)
			applet();
		
		_writeLine("</BODY>");
		_writeLine("</HTML>");
	}


	private String getTimestamp()
	{
		// == compares references, so only the Locale.US object itself selects this pattern: day,
		// short month name, year, then 12-hour time with milliseconds and AM/PM.
		if(Locale.getDefault() == Locale.US)
		{
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss.SSS a");
			return sdf.format(Calendar.getInstance().getTime());
		}
		else if(Locale.getDefault().getLanguage().equals(new Locale("ar").getLanguage()))
		{
			DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
			return df.format(Calendar.getInstance().getTime());
		}
		
		DateFormat df = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG);
		return df.format(Calendar.getInstance().getTime());
	}

    public boolean viewerKnowsHowToBringUpComparator()
    {
        return true;
    }

    public boolean openLogViewer()
    {
		// Opens the main frameset file, not the frame file.
		String filename = getLogDirectory() + File.separator + getLogFilename();
		return LogManager.openLog(filename);
	}
}
