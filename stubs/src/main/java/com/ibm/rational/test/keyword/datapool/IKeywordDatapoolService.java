// Stand-in for the keyword playback engine's datapool service interface
// (com.ibm.rational.test.keyword.datapool.IKeywordDatapoolService): the rows a keyword test
// iterates over, as a playback engine offers them.
package com.ibm.rational.test.keyword.datapool;

import java.util.Hashtable;

public interface IKeywordDatapoolService {
	void setIterator(int type, int number, int[] indexes);

	void setKeywordColumnMap(Hashtable map);

	String[] getColumnNames();

	String getColumnValue(String column);

	String getColumnValue(int columnIndex);

	void goNext();

	boolean isDone();

	void persistColumnValue(String column, Object value);

	void setColumnValue(String column, Object value);
}
