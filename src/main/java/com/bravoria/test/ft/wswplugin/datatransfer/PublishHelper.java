package com.bravoria.test.ft.wswplugin.datatransfer;

import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.dialogs.UIMessage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.Calendar;

public class PublishHelper
{
	protected static final FtDebug debug = new FtDebug("publishhelper");

	private String backupdir;
	private static final String TEMP = "temp";
	private static final String SITE = "site.ini";
	private static final String SITE_CONTENTS = "latest={0}";
	private static final String LOG_HISTORY = "history.log";
	private static final String LOCK_FILE = ".lock";
	/**
	 * 3600 * 1000 = 3,600,000 ms, which is one hour. A lock file older than this is treated as
	 * stale.
	 */
	private static final long ONE_DAY_IN_MILLISECONDS = 3600 * 1000L;

	/**
	 * The comparison uses integer kilobytes (length / 1024 > 10), so the log is deleted only from
	 * 11 * 1024 = 11264 bytes upward.
	 */
	private static final int MAX_HISTORY_LOG_FILE_SIZE = 10; // measured in kb

	private static final String USERNAME = "user.name";
	private static final String LINE_SEPARATOR = "line.separator";
	/**
	 * Computed on the first getDestination call and reused afterwards, whatever arguments later
	 * calls pass.
	 */
	private String finaldestination;

	/**
	 * Export the files given in the string array exportFiles from the datastore
	 * specified by datastore to the specified destination. Existing files at the
	 * destination are backed up first. If a target file can't be written, the user
	 * is asked whether to abort; on abort the files already copied are restored
	 * from the backup. The backup is deleted at the end.
	 * 
	 * @param datastore -
	 *            The data store where files can be found to publish
	 * @param exportFiles -
	 *            The list of items that will be exported
	 * @param project -
	 *            The name of the project that will be exported
	 * @param folder -
	 *            The specified folder in which the files will be published
	 * @param destination -
	 *            The location where all the installable files will be copied
	 * @param updateSiteFile -
	 *            Specified if the site.ini should be updated
	 * @return true if the export was successful; else false
	 * @throws IOException in case export fails
	 */
	public boolean exportFiles(String datastore, String[] exportFiles, String folder, String destination,
			String project, boolean updateSiteFile) throws IOException
	{
		File destFile = new File(destination);
		// The lock file, site.ini and history.log all live in destination/project.
		String projectloc = destination + File.separator + project;
		// A lock file is created only when no current one exists. The finally block removes it,
		// including after an early return.
		lockLocation(projectloc);

		try
		{
			FileManager.ensurePath(destFile);
			if (destFile.exists())
			{
				// okToUpdate always returns true, so this branch depends only on destFile being a
				// directory.
				if (destFile.isDirectory() && okToUpdate())
				{
					// A failed backup stops the export before any file is copied.
					if (!createBackup(destination, folder, project, exportFiles))
						return false;
				}
				else
				{
					new UIMessage().showError(Message.fmt("wsw.publishhelper.cannotupdatedest"));
					updateLog();
				}
			}
			else
			{
				// create the folders
				if (!destFile.mkdir())
				{
					new UIMessage().showError(Message.fmt("wsw.publishhelper.cannotcreatedest"));
					updateLog();
				}
			}

			// createBackup already called this, so the cached path makes both use the same
			// directory.
			String newdestination = getDestination(destination, folder, project);
			boolean failed = false;

			for (int i = 0; i < exportFiles.length; i++)
			{
				File file = new File(datastore, exportFiles[i]);
				File target = new File(newdestination, exportFiles[i]);

				if (file.exists() && file.canRead())
				{
					if (file.isDirectory() && !target.exists())
						target.mkdir();
					else
					{
						if (target.exists() && !target.canWrite())
						{
							// copiedFiles holds the entries before the failing one. A failure at i
							// = 2 gives entries 0 and 1, which are the ones restored on abort.
							// Answering no skips just this file.
							String[] copiedFiles = new String[i];
							for(int j = 0;j < i; j++){
								copiedFiles[j] = exportFiles[j];
							}
							if (new UIMessage().askYesNoQuestion(Message.fmt(
									"wsw.publishhelper.publishfailed", exportFiles[i]),copiedFiles))
							
							{
								updateLog();
								restoreBackup(newdestination, copiedFiles);
								failed = true;
								break;
							}
							else
								continue;
						}
						else
						{
							FileManager.ensurePath(target);
							FileManager.copyFile(file, target, false);
							updateLog();
						}
					}
				}
				else
				{
					// we have no access to the file
					new UIMessage().showError(Message.fmt("wsw.publishhelper.unabletoread", file.getAbsolutePath()));

					updateLog();
				}
			}

			// site.ini is updated only if the user did not abort. The history log and backup
			// removal run either way.
			if (!failed)
			{
				if (updateSiteFile)
					updateSiteFile(projectloc, folder);
			}

			// post current publish result to the history.log file
			updateHistoryLog(projectloc, newdestination, exportFiles);

			// get rid of the backup folder
			deleteBackup(exportFiles);

			return !failed;
		}
		finally
		{
			unLockLocation(projectloc);
		}
	}

