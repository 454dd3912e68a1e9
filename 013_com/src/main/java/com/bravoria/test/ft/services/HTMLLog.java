/*
 * Writes log entries as an HTML table, first to System.out and, after open, to a file. Each write
 * passes the result to setTopResult and then to writeLogEntry, which emits the page head, style
 * sheet and opening table tag before the first row only. close emits the closing tags, closes the
 * file, may launch a viewer, and switches back to System.out. The page header lands in the file
 * only if calls come in the order open, writes, close. Result codes 0, 1, 2 and 3 map to fail,
 * pass, warn and a blank cell.
 */
package com.bravoria.test.ft.services;

import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.OptionManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Vector;

/**
 * Write messages to a log file in HTML format, containing
 * color-coded results and line numbers of script source
 * associated with log events.
 */
public class HTMLLog extends LogAdapter {
    // The script that HTMLLog writes messages for.
    private String script = null;
    
    // Full path of the filename (and type) to which messages are
    // written.
    private String logFileName = null;
    
    // Full path of the directory in which log files are written.
    private String logDirectory = null;

    // The writer log entries are written to.
    private PrintWriter outFile = null;

    // Set to true if writing messages to System.out.
    private boolean isSystemOut = true;
    
    // Cleared once a failed entry has been written.
    private boolean passing = true;

    /**
     * writeLogEntry reads this for each entry, so turning it off partway through changes the cell
     * count of later rows only.
     */
    private boolean printTime = true;
    
    // True until the first entry has been written to
    // the log file.
    private boolean firstEntry = true;

   
    /**
     * Create a log for the specified script.
     * 
     * @param script the script for which messages are recorded
     * @param productName the name passed to the adapter; the script name if null
     */
    public HTMLLog(String script, String productName) {
        super(productName==null ? script : productName);
	this.script = script;
        // Until open succeeds, entries go to standard output.
        outFile = new PrintWriter(System.out);
        isSystemOut = true;
    }

    
    /**
     * Open the file for writing messages.
     * @throws LogException if the file pecified can't be written to
     *         or created
     */
    public void open() throws LogException {
	// If the filename has not been set
        if(logFileName == null) {
            // use log.html in the log directory
	    logFileName = ensureLogDirectory() + File.separator + "log.html";
        }
        
        // make sure we can write to the filename, creating directories
        // along the way if necessary
        FileManager.ensurePath(new File(logFileName));
        
	// Any IOException from opening the stream becomes a LogException carrying the file name and
	// the cause, leaving outFile and isSystemOut unchanged.
	try {
            outFile = new PrintWriter(new FileOutputStream(logFileName));
        } catch (IOException e) {
            throw new LogException(Message.fmt("htmltextlog.ioexception", logFileName, e.toString()));
        }

	isSystemOut = false;
    }
    
    /**
     * Close a log file.
     */
    public void close() {
        // The closing tags go to whichever writer is current, so they end the file only when open
        // was called.
        endFile();
        
	if (isSystemOut == false) {
 	    outFile.close();
	    // The viewer step runs only for a file log, and only when the rt.bring_up_logviewer option
	    // is true; on Windows the file is opened through shellExecute, elsewhere through exec.
	    if(OptionManager.getBoolean("rt.bring_up_logviewer") == true)
			if(OperatingSystem.isWindows())
		    	OperatingSystem.shellExecute(logFileName);
			else
		    	OperatingSystem.exec("netscape file://" + logFileName, ".");
	    
	    // Switching back to System.out lets a later open start a new file, but the page header is
	    // not written again because firstEntry stays false.
	    outFile = new PrintWriter(System.out);
	    isSystemOut = true;
	}
    }

    /**
     * Enable or disable printing the date and time before each entry in the log.
     * This option is on by default.
     * @param pt true if the date and time are printed
     */
    public void setPrintDateTime(boolean pt) {
	printTime = pt;
    }
    
    /**
     * Write a table row for an entry, starting the file on the first entry.
     * 
     * @param result the result associated with the message.
     * @param eventType a constant value which indicates the message type.
     * @param msg the text of the message
     */
    private void writeLogEntry(int result, int eventType, String msg) {
        // firstEntry makes the header a one-time step for the whole life of the object.
        if (firstEntry) {
            initFile();
            firstEntry = false;
        }
        outFile.println("<tr>");
        outFile.println(getResultImage(result));
        // Each row holds the result cell, then a time cell when printTime is set, then a note cell
        // when msg is non-null, so a row has one to three cells.
        if (printTime)
            outFile.println("<td class=\"time\">" + getTimestamp() + "</td>");
        if (msg != null)
            outFile.println("<td class=\"note\">" + msg + "</td>");
        outFile.println("</tr>");
    }
    
    
    /**
     * Flushing after each entry keeps the output current even if close is never reached; a result
     * of 0 also clears passing.
     */
    public void write(int result, int eventType, String msg) {
    	setTopResult(result);
        writeLogEntry(result, eventType, msg);        
        outFile.flush();
	if (result == 0) // failed
	    passing = false;
    }
    
