/*
 * Stores a RowHeader, which wraps a single Subitem, reads it back, scores two RowHeaders, and
 * describes the atRowHeader script call that rebuilds one. persistOut writes the one Subitem under
 * the AREA key. The two persistIn overloads read it back, by position 0 or by that key, and wrap
 * it in a new RowHeader. compare hands the two wrapped Subitems to the supplied compare tool, so a
 * RowHeader is exactly as similar as its Subitem. The class keeps only constant strings.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.script.RowHeader;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.sys.IValueFactoryProvider;
import com.bravoria.test.ft.sys.MethodSpecification;

/**
* ValueManager for <code>RowHeader</code>.
* @see com.bravoria.test.ft.script.RowHeader
*/

//====================================================================+
// Entry Points:                                                      |
//                                                                    |
//  Interface                                                         |
//       IManageValueClass:                                           |
//           Requested for detail management of Value Class.          |
//                                                                    |
//     persistOut:          Writes the value that needs to be         |
//                          persisted with Object handle.             |
//     persistIn:           Reads the Value Class that has been       |
//                          persisted.                                |
//     compare:             Compares two values and compute a numeric |
//                          value which represents how close they are.|
//     get*:                Returns utility information on Appilcation|
//                          Manager.                                  |
//  Interface                                                         |
//       IValueFactoryProvider:                                       |
//           This interface computes the method specification that    |
//           is used by the data-driver to create an Object.          |
//                                                                    |
//     getValueFactory:  Return the method specification for  the     |
//                       factory method specification                 |
//                                                                    |
//                                                                    |
//====================================================================+

public class ScriptRowHeaderValue implements  IManageValueClass, IValueFactoryProvider
{
    /**
     * Fully qualified name of the managed class, returned by getClassName.
     */
    static private final String CLASSNAME = "com.bravoria.test.ft.script.RowHeader";
    static private final String CANONICALNAME = ".script.RowHeader";
    /**
     * Key under which the Subitem is written and, in the named read, looked up again. persistOut
     * and the named persistIn must keep using the same key.
     */
    static private final String AREA = "RowHeader";

    /**
     * Writes the value of the persistent RowHeader Class
     * associated with it .
     *@param o the Object that is persisted
     *@param persistOut IPersistOut handle where value of the value class is stored
     *@param auxManager IAuxiliaryDataManager handle which has
     *  the persistent information(if present)
     */
    public void persistOut(Object o, IPersistOut persistOut, IAuxiliaryDataManager auxManager)
    {
        // The cast throws ClassCastException if anything other than a RowHeader is passed in.
        RowHeader header = (RowHeader)o;

        // Only the Subitem is stored, so it is the whole persisted form of the row header.
        persistOut.write(AREA, header.getHeader());
    }

    /**
     * Reads the RowHeader class from the persistence list
     *@param persistIn IPersistIn handle so that the data-driver
     * an read appropiate values
     *@param auxManager IAuxiliaryDataManager handle that has the persistent
     * information(if present)
     *@return the object constructed
     */
    public Object persistIn(IPersistIn persistIn, IAuxiliaryDataManager auxManager)
    {
        // The Subitem is expected at index 0, since persistOut writes exactly one item.
        Subitem s = (Subitem)persistIn.read(0);
        return new RowHeader(s);
    }

    /**
     * Reads the RowHeader class from the persistence list
     *@param persistIn IPersistIn handle so that the data-driver
     *can read appropiate values
     *@param auxManager IAuxiliaryDataManager handle that has the persistent
     *information(if present)
     *@return the object constructed
     */
    public Object persistIn(IPersistInNamed persistIn, IAuxiliaryDataManager auxManager)
    {
        // Named read by the same key that persistOut wrote with.
        Subitem s = (Subitem) persistIn.read(AREA);

        return new RowHeader(s);
    }

    /**
     * Compares two values of RowHeader class and returns a numeric value
     * that represents similarity
     *@param o1 the first object for comparison
     *@param o2 the second object ti do the comparison with
     *@param compareTool ICompareValueClass handle that can
     * can be used to compare the members of the composite value class
     */
    public int compare(Object o1, Object o2, ICompareValueClass compareTool)
    {
        // Identical references score a full 100 before any null check, and this includes two
        // nulls.
        if(o1 == o2) return 100;
        if(o1 == null || o2 == null) return 0;
        // A value of another class scores 0 instead of failing at the o2 cast below.
        if((o2 instanceof  RowHeader)  == false) return 0; // incompatible object

        RowHeader h1 = (RowHeader)o1;
        RowHeader h2 = (RowHeader)o2;

        Subitem sub1 = h1.getHeader();
        Subitem sub2 = h2.getHeader();

        // The score comes entirely from the compare tool. For example, if it rates the Subitems
        // 80, the row headers score 80. The tool is expected to use the same 0 to 100 scale as the
        // early returns above.
        return compareTool.compare(sub1, sub2);
    }

    public Object createValue(Object p)
    {
        // Always returns null, so values are built only through persistIn or the factory
        // specification.
        return null;
    }

    public String getCanonicalName()
    {
        return CANONICALNAME;
    }

    public String getClassName()
    {
        return CLASSNAME;
    }

    /**
     * Returns a MethodSpecification which describes a factory method.<br>
     * For example: atRowHeader("Rational Unified Process").<br>
     *
     * This method is only called when the native object is empty,
     * when it is null or if its data-driver state is changed
     * (return by <code>getState</code>).
     *
     * @param o The actual object.
     * @return MethodSpecification which describes the object or null.
     * @see com.bravoria.test.ft.script.RowHeader
     * @see MethodSpecification
     */
    public MethodSpecification getValueFactory(Object o)
    {
        RowHeader hd = (RowHeader)o;
        // The Subitem is passed as the single argument, giving a call of the form
        // atRowHeader(subitem).
        return MethodSpecification.scriptMethod("atRowHeader", new Object[] { hd.getHeader()});
    }
}
