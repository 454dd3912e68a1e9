/*
 * Keeps a map of mapped test objects keyed by map id, a separate list of top-level ids, map-wide
 * attributes and map properties, while the parent/child and owner/owned links live on the objects
 * themselves. Maps are read and written as XML through XmlPersist with the value managers from
 * getValueManagers, and the file time taken at load is compared at store so a file changed since
 * loading is not overwritten. Merging gathers the unmatched leaves of another map deepest level
 * first, builds each leaf's path of parents and owners, and scores candidates in this map level by
 * level with scoreNode. It then either marks the matched source objects with the merged-id
 * properties or copies the unmatched rest of the path in as new objects. combineMaps and the
 * static merge read those merged ids back as old-to-new id pairs for script definitions, and
 * getSharedInstance builds spy copies lazily in one SpyMap tied to a shared-memory transaction
 * that freeSharedMemory releases.
 */
package com.bravoria.test.ft.object.map;

import com.bravoria.test.ft.ObjectNotInMapException;
import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.application.IRational_ide;
import com.bravoria.test.ft.application.rational_ft_impl;
import com.bravoria.test.ft.cm.CMFileTransaction;
import com.bravoria.test.ft.cm.CMScriptTransaction;
import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.script.impl.ObjectMapScriptCache;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.sys.RegisteredConverters;
import com.bravoria.test.ft.sys.SpyMap;
import com.bravoria.test.ft.sys.SpyMemory;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.sys.Transaction;
import com.bravoria.test.ft.sys.XmlPersist;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.GUID;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.OptionManager;
import com.bravoria.test.ft.util.StringUtilities;
import com.bravoria.test.ft.value.Pattern;
import com.bravoria.test.ft.value.RegularExpression;
import com.bravoria.test.ft.value.managers.IManageValueClass;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * <code>ObjectMap</code> is the main class for Object Maps.
 *
 * <P>See {@link MappedTestObject} for a description of Object Map structure.
 *
 * @see	MappedTestObject
 */
public class ObjectMap
{
	/** The debugging facility */
	protected static FtDebug	debug			= new FtDebug("map");

	/**
	 *  Instance variables.
	 */
	private ObjectMapSet				mtoSet				= null;
	/**
	 * Counter for generated ids; addElement formats it and then post-increments it, so it is one
	 * past the highest counter value handed out.
	 */
	private long						nextElementId		= (long)0;
	/**
	 * Set to -1 by the no-argument constructor and copyMapFile, and to nextElementId - 1 by
	 * updateSafeElementId and createLocalMapFromSharedMap.
	 */
	private long						safeElementId		= (long)0;
	/**
	 * Ids of objects without a parent; remove, addNewNode, addSpyToLocalMap and
	 * updateThisToThatProperties keep it in step with the parent links.
	 */
	private ObjectMapTopLevelIdSet		topLevelIds			= null;
	private HashtableEx					attributesMap		= null;
	/**
	 * Created together with spyTransactionId on the first getSharedInstance call and dropped
	 * together with it in freeSharedMemory.
	 */
	private SpyMap						spyObjectMap		= null;
	/**
	 * Zero means no transaction is held; freeSharedMemory frees the shared memory only when this
	 * is above zero.
	 */
	private int							spyTransactionId	= 0;
	/**
	 * -1 means the time is unknown; store checks for a concurrent change only when this is above
	 * zero.
	 */
	private long						lastModified		= (long)-1;
	/**
	 * Path passed to load; store compares it with the path being written, and getFile() needs it
	 * set, because File(String) rejects null.
	 */
	private String						loadFileName		= null;
	private String						guid				= null;
	/**
	 * Built lazily by getPropertyCache and set back to null by addElement, setThisToThat and
	 * clearPropertyCache so the next call rebuilds it.
	 */
	private HashtableEx					propertyCache		= null;
	/**
	 * Created on the first setUserRemoved call, so null means no id has been recorded.
	 */
	private HashtableEx					userRemovedIds		= null;
	/**
	 * Created on the first setUserModified call; isUserModified treats null as an empty set.
	 */
	private HashtableEx					userModifiedIds		= null;
	private ObjectMapPropertySet		objectMapProperties	= null;
	
	/**
	 * Flag property that setMergedToMto puts on source objects once they are matched or copied;
	 * the merge loops skip leaves that carry it.
	 */
	private static final String			MERGED				= "##merged";
 	/**
 	 * Property on a source object holding the id it maps to in this map; getLocalId, addCandidates
 	 * and the id-pair builders read it.
 	 */
 	private static final String			MERGEDMAPID			= "##mergedId";


	/**
	 * Construct an <code>ObjectMap</code>.
	 */
	public ObjectMap()
	{
		mtoSet = new ObjectMapSet();
		nextElementId = (long)0;
		// -1 marks that no id has been declared safe yet.
		safeElementId = (long)-1;
		topLevelIds = new ObjectMapTopLevelIdSet(100);
		attributesMap = new HashtableEx(100);
		// A new map starts from the default property set, not an empty one.
		objectMapProperties = new ObjectMapPropertySetManager().getDefaultObjectMapProperties();
	}


	/** Construct an <code>ObjectMap</code> from existing data, using empty defaults for missing parts. */
	public ObjectMap(ObjectMapSet mtoSet, long nextElementId, long safeElementId, ObjectMapTopLevelIdSet topLevelIds, HashtableEx attributes, ObjectMapPropertySet objMapProperties) {
		// Any null part is replaced by an empty container, so later calls need no null checks on
		// these fields.
		if( mtoSet != null )
			this.mtoSet = mtoSet;
		else
			this.mtoSet = new ObjectMapSet();

		this.nextElementId = nextElementId;
		this.safeElementId = safeElementId;

		if( topLevelIds != null )
			this.topLevelIds = topLevelIds;
		else
			this.topLevelIds = new ObjectMapTopLevelIdSet(100);

		if( attributes != null )
			this.attributesMap = attributes;
		else
			this.attributesMap = new HashtableEx(100);
		// Stored even when null; getMapProperties passes it to updateExistingObjectMapPropertySet
		// on every call.
		this.objectMapProperties = objMapProperties;
	}


	/**
	 *	<code>cleanup</code> should be called to release all resources associated
	 *	with this object. It resets the object state and the state of
	 *	all objects referenced by this ObjectMap.
	 */
	public void cleanup()
	{
		// Any Throwable is only logged, so a failure in one step skips the remaining resets but
		// does not reach the caller.
		try
		{
			if( mtoSet != null ) { mtoSet.cleanup(); }
			mtoSet = null;
			if( topLevelIds != null ) { topLevelIds.cleanup(); }
			topLevelIds = null;

			if( attributesMap != null ) { attributesMap.clear(); }
			attributesMap = null;

			// Also releases the spy map and its shared-memory transaction.
			freeSharedMemory();

			loadFileName = null;
			guid = null;
		}
		catch (Throwable e)
		{
			if( FtDebug.DEBUG ) { debug.stackTrace("Exception in ObjectMap.cleanup",
													e, 2); }
		}
	}


	/**
	 * Load an Object Map from a stream.<p>
	 */
	public static ObjectMap loadFromStream(InputStream input)
	{
		// This first instance is replaced by the deserialized map, or the method throws; the
		// null-stream check comes first.
		ObjectMap		map = new ObjectMap();

		if (input == null)
		{
			debug.debug("The InputStream is null. Can't get ObjectMap");
			throw new ObjectMapNotFoundException(Message.fmt("objectmap.notfound.instream", input));
		}

		try	{

			// XmlPersist rebuilds the whole map graph through the value managers listed in
			// getValueManagers.
			map = (ObjectMap) new XmlPersist(ObjectMap.getValueManagers()).persistStreamIn(input, null);

		}
		catch (Exception exc) {
			// Failures other than XML errors are reported as format errors.
			debug.stackTrace("Exception in loading the Object Map", exc, 0);
			// An XML-level failure is reported as a missing map; any other failure becomes a
			// parsing error.
			if (exc instanceof XmlPersist.RationalTestXmlException) {
				throw new ObjectMapNotFoundException(Message.fmt("objectmap.not_found"));
			}
			throw new ObjectMapFormatException(Message.fmt("objectmap.parsing.error", input));
		}
		return map;
	}


	/**
	 *	Load an Object Map from a <code>File</code>. The file modification time is
	 *	remembered so that a later store can detect concurrent changes.
	 */
	public static ObjectMap load(File file) {
		ObjectMap		map = null;

		if (file == null)
			throw new ObjectMapNotFoundException(Message.fmt("objectmap.notfoundnull", file));

		//	Save the last file modified time to detect concurrent access.
		try {
			// The time is read before parsing, so any write to the file after this point makes a
			// later store of this map refuse to overwrite.
			long lastModified = file.lastModified();


			//	Load and parse the file using the Persistent Service.
			try	{
				// A null return leaves map null; the time and path are then not recorded, and null
				// is returned.
				map = (ObjectMap) new XmlPersist(ObjectMap.getValueManagers()).persistIn(file.getPath(), null);
			}
			catch (XmlPersist.RationalTestXmlException e){
				// The XML exception is turned into a not-found exception here, inside the outer
				// catch.
				throw new ObjectMapNotFoundException(Message.fmt("objectmap.not_found", file.getPath()));
			}

			//	Set the file modification time to the load time of the ObjectMap.
			if (map != null)
			{
				// These two fields are what the concurrent-change check in store compares against.
				map.lastModified = lastModified;
				map.loadFileName = file.getPath();

				// restore the persisted state of the map
				ObjectMapPersistentState.load(file, map);
			}
		}
		catch (Exception exc) {
			// Every other failure, including one from restoring the persisted state, surfaces as a
			// parsing error naming the file.
			debug.stackTrace("Exception parsing Object Map", exc, 0);
			throw new ObjectMapFormatException(Message.fmt("objectmap.parsing.error", file));
		}

		return map;
	}

	/** Persist the object map to stream. **/
	public static void storeToStream(ObjectMap objectmap, OutputStream boStream) {
		try	{
			// Unlike store, this path does no modification-time check and no IDE refresh.
			new XmlPersist(ObjectMap.getValueManagers()).persistOutToStream(objectmap, boStream);
		}
		catch(Exception ex) {
			debug.debug("Exception in storeToStream: " + ex.getMessage());
			// The cause is only written to the debug log; the thrown exception carries a fixed
			// message.
			throw new RationalTestException(Message.fmt("objectmap.store_to_stream.error"));
		}
	}


	/**
	 *	Store an Object Map to a <code>File</code>. Checks the modification time of the file
	 *	to make sure it has not been overwritten by someone else.
	 */
	public static void store(ObjectMap objectMap, File file)
	{
		store(objectMap, file, false);
	}

