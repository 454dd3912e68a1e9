/*
 * Extends LogAdapter as a base for log extensions: subclasses supply initLog, writeLog and
 * closeLog, and this class fixes the order of calls around them. write records the top result,
 * then for events that pass isLoggingEnabled it saves BufferedImage properties as JPEG files,
 * swaps them for ImageMetadata, and hands the message to appendLogProperties and writeLog. open
 * ensures the directory, then runs initLog and the pre-execution hook. close runs the
 * post-execution hook and closeLog and may open the viewer; when getIDEClient returns null it also
 * builds a result from the log folder, may publish it to the configured results server, and stores
 * the outcome in the PlaybackResult singleton.
 */
package com.bravoria.test.ft.services;

import com.hcl.hqs.bean.ResultDetails;
import com.hcl.hqs.util.FTUploadUtil;
import com.hcl.hqs.util.Parser;
import com.hcl.test.qs.QSIntegration;
import com.hcl.test.qs.URInstance;
import com.hcl.test.qs.resultsregistry.IPublishedProject;
import com.hcl.test.qs.resultsregistry.IReportDetails;
import com.hcl.test.qs.resultsregistry.IResultsRegistry;
import com.bravoria.test.ft.application.IRational_ide;
import com.bravoria.test.ft.application.PlaybackResult;
import com.bravoria.test.ft.application.rational_ft_impl;
import com.bravoria.test.ft.script.IScriptDefinition;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.OptionManager;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URI;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.imageio.ImageIO;

import org.eclipse.core.runtime.NullProgressMonitor;

public abstract class LogExtensionAdapter extends LogAdapter
{
	/**
	 * Debug channel named "LogExtensions", used by every method here for tracing and for reporting
	 * swallowed failures.
	 */
	FtDebug                           debug                         = new FtDebug("LogExtensions");

	public LogExtensionAdapter(String logName)
	{
		super(logName);
	}

	public LogExtensionAdapter()
	{
		super();
	}

	protected final float				MAX_IMAGE_DIMENSION		= 160;

	/**
	 * Saves every image property of the message as a JPEG in the image location
	 * and replaces the image with its metadata.
	 */
	protected void persistImage(final ILogMessage message) {
		debug.verbose("PersistingImage");
		final Vector details = message.getProperties();
		// A message without properties has no images, so nothing is written to disk.
		if(details != null) {
			final int noOfDetails = details.size();
			for (int i = 0; i < noOfDetails; i++) {
				// The cast assumes every property is a LogMessageProperty.
				final LogMessageProperty property = (LogMessageProperty) details.elementAt(i);
				final Object value = property.getValue();
				// Only BufferedImage values are written to disk; all other property values are
				// left as they are.
				if (value != null && value instanceof BufferedImage) {
					String snapshotName = null;
					// A result code of 0 takes a name derived from the message's script_name
					// property; any other result takes the next user snapshot name.
					if(message.getResult() == 0)
					{
						snapshotName = getScreenShotFile(message.getPropertyValue("script_name")
							.toString());
					} else {
						snapshotName = getNextUserSnapshotName();
					}

					// Joins the image location, File.separator and the name, e.g. "/logs/run1" and
					// "shot.jpg" give "/logs/run1/shot.jpg"; String.valueOf turns a null location
					// into the text "null".
					String snapshotFile =  new StringBuilder(String.valueOf(this.getLocationForImagePersistance())).append(File.separator).append(snapshotName).toString();
					debug.debug(new  StringBuilder("snapshotFile path ").append(snapshotFile).append(" snaphotFileName ").append(snapshotName).toString());

					try
					{
						// ImageIO.write returns false when no JPEG writer accepts the image; the
						// property then keeps the raw BufferedImage.
						if (ImageIO.write((BufferedImage)value, "jpeg" , new File(snapshotFile))) {
							ImageMetadata imd = new ImageMetadata(snapshotName, ((BufferedImage)value).getWidth(), ((BufferedImage)value).getHeight());
							// From here on writeLog sees only the file name and pixel size, not
							// the pixel data.
							property.setValue(imd);
						}
					} catch (Exception e)
					{
						// A failed write is only logged; the loop goes on with the next property.
						debug.error(new StringBuilder("Error Adding User Snapshot to ExecutionHistory log: ").append(e.toString()).toString());
					}
				}
			}
		}
	}

	/**
	 * Subclasses can override this to store snapshots outside the log directory; the default is
	 * the log directory itself.
	 */
	protected String getLocationForImagePersistance()
	{
		return getLogDirectory();
	}
	
