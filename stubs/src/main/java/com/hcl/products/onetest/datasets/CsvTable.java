// Part of the stand-in for the datasets library (com.hcl.products.onetest.datasets): a dataset's
// CSV file, its column-header line and its rows (RFC 4180 quoting, UTF-8).
package com.hcl.products.onetest.datasets;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CsvTable {
	public final List<String> columns = new ArrayList<String>();
	/** Row n of the file (1 = the line after the header) is rows.get(n - 1). */
	public final List<String[]> rows = new ArrayList<String[]>();

	public static CsvTable read(File file) {
		CsvTable table = new CsvTable();
		String text;
		try {
			text = file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
		} catch (IOException e) {
			throw new DataSetException("can't read " + file, e);
		}
		if (text.startsWith("\uFEFF"))
			text = text.substring(1);
		List<String> record = new ArrayList<String>();
		StringBuilder cell = new StringBuilder();
		boolean quoted = false, any = false;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (quoted) {
				if (c != '"')
					cell.append(c);
				else if (i + 1 < text.length() && text.charAt(i + 1) == '"')
					cell.append(text.charAt(++i));
				else
					quoted = false;
			} else if (c == '"') {
				quoted = any = true;
			} else if (c == ',') {
				record.add(cell.toString());
				cell.setLength(0);
				any = true;
			} else if (c == '\n' || c == '\r') {
				if (c == '\r' && i + 1 < text.length() && text.charAt(i + 1) == '\n')
					i++;
				table.add(record, cell, any);
				any = false;
			} else {
				cell.append(c);
				any = true;
			}
		}
		table.add(record, cell, any);
		return table;
	}

	private void add(List<String> record, StringBuilder cell, boolean any) {
		if (any || !record.isEmpty()) {
			record.add(cell.toString());
			if (columns.isEmpty() && rows.isEmpty())
				columns.addAll(record);
			else
				rows.add(record.toArray(new String[0]));
		}
		record.clear();
		cell.setLength(0);
	}

	public void write(File file) {
		StringBuilder out = new StringBuilder();
		line(out, columns.toArray(new String[0]));
		for (String[] row : rows)
			line(out, Arrays.copyOf(row, Math.max(row.length, columns.size())));
		try {
			Files.write(file.toPath(), out.toString().getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new DataSetException("can't write " + file, e);
		}
	}

	private static void line(StringBuilder out, String[] cells) {
		for (int i = 0; i < cells.length; i++) {
			String cell = cells[i] == null ? "" : cells[i];
			if (i > 0)
				out.append(',');
			if (cell.isEmpty() && cells.length == 1)
				out.append("\"\"");
			else if (cell.matches("(?s).*[\",\r\n].*"))
				out.append('"').append(cell.replace("\"", "\"\"")).append('"');
			else
				out.append(cell);
		}
		out.append("\r\n");
	}
}
