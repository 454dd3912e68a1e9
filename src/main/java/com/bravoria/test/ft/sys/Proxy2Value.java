/*
 * Value manager that saves a Proxy2 as a ClassName entry, a Replaces entry, and then one UsedBy
 * entry per using class, in that order. The positional persistIn depends on that order: it reads
 * the first two items as the proxy and what it replaces, and every later item as a using class.
 * The named persistIn dispatches on each entry's name instead, so order does not matter there and
 * unknown names are ignored. createValue and compare do no work and return null and 0.
 */
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

import java.util.Vector;

/**
 * The value manager for Proxy2.
 */
public class Proxy2Value implements IManageValueClass {

    private static final String CLASSNAME = "com.bravoria.test.ft.sys.Proxy2";
    private static final String VALUECLASSNAME = ".Proxy";

    /**
     * These entry names are shared by persistOut and the named persistIn. CLASSNAMEE holds the
     * proxy's own class name.
     */
    private static final String CLASSNAMEE = "ClassName";
    private static final String REPLACES = "Replaces";
    private static final String USED_BY = "UsedBy";

    /**
     * Default constructor.
     */
    public Proxy2Value() {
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
        Proxy2 proxy2 = (Proxy2)recvr;
        passOut.write(CLASSNAMEE, proxy2.getProxy());
        // Replaces is written even when it is null, so the positional reader always finds it at
        // index 1 and the using classes from index 2 on.
        passOut.write(REPLACES, proxy2.getReplaces());
        
        Vector usedBy = proxy2.getClasses();
        // A null class list writes no UsedBy entries at all.
        int numUsers = (usedBy == null) ? 0 : usedBy.size();
        for (int i = 0; i < numUsers; i++) {
            passOut.write(USED_BY, usedBy.elementAt(i));
        }
    }

    /**
     * A protocol for restoring user specific information for the value object.
     * The sequential number must match the order of persist out.
     *
     * @param passIn com.bravoria.test.ft.value.managers.IPersistIn an object that assists restoring the data.
     * @return java.lang.Object is a value object that can not be null
     */
    public Object persistIn(IPersistIn passIn, IAuxiliaryDataManager dm) {
        // Index 0 holds the proxy and index 1 what it replaces, matching the write order in
        // persistOut.
        String proxy = (String)passIn.read(0);
        String replaces = (String)passIn.read(1);
        Proxy2 proxy2 = new Proxy2(proxy, replaces);
        
        int itemCount = passIn.getItemCount();
        // The loop starts at 2 to skip the two fixed items. For example, four items give the
        // proxy, what it replaces, and two using classes. addClass drops a repeated class name,
        // and classes stays null when there are none.
        for (int i = 2; i < itemCount; i++) {
            String usedby = (String)passIn.read(i);
            proxy2.addClass(usedby);
        }
        return proxy2;
    }

    /**
     * A protocol for restoring user specific information for the value object.
     * The values are read by the names used in persist out.
     *
     * @param passIn com.bravoria.test.ft.value.managers.IPersistInNamed an object that assists restoring the data.
     * @return java.lang.Object is a value object that can not be null
     */
    public Object persistIn(IPersistInNamed passIn, IAuxiliaryDataManager dm) {
        Proxy2 proxy2 = new Proxy2();
        int itemCount = passIn.getItemCount();
        // A name that matches none of the three keys is skipped without error. If ClassName or
        // Replaces appears twice, the last value wins, while repeated UsedBy entries accumulate.
        for (int i = 0; i < itemCount; i++) {
            String elementName = passIn.getName(i);
            if (elementName.equals(CLASSNAMEE)) {
                proxy2.setProxy( (String)passIn.read(i) );
            } else if (elementName.equals(REPLACES)) {
                proxy2.setReplaces( (String)passIn.read(i) );                
            } else if (elementName.equals(USED_BY)) {
                proxy2.addClass( (String)passIn.read(i) );                
            }
        }
        return proxy2;
    }
}
