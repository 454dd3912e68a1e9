/*
 * Builds the fixed list of seven feature entries, each pairing a type code from 1 to 7 with a
 * localized title, and hands them out as an Object array for a viewer. The codes match the
 * FeatureObject constants, which decide the method list each entry yields.
 */
package com.bravoria.test.ft.wswplugin.proxySDK;

import com.bravoria.test.ft.util.Message;

public class  FeatureMethodsContent
{
    /**
     * Index i holds type code i+1, so the array order is the display order.
     */
    public FeatureObject[] featureObject= new FeatureObject[7];

    public String getString()
    {
        return "";
    }

    public FeatureMethodsContent()
    {
		featureObject[0] = new FeatureObject(1,Message.fmt("monitor.titlebar_text.recording"));
		featureObject[1] = new FeatureObject(2,Message.fmt("playbackmonitor.titlebar_text"));
		featureObject[2] = new FeatureObject(3,Message.fmt("vom.insert.vp.data"));
		featureObject[3] = new FeatureObject(4,Message.fmt("datapoolwizard.commands_title"));
		featureObject[4] = new FeatureObject(5,Message.fmt("map.ui.find.quick.findsetempty.title"));
		featureObject[5] = new FeatureObject(6,Message.fmt("vp.object_properties"));
		featureObject[6] = new FeatureObject(7,Message.fmt("selectobjectwizardpage.recognition_properties.label"));
    }

    public Object[] getFeatureObjects()
    {
        return featureObject;
    }
}
