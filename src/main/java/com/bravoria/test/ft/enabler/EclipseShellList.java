/*
 * Keeps an ordered, duplicate-free collection of EclipseShell objects, and each object's position
 * in it is the index that every other method takes. Shells arrive through setDirs, which builds
 * one for each directory that passes EclipseShell.looksLikeEclipseShell, and through append and
 * appendEclipseShell, which skip any shell equal to a member already held. addEclipseShell is a
 * third way in: it checks the name, the expanded path and the directory before adding. Lookups by
 * name or expanded path ignore case, and enable and disable flip the flag on all entries or on
 * selected ones. Removing entries shifts the indices of everything after them.
 */
package com.bravoria.test.ft.enabler;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.io.File;
import java.util.Vector;

/**
 * A list of EclipseShells. You use setDirs to set the directory paths.
 */

public class EclipseShellList
{
	/**
	 * Used only to report a duplicate name in addEclipseShell when debugging is on.
	 */
	private FtDebug debug = new FtDebug("rational_ft");
	/**
	 * Holds EclipseShell elements in insertion order; a removal moves every later element down by
	 * one index.
	 */
	private Vector myEclipseShells = new Vector();
	/**
	 * Platform line separator, placed between the lines that toString builds.
	 */
	private static final String newline = System.getProperty("line.separator");

	/**
	 * Constructor.
	 */

	public EclipseShellList()
	{
	}

	/**
	 * Returns the number of EclipseShells in this list.
	 *
	 * @return The number of EclipseShells in this list.
	 */

	public int length()
	{
		return myEclipseShells.size();
	}

	/**
	 * Returns a vector of EclipseShells.
	 *
	 * @return A vector of EclipseShells.
	 */

	public Vector getEclipseShells()
	{
		// Returns the live Vector, not a copy, so changes a caller makes to it also change this
		// list and its indices.
		return myEclipseShells;
	}

	/**
	 * Sets the top level directories for the general list of EclipseShells.
	 * <p>
	 * @param dirPathStrings Array of string top level directory paths.
	 */

	public void setDirs( String[] dirPathStrings )
	{		
		// Each path is wrapped in a File and kept only if it looks like an Eclipse shell. Invalid
		// paths are skipped without error, and a shell equal to one already present is not added
		// twice.
		for(int i=0; i<dirPathStrings.length; i++)
		{
			File dir = new File( dirPathStrings[i] );

			if ( EclipseShell.looksLikeEclipseShell( dir ) )
			{
				EclipseShell shell = new EclipseShell();
				shell.setDir( dir );
				appendEclipseShell( shell );
			}
		}		
	}

	/**
	 * Sets the top level directories for the general list of EclipseShells.
	 * @param dirs an array of File objects pointing to the Eclipse directories of interest
	 */
	public void setDirs( File[] dirs ) {
		// Same as the String overload, but takes the File objects directly.
		for (int i = 0; i < dirs.length; i++) {
			if ( EclipseShell.looksLikeEclipseShell( dirs[i] ) )
			{
				EclipseShell shell = new EclipseShell();
				shell.setDir( dirs[i] );
				appendEclipseShell( shell );
			}
		}
	}

	/**
	 * Appends a list of EclipseShells to the general list.
	 *
	 * @param eclipseShellList List of EclipseShells to append.
	 *
	 * @return Index of the last appended entry; -1 if the given list is empty.
	 */

	public int append( EclipseShellList eclipseShellList )
	{
		// Stays -1 when the given list is empty; otherwise it holds the result of the last
		// appendEclipseShell call, which may be the index of an existing equal entry. Example:
		// appending a two-element list to an empty list returns 1.
		int retval = -1;
		int listSize = eclipseShellList.myEclipseShells.size();

		for( int i = 0; i < listSize; i++ )
		{
			retval = appendEclipseShell( (EclipseShell)(eclipseShellList.myEclipseShells.elementAt( i )) );
		}

		return retval;
	}

	/**
	 * Appends one EclipseShell to the general list.
	 *
	 * @param eclipseShell EclipseShell. to append.
	 *
	 * @return Index of the appended entry, or of the matching entry if it was already in the list.
	 */

	public int appendEclipseShell( EclipseShell eclipseShell )
	{
		int listSize = myEclipseShells.size();
		// Starts at the current size, the position a new element would take, so an unchanged value
		// after the loop means no equal entry was found.
		int index = listSize;

		// The loop does not stop at a match, so if several entries are equal the index of the last
		// one is kept; equality is whatever EclipseShell.equals defines.
		for( int i = 0; i < listSize; i++ )
		{
			EclipseShell oldEclipseShell = (EclipseShell)(myEclipseShells.elementAt( i ));

			if ( oldEclipseShell.equals( eclipseShell ) )
			{
				index = i;  // Eclipse. shell already in list.
			}
		}

		if ( index == listSize )
		{
			// Append eclipseShell to the list and default the name.
			myEclipseShells.addElement( eclipseShell );
			// Called after addElement, so the list passed in already contains the new shell; a
			// shell matched as a duplicate is not renamed.
			eclipseShell.setName( this );
		}

		return index;
	}

