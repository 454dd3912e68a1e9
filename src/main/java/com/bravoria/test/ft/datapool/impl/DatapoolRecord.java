/*
 * Holds the ordered cells that make up one record and keeps each cell's back-reference to this
 * record and its position index in step with the vector. Every editing method changes the vector
 * first and then renumbers the cells whose positions shifted through updateCellIndices, while
 * checkCell rejects positions outside the current range by throwing DatapoolException. Lookup by
 * variable name goes from the equivalence class in parent to its datapool, so getCell(String)
 * works only after setEquivalenceClass has attached a class that has a datapool. Stored cells are
 * cast to DatapoolCell throughout, so only that implementation can be held.
 */
package com.bravoria.test.ft.datapool.impl;

import com.bravoria.test.ft.util.Message;

import java.util.Vector;

import org.eclipse.hyades.edit.datapool.IDatapoolCell;
import org.eclipse.hyades.edit.datapool.IDatapoolRecord;
import org.eclipse.hyades.execution.runtime.datapool.DatapoolException;
import org.eclipse.hyades.execution.runtime.datapool.IDatapool;
import org.eclipse.hyades.execution.runtime.datapool.IDatapoolEquivalenceClass;

/**
* The internal implementation of the IDatapoolRecord interface.
* 
* <P>The RFT datapool support is a wrapper around the Hyades datapool
* support. The classes here are used to implement the record interface
* (as defined by the Hyades interface). It's possible for any of these
* methods to throw DatapoolExceptions, which represent cases where actual
* error conditions occur.
* @see org.eclipse.hyades.edit.datapool.IDatapoolRecord
 */
public class DatapoolRecord implements IDatapoolRecord {

   // The equivalence class for this record. Will be NULL if not
   // currently contained in a datapool.
   private IDatapoolEquivalenceClass parent = null;

   // IDatapoolRecords are composites of IDatapoolCells.
   private Vector cells = null;

   // The record index within its equivalence class.
   private int recordIndex = -1;

   /**
    * Constructs the object.
   */
   public DatapoolRecord() {
      // The initial capacity of 64 is only a sizing hint, and the vector grows past it as cells
      // are appended.
      cells = new Vector(64);
   }

   /**
    * Internal constructor used during persistence operations.
    * @param cells
   */
   protected DatapoolRecord(Vector cells) {
      // The caller's vector is kept by reference, so later changes the caller makes to it show up
      // in this record.
      this.cells = cells;
      // Only the index of each cell is set here, not its record reference. An empty vector gives a
      // high bound of -1, so the loop does not run.
      updateCellIndices(0, cells.size()-1);
   }

   /**
    * Returns the internal vector of cells to the caller.
    * @return protected Vector
   */
   protected Vector getCells() {
      // Returns the live vector. Edits made through it bypass the index upkeep that the editing
      // methods do.
      return cells;
   }

//----------------------------------------------------
// Methods dealing with changes to the cell vector.
//----------------------------------------------------

   /**
    * Appends the specified cell to this record. This is allowed
    * even if the record is active in a datapool. Note that cells can be
    * shared among multiple records. 
    *
    * @param cell The cell to append.
    *
   */
   
   public void appendCell(IDatapoolCell cell) {

      // Add cell to my vector.
      cells.addElement(cell);

      // Set it's parent and index values.
      ((DatapoolCell)cell).setCellRecord(this);        
      ((DatapoolCell)cell).setCellIndex(getCellCount()-1);
   }

    /**
    * Protected method used during editing operations like
     * copying selected cells.
     *
     * @param newCell The cell to be inserted.
     *
     * @param position The index position to insert cell. 
     *
    */
   
