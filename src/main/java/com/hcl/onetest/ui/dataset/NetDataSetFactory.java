/*
 * Keeps datasets opened by callers in an in-memory table keyed by small integer ids from
 * loadDataset, so later calls can read rows, set cells, count rows and save through those ids.
 * Loading goes through FtDataSetFactory and opens a read-write cursor on the dataset. It also
 * caches the comma-joined column headers and a types row for that dataset. getDatasetRow advances
 * that stored cursor one row per call and returns headers, types and values as comma-delimited
 * strings with percent and comma escaped. The file-path methods work on files directly, without
 * the table. openDataset builds a localhost csv editor URL and opens it with the Windows .html
 * association when one is found, else through the system shell.
 */
package com.hcl.onetest.ui.dataset;

import com.hcl.products.onetest.datasets.DataSet;
import com.hcl.products.onetest.datasets.DataSetMetadata;
import com.hcl.products.onetest.datasets.DataSetRow;
import com.hcl.products.onetest.datasets.IDataSetCursor;
import com.hcl.products.onetest.datasets.options.CursorOptions;
import com.hcl.products.onetest.datasets.options.DSAccessMode;
import com.hcl.products.onetest.datasets.options.DSFetchMode;
import com.hcl.products.onetest.datasets.options.DSOpenMode;
import com.ibm.rational.test.lt.core.execution.ILiaison;
import com.ibm.rational.test.lt.core.execution.NextgenLiaison;
import com.bravoria.test.ft.sys.OSProcessInformation;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.util.FileManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;

/**
 * Use it to create, load, save, access, update datasets.
 * 
 * To get the instance use NetDataSetFactory.get()<br>
 */
public class NetDataSetFactory {
    /**
     * Lazily created by get() and then reused for the whole run.
     */
    private static NetDataSetFactory netDatasetFactory = null;
    /**
     * Each entry holds a dataset, its file path, iterator name, cursor and cached header strings.
     * Entries are never removed, so an id stays valid for the life of the factory.
     */
    private HashMap<Integer, DatasetCache> idToDatasetMap = new HashMap<Integer, DatasetCache>();
    /**
     * Ids start at 1, which keeps them apart from the -1 that loadDataset returns for a null file.
     */
    private static int currentDsNum = 1;
    /**
     * Values are joined with commas. A comma inside a value becomes %2C and a percent becomes %25,
     * so a receiver can split on commas first and then decode each piece.
     */
    private static final String DELIMITER = ",";
    private static final String DELIMITER_ENCODING = "%2C";
    private static final String PERCENTAGE = "%";
    private static final String PERCENTAGE_ENCODING = "%25";
    /**
     * Pieces of the Windows shell commands "cmd.exe /C assoc .html" and "cmd.exe /C ftype
     * <progId>". FIRST_DOS_PARAM is the placeholder that ftype output uses for the file argument.
     */
    private static final String FTYPE = "ftype";
    private static final String CMD = "cmd.exe /C";
    private static final String SPACE = " ";
    private static final String ASSOC = "assoc";
    private static final String HTML_EXT = "html";
    private static final String DOT_STRING = ".";
    private static final String FIRST_DOS_PARAM = "%1";

    /**
     * Post-increment returns the current value and then advances it: the first call gives 1, the
     * second gives 2.
     */
    private static int getNextDsNumber() {
        return currentDsNum++;
    }

    /**
     * Per-id state for one loaded dataset. The header and type strings are rebuilt whenever
     * setDataset runs.
     */
    private class DatasetCache {
        private String datasetFile;
        private String iteratorClassName;
        private DataSet dataset;
        private IDataSetCursor dataSetCursor;
        private String colHeaders;
        private String colHeadersType;

        DatasetCache() {
        }

        String getColumnHeaders() {
            return colHeaders;
        }

        String getColumnHeadersType() {
            return colHeadersType;
        }

