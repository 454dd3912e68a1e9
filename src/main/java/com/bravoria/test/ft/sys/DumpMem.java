/*
 * Writes a text report of the spy shared-memory name space to a file, then passes the same file
 * name to SpyMemory.dumpHeap. The constructor does all the work: it opens logStream, writes the
 * statistics block, walks the master map and closes the stream. dumpMap, dumpVector and
 * dumpMappedPair call one another for nested SpyMap, SpyVector and SpyMappedPair values, indenting
 * one tab per level. They share objectsAlreadyDumped, so a container whose toString text was
 * already seen is printed only as "ALREADY DUMPED", which also ends recursion when a container is
 * met again.
 */
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.services.FtInstallOptions;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Hashtable;

public class DumpMem
{
	OutputStreamWriter logStream;
	/**
	 * Keys are the toString text of containers already printed, so two distinct containers with
	 * the same text count as one.
	 */
	Hashtable objectsAlreadyDumped = new Hashtable();
	/**
	 * A non-null value is needed because Hashtable rejects null values; only the keys are ever
	 * checked.
	 */
	private static final String hashtablehack="must map to something";

	public DumpMem( String logname )
	{

		try{
			logStream= new OutputStreamWriter ( new FileOutputStream(logname) );

			// The master map comes from locate(null); if that gives null, only an error line is
			// written.
			SpyMap masterMap = (SpyMap)SpyMemory.locate(null);

			if( masterMap == null )
			{
				logStream.write( "!!Error!! could not get Master map\r\n" );
			}
			else{
				dumpStats();
				dumpMap( 0, masterMap, "The master name space map");

			}
			// Closing here flushes the report before logname is handed to SpyMemory.dumpHeap.
			logStream.close();			

			SpyMemory.dumpHeap(logname);

			

			
		}
		catch( java.io.IOException e ){
			// An IOException raised before dumpHeap is reached skips the heap dump as well.
			System.err.println("dumpmem: could not write " + logname + ": " + e.toString());
		}
	
	}

	public void dumpStats()
	{
		// A write failure is swallowed, so the statistics block may stop partway and the map dump
		// still runs.
		SpyMemoryStatistics stats = SpyMemory.getStats();
		try{
			logStream.write( "Spy Memory Statistics:\r\n" );
			logStream.write( "    largestFreeBlock =     " + stats.largestFreeBlock + "\r\n");
			logStream.write( "    largestUsedBlock =     " + stats.largestUsedBlock+ "\r\n" ) ;
			logStream.write( "    numberBytesAllocated = " + stats.numberBytesAllocated+ "\r\n" ) ;
			logStream.write( "    numberBytesFree =      " + stats.numberBytesFree+ "\r\n" ) ;
			logStream.write( "    numberFreeBlocks =     " + stats.numberFreeBlocks+ "\r\n" ) ;
			logStream.write( "    numberOfActiveHeaps =  " + stats.numberOfActiveHeaps+ "\r\n" ) ;
			logStream.write( "    numberUsedBlocks =     " + stats.numberUsedBlocks+ "\r\n" ) ;

		}catch( IOException e ){}
		
	}

	static public void main(String args[])
	{	
		String installDir = FtInstallOptions.getInstallDir();
		if (installDir != null)
		  FtInstallOptions.setInstallDir(installDir);
		

			  // Exactly one argument is used as the output file name; any extra arguments are
			  // ignored.
			  if( args.length < 1 )
		  {
			System.err.println("usage: dumpmem filename");
		  }
		  else
		  {
			new DumpMem ( args[0] );
		  }
	}

