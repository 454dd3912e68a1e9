/*
 * Two value managers persist a DatapoolRecord. The outer manager writes the record as a single
 * item named "Cells" that holds a DatapoolCells wrapper around the record's cell vector. The
 * nested DatapoolCellsValue then writes that wrapper as one "Cell" item per cell raw value.
 * Reading reverses the path: the cells manager rebuilds a vector of new DatapoolCell objects,
 * created without a type, from the stored values. The record manager then passes that vector to
 * the protected DatapoolRecord constructor, which numbers the cells. compare always returns 0 and
 * createValue always returns null in both managers.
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

   /*
      This class provides the ability to persist record values to/from XML.
    */
public class DatapoolRecordValue implements IManageValueClass {

    private static FtDebug debug = new FtDebug("datapool");

   //------------------
   // Instance ctors.
   //------------------
    public DatapoolRecordValue() {
    }

   //------------------
   // Constants.
   //------------------
    private static final String CLASSNAME = "com.bravoria.test.ft.datapool.impl.DatapoolRecord";
    private static final String CANONICALNAME = "DatapoolRecord";
    /**
     * persistOut writes under this key and the named persistIn reads it back, so the two must stay
     * equal.
     */
    private static final String CELLS = "Cells";

    /*
   	 Routine to write out record data. This setup method will get control
  	 when a DatapoolRecord has to be written out. At this point I want
  	 to write out the cells, so do a lightweight wrapper above the vector
  	 of cells, and pass that off as a CONVERSION TYPE.
  	*/
    public void persistOut(Object recVal, IPersistOut persist, IAuxiliaryDataManager auxData) {
        // Cast the object to it's proper type.
        DatapoolRecord rec = (DatapoolRecord) recVal;
        // Get a pointer to the vector of cells.
        Vector vCells = rec.getCells();
        // Want to persist as a single named data item, so create a
        // local class to wrapper the vector object.
        DatapoolCells cells = new DatapoolCells(vCells);
        // Write out the one native (though conversion) data item.
        persist.write(CELLS, (Object) cells);
    }

    /*
   	 Couple of routines needed to read in a DatapoolRecord from a stream.
  	 Have to create the vector of items first, then return an actual record.
  	*/
    public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData) {

        // There is only one top level data item, and that is the vector of Cells.
        DatapoolCells cells = (DatapoolCells) persist.read(0);

        // Now pass it off to the record ctor and see what happens.
        DatapoolRecord rec = new DatapoolRecord(cells.cells);
        // The rebuilt record has no equivalence class, so getCell(String) throws until one is
        // attached.
        return (Object)rec;
    }

    /*
   	 New routine to persist in a named data item. Same as above.
  	*/
    public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData) {

        // There is only one top level data item, and that is the vector of Cells.
        DatapoolCells cells = (DatapoolCells) persist.read(CELLS);

        // Now pass it off to the record ctor and see what happens.
        DatapoolRecord rec = new DatapoolRecord(cells.cells);
        // This named form finds the cells by key, while the form above takes item 0.
        return (Object)rec;
    }

    /*
     Implementation of the compare method for persistence.
    */
    public int compare(Object val1, Object val2, ICompareValueClass compareObj) {
        // Returns 0 for any pair, so two records always compare as equal.
        return 0;
    }

    public Object createValue(Object arg1) {
        return null;
    }

    public String getCanonicalName() {
        return CANONICALNAME;
    }

    public String getClassName() {
        return CLASSNAME;
    }

   // ************************************************************
   // The following are the calls/methods for the cell persistence.
   // ************************************************************
    public static class DatapoolCellsValue implements IManageValueClass {
       //------------------
       // Instance ctors.
       //------------------
        public DatapoolCellsValue() {
        }

       //------------------
       // Constants.
       //------------------
        private static final String CLASSNAME = "com.bravoria.test.ft.datapool.impl.DatapoolRecordValue$DatapoolCells";
        private static final String CANONICALNAME = "DpCells";
        private static final String CELL = "Cell";

        /*
   		 Routine to write out cell data. This setup method will get control
  		 when the cells of a DatapoolRecord have to be written out.
  		*/
        public void persistOut(Object cellsVal, IPersistOut persist, IAuxiliaryDataManager auxData) {
           // Cast the object to it's proper type.
            DatapoolCells wrapPtr = (DatapoolCells) cellsVal;
            // A null cell vector is written as zero items rather than failing.
            Vector vCells = wrapPtr.cells;
            int cellCount = 0;
            if (vCells != null) {
                cellCount = vCells.size();
            }

            // Iterate over the list of cells, writing them as values.
            for (int i = 0; i < cellCount; i++) {
                DatapoolCell cell = (DatapoolCell) (vCells.elementAt(i));
                // Only each cell's raw value is written. The cell type and its record link are not
                // saved.
                persist.write(CELL, cell.getRawValue(), true);
            }
        }

        /*
   		 Reads the cells of a DatapoolRecord from a stream and returns
  		 them wrapped as a single data item.
  		*/
        public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData) {
            // Resize the vector when we allocate it.
            int cellCount = persist.getItemCount();
            // The item count from the stream sets the vector capacity, and each item becomes one
            // cell in stream order.
            Vector vCells = new Vector(cellCount);

            // Loop over the cells that I'm reading in.
            for (int i = 0; i < cellCount; i++) {
                Object value = persist.read(i);
                // The cell is built with a null type and no record. DatapoolRecord's constructor
                // later sets only its index.
                DatapoolCell cell = new DatapoolCell(null, value); // No IDatapoolType, may need to deal with this.
                vCells.addElement(cell);
            }

            // The vector is wrapped so the record manager receives it as a single data item.
            return (Object)new DatapoolCells(vCells);
        }

        /*
   		 Same as method above.
  		*/
        public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData) {
            // The cast succeeds only if the object also implements IPersistIn. Items are then read
            // by position, whatever their names.
            return persistIn((IPersistIn)persist, auxData);
        }

        /*
     	 Implementation of the compare method for persistence.
  		*/
        public int compare(Object cellVal1, Object cellVal2, ICompareValueClass compareObj) {
            // Always 0, so any two cell lists compare as equal.
            return 0;
        }

        public Object createValue(Object arg1) {
            return null;
        }

        public String getCanonicalName() {
            return CANONICALNAME;
        }

        public String getClassName() {
            return CLASSNAME;
        }

    }

    /**
     * Wraps the cell vector by reference. The field is protected so the managers in this package
     * read it directly.
     */
    public static class DatapoolCells {
       // Local object used to 'lightweight' the vector of cells.
        protected Vector cells = null;

        public DatapoolCells(Vector toCells) {
            cells = toCells;
        }
    }
}