        void setColumnHeaders(String columnHeaders) {
            colHeaders = columnHeaders;
        }

        void setColumnHeadersTypes(String columnHeadersType) {
            colHeadersType = columnHeadersType;
        }

        String getDatasetFile() {
            return datasetFile;
        }

        void setDatasetFile(String datasetFile) {
            this.datasetFile = datasetFile;
        }

        void setIterator(String iterator) {
            this.iteratorClassName = iterator;
        }

        /**
         * If the metadata has no column headers, it returns right after storing the dataset and
         * leaves any earlier header and type strings in place.
         */
        void setDataset(DataSet ds) {
            dataset = ds;
            List<String> colHeader = ds.getMetaData().getColHdrs();
            if (colHeader == null || colHeader.isEmpty()) {
                return;
            }
            DataSetMetadata dsm = ds.getMetaData();
            // Switches the data start row to the header start row and persists it, so the private
            // read cursor opened next starts there. The first row it returns is stored as the
            // column types string.
            dsm.setDataStartRow(DatasetUtil.HEADER_DATASET_START_ROW);
            dsm.persistMetaData();

            CursorOptions typeCursorOptions = new CursorOptions(DSOpenMode.PRIVATE, DSAccessMode.READ, DSFetchMode.SEQUENTIAL, false, false, "");
            IDataSetCursor typeDataSetCursor = ds.getCursor(typeCursorOptions);
            DataSetRow typeDataSetRow = typeDataSetCursor.getNextRow();
            StringBuilder sb = new StringBuilder();
            StringBuilder sbColTypes = new StringBuilder();
            for (String col : colHeader) {
                sb.append(col);
                sb.append(DELIMITER);
                String value = typeDataSetRow.getValue(col);
                // Percent is escaped before comma. Otherwise the % in %2C would be escaped again:
                // "a,b%" becomes "a,b%25" and then "a%2Cb%25", never "a%252Cb".
                value = value.replace(PERCENTAGE, PERCENTAGE_ENCODING); // must do
                value = value.replace(DELIMITER, DELIMITER_ENCODING);
                sbColTypes.append(value);
                sbColTypes.append(DELIMITER);
            }
            // Drops the trailing comma. The header list is non-empty here, so at least one comma
            // exists: "id,name," becomes "id,name".
            sb = sb.deleteCharAt(sb.length() - 1);
            sbColTypes = sbColTypes.deleteCharAt(sbColTypes.length() - 1);
            setColumnHeaders(sb.toString());
            setColumnHeadersTypes(sbColTypes.toString());
            // The cursor is closed and the default start row is restored and persisted, so cursors
            // opened later, such as the one loadDataset creates, begin at the normal data rows.
            typeDataSetCursor.close();
            dsm.setDataStartRow(DatasetUtil.DEFAULT_DATASET_START_ROW);
            dsm.persistMetaData();
        }

        DataSet getDataset() {
            return dataset;
        }

        void setDataSetCursor(IDataSetCursor dc) {
            dataSetCursor = dc;
        }

        IDataSetCursor getDataSetCursor() {
            return dataSetCursor;
        }

    }

    private NetDataSetFactory() {
    }

    /**
     * On first use it creates the instance and registers it with the running test context as a
     * persistent object under its class name.
     */
    public static NetDataSetFactory get() {
        if (netDatasetFactory == null) {
            netDatasetFactory = new NetDataSetFactory();
            TestContext.getRunningTestContext().getRegisteredObjects()
                    .addPersistentObject(netDatasetFactory.getClass().getName(), netDatasetFactory);
        }
        return netDatasetFactory;
    }