    /**
     * Write a complex message and its details to the log.
     * 
     * @param msg a @{link ILogMessage} containing details of this entry.
     */
    public void write(ILogMessage msg) {
    	// This works like write(int, int, String), but takes the message's headline as the note
    	// and adds a row of details.
    	setTopResult(msg.getResult());
        writeLogEntry(msg.getResult(), msg.getEvent(), msg.getHeadline());
        writeDetails(msg);
        outFile.flush();
        if(msg.getResult() == 0) // failed
            passing = false;        
    }

    /**
     * Write the detailed information for a message to the log file.
     * 
     * @param m the message whose details are to be written
     */
    private void writeDetails(ILogMessage m) {
	Vector props = m.getProperties();
	if(props == null)
	    return;

	// The details form one row that spans the three columns as a bullet list; a null property
	// vector adds nothing.
	outFile.println("<tr><td colspan=3><ul>");
	for (int i = 0, l = props.size(); i < l; ++i) {
            LogMessageProperty prop = (LogMessageProperty) props.elementAt(i);
            // Example: the value "a\nb\nc" becomes "a<br>b<br>c", because each pass replaces the
            // first newline left; this rewriting happens whenever the value contains a newline.
            Object value = prop.getValue();
            
            // HTML doesn't format \n; replace with <br>
            if (value != null && value instanceof String && ((String) value).indexOf('\n') != -1) {
                int pos;
                while ((pos = ((String) value).indexOf('\n')) != -1) {
                    value = ((String) value).substring(0, pos) + "<br>" + ((String) value).substring(pos + 1);
                }
            }
            
            // Write the line number only if it is a positive Integer.
            if (prop.getName().equals("line_number")) {
                // A line_number is written only when it is a positive Integer: null, 0 and -3 are
                // skipped, and so is a String such as "12", because the cast throws and v stays
                // -1.
                if (value == null)
		            continue;
                int v = -1;
                try 
                { 
                    v = ((Integer)value).intValue(); 
                }
                catch ( ClassCastException e ) 
                { 
                }
                if (v <= 0)
                    continue;
            }
            
	    outFile.println("<li><i>" + prop.getName() + " = </i>" + value + "</li>");
	}
	outFile.println("</ul></td></tr>");
    }
    
    /**
     * Write the style sheet for the document.
     */
    private void styleSheet() {
        // These class names match the ones used by getResultImage and writeLogEntry: fail, pass,
        // warn, unkn, time and note.
        outFile.println("<style type=\"text/css\">");
        outFile.println("<!--");
        outFile.println("  table caption {color: darkblue; font-size: x-large; font-weight: bold}");
        outFile.println("  td {align: left; font-weight: bold}");
        outFile.println("  td.fail {color: darkred; width: 10% }");
        outFile.println("  td.warn {color: darkgoldenrod; width: 10% }");
        outFile.println("  td.pass {color: darkgreen; width: 10% }");
        outFile.println("  td.unkn {color: darkcyan; width: 10% }");
        outFile.println("  td.info {width: 10% }");
	outFile.println("  td.time {width: 30%; font-weight: normal}");
        outFile.println("  td.note {align: left; font-weight: bold}");
        outFile.println("  li {font-weight: normal}");
        outFile.println("-->");
        outFile.println("</style>");	
    }

    /**
     * Initialize an HTMLLog file.
     */
    private void initFile() {
	outFile.println("<html>");
	outFile.println("<head>");
	outFile.println("<title>Rational RobotJ Playback Log for " + script + "</title>");
        styleSheet();
	outFile.println("</head>");
	outFile.println("<body>");
	// The table is left open for the rows; endFile closes it together with body and html.
	outFile.println("<table border=\"1\" rules=\"rows\" summary=\"RobotJ Log Events\"><caption>RobotJ Log: " + script + "</caption>");
    }

    /**
     * Complete an HTMLLog file.
     */
    private void endFile() {
	outFile.println("</table>");
	outFile.println("</body>");
	outFile.println("</html>");	
    }

    /**
     * Get the current time.
     * 
     * @return a string containing the current time.
     */
    private String getTimestamp() {
        // Use 12hour time
	return new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss.SSS a").format(Calendar.getInstance().getTime());
	}
	
    
    /**
     * Get the table cell associated with the result.
     * 
     * @param result the result code
     * @return the table cell denoting the result
     */
    private String getResultImage(int result) {
	// Result 3 gets an empty cell with no class, and any code outside 0 to 3 shows ?Unknown? in
	// the unkn style.
	switch(result) {
	case 0: // failed
	    return "<td class=\"fail\">FAIL</td>";
	case 1: // passed
	    return "<td class=\"pass\">PASS</td>";
	case 2: // warning
	    return "<td class=\"warn\">WARN</td>";
	case 3:
            return "<td>&nbsp;</td>";
	default:
	    return "<td class=\"unkn\">?Unknown?</td>";
	}
    }
    
    /**
     * This log always returns false here.
     */
    public boolean viewerKnowsHowToBringUpComparator()
    {
        return false;
    }
}
