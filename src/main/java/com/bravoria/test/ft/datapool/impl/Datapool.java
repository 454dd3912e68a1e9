/*
 * Holds a datapool as a table of ordered variables (columns) and equivalence classes, where each
 * class holds records and each record holds one cell per variable. load and store move the whole
 * object graph to and from an XML file through XmlPersist, using the same set of value managers
 * both ways. store refuses to overwrite a file that changed after it was loaded. Every structural
 * edit follows the same order: it updates the vectors, renumbers the stored indices of the
 * affected children, notifies the registered listeners, and then drops the lazily built name and
 * id lookup tables. Edits to variables also reach into every record through EnumerateAllRecords,
 * so that the cell at column c always belongs to variable c.
 */
package com.bravoria.test.ft.datapool.impl;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.application.IRational_ide;
import com.bravoria.test.ft.application.rational_ft_impl;
import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.sys.XmlPersist;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.GUID;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.value.managers.IManageValueClass;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import org.eclipse.hyades.edit.datapool.IDatapool;
import org.eclipse.hyades.edit.datapool.IDatapoolCell;
import org.eclipse.hyades.edit.datapool.IDatapoolEquivalenceClass;
import org.eclipse.hyades.edit.datapool.IDatapoolListener;
import org.eclipse.hyades.edit.datapool.IDatapoolVariable;
import org.eclipse.hyades.execution.runtime.datapool.DatapoolException;
import org.eclipse.hyades.execution.runtime.datapool.IDatapoolIterator;
import org.eclipse.hyades.execution.runtime.datapool.IDatapoolRecord;

/**
 * The class relies on one alignment: the cell at position c of every record is tied to the
 * variable at position c of variables. Variable insert, append, move and remove change the
 * variable list and every record together so that this alignment holds.
 */
public class Datapool extends NamedElement implements IDatapool {
    /**
     * Static debug channel shared by all pools, used for stack traces and for tracing stores.
     */
    public static final FtDebug debug = new FtDebug("datapool");
    /**
     * DatapoolVariable objects in column order; a variable's position here is the column index its
     * cells use in every record.
     */
    private Vector variables = null;
    /**
     * DatapoolEquivalenceClass objects. Each class also stores its own index, which
     * updateEquivalenceClassIndices keeps equal to its position here.
     */
    private Vector equivClasses = null;
    /**
     * A value of -1 means no default is chosen; getDefaultEquivalenceClassIndex replaces it with 0
     * once any class exists.
     */
    private int defaultEquivClass = -1;
    /**
     * Counter behind generated class names and ids; the shown code only ever increments it, so ids
     * stay distinct even after classes are removed.
     */
    private int constructEquivClassNextIndex = 0;
    /**
     * Counter behind generated variable names and ids; it only grows, like the class counter.
     */
    private int constructVariableNextIndex = 0;
    /**
     * Registered listeners, created on the first addDatapoolListener; null means no one has
     * registered yet.
     */
    private transient Vector listeners = null;
    private transient boolean shared = false;
    private transient boolean newValuesRecordAdded = false;
    /**
     * The four lookup tables map a name or id to an Integer position and are built on first
     * lookup; null means they must be rebuilt before use.
     */
    private transient HashtableEx equivClassIdTable = null;
    private transient HashtableEx equivClassNameTable = null;
    private transient HashtableEx variableIdTable = null;
    private transient HashtableEx variableNameTable = null;
    /**
     * Iterator shared among users of this pool, paired with a count of how many currently use it.
     */
    private transient IDatapoolIterator activeIterator = null;
    private transient int activeIteratorUseCount = 0;
    private boolean isOpenedByEditor = false;
    /**
     * File timestamp recorded at load or at the last store to the load file; -1 (or any value not
     * above zero) turns off the modified-since-load check in store.
     */
    private long lastModified = -1;
    /**
     * File this pool was read from or first stored to; store compares its path to decide whether
     * to check timestamps and whether to fire the save event.
     */
    protected File loadFile = null;

    /**
     * Creates an empty pool with room for 64 variables and 16 classes and a fresh GUID as its id.
     */
    public Datapool() {
        variables = new Vector(64);
        equivClasses = new Vector(16);
        // The default index is 0 even though no class exists yet, so
        // getDefaultEquivalenceClassIndex returns 0 here rather than -1.
        defaultEquivClass = 0;
        setId( new GUID().toString() );
    }

