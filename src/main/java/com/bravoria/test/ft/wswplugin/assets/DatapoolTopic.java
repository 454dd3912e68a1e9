/*
 * Groups Datapool assets under one topic node. The list is created on the first add, so a topic
 * that never received an asset reports null children and no children, while a cleared topic gives
 * an empty array.
 */
package com.bravoria.test.ft.wswplugin.assets;

import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.util.Message;

import java.util.ArrayList;

import org.eclipse.jface.resource.ImageDescriptor;

public class DatapoolTopic extends TestAssetTopic
{
    private ArrayList<Datapool> datapool;

	public void add(ITestAsset to) 
	{
		if(datapool == null)
			datapool = new ArrayList<>();
		// Only Datapool instances may be added; any other ITestAsset fails this cast with
		// ClassCastException.
		datapool.add((Datapool)to);
	}
	
	public void clear() 
	{
		if(datapool != null)
			datapool.clear();
	}
	
	public Object[] getChildren() 
	{
		return (datapool == null) ? null: datapool.toArray();
	}
	
	public boolean hasChildren() {
		return ((datapool == null || datapool.isEmpty()) ? false : true);
	}
	
	public String getTopic() {	
		return Message.fmt("wsw.datapooltopic.name");
	}
	
	public ImageDescriptor getImageDescriptor() { 	
	    return RftUIImages.DPTOPIC_ICON;
	}
	
}
