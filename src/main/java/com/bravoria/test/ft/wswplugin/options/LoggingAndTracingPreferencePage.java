/*
 * Builds a four-tab preference page for logging, tracing and memory tracing, and pushes the chosen
 * values into FtDebug. Every field editor shares one LoggingAndTracingPreferenceStore, which reads
 * and writes the Properties container that FtDebug supplies rather than a store of its own. On OK,
 * performOk stores each editor, checks the value, applies it through an FtDebug setter or falls
 * back to a default, then rewrites the per-component filters from the two tables and saves once.
 * performDefaults resets only the tab that is selected and applies those defaults to FtDebug at
 * once. createFieldEditors must have run before performOk or performDefaults, because both use the
 * tab folder and tables it creates.
 */
package com.bravoria.test.ft.wswplugin.options;

import com.ibm.rational.test.ft.management.memory.RFTMemDump;
import com.bravoria.test.ft.services.FtSystemUtils;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.JavaSystemUtilities;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.internal.ui.preferences.BooleanFieldEditor2;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.preference.ComboFieldEditor;
import org.eclipse.jface.preference.DirectoryFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class LoggingAndTracingPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage 
{
	/**
	 * Static debug channel shared by every instance; it receives the warnings performOk writes
	 * when a value can't be applied, and the constructor's error for a null container.
	 */
	private static FtDebug s_debug = new FtDebug("LoggingAndTracingPreferencePage");
	
	// limits for log and trace file sizes
	private static final int MIN_LOG_TRACE_FILE_SIZE = 1024;
	/**
	 * Serves only as the upper bound passed to setValidRange on the two size editors; performOk
	 * checks just the lower bound MIN_LOG_TRACE_FILE_SIZE.
	 */
	private static final int MAX_LOG_TRACE_FILE_SIZE = 10240;
	
	/**
	 * A custom PreferenceStore that fronts the log and trace preference Properties of FtDebug.
	 * Values are read from and written to those Properties; saving is delegated to FtDebug.
	 */
	public class LoggingAndTracingPreferenceStore extends PreferenceStore
	{
		/**
		 * Holds the reference given to the constructor, with no copy, so each setValue below
		 * writes directly into that same Properties object.
		 */
		private Properties m_properties = null;
		/**
		 * A null container is only logged, not rejected; the getters then report false, 0 and null
		 * for every key.
		 */
		public LoggingAndTracingPreferenceStore(Properties properties)
		{
			if (properties == null)
			{
				s_debug.error("LoggingAndTracingPreferenceStore.ctor(): properties = null");
			}
			m_properties = properties;
		}
		/**
		 * Overriding load/store so it doesn't take preference store entries and put in to our Properties
		 */
		public void load() throws IOException
		{
		}
		
		/**
		 * Skips the base class's own map and delegates to FtDebug, so saving through this store
		 * has the same effect as the last step of performOk.
		 */
		public void save() throws IOException
		{
			FtDebug.SaveLogAndTracePreferences();
		}
		/**
		 * Overriding getBoolean(String) so it looks at its internal Properties instead of its parent's container.
		 */
		public boolean getBoolean(String name)
		{
			// Only a case-insensitive "true" gives true: "TRUE" yields true, while "yes", an
			// absent key or a null container all yield false.
			boolean retVal = false;
			String value = (m_properties != null) ? m_properties.getProperty(name) : null;
			if ("true".equalsIgnoreCase(value))
			{
				retVal = true;
			}
			return retVal;
		}
		/**
		 * Overriding getInt(String) so it looks at its internal Properties instead of its parent's container.
		 */
		public int getInt(String name)
		{
			// An absent key reads as 0; text that isn't an integer makes Integer.parseInt throw
			// NumberFormatException, which getIntegerPrefToSet catches and answers with its
			// default.
			String value = (m_properties != null) ? m_properties.getProperty(name) : null;
			int val = 0;
			if(value != null)
				val = Integer.parseInt(value);
			return val;
		}
		/**
		 * Overriding getString(String) so it looks at its internal Properties instead of its parent's container.
		 */
		public String getString(String name)
		{
			// Returns null for an absent key; performOk then passes that null to Integer.valueOf,
			// which throws, so the level falls back to its default.
			return (m_properties != null) ? m_properties.getProperty(name) : null;
		}
		/**
		 * Overriding setValue(String, int) so it writes to internal Properties only if the value is different.
		 */
		public void setValue(String name, int value)
		{
			// Compares against getInt, so an absent key reads as 0 and setting 0 writes nothing,
			// and a stored non-numeric value makes this throw before any write.
			int oldValue = getInt(name);
			if (oldValue != value)
			{
				//values are different; update the store
				m_properties.put(name, Integer.toString(value));
			}
		}
		/**
		 * Overriding setValue(String, boolean) so it writes to internal Properties only if the value is different.
		 */
		public void setValue(String name, boolean value)
		{
			// An absent key reads as false, so setting false on it writes nothing; the key stays
			// absent, which getBoolean still reports as false.
			boolean oldValue = getBoolean(name);
			if (oldValue != value)
			{
				m_properties.put(name, Boolean.toString(value));
			}
		}
		/**
		 * Writes when the key is absent or the text differs; equal text leaves the Properties
		 * untouched.
		 */
		public void setValue(String name, String value)
		{
			String oldValue = getString(name);
			if (oldValue == null || !oldValue.equals(value))
			{
				m_properties.put(name, value);
			}
		}
	
	}
	
	/**
	 * General-tab editors stay null until createGeneralPage builds them; performOk,
	 * performDefaults and init test each one for null before use.
	 */
	private ComboFieldEditor m_logLevel = null;
	private IntegerFieldEditor m_ifeLog = null;
	private DirectoryFieldEditor m_logFilePathText = null;
	private IntegerFieldEditor m_ifeLogMaxBackupFiles = null;	
	private BooleanFieldEditor2 m_enableTrace = null;
	private BooleanFieldEditor2 m_enableEclipseLogFormat = null;
	private ComboFieldEditor m_traceLevel = null;
	private IntegerFieldEditor m_ifeTrace = null;
	private DirectoryFieldEditor m_traceFilePathText = null;
	private IntegerFieldEditor m_ifeTraceMaxBackupFiles = null;	
	/**
	 * Memory-tab editors built by createMemoryTraceComponentPage; their keys are string literals
	 * repeated in performOk and performMemTraceDefaults, so a rename must change every copy.
	 */
	private BooleanFieldEditor2 m_mEnableTrace = null;
	private BooleanFieldEditor2 m_mGCDump = null;
	private IntegerFieldEditor m_mIntervalTrace = null;
	private BooleanFieldEditor2 m_mSpyMemHeap = null;
	
	
	/**
	 * One store instance is set on the page and on every editor, so all editors read and write the
	 * same FtDebug Properties.
	 */
	private IPreferenceStore m_prefStore =  null;
	
	/**
	 * These names act both as editor preference names and as keys in FtDebug's Properties
	 * container.
	 */
	private static final String PREFERENCE_LOG_LEVEL = "logLevel";
	private static final String PREFERENCE_LOG_FILE_SIZE = "logFileSize";
	private static final String PREFERENCE_LOG_FILE_PATH = "logFilePath";
	private static final String PREFERENCE_LOG_MAX_BACKUP_FILES = "logBackupFilesCountLimit";
	
	public LoggingAndTracingPreferencePage()
	{
		// GRID style lets the page lay editors out in columns; adjustGridLayout later realigns
		// them across the two groups.
		super(GRID);

		// The store must exist before createFieldEditors runs, since each editor is handed
		// m_prefStore as it is built.
		m_prefStore = new LoggingAndTracingPreferenceStore(FtDebug.GetLogAndTracePreferenceContainer());
		setPreferenceStore(m_prefStore);
	}
	
	/**
	 * Builds home directory, vendor name and product acronym joined by File.separator; on Windows
	 * home comes from USERPROFILE, and if that variable is unset the result is an empty string,
	 * which makes generateFileName return null.
	 */
	private String getDefaultLogFilePath()
	{
		StringBuffer directory = new StringBuffer();
		
		if(OperatingSystem.isWindows()) {

			// Only the environment variable is consulted on Windows; user.home is used on every
			// other system.
			String key = JavaSystemUtilities.getenv(
				"USERPROFILE");
			if(key != null) {
				directory.append(key);
					directory.append(File.separator);
				directory.append(FtSystemUtils.FT_VENDOR);
						directory.append(File.separator);
				directory.append(FtSystemUtils.FT_PROD_ACRONYM);
			}
		}
		else {
			directory.append(System.getProperty("user.home"));
			directory.append(File.separator);
			directory.append(FtSystemUtils.FT_VENDOR);
						directory.append(File.separator);
					directory.append(FtSystemUtils.FT_PROD_ACRONYM);
				}

		return directory.toString();
	}
	
	/**
	 * Builds the same directory as getDefaultLogFilePath; callers tell the two files apart only by
	 * the prefix they pass to generateFileName.
	 */
	private String getDefaultTraceFilePath()
	{
		StringBuffer directory = new StringBuffer();
		
		if(OperatingSystem.isWindows()) {

			String key = JavaSystemUtilities.getenv(
				"USERPROFILE");
			if(key != null){
				directory.append(key);
					directory.append(File.separator);
				directory.append(FtSystemUtils.FT_VENDOR);
						directory.append(File.separator);
				directory.append(FtSystemUtils.FT_PROD_ACRONYM);
			}
		}
		else {
			directory.append(System.getProperty("user.home"));
			directory.append(File.separator);
			directory.append(FtSystemUtils.FT_VENDOR);
						directory.append(File.separator);
					directory.append(FtSystemUtils.FT_PROD_ACRONYM);
				}

		return directory.toString();
	}
	/**
	 * 2 × 1024 = 2048, inside the 1024..10240 range set on the size editors, so a restored default
	 * always passes the editor's own check.
	 */
	private static final int DEFAULT_LOG_FILE_SIZE = 2 * MIN_LOG_TRACE_FILE_SIZE;
	/**
	 * DEFAULT_LOG_LEVEL is a localized display name written into component table cells, while
	 * DEFAULT_LOG_LEVEL_VALUE is the number passed to LogSetLevel and used as the combo index in
	 * initCombo.
	 */
	private static final String DEFAULT_LOG_LEVEL = Message.fmt("wsw.log.level.warning");
	private static final int DEFAULT_LOG_LEVEL_VALUE = 4;
	/**
	 * performOk accepts any backup count of 10 or more; a lower count or a parse failure restores
	 * this value of 50.
	 */
	private static final int DEFAULT_LOG_MAX_BACKUP_FILES = 50;

	// preference keys for Trace tab components
	private static final String PREFERENCE_TRACE_ENABLE = "enableTrace";
	/**
	 * Trace-side counterparts of the log keys, read by the general tab's trace group.
	 */
	private static final String PREFERENCE_ECLIPSELOGFORMAT_ENABLE = "enableEclipseLogFormat";
	private static final String PREFERENCE_TRACE_LEVEL = "traceLevel";
	private static final String PREFERENCE_TRACE_FILE_SIZE = "traceFileSize";
	private static final String PREFERENCE_TRACE_FILE_PATH = "traceFilePath";
	private static final String PREFERENCE_TRACE_MAX_BACKUP_FILES = "traceBackupFilesCountLimit";
	
	/**
	 * Same 2048 default as the log file size, for the same reason.
	 */
	private static final int DEFAULT_TRACE_FILE_SIZE = 2 * MIN_LOG_TRACE_FILE_SIZE;
	/**
	 * Display name written into trace component rows by performComponentDefaults; the numeric
	 * default is DEFAULT_TRACE_LEVEL_VALUE.
	 */
	private static final String DEFAULT_TRACE_LEVEL = Message.fmt("wsw.trace.level.min");
	private static final int DEFAULT_TRACE_LEVEL_VALUE = 4;
	private static final int DEFAULT_TRACE_MAX_BACKUP_FILES = 50;
	/**
	 * Appended by generateFileName after a dot, giving for example "rft_log.txt" in the chosen
	 * directory.
	 */
	private static final String DEFAULT_FILE_EXTENSION = "txt";
	
	
	/*
	 * @see IWorkbenchPreferencePage#init(IWorkbench)
	 */
	public void init(IWorkbench workbench) 
	{
		// Editors may not exist yet when the workbench calls init, hence the null test;
		// createGeneralPage also sets this focus once it has built them.
		if (m_logLevel != null)
			m_logLevel.setFocus();
	}
	
	/**
	 * Add horizontal spacer.
	 */
	private void addSpacer(Composite parent)
	{
		// An empty label spanning three columns leaves a blank row between the log and trace
		// groups.
		Label label = new Label(parent, SWT.NONE);
		GridData gridData = new GridData();
		gridData.horizontalSpan = 3;
		label.setLayoutData(gridData);
	}
	
	
	/**
	 * Runs one section per editor in a fixed order: store() copies the editor into the shared
	 * Properties, the value is read back or checked and sent to FtDebug, and the finally block
	 * writes a default into the store and FtDebug when a check or parse fails. It returns true
	 * whenever it completes, so the dialog closes even after a fallback.
	 */
	public boolean performOk()
	{
		int nValue = 0;
		String sValue = null;
		boolean restoreDefaults = false;
		StringBuffer msg = null;
		StringBuffer msgDetail = null;
		
		// general log tab
		//
		if (m_logLevel != null)
		{
			// The locals are reused by every section, so each section resets them before running.
			restoreDefaults = false;
			sValue = null;
			nValue = 0;
			// store() must run first: the read below takes its value from the Properties, not from
			// the combo widget.
			m_logLevel.store();
			
			try
			{
				// The stored combo value must parse as an integer; text such as "abc" or null
				// makes Integer.valueOf throw and DEFAULT_LOG_LEVEL_VALUE (4) is applied instead.
				sValue = m_logLevel.getPreferenceStore().getString(PREFERENCE_LOG_LEVEL);
				nValue = Integer.valueOf(sValue).intValue();
				FtDebug.LogSetLevel(nValue);
			}
			catch(Exception e)
			{
				msg = new StringBuffer(100);
				msgDetail = new StringBuffer(100);
				msg.append("Exception while setting Preference: ");
				msg.append(PREFERENCE_LOG_LEVEL);
				msgDetail.append("Error in preference value; preference=");
				msgDetail.append(PREFERENCE_LOG_LEVEL);
				msgDetail.append(", value=");
				msgDetail.append(nValue);
				msgDetail.append("; Restoring default value=");
				msgDetail.append(DEFAULT_LOG_LEVEL_VALUE);
				// The warning carries the detail buffer as its single argument; the reported value
				// is still 0 when parsing failed, because nValue was never assigned.
				s_debug.warning(msg.toString(), new Object[] { msgDetail });
				restoreDefaults = true;
			}
			finally
			{
				// finally runs after either the try or the catch, so both a rejected value and an
				// exception reach this restore.
				if (restoreDefaults)
				{
					m_logLevel.getPreferenceStore().setValue(PREFERENCE_LOG_LEVEL, 
							                                 new Integer(DEFAULT_LOG_LEVEL_VALUE).toString());
					FtDebug.LogSetLevel(DEFAULT_LOG_LEVEL_VALUE);
				}
			}
		}
		
		
		if (m_ifeLog != null)
		{
			restoreDefaults = false;
			nValue = 0;
			m_ifeLog.store();

			try
			{
				// getIntValue parses the editor text; anything below 1024 restores the default
				// without a warning, while values above 10240 are left to the editor's range
				// check.
				nValue = m_ifeLog.getIntValue();
				if (nValue >= MIN_LOG_TRACE_FILE_SIZE)
				{
					FtDebug.LogSetFileSizeLimit(nValue);
				}
				else
				{
					restoreDefaults = true;
				}
			}
			catch(Exception e)
			{
				msg = new StringBuffer(100);
				msgDetail = new StringBuffer(100);
				msg.append("Exception while setting Preference: ");
				msg.append(PREFERENCE_LOG_LEVEL);
				msgDetail.append("Error in preference value; preference=");
				msgDetail.append(PREFERENCE_LOG_FILE_SIZE);
				msgDetail.append(", value=");
				msgDetail.append(nValue);
				msgDetail.append("; Restoring default value=");
				msgDetail.append(DEFAULT_LOG_FILE_SIZE);
				s_debug.warning(msg.toString(), new Object[] { msgDetail });
				restoreDefaults = true;
			}
			finally
			{
				if (restoreDefaults)
				{
					// Updating the editor text as well as the store keeps the visible field equal
					// to what FtDebug now uses; 512, for example, becomes 2048 in all three
					// places.
					m_ifeLog.setStringValue(String.valueOf(DEFAULT_LOG_FILE_SIZE));
					m_ifeLog.getPreferenceStore().setValue(PREFERENCE_LOG_FILE_SIZE, 
					                                       new Integer(DEFAULT_LOG_FILE_SIZE).toString());
					FtDebug.LogSetFileSizeLimit(DEFAULT_LOG_FILE_SIZE);
				}
			}
		}
		
		
		// update the log file name from the chosen directory, falling back to the default directory
		if (m_logFilePathText != null)
		{
			restoreDefaults = false;
			sValue = null;
			// Prefix of the log file; generateFileName turns the chosen directory and this prefix
			// into a full file path.
			String fileName = "rft_log";
			m_logFilePathText.store();
			
			try
			{
				sValue = m_logFilePathText.getStringValue();
				File file = new File(sValue);
				// The directory must exist and be readable; for "/tmp/logs" generateFileName gives
				// "/tmp/logs/rft_log.txt", while a missing directory sends the default one to
				// FtDebug.
				if (file.exists() && file.canRead())
				{
					fileName = generateFileName(sValue, fileName);
					FtDebug.LogSetFileName(fileName);
				}
				else
				{
					restoreDefaults = true; 
				}
			}
			catch(Exception e)
			{
				msg = new StringBuffer(128);
				msgDetail = new StringBuffer(128);
				msg.append("Exception while setting Preference: ");
				msg.append(PREFERENCE_LOG_FILE_PATH);
				msgDetail.append("Error in preference value; preference=");
				msgDetail.append(PREFERENCE_LOG_FILE_PATH);
				msgDetail.append(", value=");
				msgDetail.append(sValue);
				msgDetail.append("; Restoring default value=");
				msgDetail.append(getDefaultLogFilePath());
				s_debug.warning(msg.toString(), new Object[] { msgDetail });
				restoreDefaults = true;
			}
			finally
			{
				if (restoreDefaults)
				{
					// The default directory is used without checking that it exists; when it is
					// empty, generateFileName returns null and LogSetFileName receives null.
					sValue = getDefaultLogFilePath();
					m_logFilePathText.setStringValue(sValue);
					m_logFilePathText.getPreferenceStore().setValue(PREFERENCE_LOG_FILE_PATH, 
							                                        sValue);
					fileName = generateFileName(sValue, fileName);
					FtDebug.LogSetFileName(fileName); 
				}
			}
		}
		
		
		if (m_ifeLogMaxBackupFiles != null)
		{
			restoreDefaults = false;
			nValue = 0;
			m_ifeLogMaxBackupFiles.store();
			try
			{
				nValue = m_ifeLogMaxBackupFiles.getIntValue();
				// Fewer than 10 backups is refused; 9, for example, becomes the default 50 in the
				// editor, the store and FtDebug.
				if ( nValue >= 10 ) {
					FtDebug.LogSetMaxBackupFiles(nValue);
				} else {
					restoreDefaults = true;
				}
			}
			catch(Exception e)
			{
				msg = new StringBuffer(100);
				msgDetail = new StringBuffer(100);
				msg.append("Exception while setting Preference: ");
				msg.append(PREFERENCE_LOG_MAX_BACKUP_FILES);
				msgDetail.append("Error in preference value; preference=");
				msgDetail.append(PREFERENCE_LOG_MAX_BACKUP_FILES);
				msgDetail.append(", value=");
				msgDetail.append(nValue);
				msgDetail.append("; Restoring default value=");
				msgDetail.append(DEFAULT_LOG_MAX_BACKUP_FILES);
				s_debug.warning(msg.toString(), new Object[] { msgDetail });
				restoreDefaults = true;
			}
			finally
			{
				if (restoreDefaults)
				{
					m_ifeLogMaxBackupFiles.setStringValue(String.valueOf(DEFAULT_LOG_MAX_BACKUP_FILES));
					m_ifeLogMaxBackupFiles.getPreferenceStore().setValue(PREFERENCE_LOG_MAX_BACKUP_FILES, 
							new Integer(DEFAULT_LOG_MAX_BACKUP_FILES).toString());
					FtDebug.LogSetMaxBackupFiles(DEFAULT_LOG_MAX_BACKUP_FILES);
				}
			}	
		}
		// General trace tab
		//
		if (m_enableTrace != null)
		{
			restoreDefaults = false;
			// Read back through the store's getBoolean, so only a stored "true" enables tracing.
			boolean nValue_boolean = false;
			m_enableTrace.store();
			try
			{
				nValue_boolean = m_enableTrace.getPreferenceStore().getBoolean(PREFERENCE_TRACE_ENABLE );
				FtDebug.TraceSetEnabled(nValue_boolean);
			}
			catch(Exception e)
			{
				msg = new StringBuffer(128);
				msgDetail = new StringBuffer(128);
				msg.append("Exception while setting Preference: ");
				msg.append(PREFERENCE_TRACE_ENABLE);
				msgDetail.append("Error in preference value; preference=");
				msgDetail.append(PREFERENCE_TRACE_ENABLE);
				msgDetail.append(", value=");
				msgDetail.append(nValue_boolean);
				msgDetail.append("; Restoring default value=");
				msgDetail.append(false);
				s_debug.warning(msg.toString(), new Object[] { msgDetail });
				restoreDefaults = true;
			}
			finally
			{
				if (restoreDefaults)
				{
					m_enableTrace.getPreferenceStore().setValue(PREFERENCE_TRACE_ENABLE,
							new Boolean(false).toString());
					FtDebug.TraceSetEnabled(false);
				}
			}
		}
		if (m_enableEclipseLogFormat != null)
		{
			restoreDefaults = false;
			boolean nValue_boolean = false;
			m_enableEclipseLogFormat.store();
			try
			{
				nValue_boolean = m_enableEclipseLogFormat.getPreferenceStore().getBoolean(PREFERENCE_ECLIPSELOGFORMAT_ENABLE );
				// FtDebug gets the editor's current check state; nValue_boolean is used only in
				// the warning text.
				FtDebug.TraceSetEclipseLogFormatEnabled(m_enableEclipseLogFormat.getBooleanValue());
			}
			catch(Exception e)
			{
				msg = new StringBuffer(128);
				msgDetail = new StringBuffer(128);
				msg.append("Exception while setting Preference: ");
				msg.append(PREFERENCE_ECLIPSELOGFORMAT_ENABLE);
				msgDetail.append("Error in preference value; preference=");
				msgDetail.append(PREFERENCE_ECLIPSELOGFORMAT_ENABLE);
				msgDetail.append(", value=");
				msgDetail.append(nValue_boolean);
				msgDetail.append("; Restoring default value=");
				msgDetail.append(false);
				s_debug.warning(msg.toString(), new Object[] { msgDetail });
				restoreDefaults = true;
			}
			finally
			{
				if (restoreDefaults)
				{
					// Every editor shares m_prefStore, so writing through m_enableTrace's store
					// sets the same Properties entry as the Eclipse-format editor would.
					m_enableTrace.getPreferenceStore().setValue(PREFERENCE_ECLIPSELOGFORMAT_ENABLE,
							new Boolean(false).toString());
					FtDebug.TraceSetEclipseLogFormatEnabled(false);
				}
			}
		}
		// Memory Trace Tab
		
		//get memory interval tracing
		if(m_mIntervalTrace != null)
		{			
			// getIntegerPrefToSet stores the editor and reads it back, answering 5 when the value
			// can't be read.
			FtDebug.memTraceSetInterval(getIntegerPrefToSet(m_mIntervalTrace, "memoryTraceInterval", 5) );
		}
		
		//enable the performing of GC per dump
		if(m_mGCDump != null)
		{
			// Running GC before each dump is on by default, so a read failure yields true here.
			FtDebug.memTraceRunGC(getBooleanPrefToSet(m_mGCDump, "memoryTraceRunGC", true));
		}
		
		if(m_mEnableTrace != null)
		{
			// The flag goes both to FtDebug and to the memory-dump singleton, so Java heap dumping
			// is switched on or off together with memory tracing.
			boolean memTraceEnable = getBooleanPrefToSet(m_mEnableTrace, "enableMemoryTrace", false);
			FtDebug.memTraceEnabled( memTraceEnable );
			if(memTraceEnable)
				RFTMemDump.getInstance().enableJavaHeapDump();
			else
				RFTMemDump.getInstance().disableJavaHeapDump();
		}
		
		if(m_mSpyMemHeap != null)
		{
			// Inter-process memory tracing likewise switches the singleton's spy memory dump on or
			// off.
			boolean spyMemDump = getBooleanPrefToSet(m_mSpyMemHeap, "enableInterProcessMemoryTrace", false);
			FtDebug.interProcessMemoryTraceEnabled( spyMemDump );
			if(spyMemDump)
				RFTMemDump.getInstance().enableSpyMemDump();
			else
				RFTMemDump.getInstance().disableSpyMemDump();
		}
		
		if (m_traceLevel != null)
		{
			restoreDefaults = false;
			sValue = null;
			nValue = 0;
			m_traceLevel.store();
			try
			{
				// Same parse-or-default path as the log level, falling back to
				// DEFAULT_TRACE_LEVEL_VALUE.
				sValue = m_traceLevel.getPreferenceStore().getString(PREFERENCE_TRACE_LEVEL);
				nValue = Integer.valueOf(sValue).intValue();
				FtDebug.TraceSetLevel(nValue);
			}
			catch(Exception e)
			{
				msg = new StringBuffer(128);
				msgDetail = new StringBuffer(128);
				msg.append("Exception while setting Preference: ");
				msg.append(PREFERENCE_TRACE_LEVEL);
				msgDetail.append("Error in preference value; preference=");
				msgDetail.append(PREFERENCE_TRACE_LEVEL);
				msgDetail.append(", value=");
				msgDetail.append(nValue);
				msgDetail.append("; Restoring default value=");
				msgDetail.append(DEFAULT_TRACE_LEVEL_VALUE);
				s_debug.warning(msg.toString(), new Object[] { msgDetail });
				restoreDefaults = true;
			}
			finally
			{
				if (restoreDefaults)
				{
					m_traceLevel.getPreferenceStore().setValue(PREFERENCE_TRACE_LEVEL, 
                            new Integer(DEFAULT_TRACE_LEVEL_VALUE).toString());
					FtDebug.TraceSetLevel(DEFAULT_TRACE_LEVEL_VALUE);
				}
			}
		}
		


		if (m_ifeTrace != null)
		{
			restoreDefaults = false;
			nValue = 0;
			m_ifeTrace.store();
			try
			{
				// Same lower-bound rule as the log size: below 1024 restores 2048, and the upper
				// bound is left to the editor.
				nValue = m_ifeTrace.getIntValue();
				if (nValue >= MIN_LOG_TRACE_FILE_SIZE)
				{
					FtDebug.TraceSetFileSizeLimit(nValue);
				}
				else
				{
					restoreDefaults = true;
				}
			}
			catch(Exception e)
			{
				msg = new StringBuffer(128);
				msgDetail = new StringBuffer(128);
				msg.append("Exception while setting Preference: ");
				msg.append(PREFERENCE_TRACE_FILE_SIZE);
				msgDetail.append("Error in preference value; preference=");
				msgDetail.append(PREFERENCE_TRACE_FILE_SIZE);
				msgDetail.append(", value=");
				msgDetail.append(nValue);
				msgDetail.append("; Restoring default value=");
				msgDetail.append(DEFAULT_TRACE_FILE_SIZE);
				s_debug.warning(msg.toString(), new Object[] { msgDetail });
				restoreDefaults = true;
			}
			finally
			{
				if (restoreDefaults)
				{
					m_ifeTrace.setStringValue(String.valueOf(DEFAULT_TRACE_FILE_SIZE));
					m_ifeTrace.getPreferenceStore().setValue(PREFERENCE_TRACE_FILE_SIZE, 
					                                         new Integer(DEFAULT_TRACE_FILE_SIZE).toString());
					FtDebug.TraceSetFileSizeLimit(DEFAULT_TRACE_FILE_SIZE);
				}
			}
		}
		
		
		if (m_traceFilePathText != null)
		{
			restoreDefaults = false;
			sValue = null;
			// Trace files use their own prefix, so log and trace files can sit in the same
			// directory without clashing.
			String fileName = "rft_trace";
			m_traceFilePathText.store();
			try
			{
				sValue = m_traceFilePathText.getStringValue();
				
				File file = new File(sValue);
				// Mirrors the log path rule: an existing, readable directory is accepted,
				// otherwise the default trace directory is used.
				if (file.exists() && file.canRead())
				{
					fileName = generateFileName(sValue, fileName);
					FtDebug.TraceSetFileName(fileName); 
				}
				else
				{
					restoreDefaults = true;
				}
			}
			catch(Exception e)
			{
				msg = new StringBuffer(128);
				msgDetail = new StringBuffer(128);
				msg.append("Exception while setting Preference: ");
				msg.append(PREFERENCE_TRACE_FILE_PATH);
				msgDetail.append("Error in preference value; preference=");
				msgDetail.append(PREFERENCE_TRACE_FILE_PATH);
				msgDetail.append(", value=");
				msgDetail.append(sValue);
				msgDetail.append("; Restoring default value=");
				msgDetail.append(getDefaultTraceFilePath());
				s_debug.warning(msg.toString(), new Object[] { msgDetail });
				restoreDefaults = true;
			}
			finally
			{
				if (restoreDefaults)
				{
					// As with the log path, the default is applied without checking that it
					// exists.
					sValue = getDefaultTraceFilePath();
					m_traceFilePathText.setStringValue(sValue);
					m_traceFilePathText.getPreferenceStore().setValue(PREFERENCE_TRACE_FILE_PATH, 
							                                          sValue);
					fileName = generateFileName(sValue, fileName);
					FtDebug.TraceSetFileName(fileName);
				}
			}
		}


		if (m_ifeTraceMaxBackupFiles != null)
		{
			restoreDefaults = false;
			nValue = 0;
			m_ifeTraceMaxBackupFiles.store();
			try
			{
				nValue = m_ifeTraceMaxBackupFiles.getIntValue();
				// Same floor of 10 as the log backup count, with 50 as the fallback.
				if ( nValue >= 10 ) {
					FtDebug.TraceSetMaxBackupFiles(nValue);
				} else {
					restoreDefaults = true;
				}
			}
			catch(Exception e)
			{
				msg = new StringBuffer(100);
				msgDetail = new StringBuffer(100);
				msg.append("Exception while setting Preference: ");
				msg.append(PREFERENCE_TRACE_MAX_BACKUP_FILES);
				msgDetail.append("Error in preference value; preference=");
				msgDetail.append(PREFERENCE_TRACE_MAX_BACKUP_FILES);
				msgDetail.append(", value=");
				msgDetail.append(nValue);
				msgDetail.append("; Restoring default value=");
				msgDetail.append(DEFAULT_TRACE_MAX_BACKUP_FILES);
				s_debug.warning(msg.toString(), new Object[] { msgDetail });
				restoreDefaults = true;
			}
			finally
			{
				if (restoreDefaults)
				{
					m_ifeTraceMaxBackupFiles.setStringValue(String.valueOf(String.valueOf(DEFAULT_TRACE_MAX_BACKUP_FILES)));
					m_ifeTraceMaxBackupFiles.getPreferenceStore().setValue(PREFERENCE_TRACE_MAX_BACKUP_FILES,
							new Integer(DEFAULT_TRACE_MAX_BACKUP_FILES).toString());
					FtDebug.TraceSetMaxBackupFiles(DEFAULT_TRACE_MAX_BACKUP_FILES);
				}
			}	
		}

		// log and trace components tabs
		//
		saveComponentLevels();

		// Saved once, after every setter and the component filter rewrite have run.
		FtDebug.SaveLogAndTracePreferences();
		
		return true;
	}
	
	/**
	 * Store the field editor's value and read it back from the preferences.
	 */
	private boolean getBooleanPrefToSet(BooleanFieldEditor2 fieldEditor, 
										String preferenceVal, 
										boolean defaultVal) 
	{
		// Stores the editor, then reads its boolean back; the return inside try is final unless
		// the catch ran, in which case the finally writes defaultVal into the store and returns
		// it. A null editor also yields defaultVal.
		if (fieldEditor != null)
		{
			boolean restoreDefaults = false;
			boolean nValue = false;
			fieldEditor.store();
			try
			{
				// The finally block still runs after this return, but with restoreDefaults false
				// it leaves the returned value alone.
				nValue = fieldEditor.getPreferenceStore().getBoolean(preferenceVal);
				return nValue;
			}
			catch(Exception e)
			{
				StringBuffer msg = new StringBuffer(128);
				StringBuffer msgDetail = new StringBuffer(128);
				msg.append("Exception while setting Preference: ");
				msg.append(preferenceVal);
				msgDetail.append("Error in preference value; preference=");
				msgDetail.append(preferenceVal);
				msgDetail.append(", value=");
				msgDetail.append(nValue);
				msgDetail.append("; Restoring default value=");
				msgDetail.append(defaultVal);
				s_debug.warning(msg.toString(), new Object[] { msgDetail });
				restoreDefaults = true;
			}
			finally
			{
				// A return inside finally replaces any pending result, so this path always answers
				// defaultVal.
				if (restoreDefaults)
				{
					fieldEditor.getPreferenceStore().setValue(preferenceVal,
							new Boolean(defaultVal).toString());
					return defaultVal;
				}
			}
		}
		return defaultVal;
	}
	
	/**
	 * Store the field editor's value and read it back from the preferences.
	 */
	private int getIntegerPrefToSet(IntegerFieldEditor fieldEditor, 
									String preferenceVal, 
									int defaultVal) 
	{
		// Integer counterpart of getBooleanPrefToSet; with this store, a stored "abc" makes getInt
		// throw, which logs a warning, writes defaultVal back and returns it (5 for the memory
		// interval).
		if (fieldEditor != null)
		{
			boolean restoreDefaults = false;
			int nValue = 0;
			fieldEditor.store();
			try
			{
				// store() sits outside the try, so only failures in the read-back reach the
				// default path.
				nValue = fieldEditor.getPreferenceStore().getInt(preferenceVal);
				return nValue;
			}
			catch(Exception e)
			{
				StringBuffer msg = new StringBuffer(128);
				StringBuffer msgDetail = new StringBuffer(128);
				msg.append("Exception while setting Preference: ");
				msg.append(preferenceVal);
				msgDetail.append("Error in preference value; preference=");
				msgDetail.append(preferenceVal);
				msgDetail.append(", value=");
				msgDetail.append(nValue);
				msgDetail.append("; Restoring default value=");
				msgDetail.append(defaultVal);
				s_debug.warning(msg.toString(), new Object[] { msgDetail });
				restoreDefaults = true;
			}
			finally
			{
				// Writes the default as text so a later getInt parses it cleanly.
				if (restoreDefaults)
				{
					fieldEditor.getPreferenceStore().setValue(preferenceVal,
							new Integer(defaultVal).toString());
					return defaultVal;
				}
			}
		}
		return defaultVal;
	}

	
	
	/**
	 * Resets only the selected tab, and its values reach FtDebug at once rather than waiting for
	 * OK.
	 */
	protected void performDefaults()
	{
		// Indices follow the order in which createFieldEditors adds the tabs: 0 general, 1 log
		// filters, 2 trace filters, 3 memory.
		int tab = m_logandtrace.getSelectionIndex();
		switch ( tab )
		{
			case 0:
				performGeneralTabDefaults();
				break;
			case 1:
				performComponentDefaults(m_logComponentsTable, DEFAULT_LOG_LEVEL);
				break;
			case 2:
				performComponentDefaults(m_traceComponentsTable, DEFAULT_TRACE_LEVEL);
				break;
			case 3:
				performMemTraceDefaults();
		}
		
		
	}

	/**
	 * Each default is written to the store, applied to FtDebug, then load() refreshes the editor
	 * from the store; load must follow setValue or the editor would keep showing the old value.
	 */
	private void performMemTraceDefaults()
	{
		//	 Memory Trace tab defaults
		if (m_mEnableTrace != null)
		{
			m_mEnableTrace.getPreferenceStore().setValue("enableMemoryTrace", 
					                                     new Boolean(false).toString());
			FtDebug.memTraceEnabled(false);
			// load pulls the value just written into the checkbox.
			m_mEnableTrace.load();
		}
		
		if(m_mIntervalTrace != null)
		{
			m_mIntervalTrace.getPreferenceStore().setValue("memoryTraceInterval", 
                                                     new Integer(5).toString());
		    FtDebug.memTraceSetInterval(5);
		    m_mIntervalTrace.load();
		}
		if(m_mGCDump != null)
		{
			m_mGCDump.getPreferenceStore().setValue("memoryTraceRunGC", 
                                                     new Boolean(true).toString());
		    FtDebug.memTraceRunGC(true);
		    m_mGCDump.load();
		}
		    
		if(m_mSpyMemHeap != null)
		{
			m_mSpyMemHeap.getPreferenceStore().setValue("enableInterProcessMemoryTrace", 
                                                     new Boolean(false).toString());
		    FtDebug.interProcessMemoryTraceEnabled(false);
		    m_mSpyMemHeap.load();
		}
	}

	/**
	 * Only the level column changes, to the given display name, and component names stay; FtDebug
	 * sees the change only when performOk runs saveComponentLevels.
	 */
	private void performComponentDefaults(Table table, String defaultValue)
	{
		int i = 0;
		TableItem[] items = table.getItems();
		for (i = 0; i < items.length; i++) {
			items[i].setText(1, defaultValue);
		}
	}
	
	/**
	 * Resets both general-tab groups with the same write, apply, load sequence as
	 * performMemTraceDefaults.
	 */
	private void performGeneralTabDefaults()
	{
		// Log tab defaults
		//
		if (m_logLevel != null)
		{
			m_logLevel.getPreferenceStore().setValue(PREFERENCE_LOG_LEVEL, 
                    new Integer(DEFAULT_LOG_LEVEL_VALUE).toString());
			FtDebug.LogSetLevel(DEFAULT_LOG_LEVEL_VALUE);
			m_logLevel.load();
		}
		
		if (m_ifeLog != null)
		{
			m_ifeLog.getPreferenceStore().setValue(PREFERENCE_LOG_FILE_SIZE, 
					                               new Integer(DEFAULT_LOG_FILE_SIZE).toString());
			FtDebug.LogSetFileSizeLimit(DEFAULT_LOG_FILE_SIZE);
			m_ifeLog.load();			
		}
		
		if (m_logFilePathText != null)
		{
			// The default directory is stored without checking that it exists, unlike the path
			// check in performOk.
			String sValue = getDefaultLogFilePath();
			String fileName = "rft_log";
			
			m_logFilePathText.getPreferenceStore().setValue(PREFERENCE_LOG_FILE_PATH, sValue);
			fileName = generateFileName(sValue, fileName);
			FtDebug.LogSetFileName(fileName); 
			m_logFilePathText.load();
		}
		
		if (m_ifeLogMaxBackupFiles != null)
		{
			m_ifeLogMaxBackupFiles.getPreferenceStore().setValue(PREFERENCE_LOG_MAX_BACKUP_FILES, 
					new Integer(DEFAULT_LOG_MAX_BACKUP_FILES).toString());
			FtDebug.LogSetMaxBackupFiles(DEFAULT_LOG_MAX_BACKUP_FILES);
			m_ifeLogMaxBackupFiles.load();			
		}
		
		if (m_enableTrace != null)
		{
			m_enableTrace.getPreferenceStore().setValue(PREFERENCE_TRACE_ENABLE,
					new Boolean(false).toString());
			FtDebug.TraceSetEnabled(false);
			m_enableTrace.load();
		}
		
		if (m_enableEclipseLogFormat != null)
		{
			m_enableEclipseLogFormat.getPreferenceStore().setValue(PREFERENCE_ECLIPSELOGFORMAT_ENABLE,
					new Boolean(false).toString());
			FtDebug.TraceSetEclipseLogFormatEnabled(false);
			m_enableEclipseLogFormat.load();
		}
		
		if (m_traceLevel != null)
		{
			m_traceLevel.getPreferenceStore().setValue(PREFERENCE_TRACE_LEVEL, 
                    new Integer(DEFAULT_TRACE_LEVEL_VALUE).toString());
			FtDebug.TraceSetLevel(DEFAULT_TRACE_LEVEL_VALUE);
			m_traceLevel.load();
		}
		
		if (m_ifeTrace != null)
		{
			m_ifeTrace.getPreferenceStore().setValue(PREFERENCE_TRACE_FILE_SIZE, 
                    new Integer(DEFAULT_TRACE_FILE_SIZE).toString());
			FtDebug.TraceSetFileSizeLimit(DEFAULT_TRACE_FILE_SIZE);
			m_ifeTrace.load();
		}
		
		if (m_traceFilePathText != null)
		{
			String sValue = getDefaultTraceFilePath();
			String fileName = "rft_trace";
			
			m_traceFilePathText.getPreferenceStore().setValue(PREFERENCE_TRACE_FILE_PATH, sValue);
			fileName = generateFileName(sValue, fileName);
			FtDebug.TraceSetFileName(fileName);
			m_traceFilePathText.load();
		}
		
		if (m_ifeTraceMaxBackupFiles != null)
		{
			m_ifeTraceMaxBackupFiles.getPreferenceStore().setValue(PREFERENCE_TRACE_MAX_BACKUP_FILES, 
					new Integer(DEFAULT_TRACE_MAX_BACKUP_FILES).toString());
			FtDebug.TraceSetMaxBackupFiles(DEFAULT_TRACE_MAX_BACKUP_FILES);
			m_ifeTraceMaxBackupFiles.load();			
		}

		// Persists the reset values right away rather than waiting for performOk.
		FtDebug.SaveLogAndTracePreferences();
	}
	
	/**
	 * Returns null when directory or prefix is null or empty; otherwise it joins them with one
	 * separator, adds ".txt" and makes the result absolute, so "logs" with prefix "rft_trace"
	 * becomes "<working dir>/logs/rft_trace.txt".
	 */
	private String generateFileName(String directory, String prefix)
	{
		String fileName = null;
		
		if ((directory != null) && (prefix != null) && (directory.length() > 0) && (prefix.length() > 0)) {
			fileName = directory;
			// A trailing separator is not doubled: "/var/x/" and "/var/x" both give
			// "/var/x/rft_trace.txt".
			if (!(fileName.endsWith(File.separator))) {
				fileName = fileName.concat(File.separator);
			}
			fileName = fileName.concat(prefix);
			fileName = fileName.concat(".");
			fileName = fileName.concat(DEFAULT_FILE_EXTENSION);
			File file = new File(fileName);
			// A relative directory is resolved against the process's working directory.
			fileName = file.getAbsolutePath();
		}
		
		return fileName;
	}
	
	/**
	 * The tables are created on the filter tabs and read by performDefaults and
	 * saveComponentLevels; each row has the component name in column 0 and the level display name
	 * in column 1.
	 */
	private Table m_logComponentsTable = null;
	private Table m_traceComponentsTable = null;
	/**
	 * performDefaults reads the selected index from this folder to decide which tab to reset.
	 */
	private TabFolder m_logandtrace = null;
	/**
	 * Set by createControl and used by setVisible for help registration; the local parent
	 * variables in the create methods shadow it.
	 */
	Composite parent = null;

	/**
	 * super.createControl builds the page contents, including the editors made in
	 * createFieldEditors, before the parent is remembered and the dialog font applied.
	 */
	public void createControl(Composite parent)
	{
		super.createControl(parent);
		this.parent = parent;
		Dialog.applyDialogFont(parent);
	}
	
	public void setVisible(boolean visible)
	{
		if (visible)
		{
			// The help context is attached each time the page is shown; parent is set by
			// createControl, which runs before the page becomes visible.
			RftUIPlugin.getHelpSystem().setHelp(parent, "com.bravoria.test.ft.wswplugin.loggingandtracing");
		}
		super.setVisible(visible);
	}
	
	//Create the log/trace tabs
	protected void createFieldEditors()
	{
		// The tab order set here is what performDefaults' switch relies on.
		Composite tabparent = getFieldEditorParent();
		
		m_logandtrace = new TabFolder(tabparent, SWT.NONE);
		m_logandtrace.setLayoutData(new GridData(GridData.FILL_BOTH));
		// Each TabItem gets a control built with the folder as its parent, as SWT requires for
		// TabItem.setControl.
		TabItem general = new TabItem(m_logandtrace, SWT.NONE);
		general.setText(Message.fmt("wsw.logandtracepreferencepage.tab.general"));
		Control generalParent = createGeneralPage(m_logandtrace);
		general.setControl(generalParent);

		TabItem log = new TabItem(m_logandtrace, SWT.NONE);
		log.setText(Message.fmt("wsw.logandtracepreferencepage.tab.logfilters"));
		Control logComponentParent = createLogComponentPage(m_logandtrace);
		log.setControl(logComponentParent);
		
		TabItem trace = new TabItem(m_logandtrace, SWT.NONE);
		trace.setText(Message.fmt("wsw.logandtracepreferencepage.tab.tracefilters"));
		Control traceComponentParent = createTraceComponentPage(m_logandtrace);
		trace.setControl(traceComponentParent);
		
		TabItem memoryTrace = new TabItem(m_logandtrace, SWT.NONE);
		memoryTrace.setText(Message.fmt("wsw.logandtracepreferencepage.tab.memorytracefilters"));
		Control memTrace = createMemoryTraceComponentPage(m_logandtrace);
		memoryTrace.setControl(memTrace);
		
	}

	/**
	 * Builds a log group and a trace group inside one composite; each editor is given m_prefStore,
	 * loaded from it and registered with addField, which ties its validity to the page's valid
	 * state.
	 */
	private Control createGeneralPage(Composite pageParent)
	{
		GridData gd = null;
		GridLayout layout = null;

		Composite parent = new Composite(pageParent, SWT.NONE);
		gd = new GridData(GridData.VERTICAL_ALIGN_FILL);
		parent.setLayoutData(gd);
		layout = new GridLayout();
		parent.setLayout(layout);

		Group log = new Group(parent, SWT.NULL);
		log.setText(Message.fmt("wsw.logandtracepreferencepage.log.group.title"));
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 3;
		log.setLayoutData(gd);
		layout = new GridLayout();
		log.setLayout(layout);

		// Checks the level table up front and only logs problems; the loop below expects at least
		// eight rows and inspects both the name and the value of each.
		String [][] msg = FtDebug.GetLevelValues();
		if ( msg == null ) {
			RftUIPlugin.getDefault().getLog().log( new Status(IStatus.ERROR, "wsw", "loglevelvalues=null\n") );
		}
		// The msg != null test stops the loop at once when the table is missing.
		for ( int i = 0; msg != null && i <= 7; i++ ) {
			if ( msg[i][0] == null ) {
				RftUIPlugin.getDefault().getLog().log( new Status(IStatus.ERROR, "wsw", new StringBuilder("loglevelvalues[").append(i).append("][0]=null\n").toString()) );
			}
			if ( msg[i][1] == null ) {
				RftUIPlugin.getDefault().getLog().log( new Status(IStatus.ERROR, "wsw", new StringBuilder("loglevelvalues[").append(i).append("][1]=null\n").toString()) );
			}
		}
		/*
		 *  log level combo
		 */
		m_logLevel = new ComboFieldEditor(
				PREFERENCE_LOG_LEVEL,
				Message.fmt("wsw.logandtracepreferencepage.log.level"),
				FtDebug.GetLevelValues(),
				log);
		// The store must be set before load, which reads the current value from the shared
		// Properties.
		m_logLevel.setPreferenceStore(m_prefStore);
		m_logLevel.getLabelControl(log).setToolTipText(
				Message.fmt("wsw.logandtracepreferencepage.log.level.tooltip"));

		// Loads before addField so the combo shows the saved level as soon as the tab appears.
		m_logLevel.load();
		addField(m_logLevel);
		
		
		/*
		 *  log file size input field
		 */
		m_ifeLog = new IntegerFieldEditor(
						PREFERENCE_LOG_FILE_SIZE,
						Message.fmt("wsw.logandtracepreferencepage.log.filesize"),
						log);
		// Outside 1024..10240 the editor reports itself invalid, which marks the page invalid.
		m_ifeLog.setValidRange(MIN_LOG_TRACE_FILE_SIZE, MAX_LOG_TRACE_FILE_SIZE);
		m_ifeLog.setEmptyStringAllowed(false);
		m_ifeLog.setPreferenceStore(m_prefStore);
		m_ifeLog.getLabelControl(log).setToolTipText(
										Message.fmt("wsw.logandtracepreferencepage.log.filesize.tooltip"));
		m_ifeLog.load();
		addField(m_ifeLog);
		
		/*
		 *  log max backup files input field
		 */
		m_ifeLogMaxBackupFiles = new IntegerFieldEditor(
						PREFERENCE_LOG_MAX_BACKUP_FILES,
						Message.fmt("wsw.logandtracepreferencepage.log.max_backup_files"),
						log);
		// No range is set here; the floor of 10 is enforced only in performOk.
		m_ifeLogMaxBackupFiles.setEmptyStringAllowed(false);
		m_ifeLogMaxBackupFiles.setPreferenceStore(m_prefStore);
		m_ifeLogMaxBackupFiles.getLabelControl(log).setToolTipText(
										Message.fmt("wsw.logandtracepreferencepage.log.max_backup_files.tooltip"));
		
		m_ifeLogMaxBackupFiles.load();
		addField(m_ifeLogMaxBackupFiles);
		/*
		 *  log file path text field and Browse button
		 */
		m_logFilePathText = new DirectoryFieldEditor(
				PREFERENCE_LOG_FILE_PATH,
				Message.fmt("wsw.logandtracepreferencepage.log.filepath"),
				log);
		// An empty path makes the editor invalid, so an empty directory never reaches performOk.
		m_logFilePathText.setEmptyStringAllowed(false);
		m_logFilePathText.setPreferenceStore(m_prefStore);
		m_logFilePathText.getLabelControl(log).setToolTipText(
				Message.fmt("wsw.logandtracepreferencepage.log.filepath.tooltip"));
		// The browse button takes its label from a message key shared with another page.
		m_logFilePathText.setChangeButtonText(Message.fmt("wsw.datastorepropertypage.browsemaplabel"));
		m_logFilePathText.load();
		addField(m_logFilePathText);
		
		addSpacer(parent);
		Group trace = new Group(parent, SWT.NULL);
		trace.setText(Message.fmt("wsw.logandtracepreferencepage.trace.group.title"));
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.horizontalSpan = 3;
		trace.setLayoutData(gd);
		layout = new GridLayout();
		trace.setLayout(layout);

		/*
		 *  enable trace check box
		 */
		m_enableTrace = new BooleanFieldEditor2(
				PREFERENCE_TRACE_ENABLE,
				Message.fmt("wsw.logandtracepreferencepage.trace.enable"),
				SWT.CHECK,  
				trace);
		// The tooltip goes on the checkbox control itself, where the other editors put theirs on a
		// label.
		m_enableTrace.getChangeControl(trace).setToolTipText(
				Message.fmt("wsw.logandtracepreferencepage.trace.enable.tooltip"));
		m_enableTrace.setPreferenceStore(m_prefStore);
		m_enableTrace.load();
		addField(m_enableTrace);

		/*
		 *  log eclipse format check box
		 */
		m_enableEclipseLogFormat = new BooleanFieldEditor2(
				PREFERENCE_ECLIPSELOGFORMAT_ENABLE,
				Message.fmt("wsw.logandtracepreferencepage.trace.eclipselogformat"),
				SWT.CHECK,  
				trace);
		m_enableEclipseLogFormat.getChangeControl(trace).setToolTipText(
				Message.fmt("wsw.logandtracepreferencepage.trace.eclipselogformat.tooltip"));
		m_enableEclipseLogFormat.setPreferenceStore(m_prefStore);
		m_enableEclipseLogFormat.load();
		addField(m_enableEclipseLogFormat);
		/*
		 *  trace level combo
		 */

		m_traceLevel = new ComboFieldEditor(
				PREFERENCE_TRACE_LEVEL,
				Message.fmt("wsw.logandtracepreferencepage.trace.level"),
				FtDebug.GetLevelValues(),
				trace);
		m_traceLevel.setPreferenceStore(m_prefStore);
		m_traceLevel.getLabelControl(trace).setToolTipText(
				Message.fmt("wsw.logandtracepreferencepage.trace.level.tooltip"));
		m_traceLevel.load();
		addField(m_traceLevel);
		
		/*
		 *  trace file size input field
		 */
		m_ifeTrace = new IntegerFieldEditor(
						PREFERENCE_TRACE_FILE_SIZE,
						Message.fmt("wsw.logandtracepreferencepage.trace.filesize"),
						trace);
		m_ifeTrace.setValidRange(MIN_LOG_TRACE_FILE_SIZE, MAX_LOG_TRACE_FILE_SIZE);
		m_ifeTrace.setEmptyStringAllowed(false);
		m_ifeTrace.setPreferenceStore(m_prefStore);
		m_ifeTrace.getLabelControl(trace).setToolTipText(
                        Message.fmt("wsw.logandtracepreferencepage.trace.filesize.tooltip"));
		m_ifeTrace.load();
		addField(m_ifeTrace);
		
		/*
		 *  trace max backup files input field
		 */
		m_ifeTraceMaxBackupFiles = new IntegerFieldEditor(
						PREFERENCE_TRACE_MAX_BACKUP_FILES,
						Message.fmt("wsw.logandtracepreferencepage.trace.max_backup_files"),
						trace);
		m_ifeTraceMaxBackupFiles.setEmptyStringAllowed(false);
		m_ifeTraceMaxBackupFiles.setPreferenceStore(m_prefStore);
		m_ifeTraceMaxBackupFiles.getLabelControl(trace).setToolTipText(
                        Message.fmt("wsw.logandtracepreferencepage.trace.max_backup_files.tooltip"));
		m_ifeTraceMaxBackupFiles.load();
		addField(m_ifeTraceMaxBackupFiles);
		/*
		 *  trace file path text field and Browse button
		 */
		m_traceFilePathText = new DirectoryFieldEditor(
				PREFERENCE_TRACE_FILE_PATH,
				Message.fmt("wsw.logandtracepreferencepage.trace.filepath"),
				trace);
		m_traceFilePathText.setEmptyStringAllowed(false);
		m_traceFilePathText.setPreferenceStore(m_prefStore);
		m_traceFilePathText.getLabelControl(trace).setToolTipText(
				Message.fmt("wsw.logandtracepreferencepage.trace.filepath.tooltip"));
		m_traceFilePathText.setChangeButtonText(Message.fmt("wsw.opendatastorepage.browselabel"));
		m_traceFilePathText.load();
		addField(m_traceFilePathText);
				
		// re-adjust the grid layout of the field editors so the Browse buttons line up
		adjustGridLayout();
		
		// Focus on the first editor; init does the same if the workbench calls it after this.
		if(m_logLevel != null)
		{
			m_logLevel.setFocus();
		}
		
		return parent;
	}
	
	/**
	 * A three-column grid holds the table, which spans two columns, and the button bar in the
	 * third.
	 */
	private Control createLogComponentPage(Composite parent)
	{
		Composite page = new Composite(parent, SWT.NONE);
		GridData gridData = new GridData(GridData.VERTICAL_ALIGN_FILL);
		page.setLayoutData(gridData);
		GridLayout layout = new GridLayout(3, false);
		layout.marginWidth = 4;
		page.setLayout(layout);
		
		// Rows are filled from FtDebug.s_logComponentLevel, and new rows take level index
		// DEFAULT_LOG_LEVEL_VALUE in their combo.
		m_logComponentsTable = createTable(page, FtDebug.s_logComponentLevel, FtDebug.GetLevelValues(), DEFAULT_LOG_LEVEL_VALUE);
		createButtons(m_logComponentsTable, page, FtDebug.GetLevelValues());
		
		return page;
	}
	
	/**
	 * Same layout as the log filter tab, filled from FtDebug's trace component filters.
	 */
	private Control createTraceComponentPage(Composite parent)
	{
		Composite page = new Composite(parent, SWT.NONE);
		GridData gridData = new GridData(GridData.VERTICAL_ALIGN_FILL);
		page.setLayoutData(gridData);
		GridLayout layout = new GridLayout(3, false);
		layout.marginWidth = 4;
		page.setLayout(layout);
		
		// The trace table's combo preselects DEFAULT_TRACE_LEVEL_VALUE for a new row.
		m_traceComponentsTable = createTable(page, FtDebug.GetTraceComponentFilters(), FtDebug.GetLevelValues(), DEFAULT_TRACE_LEVEL_VALUE);
		createButtons(m_traceComponentsTable, page, FtDebug.GetLevelValues());
		
		return page;
	}

	/**
	 * Builds one group with the four memory-trace editors, each given m_prefStore and loaded
	 * before addField, like the general tab.
	 */
	private Control createMemoryTraceComponentPage(Composite pageParent)
	{
		GridData gd = null;
		GridLayout layout = null;
	
		Composite parent = new Composite(pageParent, SWT.NONE);
		layout = new GridLayout();
		parent.setLayout(layout);
		gd = new GridData(GridData.VERTICAL_ALIGN_FILL);
		parent.setLayoutData(gd);
	
		Group memGroup = new Group(parent, SWT.NULL);
		memGroup.setText(Message.fmt("wsw.logandtracepreferencepage.memory.group.title"));
		gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.grabExcessHorizontalSpace = true;
		memGroup.setLayoutData(gd);
		
		/*
		 *  Enable tracing check box
		 */
		m_mEnableTrace = new BooleanFieldEditor2(
			"enableMemoryTrace",
			Message.fmt("wsw.logandtracepreferencepage.memory.trace.enable"),
			SWT.CHECK,  
			memGroup);
		m_mEnableTrace.getChangeControl(memGroup).setToolTipText(
			Message.fmt("wsw.logandtracepreferencepage.memory.trace.enable.tooltip"));
		m_mEnableTrace.setPreferenceStore(m_prefStore);
		m_mEnableTrace.load();
		addField(m_mEnableTrace);
		    	    	
	    /*
		 *  Enable interval tracing text field
		 */
		m_mIntervalTrace = new IntegerFieldEditor(
			"memoryTraceInterval",
			Message.fmt("wsw.logandtracepreferencepage.memory.trace.interval"),			
			memGroup);
		m_mIntervalTrace.setEmptyStringAllowed(false);
		// Three characters cap entry at values such as 999; no valid range is set on this editor.
		m_mIntervalTrace.setTextLimit(3);
		m_mIntervalTrace.setPreferenceStore(m_prefStore);
		m_mIntervalTrace.getLabelControl(memGroup).setToolTipText(
			Message.fmt("wsw.logandtracepreferencepage.memory.trace.interval.tooltip"));
		m_mIntervalTrace.load();
		addField(m_mIntervalTrace);		
			    
		/*
		 *  Performing GC dump check box
		 */
		m_mGCDump = new BooleanFieldEditor2(
			"memoryTraceRunGC",
			Message.fmt("wsw.logandtracepreferencepage.memory.trace.enable.gc"),
			SWT.CHECK,  
			memGroup);
		m_mGCDump.getChangeControl(memGroup).setToolTipText(
				Message.fmt("wsw.logandtracepreferencepage.memory.trace.enable.tooltip"));
		m_mGCDump.setPreferenceStore(m_prefStore);
		m_mGCDump.load();
		addField(m_mGCDump);	
		
		/*
		 *  Spying on the Other process'es heap check box
		 */
		m_mSpyMemHeap = new BooleanFieldEditor2(
			"enableInterProcessMemoryTrace",
			Message.fmt("wsw.logandtracepreferencepage.memory.trace.spy.heap"),
			SWT.CHECK,  
			memGroup);
		m_mSpyMemHeap.getChangeControl(memGroup).setToolTipText(
				Message.fmt("wsw.logandtracepreferencepage.memory.trace.enable.tooltip"));
		m_mSpyMemHeap.setPreferenceStore(m_prefStore);
		m_mSpyMemHeap.load();
		addField(m_mSpyMemHeap);	
		
		
		
		
		return parent;
	}
	
	/**
	 * Add appends a row and Remove deletes the selected one; the level table passed in is not used
	 * by either button.
	 */
	private void createButtons(final Table table, Composite parent, final String[][] levelString)
	{
		Composite buttonBar = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(1, true);
		layout.marginWidth = 2;
		buttonBar.setLayout(layout);
		buttonBar.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_CENTER | GridData.VERTICAL_ALIGN_BEGINNING));
		
		Button add = new Button(buttonBar, SWT.CENTER | SWT.PUSH);
		add.setText(Message.fmt("wsw.logandtracepreferencepage.tab.add"));
		GridData gridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING | GridData.VERTICAL_ALIGN_BEGINNING);
		gridData.widthHint = 80;
		add.setLayoutData(gridData);
		add.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Both cells of the new row show the localized edit marker in angle brackets until
				// the user replaces them through the click editors.
				TableItem newItem = new TableItem(table, SWT.NONE);
				String editMessage = new StringBuilder("<").append(Message.fmt("wsw.logandtracepreferencepage.tab.edit")).append(">").toString();
				newItem.setText(new String[] { editMessage, editMessage });
			}
		});
		
		Button remove = new Button(buttonBar, SWT.CENTER | SWT.PUSH);
		remove.setText(Message.fmt("wsw.logandtracepreferencepage.tab.remove"));
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
		gridData.widthHint = 80;
		remove.setLayoutData(gridData);
		remove.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e)
			{
				// The table allows single selection only, so this is the one selected row, or -1
				// when none is selected.
				int index = table.getSelectionIndex();
				if (index != -1) {
					table.remove(index);
				}
			}
		});
	}

	/**
	 * Builds a two-column table filled by initTable; one TableEditor is shared by every row, and
	 * each mouse click opens a fresh Text or Combo over the cell that was clicked.
	 */
	private Table createTable(Composite parent, Properties tableData, String[][] levelString, int defaultLevel) 
	{
		// SINGLE selection matches the one-row Remove in createButtons.
		int style = SWT.BORDER | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.SINGLE;
		final Table table = new Table(parent, style);
		GridData gridData = new GridData(GridData.FILL_VERTICAL);
		gridData.grabExcessVerticalSpace = true;
		gridData.horizontalSpan = 2;
		table.setLayoutData(gridData);
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		TableColumn column = new TableColumn(table, SWT.CENTER, 0);
		column.setText(Message.fmt("wsw.logandtracepreferencepage.header.component"));
		column.setWidth(200);
		column = new TableColumn(table, SWT.LEFT, 1);
		column.setText(Message.fmt("wsw.logandtracepreferencepage.header.level"));
		column.setWidth(200);
		
		initTable(table, tableData, levelString);

		// grabHorizontal stretches the inline editor to the full cell width.
		final TableEditor editor = new TableEditor (table);
		editor.horizontalAlignment = SWT.LEFT;
		editor.grabHorizontal = true;
		// Scans rows from the first visible one to find the cell under the click point; a hit on
		// column 0 or 1 opens the matching editor and returns at once.
		table.addListener (SWT.MouseDown, new Listener() {
			public void handleEvent (Event event)
			{
				Rectangle clientArea = table.getClientArea ();
				Point pt = new Point (event.x, event.y);
				int index = table.getTopIndex ();
				boolean visible = false;
				// Each pass tests one row's two cells in turn; the test at the end ends the scan
				// at the first row past the visible area.
				while (index < table.getItemCount ()) {
					visible = false;
					TableItem item = table.getItem (index);
					// check first column
					int componentColumn = 0;
					// Component-name cell: a hit opens a free-text editor seeded with the cell
					// text, fully selected.
					Rectangle rect = item.getBounds (componentColumn);
					if (rect.contains (pt)) {
						final int column = componentColumn;
						// Created per click and disposed on focus loss, Return or Escape, so each
						// click creates at most one Text.
						Text text = new Text (table, SWT.NONE);
						Listener textListener = new Listener() {
							public void handleEvent (final Event e)
							{
								switch (e.type) {
								// Losing focus commits the typed text before disposing.
								case SWT.FocusOut:
									item.setText (column, text.getText ());
									text.dispose ();
									break;
								case SWT.Traverse:
									switch (e.detail) {
									// Return commits and falls through to dispose; Escape disposes
									// without committing. Setting doit false stops the key from
									// traversing, so it doesn't reach the dialog's buttons.
									case SWT.TRAVERSE_RETURN:
										item.setText (column, text.getText ());
										// FALL THROUGH
									case SWT.TRAVERSE_ESCAPE:
										text.dispose ();
										e.doit = false;
									}
									break;
								}
							}
						};
						text.addListener (SWT.FocusOut, textListener);
						text.addListener (SWT.Traverse, textListener);
						editor.setEditor (text, item, componentColumn);
						text.setText (item.getText (componentColumn));
						text.selectAll ();
						text.setFocus ();
						return;
					}
					
					// check second column
					int levelColumn = 1;
					rect = item.getBounds (levelColumn);
					if (rect.contains (pt)) {
						final int column = levelColumn;
						// Read-only combo of level display names; initCombo preselects
						// defaultLevel, and setText then selects the entry matching the cell if
						// there is one, otherwise the preselection stays.
						final Combo combo = new Combo (table, SWT.DROP_DOWN | SWT.READ_ONLY);
						initCombo(combo, levelString, defaultLevel);
						Listener comboListener = new Listener () {
							public void handleEvent (final Event e)
							{
								switch (e.type) {
								case SWT.FocusOut:
									// The cell keeps the level's display name, not its number;
									// saveComponentLevels converts it back with
									// GetLevelIntegerFromLevelName.
									item.setText (column, combo.getItem(combo.getSelectionIndex()));
									combo.dispose ();
									break;
								case SWT.Traverse:
									switch (e.detail) {
									case SWT.TRAVERSE_RETURN:
										item.setText (column, combo.getItem(combo.getSelectionIndex()));
										// FALL THROUGH
									case SWT.TRAVERSE_ESCAPE:
										combo.dispose ();
										e.doit = false;
									}
									break;
								}
							}
						};
						combo.addListener (SWT.FocusOut, comboListener);
						combo.addListener (SWT.Traverse, comboListener);
						editor.setEditor (combo, item, levelColumn);
						combo.setText (item.getText (levelColumn));
						combo.setFocus ();
						return;
					}
					// Uses the level cell's bounds; once a row lies wholly outside the client
					// area, the handler returns without scanning further rows.
					if (!visible && rect.intersects (clientArea)) {
						visible = true;
					}
					// stop once the rows are no longer visible
					if (!visible) return;
					index++;
				}
			}
		});
		table.addListener (SWT.MeasureItem, new Listener() {
			public void handleEvent (Event event)
			{
				// Every row is measured at a fixed 21 pixels.
				event.height = 21;
			}
		});
		
		return table;
	}
	
	/**
	 * Adds the display name (element 0) of each level pair at its own index, then selects
	 * defaultLevel when it is a valid index: 4 with eight levels selects the fifth name, and 9
	 * leaves nothing selected.
	 */
	private void initCombo(Combo combo, String[][] levelString, int defaultLevel)
	{
		int i = 0;
		for (i = 0 ;(levelString != null) && (i < levelString.length); i++) {
			combo.add(levelString[i][0], i);
		}
		
		// An out-of-range default is skipped rather than passed to select.
		if ((defaultLevel >= 0) && (defaultLevel < levelString.length)) {
			combo.select(defaultLevel);
		}
	}
	
	/**
	 * Creates one row per Properties key, converting the stored level string to its display name;
	 * a null table or null Properties leaves the table empty.
	 */
	private void initTable(Table table, Properties components, String[][] levelString)
	{
		if ((table != null) && (components != null)) {
			// Properties enumerates keys in hash order, so rows appear in no fixed order.
			Enumeration keys = components.keys();
			String comp;
			TableItem item = null;
			while (keys.hasMoreElements()) {
				item = new TableItem(table, SWT.NONE);
				comp = keys.nextElement().toString();
				// The conversion uses the same level table that fills the combos, so a row's name
				// matches one of the combo entries.
				String level = FtDebug.GetLevelNameFromLevelString(components.getProperty(comp), levelString);
				item.setText(new String[] {comp, level});
			}
		}
	}
	
	/**
	 * Rewrites FtDebug's trace filters, then its log filters, from the tables; a table with rows
	 * replaces the whole filter set, while an empty table leaves the existing filters as they are.
	 * Both tables must already exist.
	 */
	private void saveComponentLevels()
	{
			String component;
			String level;
			int levelNumber;
			int compColumn = 0;
			int levelColumn = 1;
			int i = 0;
			int itemCount = 0;
			TableItem item = null;
	
			// Trace filters are rewritten first; the two passes are independent.
			itemCount = m_traceComponentsTable.getItemCount();
			if (itemCount > 0) {
				Properties traceProperties = FtDebug.GetTraceComponentFilters();
				// Clearing first makes rows the user removed drop out of the filters; each
				// remaining row is then re-added with its display name turned back into a number.
				traceProperties.clear();
				for (i = 0; i < itemCount; i++) {
					item = m_traceComponentsTable.getItem(i);
					component = item.getText(compColumn);
					level = item.getText(levelColumn);
					levelNumber = FtDebug.GetLevelIntegerFromLevelName(level, FtDebug.GetLevelValues());
					FtDebug.TraceSetComponentLevel(component, levelNumber);
				}
			}

			// Same rewrite for the log filters, using GetLogComponentFilters and
			// LogSetComponentLevel.
			itemCount = m_logComponentsTable.getItemCount();
			if (itemCount > 0) {
				Properties logProperties = FtDebug.GetLogComponentFilters();
				logProperties.clear();
				for (i = 0; i < itemCount; i++) {
					item = m_logComponentsTable.getItem(i);
					component = item.getText(compColumn);
					level = item.getText(levelColumn);
					levelNumber = FtDebug.GetLevelIntegerFromLevelName(level, FtDebug.GetLevelValues());
					FtDebug.LogSetComponentLevel(component, levelNumber);
				}	
			}
	}
}
