/*
 * Merges two serialized object maps, with an optional common ancestor, into an output stream. It
 * loads each IStorage's contents into an ObjectMap and creates a test context client. It then
 * merges the other map into the target map, three-way when an ancestor is given, and stores the
 * merged target map to the output. Any exception is logged and reported as a cancel status instead
 * of being thrown, and the opened input streams are closed on every path.
 */
package com.bravoria.test.ft.wswplugin.jazzscm;

import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.sys.TestContextClient;
import com.bravoria.test.ft.util.FtDebug;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.eclipse.core.resources.IStorage;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.team.core.mapping.IStorageMerger;

public class ObjectMapStorageMerger implements IStorageMerger {

	private final static FtDebug debug = new FtDebug("Integration");
	private static final int FILECACHESIZE =  0x40000;
	
	public ObjectMapStorageMerger()
	{
		
	}
	
	/**
	 * True because merge handles a null ancestor by falling back to a two-way merge.
	 */
	public boolean canMergeWithoutAncestor() {
		return true;
	}

	/**
	 * Accepts null; a failed close is logged and swallowed, so one failure in the finally block
	 * does not keep the other streams from closing.
	 */
	private static void closeStream(InputStream stream)
	{
		if(stream == null)
			return;
		try
		{
			stream.close();
		} catch(IOException ex)
		{
			debug.debug("Exception closing stream : " + ex.getMessage());
		}
	}

	public IStatus merge(OutputStream output, String outputEncoding, IStorage ancestor, IStorage target, IStorage other,
			IProgressMonitor monitor) throws CoreException {
		debug.verbose("ObjectmapStorageMerge merge called");
		IStatus retstatus = Status.OK_STATUS;
		InputStream frommapstream = null;
		InputStream tomapstream = null;
		InputStream ancestormapstream = null;
		
		try
		{
			frommapstream = other.getContents();
			tomapstream = target.getContents();
			ancestormapstream = ancestor != null ? ancestor.getContents() : null;
			ObjectMap fromMap = new ObjectMap();
			fromMap = ObjectMap.loadFromStream(frommapstream);
			ObjectMap toMap = new ObjectMap();
			toMap = ObjectMap.loadFromStream(tomapstream);
			ObjectMap ancestorMap = null;
			if(ancestormapstream != null)
				ancestorMap= ObjectMap.loadFromStream(ancestormapstream);
			

			TestContextClient.create();
			
			// toMap is the map changed by either merge call and the one written out; fromMap and
			// ancestorMap are only read.
			if(ancestorMap != null)
				toMap.merge(ancestorMap, fromMap);
			else
				toMap.merge(fromMap);
			
			debug.verbose("Storing to stream");
			ObjectMap.storeToStream(toMap,  output);
			
		} catch(Exception ex)
		{
			 debug.debug("Exception in Object Map auto merger : " + ex.getMessage());
			 // Failures are returned as CANCEL_STATUS rather than thrown as CoreException.
			 retstatus = Status.CANCEL_STATUS;
		}
		finally
		{
			closeStream(frommapstream);
			closeStream(tomapstream);
			closeStream(ancestormapstream);
		}
		return retstatus;
		
	}
	
	
}
