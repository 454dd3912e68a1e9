/*
 * Persists a Datapool as eight items in fixed order: name, id, description, the variables vector,
 * the equivalence-class vector, the default class index, and two next-id counters. The two vectors
 * are written inside DatapoolVariables and DatapoolEquivClasses wrappers. The nested managers
 * write each element of a wrapper as a repeated item and rebuild a Vector on read, so each whole
 * vector travels as one item. The elements themselves are persisted by whatever managers handle
 * their own types. Reading passes the unwrapped vectors and scalars to Datapool's eight-argument
 * constructor. The named reader accepts data without the two counters and sets them to 0.
 */
package com.bravoria.test.ft.datapool.impl;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

import java.util.Vector;

public class DatapoolValue implements IManageValueClass {

    private static FtDebug debug = new FtDebug("datapool");


    private static final String CLASSNAME = "com.bravoria.test.ft.datapool.impl.Datapool";
    private static final String CANONICALNAME = "Datapool";

    private static final String NAME = "Name";
    private static final String ID = "Id";
    private static final String DESCRIPTION = "Description";
    private static final String VARIABLES = "Variables";
    private static final String EQUIV_CLASSES = "EquivalenceClasses";
    private static final String DEFAULT_EQUIV_CLASS = "DefaultEquivalenceClass";
    private static final String EQUIV_CLASS_NEXT_ID = "EquivalenceClassNextId";
    private static final String VARIABLE_NEXT_ID = "VariableNextId";

    // Persist a datapool value object to a file.
    public void persistOut(Object val, IPersistOut persist, IAuxiliaryDataManager auxData) {
        Datapool pData = (Datapool) val;
        // Both vectors are wrapped by reference, not copied, before being written.
        Vector vars = pData.getVariables();
        Vector equivClasses = pData.getEquivalenceClasses();

        persist.write(NAME, pData.getName(), true);
        persist.write(ID, pData.getId(), true);
        persist.write(DESCRIPTION, pData.getDescription(), true);
        // The wrapper type routes this item to DatapoolVariablesValue, which writes each variable
        // separately.
        persist.write(VARIABLES, new DatapoolVariables(vars), true);
        persist.write(EQUIV_CLASSES, new DatapoolEquivClasses(equivClasses), true);
        // The last three items are ints and must be read back with readInt.
        persist.write(DEFAULT_EQUIV_CLASS, pData.getDefaultEquivalenceClassIndex());
        persist.write(EQUIV_CLASS_NEXT_ID, pData.getEquivClassNextIndex());
        persist.write(VARIABLE_NEXT_ID, pData.getVariableNextIndex());
    }

    public Object persistIn (IPersistIn persist, IAuxiliaryDataManager auxData) {
        // i walks positions 0 to 7 in the exact order persistOut writes, so variables are at 3 and
        // the default class index is at 5.
        int i = 0;
        String name = (String)persist.read(i++);
        String id = (String) persist.read(i++);
        String desc = (String) persist.read(i++);
        DatapoolVariables vars = (DatapoolVariables) persist.read(i++);
        DatapoolEquivClasses equivClasses = (DatapoolEquivClasses) persist.read(i++);
        int defaultEquivClass = persist.readInt(i++);
        int equivClassNextId = persist.readInt(i++);
        int variableNextId = persist.readInt(i++);

        // The wrapped vectors are unwrapped here and handed to Datapool's constructor.
        return new Datapool(name, id, desc, vars.variables, equivClasses.ecs, defaultEquivClass, equivClassNextId, variableNextId);
    }
       
    public Object persistIn (IPersistInNamed persist, IAuxiliaryDataManager auxData) {
        String name = (String) persist.read(NAME);
        String id = (String) persist.read(ID);
        String desc = (String) persist.read(DESCRIPTION);
        DatapoolVariables vars = (DatapoolVariables) persist.read(VARIABLES);
        DatapoolEquivClasses equivClasses = (DatapoolEquivClasses) persist.read(EQUIV_CLASSES);
        int defaultEquivClass = persist.readInt(DEFAULT_EQUIV_CLASS);
        // These zeros remain the counter values when the stream lacks them.
        int equivClassNextId = 0;
        int variableNextId = 0;
        // The next-id items are only present when more than six items were persisted.
        if (persist.getItemCount() > 6) {
        	equivClassNextId = persist.readInt(EQUIV_CLASS_NEXT_ID);
        	variableNextId = persist.readInt(VARIABLE_NEXT_ID);
        }
        
        return new Datapool(name, id, desc, vars.variables, equivClasses.ecs, defaultEquivClass, equivClassNextId, variableNextId);
    }

    /*
              Implementation of the compare method for persistence.
    */
    public int compare(Object dpVal1, Object dpVal2, ICompareValueClass compareObj) {
          // Always 0, so any two datapools compare as equal.
          return 0;
    }

    public Object createValue(Object arg1) {
        return null;
    }

    public java.lang.String getCanonicalName() {
        return CANONICALNAME;
    }