    /**
     * Rebuilds a pool from already constructed parts and wires every back-reference: variable to
     * pool, class to pool and index, record to class and index, and cell to record, index and
     * variable.
     */
    protected Datapool( String name, String id, String description,
                        Vector variables, Vector equivClasses,
                        int defaultEquivClass,
                        int constructEquivClassNextIndex,
                        int constructVariableNextIndex ) {

        setName( name );
        // A null id is replaced so that generated ids, which end with this pool's id, get a real
        // suffix.
        if( id == null ) {
            id = new GUID().toString();
        }
        setId( id );
        setDescription( description );

        this.variables = variables;
        this.equivClasses = equivClasses;
        this.defaultEquivClass = defaultEquivClass;
        // The counters are assigned before the variable loop so that ids generated for variables
        // without one continue from the stored counter rather than from zero.
        this.constructEquivClassNextIndex = constructEquivClassNextIndex;
        this.constructVariableNextIndex = constructVariableNextIndex;

        // vars mirrors variables by position. Each record must therefore have no more cells than
        // there are variables, because cell c is bound to vars[c].
        int varsCount = variables.size();
        DatapoolVariable[] vars = new DatapoolVariable[varsCount];
        for(int c = 0; c < varsCount; c++) {
            DatapoolVariable var = (DatapoolVariable)variables.elementAt( c );
            // A variable without an id gets the next generated one, which also advances
            // constructVariableNextIndex.
            if( var.getId() == null ) {
                var.setId( getNextVariableId() );
            }
            vars[c] = var;
            var.setDatapool( this );
        }

        // A null class vector counts as zero classes here, but a null variable vector would fail
        // at the size call above.
        int ecCount = (equivClasses != null) ? equivClasses.size() : 0;
        for(int ec = 0; ec < ecCount; ec++) {
            DatapoolEquivalenceClass equivClass =
              (DatapoolEquivalenceClass)equivClasses.elementAt( ec );
            equivClass.setDatapool( this );
            // Each class, record and cell gets its position as its index, which establishes the
            // index invariant the editing methods keep afterwards.
            equivClass.setEquivalenceClassIndex( ec );
            int recCount = equivClass.getRecordCount();
            for(int r = 0; r < recCount; r++) {
                DatapoolRecord record =
                  (DatapoolRecord)equivClass.getRecord( r );
                record.setEquivalenceClass( equivClass );
                record.setRecordIndex( r );
                int cellCount = record.getCellCount();

                for(int c = 0; c < cellCount; c++) {
                    DatapoolCell cell = (DatapoolCell)record.getCell( c );
                    cell.setCellRecord( record );
                    cell.setCellIndex( c );
                    cell.setVariable( vars[c] );
                }
            }
        }
    }

    /**
     * Load a Datapool from a datapool XML file
     * @param f - a java File representing the datapool document file
     * @throws DatapoolException - if f is not the location of a datapool,
     *     or if there's a parsing error
     */
    public static Datapool load( File f ) {
        // A null file is rejected before anything reaches XmlPersist.
        if(f == null) {
            throw new DatapoolException(
              Message.fmt( "datapool.notfoundnull", f ) );
        }
        Datapool datapool = null;
        try {
            // The timestamp is read before parsing. If the file is written during the parse, it
            // ends up newer than the recorded time, and a later store to it will refuse.
            long l = f.lastModified();
            try {
                // XmlPersist rebuilds the whole graph using the value managers from
                // getValueManagers, which store also uses, so both directions handle the same
                // types.
                datapool =
                  (Datapool) new XmlPersist(getValueManagers()).
                  persistIn(f.getPath(), null);
            } catch (XmlPersist.RationalTestXmlException ex) {
                throw new DatapoolException(
                  Message.fmt( "datapool.not_found", f.getPath() ) );
            }
            // The timestamp and file are recorded only on a non-null result; a null result is
            // returned as is.
            if(datapool != null) {
                datapool.lastModified = l;
                datapool.loadFile = f;
            }
        } catch(Exception re) {
            /* catch any exception related to a parsing error and throw
             * DatapoolException
             */
            debug.stackTrace( "Exception parsing Datapool", re, 0 );
            // Failures while reading or parsing are logged and reported as a parsing-error
            // DatapoolException, so callers handle one exception type.
            throw new DatapoolException(
              Message.fmt( "datapool.parsing.error", f ) );
        }
        return datapool;
    }

    /**
     * Get the File representing the location from which the Datapool was
     * loaded.  May return null.
     */
    public File getLoadFile() {
        return loadFile;
    }

    /**
     * Changing the load file changes which path store treats as this pool's own, for both the
     * conflict check and the save event.
     */
    public void setLoadFile(File f) {
        loadFile = f;
    }

    /**
     * Has this Datapool been shared?
     */
    public boolean isShared() {
        return shared;
    }

    /**
     * Set whether or not this Datapool has been shared
     */
    public void setShared(boolean s) {
        shared = s;
    }

    /**
     * Has this Datapool had a new record added to the set of shared values?
     */
    public boolean hasNewValuesRecordAdded() {
        return newValuesRecordAdded;
    }

    /**
     * Set whether or not this Datapool has had a new record added to the
     * set of shared values
     */
    public void setNewValuesRecordAdded(boolean value) {
        newValuesRecordAdded = value;
    }

    public IDatapoolIterator getActiveIterator() {
        return activeIterator;
    }

    /**
     * Setting an iterator resets the use count to 1, so the setter counts as the first use.
     */
    public void setActiveIterator(IDatapoolIterator itr) {
        activeIterator = itr;
        activeIteratorUseCount = 1;
    }

    public int getActiveIteratorUseCount() {
        return activeIteratorUseCount;
    }

    /**
     * Returns the count after the change. Nothing here clamps the count or clears activeIterator
     * when it reaches zero.
     */
    public int incrementActiveIteratorUseCount() {
        return ++activeIteratorUseCount;
    }

    public int decrementActiveIteratorUseCount() {
        return --activeIteratorUseCount;
    }