    /**
     * An unknown id gives two empty strings. Otherwise rowIndex is only checked against the total,
     * and the row returned is the cursor's next row, so callers must ask for rows in order. With
     * three rows, rowIndex 3 returns null. Otherwise the result holds headers, types and the
     * escaped values.
     */
    public String[] getDatasetRow(int datasetId, int rowIndex) {
        DatasetCache datasetCache = idToDatasetMap.get(datasetId);
        if (datasetCache == null) {
            return new String[] { "", "" };
        }
        DataSet ds = datasetCache.getDataset();
        long totalRows = ds.getMetaData().getTotalRows();
        if (rowIndex >= totalRows) {
            return null;
        }

        // Moves the dataset's shared cursor forward, so each successful call uses up one row.
        DataSetRow dataSetRow = datasetCache.getDataSetCursor().getNextRow();
        List<String> colHeader = ds.getMetaData().getColHdrs();
        StringBuilder valueSb = new StringBuilder();
        for (String col : colHeader) {
            String value = dataSetRow.getValue(col);
            value = value.replace(PERCENTAGE, PERCENTAGE_ENCODING); // must do
            value = value.replace(DELIMITER, DELIMITER_ENCODING);
            valueSb.append(value);
            valueSb.append(DELIMITER);
        }

        valueSb = valueSb.deleteCharAt(valueSb.length() - 1);
        return new String[] { datasetCache.getColumnHeaders(), datasetCache.getColumnHeadersType(), valueSb.toString() };
    }

    /**
     * Each call loads the file again. The column helpers below pass false for sharedInstance and
     * do not touch the id table.
     */
    private static DataSet getDataset(String datasetFile, boolean sharedInstance) {
        return FtDataSetFactory.get().load(new File(datasetFile), sharedInstance);
    }

    public void addDatasetColumn(String datasetFile, String columnName) {
        FtDataSetFactory.get().addVariable(datasetFile, columnName, "");
    }

    public int getDatasetColumnCount(String datasetFile) {
        return DatasetUtil.getColumnCount(getDataset(datasetFile, false));
    }

    public String getDatasetColumnName(String datasetFile, int index) {
        return DatasetUtil.getColumnName(getDataset(datasetFile, false), index);
    }

    /**
     * Returns false for an unknown id, for a column name that gives a negative index, or when no
     * record comes back for that row number. It writes one cell and returns true.
     */
    public boolean setDatasetValue(int datasetId, int rowCount, String columnName, Object value) {
        DatasetCache datasetCache = idToDatasetMap.get(datasetId);
        if (datasetCache == null) {
            return false;
        }
        int index = DatasetUtil.getColumnIndex(datasetCache.getDataset(), columnName);
        if (index < 0) {
            return false;
        }
        // rowCount is the number of the data row to set, 1 for the first.
        List<DataSetRow> rows = FtDataSetFactory.get().getDataSetRecord(datasetCache.getDataset(), rowCount, rowCount);
        if (rows.isEmpty()) {
            return false;
        }
        DatasetUtil.setDatapoolCellValue(datasetCache.getDataset(), rows.get(0), index, value);
        return true;
    }

    /**
     * A null file gives -1. The fetch mode comes from the iterator class name, and the cursor is
     * opened before the cache is filled. setDataset then opens its own short-lived cursor to read
     * the types row.
     */
    public int loadDataset(String datasetFile, String iteratorClassName) {
        if (datasetFile == null) {
            return -1;
        }
        DataSet dataSet = FtDataSetFactory.get().load(new File(datasetFile), true);
        DSFetchMode fetchMode = FtDataSetFactory.get().getFetchModeForDataSet(iteratorClassName);
        CursorOptions cursorOptions = new CursorOptions(DSOpenMode.PRIVATE, DSAccessMode.READWRITE, fetchMode, false, false, "");
        IDataSetCursor dataSetCursor = dataSet.getCursor(cursorOptions);
        DatasetCache dsCache = new DatasetCache();
        dsCache.setDataset(dataSet);
        dsCache.setDatasetFile(datasetFile);
        dsCache.setIterator(iteratorClassName);
        dsCache.setDataSetCursor(dataSetCursor);
        // An id is taken only after loading succeeds, so a failing load throws without using up a
        // number.
        int dsNumber = getNextDsNumber();
        idToDatasetMap.put(dsNumber, dsCache);
        return dsNumber;
    }

