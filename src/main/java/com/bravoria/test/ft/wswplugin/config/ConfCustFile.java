/*
 * Represents one file or folder in the export tree as a name plus a parent, which is either
 * another such entry or a root ConfCustObject. Paths are built by walking the parent chain up to
 * the root, whose directory supplies the base. Equality and hashing use that full path, so two
 * entries with the same path match. Folders list their directory on disk only when asked for
 * children, and each child gets this entry as its parent.
 */
package com.bravoria.test.ft.wswplugin.config;

import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.util.ConfigurationManager;

import java.io.File;
import java.util.ArrayList;

/**
 * An instance of this provider provides the information for folder/files that is a virtual file object
 * can be reused by conf/cust files/folders
 **/
public class ConfCustFile {

	private String name = null;
	/**
	 * Holds either a ConfCustFile or a ConfCustObject, and every path method branches on which one
	 * it is.
	 */
	public Object parent = null;
	public final static int CONFIGURATION_FILE = 1;
	public final static int CUSTOMIZATION_FILE = 2;
	public final static int OPTIONS_FILE = 3;
	public final static int FOLDER = 4;
	public final static int OTHER_FILES = 5;

	public ConfCustFile(String name,ConfCustObject parent){
		this.name = name;
		this.parent = parent;
	}
	public ConfCustFile(String name,ConfCustFile parent) {
		this.name = name;
		this.parent = parent;
	}
	public String getFileName(){
		return name;
	}
	public String toString(){
		return name;
	}
	public Object getParent(){
		return parent;
	}
	/**
	 * Delegates up the chain, so every entry under a root reports that root's parent directory
	 * rather than its own.
	 */
	public String getParentPath(){
		if(parent instanceof ConfCustFile){
			return ((ConfCustFile)parent).getParentPath();
		}
		else if(parent instanceof ConfCustObject){
			return ((ConfCustObject)parent).getParentPath();
		}
		return null;
	}
	/**
	 * For example, "a.ini" in folder "sub" under the configuration root gives "configuration" +
	 * separator + "sub" + separator + "a.ini", using the root's actualDirName and not its full
	 * path.
	 */
	public String getRelativePath() {
		if(parent instanceof ConfCustFile){
			return ((ConfCustFile)parent).getRelativePath() + File.separator + name;
		}
		else{
			return ((ConfCustObject)parent).getActualDirName() + File.separator + name;
		}
	}
	public String getFullPath(){
		if(parent instanceof ConfCustFile){
			return ((ConfCustFile)parent).getFullPath() + File.separator + name;
		}
		else if(parent instanceof ConfCustObject){
			return ((ConfCustObject)parent).getPath() + File.separator + name;
		}
		else
			return null;
	}
	/**
	 * Compares by recomputed full path, so a separately built entry for the same file on disk
	 * counts as equal.
	 */
	public boolean equals(Object target) {
		if (this == target) {
			return true;
		}
		if(!(target instanceof ConfCustFile))
			return false;
		ConfCustFile targetFile = (ConfCustFile)target;
		return targetFile.getFullPath().equals(getFullPath());
	}
	public int hashCode() {
		return getFullPath().hashCode();
	}
	/**
	 *  The file itself can be configuration/customization/options/folder/other files
	 */
	public int getType() {
		// The directory check comes first, so a folder whose name ends in one of the suffixes
		// below is still a FOLDER.
		String fullPath = getFullPath();
		if(new File(fullPath).isDirectory())
			return FOLDER;
		else if(fullPath.equals(ConfigurationManager.getSharedFileName()) && name.endsWith(".rftcfg"))
			return CONFIGURATION_FILE;
		else if(name.endsWith(".rftcust"))
			return CUSTOMIZATION_FILE;
		else if(name.endsWith(".rftop"))
			return OPTIONS_FILE;
		else
			return OTHER_FILES;
	}
	/**
	 *  If "this" is folder, its children(files/folders) need add to tree as children
	 */
	public Object[] getFileObjects() {
		ArrayList objList = new ArrayList();
		File f = new File(getFullPath());
		// A missing path or one that is not a directory yields an empty array.
		if(f.exists() && f.isDirectory()){
			String[] fileList = f.list();
			/**
			 *  The configuration folder displays only ".rftcfg" files
			 */
			if(getFullPath().equals(OperatingSystem.getConfigurationDir())){
				for (int i = 0; i < fileList.length ; i++) {
					if(fileList[i].endsWith(".rftcfg"))
						objList.add(new ConfCustFile(fileList[i],this));
				}
			}
			else{
				for (int i = 0; i < fileList.length ; i++) {
					objList.add(new ConfCustFile(fileList[i],this));
				}
			}
			return objList.toArray();
		}
		else return new Object[0];		
		
	}
	
}
