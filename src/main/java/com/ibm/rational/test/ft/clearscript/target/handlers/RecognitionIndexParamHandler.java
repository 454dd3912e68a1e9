/*
 * Maps a RecognitionIndex argument to a recognition-index sub-spec using its int value; null or
 * any other argument type yields null.
 */
package com.ibm.rational.test.ft.clearscript.target.handlers;

import com.ibm.rational.test.ft.clearscript.model.clearscript.targets.SubSpec;
import com.bravoria.test.ft.value.RecognitionIndex;

public class RecognitionIndexParamHandler extends AbstractParamHandler {

    public SubSpec getTargetSpec(Object arg) {
        if (arg instanceof RecognitionIndex) {
            return getTargetAdHocFactory().createRecognitionIndexSubSpec(((RecognitionIndex) arg).intValue());
        }
        return null;
    }

}
