/*
 * Writes timestamped trace and log records to text files, with per-component level filters and
 * size-based rotation, and keeps the trace and log settings in a small preference file in the
 * per-user directory. The static initializer loads the native system library first, then reads or
 * creates the preference file and fills the shared static settings that every instance method
 * checks. An instance is bound to one facility name: its trace-style methods (config to fatal)
 * check the global trace level, and its log methods check the log level, before anything is
 * formatted. Records pass through LogMessage or TraceMessage, which build one line, rotate the
 * target file once it reaches its size limit and append the line under an exclusive file lock.
 * Rotation renames the full file and starts a background thread that deletes the oldest backups
 * above the configured count. Most state is public and static, so any change to a level, filter or
 * file name affects every instance at once.
 */
package com.bravoria.test.ft.util;

import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.services.FtSystemUtils;
import com.bravoria.test.ft.services.ISupplementalLog;
import com.bravoria.test.ft.sys.JavaVirtualMachine;
import com.bravoria.test.ft.sys.LoadNative;
import com.bravoria.test.util.ServiceBroker;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Defines a debug utility that allows tracing and logging to a file for debugging 
 * purposes. By default, tracing is turned OFF and the log level is WARNING. 
 * Settings are read from and stored to the rft_log_trace.properties file.
 */
public class FtDebug implements JavaSystemUtilities.Debugging
{
    // Intializing the debug trace..
    private static DebugTrace dt = DebugTrace.get();
	
	/**<code>DEBUG</code> refers to the run-time setting of trace status, 
	 * the default being OFF.  A directive may exist in debug components 
	 * that analyze this value to hide traces that are not going to 
	 * materialize in output.
	 */
	public static boolean DEBUG = FtDebug.s_traceEnable;

	/**
	 * <code>performanceLock</code> refers to the object used to synchronize
	 * access to the performance trace file.
	 */
	public static final Object performanceLock = new Object();
	
	/**
	 * <code>DEBUG_HTML</code> turns on HTML debugging.
	 */
    public static final boolean DEBUG_HTML = FtInstallOptions.getBooleanOption( "rational.test.ft.html.debug.enabled", false );

	/**<code>PERFORMANCETRACE</code> refers to the run-time setting of performance-trace status, 
	 * the default being OFF.  A directive may exist in debug components 
	 * that analyze this value to hide traces that are not going to 
	 * materialize in output.
	 */
	public static boolean PERFORMANCETRACE = FtDebug.s_performanceTraceEnable;
	
	/**
	 * <code>DEBUG_SPY_LOCK</code> is the run-time setting read from the 
	 * "rational.test.ft.trace.spylock" option. Default is no lock.
	 */
	public static final boolean DEBUG_SPY_LOCK = FtInstallOptions.getBooleanOption( "rational.test.ft.trace.spylock", false );
	
    /**
     * These four constants are a separate 0-3 severity scale used only when a message is mirrored
     * to the DebugTrace; they are not the LEVEL_* values used for filtering, and DEBUG_MSG shares
     * TRACE_MSG's value.
     */
    public static final int ERROR_MSG 	= 0;   //Critical, unexpected error
	public static final int WARNING_MSG = 1;   //warning
	public static final int TRACE_MSG 	= 2;   //API tracing and related
	public static final int DEBUG_MSG 	= 2;   //same as trace_msg
	public static final int VERBOSE_MSG = 3;   //verbose, same as trace but more detail

	/** The facility name associated with this instance of the tracer.
		It is written with every message and used to look up the
		component level filters. 
	*/
	private String facility = null; 
	
	/** The current trace level, taken from the debug trace. */
	private int traceLevel = 0;	
	/**
	 * Computed once at class load; when true, exception() leaves out stack frames and WriteMessage
	 * appends without taking a FileLock.
	 */
	private static boolean isJRE13 = FtDebug.isJRE13( System.getProperty("java.version") );
	// True when the system property "rftdebug" is set
    private static boolean bootDebug = Boolean.getBoolean("rftdebug");
	
    // When set, messages are also passed to the standard DebugTrace
    private static final boolean BACK2IVDEBUG = FtInstallOptions.getBooleanOption( "rational.test.ft.debug.back2ivdebug" , false );

    /**
     * Matches on the version prefix only, so "1.3.1" gives true while "1.4.2" and "11" give false.
     */
    private static boolean isJRE13(String version)
    {
        if( version.startsWith("1.3") )
            return true;
        return false;
    }
    
    /**
     * The trace level is read from the DebugTrace once here; getTraceLevel() reads it again and
     * refreshes the cached field.
     */
    public FtDebug(String facility)
	{
		this.facility = facility;
		this.traceLevel = getTraceLevel(facility);
	}

    /**
     * Decides whether a message passes a filter: the facility's own entry in componentLevels
     * replaces the global level when present, and the message passes when its level is at or above
     * the result.
     */
    private boolean verifyLevel(int msgLevel, int globalLevel, Properties componentLevels){
	    boolean retVal = false;
	    String levelStr;
	    int effectiveLevel = globalLevel;
	    // A null map or a missing facility leaves the global level in force.
	    if(componentLevels != null && componentLevels.containsKey(this.facility)){
	        levelStr = componentLevels.getProperty(this.facility);
	        try{
	        	// A non-numeric component value is reported only under -Drftdebug=true and leaves
	        	// the global level in place, so a bad entry never blocks a message by itself.
	        	effectiveLevel = Integer.parseInt(levelStr);
	        } catch(Throwable e){
	            if(bootDebug == true){
			        System.err.println("Exception deducing level: "+e.getMessage());
			        e.printStackTrace(System.err);
	            }
	        }
	    }
	    // Example: global level 4 (WARNING) with "ObjectManagerAgent" set to 1 lets an INFO (2)
	    // message from that facility through, while the same message from a facility with no entry
	    // is dropped.
	    if(msgLevel >= effectiveLevel){
	        retVal = true;
	    }
	    return retVal;
	}
	
	/**
	 * Writes to the log file when level lies in CONFIG..FATAL and passes the log filter; levels
	 * outside that range and null messages are dropped without notice.
	 */
	public void log(int level, String message){
	    if(message != null && level >= LEVEL_CONFIG && level <= LEVEL_FATAL && verifyLevel(level, s_logLevel, s_logComponentLevel) == true){
	        // A message such as "CRF0000: sample" yields the ID "CRF0000" and the body "sample";
	        // anything not starting with "CRF" plus a colon has no ID.
	        String msgID = FtDebug.GetMsgID(message);
	        if(msgID != null){
	            String msg = FtDebug.StripMessageID(message);
	            FtDebug.LogMessage(level, msgID,this.facility, msg, null);
	        } else {
	            // Messages without an ID are still logged, tagged with the placeholder ID
	            // "CRF------" and their full text.
	            FtDebug.LogMessage(level, FtDebug.RFT_EMPTY_MESSAGE_ID,this.facility, message, null);
	        }

	        // Send the log message to Supplemental Log.
	        ISupplementalLog supplementalLog = (ISupplementalLog)ServiceBroker.getServiceBroker().findService( "com.bravoria.test.ft.services.ISupplementalLog" );
	        // Only CONFIG and DETAIL messages (levels below INFO) reach the supplemental log, and
	        // they are sent with the original text, ID included; the service is looked up again on
	        // every call.
	        if ( supplementalLog != null && level < LEVEL_INFO )
	        	supplementalLog.printToLog( this.facility, message, level );
	    }
	}

	/**
	 * Same path as log(int, String), but args are applied by MessageFormat inside LogMessage; the
	 * supplemental log gets the unformatted pattern.
	 */
	public void log(int level, String message, Object[] args){
	    if(message != null && level >= LEVEL_CONFIG && level <= LEVEL_FATAL && verifyLevel(level, s_logLevel, s_logComponentLevel) == true){
	        String msgID = FtDebug.GetMsgID(message);
	        if(msgID != null){
	            String msg = FtDebug.StripMessageID(message);
	            FtDebug.LogMessage(level, msgID,this.facility, msg, args);
	        } else {
	            FtDebug.LogMessage(level, FtDebug.RFT_EMPTY_MESSAGE_ID,this.facility, message, args);
	        }
	        // Send the log message to Supplemental Log.
	        ISupplementalLog supplementalLog = (ISupplementalLog)ServiceBroker.getServiceBroker().findService( "com.bravoria.test.ft.services.ISupplementalLog" );
	        if ( supplementalLog != null && level < LEVEL_INFO )
	        	supplementalLog.printToLog( this.facility, message, level );
	    }
	}

	/**
	 * Forwards with null args, so the text is written as is and braces in it are not treated as
	 * MessageFormat placeholders.
	 */
	public void config(String message){
	    if(message != null)
	        config(message, null);
	}

	/**
	 * Trace methods follow one pattern: an optional copy to the DebugTrace, then a trace-file
	 * write only when tracing is on and the level passes the trace filter.
	 */
	public void config(String message, Object[] args){
	    if(message != null){
	        // The DebugTrace copy depends only on BACK2IVDEBUG and happens before, and apart from,
	        // the trace enable flag and the level filters.
	        if ( BACK2IVDEBUG )
	            dt.println( this.facility, VERBOSE_MSG, message, args );
		    // The filter checks CONFIG (0), so under the default global level 4 a config message
		    // passes only for facilities whose component level is 0.
		    if(s_traceEnable == true && verifyLevel(LEVEL_CONFIG, s_traceLevel, s_traceComponentLevel) == true)
		        FtDebug.TraceMessage(LEVEL_CONFIG,this.facility, message, args);
	    }
	}

	/**
	 * Forwards with null args; a null message is dropped before any work.
	 */
	public void detail(String message){
	    if(message != null)
	        detail(message, null);		
	}

	/**
	 * Traces at DETAIL (1); the same level that verbose() uses.
	 */
	public void detail(String message, Object[] args){
	    if(message != null){
	        if ( BACK2IVDEBUG )
	            dt.println( this.facility, VERBOSE_MSG, message, args );
		    if(s_traceEnable == true && verifyLevel(LEVEL_DETAIL, s_traceLevel, s_traceComponentLevel) == true)
		        FtDebug.TraceMessage(LEVEL_DETAIL,this.facility, message, args);
	    }
	}

	/**
	 * Forwards with null args; a null message is dropped.
	 */
	public void info(String message){
	    if(message != null)
	        info(message, null);
	}

	/**
	 * Messages carrying a "CRF" ID go to the log file through LogMessage instead of the trace
	 * file; other messages are traced at INFO.
	 */
	public void info(String message, Object[] args){
	    if(message != null){
	        if ( BACK2IVDEBUG )
	            dt.println( this.facility, TRACE_MSG, message, args );
		    if(s_traceEnable == true && verifyLevel(LEVEL_INFO, s_traceLevel, s_traceComponentLevel) == true){
			    // On this route only the trace enable flag and the trace filter have been checked;
			    // the log level and log component filters are not consulted.
			    String msgID = FtDebug.GetMsgID(message);
			    if(msgID != null){
			        String msg = FtDebug.StripMessageID(message);
			        FtDebug.LogMessage(LEVEL_INFO, msgID,this.facility, msg, args);
			    } else {
		            FtDebug.TraceMessage(LEVEL_INFO,this.facility, message, args);
			    }
		    }
	    }
	}

	/**
	 * Forwards with null args; a null message is dropped.
	 */
	public void audit(String message){
	    if(message != null)
	        audit(message, null);
	}

	/**
	 * Traced at AUDIT (3); unlike info and warning, an ID prefix is not split off and stays in the
	 * traced text.
	 */
	public void audit(String message, Object[] args){
	    if(message != null){
	        if ( BACK2IVDEBUG )
	            dt.println( this.facility, TRACE_MSG, message, args );
		    if(s_traceEnable == true && verifyLevel(LEVEL_AUDIT, s_traceLevel, s_traceComponentLevel) == true)
		        FtDebug.TraceMessage(LEVEL_AUDIT,this.facility, message, args);
	    }		
	}

	@Override
	public void warning(String message){
	    if(message != null)
	        warning(message, null);
	}
	
