/*
 * Describes one root node of the tree, for either the configuration or the customization
 * directory, chosen by the type given to the constructor. The type fixes the directory path, the
 * localized display label and the folder name used in relative paths. Listing the directory
 * produces ConfCustFile children that point back to this node, so their paths start from here.
 */
package com.bravoria.test.ft.wswplugin.config;

import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.util.FileExtensionFilter;
import com.bravoria.test.ft.util.Message;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

/**
 * An instance of this provider provides the information for a conf/cust node
 **/
public class ConfCustObject {
	public final static int CONFOBJECT = 1;
	public final static int CUSTOBJECT = 2;
	private final static String CONFIGURATION_FOLDER = "configuration";
	private final static String CUSTOMIZATION_FOLDER = "customization";

	private String path = null;
	/**
	 * Matches ConfCustContent.CONFOBJECT and CUSTOBJECT, which use the same values 1 and 2.
	 */
	private int type;
	private String name = null;
	private String actualDirName = null;

	public ConfCustObject(int type){
		this.type = type;
		setPath();
	}
	public String getActualDirName() {
		return actualDirName;
	}

	/**
	 * Any other type leaves path, name and actualDirName null.
	 */
	public void setPath(){
		if(type == CONFOBJECT){
			path = OperatingSystem.getConfigurationDir();
			name = Message.fmt("wsw.exportimport.configuration");
			actualDirName = CONFIGURATION_FOLDER;// default
		}
		else if(type == CUSTOBJECT){
			path = OperatingSystem.getCustomizationDir();
			name = Message.fmt("wsw.exportimport.customization");
			actualDirName = CUSTOMIZATION_FOLDER;// default
		}
	}
	public boolean isValid(){
		File f = new File(path);
		if(f.exists() && f.isDirectory())
			return true;
		else return false;
	}
	/**
	 *  if the path is the configuration folder, add children *.rftcfg/*.ini
	 *  else add all children
	 */
	public Object[] getFileObjects(){
		// Returns null, not an empty array, when the directory is missing.
		if(!isValid()) return null;
		FilenameFilter filter = new FileExtensionFilter("");
		File f = new File(path);
		String[] fileList = f.list(filter);
		ArrayList confCustFileList = new ArrayList();
		String configDirPath = OperatingSystem.getConfigurationDir();
		// Under the configuration directory only ".rftcfg" and ".ini" names are kept. Every other
		// root lists all the names the filter lets through.
		if(path.equals(configDirPath)){
			for (int i = 0; i < fileList.length ; i++) {
				if(fileList[i].endsWith(".rftcfg") || fileList[i].endsWith(".ini"))
					confCustFileList.add(new ConfCustFile(fileList[i],this));
			}
		}
		else{
			for (int i = 0; i < fileList.length ; i++) {
				confCustFileList.add(new ConfCustFile(fileList[i],this));
			}
		}
		return confCustFileList.toArray();		
	}
	public String getFileName(){
		return new File(path).getName();
	}
	public String getParentPath(){
		return new File(path).getParent();
	}
	public String getPath() {
		return path;
	}
	public String toString(){
		return name;
	}

	public int getType() {
		return type;
	}
	/**
	 * Hashes on the directory's last name segment, so "/x/configuration" hashes like
	 * "configuration".
	 */
	public int hashCode() {
		return getFileName().hashCode();
	}
}
