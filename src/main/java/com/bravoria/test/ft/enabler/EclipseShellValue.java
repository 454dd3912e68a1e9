/*
 * Saves an EclipseShell as two items, its name and then its path. It rebuilds one by constructing
 * a shell from the name and then setting the path. The positional reader depends on that write
 * order, while the named reader looks the items up by key.
 */
package com.bravoria.test.ft.enabler;

import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

/** 
 * <p><code>EclipseShellValue</code> provides
 * mechanisms for persisting values of class <code>EclipseShell</code>.
 */

public class EclipseShellValue implements IManageValueClass 
{
	private static final String CLASSNAME       = "com.bravoria.test.ft.util.EclipseShell";
	private static final String CANONICALNAME   = ".EclipseShell";
	
	// Properties.
	
	private static final String NAME = "Name";
	private static final String PATH = "Path";
	
	public void persistOut( Object value, IPersistOut persistOut, IAuxiliaryDataManager adMgr )
	{
		EclipseShell eclipseShell = (EclipseShell)value;
				
		persistOut.write( NAME, eclipseShell.getName() );
		// Stores getPath rather than the expanded path; persistIn passes this same value back to
		// setPath.
		persistOut.write( PATH, eclipseShell.getPath() );
	}

	public Object persistIn( IPersistIn persistIn, IAuxiliaryDataManager adMgr )
	{
		// Item 0 must be the name and item 1 the path, the order persistOut writes them in;
		// reordering those writes would swap the two fields on reading.
		String name = (String)persistIn.read( 0 );
		EclipseShell eclipseShell = new EclipseShell( name );
		eclipseShell.setPath( (String)persistIn.read( 1 ) );
		return eclipseShell;
	}

	public Object persistIn( IPersistInNamed iNamed, IAuxiliaryDataManager adMgr )
	{
		// Looking the items up by the NAME and PATH keys makes this form independent of item
		// order.
		String name = (String)iNamed.read( NAME );
		EclipseShell eclipseShell = new EclipseShell( name );
		eclipseShell.setPath( (String)iNamed.read( PATH ) );
		return eclipseShell;		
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
	 * Returns the canonical name of the managed class EclipseShell.
	 * 
	 * @return Canonical name of class EclipseShell.
	 */

	public String getCanonicalName() 
	{
		return CANONICALNAME;	
	}

	/**
	 * Returns the dot-qualified name of the managed class EclipseShell.
	 * 
	 * @return dot-qualified name of class EclipseShell.
	 */
		
	public String getClassName() 
	{
		return CLASSNAME;
	}

}