	/*
	 * Determine the final destination directory for the published files
	 */
	private String getDestination(String olddestination, String folder, String project)
	{
		if (finaldestination != null)
			return finaldestination;

		String newdestination = olddestination + File.separator + project;
		File newdest = new File(newdestination);

		if (!newdest.exists())
		{
			if (folder != null && !folder.equals(""))
			{
				// need to create a new site folder
				createSiteFile(newdestination, folder);
				// The layout here is destination/project/folder/project.
				finaldestination = newdestination + File.separator + folder + File.separator + project;
			}
			else
			{
				finaldestination = newdestination;
			}
			FileManager.ensurePath(new File(finaldestination));
		}
		else
		{
			if (folder != null && !folder.equals(""))
			{
				finaldestination = newdestination + File.separator + folder + File.separator + project;
			}
			else
			{
				String folderfromsite = getFolderfromSiteFile(newdestination);

				if (folderfromsite.equals(""))
				{
					// nothing in the site.ini
					// put the files right in the newdestination folder
					finaldestination = newdestination;
				}
				else
				{
					newdestination = newdestination + File.separator + folderfromsite;
					File destinationFolder = new File(newdestination);
					// Example: with site.ini "latest=v2", files go to dest/project/v2/project if
					// dest/project/v2 exists, otherwise to dest/project/v2.
					if (destinationFolder.exists())
						newdestination = newdestination + File.separator + project;
					finaldestination = newdestination;
				}
			}
		}
		updateLog();
		return finaldestination;
	}

	/*
	 * Deletes the backedup folder
	 */
	private void deleteBackup(String[] exportFiles)
	{
		// no backup was made
		if (backupdir == null)
			return;

		File temp = new File(backupdir);

		if (temp.exists())
		{
			for (int i = 0; i < exportFiles.length; i++)
			{
				File file = new File(backupdir, exportFiles[i]);
				if (file.exists())
				{
					file.delete();
					// Deletes each parent up to the backup root, stopping when the parent path
					// string equals backupdir. A directory that still has content stays, because
					// delete removes only empty directories.
					while (!file.getParent().equals(backupdir))
					{
						file = file.getParentFile();
						file.delete();
					}
				}
			}
			// The backup root goes away only once it is empty.
			temp.delete();
			updateLog();
		}
	}

	/*
	 * Copy items from the backup folder and place them at the destination folder
	 */
	private void restoreBackup(String destination, String[] exportFiles)
	{
		for (int i = 0; i < exportFiles.length; i++)
		{
			File file = new File(backupdir, exportFiles[i]);
			File target = new File(destination, exportFiles[i]);
			// A target that exists but is not writable is left as it is.
			if (!target.exists() || target.canWrite())
			{
				if (FileManager.copyFile(file, target, false))
				{
					updateLog();
				}
			}
		}
	}

	/*
	 * After this call, user should have write access to files and directories at the
	 * export location
	 */
	private static boolean okToUpdate()
	{
		updateLog();
		return true;
	}

	/*
	 * Copy files at the destination location to a temp backup location to provide a roll
	 * back feature if something goes bad
	 */
	private boolean createBackup(String destination, String folder, String project, String[] exportFiles)
	{
		int i = 0;
		File tempdir = null;
		String destinationDirname = destination + File.separator + project;

		// The name comes from the message key using the project directory and "temp". The counter
		// 1, 2, ... is tried until a name is unused.
		backupdir = Message.fmt("wsw.publishhelper.default_backup_name", destinationDirname, TEMP, "");
		tempdir = new File(backupdir);

		// pick a backup folder name that doesn't exist yet
		while (tempdir.exists())
		{
			i++;
			backupdir = Message.fmt("wsw.publishhelper.default_backup_name", destinationDirname, TEMP, new Integer(i));
			tempdir = new File(backupdir);
		}

		updateLog();

		if (!new File(backupdir).mkdir())
		{
			new UIMessage().showError(Message.fmt("wsw.publishhelper.unabletocreatebackup"));
			return false;
		}

		boolean deleteTemp = false;
		String destinationDir = getDestination(destination, folder, project);

		for (int j = 0; j < exportFiles.length; j++)
		{
			File file = new File(destinationDir, exportFiles[j]);
			// Only existing plain files are backed up; directories and missing files are skipped.
			if (file.exists() && !file.isDirectory())
			{
				// an unreadable destination file can't be backed up
				if (file.canRead())
				{
					File tempfile = new File(backupdir, exportFiles[j]);
					FileManager.ensurePath(tempfile);
					if (!FileManager.copyFile(file, tempfile, false))
					{
						new UIMessage().showError(Message.fmt("wsw.publishhelper.unabletocopybackup"));
						deleteTemp = true;
						break;
					}
				}
				else
				{
					deleteTemp = true;
					new UIMessage().showError(Message.fmt("wsw.publishhelper.unabletoreadforbackup", file
							.getAbsolutePath()));
					updateLog();
				}
			}
		}

		if (deleteTemp) // something went wrong; get rid of the backup folder
		{
			deleteBackup(exportFiles);
			return false;
		}

		return true;
	}

