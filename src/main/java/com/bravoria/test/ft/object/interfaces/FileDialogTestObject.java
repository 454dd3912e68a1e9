/*
 * Drives a file dialog from a test script: it names the file to use and presses the dialog's
 * accept or cancel button through the remote proxy. Constructors only delegate to the superclass.
 * Every action goes through the inherited invokeProxyWithGuiDelay, so the object manager's
 * pre-action delay runs before each remote call and nothing is returned.
 */
package com.bravoria.test.ft.object.interfaces;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;

/**
 * A FileDialogTestObject represents an actual file dialog as a test
 * object.
 */
public class FileDialogTestObject extends TopLevelTestObject implements
        IFileDialog {
    /**
     * Construct a FileDialogTestObject with the given SpyMappedTestObject.
     * 
     * @param smto The SpyMappedTestObject to use in constructing this
     *            FileDialogTestObject.
     */
    public FileDialogTestObject(SpyMappedTestObject smto) {
        super(smto);
    }

    /**
     * Construct a FileDialogTestObject with the given SpyMappedTestObject
     * and parent.
     * 
     * @param smto The SpyMappedTestObject to use in constructing this
     *            FileDialogTestObject.
     * @param parent The parent of the new TestObject.
     */
    public FileDialogTestObject(SpyMappedTestObject smto, TestObject parent) {
        super(smto, parent);
    }

    /**
     * Construct a FileDialogTestObject with the given SpyMappedTestObject,
     * parent, and flags.
     * 
     * @param smto The SpyMappedTestObject to use in constructing this
     *            FileDialogTestObject.
     * @param parent The parent of the new TestObject.
     * @param scriptCommandFlags A bitmask of script command flags for the
     *            TestObject.
     */
    public FileDialogTestObject(SpyMappedTestObject smto, TestObject parent,
            long scriptCommandFlags) {
        super(smto, parent, scriptCommandFlags);
    }

    /**
     * Construct a FileDialogTestObject that represents an existing test
     * object. If the reference cannot be resolved, an exception will be
     * thrown at runtime.
     */
    public FileDialogTestObject(TestObjectReference testObjectReference) {
        super(testObjectReference);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.bravoria.test.ft.object.interfaces.IFileDialog#setFile(java.lang.String)
     */
    public void setFile(String file) {
        // The descriptor declares one String argument and a void return, matching the
        // single-element argument array.
        invokeProxyWithGuiDelay("setFile",
                "(Ljava.lang.String;)V", new Object[] { file });
    }

    /**
     * clickAccept will press the accept button of the dialog.
     */
    public void clickAccept() {
        // Name-only call: the delay helper passes null for both the descriptor and the arguments.
        invokeProxyWithGuiDelay("clickAccept");
    }

    /**
     * clickCancel will press the cancel button of the dialog.
     */
    public void clickCancel() {
        // Same name-only, delayed path as clickAccept.
        invokeProxyWithGuiDelay("clickCancel");
    }
}