	/**
	 * Same routing as info(): a "CRF" ID sends the message to the log file at WARNING, otherwise
	 * it is traced at WARNING.
	 */
	public void warning(String message, Object[] args){
	    if(message != null){
	        if ( BACK2IVDEBUG )
	            dt.println( this.facility, WARNING_MSG, message, args );
		    if(s_traceEnable == true && verifyLevel(LEVEL_WARNING, s_traceLevel, s_traceComponentLevel) == true){
			    String msgID = FtDebug.GetMsgID(message);
			    if(msgID != null){
			        String msg = FtDebug.StripMessageID(message);
			        FtDebug.LogMessage(LEVEL_WARNING, msgID,this.facility, msg, args);
			    } else {
		            FtDebug.TraceMessage(LEVEL_WARNING,this.facility, message, args);
			    }
		    }
	    }
	}

	@Override
	public void error(String message){
	    if(message != null)
	        error(message, null);		
	}

	/**
	 * Same routing as info() at ERROR: an ID sends it to the log file, otherwise it is traced.
	 */
	public void error(String message, Object[] args){
	    if(message != null){
	        if ( BACK2IVDEBUG )
	            dt.println( this.facility, ERROR_MSG, message, args );
		    if(s_traceEnable == true && verifyLevel(LEVEL_ERROR, s_traceLevel, s_traceComponentLevel) == true){
			    String msgID = FtDebug.GetMsgID(message);
			    if(msgID != null){
			        String msg = FtDebug.StripMessageID(message);
			        FtDebug.LogMessage(LEVEL_ERROR, msgID,this.facility, msg, args);
			    } else {
		            FtDebug.TraceMessage(LEVEL_ERROR,this.facility, message, args);
			    }
		    }
	    }		
	}

	/**
	 * Forwards with null args; a null message is dropped.
	 */
	public void severe(String message){
	    if(message != null)
	        severe(message, null);		
	}

	/**
	 * Traced at SEVERE (6) with no ID handling; the DebugTrace copy uses ERROR_MSG, as error() and
	 * fatal() do.
	 */
	public void severe(String message, Object[] args){
	    if(message != null){
	        if ( BACK2IVDEBUG )
	            dt.println( this.facility, ERROR_MSG, message, args );
		    if(s_traceEnable == true && verifyLevel(LEVEL_SEVERE, s_traceLevel, s_traceComponentLevel) == true)
		        FtDebug.TraceMessage(LEVEL_SEVERE,this.facility, message, args);
	    }		
	}

	/**
	 * Forwards with null args; a null message is dropped.
	 */
	public void fatal(String message){
	    if(message != null)
	        fatal(message, null);			
	}

	/**
	 * Traced at FATAL (7), the highest level, so it passes any global or component level in 0..7
	 * once tracing is enabled.
	 */
	public void fatal(String message, Object[] args){
	    if(message != null){
	        if ( BACK2IVDEBUG )
	            dt.println( this.facility, ERROR_MSG, message, args );
		    if(s_traceEnable == true && verifyLevel(LEVEL_FATAL, s_traceLevel, s_traceComponentLevel) == true)
		        FtDebug.TraceMessage(LEVEL_FATAL,this.facility, message, args);
	    }					
	}

	/**
	 * Traces message, the throwable's text and its stack as one ERROR record; nothing is written
	 * unless both arguments are non-null.
	 */
	public void exception(String message, Throwable t){
	    if(message != null && t != null){
	        if ( BACK2IVDEBUG )
	            dt.stackTrace( this.facility, ERROR_MSG, message, t );
		    if(s_traceEnable == true && verifyLevel(LEVEL_ERROR, s_traceLevel, s_traceComponentLevel) == true){
		        // The throwable's text follows the caller's message with no separator, so callers
		        // usually end the message with a space or colon.
		        StringBuffer buf = new StringBuffer(message);
		        buf.append((t.getMessage() != null ? t.getMessage() : t.toString()));
		        // Throwable.getStackTrace does not exist on a 1.3 runtime, so only the message
		        // text is written there.
		        if (!isJRE13)
				{
					StackTraceElement[] element = t.getStackTrace();
					for (int i = 0; (element != null) && (i < element.length); i++)
					{
						buf.append("\r\n");
						// one line per stack frame
						buf.append(element[i].toString());
					}
				}
				buf.append("\r\n");
		        // Args are null so MessageFormat is not applied, and braces in stack frames or
		        // messages are written unchanged; the CRLF-separated lines also let
		        // NewTraceMessage split off a stack section.
		        FtDebug.TraceMessage(LEVEL_ERROR,this.facility, buf.toString(), null);
		    }
	    }
	}

	@Override
	public void debug(String message){info(message);}
	
	public void debug(String message, Object[] args){info(message, args);}
	
	/**
	 * Forwards with null args; a null message is dropped.
	 */
	public void trace(String message){
	    if(message != null)
	        trace(message, null);
	}

	/**
	 * Traced at INFO like info(), but an ID prefix is never split off or routed to the log file.
	 */
	public void trace(String message, Object[] args){
	    if(message != null){
	        if ( BACK2IVDEBUG )
	            dt.println( this.facility, TRACE_MSG, message, args );
		    if(s_traceEnable == true && verifyLevel(LEVEL_INFO, s_traceLevel, s_traceComponentLevel) == true)
		        FtDebug.TraceMessage(LEVEL_INFO,this.facility, message, args);
	    }
	}
	
	/**
	 * Gated only by the memory-trace flag: tracing being disabled and the level filters do not
	 * stop it, and it always writes under the fixed facility "MemoryTrace" rather than this
	 * instance's.
	 */
	public void memTrace(String message, Object[] args){
	    if(message != null && m_enableMemoryTrace){
	        if ( BACK2IVDEBUG )
	            dt.println( "MemoryTrace", TRACE_MSG, message, args );
	        TraceMessage( LEVEL_INFO, "MemoryTrace", message, args );
	    }
	}

	/**
	 * Writes verbose level message into the corresponding file.
	 * 
	 * @param message message to be logged.
	 */
	public void verbose(String message){
	    if(message!= null)
	        verbose(message, null);
	}

	/**
	 * Writes verbose level message into the corresponding file.
	 * 
	 * @param message message to be logged.
	 * @param args for message formatting.
	 */
	public void verbose(String message, Object[] args){
	    // Traced at DETAIL (1), the same level as detail(); the DebugTrace copy uses VERBOSE_MSG.
	    if(message != null){
	        if ( BACK2IVDEBUG )
	            dt.println( this.facility, VERBOSE_MSG, message, args );
	        if(s_traceEnable == true && verifyLevel(LEVEL_DETAIL, s_traceLevel, s_traceComponentLevel) == true)
	            FtDebug.TraceMessage(LEVEL_DETAIL,this.facility, message, args);
	    }
	}
	
	/**
	 * Determines the trace level for the component
	 */
	public int getTraceLevel()
	{
		// Refreshes the cached level from the DebugTrace on each call, so later changes there show
		// up.
		this.traceLevel = getTraceLevel( this.facility );
		return this.traceLevel;
	}
	public int getTraceLevel( String facility )
	{
		// Comes from the DebugTrace, not from the trace filters held in this class;
		// getTraceFilterLevel gives the filter value.
		return dt.getTraceLevel( facility );
	}

	public int getTraceFilterLevel(){
	    return getTraceFilterLevel(this.facility);
	}
	
	/**
	 * Returns the facility's component trace level when one is set, else the global trace level;
	 * an unparsable entry prints a stack trace and falls back to the global level.
	 */
	public int getTraceFilterLevel(String facility){
	    int level = s_traceLevel;
	    if(s_traceComponentLevel.containsKey(facility) == true){
            try{
                level = Integer.parseInt(s_traceComponentLevel.getProperty(facility).toString()); 
            } catch(Throwable t){
                t.printStackTrace();
            }
	    }
	    return level;
	}

	public int getLogFilterLevel(){
	    return getLogFilterLevel(this.facility);
	}
	
	/**
	 * Same lookup against the log filters: the component entry wins over s_logLevel when present
	 * and numeric.
	 */
	public int getLogFilterLevel(String facility){
	    int level = s_logLevel;
	    if(s_logComponentLevel.containsKey(facility) == true){
            try{
                level = Integer.parseInt(s_logComponentLevel.getProperty(facility).toString()); 
            } catch(Throwable t){
                t.printStackTrace();
            }
	    }
	    return level;
	}

	public String getFacility()
	{
		return this.facility;
	}
	
	/**
	 * The traceLevel argument is ignored; the record is written by exception() at ERROR.
	 */
	public void stackTrace(String message, Throwable throwable, int traceLevel){
	    if(message != null && throwable != null)
	        exception(message, throwable);
	}

    /**
     * Matches the text "null" that StorePreferenceFile writes for a key with no value, so such
     * entries read back as their defaults.
     */
    private static final String NULL_STRING = "null";
    /**
     * A message whose text starts with this prefix and contains a colon is treated as carrying a
     * message ID.
     */
    private static final String RFT_MSGID_PREFIX = "CRF";
    
	/**
	 * These natives are bound when InitNative loads the system library; each Java setter below
	 * updates its static field before calling the native, so a native failure still leaves the
	 * Java value changed.
	 */
	public static native void LogSetLevelN( int value );
	public static native int  LogGetLevelN();
	public static native void TraceSetLevelN( int value );
	public static native int  TraceGetLevelN();
	
	public static native int  LogGetFileSizeLimitN();
	public static native void LogSetFileSizeLimitN( int value );
	public static native int  TraceGetFileSizeLimitN();
	public static native void TraceSetFileSizeLimitN( int value );
	public static native void TraceSetEnabledN( boolean value );
	public static native void LogSetComponentLevelN( String component, int level );
	public static native void TraceSetComponentLevelN( String component, int level );

	/**
	 * Accepts only a non-empty component name and a level in 0..7; out-of-range calls change
	 * nothing, and the new filter is not saved to the file until SaveLogAndTracePreferences.
	 */
	public static void LogSetComponentLevel(String component, int level){
	    if(component != null && component.length() > 0 && level >= FtDebug.LEVEL_CONFIG && level <= FtDebug.LEVEL_FATAL){
	        try{
	            s_logComponentLevel.setProperty(component, String.valueOf(level));
	            FtDebug.LogSetComponentLevelN(component, level);
	        } catch(Throwable t){
	            t.printStackTrace();
	        }
	    }
	}

	/**
	 * Returns the live map used by verifyLevel, so changes made through it take effect on the next
	 * log call.
	 */
	public static Properties GetLogComponentFilters(){
	    return s_logComponentLevel;
	}

	/**
	 * Same rules as LogSetComponentLevel, applied to the trace filters.
	 */
	public static void TraceSetComponentLevel(String component, int level){
	    if(component != null && component.length() > 0 && level >= FtDebug.LEVEL_CONFIG && level <= FtDebug.LEVEL_FATAL){
	        try{
	            s_traceComponentLevel.setProperty(component, String.valueOf(level));
	            FtDebug.TraceSetComponentLevelN(component, level);
	        } catch(Throwable t){
	            t.printStackTrace();
	        }
	    }
	}

	/**
	 * Returns the live trace filter map, not a copy.
	 */
	public static Properties GetTraceComponentFilters(){
	    return s_traceComponentLevel;
	}
	
	/** Common message reporting constants */
	public static final int LEVEL_CONFIG  = 0;
	/**
	 * Higher numbers are more severe; a message passes a filter when its level is at or above the
	 * filter level, and valid levels run 0 to 7.
	 */
	public static final int LEVEL_DETAIL  = 1;
	public static final int LEVEL_INFO    = 2;
	public static final int LEVEL_AUDIT   = 3;
	public static final int LEVEL_WARNING = 4;
	public static final int LEVEL_ERROR   = 5;
	public static final int LEVEL_SEVERE  = 6;
	public static final int LEVEL_FATAL   = 7;
	
