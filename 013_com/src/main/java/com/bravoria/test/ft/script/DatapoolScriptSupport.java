/*
 * Gives a test script access to datapool records through one datapool and one iterator held as
 * fields. dpInitialization loads the datapool from a file and opens an iterator, and dpInitialize
 * then sets the iteration plan, optionally stepping past the first record. dpNext, dpDone, dpReset
 * and dpCurrent move through the records, and the typed dp readers fetch a column by name or
 * zero-based number from the iterator's current record. The required order is dpInitialization,
 * then dpInitialize, then reads and dpNext, and finally dpTermination.
 */
package com.bravoria.test.ft.script;

import com.bravoria.test.ft.DatapoolException;
import com.bravoria.test.ft.datapool.DatapoolFactory;
import com.bravoria.test.ft.util.Message;

import java.io.File;

import org.eclipse.hyades.execution.runtime.datapool.IDatapool;
import org.eclipse.hyades.execution.runtime.datapool.IDatapoolCell;
import org.eclipse.hyades.execution.runtime.datapool.IDatapoolFactory;
import org.eclipse.hyades.execution.runtime.datapool.IDatapoolIterator;
import org.eclipse.hyades.execution.runtime.datapool.IDatapoolRecord;

/**
 * {@code DatapoolScriptSupport} is the class used to access datapool data from within
 * a test script.  An added benefit of using this class is that you no longer have to
 * cast your data into a specific data type.  The {@code dpValue} method returns data as
 * an {@code Object}, so you can then cast it to a type of your choice. You can also
 * use data type-specific {@code dp...} method calls to return data cast to the
 * appropriate data type.
 * <p>
 * The following example assigns a value from a data set as a text string to a string
 * variable.
 * 
 * <p><code>
 * String firstName;<br>
 * firstName = dpString( 1 );
 * </code></p>
 *
 * The following example shows using a named column to assign a value to an integer
 * variable.
 *
 * <p><code>
 * int Age;<br>
 * Age = dpInt( "AGE_ATTRIBUTE" );
 * </code></p>
 */
public class DatapoolScriptSupport
{
  public static final int DP_ALL = -1;
  /**
   * dpInitialize compares shareCurrentRecord with this 0. Any other value makes an iterator that
   * already existed advance one record before the first read.
   */
  public static final int DP_SHARE_CURRENT_RECORD = 0;
  /**
   * At -1 this falls into the "< 0" branch of dpInitialize, which initializes the iterator
   * without an equivalence class number.
   */
  public static final int DP_DEFAULT_EQUIVALENCE_CLASS = -1;
  /**
   * Set only by dpInitialization. dpInitialize takes its own datapool parameter and never assigns
   * this field, so getDatapool keeps returning the loaded datapool.
   */
  private IDatapool datapool = null;
  /**
   * Null until dpInitialization opens it; checkIterator tests this field to reject early calls.
   */
  private IDatapoolIterator iterator = null;
  /**
   * A cached copy of the iterator's current record. dpInitialize and dpNext refresh it, dpReset
   * does not, and only getCell reads it.
   */
  private IDatapoolRecord currentRecord = null;
  /**
   * Records whether the factory already had an iterator for this datapool before this instance
   * opened its own; dpInitialize uses it to decide whether to advance.
   */
  private boolean iteratorAlreadyInitialized = false;

  /**
   * This method is for generated code support.
   *
   */
  public IDatapoolFactory dpFactory() {
    // Every call asks DatapoolFactory for its instance, so the other methods repeat this lookup
    // rather than caching it.
    return DatapoolFactory.get();
  }

  /**
   * This method is for generated code support.
   * @param file java.io.File
   * @param equivalenceClassNumber int
   * @param accessMode java.lang.String
   */
  public void dpInitialization(File file, int equivalenceClassNumber, String accessMode) {
    // The equivalenceClassNumber parameter is not applied here; the class number reaches the
    // iterator only through dpInitialize.
    datapool = dpFactory().load(file, true);
    // Runs before open, because after this instance opens its own iterator the check would always
    // find one.
    iteratorAlreadyInitialized = DatapoolFactory.get().iteratorExists(datapool);
    // The access mode string goes to the factory unchanged.
    iterator = dpFactory().open(datapool, accessMode);
  }

  /**
   * This method is for generated code support.
   *
   * @param already_initialized boolean
   */
  public void dpTermination(boolean already_initialized) {
    // Unloads the datapool before closing the iterator. Neither field is reset to null, so
    // checkIterator still passes afterwards.
    dpFactory().unload(datapool);
    dpFactory().close(iterator);
  }

