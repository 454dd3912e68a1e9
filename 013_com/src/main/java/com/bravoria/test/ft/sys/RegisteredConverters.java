/*
 * Keeps static registries that map class names to value managers, property converters, value
 * converters and display classes, and uses them to turn objects into persistable spy values and
 * back and to score how well two values match. Each registry entry starts as a String naming the
 * implementing class. The first lookup builds the instance by reflection and replaces the name
 * with it, so later lookups return the cached object. convertToSpyValueClass persists registered
 * value types directly and wraps anything else in a RemoteProxyReference tied to the running test
 * context. compare scores strings, booleans and numbers itself and hands other types to their
 * value manager, and doCompare uses one shared instance.
 */
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.BadArgumentException;
import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.domain.DomainProxy;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.TestDomainImplementation;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.value.converters.IConvertValueClass;
import com.bravoria.test.ft.value.jfc.IDisplayValueClass;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.property.IConvertPropertyClass;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JComboBox;

// RegisteredConverters
public class RegisteredConverters implements ICompareValueClass {

	private static FtDebug debug = new FtDebug("registeredconverters");

	// valueClass,ValueManager or String class name to be constructed
	private static Hashtable managerFromClassName = new Hashtable();
	/**
	 * Holds the same manager entries as managerFromClassName, keyed by the dot-prefixed spy value
	 * name instead. Both maps are filled together by addValueManager, but each caches its own
	 * constructed instance, so a manager reached through both keys is built twice.
	 */
	private static Hashtable managerFromSpyValueClassName = new Hashtable();

	// DisplayValueClasses (objects which do image id display)
	private static Hashtable jfcDisplayClassFromSpyValueClassName = new Hashtable();
	/**
	 * Filled only by the five-argument addValueManager, as is the JFC map above; the built-in
	 * registrations below leave both display maps empty.
	 */
	private static Hashtable swtDisplayClassFromSpyValueClassName = new Hashtable();

	// shared instance used by doCompare
	private static RegisteredConverters myself;

