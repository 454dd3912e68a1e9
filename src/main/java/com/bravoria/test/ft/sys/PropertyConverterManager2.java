/*
 * Groups PropertyConverter2 pairs by component model name in a HashtableEx that maps each name to
 * a Vector, and admits only pairs that pass isValidConverter. isValidConverter builds the
 * converter class through RegisteredConverters. It accepts a pair only when the converter's source
 * class name equals the stated property. Callers read the groups back through getComponentModels,
 * which wraps each name and its Vector in a ComponentModel. PropertyConverterManager consumes that
 * enumeration to load the pairs, and PropertyConverterManager2Value uses it to persist them.
 */
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.value.property.IConvertPropertyClass;

import java.util.Enumeration;
import java.util.Vector;

/**
 * PropertyConverterManager2 manages a list of PropertyConverter2 objects
 * broken up by component model name.  The component model name serves as
 * a domain name to organize the information.
 */
public class PropertyConverterManager2 {
    
    private static FtDebug debug = new FtDebug("propertyConverterManager2");
    
    /**
     * Maps a component model name to a Vector of PropertyConverter2. It stays null until the first
     * add, or until the constructor receives a table that holds at least one valid pair.
     */
    private HashtableEx componentModels = null;

    public PropertyConverterManager2() {
    }
    
    /**
     * The given table is not kept. validateConverters copies its valid pairs into a table of its
     * own, so later changes to the argument are not seen here.
     */
    public PropertyConverterManager2(HashtableEx componentModels) {
        this.componentModels = validateConverters(componentModels);
    }
    
    /**
     * The component model entry is created before the validity check, so adding an invalid
     * converter still leaves an empty Vector under that name.
     */
    public void add(String componentModelName, PropertyConverter2 converter) {
        if (componentModels == null)
            componentModels = new HashtableEx();
        Vector converters = (Vector)componentModels.get(componentModelName);
        if (converters == null) {
            converters = addComponentModel(componentModelName);
        }
        // Each check builds a converter instance. A rejected pair is dropped without any exception
        // reaching the caller.
        if (isValidConverter(converter)) {
            converters.addElement(converter);
        }
    }
    
    /**
     * Each call returns a new enumerator over the current keys. When there is no table, the
     * enumeration is empty from the start.
     */
    public Enumeration getComponentModels() {
        return new PropertyConverterManager2Enumerator(this);
    }
    
    private Vector addComponentModel(String componentModelName) {
        if (componentModels == null) {
            componentModels = new HashtableEx();
        }
        Vector converters = new Vector();
        componentModels.put(componentModelName, converters);
        return converters;
    }
    
    /**
     * Builds a new manager, copies only the valid pairs into it and returns its table. It returns
     * null for a null argument, and also when no pair at all is valid, because the new manager
     * creates its table lazily. Each pair is checked twice: once here and once more inside add.
     */
    private HashtableEx validateConverters(HashtableEx models) {
        if (models == null)
            return null;
            
        PropertyConverterManager2 validatedConverters = new PropertyConverterManager2();
        Enumeration e = models.keys();
        while (e.hasMoreElements()) {
            String componentModel = (String)e.nextElement();
            Vector converters = (Vector)models.get(componentModel);
            // Every value must be a Vector of PropertyConverter2, or the casts throw
            // ClassCastException.
            int size = converters.size();
            for (int i = 0; i < size; i++) {
                PropertyConverter2 converter = (PropertyConverter2)converters.elementAt(i);
                if (isValidConverter(converter)) {
                    validatedConverters.add(componentModel, converter);
                }
            }
        }
        
        return validatedConverters.componentModels;
    }
    
    /**
     * Ensure specified classname is an IConvertPropertyClass implementor
     * and the source class name's of the property matches the property specified.
     * 
     * @param converter contains classname referencing IConvertPropertyClass implementor
     * @return true if the converter IConvertPropertyClass source class name matches
     *              the property and the converter's class name is a IConvertPropertyClass implementor.
     *         false otherwise.
     */
    public static boolean isValidConverter(PropertyConverter2 converter) {
        boolean validConverter = false;
        //------------------------------------------
        //  Get a concrete instance of the 
        //  IConvertPropertyClass and ensure its
        //  source class name matches the property.
        //------------------------------------------
        try {
            // A failure to build the converter arrives as a ConverterException, which is logged at
            // debug level and leaves the pair invalid. A null result also leaves it invalid,
            // without any log.
            IConvertPropertyClass npcc = 
		RegisteredConverters.invokePropertyConstructor(converter.getClassname());
            if (npcc != null) {
                // The match is exact and case-sensitive. For example, a converter whose source
                // class is a.B is valid only for the property a.B.
                if (npcc.getSourceClassName().equals(converter.getProperty())) {
                    validConverter = true;
                } else {
                    //------------------------------------------
                    //  The property to converter class association
                    //  does not match the class specified by 
                    //  the IConvertPropertyClass implementor.
                    //------------------------------------------
                    String msgText = Message.fmt("propertyconvertermanager2.converter_property_mismatch",
                        converter.getProperty(), converter.getClassname());
                    debug.warning(msgText);
                }
            }
        } catch (ConverterException e) {
            debug.debug(e.getMessage());
        }
        return validConverter;
    }
    
    public String toString() {
        //------------------------------------------
        //  Delegate to contained Objects.
        //------------------------------------------
        StringBuffer sb = new StringBuffer("PropertyConverterManager2\r\n");
        
        // Uses the same enumeration that callers get and prints one PropertyConverter2 line per
        // pair, each ending in CRLF. The component model names themselves are not printed.
        Enumeration componentModels = getComponentModels();
        while (componentModels.hasMoreElements()) {
            ComponentModel componentModel = (ComponentModel)componentModels.nextElement();
            Vector converters = componentModel.getObjects();
            int size = converters.size();
            for (int i = 0; i < size; i++) {
                PropertyConverter2 converter = (PropertyConverter2)converters.elementAt(i);
                sb.append(converter.toString());
                sb.append("\r\n");
            }
        }
        return sb.toString();
    }
    
    /**
     * Enumerates the component models, taking the table reference once at construction and
     * building each ComponentModel on demand. Each ComponentModel is given the Vector stored in
     * the table under that name.
     */
    class PropertyConverterManager2Enumerator implements Enumeration {
        
        HashtableEx componentModels = null;
        Enumeration componentModelNames = null;
        
        PropertyConverterManager2Enumerator(PropertyConverterManager2 componentModels2) {
            this.componentModels = componentModels2.componentModels;
            if (this.componentModels != null) {                
                componentModelNames = this.componentModels.keys();
            }
        }
        
        public boolean hasMoreElements() {
            if (componentModelNames == null) {
                return false;
            } else {
                return componentModelNames.hasMoreElements();
            }
        }
        
        public Object nextElement() {
            // When there was no table, this returns null rather than throwing.
            if (componentModelNames == null)
                return null;

            String componentModelName = (String)componentModelNames.nextElement();
            Vector converters = (Vector)componentModels.get(componentModelName);
            return new ComponentModel(componentModelName, converters);
        }
    }
}
