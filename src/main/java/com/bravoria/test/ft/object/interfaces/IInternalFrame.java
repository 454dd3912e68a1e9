/*
 * An IFrame that adds one action to bring the frame to the front.
 */
package com.bravoria.test.ft.object.interfaces;

public interface IInternalFrame extends IFrame
{
    public void toFront();
}
