/*
 * Shared add and remove logic for CM actions. Adding works from the top down:
 * addElementToClearCase first adds, recursively, any parent directory not yet under CM, and then
 * addElementToClearCaseInternal checks out the parent and creates the element. For directory
 * elements, the parent is also brought to its latest version and checked back in.
 * addToClearCaseInternal picks the element type from the file suffix and gathers failures in a
 * StringBuffer, which throwErrorIfNecessary turns into a single ClearCaseException. Removal either
 * rmnames the element or, in removeInternal, also settles checkouts and hijacks and deletes the
 * local file. The order of that delete depends on whether the view is dynamic.
 */
package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.services.IActionMonitor;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.io.File;

public abstract class AbstractActionAddRemove extends ActionBase implements IAction {
    /**
     * Element type for directories; addElementToClearCaseInternal compares against it to decide
     * whether the parent is checked back in.
     */
    static final String DIRECTORY = "directory";
    /**
     * Suffix added to a dynamic-view directory's path while its contents are moved aside during an
     * add.
     */
    static final String RENAME_EXT = ".rename";
    FtDebug debug = new FtDebug("def");

    /**
     * Removes m_file's name only when it is under CM; a file not under CM is left alone. The
     * result is true whenever the method returns normally, and failures arrive as exceptions.
     */
    protected boolean removeFromClearCase(IActionMonitor monitor) throws ClearCaseException {
	boolean brc=true;
        String sPath = m_file.getPath();
        if (ClearCase.getInstance().getState(sPath).isUnderCM()) {
            ClearCase.getInstance().rmname(sPath);           
        }
	return brc;
    }

    /**
     * Clears any self checkout and any hijack before rmname, so the name is removed from a plain,
     * up-to-date element. Any exception, including one from getState, is rethrown as a
     * ClearCaseException that names the path.
     */
    protected void removeInternal(String sPath) throws ClearCaseException {
	try {
	    ClearCase cc = ClearCase.getInstance();
	    File file = new File(sPath);
            ClearCaseState state = cc.getState(sPath);
            if (state.isCheckedOutSelf()) {
		// ignore problems on checkin, it doesn't matter
		try { cc.checkin(sPath, ""); } catch(Exception ignoreException) {}
            }
            // A hijacked file is deleted and then updated, so the view's copy replaces the local
            // edits.
            if (state.isHijacked()) {
                file.delete();
                cc.update(sPath);
            }
	    boolean bIsDynamic = cc.isDynamicView(sPath);
	    // In a snapshot view the local file is deleted before rmname; in a dynamic view it is
	    // deleted after.
	    if (!bIsDynamic) {
		file.delete();
	    }
            cc.rmname(sPath);
	    if (bIsDynamic) {
		file.delete();
	    }
        }
	catch (Exception e) {
	    String sMessage=null;
                sMessage = Message.fmt("cm.abstract_action_add_remove.remove",sPath);
	    // The original exception text is appended after a space only when it is not empty.
	    if(e != null && e.toString().length() != 0) {
		sMessage = sMessage + " ";
		sMessage = sMessage + e.toString();
	    }
	    throw new ClearCaseException(sMessage);
	}
    }

        /**
         * Does nothing when ClearCase is not installed; otherwise it hands off to the File
         * overload.
         */
        public void addToClearCase(String sFile, String sComment, boolean bRecurse)
            throws ClearCaseException 
        {
        if (ClearCase.isClearCaseInstalled()) {
            addToClearCase(new File(sFile), sComment, bRecurse);
            }
        }

        /**
         * Returns silently when ClearCase is not installed. Otherwise any error text gathered by
         * addToClearCaseInternal is thrown as one exception.
         */
        public void addToClearCase(File file, String sComment, boolean bRecurse)
            throws ClearCaseException 
        {
        if (! ClearCase.isClearCaseInstalled()) {
            return;
            }
        StringBuffer sbError = new StringBuffer();
        addToClearCaseInternal(file, null, sComment, sbError);
        throwErrorIfNecessary(sbError);
    }

    /**
     * An empty buffer means success and nothing is thrown.
     */
    protected void throwErrorIfNecessary(StringBuffer sbMessage)
            throws ClearCaseException 
        {
        String sMessage = new String(sbMessage);
        if (sMessage.length() > 0) {
            throw new ClearCaseException(sMessage);
            }
        }

