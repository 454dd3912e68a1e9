/*
 * Converts the object map find-filter model to and from the persisted value stream, with one
 * manager for each model type. Each manager reports the class it handles through getClassName and
 * the value name it is stored under through getValueName. Writing goes down the tree: a set writes
 * its elements, an element writes its name and filter, a filter writes its root node, and a
 * container writes its and/or flag and then its child nodes. Each nested object is passed whole to
 * the stream, and on read the stream's result is cast to the expected model type, so the managers
 * here deal only with their own type's fields. Reading has two forms: by position (IPersistIn),
 * which needs items in exactly the order persistOut wrote them, and by name (IPersistInNamed). In
 * every manager here, compare always returns 0 and createValue always returns null.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.ui.jfc.OmFindFilter.IOmFindFilterNode;
import com.bravoria.test.ft.ui.jfc.OmFindFilter.OmFindFilterContainer;
import com.bravoria.test.ft.ui.jfc.OmFindFilter.OmFindFilterProperty;
import com.bravoria.test.ft.ui.jfc.OmFindFilterSet.OmFindFilterSetElement;
import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

// =================================================================================
// Class: OmFindFilterSetValue
// =================================================================================
/**
 * This class manages the persistence for all classes that build up the Object Map
 * Find Filter Set.
 */
public class OmFindFilterSetValue implements IManageValueClass {
    
    // Define class name and definition name.
    private static final String CLASSNAME
        = "com.bravoria.test.ft.ui.jfc.OmFindFilterSet";
    /**
     * Returned by getValueName, while CLASSNAME is returned by getClassName; the pair ties this
     * manager to OmFindFilterSet.
     */
    private static final String VALUECLASSNAME
        = ".ui.OmFindFilterSet";
    
    // Define data names.
    private static final String ELEMENT     = "FilterSetElement";

    /*
     * Convert object into streamed datastore.
     */
    public void persistOut(Object o, IPersistOut out, IAuxiliaryDataManager atdm) {
        // A null argument passes the cast and is handled by the size check below; any other type
        // throws ClassCastException here.
        OmFindFilterSet filterSet = (OmFindFilterSet)o;
        
        // A null set writes no items, so reading it back gives an empty OmFindFilterSet rather
        // than null.
        int len = filterSet != null ? filterSet.size() : 0;
        for (int i = 0; i < len; i++) {
            // Every element is written under the same name ELEMENT, so the names cannot tell
            // elements apart and both readers below go by index.
            out.write(ELEMENT, filterSet.getElement(i));
        }
    }

    /*
     * Convert stream back into object upon read.
     */
    public Object persistIn(IPersistIn in, IAuxiliaryDataManager atdm) {
        OmFindFilterSet filterSet = new OmFindFilterSet();
        // The item count is the number of elements written; zero items gives an empty set.
        int len = in.getItemCount();
        for (int i = 0; i < len; i++) {
            // Each item is cast to OmFindFilterSetElement, so an item of any other type throws
            // ClassCastException and the whole read fails.
            filterSet.add((OmFindFilterSetElement) in.read(i), false);
        }
        return filterSet;
    }
    
    /**
     * Although this reader is named, it ignores the names and reads by index, because every
     * element shares the ELEMENT name.
     */
    public Object persistIn(IPersistInNamed in, IAuxiliaryDataManager atdm) {
        OmFindFilterSet filterSet = new OmFindFilterSet();
        
        int len = in.getItemCount();
        for (int i = 0; i < len; i++) {
            filterSet.add((OmFindFilterSetElement) in.read(i), false);
        }
        return filterSet;
    }

    /**
     * @see IManageValueClass#getClassName()
     */
    public String getClassName() {
        return CLASSNAME;
    }

    /**
     * @see IManageValueClass#getValueName()
     */
    public String getCanonicalName() {
        return VALUECLASSNAME;
    }

    /**
     * @see IManageValueClass#compare(Object, Object, ICompareValueClass)
     */
    public int compare(Object o1, Object o2, ICompareValueClass comparitor) {
        // Always 0, so any two values compare as equal through this manager.
        return 0;
    }

