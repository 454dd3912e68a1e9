/*
 * Finds Eclipse installations by searching a path for .eclipseproduct marker files and returning
 * the directories that hold them as an EclipseShellList.
 */
package com.bravoria.test.ft.enabler;

import com.bravoria.test.ft.sys.FileSystem;

public class SearchEclipseShells {
	
    public SearchEclipseShells() {
    }

    public static EclipseShellList doSearch(String path) {
    	String [] shellList;
    	EclipseShellList newList = new EclipseShellList();
    	
    	if(path == null)
    		shellList = FileSystem.Search("", ".eclipseproduct");
    	else
    		shellList = FileSystem.Search(path, ".eclipseproduct");
    	
    	for(int i = 0; i < shellList.length; i++) {
    		// Cuts off the marker name and the separator before it; "/opt/eclipse/.eclipseproduct"
    		// gives begin 12 and leaves "/opt/eclipse".
    		int begin = shellList[i].lastIndexOf(".eclipseproduct") - 1;
    		shellList[i] = shellList[i].substring(0, begin);
    	}
    	
    	newList.setDirs(shellList);
    	
    	return newList;
    }
    
    public static void stopSearch() {
    	FileSystem.stopSearch();
    }
}
