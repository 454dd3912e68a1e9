/*
 * Hands out one shared factory that loads, caches, edits and saves datapools and builds iterators
 * over them. Shared loads live in a static table keyed by file path, each with a use count. A
 * shared load returns the cached datapool and raises its count, or loads and caches it, and each
 * unload lowers the count and drops the entry at zero, so shared loads and unloads must pair.
 * Iterators are shared through the datapool's own active-iterator slot and use count, which open
 * raises and close lowers. The editing methods build datapools, add records and variables, and
 * save through store, checking an existing file out via the CM factory first.
 */
package com.bravoria.test.ft.datapool;

import com.bravoria.test.ft.datapool.impl.Datapool;
import com.bravoria.test.ft.datapool.impl.DatapoolCell;
import com.bravoria.test.ft.datapool.impl.DatapoolEquivalenceClass;
import com.bravoria.test.ft.datapool.impl.DatapoolRecord;
import com.bravoria.test.ft.datapool.impl.DatapoolSuggestedType;
import com.bravoria.test.ft.datapool.impl.DatapoolVariable;
import com.bravoria.test.ft.services.CMService;
import com.bravoria.test.ft.services.ICMFactory;
import com.bravoria.test.ft.sys.RegisteredConverters;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.util.Message;

import java.io.File;
import java.util.Hashtable;

import org.eclipse.hyades.edit.datapool.IDatapoolRecord;
import org.eclipse.hyades.edit.datapool.IDatapoolSuggestedType;
import org.eclipse.hyades.edit.datapool.IDatapoolVariable;
import org.eclipse.hyades.execution.runtime.datapool.DatapoolException;
import org.eclipse.hyades.execution.runtime.datapool.IDatapool;
import org.eclipse.hyades.execution.runtime.datapool.IDatapoolIterator;

/*
 * The DatapoolFactory class provides the means to load, save, and otherwise
 * manage a Datapool. <p> While this class contains non-static methods, a single
 * instance of it is retrieved through a call to the static get() method.
 *  <pre>
 *  Datapool datapool = (Datapool)DatapoolFactory.get().load(
 *  new File(&quot;filename&quot;), &lt;shared boolean value&gt;);
 *  </pre>
 * */

