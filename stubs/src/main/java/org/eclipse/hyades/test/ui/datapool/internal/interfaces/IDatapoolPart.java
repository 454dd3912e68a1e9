// Stands in for the TPTP workbench's IDatapoolPart: the editor or view that holds a datapool table.
package org.eclipse.hyades.test.ui.datapool.internal.interfaces;

import org.eclipse.swt.dnd.Clipboard;

public interface IDatapoolPart {
    void markDirty();
    boolean isReadOnly();
    void notifyEdit();
    Clipboard getClipboard();
}