    /**
     * Maps the text after the last '.' in the whole path to an element type. For example,
     * "rftxmap", "rftmap" and "rftdp" give "rftmap", while "rftdef" and "rftvp" keep their own
     * names. Helper files give "rftmap", directories give "directory", and anything else gives "".
     * Only a ClearCaseException is caught: it is logged, appended to sbError with a newline, and
     * makes the result false.
     */
    protected boolean addToClearCaseInternal(File file, File from, String sComment, StringBuffer sbError){
		boolean brc = true;    
        try {
			// A null or empty comment is replaced by the default create comment.
			if(sComment == null || sComment.length() == 0)
				sComment = Message.fmt("cm.create_comment");
			String sPath = file.getPath();
			int i = sPath.lastIndexOf('.');
			String sDatastore = DatastoreDefinition.getDatastorePathForFile(new File(sPath));

			String sSuffix;
			if (i == -1)
				sSuffix = "";
			else
				sSuffix = sPath.substring(i + 1, sPath.length());

			// The suffix tests run before the helper and directory tests, so a directory whose
			// name ends in ".rftdef" is added as rftdef.
			if (sSuffix.compareTo("rftxmap") == 0 || sSuffix.compareTo("rftmap") == 0) {
				addElementToClearCase(sPath, sComment, "rftmap");

			} else if (sSuffix.compareTo("rftdef") == 0) {
				addElementToClearCase(sPath, sComment, "rftdef");

			} else if (sSuffix.compareTo("rftvp") == 0) {
				addElementToClearCase(sPath, sComment, "rftvp");

			} else if (sSuffix.compareTo("rftdp") == 0) {
				// rftdp helper file type in clearcase should be rftmap and not rftdp
				 addElementToClearCase(sPath, sComment, "rftmap");

			} else if (FileManager.isHelper(sDatastore, sPath)) {
				addElementToClearCase(sPath, sComment, "rftmap");
			} else if (file.isDirectory()) {
				addElementToClearCase(sPath, sComment, "directory");

			} else {
				addElementToClearCase(sPath, sComment, "");
			}
		} catch (ClearCaseException e) {
			debug.stackTrace("Exception in clearcase: ", e, 0);
			brc = false;
			sbError.append(Message.fmt("cm.generic_error"));
			sbError.append(e.toString());
			sbError.append("\n");
		} 
		return(brc);
	}

    /**
     * The path must contain a separator, otherwise cm.in_vob is thrown. For d/a/b where only d is
     * under CM, the recursion adds a as a directory first and then b.
     */
    protected void addElementToClearCase(String sPath, String sComment, String sElementType)
            throws ClearCaseException 
        {
    debug.verbose("addElementToClearCase" + sPath);
    if (sPath.length() != 0 && sPath.lastIndexOf(File.separatorChar) != -1) {
            String sParent = new File(sPath).getParent();
            boolean bisDirUnderCM = ClearCase.getInstance().getState(sParent).isUnderCM();
			if (!bisDirUnderCM) {
				debug.verbose("parent not under cm" + sParent);
				addElementToClearCase(sParent, sComment, DIRECTORY);
				debug.verbose("parent added" + sParent);
	    }
            File file = new File(sPath);

	    // Only directories get the dynamic-view handling; files are added directly with
	    // sElementType.
	    if (file.isDirectory()) {
				debug.verbose("file is a directory");
		// the directory is a view extended path or a dynamic view
		// gotta treat a directory specially if it is a viewextended path or 
		// dynamic view otherwise we don't want to do anything differently to
		// accomodate snapshot path
		if(ClearCase.getInstance().isDynamicView(sPath)) {
	    	    debug.verbose("is a dynamic view" + sPath);
	    	    // A dynamic-view directory already under CM is left untouched.
	    	    if(!ClearCase.getInstance().getState(sPath).isUnderCM()) {
	    		    debug.verbose("not yet under cm" + sPath);
		    	// if not checked in, need to check it in or the dir will
		    	// be private forever
		    	FileEx temp = new FileEx(sPath + RENAME_EXT);
		    	// first, rename the dir
		    	debug.verbose("about to rename" + file.getPath() + " " + temp);
		    	// The result of the rename is only logged; the add proceeds either way.
		    	boolean brc = new FileEx(file).renameTo(temp);
		    	if(!brc) 
			    		debug.verbose("rename to failed"+file.getPath() + " " + temp);
		    	else 
			    		debug.verbose("rename worked"+file.getPath() + " " + temp);
				try {
		    		debug.verbose("about to add");
					addElementToClearCaseInternal(sPath, sComment, DIRECTORY); 	
				} catch(ClearCaseException e) {
					// if the add failed, create the directory
					debug.verbose("clearcase error");
					File dir = new File(sPath);
			    	// Recreates the directory if the failed add left it missing, so the finally
			    	// block still has a target to move the contents into.
			    	if(!dir.exists()) {
				    		debug.verbose("make directory");
				    		dir.mkdir();
					}
					throw e;
				} finally {
		    	    debug.verbose("move stuff back");
		    	    // Runs after both success and failure, putting the contents back under the
		    	    // original path.
		    	    moveFilesBackFromTemp(temp, file);
		    	    debug.verbose("delete temp");
		    	    temp.delete();
				} 
	    		} 
				} else {
	    	    debug.verbose("file is part of snapshot view about to be added" + sPath);
	    	    addElementToClearCaseInternal(sPath, sComment, DIRECTORY); 	

	    	    debug.verbose("file add complete" + sPath);
		}
	    } else {
	    	    debug.verbose("file is a regular about to be added" + sPath);
	    	    addElementToClearCaseInternal(sPath, sComment, sElementType);    
				debug.verbose("file add complete" + sPath);
            }
        } else {
            // Reached for an empty path or a path with no separator.
            throw new ClearCaseException(Message.fmt("cm.in_vob"));
            }
        }

