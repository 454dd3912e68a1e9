/*
 * Base class for log writers. Its write path updates the top result, drops messages the inherited
 * filter rejects, saves image properties as JPEG files in the log directory, and then passes the
 * message to the subclass's writeLog. Subclasses supply initLog, writeLog and closeLog. open
 * ensures the log directory and runs initLog before any writes, and close runs closeLog and may
 * then open the log viewer. The other public methods are final pass-throughs to LogAdapter.
 */
package com.bravoria.test.ft.services;

import com.bravoria.test.ft.application.IRational_ide;
import com.bravoria.test.ft.application.rational_ft_impl;
import com.bravoria.test.ft.util.FtDebug;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Vector;

import javax.imageio.ImageIO;

public abstract class LogExtensionAdapter extends LogAdapter
{
    /**
     * Debug channel "LogExtensions", used for tracing and for reporting the errors this class
     * catches.
     */
    FtDebug debug = new FtDebug("LogExtensions");

    public LogExtensionAdapter(String string) {
        super(string);
    }
    public LogExtensionAdapter() {
        super();
    }

    /**
     * Final, so every message built here is a LogMessageAdapter, which starts with result 3, event
     * 9 and no headline.
     */
    final public ILogMessage createMessage() {
        return new LogMessageAdapter();
    }
          
    final public ILogMessage createMessage(int result, int event, String headline) {
        return new LogMessageAdapter(result, event, headline);
    }
  
    /**
     * Replaces each BufferedImage property value with the name of a JPEG file written to the log
     * directory, so writeLog receives a name instead of an image. Only properties returned by
     * getProperties are visited, so masked properties keep their images. setValue changes the
     * message because that vector holds the message's own property objects. The value stored is
     * the bare file name, not the full path.
     */
    protected void persistImage(ILogMessage logMessage){
      debug.verbose("PersistingImage");
      Vector details = logMessage.getProperties();
      if (details != null) {
          int size = details.size();
          for (int i = 0; i < size; i++) {
              LogMessageProperty property = (LogMessageProperty) details.elementAt(i);
              Object propertyValue = property.getValue();
              if (propertyValue != null && propertyValue instanceof BufferedImage) {
                  String snapshotFileName = getNextUserSnapshotName();
                  // String.valueOf turns a null log directory into the text "null" rather than
                  // throwing.
                  String snapshotFile = new StringBuffer(String.valueOf(getLogDirectory())).append(File.separator).append(snapshotFileName).toString();
                  debug.debug( new StringBuffer("snapshotFile path ").append(snapshotFile).append(" snaphotFileName ").append(snapshotFileName).toString());
                  try {
                      // When no writer handles the format, ImageIO.write returns false and the
                      // image stays in place. An exception also leaves the image, is logged, and
                      // the remaining properties are still processed.
                      if (!ImageIO.write((BufferedImage)propertyValue,"jpeg", new File(snapshotFile)))
                          continue;
                      property.setValue(snapshotFileName);
                  } catch (Exception e) {
                      debug.error(new StringBuffer("Error Adding User Snapshot to ExecutionHistory log: ").append(e.toString()).toString());
                  }
              }
          }
     }
      
  }
      
    /**
     * The top result is set before the filter, so a message that is not logged still counts toward
     * it. Images are saved before writeLog so the subclass sees file names. Any Throwable from
     * writeLog is traced and not rethrown.
     */
    final public void write(ILogMessage message) {
        setTopResult(message.getResult());
        if (isLoggingEnabled(message.getResult(), message.getEvent())) {
            persistImage(message);
            debug.debug("Calling logExtensions persistOut Method");
            try { 
                writeLog(message); 
            } catch (Throwable e) { 
                debug.stackTrace("Error writing into logs", e, 0); 
            }		
        }
    }

    /**
     * Builds a LogMessageAdapter from the three values and sends it through the same filtered
     * path.
     */
    final public void write(int result, int event, String headline) {
        ILogMessage iLogMessage = createMessage(result, event, headline);
        write(iLogMessage);
    }

  
  /**
   * Each final method from here forwards its arguments unchanged to LogAdapter. Because they are
   * final, a subclass customizes output only through the abstract hooks.
   */
  final public void setLogDirectory(String directoryName) { super.setLogDirectory(directoryName); }
  final public void setLogName(String logName) { super.setLogName(logName); }
  final public void scriptStart(String timestamp, String scriptName) { super.scriptStart(timestamp,scriptName); }
  final public void scriptEnd(String timestamp,String scriptName) { super.scriptEnd(timestamp,scriptName); }
  final public void callScript(String timestamp,String scriptName) { super.callScript(timestamp,scriptName); }
  
