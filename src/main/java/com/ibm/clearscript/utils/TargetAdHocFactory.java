package com.ibm.clearscript.utils;

import com.ibm.rational.test.ft.clearscript.model.clearscript.DPoint;
import com.ibm.rational.test.ft.clearscript.model.clearscript.Date;
import com.ibm.rational.test.ft.clearscript.model.clearscript.Point;
import com.ibm.rational.test.ft.clearscript.model.clearscript.TableCoord;
import com.ibm.rational.test.ft.clearscript.model.clearscript.Value;
import com.ibm.rational.test.ft.clearscript.model.clearscript.targets.ColumnSubSpec;
import com.ibm.rational.test.ft.clearscript.model.clearscript.targets.PathSubSpec;
import com.ibm.rational.test.ft.clearscript.model.clearscript.targets.RowSubSpec;
import com.ibm.rational.test.ft.clearscript.model.clearscript.targets.SubSpec;

/**
 * Creates the qualifiers (sub specs) that narrow down the target of a clearscript command.
 */
public class TargetAdHocFactory {

	public RowSubSpec createRowSubSpec(TableCoord coord) {
		return new RowSubSpec(coord);
	}

	public ColumnSubSpec createColumnSubSpec(TableCoord coord) {
		return new ColumnSubSpec(coord);
	}

	public SubSpec createCellSubSpec(RowSubSpec row, ColumnSubSpec column) {
		return new SubSpec("cell", row + ", " + column);
	}

	public SubSpec createRowHeaderSubSpec(TableCoord coord) {
		return new SubSpec("row header", coord);
	}

	public SubSpec createColumnHeaderSubSpec(TableCoord coord) {
		return new SubSpec("column header", coord);
	}

	public PathSubSpec createPathSubSpec(String path) {
		return new PathSubSpec(path);
	}

	public SubSpec createLocationSubSpec(String location) {
		return new SubSpec("location", location);
	}

	public SubSpec createTextSubSpec(String text) {
		return new SubSpec("text", text);
	}

	public SubSpec createNameSubSpec(String name) {
		return new SubSpec("name", name);
	}

	public SubSpec createLinkSubSpec(String link) {
		return new SubSpec("link", link);
	}

	public SubSpec createToolTipSubSpec(String toolTip) {
		return new SubSpec("tooltip", toolTip);
	}

	public SubSpec createIndexSubSpec(int index) {
		return new SubSpec("index", Integer.valueOf(index));
	}

	public SubSpec createTextPositionSubSpec(int index) {
		return new SubSpec("text position", Integer.valueOf(index));
	}

	public SubSpec createPositionSubSpec(int position) {
		return new SubSpec("position", Integer.valueOf(position));
	}

	public SubSpec createDPositionSubSpec(double position) {
		return new SubSpec("position", Double.valueOf(position));
	}

	public SubSpec createSeparatorSubSpec(int separator) {
		return new SubSpec("separator", Integer.valueOf(separator));
	}

	public SubSpec createRecognitionIndexSubSpec(int index) {
		return new SubSpec("recognition index", Integer.valueOf(index));
	}

	public SubSpec createPointSubSpec(Point point) {
		return new SubSpec("point", point);
	}

	public SubSpec createDPointSubSpec(DPoint point) {
		return new SubSpec("point", point);
	}

	public SubSpec createDateSubSpec(Date date) {
		return new SubSpec("date", date);
	}

	public SubSpec createValueSubSpec(Value value) {
		return new SubSpec("value", value);
	}
}
