/*
 * Saves and restores DatapoolVariable objects through the value-manager persistence interfaces.
 * persistOut writes name, id, description, suggested type and role under fixed keys. The two
 * persistIn methods read them back either by position or by key and build a new variable through
 * the protected constructor. Restored variables have no datapool attached, so renames are not
 * reported until a caller links one through setDatapool.
 */
package com.bravoria.test.ft.datapool.impl;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

/**
 * DatapoolVariable Persister Class
 */
public class DatapoolVariableValue implements IManageValueClass { 
	private static FtDebug debug = new FtDebug("datapool");

    /**
     * Must equal the fully qualified name of DatapoolVariable, since getClassName reports it as
     * the class this manager handles.
     */
    private static final String CLASSNAME     = "com.bravoria.test.ft.datapool.impl.DatapoolVariable";
    private static final String CANONICALNAME = "DatapoolVariable";

    private static final String NAME          = "Name";
    private static final String ID            = "Id";
    private static final String DESCRIPTION   = "Description";
    private static final String TYPE          = "SuggestedType";    
    private static final String ROLE          = "Role";
	
    /**
     * Field order here (Name, Id, Description, SuggestedType, Role) is the order the positional
     * persistIn reads as indexes 0 to 4, so the two must change together.
     */
    public void persistOut(Object objectGraph, IPersistOut persistOut, IAuxiliaryDataManager auxillDataMgr) {
		DatapoolVariable dpv = (DatapoolVariable) objectGraph;
		
        String name = dpv.getName();
        persistOut.write(NAME,name, true);

        String id = dpv.getId();
        persistOut.write(ID,id, true);

        String description = dpv.getDescription();
        persistOut.write(DESCRIPTION, description, true);

        org.eclipse.hyades.execution.runtime.datapool.IDatapoolSuggestedType typeClass = dpv.getSuggestedType();
        persistOut.write(TYPE, typeClass, true);

        int role = dpv.getRoleAsInt();
        persistOut.write(ROLE, role);

    }
    
    public Object persistIn( IPersistIn persistIn, IAuxiliaryDataManager auxillDataMgr ){
        
        String name = (String)persistIn.read(0);

        String id = (String)persistIn.read(1);

        String description =(String) persistIn.read(2);

        Object storedType =persistIn.read(3);
        DatapoolSuggestedType type = null;
        // Any stored type that is not a DatapoolSuggestedType, including null, becomes null here;
        // getSuggestedType on the new variable later substitutes a fresh default.
        if (storedType instanceof DatapoolSuggestedType) {
            type = (DatapoolSuggestedType) storedType;
        }
        
        int role =persistIn.readInt(4);
        
        return new DatapoolVariable(name, id, description, type, role);
    }
    
    public Object persistIn(IPersistInNamed persistIn, IAuxiliaryDataManager auxillDataMgr ) {
        String name = (String) persistIn.read( NAME);

        String id = (String) persistIn.read( ID);

        String description = (String) persistIn.read( DESCRIPTION);

        Object storedType = persistIn.read( TYPE);
        DatapoolSuggestedType type = null;
        if (storedType instanceof DatapoolSuggestedType) {
            type = (DatapoolSuggestedType) storedType;
        }

        int role = persistIn.readInt( ROLE);

        return new DatapoolVariable(name, id, description, type, role);
	}

	/**
	 * Reports every pair of variables as equal, whatever their contents.
	 */
	public int compare(Object value0, Object value1,
			ICompareValueClass compareValueClass) {
		return 0;
	}

	public Object createValue(Object arg0) {
		return null;
	}

	public String getCanonicalName() {
		return CANONICALNAME;
	}

	public String getClassName() {
		return CLASSNAME;
	}
}
