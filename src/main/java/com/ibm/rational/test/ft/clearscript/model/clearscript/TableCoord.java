package com.ibm.rational.test.ft.clearscript.model.clearscript;

import com.ibm.clearscript.utils.Pair;

import java.util.List;

/**
 * A row or column of a table, named by header text, by index or by key/value pairs.
 */
public class TableCoord {

	private String header;
	private int index = -1;
	private List<Pair<String, String>> keyValues;

	public TableCoord(String header) {
		this.header = header;
	}

	public TableCoord(int index) {
		this.index = index;
	}

	public TableCoord(List<Pair<String, String>> keyValues) {
		this.keyValues = keyValues;
	}

	public String getHeader() {
		return header;
	}

	public int getIndex() {
		return index;
	}

	public List<Pair<String, String>> getKeyValues() {
		return keyValues;
	}

	public String toString() {
		if (keyValues != null) {
			StringBuilder sb = new StringBuilder();
			for (Pair<String, String> p : keyValues) {
				if (sb.length() > 0) {
					sb.append(", ");
				}
				sb.append(p.getFirst()).append('=').append(p.getSecond());
			}
			return sb.toString();
		}
		return header != null ? header : String.valueOf(index);
	}
}