	static {

		// Built-in value managers; the spy value class names begin with ".".
		addValueManager(".Hashtable",
           "com.bravoria.test.ft.sys.HashtableEx",
           "com.bravoria.test.ft.sys.HashtableValue"
       );

		addValueManager(".MethodSpec",
           "com.bravoria.test.ft.sys.MethodSpecification",
           "com.bravoria.test.ft.sys.MethodSpecificationValue"
       );

		// convertToSpyValueClass and compare look up every array class under this key, so this one
		// manager serves all array types, not just Object[].
		addValueManager(".objArray",
           "[Ljava.lang.Object;",
           "com.bravoria.test.ft.sys.ObjectArrayValue"
       );

		addValueManager(".RegisteredObjRef",
           "com.bravoria.test.ft.sys.RegisteredObjectReference",
           "com.bravoria.test.ft.sys.RegisteredObjectReferenceValue"
       );

		addValueManager(".RemoteProxyRef",
           "com.bravoria.test.ft.sys.RemoteProxyReference",
           "com.bravoria.test.ft.sys.RemoteProxyReferenceValue"
       );

		addValueManager(".HashSet",
           "com.bravoria.test.ft.sys.HashSetEx",
           "com.bravoria.test.ft.sys.HashSetValue"
       );

		addValueManager(".ScriptInfo",
           "com.bravoria.test.ft.recorder.ScriptInformation",
           "com.bravoria.test.ft.recorder.ScriptInformationValue"
       );

		addValueManager(".ObjectMapInfo",
           "com.bravoria.test.ft.recorder.ScriptInformation$ObjectMapInformation",
           "com.bravoria.test.ft.recorder.ObjectMapInformationValue"
       );

		addValueManager(".UsersPrefs",
           "com.bravoria.test.ft.util.UsersPreferences",
           "com.bravoria.test.ft.util.UsersPreferencesValue"
       );

		addValueManager(".ToolbarUIPrefs",
           "com.bravoria.test.ft.recorder.ToolbarUIPreferences",
           "com.bravoria.test.ft.recorder.ToolbarUIPreferencesValue"
       );

		addValueManager(".MonitorUIPrefs",
           "com.bravoria.test.ft.services.MonitorUIPreferences",
           "com.bravoria.test.ft.services.MonitorUIPreferencesValue"
       );

		addValueManager(".WindowUIPrefs",
           "com.bravoria.test.ft.ui.WindowUIPreferences",
           "com.bravoria.test.ft.ui.WindowUIPreferencesValue"
       );

		addValueManager(".SelectActionUIPreferences",
           "com.bravoria.test.ft.recorder.jfc.SelectActionUIPreferences",
           "com.bravoria.test.ft.recorder.jfc.SelectActionUIPreferencesValue"
       );

		addValueManager(".Caption",
           "com.bravoria.test.ft.script.CaptionText",
           "com.bravoria.test.ft.value.managers.CaptionTextValue"
       );

		addValueManager(".ConfigFile",
           "com.bravoria.test.ft.util.ConfigFile",
           "com.bravoria.test.ft.util.ConfigFileValue"
       );

		addValueManager(".ConfigFileSection",
           "com.bravoria.test.ft.util.ConfigFileSection",
           "com.bravoria.test.ft.util.ConfigFileSectionValue"
       );

		addValueManager(".Options",
           "com.bravoria.test.ft.util.OptionDefinitionsJava",
           "com.bravoria.test.ft.util.OptionDefinitionsJavaValue"
       );

		addValueManager(".Option",
           "com.bravoria.test.ft.util.OptionDefinitionJava",
           "com.bravoria.test.ft.util.OptionDefinitionJavaValue"
       );

		addValueManager(".ProxyManager",
           "com.bravoria.test.ft.sys.ProxyManager2",
           "com.bravoria.test.ft.sys.ProxyManager2Value"
       );

		addValueManager(".Proxy",
           "com.bravoria.test.ft.sys.Proxy2",
           "com.bravoria.test.ft.sys.Proxy2Value"
       );

		addValueManager(".DomainImplementation",
           "com.bravoria.test.ft.sys.DomainImplementation",
           "com.bravoria.test.ft.sys.DomainImplementationValue"
       );

		addValueManager(".PropertyConverterManager",
           "com.bravoria.test.ft.sys.PropertyConverterManager2",
           "com.bravoria.test.ft.sys.PropertyConverterManager2Value"
       );

		addValueManager(".PropertyConverter",
           "com.bravoria.test.ft.sys.PropertyConverter2",
           "com.bravoria.test.ft.sys.PropertyConverter2Value"
       );

		addValueManager(".ValueManagerManager",
           "com.bravoria.test.ft.sys.ValueManagerManager2",
           "com.bravoria.test.ft.sys.ValueManagerManager2Value"
       );

		addValueManager(".ValueManager",
           "com.bravoria.test.ft.sys.ValueManager2",
           "com.bravoria.test.ft.sys.ValueManager2Value"
       );

		addValueManager(".ComponentModel",
           "com.bravoria.test.ft.sys.ComponentModel",
           "com.bravoria.test.ft.sys.ComponentModelValue"
       );

		addValueManager(".ValueConverterManager",
           "com.bravoria.test.ft.sys.ValueConverterManager2",
           "com.bravoria.test.ft.sys.ValueConverterManager2Value"
       );

		addValueManager(".ValueConverter",
           "com.bravoria.test.ft.sys.ValueConverter2",
           "com.bravoria.test.ft.sys.ValueConverter2Value"
       );

		addValueManager(".RoleMap",
           "com.bravoria.test.ft.ui.RoleMap",
           "com.bravoria.test.ft.ui.RoleMapValue"
       );

		addValueManager(".Role",
           "com.bravoria.test.ft.ui.Role",
           "com.bravoria.test.ft.ui.RoleValue"
       );

		addValueManager(".Vector",
           "java.util.Vector",
           "com.bravoria.test.ft.value.managers.VectorValue"
       );

		addValueManager(".ConfigurationList",
           "com.bravoria.test.ft.util.ConfigurationList",
           "com.bravoria.test.ft.util.ConfigurationListValue"
       );

		addValueManager(".Configuration",
           "com.bravoria.test.ft.util.Configuration",
           "com.bravoria.test.ft.util.ConfigurationValue"
       );

		addValueManager(".ApplicationList",
           "com.bravoria.test.ft.config.ApplicationList",
           "com.bravoria.test.ft.config.ApplicationListValue"
       );

		addValueManager(".Application",
           "com.bravoria.test.ft.config.Application",
           "com.bravoria.test.ft.config.ApplicationValue"
       );

		addValueManager(".JVMList",
           "com.bravoria.test.ft.enabler.JVMList",
           "com.bravoria.test.ft.enabler.JVMListValue"
       );

		addValueManager(".JVM",
           "com.bravoria.test.ft.enabler.JVM",
           "com.bravoria.test.ft.enabler.JVMValue"
       );

		addValueManager(".BrowserList",
           "com.bravoria.test.ft.enabler.BrowserList",
           "com.bravoria.test.ft.enabler.BrowserListValue"
       );

		addValueManager(".Browser",
           "com.bravoria.test.ft.enabler.Browser",
           "com.bravoria.test.ft.enabler.BrowserValue"
       );

		addValueManager(".Defaults",
           "com.bravoria.test.ft.util.Defaults",
           "com.bravoria.test.ft.util.DefaultsValue"
       );

		addValueManager(".OptionDefaults",
           "com.bravoria.test.ft.util.OptionDefaults",
           "com.bravoria.test.ft.util.OptionDefaultsValue"
       );

		addValueManager(".ConfigPrefs",
           "com.bravoria.test.ft.config.ConfigPreferences",
           "com.bravoria.test.ft.config.ConfigPreferencesValue"
       );

		addValueManager(".PlaybackMonitorPrefs",
           "com.bravoria.test.ft.services.PlaybackMonitorPreferences",
           "com.bravoria.test.ft.services.PlaybackMonitorPreferencesValue"
       );

		addValueManager(".SelectObjectPrefs",
           "com.bravoria.test.ft.recorder.jfc.SelectObjectPreferences",
           "com.bravoria.test.ft.recorder.jfc.SelectObjectPreferencesValue"
       );

		addValueManager(".ui.OmFindFilterSet",
           "com.bravoria.test.ft.ui.jfc.OmFindFilterSet",
           "com.bravoria.test.ft.ui.jfc.OmFindFilterSetValue"
       );

		addValueManager(".ui.OmFindFilterSetElement",
           "com.bravoria.test.ft.ui.jfc.OmFindFilterSet$OmFindFilterSetElement",
           "com.bravoria.test.ft.ui.jfc.OmFindFilterSetValue$OmFindFilterSetElementValue"
       );

		addValueManager(".ui.OmFindFilter",
           "com.bravoria.test.ft.ui.jfc.OmFindFilter",
           "com.bravoria.test.ft.ui.jfc.OmFindFilterSetValue$OmFindFilterValue"
       );

		addValueManager(".ui.OmFindFilterContainer",
           "com.bravoria.test.ft.ui.jfc.OmFindFilter$OmFindFilterContainer",
           "com.bravoria.test.ft.ui.jfc.OmFindFilterSetValue$OmFindFilterContainerValue"
       );

		addValueManager(".ui.OmFindFilterProperty",
           "com.bravoria.test.ft.ui.jfc.OmFindFilter$OmFindFilterProperty",
           "com.bravoria.test.ft.ui.jfc.OmFindFilterSetValue$OmFindFilterPropertyValue"
       );

		addValueManager(".ui.FontPrefs",
           "com.bravoria.test.ft.ui.jfc.FontPreferences",
           "com.bravoria.test.ft.ui.jfc.FontPreferencesValue"
       );

		// Keep this as the last step of the block. Field initializers and static blocks run in
		// textual order, so any code added to this block must not touch
		// propertyConverterFromPropertyClassName, converterFromClassName or primitives. Those
		// fields are still null until their declarations further down have run.
		myself = new RegisteredConverters();
	}


