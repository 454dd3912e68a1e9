package com.bravoria.test.ft.script;

import com.bravoria.test.ft.DatapoolException;
import com.bravoria.test.ft.application.rational_ft_impl;
import com.bravoria.test.ft.datapool.BaseDatapoolIterator;
import com.bravoria.test.ft.datapool.DatapoolFactory;
import com.bravoria.test.ft.datapool.impl.Datapool;
import com.bravoria.test.ft.services.DatapoolStore;
import com.bravoria.test.ft.services.ILog;
import com.bravoria.test.ft.services.ILogMessage;
import com.bravoria.test.ft.util.Message;

import java.io.File;

import org.eclipse.hyades.execution.runtime.datapool.IDatapool;
import org.eclipse.hyades.execution.runtime.datapool.IDatapoolCell;
import org.eclipse.hyades.execution.runtime.datapool.IDatapoolFactory;
import org.eclipse.hyades.execution.runtime.datapool.IDatapoolIterator;
import org.eclipse.hyades.execution.runtime.datapool.IDatapoolRecord;

/**
 * Wraps one datapool and its iterator for a script. The getters that take a default return it when
 * there is no iterator or the lookup throws DatapoolException. Other accessors go straight to the
 * iterator.
 */
public class DatapoolScriptSupport {
	public static final int DP_ALL = -1;
	public static final int DP_SHARE_CURRENT_RECORD = 0;
	public static final int DP_DEFAULT_EQUIVALENCE_CLASS = -1;
	private IDatapool datapool = null;
	private IDatapoolIterator iterator = null;
	private IDatapoolRecord currentRecord = null;
	private boolean iteratorAlreadyInitialized = false;

	public DatapoolScriptSupport() {
		super();
	}
	
	public IDatapoolFactory dpFactory() {
		return DatapoolFactory.get();		
	}
	
	public void dpInitialization(File datapoolFile, int equivalenceClassIndex, String iteratorClassName) {
		datapool = dpFactory().load(datapoolFile, true);
		// This is read before open(), so it reflects an iterator the factory already had for this
		// datapool, not the one opened next.
		iteratorAlreadyInitialized = DatapoolFactory.get().iteratorExists(datapool);
		iterator = dpFactory().open(datapool, iteratorClassName);
	}
	
	public void dpInitialization(Object datapool, Object iterator) {
		this.datapool = (IDatapool)datapool;
		iteratorAlreadyInitialized = DatapoolFactory.get().iteratorExists(this.datapool);
		this.iterator = (IDatapoolIterator)iterator;		
	}
	
	public void dpTermination(boolean terminatedByException) {
		// The datapool is unloaded before the iterator is closed. terminatedByException does not
		// change this sequence.
		dpFactory().unload(datapool);
		dpFactory().close(iterator);
	}

	public void dpInitialize(IDatapool datapool, int equivalenceClassIndex, int iterationCount) {
		checkIterator();
		// Negative values, including DP_DEFAULT_EQUIVALENCE_CLASS (-1), use the
		// iterator's default equivalence class.
		if (equivalenceClassIndex < 0)
			iterator.dpInitialize(datapool);
		else
			iterator.dpInitialize(datapool, equivalenceClassIndex);
		// If an iterator already existed for this datapool, advance one record past the shared
		// position. An iterationCount of 0 (DP_SHARE_CURRENT_RECORD) skips the advance and keeps
		// the shared record.
		if(iteratorAlreadyInitialized && iterationCount != 0)
			dpNextInternal();
		// currentRecord stays null once the iterator is exhausted.
		currentRecord = dpDone() ? null : dpCurrent();
	}

	public IDatapool getDatapool() {
		return datapool;
	}

	public IDatapoolRecord dpCurrent() {
		// Returns null instead of throwing when no iterator is set, unlike dpDone().
		return (iterator != null) ? iterator.dpCurrent() : null;
	}

	public boolean dpDone() {
		checkIterator();
		return iterator.dpDone();
	}

	public void dpNext() {
		dpNextInternal();
	}

	private void dpNextInternal() {
		checkIterator();
		iterator.dpNext();
		// A failure reading the record after the advance leaves currentRecord null instead of
		// propagating. A failure in dpNext() itself still propagates.
		try {
			currentRecord = dpCurrent();
		} catch (Throwable t) {
			currentRecord = null;
		}		
	}

