package com.bravoria.test.ft.wswplugin.project;

import com.bravoria.test.ft.util.JavaSystemUtilities;

import java.io.File;

import org.eclipse.core.resources.ResourcesPlugin;

/**
 * WSWPluginConstants file
 * 
 * This file will contain generic string (and perhaps other constant variables)
 * that will be used throughout the RFT plug-in code.
 * 
 * For maintenance purposes, add Java documentation for each constant definition.
 * Also, make sure that each constant is qualified as public and final and
 * static. Lastly, please organize the constants into logical categories, using
 * comments as headers or titles.
 * 
 */
public class WSWPluginConstants 
{
  // Paths
  
  public static final String RFT_INSTALL_DIR = JavaSystemUtilities.getEclipseDir();  // used to get the directory of the current RFT installation
  
  /**
   * Built once when the class loads, from the install directory, with the platform's
   * File.separator between the parts.
   */
  public static final String SAMPLE_PROJECT_CONTAINER_PATH = RFT_INSTALL_DIR + File.separator + "FunctionalTester" + File.separator + "FTSamples" + File.separator + "FTSampleProjects";  // used to get the directory that contains the RFT Sample Projects
  
  /**
   * Read when the class first loads, so the workspace must already be open then; the location is
   * never re-read later.
   */
  public static final String ECLIPSE_WORKSPACE_PATH = ResourcesPlugin.getWorkspace().getRoot().getLocation().toString();
  
  // Dialog Box Constants
  
  public static final int OVERWRITE_CONFIRMATION_DIALOG_NO_SELECTION = -1;
  public static final int OVERWRITE_CONFIRMATION_DIALOG_YES          =  0;  // this value is the result of an SWT dialog box if the user selects 'Yes'
  public static final int OVERWRITE_CONFIRMATION_DIALOG_NO           =  1;  // this value is the result of an SWT dialog box if the user selects 'No'
  
  // Misc
  
  public static final String EXTENSION_JAVA = ".java";
  public static final String MESSAGE_DIALOG_BUTTON_YES = "Yes";
  public static final String MESSAGE_DIALOG_BUTTON_NO  = "No";
}