	/**
	 * Store an Object Map to a <code>File</code>.  Checks the modification
	 * time of the file to make sure it has not been overwritten by someone
	 * else.
	 *
	 * Note: Setting silent to true should only be done if the IdeClient
	 *       will be refreshed manually.
	 *
	 * @param		file   The file to write the object map.
	 */
	public static void store(ObjectMap objectMap, File file, boolean silent)
	{	String				path = file.getPath();
		// Read before writing, so the refresh below can tell an update of an existing file from
		// the creation of a new one.
		boolean				exists = file.exists();
		IRational_ide		ide;

		// The check only applies when the file is being written back to the path it was loaded
		// from. Example: loaded at time 1000, the file now reports 1200, so 1000 < 1200 and the
		// store is refused. A map that was never loaded (lastModified -1), or one being written to
		// another path, skips the check.
		if( FtDebug.DEBUG ) { debug.debug("Object Map: store: " + path); }

		//	If the file has been modified concurrently, then throw an exception.
		if( exists
			&& objectMap.lastModified > 0
			&& file.lastModified() > 0
			&& path.equals(objectMap.loadFileName)
			&& objectMap.lastModified < file.lastModified() )
		{
			throw new RationalTestException(Message.fmt("objectmap.map_file_modified_since_loaded", path));
		}

		try
		{
			new XmlPersist(ObjectMap.getValueManagers()).persistOut(objectMap, path,null);
		}
		catch( RationalTestException e )
		{
			// RationalTestException passes through unchanged; any other exception is wrapped with
			// its text.
			debug.stackTrace("Error Persisting ObjectMap", e, 1);
			throw e;
		}
		catch( Exception e )
		{
			debug.stackTrace("Error Persisting ObjectMap", e, 1);
			throw new RationalTestException("Exception serializing object map[" + e + "]");
		}

		// From here on, failures are only logged, because the file has already been written.
		try
		{
			//	Set the file modification time to the load time of the ObjectMap.
			if( path.equals(objectMap.loadFileName) )
			{
				// The stored time is moved forward to the new file time, so a second store of the
				// same map does not trip the check against its own write.
				objectMap.lastModified = new File(path).lastModified();
			}

			// With silent set, both the IDE refresh and the persisted-state store are skipped.
			if( !silent )
			{
				if( (ide = rational_ft_impl.getIDEClient()) != null )
				{
					if( exists )
					{
						// An existing file is refreshed by path; a newly created one needs its
						// parent folder refreshed so the IDE sees it.
						ide.refresh(new String[] {path});
					}
					else
					{
						ide.refreshFolder(file.getParent());
					}
				}
				ObjectMapPersistentState.store(objectMap, file);
			}
		}
		catch (Exception exc)
		{
			debug.stackTrace("Exception serializing object map: ", exc, 0);
		}
	}

	private static IManageValueClass[] getValueManagers()
	{
		// A new array is built on each call; the same set is used for every load and store, so a
		// new persisted value class must be added here.
		IManageValueClass [] result = new IManageValueClass [] {
				new ObjectMapValue(),
				new ObjectMapAttributeValue(),
				new ObjectMapSetValue(),
				new MappedTestObjectValue(),
				new MappedTestObjectPropertyValue(),
				new ObjectMapTopLevelIdSetValue(),
				new ObjectMapPropertyValue(),
				new ObjectMapPropertySetValue()
				};
		return result;
	}

	// file type 5 is a private map, 4 a shared map
	public static File getFile(String datastore, String mapBaseName, boolean isLocalMap) {
		return FileManager.getFile(datastore, mapBaseName, isLocalMap ? FileManager.LOCAL_OBJECT_MAP : FileManager.OBJECT_MAP);
	}

	public File getFile()
	{
		// Requires a prior load; a map built in memory has no file name.
		return new File(loadFileName);
	}

	/*
	 * Returns the default local Object Map instance name.
	 */
	public static String getPrivateMapName(String scriptName)
	{
		String		baseName;

		// The script's base name is mapped to the data-store-relative name of its local-map file
		// type.
		baseName = FileManager.getBaseName(scriptName);
		return FileManager.getDataStoreRelativeName(baseName, FileManager.LOCAL_OBJECT_MAP);
	}

	public static void deleteObjectMapCache(String datastore, String name) {
    	// Deletes the persisted state first and then the script cache entry for the same datastore
    	// and name.
    	deleteObjectMapState(datastore, name);
    	ObjectMapScriptCache.delete(datastore, name);
    }


	public static void deleteObjectMapState(String datastore, String name)
	{
		ObjectMapPersistentState.delete(datastore, name);
	}

	/**
	 * Get the meta-attribute of the <code>ObjectMap</code> identified by name
	 * @param	name
	 * @return	object
	 */
	public Object getAttribute(String name) { return attributesMap.get(name); }

	/**
	 * Set the meta-attribute identified by name of the <code>ObjectMap</code>
	 * @param	name
	 * @param	object
	 */
	public void setAttribute(String name, Object object)
	{
		attributesMap.put(name, object);
	}

	/**
	 * Gets all the meta-attributes of the <code>ObjectMap</code>
	 * @return	Enumeration
	 */
	public Enumeration getAttributeNames() { return attributesMap.keys(); }

	/**
	 * Returns the map properties, updated to the current set of valid properties.
	 */
	public ObjectMapPropertySet getMapProperties(){
		// The field is replaced by the updated set on every call, and find, addNewNode and
		// getSharedInstance all call this, so each lookup builds a new
		// ObjectMapPropertySetManager.
		objectMapProperties = new ObjectMapPropertySetManager().updateExistingObjectMapPropertySet(objectMapProperties);
		return objectMapProperties;
	}

	/**
	 * Remove a <code>MappedTestObject</code> from the Map. If removeOwned, this will
	 * also remove everything owned by the object. If removeChildren, it will remove
	 * all the children. Otherwise the children are attached to the removed object's
	 * parent, and the owned objects to its owner.
	 * @param	id
	 * @param	removeChildren boolean
	 * @param	removeOwned boolean
	 */
	public void remove(String id, boolean removeChildren, boolean removeOwned)
													throws ObjectNotInMapException
	{
		IMappedTestObject			mto;
		IMappedTestObject			parent;
		IMappedTestObject			owner;
		IMappedTestObject []		children, owned;
		int							i, len, olen;

		// find throws for a null or unknown id, so the rest of the method runs only for an object
		// in the map.
		if( (mto = find(id)) == null )
		{
			throw new ObjectNotInMapException(Message.fmt("objectmap.id_not_in_map",
															id));
		}

		// An object with a parent is detached from it; otherwise it was top-level and its id
		// leaves the top-level list.
		if( (parent = mto.getParent()) != null )
		{
			parent.removeChild(mto);
		}
		else
		{
			topLevelIds.remove(id);
		}

		// The children are read after the object leaves its parent, but they still point at the
		// removed object.
		children = mto.getChildren();
		len = (children != null ? children.length : 0);
		// Each child is removed recursively with the same flags, so the whole subtree goes and
		// each id is recorded as user-removed.
		if( removeChildren )
		{
			for( i=0; i<len; i++ )
			{
				remove(children[i].getId(), removeChildren, removeOwned);
			}
		}
		else
		{
			// Children move up one level. Example: removing B from A→B→C without removeChildren
			// makes C a child of A; if B was top-level, C becomes top-level.
			for( i=0; i<len; i++ )
			{
				children[i].setParent(parent);
				if( parent == null ) { registerTopLevelObject(children[i].getId()); }
			}
		}


        // The owner link is cut for the removed object itself, whatever removeOwned says.
        owner = mto.getOwner();
        if (owner != null)
            owner.removeOwned(mto);

		owned = mto.getOwned();
		olen = (owned != null ? owned.length : 0);


        // Owned objects are either removed recursively or handed to the removed object's owner, or
        // left without owner when it had none.
        if (removeOwned) {
            for( i=0; i<olen; i++ )
            {
                remove( owned[i].getId(), removeChildren, removeOwned );
            }
        }
        else  {
            if (owner != null) {
                for (i=0; i<olen; i++)
                {
                    owned[i].setOwner( owner );
                }
            }
            else
                for (i=0; i<olen; i++)
                {
                    owned[i].setOwner(null);
                }
        }

        // The set entry is removed last, so the recursive calls above can still find their own
        // ids.
        mtoSet.remove(id);
		// Merges into another map read this record and remove the same id there.
		setUserRemoved(id);
	}

	/**
	 *	This creates a set of Ids for objects which have been intentionally removed by the
	 *	user from the ObjectMap.  These Ids will be used when merging with another ObjectMap.
	 *	In that case, the objects will be removed.
	 */
	protected void setUserRemoved(String id)
	{
		// Only the keys matter; each value is Boolean.TRUE.
		if (userRemovedIds == null)
		{
			userRemovedIds = new HashtableEx(1024);
		}
		userRemovedIds.put(id, java.lang.Boolean.TRUE);
	}


	protected Hashtable getUserRemovedIds()
	{
		// May return null. The merge methods clear the returned table after applying it, which
		// empties this map's own record.
		return userRemovedIds;
	}

	/**
	 *	This creates a set of Ids for objects which have been intentionally modified by the
	 *	user from the ObjectMap.  These Ids will be used when merging with another ObjectMap.
	 *	In that case, the object will not be combined with the object from another ObjectMap.
	 */
	public void setUserModified(String id)
	{
		if (userModifiedIds == null)
		{
			// Only the keys matter; each value is Boolean.TRUE.
			userModifiedIds = new HashtableEx(1024);
		}
		userModifiedIds.put(id, java.lang.Boolean.TRUE);
	}

	public boolean isUserModified(String id)
	{
		// A table that was never created means no id was marked.
		if (userModifiedIds == null)
			return false;
		if (userModifiedIds.get(id) != null)
			return true;
		else
			return false;
	}

	public Hashtable getUserModifiedIds()
	{
		return userModifiedIds;
	}

	/**
	 * Return an Enumeration of the <code>MappedTestObject</code>s.
	 * @return Enumeration
	 */
	public Enumeration elements() { return mtoSet.elements(); }

	/**
	 * Get the number of elements (<code>MappedTestObject</code>) in the map.
	 * @return	int
	 */
	public int size() { return mtoSet.size(); }


	/**
	 * Check if an id exists in the <code>ObjectMap</code>.
	 *
	 * @param	id String
	 * @return	boolean
	 */
	public boolean containsId(String id) { return mtoSet.containsKey(id); }


	public void registerTopLevelObject(String id)
	{
		topLevelIds.add(id);
	}

	public void removeTopLevelObject(String id)
	{
		topLevelIds.remove(id);
	}

	public String [] getTopLevelIds()
	{
		return topLevelIds.ids();
	}

	public IMappedTestObject [] getTopLevelObjects()
	{
		return getTopLevelObjects(true);
	}

	/**
	 *	Returns the top level objects. If includeOwned is false, top level
	 *	objects that have an owner are left out.
	 */
	public IMappedTestObject [] getTopLevelObjects(boolean includeOwned)
	{
		String []				ids;
		IMappedTestObject []	result;
		IMappedTestObject		tlMto;
		Vector					tl;
		int						i, length, tlLength;

		ids = getTopLevelIds();
		result = null;
		length = (ids != null ? ids.length : 0);

		// With owned objects included, every top-level id is looked up by find, which throws if an
		// id has no object in the set.
		if( includeOwned )
		{
			result = new IMappedTestObject[length];
			for( i=0; i<length; i++ )
			{
				result[i] = find(ids[i]);
			}
			return result;
		}

		// Only top-level objects without an owner are kept, which is what merge uses as its
		// starting candidates.
		tl = new Vector(length);
		for( i=0; i<length; i++ )
		{
			tlMto = find(ids[i]);
			if( tlMto.getOwner() == null ) { tl.addElement(tlMto); }
		}

		tlLength = tl.size();
		result = new IMappedTestObject[tlLength];
		for( i=0; i<tlLength; i++ )
		{
			result[i] = (IMappedTestObject) tl.get(i);
		}
		return result;
	}


	/**
	 *	<code>updateSafeElementId</code> sets the safe element id to the
	 *	highest element id assigned so far.
	 */
	public void updateSafeElementId()
	{
		// Uses nextElementId - 1, the highest counter value handed out so far.
		safeElementId = getCurrentSafeElementId();
	}


	/**
	 *	Add an element (<code>MappedTestObject</code>) to the <code>ObjectMap
	 * 	</code>. An element without an id is given a new one.
	 */
	public void addElement(IMappedTestObject element) { addElement(element, true); }

