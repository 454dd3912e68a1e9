/*
 * Persistence manager for described-object references: it names the value type, compares two
 * values with equals, and writes and reads a reference's property map, test object class name and
 * find properties. persistOut writes three fields under string keys. The named persistIn reads the
 * fields back by those keys. The positional persistIn reads slots 0, 1 and 2 and chooses what to
 * build by whether the running test context is a client. The static block sets the key strings and
 * looks up a name-to-type service from the service broker once, when the class is loaded.
 */
package com.bravoria.test.ft.domain;

import com.bravoria.test.ft.object.TODescribedObjectReference;
import com.bravoria.test.ft.object.interfaces.CrossDomainContainer;
import com.bravoria.test.ft.object.manager.FindPropertySet;
import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.sys.SpyMap;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.value.converters.IMapCanonicalNameToType;
import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;
import com.bravoria.test.util.ServiceBroker;

public class DescribedObjectValue implements IManageValueClass {

    private static FtDebug debug;

    private static String CLASSNAME;
    private static String CANONICALNAME;

    /**
     * Keys under which persistOut writes fields by name; the named persistIn must use the same
     * strings, so renaming one leaves records written earlier unreadable under the new key.
     */
    private static String TC,
                          ID,
                          TESTOBJECTCLASSNAME,
                          FINDPROPSET;
    /**
     * Resolved once, at class load, by asking the service broker for the service registered under
     * the IMapCanonicalNameToType interface's class name.
     */
    private static IMapCanonicalNameToType signatureConverter;

    static {
        debug = new FtDebug("value");

        CLASSNAME = "com.bravoria.test.ft.domain.DescribedObject";
        CANONICALNAME = ".DescribedObject";

        TC = "TC";
        ID = "ID";
        TESTOBJECTCLASSNAME = "Class";
        FINDPROPSET = "FindProps";
        // Looked up only after the key strings are set; if the lookup or cast throws, the class
        // fails to initialize and none of its methods can run.
        signatureConverter =
            (IMapCanonicalNameToType)ServiceBroker.getServiceBroker().findService(
                IMapCanonicalNameToType.class.getName()
            );
    }

    public DescribedObjectValue() {
    }

    /**
     * 
     *   @return Returns the full classname of the object associated with this persistance manager.
     */
    public String getClassName() {
        return CLASSNAME;
    }

    /**
     * 
     *   @return Returns the canonical, language independent, name that maps to this value type.
     */
    public String getCanonicalName() {
        return CANONICALNAME;
    }

    /**
     * 
     *   If you are not using an control the handles objects greater than 4k and this object supports
     * creation of empty objects, then just return null and they should never be called.
     * 
     *   @param valueObj null
     *   @return null
     */
    public Object createValue(Object valueObj) {
        // Returns null for every input, so callers never get a new value instance from this
        // manager.
        return null;
    }

    /**
     * 
     *   This function is called to compare the expected value of a validation point against the actual
     * value. The comparetor returns the results. It can do a fifo comparision or provide a more
     * sophitsicated comparision such as a string compare allowing non case related compares to
     * succeed, strip various white space or punctuation characters, or even do a like compare using
     * regular expressions. Typically we want to succeed if we can, so return 100 unless we find
     * better failure reasons.
     * 
     *   @param expectedValueObj The expected value of the validation point.
     *   @param valueObj         The actual value of the validated object.
     *   @param comparetor       The passed in general compratator helper.
     *   @return The results of the compare operation in the range from 0 to 100 where 100 is success.
     */
    public int compare(Object expectedValueObj, Object valueObj, ICompareValueClass comparetor) {
        // All or nothing: 100 when expectedValueObj.equals(valueObj), otherwise 0. The comparetor
        // helper is not consulted, and a null expected value throws NullPointerException.
        return expectedValueObj.equals(valueObj)?100:0;
    }

