/*
 * Empties the datastore directory by deleting everything beneath it. Subdirectories are handled
 * depth-first, so each is emptied before its own delete. It acts only when the path is an existing
 * directory whose parent's name starts with "rtagent". The datastore directory itself is kept, and
 * failed deletions are silently ignored.
 */
package com.bravoria.test.ft.services;

import com.bravoria.test.ft.application.rational_ft_impl;
import com.bravoria.test.ft.util.FtDebug;

import java.io.File;

public class RemoteDatastoreManager 
{
	  static FtDebug debug = new FtDebug("rational_ft");
	  public static void removeFiles()
	    {

	        // Retrieve the Datastore location
	        String dataStoreName = rational_ft_impl.getDatastore();

	        // Open the Datastore directory
	        File datastoreDir = new File(dataStoreName);

	        // Verify that the datastore exists
	        if (!datastoreDir.exists() || !datastoreDir.isDirectory())
	            return;

	        // Just a precaution
	        if (!datastoreDir.getParentFile().getName().startsWith("rtagent"))
	            return;

	        // Remove all the files in the directory, recursing into subdirectories
	        File filelist[] = datastoreDir.listFiles();
	        // listFiles returns null on an I/O error, which is treated as an empty directory.
	        int numoffiles = filelist == null ? 0 : filelist.length;
	        for(int index = 0; index < numoffiles; index++)
	        {
	        	if(filelist[index].isDirectory()){
	        		// File.delete fails on a non-empty directory, so the contents go first.
	        		removeFilesRec(filelist[index]);	
	        	}		            
	            // Delete the file
	        	try{
	        		boolean success = filelist[index].delete();
		            if (!success)
		            {
		            }
	        	}catch(Exception e){}	            
	        }      
	    }
	  /**
	   * Empties the given directory but leaves it in place, since the caller deletes it after this
	   * returns.
	   */
	  private static void removeFilesRec(File filelist){
		  if (!filelist.exists() || !filelist.isDirectory()){
			  return;
		  }else{
			  File files[] = filelist.listFiles();
			  int numoffiles = files == null ? 0 : files.length;
			  for(int i = 0; i < numoffiles; i++){
				  if(files[i].isDirectory()){
					  removeFilesRec(files[i]);
				  }
				  try{
					  boolean successed = files[i].delete();
					  if(!successed){
					  }
				  }catch(Exception e){
					  
				  }
			  }
		  }
  }

}
