// Stand-in for the datasets library (com.hcl.products.onetest.datasets.DataSet): a table of rows
// in a CSV file (the first line names the columns) with its metadata beside it, read and written
// through cursors. Cells of encrypted columns hold "ENC:" and the Base64 of a 12-byte IV and the
// AES-GCM cipher text, under a key made from the SHA-256 of the dataset's key.
package com.hcl.products.onetest.datasets;

import com.hcl.products.onetest.datasets.options.CursorOptions;
import com.hcl.products.onetest.datasets.options.DSAccessMode;
import com.hcl.products.onetest.datasets.options.DSFetchMode;
import com.hcl.products.onetest.datasets.options.DSOpenMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DataSet {
	private static final String ENCRYPTED = "ENC:";
	private final File file;
	private final DataSetMetadata metadata;

	DataSet(File file) {
		this.file = file;
		this.metadata = new DataSetMetadata(file);
	}

	public File getFile() {
		return file;
	}

	public DataSetMetadata getMetaData() {
		return metadata;
	}

	/** Reads the metadata file and the column headers again. */
	public void refreshMetaData() {
		metadata.load();
	}

	public IDataSetCursor getCursor(CursorOptions options) {
		return getCursor(options, null, false);
	}

	public IDataSetCursor getCursor(CursorOptions options, String key, boolean decrypt) {
		return new Cursor(options, key, decrypt);
	}

	public IRowAccessAlgorithm getRowIterator(CursorOptions options) {
		if (options.getFetchMode() == DSFetchMode.RANDOM)
			return rowCount -> {
				List<Integer> rows = new ArrayList<Integer>();
				for (int i = 1; i <= rowCount; i++)
					rows.add(i);
				Collections.shuffle(rows);
				return rows.stream().mapToInt(Integer::intValue).toArray();
			};
		return rowCount -> {
			int[] rows = new int[rowCount];
			for (int i = 0; i < rowCount; i++)
				rows[i] = i + 1;
			return rows;
		};
	}

	private String decrypt(String value, String key) {
		if (value == null || !value.startsWith(ENCRYPTED))
			return value;
		try {
			byte[] data = Base64.getDecoder().decode(value.substring(ENCRYPTED.length()));
			byte[] aesKey = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8)), 16);
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new GCMParameterSpec(128, data, 0, 12));
			return new String(cipher.doFinal(data, 12, data.length - 12), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new DataSetException("can't decrypt a cell of " + file + " with the key given", e);
		}
	}

	private class Cursor implements IDataSetCursor {
		private final CursorOptions options;
		private final String key;
		private final boolean decrypt;
		private CsvTable table;
		private int[] order;
		private int position;

		Cursor(CursorOptions options, String key, boolean decrypt) {
			this.options = options;
			this.key = key;
			this.decrypt = decrypt;
			reset();
			if (options.getOpenMode() == DSOpenMode.SHARED && order.length > 0)
				position = (int) (metadata.getCurrentRow() % order.length);
		}

		public void reset() {
			table = CsvTable.read(file);
			metadata.update(table);
			options.setMetadata(metadata);
			order = getRowIterator(options).order((int) getTotalRows());
			position = 0;
		}

		public long getTotalRows() {
			return Math.max(0, table.rows.size() - metadata.getDataStartRow() + 1);
		}

		private DataSetRow row(int number, String key, boolean decrypt) {
			String[] values = table.rows.get(metadata.getDataStartRow() + number - 2).clone();
			if (decrypt && key != null)
				for (int i = 0; i < values.length && i < table.columns.size(); i++)
					if (metadata.getEncryptedColumns().contains(table.columns.get(i)))
						values[i] = DataSet.this.decrypt(values[i], key);
			return new DataSetRow(table.columns, values, number);
		}

		public DataSetRow getNextRow() {
			if (position >= order.length) {
				if (!options.isWrap() || getTotalRows() == 0)
					return null;
				order = getRowIterator(options).order((int) getTotalRows());
				position = 0;
			}
			DataSetRow row = row(order[position++], key, decrypt);
			if (options.getOpenMode() == DSOpenMode.SHARED) {
				metadata.setCurrentRow(position);
				metadata.persistMetaData();
			}
			return row;
		}

		public List<DataSetRow> getRows(int from, int to, String key, boolean decrypt) {
			List<DataSetRow> rows = new ArrayList<DataSetRow>();
			for (int n = Math.max(1, from); n <= to && n <= getTotalRows(); n++)
				rows.add(row(n, key, decrypt));
			return rows;
		}

		private void checkWritable() {
			if (options.getAccessMode() == DSAccessMode.READ)
				throw new DataSetException("cursor on " + file + " is read-only");
		}

		public void addRow(int rowNumber, List<String> values, boolean insert) {
			checkWritable();
			int index = metadata.getDataStartRow() + rowNumber - 2;
			String[] row = values.toArray(new String[0]);
			if (insert)
				table.rows.add(Math.max(0, Math.min(index, table.rows.size())), row);
			else
				table.rows.set(index, row);
		}

		public void save() {
			checkWritable();
			table.write(file);
			metadata.update(table);
		}

		public void close() {
			if (options.isSaveOnClose() && options.getAccessMode() != DSAccessMode.READ)
				save();
		}
	}
}
