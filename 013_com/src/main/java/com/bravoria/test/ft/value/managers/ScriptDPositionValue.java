/*
 * Converts DPosition values to and from persisted form, compares them, and describes a script call
 * that rebuilds one. Writing stores the position double under the "DPosition" key. Reading takes
 * it back either from the first unnamed slot or from that same key.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.script.DPosition;
import com.bravoria.test.ft.sys.IValueFactoryProvider;
import com.bravoria.test.ft.sys.MethodSpecification;

public class ScriptDPositionValue 
	implements IManageValueClass, IValueFactoryProvider {
		private static final String CLASSNAME = "com.bravoria.test.ft.script.DPosition";
		private static final String CANONICALNAME = ".script.DPosition";
		private static final String DPOSITION = "DPosition";

		public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData) {
			DPosition position = (DPosition) theObject;
			persist.write(DPOSITION, position.getPosition());
		}

		public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData) {
			// The unnamed form holds only the position, so it is read from index 0.
			double position = persist.readDouble(0);
			return new DPosition(position);
		}

		public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData) {
			double position = persist.readDouble(DPOSITION);
			return new DPosition(position);
		}

		/**
		 * Scores 100 for the same object or equal positions, otherwise 0; a null on only one side
		 * also gives 0.
		 */
		public int compare(Object left, Object right, ICompareValueClass nested) {
			if (left == right) return 100;
			if (left == null || right == null) return 0;
			// semantics differ - use strict "KindOf"
			if (!(right instanceof DPosition))
				return 0;			
			DPosition l = (DPosition) left;
			DPosition r = (DPosition) right;
			// Exact double equality, so 1.0 against 1.0000001 scores 0.
			return l.getPosition() == r.getPosition()
				? 100
				: 0;		
		}

		public Object createValue(Object sourceToCopy) {
			return null;
		}

		public String getValueName() {
			return CANONICALNAME;
		}

		public String getClassName() {
			return CLASSNAME;
		}

		public MethodSpecification getValueFactory(Object o) {
			DPosition pos = (DPosition)o;
			Double d = new Double(pos.getPosition());
			Object[] args = { d };
			// A position of 2.5 is described as a call to atDPosition with 2.5 as its only
			// argument.
			return MethodSpecification.scriptMethod("atDPosition", args);
		}

	}
