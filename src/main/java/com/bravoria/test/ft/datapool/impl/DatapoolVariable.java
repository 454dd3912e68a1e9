/*
 * Represents one datapool variable: a named element with an id, description, suggested type and
 * integer role. Renames and id changes are reported to the owning Datapool, but only after
 * setDatapool has linked one; until then the setters just store values. The suggested type is
 * created on demand, so readers never get null from getSuggestedType.
 */
package com.bravoria.test.ft.datapool.impl;

import com.bravoria.test.ft.util.FtDebug;

import org.eclipse.hyades.edit.datapool.IDatapoolSuggestedType;
import org.eclipse.hyades.edit.datapool.IDatapoolVariable;

/**
 * DatapoolVariable
 */
public class DatapoolVariable extends NamedElement implements IDatapoolVariable {

	public static final FtDebug debug = new FtDebug("datapool");

	private static final IDatapoolSuggestedType DEFAULT_TYPE = new DatapoolSuggestedType();

	private IDatapoolSuggestedType suggestedType = null;

	/**
	 * Stays -1 when the no-argument constructor is used; the protected constructor overwrites it
	 * through setRole.
	 */
	private int role = -1;

	private Datapool datapool = null;
	
	public DatapoolVariable() {
		
	}

	/**
	 * Calls the overridable setters while datapool is still null, so building a variable fires no
	 * datapool events and makes no index or name updates.
	 */
	protected DatapoolVariable(String name, String id, String description, IDatapoolSuggestedType suggestedType, int role) {
		super();

		setName(name);
		setId(id);
		setDescription(description);
		setSuggestedType(suggestedType);
		setRole(role);
	}


	/**
	 * @see org.eclipse.hyades.edit.datapool.IDatapoolVariable#setSuggestedType(org.eclipse.hyades.edit.datapool.IDatapoolSuggestedType)
	 */
	public void setSuggestedType(IDatapoolSuggestedType value) {
		suggestedType = value;
	}

	/**
	 * @see org.eclipse.hyades.execution.runtime.datapool.IDatapoolVariable#getSuggestedType()
	 */
	public org.eclipse.hyades.execution.runtime.datapool.IDatapoolSuggestedType getSuggestedType() {
		// A null type, whether never set or cleared with setSuggestedType(null), is replaced here
		// by a fresh DatapoolSuggestedType that is then kept for later calls.
		if (suggestedType == null)
			suggestedType = new DatapoolSuggestedType();
		return suggestedType;
	}
	/**
	 * @see org.eclipse.hyades.edit.datapool.IDatapoolVariable#setRole(int)
	 */
	public void setRole(int role) {
		this.role = role;
	}

	/**
	 * @see org.eclipse.hyades.execution.runtime.datapool.IDatapoolVariable#getRoleAsInt()
	 */
	public int getRoleAsInt() {
		return role;
	}
	
	/**
	 * Set the name of the variable.
	 *
	 * @param name the name to set
	 */
	public void setName(String name) {
		String oldName = getName();
		// Stays -1 when no datapool is attached; otherwise the index is looked up by the old name
		// before updateVariableName runs, so the datapool still finds the variable under that
		// name.
		int index = -1;
		if (datapool != null) {
			index = datapool.getVariableIndex(oldName);
		}
		
		super.setName(name);
		
		if (datapool != null) {
			datapool.fireVariableChanged(index, oldName);
			datapool.updateVariableName (this, oldName);
		}
	}

	/**
	 * Sets the id of the variable.
	 *
	 * @param id the id.
	 */
	public void setId (String id) {
		String oldId = getId();
		super.setId(id);
		if (datapool != null) {
			datapool.updateVariableId (this, oldId);
		}
		
	}

	/**
	 * After adding the variable to the datapool, this method
	 * should be called to ensure that the variable gets updated
	 * correctly when the Datapool notifies its listeners.
	 * @param datapool
	 */
	protected void setDatapool(Datapool datapool) {
		this.datapool = datapool;
	}
}