	/**
	 * Sizes are in kilobytes: 2*1024 is 2048 KB, about 2 MB, before a file is rotated.
	 */
	public static final int    DEFAULT_LOG_FILE_SIZE_KB            = 2*1024;
	public static final int    DEFAULT_TRACE_FILE_SIZE_KB          = 2*1024;
	/**
	 * Number of rotated backups of each kind kept in the directory before the oldest are deleted.
	 */
	public static final int    DEFAULT_LOG_BACKUPFILES_COUNT_LIMIT = 50;
	public static final int    DEFAULT_TRACE_BACKUPFILES_COUNT_LIMIT = 50;
	/**
	 * Both default filters are WARNING (4), so only WARNING, ERROR, SEVERE and FATAL pass by
	 * default.
	 */
	public static final int    DEFAULT_LOG_LEVEL         = LEVEL_WARNING;
	public static final int    DEFAULT_TRACE_LEVEL       = LEVEL_WARNING;
	public static final boolean DEFAULT_TRACE_ENABLE      = false;
	public static final boolean DEFAULT_MEMORY_TRACE_ENABLE = false;
	public static final boolean DEFAULT_MEMORY_TRACE_RUN_GC = true;
	public static final boolean DEFAULT_MEMORY_TRACE_SHARED_MEM_DUMP = false;
	public static final int  DEFAULT_MEMORY_TRACE_INTERVAL = 5;
	
	/**
	 * Master switch for trace output; it is overwritten from the preference file during class
	 * loading and by TraceSetEnabled.
	 */
	public static boolean s_traceEnable = FtDebug.DEFAULT_TRACE_ENABLE;
	/**
	 * When true, trace records use the Eclipse log layout and the trace file ends in ".log" rather
	 * than ".txt".
	 */
	public static boolean s_newTraceEnable = false;
	
	/**
	 * Maps component name to level as a decimal string; filled from the "name,level;..."
	 * preference strings.
	 */
	public static Properties s_logComponentLevel = new Properties();
	public static Properties s_traceComponentLevel = new Properties();

	public static String m_components = "";
	
	/**
	 * Global log filter level, replaced during class loading by the preference file value.
	 */
	public static int s_logLevel = FtDebug.DEFAULT_LOG_LEVEL;
	/**
	 * Level-name table built by GetLevelValues: row i holds the display name and the text of i.
	 */
	private static String s_logLevelValues[][] = null;
	private static String s_traceLevelValues[][] = null;
	
	public static int  s_traceLevel = FtDebug.DEFAULT_TRACE_LEVEL;
	/**
	 * Full path of the log file, built as the configured directory plus "rft_log.txt".
	 */
	public static String s_logFileName = null;
	/**
	 * Full path of the trace file, derived from s_traceFilePath by SetTraceFileName.
	 */
	public static String s_traceFileName = null;
	public static String s_traceFilePath = null;
	
	/**
	 * Copied into PERFORMANCETRACE by the static initializer; PerformanceTrace checks that copy,
	 * so later changes to this field alone do not switch it.
	 */
	public static boolean s_performanceTraceEnable = false;
	/**
	 * When true, performance records go to s_PerformanceTraceFileName instead of the trace file.
	 */
	public static boolean s_performanceTraceEnableNewFile = false;
	public static String s_PerformanceTraceFileName = null;
	public static String s_PerformanceTraceFilePath = null;
	
	/**
	 * Rotation thresholds in KB, compared with the file length divided by 1024.
	 */
	public static int  s_logFileSizeLimit   = FtDebug.DEFAULT_LOG_FILE_SIZE_KB; 
	public static int  s_traceFileSizeLimit = FtDebug.DEFAULT_TRACE_FILE_SIZE_KB;
	public static int  s_logBackupFilesCountLimit = FtDebug.DEFAULT_LOG_BACKUPFILES_COUNT_LIMIT; 
	public static int  s_traceBackupFilesCountLimit = FtDebug.DEFAULT_TRACE_BACKUPFILES_COUNT_LIMIT; 
	
	/**
	 * Keys of the preference file; StorePreferenceFile writes a fixed subset of them in a fixed
	 * order.
	 */
	public static final String PREFERENCE_LOG_LEVEL                 = "logLevel";
	public static final String PREFERENCE_LOG_FILE_SIZE             = "logFileSize";
	public static final String PREFERENCE_LOG_FILE_PATH             = "logFilePath";
	public static final String PREFERENCE_LOG_BACKUPFILES_COUNT_LIMIT = "logBackupFilesCountLimit";
	public static final String PREFERENCE_TRACE_ENABLE              = "enableTrace";
	public static final String PREFERENCE_NEW_TRACE_ENABLE          = "enableEclipseLogFormat";
	public static final String PREFERENCE_TRACE_LEVEL               = "traceLevel";
	public static final String PREFERENCE_TRACE_FILE_SIZE           = "traceFileSize";
	public static final String PREFERENCE_TRACE_FILE_PATH           = "traceFilePath";
	public static final String PREFERENCE_TRACE_BACKUPFILES_COUNT_LIMIT = "traceBackupFilesCountLimit";
	/**
	 * Memory-trace keys are written only when present in the store.
	 */
	public static final String PREFEREENCE_MEMORY_TRACE_ENABLE = "enableMemoryTrace";
	public static final String PREFERENCE_MEMORY_TRACE_INTERVAL = "memoryTraceInterval";
	public static final String PREFERENCE_MEMORY_TRACE_RUN_GC = "memoryTraceRunGC";
	public static final String PREFERENCE_MEMORY_TRACE_SHARED_MEMORY = "enableInterProcessMemoryTrace";
	
	private static boolean m_enableMemoryTrace = FtDebug.DEFAULT_MEMORY_TRACE_ENABLE;
	private static int m_intervalTrace = FtDebug.DEFAULT_MEMORY_TRACE_INTERVAL;
	private static boolean m_runGC = FtDebug.DEFAULT_MEMORY_TRACE_RUN_GC;
	private static boolean m_enableSpyMemDump = FtDebug.DEFAULT_MEMORY_TRACE_SHARED_MEM_DUMP;
	/**
	 * Format is "component,level" pairs separated by ';'; for example "ObjectManagerAgent,1" lets
	 * that component log at DETAIL and above.
	 */
	public static final String DEFAULT_LOG_COMPONENT_FILTERS = "rational_ft,2;wsw.rftuiplugin,4;native,2;ObjectManagerAgent,1;TestObjectMethodInvoker,1;IEEnabler,1;NSEnabler,1";
	public static final String DEFAULT_TRACE_COMPONENT_FILTERS = "rational_ft,2;wsw.rftuiplugin,4;native,2;ObjectManagerAgent,1;TestObjectMethodInvoker,1;IEEnabler,1;NSEnabler,1";
	public static final String PREFERENCE_TRACE_COMPONENT_LEVEL      = "traceComponentLevelFilter";
	public static final String PREFERENCE_LOG_COMPONENT_LEVEL        = "logComponentLevelFilter";
	
	public static final String PREFERENCE_PERFORMANCETRACE_ENABLE    = "enableperformancetrace";
	public static final String PREFERENCE_PERFORMANCETRACE_ENABLE_NEWFILE = "enableperformancetracetonewfile";
	public static final String PREFERENCE_PERFORMANCETRACE_FILENAME = "performancetracefilename";
	public static final String PREFERENCE_PERFORMANCETRACE_FILEPATH = "performanceTraceFilePath";
    /**
     * Lives in the per-user writable directory; its "rft_log" prefix is why the backup pruning
     * excludes it by name.
     */
    private static final String PREFERENCE_FILE_NAME                 = "rft_log_trace.properties";
    
	/**
	 * Holds every key read at load time, including defaults written back by the getters, and is
	 * what SaveLogAndTracePreferences writes out.
	 */
	private static Properties s_preferenceStore = null;
	
	/**
	 * Built on demand; LogMessage and TraceMessage recreate them when they are null.
	 */
	private static IDebugFileInfoProvider s_traceInfoProvider = null;
	private static IDebugFileInfoProvider s_logInfoProvider = null;
	static{
	    // Order matters: the native library must load before any native setter can run, and DEBUG
	    // and PERFORMANCETRACE are copied only after the preference values are loaded, because
	    // their field initializers ran before loading.
	    InitNative();
	    s_preferenceStore = FtDebug.LoadLogAndTracePreferences();
	    FtDebug.DEBUG = FtDebug.s_traceEnable;
	    FtDebug.PERFORMANCETRACE = FtDebug.s_performanceTraceEnable;
	    // The providers created during loading are dropped here and rebuilt lazily on the first
	    // log or trace write.
	    s_traceInfoProvider = null;
	    s_logInfoProvider = null;
	}
	/**
	 * Gives the rotation code one file's current name, size limit in KB, backup count limit and
	 * type; the type ("log" or "trace") forms the "rft_<type>" prefix used to find backups.
	 */
	private static interface IDebugFileInfoProvider{
	    public int getCountLimit();
	    public String getFileType();
	    public String getStorageDir();
	    public String getFileName();
	    public int getFileSizeLimit();
	}

