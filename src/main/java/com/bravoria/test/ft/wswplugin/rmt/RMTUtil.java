package com.bravoria.test.ft.wswplugin.rmt;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.dialogs.UIMessage;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;

/**
 * This class provides utility methods for RMT projects
 */
public class RMTUtil {

	/*
	 * isValidRMTProject check to see whether the rmt project file is valid,
	 * rmt folder should have a .project file created by us
	 */

	public static boolean isValidRMTProject(String datastore) {

		// The .project file must sit directly inside the datastore folder. If it is missing, the
		// folder is not an RMT project.
		String rmtProject = datastore + File.separator + ".project";
		File projectFile = new File(rmtProject);
		IProjectDescription description = null;
		Path rmtProjectP = null;
		String commentForProject = null;

		// for new projects , check whether we have attached a comment with
		// rmtProject file.

		if (projectFile.exists()) {

			rmtProjectP = new Path(rmtProject);

			// A description that cannot be loaded counts as an invalid project, and the
			// CoreException is not passed on.
			try {
				description = ResourcesPlugin.getWorkspace()
						.loadProjectDescription(rmtProjectP);
			} catch (CoreException e) {
				return false;
			}

			commentForProject = description.getComment();

			// Only the marker text in the project comment marks an RMT project. It may appear
			// anywhere in the comment.
			if (commentForProject.indexOf("RMT Project File") >= 0) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	/*
	 * updateRmtProject updates the publish location in rmt folder (.rftproject
	 * file) with the rft project name so that rmt can consume it
	 */

	public static void updateRmtProject(String projectName, String rmtPath) {

		// .rftproject file
		String rftFile = rmtPath + File.separator + ".rftproject";
		File file = new File(rftFile);

		// location where the scripts are published
		String newFolderPath = rmtPath + File.separator + ".." + File.separator;
		// The publish folder is a sibling of the RMT folder and is named after the RFT project.
		// For example, rmtPath C:\ws\rmt and project P give C:\ws\rmt\..\P.
		String rftPublishFolder = newFolderPath + projectName;
		File folder = new File(rftPublishFolder);

		// if does not exist, create a folder
		if (!folder.exists()) {
			try {
				// mkdir creates only the last folder level, so the parent of the RMT folder must
				// already exist.
				folder.mkdir();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}

		// createNewFile fails if the file already exists; in that case the
		// file is deleted and created again
		boolean success;
		try {
			// createNewFile returns false when the file already exists, which leads to the
			// delete-and-recreate branch.
			success = file.createNewFile();

			if (success) {
				try {
					BufferedWriter out = new BufferedWriter(new FileWriter(
							file));
					// The file holds only the project name with no line end. isRftProjectDirty
					// reads it back as the first line.
					out.write(projectName);
					out.close();

				} catch (IOException e) {
					throw new RationalTestException(e.getMessage());
				}
			} else {

				// The file may be readonly so that you cannot delete the file.
				// latest rft project file being published is not accessible and
				// hence we won't be able to over ride.

				boolean successDeletion = file.delete();

				// A failed delete shows an error but does not stop the method. The following
				// createNewFile then returns false and the old content stays.
				if (!successDeletion) {
					new UIMessage().showError(Message.fmt(
							"rftproject.deletion", file.toString()));
				}

				// after deleting try to re create
				File fileCreate = new File(rftFile);
				try {
					// If the file still cannot be created, nothing is written and no exception is
					// raised.
					boolean successOverRide = fileCreate.createNewFile();
					if (successOverRide) {

						try {
							BufferedWriter out = new BufferedWriter(
									new FileWriter(file));
							out.write(projectName);
							out.close();

						} catch (IOException e) {

							throw new RationalTestException(e
									.getLocalizedMessage());
						}
					}
				} catch (IOException ex) {

					throw new RationalTestException(ex.getLocalizedMessage());
				}
			}
		} catch (IOException ex) {

			throw new RationalTestException(ex.getLocalizedMessage());

		}
	}

	/*
	 * Here we are checking whether there is any rftproject associated with
	 * given RMT project, element with project we are checking the existence of
	 * rftproject file.
	 */

	public static boolean isRmtProjectAssociated(String rmtProjectPath) {
		String rftProjectAssociated = rmtProjectPath + File.separator
				+ ".rftproject";
		File file = new File(rftProjectAssociated);
		if (file.exists()) {
			return true;
		} else {
			return false;
		}
	}
	
	


	/*****************************************************************************
	 * Method to find the status of the .rftproject file related to this
	 * datastore is accessible or writebale.
	 *****************************************************************************/
	public static boolean isRftProjectFileAccesible(DatastoreDefinition dsDef) {
		boolean rftProjectAccess = true;

		if (dsDef == null)
			return false;

		String rmtProjectPath = null;
		rmtProjectPath = dsDef.getAbsolutePathforMTProject();
		// An empty path means the datastore has no RMT project, so it counts as not accessible.
		if (rmtProjectPath.length() > 0) {
			rmtProjectPath = rmtProjectPath + File.separator + ".rftproject";
			File f = new File(rmtProjectPath);
			// The file counts as accessible only if it both exists and is writable.
			if (false == f.exists()) {
				rftProjectAccess = false;
			} else if (f.canWrite() == false) {
				rftProjectAccess = false;
			}
			return rftProjectAccess;
		}
		return false;
	}
	
	public static boolean isRftProjectDirty(DatastoreDefinition dsDef) {
		String rftProjectAssociated = dsDef.getAbsolutePathforMTProject()
				+ File.separator + ".rftproject";
		File file = new File(rftProjectAssociated);
		FileInputStream inputStream = null;
		BufferedReader reader = null;
		String line = null;
		// Defaults to dirty, so any read failure, including a missing file, reports dirty.
		boolean returnValue = true;
		try {
			inputStream = new FileInputStream(file);
			reader = new BufferedReader(new InputStreamReader(inputStream));
			// Only the first line is compared, after trimming surrounding whitespace.
			line = reader.readLine().trim();
			// Clean only when the file names this same datastore.
			if (line.equals(dsDef.getName())) {
				returnValue = false;
			}
			inputStream.close();
			reader.close();
		} catch (Exception e) {
			System.out.println(e.getLocalizedMessage());
			return returnValue;
		} finally {
			try {
				if (inputStream != null)
					inputStream.close();
			} catch (IOException e) {
			}
		}
		return returnValue;
	}

	/**
	 * @return A boolean indicating if the keyword feature is supported or not.
	 */
	public static boolean isKeywordFeatureEnabled() {

		// The keyword feature is offered only on Windows.
		if (OperatingSystem.isWindows()) {
			return true;
		} else {
			return false;
		}
	}
}