    /**
     * 
     *   Note that instance variable ORDER DOES MATTER!! So you should record a repeatable string version
     * of any string table instance variables as well as their actual value ID locally. Then since
     * EVERY value object (in fact all subperistables) will have an array of name->valueobj mappings,
     * you can assign a prefix of StringTableID (not very long but long enough to not likely be used
     * given that we are in a value object specific context). This is why persistIn() uses numeric
     * keys for values while names for the arrays.
     * 
     *   @param valueObj     The value of the described object.
     *   @param persistOut   The persistance output record helper.
     *   @param valueManager A registry of "known" instances which maps a remote ID to a local valueObj. This makes it
     * easy for them to pass around instance object references once read in and to then be referenced again.
     *   @return void
     */
    public void persistOut(Object valueObj, IPersistOut persistOut, IAuxiliaryDataManager valueManager) {
        // The cast requires valueObj to be a DescribedObjectReference; any other type throws
        // ClassCastException before anything is written.
        DescribedObjectReference context = (DescribedObjectReference)valueObj;
        // Writes the property map under "PROPS", then the test object class name, then the find
        // properties. The positional persistIn reads them back as slots 0, 1 and 2, so this write
        // order must stay in step with that reader.
        persistOut.write("PROPS", context.getPropertyMap());
        persistOut.write(TESTOBJECTCLASSNAME, context.getTestObjectClassName());
        persistOut.write(FINDPROPSET, context.getFindProperties());
    }

    /**
     * 
     *   Note that instance variable ORDER DOES MATTER!! So you should record a repeatable string version
     * of any string table instance variables as well as their actual value ID locally. Then since
     * EVERY value object (in fact all subperistables) will have an array of name->valueobj mappings,
     * you can assign a prefix of StringTableID (not very long but long enough to not likely be used
     * given that we are in a value object specific context). This is why persistIn() uses numeric
     * keys for values while names for the arrays.
     * 
     *   @param persistIn    The persistance input record helper.
     *   @param valueManager A registry of "known" instances which maps a remote ID to a local valueObj. This makes it
     * easy for them to pass around instance object references once read in and to then be referenced again.
     *   @return The deserialized value object.
     */
    public Object persistIn(IPersistInNamed persistIn, IAuxiliaryDataManager valueManager) {
        // Builds the reference from the property map and the class name, read by key; the casts
        // require a SpyMap and a String. The find properties are read back under their key too; a
        // reference without them was written as an empty element, which reads back as "".
        DescribedObjectReference context = new DescribedObjectReference((HashtableEx)persistIn.read("PROPS"), (String)persistIn.read(TESTOBJECTCLASSNAME));
        Object findProps = persistIn.read(FINDPROPSET);
        if (findProps instanceof FindPropertySet)
            context.setFindProperties((FindPropertySet)findProps);
        return context;
    }

    /**
     * 
     *   Note that instance variable ORDER DOES MATTER!! So you should record a repeatable string version
     * of any string table instance variables as well as their actual value ID locally. Then since
     * EVERY value object (in fact all subperistables) will have an array of name->valueobj mappings,
     * you can assign a prefix of StringTableID (not very long but long enough to not likely be used
     * given that we are in a value object specific context). This is why persistIn() uses numeric
     * keys for values while names for the arrays.
     * 
     *   @param persistIn    The persistance input record helper.
     *   @param valueManager A registry of "known" instances which maps a remote ID to a local valueObj. This makes it
     * easy for them to pass around instance object references once read in and to then be referenced again.
     *   @return The deserialized value object.
     */
    public Object persistIn(IPersistIn persistIn, IAuxiliaryDataManager valueManager) {
        // Slot 0 holds the property map and slot 1 the test object class name, the same order
        // persistOut writes them.
        DescribedObjectReference context = new DescribedObjectReference((HashtableEx)persistIn.read(0), (String)persistIn.read(1));
        // On a client, the reference is wrapped in a TODescribedObjectReference and placed in a
        // CrossDomainContainer together with the find property set from slot 2. In any other
        // context, a DescribedObject is built from slots 0 and 1, and slot 2 is not read.
        if (TestContext.getRunningTestContextReference().isClient()) {
            return new CrossDomainContainer(new TODescribedObjectReference(context), (FindPropertySet)persistIn.read(2));
        } else {
            return new DescribedObject((SpyMap)persistIn.read(0), (String)persistIn.read(1));
        }
    }

}
