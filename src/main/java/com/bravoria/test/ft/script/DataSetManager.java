/*
 * Serves datapool commands from a test script by reading a dataset row by row and converting its
 * cells to the requested Java type. The file-based dpInitialization copies the dataset file to a
 * temp file, reads the type row through the header, and opens a read-write cursor on the copy;
 * dpNext and dpReset move that cursor. Values read, and values changed by setDataset, are kept per
 * column and row number in datasetKeyValuesMap, and the getters read from this map rather than
 * from the row. storeDataSet writes differing entries back to the original file, and every failed
 * check goes through logException, which terminates the datapool before throwing
 * DatapoolException.
 */
package com.bravoria.test.ft.script;

import com.hcl.onetest.ui.dataset.DatasetUtil;
import com.hcl.onetest.ui.dataset.FtDataSetFactory;
import com.hcl.products.onetest.datasets.DataSet;
import com.hcl.products.onetest.datasets.DataSetException;
import com.hcl.products.onetest.datasets.DataSetMetadata;
import com.hcl.products.onetest.datasets.DataSetRow;
import com.hcl.products.onetest.datasets.IDataSetCursor;
import com.hcl.products.onetest.datasets.IRowAccessAlgorithm;
import com.hcl.products.onetest.datasets.options.CursorOptions;
import com.hcl.products.onetest.datasets.options.DSAccessMode;
import com.hcl.products.onetest.datasets.options.DSFetchMode;
import com.hcl.products.onetest.datasets.options.DSOpenMode;
import com.hcl.products.onetest.datasets.util.DataSetUtil;
import com.bravoria.test.ft.DatapoolException;
import com.bravoria.test.ft.application.rational_ft_impl;
import com.bravoria.test.ft.services.DatapoolStore;
import com.bravoria.test.ft.services.IDownloadFiles;
import com.bravoria.test.ft.services.ILog;
import com.bravoria.test.ft.services.ILogMessage;
import com.bravoria.test.ft.services.ide.DatapoolKey;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.OptionManager;
import com.bravoria.test.util.ServiceBroker;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** 
 * This class is used to handle Datapool Commands. Functions associated with
 * Datapool commands are used by calling it through reference of this class.
 * For example: Consider the command datapool.next(). It will invoke the method
 * that is called with reference to next().
 */
public class DataSetManager {

    /**
     * Dataset loaded from the temp copy by the file-based dpInitialization, or passed in by the
     * Object-based one; all cursors and metadata reads go through it.
     */
    private DataSet dataSet = null;
    private CursorOptions cursorOptions = null;
    /**
     * Read-write cursor on the temp copy; every public reader checks it first, so use before
     * initialization fails through logException.
     */
    private IDataSetCursor dataSetCursor = null;
    /**
     * Current row; it becomes null once the cursor has passed the last row, which is what dpDone
     * and the default-taking getters test.
     */
    private DataSetRow dataSetRow = null;
    /**
     * First row read with the header included; for each column its cell holds the class name that
     * dpValue uses to convert that column.
     */
    private DataSetRow typeDataSetRow = null;    
    private boolean isDatapoolEncrypted = false; //this is a flag, needs reevaluation whenever a new dataset is set
    /**
     * File name of the serialized datapool key; it is appended directly to the datastore path with
     * no separator added.
     */
    private static final String DPKEY_FILE = "dpDetails.ser";    
    private boolean iteratorAlreadyInitialized = false;
    private IRowAccessAlgorithm rowIterator =  null;   
    /** key to lock the datapool. */
    private String key;
    /**
     * Set only when the first row read at initialization is null; from then on
     * checkEmptyDataSetRow fails every value read.
     */
    private boolean emptyDataSetRow = false;
    /**
     * Names of encrypted columns, refreshed from the dataset metadata by setDatasetEncryption.
     */
    private Set<String> encryptedVars = new HashSet<String>();
    /**
     * Column name to per-row values for every row visited since the last storeDataSet; getters
     * read from here, so values changed by setDataset are seen before they are stored.
     */
    private HashMap<String, DatsetColumnDetails> datasetKeyValuesMap = new HashMap<String, DatsetColumnDetails>();

    /** current row number */
    private int currRowNum = 0;    
    /**
     * Dataset file as passed to dpInitialization; storeDataSet writes changes back to it, and
     * setDatapoolKeyDetails reads its id and encrypted columns.
     */
    File originalDatasetFile;
    /**
     * Working copy in the system temp directory; deleteTempFiles removes it together with its
     * .metadata file.
     */
    File tempDatasetFile;

    /** debugger instance. */
    private static final FtDebug debug = new FtDebug("DataSetManager");

    public DataSet getDataSet() {
        return dataSet;
    }

    public void setDataSet(DataSet dataSet) {
        this.dataSet = dataSet;
    }

    public CursorOptions getCursorOptions() {
        return cursorOptions;
    }

    public void setCursorOptions(CursorOptions cursorOptions) {
        this.cursorOptions = cursorOptions;
    }

    public IDataSetCursor getDataSetCursor() {
        return dataSetCursor;
    }

    public void setDataSetCursor(IDataSetCursor dataSetCursor) {
        this.dataSetCursor = dataSetCursor;
    }
    
    public DataSetRow getDataSetRow() {
        return dataSetRow;
    }

    public void setDataSetRow(DataSetRow dataSetRow) {
        this.dataSetRow = dataSetRow;
    }   

    public IRowAccessAlgorithm getRowIterator() {
        return rowIterator;
    }

