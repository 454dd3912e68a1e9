package com.ibm.rational.test.ft.clearscript.command;

import com.ibm.rational.test.ft.clearscript.model.clearscript.targets.SubSpec;
import com.ibm.rational.test.ft.clearscript.model.clearscript.targets.TargetSpec;
import com.ibm.rational.test.ft.clearscript.target.handlers.*;
import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.script.*;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.value.DPoint;
import com.bravoria.test.ft.value.RecognitionIndex;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds the target of a command from a recorded method: the mapped object's simple name, narrowed by
 * the qualifiers that its arguments (row, cell, path, text...) give.
 */
public class TargetSpecBuilder {

	/** Argument classes and their handlers, subclasses before their superclasses. */
	private static final Map<Class<?>, IParamHandler> handlers = new LinkedHashMap<Class<?>, IParamHandler>();
	static {
		handlers.put(Action.class, new ActionParamHandler());
		handlers.put(Cell.class, new CellParamHandler());
		handlers.put(java.awt.Color.class, new ColorParamHandler());
		handlers.put(ColumnHeader.class, new ColumnHeaderParamHandler());
		handlers.put(Column.class, new ColumnParamHandler());
		handlers.put(RowHeader.class, new RowHeaderParamHandler());
		handlers.put(Row.class, new RowParamHandler());
		handlers.put(DPoint.class, new DPointParamHandler());
		handlers.put(DPosition.class, new DPositionParamHandler());
		handlers.put(Date.class, new DateParamHandler());
		handlers.put(TextPosition.class, new TextPositionParamHandler());
		handlers.put(Index.class, new IndexParamHandler());
		handlers.put(Link.class, new LinkParamHandler());
		handlers.put(Location.class, new LocationParamHandler());
		handlers.put(MethodSpecification.class, new MethodSpecParamHandler());
		handlers.put(MouseModifiers.class, new MouseModifierParamHandler());
		handlers.put(Name.class, new NameParamHandler());
		handlers.put(List.class, new PathParamHandler());
		handlers.put(java.awt.Point.class, new PointParamHandler());
		handlers.put(Position.class, new PositionParamHandler());
		handlers.put(RecognitionIndex.class, new RecognitionIndexParamHandler());
		handlers.put(Separator.class, new SeparatorParamHandler());
		handlers.put(ToolTipText.class, new ToolTipTextParamHandler());
		handlers.put(Text.class, new TextParamHandler());
		handlers.put(String.class, new TextParamHandler());
	}

	private static final IParamHandler valueHandler = new ValueParamHandler();

	public static TargetSpec getTargetSpec(MethodSpecification mSpec) {
		TargetSpec ts = new TargetSpec(getVisibleTest(mSpec));
		Object[] args = mSpec.getArgs();
		if (args != null) {
			for (Object arg : args) {
				IParamHandler h = getParamHandler(arg);
				if (h == null || h.shouldIgnore()) {
					continue;
				}
				SubSpec ss = h.getTargetSpec(arg);
				if (ss != null) {
					ts.getSubSpecs().add(ss);
				}
			}
		}
		return ts;
	}

	/**
	 * @return the name the user sees for the method's mapped object
	 */
	public static String getVisibleTest(MethodSpecification mSpec) {
		Object obj = mSpec.getObject();
		if (obj instanceof IMappedTestObject) {
			return ((IMappedTestObject) obj).getSimpleName();
		}
		return null;
	}

	private static IParamHandler getParamHandler(Object arg) {
		if (arg == null) {
			return null;
		}
		for (Map.Entry<Class<?>, IParamHandler> e : handlers.entrySet()) {
			if (e.getKey().isInstance(arg)) {
				return e.getValue();
			}
		}
		return valueHandler;
	}
}
