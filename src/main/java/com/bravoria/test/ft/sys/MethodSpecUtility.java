package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.object.manager.ObjectManagerAgent;
import com.bravoria.test.ft.recorder.ActionRecorderInfo;

/**
 * Utility methods that map test object proxies through the object manager agent.
 */

public class MethodSpecUtility {

    ObjectManagerAgent objectManagerAgent = null;

    /**
     * This is a convenience constructor. It is equivalent to calling constructor MethodSpecUtility(null)
     *
     */

    public MethodSpecUtility() {
        this(null);
    }

    /**
     * This sets up an instance of MethodSpecUtility. In addition, it sets up the object manager agent needed by
     * all methods in this class.
     *
     * @param  objManagerAgent the object manager agent which MethodSpecUtility should use
     *                         for mapping test objects. If null or not an ObjectManagerAgent,
     *                         the agent registered as ".ObjectManagerAgent" in the running
     *                         TestContext is used.
     *
     */

    public MethodSpecUtility(Object objManagerAgent) {
        // Any argument that is not an ObjectManagerAgent, null included, falls back to the agent
        // registered in the running TestContext.
        if ((objManagerAgent == null) || !(objManagerAgent instanceof ObjectManagerAgent))
            objectManagerAgent = (ObjectManagerAgent) TestContext.getRunningTestContext().getRegisteredObjects().getRegisteredObject(".ObjectManagerAgent");
        else
            objectManagerAgent = (ObjectManagerAgent)objManagerAgent;
    }

   /**
     * This method returns the MTO associated with a given proxy.
     *
     * @param  objRef  the proxy
     *
     * @return    reference to the corresponding MTO.
     */

    public Object convertProxyToMto(ProxyTestObject objRef) {

        SpyMap mapOfObjects = null;
        int transactionId = 0;

        // While recording, the map and transaction id come from ActionRecorderInfo; otherwise both
        // come from the shared "SharedObjectMapInstance" map.
        if (ActionRecorderInfo.isRecording()) {
            mapOfObjects	= ActionRecorderInfo.getMapOfObjects();
            transactionId	= ActionRecorderInfo.getTransactionId();
        } else {
            mapOfObjects = (SpyMap) SpyMemory.locate("SharedObjectMapInstance");

            // if no shared object map is found, there is nothing to map against
            if (mapOfObjects==null) {
                // Thrown as an Error, not an exception, when neither recording nor a shared map is
                // available.
                throw (new Error("MethodSpecification.proxyMethod called when not in action recording"));
            }

            transactionId = mapOfObjects.transactionId();

        }

        return (objectManagerAgent.getMappedTestObject(objRef, mapOfObjects, transactionId,0,0,false,false));

    }

}
