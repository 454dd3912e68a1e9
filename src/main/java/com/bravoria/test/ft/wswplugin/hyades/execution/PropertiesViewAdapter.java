/*
 * Exposes one execution event to the Eclipse properties view as a read-only source. Descriptors
 * are rebuilt from the event's extended properties on each request, followed by fixed description
 * and name entries. Values are looked up by id with case-insensitive matching. setPropertyValue
 * and resetPropertyValue do nothing, and isPropertySet reports every property as set.
 */
package com.bravoria.test.ft.wswplugin.hyades.execution;

import com.bravoria.test.ft.util.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.hyades.models.common.common.impl.CMNExtendedPropertyImpl;
import org.eclipse.hyades.models.common.testprofile.TPFExecutionEvent;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.PropertyDescriptor;

public class PropertiesViewAdapter implements IPropertySource{
	
	private ArrayList properties ;
	private HashMap values;
	private TPFExecutionEvent execEvent = null;
	
	public PropertiesViewAdapter(TPFExecutionEvent execEvent){
		super();
		this.execEvent = execEvent;
	}
	/* (non-Javadoc)
	 * @see org.eclipse.ui.views.properties.IPropertySource#getEditableValue()
	 */
	public Object getEditableValue(){
		return null;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.views.properties.IPropertySource#getPropertyDescriptors()
	 */
	public IPropertyDescriptor[] getPropertyDescriptors(){
		// The list is reused and cleared, so repeated calls do not pile up descriptors from
		// earlier calls.
		if(properties == null)
			properties = new ArrayList();
		else
			properties.clear();
		Iterator it = execEvent.getProperties().iterator();
		while(it.hasNext())
		{
			// Each element must be a CMNExtendedPropertyImpl or the cast throws; the property name
			// serves as both descriptor id and display label.
			CMNExtendedPropertyImpl iproperty = (CMNExtendedPropertyImpl)it.next();
			PropertyDescriptor property = new PropertyDescriptor(iproperty.getName(),iproperty.getName());
			properties.add(property);
		}
		// The ids description and name match the special cases in getPropertyValue, which answers
		// them from the event itself.
		PropertyDescriptor property = new PropertyDescriptor("description",Message.fmt("log.execution_history.property.description"));
		properties.add(property);
		property = new PropertyDescriptor("name",Message.fmt("log.execution_history.property.name"));
		properties.add(property);
		return (IPropertyDescriptor[]) properties.toArray(new IPropertyDescriptor[properties.size()]);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.views.properties.IPropertySource#getPropertyValue(java.lang.Object)
	 */
	public Object getPropertyValue(Object id){
		String propName = (String)id;
		// Built-in ids are checked before extended properties, so an extended property named
		// description, name or type is never returned; type answers even though no descriptor
		// offers it.
		if(propName.equalsIgnoreCase("description"))
			return execEvent.getText();
		else if(propName.equalsIgnoreCase("name"))
			return execEvent.getName();
		else if(propName.equalsIgnoreCase("type"))
			return execEvent.getEventType();

		Iterator it = execEvent.getProperties().iterator();
		while(it.hasNext())
		{
			CMNExtendedPropertyImpl iproperty = (CMNExtendedPropertyImpl) it.next();
			if(iproperty.getName().equalsIgnoreCase((String)id))
				return iproperty.getValue();
		}
		// An id that matches nothing yields an empty string rather than null.
		return "";
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.views.properties.IPropertySource#isPropertySet(java.lang.Object)
	 */
	public boolean isPropertySet(Object arg0){
		return true;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.views.properties.IPropertySource#resetPropertyValue(java.lang.Object)
	 */
	public void resetPropertyValue(Object arg0){

	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.views.properties.IPropertySource#setPropertyValue(java.lang.Object, java.lang.Object)
	 */
	public void setPropertyValue(Object arg0,Object arg1){

	}
}