	void dumpVector (int tabLevel, SpyVector vector, String title)
	{
		try{
			String objToString = vector.toString();
			// A vector already recorded gets only a one-line notice, with no closing line.
			if( objectsAlreadyDumped.containsKey(objToString) )
			{
				writeTabs(tabLevel);
				logStream.write( "== Dump vector " +title+" ALREADY DUMPED ===\r\n");
				return;
			}
			else{
				objectsAlreadyDumped.put( objToString, hashtablehack );
				
			}
			writeTabs(tabLevel);
			logStream.write( "== Dump vector " +title+"===\r\n");
			int numElements = vector.size();
			for( int i=0; i<numElements; i++ )
			{
				writeTabs(tabLevel);
				Object obj = null;
				// bInvalid tells an unreadable reference apart from an element that really is
				// null, since both leave obj null.
				boolean bInvalid = false;
				try{
					obj=vector.get(i);
				}
				catch( InvalidSpyMemReference reference )
				{
					bInvalid=true;
				}
				if( obj != null )
				{
					// After the element line, a nested container is dumped one tab level deeper
					// under the title "In Vector".
					logStream.write ("Element["+Integer.toString(i)+"] -> (" + obj.getClass().getName() +") " + obj.toString() + "\r\n");
					if( obj instanceof SpyMap )
						dumpMap( tabLevel+1, (SpyMap)obj, "In Vector" );
					else if( obj instanceof SpyVector )
						dumpVector( tabLevel+1, (SpyVector)obj, "In Vector" );
					else if( obj instanceof SpyMappedPair )
						dumpMappedPair( tabLevel+1, (SpyMappedPair)obj,  "In Vector" );
				}
				else
				{
					if( bInvalid )
					{
						logStream.write ("Element["+Integer.toString(i)+"] -> INVALID SpyMem Reference\r\n");
					}
					else{
						logStream.write ("Element["+Integer.toString(i)+"] -> null\r\n");
					}
				}
			}
			writeTabs(tabLevel);
			logStream.write( "===================================\r\n");
			logStream.flush();
		}
		catch( Exception e ){
			// Any exception ends this vector's dump after its text is logged; a failure while
			// logging it is ignored.
			try{ logStream.write ("Exception: " + e.toString() + "\r\n"); }
			catch (IOException ie ){};
		}
	}



	void dumpMap (int tabLevel, SpyMap map, String title)
	{
		try{
			String objToString = map.toString();
			if( objectsAlreadyDumped.containsKey(objToString) )
			{
				writeTabs(tabLevel);
				// Map headers carry the numeric level, so level 2 writes two tabs and then "2==
				// Dump of Map".
				logStream.write( Integer.toString(tabLevel) + "== Dump of Map " +title+" ALREADY DUMPED===\r\n");
				return;
			}
			else{
				objectsAlreadyDumped.put( objToString, hashtablehack );
				
			}
			writeTabs(tabLevel);
			logStream.write( Integer.toString(tabLevel)+ "== Dump of Map " +title+"===\r\n");

		
			String[] keysReturned = map.keys();
			// A null key array prints "MAP IS EMPTY" and returns without the closing line; an
			// empty array instead prints the header and the closing line with no entries between.
			if( keysReturned == null )
			{
				writeTabs(tabLevel);
				logStream.write ("MAP IS EMPTY\r\n");
				return;
			}
			else{
				for( int i=0; i<keysReturned.length; i++ )
				{
					writeTabs(tabLevel);
					// A null key is reported, but the lookup is still attempted with it.
					if( keysReturned[i] == null )
					{
						logStream.write ("!!Error: keys() returned a null key at index " +Integer.toString(i) + "\r\n");
					}
					Object obj = null;
					try{
						obj=map.get( keysReturned[i] );
					}
					catch( InvalidSpyMemReference reference )
					{
						// An unreadable entry is noted on its own line and skipped, and the loop
						// goes on to the next key.
						logStream.write ( keysReturned[i] + " -> INVALID SpyMem Reference \r\n");
						continue;
					}
					catch( InvalidMailslotException mailslotExcept )
					{
						logStream.write ( keysReturned[i] + " -> INVALID Mailslot \r\n");
						continue;
					}

					if( obj != null )
					{
						logStream.write ( keysReturned[i] + " -> [" + obj.getClass().getName() + "] " + obj.toString() + "\r\n");
						if( obj instanceof SpyMap )
							dumpMap( tabLevel+1, (SpyMap)obj,  keysReturned[i] );

						else if( obj instanceof SpyVector )
							dumpVector( tabLevel+1, (SpyVector)obj, keysReturned[i] );
						
						else if( obj instanceof SpyMappedPair )
							dumpMappedPair( tabLevel+1, (SpyMappedPair)obj,  keysReturned[i] );

					}
					else
					{
						logStream.write (keysReturned[i] + " -> null\r\n");

					}

				}
			}
			writeTabs(tabLevel);
			logStream.write( Integer.toString(tabLevel)+ "===================================\r\n");
			logStream.flush();
		}
		catch( IOException e ){}

	}