	private static void updateLog()
	{
		// does nothing for now
	}

	/*
	 * Update the site.ini file for the latest site installation
	 */
	private void updateSiteFile(String location, String folder)
	{
		// For folder "v2" this writes "latest=v2", and getFolderfromSiteFile reads that back as
		// "v2".
		String inputString = MessageFormat.format(SITE_CONTENTS, new String[] 
		{ folder });

		File site = new File(location + File.separator + SITE);

		try
		{
			FileWriter fw = new FileWriter(site);
			try
			{
				fw.write(inputString);
			}
			finally
			{
				fw.close();
			}
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/*
	 * Updates the published log in the format
	 *        <timestamp> @author <username>
	 * The following files were modified by the author <username>    
	 * <filename>
	 * <filename>
	 * The history.log file can only be ten kbs large.  Remove the file if it is larger
	 * before entering any new data.
	 */
	private void updateHistoryLog(String location, String destinationDirectory, String[] exportedFiles)
	{
		// publishing does not fail if the history file can't be written
		try
		{
			if (exportedFiles == null || exportedFiles.length <= 0)
				return;

			File historyLog = new File(location + File.separator + LOG_HISTORY);
			if (historyLog.exists() && historyLog.canWrite() && (historyLog.length() / 1024) > MAX_HISTORY_LOG_FILE_SIZE)
			{
				historyLog.delete();
			}

			PrintWriter pw = new PrintWriter(new FileWriter(historyLog, true));
			int numberFiles = exportedFiles.length;
			String username = System.getProperty(USERNAME);

			// A line of 20 dashes separates entries.
			for (int i = 0; i < 20; i++)
			{
				pw.print("-");
			}
			pw.println();

			pw.println((Calendar.getInstance()).getTime().toString() + // timestamp
					"\t\t@author " + username);
			pw.println("The following files were modified by the author " + username);

			for (int i = 0; i < numberFiles; i++)
			{
				pw.println(destinationDirectory + File.separator + exportedFiles[i]);
			}
			pw.println(); // put a new line after the last file

			pw.close();
		}
		catch (Exception e)
		{

		}
	}

	/*
	 * Return the folder named in the site.ini file in the destination directory
	 */
	public static String getFolderfromSiteFile(String location)
	{
		String folder = "";
		File site = new File(location + File.separator + SITE);

		try
		{
			BufferedReader input = new BufferedReader(new FileReader(site));
			String line;
			try
			{
				line = input.readLine();
			}
			finally
			{
				input.close();
			}

			if (line != null)
			{
				// Only the first line is read. A line starting with "=" or lacking "=" yields "",
				// just as a missing file does.
				int index = line.indexOf("=");
				if (index > 0)
					folder = line.substring(index + 1);
			}
		}
		catch (FileNotFoundException ex)
		{
		}
		catch (IOException e)
		{
		}
		return folder;
	}

	private void createSiteFile(String location, String folder)
	{
		File site = new File(location + File.separator + SITE);

		try
		{
			// updateSiteFile overwrites the new empty file with the "latest=" line.
			site.createNewFile();
			updateSiteFile(location, folder);
		}
		catch (IOException e1)
		{
			e1.printStackTrace();
		}
	}

	private void lockLocation(String location)
	{
		File lockFile = new File(location, LOCK_FILE);
		try
		{
			if (!isLocationLocked(location))
			{
				lockFile.createNewFile();
			}
		}
		catch (Exception e)
		{
		}
	}

	public static boolean isLocationLocked(String location)
	{
		boolean rc = false;
		File lockFile = new File(location, LOCK_FILE);
		try
		{
			if (!lockFile.exists())
				return false;

			// a lock older than the timeout is stale
			if ((System.currentTimeMillis() - lockFile.lastModified()) > ONE_DAY_IN_MILLISECONDS)
			{
				lockFile.delete();
				return false;
			}
			else
			{
				rc = true;
			}

		}
		catch (Exception e)
		{
			// safer to report the location as locked
			rc = true;
		}
		return rc;
	}

	private void unLockLocation(String location)
	{
		// A stale lock was already deleted inside isLocationLocked, so only a current lock reaches
		// this delete.
		if (isLocationLocked(location))
		{
			File lockFile = new File(location, LOCK_FILE);
			lockFile.delete();
		}

	}
}
