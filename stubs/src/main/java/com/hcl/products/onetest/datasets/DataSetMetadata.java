// Stand-in for the datasets library (com.hcl.products.onetest.datasets.DataSetMetadata): what is
// known of a dataset besides its cells, kept in a properties file beside the CSV file
// (<file>.metadata), with the type of each column (type.<column>). Rows are numbered from 1, row 1 being the line after the column-header
// line; dataStartRow is the number of the first row cursors return (1 unless set), so rows
// before it are header rows. Row numbers a cursor hands out count from the data start row.
package com.hcl.products.onetest.datasets;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class DataSetMetadata {
	private final File dataFile;
	private final File file;
	private List<String> colHdrs = new ArrayList<String>();
	private int rowCount;
	private int dataStartRow = 1;
	private long currentRow;
	private long totalRows;
	private String id;
	private Set<String> encryptedColumns = new LinkedHashSet<String>();

	DataSetMetadata(File dataFile) {
		this.dataFile = dataFile;
		this.file = new File(dataFile.getPath() + ".metadata");
		load();
	}

	/** Reads the metadata file and the CSV file's header again. */
	void load() {
		Properties p = properties(file);
		dataStartRow = Integer.parseInt(p.getProperty("dataStartRow", "1"));
		currentRow = Long.parseLong(p.getProperty("currentRow", "0"));
		id = p.getProperty("id");
		encryptedColumns = new LinkedHashSet<String>();
		for (String col : p.getProperty("encryptedColumns", "").split(","))
			if (!col.isEmpty())
				encryptedColumns.add(col);
		update(CsvTable.read(dataFile));
	}

	/** Takes the columns and the row count from the file as last read. */
	void update(CsvTable table) {
		colHdrs = new ArrayList<String>(table.columns);
		rowCount = table.rows.size();
		totalRows = Math.max(0, rowCount - dataStartRow + 1);
	}

	/** The properties in a metadata file; an absent file has none. */
	private static Properties properties(File file) {
		Properties p = new Properties();
		if (file.exists())
			try (InputStream in = new FileInputStream(file)) {
				p.load(in);
			} catch (IOException e) {
				throw new DataSetException("can't read " + file, e);
			}
		return p;
	}

	private static void store(Properties p, File file) {
		try (OutputStream out = new FileOutputStream(file)) {
			p.store(out, null);
		} catch (IOException e) {
			throw new DataSetException("can't write " + file, e);
		}
	}

	/** Writes what is set here over the metadata file; what else the file holds (column types) stays. */
	public void persistMetaData() {
		Properties p = properties(file);
		p.setProperty("dataStartRow", Integer.toString(dataStartRow));
		p.setProperty("currentRow", Long.toString(currentRow));
		p.setProperty("totalRows", Long.toString(totalRows));
		if (id != null)
			p.setProperty("id", id);
		p.setProperty("encryptedColumns", String.join(",", encryptedColumns));
		store(p, file);
	}

	/** Records a column's type in the metadata file at once. */
	public void setColumnType(String column, String type) {
		Properties p = properties(file);
		p.setProperty("type." + column, type);
		store(p, file);
	}

	public List<String> getColHdrs() {
		return colHdrs;
	}

	/** @return each column's index (0 for the first) by name */
	public Map<String, Integer> getColHdrsIndexed() {
		Map<String, Integer> indexed = new LinkedHashMap<String, Integer>();
		for (int i = 0; i < colHdrs.size(); i++)
			indexed.put(colHdrs.get(i), i);
		return indexed;
	}

	public int getDataStartRow() {
		return dataStartRow;
	}

	public void setDataStartRow(int dataStartRow) {
		this.dataStartRow = Math.max(1, dataStartRow);
		totalRows = Math.max(0, rowCount - this.dataStartRow + 1);
	}

	/** @return the rows from the data start row on */
	public long getTotalRows() {
		return totalRows;
	}

	public void setTotalRows(long totalRows) {
		this.totalRows = totalRows;
	}

	/** @return the last row a shared cursor returned, 0 for none */
	public long getCurrentRow() {
		return currentRow;
	}

	public void setCurrentRow(long currentRow) {
		this.currentRow = currentRow;
	}

	/** @return the id of the key its encrypted columns need, null when it has none */
	public String getId() {
		return id;
	}

	/** @return whether key is the dataset's key */
	public boolean isValidId(String key) {
		return id != null && key != null && MessageDigest.isEqual(id.getBytes(StandardCharsets.UTF_8), idOf(key).getBytes(StandardCharsets.UTF_8));
	}

	/** The id of a key: its salted SHA-256 digest, so the metadata never holds the key itself. */
	static String idOf(String key) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			md.update("dataset-key:".getBytes(StandardCharsets.UTF_8));
			return Base64.getEncoder().encodeToString(md.digest(key.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new DataSetException("no SHA-256", e);
		}
	}

	public Set<String> getEncryptedColumns() {
		return encryptedColumns;
	}

	public void setEncryptedColumns(Set<String> columns) {
		encryptedColumns = new LinkedHashSet<String>(columns != null ? columns : Arrays.<String>asList());
	}
}