	/**
	 * Adds an individual and in-memory EclipseShell to the list, provided all
	 * necessary conditions are met. It must not be a duplicate, have name, etc.
	 */

	public void addEclipseShell( EclipseShell eclipseShell )
	{
		// Unlike appendEclipseShell, this judges duplicates by name and by expanded path, both
		// ignoring case, and it does not rename the shell.
		String newName = eclipseShell.getName();
		String newExpandedPath = eclipseShell.getExpandedPath();

		// Check for any duplicate names, etc.

		EclipseShell oldEclipseShell1 = getEclipseShell( newName );
		EclipseShell oldEclipseShell2 = getEclipseShellByPath( newExpandedPath );

		// A duplicate name is rejected and reported only when FtDebug.DEBUG is set, otherwise it
		// is dropped silently; a duplicate path is dropped with no report at all.
		if( null != oldEclipseShell1)
		{
			if ( FtDebug.DEBUG )
			{
				String message = Message.fmt( "eslist.dupname", oldEclipseShell1.getName() );
				debug.error( message );
			}
		}
		else if( null == oldEclipseShell2 )
		{
			// If no duplicate path or name then see if you can actually guess the path as valid.

			eclipseShell.getPath();  // Default the path
			String eclipseShellPath = eclipseShell.getExpandedPath();

			// The shell is added only if its expanded path is non-null and names something that
			// looks like an Eclipse shell; otherwise the call returns with the list unchanged.
			if ( null != eclipseShellPath )
			{
				File eclipseShellPathAsFile = new File( eclipseShellPath );

				if ( EclipseShell.looksLikeEclipseShell( eclipseShellPathAsFile ) )
				{
					myEclipseShells.addElement( eclipseShell );
				}
			}
		}
	}

	/**
	 * Removes an EclipseShell from the general list.
	 *
	 * @param index Index of EclipseShell to remove.
	 */

	public void remove( int index )
	{
		// Vector throws for an index outside 0..size-1; elements after the removed one move down
		// by one.
		myEclipseShells.removeElementAt( index );
	}

	/**
	 * Removes multiple EclipseShells from the general list.
	 *
	 * @param indicies Array of indicies of EclipseShells to remove.
	 */

	public void remove( int[] indicies )
	{
		// Each removal shifts later elements down, so every pending index greater than the one
		// just removed is decremented and still points at the same element. Example: {1, 3} on
		// five elements removes index 1, turns 3 into 2, then removes what was originally element
		// 3. The caller's array is changed in place.
		for( int i = 0; i < indicies.length; i++ )
		{
			myEclipseShells.removeElementAt( indicies[i] );

			for( int j = i + 1; j < indicies.length; j++ )
			{
				if( indicies[j] > indicies[i] )
					indicies[j]--;
			}
		}
	}


	/**
	 * Returns reference to an EclipseShell by name.
	 *
	 * @param name Name of EclipseShell to return.
	 *
	 * @return Reference to EclipseShell on success; null on failure.
	 */

	public EclipseShell getEclipseShell( String name )
	{
		// Returns the first entry whose name matches, ignoring case; name must be non-null because
		// equalsIgnoreCase is called on it.
		Vector eclipseShells = getEclipseShells();
		int size = eclipseShells.size();

		for ( int i = 0; i < size; i++ )
		{
			EclipseShell eclipseShell = (EclipseShell)eclipseShells.elementAt( i );

			if ( name.equalsIgnoreCase( eclipseShell.getName() ) )
			{
				return eclipseShell;
			}
		}

		return null;
	}


	/**
	 * Returns reference to an EclipseShell by path.
	 *
	 * @param path Path of EclipseShell to return.
	 *
	 * @return Reference to EclipseShell on success; null on failure.
	 */

	public EclipseShell getEclipseShellByPath( String path )
	{
		// Compares with each entry's expanded path, not its raw path, ignoring case; the first
		// match wins, and path must be non-null.
		Vector eclipseShells = getEclipseShells();
		int size = eclipseShells.size();

		for ( int i = 0; i < size; i++ )
		{
			EclipseShell eclipseShell = (EclipseShell)eclipseShells.elementAt( i );

			if ( path.equalsIgnoreCase( eclipseShell.getExpandedPath() ) )
			{
				return eclipseShell;
			}
		}

		return null;
	}

	/**
	 * Returns a reference to the EclipseShell in the <b>active</b> list given its
	 * index, or null if the index is out of range.
	 *
	 * @param index The index of the EclipseShell (first EclipseShell is index 0).
	 *
	 * @return A reference to the EclipseShell, or null if the index is out of range.
	 */

	public EclipseShell getEclipseShell( int index )
	{
		// Out-of-range indices, negatives included, give null instead of the exception Vector
		// would throw.
		if ( 0 <= index && index < myEclipseShells.size() )
		{
			return (EclipseShell)(myEclipseShells.elementAt( index ));
		}

		return null;
	}

	/**
	 * Sets the isEnabled flag of all EclipseShells in the <b>active list</b> to <b>true</b>.
	 */

	public void enable()
	{
		int size = myEclipseShells.size();

		for ( int i = 0; i < size; i++ )
		{
			((EclipseShell)(myEclipseShells.elementAt( i ))).enable();
		}
	}