	private static boolean logLevelValueInitialized = false;
	/**
	 * The anonymous provider reads the static fields on each call, so later limit or file name
	 * changes take effect without a new provider.
	 */
	private static IDebugFileInfoProvider getLogInfoProvider(){
	    return new IDebugFileInfoProvider(){
			public int getCountLimit(){
				return s_logBackupFilesCountLimit;
			}
			public String getFileType(){
				return "log";
			}
			public String getStorageDir(){
				return s_preferenceStore.getProperty(PREFERENCE_LOG_FILE_PATH).toString();
			}
			public String getFileName(){
			    return s_logFileName;
			}
			public int getFileSizeLimit(){
				return s_logFileSizeLimit;
			}
	    };
	}
	/**
	 * Trace counterpart of getLogInfoProvider, reading the trace fields on each call.
	 */
	private static IDebugFileInfoProvider getTraceInfoProvider(){
	    return new IDebugFileInfoProvider(){
			public int getCountLimit(){
				return s_traceBackupFilesCountLimit;
			}
			public String getFileType(){
				return "trace";
			}
			public String getStorageDir(){
				return s_preferenceStore.getProperty(PREFERENCE_TRACE_FILE_PATH).toString();
			}
			public String getFileName(){
			    return s_traceFileName;
			}
			public int getFileSizeLimit(){
				return s_traceFileSizeLimit;
			}
	    };
	}
	
	
	/**
	 * Loads rft_log_trace.properties into the static settings, first writing a file of defaults
	 * when none exists, and returns the store of values read.
	 */
	public static Properties LoadLogAndTracePreferences(){
	    
		Properties prefStore = new Properties();
		// Both the preference file and the default performance trace directory use this directory.
		String preferenceDirectory = FtDebug.GetRftPreferenceDirectory();
		String fileName = preferenceDirectory;
		String value = null;
		int index = 0;
		// Providers are needed here already, because validating the file sizes during loading can
		// rotate a file.
		if(s_logInfoProvider == null){
		    s_logInfoProvider = FtDebug.getLogInfoProvider();
		}
		if(s_traceInfoProvider == null){
		    s_traceInfoProvider = FtDebug.getTraceInfoProvider();
		}
		if(fileName != null)
			fileName = fileName.concat(File.separator + FtDebug.PREFERENCE_FILE_NAME);
		File file = new File(fileName);
		// First run: every setting gets its default, the user home becomes both file directory
		// paths, and the result is written out.
		if(file.exists() == false){
			prefStore.setProperty(FtDebug.PREFERENCE_LOG_LEVEL, String.valueOf(FtDebug.DEFAULT_LOG_LEVEL));
			prefStore.setProperty(FtDebug.PREFERENCE_LOG_FILE_SIZE, String.valueOf(FtDebug.DEFAULT_LOG_FILE_SIZE_KB));
			prefStore.setProperty(FtDebug.PREFERENCE_LOG_FILE_PATH, FtDebug.GetRftUserDirectory());
	        prefStore.setProperty(FtDebug.PREFERENCE_LOG_BACKUPFILES_COUNT_LIMIT, String.valueOf(FtDebug.DEFAULT_LOG_BACKUPFILES_COUNT_LIMIT));
            prefStore.setProperty(FtDebug.PREFERENCE_TRACE_LEVEL, String.valueOf(FtDebug.DEFAULT_TRACE_LEVEL));
			prefStore.setProperty(FtDebug.PREFERENCE_TRACE_ENABLE, String.valueOf(FtDebug.DEFAULT_TRACE_ENABLE));
			prefStore.setProperty(FtDebug.PREFERENCE_TRACE_FILE_SIZE, String.valueOf(FtDebug.DEFAULT_TRACE_FILE_SIZE_KB));
			prefStore.setProperty(FtDebug.PREFERENCE_TRACE_FILE_PATH, FtDebug.GetRftUserDirectory());
            prefStore.setProperty(FtDebug.PREFERENCE_TRACE_BACKUPFILES_COUNT_LIMIT, String.valueOf(FtDebug.DEFAULT_TRACE_BACKUPFILES_COUNT_LIMIT));
            prefStore.setProperty(FtDebug.PREFEREENCE_MEMORY_TRACE_ENABLE, String.valueOf(DEFAULT_MEMORY_TRACE_ENABLE));
            prefStore.setProperty(FtDebug.PREFERENCE_MEMORY_TRACE_INTERVAL, String.valueOf(DEFAULT_MEMORY_TRACE_INTERVAL));
            prefStore.setProperty(FtDebug.PREFERENCE_MEMORY_TRACE_RUN_GC, String.valueOf(DEFAULT_MEMORY_TRACE_RUN_GC));
            prefStore.setProperty(FtDebug.PREFERENCE_MEMORY_TRACE_SHARED_MEMORY, String.valueOf(DEFAULT_MEMORY_TRACE_SHARED_MEM_DUMP));
            
            // The install option "rational.test.ft.debug.filter" replaces the built-in component
            // filters for both trace and log when it is set.
            String componentLevelFilter = FtInstallOptions.getOption( "rational.test.ft.debug.filter" );
            if(componentLevelFilter == null)
            	componentLevelFilter = FtDebug.DEFAULT_TRACE_COMPONENT_FILTERS;
            
            prefStore.setProperty(FtDebug.PREFERENCE_TRACE_COMPONENT_LEVEL, componentLevelFilter);
            componentLevelFilter = FtInstallOptions.getOption( "rational.test.ft.debug.filter" );
            if(componentLevelFilter == null)
            	componentLevelFilter = FtDebug.DEFAULT_LOG_COMPONENT_FILTERS;
            prefStore.setProperty(FtDebug.PREFERENCE_LOG_COMPONENT_LEVEL, componentLevelFilter);
            
            // The store is cleared after writing, so the section below reads the settings back
            // from the file just as on later runs.
            FtDebug.StorePreferenceFile(fileName, prefStore);
            prefStore.clear();
		}
		file = new File(fileName);
		// If the file still does not exist, for example because writing it failed, nothing is read
		// and the static fields keep their initial defaults.
		if(file.exists() == true){
            FtDebug.LoadPreferenceFile(fileName, prefStore);
            // Each getter also writes the value it used back into prefStore, so the store holds a
            // full set of keys for a later save.
            s_logLevel               = FtDebug.getIntPrefValue(FtDebug.PREFERENCE_LOG_LEVEL, prefStore, FtDebug.DEFAULT_LOG_LEVEL);
            s_logFileSizeLimit       = FtDebug.getIntPrefValue(FtDebug.PREFERENCE_LOG_FILE_SIZE, prefStore, FtDebug.DEFAULT_LOG_FILE_SIZE_KB);
            s_logBackupFilesCountLimit = FtDebug.getIntPrefValue(FtDebug.PREFERENCE_LOG_BACKUPFILES_COUNT_LIMIT, prefStore, FtDebug.DEFAULT_LOG_BACKUPFILES_COUNT_LIMIT);
            s_traceBackupFilesCountLimit = FtDebug.getIntPrefValue(FtDebug.PREFERENCE_TRACE_BACKUPFILES_COUNT_LIMIT, prefStore, FtDebug.DEFAULT_TRACE_BACKUPFILES_COUNT_LIMIT);
            
            // The preference holds a directory; the log file name inside it is added after the
            // directory is checked.
            s_logFileName         = FtDebug.getStringPrefValue(FtDebug.PREFERENCE_LOG_FILE_PATH, prefStore, FtDebug.GetRftUserDirectory());
            if(s_logFileName == null)
            {
            	s_logFileName = FtDebug.GetRftUserDirectory();
            }
            File f = new File(s_logFileName);
            // A directory that is missing and cannot be created is replaced by the user home, so
            // writes have somewhere to go.
            if ( !f.exists() && ! f.mkdirs() ) 
            {
            	s_logFileName = FtDebug.GetRftUserDirectory();
            	if (bootDebug)
            		System.err.println("Error creating log file directory: " + s_logFileName);
            }            	
            // Example: directory "/home/u/logs" gives "/home/u/logs/rft_log.txt" on a system using
            // '/'.
            s_logFileName                  = s_logFileName + File.separator + "rft_log.txt";
            // Checked at load time, so an oversized log file left by an earlier run is rotated
            // before the first write.
            ValidateFileSizeLimit(FtDebug.s_logInfoProvider);
            
			// Read after the log settings; the Eclipse format flag must be set before
			// SetTraceFileName picks the trace file extension.
			s_traceEnable            = FtDebug.getBooleanPrefValue(FtDebug.PREFERENCE_TRACE_ENABLE, prefStore, FtDebug.DEFAULT_TRACE_ENABLE);
			s_newTraceEnable         = FtDebug.getBooleanPrefValue(FtDebug.PREFERENCE_NEW_TRACE_ENABLE, prefStore, false);
			s_traceLevel             = FtDebug.getIntPrefValue(FtDebug.PREFERENCE_TRACE_LEVEL, prefStore, FtDebug.DEFAULT_TRACE_LEVEL);
			s_traceFileSizeLimit     = FtDebug.getIntPrefValue(FtDebug.PREFERENCE_TRACE_FILE_SIZE, prefStore, FtDebug.DEFAULT_TRACE_FILE_SIZE_KB);
			
			
			m_enableMemoryTrace      = FtDebug.getBooleanPrefValue(FtDebug.PREFEREENCE_MEMORY_TRACE_ENABLE, prefStore, FtDebug.DEFAULT_MEMORY_TRACE_ENABLE);
			m_intervalTrace          = FtDebug.getIntPrefValue(FtDebug.PREFERENCE_MEMORY_TRACE_INTERVAL, prefStore, DEFAULT_MEMORY_TRACE_INTERVAL);
			m_runGC                  = FtDebug.getBooleanPrefValue(FtDebug.PREFERENCE_MEMORY_TRACE_RUN_GC, prefStore, DEFAULT_MEMORY_TRACE_RUN_GC);
			m_enableSpyMemDump       = FtDebug.getBooleanPrefValue(FtDebug.PREFERENCE_MEMORY_TRACE_SHARED_MEMORY, prefStore, DEFAULT_MEMORY_TRACE_SHARED_MEM_DUMP);
			// The trace directory goes through the same fallback to the user home as the log
			// directory.
			s_traceFilePath          = FtDebug.getStringPrefValue(FtDebug.PREFERENCE_TRACE_FILE_PATH, prefStore, FtDebug.GetRftUserDirectory());
			if(s_traceFilePath == null)
			{
				s_traceFilePath = FtDebug.GetRftUserDirectory();
			}
			f = new File(s_traceFilePath);
			if ( !f.exists() && ! f.mkdirs() ) 
			{
				s_traceFilePath = FtDebug.GetRftUserDirectory();
            	if (bootDebug)
            		System.err.println("Error creating trace file directory: " + f.getPath());
			}
			// Chooses rft_trace.log or rft_trace.txt in s_traceFilePath according to
			// s_newTraceEnable.
			FtDebug.SetTraceFileName();

           
			// The performance trace defaults to off and to "rft_performance_data.txt" in the
			// preference directory.
			s_performanceTraceEnable = FtDebug.getBooleanPrefValue(FtDebug.PREFERENCE_PERFORMANCETRACE_ENABLE, prefStore, false);
			s_PerformanceTraceFilePath   = FtDebug.getStringPrefValue(FtDebug.PREFERENCE_PERFORMANCETRACE_FILEPATH, prefStore, preferenceDirectory);
			s_PerformanceTraceFileName   = s_PerformanceTraceFilePath + 
										File.separator 
										+ FtDebug.getStringPrefValue(FtDebug.PREFERENCE_PERFORMANCETRACE_FILENAME, prefStore, "rft_performance_data.txt");
            // Runs after SetTraceFileName so the size check looks at the file that will actually
            // be written.
            ValidateFileSizeLimit(FtDebug.s_traceInfoProvider);

	        // Parses the trace filter string into s_traceComponentLevel, replacing any earlier
	        // entries.
	        value = FtDebug.getStringPrefValue(FtDebug.PREFERENCE_TRACE_COMPONENT_LEVEL, prefStore, FtDebug.DEFAULT_TRACE_COMPONENT_FILTERS);
	        // Empty pieces between separators are skipped by split, so "a,1;;b,2;" gives two
	        // entries.
	        String values[] = split(value, ";");
	        s_traceComponentLevel.clear();
	        for(int i = 0; (values != null && i < values.length); i++){
	            if(values[i] != null){
		            // A piece without a comma is ignored.
		            index = values[i].indexOf(',');
		            if(index < 0)
		                continue;
		            // Trace entries are trimmed, so "rational_ft , 2" becomes rational_ft=2.
		            String prop = values[i].substring(0, index).trim();
		            String val  = values[i].substring(index + 1).trim();
		            // An entry named "default" in any letter case is skipped and never becomes a
		            // component filter.
		            if(index >= 0 && prop.equalsIgnoreCase("default") == false){
		                try{
		                    Integer.parseInt(val);
		                    s_traceComponentLevel.setProperty(prop, val);
		                } catch(Exception e){
		                    if(bootDebug == true){
			                    System.err.println("Exception while reading trace component property: " + prop);
			                    e.printStackTrace(System.err);
		                    }
		                    // An unparsable level is stored as 4 (WARNING) rather than dropped, so
		                    // the component still has its own filter.
		                    s_traceComponentLevel.setProperty(prop, String.valueOf(FtDebug.DEFAULT_TRACE_LEVEL));
		                }
		            }
	            }
	        }
	        
            // Log filters are parsed the same way, except names and levels are not trimmed, so "
            // 2" fails to parse and is stored as 4.
            value = FtDebug.getStringPrefValue(FtDebug.PREFERENCE_LOG_COMPONENT_LEVEL, prefStore, FtDebug.DEFAULT_LOG_COMPONENT_FILTERS);
	        values = split(value, ";");
	        s_logComponentLevel.clear();
	        for(int i = 0; (values != null && i < values.length); i++){
	            if(values[i] != null){
		            index = values[i].indexOf(',');
		            if(index < 0)
		                continue;
		            String prop = values[i].substring(0, index);
		            String val  = values[i].substring(index + 1);
		            if(index >= 0 && prop.equalsIgnoreCase("default") == false){
		                try{
		                    Integer.parseInt(val);
		                    s_logComponentLevel.setProperty(prop, val);
		                } catch(Exception e){
		                    if(bootDebug == true){
			                    System.err.println("Exception while reading log component property: " + prop);
			                    e.printStackTrace(System.err);
		                    }
		                    // The log fallback uses the trace default, which is also 4.
		                    s_logComponentLevel.setProperty(prop, String.valueOf(FtDebug.DEFAULT_TRACE_LEVEL));
		                }
		            }
	            }
	        }
		}
		// After a successful load this is the filled store; when no file could be read it is
		// empty.
		return prefStore;
	}

	/**
	 * Returns null for null input; StringTokenizer drops empty tokens, so the array holds only
	 * non-empty pieces.
	 */
	private static String[] split(String value, String delimiter){
	    if(value == null){
	        return null;
	    }
	    StringTokenizer tokens = new StringTokenizer(value, delimiter);
	    String [] values = new String[tokens.countTokens()];
	    int tokenCount = 0;
	    while(tokens.hasMoreElements()){
	        values[tokenCount++] = tokens.nextToken();
	    }
	    return values;
	}
	