    /**
     * @see IManageValueClass#createValue(Object)
     */
    public Object createValue(Object o) {
        return null;
    }
    
    
// =================================================================================
// Class: OmFindFilterSetElementValue
// =================================================================================
    /**
     * This class manages the persistence for the OmFindFilterSetElement class.
     */
    public static class OmFindFilterSetElementValue implements IManageValueClass {
        
        // Define class name and definition name.
        private static final String CLASSNAME
            = "com.bravoria.test.ft.ui.jfc.OmFindFilterSet$OmFindFilterSetElement";
        /**
         * Pairs with CLASSNAME, which uses the nested-class form
         * OmFindFilterSet$OmFindFilterSetElement.
         */
        private static final String VALUECLASSNAME
            = ".ui.OmFindFilterSetElement";
        
        // Define data names.
        private static final String NAME    = "FilterName";
        /**
         * NAME is written before FILTER, and the positional reader depends on that: index 0 is the
         * name and index 1 is the filter.
         */
        private static final String FILTER  = "Filter";
    
        /*
         * Convert object into streamed datastore.
         */
        public void persistOut(Object o, IPersistOut out, IAuxiliaryDataManager atdm) {
            // There is no null check here, unlike the set manager, so a null argument throws
            // NullPointerException at getName.
            OmFindFilterSetElement elem = (OmFindFilterSetElement)o;
            out.write(NAME, elem.getName());
            out.write(FILTER, elem.getFilter());
        }

        /*
         * Convert stream back into object upon read.
         */
        public Object persistIn(IPersistIn in, IAuxiliaryDataManager atdm) {
            // Positional read: this relies on persistOut writing the name first and the filter
            // second.
            String                 name   = (String) in.read(0);
            OmFindFilter           filter = (OmFindFilter) in.read(1);
            return new OmFindFilterSetElement(name, filter);
        }
        
        public Object persistIn(IPersistInNamed in, IAuxiliaryDataManager atdm) {
            // Named read: the lookup goes by key, so the stored order of the two items does not
            // matter here.
            String                 name   = (String) in.read(NAME);
            OmFindFilter           filter = (OmFindFilter) in.read(FILTER);
            return new OmFindFilterSetElement(name, filter);
        }
        
        /**
         * @see IManageValueClass#getClassName()
         */
        public String getClassName() {
            return CLASSNAME;
        }
    
        /**
         * @see IManageValueClass#getValueName()
         */
        public String getCanonicalName() {
            return VALUECLASSNAME;
        }
    
        /**
         * @see IManageValueClass#compare(Object, Object, ICompareValueClass)
         */
        public int compare(Object o1, Object o2, ICompareValueClass comparitor) {
            return 0;
        }
    
        /**
         * @see IManageValueClass#createValue(Object)
         */
        public Object createValue(Object o) {
            return null;
        }
    }
    
    
// =================================================================================
// Class: OmFindFilterValue
// =================================================================================
    /**
     * This class manages the persistence for the OmFindFilter class.
     */
    public static class OmFindFilterValue implements IManageValueClass {
        
        // Define class name and definition name.
        private static final String CLASSNAME
            = "com.bravoria.test.ft.ui.jfc.OmFindFilter";
        /**
         * Pairs with CLASSNAME for OmFindFilter; the filter is stored as a single ROOT item.
         */
        private static final String VALUECLASSNAME
            = ".ui.OmFindFilter";
        
        // Define data names.
        private static final String ROOT    = "FilterRoot";
        
        /*
         * Convert object into streamed datastore.
         */
        public void persistOut(Object o, IPersistOut out, IAuxiliaryDataManager atdm) {
            OmFindFilter filter = (OmFindFilter)o;
            // The root is an IOmFindFilterNode and is written as one item; that node's own
            // manager, such as the container or property manager, writes its contents.
            out.write(ROOT, filter.getRoot());
        }
    
        /*
         * Convert stream back into object upon read.
         */
        public Object persistIn(IPersistIn in, IAuxiliaryDataManager atdm) {
            // The root is the only item written, so it is always at index 0.
            IOmFindFilterNode root = (IOmFindFilterNode) in.read(0);
            return new OmFindFilter(root);
        }
        