    protected void insertCell(IDatapoolCell newCell, int position) {
      
      // If they're trying to insert the new cell at the very last
      // position (with the same effect as an append), then use the
      // append method to simplify things.
      if (position >= getCellCount()) {
         // Any position at or past the end acts as an append. With 3 cells, position 3 or 10 both
         // put the cell at index 3. A negative position skips this branch and fails in checkCell.
         appendCell(newCell);
         return;
      }

      // Validate the index.
      checkCell(position, "insertCell");

      // Add to the vector at the specified position.
      cells.insertElementAt(newCell, position);

      // Set the new cell's parent record.
      ((DatapoolCell)newCell).setCellRecord(this);

      // Update all the affected cells settings.
      updateCellIndices(position, getCellCount()-1);
   }

   /**
    * Removes the cell at a given position from the vector. This is
    * allowed even if the record is active in a datapool.
    *
    * @param position The index position of cell to remove.
    *
   */
   
   protected void removeCell(int position) {
     
      // Validate the cell.
      checkCell(position, "removeCell");

      // Set the my pointer back to NULL. This doesn't wipe out their data,
      // it just removes the cell from anything I understand.
      ((DatapoolCell)cells.elementAt(position)).setCellRecord(null);

      // Now remove the element from our vector.
      cells.removeElementAt(position);

      // Update settings on all affected cells.
      updateCellIndices(position, getCellCount()-1);
   }

   /**
    * Moves the cell at a given position to another position in the vector.
    *
    * @param fromPosition The index position of cell to move.
    *
    * @param toPosition The index position to move the cell to.
    *
   */
   protected void moveCell(int fromPosition, int toPosition) {

      // The size is taken before the removal, so it is the original count. It decides whether
      // toPosition lies past the end and caps the renumbering range.
      int cellCount = cells.size();

      // Validate the from cell.
      checkCell(fromPosition, "moveCell");

      // Let's copy off the pointer.
      Object placeHolder = cells.elementAt(fromPosition);

      // Now remove the old cell. This doesn't destroy the DatapoolCell.
      cells.removeElementAt(fromPosition);

      // All we really do now is add the dpcell to the new index,
      // being careful not to go past the number of cells that we
      // have. As cells are stored by reference in our vector, we
      // don't have to go to the added effort of swapping data around.
      if (toPosition < cellCount) {
         // insertElementAt accepts an index equal to the shrunken size. With 5 cells, moving 1 to
         // 4 leaves 4 elements and then inserts at 4, so the cell ends up last.
         cells.insertElementAt(placeHolder, toPosition);
      } else {
         // Any target at or past the original count lands in the last slot. With 5 cells, moving 1
         // to 9 ends at index 4, and updateCellIndices(1, min(9, 4)) renumbers indices 1 through
         // 4.
         cells.addElement(placeHolder);
      }

      // Now update the settings of every cell between the two positions.
      updateCellIndices(Math.min(fromPosition, toPosition), Math.min(Math.max(fromPosition, toPosition), cellCount-1));
   }

   /**
    * Used in record editing. Note that if a record is part of a Datapool
    * (that is, it has a datapool, variable, equivalence-class parent), then
    * replacing cells will actually replace the values in the live data.
    *
    * @param cell The new cell to use.
    *
    * @param position Index position
    *
   */
   
   public void setCell(IDatapoolCell cell, int position) {

      // Validate the cell index.
      checkCell(position, "setCell");

      // Okay, just throw the new one in.
      cells.setElementAt(cell, position);
      ((DatapoolCell)cell).setCellRecord(this);
      ((DatapoolCell)cell).setCellIndex(position);
   }

   /**
    * Returns the number of cells in this record. This value will
    * be consistent across all records in the same equivalence
    * class.
    *
    * @return int The number of cells in a record instance.
    *
   */
   
   public int getCellCount() {
      // This is also the upper bound that checkCell uses for valid positions.
      return cells.size();
   }

   /**
    * Returns a cell at a given index position.
    *
    * @param position	The index position of cell to return.
    *
    * @return IDatapoolCell The cell at position index.
    *
   */
   
   public org.eclipse.hyades.execution.runtime.datapool.IDatapoolCell getCell(int position) {
     
      // We have to do a little range checking on our own.
      checkCell(position, "getCell");

      // Return a pointer to the dpcell object.
      return (DatapoolCell) cells.elementAt(position);
   }