	/**
	 * Add a class to the registry
	 * @param spyValueClassName  spy value class name, e.g. ".Hashtable"
	 * @param className  object class name, e.g. "com.bravoria.test.ft.sys.HashtableEx"
	 * @param managerClassName  name of the value manager class to construct
	 */
	public static boolean addValueManager(String spyValueClassName,
		String className, String managerClassName) {

		// A single null or empty argument rejects the whole registration and stores nothing.
		// Otherwise a repeated name overwrites the earlier entry, even an already constructed
		// instance, so the next lookup builds the newly named class.
		if (spyValueClassName == null || spyValueClassName.length() == 0 ||
			className == null || className.length() == 0 ||
			managerClassName == null || managerClassName.length() == 0)
			return false;
		managerFromClassName.put(className, managerClassName);
		// The same manager class name goes under both keys so that managerForClass and
		// managerForSpyValueClass can each resolve it.
		managerFromSpyValueClassName.put(spyValueClassName, managerClassName);
		return true;
	}

	/**
	 * Add a class to the registry
	 * jfcDisplayClassName or swtDisplayClassName may be null
	 */
	public static boolean addValueManager(String spyValueClassName,
		String className, String managerClassName,
		String jfcDisplayClassName, String swtDisplayClassName) {

		// Display classes are recorded only when the base registration succeeded. A null display
		// name leaves that map untouched, so any earlier entry for the key survives.
		if (!addValueManager(spyValueClassName, className, managerClassName))
			return false;

		if (jfcDisplayClassName != null)
			jfcDisplayClassFromSpyValueClassName.put(spyValueClassName, jfcDisplayClassName);
		if (swtDisplayClassName != null)
			swtDisplayClassFromSpyValueClassName.put(spyValueClassName, swtDisplayClassName);
		return true;
	}