 	// move the files from temp back to where they belong
	protected void moveFilesBackFromTemp(File from, File to) {
	    // Moves each direct entry of from into to, keeping its name. Failed renames are only
	    // logged, and nothing happens when from is not a directory.
	    debug.verbose("moving files back from temp");
	    if(from.isDirectory()) {
		    File [] fileNameList = from.listFiles();
		    String sTo = to.getPath();
		    String sFrom = from.getPath();
		    for(int i=0;i<fileNameList.length;i++) {
				FileEx newFileTo = new FileEx(sTo + File.separator + fileNameList[i].getName());
				FileEx newFileFrom = new FileEx(sFrom + File.separator + fileNameList[i].getName());
				boolean brc = newFileFrom.renameTo(newFileTo);
				if(!brc) 
					debug.verbose("rename to failed");
				else 
					debug.verbose("rename worked");
		    }
		}	
	}
	
	/**
	 * Checks out the parent unless it is already checked out to self, using a checkout that is
	 * unreserved and writable and that preserves the time, and then creates the element. Because
	 * the directory handling sits in finally, the parent merge and checkin run even when the add
	 * throws. An exception raised there replaces the add's exception. Non-directory adds leave the
	 * parent checked out.
	 */
	public void addElementToClearCaseInternal(String sLocation, String sComment, String sElementType)
            throws ClearCaseException 
        {
	debug.verbose("internal add" + sLocation);
	String sParent = new File(sLocation).getParent();
	boolean bIsCheckedOut = ClearCase.getInstance().getState(sParent).isCheckedOutSelf();
	if (!bIsCheckedOut) {
	    debug.verbose("first checking out parent" + sParent);
            ClearCase.getInstance().checkout(sParent,
                                       "",
                                       false,  // bReplaceHijacked
                                       false,  // bReserved
                                       true,   // makeWriteable
                                       true);  // bPreserveTime
	    }
		try {
	    	debug.verbose("adding to clearcase" + sLocation);
			ClearCase.getInstance().addElementToClearCase(sLocation, sComment, sElementType);
			} finally {
	    	debug.verbose("checking directory back in");
		if(sElementType.compareTo(DIRECTORY) == 0) {
		    debug.verbose("element type was directory");
			try {
	        	boolean bIsLatest = ClearCase.getInstance().isLatest(sParent);
				// The parent is merged to latest before checkin only when it is not already the
				// latest version.
				if (!bIsLatest) {
				    ClearCase.getInstance().merge(sParent, true, true);
				    }
			    } catch (Exception e) {
			    	String sMessage = Message.fmt("abstract_action_add.merge_canceledorfailed",sParent);
			    	if(e != null && e.toString().length() != 0) {
				    	sMessage = sMessage + " ";
				    	sMessage = sMessage + e.toString();
					}
					throw new ClearCaseException(sMessage);
			    }
	    	    debug.verbose("checkin parent" + sParent);
	    	    ClearCase.getInstance().checkin(sParent, "");
	    	    debug.verbose("parent checkin worked"+ sParent);
		} 
	    	
				
	    } 
        }
}
