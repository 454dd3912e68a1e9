/*
 * Persists a ValueConverterManager2 as a sequence of items that are all named Obj, one per
 * converter, and rebuilds a manager from such a sequence. Both persistIn forms pass every item
 * through ValueConverterManager2.add. Entries that fail its validation are therefore dropped again
 * on reading, with at most a warning logged.
 */
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

import java.util.Enumeration;

public class ValueConverterManager2Value implements IManageValueClass {
    private static final String CLASSNAME = "com.bravoria.test.ft.sys.ValueConverterManager2";
    private static final String VALUECLASSNAME = ".ValueConverterManager";
    private static final String OBJECT = "Obj";

    public void persistOut(Object object, IPersistOut po, IAuxiliaryDataManager auxDataManager) {

        ValueConverterManager2 source = (ValueConverterManager2) object;

        // A null manager writes no items, which reads back as an empty manager.
        if (source != null) {
            Enumeration e = source.getConverters();
            while (e.hasMoreElements()) {
                // Every converter goes under the same name, so readers tell the items apart by
                // order, not by name.
                po.write(OBJECT, e.nextElement());
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.bravoria.test.ft.value.managers.IManageValueClass#persistIn(com.bravoria.test.ft.value.managers.IPersistIn,
     *      com.bravoria.test.ft.value.managers.IAuxiliaryDataManager)
     */
    public Object persistIn(IPersistIn pi, IAuxiliaryDataManager auxDataManager) {

        ValueConverterManager2 target = new ValueConverterManager2();
        // Items are read by position, in the order they were written.
        int count = pi.getItemCount();
        for (int i = 0; i < count; i++) {
            target.add((ValueConverter2) pi.read(i));
        }

        return target;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.bravoria.test.ft.value.managers.IManageValueClass#persistIn(com.bravoria.test.ft.value.managers.IPersistInNamed,
     *      com.bravoria.test.ft.value.managers.IAuxiliaryDataManager)
     */
    public Object persistIn(IPersistInNamed pin, IAuxiliaryDataManager auxDataManager) {

        ValueConverterManager2 target = new ValueConverterManager2();
        int count = pin.getItemCount();

        for (int i = 0; i < count; i++) {
            String name = pin.getName(i);

            // verify that the input name equals the identifier defined by this
            // class

            if (!name.equals(OBJECT)) {
                String msg = Message.fmt(
                        "valueconvertermanager2value.element_error", OBJECT,
                        name);
                throw new ConverterException(msg);
            }

            // read the data in and add it to the target
            target.add((ValueConverter2) pin.read(i));
        }

        return target;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.bravoria.test.ft.value.managers.IManageValueClass#compare(java.lang.Object,
     *      java.lang.Object,
     *      com.bravoria.test.ft.value.managers.ICompareValueClass)
     */
    public int compare(Object object1, Object object2, ICompareValueClass comparer) {

        return 0;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.bravoria.test.ft.value.managers.IManageValueClass#createValue(java.lang.Object)
     */
    public Object createValue(Object object) {

        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.bravoria.test.ft.value.managers.IManageValueClass#getValueName()
     */
    public String getValueName() {

        return VALUECLASSNAME;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.bravoria.test.ft.value.managers.IManageValueClass#getClassName()
     */
    public String getClassName() {

        return CLASSNAME;
    }
}
