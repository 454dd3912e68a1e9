/*
 * Saves an EclipseShellList through the value manager interfaces by writing each shell as its own
 * item named EclipseShell. How each shell is encoded is left to whatever manages EclipseShell
 * values. Reading builds a fresh list and passes each stored shell through addEclipseShell, so the
 * restored list is checked again rather than copied. Shells with a duplicate name or path are left
 * out, as are shells whose expanded path no longer looks like an Eclipse shell, and later indices
 * shift to match.
 */
package com.bravoria.test.ft.enabler;

import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

import java.util.Vector;

/**
 * <p><code>EclipseShellListValue</code> provides
 * mechanisms for persisting values of class <code>EclipseShellList</code>.
 */

public class EclipseShellListValue implements IManageValueClass 
{
	private static final String CLASSNAME       = "com.bravoria.test.ft.util.EclipseShellList";
	private static final String CANONICALNAME   = ".EclipseShellList";		

	// Values.
	
	private static final String ECLIPSESHELL = "EclipseShell";

	/**
	 * A null list writes nothing; otherwise the shells are written in list order, all under the
	 * same item name.
	 */
	public void persistOut( Object value, IPersistOut persistOut, IAuxiliaryDataManager adMgr )
	{
		EclipseShellList eclipseShellList = (EclipseShellList)value;
		
		if ( null != eclipseShellList )
		{
			Vector eclipseShells = eclipseShellList.getEclipseShells();
			
			int nEclipseShells = eclipseShells.size();
			
			for ( int i = 0; i < nEclipseShells; i++ )
			{
				Object eclipseShell = eclipseShells.elementAt( i );
				persistOut.write( ECLIPSESHELL, eclipseShell );
			}
		}
	}

	public Object persistIn( IPersistIn persistIn, IAuxiliaryDataManager adMgr )
	{
		EclipseShellList eclipseShellList = new EclipseShellList();
		
		// Reads items by position and casts each one to EclipseShell; an item of any other type
		// fails the cast.
		int nEclipseShells = persistIn.getItemCount();
		
		for ( int i = 0; i < nEclipseShells; i++ )
		{
			EclipseShell eclipseShell = (EclipseShell)persistIn.read( i );
			eclipseShellList.addEclipseShell( eclipseShell );
		}
		
		return eclipseShellList;
	}

	public Object persistIn( IPersistInNamed iNamed, IAuxiliaryDataManager adMgr )
	{
		EclipseShellList eclipseShellList = new EclipseShellList();
		
		int nEclipseShells = iNamed.getItemCount();
		
		for ( int i = 0; i < nEclipseShells; i++ )
		{
			String name = iNamed.getName( i );
			
			// Items under any other name are skipped, so the named form tolerates extra entries.
			if ( name.equals( ECLIPSESHELL ) )
			{
				EclipseShell eclipseShell = (EclipseShell)iNamed.read( i );
				eclipseShellList.addEclipseShell( eclipseShell );			
			}
		}
		
		return eclipseShellList;
	}	

	public int compare( Object value1, Object value2, ICompareValueClass compare )
	{
		return 0;
	}

	public Object createValue( Object object )
	{
		return null;
	}

	/**
	 * Returns the canonical name of the managed class EclipseShellList.
	 * 
	 * @return Canonical name of class EclipseShellList.
	 */

	public String getCanonicalName() 
	{
		return CANONICALNAME;	
	}

	/**
	 * Returns the dot-qualified name of the managed class EclipseShellList.
	 * 
	 * @return dot-qualified name of class EclipseShellList.
	 */
		
	public String getClassName() 
	{
		return CLASSNAME;
	}
}