  /**
   * <p>
   * Use <b>dpInitilize</b> to define a new iteration plan for accessing the contents of
   * the datapool. You must call this method before attempting to access any datapool
   * contents.</p>
   *
   * @param datapool IDatapool
   * @param equivalenceClassNumber int
   * @param shareCurrentRecord int
   * @see IDatapool#getEquivalenceClass
   */
  public void dpInitialize(IDatapool datapool, int equivalenceClassNumber, int shareCurrentRecord) {
    // Throws DatapoolException before anything touches a null iterator.
    checkIterator();
    // A negative number, including DP_DEFAULT_EQUIVALENCE_CLASS, selects the overload
    // without a class. For example, a value of 2 calls dpInitialize(datapool, 2).
    if (equivalenceClassNumber < 0) {
      iterator.dpInitialize(datapool);
    } else {
      iterator.dpInitialize(datapool, equivalenceClassNumber);
    }
    // Advances only when an iterator already existed at dpInitialization and sharing was not
    // requested. For example, true with shareCurrentRecord 1 runs dpNext once, while true with 0
    // or false with any value stays on the first record.
    if (iteratorAlreadyInitialized) {
      if (shareCurrentRecord != DP_SHARE_CURRENT_RECORD) {
        dpNext();
      }
    }
    // An empty or exhausted plan leaves the cache null instead of calling dpCurrent.
    currentRecord = !dpDone() ? dpCurrent() : null;
  }

  /**
   * Returns the datapool loaded by dpInitialization, or null before that.
   */
  public IDatapool getDatapool () {
    return datapool;
  }

  /**
   * <p>
   * Returns the current datapool record.</p>
   */
  public IDatapoolRecord dpCurrent() {
    // Unlike dpDone, this returns null rather than throwing when no iterator exists yet.
    if (iterator != null) {
      return iterator.dpCurrent();
    } else {
      return null;
    }
  }

  /**
   * <p>
   * Determines if the end of the script's iteration plan has been reached. After an iterator
   * has been initialized or reset, an iterator is positioned on the first current record.
   * When the last current record is reached, the iterator is positioned after that last
   * current record. In this position, the iterator is considered finished; all value
   * requests failed and the iterator reports true.</p>
   *
   * @see IDatapoolIterator#dpDone()
   */
  public boolean dpDone() {
    // Throws DatapoolException when dpInitialization has not run.
    checkIterator();
    return iterator.dpDone();
  }

  /**
   * <p>
   * Sets the iterator to its next position. If the iterator is positioned after the last
   * current record in the iteration plan, the iterator remains positioned after the last
   * record. To know when this position is reached, a script can test the boolean response
   * from the dpDone function.</p>
   *
   * @see IDatapoolIterator#dpNext()
   */
  public void dpNext() {
    checkIterator();
    // The iterator moves first, so the cache below always describes the new position.
    iterator.dpNext();
    // Any Throwable from reading the new current record, for example past the end, is swallowed
    // and leaves the cache null. Exceptions from the iterator's own dpNext still propagate.
    try {
      currentRecord = dpCurrent();
    } catch (Throwable ex) {
      currentRecord = null;
    }
  }

  /**
   * <p>
   * Prepares the iterator to start a new iteration on the current datapool.</p>
   *
   * @see IDatapoolIterator#dpReset()
   */
  public void dpReset() {
    // Only the iterator is reset, so currentRecord keeps the previous record until the next dpNext
    // or dpInitialize.
    checkIterator();
    iterator.dpReset();
  }

  /**
   * <p>
   * Reads the value for the column with the given name specified by strColumnName. A script
   * that calls this method must invoke the script module's datapool variable.</p>
   * <p>
   * If your datapool file is empty, a 0 is returned and your script should test dpEof to prevent
   * further processing.</p>
   *
   * @param strColumnName String
   * @see IDatapoolRecord#value(String)
   */
  public Object dpValue(String strColumnName){
   // No checkIterator guard here or in the other readers, so every reader requires
   // dpInitialization to have set the iterator first. Type conversion and the empty-datapool
   // result come from the iterator.
   return iterator.dpValue(strColumnName);
  }

  /**
   * Reads by zero-based column number through the iterator, returning an untyped Object.
   */
  public Object dpValue(int ColumnNumber){
   return iterator.dpValue(ColumnNumber);
  }
   
