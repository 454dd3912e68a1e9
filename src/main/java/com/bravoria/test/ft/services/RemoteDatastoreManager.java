/*
 * Deletes everything inside the datastore directory while keeping the directory itself, and only
 * when its parent folder's name begins with "rtagent". removeFiles walks the top-level entries
 * and, for each subdirectory, first calls removeFilesRec to empty it depth-first, then deletes the
 * entry. A failed delete does not stop the loop: a false return or an exception is logged as a
 * warning when FtDebug.DEBUG is on, and the next entry is processed.
 */
package com.bravoria.test.ft.services;

import com.bravoria.test.ft.application.rational_ft_impl;
import com.bravoria.test.ft.util.FtDebug;

import java.io.File;

/**
 * A RemoteDatastoreManager handles file cleanup for when the Remote agent is running i.e. if the 
 * test script runs in the Remote Agent. 
 */
public class RemoteDatastoreManager {

    /**
     * One logger shared by both static methods; every message is guarded by FtDebug.DEBUG, so
     * nothing is logged when debugging is off.
     */
    static FtDebug debug = new FtDebug("rational_ft");
    
    /**
     * Remove the files in the datastore.
     */
    public static void removeFiles() {

		if (FtDebug.DEBUG) { debug.debug("In RemoteDatastoreManager.removeFiles()"); }

		// only clean up when the datastore sits directly inside an rtagent directory
		String datastore = rational_ft_impl.getDatastore();
        File datastoreFile = new File(datastore);
        
        // A missing path or a plain file ends the call quietly with nothing deleted.
        if (!datastoreFile.exists() || !datastoreFile.isDirectory()) return;
        
        File parentFile = datastoreFile.getParentFile();
        
        String parent = parentFile.getName();
        
        // The match is on the prefix of the immediate parent's name: a parent named "rtagent_2"
        // passes, while one named "agents" or "myrtagent" returns.
        if (!parent.startsWith("rtagent")) return;
        
        File[] assets = datastoreFile.listFiles();
        
        // listFiles returns null when the directory cannot be read; that is treated as empty so
        // the loop runs zero times.
        int length = (assets == null ? 0 : assets.length);
        
        for (int i=0; i<length; i++) {
            
            if (FtDebug.DEBUG) { debug.debug("RemoteDatastoreManager.removeFiles() deleting " + assets[i]); }
            
            // File.delete fails on a non-empty directory, so its contents are removed before the
            // delete below.
            if (assets[i].isDirectory()) {
                removeFilesRec(assets[i]);
            }
            
            try {
                // File.delete usually reports failure by returning false rather than throwing;
                // both outcomes are only logged.
                boolean ret = assets[i].delete();
                if (!ret) {
                    if (FtDebug.DEBUG) { debug.warning("RemoteDatastoreManager.removeFiles() got back false deleting file " + assets[i]); }
                }
            } catch (Exception e) {
                if (FtDebug.DEBUG) { debug.warning("RemoteDatastoreManager.removeFiles() error deleting " + assets[i] + ": " + e); }
            }
        }
   
        
    }
    
    /**
     * Empties dir depth-first but leaves dir itself, which the caller deletes after this returns;
     * recursion depth equals the folder nesting depth.
     */
    private static void removeFilesRec(File dir) {
        
        if (FtDebug.DEBUG) { debug.debug("In RemoteDatastoreManager.removeFilesRec()"); }

        if (!dir.exists() || !dir.isDirectory()) return;
        
        File[] assets = dir.listFiles();
        
        int length = (assets == null ? 0 : assets.length);
        
        for (int i=0; i<length; i++) {
            
            if (FtDebug.DEBUG) { debug.debug("RemoteDatastoreManager.removeFilesRec() deleting " + assets[i]); }
            
            if (assets[i].isDirectory()) {
                removeFilesRec(assets[i]);
            }
            
            try {
                boolean ret = assets[i].delete();
                if (!ret) {
                    if (FtDebug.DEBUG) { debug.warning("RemoteDatastoreManager.removeFilesRec() got back false deleting file " + assets[i]); }
                }
            } catch (Exception e) {
                if (FtDebug.DEBUG) { debug.warning("RemoteDatastoreManager.removeFilesRec() error deleting " + assets[i] + ": " + e); }
            }
        }

    }
    
    
    
}