	/**
	 * Ids made here are the counter in StringUtilities.MAX_RADIX, plus '.' and the map GUID when
	 * defineGuidMapId is set. Example: with the counter at 0, the first id is "0." followed by the
	 * GUID, and the counter becomes 1.
	 */
	private void addElement(IMappedTestObject element, boolean defineGuidMapId)
	{
		String				id = element.getId();

		// An element that already has an id keeps it, so adding an object whose id is already in
		// use replaces the earlier entry.
		if( id == null )
		{
			id = StringUtilities.toString(nextElementId++, StringUtilities.MAX_RADIX);

			if( defineGuidMapId )
			{
				// One GUID is made per map instance and reused for every later id.
				if( guid == null ) { guid = (new GUID()).toString(); }

				id = id + '.' + guid;
			}

			// The id is written back so the element and its set key agree.
			element.setId(id);
		}

		if (FtDebug.DEBUG)
			debug.verbose("addElement: " + id + " -> " + element.getSimpleDescription());

		// Any add invalidates the cached property summary.
		propertyCache = null;
		mtoSet.put(id, element);
	}


	/**
	 * Find a <code>MappedTestObject</code> with the specified map id in the
	 * map and return a reference. Throws if the id is null or not in the map.
	 *
	 * @param	id		String
	 */
 	public IMappedTestObject find(String id) throws ObjectNotInMapException
	{
		IMappedTestObject	node;

		if( id == null )
		{
			throw new ObjectNotInMapException(Message.fmt("objectmap.find.null_map_id"));
		}

		node = mtoSet.get(id);

		if( node == null )
		{
			throw new ObjectNotInMapException(Message.fmt("objectmap.find.unknown_map_id", id));
		}

		// The current map properties are pushed onto the object on every successful find.
		node.setMapProperties( getMapProperties() );
		return node;
	}

	/**
	 * This find is for internal use only. It returns null if the id is not
	 * in the map and does not set the map properties.
	 * @param	id		String
	 * @return	object
	 */
	protected IMappedTestObject findLocal(String id)
	{
		// Unlike find, null and unknown ids give null here, and the map properties are left
		// untouched.
		return mtoSet.get(id);
	}


	/**
	 * Merges the objects of fromMap into this map. Objects the user removed from
	 * fromMap are removed here, the unmerged leaves of fromMap are matched against
	 * this map (or added), and the properties of objects the user modified in
	 * fromMap are copied to the matching objects here.
	 *
	 * @param fromMap ObjectMap being merged
	 * @param usedLeafNodes ObjectMapSet is used to track the leaf objects
	 * @param scoreOptions ScoreOptions is used to configure scoring for Object
	 */
	private void merge(ObjectMap fromMap, ObjectMapSet usedLeafNodes, ScoreOptions scoreOptions)
	{
		Hashtable				deletedIds;
		IMappedTestObject		localMto;
		IMappedTestObject		mto;
		UnmergedLeafNodes 		unmergedLeafNodes;
		Enumeration				leaves;

		//
		// remove objects flagged by user
		//

		deletedIds = fromMap.getUserRemovedIds();

		// Step one: ids the user removed in fromMap are removed here together with their children
		// and owned objects.
		if( deletedIds != null )
		{
			Enumeration deleted = deletedIds.keys();

			while( deleted.hasMoreElements() )
			{
				String id = (String) deleted.nextElement();
				localMto = findLocal(id);

				if( localMto != null )
				{
					// This also records the id as user-removed in this map.
					remove( id, true, true );
				}
			}
			// Clearing the source's table keeps a repeat merge from removing the same ids again.
			deletedIds.clear();
		}

		//
		// merge the leaves not yet in this map, deepest levels first
		//

		unmergedLeafNodes = new UnmergedLeafNodes(fromMap, this);
		// Step two: the leaves of fromMap that have no object with the same id here, deepest level
		// first.
		leaves = unmergedLeafNodes.getElements();
		while( leaves.hasMoreElements() )
		{
			mto = (IMappedTestObject) leaves.nextElement();
			// A leaf marked by setMergedToMto, in this merge or an earlier one, is skipped.
			if( !mto.hasProperty(MERGED) )
			{
				merge(mto, usedLeafNodes, scoreOptions);
			}
		}

		//
		// update properties for user-modified objects
		//

		deletedIds = fromMap.getUserModifiedIds();

		if( deletedIds != null )
		{
			Enumeration deleted = deletedIds.keys();

			while( deleted.hasMoreElements() )
			{
				String id = (String) deleted.nextElement();
				mto = fromMap.mtoSet.get(id);
				if (mto != null)
				{
					localMto = mtoSet.get(id);
					if (localMto != null)
					{
						// When this map has its own user edits for the id, those win and nothing
						// is copied.
						if (!isUserModified(id))
						{
							combineProperties(mto, localMto);
						}
					}
				}
			}
		}

	}

	private void combineProperties(IMappedTestObject useMto, IMappedTestObject localMto)
	{
		Enumeration					props;
		MappedTestObjectProperty	prop;
		String						name;
		String []					names;
		int							i, len;

		props = useMto.getPropertyEnumeration();

		while( props.hasMoreElements() )
		{
			prop = (MappedTestObjectProperty) props.nextElement();

			name = prop.getKey();

			// Every persistent property except the owner and id entries is copied with its value
			// and weight.
			if( useMto.isPersistentProperty(name) && !name.equals("#owner") && !name.equals("#id") )
			{
				localMto.setProperty(name, prop.getValue(), prop.getWeight());
			}
		}

		names = localMto.getPropertyNames();
		len = (names != null ? names.length : 0);
		for( i=0; i<len; i++ )
		{
			// A persistent local property missing from useMto is dropped, except the owner entry.
			// Example: local has text and index, useMto has only text, so index is removed.
			if( !useMto.hasProperty(names[i])
				&& localMto.isPersistentProperty(names[i])
				&& !names[i].equals("#owner") )
			{
				localMto.removeProperty(names[i]);
			}
		}
	}

	/**
	 * Merge another object map into this object map. After the merge the local map
	 * will contain the objects of both maps, with shared objects only appearing
	 * once.
	 * @param	toBeMerged ObjectMap
	 */
	public void merge(ObjectMap toBeMerged) {
		// A fresh set records which objects in this map have been matched to leaves during this
		// merge.
		merge(toBeMerged, new ObjectMapSet(4096), new ScoreOptions());
	}

    /**
	 * Merges source into this object map, using ancestor to resolve property conflicts.
	 * @param	ancestor ObjectMap
	 * @param	source ObjectMap
	 */
	public void merge(ObjectMap ancestor, ObjectMap source) {
		merge(ancestor, source, new ObjectMapSet(4096), new ScoreOptions());
	}

    /**
     * Runs the same removal and leaf steps as the two-way merge, then settles property differences
     * for ids present in both maps using the ancestor as the common base.
     */
    public void merge(ObjectMap ancestor, ObjectMap fromMap, ObjectMapSet usedLeafNodes, ScoreOptions scoreOptions) {

		Hashtable				deletedIds;
		IMappedTestObject		localMto;
		IMappedTestObject		mto;
		UnmergedLeafNodes 		unmergedLeafNodes;
		Enumeration				leaves;


		//
		// remove objects flagged by user(from user intervention)
		//
		deletedIds = fromMap.getUserRemovedIds();
		if( deletedIds != null )
		{
			Enumeration deleted = deletedIds.keys();
			while( deleted.hasMoreElements() )
			{
				String id = (String) deleted.nextElement();
				localMto = findLocal(id);
				if( localMto != null )
					remove( id, true, true );
			}
			deletedIds.clear();
		}

		//
		// merge the leaves not yet in this map, deepest levels first
		//

		unmergedLeafNodes = new UnmergedLeafNodes(fromMap, this);
		leaves = unmergedLeafNodes.getElements();
		while( leaves.hasMoreElements() ){
			mto = (IMappedTestObject) leaves.nextElement();
			if( !mto.hasProperty(MERGED) )
			    merge(mto, usedLeafNodes, scoreOptions);
		}

		ObjectMapSet fromMtos = fromMap.getMtoSet();
		ObjectMapSet targetMtos = this.getMtoSet();
		ObjectMapSet ancestorMtos = ancestor.getMtoSet();
		int size = 0;
		String propertyname = null;
		IMappedTestObject fromMto = new MappedTestObject();
		IMappedTestObject targetMto = new MappedTestObject();
		IMappedTestObject ancestorMto = new MappedTestObject();

		// Only ids present in both maps are compared; ids only in fromMap were handled by the leaf
		// step.
		for (Enumeration fromKeys = fromMtos.keys(); fromKeys.hasMoreElements();)
		{
		   String elementid = (String)fromKeys.nextElement();
		   if (targetMtos.containsKey(elementid))
		   { //checking if the same id is in both maps
		   fromMto = fromMtos.get(elementid);
		   targetMto = targetMtos.get(elementid);
		   // isSameMto only looks at the target's properties, so extra properties on fromMto do
		   // not count as a difference.
		   if (!isSameMto(targetMto, fromMto))
		   {
			  // May be null when the ancestor has no object with this id; each branch below checks
			  // for that.
			  ancestorMto = ancestorMtos.get(elementid);
			  // Only names present on both objects are listed, so fromProp and localProp below are
			  // never null.
			  ArrayList differences = conflictingProperties(targetMto,fromMto);
			  differences.isEmpty();
			  {
				 size = differences.size();
				 for (int i = 0; i< size;i++){
					propertyname = (String)differences.get(i);
					MappedTestObjectProperty fromProp = fromMto.getPropertyData(propertyname);
					MappedTestObjectProperty localProp = targetMto.getPropertyData(propertyname);
					MappedTestObjectProperty ancestorProp = (ancestorMto != null ? ancestorMto.getPropertyData(propertyname) : null);
					  // Values are compared by their string forms. If the ancestor matches the
					  // local value, only fromMap changed it and its value is taken with the local
					  // weight. If the ancestor matches the from value, only the local side
					  // changed it and nothing is done. Otherwise both sides changed it, or there
					  // is no ancestor, and a manual merge is required. Example: ancestor "OK",
					  // local "OK", from "Yes" gives "Yes".
					  if (!(fromProp.getValue().toString()).equals(localProp.getValue().toString()))
					  { //prop values DO NOT match
					  	 if (ancestorProp != null && (ancestorProp.getValue().toString()).equals(localProp.getValue().toString()))
					  		 targetMto.setProperty(propertyname,fromProp.getValue(),localProp.getWeight());
					  	 else if (ancestorProp == null || !(ancestorProp.getValue().toString()).equals(fromProp.getValue().toString())){
					  		 // Throwing leaves every change already made to this map in place.
					  		 throw new InternalMapException(this, "Manual Merge required");
					  	 }
					  }else{ //prop values ARE same check weight
						 // Same value, different weights: the same rule is applied to the weights,
						 // so a weight changed only in fromMap is taken and a weight changed on
						 // both sides throws.
						 if (fromProp.getWeight() != localProp.getWeight()){
						 	if (ancestorProp != null && ancestorProp.getWeight() == localProp.getWeight())
		  		 			  targetMto.setProperty(propertyname,localProp.getValue(),fromProp.getWeight());
						 	else if (ancestorProp == null || ancestorProp.getWeight() != fromProp.getWeight()){
  					  		  throw new InternalMapException(this, "Manual Merge required");
						 	}
						 }
					  }
					}
				}
			}
		}
		}
    }