	public void dpReset() {
		checkIterator();
		iterator.dpReset();
	}

	public Object dpValue(int variableIndex) {
		return iterator.dpValue(variableIndex);
	}

	public Object dpValue(String variableName) {
		return iterator.dpValue(variableName);
	}
	
	/**
	 * Falls back to defaultValue in three cases: no iterator, a DatapoolException, or a null
	 * value. Other exceptions propagate.
	 */
	public Object dpValue(String variableName, Object defaultValue){
		if(iterator == null) // If iterator is null, return the default object
			return defaultValue;
		Object val = null;
		try{
			val = iterator.dpValue(variableName);
		}catch(DatapoolException | org.eclipse.hyades.execution.runtime.datapool.DatapoolException e){ // We could probably ignore the exception, since it will basically be said that the value was not found if we return null
			val = defaultValue;
		}
		if(val == null) // If value returned was null, use the default value
			val = defaultValue;
		return val;
	}

	public String dpString(int variableIndex) {
		return iterator.dpString(variableIndex);
	}

	public String dpString(String variableName) {
		return iterator.dpString(variableName);
	}
	
	public String dpString(String variableName, String defaultValue) {
		if(iterator == null) // If iterator is null, return the default object
			return defaultValue;
		String val = null;
		try{
			val = iterator.dpString(variableName);
		}catch(DatapoolException | org.eclipse.hyades.execution.runtime.datapool.DatapoolException e){ // We could probably ignore the exception, since it will basically be said that the value was not found if we return null
			val = defaultValue;
		}
		if(val == null) // If value returned was null, use the default value
			val = defaultValue;
		return val;
	}	

	public long dpLong(int variableIndex) {
		return iterator.dpLong(variableIndex);
	}

	public long dpLong(String variableName) {
		return iterator.dpLong(variableName);
	}
	
	/**
	 * A primitive result cannot be null, so only a missing iterator or a DatapoolException yields
	 * the default.
	 */
	public long dpLong(String variableName, long defaultValue){
		if(iterator == null) // If iterator is null, return the default value
			return defaultValue;
		long val = defaultValue;
		try{
			val = iterator.dpLong(variableName);
		}catch(DatapoolException | org.eclipse.hyades.execution.runtime.datapool.DatapoolException e){ // Could ignore the exception
			val = defaultValue;
		}
		return val;
	}
	
	public int dpInt(int variableIndex) {
		return iterator.dpInt(variableIndex);
	}

	public int dpInt(String variableName) {
		return iterator.dpInt(variableName);
	}
	
	public int dpInt(String variableName, int defaultValue) {
		if(iterator == null) // If iterator is null, then return the default value
			return defaultValue;
		int value = defaultValue;
		try{
			value = iterator.dpInt(variableName);
		}catch(DatapoolException | org.eclipse.hyades.execution.runtime.datapool.DatapoolException e){ // Could ignore the exception
			value = defaultValue;
		}
		return value;
	}
	
	public short dpShort(int variableIndex) {
		return iterator.dpShort(variableIndex);
	}

	public short dpShort(String variableName) {
		return iterator.dpShort(variableName);
	}
	
	/**
	 * The short result is widened to int on return.
	 */
	public int dpShort(String variableName, short defaultValue) {
		if(iterator == null) // If iterator is null, then return the default value
			return defaultValue;
		short value = defaultValue;
		try{
			value = iterator.dpShort(variableName);
		}catch(DatapoolException | org.eclipse.hyades.execution.runtime.datapool.DatapoolException e){ // Could ignore the exception
			value = defaultValue;
		}
		return value;
	}

	public byte dpByte(int variableIndex) {
		return iterator.dpByte(variableIndex);
	}

	public byte dpByte(String variableName) {
		return iterator.dpByte(variableName);
	}
	
	public byte dpByte(String variableName, byte defaultValue) {
		if(iterator == null) // If iterator is null, then return the default value
			return defaultValue;
		byte value = defaultValue;
		try{
			value = iterator.dpByte(variableName);
		}catch(DatapoolException | org.eclipse.hyades.execution.runtime.datapool.DatapoolException e){ // Could ignore the exception
			value = defaultValue;
		}
		return value;
	}	

	public double dpDouble(int variableIndex) {
		return iterator.dpDouble(variableIndex);
	}

	public double dpDouble(String variableName) {
		return iterator.dpDouble(variableName);
	}
	