    /**
     * Store a datapool
     * @param dp - the Datapool to store
     * @param f - the File in which to store the Datapool
     * @throws RationalTestException - if the dp was loaded from the file
     *   and the file has been modified since it was loaded
     */
    public static void store(Datapool dp, File f) {
        // f must not be null; its path is used for the write, the conflict check and the IDE
        // refresh.
        String path = f.getPath();
        if( FtDebug.DEBUG ) {
            debug.debug( "Datapool: store: "+path );
        }
        // Existence is captured before writing, because afterwards the file always exists and the
        // IDE refresh choice below depends on whether it existed before.
        boolean exists = f.exists();
        // Refuses to write when the target is this pool's load file and it was changed after the
        // recorded time. For example, a pool loaded at time 1000 and a file now stamped 2000 gives
        // 1000 < 2000, so the store throws; a store to any other path skips the check.
        if( exists && (dp.lastModified > 0)
          && (f.lastModified() > 0)
          && path.equals(dp.loadFile.getPath())
          && (dp.lastModified < f.lastModified()) ) {
            throw new RationalTestException(
              Message.fmt( "datapool.datapool_file_modified_since_loaded",
                           path ) );
        }
        try {
            IManageValueClass[] vmgs = Datapool.getValueManagers();
            XmlPersist xml = new XmlPersist(vmgs);
            // The object graph is written with the same value managers that load reads with.
            xml.persistOut(dp, path, null);
        } catch (RationalTestException ex) {
            // Yes, we know we're rethrowing the same exception...
            debug.stackTrace( "Error Persisting Datapool", ex, 1 );
            // A RationalTestException from persisting passes through unchanged; any other
            // exception is wrapped into one below.
            throw ex;
        } catch (Exception ex) {
            debug.stackTrace( "Error Persisting Datapool", ex, 1 );
            throw new RationalTestException(
              "Exception serializing datapool ["+ex+"]" );
        }
        try {
            // A pool that was never loaded adopts its first store target as its load file.
            if(dp.loadFile == null) {
                dp.loadFile = new File(path);
            }
            // The timestamp is refreshed only when writing to the pool's own file, so the next
            // store there does not see this write as an outside change.
            if( path.equals(dp.loadFile.getPath())) {
                dp.lastModified = dp.loadFile.lastModified();
            }
            // The IDE client can be null, in which case no refresh is done. An existing file is
            // refreshed by path; a new file refreshes its parent folder so that the file appears
            // there.
            IRational_ide ide = rational_ft_impl.getIDEClient();
            if(ide != null) {
                if(exists) {
                    ide.refresh(new String[]{path});
                } else {
                    ide.refreshFolder(f.getParent());
                }
            }
        } catch (Exception e) {
            debug.stackTrace( "Exception serializing datapool: ", e, 0 );
            throw new DatapoolException(
              Message.fmt( "datapool.exc.serializing", e ) );
        }
        // Listeners get the save event only when the target is the load file; this comparison
        // ignores case, while the earlier path comparisons do not.
        if( f.getPath().equalsIgnoreCase(dp.loadFile.getPath()) ) {
            dp.fireSave();
        }
    }

    /**
     * Builds a new array of value managers on each call, one for each persisted type: the pool,
     * its variable and class lists, classes, record lists, records, cell lists, variables and
     * suggested types.
     */
    private static IManageValueClass[] getValueManagers() {
        /* Manage the Datapool */
        DatapoolValue dpValue = new DatapoolValue();
        DatapoolValue.DatapoolVariablesValue dpvValue =
            new DatapoolValue.DatapoolVariablesValue();
        DatapoolValue.DatapoolEquivClassesValue dpecValue =
            new DatapoolValue.DatapoolEquivClassesValue();
        /* Equivalence classes, records, cells and variables */
        DatapoolEquivalenceClassValue dpecvArrayValue =
            new DatapoolEquivalenceClassValue();
        DatapoolEquivalenceClassValue.DatapoolRecordsValue dprvArrayValue =
            new DatapoolEquivalenceClassValue.DatapoolRecordsValue();
        DatapoolRecordValue dprvArrayArrayValue =
            new DatapoolRecordValue();
        DatapoolRecordValue.DatapoolCellsValue dpcvArrayValue =
            new DatapoolRecordValue.DatapoolCellsValue();
        DatapoolVariableValue dpvArrayValue =
            new DatapoolVariableValue();
        DatapoolSuggestedTypeValue dpstArrayValue =
            new DatapoolSuggestedTypeValue();

       IManageValueClass[] vmgs = new IManageValueClass[] {
            dpValue,
            dpvValue,
            dpecValue,
            dpecvArrayValue,
            dprvArrayValue,
            dprvArrayArrayValue,
            dpcvArrayValue,
            dpvArrayValue,
            dpstArrayValue,
       };
       return vmgs;
    }

    /**
     * Returns the internal vector itself, so changes made through it skip re-indexing, events and
     * cache clearing.
     */
    protected Vector getVariables() {
        return variables;
    }

    protected Vector getEquivalenceClasses() {
        return equivClasses;
    }

