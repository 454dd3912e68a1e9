/*
 * Value manager that saves a PropertyConverterManager2 as a flat series of entries, all named
 * ComponentModel, one per component model. It rebuilds the manager from either positional or named
 * input. On the way out, each ComponentModel value comes from the manager's own enumeration. On
 * the way in, every pair goes back through PropertyConverterManager2.add, so pairs are validated
 * again and invalid ones vanish on load. The named reader requires every entry to carry the
 * ComponentModel name and throws ConverterException otherwise. createValue and compare do no work
 * and return null and 0.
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
import java.util.Vector;

/**
 * The value manager for PropertyConverterManager2.
 */
public class PropertyConverterManager2Value implements IManageValueClass {

    private static final String CLASSNAME = "com.bravoria.test.ft.sys.PropertyConverterManager2";
    private static final String VALUECLASSNAME = ".PropertyConverterManager";

    /**
     * This is the single entry name used for every model, both when writing and when checking
     * names in the named reader.
     */
    private static final String COMPONENT_MODEL = "ComponentModel";

    /**
     * Default constructor.
     */
    public PropertyConverterManager2Value() {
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
        // A null receiver writes nothing, so the stored value has no entries and reads back as an
        // empty manager.
        PropertyConverterManager2 pcm2 = (PropertyConverterManager2)recvr;
        if (pcm2 == null)
            return;
            
        //------------------------------------------
        //  Persist out each componentModel object.
        //------------------------------------------
        Enumeration componentModels = pcm2.getComponentModels();
        while (componentModels.hasMoreElements()) {
            // The ComponentModel object itself is written, and turning it into stored data is left
            // to whichever value manager handles ComponentModel.
            passOut.write(COMPONENT_MODEL, componentModels.nextElement());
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
        //------------------------------------------
        //  componentModels is the aggregate object.
        //------------------------------------------
        PropertyConverterManager2 componentModels = new PropertyConverterManager2();
        
        //------------------------------------------
        //  Persist in each individual compenentModel.
        //------------------------------------------
        int itemCount = passIn.getItemCount();
        for (int i = 0; i < itemCount; i++) {
            ComponentModel componentModel = (ComponentModel)passIn.read(i);
            
            Vector compModelConverters = componentModel.getObjects();
            // A model with a null or empty object list adds nothing. Since entries are only
            // created inside add, a model saved with no pairs is not restored at all.
            int size = (compModelConverters == null)? 0 : compModelConverters.size();
            for (int k = 0; k < size; k++) {
                PropertyConverter2 converter = (PropertyConverter2)compModelConverters.elementAt(k);
                // add runs isValidConverter again, so each restored pair must still build and
                // match its property, or it is silently dropped. For example, a pair whose
                // converter cannot be built disappears on load.
                componentModels.add(componentModel.getName(), converter);
            }
        }
        return componentModels;
    }

    /**
     * A protocol for restoring user specific information for the value object.
     * Every element must be named "ComponentModel".
     *
     * @param passIn com.bravoria.test.ft.value.managers.IPersistInNamed an object that assists restoring the data.
     * @return java.lang.Object is a value object that can not be null
     */
    public Object persistIn(IPersistInNamed passIn, IAuxiliaryDataManager dm) {
        //------------------------------------------
        //  componentModels is the aggregate object.
        //------------------------------------------
        PropertyConverterManager2 componentModels = new PropertyConverterManager2();
        
        //------------------------------------------
        //  Persist in each individual compenentModel.
        //------------------------------------------
        int itemCount = passIn.getItemCount();
        for (int i = 0; i < itemCount; i++) {
            String elementName = passIn.getName(i);
            // One stray name, for example an entry named Foo, aborts the whole read with a
            // ConverterException built from the element_error message, and no partial manager is
            // returned.
            if (!elementName.equals(COMPONENT_MODEL)) {
                String msgText = Message.fmt("propertyconvertermanager2value.element_error", COMPONENT_MODEL, elementName);
                throw new ConverterException(msgText);
            }
            ComponentModel componentModel = (ComponentModel)passIn.read(i);
            
            Vector compModelConverters = componentModel.getObjects();
            int size = (compModelConverters == null)? 0 : compModelConverters.size();            
            for (int k = 0; k < size; k++) {
                PropertyConverter2 converter = (PropertyConverter2)compModelConverters.elementAt(k);
                componentModels.add(componentModel.getName(), converter);
            }
        }
        // Model names come from the stored ComponentModel values, not from the entry names, which
        // are all the same.
        return componentModels;
    }
}
