/*
 * Wraps an object from the application under test and, when it is an SWT Widget, looks up the
 * channel registered for that widget's Display once, at construction; getChannel returns that
 * stored value, or null otherwise.
 */
package com.bravoria.test.ft.domain.java.swt;

import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.java.JavaProxy;

import org.eclipse.swt.widgets.Widget;

public class SwtProxy extends JavaProxy {

    private IChannel channel = null;

    public SwtProxy(Object theObjectInTheSUT) {
        super(theObjectInTheSUT);
                
        if (theTestObject instanceof Widget) {
	        Widget control = (Widget)theObjectInTheSUT;
	        channel = SwtChannelMap.getChannel(control);
        }
    }
    
    /*
     * Returns the channel assigned to the widget's Display at construction time.
     */
    public IChannel getChannel() {
        return channel;
    }
}
