/*
 * Adds two argument-free actions to the slider wrapper it extends, and sends each one by name
 * through invokeProxyWithGuiDelay. The constructors only forward to FlexSliderTestObject, so
 * locating and the inherited slider behaviour come from there.
 */
package com.bravoria.test.ft.object.interfaces.flex;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;

public class SparkVolumeBarTestObject extends com.bravoria.test.ft.object.interfaces.flex.FlexSliderTestObject {

    public SparkVolumeBarTestObject(SpyMappedTestObject testObject, TestObject container, long index) {
        super(testObject, container, index);
    }

    public SparkVolumeBarTestObject(SpyMappedTestObject testObject, TestObject container) {
        super(testObject, container);
    }

    public SparkVolumeBarTestObject(SpyMappedTestObject testObject) {
        super(testObject);
    }

    public SparkVolumeBarTestObject(TestObject testObject) {
        super(testObject);
    }

    public SparkVolumeBarTestObject(TestObjectReference reference) {
        super(reference);
    }

    public void open() {
        // Only the method name is passed, with no descriptor or argument array, because the action
        // takes no parameters.
        invokeProxyWithGuiDelay("open");
    }

    public void muteChange() {
        // Like open, this is sent with the GUI delay and takes no arguments.
        invokeProxyWithGuiDelay("muteChange");
    }
}
