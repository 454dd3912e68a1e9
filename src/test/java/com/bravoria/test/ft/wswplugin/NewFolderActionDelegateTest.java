package com.bravoria.test.ft.wswplugin;

import org.eclipse.jface.viewers.ISelection;
import org.junit.Test;

/** A selection that is not structured, such as a text editor's, reaches selectionChanged too. */
public class NewFolderActionDelegateTest {

    @Test
    public void aSelectionThatIsNotStructuredIsTakenWithoutAClassCast() {
        ISelection textSelection = () -> false;
        new NewFolderActionDelegate().selectionChanged(null, textSelection);
    }
}