public class DatapoolFactory
   implements org.eclipse.hyades.edit.datapool.IDatapoolFactory,
              org.eclipse.hyades.execution.runtime.datapool.IDatapoolFactory {


   /*
    * The one, true instance of this object.
    */

   private static DatapoolFactory theDatapoolFactory = null;

   /*
    * The table of the Datapools that have been loaded and is an
    * acceleration for loading the same Datapool multiple times.
    */
   private static Hashtable datapoolCache = new Hashtable(128);


   /*
    * The set of iterator classes.
    */

   static private IteratorClassName[] iteratorClassNames = null;


   /*
    * Gets an instance of this object.
    */

   public static DatapoolFactory get() {
      // The instance is created on the first call, and every later call returns that same object.
      if (theDatapoolFactory == null)
         theDatapoolFactory = new DatapoolFactory();
      return theDatapoolFactory;
   }


   /*
    * Protected constructor -- insures creation via static call.
    */

   protected DatapoolFactory() {}


   /*
    * Loads a Datapool. If loadShared is true, then this method first checks
    * to see if this datapool is already loaded and, if so, returns a pointer
    * to it.
    */

   public IDatapool load(File file, boolean loadShared) {

      // The key is the path string exactly as held by the File, not made absolute, so "data/a.xls"
      // and an absolute spelling of the same file become separate cache entries.
      final String datapoolName = file.getPath();

      if (loadShared) {
         DatapoolCacheEntry entry = (DatapoolCacheEntry)
                                    datapoolCache.get(datapoolName);
         if (entry != null) {
            // On a cache hit the file is not read again, and every holder gets the same object, so
            // one caller's edits are seen by all the others.
            entry.incrementUseCount();
            return entry.dp;
         }
      }

      // A non-shared load always reads the file anew and never enters the cache.
      Datapool dp = Datapool.load(file);
      // The shared flag is recorded on the datapool so that unload can later tell whether it has a
      // cache entry to release.
      dp.setShared(loadShared);

      // A new entry starts at a count of 1 for this caller: two shared loads of "a.xls" give 2,
      // and two unloads bring it back to 0 and remove it.
      if (loadShared)
         datapoolCache.put(datapoolName, new DatapoolCacheEntry(dp));

      return dp;
   }


   /*
    * Releases one use of a shared datapool and drops it from the cache once
    * it is no longer used.
    */

   public void unload(IDatapool datapool) {

      Datapool dp = (Datapool)datapool;
      // A non-shared datapool was never cached, so there is nothing to release.
      if (!dp.isShared()) 
          return;
      // The key is rebuilt from the datapool's current load file, so it matches the entry only
      // while that path equals the one the datapool was loaded under.
      final String datapoolName = dp.getLoadFile().getPath();
      DatapoolCacheEntry entry = (DatapoolCacheEntry)
                                 datapoolCache.get(datapoolName);

      if (entry != null) {
         entry.decrementUseCount();
         // An entry is dropped once its count reaches zero, and a missing entry is ignored, so
         // extra unloads after removal change nothing.
         if (entry.useCount == 0)
            datapoolCache.remove(datapoolName);
      }
   }


   /*
    * Gets the file name of the Datapool that is used to load this Datapool.
    */

   public String getLoadFileName(IDatapool datapool) {
      File f = ((Datapool)datapool).getLoadFile();
      // Returns null when the datapool has no load file set.
      return f != null ? f.getPath() : null;
   }


   /**
    * {@inheritDoc}
    * 
    */
   public void setLoadFileName(IDatapool datapool, String filename)
   {
       ((Datapool)datapool).setLoadFile(new File(filename));
   }
   
   /*
    * Returns an iterator used to access the Datapool, sharing an already
    * active iterator if there is one.
    */

   public IDatapoolIterator open(IDatapool datapool, String iteratorClassName) {

      // Iterators are shared by default.
      return open(datapool, iteratorClassName, true);
   }


   /*
    * Returns an iterator used to access the Datapool. If loadShared is true,
    * then this method first checks to see if the iterator is already loaded
    * and, if so, returns a pointer to it.
    */

   public IDatapoolIterator open(IDatapool datapool, String iteratorClassName,
                            boolean loadShared) {
      IDatapoolIterator iterator = null;

      /* Check for an existing iterator */
      if (loadShared && datapool instanceof Datapool) {
         // Only this factory's Datapool type carries an active iterator. Any other IDatapool
         // implementation always gets a new iterator, and reuse raises the datapool's iterator
         // count, which close later lowers.
         iterator = ((Datapool)datapool).getActiveIterator();
         if (iterator != null) {
            ((Datapool)datapool).incrementActiveIteratorUseCount();
            return iterator;
         }
      }

      /* load the iterator class and construct a new iterator */
      Class iteratorClass = null;
      Object iteratorObject = null;

      try {
         // A null or empty name falls back to DEFAULT_ITERATOR_CLASS, the sequential iterator.
         if (iteratorClassName == null || iteratorClassName.equals(""))
            iteratorClassName = DEFAULT_ITERATOR_CLASS;

         // The class is resolved through the test context's class loader, and newInstance needs an
         // accessible no-argument constructor.
         iteratorClass = TestContext.getClassLoader().loadClass(
                                                    iteratorClassName);
         if (iteratorObject == null)
            iteratorObject = iteratorClass.newInstance();

         // A shared open makes the new object the datapool's active iterator. If the class is not
         // an iterator, the cast here throws inside the try, so that case ends in the general
         // construction error, not in the check after the try.
         if (loadShared)
            if (iteratorObject != null && datapool instanceof Datapool)
               ((Datapool)datapool).setActiveIterator((IDatapoolIterator)
                                                                iteratorObject);

      } catch (ClassNotFoundException e) {
         // Every failure is turned into a DatapoolException whose message names the class. The
         // second catch also covers instantiation and access errors raised by newInstance.
         throw new DatapoolException(Message.fmt("datapool." +
                                        "invalid_iterator_class_name",
                                  iteratorClassName));
      } catch (Exception e) {
         throw new DatapoolException(Message.fmt("datapool." +
                                       "unable_to_construct_iterator_class",
                                  iteratorClassName));
      }

      // This check is reached with a non-iterator object only for non-shared opens or for
      // datapools that are not of the Datapool type.
      if (!(iteratorObject instanceof IDatapoolIterator))
         throw new DatapoolException(Message.fmt("datapool.not_iterator_class",
                                  iteratorClassName));

      return (IDatapoolIterator)iteratorObject;
   }


   /*
    * Releases one use of the iterator's datapool's active iterator.
    */

   public void close(IDatapoolIterator iterator) {
      // Only the datapool's count is lowered; the iterator object itself is neither cleared nor
      // reset here.
      IDatapool dp = iterator.getDatapool();
      if (dp != null && dp instanceof Datapool)
         ((Datapool)dp).decrementActiveIteratorUseCount();
   }


   /*
    * Returns whether or not an iterator exists for a given datapool.
    */

   public boolean iteratorExists(IDatapool datapool) {
      // Tests the datapool's active-iterator use count rather than whether an iterator object is
      // set, and always reports false for other IDatapool implementations.
      if (datapool instanceof Datapool)
         return ((Datapool)datapool).getActiveIteratorUseCount() > 0;
      return false;
   }


   /****************************************************************************
    * IDatapoolFactory methods for working with editable datapools.
    * ***************************************************************************
    */

   /*
    * Constructs a new, empty datapool.
    */

   public org.eclipse.hyades.edit.datapool.IDatapool constructDatapool() {
      Datapool dp;

      // A constructed datapool is neither cached nor marked shared.
      dp = new Datapool();

      return dp;
   }


   /*
    * Loads a Datapool for editing.
    */

   public org.eclipse.hyades.edit.datapool.IDatapool loadForEdit
   (File file, boolean loadShared) {

      // Uses the same cache and counting as load, so a shared edit load of a path returns the very
      // object that test runs sharing that path hold.
      return (org.eclipse.hyades.edit.datapool.IDatapool) load(file, loadShared);
   }


   /*
    * Saves the datapool, bringing it under CM control if necessary.
    */

   public void save(org.eclipse.hyades.edit.datapool.IDatapool datapool) {
      Datapool dp = (Datapool)datapool;

      // The file written is the datapool's load file.
      File dataFile = dp.getLoadFile();

      // An existing file is checked out for editing first, which also
      // brings it under CM control if necessary.
      if (dataFile.exists()) {
         // When no CM factory is available, the file is written without any checkout.
         ICMFactory factory = CMService.getInstance().getFactory();
         if (factory != null)
            factory.getCMFileTransaction(dataFile.getPath())
                   .checkoutIfNecessary("", true, false);
      }
      // Store runs whether or not a checkout happened, and a file that does not exist yet is
      // written directly.
      Datapool.store(dp, dataFile);

   }


   /*
    * Saves the datapool to a specified file name, bringing it under CM control
    * if necessary.
    */

   public void saveAs(org.eclipse.hyades.edit.datapool.IDatapool datapool,
                      File dataFile) {

      // An existing file is checked out for editing before it is
      // overwritten.
      if (dataFile.exists()) {
         ICMFactory factory = CMService.getInstance().getFactory();
         if (factory != null)
            factory.getCMFileTransaction(dataFile.getPath())
                   .checkoutIfNecessary("", true, false);
      }
      // The datapool's load file is not changed here, so later save calls still write to the old
      // path and unload still looks up the old cache key.
      Datapool.store((Datapool)datapool, dataFile);
   }


   /*
    * Releases one use of a shared datapool.
    */

   public void unload(org.eclipse.hyades.edit.datapool.IDatapool datapool) {
      // Passes through the runtime unload so both interfaces share one use count.
      unload((IDatapool)datapool);
   }


   /*
    * Gets the list of the names of the available iterator classes.
    */

   public IteratorClassName[] getIteratorClassNames() {
      // The list is built once and then reused. Descriptions are formatted from message keys only
      // on the first call, and every caller gets the same array object.
      if (iteratorClassNames == null) {
         iteratorClassNames = new IteratorClassName[] {
            new IteratorClassName("com.bravoria.test.ft.datapool" +
                                    ".SequentialIterator",
                                    Message.fmt("datapool.iterator.sequential")),
            new IteratorClassName("com.bravoria.test.ft.datapool" +
                                    ".RandomIterator",
                                    Message.fmt("datapool.iterator.random"))
         };
      }

      return iteratorClassNames;
   }


   /*
    * Obtains a new values record from the default equivalence class, adding
    * one (copied from the last record) if it has not been added yet.
    */

   public IDatapoolRecord getNewValuesRecord
   (org.eclipse.hyades.edit.datapool.IDatapool datapool) {
      Object record = null;

      // Works only on the default equivalence class and assumes this package's implementation
      // types.
      DatapoolEquivalenceClass dpEC = (DatapoolEquivalenceClass) datapool
            .getEquivalenceClass(datapool.getDefaultEquivalenceClassIndex());

      int recordCount = dpEC.getRecordCount();

      // When the datapool's flag is set, the last record is the one added earlier, so it is
      // returned again instead of adding another: with 5 records it returns index 4.
      if (((Datapool)datapool).hasNewValuesRecordAdded())
         record = dpEC.getRecord(recordCount - 1);
      else {

         if (recordCount > 0) {
            // The new record starts with the last record's values, one per cell. Three cells give
            // a three-element array, each value passed through RegisteredConverters.copy.
            DatapoolRecord dpr = (DatapoolRecord) dpEC.getRecord(recordCount -
                                                           1);

            int numCells = dpr.getCellCount();
            Object[] cellValues = new Object[numCells];

            for (int i = 0; i < numCells; i++) {
               cellValues[i] = RegisteredConverters.copy(dpr.getCell(i).getCellValue());
            }
            record = dpEC.constructRecord(cellValues);

         } else
            record = dpEC.constructRecord();

         // The record is appended before the flag is set, so the next call finds it at the end.
         dpEC.appendRecord((DatapoolRecord) record);
         ((Datapool)datapool).setNewValuesRecordAdded(true);
      }
      return (DatapoolRecord) record;
   }


   /*
    * Adds a new variable to the datapool.
    */

   public IDatapoolVariable addVariable(org.eclipse.hyades.edit.datapool.IDatapool datapool,
                                        String variableName, Object initialValue) {
      return addVariable(datapool, variableName, initialValue, null);
   }


   /*
    * Adds a new variable to the datapool and, if an initial value is given,
    * sets the last cell of every record to a copy of it.
    */

   public IDatapoolVariable addVariable(org.eclipse.hyades.edit.datapool.IDatapool datapool,
                                        String variableName, Object initialValue,
                                        String[] enumerationLiteralStrings) {
      // The variable is appended last, so its index is the variable count minus one.
      DatapoolVariable dpVar = (DatapoolVariable) datapool.constructVariable();
      dpVar.setName(variableName);
      datapool.appendVariable(dpVar);

      int numVars = datapool.getVariableCount();
      int varIndex = numVars - 1;

      IDatapoolSuggestedType dpST = new DatapoolSuggestedType();
      // The preset of 3 survives only when enumeration literals are given, because every other
      // branch overwrites it. A null initial value is treated as a string.
      dpST.setSuggestedType(3);

      // suggested types: 0 string, 1 number, 2 boolean, 4 other object
      if (enumerationLiteralStrings != null)
         dpST.setEnumerationLiterals(enumerationLiteralStrings);
      else if ((initialValue == null) || (initialValue instanceof String) ||
            (initialValue instanceof Character))
         dpST.setSuggestedType(0);
      else if (initialValue instanceof Number)
         dpST.setSuggestedType(1);
      else if (initialValue instanceof Boolean)
         dpST.setSuggestedType(2);
      else
         dpST.setSuggestedType(4);

      // The suggested class name comes from the value's runtime class, or java.lang.String for
      // null, and this also applies when enumeration literals are given.
      dpST.setSuggestedClassName(initialValue != null ?
                                 initialValue.getClass().getName() :
                                 "java.lang.String");
      dpVar.setSuggestedType(dpST);

      // With a null initial value, the existing cells are left as they are.
      if (initialValue != null) {
         int numEquivalenceClasses = datapool.getEquivalenceClassCount();
         int equivalenceClassIndex;
         DatapoolEquivalenceClass dpEqClass;

         int numRecords;
         int recordIndex;
         org.eclipse.hyades.execution.runtime.datapool.IDatapoolRecord dpRecord;

         int numCells;
         DatapoolCell dpCell;

         for (equivalenceClassIndex = 0; equivalenceClassIndex <
              numEquivalenceClasses; equivalenceClassIndex++) {
            dpEqClass = (DatapoolEquivalenceClass) datapool
                        .getEquivalenceClass(equivalenceClassIndex);
            numRecords = dpEqClass.getRecordCount();

            for (recordIndex = 0; recordIndex < numRecords; recordIndex++) {
               dpRecord = dpEqClass.getRecord(recordIndex);
               numCells = dpRecord.getCellCount();
               // This assumes appending the variable gave every record a new cell at the end. Each
               // of those last cells gets its own copy, so two classes of 3 and 4 records set 7
               // cells.
               dpCell = (DatapoolCell) dpRecord.getCell(numCells - 1);

               dpCell.setCellValue(RegisteredConverters
                                   .copy(initialValue));
            }
         }
      }

      return dpVar;
   }


   /*
    * Returns true if the given datapool is in our cache.
    */

   public boolean isDatapoolInCache(String datapoolName) {

      // A hit means a shared load of exactly this path string is still held.
      return (DatapoolCacheEntry) datapoolCache.get(datapoolName) != null;
   }


   /*
    * A cache entry for a datapool in memory.
    */

   private class DatapoolCacheEntry {
      /* Store datapool */
      public Datapool dp = null;
      /* Store number of uses of datapool */
      public int useCount = 0;

      /*
       * Constructor.
       */

      public DatapoolCacheEntry(Datapool dp) {
         /* Setup datapool entry */
         this.dp = dp;
         /* initialize use count */
         useCount = 1;
      }


      /*
       * Update the use count of the datapool.
       */

      public void incrementUseCount() {
         // The count changes only through shared load and unload calls.
         useCount += 1;
      }


      /*
       * Update the use count of the datapool.
       */

      public void decrementUseCount() {
         // There is no lower bound here; unload removes the entry when the count reaches zero.
         useCount -= 1;
      }
   }


   /*
    * A cache entry for a iterator that is associated with a datapool.
    */

   private class IteratorCacheEntry {
      /* Store iterator */
      public IDatapoolIterator iterator = null;
      /* Store number of uses of iterator */
      public int useCount = 0;

      /*
       * Constructor.
       */

      public IteratorCacheEntry(IDatapoolIterator iterator) {
         /* Setup iterator entry */
         this.iterator = iterator;
         /* initialize use count */
         useCount = 1;
      }


      /*
       * Update the use count of the iterator.
       */

      public void incrementUseCount() {
         useCount += 1;
      }


      /*
       * Update the use count of the iterator.
       */

      public void decrementUseCount() {
         useCount -= 1;
      }
   }

   /*
    * The class name and description of an iterator class.
    */
   public static class IteratorClassName
   {
      /**
       * name holds the fully qualified class name that open accepts; description holds the
       * formatted text shown to users.
       */
      String name = null;
      String description = null;


      /*
       * Constructor.
       */

      public IteratorClassName(String name, String description) {
         this.name = name;
         this.description = description;
      }


      /*
       * Get the name of the iterator class.
       */

      public String getName() {
         return name;
      }


      /*
       * Get the description of the iterator class.
       */

      public String getDescription() {
         return description;
      }


      /*
       * Get the description of the iterator class.
       */

      public String toString() {
         // Returning the description makes lists of these objects display readable text rather
         // than the class name.
         return description;
      }
   }


   /*
    * Java class name for the default iterator.
    */

   public final static String DEFAULT_ITERATOR_CLASS =
         "com.bravoria.test.ft.datapool." +
         "SequentialIterator";

}