	/**
	 * Returns the stored integer, or defaultValue when the key is missing, holds "null" or is not
	 * a number, and stores the result back as text.
	 */
	private static int getIntPrefValue(String preference, Properties prefStore, int defaultValue){
		int ret = defaultValue;
		String val = null;
		if(preference != null && prefStore != null && (val = prefStore.getProperty(preference)) != null){
			try{
				// The text "null" appears when StorePreferenceFile wrote a missing value, so it is
				// read as unset.
				if(val != null && val.equalsIgnoreCase(FtDebug.NULL_STRING) == false){
					ret = Integer.parseInt(val);
				}
			} catch(Exception e){
				if(bootDebug == true){
					System.err.println("Exception converting " + preference + " to int, setting it to default value");
					e.printStackTrace();
				}
			}
		} else if(bootDebug == true){
			System.err.println("Warning! Int Preference " + preference + " is being set to default value");
		}
		// The write-back puts the used value, default or parsed, into the store that is saved
		// later.
		prefStore.put(preference, Integer.toString(ret));
		return ret;
	} 
	
	/**
	 * Unlike the int and boolean getters, this one does not write the default back into the store.
	 */
	private static String getStringPrefValue(String preference, Properties prefStore, String defaultValue){
		String ret = defaultValue;
		String val = null;
		if(preference != null && prefStore != null && (val = prefStore.getProperty(preference)) != null){
			ret = val;
		} else if(bootDebug == true){
			System.err.println("Warning! String Preference " + preference + " is being set to default value");
		}
		return ret;
	}
	
	/**
	 * Boolean.valueOf gives true only for "true" in any case, so any other text, "yes" included,
	 * reads as false.
	 */
	private static boolean getBooleanPrefValue(String preference, Properties prefStore, boolean defaultValue){
		boolean ret = defaultValue;
		String val = null;
		if(preference != null && prefStore != null && (val = prefStore.getProperty(preference)) != null){
			if(val != null && val.equalsIgnoreCase(FtDebug.NULL_STRING) == false){
				ret = Boolean.valueOf(val.trim()).booleanValue();
			}
		} else if(bootDebug == true){
			System.err.println("Warning! boolean Preference " + preference + " is being set to default value");
		}		                   
		// The chosen value is written back as "true" or "false", so later saves keep it.
		prefStore.put(preference, new Boolean(ret).toString());
		return ret;
	}
	
	/**
	 * Saves the log and trace properties back into the rft_log_trace.properties file.
	 */
	
	public static void SaveLogAndTracePreferences(){
	    // Saves only when the preference file already exists; otherwise nothing is written and the
	    // trace file name is not recomputed.
	    String fileName = FtDebug.GetRftPreferenceDirectory();
		if(fileName != null)
			fileName = fileName.concat(File.separator + FtDebug.PREFERENCE_FILE_NAME);		
		File file = new File(fileName);
		if(file.exists() == true){
		    StringBuffer componentLevels = new StringBuffer("");
		    String key = "";
		    
	        // The component filter strings are rebuilt from the live maps, so changes made through
	        // the setters or the returned maps are saved.
	        s_preferenceStore.remove(FtDebug.PREFERENCE_TRACE_COMPONENT_LEVEL);
		    for(Enumeration e = s_traceComponentLevel.keys(); e.hasMoreElements();){
			    key = (String)e.nextElement();
		        if(key != null && key.equalsIgnoreCase("default") == false){
				    // Entries come out in hash order and each ends with ';', for example
				    // "native,2;rational_ft,2;"; the loader accepts the trailing separator.
				    componentLevels.append(key + "," + s_traceComponentLevel.getProperty(key) + ";");
		        }
		    }
		    s_preferenceStore.setProperty(FtDebug.PREFERENCE_TRACE_COMPONENT_LEVEL, componentLevels.toString());
		    componentLevels.delete(0, componentLevels.length());
		    s_preferenceStore.remove(FtDebug.PREFERENCE_LOG_COMPONENT_LEVEL);
		    for(Enumeration e = s_logComponentLevel.keys(); e.hasMoreElements();){
	            key = (String)e.nextElement();
		        if(key != null && key.equalsIgnoreCase("default") == false){
				    componentLevels.append(key + "," + s_logComponentLevel.getProperty(key) + ";");
		        }
		    }
		    s_preferenceStore.setProperty(FtDebug.PREFERENCE_LOG_COMPONENT_LEVEL, componentLevels.toString());
		    // Keys other than these and the filter strings are written with whatever values the
		    // shared store already holds.
		    s_preferenceStore.setProperty(FtDebug.PREFERENCE_LOG_BACKUPFILES_COUNT_LIMIT, String.valueOf(s_logBackupFilesCountLimit));
		    s_preferenceStore.setProperty(FtDebug.PREFERENCE_TRACE_BACKUPFILES_COUNT_LIMIT, String.valueOf(s_traceBackupFilesCountLimit));
		    s_preferenceStore.setProperty(FtDebug.PREFERENCE_NEW_TRACE_ENABLE, String.valueOf(s_newTraceEnable));
		    // Writes the full file and then recomputes the trace file name, so turning the Eclipse
		    // format on or off takes effect here.
		    FtDebug.StorePreferenceFile(fileName, s_preferenceStore);     
		    
		    //to update trace file name where trace is stored
		    FtDebug.SetTraceFileName();
		}
	}

	/**
	 * Reads "key=value" lines with a minimal parser instead of Properties.load, matching the raw
	 * lines that StorePreferenceFile writes.
	 */
	private static void LoadPreferenceFile(String fileName, Properties properties){
	    String key = null;
	    String val = null;
	    FileInputStream fis = null;
	    BufferedReader dis = null;
	    
	    try{
		    fis = new FileInputStream(fileName);
		    dis = new BufferedReader(new InputStreamReader(fis));
			val = dis.readLine();
		    for(int index; val != null; val = dis.readLine()){
			    // The key is the text before the first '='; lines with no '=' or starting with '='
			    // are skipped, and spaces around key and value are kept.
			    if((index = val.indexOf('=')) > 0){
			        key = val.substring(0, index);
			        val = val.substring(index + 1);
			        properties.setProperty(key, val);
			    }
		    }
	    } catch(Exception e){
	        // Read errors are reported only under -Drftdebug=true; any lines read before the error
	        // stay in the properties.
	        if(bootDebug == true){
		        System.err.println("Exception while loading preference file" + e.getMessage());
		        e.printStackTrace(System.err);
	        }
	    } finally {
	    	try{
	    		if(dis != null)
	    			dis.close();
	         	if(fis != null)
	         		fis.close();
	    	} catch(Exception e){
	    	    if(bootDebug == true){
		            System.err.println("Exception closing streams, while loading preference file" + e.getMessage());
		            e.printStackTrace(System.err);
	    	    }
	        }
	    }
	}

	/**
	 * Writes the preference keys in a fixed order as "key=value" lines ending in CRLF.
	 */
	private static void StorePreferenceFile(String fileName,
											Properties properties)
	{
	    String value = null;
	    StringBuffer buffer = new StringBuffer(128);
	    FileOutputStream fos = null;
	    PrintStream pos = null;
	    // The first eleven keys are written even when missing; appending a null value gives the
	    // text "null", which the getters read as unset.
	    value = properties.getProperty(FtDebug.PREFERENCE_LOG_LEVEL);
	    buffer.append(FtDebug.PREFERENCE_LOG_LEVEL);
	    buffer.append("=");
	    buffer.append(value);
	    buffer.append("\r\n");
	    value = properties.getProperty(FtDebug.PREFERENCE_LOG_FILE_SIZE);
	    buffer.append(FtDebug.PREFERENCE_LOG_FILE_SIZE);
	    buffer.append("=");
	    buffer.append(value);
	    buffer.append("\r\n");
	    value = properties.getProperty(FtDebug.PREFERENCE_LOG_FILE_PATH);
	    buffer.append(FtDebug.PREFERENCE_LOG_FILE_PATH);
	    buffer.append("=");
	    buffer.append(value);
	    buffer.append("\r\n");
	    value = properties.getProperty(FtDebug.PREFERENCE_TRACE_ENABLE);
	    buffer.append(FtDebug.PREFERENCE_TRACE_ENABLE);
	    buffer.append("=");
	    buffer.append(value);
	    buffer.append("\r\n");
	    value = properties.getProperty(FtDebug.PREFERENCE_TRACE_LEVEL);
	    buffer.append(FtDebug.PREFERENCE_TRACE_LEVEL);
	    buffer.append("=");
	    buffer.append(value);
	    buffer.append("\r\n");
	    value = properties.getProperty(FtDebug.PREFERENCE_TRACE_FILE_SIZE);
	    buffer.append(FtDebug.PREFERENCE_TRACE_FILE_SIZE);
	    buffer.append("=");
	    buffer.append(value);
	    buffer.append("\r\n");
	    value = properties.getProperty(FtDebug.PREFERENCE_TRACE_FILE_PATH);
	    buffer.append(FtDebug.PREFERENCE_TRACE_FILE_PATH);
	    buffer.append("=");
	    buffer.append(value);
	    buffer.append("\r\n");
	    value = properties.getProperty(FtDebug.PREFERENCE_LOG_BACKUPFILES_COUNT_LIMIT);
	    buffer.append(FtDebug.PREFERENCE_LOG_BACKUPFILES_COUNT_LIMIT);
	    buffer.append("=");
	    buffer.append(value);
	    buffer.append("\r\n");
	    value = properties.getProperty(FtDebug.PREFERENCE_TRACE_BACKUPFILES_COUNT_LIMIT);
	    buffer.append(FtDebug.PREFERENCE_TRACE_BACKUPFILES_COUNT_LIMIT);
	    buffer.append("=");
	    buffer.append(value);
	    buffer.append("\r\n");
	    value = properties.getProperty(FtDebug.PREFERENCE_TRACE_COMPONENT_LEVEL);
	    buffer.append(FtDebug.PREFERENCE_TRACE_COMPONENT_LEVEL + "=" + value + "\r\n");
	    value = properties.getProperty(FtDebug.PREFERENCE_LOG_COMPONENT_LEVEL);
	    buffer.append(FtDebug.PREFERENCE_LOG_COMPONENT_LEVEL + "=" + value + "\r\n");
	    // Optional keys are written only when present in the store.
	    value = properties.getProperty(FtDebug.PREFEREENCE_MEMORY_TRACE_ENABLE);
	    if(value != null) {
	    	buffer.append(FtDebug.PREFEREENCE_MEMORY_TRACE_ENABLE);
	    	buffer.append("=");
	    	buffer.append(value);
	    	buffer.append("\r\n");
	    }
	    value = properties.getProperty(FtDebug.PREFERENCE_MEMORY_TRACE_INTERVAL);
	    if(value != null) {
	    	buffer.append(FtDebug.PREFERENCE_MEMORY_TRACE_INTERVAL);
	    	buffer.append("=");
	    	buffer.append(value);
	    	buffer.append("\r\n");
	    }
	    value = properties.getProperty(FtDebug.PREFERENCE_MEMORY_TRACE_RUN_GC);
	    if(value != null) {
	    	buffer.append(FtDebug.PREFERENCE_MEMORY_TRACE_RUN_GC);
	    	buffer.append("=");
	    	buffer.append(value);
	    	buffer.append("\r\n");
	    }
	    value = properties.getProperty(FtDebug.PREFERENCE_MEMORY_TRACE_SHARED_MEMORY);
	    if ( value != null ) {
	    	buffer.append(FtDebug.PREFERENCE_MEMORY_TRACE_SHARED_MEMORY);
	    	buffer.append("=");
	    	buffer.append(value);
	    	buffer.append("\r\n");
	    }
	    value = properties.getProperty(FtDebug.PREFERENCE_NEW_TRACE_ENABLE);
	    if(value != null) {
	    	buffer.append(FtDebug.PREFERENCE_NEW_TRACE_ENABLE);
	    	buffer.append("=");
	    	buffer.append(value);
	    	buffer.append("\r\n");
	    }
	    try{
		    File file = new File(fileName);
	        // An existing file is deleted and recreated, so the written content fully replaces the
	        // previous settings.
	        if(file.exists() == true){
	        	file.delete();
	        	file.createNewFile();
	        }
	        else
	        {
				// A missing parent directory is created; a failure is reported only under
				// -Drftdebug=true and the open below then fails into the catch.
				if ( !file.getParentFile().exists() && !file.getParentFile().mkdirs() )
					if (bootDebug)
						System.err.println("Exception creating preference file directory: " + file.getParentFile().getAbsolutePath());
	        }
		    fos = new FileOutputStream(fileName);
			pos = new PrintStream(fos);
			// println adds the platform line separator after the buffer, which already ends in
			// CRLF, so the file ends with an empty line that the loader skips.
			pos.println(buffer.toString());
	    } catch(Exception e){
	        if(bootDebug == true){
		        System.err.println("Exception while storing preference file" + e.getMessage());
		        e.printStackTrace(System.err);
	        }
	    } finally {
	        try{
	            if(pos != null)
	            	pos.close();
	            if(fos != null)
	            	fos.close();
	        } catch(Exception e){
	    	    if(bootDebug == true){
		        System.err.println("Exception closing streams while storing preference file" + e.getMessage());
		        e.printStackTrace(System.err);
	    	    }
	        }
	    }
	}
	