    /**
     * Writes to the given file but leaves the cached file path unchanged, so a later saveDataset
     * on the same id still writes to the original file.
     */
    public void saveAsDataset(int dsNumber, String dataSetFile) {
        DatasetCache datasetCache = idToDatasetMap.get(dsNumber);
        if (datasetCache == null) {
            return;
        }
        FtDataSetFactory.get().saveAs(datasetCache.getDataset(), new File(dataSetFile));
    }

    /**
     * Writes to the cached file path, then reloads it as a shared instance and recomputes the
     * header strings. The stored cursor is not replaced.
     */
    public void saveDataset(int dsNumber) {
        DatasetCache datasetCache = idToDatasetMap.get(dsNumber);
        if (datasetCache == null) {
            return;
        }
        FtDataSetFactory.get().saveAs(datasetCache.getDataset(), new File(datasetCache.getDatasetFile()));
        datasetCache.setDataset(FtDataSetFactory.get().load(new File(datasetCache.getDatasetFile()), true));
    }

    /**
     * Returns -1 for an unknown id, otherwise the total row count from the metadata.
     */
    public long getRowCount(int dsNumber) {
        DatasetCache datasetCache = idToDatasetMap.get(dsNumber);
        if (datasetCache == null) {
            return -1;
        }
        return datasetCache.getDataset().getMetaData().getTotalRows();
    }

    /**
     * open dataset in csv editor web
     */
    public void openDataset(String datapoolFileName) {
        // A null or empty name opens nothing.
        if (datapoolFileName == null || datapoolFileName.isEmpty()) {
            return;
        }

        ILiaison liaison = NextgenLiaison.INSTANCE;
        int port = liaison.getNonSecurePort();
        StringBuilder sb = new StringBuilder();
        sb.append("http://localhost:");
        sb.append(port);
        sb.append("/csvEditor/index.html?platform=rpt&projectId=wb&datasetId=");
        // The file path is URL-safe Base64, so slashes and spaces in it cannot break the query
        // string.
        sb.append(getEncodedString(datapoolFileName));
        String apiUrl = getApiUrl(port);
        sb.append("&apiUrl=");
        sb.append(apiUrl);
        String url = FileManager.toUnixFileName(sb.toString());
        String browserCommand = getWindowsBrowserCommand();
        if (browserCommand != null) {
            // If the ftype command holds %1 after its first character, the URL replaces it.
            // Otherwise the URL is added after a space, as a command-line argument.
            if (browserCommand.indexOf(FIRST_DOS_PARAM) > 0) {
                browserCommand = browserCommand.replace(FIRST_DOS_PARAM, url);
            } else {
                browserCommand += SPACE + url;
            }
        }
        // With no command (not Windows, or the lookup failed), the URL goes to the system shell
        // instead.
        if (browserCommand != null) {
            OSProcessInformation osp = OperatingSystem.exec(browserCommand, DOT_STRING);
            if (osp != null) {
                int processId = osp.processId;
            }
        } else {
            OperatingSystem.shellExecute(url);
        }
    }

    /**
     * A two-step lookup: "assoc .html" prints ".html=ProgId", and the trimmed text after '=' goes
     * to getWindowsBrowserAssociation. It returns null off Windows, when there is no output or no
     * '=' after the first character, or on any exception.
     */
    private static String getWindowsBrowserCommand() {
        String winBrowserLocation = null;
        if (isWindows()) {
            // cmd.exe /C assoc .html
            String cmdLine = CMD + SPACE + ASSOC + SPACE + DOT_STRING + HTML_EXT;
            try {
                Process pro = Runtime.getRuntime().exec(cmdLine);
                BufferedReader br = new BufferedReader(new InputStreamReader(pro.getInputStream()));
                // Only the first output line is read, which is where assoc prints its single
                // mapping.
                String line = br.readLine();
                if (line != null) {
                    int index = line.indexOf('=');
                    if (index > 0) {
                        winBrowserLocation = line.substring(index + 1);
                        winBrowserLocation = winBrowserLocation.trim();
                        winBrowserLocation = getWindowsBrowserAssociation(winBrowserLocation);
                    }
                }
                br.close();
            } catch (Exception e) {
            }
        }
        return winBrowserLocation;
    }