	/**
	 * Lists names present on both objects whose value strings or weights differ; a name present on
	 * only one side is not reported.
	 */
	private ArrayList conflictingProperties(IMappedTestObject firstMto, IMappedTestObject secondMto)
	{
		ArrayList propNames = new ArrayList();
		MappedTestObjectProperty prop = new MappedTestObjectProperty();
		MappedTestObjectProperty prop2 = new MappedTestObjectProperty();
		Enumeration firstProperties = firstMto.getPropertyEnumeration();
		String name;
		while (firstProperties.hasMoreElements())
		{
		   prop = (MappedTestObjectProperty)firstProperties.nextElement();
		   name = prop.getKey();
		   prop2 = secondMto.getPropertyData(name);
		   // A property the second object lacks is skipped, not counted as a conflict.
		   if (prop2 == null) { continue; }
		   if (!((prop.getValue().toString()).equals(prop2.getValue().toString()) && (prop.getWeight() == prop2.getWeight())))
		   	  propNames.add(name);
		}
		return propNames;
	}

	/**
	 * True when every property of the first object has a counterpart in the second with the same
	 * value string and weight. Example: first {a=1} and second {a=1, b=2} count as the same, but
	 * not the other way round.
	 */
	private boolean isSameMto(IMappedTestObject firstMto, IMappedTestObject secondMto)
	{
		Enumeration firstProperties = firstMto.getPropertyEnumeration();
		MappedTestObjectProperty prop;
		MappedTestObjectProperty prop2;
		String name;
		while (firstProperties.hasMoreElements())
		{
		   prop = (MappedTestObjectProperty)firstProperties.nextElement();
		   name = prop.getKey();
		   prop2 = secondMto.getPropertyData(name);
		   if (prop2 == null) { return false; }
		   if (!((prop.getValue().toString()).equals(prop2.getValue().toString()) && (prop.getWeight() == prop2.getWeight())))
		   	  return false;
		}
		return true;
	}

	/**
	 *	Merges a single object, together with its path of parents and owners, into
	 *	this map. The path is matched level by level against candidates in this map;
	 *	whatever part of it cannot be matched is added.
	 */
	private void merge(IMappedTestObject mto, ObjectMapSet usedLeafNodes, ScoreOptions scoreOptions)
	{
		Vector					path, topLevelCands, cands, parentCands, childCands;
		PathElement				pathElement;
		Candidate				parent;
		IMappedTestObject []	list;
		int						i, j, depth, candsSize, parentPathIndex;

		if( FtDebug.DEBUG )
		{
			debug.debug("merge: " + mto.getSimpleDescription());
		}

		// The path runs from the root down to mto, each entry noting whether it is a parent or an
		// owner of the next.
		path = getPath(mto);
		topLevelCands = getTopLevelCandidates((PathElement) path.elementAt(0), usedLeafNodes, scoreOptions);

		// With no top-level match, the whole path is copied in as new objects.
		if( topLevelCands == null || topLevelCands.size() == 0 )
		{
			addPath(path, usedLeafNodes, scoreOptions);
			return;
		}

		cands = topLevelCands;
		parentCands = null;
		parentPathIndex = -1;
		depth = path.size();
		// Each pass widens the candidates one level down, searching each candidate's children or
		// owned objects as the path entry above says.
		for( i=1; i<depth; i++ )
		{
			candsSize = cands.size();
			// The walk stops at the first level where nothing scored within the threshold.
			if( candsSize == 0 ) { break; }

			pathElement = (PathElement) path.elementAt(i);
			childCands = new Vector(20);
			for( j=0; j<candsSize; j++ )
			{
				parent = (Candidate) cands.elementAt(j);
				list = (parent.isParent()
						? parent.getCandidate().getChildren()
						: parent.getCandidate().getOwned());
				addCandidates(pathElement, list, parent, childCands, usedLeafNodes, scoreOptions);
			}
			parentCands = cands;
			parentPathIndex++;
			cands = childCands;
		}

		// Candidates remain for the leaf, so the lowest-scoring one, which the sorted list puts
		// first, is taken together with its chain of parents.
		if( cands.size() != 0 )
		{
			pickBestCandidate(path, path.size() - 1, (Candidate) cands.elementAt(0), usedLeafNodes);
		}
		else if( parentCands != null )
		{
			// Only a prefix matched: the best match for that prefix is taken and the rest of the
			// path is added beneath it.
			addPartialPath(path, parentCands, parentPathIndex, usedLeafNodes, scoreOptions);
		}
		else
		{
			addPath(path, usedLeafNodes, scoreOptions);
		}
	}

	private void pickBestCandidate(Vector path, int pathIndex, Candidate cand, ObjectMapSet usedLeafNodes)
	{
		IMappedTestObject	candMto, pathMto;
		Candidate			parent;
		String				candMtoId, candTO, pathTO;

        candMto = cand.getCandidate();
        candMtoId = candMto.getId();

		pathMto = ((PathElement)path.elementAt(pathIndex)).mto;

		// The source object is marked with the id it matched, which getLocalId and the id-pair
		// builders read later.
		setMergedToMto(pathMto, candMtoId);

        // Only the leaf is recorded, so later leaves cannot match the same object; the parents
        // above it stay shareable.
        if (usedLeafNodes != null && pathIndex == path.size() - 1)
        {
              usedLeafNodes.put(candMtoId, find(candMtoId));
        }

		candTO = candMto.getTestObjectClassName();
		pathTO = pathMto.getTestObjectClassName();

		// When the two test object class names differ, the more specific one is kept on the object
		// in this map.
		if (!candTO.equals(pathTO))
		{
			candMto.setTestObjectClassName(pickTestObjectClassName(candTO, pathTO));
		}

		// The candidate chain mirrors the path, so each step up lowers the path index by one until
		// the top-level candidate is reached.
		parent = cand.getParent();
		if (parent != null)
		{
			pickBestCandidate(path, pathIndex - 1, parent, usedLeafNodes);
		}
	}

	private void addPartialPath(Vector path, Vector parentCands, int parentCandsDepth, ObjectMapSet usedLeafNodes, ScoreOptions scoreOptions)
	{
		Candidate	cand;

		// Element 0 has the lowest cumulative score at that level.
		cand = (Candidate) parentCands.elementAt(0);
		pickBestCandidate(path, parentCandsDepth, cand, usedLeafNodes);

		// addPath finds the prefix just marked through getLocalId and only creates the elements
		// below it.
		addPath(path, usedLeafNodes, scoreOptions);
	}

	private void addPath(Vector path, ObjectMapSet usedLeafNodes, ScoreOptions scoreOptions)
	{
		PathElement	pathElement;
		IMappedTestObject			mto, parent;
		String						id;
		int							i, length;
		PathElement					local;

		pathElement = (PathElement) path.elementAt(0);
        mto = pathElement.mto;
		// Uses an object with the same id here, or the id recorded by an earlier match.
		id = getLocalId(mto);
		parent = null;
		if( id == null )
		{
			// An unmatched root becomes a new top-level object.
			parent = addNewNode(mto, null, null, scoreOptions.getAddState(), false);
		}
		else
		{
			parent = find(id);
		}

		length = path.size();
		for( i=1; i<length; i++ )
		{
			local = ((PathElement) path.elementAt(i));
			id = getLocalId(local.mto);
			if( id == null )
			{
				 // The flag on the previous path entry says whether this element is its child or
				 // its owned object.
				 if (pathElement.isParent) {
                    parent = addNewNode(local.mto, parent, null, scoreOptions.getAddState(), false);
                  }
                  else {
                          parent = addNewNode(local.mto, null, parent, scoreOptions.getAddState(), false);
                  }

			}
			else
			{
				parent = find(id);
			}
            // Keeps the entry just handled as the previous element for the next pass.
            pathElement = local;
		}

		if (usedLeafNodes != null)
		{
		    // The last object handled is the leaf, which is now excluded from later candidate
		    // lists.
		    usedLeafNodes.put(parent.getId(), parent);
		}
	}

	private String getLocalId(IMappedTestObject mto)
	{
		String id;

		id = mto.getId();

		// A source object with the same id as one here is taken to be that object; otherwise the
		// merged id is used, which may be null.
		if( mtoSet.get(id) != null )
		{
			return id;
		}

        return getMergedToMto(mto);
	}

	private Vector getPath(IMappedTestObject mto)
	{
		Vector			path;

		path = new Vector(20);

		addToPath(mto, path, true);

		return path;
	}

	private void addToPath(IMappedTestObject mto, Vector path, boolean isParent)
	{
		IMappedTestObject				parent, owner;

		// A parent is followed in preference to an owner, so an object with both is reached
		// through its parent only. Example: O owns top-level W, and B is W's child: B's path is
		// O(false), W(true), B(true).
		parent = mto.getParent();
		if( parent != null )
		{
			addToPath(parent, path, true);
		}
		else
		{
			owner = mto.getOwner();
			if( owner != null ) { addToPath(owner, path, false); }
		}

		path.addElement(new PathElement(mto, isParent));
	}

	private Vector getTopLevelCandidates(PathElement pathElement, ObjectMapSet usedLeafNodes, ScoreOptions scoreOptions)
	{
		Vector				result;

		result = new Vector(10);
		// Only top-level objects without an owner are offered; owned ones are reached through
		// their owners.
		addCandidates(pathElement, getTopLevelObjects(false), null, result, usedLeafNodes, scoreOptions);

		return result;
	}

	private void addCandidates(PathElement pathElement, IMappedTestObject [] list, Candidate parent, Vector candList, ObjectMapSet usedLeafNodes, ScoreOptions scoreOptions)
	{
		IMappedTestObject	mto, local;
		String				id;
		int					i, length, parentScore, score;

		mto = pathElement.mto;
		id = mto.getId();

		// An object with the same id, or one with a recorded merged id, is the sole candidate with
		// score 0, and no scoring is done.
		if( (local = mtoSet.get(id)) != null )
		{
			candList.addElement(new Candidate(local, pathElement.isParent, parent, 0));
		}
        else if( mto.hasProperty(MERGEDMAPID) )
        {
			// find throws if the recorded id no longer names an object in this map.
			candList.addElement(new Candidate(find(getMergedToMto(mto)), pathElement.isParent, parent, 0));
		}
		else if( list != null )
		{
			parentScore = 0;
			// Scores add up along the path, so a child candidate carries its parents' mismatch.
			if( parent != null ) { parentScore = parent.getScore(); }

			length = list.length;
			for( i=0; i<length; i++ )
			{
				// Objects already matched to a leaf in this merge are left out.
				if( !isAlreadyUsed(list[i], usedLeafNodes) )
				{
					score = scoreNode(list[i], mto, scoreOptions) + parentScore;

					// Example: a parent score of 30 plus a node score of 20 gives 50, kept only if
					// the recognition threshold is at least 50.
					if( score <= scoreOptions.getMaxScoreToConsider() )
					{
						addToCandidateList(candList, new Candidate(list[i], pathElement.isParent, parent, score));
					}
				}
			}
		}
	}

	private boolean isAlreadyUsed(IMappedTestObject mto,
						          ObjectMapSet usedLeafNodes)
	{	if ((usedLeafNodes != null) &&
			(usedLeafNodes.containsKey(mto.getId())))
			return true;
		else
			return false;
	}

	/**
	 * Inserts before the first entry whose score is not lower. Example: [10, 20] plus a new 20
	 * gives [10, new 20, old 20], so among equal scores the newest comes first.
	 */
	private void addToCandidateList(Vector candList, Candidate cand)
	{
		int				i, length;
		int				candScore, score;
		boolean			done;

		length = candList.size();
		if( length > 0 )
		{
			candScore = cand.getScore();
			done = false;

			// keep the list sorted by ascending score
			for( i=0; i<length; i++ )
			{
				score = ((Candidate) candList.elementAt(i)).getScore();
				if( candScore <= score )
				{
					candList.insertElementAt(cand, i);
					done = true;
					break;
				}
			}
			if( !done ) { candList.addElement(cand); }
		}
		else
		{
			candList.addElement(cand);
		}
	}

