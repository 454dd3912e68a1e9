/*
 * Saves and restores a tree of find filters through the value-manager interface, with one nested
 * manager per level: filter set, set element, filter, container node and property node. Each
 * persistOut writes its fields under fixed keys, and nested objects such as elements, filters and
 * nodes are written as whole values, so reading one level back hands over objects already rebuilt
 * by the manager for the level below. The positional persistIn methods assume items come back in
 * the order persistOut wrote them. The named ones look items up by key or by name instead.
 */
package com.bravoria.test.ft.ui.map;

import com.bravoria.test.ft.ui.map.OmFindFilter.IOmFindFilterNode;
import com.bravoria.test.ft.ui.map.OmFindFilter.OmFindFilterContainer;
import com.bravoria.test.ft.ui.map.OmFindFilter.OmFindFilterProperty;
import com.bravoria.test.ft.ui.map.OmFindFilterSet.OmFindFilterSetElement;
import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

public class OmFindFilterSetValue implements IManageValueClass{
	public static class OmFindFilterSetElementValue implements IManageValueClass{
		/**
		 * The class and canonical names identify the stored type to the framework through
		 * getClassName and getCanonicalName. The keys below must match those in data already
		 * stored, or it will not read back.
		 */
		private static final String CLASSNAME = "com.bravoria.test.ft.ui.jfc.OmFindFilterSet$OmFindFilterSetElement";
		private static final String CANONICALNAME = ".ui.OmFindFilterSetElement";
		private static final String NAME = "FilterName";
		private static final String FILTER =  "Filter";
		public OmFindFilterSetElementValue() {super();}
		/*
		 * @see IManageValueClass#persistOut(Object, IPersistOut, IAuxiliaryDataManager)
		 */
		public void persistOut( Object theObject, IPersistOut theOut, IAuxiliaryDataManager auxData) {
			// The name is written before the filter because the positional persistIn reads them
			// back as items 0 and 1.
			OmFindFilterSetElement elem = (OmFindFilterSetElement) theObject;
			theOut.write( NAME, elem.getName());
			theOut.write( FILTER, elem.getFilter());
		}
		/*
		 * @see IManageValueClass#persistIn(IPersistIn, IAuxiliaryDataManager)
		 */
		public Object persistIn( IPersistIn theIn, IAuxiliaryDataManager auxData) {
			// Positions mirror persistOut: item 0 is the name and item 1 the filter, which arrives
			// already rebuilt as an OmFindFilter.
			String name = (String) theIn.read (0);
			OmFindFilter filter = (OmFindFilter)theIn.read (1);
			return new OmFindFilterSetElement(name, filter);
		}
		/*
		 * @see IManageValueClass#persistIn(IPersistInNamed, IAuxiliaryDataManager)
		 */
		public Object persistIn( IPersistInNamed theIn, IAuxiliaryDataManager auxData) {
			// Reads by key, so write order does not matter here, but NAME and FILTER must equal
			// the keys used when writing.
			String name = (String) theIn.read (NAME);
			OmFindFilter filter = (OmFindFilter)theIn.read (FILTER);
			return new OmFindFilterSetElement(name, filter);
		}
		/*
		 * @see IManageValueClass#compare(Object, Object, ICompareValueClass)
		 */
		public int compare(Object o1, Object o2, ICompareValueClass cmp) {
			// Returns 0 for any two objects, so no field of either is compared.
			return 0;
		}
		/*
		 * @see IManageValueClass#getCanonicalName()
		 */
		public String getCanonicalName() {
			return CANONICALNAME;
		}
		/*
		 * @see IManageValueClass#getClassName()
		 */
		public String getClassName() {
			return CLASSNAME;
		}
		/*
		 * @see IManageValueClass#createValue(Object)
		 */
		public Object createValue(Object obj) {
			return null;
		}
	}
	//----------------------------------------------------------
	public static class OmFindFilterValue implements IManageValueClass{
		private static final String CLASSNAME = "com.bravoria.test.ft.ui.jfc.OmFindFilter";
		private static final String CANONICALNAME = ".ui.OmFindFilter";
		private static final String ROOT = "FilterRoot";
		public OmFindFilterValue() {super();}
		/*
		 * @see IManageValueClass#persistOut(Object, IPersistOut, IAuxiliaryDataManager)
		 */
		public void persistOut( Object theObject, IPersistOut theOut, IAuxiliaryDataManager auxData) {
			OmFindFilter filter = (OmFindFilter) theObject;
			// Only the root node is stored here; a container root carries its children through the
			// container manager below.
			theOut.write( ROOT, filter.getRoot());
		}
		/*
		 * @see IManageValueClass#persistIn(IPersistIn, IAuxiliaryDataManager)
		 */
		public Object persistIn( IPersistIn theIn, IAuxiliaryDataManager auxData) {
			// Item 0 must already be an IOmFindFilterNode, otherwise the cast throws
			// ClassCastException.
			return 	new OmFindFilter((IOmFindFilterNode)theIn.read(0));
		}
		/*
		 * @see IManageValueClass#persistIn(IPersistInNamed, IAuxiliaryDataManager)
		 */
		public Object persistIn( IPersistInNamed theIn, IAuxiliaryDataManager auxData) {
			return 	new OmFindFilter((IOmFindFilterNode)theIn.read(ROOT));
		}
		/*
		 * @see IManageValueClass#compare(Object, Object, ICompareValueClass)
		 */
		public int compare(Object o1, Object o2, ICompareValueClass cmp) {
			return 0;
		}
		/*
		 * @see IManageValueClass#getCanonicalName()
		 */
		public String getCanonicalName() {
			return CANONICALNAME;
		}
		/*
		 * @see IManageValueClass#getClassName()
		 */
		public String getClassName() {
			return CLASSNAME;
		}
		/*
		 * @see IManageValueClass#createValue(Object)
		 */
		public Object createValue(Object obj) {
			return null;
		}
	}
	//----------------------------------------------------------
	public static class OmFindFilterContainerValue implements IManageValueClass{
		private static final String CLASSNAME = "com.bravoria.test.ft.ui.jfc.OmFindFilter$OmFindFilterContainer";
		private static final String CANONICALNAME = ".ui.OmFindFilterContainer";
		private static final String ISAND = "IsAnd";
		private static final String CHILD = "FilterContainerChild";
		public OmFindFilterContainerValue() {super();}
		/*
		 * @see IManageValueClass#persistOut(Object, IPersistOut, IAuxiliaryDataManager)
		 */
		public void persistOut( Object theObject, IPersistOut theOut, IAuxiliaryDataManager auxData) {
			OmFindFilterContainer cont = (OmFindFilterContainer) theObject;
			IOmFindFilterNode[] children = cont.getChildren();
			// The flag goes first so that the positional reader finds it at index 0.
			theOut.write( ISAND, cont.isAndRelationship());
			// A null child array counts as empty, so only the IsAnd flag is written.
			int i, n = children != null ? children.length : 0;
			for ( i=0; i<n; i++){
				// Every child shares the CHILD key, so the readers keep children in sequence by
				// item position, not by distinct keys.
				theOut.write( CHILD, children[i]);
			}
		}
		/*
		 * @see IManageValueClass#persistIn(IPersistIn, IAuxiliaryDataManager)
		 */
		public Object persistIn( IPersistIn theIn, IAuxiliaryDataManager auxData) {
			OmFindFilterContainer ret =  new OmFindFilterContainer();
			ret.setAndRelationship(theIn.readBoolean (0));
			// Starts at 1 to skip the flag. For example, IsAnd plus two children gives three
			// items, so i takes 1 and 2 and the children are added in their written order.
			for ( int i=1, n = theIn.getItemCount(); i<n; i++){
				ret.addChild((IOmFindFilterNode) theIn.read (i));
			}
			return ret;
		}
		/*
		 * @see IManageValueClass#persistIn(IPersistInNamed, IAuxiliaryDataManager)
		 */
		public Object persistIn( IPersistInNamed theIn, IAuxiliaryDataManager auxData) {
			OmFindFilterContainer ret =  new OmFindFilterContainer();
			for ( int i=0, n = theIn.getItemCount(); i<n; i++){
				// Any item not named IsAnd is taken as a child, so the flag may sit anywhere among
				// the items. If it is missing, the container keeps the relationship it was created
				// with.
				if (theIn.getName(i).equals(ISAND)){
					ret.setAndRelationship(theIn.readBoolean (i));
				}
				else ret.addChild((IOmFindFilterNode) theIn.read (i));
			}
			return ret;
		}
		/*
		 * @see IManageValueClass#compare(Object, Object, ICompareValueClass)
		 */
		public int compare(Object o1, Object o2, ICompareValueClass cmp) {
			return 0;
		}
		/*
		 * @see IManageValueClass#getCanonicalName()
		 */
		public String getCanonicalName() {
			return CANONICALNAME;
		}
		/*
		 * @see IManageValueClass#getClassName()
		 */
		public String getClassName() {
			return CLASSNAME;
		}
		/*
		 * @see IManageValueClass#createValue(Object)
		 */
		public Object createValue(Object obj) {
			return null;
		}
	}
	//----------------------------------------------------------
	public static class OmFindFilterPropertyValue implements IManageValueClass{
		private static final String CLASSNAME = "com.bravoria.test.ft.ui.jfc.OmFindFilter$OmFindFilterProperty";
		private static final String CANONICALNAME = ".ui.OmFindFilterProperty";
		private static final String PROP = "MapProperty";
		private static final String VALUE = "Value";
		private static final String VALUEDEFINED = "ValueDefined";
		private static final String REL = "Relationship";
		private static final String NOTREL = "NotRelationship";
		/*
		 * @see IManageValueClass#persistOut(Object, IPersistOut, IAuxiliaryDataManager)
		 */
		public void persistOut( Object theObject, IPersistOut theOut, IAuxiliaryDataManager auxData) {
			OmFindFilterProperty prop = (OmFindFilterProperty)theObject;
			// These five writes fix positions 0 to 4 for the positional persistIn, so both readers
			// must change together with this order.
			theOut.write( PROP, prop.getProperty());
			theOut.write( VALUE, prop.getValue(),true);
			theOut.write( VALUEDEFINED, prop.isValueDefined());
			theOut.write( REL, prop.getRelationship());
			theOut.write( NOTREL, prop.isNotValue());
		}
		/*
		 * @see IManageValueClass#persistIn(IPersistIn, IAuxiliaryDataManager)
		 */
		public Object persistIn( IPersistIn theIn, IAuxiliaryDataManager auxData) {
			OmFindFilterProperty ret = new OmFindFilterProperty();
			ret.setProperty((String)theIn.read(0));
			// Item 1 is read as a plain Object because the value may be of any type. No #state
			// conversion is done on this path.
			ret.setValue(theIn.read(1));
			ret.setValueDefined(theIn.readBoolean(2));
			ret.setRelationship(theIn.readInt(3));
			ret.setNotValue(theIn.readBoolean(4));
			return ret;
		}
		/*
		 * @see IManageValueClass#persistIn(IPersistInNamed, IAuxiliaryDataManager)
		 */
		public Object persistIn( IPersistInNamed theIn, IAuxiliaryDataManager auxData) {
			OmFindFilterProperty ret = new OmFindFilterProperty();
			ret.setProperty((String)theIn.read(PROP));
			ret.setValue(theIn.read(VALUE));
			//convert integer #state values to Boolean
			if (ret.getProperty().equals("#state") && ret.getValue() instanceof Integer){
				ret.setValue(((Integer)ret.getValue()).intValue() ==0 ? Boolean.FALSE : Boolean.TRUE);
			}
			// The remaining fields are read by key, so their order in the stored data does not
			// matter here.
			ret.setValueDefined(theIn.readBoolean(VALUEDEFINED));
			ret.setRelationship(theIn.readInt(REL));
			ret.setNotValue(theIn.readBoolean(NOTREL));
			return ret;
		}
		/*
		 * @see IManageValueClass#compare(Object, Object, ICompareValueClass)
		 */
		public int compare(Object o1, Object o2, ICompareValueClass cmp) {
			return 0;
		}
		/*
		 * @see IManageValueClass#getCanonicalName()
		 */
		public String getCanonicalName() {
			return CANONICALNAME;
		}
		/*
		 * @see IManageValueClass#getClassName()
		 */
		public String getClassName() {
			return CLASSNAME;
		}
		/*
		 * @see IManageValueClass#createValue(Object)
		 */
		public Object createValue(Object obj) {
			return null; 
		}
	}
	//----------------------------------------------------------
	private static final String CLASSNAME = "com.bravoria.test.ft.ui.jfc.OmFindFilterSet";
	private static final String CANONICALNAME = ".ui.OmFindFilterSet";
	private static final String ELEMENT = "FilterSetElement";
	public OmFindFilterSetValue() {super();}
	/*
	 * @see IManageValueClass#persistOut(Object, IPersistOut, IAuxiliaryDataManager)
	 */
	public void persistOut( Object theObject, IPersistOut theOut, IAuxiliaryDataManager auxData) {
		OmFindFilterSet set = (OmFindFilterSet)theObject;
		// A null set writes no items, so reading it back yields an empty OmFindFilterSet rather
		// than null.
		int i, n = set != null ? set.size() : 0;
		for ( i=0; i<n; i++){
			// Elements go out in index order, and both readers add them back in that same order.
			theOut.write( ELEMENT, set.getElement(i));
		}
	}
	/*
	 * @see IManageValueClass#persistIn(IPersistIn, IAuxiliaryDataManager)
	 */
	public Object persistIn( IPersistIn theIn, IAuxiliaryDataManager auxData) {
		OmFindFilterSet ret = new OmFindFilterSet();
    for ( int i=0, n = theIn.getItemCount(); i<n; i++){
    	// Every item must be an element rebuilt by OmFindFilterSetElementValue, or the cast throws
    	// ClassCastException.
    	ret.add((OmFindFilterSetElement)theIn.read (i), false);
    }
    return ret;
	}
	/*
	 * @see IManageValueClass#persistIn(IPersistInNamed, IAuxiliaryDataManager)
	 */
	public Object persistIn( IPersistInNamed theIn, IAuxiliaryDataManager auxData) {
		OmFindFilterSet ret = new OmFindFilterSet();
    for ( int i=0, n = theIn.getItemCount(); i<n; i++){
    	// Items are read by index, not by the ELEMENT key, so every item in the named input is
    	// taken as an element.
    	ret.add((OmFindFilterSetElement)theIn.read (i), false);
    }
    return ret;
	}
	/*
	 * @see IManageValueClass#compare(Object, Object, ICompareValueClass)
	 */
	public int compare(Object o1, Object o2, ICompareValueClass cmp) {
		return 0;
	}
	/*
	 * @see IManageValueClass#getCanonicalName()
	 */
	public String getCanonicalName() {
		return CANONICALNAME;
	}
	/*
	 * @see IManageValueClass#getClassName()
	 */
	public String getClassName() {
		return CLASSNAME;
	}
	/*
	 * @see IManageValueClass#createValue(Object)
	 */
	public Object createValue(Object obj) {
		return null;
	}
}