    public java.lang.String getClassName() {
        return CLASSNAME;
    }




// --------------------------------------------------------------------
// Contained helper classes for the IManageValueClass implementations.
// Basically these classes wrap Vector objects so that each vector can
// be persisted as a single data item rather than as a series of objects.
// --------------------------------------------------------------------
    public static class DatapoolVariablesValue implements IManageValueClass {
       //------------------
       // Instance ctors.
       //------------------
        public DatapoolVariablesValue() {
        }

       //------------------
       // Constants.
       //------------------
        private static final String CLASSNAME = "com.bravoria.test.ft.datapool.impl.DatapoolValue$DatapoolVariables";
        private static final String CANONICALNAME = "DpVariables";
        /**
         * Every variable is written under this same repeated name.
         */
        private static final String VARIABLE = "Variable";

        // Methods for writing out a single vector
        public void persistOut(Object varVal, IPersistOut persist, IAuxiliaryDataManager auxData) {
            Vector vars = ((DatapoolVariables)varVal).variables;
            int iCount = 0;
            // A null vector is written as zero items.
            if (vars != null) {
                iCount = vars.size();
            }
            for (int i=0; i<iCount; i++) {
                // Each element is passed as-is, and the manager for its own class decides how it
                // is stored.
                persist.write(VARIABLE, vars.elementAt(i));
            }
        }

        public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData) {
            // Every item is read back as a variable in stream order, whatever its name.
            int iCount = persist.getItemCount();
            Vector vars = new Vector(iCount);
            for (int i=0; i<iCount; i++) {
                Object val = persist.read(i);
                vars.addElement(val);
            }

            //Now return a wrapped single data item.
            return (Object)new DatapoolVariables(vars);
        }
        
        public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData) {
        	// The cast requires the object to also implement IPersistIn, and the named form then
        	// reads by position.
        	return persistIn((IPersistIn) persist, auxData);
        }
        
        public int compare(Object val1, Object val2, ICompareValueClass compareObj) {
            // Always 0, so any two variable lists compare as equal.
            return 0;
        }

        public Object createValue(Object arg1) {
            return null;
        }

        public java.lang.String getCanonicalName() {
            return CANONICALNAME;
        }

        public java.lang.String getClassName() {
            return CLASSNAME;
        }
    }

    /**
     * Holds the variables vector by reference. The field is protected so DatapoolValue's managers
     * read it directly.
     */
    public static class DatapoolVariables {
        protected Vector variables = null;
        public DatapoolVariables(Vector vars) {
           variables = vars;
        }
    }

// --------------------------------------------------------------------
// Contained helper classes for the IManageValueClass implementations.
// Basically these classes wrap Vector objects so that each vector can
// be persisted as a single data item rather than as a series of objects.
// --------------------------------------------------------------------

    public static class DatapoolEquivClassesValue implements IManageValueClass {
        //------------------
        // Instance ctors.
        //------------------
        public DatapoolEquivClassesValue() {
        }

        //------------------
        // Constants.
        //------------------
        private static final String CLASSNAME = "com.bravoria.test.ft.datapool.impl.DatapoolValue$DatapoolEquivClasses";
        private static final String CANONICALNAME = "DpEquivalenceClasses";
        /**
         * Every equivalence class is written under this same repeated name.
         */
        private static final String EQUIV_CLASS = "EquivalenceClass";
        
        // Methods for writing out a single vector
        public void persistOut(Object mainObj, IPersistOut persist, IAuxiliaryDataManager auxData) {

            Vector ecs = ((DatapoolEquivClasses)mainObj).ecs;
            int iCount = 0;
            // A null vector is written as zero items.
            if (ecs != null) {
                iCount = ecs.size();
            }
            for (int i=0; i<iCount; i++) {
                persist.write(EQUIV_CLASS, ecs.elementAt(i));
            }
        }

        public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData) {
            // Each item becomes one element of the rebuilt vector, in stream order.
            int iCount = persist.getItemCount();
            Vector ecs = new Vector(iCount);
            for (int i=0; i<iCount; i++) {
                Object obj = persist.read(i);
                ecs.addElement(obj);
            }

            //Now return a wrapped single data item.
            return (Object)new DatapoolEquivClasses(ecs);
        }
        
        public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData) {
        	// The named form delegates to the positional reader, so names are not checked.
        	return persistIn((IPersistIn) persist, auxData);
        }
        
        public int compare(Object val1, Object val2, ICompareValueClass compareObj) {
            return 0;
        }

        public Object createValue(Object arg1) {
            return null;
        }

        public java.lang.String getCanonicalName() {
            return CANONICALNAME;
        }

        public java.lang.String getClassName() {
            return CLASSNAME;
        }
    }

    /**
     * Holds the equivalence-class vector by reference for persistence as a single item.
     */
    public static class DatapoolEquivClasses {
        protected Vector ecs = null;
        public DatapoolEquivClasses(Vector equivClasses) {
           ecs = equivClasses;
        }
    }

}