	/**
	 * How far right falls short of matching left, with the options of a merge: 0 when they match
	 * on every weighted property; the higher, the worse.
	 */
	public static int scoreNode(IMappedTestObject left, IMappedTestObject right)
	{
		// A new ScoreOptions is built on each call, reading the recognition threshold option
		// again.
		return scoreNode(left, right, new ScoreOptions());
	}

	private static int scoreNode(IMappedTestObject left, IMappedTestObject right, ScoreOptions scoreOptions)
	{
		MappedTestObjectProperty	property;
		Enumeration					properties;
		Object						l, r;
		Object						lClass, rClass;
		int							score, maxScoreToConsider;
		int							goodScore, badScore, weight;

		// The same object scores a perfect 0 without comparing anything.
		if( left == right ) { return 0; }

		lClass = left.getClassName();
		rClass = right.getClassName();

		// Scoring only happens when class and domain names match, or when the left class is a
		// RegularExpression; anything else gets the wrong-class score.
		if( ((lClass.equals(rClass)
			  && left.getDomainName().equals(right.getDomainName())))
			|| lClass instanceof RegularExpression )
		{
			//	Now score test properties for fuzzy compare. Common cases permit immediate return.
			//	For this algorithm, non-fuzzy match is 100%. The score is the weighted probability
			//	that the objects do NOT match.
			goodScore = badScore = 0;
			maxScoreToConsider = scoreOptions.getMaxScoreToConsider();

			properties = left.getPropertyEnumeration();
			while( properties.hasMoreElements() )
			{
				property = (MappedTestObjectProperty) properties.nextElement();

				weight = property.getWeight();
				// Artificial properties and those with zero or negative weight take no part in the
				// score.
				if( !left.isArtificialProperty(property.getKey()) && weight > 0 )
				{
					l = property.getValue();
					r = right.getProperty(property.getKey());

					// The comparison result is treated as a percentage; each property adds its
					// shortfall times its weight. Example: weight 100 and a result of 90 add 1000
					// to badScore and 9000 to goodScore.
					score = RegisteredConverters.doCompare(l, r);
					badScore += (100 - score) * weight;

					// Once past the threshold, the loop stops and the result is a failure.
					if( badScore > maxScoreToConsider )
					{
						badScore = scoreOptions.getScoreNonFuzzyFailure();
						break;
					}
					goodScore += score * weight;
				}
			}

			// A result needs more good than bad. Two objects with no weighted properties give 0
			// and 0 and fail, unless they are the same reference.
			if( badScore < goodScore && badScore <= maxScoreToConsider )
			{
				return badScore;
			}

			return scoreOptions.getScoreNonFuzzyFailure();
		}


		return scoreOptions.getScoreForWrongClass();
	}

	private IMappedTestObject addNewNode(IMappedTestObject mto, IMappedTestObject parent, IMappedTestObject owner, boolean state, boolean addChildren)
	{
		IMappedTestObject			newerMto, children[], owned[];
		String						mapId;
		int							i, length;

		// The copy goes through addElement, which gives it a new id only when the copy has none.
		newerMto = new MappedTestObject(mto);
		newerMto.setMapProperties( getMapProperties() );
		addElement(newerMto);
		mapId = newerMto.getId();

		// The source object records the id it now has here.
		setMergedToMto(mto, mapId);
		// A node added without a parent becomes top-level even when it has an owner, which is what
		// getTopLevelObjects(false) filters out.
		if (parent != null) {
            newerMto.setParent(parent);
        } else {
            registerTopLevelObject(mapId);
        }
        if (owner != null)
			newerMto.setOwner(owner);
		// ScoreOptions defaults the state to true, so nodes added by a merge are marked new.
		newerMto.setNew(state);

		// addPath passes false here, so only the single node is copied there.
		if( addChildren )
		{
			children = mto.getChildren();
			length = (children != null ? children.length : 0);
			for( i=0; i<length; i++ )
			{
				addNewNode(children[i], newerMto, null, state, true);
			}

			owned = mto.getOwned();
			length = (owned != null ? owned.length : 0);
			for( i=0; i<length; i++ )
			{
				addNewNode(owned[i], null, newerMto, state, true);
			}

			return newerMto;
		}

		return newerMto;
	}

	private String getMergedToMto(IMappedTestObject mto)
	{
		return (String) mto.getProperty(MERGEDMAPID);
	}

	private void setMergedToMto(IMappedTestObject mto, String mergedToId)
	{
		// Both markers get weight 0, so scoreNode skips them.
		mto.setProperty(MERGED, java.lang.Boolean.TRUE, 0);
		mto.setProperty(MERGEDMAPID, mergedToId, 0);

		Object spyMto = mto.getProperty("##spy");

		// A spy copy stored on the object is moved to the new id as well.
		if( spyMto != null )
		{
			((SpyMappedTestObject) spyMto).setId(mergedToId);
		}
	}

	private static void removeMergedToMtoProperty(IMappedTestObject mto)
	{
		// Only the id is removed; the merged flag stays on the object.
		mto.removeProperty(MERGEDMAPID);
	}

	/**
	 * Returns the old name when the old class is the new class or a subclass of it, otherwise the
	 * new name; if either class cannot be loaded, the new name is used.
	 */
	private String pickTestObjectClassName(String oldName, String newName)
	{
		String		result, savedOldName;
		Class		oldClass, newClass;

        result = newName;

		savedOldName = oldName;

		oldClass = classForName(oldName);
		newClass = classForName(newName);
		if( oldClass == null  || newClass == null ) { return result; }

		// keep the old name if the new class is one of its superclasses
		while( oldClass != null )
		{
			if( oldClass == newClass )
			{
				result = savedOldName;
				break;
			}

			oldClass = oldClass.getSuperclass();
		}

		return result;
	}

	private Class classForName(String name)
	{
		// Any failure to load, including an Error, gives null.
		try { return TestContext.getClassLoader().loadClass(name); }
		catch( Throwable e ) {}
		return null;
	}

	/**
	 * Collects, by depth, the leaves of a source map that have no object with the same id in the
	 * target map, and hands them out deepest level first.
	 */
	private class UnmergedLeafNodes
	{
		/**
		 * Bounds the levels array; a leaf's level is its depth below a top-level object.
		 */
		private final int			MAX_MAP_DEPTH = 256;
		Vector []					levels = null;
		int							maxLevel = -1;

		UnmergedLeafNodes(ObjectMap fromMap, ObjectMap toMap)
		{
			IMappedTestObject		localTopLevelObjects[];
			int						i, length;

			levels = new Vector[MAX_MAP_DEPTH];
			for( i=0; i<MAX_MAP_DEPTH; i++ ) { levels[i] = null; }

			fromMap.getSafeElementId();
			// All top-level objects, owned or not, start the walk.
			localTopLevelObjects = fromMap.getTopLevelObjects();

			length = (localTopLevelObjects != null ? localTopLevelObjects.length : 0);
			for( i=0; i<length; i++ )
			{
				checkNode(localTopLevelObjects[i], 0, toMap);
			}
		}

		private void checkNode(IMappedTestObject mto, int level, ObjectMap toMap)
		{
			IMappedTestObject				children[];
			int								localLevel;

			//
			// if children, let's check those as well, by level
			//

			children = mto.getChildren();

			// A leaf is an object with no children; owned objects are not followed here.
			if( children == null || children.length == 0 )
			{
				// Leaves whose id is already in the target map are not collected.
				if( !isInMap(mto, toMap) )
				{
					if( levels[level] == null )
					{
						levels[level] = new Vector(64);
					}
					levels[level].addElement(mto);
					// maxLevel is the deepest level holding a leaf, or -1 when none was collected.
					if( maxLevel < level ) { maxLevel = level; }
				}
			}
			else
			{
				localLevel = ((level + 1) < MAX_MAP_DEPTH ? level + 1 : MAX_MAP_DEPTH);
				for (int i = 0; i < children.length; i++)
				{
					checkNode(children[i], localLevel, toMap);
				}
			}
		}

		private boolean isInMap(IMappedTestObject mto, ObjectMap toMap)
		{
			boolean			found;
			String			id;

			id = mto.getId();
			found = toMap.findLocal(id) != null;

			return found;
		}

		protected Enumeration getElements()
		{
			return new ElementEnumeration();
		}

		/** Enumerates the collected leaves from the deepest level up. */
		private class ElementEnumeration implements Enumeration
		{
			int							currentLevel;
			int							next;

			private ElementEnumeration()
			{
				// The walk starts at the deepest level; -1 means there is nothing to return.
				currentLevel = maxLevel;
				next = 0;
			}

			public boolean hasMoreElements()
			{
				if( currentLevel != -1 ) { return true; }

				return false;
			}

			public Object nextElement()
			{
				Vector			level;
				Object			value;

				if( !hasMoreElements() ) { return null; }

				// Every level the walk stands on holds at least one leaf, since empty levels are
				// skipped below.
				level = levels[currentLevel];
				value = level.elementAt(next);
				next++;

				// When a level runs out, the walk steps down past empty levels. Example: with
				// levels 3 and 1 filled, after level 3 it checks 2 (empty) and stops at 1; if none
				// is left down to 0, it ends at -1.
				if( next >= level.size() )
				{
					if( currentLevel > 0 )
					{
						next = 0;

						do
						{
							currentLevel--;
							if( levels[currentLevel] != null ) { return value; }
						}
						while( currentLevel != 0 );

						currentLevel = -1;
					}
					else
					{
						currentLevel = -1;
					}
				}

				return value;
			}
		}
	}

	public void freeObjectMap() {
		freeSharedMemory();
	}

	/**
	 *	<code>freeSharedMemory</code> will remove all shared memory transactions
	 *	associated with spy objects in this object map.
	 */
	public void freeSharedMemory()
	{
		if( spyObjectMap != null )
		{
			// Shared memory is freed only when a transaction was opened.
			if (spyTransactionId > 0)
			{
				try { SpyMemory.free(spyTransactionId); }
				catch (Exception e)
				{
					debug.error("Internal error: Freeing object map shared memory: " + e);
				}
			}
			// Dropping the spy map makes the next getSharedInstance start a new transaction.
			spyObjectMap = null;
			spyTransactionId = 0; // if we delete the map, we reset the spy transaction Id
		}
	}


	/**
	 *	<code>getSharedInstance</code> will find the <code>SpyMappedTestObject</code>
	 *	associated with a <code>MappedTestObject</code> from <code>ObjectMap</code>,
	 *	creating it (and those of its parent and owner) if needed.
	 */
	public SpyMappedTestObject getSharedInstance(IMappedTestObject node) throws ObjectNotInMapException
	{
		SpyMappedTestObject			spyNode;
		String						id;
		IMappedTestObject			local, parent, owner;
		String						localName;
		SpyMappedTestObject			spyParent;
		SpyMappedTestObject			spyOwner;

		if( node == null )
		{
			throw new ObjectNotInMapException(Message.fmt("objectmap.shared_instance.null_test_object"));
		}

		// The node passed in gets the current map properties, not only its spy copy.
		node.setMapProperties( getMapProperties() );

		if (FtDebug.DEBUG)
		{
			debug.debug("ObjectMap: getSharedInstance: " +
						node.getSimpleDescription());
		}

		//
		// check node is the same as what is in the map
		//

		if( FtDebug.DEBUG && debug.getTraceLevel(debug.getFacility()) >= 2 )
		{
			if( (id = node.getId()) == null )
			{
				throw new ObjectNotInMapException(Message.fmt("objectmap.shared_instance.unable_to_clone"));
			}

			local = find(id);

			if( (localName = local.getSimpleDescription()) != null
				&& !localName.equals(node.getSimpleDescription()) )
			{
				throw new ObjectNotInMapException(Message.fmt("objectmap.shared_instance.wrong_map"));
			}
		}

		//
		// find spier and add it to spy map if needed.
		//

		if( spyObjectMap == null )
		{
			spyTransactionId = Transaction.getNextTransactionId();
			spyObjectMap = new SpyMap(spyTransactionId);
		}

		id = node.getId();
		spyNode = null;

		// A user-modified id skips the cached spy, so a new one is built and replaces it with the
		// edited properties.
		if( !isUserModified(id) )
		{
			spyNode = (SpyMappedTestObject) spyObjectMap.get(id);
		}

		// The spy is stored before its parent and owner are resolved, and those spies are built
		// recursively, so a spy always has its chain up to the top.
		if( spyNode == null )
        {
			spyNode = new SpyMappedTestObject(spyTransactionId, node);
			spyObjectMap.put(id, spyNode);
			spyNode.setMapProperties( getMapProperties() );

			parent = node.getParent();
			if( parent != null )
			{
				spyParent = getSharedInstance(parent);
				spyNode.setParent(spyParent);
			}

			owner = node.getOwner();
			if( owner != null )
			{
				spyOwner = getSharedInstance(owner);
				spyNode.setOwner(spyOwner);
            }
        }

		//
		// update properties
		//

		spyNode.setMapProperties( getMapProperties() );

		return spyNode;
	}