	/**
	 * Sets the isEnabled flag of specific EclipseShells in the <b>active list</b> to <b>true</b>.
	 *
	 * @param indexArray An int array of indices of the EclipseShells in the list which should be enabled.
	 */

	public void enable( int[] indexArray )
	{
		int size = myEclipseShells.size();

		// Walks the list and tests each position against indexArray, so indices outside the list
		// are ignored and a repeated index has no extra effect.
		for ( int i = 0; i < size; i++ )
		{
			if ( isIn( i, indexArray ) )
			{
				((EclipseShell)(myEclipseShells.elementAt( i ))).enable();
			}
		}
	}

	/**
	 * Sets the isEnabled flag of all EclipseShells in the <b>active list</b> to <b>false</b>.
	 */

	public void disable()
	{
		int size = myEclipseShells.size();

		for ( int i = 0; i < size; i++ )
		{
			((EclipseShell)(myEclipseShells.elementAt( i ))).disable();
		}
	}

	/**
	 * Sets the isEnabled flag of specific EclipseShells in the <b>active list</b> to <b>false</b>.
	 *
	 * @param indexArray An int array of indices of the EclipseShells in the list which should be disabled.
	 */

	public void disable( int[] indexArray )
	{
		int size = myEclipseShells.size();

		// Selects entries the same way as enable(int[]): out-of-range and repeated indices are
		// ignored.
		for ( int i = 0; i < size; i++ )
		{
			if ( isIn( i, indexArray ) )
			{
				((EclipseShell)(myEclipseShells.elementAt( i ))).disable();
			}
		}
	}

	/**
	 * Indicates if any EclipseShells specified in the index array need to be enabled.
	 *
	 * @param indexArray An array of int indicies of EclipseShells which might need enabling.
	 *
	 * @return boolean true if any need enabling, false otherwise.
	 */

	public boolean anyNeedEnabling( int[] indexArray )
	{
		int size = myEclipseShells.size();

		// Returns at the first selected entry that is disabled, and false when none is selected,
		// including for an empty indexArray.
		for ( int i = 0; i < size; i++ )
		{
			if ( isIn( i, indexArray ) )
			{
				if ( ! ((EclipseShell)(myEclipseShells.elementAt( i ))).isEnabled() )
					return true;
			}
		}
		return false;
	}

	/**
	 * Indicates if any EclipseShells specified in the index array are currently enabled.
	 *
	 * @param indexArray An array of int indicies of EclipseShells which might need disabling.
	 *
	 * @return boolean true if any are currently enabled, false otherwise.
	 */

	public boolean anyEnabled( int[] indexArray )
	{
		int size = myEclipseShells.size();

		// Returns at the first selected entry that is enabled, and false if no selected entry is
		// enabled.
		for ( int i = 0; i < size; i++ )
		{
			if ( isIn( i, indexArray ) )
			{
				if ( ((EclipseShell)(myEclipseShells.elementAt( i )) ).isEnabled() )
					return true;
			}
		}
		return false;
	}

	/**
	 * Gets the list of EclipseShell names, each marked if enabled.
	 * @return  Array of EclipseShell names.
	 */

	public String[] getDirList()
	{
		int size = myEclipseShells.size();
		// The result runs parallel to the list: entry i describes the shell at index i.
		String[] list = new String[size];

		for ( int i = 0; i < size; i++ )
		{
			EclipseShell eclipseShell = (EclipseShell) myEclipseShells.elementAt( i );

			if ( eclipseShell.isEnabled() )
			{
				// An enabled shell gets the localized enabler.enabled text after a space; a
				// disabled one shows its bare name.
				String status = Message.fmt( "enabler.enabled" );
				list[i] = eclipseShell.getName() + " " + status;
			}
			else
			{
				list[i] = eclipseShell.getName();
			}
		}
		return list;
	}

	// This could be a general index array utils method.

	private boolean isIn( int number, int[] indexArray )
	{
		// Linear search, so each caller's loop costs the list size times the array length.
		for ( int i = 0; i < indexArray.length; i++ )
		{
			if ( indexArray[i] == number )
				return true;
		}

		return false;
	}

	public String toString()
	{
		// The output is a header line followed by one line per entry, each indented two spaces and
		// showing the entry's toString or <null>.
		StringBuffer strBuffer = new StringBuffer( "EclipseShellList" );
		strBuffer.append( newline );

		Vector eclipseShellVector = getEclipseShells();

		if ( null == eclipseShellVector )
		{
			strBuffer.append( "  <null>" );
			strBuffer.append( newline );
		}
		else
		{
			for ( int i=0; i < eclipseShellVector.size(); i++ )
			{
				EclipseShell eclipseShell = (EclipseShell)(eclipseShellVector.elementAt( i ));

				if ( null == eclipseShell )
				{
					strBuffer.append( "  <null>" );
				}
				else
				{
					strBuffer.append( "  " );
					strBuffer.append( eclipseShell.toString() );
				}

				strBuffer.append( newline );
			}
		}

		return strBuffer.toString();
	}
}