	private static Hashtable propertyConverterFromPropertyClassName = new Hashtable();
	/**
	 * Null or empty names are ignored without any signal. A later call for the same property class
	 * replaces the entry and discards any converter instance already cached for it.
	 */
	public static void addPropertyConverter(String propertyClassName, String converterClassName) {

		if (propertyClassName == null || propertyClassName.length() == 0 ||
			converterClassName == null || converterClassName.length() == 0)
			return;
		propertyConverterFromPropertyClassName.put(propertyClassName, converterClassName);
	}

	private static Hashtable converterFromClassName = new Hashtable();
	/**
	 * convertToSpyValueClass consults these entries before any value manager, so registering a
	 * converter changes which manager a class finally reaches. Null or empty names are ignored.
	 */
	public static void addValueConverter(String valueClassName, String converterClassName) {

		if (valueClassName == null || valueClassName.length() == 0 ||
			converterClassName == null || converterClassName.length() == 0)
			return;
		converterFromClassName.put(valueClassName, converterClassName);
	}


	// Fetch the value manager for a given class
	public static IManageValueClass managerForClass(String className) {

		IManageValueClass imvc = null;
		// An entry is either a String naming the manager class or, after the first successful
		// lookup, the manager itself; an unregistered name yields null.
		Object o = managerFromClassName.get(className);
		if (o instanceof IManageValueClass)
			return (IManageValueClass)o;
		else if (o instanceof String) {
			// Construct on first use and cache the instance
			imvc = invokeValueManagerConstructor((String)o);
			// If construction fails, ConverterException leaves this method before this check and
			// the String stays in place, so each later call retries. Only a non-null result
			// replaces the name.
			if (imvc != null)
				managerFromClassName.put(className, imvc);
		}

		return imvc;
	}

	// Whether a value manager is registered for a given class name
	public static boolean isRegisteredClassName(String className) {

		// Tests only that the key is present, so it is true for constructed and
		// not-yet-constructed entries alike; nothing is instantiated here.
		return managerFromClassName.get(className) != null;
	}

	// Whether a property converter is registered for a given class name
	public static boolean isRegisteredPropertyClassName(String className) {

		return propertyConverterFromPropertyClassName.get(className) != null;
	}

	// Whether a value converter is registered for a given class name
	public static boolean hasRegisteredValueConverter(String className) {

		return converterFromClassName.get(className) != null;
	}


	// Fetch the value manager for a given spy value class
	public static IManageValueClass managerForSpyValueClass(String spyValueClassName) {

		IManageValueClass imvc = null;
		// Works like managerForClass, but it caches into the spy-name map only, so the instance
		// cached under the object class name is not reused here.
		Object o = managerFromSpyValueClassName.get(spyValueClassName);
		if (o instanceof IManageValueClass)
			return (IManageValueClass)o;
		else if (o instanceof String) {
			// Construct on first use and cache the instance
			imvc = invokeValueManagerConstructor((String)o);
			if (imvc != null)
				managerFromSpyValueClassName.put(spyValueClassName, imvc);
		}

		return imvc;
	}
	// Fetch the property converter for a given class
	public static IConvertPropertyClass forPropertyClass(String propertyClassName) {

		IConvertPropertyClass icpc = null;
		// Follows the same String-then-instance caching as the manager lookups; an unregistered
		// property class yields null.
		Object o = propertyConverterFromPropertyClassName.get(propertyClassName);
		if (o instanceof IConvertPropertyClass)
			return (IConvertPropertyClass)o;
		else if (o instanceof String) {
			// Construct on first use and cache the instance
			icpc = invokePropertyConstructor((String)o);
			if (icpc != null)
				propertyConverterFromPropertyClassName.put(propertyClassName, icpc);
		}

		return icpc;
	}