	void dumpMappedPair (int tabLevel, SpyMappedPair map, String title)
	{
		try{
			String objToString = map.toString();
			if( objectsAlreadyDumped.containsKey(objToString) )
			{
				writeTabs(tabLevel);
				logStream.write( Integer.toString(tabLevel)+ "== Dump of MappedPairs " +title+" ALREADY DUMPED===\r\n");
				return;
			}
			else{
				objectsAlreadyDumped.put( objToString, hashtablehack );
				
			}
			writeTabs(tabLevel);
			logStream.write( Integer.toString(tabLevel)+ "== Dump of MappedPairs " +title+"===\r\n");

		
			String[] keysReturned = map.keys();
			if( keysReturned == null )
			{
				writeTabs(tabLevel);
				logStream.write ("MappedPairs are EMPTY\r\n");
				return;
			}
			else{
				for( int i=0; i<keysReturned.length; i++ )
				{
					writeTabs(tabLevel);
					if( keysReturned[i] == null )
					{
						logStream.write ("!!Error: keys() returned a null key at index " +Integer.toString(i) + "\r\n");
					}
					// value1 holds the stored object and value2 its integer weight, which is
					// printed as "(WT:n)".
					SpyMappedPair.MappedPair pair = null;
					try{
						pair=map.get( keysReturned[i] );
					}
					catch( InvalidSpyMemReference reference )
					{
						logStream.write ( keysReturned[i] + " -> INVALID SpyMem Reference \r\n");
						continue;
					}
					catch( InvalidMailslotException mailslotExcept )
					{
						logStream.write ( keysReturned[i] + " -> INVALID Mailslot \r\n");
						continue;
					}

					if( pair != null )
					{
						Object obj = pair.value1;
						// A pair whose value1 is null writes only the indent tabs for that key.
						if( obj != null )
						{
							int weight = pair.value2;
							logStream.write ( keysReturned[i] + "(WT:" + weight +") -> [" + obj.getClass().getName() + "] " + obj.toString() + "\r\n");
							if( obj instanceof SpyMap )
								dumpMap( tabLevel+1, (SpyMap)obj,  keysReturned[i] );

							else if( obj instanceof SpyVector )
								dumpVector( tabLevel+1, (SpyVector)obj, keysReturned[i] );
						
							else if( obj instanceof SpyMappedPair )
								dumpMappedPair( tabLevel+1, (SpyMappedPair)obj,  keysReturned[i] );

						}
					}
					else
					{
						logStream.write (keysReturned[i] + " -> null\r\n");

					}

				}
			}
			writeTabs(tabLevel);
			logStream.write( Integer.toString(tabLevel)+ "===================================\r\n");
			logStream.flush();
		}
		catch( IOException e ){}

	}

	/**
	 * Writes tabLevel tab characters, none at level 0, and passes any IOException on to the
	 * caller.
	 */
	public void writeTabs( int tabLevel ) throws IOException
	{
		for( int i=0; i<tabLevel; i++ )
			logStream.write( "\t" );
			

	}

}
