package com.ibm.clearscript.utils;

import com.ibm.rational.test.ft.clearscript.model.clearscript.Color;
import com.ibm.rational.test.ft.clearscript.model.clearscript.DPoint;
import com.ibm.rational.test.ft.clearscript.model.clearscript.Date;
import com.ibm.rational.test.ft.clearscript.model.clearscript.Parameter;
import com.ibm.rational.test.ft.clearscript.model.clearscript.Point;
import com.ibm.rational.test.ft.clearscript.model.clearscript.TableCoord;
import com.ibm.rational.test.ft.clearscript.model.clearscript.Value;

import java.util.List;

/**
 * Creates the values that clearscript commands and targets carry.
 */
public class MiscFactory {

	public TableCoord createTableCoord(String header) {
		return new TableCoord(header);
	}

	public TableCoord createTableCoord(int index) {
		return new TableCoord(index);
	}

	public TableCoord createTableCoord(List<Pair<String, String>> keyValues) {
		return new TableCoord(keyValues);
	}

	public Point createPoint(int x, int y) {
		return new Point(x, y);
	}

	public DPoint createDPoint(double x, double y) {
		return new DPoint(x, y);
	}

	public Date createDate(int year, int month, int day) {
		return new Date(year, month, day);
	}

	public Color createColor(String color) {
		return new Color(color);
	}

	public Parameter createStringParameter(String text) {
		return new Parameter(text);
	}

	public Value createValue(Object value) {
		return new Value(value);
	}
}