	// Fetch the value converter for a given class
	public static IConvertValueClass valueConverterForClass(String className) {

		IConvertValueClass icvc = null;
		Object o = converterFromClassName.get(className);
		// An unregistered class returns null here before any type test.
		if (o == null)
			return null;
		else if (o instanceof IConvertValueClass)
			return (IConvertValueClass)o;
		else if (o instanceof String) {
			// Construct on first use and cache the instance
			icvc = invokeConverterConstructor((String)o);
			if (icvc != null)
				converterFromClassName.put(className, icvc);
		}

		return icvc;
	}


	// Fetch the Java display object for a given class
	public static IDisplayValueClass jfcDisplayClassForSpyValueClass(String spyValueClassName) {

		IDisplayValueClass idvc = null;
		// Resolves the name given to the five-argument addValueManager and caches the built
		// instance in place of it; a name without a display class yields null.
		Object o = jfcDisplayClassFromSpyValueClassName.get(spyValueClassName);
		if (o instanceof IDisplayValueClass)
			return (IDisplayValueClass)o;
		else if (o instanceof String) {
			// Construct on first use and cache the instance
			idvc = invokeDisplayValueConstructor((String)o);
			if (idvc != null)
				jfcDisplayClassFromSpyValueClassName.put(spyValueClassName, idvc);
		}

		return idvc;
	}

	// Fetch the SWT display object for a given class
	public static IDisplayValueClass swtDisplayClassForSpyValueClass(String spyValueClassName) {

		IDisplayValueClass idvc = null;
		// Works like the JFC lookup above, but against the SWT map.
		Object o = swtDisplayClassFromSpyValueClassName.get(spyValueClassName);
		if (o instanceof IDisplayValueClass)
			return (IDisplayValueClass)o;
		else if (o instanceof String) {
			// Construct on first use and cache the instance
			idvc = invokeDisplayValueConstructor((String)o);
			if (idvc != null)
				swtDisplayClassFromSpyValueClassName.put(spyValueClassName, idvc);
		}

		return idvc;
	}


	/**
	 * Marker set of wrapper and primitive type names used by isValueClass. The Boolean values mean
	 * nothing beyond presence. The static block at the end of the class fills it.
	 */
	protected static Hashtable primitives = new Hashtable(20);

	/**
	 * Class object for SpyValueClass, loaded by name on the first call to convertFromSpyValueClass
	 * and reused after that.
	 */
	static Class spyValueClass;

	/**
	 * Package-private; the first static block creates the single instance that doCompare uses.
	 */
	RegisteredConverters() {
	}