	/**
	 * Holds what remains of a persisted image: its file name, relative to
	 * getLocationForImagePersistance, and its width and height. Its constructor is private, so
	 * only the enclosing class creates instances.
	 */
	protected class ImageMetadata {
		private String imgName;
		private int imgWidth;
		private int imgHeight;
		private ImageMetadata(String imageName, int imageWidth, int imageHeight) {
			this.imgName = imageName;
			this.imgWidth = imageWidth;
			this.imgHeight = imageHeight;
		}
		/**
		 * Returning the name means code that turns the property value into text prints the
		 * snapshot file name.
		 */
		public final String toString() {
			return imgName;
		}
		
		public final int getImageWidth() {
			return imgWidth;
		}
		
		public final int getImageHeight() {
			return imgHeight;
		}

		public final String getName() {
			return imgName;
		}
	}
	/**
	 * Writes a {@link com.bravoria.test.ft.services.ILogMessage ILogMessage} to the log
	 * @param message An <i>ILogMessage</i>
	 */
	public final void write(ILogMessage message)
	{
		// This runs before the isLoggingEnabled filter, so a message that is filtered out still
		// counts toward the top result.
		setTopResult(message.getResult());
		
		if (isLoggingEnabled(message.getResult(), message.getEvent())){
			// Images are persisted first so that appendLogProperties and writeLog receive
			// ImageMetadata rather than BufferedImage; this call sits outside the try below.
			this.persistImage(message);
			debug.debug("Calling logExtensions persistOut Method");

			Throwable failure = null;
			// Any Throwable from these two calls, including Errors, is caught and sent to the
			// debug stack trace, so callers of write never see the failure.
			try{
			this.appendLogProperties(message);
			this.writeLog(message);
			}catch (Throwable t){
				failure = t;
			}
			if (failure != null) debug.stackTrace("Error writing into logs",failure,0);
		}
	}

	/**
	 * Adds a log message to the log.
	 * This is a composite method and is basically identical in function to 
	 * {@link #write(ILogMessage) write(ILogMessage)}
	 * @param	passed		Result code
	 * @param	type		One of the event constants defined in {@link com.bravoria.test.ft.services.ILogger ILogger}
	 * @param	text		Primary message text
	 */
	public final void write(int passed, int type, String text) {
		//Create a new message so we can share write (ILogMessage)
		ILogMessage message = createMessage(passed, type, text);
		// Goes through the same filtering and image handling as a message built by the caller.
		write(message);
	}

	/**
	 * Sets the path to the log directory
	 * @param	logDirectory	Path to the log directory
	 */
	public final void setLogDirectory(String logDirectory) {
		// The forwarding methods declared final keep extensions from changing LogAdapter's
		// behaviour for these calls.
		super.setLogDirectory(logDirectory);
	}	
                
	/**
	 * Sets the log name
	 * @param	log				The name
	 */
	public final void setLogName(String log) {
		super.setLogName(log);
	}	
	              
	public final void scriptStart(String primaryText, IScriptDefinition scriptDef) {
		super.scriptStart(primaryText, scriptDef);
	}	
	             
	public final void scriptEnd(String scriptName, String language) {
		super.scriptEnd(scriptName, language);
	}	
	              
	public final void callScript(String scriptName, String language) {
		super.callScript(scriptName, language);
	}	
	              
	public final void applicationStart(String applicationName, String language) {
		super.applicationStart(applicationName, language);
	}	
	              
	public final void applicationStart(String applicationName, int startStatus, String startStatusDescription, String language) {
		super.applicationStart(applicationName, startStatus, startStatusDescription, language);
	}
	
	public final ILogMessage createApplicationStartMessage(String applicationName, int startStatus, String startStatusDescription, String language) {
		return super.createApplicationStartMessage(applicationName, startStatus, startStatusDescription, language);
	}
	              
	/**
	 * Unlike the other forwarding methods, timerStart and timerEnd are not final, so extensions
	 * may override them.
	 */
	public void timerStart(String timerName, String language) {
		super.timerStart(timerName, language);
	}	
              
	public final ILogMessage createTimerStartMessage(String timerName, String language) {
		return super.createTimerStartMessage(timerName, language);
	}	
	              
	public void timerEnd(String timerName, String language) {
		super.timerEnd(timerName, language);
	}	
              
	public final ILogMessage createTimerEndMessage(String timerName, String language) {
		return super.createTimerEndMessage(timerName, language);
	}	
	              
