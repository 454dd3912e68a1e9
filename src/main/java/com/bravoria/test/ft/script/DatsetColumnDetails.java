package com.bravoria.test.ft.script;

import java.util.HashMap;
import java.util.Set;

/**
 * The values one dataset column has taken in a playback, by row number: the values read from the
 * dataset and those the script set, until DataSetManager stores them into the dataset file.
 */
public class DatsetColumnDetails {

    private HashMap<Integer, String> valuesByRow = new HashMap<Integer, String>();

    public DatsetColumnDetails(int rowNumber, String value) {
        setDatasetColumnValue(rowNumber, value);
    }

    /**
     * Records the value of the column in the given row, replacing any value recorded for that row.
     */
    public void setDatasetColumnValue(int rowNumber, String value) {
        valuesByRow.put(Integer.valueOf(rowNumber), value);
    }

    /**
     * @return the value recorded for the row, or null when none was recorded
     */
    public String getDatasetColumnValue(int rowNumber) {
        return valuesByRow.get(Integer.valueOf(rowNumber));
    }

    /**
     * @return the numbers of the rows that have a recorded value
     */
    public Set<Integer> getDatasetColumnValueIndex() {
        return valuesByRow.keySet();
    }
}