	public double dpDouble(String variableName, double defaultValue) {
		if(iterator == null) // If iterator is null, then return the default value
			return defaultValue;
		double value = defaultValue;
		try{
			value = iterator.dpDouble(variableName);
		}catch(DatapoolException | org.eclipse.hyades.execution.runtime.datapool.DatapoolException e){ // Could ignore the exception
			value = defaultValue;
		}
		return value;
	}

	public float dpFloat(int variableIndex) {
		return iterator.dpFloat(variableIndex);
	}

	public float dpFloat(String variableName) {
		return iterator.dpFloat(variableName);
	}
	
	public float dpFloat(String variableName, float defaultValue){
		if(iterator == null) // If iterator is null, then return the default value
			return defaultValue;
		float value = defaultValue;
		try{
			value = iterator.dpFloat(variableName);
		}catch(DatapoolException | org.eclipse.hyades.execution.runtime.datapool.DatapoolException e){ // Could ignore the exception
			value = defaultValue;
		}
		return value;
	}

	public boolean dpBoolean(int variableIndex) {
		return iterator.dpBoolean(variableIndex);
	}

	public boolean dpBoolean(String variableName) {
		return iterator.dpBoolean(variableName);
	}	
	
	public boolean dpBoolean(String variableName, boolean defaultValue){
		if(iterator == null) // If iterator is null, then return the default value
			return defaultValue;
		boolean value = defaultValue;
		try{
			value = iterator.dpBoolean(variableName);
		}catch(DatapoolException | org.eclipse.hyades.execution.runtime.datapool.DatapoolException e){ // Could ignore the exception
			value = defaultValue;
		}
		return value;
	}
	
	public char dpChar(int variableIndex) {
		return iterator.dpChar(variableIndex);
	}

	public char dpChar(String variableName) {
		return iterator.dpChar(variableName);
	}
	
	public char dpChar(String variableName, char defaultValue){
		if(iterator == null) // If iterator is null, then return the default value
			return defaultValue;
		char value = defaultValue;
		try{
			value = iterator.dpChar(variableName);
		}catch(DatapoolException | org.eclipse.hyades.execution.runtime.datapool.DatapoolException e){ // Could ignore the exception
			value = defaultValue;
		}
		return value;
	}

	
	/**
	 * Sets the value of a datapool variable through the iterator and, when a
	 * log is available, writes a configuration message recording the change.
	 * Does nothing unless the iterator is a BaseDatapoolIterator.
	 * @param strVarName The name of the variable to store the value for
	 * @param oVarValue The value to store for the variable
	 */
	public void setDatapool(String strVarName, Object oVarValue){
		// Only a BaseDatapoolIterator can set values. For any other iterator this does nothing and
		// writes no log entry.
		if(iterator instanceof BaseDatapoolIterator) {
			((BaseDatapoolIterator)iterator).setDatapool(strVarName, oVarValue);
			ILog logMan = rational_ft_impl.getLog();
			if(logMan!=null){
				// The message language comes from the top-level script's definition, so a top
				// script must exist whenever a log is present.
				ILogMessage vuConfigRecord = logMan.createConfigurationMessage(RationalTestScript.getTopScript().getScriptDefinition().getLanguage());
				vuConfigRecord.setHeadline(Message.fmt("rft.dpvariable.change")); 
				DatapoolStore dsProperty = new DatapoolStore(strVarName, oVarValue);
				vuConfigRecord.setProperty("dpStore", dsProperty);	
				logMan.write(vuConfigRecord);
			}
		}
	}
	
	/**
	 * Stores the datapool back into the file it was loaded from.
	 */
	public void storeDatapool(){
		// The datapool must be the Datapool implementation, or the cast throws ClassCastException.
		// It is written back to the file it was loaded from.
		File dpFile = ((Datapool)datapool).getLoadFile();
		Datapool.store((Datapool)datapool, dpFile);
	}

	private IDatapoolCell getCell(String variableName) {
		return getCell(datapool.getVariableIndex(variableName));
	}

	private IDatapoolCell getCell(int variableIndex) {
		// Reads from the record tracked by dpInitialize and dpNext, so it follows the iterator's
		// position.
		return currentRecord.getCell(variableIndex);
	}
	
	private void checkIterator() {
		if(iterator == null)
			throw new DatapoolException(Message.fmt("datapool.iterator.not_inited_in_script"));
	}
}