		/**
		 * Returns objects that SpyMemory handles natively unchanged. Otherwise it returns a
		 * persisted form: a registered value goes through its manager, and anything else becomes a
		 * persisted RemoteProxyReference. persistMode is passed straight to SpyMemoryPersist.
		 */
		public static Object convertToSpyValueClass (Object objectArg, int persistMode)  {
			// objectArg keeps the caller's object, while o holds the possibly converted value that
			// every later lookup uses.
			Object o = objectArg;  // may be changed due to wrappers
			if (SpyMemory.isSupported(objectArg))
				return objectArg;

			Class paramClass = objectArg.getClass();
			String paramClassName = paramClass.getName();

			// May need to get converted into a different object
			IConvertValueClass icvc = valueConverterForClass(paramClassName);
			// A value converter replaces the object, and the class name is read again from the
			// result, so the manager lookup below is for the converted type. For example, a
			// converter that yields a Vector sends the object to the .Vector manager.
			if (icvc != null) {
				o = icvc.convertToValue(o);
				paramClass = o.getClass();
				paramClassName = paramClass.getName();
			}

			// Check for final ValueClass (but not test script object or proxy objects)
			IManageValueClass paramValue =
				paramClass.isArray() ?
					managerForClass("[Ljava.lang.Object;"):
					managerForClass(paramClassName);
			// Any class with a value manager is persisted by value, and the proxy path below is
			// skipped.
			if (paramValue != null)

				return new SpyMemoryPersist(persistMode).persistOut(o, paramValue);

			// May be a remote object being passed back in to the same vm - get the current
			// domain and see if it has a Proxy for this
			ProxyTestObject paramProxy = null;
			// Three kinds of object reach this point: a ProxyTestObject, which is used as its own
			// proxy; a TestObject, which already carries a remote reference; and any other object,
			// whose proxy comes from the domain implementation of the message currently being
			// handled.
			if (o instanceof ProxyTestObject)
				paramProxy = (ProxyTestObject)o;
			else if (!(o instanceof TestObject)) {

				TestDomainImplementation domainImplementation =
					TestContext.getRunningTestContext().getDomainImplementationForCurrentMessage();
				// Without a current message domain no proxy can be found, so the call is rejected
				// as a bad argument.
				if (domainImplementation == null)
					throw new BadArgumentException(Message.fmt("registeredconverters.callwithobjectreference"));
				paramProxy = domainImplementation.getProxy(o);
				if (paramProxy == null)
					throw new Error("domainImplementation.getProxy() returned null");
			}

			RemoteProxyReference proxyRef = null;
			// A TestObject must already hold a remote proxy reference; one that was never
			// registered is rejected.
			if (o instanceof TestObject) {
				// Test domain original object being passed back in:
				proxyRef = ((TestObject)o).getObjectReference().getRemoteProxyReference();
				if (proxyRef == null)
					throw new BadArgumentException(Message.fmt("registeredconverters.callwithunregisteredtestobject"));
			}
			else if (paramProxy != null && paramProxy instanceof DomainProxy) {
				// A DomainProxy is referenced by its test domain name and test object class name,
				// so register is not called for it.
				DomainProxy domainProxy = (DomainProxy)paramProxy;
				proxyRef = new RemoteProxyReference(
					TestContext.getRunningTestContextReference(),
					domainProxy.getTestDomain().getName(),
					domainProxy.getTestObjectClassName()
				);
			}
			else {
				// Any other proxy must report a test object class name, and a null name raises an
				// Error. register is then called on every pass through this branch, and the id it
				// returns goes into the reference.
				String testObjectClassName = paramProxy.getTestObjectClassName();
				if (testObjectClassName == null)
					throw new Error("Internal error: Fix proxy - testObjectClassName is null for: " + paramProxy.getClass().getName());
				Object newRegisteredId = paramProxy.register();
				proxyRef = new RemoteProxyReference(
					TestContext.getRunningTestContextReference(),
					newRegisteredId,
					testObjectClassName
				);
			}
			// The reference is persisted through the manager that the static block registered for
			// RemoteProxyReference.
			return new SpyMemoryPersist(persistMode).persistOut(proxyRef, managerForClass("com.bravoria.test.ft.sys.RemoteProxyReference"));
		}

		// Convert spyvalue class into an object.
		public static Object convertFromSpyValueClass (Object objectArg) {
			if (objectArg == null)
				return null;
			// Only objects whose class is exactly SpyValueClass are restored. Comparing Class
			// objects excludes subclasses, and any other object is returned as is. The Class is
			// resolved by name once and then cached in spyValueClass.
			if (objectArg.getClass() != ((spyValueClass == null) ? (spyValueClass = classForName("com.bravoria.test.ft.sys.SpyValueClass")) : spyValueClass))
				return objectArg;

			return new SpyMemoryPersist().persistIn((SpyValueClass)objectArg);
		}

		public static Object convertPropertyClassObject (Object objectArg) {
			if (objectArg == null)
				return null;

			// The lookup uses the exact runtime class name, so a subclass of a registered class
			// does not match and raises RationalTestException.
			IConvertPropertyClass icpc = forPropertyClass(objectArg.getClass().getName());
			if (icpc == null)
				throw new RationalTestException("Unsupported PropertyClass: " + objectArg.getClass().getName());

			return icpc.convert(objectArg);
		}

		public static Object convertToValueClassObject (Object objectArg) {
			if (objectArg == null)
				return null;

			// valueConverterForClass returns null for an unknown class, but this method throws
			// RationalTestException instead.
			IConvertValueClass icvc = valueConverterForClass(objectArg.getClass().getName());
			if (icvc == null)
				throw new RationalTestException("Unsupported conversion to value class for: " + objectArg.getClass().getName());
			return icvc.convertToValue(objectArg);
		}

		/**
		 * Static entry point that routes through the single instance created in the first static
		 * block.
		 */
		public static int doCompare (Object control, Object spyValue) {
			return myself.compare(control, spyValue);
		}

