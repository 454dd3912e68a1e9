/*
 * Adapts execution events whose event type appears in a static list of execution history event
 * types into a properties view adapter. Every other object goes to the shared test adapter
 * factory. The list is read once, when the class loads. If reading it throws, an empty array is
 * used, so no event matches and every request falls through. getInstance creates a single instance
 * on first use.
 */
package com.bravoria.test.ft.wswplugin.hyades.execution;

import com.bravoria.test.ft.services.ExecutionHistoryLog;
import com.bravoria.test.ft.util.FtDebug;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.hyades.models.common.testprofile.TPFExecutionEvent;
import org.eclipse.hyades.test.ui.adapter.TestAdapterFactory;

public class PropertiesAdapterFactory implements IAdapterFactory {
	private static PropertiesAdapterFactory instance = null;
	private static String eventType[] = null;

	static {
		try{
			eventType = ExecutionHistoryLog.RftExecutionHistoryEventTypes;
		}catch(Throwable ex){
			new FtDebug("tptp").stackTrace("PropertiesAdapterFactory could not load TPTP event types", ex, 1);
			eventType = new String[0];
		}
	}

	private PropertiesAdapterFactory() {
	}

	public static PropertiesAdapterFactory getInstance()
	{
		if (instance == null)
			instance = new PropertiesAdapterFactory();
		return instance;
	}

	public Object getAdapter(Object adaptableObject, Class adapterType)
	{
		if (adaptableObject instanceof TPFExecutionEvent){
			TPFExecutionEvent execEvent = (TPFExecutionEvent)adaptableObject;
			if (execEvent.getEventType() != null)
			{
				for(int i =0;i<eventType.length;i++)
				{
					// A compareTo result of zero means an exact, case-sensitive match; events with
					// a null type were skipped above.
					if (execEvent.getEventType().compareTo(eventType[i]) == 0)
						return new PropertiesViewAdapter((TPFExecutionEvent)adaptableObject);
				}
			}
		}

		return TestAdapterFactory.INSTANCE.getAdapter(adaptableObject, adapterType);
		}

	// IPropertySource class, loaded lazily on first request
	static Class iPropertySourceClass;
	public Class[] getAdapterList()
	{
		// The interface is looked up by name on the first call and cached in the static field; if
		// the class is missing, NoClassDefFoundError is thrown.
		return new Class[] { iPropertySourceClass == null ? 
				(iPropertySourceClass = loadClass("org.eclipse.ui.views.properties.IPropertySource")) :
					iPropertySourceClass };
	}

	static Class loadClass(String className)
	{
		try{
			return Class.forName(className);
		}catch(ClassNotFoundException ex){
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
}
