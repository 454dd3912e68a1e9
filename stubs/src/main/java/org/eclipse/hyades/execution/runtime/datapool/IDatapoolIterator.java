// Stands in for the TPTP test platform's runtime datapool iterator: walks the records of one equivalence class.
package org.eclipse.hyades.execution.runtime.datapool;

public interface IDatapoolIterator {
    void dpInitialize(IDatapool datapool, int equivalenceClassIndex);
    void dpInitialize(IDatapool datapool);
    IDatapoolRecord dpCurrent();
    boolean dpDone();
    void dpNext();
    void dpReset();
    IDatapool getDatapool();
    Object dpValue(int varIndex);
    Object dpValue(String varName);
    String dpString(int varIndex);
    String dpString(String varName);
    long dpLong(int varIndex);
    long dpLong(String varName);
    int dpInt(int varIndex);
    int dpInt(String varName);
    short dpShort(int varIndex);
    short dpShort(String varName);
    byte dpByte(int varIndex);
    byte dpByte(String varName);
    double dpDouble(int varIndex);
    double dpDouble(String varName);
    float dpFloat(int varIndex);
    float dpFloat(String varName);
    boolean dpBoolean(int varIndex);
    boolean dpBoolean(String varName);
    char dpChar(int varIndex);
    char dpChar(String varName);
}
