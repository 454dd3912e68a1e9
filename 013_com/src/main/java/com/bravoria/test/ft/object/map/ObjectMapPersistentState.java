/*
 * Keeps a small file for each script in the datastore that records which object-map ids the user
 * removed or modified during playback, and replays those marks into an ObjectMap. The File
 * overloads of load and store walk up from the script file to the nearest directory
 * DatastoreDefinition accepts, split off the script's relative path and hand off to the string
 * overloads. getFile maps a datastore and script to the state file's location. store rewrites that
 * file from the map's removed and modified id tables, and load reads it back record by record.
 * delete and deleteAll remove one state file or all of them.
 */
package com.bravoria.test.ft.object.map;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Utility and manager object for ObjectMap state caching.  This enables a user
 * to remove or add mappings during play back.  This is saved as a state of
 * change.  Each script has its own mapping state present in the script datastore.
 * <p>
 * The state is stored as a bunch of lines, each ended by '\r'.  Below are the
 * formats it can appear in.
 * 
 * m&lt;obj-id&gt;  -- user modified object-id
 * d&lt;obj-id&gt;  -- user deleted object-id
 */
public class ObjectMapPersistentState {
	
	private final static FtDebug debug = new FtDebug("map");

	private final static String OBJECT_MAP_STATE_FILE_SUFFIX = ".rftdmap";
    
	/**
	 * Resolved against each datastore path in getFile and deleteAll, so every state file lives
	 * under this folder.
	 */
	private static final String DATASTORE_LOCATION = FileManager.getFileDataStoreLocation(5) + File.separatorChar + ".MapStateCache";

	/**
	 * When no ancestor of the file is a valid datastore, the loop ends with p null and nothing is
	 * loaded.
	 */
	public static void load(File file, ObjectMap map) {
		// walk up to the enclosing datastore
		File p = file.getParentFile();
		while (p != null) {
			if (DatastoreDefinition.isValidDatastore(p.getPath())) {
				break;
			}
			p = p.getParentFile();
		}
		if (p != null) {
			String datastore = p.getPath();
			// The extra 1 skips the separator: with datastore /ws/proj and file /ws/proj/a/S.java,
			// the script becomes a/S.java.
			String script = file.getPath().substring(datastore.length() + 1);
			load(datastore, script, map);
		}
	}

	/**
	 * Parses records that each end in '\r'. A leading 'd' marks the rest of the record as
	 * user-removed, and any other first character marks it as user-modified, so dABC\r calls
	 * setUserRemoved("ABC"). A missing state file leaves the map unchanged, and any failure is
	 * logged and rethrown as RationalTestException.
	 */
	public static void load(String datastore, String script, ObjectMap map) {
		File file = getFile(datastore, script);
		if (file.exists()) {
			InputStreamReader fr = null;
			try {
				final int bufSize = 4096;
				char[] buf = new char[bufSize];
				fr = new FileReader(file);
				boolean doneReading = false;
				int start = 0;	// buffer offset
				int startLine = 0;
				int numChars;
				while (!doneReading) {
					// Each read fills only the space after the partial record carried over to the
					// front of the 4096-char buffer.
					int maxChars = bufSize - start;
					numChars = fr.read(buf, start, maxChars);
					if (numChars == -1) {
						return;
					}
					// From here numChars counts valid chars from index 0, including the
					// carried-over part.
					numChars += start;
					int i = 0;
					for (; i < numChars; i++) {
						if (buf[i] == '\r') {
							int len = i - startLine;
							String line = new String(buf, startLine, len);
							if (line.charAt(0) == 'd') {
								map.setUserRemoved(line.substring(1));
							} else {
								map.setUserModified(line.substring(1));
							}
							startLine = i + 1;
						}
					}
					// Once the reader reports no input ready, reading stops, and any text after
					// the last '\r' is never passed to the map.
					if (fr.ready()) {
						// move the unfinished line to the start of the buffer
						int n = numChars - startLine;
						for (i = 0; i < n; i++) {
							buf[i] = buf[startLine++];
						}
						start = n;
						startLine = 0;
					} else {
						doneReading = true;
					}
				}
			} catch (Exception e) {
				debug.stackTrace(""
						+ "Error in ObjectMapScriptCache.store", e, 1);
				throw new RationalTestException(Message.fmt(
						"datastore.map_cache.store.failed", script, datastore,
						e));
			} finally {
				if (fr != null) {
					try {
						fr.close();
					} catch (IOException e) {
						// ignore
					}
				}
			}
		}
	}