  /**
   * <p>
   * Reads the value for the column with the given name specified by strColumnName. A script
   * that calls this method must invoke the script module's datapool variable.</p>
   * <p>
   * If the column's datatype is text, the data is returned as it is used by the tool that
   * created the datapool.</p>
   * <p>
   * If your datapool file is empty, a null string ("") is returned and your script should
   * test dpEof to prevent further processing.</p>
   *
   * @param strColumnName String
   * @see IDatapoolRecord#value(String)
   */
  public String dpString(String strColumnName) {
    // Resolves the name inside the iterator, not through this class's getCell, so the cached
    // currentRecord plays no part.
    return iterator.dpString(strColumnName);
  }

  /**
   * <p>
   * Reads the value for the column in the nNumber position. A script that calls this
   * method must invoke the script module's datapool variable.</p>
   * <p>
   * The first column in the datapool is named as column Zero (0). A value in this column is
   * returned when the dpNumber() function passes Zero. If you pass a column number to this
   * function that is greater that the number of columns in the datapool, a value is not
   * returned and a script should call dpEof to prevent further attempts to access a missing
   * column.
   * <p>
   * If the column's datatype is text, the data is returned as it is used by the tool that
   * created the datapool.</p>
   * <p>
   * If your datapool file is empty, a null string ("") is returned and your script should
   * test dpEof to prevent further processing.</p>
   *
   * @param nNumber int
   * @see IDatapoolRecord#value(int)
   */
  public String dpString(int nNumber) {
    // Reads by position through the iterator; the handling of a column number past the last column
    // is the iterator's.
    return iterator.dpString(nNumber);
  }

  /**
   * <p>
   * Reads a 64-bit integer value for the column with the given name specified by strColumnName.
   * A script that calls this method must invoke the script module's datapool variable.</p>
   * <p>
   * If your datapool file is empty, a 0 is returned and your script should test dpEof to prevent
   * further processing.</p>
   *
   * @param strColumnName String
   * @see IDatapoolRecord#value(String)
   */
  public long dpLong(String strColumnName) {
    // Any conversion to a 64-bit value happens inside the iterator; this method only passes the
    // name through.
    return iterator.dpLong(strColumnName);
  }

  /**
   * <p>
   * Reads a 64-bit integer value for the column in the nNumber position. A script that calls
   * this method must invoke the script module's datapool variable.</p>
   * <p>
   * The first column in the datapool is named as column Zero (0). A value in this column is
   * returned when the dpNumber() function passes Zero. If you pass a column number to this
   * function that is greater that the number of columns in the datapool, a value is not
   * returned and a script should call dpEof to prevent further attempts to access a missing
   * column.
   * <p>
   * Refer to the documentation for the tool that created the datapool to determine if the
   * data can be successfully read as a 64-bit integer. Otherwise, your script might generate
   * an EvValueErrorException.</p>
   *
   * @param nNumber int
   * @see IDatapoolRecord#value(int)
   */
  public long dpLong(int nNumber) {
    // Passes the position straight through with no bounds check of its own.
    return iterator.dpLong(nNumber);
  }

  /**
   * <p>
   * Reads a 32-bit integer value for the column with the given name specified by strColumnName.
   * A script that calls this method must invoke the script module's datapool variable.</p>
   * <p>
   * If your datapool file is empty, a 0 is returned and your script should test dpEof to prevent
   * further processing.</p>
   *
   * @param strColumnName String
   * @see IDatapoolRecord#value(String)
   */
  public int dpInt(String strColumnName) {
    // Reads from the iterator's current record, which can differ from the cached currentRecord
    // right after dpReset.
    return iterator.dpInt(strColumnName);
  }

  /**
   * <p>
   * Reads a 32-bit integer value for the column in the nNumber position. A script that calls
   * this method must invoke the script module's datapool variable.</p>
   * <p>
   * The first column in the datapool is named as column Zero (0). A value in this column is
   * returned when the dpNumber() function passes Zero. If you pass a column number to this
   * function that is greater that the number of columns in the datapool, a value is not
   * returned and a script should call dpEof to prevent further attempts to access a missing
   * column.
   * <p>
   * Refer to the documentation for the tool that created the datapool to determine if the
   * data can be successfully read as a 32-bit integer. Otherwise, your script might generate
   * an EvValueErrorException.</p>
   *
   * @param nNumber int
   * @see IDatapoolRecord#value(int)
   */
  public int dpInt(int nNumber) {
    // Narrowing to int, and any error when the cell does not fit, belong to the iterator.
    return iterator.dpInt(nNumber);
  }