    public void setRowIterator(IRowAccessAlgorithm rowIterator) {
        this.rowIterator = rowIterator;
    }

    /**
     * Order matters here: originalDatasetFile must be set before setDatapoolKeyDetails, which
     * loads it, and the type row must be read while the start row includes the header, before the
     * read-write cursor is opened at the default start row. A null file returns at once and leaves
     * every field unset.
     */
    public void dpInitialization(File datapoolFile, String iteratorClassName) {

        /**
         * If the dataset file is not present locally, the dataset data and
         * its metadata file are downloaded together before the dataset
         * object is created on them (done using load).
         */
        if (datapoolFile == null) {            
            return;
        }

        //dataset data fetch
        if (!datapoolFile.exists()) {
            // A download is tried only when the file is missing locally and an IDownloadFiles
            // service is registered; if the file is still absent, the copy below fails with an
            // IOException.
            IDownloadFiles downloader = (IDownloadFiles) ServiceBroker.getServiceBroker().findService(IDownloadFiles.class.getName());

            if (downloader != null) {
                String datastore = OptionManager.getString("rt.datastore");  //$NON-NLS-1$
                // Path relative to the datastore: the datastore length plus one also skips the
                // separator, so datastore /ds and file /ds/sub/a.x give sub/a.x. The absolute path
                // must therefore start with the datastore path.
                String relativeDataSetFile = datapoolFile.getAbsolutePath().substring(datastore.length() + 1);

                StringBuilder dataSetMetadata = new StringBuilder(datapoolFile.getAbsolutePath());
                // The metadata file sits beside the data file, named by appending .metadata to the
                // full name, and is fetched in the same download call.
                dataSetMetadata.append(".").append("metadata"); //$NON-NLS-1$ //$NON-NLS-2$
                String relativeDataSetMetadataFile = dataSetMetadata.substring(datastore.length() + 1);

                if (FtDebug.DEBUG) {
                    debug.verbose(new StringBuilder("DataSetManager calling TSSDownload with ").append(relativeDataSetFile).append(" and ").append(relativeDataSetMetadataFile).toString());//$NON-NLS-1$ //$NON-NLS-2$
                }
                String[] filesToDownload = new String[] { relativeDataSetFile, relativeDataSetMetadataFile };
                downloader.download(filesToDownload);
            }
        }
        //save the original dataset file to instance variables used while storing dataset.
        originalDatasetFile = datapoolFile;
        
        //create temp dataset file and create dataset to access datasets.
        int dpFileLength = datapoolFile.getName().length();
        // Drops the last four characters of the name: orders.csv (10 characters) becomes orders,
        // giving the prefix orderstemp. A name shorter than four characters throws
        // StringIndexOutOfBoundsException.
        String name = datapoolFile.getName().substring(0, dpFileLength - 4);
        String tempFileName=name + "temp";
        
        try {
            // createTempFile inserts a generated unique part between prefix and suffix, so two
            // instances never share a copy.
            tempDatasetFile = File.createTempFile(tempFileName, FileManager.getFileSuffix(FileManager.DATASET));
            
            Files.copy(datapoolFile.toPath(), tempDatasetFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
            
        } catch (IOException e) {
            debug.stackTrace("Some error occurred with dataset temp file.", e, 2); //$NON-NLS-1$
            // The partly created temp file is removed before the failure is raised as a
            // DatapoolException.
            deleteTempFiles();
            throw new DatapoolException(e.getMessage());
        }
              
        // From here on every read and write through dataSet touches only the temp copy; the
        // original file changes only in storeDataSet.
        dataSet = dataSetFactory().load(tempDatasetFile, true);
        
        iteratorAlreadyInitialized = dataSetFactory().iteratorExists(dataSet);
        // Reads the key and copies the original's encrypted-column list onto the temp dataset, so
        // it needs both dataSet and originalDatasetFile, which are set above.
        setDatapoolKeyDetails();
        
        DSFetchMode fetchMode= FtDataSetFactory.get().getFetchModeForDataSet(iteratorClassName);  
        DataSetMetadata dsm = dataSet.getMetaData();       
        DataSet originalDataset=dataSetFactory().load(originalDatasetFile, true);
        // The copy starts at the current row stored in the original's metadata.
        dsm.setCurrentRow(originalDataset.getMetaData().getCurrentRow());
        //temporarily set data start row to include the header.
        dsm.setDataStartRow(DatasetUtil.HEADER_DATASET_START_ROW);
        // Persisted before the type cursor is opened, so that cursor starts at the header row.
        dsm.persistMetaData();
        
        // Retrieve type dataset row  
        CursorOptions typeCursorOptions = new CursorOptions(DSOpenMode.PRIVATE, DSAccessMode.READ, fetchMode, false, false, "");  //$NON-NLS-1$
        IDataSetCursor typeDataSetCursor = dataSet.getCursor(typeCursorOptions);
        // With the header included, the first row returned is the type row that dpValue reads.
        typeDataSetRow = typeDataSetCursor.getNextRow();
        typeDataSetCursor.close();   //close the cursor immediately.
        
        //set data start row to default.
        dsm.setDataStartRow(DatasetUtil.DEFAULT_DATASET_START_ROW);
        // The default start row is restored and persisted before the data cursor is opened, so
        // that cursor skips the header.
        dsm.persistMetaData(); 

        //force refresh in future calls
        dataSet.refreshMetaData();
        // Kept in cursorOptions because getColumnName later reads the column index map from their
        // metadata.
        cursorOptions = new CursorOptions(DSOpenMode.PRIVATE, DSAccessMode.READWRITE, fetchMode, false, false, "");  //$NON-NLS-1$
                    
        //Prepares the first row from the dataset            
        dataSetCursor = dataSet.getCursor(cursorOptions, key, true);
          
        // A null first row marks the dataset as empty: value reads then fail, while dpDone returns
        // true.
        dataSetRow= dataSetCursor.getNextRow();
        if(dataSetRow==null){
        	emptyDataSetRow = true;
        }
        
        rowIterator = dataSet.getRowIterator(cursorOptions); 
        
        //create mapping for the current row.
        currRowNum = (emptyDataSetRow) ? 0:dataSetRow.getRowNumber();        
        // Seeds the map with the first row under its row number; for an empty dataset currRowNum
        // is 0 and the mapping step records nothing.
        createTemporaryMapping();
    }
    
    /**
     * Adopts a dataset and row iterator that are already open. It opens no cursor and reads no
     * type row, so the value methods pass checkDataSetCursor only if a cursor is supplied through
     * setDataSetCursor.
     */
    public void dpInitialization(Object datapool, Object iterator) {

        dataSet = (DataSet) datapool;
        iteratorAlreadyInitialized = dataSetFactory().iteratorExists(dataSet);
         
        rowIterator =(IRowAccessAlgorithm) iterator;
        
        // Read the key if it has not been set yet
        if((key == null) || key.isEmpty()){
            // The key file is read only while no key is held, so an existing key is kept across
            // calls.
            setDatapoolKeyDetails();
        }     
    }
    
    // This functions creates mapping which contains local/temporary datasets
    // Further this will be updated by setDataset function
    private void createTemporaryMapping(){
        // Maps the headers of the current dataset to the current row.
        checkDataSetCursor();
        List<String> colHeaders= getDataSet().getMetaData().getColHdrs();
        createTemporaryMapping(colHeaders, getDataSetRow());
    }
    
    /**
     * For each header, records the row's value under currRowNum, so callers must set currRowNum to
     * the row's number first. A null row leaves the map untouched.
     */
    private void createTemporaryMapping(List<String> colHeaders, DataSetRow dataSetRow){
        checkDataSetCursor();
        DatsetColumnDetails columnDetails = null;
        if(dataSetRow != null){
            for(String col : colHeaders){
                String columnValue=dataSetRow.getValue(col);      
                columnDetails = setDatsetColumnDetails(col,columnValue);
                datasetKeyValuesMap.put(col, columnDetails);        
            }
        }else{
            return;
        }
    }
    
    /**
     * Reuses the column's existing details and records the value under currRowNum, or creates new
     * details for an unmapped column; the caller puts the result into the map.
     */
    private DatsetColumnDetails setDatsetColumnDetails(String columnName, String columnValue){
        DatsetColumnDetails columnDetails = null;
        if(!datasetKeyValuesMap.containsKey(columnName)){
            columnDetails = new DatsetColumnDetails(currRowNum,columnValue);
        }else{
            columnDetails = datasetKeyValuesMap.get(columnName);
            columnDetails.setDatasetColumnValue(currRowNum, columnValue);
        }
        return columnDetails;
    }
    
    /**
     * Past the last row, dataSetRow becomes null while currRowNum and the mapping keep the
     * previous row, and dpDone then returns true.
     */
    public void dpNext() {
        checkDataSetCursor();
        dataSetRow = dataSetCursor.getNextRow();
        if(dataSetRow != null){
            currRowNum = dataSetRow.getRowNumber();    
            createTemporaryMapping();
        }
    }

    /**
     * Reads from the map, not from the row, so a value changed by setDataset for the current row
     * is returned. A column missing from the map terminates the datapool and throws.
     */
    private String getDataSetRowValue(String variableName) {
        checkDataSetCursor();
        //check variable name is found in colHdrs list        
        Set<String> colHdrs= datasetKeyValuesMap.keySet();            
        if((colHdrs == null) || (colHdrs.isEmpty()) || (!colHdrs.contains(variableName))){
            logException(Message.fmt("datapool.iterator.variable_name_not_found", variableName)); //$NON-NLS-1$
        }
        checkEmptyDataSetRow();
        return  datasetKeyValuesMap.get(variableName).getDatasetColumnValue(currRowNum); 
    }

    /**
     * Converts the index to a name through getColumnName, which fails for an index no header has.
     */
    public String dpString(int variableIndex) {
        checkDataSetCursor();
        return dpString(getColumnName(variableIndex));
    }

    /**
     * Each check below terminates the datapool and throws DatapoolException on failure, so the
     * order only decides which message is reported.
     */
    public String dpString(String variableName) {
        checkDataSetCursor();
        checkEmptyDataSetRow();
        checkVariableName(variableName);
        String value = getDataSetRowValue(variableName);
       
        if (FtDebug.DEBUG) {        
        	debug.info(new StringBuilder("dataset value of ").append(variableName).append(" is : ").append(value).toString()); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return value;
    }

    /**
     * Returns the default for a null row, a null name, a column the dataset lacks, a
     * DatapoolException or an empty value. A missing column leaves the datapool open; after an
     * exception it has already been terminated by logException.
     */
    public String dpString(String variableName, String defaultValue) {
        if (dataSetRow == null) {
            return defaultValue;
        }
        if (variableName == null || !datasetKeyValuesMap.containsKey(variableName)) {
            return defaultValue;
        }
        String value = null;
        try{
        	value = dpString(variableName);
        } catch (DatapoolException | org.eclipse.hyades.execution.runtime.datapool.DatapoolException e) {
    		value = defaultValue;
    	}    	
    	if (value == null || value.isEmpty()) {
    		value = defaultValue;
    	}    		    
        if (FtDebug.DEBUG) {
            debug.info("new value of {0} is {1}", new Object[] { variableName, value }); //$NON-NLS-1$
        }
        return value;
    }

    public long dpLong(int variableIndex) {
        checkDataSetCursor();
        return dpLong(getColumnName(variableIndex));
    }

    /**
     * An empty cell is not mapped to 0 here: Long.parseLong throws NumberFormatException on it, as
     * on any non-numeric text.
     */
    public long dpLong(String variableName) {
        checkDataSetCursor();
        checkEmptyDataSetRow();
        checkVariableName(variableName);       
        String value = getDataSetRowValue(variableName);
        if (FtDebug.DEBUG) {
            debug.info("value of {0} is : {1}", new Object[] { variableName, value }); //$NON-NLS-1$
        }
        return Long.parseLong(value);
    }

    /**
     * Unlike the String, byte and double variants, this one neither checks the column against the
     * map nor catches exceptions, so a missing column terminates the datapool and throws.
     */
    public long dpLong(String variableName, long defaultValue) {
        Long value = null;

        if (dataSetRow == null) {
            return defaultValue;
        }
        if (variableName == null) {
            return defaultValue;
        }
        value = dpLong(variableName);
        if (value == null) {
            value = defaultValue;
        }
        return value;
    }

    public int dpInt(int variableIndex) {
        checkDataSetCursor();
        return dpInt(getColumnName(variableIndex));
    }

    /**
     * An empty or null cell gives 0 instead of a parse error; other non-numeric text still throws
     * NumberFormatException.
     */
    public int dpInt(String variableName) {
        checkDataSetCursor();        
        checkEmptyDataSetRow();
        checkVariableName(variableName);
        String value = getDataSetRowValue(variableName);
        if (FtDebug.DEBUG) {
            debug.info("value of {} is : {} ", new Object[] { variableName, value }); //$NON-NLS-1$
        }
        if ((value != null) && (!value.isEmpty())) {
            return Integer.parseInt(value);
        } else {
            debug.info("Returning 0 from dpInt"); //$NON-NLS-1$
            return 0;
        }
    }

    /**
     * A stored 0 cannot be told apart from an empty cell, so both return the default: with default
     * 5, a cell holding 0 or nothing returns 5. A missing column is not checked and throws.
     */
    public int dpInt(String variableName, int defaultValue) {
        Integer value = null;
        
        if (dataSetRow == null) {
            return defaultValue;
        }
        if (variableName == null) {
            return defaultValue;
        }
        value = dpInt(variableName);

        if (value == 0) {
            value = defaultValue;
        }
        if (FtDebug.DEBUG) {
            debug.info("new value of {0} is : {1} ", new Object[] { variableName, value }); //$NON-NLS-1$
        }
        return value;
    }

    public short dpShort(int variableIndex) {
        checkDataSetCursor();
        return dpShort(getColumnName(variableIndex));
    }

    /**
     * Short.parseShort accepts -32768 to 32767, so 40000 throws NumberFormatException; an empty
     * cell gives 0.
     */
    public short dpShort(String variableName) {
        checkDataSetCursor();
        checkEmptyDataSetRow();
        checkVariableName(variableName);
        String value = getDataSetRowValue(variableName);
        if (FtDebug.DEBUG) {
            debug.info("value of {0} is : {1}", new Object[] { variableName, value }); //$NON-NLS-1$
        }

        if ((value != null) && (!value.isEmpty())) {
            return Short.parseShort(value);
        } else {
            if (FtDebug.DEBUG) {
                debug.info("Returning 0 from dpShort"); //$NON-NLS-1$
            }
            return 0;
        }
    }

    /**
     * As with dpInt, a stored 0 and an empty cell both return the default, and a missing column
     * throws.
     */
    public short dpShort(String variableName, short defaultValue) {
        Short value = null;

        if (dataSetRow == null) {
            return defaultValue;
        }

        if (variableName == null) {
            return defaultValue;
        }
        value = dpShort(variableName);
        if (value == 0) {
            value = defaultValue;
        }

        if (FtDebug.DEBUG) {
            debug.info("new value of {0} is {1}", new Object[] { variableName, value }); //$NON-NLS-1$
        }
        return value;
    }

    public boolean dpBoolean(int variableIndex) {
        checkDataSetCursor();
        return dpBoolean(getColumnName(variableIndex));
    }

    /**
     * Boolean.parseBoolean returns true only for true in any letter case, so yes or 1 give false.
     */
    public boolean dpBoolean(String variableName) {
        checkDataSetCursor();
        checkEmptyDataSetRow();
        checkVariableName(variableName);
        String value = getDataSetRowValue(variableName);
        if (FtDebug.DEBUG) {
            debug.info("value of {0} is {1}" , new Object[] { variableName, value }); //$NON-NLS-1$
        }
        if ((value != null) && (!value.isEmpty())) {
            return Boolean.parseBoolean(value);
        } else {
            if (FtDebug.DEBUG) {
                debug.info("Returning false from dpBoolean"); //$NON-NLS-1$
            }
            return false;
        }
    }

    /**
     * Any false result is replaced by the default, so with default true every cell, even false,
     * returns true; only a default of false lets the stored value through.
     */
    public boolean dpBoolean(String variableName, boolean defaultValue) {
        boolean value = false;
        if (dataSetRow == null) {
            return defaultValue;
        }
        if (variableName == null) {
            return defaultValue;
        }

        value = dpBoolean(variableName);

        if (!value) {
            value = defaultValue;
        }
        if (FtDebug.DEBUG) {
            debug.info("new value of {0} is : {1}", new Object[] { variableName, Boolean.valueOf(value) }); //$NON-NLS-1$
        }
        return value;
    }

    public byte dpByte(int variableIndex) {
        checkDataSetCursor();
        return dpByte(getColumnName(variableIndex));
    }

    /**
     * Byte.parseByte accepts -128 to 127, so 200 throws NumberFormatException; an empty cell gives
     * 0.
     */
    public byte dpByte(String variableName) {
        checkDataSetCursor();
        checkEmptyDataSetRow();
        checkVariableName(variableName);
        String value = getDataSetRowValue(variableName);
        if (FtDebug.DEBUG) {
            debug.info("new value of {0} is : {1}", new Object[] { variableName, value }); //$NON-NLS-1$
        }

        if ((value != null) && (!value.isEmpty())) {
            return Byte.parseByte(value);
        } else {
            debug.info("Returning 0 from dpByte"); //$NON-NLS-1$
            return 0;
        }
    }

    /**
     * DatapoolException is caught, but a NumberFormatException from parsing is not. A stored 0
     * returns the default.
     */
    public byte dpByte(String variableName, byte defaultValue) {
        if (dataSetRow == null) {
            return defaultValue;
        }
        if (variableName == null || !datasetKeyValuesMap.containsKey(variableName)) {
            return defaultValue;
        }
        Byte value = null;
        try{
        	value = dpByte(variableName);
        } catch (DatapoolException | org.eclipse.hyades.execution.runtime.datapool.DatapoolException e) {
    		value = defaultValue;
    	}
        if (value == 0) {
            value = defaultValue;
        }
        if (FtDebug.DEBUG) {
            debug.info("new value of {0} is : {1}", new Object[] { variableName, value }); //$NON-NLS-1$
        }
        return value;
    }

    public double dpDouble(int variableIndex) {
        checkDataSetCursor();
        String columnName = getColumnName(variableIndex);
        return dpDouble(columnName);
    }

    /**
     * Double.parseDouble also accepts forms such as 1e3 and NaN; an empty cell gives 0.
     */
    public double dpDouble(String variableName) {
        checkDataSetCursor();
        checkEmptyDataSetRow();
        checkVariableName(variableName);
        String value = getDataSetRowValue(variableName);

        if (FtDebug.DEBUG) {
            debug.info("new value of {0} is : {1}", new Object[] { variableName, value }); //$NON-NLS-1$
        }
        if ((value != null) && (!value.isEmpty())) {
            return Double.parseDouble(value);
        } else {
            if (FtDebug.DEBUG) {
                debug.info("Returning 0 from dpDouble"); //$NON-NLS-1$
            }
            return 0;
        }
    }

    /**
     * Zero in any form, such as 0, 0.0 or -0.0, compares equal to 0 and returns the default.
     */
    public double dpDouble(String variableName, double defaultValue) {
        if (dataSetRow == null) {
            return defaultValue;
        }
        if (variableName == null || !datasetKeyValuesMap.containsKey(variableName)) {
            return defaultValue;
        }

        double value;
        try{
        	value = dpDouble(variableName);
        } catch (DatapoolException | org.eclipse.hyades.execution.runtime.datapool.DatapoolException e) {
    		value = defaultValue;
    	}
        if (value == 0) {
            value = defaultValue;
        }
        if (FtDebug.DEBUG) {
            debug.info("new value of {0} is : {1}", new Object[] { variableName, Double.valueOf(value) }); //$NON-NLS-1$
        }
        return value;
    }

    public float dpFloat(int variableIndex) {
        checkDataSetCursor();
        return dpFloat(getColumnName(variableIndex));
    }

    /**
     * Float.parseFloat keeps the nearest float, so 0.1 comes back slightly rounded; an empty cell
     * gives 0.
     */
    public float dpFloat(String variableName) {
        checkDataSetCursor();
        checkEmptyDataSetRow();
        checkVariableName(variableName);
        String value = getDataSetRowValue(variableName);
        if (FtDebug.DEBUG) {
            debug.info("new value of {0} is : {1}", new Object[] { variableName, value }); //$NON-NLS-1$
        }

        if ((value != null) && (!value.isEmpty())) {
            return Float.parseFloat(value);
        } else {
            if (FtDebug.DEBUG) {
                debug.info("Returning 0 from dpFloat"); //$NON-NLS-1$
            }
            return 0;
        }
    }

    /**
     * As in dpDouble, any zero value returns the default, and a NumberFormatException is not
     * caught.
     */
    public float dpFloat(String variableName, float defaultValue) {
        if (dataSetRow == null) {
            return defaultValue;
        }
        if (variableName == null || !datasetKeyValuesMap.containsKey(variableName)) {
            return defaultValue;
        }
        float value;
        try{
        	value = dpFloat(variableName);
        } catch (DatapoolException | org.eclipse.hyades.execution.runtime.datapool.DatapoolException e) {
    		value = defaultValue;
    	}
        if (value == 0) {
            value = defaultValue;
        }
        if (FtDebug.DEBUG) {
            debug.info("new value of {0} is : {1}", new Object[] { variableName, Float.valueOf(value) }); //$NON-NLS-1$
        }
        return value;
    }

    public char dpChar(int variableIndex) {
        checkDataSetCursor();
        return dpChar(getColumnName(variableIndex));
    }

    /**
     * Only the first character is kept, so abc gives a; an empty cell gives the NUL character. The
     * empty-row and name checks run inside dpString.
     */
    public char dpChar(String variableName) {

        checkDataSetCursor();
        String value = dpString(variableName) ;
        if ((value != null) && (!value.isEmpty())) {
        	return value.charAt(0);           
        } else return '\0';
    }

    /**
     * A NUL result, whether from an empty cell or from a cell starting with NUL, returns the
     * default.
     */
    public char dpChar(String variableName, char defaultValue) {
        if (dataSetRow == null) {
            return defaultValue;
        }
        if (variableName == null || !datasetKeyValuesMap.containsKey(variableName)) {
            return defaultValue;
        }
        char value;
        try{
        	value = dpChar(variableName);
        } catch (DatapoolException | org.eclipse.hyades.execution.runtime.datapool.DatapoolException e) {
    		value = defaultValue;
    	}
        if (value == '\0') {
            value = defaultValue;
        }
        if (FtDebug.DEBUG) {
            debug.info("new value of {0} is : {1}", new Object[] { variableName, Character.valueOf(value) }); //$NON-NLS-1$
        }
        return value;
    }

    public Object dpValue(int variableIndex) {
        checkDataSetCursor();
        return dpValue(getColumnName(variableIndex));
    }

    /**
     * The type row names a class for each column: State values are parsed as int and passed to
     * State.construct, and Color values are parsed as packed RGB, so 16711680 (0xFF0000) is red.
     * Any other class name, or no type row, returns the string. Non-numeric text in such columns
     * throws NumberFormatException.
     */
    public Object dpValue(String variableName) {
        checkDataSetCursor();
        String className = null;
        if (typeDataSetRow != null) {
            className = typeDataSetRow.getValue(variableName);
        }
        String strVal = dpString(variableName);
        if ((className != null) && !(String.class.getCanonicalName().equals(className))) {

            if (className.equals(State.class.getCanonicalName())) {
                return State.construct(Integer.parseInt(strVal));
            }
            if (className.equals(Color.class.getCanonicalName())) {
                return new Color(Integer.parseInt(strVal));
            }
        }
        return strVal;
    }

    /**
     * A NumberFormatException from a State or Color column is not caught here.
     */
    public Object dpValue(String variableName, Object defaultValue) {
        if (dataSetRow == null || variableName == null || !datasetKeyValuesMap.containsKey(variableName)) {
            return defaultValue;
        }
        
        Object value = null;
        try {
            value = dpValue(variableName);
        } catch (DatapoolException | org.eclipse.hyades.execution.runtime.datapool.DatapoolException e) {
            return defaultValue;
        }
        
        if (value == null) {
            value = defaultValue;
        }
        if (FtDebug.DEBUG) {
            debug.info("new value of {0} is {1}", new Object[] { variableName, value }); //$NON-NLS-1$
        }
        return value;
    }

    /**
     * True once the cursor has run past the last row, and also for an empty dataset.
     */
    public boolean dpDone() {
        checkDataSetCursor();	
        if (dataSetRow == null) {
            return true;
        } else return false;    
    }

    /**
     * The cursor, dataSetRow, currRowNum and the mapping are moved back to the first row.
     */
    public void dpReset() {
        // The first row is read again from the temp copy and recorded in the map under its row
        // number.
        checkDataSetCursor();
        dataSetCursor.reset();
        dataSetRow = dataSetCursor.getNextRow();
        if(dataSetRow != null){
            currRowNum = dataSetRow.getRowNumber();
            createTemporaryMapping();
        }
    }

    /**
     * Unloads the dataset, closes the cursor, then deletes the key file and the temp files;
     * logException calls this before every failure it reports.
     */
    public void dpTermination(boolean terminatedByException) {
        isDatapoolEncrypted=false;
        dataSetFactory().unload(dataSet);
        dataSetFactory().close(dataSetCursor);  
        clearDatapoolKeyDetails();   
        deleteTempFiles();     
    }

    /**
     * @return The FtDataSetFactory instance
     */
    public FtDataSetFactory dataSetFactory() {
        // Each call fetches the factory through FtDataSetFactory.get(); no factory is held in a
        // field.
        return FtDataSetFactory.get();
    }
    
    /**
     * delete the datapoolkeyFile to make sure it has been cleaned for future iterations
     */
    private void clearDatapoolKeyDetails(){
    	
    	 try {
    			// Failures are logged and swallowed so that termination still goes on to
    			// deleteTempFiles.
    			File dpKeyFile = new File(rational_ft_impl.getDatastore() + DPKEY_FILE);
    	            if (dpKeyFile.exists()) {
    	            	dpKeyFile.delete();
    	            	dpKeyFile = null;
    	            }

    	        } catch (Exception e) {
    	            debug.stackTrace("Unable to remove dp key file. Some error occurred.", e, 2); //$NON-NLS-1$
    	        }
    }
    
    /**
     * This functions writes all entries of the temporary dataset,
     * present in the map, to the original dataset where they differ,
     * then it clears the hashmap containing temporary dataset data
     * and then again creates temporary mapping using the current row read from the original dataSet file.
     */
 public void storeDataSet(){
        checkDataSetCursor();
        checkEmptyDataSetRow();

        //save file
        DataSet dataset = dataSetFactory().load(originalDatasetFile, true);
        // The original file is loaded afresh and changed through its path with DataSetUtil; the
        // temp copy read by dataSetCursor is not changed here.
        String fileLocation = DatasetUtil.getDataSetPathFromDataSet(dataset);
        try {
            DataSetMetadata dsm = dataset.getMetaData();
            // The header is included while positions are addressed, so data row i is read and
            // written at position i + 1 below: row 3 is position 4.
            dsm.setDataStartRow(DatasetUtil.HEADER_DATASET_START_ROW);
            dsm.persistMetaData();
            
            Set<String> colHdrs= datasetKeyValuesMap.keySet();
            //update all colHdrs
            for(String col : colHdrs){
            	
            	//add Column            	            	
                if(!dsm.getColHdrs().contains(col)){
                    String type = String.class.getCanonicalName();
                    // Columns that setDataset created and the original lacks are added as String
                    // columns before any values are written to them.
                    DataSetUtil.addColumn(fileLocation, col, type);    
                }                                                    
                //fill all values in this column from temporary datasetMap                  
                DatsetColumnDetails columnDetails = datasetKeyValuesMap.get(col);
                // Row numbers recorded for this column since the last store or initialization.
                Set<Integer> rowIndexes = columnDetails.getDatasetColumnValueIndex(); 
                                
                for (Integer integer : rowIndexes) {
                	int i = integer.intValue();
                	//Fetch the row of this column for each of the stored row indexes
                	CursorOptions dso = new CursorOptions(DSOpenMode.PRIVATE, DSAccessMode.READ, DSFetchMode.SEQUENTIAL, false, false, "");//$NON-NLS-1$                  	
                	// A new read cursor is opened with the key for each stored row and closed
                	// right after that row is fetched.
                	IDataSetCursor dst = dataset.getCursor(dso);
                	DataSetRow dataSetRow1 = dst.getRows(i + 1, i + 1, key, false).get(0);
                	dst.close();//close file   
                	//compare values of the original and the temporary dataset and update the values of the original if they are not same
                	if((dataSetRow1 != null) && (!(dataSetRow1.getValue(col).equals(columnDetails.getDatasetColumnValue(i))))){
                		 DataSetUtil.setColumnValue(fileLocation, i + 1, col, columnDetails.getDatasetColumnValue(i));                	                    
                	}                                                                                         
                }                                                                                    
            }    
            
            //set start row to the default value           
            dsm = dataset.getMetaData();
            // The default start row is restored before the current row is read back, so getRows
            // takes currRowNum directly, without the + 1.
            dsm.setDataStartRow(DatasetUtil.DEFAULT_DATASET_START_ROW);
            dsm.persistMetaData();
                                   
            dataset.refreshMetaData();
            
            //clear the mapping            
            datasetKeyValuesMap.clear();
            
            //Fetch the row again, to include the changes performed in this row
            CursorOptions dso = new CursorOptions(DSOpenMode.PRIVATE, DSAccessMode.READ, DSFetchMode.SEQUENTIAL, false, false, "");  //$NON-NLS-1$                  
            IDataSetCursor dst = dataset.getCursor(dso);
            DataSetRow dataSetRow1 = dst.getRows(currRowNum, currRowNum, key, false).get(0);
            dst.close(); //close file   
            // The map was emptied and is rebuilt from this single row of the original, so
            // afterwards it holds only the current row's values.
            createTemporaryMapping(dataset.getMetaData().getColHdrs(), dataSetRow1);
            
            
        } catch (DataSetException e) {
            // A DataSetException is logged and not rethrown; the finally block still restores the
            // default start row.
            debug.stackTrace("Error in adding variable", e, 0); //$NON-NLS-1$
        } finally {
            DataSetMetadata dsmDefault = dataset.getMetaData();
            dsmDefault.setDataStartRow(DatasetUtil.DEFAULT_DATASET_START_ROW);
            dsmDefault.persistMetaData();
        }
        

    }

 /**
  * Changes only the mapped value of the current row, and nothing reaches a file until
  * storeDataSet. The value is cast to String, so any other type throws ClassCastException. A name
  * that is not yet a column gets a new entry, which storeDataSet adds as a column.
  */
 public void setDataset(String variableName, Object value){

     checkDataSetCursor();
     checkEmptyDataSetRow();

     //update mapping instead of current row              
     DatsetColumnDetails columnDetails = setDatsetColumnDetails(variableName,(String)value);
     datasetKeyValuesMap.put(variableName, columnDetails);

     // generating dpstore log message
     ILog log = rational_ft_impl.getLog();

     // When a log is present, a configuration message carrying the variable and its new value is
     // written.
     if (log != null) {
         ILogMessage message = log.createConfigurationMessage(RationalTestScript.getTopScript().getScriptDefinition().getLanguage());

         message.setHeadline(Message.fmt("rft.dpvariable.change"));//$NON-NLS-1$

         message.setProperty("dpStore", new DatapoolStore(variableName, value)); //$NON-NLS-1$

         log.write(message);
     }                   

 }

    /**
     * Reads the datapool key from the key file in the datastore, if present,
     * and copies the encrypted columns of the original dataset to the temp dataset.
     */
    private void setDatapoolKeyDetails() {
        DatapoolKey datapoolKey = null;
        try {
            String fileName = rational_ft_impl.getDatastore() + DPKEY_FILE;
            File file = new File(fileName);
            if (file.exists()) {

                FileInputStream fileIn = new FileInputStream(fileName);
                if (fileIn != null) {
                    try {
                        ObjectInputStream in = new ObjectInputStream(fileIn);
                        // The file holds one serialized DatapoolKey; the key for this dataset is
                        // then looked up by the original dataset's metadata id.
                        datapoolKey = (DatapoolKey) in.readObject();
                        in.close();
                    } finally {
                        fileIn.close();
                    }
                    DataSet originalDataSet=dataSetFactory().load(originalDatasetFile, true);
                    // Runs before the key lookup and writes the encrypted-column list into the
                    // temp copy's metadata.
                    setEncryptedColumnsForTempDataSet(originalDataSet);
                    //the original dataSet file is loaded to check for encrypted columns, so that decryption can be done.
                    key = datapoolKey.getKey(originalDataSet.getMetaData().getId());
                }
            }
        }catch(IOException e) {
            // Any failure is logged and leaves key as it was, so cursors are then opened with that
            // key, which is null until one is read.
            debug.stackTrace("Unable to open dp key file.", e, 2); //$NON-NLS-1$
        }catch (Exception e) {
            debug.stackTrace("Some error occurred while performing read operation on dp key file.", e, 2); //$NON-NLS-1$
        }
    }


    /**
     * Reverse lookup in the header-to-index map of the cursor options: with headers {name=0,
     * age=1}, index 1 returns age. An index that no header has terminates the datapool and throws.
     */
    public String getColumnName(int variableIndex){
        checkDataSetCursor();
        Map<String, Integer> colHdrsIndexed = cursorOptions.getMetadata().getColHdrsIndexed();
        
        if(colHdrsIndexed.containsValue(variableIndex)){
            Iterator iterator = colHdrsIndexed.keySet().iterator();
            String colName;
            while (iterator.hasNext()) {
                colName = (String) iterator.next();
                if(colHdrsIndexed.get(colName) == variableIndex){
                    return colName;
                }
            }
        }else{
            logException(Message.fmt("datapool.invalid_cell_index", new Integer(variableIndex), "getColumnName")); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return null;
    }
    
    /**
     * Each check routes its failure through logException, so the datapool is already terminated
     * when the exception reaches the caller.
     */
    private void checkDataSetCursor() {
        if (dataSetCursor == null) {
            logException(Message.fmt("datapool.iterator.not_inited_in_script")); //$NON-NLS-1$     
        } 
    }
       
    private void checkEmptyDataSetRow() {
    	if(emptyDataSetRow){
    		logException(Message.fmt("dataset.no_data")); //$NON-NLS-1$
    	}
    }
    
    private void checkVariableName(String variableName){
    	// An empty name fails the same way as a null one.
    	if((variableName == null) || (variableName.isEmpty())){
    		logException(Message.fmt("dataset.column_name_null")); //$NON-NLS-1$
    	}
    }
    
    
    /**
     * initialize the encryption flag based on the current dataset
     */
    public void setDatasetEncryption(){
    	// Resets first, so with no dataset the result is an empty set and false.
    	encryptedVars = new HashSet<String>();
    	isDatapoolEncrypted=false;
        if(dataSet != null) {
        	encryptedVars = dataSet.getMetaData().getEncryptedColumns();
        	// If the metadata returns null, encryptedVars stays null and the flag stays false.
        	isDatapoolEncrypted = ((encryptedVars!=null)&&(!encryptedVars.isEmpty()));
        }
    }
     
    /**
     * Method to determine whether opened dataset has encrypted content or not
     * @return true if the current dataset has encrypted columns
     */
    public boolean getDatapoolEncryptionStatus(){
    	//update status to get the latest information
    	setDatasetEncryption();
        return isDatapoolEncrypted;
    }
    
    /**
     * Method to determine the list of encrypted columns 
     * @return current list of encrypted columns or empty set on none
     */
    public Set<String> getEncryptedVariables(){
    	//update status to get the latest information
    	setDatasetEncryption();
    	return encryptedVars;
    }
    
    private void setEncryptedColumnsForTempDataSet(DataSet originalDataSet){
        // Copies the original's encrypted-column list onto the temp copy and persists it, so the
        // copy records which columns are encrypted.
        DataSetMetadata dsm = dataSet.getMetaData();
        dsm.setEncryptedColumns(originalDataSet.getMetaData().getEncryptedColumns());
        dsm.persistMetaData();        
    }
    
    
    private void deleteTempFiles(){
    	try{
    		// The metadata file is deleted before the data file, and the field is cleared
    		// afterwards; any exception, including one from a null tempDatasetFile, is logged and
    		// not rethrown.
    		if (tempDatasetFile.exists()) {
    			//delete temp dataset file and its metadata file
    			String sPath = tempDatasetFile.getPath();
    			File tempMetadataFile = new File(sPath + ".metadata"); //$NON-NLS-1$
    			if(tempMetadataFile.exists())
    			{
    				tempMetadataFile.delete();
    				tempMetadataFile = null;
    			}
    			tempDatasetFile.delete();
    			tempDatasetFile = null;
    		}

    	}
    	catch(Exception e)
    	{
    		debug.stackTrace("Unable to remove dataset temp files. Some error occurred.", e, 2); //$NON-NLS-1$
    	}
    }

	
	/**
     * This function not only logs the exception but also disposes the datapool.
     * @param message contains the exception message
     */
    private void logException(String message) {
        // do proper clean up before throwing error to user
        // this will also clear the dp key file if present!
        dpTermination(false);

        // Thrown only after termination, so the caller gets the exception with the dataset already
        // unloaded and the temp files gone.
        throw new DatapoolException(message);            
    }

}
