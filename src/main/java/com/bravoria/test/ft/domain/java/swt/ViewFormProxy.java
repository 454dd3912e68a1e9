/*
 * Wraps an SWT ViewForm as a panel whose "text" is the text of the CLabel in its top-left slot.
 * That value is added to the recognition and general properties with a high recognition weight,
 * and when it is present and not empty it also provides the descriptive name.
 */
package com.bravoria.test.ft.domain.java.swt;

import com.bravoria.test.ft.domain.ProxyUtilities;

import java.util.Hashtable;

import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.ViewForm;

public class ViewFormProxy extends ControlProxy {

    public ViewFormProxy(Object testObject) {
	super(testObject);
    }

    public String getRole() {
	return "Panel";
    }

	public Object getProperty(String key) {
		if (key.equals("text"))
			return getText();
		else
			return super.getProperty(key);
	}

	public String getText() {
		try {
			// Any failure, such as a top-left control that is not a CLabel or no control there,
			// yields null.
			CLabel label= (CLabel)((ViewForm)theTestObject).getTopLeft();
			return label.getText();
		} catch(Throwable ex) {return null;}
	}

	public Hashtable getRecognitionProperties() {
		Hashtable rp= super.getRecognitionProperties();
		rp.put("text", getText());
		return rp;
	}

	public Hashtable getProperties() {
		Hashtable props= super.getProperties();
		props.put("text", getText());
		return props;
	}

	public int getRecognitionPropertyWeight(String propName){
		if("text".equals(propName))
		{	
			// Weight 100 for the label text; other properties keep the superclass weights.
			return 100; 
		} else {
			return super.getRecognitionPropertyWeight(propName);
		}
	}

	public String getDescriptiveName() {
		String label= (String)getProperty("text");
		if (label != null && !label.equals("")) {
			// A non-empty label is turned into an identifier with the limit 32; otherwise the
			// superclass name is used.
			return ProxyUtilities.getIdentifier(label, 32);
		} else {
			return super.getDescriptiveName();
		}
	}
}