  /**
   * <p>
   * Reads a 16-bit integer value for the column with the given name specified by strColumnName.
   * A script that calls this method must invoke the script module's datapool variable.</p>
   * <p>
   * If your datapool file is empty, a 0 is returned and your script should test dpEof to prevent
   * further processing.</p>
   *
   * @param strColumnName String
   * @see IDatapoolRecord#value(String)
   */
  public short dpShort(String strColumnName) {
    // Returns whatever short the iterator produces for the named column.
    return iterator.dpShort(strColumnName);
  }

  /**
   * <p>
   * Reads a 16-bit integer value for the column in the nNumber position. A script that calls
   * this method must invoke the script module's datapool variable.</p>
   * <p>
   * The first column in the datapool is named as column Zero (0). A value in this column is
   * returned when the dpNumber() function passes Zero. If you pass a column number to this
   * function that is greater that the number of columns in the datapool, a value is not
   * returned and a script should call dpEof to prevent further attempts to access a missing
   * column.
   * <p>
   * Refer to the documentation for the tool that created the datapool to determine if the
   * data can be successfully read as a 16-bit integer. Otherwise, your script might generate
   * an EvValueErrorException.</p>
   *
   * @param nNumber int
   * @see IDatapoolRecord#value(int)
   */
  public short dpShort(int nNumber) {
    // The position-based short read, passed straight to the iterator.
    return iterator.dpShort(nNumber);
  }

  /**
   * <p>
   * Reads a 8-bit integer value for the column with the given name specified by strColumnName.
   * A script that calls this method must invoke the script module's datapool variable.</p>
   * <p>
   * If your datapool file is empty, a 0 is returned and your script should test dpEof to prevent
   * further processing.</p>
   *
   * @param strColumnName String
   * @see IDatapoolRecord#value(String)
   */
  public byte dpByte(String strColumnName) {
    // Any conversion to a byte is done by the iterator.
    return iterator.dpByte(strColumnName);
  }

  /**
   * <p>
   * Reads a 8-bit integer value for the column in the nNumber position. A script that calls
   * this method must invoke the script module's datapool variable.</p>
   * <p>
   * The first column in the datapool is named as column Zero (0). A value in this column is
   * returned when the dpNumber() function passes Zero. If you pass a column number to this
   * function that is greater that the number of columns in the datapool, a value is not
   * returned and a script should call dpEof to prevent further attempts to access a missing
   * column.
   * <p>
   * Refer to the documentation for the tool that created the datapool to determine if the
   * data can be successfully read as a 8-bit integer. Otherwise, your script might generate
   * an EvValueErrorException.</p>
   *
   * @param nNumber int
   * @see IDatapoolRecord#value(int)
   */
  public byte  dpByte(int nNumber) {
    // The position-based byte read, passed straight to the iterator with no range check here.
    return iterator.dpByte(nNumber);
  }

  /**
   * <p>
   * Reads a 64-bit floating point value for the column with the given name specified by strColumnName.
   * A script that calls this method must invoke the script module's datapool variable.</p>
   * <p>
   * If your datapool file is empty, a 0 is returned and your script should test dpEof to prevent
   * further processing.</p>
   *
   * @param strColumnName String
   * @see IDatapoolRecord#value(String)
   */
  public double dpDouble(String strColumnName) {
    // The named double read, passed straight to the iterator.
    return iterator.dpDouble(strColumnName);
  }

  /**
   * <p>
   * Reads a 64-bit floating point value for the column in the nNumber position. A script
   * that calls this method must invoke the script module's datapool variable.</p>
   * <p>
   * The first column in the datapool is named as column Zero (0). A value in this column is
   * returned when the dpNumber() function passes Zero. If you pass a column number to this
   * function that is greater that the number of columns in the datapool, a value is not
   * returned and a script should call dpEof to prevent further attempts to access a missing
   * column.
   * <p>
   * Refer to the documentation for the tool that created the datapool to determine if the
   * data can be successfully read as a 64-bit floating point. Otherwise, your script might
   * generate an EvValueErrorException.</p>
   *
   * @param nNumber int
   * @see IDatapoolRecord#value(int)
   */
  public double dpDouble(int nNumber) {
    // The position-based double read, with no check of its own.
    return iterator.dpDouble(nNumber);
  }

  /**
   * <p>
   * Reads a 32-bit floating point value for the column with the given name specified by strColumnName.
   * A script that calls this method must invoke the script module's datapool variable.</p>
   * <p>
   * If your datapool file is empty, a 0 is returned and your script should test dpEof to prevent
   * further processing.</p>
   *
   * @param strColumnName String
   * @see IDatapoolRecord#value(String)
   */
  public float dpFloat(String strColumnName) {
    // The named float read, passed straight to the iterator.
    return iterator.dpFloat(strColumnName);
  }