	/**
	 * Loads the native system library once per process, trying the Windows, then the Linux, then
	 * the macOS file name, and throws with all collected messages when none loads.
	 */
	public static void InitNative()
	{
		String error = "";
		// LoadNative records a successful load, so later calls return here at once.
		if (LoadNative.GetLoadedSys() )
			return;

		try
		{
			// Each attempt catches only UnsatisfiedLinkError; its message is kept for the final
			// error.
			FtDebug.LoadNativeLibrary("rtxivsys", "dll");
			LoadNative.SetLoadedSys( true );
		}
		catch (java.lang.UnsatisfiedLinkError e)
		{
			if (bootDebug == true){
				System.err.println("Error loading rtxivsys.dll" + e.getMessage());
				e.printStackTrace();
			}
			error = e.getMessage();
		}
		
		// linux DLL check
		if (!LoadNative.GetLoadedSys())
		{
			try
			{
				// The Linux library is the only one followed by setRFTEnvironment.
				FtDebug.LoadNativeLibrary("libftsys", "so");
				LoadNative.SetLoadedSys( true );
				LoadNative.setRFTEnvironment();
			}
			catch (java.lang.UnsatisfiedLinkError e)
			{
				if (bootDebug == true){
					System.err.println("Error loading libftsys.so" + e.getMessage());
					e.printStackTrace();
				}
				error = error + "\nAttempting to load libftsys.so:\n " + e.getMessage();
			}
		}
		
		if (!LoadNative.GetLoadedSys())
		{
			try
			{
				FtDebug.LoadNativeLibrary("libftsys", "jnilib" );
				LoadNative.SetLoadedSys( true );
			}
			catch (java.lang.UnsatisfiedLinkError e)
			{
				if (bootDebug == true){
					System.err.println("Error loading libftsys.jnilib" + e.getMessage() );
					e.printStackTrace();
				}
				error = error + "\nAttempting to load libftsys.jnilib:\n " + e.getMessage();
			}
		}
		
		// Run from the static initializer, this error stops the class from initializing, and later
		// uses of the class fail.
		if(!LoadNative.GetLoadedSys())
			throw new java.lang.UnsatisfiedLinkError(error);
	}

	/**
	 * Loads libname.ext from the install directory, or from the path in the
	 * "rational.test.ft.nativepath" install option when that is set.
	 */
	private static void LoadNativeLibrary(String libname, String ext){
	    String fullname = null;
	    if ( libname.equals( "rtxivsys" ) || libname.equals( "libftsys" ) )
	    {
	     	try
			{
				// The configured path is tried for both library names whatever ext is, and it
				// returns at once on success; on failure the install-directory path is tried next.
				fullname = FtInstallOptions.getOption( "rational.test.ft.nativepath" );
		     	if ( fullname != null )
		    	{
		    		System.load(fullname);
		    		return;
		    	}
			}
			catch (java.lang.UnsatisfiedLinkError e)
			{
				if (bootDebug == true){
					System.err.println( "Error loading native library: " + fullname + ": " + e.getMessage() );
					e.printStackTrace();
				}
			}
	    }
	    
	    // Example on a 32-bit JVM with install directory "/opt/ft": libname "libftsys" and ext
	    // "so" give "/opt/ft/libftsys.so".
	    String installDir = FtInstallOptions.getInstallDir();
	    String pathSeparator = System.getProperty("file.separator");
	    
	    // A 64-bit JVM adds the platform's 64-bit subdirectory to the install directory before the
	    // file name.
	    if ((installDir != null) && JavaVirtualMachine.is64BitJVM())
	    {
	    	StringBuffer sb = new StringBuffer(installDir);
	    	sb.append(pathSeparator);
	    	if(JavaVirtualMachine.isWindows())
	    		sb.append(JavaVirtualMachine.WINDOWS_64BIT_INSTALL_PATH);
	    	else
	    		sb.append(JavaVirtualMachine.LINUX_64BIT_INSTALL_PATH);
	    	installDir = sb.toString();
	    }

	    if ( installDir == null ) 
	    	fullname = libname + "." + ext;
	    else
	    	fullname = installDir + pathSeparator + libname + "." + ext ;

	    try
	    {
	    	System.load(fullname);
	    }
	    catch (java.lang.UnsatisfiedLinkError e)
		{
			if (bootDebug == true){
				System.err.println( "Error loading native library: " + fullname + ": " + e.getMessage() );
				e.printStackTrace();
			}
			// The error is rethrown so InitNative can move on to the next platform's file name.
			throw e;
		}

	}

	/**
	 * Returns the live store that SaveLogAndTracePreferences writes, not a copy.
	 */
	public static Properties GetLogAndTracePreferenceContainer(){
		return s_preferenceStore;
	}
	
	/**
	 * Record timestamp with millisecond precision in yyyy-MM-dd HH:mm:ss.SSS form; a new formatter
	 * is made each call.
	 */
	private static StringBuffer GetTimeStamp(){
	    StringBuffer stime = new StringBuffer(128);
	    Calendar cal = GregorianCalendar.getInstance();

	    SimpleDateFormat sdf =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	    stime.append( sdf.format(cal.getTime()) );
	    return stime;
	}
	
	/**
	 * File-name suffix for rotated files; dots and underscores replace characters that are not
	 * allowed in file names on some systems.
	 */
	private static StringBuffer GetTimeStampFileSuffix(){
		StringBuffer stime = new StringBuffer(128);
		Calendar cal = GregorianCalendar.getInstance();
		SimpleDateFormat sdf =  new SimpleDateFormat("yyyy.MM.dd_HH.mm.ss");
		stime.append( sdf.format(cal.getTime()) );
	    return stime;
	}
	
	/**
	 * Appends message to the end of fileName and returns true on success; the class-wide lock
	 * keeps threads of this JVM apart and the FileLock keeps other processes out.
	 */
	private static synchronized boolean WriteMessage(String fileName, String message){
		boolean result = false;
		RandomAccessFile raf = null;
		try{
		    // lock the file and write the message
			if (isJRE13 == false )
			{
		    	raf = new RandomAccessFile(fileName, "rw");
			    if(raf != null){
			    	// lock() blocks until no other process holds a lock on the file.
			    	FileLock lock = raf.getChannel().lock();
			    	if( lock != null ){
			    		raf.seek( raf.length() );
					    // writeBytes keeps only the low eight bits of each character, so text
					    // outside Latin-1 is changed when written.
					    raf.writeBytes(message);
				    	lock.release();
			    		raf.close();
			        	result = true;
			    	}
			    }
			}
			else
			{
				// Runtimes that report 1.3 have no FileChannel, so the append there is done
				// without a lock.
				raf = new RandomAccessFile(fileName, "rw");
				if (raf != null){
					raf.seek( raf.length() );
					raf.writeBytes(message);
					raf.close();
					result = true;
				}
			}
		} catch (Exception e){
		    if(bootDebug == true){
		        System.err.println(e.getMessage());
		        e.printStackTrace(System.err);
		    }
		    result = false;
		} finally {
		    // Closing the file also releases a lock still held on its channel.
		    try {
		        if (raf != null) raf.close();
		    } catch (Exception e) {
		    }
		}
		return result;
	}

	/**
	 * DEBUG is updated together with the flag because LogMessage checks DEBUG when deciding
	 * whether to copy log records into the trace file.
	 */
	public static void TraceSetEnabled(boolean val){
		try{
		    FtDebug.s_traceEnable = val;
			FtDebug.DEBUG = val;
		    FtDebug.TraceSetEnabledN(val); 
		} catch(Throwable t){
			t.printStackTrace();
		}
	}
	
	/**
	 * The memory-trace setters change only the in-memory values; they are not saved to the
	 * preference file here.
	 */
	public static void memTraceEnabled( boolean val ) {
		m_enableMemoryTrace = val;
	}
	
	public static void memTraceRunGC( boolean val ) {
		m_runGC = val;
	}
	
	public static void memTraceSetInterval( int val ) {
		m_intervalTrace = val;
	}

	public static void interProcessMemoryTraceEnabled( boolean val ) {
		m_enableSpyMemDump = val;
	}

	public static boolean isMemTraceEnabled() {
		return m_enableMemoryTrace;
	}
	
	public static boolean shouldRunMemTraceGC() {
		return m_runGC;
	}
	
	public static int getMemTraceInterval() {
		return m_intervalTrace;
	}
	
	public static boolean isSharedMemDumpEnabled() {
		return m_enableSpyMemDump;
	}
	
	public static boolean TraceGetEnabled(){
		return s_traceEnable;
	}
	
	/**
	 * Accepts only 0..7; other values are ignored and leave the current level.
	 */
	public static synchronized void LogSetLevel(int logLevel){
	    if(logLevel >= FtDebug.LEVEL_CONFIG && logLevel <= FtDebug.LEVEL_FATAL){
		    try{
		        FtDebug.s_logLevel = logLevel; 
		        FtDebug.LogSetLevelN(logLevel);
		    } catch(Throwable t){
		        t.printStackTrace();
		    }
	    }
	}
	
	public static synchronized int LogGetLevel(){
		return FtDebug.s_logLevel;
	}
	
	/**
	 * Accepts only 0..7; other values are ignored.
	 */
	public static synchronized void TraceSetLevel(int traceLevel){
	    if(traceLevel >= FtDebug.LEVEL_CONFIG && traceLevel <= FtDebug.LEVEL_FATAL){
		    try{
		        FtDebug.s_traceLevel = traceLevel; 
		        FtDebug.TraceSetLevelN(traceLevel);
		    } catch(Throwable t){
		        t.printStackTrace();
		    }	        
	    }
	}
	
	public static synchronized int  TraceGetLevel(){
		return s_traceLevel;
	}
	
	/**
	 * Replaces the path used by later log writes and by log rotation; the configured directory is
	 * not changed.
	 */
	public static synchronized void LogSetFileName(String fileName){
		FtDebug.s_logFileName = fileName;
	}
	
	public static synchronized String LogGetFileName(){
		return FtDebug.s_logFileName;
	}

	public static synchronized void TraceSetFileName(String fileName){
		FtDebug.s_traceFileName = fileName;
	}
	
	public synchronized static String TraceGetFileName(){
		return FtDebug.s_traceFileName;
	}
	