        public Object persistIn(IPersistInNamed in, IAuxiliaryDataManager atdm) {
            // The stored root is passed straight to the OmFindFilter constructor.
            IOmFindFilterNode root = (IOmFindFilterNode) in.read(ROOT);
            return new OmFindFilter(root);
        }

        /**
         * @see IManageValueClass#getClassName()
         */
        public String getClassName() {
            return CLASSNAME;
        }
    
        /**
         * @see IManageValueClass#getValueName()
         */
        public String getCanonicalName() {
            return VALUECLASSNAME;
        }
    
        /**
         * @see IManageValueClass#compare(Object, Object, ICompareValueClass)
         */
        public int compare(Object o1, Object o2, ICompareValueClass comparitor) {
            return 0;
        }
    
        /**
         * @see IManageValueClass#createValue(Object)
         */
        public Object createValue(Object o) {
            return null;
        }
    }

    
// =================================================================================
// Class: OmFindFilterContainerValue
// =================================================================================
    /**
     * This class manages the persistence for the OmFindFilterContainer class.
     */
    public static class OmFindFilterContainerValue implements IManageValueClass {
        
        // Define class name and definition name.
        private static final String CLASSNAME
            = "com.bravoria.test.ft.ui.jfc.OmFindFilter$OmFindFilterContainer";
        /**
         * Pairs with CLASSNAME, which uses the nested-class form
         * OmFindFilter$OmFindFilterContainer.
         */
        private static final String VALUECLASSNAME
            = ".ui.OmFindFilterContainer";
        
        // Define data names.
        private static final String ISAND   = "IsAnd";
        /**
         * Every child is written under this one name, so children can be told apart only by their
         * order.
         */
        private static final String CHILDREN    = "FilterContainerChild";
    
        /*
         * Convert object into streamed datastore.
         */
        public void persistOut(Object o, IPersistOut out, IAuxiliaryDataManager atdm) {
            OmFindFilterContainer container = (OmFindFilterContainer)o;
            IOmFindFilterNode[] children = container.getChildren();
            // IsAnd must be written before the children, because the positional reader takes index
            // 0 as the flag.
            out.write(ISAND, container.isAndRelationship());
            // Save all the children.
            int len = children != null ? children.length : 0;
            // A null children array writes only the IsAnd item, which reads back as a container
            // with no children.
            for (int i = 0; i < len; i++) {
                out.write(CHILDREN, children[i]);
            }
        }

        /*
         * Convert stream back into object upon read.
         */
        public Object persistIn(IPersistIn in, IAuxiliaryDataManager atdm) {
            OmFindFilterContainer container = new OmFindFilterContainer();
            // The first element is the IsAnd boolean.
            container.setAndRelationship(in.readBoolean(0));
            // The rest of the elements are the children.
            int len = in.getItemCount();
            // The loop starts at 1 to skip the IsAnd flag; for example, an item count of 3 gives
            // children at indexes 1 and 2, in their written order.
            for (int i = 1; i < len; i++) {
                container.addChild((IOmFindFilterNode) in.read(i));
            }
            return container;
        }
        
        public Object persistIn(IPersistInNamed in, IAuxiliaryDataManager atdm) {
            OmFindFilterContainer container = new OmFindFilterContainer();
            // Named read: every item is checked by name, so the IsAnd item may appear anywhere
            // among the children.
            int len = in.getItemCount();
            for (int i=0; i<len; i++) {
                // Any item not named IsAnd is treated as a child, and children are added in stored
                // order; if IsAnd is absent, the container keeps whatever relationship its no-arg
                // constructor set.
                if (in.getName(i).equals(ISAND)) {
                    container.setAndRelationship(in.readBoolean(i));
                } else {
                    container.addChild((IOmFindFilterNode) in.read(i));
                }
            }
            return container;
        }
        
        /**
         * @see IManageValueClass#getClassName()
         */
        public String getClassName() {
            return CLASSNAME;
        }
    
        /**
         * @see IManageValueClass#getValueName()
         */
        public String getCanonicalName() {
            return VALUECLASSNAME;
        }
    
        /**
         * @see IManageValueClass#compare(Object, Object, ICompareValueClass)
         */
        public int compare(Object o1, Object o2, ICompareValueClass comparitor) {
            return 0;
        }
    
