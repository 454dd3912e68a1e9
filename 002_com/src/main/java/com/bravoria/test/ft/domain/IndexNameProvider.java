/*
 * Turns a mapped object's recognition index into a one-based name; for example, a stored index of
 * 0 becomes "1".
 */
package com.bravoria.test.ft.domain;

import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.RegisteredObjectReference;
import com.bravoria.test.ft.value.RecognitionIndex;

public class IndexNameProvider implements ISimpleNameProvider
    {

        public String getSimpleName(
            RegisteredObjectReference ref,
            MethodSpecification mSpec,
            IMouseActionInfo mActionInfo) {
                
            if (mSpec == null)
                return null;
                
            Object mtoObj = mSpec.getObject();
            // Only an IMappedTestObject whose ".classIndex" is a RecognitionIndex yields a name;
            // every other case returns null.
            if (mtoObj instanceof IMappedTestObject) {
                IMappedTestObject m = (IMappedTestObject) mtoObj;
                Object indexObj = m.getProperty(".classIndex");
                // Prints the index value's class name to standard output whenever the property is
                // set.
                if (indexObj != null)
                    System.out.println(indexObj.getClass().toString());
                
                if (indexObj instanceof RecognitionIndex) {
                    int index = ((RecognitionIndex) indexObj).intValue();
                    index++;
                    return String.valueOf(index);
                }
            }
            return null;
        }
    }
