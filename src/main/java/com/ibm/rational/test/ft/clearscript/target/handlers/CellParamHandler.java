/*
 * Turns a table Cell parameter into a cell sub-spec built from a row sub-spec and a column
 * sub-spec. Each side is first reduced to a TableCoord by a private helper: a row can be given by
 * alternating key/value pairs, a header or an index, and a column by a header or an index. A
 * helper returns null when its side is null, matches none of these forms, or throws while being
 * read, and the sub-spec is then built from that null coordinate.
 */
package com.ibm.rational.test.ft.clearscript.target.handlers;

import com.ibm.clearscript.utils.Pair;
import com.ibm.rational.test.ft.clearscript.model.clearscript.TableCoord;
import com.ibm.rational.test.ft.clearscript.model.clearscript.targets.ColumnSubSpec;
import com.ibm.rational.test.ft.clearscript.model.clearscript.targets.RowSubSpec;
import com.ibm.rational.test.ft.clearscript.model.clearscript.targets.SubSpec;
import com.bravoria.test.ft.script.Cell;
import com.bravoria.test.ft.script.Column;
import com.bravoria.test.ft.script.Row;

import java.util.List;

import org.eclipse.emf.common.util.BasicEList;

public class CellParamHandler extends AbstractParamHandler {

	public SubSpec getTargetSpec(Object obj) {
		if (obj instanceof Cell) {

			Row r = ((Cell) obj).getRow();
			Column c = ((Cell) obj).getColumn();
			TableCoord rowTc = getRowTableCood(r);
			TableCoord colTc = getColumnTableCood(c);
			RowSubSpec rss = getTargetAdHocFactory().createRowSubSpec(rowTc);
			ColumnSubSpec css = getTargetAdHocFactory().createColumnSubSpec(colTc);

			return getTargetAdHocFactory().createCellSubSpec(rss, css);
		} else {
			return null;
		}
	}

	private TableCoord getRowTableCood(Row r) {
		TableCoord tc = null;
		if (r != null) {
			try {
				// Collects the row's key/value pairs in order before a single coordinate is made
				// from the whole list.
				List<Pair<String, String>> kvlist = new BasicEList<Pair<String, String>>();
				if (r.isKeyValuePairs()) {
					Object[] kvpairs = r.getKeyValuePairs();
					// entries alternate key, value
					for (int i = 0; i < kvpairs.length; i++) {
						String x = (String) (kvpairs[i]);
						// The index advances twice per pass, so ["col","A","id","7"] yields the
						// pairs (col, A) and (id, 7); an odd-length array or a non-String entry
						// throws, and the catch below leaves tc null.
						String y = (String) (kvpairs[++i]);
						Pair<String, String> keypairs = new Pair<String, String>(x, y);
						kvlist.add(keypairs);
					}
					tc = getMiscFactory().createTableCoord(kvlist);
				} else if (r.isHeader()) {
					tc = getMiscFactory().createTableCoord(r.getHeader());
				} else if (r.isIndex()) {
					tc = getMiscFactory().createTableCoord(r.getIndex().getIndex());
				}
			} catch (Exception e) {
				// the row coordinate stays unset
			}
		}
		return tc;
	}

	private TableCoord getColumnTableCood(Column c) {
		TableCoord tc = null;
		if (c != null) {
			try {
				// Columns have no key/value form; only a header or an index gives a coordinate.
				if (c.isHeader()) {
					tc = getMiscFactory().createTableCoord(c.getHeader());
				} else if (c.isIndex()) {
					tc = getMiscFactory().createTableCoord(c.getIndex().getIndex());
				}

			} catch (Exception e) {
				// the column coordinate stays unset
			}
		}
		return tc;

	}

}
