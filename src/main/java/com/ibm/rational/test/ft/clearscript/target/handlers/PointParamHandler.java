/*
 * Converts a java.awt.Point argument into a point sub-spec by copying its x and y into a model
 * Point; any other argument, including null, yields null.
 */
package com.ibm.rational.test.ft.clearscript.target.handlers;

import com.ibm.rational.test.ft.clearscript.model.clearscript.targets.SubSpec;

import java.awt.Point;

public class PointParamHandler extends AbstractParamHandler {

    public SubSpec getTargetSpec(Object arg) {
        if (arg instanceof Point) {
            Point pt = (Point) arg;
            // The model Point is fully qualified because the simple name Point already refers to
            // the imported java.awt.Point.
            com.ibm.rational.test.ft.clearscript.model.clearscript.Point p = getMiscFactory().createPoint(pt.x, pt.y);
            return getTargetAdHocFactory().createPointSubSpec(p);
        }
        return null;
    }
    
    @Override
    public boolean shouldIgnore() {
        // Answers true for every instance, whatever argument it converts.
        return true;
    }


}