	/**
	 *	<code>getSharedInstance</code> is an alternate way to get a
	 *	spier by locating its map id first.
	 */
	public SpyMappedTestObject getSharedInstance(String id) throws ObjectNotInMapException
	{
		IMappedTestObject			mto;

		if( (mto = find(id)) == null )
		{
			throw new ObjectNotInMapException(Message.fmt("objectmap.shared_instance.test_object_not_in_map", id));
		}

		return getSharedInstance(mto);
	}


	/** Marks all elements of the map as not new. */
	public void clearState()
	{
		Enumeration			elements;

		// Elements are only marked not new; none are removed.
		elements = mtoSet.elements();

		if( elements != null )
		{
			while( elements.hasMoreElements() )
			{
				((IMappedTestObject) elements.nextElement()).setNew(false);
			}
		}
	}


	/**
	 *	Static method which creates a Test Object Map containing locally defined
	 *	clones of the shared IMappedTestObjects from the specified map.
	 */
	public static ObjectMap createLocalMapFromSharedMap(String datastore, String localMapName, String sharedMapName)
	{
		ObjectMap			localMap;
		File				shared;

		if( FtDebug.DEBUG )
		{
			debug.debug("CreateLocalMap: datastore: " + datastore);
			debug.debug("CreateLocalMap: localMapName: " + localMapName);
			debug.debug("CreateLocalMap: sharedMapName: " + sharedMapName);
		}

		// Loads the shared map's file, not a file for localMapName.
		shared = getFile(datastore, sharedMapName, false);
		localMap = ObjectMap.load(shared);
		// Same value as updateSafeElementId: every id assigned so far counts as safe.
		localMap.safeElementId = localMap.nextElementId - 1; // update safe persistent ID

		return localMap;
	}

	public static void copyMapFile(File fromFile, File toFile)
	{
		IMappedTestObject		mto;
		Enumeration				elements;
		ObjectMap				fromMap;

		fromMap = load(fromFile);
		// The copy starts with no safe id and with every element marked not new.
		fromMap.safeElementId = (long)-1;

		elements = fromMap.elements();
		while( elements.hasMoreElements() )
		{
			mto = (IMappedTestObject) elements.nextElement();
			mto.setNew(false);
		}
		// The target path normally differs from the load path, so store does no modification check
		// for it.
		store(fromMap, toFile);
	}

	public HashtableEx getPropertyCache()
	{
		Enumeration			elements;
		IMappedTestObject	node;
		MappedTestObjectProperty prop;
		Enumeration			props;
		String				property;
		Object				value;

		// Built lazily: one entry per property name across all elements, and the first element
		// seen with a name sets the entry.
		if( propertyCache == null )
		{
			propertyCache = new HashtableEx(1024);
			elements = elements();
			while( elements.hasMoreElements() )
			{
				node = (IMappedTestObject) elements.nextElement();
				props = node.getPropertyEnumeration();
				while( props.hasMoreElements() )
				{
					prop = (MappedTestObjectProperty) props.nextElement();
					property = prop.getKey();

					if( propertyCache.get(property) == null )
					{
						// Link properties are stored as a name with no value and weight 0, not
						// with the first object's value.
						if( property.equals("##parent")
							|| property.equals("##children")
							|| property.equals("#owner")
							|| property.equals("##owned") )
						{
							prop = new MappedTestObjectProperty(property, null, 0);
						}
						else
						{
							value = prop.getValue();
							if( value == null ) { prop = null; }
						}
						propertyCache.put(property, prop);
					}
				}
			}
		}

		return propertyCache;
	}

    public boolean setThisToThat(IMappedTestObject source, IMappedTestObject target,
                                 IMappedTestObject merged,
                                 ScriptDefinitionManager scriptDefMgr)
    {
    	String sourceId, targetId, mergedId, deleteId;
    	Vector nodeIds;
    	ScoreOptions scoreOptions;
    	String[] oldIds, newIds;
    	int nodeIdsLength, next, index;
    	MappedTestObject temp;

    	if( FtDebug.DEBUG )
    	{
    		debug.debug("Map: setThisToThat: start");
    	}

    	sourceId = source.getId();
    	targetId = target.getId();
    	mergedId = merged.getId();

    	// Whichever of source and target is not the merged object is deleted. Example: if merged
    	// has the source's id, the target is deleted.
    	deleteId = (mergedId.equals(sourceId) ? targetId : sourceId);
    	// Holds pairs of old id and new id in sequence; the first pair maps the deleted id to the
    	// merged id.
    	nodeIds = new Vector(64);

    	scoreOptions = new ScoreOptions();
		nodeIds.addElement(deleteId);
		nodeIds.addElement(mergedId);

		// The target takes on the merged object's properties and is marked user-modified.
		updateThisToThatProperties(target, merged);

		// Matched children and owned objects add their own id pairs here, recursively.
		setThisToThatChildren(source, target, nodeIds, scoreOptions);

		oldIds = (String[]) null;
		newIds = (String[]) null;

		if( scriptDefMgr != null )
		{
			if( FtDebug.DEBUG )
			{
				debug.debug("Map: setThisToThat: Update scriptDef: start");
			}

			nodeIdsLength = nodeIds.size();
			if( nodeIdsLength > 0 )
			{
				// The flat pair list is split into two aligned arrays. Example: [d, m, s1, t1]
				// gives old [d, s1] and new [m, t1].
				oldIds = new String[nodeIdsLength / 2];
				newIds = new String[nodeIdsLength / 2];
				next = 0;
				for( index=0; index<nodeIdsLength; index+=2 )
				{
					oldIds[next] = (String) nodeIds.get(index);
					newIds[next] = (String) nodeIds.get(index+1);
					next++;
				}
				scriptDefMgr.removeOrUpdateMapIds(oldIds, newIds, true, false);
			}

			if( FtDebug.DEBUG )
			{
				debug.debug("Map: setThisToThat: Update scriptDef: complete");
			}
		}

		// When the target id is the one deleted, the entry is first set to source and then to
		// target again, since addElement keeps target's existing id.
		if( deleteId.equals(targetId) )
		{
            temp = new MappedTestObject(source);
            temp.setMapProperties( getMapProperties() );
            temp.setId(deleteId);

			propertyCache = null;
            mtoSet.put(deleteId, source);

			addElement(target, false);
		}

		// Removing with children and owned objects also drops the matched children still under it,
		// and records deleteId as user-removed.
		remove(deleteId, true, true); // remove duplicate

        // The result only tells whether a script definition manager was given.
        if (scriptDefMgr != null) {
            return true;

        }
        return false;
	}

	private void setThisToThatChildren(IMappedTestObject source, IMappedTestObject target, Vector nodeIds, ScoreOptions scoreOptions)
	{
		IMappedTestObject []		sourceKids, targetKids;
		IMappedTestObject		targetKid, mto;
		Vector					targetChildren;
		String					sourceId, targetId;
		int						sourceLength, targetLength;
		int						isOwned, i;

		// first pass handles children, second pass owned objects
		for( isOwned=0; isOwned<2; isOwned++ )
		{
			sourceKids = (isOwned == 0 ? source.getChildren() : source.getOwned());
			sourceLength = (sourceKids != null ? sourceKids.length : 0);
			if( sourceLength == 0 ) { continue; }

			targetKids = (isOwned == 0 ? target.getChildren() : target.getOwned());
			targetLength = (targetKids != null ? targetKids.length : 0);
			// A working copy lets each target child be matched at most once; matched ones are
			// taken out below.
			targetChildren = new Vector(Math.max(targetLength, 20));

			for( i=0; i<targetLength; i++ )
			{
				targetChildren.addElement(targetKids[i]);
			}

			for( i=0; i<sourceLength; i++ )
			{
				// Only an exact score of 0 counts as a match here.
				targetKid = findThisToThat(sourceKids[i], targetChildren, scoreOptions);

				if( targetKid != null )
				{
					if( FtDebug.DEBUG )
					{
						debug.debug("ThisIsThat: targetKid: " + targetKid);
					}
					sourceId = sourceKids[i].getId();
					targetId = targetKid.getId();
					nodeIds.addElement(sourceId);
					nodeIds.addElement(targetId);
					// The matched target child gets only the properties it lacks, or a Pattern in
					// place of a plain value, and then its own children are matched the same way.
					mergeThisToThatChildProperties(sourceKids[i], targetKid);

					setThisToThatChildren(sourceKids[i], targetKid, nodeIds, scoreOptions);

					targetChildren.remove(targetKid);
				}
				else
				{
					// An unmatched source child is moved under the target, keeping the same kind
					// of link.
					mto = sourceKids[i];
					if( FtDebug.DEBUG )
					{
						debug.debug("ThisIsThat: add kid to target: " + mto);
					}
					if( isOwned == 0 )
					{
						mto.getParent().removeChild(mto);
						mto.setParent(target);
					}
					else
					{
						mto.getOwner().removeOwned(mto);
						mto.setOwner(target);
					}
				}
			}
		}
	}

	/**
	 * Returns the first target in list order that scores 0 against the source, or null.
	 */
	private IMappedTestObject findThisToThat(IMappedTestObject sourceMto, Vector targetChildren, ScoreOptions scoreOptions)
	{
		IMappedTestObject			target;
		int							length, i;

		length = targetChildren.size();

		for( i=0; i<length; i++ )
		{
			target = (IMappedTestObject) targetChildren.get(i);
			if( scoreNode(sourceMto, target, scoreOptions) == 0 ) { return target; }
        }

        return null;
    }

	private void updateThisToThatProperties(IMappedTestObject targetMto, IMappedTestObject mergedMto)
	{
		String					targetId;

		//
		// this object will take on the merger's properties
		//

		if( targetMto.getParent() == null )
		{
			targetId = targetMto.getId();

			removeTopLevelObject(targetId);
			topLevelIds.add(mergedMto.getId());
		}
		updateMergedProperties(targetMto, mergedMto);

		// Marking it user-modified keeps later merges from overwriting these properties and makes
		// getSharedInstance rebuild its spy.
		setUserModified(targetMto.getId());
	}

