/*
 * Gathers every CTabItem from all CTabFolders that Util.getAllCTabFolders reports for the stored
 * Eclipse id and returns them as one flat Object array, in folder order and then tab order within
 * each folder.
 */
package com.bravoria.test.ft.domain.java.eclipse;

import com.bravoria.test.ft.domain.ChannelRunnable;

import java.util.Vector;

import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;

public class FindCTabItem extends ChannelRunnable {
	
	private String eclipseId;
	
	public FindCTabItem(String eclipseid)
	{
		this.eclipseId = eclipseid;
	}
	
	public Object send()
	{
		Object[] tabFolders = Util.getAllCTabFolders(eclipseId);
		Vector probableTabItems = new Vector();
		for(int index=0, length=tabFolders.length ; index<length ; index++)
		{
			{
				// Each element is cast to CTabFolder, so the folder lookup must return only
				// folders; a folder without tabs adds nothing.
				CTabItem[] tabItems = ((CTabFolder)tabFolders[index]).getItems();
				for(int index1=0, length1=tabItems.length ; index1<length1 ; index1++)
				{
					probableTabItems.add(tabItems[index1]);
				}	
			}			
		}
		
		Object[] array;
		{
			probableTabItems.trimToSize();
			// With no folders or no tabs, this yields a zero-length array.
			array = probableTabItems.toArray();
		}		
		return array;

	}

}
