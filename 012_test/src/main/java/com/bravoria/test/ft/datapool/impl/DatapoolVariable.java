/*
 * Holds one datapool variable's name, id, description, suggested type and integer role, and
 * reports changes to its owning Datapool. The owner is attached with setDatapool; until then,
 * including inside the protected constructor, the setters only store values and raise no events.
 * Once attached, name and type changes fire a variable-changed event keyed by the variable's
 * index, and name or id changes are handed to the datapool together with the old value.
 */
package com.bravoria.test.ft.datapool.impl;

import com.bravoria.test.ft.util.FtDebug;

import org.eclipse.hyades.edit.datapool.IDatapoolSuggestedType;
import org.eclipse.hyades.edit.datapool.IDatapoolVariable;

public class DatapoolVariable extends NamedElement implements IDatapoolVariable 
{
	public static final FtDebug                debug = new FtDebug("datapool");
	private IDatapoolSuggestedType             suggestedType = null;
	/**
	 * Stays -1 until setRole is called; setRole stores any int unchecked.
	 */
	private int                                role = -1;
	private Datapool                           datapool = null;

	
	public DatapoolVariable() 
	{			
	}

	protected DatapoolVariable(String name, String id, String description, IDatapoolSuggestedType type, int role)
	{
		setName(name);
		setId(id);
		setDescription(description);
		setSuggestedType(type);
		setRole(role);
	}	
	
	public void setSuggestedType(IDatapoolSuggestedType newType)
	{
		suggestedType = newType;
		String variableName = getName();
		int index = -1;
		if (datapool != null)
			index = datapool.getVariableIndex(variableName);
		if (datapool != null)
			datapool.fireVariableChanged(index, variableName);
	}

	// lazily creates a default suggested type
	public org.eclipse.hyades.execution.runtime.datapool.IDatapoolSuggestedType getSuggestedType() 
	{
		if (suggestedType == null)
			suggestedType = new DatapoolSuggestedType();
		return suggestedType;
	}

	public void setRole(int newRole)
	{
		role = newRole;
	}

	public int getRoleAsInt()
	{
		return role;
	}
	
	public void setName(String newName)
	{
		String  oldName = getName();
		int    index = -1;
		if (datapool != null)
			index = datapool.getVariableIndex(oldName);
		super.setName(newName);
		if (datapool != null)
			datapool.fireVariableChanged(index, oldName);		
		// Runs after the change event, passing the old name so the datapool can relate the
		// variable to its previous name.
		if (datapool != null)
			datapool.updateVariableName(this, oldName);
	}

	public void setId(String newId)
	{
		String oldId = getId();
		super.setId(newId);
		if (datapool != null)
			datapool.updateVariableId(this, oldId);		
	}
	
	protected void setDatapool(Datapool ds)
	{
		datapool = ds;
	}

}