	/**
	 * Formats one log line, rotates the log file if it is full, appends the line, and copies the
	 * message to the trace file when DEBUG is on; returns whether the log write succeeded.
	 */
	private static synchronized boolean LogMessage(int logLevel, String msgKey,String context, String msg, Object[] msgArgs){
	    boolean retVal = false;
		StringBuffer buff = new StringBuffer(128);
		StringBuffer message = new StringBuffer(128);
		StringBuffer messageBeforeStripingMsgId = new StringBuffer(128);
		StringBuffer time = null;
		
		time = GetTimeStamp();
		
		// Level names come from GetLevelValues, so they are localized once the message catalog is
		// available.
		String levelValue = GetLevelNameFromLevelInteger(GetLevelValues(), logLevel);
		String msgID = msgKey; 
				
		if(msg != null){
		    // MessageFormat is applied only when args are given; for example "Found {0} items"
		    // with args {3} gives "Found 3 items".
		    message.append((msgArgs != null && msgArgs.length > 0) ? MessageFormat.format(msg, msgArgs) : msg);
		} else {
		    message.append("");
		}
		
		// Line layout: timestamp, pid:tid, level name, context, then "ID: message", separated by
		// comma and tab and ended with CRLF.
		buff.append(time);
		buff.append(",\t");
		buff.append( dt.formatPid() );
		buff.append( ':' );
		buff.append( dt.formatTid() );
		buff.append(",\t");
		buff.append(levelValue);     
		buff.append(",\t");
		buff.append(context);
		buff.append(",\t");
		buff.append(msgID);
		buff.append(": ");
		buff.append(message.toString());
		buff.append("\r\n");
		
		if(s_logInfoProvider == null){
		    s_logInfoProvider = FtDebug.getLogInfoProvider();
		}

	
		// The size check runs before the write, so a full file is renamed first and the record
		// starts a new file.
		ValidateFileSizeLimit(FtDebug.s_logInfoProvider);
		retVal = WriteMessage(FtDebug.s_logFileName, buff.toString());
		// The copy passes the already formatted text with null args, so it is not formatted a
		// second time.
		if(FtDebug.DEBUG == true){
		    int traceLevel = logLevel;
			TraceMessage(traceLevel, context, message.toString(), null);
		}
		return retVal;
	}

	/**
	 * Writes one trace line in the plain layout, or hands off to NewTraceMessage when the Eclipse
	 * format is on; returns whether the write succeeded.
	 */
	private static synchronized boolean TraceMessage(int traceLevel, String context,String msg, Object[] msgArgs){
		boolean retval = false;
		// The Eclipse format check comes first, so the plain layout below is never built in that
		// mode.
		if(s_newTraceEnable) {
			return NewTraceMessage(traceLevel, context, msg, msgArgs);
		}
		StringBuffer buff = new StringBuffer(128);
		StringBuffer time = null;
		String message = "";
		
		time = GetTimeStamp();
		String traceLevelName = GetLevelNameFromLevelInteger(GetLevelValues(),traceLevel);
		if(msg != null){
            message = (msgArgs != null && msgArgs.length > 0) ? MessageFormat.format(msg, msgArgs) : msg;
		}
		
		buff.append(time.toString());
		
		buff.append(",\t");
		buff.append( dt.formatPid() );
		buff.append( ':' );
		buff.append( dt.formatTid() );
		buff.append(",\t");
		buff.append(traceLevelName);
		buff.append(",\t");
	    buff.append(context);
		buff.append(",\t");
		buff.append(message);
		buff.append("\r\n");
	
		if(s_traceInfoProvider == null){
		    s_traceInfoProvider = FtDebug.getTraceInfoProvider();
		}
		// Rotation is checked before each write, as for the log file.
		ValidateFileSizeLimit(s_traceInfoProvider);
		retval = WriteMessage(FtDebug.s_traceFileName, buff.toString());
		return retval;
	}

	
	/**
	 * Writes one trace record in the Eclipse log layout: an !ENTRY line, a !MESSAGE line and, for
	 * error-class text with several lines, a !STACK section.
	 */
	private static synchronized boolean NewTraceMessage(int traceLevel, String context,String msg, Object[] msgArgs){
		boolean retval = false;
		String startTag = " [";
		String endTag = "] ";
		String severity = ":J";
		String newLine = "\r\n";
		StringBuffer buff = new StringBuffer(128);
		StringBuffer time = null;
		String message = "";
		
		time = GetTimeStamp();
		if(msg != null){
            message = (msgArgs != null && msgArgs.length > 0) ? MessageFormat.format(msg, msgArgs) : msg;
		}
		// Eclipse log severities: 0 = ok, 1 = info, 2 = warning, 4 = error
		int remappedTraceLevel = 0;
		// Maps the eight levels onto the severities in the comment above; a value outside 0..7
		// keeps 0.
		switch(traceLevel){
			case FtDebug.LEVEL_CONFIG:
			case FtDebug.LEVEL_DETAIL:
			remappedTraceLevel = 0;
			break;
			case FtDebug.LEVEL_INFO:
			case FtDebug.LEVEL_AUDIT:
			remappedTraceLevel = 1;
			break;
			case FtDebug.LEVEL_WARNING:
			remappedTraceLevel = 2;
			break;
			case FtDebug.LEVEL_ERROR:
			case FtDebug.LEVEL_SEVERE:
			case FtDebug.LEVEL_FATAL:
			remappedTraceLevel = 4;
			break;
		}
		
		// Entry part
		buff.append("!ENTRY");
		buff.append(" ");
		// The facility name takes the plug-in position of the !ENTRY line, followed by the
		// severity and a fixed code of 0.
		buff.append(context);
		buff.append(" ");
		buff.append(remappedTraceLevel);
		buff.append(" ");
		buff.append(FtDebug.LEVEL_CONFIG); // we hardcoding this to be 0
		buff.append(" ");
		buff.append(time.toString());
		buff.append(newLine);
				
		// Message part
		buff.append("!MESSAGE");
		// The bracketed tag holds pid, thread, the marker ":J" and the original 0..7 level, for
		// example "[1234:5:J:5]".
		buff.append(startTag);
		buff.append(dt.formatPid().trim());
		buff.append(":");
		buff.append(dt.formatTid().trim());
		buff.append(severity);
		buff.append(":");
		buff.append(traceLevel);
		buff.append(endTag);
		
		// Example: ERROR text "boom\r\nat A.b(A.java)" splits into two parts, so "boom" goes on
		// the !MESSAGE line and the full text follows a !STACK line; single-line text stays on the
		// !MESSAGE line.
		if(remappedTraceLevel == 4){
			String msgs [] = message.split(newLine);
			if(msgs.length > 1){
				buff.append(" " + msgs[0]);
				buff.append(newLine);
				buff.append("!STACK");
				buff.append(newLine);
		    	buff.append(message);
			} else {
				buff.append(message);
			}
		} else{
			buff.append(message);
		}
		buff.append(newLine);
		
		if(s_traceInfoProvider == null){
		    s_traceInfoProvider = FtDebug.getTraceInfoProvider();
		}
		ValidateFileSizeLimit(s_traceInfoProvider);
		retval = WriteMessage(FtDebug.s_traceFileName, buff.toString());
		return retval;
	}
	
	/**
	 * Writes with an empty additionalInfo column.
	 */
	public static boolean PerformanceTrace(String theme, String context,String action , String state){
	    boolean retval = false;
	    retval = PerformanceTrace(theme,context,action,state, "");
	    return retval;
	}

	/**
	 * Appends one tab-separated record of timestamp, epoch milliseconds, theme, context, action,
	 * state and extra info; returns false at once when the performance trace is off.
	 */
	public static boolean PerformanceTrace(String theme, String context,String action , String state, String additionalInfo){
	    boolean retval = false;
	    //quick return, don't need to process the data
	    if(!PERFORMANCETRACE) 
	    	return retval;
	    
	    //synchronize on the performance trace lock
	    synchronized(FtDebug.performanceLock){
		    StringBuffer buff = new StringBuffer(215);
		    StringBuffer time = null;
		    
		    time = GetTimeStamp();
		    buff.append(time.toString());
		    buff.append("\t");
		    buff.append(System.currentTimeMillis());
		    buff.append("\t");
		    buff.append(theme);
			buff.append("\t");
		    buff.append(context);
			buff.append("\t");
		    buff.append(action);
			buff.append("\t");
		    buff.append(state);
			buff.append("\t");
			buff.append(additionalInfo);
		    buff.append("\r\n");
		    
		    // Unlike trace writes, these writes do not check the file size, so performance records
		    // never trigger rotation.
		    if(s_performanceTraceEnableNewFile)
		    {
		    	retval = WriteMessage(FtDebug.s_PerformanceTraceFileName, buff.toString());
		    }
		    else
		    {
		    	retval = WriteMessage(FtDebug.s_traceFileName, buff.toString());
		    }
	    }
	    
		return retval;
	}
	
	/**
	 * Limit in KB, as compared in ValidateFileSizeLimit.
	 */
	public static synchronized int LogGetFileSizeLimit(){
		return FtDebug.s_logFileSizeLimit;
	}

	/**
	 * Only positive limits are accepted; zero or negative values are ignored.
	 */
	public static synchronized void LogSetFileSizeLimit(int logFileSizeLimit){
	    if(logFileSizeLimit > 0){
	        try{
	            FtDebug.s_logFileSizeLimit = logFileSizeLimit; 
	            FtDebug.LogSetFileSizeLimitN(logFileSizeLimit);
	        } catch(Throwable t){
	            t.printStackTrace();
	        }
	    }
	}
	
	public static synchronized int TraceGetFileSizeLimit(){
		return FtDebug.s_traceFileSizeLimit;
	}
	
	/**
	 * Only positive limits are accepted; zero or negative values are ignored.
	 */
	public static synchronized void TraceSetFileSizeLimit(int traceFileSizeLimit){
	    if(traceFileSizeLimit > 0){
	        try{
	            FtDebug.s_traceFileSizeLimit = traceFileSizeLimit; 
	            FtDebug.TraceSetFileSizeLimitN(traceFileSizeLimit);
	        } catch(Throwable t){
	            t.printStackTrace();
	        }
	    }
	}
	
	/**
	 * Renames a full file with a "_j_" timestamp suffix and then prunes old backups on a separate
	 * thread; returns at once if the file does not exist.
	 */
	private static void RecalculateName(String file, IDebugFileInfoProvider fileInfoProvider){
	    File f = new File(file);
	    if(file == null || f == null || f.exists() == false || fileInfoProvider == null)
	        return;
	    String newFileName = null;
	    String extension = null;
	    String name = null;
	    // Example: "rft_log.txt" becomes "rft_log_j_<yyyy.MM.dd_HH.mm.ss>.txt"; a name without an
	    // extension gets ".txt" added.
	    int extIx = file.lastIndexOf('.');
	    if(extIx > 0){
	        extension = file.substring(extIx + 1);
	        name = file.substring(0, extIx);
	        newFileName = name + "_j_" + GetTimeStampFileSuffix() + "." + extension;  
	    } else {
	        newFileName = file + "_j_" + GetTimeStampFileSuffix() + ".txt";
	    }
	    
	    // If the rename fails the file stays in place and keeps growing; the failure is reported
	    // only under -Drftdebug=true, and pruning still runs.
	    if(f.renameTo(new File(newFileName)) == false)
	        if(bootDebug == true){
	            System.err.println("RecalculateName: Rename failed: " + newFileName);
	        }
	    // Removes the oldest backup files beyond the count limit
		Thread maintThread = new Thread(new Runnable(){
			// The pruning runs off the writing thread, so the directory listing and deletes do not
			// hold up the synchronized write path.
			public void run(){
			    String dirName = null;
			    String fileType = null;
			    int countLimit = 0;
			
			    // During class initialization, LoadLogAndTracePreferences can rotate a file before
			    // s_preferenceStore has been assigned and the count limits are loaded. The
			    // thread polls every two seconds until the assignment has happened.
			    while(FtDebug.s_preferenceStore == null)
			    {
			        try{
			            Thread.sleep(2000);
			        } catch(InterruptedException intre){
			            intre.printStackTrace();
			        }
			     }
			    if(fileInfoProvider != null){
				    countLimit = fileInfoProvider.getCountLimit();
				    // This scans the directory of the rotated file, which is the user home when
				    // the configured directory could not be created.
				    dirName = f.getAbsoluteFile().getParent(); 
				    fileType = fileInfoProvider.getFileType();
			    } else {
			        return;
			    }
			    String entry = null;
			    
			    // The list holds "lastModified_fileName" entries sorted from oldest to newest.
			    List fileList = traveseTheDirectory(dirName, fileType);
			    // Example: a limit of 50 with 53 matching backups removes the 3 oldest; with 50 or
			    // fewer the loop does nothing.
			    int backUpOvershoot = fileList.size() - countLimit;
			    for(int i = 0; i < backUpOvershoot; i++){
			        entry = fileList.get(0).toString();
			        // The part after the first '_' is the file name, since the leading millisecond
			        // count has no underscore; "123_rft_log_j_x.txt" gives "rft_log_j_x.txt".
			        entry = entry.substring(entry.indexOf("_") + 1);
			        File oldestFile = new File(dirName,entry);
			        oldestFile.delete();
			        fileList.remove(0);
			    }
			}
			
			// Exchange sort by modification time, ascending; it reorders the list in place and is
			// quadratic in the number of backups.
			private List sort(List lmodTime_File_List){
			    String baseEntry = null;
			    String toCompareEntry = null;
			    for(int i = 0; (lmodTime_File_List != null && i < lmodTime_File_List.size()); i++){
			        baseEntry = lmodTime_File_List.get(i).toString();
			        for(int j = i + 1; j < lmodTime_File_List.size(); j++){
			            toCompareEntry = lmodTime_File_List.get(j).toString();
			            if(compareEntry(baseEntry, toCompareEntry) > 0){
			                lmodTime_File_List.set(i, toCompareEntry);
			                lmodTime_File_List.set(j, baseEntry);
			                baseEntry = lmodTime_File_List.get(i).toString();
			            }
			        }
			    }
			    return lmodTime_File_List;
			}
			
			// Compares the numeric millisecond prefixes before the first '_'.
			private int compareEntry(String entry1, String entry2){
			    int ret = 0;
			    long entry1Lmod = Long.parseLong(entry1.substring(0, entry1.indexOf("_")));
			    long entry2Lmod = Long.parseLong(entry2.substring(0, entry2.indexOf("_")));
			    if(entry1Lmod < entry2Lmod){
			        ret = -1;
			    } else if(entry1Lmod > entry2Lmod){
			        ret = 1;
			    } else {
			        ret = 0;
			    }
			    return ret;
			}
			
			// Collects files named "rft_<type>..." in dirName as backups of that type.
			private List traveseTheDirectory(String dirName, String fileType){
			    List lmodTime_File_List = new ArrayList();
			    File dir = new File(dirName);
			    File[] listOfFiles = dir.listFiles();
			    for(int i = 0; i < listOfFiles.length; i++){
			        File file = listOfFiles[i];
			        String fName = file.getName();
				    // The live "rft_<type>.txt" file is left out, and so is
				    // rft_log_trace.properties, which also starts with "rft_log".
				    if (file.isFile() && fName.startsWith("rft_".concat(fileType)) && !fName.equals(FtDebug.PREFERENCE_FILE_NAME) && !fName.equals("rft_".concat(fileType).concat(".txt")) ) {
				        long lmod = file.lastModified();
				        String entry = String.valueOf(lmod) + "_" + file.getName();
						lmodTime_File_List.add(entry);
					}
			    }
			    return sort(lmodTime_File_List);
			}
		});
		maintThread.start();
	}
	
