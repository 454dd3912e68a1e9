// Stands in for the TPTP test platform's runtime datapool factory: loads datapools and opens iterators over them.
package org.eclipse.hyades.execution.runtime.datapool;

import java.io.File;

public interface IDatapoolFactory {
    IDatapool load(File file, boolean shared);
    void unload(IDatapool datapool);
    IDatapoolIterator open(IDatapool datapool, String iteratorClassName);
    void close(IDatapoolIterator iterator);
}