        /**
         * @see IManageValueClass#createValue(Object)
         */
        public Object createValue(Object o) {
            return null;
        }
    }


// =================================================================================
// Class: OmFindFilterPropertyValue
// =================================================================================
    /**
     * This class manages the persistence for the OmFindFilterProperty class.
     */
    public static class OmFindFilterPropertyValue implements IManageValueClass {
        
        // Define class name and definition name.
        private static final String CLASSNAME
            = "com.bravoria.test.ft.ui.jfc.OmFindFilter$OmFindFilterProperty";
        /**
         * Pairs with CLASSNAME, which uses the nested-class form
         * OmFindFilter$OmFindFilterProperty.
         */
        private static final String VALUECLASSNAME
            = ".ui.OmFindFilterProperty";
        
        // Define data names.
        private static final String PROP        = "MapProperty";
        /**
         * The five data names are written in the order PROP, VALUE, VALUEDEFINED, REL, NOTREL; the
         * positional reader reads indexes 0 to 4 in that same order.
         */
        private static final String VALUE       = "Value";
        private static final String VALUEDEFINED = "ValueDefined";
        private static final String REL         = "Relationship";
        private static final String NOTREL      = "NotRelationship";
        
        /*
         * Convert object into streamed datastore.
         */
        public void persistOut(Object o, IPersistOut out, IAuxiliaryDataManager atdm) {
            OmFindFilterProperty prop = (OmFindFilterProperty)o;
            out.write(PROP, prop.getProperty());
            out.write(VALUE, prop.getValue(), true);
            out.write(VALUEDEFINED, prop.isValueDefined());
            // The relationship is an int, which is read back with readInt.
            out.write(REL, prop.getRelationship());
            out.write(NOTREL, prop.isNotValue());
        }

        /*
         * Convert stream back into object upon read.
         */
        public Object persistIn(IPersistIn in, IAuxiliaryDataManager atdm) {
            OmFindFilterProperty prop = new OmFindFilterProperty();
            // idx is incremented after each read, so the five reads take indexes 0, 1, 2, 3 and 4
            // in the order persistOut wrote them.
            int idx = 0;
            prop.setProperty((String) in.read(idx++));
            // The value is stored as a plain Object and is not cast, so its runtime type is
            // whatever the stream returns.
            prop.setValue(in.read(idx++));
            prop.setValueDefined(in.readBoolean(idx++));
            prop.setRelationship(in.readInt(idx++));
            prop.setNotValue(in.readBoolean(idx++));
            return prop;
        }

        public Object persistIn(IPersistInNamed in, IAuxiliaryDataManager atdm) {
            OmFindFilterProperty prop = new OmFindFilterProperty();
            prop.setProperty((String) in.read(PROP));
            prop.setValue(in.read(VALUE));

            // A "#state" value read back as an Integer is turned into
            // the corresponding Boolean.
            if (prop.getProperty().equals("#state") && (prop.getValue() instanceof Integer)) {
                int val = ((Integer)prop.getValue()).intValue();
                // Zero becomes Boolean.FALSE and any other integer, such as 1 or -1, becomes
                // Boolean.TRUE; a value that is already a Boolean is left untouched by the
                // instanceof test.
                prop.setValue(val == 0 ? Boolean.FALSE : Boolean.TRUE);
            }
            
            // The remaining three fields are read by name after the value fix-up, so their stored
            // order does not matter in this reader.
            prop.setValueDefined(in.readBoolean(VALUEDEFINED));
            prop.setRelationship(in.readInt(REL));
            prop.setNotValue(in.readBoolean(NOTREL));
            return prop;
        }
        
        
        /**
         * @see IManageValueClass#getClassName()
         */
        public String getClassName() {
            return CLASSNAME;
        }
    
        /**
         * @see IManageValueClass#getValueName()
         */
        public String getCanonicalName() {
            return VALUECLASSNAME;
        }
    
        /**
         * @see IManageValueClass#compare(Object, Object, ICompareValueClass)
         */
        public int compare(Object o1, Object o2, ICompareValueClass comparitor) {
            return 0;
        }
    
        /**
         * @see IManageValueClass#createValue(Object)
         */
        public Object createValue(Object o) {
            return null;
        }
    }
}
