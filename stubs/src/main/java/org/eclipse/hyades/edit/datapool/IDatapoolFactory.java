// Stands in for the TPTP test platform's editable datapool factory: makes, saves and unloads datapools.
package org.eclipse.hyades.edit.datapool;

public interface IDatapoolFactory {
    IDatapool loadForEdit(java.io.File file, boolean shared);
    void save(IDatapool datapool);
    void unload(IDatapool datapool);
}