    /*-[ IDatapool interface implementation ]---------------------------*/

/** Constructs a new equivalence class for this pool
 * @return a new equivalence class
 */
public IDatapoolEquivalenceClass constructEquivalenceClass()
{
   // Creates a class named EC<n> with id EC<n>.<pool id>, but does not add it to the pool; callers
   // must insert or append it. For example, a counter of 3 yields name EC3 and id EC3.<pool id>,
   // and leaves the counter at 4.
   IDatapoolEquivalenceClass ec =
        (IDatapoolEquivalenceClass)new DatapoolEquivalenceClass();
   // The counter is read before getNextEquivalenceClassId increments it, so the name and the id
   // share the same number.
   int ecIndex = constructEquivClassNextIndex;
   ec.setName("EC" + ecIndex);
   ec.setId( getNextEquivalenceClassId() );
   return ec;
}

protected String getNextEquivalenceClassId() {
   // The post-increment hands out the current number and advances the counter, so each call
   // returns a new id.
   return "EC" + (constructEquivClassNextIndex++) + "." + getId();
}

/** Set the default equivalence class index
 */
public void setDefaultEquivalenceClassIndex( int index )
{
    // The index is stored without a range check.
    defaultEquivClass =  index;
}

/** Replaces the class at index
 */
public void updateEquivalenceClass( IDatapoolEquivalenceClass equivClass,
                                    int                       index )
{
    // The index must already exist. The caches are cleared because the replacement may have a
    // different name or id.
    checkEquivClass(index, "updateEquivalenceClass");
    equivClasses.setElementAt( equivClass, index );
    ((DatapoolEquivalenceClass)equivClass).setDatapool( this );
    ((DatapoolEquivalenceClass)equivClass).setEquivalenceClassIndex( index );
    fireEquivalenceClassChanged( index );
    clearEquivClassCache();
}

/** Adds an equivalence class at the position index. If index is
 * greater than or equal the number of equivalence classes, then the value is
 * appended to the list.
 */
public void insertEquivalenceClass(IDatapoolEquivalenceClass equivClass,
                                   int index)
{
    // An index at or past the end appends; a negative index fails the check and throws.
    if (index >= equivClasses.size()) {
        appendEquivalenceClass(equivClass);
    } else {
        checkEquivClass( index, "insertEquivalenceClass" );
        equivClasses.insertElementAt( equivClass, index );
        ((DatapoolEquivalenceClass)equivClass).setDatapool(this);
        ((DatapoolEquivalenceClass)equivClass).setEquivalenceClassIndex(
          index);
        // Every class from the insert point to the end shifts by one position, so all of them are
        // renumbered. For example, inserting at 1 among 3 classes renumbers positions 1 through 3.
        updateEquivalenceClassIndices( index, getEquivalenceClassCount()-1 );
        fireEquivalenceClassAdded( index );
        clearEquivClassCache();
    }
}

public void appendEquivalenceClass(IDatapoolEquivalenceClass equivClass)
{
    // Appending moves no other class, so only the new class needs its index set.
    equivClasses.addElement( equivClass );
    ((DatapoolEquivalenceClass)equivClass).setDatapool(this);
    ((DatapoolEquivalenceClass)equivClass).setEquivalenceClassIndex(
      getEquivalenceClassCount()-1);
    fireEquivalenceClassAdded( getEquivalenceClassCount()-1 );
    clearEquivClassCache();
}

/** Moves an equivalence class from fromIndex to toIndex. If
 * toIndex is greater than or equal to the number of equivalence classes,
 * then the equivalence class is appended to the list.
 */
public void moveEquivalenceClass(int fromIndex, int toIndex)
{
    // The class is removed first and then reinserted, so toIndex refers to the list as it is after
    // the removal.
    checkEquivClass( fromIndex, "moveEquivalenceClass" );
    int ecCount = equivClasses.size();
    if (toIndex < ecCount) {
        checkEquivClass( toIndex, "moveEquivalenceClass" );
    }
    IDatapoolEquivalenceClass equivClass =
            (IDatapoolEquivalenceClass)equivClasses.elementAt( fromIndex );
    equivClasses.removeElementAt( fromIndex );
    // toIndex is compared with the count before removal; any value at or above it puts the class
    // at the end.
    if (toIndex >= ecCount) {
        equivClasses.addElement( equivClass );
    } else {
        int insertIndex = toIndex;
        equivClasses.insertElementAt( equivClass, insertIndex );
    }
    // Only positions between the two indices change. For example, moving 0 to 2 in [A,B,C,D] gives
    // [B,C,A,D] after the removal and reinsert, and positions 0 through 2 are renumbered.
    updateEquivalenceClassIndices( Math.min( fromIndex, toIndex ),
                                   Math.min( Math.max( fromIndex, toIndex ),
                                             ecCount - 1 ) );
    fireEquivalenceClassMoved( fromIndex, toIndex );
    clearEquivClassCache();
}

/** Removes the equivalence class at index.
 * @param index the index to be removed
 */
public void removeEquivalenceClass(int index)
{
    // The removed class is detached from the pool before it leaves the vector, and every class
    // after it is renumbered. When the last class is removed, the renumber range is empty.
    checkEquivalenceClass( index, "removeEquivalenceClass" );
    ((DatapoolEquivalenceClass)equivClasses.elementAt(index)).
                    setDatapool(null);
    equivClasses.remove( index );
    updateEquivalenceClassIndices( index, getEquivalenceClassCount()-1 );
    fireEquivalenceClassRemoved( index );
    clearEquivClassCache();
}

/**
 * Bounds check used by update, insert and move. It uses a different message key from
 * checkEquivalenceClass, which remove and get use.
 */
private void checkEquivClass( int index, String methodName ) {
    if( (index < 0) || (index >= equivClasses.size() ) ) {
        throw new DatapoolException(
          Message.fmt("datapool.invalid_equivalence_class_index",
          new Integer( index ), methodName) );
    }
}

/**
 * Both ends are inclusive; a start greater than end does nothing.
 */
private void updateEquivalenceClassIndices( int start, int end ) {
    for( int ec=start; ec<=end; ec++ ) {
        ((DatapoolEquivalenceClass)equivClasses.elementAt( ec)).
                        setEquivalenceClassIndex( ec );
    }
}

/** Adds an IDatapoolListener to this pool
 */
public void addDatapoolListener(IDatapoolListener listener)
{
    // Duplicates are detected by identity (==), so the same listener object is registered only
    // once, while equal but distinct objects are each added.
    boolean add = true;
    if (listeners != null) {
        Enumeration e = listeners.elements();
        while (e.hasMoreElements()) {
            if (e.nextElement() == listener) {
                add = false;
                break;
            }
        }
    } else {
        listeners = new Vector(24);
    }
    if (add) {
        listeners.addElement(listener);
    }
}

/** Removes an IDatapoolListener from this pool
 */
public void removeDatapoolListener(IDatapoolListener listener)
{
    // Removes the first entry identical to listener, if any; an unregistered listener is ignored.
    if (listeners != null) {
        int count = listeners.size();
        for (int i = 0; i < count; i++) {
            if (listeners.elementAt(i) == listener) {
                listeners.removeElementAt(i);
                break;
            }
        }
    }
}

/** The number of variables in the pool
 */
public int getVariableCount()
{
    return variables.size();
}

/** Constructs a new variable for this pool
 * @return a new variable
 */
public IDatapoolVariable constructVariable()
{
    // Follows the same scheme as constructEquivalenceClass with prefix V. For example, a counter
    // of 0 gives name V0 and id V0.<pool id>. The variable is not added to the pool.
    IDatapoolVariable dv = (IDatapoolVariable)new DatapoolVariable();
    int vIndex = constructVariableNextIndex;
    dv.setName("V" + vIndex);
    dv.setId( getNextVariableId() );
    return dv;
}

private String getNextVariableId() {
    return "V" + (constructVariableNextIndex++) + "." + getId();
}


/** Replaces the variable at index
 */
public void updateVariable(IDatapoolVariable variable, int index)
{
    // Only the upper bound is checked here; a negative index reaches setElementAt directly.
    if (index >= getVariableCount()) {
        throwInvalidVariableIndex( index, "updateVariable" );
    }
    variables.setElementAt( variable, index );
    // Every record's cell in this column is rebound to the new variable, so the cells follow the
    // replacement.
    Enumeration e = new EnumerateAllRecords();
    while (e.hasMoreElements()) {
        IDatapoolRecord record = (IDatapoolRecord)e.nextElement();
        IDatapoolCell cell = (IDatapoolCell)record.getCell( index );
        cell.setVariable( variable );
    }
    fireVariableChanged( index );
    clearVariableCache();
}

/** Adds a variable at the position index. If index equals the number
 * of variables, then the value is appended to the list; a greater index
 * raises DatapoolException.
 */
public void insertVariable(IDatapoolVariable variable, int index)
{
    int vCount = getVariableCount();
    if (index > vCount) {
        throwInvalidVariableIndex( index, "insertVariable" );
    } else if( index == vCount ) {
        appendVariable( variable );
    } else {
        variables.insertElementAt( variable, index );
        /* Add a placeholder cell in each record */
        Enumeration e = new EnumerateAllRecords();
        while (e.hasMoreElements()) {
            // Each record gets its own new cell with a null value at the same column, which keeps
            // the cell count equal to the variable count.
            DatapoolCell cell = new DatapoolCell( variable, null );
            DatapoolRecord record = (DatapoolRecord)e.nextElement();
            record.insertCell( cell, index );
        }
        fireVariableAdded( index );
        clearVariableCache();
    }
}

public void appendVariable(IDatapoolVariable variable)
{
    variables.addElement( variable );
    Enumeration e = new EnumerateAllRecords();
    while (e.hasMoreElements()) {
        DatapoolCell cell = new DatapoolCell( variable, null );
        DatapoolRecord record = (DatapoolRecord)e.nextElement();
        record.appendCell( cell );
    }
    fireVariableAdded( getVariableCount()-1 );
    clearVariableCache();
}

/** Moves a variable from fromIndex to toIndex. If toIndex equals the
 * number of variables, then the variable is appended to the list; a greater
 * index raises DatapoolException. Equal indices do nothing.
 */
public void moveVariable(int fromIndex, int toIndex)
{
    // Equal indices return before any validation and fire no event.
    if( fromIndex == toIndex ) {
        return;
    }
    int vCount = getVariableCount();
    if (toIndex > vCount) {
        throwInvalidVariableIndex( toIndex, "moveVariable" );
    }
    if (fromIndex >= vCount) {
        throwInvalidVariableIndex( fromIndex, "moveVariable" );
    }
    IDatapoolVariable variable =
        (IDatapoolVariable)variables.elementAt( fromIndex );
    variables.removeElementAt( fromIndex );
    int insertIndex = toIndex;
    // After the removal the list holds vCount-1 variables. For example, in [A,B,C], moving 0 to 3
    // removes A, finds 3 > 2, and appends, giving [B,C,A].
    if (insertIndex <= vCount - 1) {
        variables.insertElementAt( variable, insertIndex );
    } else {
        variables.add( variable );
    }
    Enumeration e = new EnumerateAllRecords();
    while (e.hasMoreElements()) {
        DatapoolRecord record = (DatapoolRecord)e.nextElement();
        // Each record is asked to move its cell between the same two indices, so the cells follow
        // their variable.
        record.moveCell( fromIndex, toIndex );
    }
    fireVariableMoved( fromIndex, toIndex );
    clearVariableCache();
}

/** Removes the variable at index and its cell from each record.
 */
public void removeVariable(int index)
{
    // The cells in this column are removed from every record after the variable itself is removed,
    // so the two stay aligned.
    variables.removeElementAt( index );
    Enumeration e = new EnumerateAllRecords();
    while (e.hasMoreElements()) {
        DatapoolRecord record = (DatapoolRecord)e.nextElement();
        record.removeCell( index );
    }
    fireVariableRemoved( index );
    clearVariableCache();
}

/**
 * Always throws; callers use it as their failure branch.
 */
private void throwInvalidVariableIndex( int index, String methodName ) {
    throw new DatapoolException(
        Message.fmt( "datapool.invalid_variable_index", new Integer(index),
        methodName  ) );
}

/** Returns the index variable
 */
public org.eclipse.hyades.execution.runtime.datapool.IDatapoolVariable getVariable(int index)
{
    checkVariable( index, "getVariable");
    return (DatapoolVariable)variables.elementAt( index );
}

/**
 * Bounds check for getVariable; its message key speaks of a column index.
 */
private void checkVariable( int index, String methodName ) {
    if( (index < 0) || (index >= getVariableCount()) ) {
        throw new DatapoolException(
          Message.fmt("datapool.invalid_column_index",
          new Integer( index ), methodName) );
    }
}

/** The variable index of the variable named name, or -1 if not found
 */
public int getVariableIndex(String name)
{
    // The name table is built on first use with a capacity of at least 256 and is rebuilt after
    // any variable edit clears it.
    if( variableNameTable == null ) {
        int vCount = getVariableCount();
        int size = (vCount >= 256) ? vCount : 256;
        variableNameTable = new HashtableEx(size);
        for(int v = 0; v < vCount; v++) {
            DatapoolVariable variable =
              (DatapoolVariable)variables.elementAt( v );
            variableNameTable.put(variable.getName(), new Integer(v));
        }
    }
    Integer index = (Integer)variableNameTable.get( name );
    return (index != null) ? index.intValue() : -1;
}

/**
 * Turns the -1 "not found" result of a name lookup into a DatapoolException that carries the name
 * and the calling method.
 */
private int getColumnIndexPlus( String name, String methodName ) {
    int index = getVariableIndex( name );
    if( (index < 0) || (index >= getVariableCount() ) ) {
        throw new DatapoolException(
          Message.fmt( "datapool.invalid_variable_name",
          name, methodName ) );
    }
    return index;
}

/** The variable index of the variable with id id, or -1 if not found
 */
public int getVariableIndexById(String id)
{
    // Built the same way as the name table, but keyed by variable id.
    if( variableIdTable == null ) {
        int vCount = getVariableCount();
        int size = (vCount >= 256) ? vCount : 256;
        variableIdTable = new HashtableEx(size);
        for(int v = 0; v < vCount; v++) {
            DatapoolVariable variable =
              (DatapoolVariable)variables.elementAt( v );
            variableIdTable.put(variable.getId(), new Integer(v));
        }
    }
    Integer index = (Integer)variableIdTable.get( id );
    return (index != null) ? index.intValue() : -1;
}

/** The number of equivalence classes in this pool
 */
public int getEquivalenceClassCount()
{
    return equivClasses.size();
}

/** The equivalence class at index
 */
public org.eclipse.hyades.execution.runtime.datapool.IDatapoolEquivalenceClass getEquivalenceClass(int index)
{
    checkEquivalenceClass(index, "getEquivalenceClass");
    return (DatapoolEquivalenceClass)equivClasses.elementAt(index);
}

private void checkEquivalenceClass( int index, String methodName ) {
     if( (index < 0) || (index >= getEquivalenceClassCount()) ) {
         throw new DatapoolException(
           Message.fmt( "datapool.invalid_equiv_class_index",
           new Integer( index ), methodName ) );
    }
}

/** The index of the default equivalence class for this pool
 */
public int getDefaultEquivalenceClassIndex()
{
    // Replaces an unset default with the first class once a class exists, and stores that choice.
    // With no classes, -1 is returned.
    if ((defaultEquivClass < 0)
            && (getEquivalenceClassCount() > 0)) {
        defaultEquivClass = 0;
    }
    return defaultEquivClass;
}

/** The index of the equivalence class called name,
 * or -1 if not found
 */
public int getEquivalenceClassIndex(String name)
{
    // Class tables use a minimum capacity of 32 and are otherwise built like the variable tables.
    if( equivClassNameTable == null ) {
        int ecCount = getEquivalenceClassCount();
        int size = (ecCount >= 32) ? ecCount : 32;
        equivClassNameTable = new HashtableEx(size);
        for(int ec = 0; ec < ecCount; ec++) {
            DatapoolEquivalenceClass eq =
              (DatapoolEquivalenceClass)equivClasses.elementAt( ec );
            equivClassNameTable.put(eq.getName(), new Integer(ec));
        }
    }
    Integer index = (Integer)equivClassNameTable.get( name );
    return (index != null) ? index.intValue() : -1;
}

/** The index of the equivalence class with id id,
 * or -1 if not found
 */
public int getEquivalenceClassIndexById(String id) {
    if( equivClassIdTable == null ) {
        int ecCount = getEquivalenceClassCount();
        int size = (ecCount >= 32) ? ecCount : 32;
        equivClassIdTable = new HashtableEx(size);
        for(int ec = 0; ec < ecCount; ec++) {
            DatapoolEquivalenceClass eq =
              (DatapoolEquivalenceClass)equivClasses.elementAt( ec );
            equivClassIdTable.put(eq.getId(), new Integer(ec));
        }
    }
    Integer index = (Integer)equivClassIdTable.get( id );
    return (index != null) ? index.intValue() : -1;
}

/**
 * Re-keys a built name table after a rename while keeping the same position, so no rebuild is
 * needed. If the table has not been built, there is nothing to update.
 */
protected void updateEquivalenceClassName( IDatapoolEquivalenceClass ec,
                                 String oldName ) {
    if( equivClassNameTable != null ) {
        Integer index = (Integer)equivClassNameTable.get( oldName );
        equivClassNameTable.remove( oldName );
        equivClassNameTable.put( ec.getName(), index );
    }
}

/**
 * Id counterpart of updateEquivalenceClassName; it does nothing when the id table is unbuilt.
 */
protected void updateEquivalenceClassId( IDatapoolEquivalenceClass ec, String oldId ) {
    if( equivClassIdTable != null ) {
        Integer index = (Integer)equivClassIdTable.get( oldId );
        equivClassIdTable.remove( oldId );
        equivClassIdTable.put( ec.getId(), index );
    }
}

/**
 * Re-keys the variable name table in place after a rename.
 */
protected void updateVariableName(IDatapoolVariable variable, String oldName) {
    if( variableNameTable != null ) {
        Integer index = (Integer)variableNameTable.get( oldName );
        variableNameTable.remove( oldName );
        variableNameTable.put( variable.getName(), index );
    }
}

protected void updateVariableId(IDatapoolVariable variable, String oldId) {
    if( variableIdTable != null ) {
        Integer index = (Integer)variableIdTable.get( oldId );
        variableIdTable.remove( oldId );
        variableIdTable.put( variable.getId(), index );
    }
}

/**
 * Dropping both tables forces a rebuild on the next lookup. Any change of positions requires this,
 * because the tables store positions.
 */
private void clearEquivClassCache() {
    equivClassIdTable = null;
    equivClassNameTable = null;
}

private void clearVariableCache() {
    variableIdTable = null;
    variableNameTable = null;
}

/*-[ Firing *Listener events ]-----------------------------------------*/

protected void fireVariableAdded(int vIndex) {
    if (listeners != null) {
        Enumeration e = listeners.elements();
        while (e.hasMoreElements()) {
            try {
            ( (IDatapoolListener)e.nextElement() ).
                    variableAdded(this, vIndex);
            } catch ( Exception ex ) {
                  reportEventFailure(ex, "variableAdded");
            }
        }
    }
}

protected void fireVariableRemoved(int vIndex) {
    if (listeners != null) {
        Enumeration e = listeners.elements();
        while (e.hasMoreElements()) {
            try {
            ( (IDatapoolListener)e.nextElement() ).
                    variableRemoved(this, vIndex);
            } catch ( Exception ex ) {
                  reportEventFailure(ex, "variableRemoved");
            }
        }
    }
}

protected void fireVariableMoved(int fromIndex, int toIndex) {
    if (listeners != null) {
        Enumeration e = listeners.elements();
        while (e.hasMoreElements()) {
            try {
            ( (IDatapoolListener)e.nextElement() ).
                    variableMoved(this, fromIndex, toIndex);
            } catch ( Exception ex ) {
                  reportEventFailure(ex, "variableMoved");
            }
        }
    }
}

protected void fireVariableChanged(int vIndex) {
    if (listeners != null) {
        Enumeration e = listeners.elements();
        while (e.hasMoreElements()) {
            try {
            ( (IDatapoolListener)e.nextElement() ).
                    variableChanged(this, vIndex);
            } catch ( Exception ex ) {
                  reportEventFailure(ex, "variableChanged");
            }
        }
    }
}

/**
 * Overload that also passes the variable's new name to listeners.
 */
protected void fireVariableChanged(int vIndex, String newName)
{
    if (listeners != null) {
        Enumeration e = listeners.elements();
        while (e.hasMoreElements()) {
            try {
            ( (IDatapoolListener)e.nextElement() ).
                    variableChanged(this, vIndex, newName);
            } catch ( Exception ex ) {
                  reportEventFailure(ex, "variableChanged");
            }
        }
    }
}

/**
 * Record events carry both the class index and the record index, because record indices are local
 * to their class.
 */
protected void fireRecordAdded(int equivClassIndex, int recordIndex)
{
    if (listeners != null) {
        Enumeration e = listeners.elements();
        while (e.hasMoreElements()) {
            try {
            ( (IDatapoolListener)e.nextElement() ).
                    recordAdded(this, equivClassIndex, recordIndex);
            } catch ( Exception ex ) {
                  reportEventFailure(ex, "recordAdded");
            }
        }
    }
}

protected void fireRecordRemoved(int equivClassIndex, int recordIndex)
{
    if (listeners != null) {
        Enumeration e = listeners.elements();
        while (e.hasMoreElements()) {
            try {
            ( (IDatapoolListener)e.nextElement() ).
                    recordRemoved(this, equivClassIndex, recordIndex);
            } catch ( Exception ex ) {
                  reportEventFailure(ex, "recordRemoved");
            }
        }
    }
}

protected void fireRecordMoved(int equivClassIndex,
                  int fromRecordIndex, int toRecordIndex)
{
    if (listeners != null) {
        Enumeration e = listeners.elements();
        while (e.hasMoreElements()) {
            try {
            ( (IDatapoolListener)e.nextElement() ).
                    recordMoved(this, equivClassIndex, fromRecordIndex,
                                toRecordIndex);
            } catch ( Exception ex ) {
                  reportEventFailure(ex, "recordMoved");
            }
        }
    }
}

protected void fireRecordChanged(int equivClassIndex, int recordIndex)
{
    if (listeners != null) {
        Enumeration e = listeners.elements();
        while (e.hasMoreElements()) {
            try {
               ( (IDatapoolListener)e.nextElement() ).
                  recordChanged(this, equivClassIndex, recordIndex);
            } catch ( Exception ex ) {
                  reportEventFailure(ex, "recordChanged");
            }
        }
    }
}

protected void fireCellChanged(int equivClassIndex,
                  int recordIndex, int variableIndex)
{
    if (listeners != null) {
        Enumeration e = listeners.elements();
        while (e.hasMoreElements()) {
            try {
            ( (IDatapoolListener)e.nextElement() ).
                    cellChanged(this, equivClassIndex, recordIndex,
                                variableIndex);
            } catch ( Exception ex ) {
                  reportEventFailure(ex, "cellChanged");
            }
        }
    }
}

/**
 * This method fires the listeners' equivalenceClassReordered callback, despite its own name.
 */
protected void fireDatapoolReordered(int equivClassIndex) {
    if (listeners != null) {
        Enumeration e = listeners.elements();
        while (e.hasMoreElements()) {
            try {
            ( (IDatapoolListener)e.nextElement() ).
              equivalenceClassReordered(this, equivClassIndex);
            } catch ( Exception ex ) {
                  reportEventFailure(ex, "equivalenceClassReordered");
            }
        }
    }
}

protected void fireEquivalenceClassAdded(int equivClassIndex) {
    if (listeners != null) {
        Enumeration e = listeners.elements();
        while (e.hasMoreElements()) {
            try {
            ( (IDatapoolListener)e.nextElement() ).
                    equivalenceClassAdded(this, equivClassIndex);
            } catch ( Exception ex ) {
                  reportEventFailure(ex, "equivalenceClassAdded");
            }
        }
    }
}

protected void fireEquivalenceClassRemoved(int equivClassIndex) {
    if (listeners != null) {
        Enumeration e = listeners.elements();
        while (e.hasMoreElements()) {
            try {
            ( (IDatapoolListener)e.nextElement() ).
                    equivalenceClassRemoved(this, equivClassIndex);
            } catch ( Exception ex ) {
                  reportEventFailure(ex, "equivalenceClassRemoved");
            }
        }
    }
}

protected void fireEquivalenceClassMoved(int fromIndex, int toIndex) {
    if (listeners != null) {
        Enumeration e = listeners.elements();
        while (e.hasMoreElements()) {
            try {
            ( (IDatapoolListener)e.nextElement() ).
                    equivalenceClassMoved(this, fromIndex, toIndex);
            } catch ( Exception ex ) {
                  reportEventFailure(ex, "equivalenceClassMoved");
            }
        }
    }
}

protected void fireEquivalenceClassChanged(int equivClassIndex) {
    if (listeners != null) {
        Enumeration e = listeners.elements();
        while (e.hasMoreElements()) {
            try {
            ( (IDatapoolListener)e.nextElement() ).
                    equivalenceClassChanged(this, equivClassIndex);
            } catch ( Exception ex ) {
                  reportEventFailure(ex, "equivalenceClassChanged");
            }
        }
    }
}

/**
 * Overload that also passes the class's new name to listeners.
 */
protected void fireEquivalenceClassChanged(int equivClassIndex,
                                           String newName) {
    if (listeners != null) {
        Enumeration e = listeners.elements();
        while (e.hasMoreElements()) {
            try {
            ( (IDatapoolListener)e.nextElement() ).
                    equivalenceClassChanged(this, equivClassIndex, newName);
            } catch ( Exception ex ) {
                  reportEventFailure(ex, "equivalenceClassChanged");
            }
        }
    }
}

/**
 * Fired by store only after a successful write to the load file.
 */
protected void fireSave() {
    if( listeners != null ) {
        Enumeration e = listeners.elements();
        while( e.hasMoreElements() ) {
            try {
                ( (IDatapoolListener)e.nextElement() ).
                    save( this );
            } catch ( Exception ex ) {
                reportEventFailure(ex, "save");
            }
        }
    }
}

/**
 * Listener failures are only logged, at level 1, and never reach the caller that made the change.
 */
private void reportEventFailure(Exception ex, String eventName) {
    debug.stackTrace( "Event failure on \""+eventName+"\"", ex, 1 );
}

/*-[ Iterators ]-------------------------------------------------------*/

private class EnumerateAllRecords implements Enumeration
{
    /**
     * Visits every record, class by class and in order, and skips empty classes. It reads one
     * ahead: currentRecord holds the record the next call will return. The field initializers run
     * before the constructor body, so equivClass is set when the constructor primes the first
     * record.
     */
    int equivClassIndex = 0;
    IDatapoolEquivalenceClass equivClass =
        (equivClasses.size() > 0) ?
            (IDatapoolEquivalenceClass)equivClasses.elementAt(0) :
            null;
    int nextRecordIndex = 0;
    IDatapoolRecord currentRecord = null;

