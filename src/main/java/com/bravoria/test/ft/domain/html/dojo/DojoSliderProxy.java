/*
 * Proxies a Dojo slider, which is always mapped and never resolves a point to a child. It replaces
 * the inherited "text" verification point with a "value" point built from the ".value" property.
 */
package com.bravoria.test.ft.domain.html.dojo;

import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.html.HtmlTestDomainImplementation;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.impl.TestDataText;

import java.awt.Point;
import java.util.Hashtable;

public class DojoSliderProxy extends DojoHtmlGuiProxy {

    protected static final String TESTDATA_VALUE = "value";

    public DojoSliderProxy(HtmlTestDomainImplementation domain, IChannel channel, long handle) {
        super(domain, channel, handle);

    }

    @Override
    public boolean shouldBeMapped() {
        return true;
    }

    public Object getChildAtPoint(Point pt) {
        return null;
    }
    

   public Hashtable getTestDataTypes()
     {
        Hashtable types = super.getTestDataTypes();
        // The "value" type is offered only while ".value" is non-null.
        types.remove( "text" );

        Object value = getPropertyInternal(".value");
        if (value != null)
            types.put( TESTDATA_VALUE, Message.fmt("html.datavp_slidervalue"));

        return types;
    }


    public ITestData getTestData( String testDataType )
    {
        if ( testDataType.equals( TESTDATA_VALUE ) )
        {
            Object value = getPropertyInternal(".value");
            // The value is stored as text, so a numeric 42 becomes "42".
            if ( value != null )
                return new TestDataText( value.toString() );
         }

        return super.getTestData( testDataType );
    }




}