		/**
		 * Every branch here scores 100 for a match and 0 otherwise; a value manager's result is
		 * passed through unchanged.
		 */
		public int compare (Object control, Object spyValue) {

			// null-handling
			if (control == null)
				return (spyValue == null) ? 100 : 0;

			// Boolean and String values use equals with no conversion, so Boolean.TRUE compared
			// with the String "true" scores 0.
			if ((control instanceof Boolean) || (control instanceof String))
				return control.equals(spyValue) ? 100 : 0;

			Class paramClass = control.getClass();
			String paramClassName = paramClass.getName();

			// sameClass becomes false only when spyValue is non-null and of a different runtime
			// class. A null spy value counts as the same class, so a numeric control then goes
			// through equals and scores 0.
			boolean sameClass = true;
			String spyClassName = null;
			if (spyValue != null)
				spyClassName = spyValue.getClass().getName();
			if (!paramClassName.equals(spyClassName) && spyValue != null)
				sameClass = false;

			// Integral values of different classes are compared as longs. Integer 5 against Long
			// 5L gives 5 == 5 and scores 100, and Character 'A' against Integer 65 also scores 100
			// through the char code.
			if ((control instanceof Integer) ||
				(control instanceof Long) ||
				(control instanceof Byte) ||
				(control instanceof Character) ||
				(control instanceof Short)) {
				if (sameClass)
					return control.equals(spyValue) ? 100 : 0;
				if (!(spyValue instanceof Number) && !(spyValue instanceof Character))
					return 0;

				long l0 = convertToLong(control);
				long l1 = convertToLong(spyValue);
				return (l0 == l1) ? 100 : 0;
			} else if ((control instanceof Float) || (control instanceof Double)) {
				// Values of the same wrapper class use equals, which for Float and Double treats
				// NaN as equal to NaN and 0.0 as different from -0.0.
				if (sameClass)
					return control.equals(spyValue) ? 100 : 0;

				// Mixed Float and Double values are widened to double. Float 1.5f against Double
				// 1.5 scores 100, but Float 0.1f against Double 0.1 scores 0 because the float
				// widens to 0.10000000149011612.
				if (!(spyValue instanceof Number))
					return 0;
				double d0 = ((Number)control).doubleValue();
				double d1 = ((Number)spyValue).doubleValue();

				return (d0 == d1) ? 100 : 0;
			}

			// Two JComboBoxes may have different models, so compare only their selected items
			// instead of their internal model data structures.
			if (control instanceof  JComboBox && sameClass) {
				// Recurses on the two selected items, so they follow the same rules; two String
				// selections, for example, are scored by equals.
				return spyValue == null ? 0 : compare(((JComboBox) control).getSelectedItem(), ((JComboBox) spyValue).getSelectedItem());
			} else {

				// Arrays share the Object[] manager, as in convertToSpyValueClass. A class with no
				// manager scores 0 instead of failing.
				IManageValueClass imvc =
					paramClass.isArray() ?
						managerForClass("[Ljava.lang.Object;"):
						managerForClass(paramClassName);
				if (imvc == null)
					return 0;

				try {
					// Passes itself as the comparer argument so the manager has this compare
					// method at hand for nested values; any exception counts as a mismatch and
					// scores 0.
					return imvc.compare(control, spyValue, this);
				} catch (Exception ex) {
					return 0;
				}
			}
		}

		private static long convertToLong (Object charOrLong) {

                        // Character is not a Number, so it is widened from its char code; every
                        // other value must be a Number.
                        if (charOrLong instanceof Character)
                               return (long)((Character)charOrLong).charValue();

			return ((Number)charOrLong).longValue();
		}

		/**
		 * Wraps any Throwable, errors included, in a ConverterException whose formatted message
		 * holds the class name and the cause's text. The lookup methods let this exception
		 * propagate.
		 */
		public static IManageValueClass invokeValueManagerConstructor (String classname) throws ConverterException {
			try {
				return (IManageValueClass)FtReflection.invokeConstructorExt(classname);
			} catch (Throwable rte) {
				String errorString = Message.fmt("registeredconverters.construct_value_manager_failed",
					classname, rte.toString());
				throw new ConverterException(errorString);
			}
		}

		/**
		 * Follows the same wrapping pattern for property converters, with its own message key.
		 */
		public static IConvertPropertyClass invokePropertyConstructor (String classname) throws ConverterException {
			try {
				return (IConvertPropertyClass)FtReflection.invokeConstructorExt(classname);
			} catch (Throwable rte) {
				String errorString = Message.fmt("registeredconverters.construct_property_converter_failed",
					classname, rte.toString());
				throw new ConverterException(errorString);
			}
		}