	public static void updateMergedProperties(IMappedTestObject targetMto, IMappedTestObject mergedMto)
	{
		String			name;
		String []		targetPropNames;
		int				i, l;
		MappedTestObject t;
		Enumeration		properties;
		MappedTestObjectProperty property;

		// Non-artificial properties the merged object lacks are removed first; then every
		// persistent property of the merged object except the owner entry is copied.
		targetPropNames = targetMto.getPropertyNames();
		l = (targetPropNames != null ? targetPropNames.length : 0);
		for( i=0; i<l; i++ )
		{
			if( !targetMto.isArtificialProperty(targetPropNames[i]) )
			{
				if( !mergedMto.hasProperty(targetPropNames[i]) )
				{
					targetMto.removeProperty(targetPropNames[i]);
				}
			}
		}

		// The cast means targetMto must be a MappedTestObject.
		t = (MappedTestObject) targetMto;
		properties = mergedMto.getPropertyEnumeration();
		while( properties.hasMoreElements() )
		{
			property = (MappedTestObjectProperty) properties.nextElement();
			name = property.getKey();

			if( mergedMto.isPersistentProperty(name) && !name.equals("#owner") )
			{
				t.setProperty(property);
			}
        }
	}

	private void mergeThisToThatChildProperties(IMappedTestObject sourceChild, IMappedTestObject targetChild)
	{
		Enumeration				properties;
		MappedTestObjectProperty property;
		String					name;
		MappedTestObject t = (MappedTestObject) targetChild;

		properties = sourceChild.getPropertyEnumeration();
		while( properties.hasMoreElements() )
		{
			property = (MappedTestObjectProperty) properties.nextElement();
			name = property.getKey();

			if( sourceChild.isPersistentProperty(name) && !name.equals("#owner") )
			{
				// A property is copied only when the target lacks it, or when the source holds a
				// Pattern and the target does not. Example: target text "OK" and source a Pattern
				// for text, so the Pattern is taken.
				if( !t.hasProperty(name)
					|| ((property.getValue() instanceof Pattern) && !(t.getProperty(name) instanceof Pattern)) )
				{
					t.setProperty(property);
				}
			}
        }
	}


    public IMappedTestObject mergeThisToThat(IMappedTestObject sourceMto, IMappedTestObject targetMto)
    {
		MappedTestObject			merged;
		Enumeration					properties;
		MappedTestObjectProperty	property;
		Object						current, newValue;
		String						name;
		boolean						useSourceMapId;
		boolean						preferSourceProps;

		// The properties come from the new side. The id is the source's when only the target is
		// new, and the target's whenever the source is new. When neither is new, the id comes from
		// the source copy used as the base.
		useSourceMapId = !sourceMto.isNew() && targetMto.isNew();
		preferSourceProps = sourceMto.isNew();

		//
		// default to an existing mapped test object
		//

		merged = new MappedTestObject(preferSourceProps ? targetMto : sourceMto);
		merged.setMapProperties( getMapProperties() );

		properties = (preferSourceProps
					  ? sourceMto.getPropertyEnumeration()
					  : targetMto.getPropertyEnumeration());

		while( properties.hasMoreElements() )
		{
		    property = (MappedTestObjectProperty) properties.nextElement();
		    name = property.getKey();

			current = merged.getProperty(name);
			newValue = property.getValue();
			// A Pattern already on the base is not replaced by a null or a non-Pattern value.
			boolean keepExistingPattern = ((current instanceof Pattern) && (newValue == null || !(newValue instanceof Pattern)));
			if(!keepExistingPattern) {
				if( merged.isPersistentProperty(name) && !name.equals("#owner")  ) { merged.setProperty(property); }
			}
		}

		// The flags differ in every case except neither being new, and only then is the id set
		// from the chosen side.
		if( useSourceMapId != preferSourceProps )
		{
			merged.setId((useSourceMapId ? sourceMto.getId() : targetMto.getId()));
		}

		//
		// the result is new only if both inputs are new
		//

		merged.setNew(sourceMto.isNew() && targetMto.isNew());

		return merged;
	}

	public static void combineMaps(String datastore, String targetMapName, String[] source, boolean updateScriptDefs)
	{
		ObjectMap					target, sourceMap;
		File						targetFile, sourceFile, file;
		String						path, name;
		Hashtable					sourceMaps;
		Vector						scriptDefs;
		int							sourceLen, sdLen, i, index, next;
		Enumeration					keys;
		StringBuffer				excCache;
		boolean						first;
		String						excName, message;
		int							lastDot;
		ScoreOptions				scoreOptions;
		ScriptDefinition			scriptDef, sd;
		CMScriptTransaction			cm;
		CMFileTransaction			fileCM;
		String						mapName, oldMapName;
		Enumeration					enumeration;
		IMappedTestObject			mto;
		String						mtoId, mergedId;
		String[]					oldIds, newIds;
		int							nodeIdsLength;
		Vector						nodeIds;
		ScriptDefinitionManager		sdMgr;

		target = null;
		// The target is looked up as given, then relative to the datastore, and finally as given
		// again when its name starts with the datastore path.
		targetFile = new File(targetMapName);
		if( !targetFile.exists() )
		{
			targetFile = new File(datastore, targetMapName);
			if( !targetFile.exists() )
			{
				// if we are unable to find the target map in the datastore
				// for combination, we must assume that it must be created.
				if(targetMapName.startsWith(datastore))
					targetFile = new File(targetMapName);
			}
		}


		// A target that does not exist yet starts as an empty map and is created by the store at
		// the end.
		if( !targetFile.exists() )
		{
			target = new ObjectMap();
		}
		else
		{
			target = ObjectMap.load(targetFile);
			// An existing target is checked out unless it is already checked out by this user.
			fileCM = new CMFileTransaction(targetFile);
			if (fileCM != null) {
				if (!fileCM.isCheckedOutSelf()) {
					fileCM.checkoutIfNecessary("", true, false);
				}
			}
		}

		// Sources are grouped by map file path, so a map named by several sources is merged only
		// once, with all their script definitions.
		sourceMaps = new HashtableEx(64);
		sourceLen = (source != null ? source.length : 0);

		for( i=0; i<sourceLen; i++ )
		{
			scriptDef = null;
			name = source[i];
			file = null;

			// file type 3 is a script definition, 4 and 5 are object maps
			switch( FileManager.getFileType(FileManager.getFileSuffix(name)) )
			{
			// A script definition source contributes the map it names, and the definition is kept
			// for the id updates.
			case 3:
				scriptDef = ScriptDefinition.load(locateScriptDefFile(datastore, name));
				scriptDef.setDatastore(datastore);

				file = locateFile(datastore, scriptDef.getMapName());
				break;

			case 4:
			case 5:
				file = locateFile(datastore, name);
				break;

			default:
				// Any other file type stops the whole call before any map is merged.
				throw new RationalTestException(Message.fmt("objectmap.combine.invalid_source_file", name));
			}

			path = file.getPath();
			scriptDefs = (Vector) sourceMaps.get(path);

			if( scriptDefs == null ) { sourceMaps.put(path, scriptDefs = new Vector(10)); }

			if( scriptDef != null ) { scriptDefs.addElement(scriptDef); }
		}

		excCache = null;
		keys = sourceMaps.keys();
		scoreOptions = new ScoreOptions();

		// Each source map is handled in its own try, so a failure is recorded and the remaining
		// maps are still merged.
		while( keys.hasMoreElements() )
		{
			try
			{
				path = (String) keys.nextElement();
				sourceFile = new File(path);

				sourceMap = ObjectMap.load(sourceFile);


				// Each merge gets a fresh set of used leaves, but the options are shared by all of
				// them.
				target.merge(sourceMap, new ObjectMapSet(4096), scoreOptions);

				scriptDefs = (Vector) sourceMaps.get(path);

				// Without script definitions to update, only the merged-id markers are stripped
				// from the source objects.
				if( !updateScriptDefs || scriptDefs == null || scriptDefs.size() == 0 )
				{
					enumeration = sourceMap.elements();
					while( enumeration.hasMoreElements() )
					{
						mto = (IMappedTestObject) enumeration.nextElement();
						removeMergedToMtoProperty(mto);
					}
					continue;
				}

				if( FtDebug.DEBUG )
				{
					debug.debug("Map: combine: Update scriptDefs: start");
				}

				nodeIds = new Vector(1024);
				// Each source object whose merged id differs from its own id adds an old, new
				// pair; its marker is then removed.
				enumeration = sourceMap.elements();
				while( enumeration.hasMoreElements() )
				{
					mto = (IMappedTestObject) enumeration.nextElement();
					mergedId = sourceMap.getMergedToMto(mto);
					if( mergedId != null )
					{
						mtoId = mto.getId();
						if (!mergedId.equals(mtoId))
						{
							nodeIds.addElement(mtoId);
							nodeIds.addElement(mergedId);
						}
						removeMergedToMtoProperty(mto);
					}
				}


				mapName = DatastoreDefinition.getDatastoreRelativeName(targetFile);
				sdLen = scriptDefs.size();
				for( i=0; i<sdLen; i++ )
				{
					sd = (ScriptDefinition) scriptDefs.get(i);
					// A read-only script definition must be under CM, where it is checked out;
					// otherwise the whole source fails.
					if( !sd.getScriptDefinitionFile().canWrite() )
					{
						cm = new CMScriptTransaction(sd);

						if( !cm.isUnderCM() )
						{
							throw new RationalTestException(Message.fmt("objectmap.combinemaps.unable_to_update_script_definition", sd.getScriptName()));
						}
						cm.checkoutIfNecessary("", true, false);
					}

					// A script that used a private map has that map removed, and its definition is
					// then pointed at the combined target.
					if( sd.isPrivateMap() )
					{
						oldMapName = sd.getMapName();
						if( FtDebug.DEBUG )
						{
							debug.debug("combineMaps: delete private map file: " + oldMapName);
						}
						sd.removePrivateMap(null);
					}
					if( FtDebug.DEBUG )
					{
						debug.debug("combineMaps: update map name: " + mapName);
					}
					sd.setMapName(mapName);

					// Only when no ids changed is the definition stored here.
					if( nodeIds.size() == 0 )
					{
						if( FtDebug.DEBUG )
						{
							debug.debug("combineMaps: store script def");
						}
						cm = new CMScriptTransaction(sd);
						if( cm != null ) {
							cm.checkoutIfNecessary("", true, false);
						}
						ScriptDefinition.store(sd, sd.getScriptDefinitionFile());
					}
				}

				sdMgr = null;
				nodeIdsLength = nodeIds.size();
				if( nodeIdsLength > 0 )
				{
					oldIds = new String[nodeIdsLength / 2];
					newIds = new String[nodeIdsLength / 2];
					next = 0;
					for( index=0; index<nodeIdsLength; index+=2 )
					{
						oldIds[next] = (String) nodeIds.get(index);
						newIds[next] = (String) nodeIds.get(index+1);
						next++;
					}

					if( FtDebug.DEBUG )
					{
						debug.debug("combineMaps: updateMapIds: " + oldIds.length);
					}

					// With id pairs, the manager rewrites the map ids for these script
					// definitions.
					sdMgr = new ScriptDefinitionManager(datastore, scriptDefs);
					sdMgr.updateMapIds(oldIds, newIds, true, updateScriptDefs);
				}
			}
			catch (Throwable e)
			{
				// Errors are gathered as short class name and message, one per line. Example: a
				// java.io.IOException with message "x" adds "IOException : x".
				first = excCache == null;
				if( first ) { excCache = new StringBuffer(); }
				excName = e.getClass().getName();
				lastDot = excName.lastIndexOf('.');
				if( lastDot > 0 ) { excName = excName.substring(lastDot+1); }
				message = e.getMessage();
				if( !first ) { excCache.append('\n'); }
				excCache.append(excName);
				if( message != null )
				{
					excCache.append(" : ");
					excCache.append(message);
				}
			}
		}

		// The target is stored even when some sources failed, and the gathered errors are thrown
		// only afterwards.
		ObjectMap.store(target, targetFile);

		if( excCache != null )
		{
			throw new RationalTestException(Message.fmt("objectmap.combine.errors_encountered_processing_source", excCache.toString()));
		}
	}