    public EnumerateAllRecords()
    {
        // The priming call returns the initial null currentRecord, which is discarded, and loads
        // the first record.
        nextElement();
    }

    public boolean hasMoreElements()
    {
        return currentRecord != null;
    }

    public Object nextElement()
    {
        IDatapoolRecord eltToReturn = currentRecord;
        // With no classes at all, equivClass is null, currentRecord stays null, and
        // hasMoreElements is false from the start.
        if (equivClass == null)
            return null;
        int recCount = equivClass.getRecordCount();
        // When the current class is used up, the search moves to the next class that has records.
        // nextRecordIndex becomes 1 because record 0 is taken at once. For example, with classes
        // of 0 and 2 records, priming lands on record 0 of class 1, and the walk ends after record
        // 1.
        if (nextRecordIndex >= recCount) {
            currentRecord = null;
            int ecCount = equivClasses.size();
            for (int ec = equivClassIndex + 1; ec < ecCount; ec++) {
                equivClassIndex = ec;
                equivClass = (IDatapoolEquivalenceClass)equivClasses.
                    elementAt( ec );
                int rCount = equivClass.getRecordCount();
                if (rCount > 0) {
                    nextRecordIndex = 1;
                    currentRecord = equivClass.getRecord( 0 );
                    break;
                }
            }
        } else {
            currentRecord = equivClass.getRecord( nextRecordIndex++ );
        }
        return eltToReturn;
    }
  };
  /**
   * Reads the counter without advancing it, unlike getNextEquivalenceClassId.
   */
  protected int getEquivClassNextIndex() {
      return constructEquivClassNextIndex;
  }
  protected int getVariableNextIndex() {
      return constructVariableNextIndex;
  }

  public void setOpenedByEditor(boolean isOpenedByEditor) {
      this.isOpenedByEditor = isOpenedByEditor;
  }

  public boolean isOpenedByEditor() {
      return isOpenedByEditor;
  }
}