		/**
		 * Follows the same wrapping pattern, but calls FtReflection.invokeConstructor instead of
		 * invokeConstructorExt.
		 */
		public static IConvertValueClass invokeConverterConstructor (String classname) throws ConverterException {
			try {
				return (IConvertValueClass)FtReflection.invokeConstructor(classname);
			} catch (Throwable rte) {
				String errorString = Message.fmt("registeredconverters.construct_value_converter_failed",
					classname, rte.toString());
				throw new ConverterException(errorString);
			}
		}

		/**
		 * Follows the same wrapping pattern for display classes, whether a JFC or an SWT lookup
		 * asked for them.
		 */
		public static IDisplayValueClass invokeDisplayValueConstructor (String classname) throws ConverterException {
			try {
				return (IDisplayValueClass)FtReflection.invokeConstructorExt(classname);
			} catch (Throwable rte) {
				String errorString = Message.fmt("registeredconverters.construct_display_value_failed",
					classname, rte.toString());
				throw new ConverterException(errorString);
			}
		}

		/**
		 * Lists each spy value name with its manager, then each property converter the same way.
		 * It prints the class name both for entries still held as Strings and for constructed
		 * instances. Value converters and display classes are not included.
		 */
		public String toString () {
			StringBuffer sbuf = new StringBuffer();
			sbuf.append("ValueManagers: ");
			Enumeration e = managerFromSpyValueClassName.keys();
			Enumeration e2 = managerFromClassName.keys();
			while(e.hasMoreElements()) {
				String valueClassName = (String)e.nextElement();
				String otherClassName = e2.hasMoreElements() ? (String)e2.nextElement() : null;
				sbuf.append("valueClass=" + valueClassName);
				sbuf.append("otherClass=" + otherClassName);
				Object oObj = managerFromSpyValueClassName.get(valueClassName);
				if (oObj instanceof String)
					sbuf.append(" classname=" + oObj + "\r\n");
				else
					sbuf.append(" classname=" + oObj.getClass().getName() + "\r\n");
			}
			sbuf.append("\r\n PropertyConverters: ");

			e = propertyConverterFromPropertyClassName.keys();
			while(e.hasMoreElements()) {
				String valueClassName = (String)e.nextElement();
				sbuf.append("property=" + valueClassName);
				Object oObj = propertyConverterFromPropertyClassName.get(valueClassName);
				if (oObj instanceof String)
					sbuf.append(" classname=" + oObj + "\r\n");
				else
					sbuf.append(" classname=" + oObj.getClass().getName() + "\r\n");
			}
			return sbuf.toString();
		}

		/**
		 * A class counts as a value class when it has a built-in primitive or wrapper name, a
		 * value manager or a value converter; a property converter alone does not count.
		 */
		public static boolean isValueClass(String className) {

			return primitives.get(className) != null ||
				isRegisteredClassName(className) || hasRegisteredValueConverter(className);
		}

		/**
		 * Turns a missing class into NoClassDefFoundError, which is unchecked, so callers need not
		 * handle ClassNotFoundException.
		 */
		static Class classForName(String className) {
			try {
				return Class.forName(className);
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}

	static {
		// Lists both the wrapper class names and the primitive type names, so isValueClass accepts
		// "int" as well as "java.lang.Integer". This block runs last in static initialization,
		// after the first block has already created myself.
		primitives.put("java.lang.String", Boolean.TRUE);
		primitives.put("java.lang.Integer", Boolean.TRUE);
		primitives.put("java.lang.Boolean", Boolean.TRUE);
		primitives.put("java.lang.Long", Boolean.TRUE);
		primitives.put("java.lang.Short", Boolean.TRUE);
		primitives.put("java.lang.Float", Boolean.TRUE);
		primitives.put("java.lang.Double", Boolean.TRUE);
		primitives.put("java.lang.Character", Boolean.TRUE);
		primitives.put("java.lang.Byte", Boolean.TRUE);
		primitives.put("int", Boolean.TRUE);
		primitives.put("boolean", Boolean.TRUE);
		primitives.put("long", Boolean.TRUE);
		primitives.put("short", Boolean.TRUE);
		primitives.put("float", Boolean.TRUE);
		primitives.put("double", Boolean.TRUE);
		primitives.put("char", Boolean.TRUE);
		primitives.put("byte", Boolean.TRUE);
	}
}