	/**
	 * Rotates the provider's file when its size in whole KB has reached the limit; any exception
	 * is swallowed and the write goes ahead.
	 */
	private static synchronized void ValidateFileSizeLimit(IDebugFileInfoProvider fileInfoProvider){
	    String fileName = null;
	    long fileSizeInKb = 0;
	    long fsize = 0;
		if(fileInfoProvider != null){
		    fileName = fileInfoProvider.getFileName();
		    fileSizeInKb = fileInfoProvider.getFileSizeLimit();
		    try{
		        File file = new File(fileName);
		        fsize = file.length();
		        // Integer division: with a 2048 KB limit, 2,097,152 bytes is 2048 KB and rotates,
		        // while 2,097,151 bytes is 2047 KB and does not.
		        fsize = fsize/1024;
		        if(fsize >= fileSizeInKb){
	                if(bootDebug == true){
	                    System.err.println("Recalculating name: File Size = " + fsize + ", File Size Limit = " + fileSizeInKb);
	                }
		            // A missing file has length 0, so it is rotated only when the limit is 0 or
		            // less.
		            RecalculateName(fileName, fileInfoProvider);
		        }
		    } catch(Exception e){
		        if(bootDebug == true){
		            System.err.println("Error while validating file size: " + e.getMessage());
		            e.printStackTrace(System.err);
		        }
		    }
		}
	}
	
	/**
	 * The preference file lives here; log and trace files default to the user home instead.
	 */
	private static String GetRftPreferenceDirectory(){
		return UserFileManager.getWritablePerUserDirectory();
	}
	
	public static String GetRftUserDirectory(){
		return FtSystemUtils.getUserHomeDir();
	}

	public static String GetDefaultFileName(String file){
		StringBuffer fileName = new StringBuffer(256);
		fileName.append(UserFileManager.getWritablePerUserDirectory() + "rft_" + file + ".txt");
		return fileName.toString();
	}
	
	//<CRF0000: sample>
	private static String GetMsgID(String message){
	    String id = null;
	    // Returns the text before the first colon when the message starts with "CRF", for example
	    // "CRF0000" from "CRF0000: sample"; otherwise null.
	    int offset = message.indexOf(':');
	    if(message.startsWith(FtDebug.RFT_MSGID_PREFIX) && offset >= 0){
	        id = message.substring(0, offset);	        
	    }
	    return id;
	}
	
	/**
	 * Removes the ID and the colon and trims, so "CRF0000:  sample " becomes "sample"; other
	 * messages are returned unchanged.
	 */
	private static String StripMessageID(String message){
	    String result = message;
	    if(message != null && message.startsWith(FtDebug.RFT_MSGID_PREFIX)){
		    int ix = message.indexOf(':');
		    if(ix > 0){
		        result = message.substring(ix + 1);
		        result = result.trim();
		    }
	    }
	    return result;
	}
	/**
	 * Placeholder "CRF------" written as the ID of log messages that carry none.
	 */
	private static final String RFT_EMPTY_MESSAGE_ID = FtDebug.RFT_MSGID_PREFIX + "------";
	
	/**
	 * Builds the level-name table lazily: English fallbacks until the message catalog is
	 * initialized, then localized names once, after which the table is reused.
	 */
	public static String[][] GetLevelValues(){
	    // While the flag is false the table is rebuilt only on the first call or once the catalog
	    // becomes ready; calls between those return the fallback table.
	    if(logLevelValueInitialized == false){
	        if(s_logLevelValues == null){
	            s_logLevelValues = new String[FtDebug.LEVEL_FATAL + 1][2];
	        } else if(Message.isInitialized() == false) {
	            return s_logLevelValues;
	        }
	        boolean initialized = Message.isInitialized();
		    for(int i = 0; i <= FtDebug.LEVEL_FATAL; i++) {
		        s_logLevelValues[i][1] = String.valueOf(i);
		        try{
			    	switch(i){
			    		case FtDebug.LEVEL_CONFIG:
			    		    s_logLevelValues[i][0] = initialized == true ? Message.fmt("wsw.log.level.config") : "CONFIGURATION";
			    		    break;
			    		case FtDebug.LEVEL_DETAIL:
			    		    s_logLevelValues[i][0] = initialized == true ? Message.fmt("wsw.log.level.detail") : "DETAIL";
			    		    break;
			    		case FtDebug.LEVEL_INFO:
			    		    s_logLevelValues[i][0] = initialized == true ? Message.fmt("wsw.log.level.info") : "INFORMATION";
			    		    break;
			    		case FtDebug.LEVEL_AUDIT:
			    		    s_logLevelValues[i][0] = initialized == true ? Message.fmt("wsw.log.level.audit") : "AUDIT";
			    		    break;
			    		case FtDebug.LEVEL_WARNING:
			    		    s_logLevelValues[i][0] = initialized == true ? Message.fmt("wsw.log.level.warning") : "WARNING";
			    		    break;
			    		case FtDebug.LEVEL_ERROR:
			    		    s_logLevelValues[i][0] = initialized == true ? Message.fmt("wsw.log.level.error") : "ERROR";
			    		    break;
			    		case FtDebug.LEVEL_SEVERE:
			    		    s_logLevelValues[i][0] = initialized == true ? Message.fmt("wsw.log.level.severe") : "SEVERE";
			    		    break;
			    		case FtDebug.LEVEL_FATAL:
			    		    s_logLevelValues[i][0] = initialized == true ? Message.fmt("wsw.log.level.fatal") : "FATAL";
			    		    break;
			    	} 
		        } catch(Exception e){
		            s_logLevelValues[i][0] = "<null>";
		            e.printStackTrace();
		        }
	        }
	        // Set true only when the localized names were used, so a fallback table is rebuilt
	        // after the catalog initializes.
	        logLevelValueInitialized = Message.isInitialized();
	    }
	    return s_logLevelValues;
	}

	/**
	 * GetLevelNameFromLevelInteger(String[][] levelValues, int level)
	 * @param levelValues - level names and values
	 * @param level - int value
	 * @return String value
	 * Function retuns localizable String value for given integer value
	 */	
	public static String GetLevelNameFromLevelInteger( String[][] levelValues , int level)
	{
		// An index outside the table, such as -1 or 8, prints a stack trace and gives an empty
		// name instead of throwing.
		String levelName = "";
		try
		{
			levelName = levelValues[level][0];
		}
		catch(Exception e)
		{
			levelName = "";
			e.printStackTrace();
		}			
		return levelName;
	}

	/**
	 * GetLevelIntegerFromLevelName(String levelName, String[][] levelString)
	 * @param levelName - localized level name
	 * @param  levelString - String[][] Array used for comparing
	 * @return  integer value
	 * Function returns Integer value corresponding to localization String values
	 */	
	public static int GetLevelIntegerFromLevelName(String levelName, String[][] levelString)
	{
	  	// Case-insensitive match on the name column; returns the row index, which equals the
	  	// level, or -1 when nothing matches or levelName is null.
	  	int retVal = -1;
	  	try
	  	{
	  		for(int i = 0; (levelString != null && i < levelString.length); i++)
	  		{
	  			if(levelName.equalsIgnoreCase(levelString[i][0] ) )
	  			{
	  				retVal = i;
	  				break;
	  			}
	  		}
	  	}
	  	catch(Exception e)
	  	{
	  		retVal = -1;
	  		e.printStackTrace();
	  	}
		return retVal;
	}

	/**
	 * GetLevelNameFromLevelString(String level, String[][] levelString)
	 * @param level - level value as a string
	 * @param levelString - String[][] Array used for comparing
	 * @return String value
	 * Function returns  localization String values correponding 
	 * to non-localization string values
	 */	
	public static String GetLevelNameFromLevelString(String level, String[][] levelString)
	{
		// Maps a level given as text, such as "4", to its display name ("WARNING" before
		// localization); returns "" when nothing matches.
		String retVal = "";
		try
		{
			for(int i = 0; (levelString != null && i < levelString.length); i++)
			{
				if(level.equalsIgnoreCase(levelString[i][1] ) )
				{
					retVal = levelString[i][0];
					break;
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return retVal;
	}
	
	
	/**
	 * Positive values only; the change reaches the file at the next SaveLogAndTracePreferences.
	 */
	public static void LogSetMaxBackupFiles(int value){
	    if(value > 0)
	        s_logBackupFilesCountLimit = value;
	}
	
	/**
	 * Positive values only; used by the next trace rotation's pruning.
	 */
	public static void TraceSetMaxBackupFiles(int value){
	    if(value > 0)
	        s_traceBackupFilesCountLimit = value;
	}

	/**
	 * Choosing the extension here keeps the trace file name in step with the output format; it
	 * runs at load and after each save.
	 */
	private static void SetTraceFileName(){
		if ( s_newTraceEnable  )
		{
			s_traceFileName                  = s_traceFilePath + File.separator + "rft_trace.log";
		}
		else
		{
			s_traceFileName                  = s_traceFilePath + File.separator + "rft_trace.txt";
		}
	}
	/**
	 * The new format is saved to the preference file, and that save also switches the trace file
	 * name; if the file does not exist yet, only the flag changes.
	 */
	public static void TraceSetEclipseLogFormatEnabled(boolean val) {
		try {
			s_newTraceEnable = val;
			SaveLogAndTracePreferences();
		} catch (Exception e) {
		    if(bootDebug == true){
		        System.err.println("Error while setting the EclipseLogFormat for trace " + e.getMessage());
		    }
		}
	}
}