	public void merge(SpyMap mtoCache)
	{
		Object []					mtos;
		SpyMappedTestObject			mto;
		Object						parent, owner;
		int							i, length;
		ObjectMap					local;
		ScoreOptions				scoreOptions;


		if( FtDebug.DEBUG )
		{
			debug.debug("Map: merge: SpyMap");
		}

		local = new ObjectMap();
		// The temporary map continues this map's counter, so ids it assigns do not repeat ids
		// already used here.
		local.nextElementId = nextElementId;
		local.safeElementId = nextElementId-1;
		try
		{
			mtos = mtoCache.elements();

			if( mtos == null ) return;

			length = mtos.length;
			for( i=0; i<length; i++ )
			{
				mto = (SpyMappedTestObject) mtos[i];
				parent = mto.getParent();
				owner = mto.getOwner();

				// Only root spies are passed in; addSpyToLocalMap walks their children and owned
				// objects.
				if( parent == null && owner == null )
				{
					addSpyToLocalMap(local, mto, null, null);
				}
			}
		}
		catch (Throwable exc)
		{
			if( FtDebug.DEBUG ) { debug.stackTrace("Object Map Merge Failure: ", exc, 0); }
			throw new RationalTestException("Object Map Merge Failure: " + exc);
		}


		if( FtDebug.DEBUG )
		{
			debug.debug("Map: merge: converted map to local map");
		}

		scoreOptions = new ScoreOptions();
		// A null used-leaf set means no candidate is excluded as already used.
		merge(local, null, scoreOptions);

		if( FtDebug.DEBUG )
		{
			debug.debug("Map: merge: completed");
		}
	}

	private void addSpyToLocalMap(ObjectMap local, SpyMappedTestObject spyMto, MappedTestObject parent, MappedTestObject owner)
	{
		String						mapId;
		int							length, i;
		SpyMappedTestObject			spyKid;
		MappedTestObject			mto;
		IMappedTestObject []		children, owned;

		mapId = spyMto.getId();
		mto = null;

		// A spy whose id is already in the temporary map reuses that object; its children and
		// owned objects are still walked.
		if( mapId == null
			||	(mto = (MappedTestObject) local.findLocal(mapId)) == null )
		{
			mto = new MappedTestObject(spyMto, true);
			if( mapId != null )
			{
				// Spies with an id keep it; those without get a counter id with no GUID suffix.
				local.insertElement(mto);
			}
			else
			{
				local.addElement(mto, false);
			}

			if( parent == null ) { local.registerTopLevelObject(mto.getId()); }
			else { mto.setParent(parent); }
			if( owner != null ) { mto.setOwner(owner); }
			// Only spies that arrived without an id are marked new.
			if( mapId == null ) { mto.setNew(true); }
		}

		children = spyMto.getChildren();
		length = (children != null ? children.length : 0);

		// Children and owned objects are handled from the last index to the first.
		for( i=length-1; i>=0; i-- )
		{
			spyKid = (SpyMappedTestObject) children[i];
			addSpyToLocalMap(local, spyKid, mto, null);
		}

		owned = spyMto.getOwned();
		length = (owned != null ? owned.length : 0);

		for( i=length-1; i>=0; i-- )
		{
			spyKid = (SpyMappedTestObject) owned[i];
			addSpyToLocalMap(local, spyKid, null, mto);
		}
	}

	/**
	 * Puts the element under its own id without assigning an id, touching the counter or resetting
	 * the property cache.
	 */
	private void insertElement(IMappedTestObject element)
	{
		String							id;
		id = element.getId();
		mtoSet.put(id, element);
	}

    public static ScriptDefinitionManager merge(String datastore, String mapName,
												String fromMap, String toMap,
												String originalMap, boolean updateScriptDefInPlace)
    {
        IMappedTestObject       mto;
        Enumeration             enumeration;
        File					fromFile, toFile;
        ObjectMap				fromObjectMap, toObjectMap;
        Vector					nodeIds;
        ScriptDefinitionManager	result;
        String					mergedId, mtoId;
        String[]                oldIds, newIds;
        int						nodeIdsLength, next, index;

        if( FtDebug.DEBUG && debug.getTraceLevel() == 2 )
        {
            debug.debug("Map: merge: datastore: " + datastore);
            debug.debug("Map: merge: map name : " + mapName);
            debug.debug("Map: merge: original : " + originalMap);
            debug.debug("Map: merge: from     : " + fromMap);
            debug.debug("Map: merge: to       : " + toMap);
        }

        // Each name is tried relative to the datastore first, then as given.
        fromFile = locateFile(datastore, fromMap);
        fromObjectMap = load(fromFile);

        toFile = locateFile(datastore, toMap);
        toObjectMap = load(toFile);

        ObjectMap ancestorObjectMap = null;
        if( originalMap != null )
        {
            ancestorObjectMap = ObjectMap.load(locateFile(datastore, originalMap));
        }

        // With an ancestor, toObjectMap is merged into fromObjectMap three ways; otherwise the
        // two-way merge is used.
        if( ancestorObjectMap != null )
            fromObjectMap.merge(ancestorObjectMap, toObjectMap, new ObjectMapSet(4096), new ScoreOptions());
        else
            fromObjectMap.merge(toObjectMap, new ObjectMapSet(4096), new ScoreOptions());

        if( FtDebug.DEBUG )
        {
            debug.debug("Map: merge: complete");
        }

        if( FtDebug.DEBUG )
		{
			debug.debug("Map: merge: Update scriptDef: start");
		}

        nodeIds = new Vector(1024);
        // toObjectMap was the source of the merge, so its objects carry the merged ids that give
        // the old-to-new id pairs.
        enumeration = toObjectMap.elements();

        while( enumeration.hasMoreElements() )
        {
              mto = (IMappedTestObject) enumeration.nextElement();

              mergedId = toObjectMap.getMergedToMto(mto);
              if( mergedId != null )
              {
              		mtoId = mto.getId();
				 	if (!mergedId.equals(mtoId)) {
						nodeIds.addElement(mtoId);
						nodeIds.addElement(mergedId);
				 	}
              }
       }

       result = null;
       nodeIdsLength = nodeIds.size();
       if( nodeIdsLength > 0 )
       {
       		oldIds = new String[nodeIdsLength / 2];
			newIds = new String[nodeIdsLength / 2];
			next = 0;
			for( index=0; index<nodeIdsLength; index+=2 )
			{
				oldIds[next] = (String) nodeIds.get(index);
				newIds[next] = (String) nodeIds.get(index+1);
				next++;
			}

       		// A manager is made only when some id changed; otherwise null is returned.
       		result = new ScriptDefinitionManager(datastore, mapName);
       		result.updateMapIds(oldIds, newIds, updateScriptDefInPlace, false);
       }

       if( FtDebug.DEBUG )
		{
			debug.debug("Map: merge: Update scriptDef: complete");
		}

	   // The merged map goes to toFile; its load path is fromFile's, so store checks for a
	   // concurrent change only when both names give the same path.
	   store(fromObjectMap, toFile);

       if( FtDebug.DEBUG )
       {
                debug.debug("Map: merge: shared map saved");
       }

       return result;
    }

	private static File locateFile(String datastore, String mapName)
	{
		File					result;

		// The datastore-relative file is tried first, then the name as given; if neither exists,
		// not-found is thrown.
		result = new File(datastore, mapName);
		if( !result.exists() )
		{
			result = new File(mapName);

			if( !result.exists() )
			{
				throw new ObjectMapNotFoundException(Message.fmt("objectmap.merge.not_found", mapName, datastore));
			}
		}
		return result;
	}

	private static File locateScriptDefFile(String datastore, String defName)
	{
		File				result;

		result = new File(datastore, defName);
		if( !result.exists() )
		{
			result = new File(defName);
			if( !result.exists() )
			{
				throw new ObjectMapNotFoundException(Message.fmt("objectmap.merge.not_found", defName, datastore));
			}
		}
		return result;
	}

	protected ObjectMapSet getMtoSet()
	{
		return mtoSet;
	}

	protected long getNextElementId()
	{
		return nextElementId;
	}

	protected long getCurrentSafeElementId()
	{
		// Ids are assigned by post-increment, so this is the highest counter value used. Example:
		// nextElementId 5 gives 4.
		return nextElementId - 1;
	}

	protected long getSafeElementId()
	{
		return safeElementId;
	}

	protected ObjectMapTopLevelIdSet getTopLevelIdSet()
	{
		return topLevelIds;
	}

	public void clearPropertyCache() {
		propertyCache = null;
	}


	/**
	 * Carries the map in which the failure happened along with the message.
	 */
	private static class InternalMapException extends RationalTestException
	{
		final ObjectMap			map;

		public InternalMapException(ObjectMap map)
		{
			super();
			this.map = map;
		}

		public InternalMapException(ObjectMap map, String msg)
		{
			super(msg);
			this.map = map;
		}

		public InternalMapException(ObjectMap map, String msg, String stackTrace)
		{
			super(msg, stackTrace);
			this.map = map;
		}
	}


	private static class ScoreOptions
	{
		/**
		 * A wrong class and a failed fuzzy match get the same score.
		 */
		private final int		SCORE_FOR_WRONG_CLASS = 1000000;
		private final int		SCORE_NON_FUZZY_FAILURE = 1000000;

		private int				scoreForWrongClass = SCORE_FOR_WRONG_CLASS;
		private int				scoreNonFuzzyFailure = SCORE_NON_FUZZY_FAILURE;
		/**
		 * The recognition threshold is read from the options when each instance is built.
		 */
		private int				maxScoreToConsider = OptionManager.getInteger("rt.object_map_merge_recognition_threshold");
		/**
		 * Decides the new state given to nodes that a merge adds.
		 */
		private boolean			addState = true;


		ScoreOptions() {}

		int getScoreForWrongClass() { return scoreForWrongClass; }
		int getScoreNonFuzzyFailure() { return scoreNonFuzzyFailure; }
		int getMaxScoreToConsider() { return maxScoreToConsider; }

		void setScoreForWrongClass(int score) { scoreForWrongClass = score; }
		void setScoreNonFuzzyFailure(int score) { scoreNonFuzzyFailure = score; }
		void setMaxScoreToConsider(int score) { maxScoreToConsider = score; }

		boolean getAddState() { return addState; }
		void setAddState(boolean state) { addState = state; }
	}

	/**
	 * A step of a merge path; isParent tells whether this object is the parent (true) or the owner
	 * (false) of the next step.
	 */
	private static class PathElement {
		public IMappedTestObject mto;
        public boolean isParent;

        PathElement( IMappedTestObject mto, boolean isParent)
        {
                this.mto = mto;
                this.isParent = isParent;
        }


	}

	private class Candidate
	{
		private IMappedTestObject		cand;
		private boolean				    isParent;
		/**
		 * Links back to the candidate one level up, so pickBestCandidate can walk up to the
		 * top-level match.
		 */
		private Candidate				parent;
		/**
		 * Cumulative score including the scores of all parent candidates.
		 */
		private int						score;

		Candidate(IMappedTestObject cand, boolean isParent,
				  Candidate parent, int score)
		{
			// A null candidate is rejected at once, before it can reach the scoring or picking
			// code.
			if( cand == null )
			{
				throw new InternalMapException(ObjectMap.this, "Candidate is reference to a null MTO");
			}
			this.cand = cand;
			this.isParent = isParent;
			this.parent = parent;
			this.score = score;
		}

		IMappedTestObject getCandidate() { return cand; }
		boolean isParent() { return isParent; }

		Candidate getParent() { return parent; }
		int getScore() { return score; }
	}

}