  /**
   * <p>
   * Reads a 32-bit floating point value for the column in the nNumber position. A script
   * that calls this method must invoke the script module's datapool variable.</p>
   * <p>
   * The first column in the datapool is named as column Zero (0). A value in this column is
   * returned when the dpNumber() function passes Zero. If you pass a column number to this
   * function that is greater that the number of columns in the datapool, a value is not
   * returned and a script should call dpEof to prevent further attempts to access a missing
   * column.
   * <p>
   * Refer to the documentation for the tool that created the datapool to determine if the
   * data can be successfully read as a 32-bit floating point. Otherwise, your script might
   * generate an EvValueErrorException.</p>
   *
   * @param nNumber int
   * @see IDatapoolRecord#value(int)
   */
  public float dpFloat(int nNumber) {
    // The position-based float read, passed straight to the iterator.
    return iterator.dpFloat(nNumber);
  }

  /**
   * <p>
   * Reads a boolean value for the column with the given name specified by strColumnName.
   * A script that calls this method must invoke the script module's datapool variable.</p>
   * <p>
   * If your datapool file is empty, a false is returned and your script should test dpEof to prevent
   * further processing.</p>
   *
   * @param strColumnName String
   * @see IDatapoolRecord#value(String)
   */
  public boolean dpBoolean(String strColumnName) {
    // How text or numbers map to true and false is decided by the iterator.
    return iterator.dpBoolean(strColumnName);
  }

  /**
   * <p>
   * Reads a boolean value for the column in the nNumber position. A script that calls
   * this method must invoke the script module's datapool variable.</p>
   * <p>
   * The first column in the datapool is named as column Zero (0). A value in this column is
   * returned when the dpNumber() function passes Zero. If you pass a column number to this
   * function that is greater that the number of columns in the datapool, a value is not
   * returned and a script should call dpEof to prevent further attempts to access a missing
   * column.
   * <p>
   * Zero is returned when it maps to false and one is returned when it maps to true.</p>
   *
   * @param nNumber int
   * @see IDatapoolRecord#value(int)
   */
  public boolean dpBoolean(int nNumber) {
    // The position-based boolean read, passed straight to the iterator.
    return iterator.dpBoolean(nNumber);
  }

  /**
   * <p>
   * Reads a character value for the column with the given name specified by strColumnName.
   * A script that calls this method must invoke the script module's datapool variable.</p>
   * <p>
   * If your datapool file is empty, a '\0' is returned and your script should test dpEof to prevent
   * further processing.</p>
   *
   * @param strColumnName String
   * @see IDatapoolRecord#value(String)
   */
  public char dpChar(String strColumnName) {
    // Which character is returned for longer text is decided by the iterator.
    return iterator.dpChar(strColumnName);
  }

  /**
   * <p>
   * Reads a character value for the column in the nNumber position. A script that calls
   * this method must invoke the script module's datapool variable.</p>
   * <p>
   * The first column in the datapool is named as column Zero (0). A value in this column is
   * returned when the dpNumber() function passes Zero. If you pass a column number to this
   * function that is greater that the number of columns in the datapool, a value is not
   * returned and a script should call dpEof to prevent further attempts to access a missing
   * column.
   *
   * @param nNumber int
   * @see IDatapoolRecord#value(int)
   */
  public char dpChar(int nNumber) {
    // The position-based char read, and the last of the typed readers, all of which follow the
    // same one-call pattern.
    return iterator.dpChar(nNumber);
  }

  /**
   * Turns a column name into its index through the loaded datapool, then reads that cell from the
   * cached record.
   */
  private IDatapoolCell getCell(String column) {
    return getCell(datapool.getVariableIndex(column));
  }

  private IDatapoolCell getCell(int column) {
    // Reads the cached currentRecord, not the iterator, so the cell reflects the record as of the
    // last dpInitialize or dpNext. It needs a non-null cache.
    return currentRecord.getCell(column);
  }
  
  /**
   * The shared guard used by dpInitialize, dpDone, dpNext and dpReset.
   */
  private void checkIterator()
  {
    // The message key is formatted into the exception text.
    if(iterator == null)
      throw new DatapoolException(Message.fmt("datapool.iterator.not_inited_in_script")); //$NON-NLS-1$
  }
}