    /**
     * Convert datapool to dataset.
     * 
     * @param datastoreLocation - data store path
     */
    public void convertDatapoolToDataset(String datastoreLocation) {
        // Calls the utility with true, and any failure becomes an unchecked exception.
        try {
            DatasetUtil.convertDatapoolToDataset(datastoreLocation, true);
        } catch (Exception e) {
            // Failures are printed and rethrown to the caller.
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * check if Windows platform
     * 
     * @return true - if Windows, false otherwise
     */
    private static boolean isWindows() {
        // Matches "Windows" anywhere in os.name, so every Windows edition counts.
        if (System.getProperty("os.name").indexOf("Windows") >= 0) {
            return true;
        }
        return false;
    }

    /**
     * get windows browser association
     * 
     * @param progId - program Id
     * @return - windows browser association
     */
    private static String getWindowsBrowserAssociation(String progId) {
        // ftype prints "ProgId=command". It returns the trimmed command after '=', or null off
        // Windows, with no output, or on exception.
        String location = null;
        if (isWindows()) {
            // cmd.exe /C ftype <progId>
            String cmdLine = CMD + SPACE + FTYPE + SPACE + progId;
            try {
                Process pro = Runtime.getRuntime().exec(cmdLine);
                BufferedReader br = new BufferedReader(new InputStreamReader(pro.getInputStream()));
                String line = br.readLine();
                if (line != null) {
                    int index = line.indexOf('=');
                    if (index > 0) {
                        location = line.substring(index + 1);
                        location = location.trim();
                    }
                }
                br.close();
            } catch (Exception e) {
            }
        }
        return location;
    }

    /**
     * get encoded string of datapool path
     * 
     * @param path - datapool path
     * @return - encoded string of datapool path
     */
    private static String getEncodedString(String path) {
        // A null path is returned as null.
        if (path == null) {
            return path;
        }
        try {
            // URL-safe Base64 uses '-' and '_' in place of '+' and '/' and keeps '=' padding: "a"
            // encodes to "YQ==".
            return new String(Base64.getUrlEncoder().encode(path.getBytes("UTF-8")), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    /**
     * get apiUrl
     * 
     * @param port - port number
     * @return - apiUrl
     */
    private static String getApiUrl(Integer port) {
        // A null port gives null. Otherwise it form-encodes the API address on port + 1, so 8080
        // gives "http%3A%2F%2Flocalhost%3A8081".
        if (port == null) {
            return null;
        }
        try {
            return URLEncoder.encode("http://localhost:" + (port + 1), StandardCharsets.UTF_8.toString());
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    /**
     * create dataset using absolute datastore and absolute dataset location
     * 
     * @param datastore        - absolute datastore location
     * @param datapoolFileName - absolute dataset location that is to be created
     */
    public void createDataset(String datastore, String datapoolFileName) {
        try {
            // Paths.get throws on malformed path strings, before any dataset is created.
            Path ds = Paths.get(datastore);
            Path datapoolFile = Paths.get(datapoolFileName);
            // The dataset is named relative to the datastore. For example, datastore "C:/ws" and
            // file "C:/ws/data/a.csv" give "data/a.csv". Paths that cannot be relativized throw,
            // and the exception is printed and rethrown to the caller.
            FtDataSetFactory.get().constructDataset(datastore, ds.relativize(datapoolFile).toString(), 1, 2);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }
}