	public final ILogMessage createVPMessage(int status, String vp_type, String scriptlineInfo, String language) {
		return super.createVPMessage(status, vp_type, scriptlineInfo, language);
	}
	
	public final void configuration(String language) {
		super.configuration(language);
	}	
              
	public final ILogMessage createConfigurationMessage(String language) {
		return super.createConfigurationMessage(language);
	}	
    
	public final void exception(String userText, String scriptLineInfo, String errorName, String errorText, String vuId, int startTimeHours, String stackTrace, String language) {
		super.exception(userText, scriptLineInfo, errorName, errorText, vuId, startTimeHours, stackTrace, language);
	}

	public final void exception(String shortText, String userText, String className, String filename, String scriptName, int lineNumber, String stackTrace, String language, BufferedImage snapshot) {
		super.exception(shortText, userText, className, filename, scriptName, lineNumber, stackTrace, language, snapshot);
	}
	              
	public final ILogMessage createTestResultMessage(String testName, boolean passed, String errorCount) {
		return super.createTestResultMessage(testName, passed, errorCount);
	}

	public static final String getTimestamp() {
		// Only when the default locale is the Locale.US object does the fixed pattern apply: day,
		// abbreviated month, four-digit year, 12-hour time with milliseconds and an AM/PM marker.
		if (Locale.getDefault() == Locale.US) {
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss.SSS a");
			return sdf.format(Calendar.getInstance().getTime());
		} else if (Locale.getDefault().getLanguage().equals(new Locale("ar").getLanguage())) {
			DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT,DateFormat.SHORT);
			return df.format(Calendar.getInstance().getTime());
		} else {
			DateFormat df = DateFormat.getDateTimeInstance(DateFormat.LONG,DateFormat.LONG);
			return df.format(Calendar.getInstance().getTime());
		}
	}
	
	/**
	 * Properly initializes the file before entries are written
	 */
	public void open() {
		// ensureLogDirectory sits outside the try, so its exceptions reach the caller; only
		// initLog and the start hook are guarded.
		ensureLogDirectory();
		Throwable failure = null;
		try
		{
			initLog();
			// The start hook runs only after initLog returned normally; if initLog throws, the
			// hook is skipped.
			processPreExecutionStartMessage();
		}
		catch (Throwable t){
			failure = t;
		}
		if (failure != null) debug.stackTrace("Error during initialization",failure,0);
	}
	
	/**
	  * Properly closes the file and opens the default viewer application
	  * so the user can look at the log file, if not running in stealth mode
	  */
	public void close(){
		Throwable failure  = null;
		try {
			// The end hook runs before closeLog, while the log is still open; if the hook throws,
			// closeLog is skipped.
			processPostExecutionEndMessage();
			closeLog();
		} catch (Throwable t) {
			failure = t;
		}
		if (failure != null) debug.stackTrace("Error in closing the file",failure,0);
		// The viewer opens only when shouldBringUpLog is true and isVisualStudioPlayback is false;
		// failures there are logged and the upload step still runs.
		if (shouldBringUpLog()) {
			try {if(!isVisualStudioPlayback()) openLogViewer();}
			catch (Throwable t) {
				debug.stackTrace("Error in bringing up the log file",t,0);
			}
		}
			//Automating here. We have the playback results and also the report file.
			//Just intercept at lowest level.
			try {

				// The separator used for splitting is File.separator on Windows and "/" on all
				// other systems.
				final boolean iswindows = (System.getProperty("os.name").indexOf("Windows") >= 0);
				String FileSeparator;
				if (iswindows)
				{
					FileSeparator = File.separator;
				}
				else
				{
					FileSeparator = "/";
				}
				String projectname = null;
				String projectpath = null;

				String logFileName = getLogFilename();
				String logFolder = getLogDirectory();
				// The project path drops the log folder's last segment, e.g. "/ws/Proj/run1" gives
				// "/ws/Proj". A folder whose only separator is at index 0 leaves the path null.
				if(logFolder != null && logFolder.lastIndexOf(FileSeparator)>0)
				{
					projectpath = logFolder.substring(0,logFolder.lastIndexOf(FileSeparator)); 
				}

				// This holds whenever projectpath is set, because lastIndexOf returns at least -1;
				// a path with no separator becomes the project name unchanged.
				if(projectpath != null && projectpath.lastIndexOf(FileSeparator)+1 > 0)
				{
					projectname = projectpath.substring(projectpath.lastIndexOf(FileSeparator)+1);
				}

				if(projectname == null){
					projectname = "Test";
				}
				IRational_ide ide = rational_ft_impl.getIDEClient();

				// Building, publishing and recording the result happen only when getIDEClient
				// returns null.
				if(ide == null){
					String scriptName = FTUploadUtil.getScriptName(logFolder); 
					ResultDetails resultbean = FTUploadUtil.buildResult(projectname,scriptName,
							new StringBuilder(String.valueOf(logFolder)).append(File.separator).append(logFileName).toString(),logFolder);
					// Publishing comes before updateResult so that the remote location can be
					// recorded; it is null when publishing was skipped or failed.
					String publishedUriresLocation = uploadToQualityServer(logFileName,logFolder,projectname);
					updateResult(logFileName,logFolder,resultbean,publishedUriresLocation);
				}

			} catch (Exception e) {
				// Exceptions from the upload step are reported only when FtDebug.DEBUG is set;
				// otherwise they are dropped.
				if(FtDebug.DEBUG)
				 debug.debug(new StringBuilder("Exception in :-").append(getLogName()).append(" :").append(e.getMessage()).toString()); //$NON-NLS-1$
			}
	}
	/**
	 * Returns null on each early exit: no rt.hqs_server option, a log type other than html, xml or
	 * xmoebreport, rt.hqs_auto_publish set to "OFF", or an IDE client being present. The first
	 * parameter receives the log file name from close.
	 */
	private String uploadToQualityServer(String logdirectory,String logFolder,String projectname)
	{
		if(FtDebug.DEBUG)
		 debug.debug("enter uploadRTCP ");

		
		String filetype = Parser.getLogtype(logFolder);

		QSIntegration qsIntegration = QSIntegration.INSTANCE;
		String serverUrl = OptionManager.getString("rt.hqs_server");
		String publishAction = OptionManager.getString("rt.hqs_auto_publish");

		if(FtDebug.DEBUG)
		 debug.debug(new StringBuilder("publishAction  ").append(publishAction).append("serverUrl ").append(serverUrl).toString());

		if(serverUrl == null)
		{
			if(FtDebug.DEBUG)
			 debug.debug("Server instance is null!");
			return null;
		}
		if(!"html".equals(filetype) && !"xml".equals(filetype) && !"xmoebreport".equals(filetype))
		{
			if(FtDebug.DEBUG)
			 debug.debug("log format not supported."); //$NON-NLS-1$
			return null;
		}
		if("OFF".equals(publishAction)) //$NON-NLS-1$
		{
			if(FtDebug.DEBUG)
			 debug.debug("auto publish disabled"); //$NON-NLS-1$
			return null;
		}
		IRational_ide ide = rational_ft_impl.getIDEClient();
		if(ide == null)
		{
			final String scriptName = FTUploadUtil.getScriptName(logFolder);
			if(FtDebug.DEBUG)
			 debug.debug(new StringBuilder("scriptName ").append(scriptName).toString());

			// The zip name must be set before zipLogFiles; for example, script name "Login" gives
			// "Login.zip".
			FTUploadUtil.setRtcpZipName(new StringBuilder(String.valueOf(scriptName)).append(".zip").toString()); //$NON-NLS-1$
			FTUploadUtil.zipLogFiles(logFolder);

			final List<IReportDetails> reporlist = FTUploadUtil.buildReport(logFolder,scriptName,"rational_ft_log.html");
			if(FtDebug.DEBUG)
			 debug.debug(new StringBuilder("size ").append(reporlist.size()).append(logFolder).append(File.separator).append(logdirectory).toString());
			final ResultDetails resultbean = FTUploadUtil.buildResult(projectname,scriptName,
					new StringBuilder(String.valueOf(logFolder)).append(File.separator).append(logdirectory).toString(),logFolder);
			if(FtDebug.DEBUG)
			 debug.debug(new StringBuilder("resultbean : ").append(resultbean != null).toString());

			final String publishedUriresLocation = publishResultWithOutWizard(qsIntegration, reporlist, resultbean,serverUrl);
			return publishedUriresLocation;

		}
		return null;

	}

	/**
	 * Copies verdict, duration and status into the shared PlaybackResult and sets the local URI to
	 * logFolder plus separator plus file name; a malformed published location makes URI.create
	 * throw, and close's catch handles that.
	 */
	private void updateResult(String logdirectory,String logFolder,ResultDetails resultbean,String publishedUriresLocation)
	{

		final PlaybackResult result = PlaybackResult.getInstance();
		result.setVerdict(resultbean.getVerdict());
		result.setDuration(resultbean.getDuration());
		result.setStatus(resultbean.getStatus());
		result.setLocalResultUri(new File(new StringBuilder(String.valueOf(logFolder)).append(File.separator).append(logdirectory).toString()).toURI());
		if(publishedUriresLocation!=null)
			result.setRemoteResultUri(URI.create(publishedUriresLocation));
	}


	/**
	 * Connects to the trimmed server URL, reads the published projects and publishes the first
	 * report under the chosen project id. It then records the server URI and the result page URI.
	 * If a later step throws after publishResult succeeded, the location is still returned, while
	 * the error goes to stderr.
	 */
	private String  publishResultWithOutWizard(QSIntegration qsIntegration,List<IReportDetails> reporlist,
			ResultDetails resultbean,String serverUrl){
		String  publishedUriResLocation  =  null;
		try {
			URInstance serverHost = qsIntegration.newUnifiedReportingInstance(new URL(serverUrl.trim()));
			if(FtDebug.DEBUG)
			 debug.debug(new StringBuilder("sever host ").append(serverHost != null).toString());
			if(serverHost != null )
			{
				IPublishedProject publishedProject = null;
				IResultsRegistry  registry =  serverHost.getResultsRegistry();
				List<IPublishedProject> projects = registry.getPublishedProjects(new NullProgressMonitor());
				String projectId = OptionManager.getString("rt.hqs_project_id");
				if(projectId == null)
				{
					// With no rt.hqs_project_id option, the first published project on the server
					// is used.
					projectId = (projects.get(0)).getId();
				}
				publishedProject    = findProjectById(projects, projectId);
				if(FtDebug.DEBUG)
				 debug.debug(new StringBuilder("going to call publish result projectId").append(projectId).
						append("registry :").append(registry).
						append("resultbean >>").append(resultbean).
						append(" reporlist.get(0) >>").append(reporlist.get(0)).toString());
				// Only the first entry of reporlist is published; the returned string becomes the
				// remote result location.
				String resourceLocation = registry.publishResult(projectId ,resultbean ,reporlist.get(0),true ,new NullProgressMonitor());
				publishedUriResLocation  =  resourceLocation;

				final PlaybackResult playbackResult = PlaybackResult.getInstance();
				playbackResult.setPublishUri(URI.create(serverUrl.trim()));
				// The result is looked up by test id and start date to get its id, which builds
				// the result page URL for the chosen project.
				final String resultId = registry.getResult(projectId, resultbean.getTestId(), resultbean.getStartDate(),
						new NullProgressMonitor()).getId();
				playbackResult.setRemoteResultUIUri(registry.getResultPageUrl(publishedProject, resultId).toURI());
				if(FtDebug.DEBUG)
				 debug.debug(resourceLocation);

				if(FtDebug.DEBUG)
				 debug.debug("sever host not null called");
			}
		} catch (Exception e) {
			if(FtDebug.DEBUG)
			 debug.debug(new StringBuilder("Exception").append(e).toString());
			System.err.println(new StringBuilder("ERROR:").append(Message.fmt("rational_ft.script.playback.failure", e.getMessage())).toString());
		}
		return publishedUriResLocation;
	}
	

	/**
	 * Linear search in which the first project with a matching id wins; null when none matches.
	 */
	private IPublishedProject findProjectById(final List<IPublishedProject> projects, final String projectId) {
		IPublishedProject publishedProject = null;
		for (final IPublishedProject project : projects) {
			if (project.getId().equals(projectId)) {
				publishedProject = project;
				break;
			}
		}
		return publishedProject;
	}
	
	/**
	 * True only when an IDE client exists and its type is anything other than "wswplugin"; with no
	 * client it is false.
	 */
	protected boolean isVisualStudioPlayback() {
		IRational_ide ide = rational_ft_impl.getIDEClient();
		if (ide != null && !ide.getIDEType().equals("wswplugin"))
			return true;
		
		return false;
	}

	/**
	 * Extension logs report an empty log file name
	 */
	@Override
	public String getLogFilename() {
		// close uses this value when building local result paths, so subclasses that name a file
		// can override it.
		return "";
	}
	
	/**
	 * Initializes the log file
	 * @throws LogException
	 */
	public abstract void initLog() throws LogException;

	/**
	 * Close the log file 
	 */
	public abstract void closeLog();

	/**
	 * Write the log message
	 * @param message An instance of ILogMessage
	 */
	public abstract void writeLog(ILogMessage message);


}
