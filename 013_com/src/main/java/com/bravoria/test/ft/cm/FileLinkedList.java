/*
 * A linked list of File objects that can drop entries by file type, or drop and delete empty
 * untracked files; both walks use a ListIterator so entries are removed in place.
 */
package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.util.FileManager;

import java.io.File;
import java.util.LinkedList;
import java.util.ListIterator;

public class FileLinkedList extends LinkedList {
	
	/**
	 * Removes all files from this list that are of the given file type.
	 */
	public void filter (int iType)
	{
		ListIterator li = this.listIterator();
		while (li.hasNext())
		{
			// Elements must be File objects or this cast fails.
			File file = (File)li.next();
			String sPath = file.getAbsolutePath();
			String sSuffix = FileManager.getFileSuffix(sPath);
			
			int iCompareType = FileManager.getFileType(sSuffix);
			
			if (iCompareType == iType)
				li.remove();
		}
	}
	
	/**
	 * Removes all 0 byte files from this list which
	 * are not under CM, and deletes them.
	 */
	public void filterZeroSize(){
		ListIterator li = this.listIterator();
		while(li.hasNext()){
			File file = (File)li.next();
			ClearCaseState state = ClearCase.getInstance().getState(file.getPath());
			// File.length returns 0 for a missing file as well, so missing paths not under CM are
			// also removed from the list.
			if (!state.isUnderCM() && 
			 ( file.length() == 0) ){
				li.remove();
				file.delete();
			}
		}
		
	}
	
}