   /**
    * Returns a cell with a given variable name.
    *  
    * @param variableName The variable name for which to
    * retrieve a cell.
    *
    * @return IDatapoolCell The cell requested.
    *
   */
   
   public org.eclipse.hyades.execution.runtime.datapool.IDatapoolCell getCell(String variableName) {

      // getDatapool throws DatapoolException when the record has no equivalence class or datapool,
      // before any name lookup happens.
      int idx = getDatapool().getVariableIndex(variableName);

      // Whatever index the datapool returns is range-checked here, so an index outside this
      // record's cells throws DatapoolException naming getCell.
      checkCell(idx, "getCell");

      // The cast back to DatapoolCell depends on every stored cell being that class.
      return (DatapoolCell) cells.elementAt(idx);
   }

// ------------------------------------------------------------
// PRIVATE METHODS
// ------------------------------------------------------------

   /**
    * Throws an exception if the specified cell index value is
    * not valid.
    *
    * @param cellIdx The cell index to check.
    *
   */
   
   private void checkCell(int cellIdx, String methodname) {

      // Valid positions are 0 through size-1. The exception message carries both the bad index and
      // the caller's method name.
      if ((cellIdx < 0) || (cellIdx >= cells.size())) 
         throw new DatapoolException(Message.fmt("datapool.invalid_cell_index", new Integer(cellIdx), methodname));
   }

//----------------------------------------------------
// Methods dealing with equivalence classes.
//----------------------------------------------------

   /**
    * Returns a pointer to the equivalence class in which this
    * record is partitioned.
    *  
    * @return IDatapoolEquivalenceClass A pointer to the EC
    * containing this record.
    *
   */
   
   public IDatapoolEquivalenceClass getEquivalenceClass() {
      // Returns null while the record is not part of an equivalence class.
      return parent;
   }

   /**
    * Sets the equivalence class which this record is
    * partitioned.
    *
    * @param parent The equivalence class in which to partition
    * this record.
    *
   */
   
   public void setEquivalenceClass(IDatapoolEquivalenceClass parent) {
      // Only the reference is stored. The record index is set separately through setRecordIndex.
      this.parent = parent;
   }

//----------------------------------------------------
// Private methods.
//----------------------------------------------------

   /**
    * Called to keep the cells current after cell operations that reorder the vector.
    *
    * @param low The low end index to start updating.
    *
    * @param high The high end index to stop updating.
    *
   */
   
   private void updateCellIndices(int low, int high) {

      // Update anyone that has had a cell indexing change.
      for (int i=low; i<=high; i++) {
         ((DatapoolCell) cells.elementAt(i)).setCellIndex(i);
      }
   }

   /**
    * Sets the record reference within its equivalence class, that is,
    * the row value within its matrix.
    *
    * @param recIdx The position to set on this record within its
    * equivalence class matrix.
    *
   */
   
   protected void setRecordIndex(int recIdx) {
      // recordIndex stays -1 until this is called.
      recordIndex = recIdx;
   }

   /**
    * Returns the index value of the record within its equivalence class.
    *
    * @return int The record index.
    *
   */
   
   protected int getRecordIndex() {
      return recordIndex;
   }

   /**
    * Returns the IDatapool associated with this record.
    *
    * @return IDatapool The datapool value.
    *
   */
   private IDatapool getDatapool() {

      // dp stays null when there is no parent, so both a missing parent and a parent without a
      // datapool reach the same exception.
      IDatapool dp = null;

      // Go back through my equivalence class to get to the datapool.
      if (parent != null) 
         dp = parent.getDatapool();

      if (dp != null) {
         return dp;
      }
      else {
         // Callers such as getCell(String) get this exception rather than a null datapool.
         throw new DatapoolException(Message.fmt("datapool.record_not_in_datapool"));
      }
   }

   
}
