// Stands in for the TPTP test platform's runtime datapool cell and its typed reads.
package org.eclipse.hyades.execution.runtime.datapool;

public interface IDatapoolCell {
    Object getCellValue();
    String getStringValue();
    long getLongValue();
    int getIntValue();
    short getShortValue();
    byte getByteValue();
    double getDoubleValue();
    float getFloatValue();
    boolean getBooleanValue();
    char getCharValue();
}