  final public void applicationStart(String timestamp,String application) { super.applicationStart(timestamp,application);}
  final public void applicationStart(String verification, int result, String message, String tmestamp) 
  {super.applicationStart(verification,result,message,tmestamp);}
  final public ILogMessage createApplicationStartMessage(String verification, int result,String message,String timestamp)
  { return super.createApplicationStartMessage(verification,result,message,timestamp); }

  
  final public void timerStart(String timestamp, String headline) { super.timerStart(timestamp,headline); }
  final public ILogMessage createTimerStartMessage(String timestamp, String headline) {return super.createTimerStartMessage(timestamp,headline);}
  final public void timerEnd(String timestamp,String headline) {super.timerEnd(timestamp,headline); }
  final public ILogMessage createTimerEndMessage(String timestamp,String headline) {return super.createTimerEndMessage(timestamp,headline); }
  final public ILogMessage createVPMessage( int result,String objType,String verification,String timeStamp) 
  {return super.createVPMessage(result,objType, verification,timeStamp);}
  final public void configuration(String timestamp) { super.configuration(timestamp); }
  final public ILogMessage createConfigurationMessage(String timestamp) { return super.createConfigurationMessage(timestamp); }
  final public void exception(String exceptionName,String exceptionMessage,String scriptName,String timestamp,String objInfo,int lineNumber,String className,String methodName) 
  {super.exception(exceptionName,exceptionMessage,scriptName,timestamp,objInfo,lineNumber,className,methodName);}
  final public void exception(String exceptionName,String exceptionMessage,String scriptName,String timestamp,String objInfo,int lineNumber,String className,String methodName,BufferedImage exceptionImage) 
  {super.exception(exceptionName,exceptionMessage,scriptName,timestamp,objInfo,lineNumber,className,methodName,exceptionImage);}
  final public ILogMessage createTestResultMessage( String testName,boolean result,String timestamp) 
  { return super.createTestResultMessage(testName,result,timestamp); }
    
    /**
     * The US locale gets a fixed pattern: day, short month name, four-digit year, 12-hour time
     * with milliseconds, and an AM/PM marker. An Arabic-language locale gets SHORT date and time,
     * and any other locale gets LONG. A new formatter is built on each call.
     */
    public final static String getTimestamp()
    {
        if (Locale.getDefault() == Locale.US)
        { SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss.SSS a");
            return sdf.format(Calendar.getInstance().getTime()); }
        else if (Locale.getDefault().getLanguage().equals((new Locale("ar")).getLanguage()))
        { DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
                return df.format(Calendar.getInstance().getTime()); }
        else
        { DateFormat df = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG);
          return df.format(Calendar.getInstance().getTime()); }
    }
    
    
  /**
   * initLog is called from open, writeLog from write for each message that passes the filter, and
   * closeLog from close.
   */
  abstract public void initLog() throws LogException;
  abstract public void closeLog();
  abstract public void writeLog(ILogMessage amessage);
    /**
     * The directory is ensured first so initLog can create files in it. A failure in initLog,
     * including a LogException, is only traced, and open returns normally.
     */
    public void open() {
		ensureLogDirectory();
        try { initLog(); } catch (Throwable e) { debug.stackTrace("Error during initialization", e, 0); }
    }

    /**
     * A closeLog failure is traced, and close still reaches the viewer step. Any Throwable while
     * checking the IDE or opening the viewer is also only traced.
     */
    public void close() {
			try { closeLog(); } catch (Throwable e) { debug.stackTrace("Error in closing the file", e, 0); }
			if (shouldBringUpLog()) {
				try {
						boolean bringUpLog = true;
						IRational_ide iIDE = rational_ft_impl.getIDEClient();
						// only the "wswplugin" IDE client, or no client at all, brings up the log viewer
						if (iIDE != null && !iIDE.getIDEType().equals("wswplugin")) {
							bringUpLog = false;
						}
						if (bringUpLog) {
							openLogViewer();
						}
				} catch (Throwable e) { debug.stackTrace("Error in bringing up the log file", e, 0); }
			}
    }
  /**
   * Returns an empty string unless a subclass overrides it.
   */
  public String getLogFilename() {
    return "";
  }
}