    public static void store(ObjectMap map, File file) {
    	// walk up to the enclosing datastore
    	File p = file.getParentFile();
    	while (p != null) {
    		if (DatastoreDefinition.isValidDatastore(p.getPath())) {
    			break;
    		}
    		p = p.getParentFile();
    	}
    	if (p != null) {
    		String datastore = p.getPath();
    		String script = file.getPath().substring(datastore.length() + 1);
    		store(map, datastore, script);
    	}
    }

	public static void store(ObjectMap map, String datastore, String script) {
        // Nothing is written unless isUnderCM returns true for this datastore's definition.
        if (!DatastoreDefinition.get(datastore).isUnderCM()) {
            return;
        }

        File file = getFile(datastore, script);
        if (!file.exists()) {
            FileManager.ensurePath(file);
        }

        // for now, write every time
        FileWriter fw = null;
        try {
        	// Deleting first means that a map with neither id table ends up with no state file
        	// instead of a stale one.
        	file.delete();

        	// save the ids the user removed or modified
        	Hashtable removedIds = map.getUserRemovedIds();
        	Hashtable modifiedIds = map.getUserModifiedIds();

        	if (removedIds == null && modifiedIds == null) {
        		return;
        	}

            fw = new FileWriter(file);

            if (removedIds != null) {
            	Enumeration enu = removedIds.keys();
            	if (enu != null) {
            		while (enu.hasMoreElements()) {
            			fw.write("d");	// deleted by user
            			fw.write((String) enu.nextElement());
            			fw.write('\r');
            		}
            	}
            }
            if (modifiedIds != null) {
            	Enumeration enu = modifiedIds.keys();
            	while (enu.hasMoreElements()) {
            		String id = (String) enu.nextElement();
            		// An id present in both tables is written only as removed, so on reload it is
            		// marked only as removed.
            		if ((removedIds != null) && (removedIds.get(id) != null)) {	// exclude out those in removed
            			continue;
            		}
            		fw.write("m");	// user modified
            		fw.write(id);
            		fw.write('\r');
            	}
            }

            fw.flush();
            fw.close();
        } catch (Exception e) {
            debug.stackTrace("" + "Error in ObjectMapScriptCache.store", e, 1);
            throw new RationalTestException(Message.fmt("datastore.map_state.store.failed", script, datastore, e));
        } finally {
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }


    public static void delete(String datastore, String script) {
        File file = getFile(datastore, script);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Places the file in the DATASTORE_LOCATION folder under the datastore and names it from the
     * script with its suffix stripped plus .rftdmap. load, store and delete all go through this
     * method, so they agree on the path.
     */
    private static File getFile(String datastore, String script) {
    	File ds = new File(datastore, DATASTORE_LOCATION);
    	String fileName = FileManager.stripFileSuffix(script) + OBJECT_MAP_STATE_FILE_SUFFIX;
    	return new File(ds, fileName);
    }

    /**
     * Delete all states in this "datastore::map-state" datastore
     */
    public static void deleteAll(String datastore) {
    	File ds = new File(datastore, DATASTORE_LOCATION);
    	if (ds.exists()) {
    		deleteContents(ds);
    	}
    }

    /**
     * Deletes files at every depth but leaves the directories themselves in place. A null listing
     * counts as empty.
     */
    private static void deleteContents(File f) {
    	File[] files = f.listFiles();
    	int size = (files != null ? files.length : 0);
    	for (int i = 0; i < size; i++) {
    		if (files[i].isDirectory()) {
    			deleteContents(files[i]);
    		} else {
    			files[i].delete();
    		}
    	}
    }
}
