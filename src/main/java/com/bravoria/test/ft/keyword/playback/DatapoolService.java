/*
 * Loads a datapool from a file path when constructed, then reads and writes its records through a
 * KeywordDatapoolIterator built by setIterator. getColumnValue, goNext and isDone all use that
 * iterator directly, so setIterator must run before them. setKeywordColumnMap must also come after
 * setIterator, or it does nothing.
 */
package com.bravoria.test.ft.keyword.playback;

import com.ibm.rational.test.keyword.datapool.IKeywordDatapoolService;
import com.bravoria.test.ft.datapool.BaseDatapoolIterator;
import com.bravoria.test.ft.datapool.DatapoolFactory;
import com.bravoria.test.ft.datapool.KeywordDatapoolIterator;

import java.io.File;
import java.util.Hashtable;

import org.eclipse.hyades.execution.runtime.datapool.IDatapool;
import org.eclipse.hyades.execution.runtime.datapool.IDatapoolIterator;

/**
 * A keyword datapool service that reads and updates the values
 * of a datapool file. This service is used by the keyword test engine.
 */

public class DatapoolService implements IKeywordDatapoolService {

    DatapoolFactory dpFactory = null;

    private IDatapool datapool = null;

    private IDatapoolIterator iterator = null;
    
    // create a datapool instance for the specified file
    public DatapoolService(String datapoolName)  {      
        // The datapool is loaded once here, and every iterator that setIterator builds walks this
        // same instance.
        dpFactory = DatapoolFactory.get();
        File datapoolFile = new File(datapoolName);
        datapool = dpFactory.load(datapoolFile, true );
    }
 

    /**
     * Each call builds a fresh iterator, so any position or column map held by the earlier one is
     * dropped.
     */
    public void setIterator(int type, int number, int[] indexes) {                     
        iterator = new KeywordDatapoolIterator();
        
        if (iterator != null) {         
            iterator.dpInitialize(datapool);
            // type 2 iterates the given record indexes, type 0 iterates all records
            if (type == 2) {
                ((KeywordDatapoolIterator)iterator).setIterator(indexes);
            }else if (type == 0) {
                // Any type other than 0 and 2 keeps the caller's number as given, while type 0
                // with a 12-record datapool sets 12 whatever number was passed.
                number = ((KeywordDatapoolIterator)iterator).getRecordCount();
            }
            
            ((KeywordDatapoolIterator)iterator).setNumber(number);
        }
    }

    public void setKeywordColumnMap(Hashtable map) {
        if (iterator != null) {
            ((KeywordDatapoolIterator)iterator).setKeywordColumnMap(map);
        }
    }

    public IDatapoolIterator getIterator() {
        return iterator;
    }
    
    public IDatapool getDatapool() {
        return datapool;
    }

    /**
     * Names come back in variable order, so columns[i] lines up with getColumnValue(i), and a
     * datapool with no variables yields an empty array.
     */
    public String[] getColumnNames() {
        int count = datapool.getVariableCount();
        String[] columns = new String[count];
        
        
        for (int i = 0; i < count; i++) {
            columns[i] = datapool.getVariable(i).getName();
        }
        return columns;
    }

    public String getColumnValue(String column) {
        return iterator.dpString(column);
    }
    
    public String getColumnValue(int columnIndex) {
        return iterator.dpString(columnIndex);
    }
    public void goNext() {
        iterator.dpNext();
    }

    public boolean isDone() {
        return iterator.dpDone();
    }
    
    public void persistColumnValue(String column, Object value) {
       // Not implemented.
    }
    
    /**
     * When the iterator is not a BaseDatapoolIterator, or none has been set, the value is silently
     * dropped.
     */
    public void setColumnValue(String column, Object value) {
        if (iterator instanceof BaseDatapoolIterator)
            ((BaseDatapoolIterator)iterator).setDatapool(column, value);
    }

}
