/*
 * Value manager that saves and restores PropertyConverter2 pairs as two entries, Property and then
 * Converter. persistOut writes them in that order. The positional persistIn relies on that order,
 * reading index 0 as the property and index 1 as the converter class name. The named persistIn
 * looks them up by the same two keys. createValue and compare do no work for this type and just
 * return null and 0.
 */
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

/**
 * The value manager for PropertyConverter2.
 */
public class PropertyConverter2Value implements IManageValueClass {

    private static final String CLASSNAME = "com.bravoria.test.ft.sys.PropertyConverter2";
    private static final String VALUECLASSNAME = ".PropertyConverter";

    /**
     * These entry keys are shared by persistOut and the named persistIn. Renaming either one stops
     * data written under the old key from being read by name.
     */
    private static final String PROPERTY = "Property";
    private static final String CONVERTER = "Converter";

    /**
     * Default constructor.
     */
    public PropertyConverter2Value() {
        super();
    }

    /**
     * Return the value class name.
     * The name starts with a dot ".".
     *
     * @return java.lang.String as shown
     */
    public String getCanonicalName() {
        return VALUECLASSNAME;
    }

    /**
     * Return the java class name.
     *
     * @return java.lang.String a dot delimeted java class name
     */
    public String getClassName() {
        return CLASSNAME;
    }

    /**
     * Create a value object of the java class managed by this manager.
     *
     * @param recvr java.lang.Object value to match the java object
     * @return always null
     */
    public Object createValue(Object recvr) {
        return null;
    }

    /**
     * Compare a value to a java class.
     *
     * @param value java.lang.Object a value object
     * @param rec java.lang.Object a java object
     * @param comparator com.bravoria.test.ft.value.managers.ICompareValueClass is an object to handle inner value objects yet to be created.
     * @return always 0
     */
    public int compare(Object value, Object rec, ICompareValueClass comparator) {
        return 0;
    }

    /**
     * A protocol for saving user specific information for the java class.
     * The keyword, name, object values must be supplied while persisting the information.
     *
     * @param recvr java.lang.Object value must be cast to the type handled by this value manager
     * @param passOut com.bravoria.test.ft.value.managers.IPersistOut an object that assists saving the data.
     */
    public void persistOut(Object recvr, IPersistOut passOut, IAuxiliaryDataManager dm) {
        // The cast throws ClassCastException for any other type. A null recvr passes the cast but
        // then fails with NullPointerException on getProperty.
        PropertyConverter2 converter = (PropertyConverter2)recvr;
        // The order of these two writes matters, because the positional persistIn expects the
        // property at index 0 and the converter class name at index 1.
        passOut.write(PROPERTY, converter.getProperty());
        passOut.write(CONVERTER, converter.getClassname());
    }

    /**
     * A protocol for restoring user specific information for the value object.
     * The sequential number must match the order of persist out.
     *
     * @param passIn com.bravoria.test.ft.value.managers.IPersistIn an object that assists restoring the data.
     * @return java.lang.Object is a value object that can not be null
     */
    public Object persistIn(IPersistIn passIn, IAuxiliaryDataManager dm) {
        // The indexes follow the write order in persistOut. Nothing is validated here, so a
        // converter class name is kept exactly as read, even one that could not be built.
        String property = (String)passIn.read(0);
        String converter = (String)passIn.read(1);
        return new PropertyConverter2(property, converter);
    }

    /**
     * A protocol for restoring user specific information for the value object.
     * The values are read by the names used in persist out.
     *
     * @param passIn com.bravoria.test.ft.value.managers.IPersistInNamed an object that assists restoring the data.
     * @return java.lang.Object is a value object that can not be null
     */
    public Object persistIn(IPersistInNamed passIn, IAuxiliaryDataManager dm) {
        // Values are read by key, so the order of entries in the stored data does not matter for
        // this reader.
        String property = (String)passIn.read(PROPERTY);
        String converter = (String)passIn.read(CONVERTER);
        return new PropertyConverter2(property, converter);
    }
}
