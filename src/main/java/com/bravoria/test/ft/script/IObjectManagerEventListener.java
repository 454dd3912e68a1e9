package com.bravoria.test.ft.script;

import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.vp.IFtVerificationPoint;

/**
 * This interface allows an event listener to be notified of certain
 * conditions that arise during the execution of test object methods.
 */
public interface IObjectManagerEventListener {
    /**
     * Called when a test object required by a test object method was not found.
     * @param methodState The method state block.
     */
    public void onObjectNotFound(ITestObjectMethodState methodState);

    /**
     * Called when the test object recognition resulted in multiple matches.
     * @param methodState The method state block.
     * @param matches The recognized test objects.
     * @param scores  The score for each test object in <code>matches</code>. 
     */
    public void onAmbiguousRecognition(ITestObjectMethodState methodState, TestObject[] matches, int[] scores);

    /**
     * Called when a subitem is not found within a parent test object.
     * @param methodState The method state block.
     * @param parent The parent test object.
     * @param mapName The map name of the test object being located within the
     *        <code>parent</code>.
     */
    public void onSubitemNotFound(ITestObjectMethodState methodState, TestObject parent, String mapName);

    /**
     * Called when a test object method execution exception was seen.
     * @param methodState The method state block.
     * @param target The execution target test object.
     */
    public void onTestObjectMethodException(ITestObjectMethodState methodState, TestObject target);

    /**
     * Called when a recognition warning arises.
     * @param methodState The method state block.
     * @param match The recognized test object.
     * @param warningThreshold The recognition threshold value that was used.
     */
    public void onRecognitionWarning(ITestObjectMethodState methodState, TestObject match, int warningThreshold);

    /**
     * Called when a verification point has failed.
     * @param vp The verification point that failed.
     */
    public void onVpFailure(IFtVerificationPoint vp);
}
