package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.BadArgumentException;
import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.domain.DescribedObjectReference;
import com.bravoria.test.ft.domain.DomainProxy;
import com.bravoria.test.ft.domain.IProxyBase;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.TestDomainImplementation;
import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.services.StringTableService;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.StringUtilities;
import com.bravoria.test.ft.value.converters.IConvertValueClass;
import com.bravoria.test.ft.value.converters.IMapCanonicalNameToType;
import com.bravoria.test.ft.value.converters.IMapTypeToCanonicalName;
import com.bravoria.test.ft.value.jfc.IDisplayValueClass;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.property.IConvertPropertyClass;
import com.bravoria.test.util.ServiceBroker;
import com.bravoria.test.value.Decimal;
import com.bravoria.test.value.UByte;
import com.bravoria.test.value.UInt32;
import com.bravoria.test.value.UInt64;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JComboBox;

/**
 * Static registry that maps value classes, canonical names and property classes to the names of
 * their manager, converter and display classes. Each table holds either a class-name string or,
 * once a lookup has built it, the instance itself. Every lookup must accept both forms. The shared
 * instance is also offered to the service broker as the canonical-name/type mapping service.
 */
public class RegisteredConverters
	implements
		ICompareValueClass,
		IMapCanonicalNameToType,
		IMapTypeToCanonicalName
{

	private static FtDebug debug = new FtDebug("registeredconverters");

	/**
	 * Values are a manager class name (String) until the first successful managerForClass call,
	 * which replaces the name with the constructed IManageValueClass.
	 */
	private static Hashtable managerFromClassName = new Hashtable();
	private static Hashtable managerFromCanonicalName = new Hashtable();
	private static Hashtable jfcDisplayClassFromCanonicalName = new Hashtable();
	private static Hashtable swtDisplayClassFromCanonicalName = new Hashtable();
	private static Hashtable propertyConverterFromPropertyClassName =
		new Hashtable();
	private static Hashtable converterFromClassName = new Hashtable();
	/**
	 * Values are a class-name String or a Class. String entries are turned into Class objects the
	 * first time getTypeForCanonicalName resolves them.
	 */
	private static Hashtable classFromCanonicalName = new Hashtable();
	/**
	 * Only the presence of a key matters; Boolean.TRUE is just a marker. The keys are names as
	 * returned by Class.getName(), so the primitive types appear as "int", "long" and so on.
	 */
	private static Hashtable primitives = new Hashtable(20);
	/**
	 * This instance must be created before the static block below runs, because the block hands it
	 * to the service broker. Static initializers run in textual order, so this field has to stay
	 * above the block.
	 */
	private static RegisteredConverters myself = new RegisteredConverters();

	static {
		addValueManager(
			".Application",
			"com.bravoria.test.ft.config.Application",
			"com.bravoria.test.ft.config.ApplicationValue");

		addValueManager(
			".ApplicationList",
			"com.bravoria.test.ft.config.ApplicationList",
			"com.bravoria.test.ft.config.ApplicationListValue");

		addValueManager(
			".Browser",
			"com.bravoria.test.ft.enabler.Browser",
			"com.bravoria.test.ft.enabler.BrowserValue");

		addValueManager(
			".BrowserList",
			"com.bravoria.test.ft.enabler.BrowserList",
			"com.bravoria.test.ft.enabler.BrowserListValue");

		addValueManager(
			".ComponentModel",
			"com.bravoria.test.ft.sys.ComponentModel",
			"com.bravoria.test.ft.sys.ComponentModelValue");

		addValueManager(
			".ConfigFile",
			"com.bravoria.test.ft.util.ConfigFile",
			"com.bravoria.test.ft.util.ConfigFileValue");

		addValueManager(
			".ConfigFileSection",
			"com.bravoria.test.ft.util.ConfigFileSection",
			"com.bravoria.test.ft.util.ConfigFileSectionValue");

		addValueManager(
			".ConfigPrefs",
			"com.bravoria.test.ft.config.ConfigPreferences",
			"com.bravoria.test.ft.config.ConfigPreferencesValue");

		addValueManager(
			".Configuration",
			"com.bravoria.test.ft.util.Configuration",
			"com.bravoria.test.ft.util.ConfigurationValue");

		addValueManager(
			".ConfigurationList",
			"com.bravoria.test.ft.util.ConfigurationList",
			"com.bravoria.test.ft.util.ConfigurationListValue");

		addValueManager(
			".DatastorePrefs",
			"com.bravoria.test.ft.script.impl.DatastorePreferences",
			"com.bravoria.test.ft.script.impl.DatastorePreferencesValue");

		addValueManager(
			".Defaults",
			"com.bravoria.test.ft.util.Defaults",
			"com.bravoria.test.ft.util.DefaultsValue");

		addValueManager(
			".DescribedObject",
			"com.bravoria.test.ft.domain.DescribedObject",
			"com.bravoria.test.ft.domain.DescribedObjectValue");

		addValueManager(
			".DomainImplementation",
			"com.bravoria.test.ft.sys.DomainImplementation",
			"com.bravoria.test.ft.sys.DomainImplementationValue");

		addValueManager(
			".DpImportPrefs",
			"com.bravoria.test.ft.datapool.impl.DPImportPreferences",
			"com.bravoria.test.ft.datapool.impl.DPImportPreferencesValue");

		addValueManager(
			".EclipseShell",
			"com.bravoria.test.ft.enabler.EclipseShell",
			"com.bravoria.test.ft.enabler.EclipseShellValue");

		addValueManager(
			".EclipseShellList",
			"com.bravoria.test.ft.enabler.EclipseShellList",
			"com.bravoria.test.ft.enabler.EclipseShellListValue");

		addValueManager(
			".HashSet",
			"com.bravoria.test.ft.sys.HashSetEx",
			"com.bravoria.test.ft.sys.HashSetValue");

		addValueManager(
			".Hashtable",
			"com.bravoria.test.ft.sys.HashtableEx",
			"com.bravoria.test.ft.sys.HashtableValue");

		addValueManager(
			".JVM",
			"com.bravoria.test.ft.enabler.JVM",
			"com.bravoria.test.ft.enabler.JVMValue");

		addValueManager(
			".JVMList",
			"com.bravoria.test.ft.enabler.JVMList",
			"com.bravoria.test.ft.enabler.JVMListValue");

		addValueManager(
			".LogMessage",
			"com.bravoria.test.ft.services.LogMessageAdapter",
			"com.bravoria.test.ft.services.LogMessageAdapterValue");

		addValueManager(
			".MethodSpec",
			"com.bravoria.test.ft.sys.MethodSpecification",
			"com.bravoria.test.ft.sys.MethodSpecificationValue");

		addValueManager(
			".MonitorUIPrefs",
			"com.bravoria.test.ft.services.MonitorUIPreferences",
			"com.bravoria.test.ft.services.MonitorUIPreferencesValue");

		// This key is the name Object[].class.getName() returns. The array branches in
		// convertToSpyValueClass, compare and copy all look up this one entry, so renaming it
		// breaks array handling everywhere.
		addValueManager(
			".objArray",
			"[Ljava.lang.Object;",
			"com.bravoria.test.ft.sys.ObjectArrayValue");

		addValueManager(
			".ObjectMapInfo",
			"com.bravoria.test.ft.recorder.ScriptInformation$ObjectMapInformation",
			"com.bravoria.test.ft.recorder.ObjectMapInformationValue");

		addValueManager(
			".Option",
			"com.bravoria.test.ft.util.OptionDefinitionJava",
			"com.bravoria.test.ft.util.OptionDefinitionJavaValue");

		addValueManager(
			".OptionDefaults",
			"com.bravoria.test.ft.util.OptionDefaults",
			"com.bravoria.test.ft.util.OptionDefaultsValue");

		addValueManager(
			".Options",
			"com.bravoria.test.ft.util.OptionDefinitionsJava",
			"com.bravoria.test.ft.util.OptionDefinitionsJavaValue");

		addValueManager(
			".PlaybackArgusMRU",
			"com.bravoria.test.ft.services.PlaybackArgsPreferences$ArgusMRU",
			"com.bravoria.test.ft.services.PlaybackArgsPreferencesValue$PlaybackArgusMRUValue");

		addValueManager(
			".PlaybackArgsPrefs",
			"com.bravoria.test.ft.services.PlaybackArgsPreferences",
			"com.bravoria.test.ft.services.PlaybackArgsPreferencesValue");

		addValueManager(
			".PlaybackMonitorPrefs",
			"com.bravoria.test.ft.services.PlaybackMonitorPreferences",
			"com.bravoria.test.ft.services.PlaybackMonitorPreferencesValue");

		addValueManager(
			".PropertyConverter",
			"com.bravoria.test.ft.sys.PropertyConverter2",
			"com.bravoria.test.ft.sys.PropertyConverter2Value");

		addValueManager(
			".PropertyConverterManager",
			"com.bravoria.test.ft.sys.PropertyConverterManager2",
			"com.bravoria.test.ft.sys.PropertyConverterManager2Value");

		addValueManager(
			".Proxy",
			"com.bravoria.test.ft.sys.Proxy2",
			"com.bravoria.test.ft.sys.Proxy2Value");

		addValueManager(
			".ProxyManager",
			"com.bravoria.test.ft.sys.ProxyManager2",
			"com.bravoria.test.ft.sys.ProxyManager2Value");

    addValueManager(
      ".PropertyDetails",
      "com.bravoria.test.ft.sys.PropertyDetails",
      "com.bravoria.test.ft.sys.PropertyDetailsValue");

		addValueManager(
			".PropertiesManager",
			"com.bravoria.test.ft.sys.PropertiesManager2",
			"com.bravoria.test.ft.sys.PropertiesManager2Value");

		addValueManager(
			".RegisteredObjRef",
			"com.bravoria.test.ft.sys.RegisteredObjectReference",
			"com.bravoria.test.ft.sys.RegisteredObjectReferenceValue");

		addValueManager(
			".RegisteredDORef",
			"com.bravoria.test.ft.domain.RegisteredDescribedObjectReference",
			"com.bravoria.test.ft.domain.RegisteredDescribedObjectReferenceValue");

		addValueManager(
			".RemoteProxyRef",
			"com.bravoria.test.ft.sys.RemoteProxyReference",
			"com.bravoria.test.ft.sys.RemoteProxyReferenceValue");

		addValueManager(
			".Role",
			"com.bravoria.test.ft.ui.Role",
			"com.bravoria.test.ft.ui.RoleValue");

		addValueManager(
			".RoleMap",
			"com.bravoria.test.ft.ui.RoleMap",
			"com.bravoria.test.ft.ui.RoleMapValue");

		addValueManager(
			".ScriptInfo",
			"com.bravoria.test.ft.recorder.ScriptInformation",
			"com.bravoria.test.ft.recorder.ScriptInformationValue");

		addValueManager(
			".SelectActionUIPreferences",
			"com.bravoria.test.ft.recorder.jfc.SelectActionUIPreferences",
			"com.bravoria.test.ft.recorder.jfc.SelectActionUIPreferencesValue");

		addValueManager(
			".SelectObjectPrefs",
			"com.bravoria.test.ft.recorder.SelectObjectPreferences",
			"com.bravoria.test.ft.recorder.SelectObjectPreferencesValue");

		addValueManager(
			".ToolbarUIPrefs",
			"com.bravoria.test.ft.recorder.ToolbarUIPreferences",
			"com.bravoria.test.ft.recorder.ToolbarUIPreferencesValue");

		addValueManager(
			".ui.FontPrefs",
			"com.bravoria.test.ft.util.FontPreferences",
			"com.bravoria.test.ft.util.FontPreferencesValue");

		addValueManager(
			".ui.OmFindFilter",
			"com.bravoria.test.ft.ui.map.OmFindFilter",
			"com.bravoria.test.ft.ui.map.OmFindFilterSetValue$OmFindFilterValue");

		addValueManager(
			".ui.OmFindFilterContainer",
			"com.bravoria.test.ft.ui.map.OmFindFilter$OmFindFilterContainer",
			"com.bravoria.test.ft.ui.map.OmFindFilterSetValue$OmFindFilterContainerValue");

		addValueManager(
			".ui.OmFindFilterProperty",
			"com.bravoria.test.ft.ui.map.OmFindFilter$OmFindFilterProperty",
			"com.bravoria.test.ft.ui.map.OmFindFilterSetValue$OmFindFilterPropertyValue");

		addValueManager(
			".ui.OmFindFilterSet",
			"com.bravoria.test.ft.ui.map.OmFindFilterSet",
			"com.bravoria.test.ft.ui.map.OmFindFilterSetValue");

		addValueManager(
			".ui.OmFindFilterSetElement",
			"com.bravoria.test.ft.ui.map.OmFindFilterSet$OmFindFilterSetElement",
			"com.bravoria.test.ft.ui.map.OmFindFilterSetValue$OmFindFilterSetElementValue");

		addValueManager(
			".ui.OmQuickFindSet",
			"com.bravoria.test.ft.ui.map.OmQuickFindSet",
			"com.bravoria.test.ft.ui.map.OmQuickFindSetValue");

		addValueManager(
			".UsersPrefs",
			"com.bravoria.test.ft.util.UsersPreferences",
			"com.bravoria.test.ft.util.UsersPreferencesValue");

		addValueManager(
			".ValueConverter",
			"com.bravoria.test.ft.sys.ValueConverter2",
			"com.bravoria.test.ft.sys.ValueConverter2Value");

		addValueManager(
			".ValueConverterManager",
			"com.bravoria.test.ft.sys.ValueConverterManager2",
			"com.bravoria.test.ft.sys.ValueConverterManager2Value");

		addValueManager(
			".ValueManager",
			"com.bravoria.test.ft.sys.ValueManager2",
			"com.bravoria.test.ft.sys.ValueManager2Value");

		addValueManager(
			".ValueManagerManager",
			"com.bravoria.test.ft.sys.ValueManagerManager2",
			"com.bravoria.test.ft.sys.ValueManagerManager2Value");

		addValueManager(
			".Vector",
			"java.util.Vector",
			"com.bravoria.test.ft.value.managers.VectorValue");

		addValueManager(
			".WindowUIPrefs",
			"com.bravoria.test.ft.ui.WindowUIPreferences",
			"com.bravoria.test.ft.ui.WindowUIPreferencesValue");

		addValueManager(
			".TestObjectManager",
			"com.bravoria.test.ft.sys.TestObjectManager2",
			"com.bravoria.test.ft.sys.TestObjectManager2Value");

		addValueManager(
			".TestObject",
			"com.bravoria.test.ft.sys.TestObjectItem",
			"com.bravoria.test.ft.sys.TestObjectItem2Value");

    addValueManager(
      ".RecognitionAttributes",
      "com.bravoria.test.ft.object.library.RecognitionAttributes",
      "com.bravoria.test.ft.object.library.RecognitionAttributes2Value");

    addValueManager(
      ".RecognitionAttributesManager",
      "com.bravoria.test.ft.object.library.RecognitionAttributesManager2",
      "com.bravoria.test.ft.object.library.RecognitionAttributesManager2Value");

		addValueManager(
			".DpStore",
			"com.bravoria.test.ft.services.DatapoolStore",
			"com.bravoria.test.ft.services.DatapoolStoreValue");

		addValueManager(
			".VOMOptions",
			"com.bravoria.test.ft.vom.VOMOptions",
			"com.bravoria.test.ft.vom.VOMOptionsValue");

		addValueManager(
			".VomVpTestData",
			"com.bravoria.test.ft.vom.vp.VomVpTestData",
			"com.bravoria.test.ft.vom.vp.VomVpTestDataValue");

		addValueManager(
			".VomData",
			"com.bravoria.test.ft.vom.vp.VomData",
			"com.bravoria.test.ft.vom.vp.VomDataValue");

		addValueManager(
			".VOMRectangles",
			"com.bravoria.test.ft.vom.VOMRectangles",
			"com.bravoria.test.ft.vom.VOMRectanglesValue");

		addValueManager(
			".VOMDataDrive",
			"com.bravoria.test.ft.vom.VOMDataDrive",
			"com.bravoria.test.ft.vom.VOMDataDriveValue");

		// Entries stored as Class objects need no class loading. String entries are loaded lazily
		// by getTypeForCanonicalName. These puts bypass formatAssemblyName.
		classFromCanonicalName.put(".String", String.class);
		classFromCanonicalName.put(".Object", Object.class);
		classFromCanonicalName.put(".Long", Long.class);

		classFromCanonicalName.put(".SpyVector", SpyVector.class);
		classFromCanonicalName.put(".SpyMap", SpyMap.class);

		classFromCanonicalName.put(".TopLevelWindow", com.bravoria.test.ft.sys.graphical.TopLevelWindow.class);

		classFromCanonicalName.put(".ProxyTestObject", ProxyTestObject.class);

		// ".VOMOptions" was already stored as a class-name string by addValueManager above. This
		// put replaces that string with the Class object. The order matters: if this line moved
		// above the registration, the string would win.
		classFromCanonicalName.put(".VOMOptions", com.bravoria.test.ft.vom.VOMOptions.class);

		classFromCanonicalName.put(
			".ActionRecorderAgent",
			"com.bravoria.test.ft.recorder.ActionRecorderAgent");
		classFromCanonicalName.put(
			".ObjectManagerAgent",
			"com.bravoria.test.ft.object.manager.ObjectManagerAgent");
		classFromCanonicalName.put(
			".QueuedMessageResponse",
			"com.bravoria.test.ft.sys.QueuedMessageResponse");

		// Test object canonical names have no leading dot. They are registered only as types here,
		// with no value manager.
		classFromCanonicalName.put(
			"BrowserTabTestObject",
			"com.bravoria.test.ft.object.interfaces.BrowserTabTestObject");
		classFromCanonicalName.put(
			"BrowserTestObject",
			"com.bravoria.test.ft.object.interfaces.BrowserTestObject");
		classFromCanonicalName.put(
			"DocumentTestObject",
			"com.bravoria.test.ft.object.interfaces.DocumentTestObject");
		classFromCanonicalName.put(
			"CrossDomainContainer",
			"com.bravoria.test.ft.object.interfaces.CrossDomainContainer");
		classFromCanonicalName.put(
			"DomainTestObject",
			"com.bravoria.test.ft.object.interfaces.DomainTestObject");
		classFromCanonicalName.put(
			"FileDialogTestObject",
			"com.bravoria.test.ft.object.interfaces.FileDialogTestObject");
		classFromCanonicalName.put(
			"FrameTestObject",
			"com.bravoria.test.ft.object.interfaces.FrameTestObject");
		classFromCanonicalName.put(
			"GuiSubitemTestObject",
			"com.bravoria.test.ft.object.interfaces.GuiSubitemTestObject");
		classFromCanonicalName.put(
			"GuiTestObject",
			"com.bravoria.test.ft.object.interfaces.GuiTestObject");
		classFromCanonicalName.put(
			"InternalFrameTestObject",
			"com.bravoria.test.ft.object.interfaces.InternalFrameTestObject");
		classFromCanonicalName.put(
			"ProcessTestObject",
			"com.bravoria.test.ft.object.interfaces.ProcessTestObject");
		classFromCanonicalName.put(
			"ScrollGuiSubitemTestObject",
			"com.bravoria.test.ft.object.interfaces.ScrollGuiSubitemTestObject");
		classFromCanonicalName.put(
			"ScrollTestObject",
			"com.bravoria.test.ft.object.interfaces.ScrollTestObject");
		classFromCanonicalName.put(
			"SelectGuiSubitemTestObject",
			"com.bravoria.test.ft.object.interfaces.SelectGuiSubitemTestObject");
		classFromCanonicalName.put(
			"SelectScrollGuiSubitemTestObject",
			"com.bravoria.test.ft.object.interfaces.SelectScrollGuiSubitemTestObject");
		classFromCanonicalName.put(
			"StatelessGuiSubitemTestObject",
			"com.bravoria.test.ft.object.interfaces.StatelessGuiSubitemTestObject");
		classFromCanonicalName.put(
			"SubitemTestObject",
			"com.bravoria.test.ft.object.interfaces.SubitemTestObject");
		classFromCanonicalName.put(
			"TestObject",
			"com.bravoria.test.ft.object.interfaces.TestObject");
		classFromCanonicalName.put(
			"TextGuiSubitemTestObject",
			"com.bravoria.test.ft.object.interfaces.TextGuiSubitemTestObject");
		classFromCanonicalName.put(
			"TextGuiTestObject",
			"com.bravoria.test.ft.object.interfaces.TextGuiTestObject");
		classFromCanonicalName.put(
			"TextScrollTestObject",
			"com.bravoria.test.ft.object.interfaces.TextScrollTestObject");
		classFromCanonicalName.put(
			"TextSelectGuiSubitemTestObject",
			"com.bravoria.test.ft.object.interfaces.TextSelectGuiSubitemTestObject");
		classFromCanonicalName.put(
			"ToggleGUITestObject",
			"com.bravoria.test.ft.object.interfaces.ToggleGUITestObject");
		classFromCanonicalName.put(
			"ToggleTestObject",
			"com.bravoria.test.ft.object.interfaces.ToggleTestObject");
		classFromCanonicalName.put(
			"TopLevelTestObject",
			"com.bravoria.test.ft.object.interfaces.TopLevelTestObject");
		classFromCanonicalName.put(
			"TopLevelSubitemTestObject",
			"com.bravoria.test.ft.object.interfaces.TopLevelSubitemTestObject");
		classFromCanonicalName.put(
			"TrackbarTestObject",
			"com.bravoria.test.ft.object.interfaces.TrackbarTestObject");
        classFromCanonicalName.put(
          "EmbeddedBrowserTestObject",
          "com.bravoria.test.ft.object.interfaces.EmbeddedBrowserTestObject");
        classFromCanonicalName.put(
          "FrameSubitemTestObject",
          "com.bravoria.test.ft.object.interfaces.FrameSubitemTestObject");
        classFromCanonicalName.put(
          "EclipseTestObject",
          "com.bravoria.test.ft.object.interfaces.EclipseTestObject");
        classFromCanonicalName.put(
          "ShellTestObject",
          "com.bravoria.test.ft.object.interfaces.ShellTestObject");
        classFromCanonicalName.put(
          "PaletteGuiSubitemTestObject",
          "com.bravoria.test.ft.object.interfaces.PaletteGuiSubitemTestObject");
        classFromCanonicalName.put(
          "GefEditPartTestObject",
          "com.bravoria.test.ft.object.interfaces.GefEditPartTestObject");
        classFromCanonicalName.put(
          "TabitemTestObject",
          "com.bravoria.test.ft.object.interfaces.TabitemTestObject");
        classFromCanonicalName
				  .put("MessageBoxTestObject",
				   "com.bravoria.test.ft.object.interfaces.MessageBoxTestObject");
        classFromCanonicalName.put(
          "ColorDialogTestObject",
		  "com.bravoria.test.ft.object.interfaces.ColorDialogTestObject");

		classFromCanonicalName
				  .put("DojoSpinnerTestObject",
				   "com.bravoria.test.ft.object.interfaces.dojo.DojoSpinnerTestObject");

		classFromCanonicalName.put(".ITestData", com.bravoria.test.ft.vp.ITestData.class);

		classFromCanonicalName.put(".script.Subitem", com.bravoria.test.ft.script.Subitem.class);

		primitives.put("java.lang.String", Boolean.TRUE);
		primitives.put("java.lang.Integer", Boolean.TRUE);
		primitives.put("java.lang.Boolean", Boolean.TRUE);
		primitives.put("java.lang.Long", Boolean.TRUE);
		primitives.put("java.lang.Short", Boolean.TRUE);
		primitives.put("java.lang.Float", Boolean.TRUE);
		primitives.put("java.lang.Double", Boolean.TRUE);
		primitives.put("java.lang.Character", Boolean.TRUE);
		primitives.put("java.lang.Byte", Boolean.TRUE);
		primitives.put("com.bravoria.test.value.Decimal", Boolean.TRUE);
		primitives.put("com.bravoria.test.value.UByte", Boolean.TRUE);
		primitives.put("com.bravoria.test.value.UInt32", Boolean.TRUE);
		primitives.put("com.bravoria.test.value.UInt64", Boolean.TRUE);
		primitives.put("int", Boolean.TRUE);
		primitives.put("boolean", Boolean.TRUE);
		primitives.put("long", Boolean.TRUE);
		primitives.put("short", Boolean.TRUE);
		primitives.put("float", Boolean.TRUE);
		primitives.put("double", Boolean.TRUE);
		primitives.put("char", Boolean.TRUE);
		primitives.put("byte", Boolean.TRUE);

		// Offer the shared instance as the name/type mapping services.
		ServiceBroker.getServiceBroker().provideService(
			IMapCanonicalNameToType.class.getName(),
			myself);

		ServiceBroker.getServiceBroker().provideService(
			IMapTypeToCanonicalName.class.getName(),
			myself);
	}

	/**
	 * Package-private, so only this package can create instances besides the shared one.
	 */
	RegisteredConverters() { }

 /**
	* Can be used to add new value managers at runtime.
	* 
	* @param	canonicalName
	* @param	valueClassName
	* @param	managerClassName
	* 
	* @return	whether or not manager was added (successfully registered)
	*/
	public static boolean addValueManager(
		String canonicalName,
		String valueClassName,
		String managerClassName) {
		// Returns false and touches no table if any argument is null or empty. On success three
		// tables are written, and an existing entry with the same key is overwritten. If one value
		// class is registered under two canonical names, managerFromClassName keeps the manager
		// given last.
		if ((canonicalName == null) || (canonicalName.length() == 0))
			return false;

		if ((valueClassName == null) || (valueClassName.length() == 0))
			return false;

		if ((managerClassName == null) || (managerClassName.length() == 0))
			return false;

		// Only the value class name is normalized; the canonical and manager names are stored as
		// given. Lookups by Class.getName() must match the normalized form.
		valueClassName = StringUtilities.formatAssemblyName(valueClassName);

		// Putting a String here replaces any manager instance cached for this class, so the next
		// lookup constructs a new one.
		managerFromClassName.put(valueClassName, managerClassName);
		managerFromCanonicalName.put(canonicalName, managerClassName);
		classFromCanonicalName.put(canonicalName, valueClassName);
		if (FtDebug.DEBUG) {
			debug.verbose(
				"add (register) value manager file["
					+ managerClassName
					+ "]");
			debug.verbose("\tcanonical class [" + canonicalName + "]");
			debug.verbose("\tvalue class [" + valueClassName + "]");
		}
		return true;
	}
	
 /**
	* Can be used to add new value managers at runtime.
	* 
	* @param	canonicalName
	* @param	valueClassName
	* @param	managerClassName
	* @param	jfcDisplayClass
	* @param	swtDisplayClass
	* 
	* @return	whether or not manager was added (successfully registered)
	*/
	public static boolean addValueManager(
    String canonicalName,
    String valueClassName,
    String managerClassName,
    String jfcDisplayClass,
    String swtDisplayClass) {
    
    // Display classes are recorded only when the base registration succeeded. A null display class
    // leaves any earlier display entry for this canonical name unchanged.
    if (!addValueManager (canonicalName, valueClassName, managerClassName))
      return false;

    if (jfcDisplayClass != null)
      jfcDisplayClassFromCanonicalName.put(canonicalName, jfcDisplayClass);

    if (swtDisplayClass != null)
      swtDisplayClassFromCanonicalName.put(canonicalName, swtDisplayClass);

    if (FtDebug.DEBUG) {
      debug.verbose("\tJFC display class [" + jfcDisplayClass + "]");
      debug.verbose("\tSWT display class [" + swtDisplayClass + "]");
    }

		return true;
	}
	
 /**
	* Can be used to add new property converters at runtime.
	* 
	* @param	propertyClassname
	* @param	converterClassname
	*/
	public static void addPropertyConverter(
    String propertyClassname,
    String converterClassname) {
    
    
    // Invalid input is ignored silently, with no result reported, unlike addValueManager.
    if ((propertyClassname == null) || (propertyClassname.length() == 0))
      return;

    if ((converterClassname == null) || (converterClassname.length() == 0))
      return;

    propertyClassname = StringUtilities.formatAssemblyName(propertyClassname);

    if (FtDebug.DEBUG)
      debug.verbose("addPropertyConverter propertyClassname=" +
        propertyClassname + " converterClassname=" + converterClassname);

		propertyConverterFromPropertyClassName.put(
			propertyClassname,
			converterClassname);
	}
	
 /**
	* Can be used to add new test object classes at runtime.
	* 
	* @param	canonicalName
	* @param	testObjectClassname
	*/
	public static void addTestObject(
    String canonicalName,
    String testObjectClassname) {
    
    if ((canonicalName == null) || (canonicalName.length() == 0))
      return;

    if ((testObjectClassname == null) || (testObjectClassname.length() == 0))
      return;

    testObjectClassname = StringUtilities.formatAssemblyName(testObjectClassname);

    if (FtDebug.DEBUG)
      debug.verbose("addTestObject canonicalName=" +
        canonicalName + " testObjectClassname=" + testObjectClassname);

		// This shares the table with value-manager registrations. Reusing a canonical name
		// replaces its type here, but managerFromCanonicalName keeps its old entry.
		classFromCanonicalName.put(
			canonicalName,
			testObjectClassname);		
	}

 /**
	* Can be used to add new value converters at runtime.
	* 
	* @param	otherClassname
	* @param	converterClassname
	*/
	public static void addValueConverter(
		String otherClassname,
		String converterClassname) {
		if ((otherClassname == null) || (otherClassname.length() == 0))
			return;

		if ((converterClassname == null) || (converterClassname.length() == 0))
			return;

		otherClassname = StringUtilities.formatAssemblyName(otherClassname);

		if (FtDebug.DEBUG)
			debug.verbose(
				"addValueConverter otherClassname="
					+ otherClassname
					+ " converterClassname="
					+ converterClassname);

		converterFromClassName.put(otherClassname, converterClassname);
	}

 /**
   * Get the manager object that handles the given value class.
   * @param   valueClass   Class of the object managed.
   * @return  An IManageValueClass object that can manage values of
   *					the specified class.
   */
	public static IManageValueClass managerForClass(Class valueClass) {
		return managerForClass(valueClass.getName());
	}
	
 /**
	* Get the manager object that handles the given value class.
	* 
	* @param	valueClassName
	* 
   * @return  An IManageValueClass object that can manage values of
	*					the specified class name.
	*/
	public static IManageValueClass managerForClass(String valueClassName) {
		// A name that is not registered gives null. A registered name is constructed once through
		// the test context's class loader and cached, so later calls return the same instance.
		// ClassNotFoundException yields null and leaves the string in place, so the next call
		// tries again. Other exceptions are not caught here. The check and the put are separate
		// Hashtable operations, so two first callers may each build an instance; the last put
		// wins.
		IManageValueClass mgr = null;
		Object managerObject = managerFromClassName.get(valueClassName);
    if (managerObject instanceof IManageValueClass)
      return ((IManageValueClass) managerObject);
    else if (managerObject instanceof String) {
  		try {
	  		mgr = (IManageValueClass) FtReflection.invokeConstructor(TestContext.getClassLoader().loadClass((String)managerObject),
				FtReflection.NilArgs, FtReflection.NilCls);
          if (mgr != null)
            managerFromClassName.put (valueClassName, mgr);
  		} catch (ClassNotFoundException nfe) {}
    }
		return mgr;
	}

 /**
	* Check if a class is actually a registered Value Class or not.
	* @param cls	class to check if it's registered
	* 
	* @return	if passed in class is registered
	*/
	public static boolean isRegisteredClassName(Class cls) {
		boolean isRegistered = (managerFromClassName.get(cls.getName()) != null);
		if (FtDebug.DEBUG)
			debug.verbose(
				"isRegisteredClassName(" + cls.getName() + ") = " + isRegistered);
		return isRegistered;
	}
	
 /**
	* Check if a class is actually a registered Property Class or not.
	* 
	* @param	sourceClass to check if it's registered
	* 
	* @return	if it's registered
	*/
	public static boolean isRegisteredPropertyClassName(Class sourceClass) {
		boolean isRegistered =
			(propertyConverterFromPropertyClassName.get(sourceClass.getName())
				!= null);
		if (FtDebug.DEBUG)
			debug.verbose(
				"isRegisteredPropertyClassName("
					+ sourceClass.getName()
					+ ") = "
					+ isRegistered);
		return isRegistered;
	}
	
 /**
	* Check if a class is actually a registered VAlue Converter or not.
	* 
	* @param	sourceClass to check if it's registered
	* 
	* @return	if it's registered
	*/
	public static boolean hasRegisteredValueConverter(Class sourceClass) {
		boolean isRegistered =
			(converterFromClassName.get(sourceClass.getName()) != null);
		if (FtDebug.DEBUG)
			debug.verbose(
				"converterFromClassName("
					+ sourceClass.getName()
					+ ") = "
					+ isRegistered);
		return isRegistered;
	}
	
 /**
	* Get the manager object that handles the given value class. 
	* Searches for a value manager by Canonical name.
	* 
   * Perform a value manager lookup using a canonical class name.
	* @param	canonicalName	the canonicalName to lookup.
   * @return  An IManageValueClass object that can manage values of
	*					the specified class.
	*/
	public static IManageValueClass managerForCanonicalName(String canonicalName) {
		IManageValueClass mgr = null;
		Object managerObject = managerFromCanonicalName.get(canonicalName);
    if (managerObject instanceof IManageValueClass)
      return ((IManageValueClass) managerObject);
    else if (managerObject instanceof String) {
  		try {
	  		// This cache is separate from managerFromClassName. One manager class reached by both
	  		// its value class name and its canonical name ends up as two distinct instances. This
	  		// path constructs through invokeConstructorExt rather than invokeConstructor.
	  		mgr = (IManageValueClass) FtReflection.invokeConstructorExt(TestContext.getClassLoader().loadClass((String)managerObject),
				FtReflection.NilArgs, FtReflection.NilCls);
          if (mgr != null)
            managerFromCanonicalName.put (canonicalName, mgr);
  		} catch (ClassNotFoundException nfe) {}
    }
  	return (mgr);
  }

 /**
   * Get the property converter object that handles the given property class.
   * @param	propertyClass Class of the property object managed. If this class
   *          not registered, then null is returned.
   * @return  An IConvertPropertyClass object that can manage properties of
	*					the specified class.
   */
	public static IConvertPropertyClass forPropertyClass(Class  propertyClass) {
		// Keyed on the exact class name, with no superclass search. A construction failure throws
		// ConverterException out of this method, and nothing is cached.
		Object registeredObject = propertyConverterFromPropertyClassName.get(propertyClass.getName());
		IConvertPropertyClass converter = null;
              
    if (registeredObject instanceof IConvertPropertyClass)
      return ((IConvertPropertyClass) registeredObject);
    else if (registeredObject instanceof String) {
      converter =
        invokePropertyConstructor((String) registeredObject);
      
      if (converter != null) {
        propertyConverterFromPropertyClassName.put(propertyClass.getName(), converter); 
      }
    }        
		return converter;
	}
	
 /**
	* Get the Value Converter given a Class.
	* 
	* @param	cls	class to get the converter for
	* 
	* @return	the converter for the given class
	*/
	public static IConvertValueClass valueConverterForClass(Class cls) {
		IConvertValueClass converter = null;
  	// An unregistered class gives null. A registered one is constructed once, and the instance
  	// replaces its class name in the table.
  	Object registeredObject = converterFromClassName.get(cls.getName());

		// Classes not (yet) registered don't have conversion rules.
    if (registeredObject == null)		
		  return null;
		
    if (registeredObject instanceof IConvertValueClass)
      return ((IConvertValueClass) registeredObject);
    else if (registeredObject instanceof String) {
      converter =
        invokeConverterConstructor(
        (String) registeredObject);
      
      if (converter != null) {
        converterFromClassName.put(cls.getName(), converter); 
      }
    }        
		return converter;
	}

 /**
	* Get the JFC display object that handles the given value class.
	* 
	* @param	valueClassName	canonical name of the value class
	* 
	* @return	the display object, or null if none is registered
	*/
	public static IDisplayValueClass jfcDisplayClassForValueClass(String valueClassName) {
		IDisplayValueClass mgr = null;

    // Keyed by canonical name, as addValueManager stores it.
    Object managerObject = jfcDisplayClassFromCanonicalName.get(valueClassName);

    if (managerObject instanceof IDisplayValueClass)
      return ((IDisplayValueClass) managerObject);
    else if (managerObject instanceof String) {
      mgr = invokeDisplayValueConstructor
        ((String) managerObject);
        
      if (mgr != null) {       
        jfcDisplayClassFromCanonicalName.put (valueClassName, mgr);
      }
    }

		return mgr;
	}

	/**
	* Get the SWT display object that handles the given value class.
	* 
	* @param	valueClassName	canonical name of the value class
	* 
	* @return	the display object, or null if none is registered
	*/
	public static IDisplayValueClass swtDisplayClassForValueClass(String valueClassName) {
		IDisplayValueClass mgr = null;

    Object managerObject = swtDisplayClassFromCanonicalName.get(valueClassName);

    if (managerObject instanceof IDisplayValueClass)
      return ((IDisplayValueClass) managerObject);
    else if (managerObject instanceof String) {
      mgr = invokeDisplayValueConstructor((String)managerObject);

      if (mgr != null) {
        swtDisplayClassFromCanonicalName.put(valueClassName, mgr);
      }
    }

		return mgr;
	}

 /**
	* Converts the passed in object to a SpyMemory object.
	* 
	* @param	object object to be converted
	* @param	transactionId transaction id.
	* 
	* @return	SpyValueClass value object
	*/
	public static Object convertToSpyValueClass(Object object, int transactionId) {
		// If it's a SpyMemory compatible Java base type don't "convert" it just
		// return it.
		if (SpyMemory.isSupported(object)) {
			if (FtDebug.DEBUG){
				if (object == null) {
					debug.verbose("convertToValueClass-SpyMemory.isSupported: null");					
				}
				else {
					debug.verbose("convertToValueClass-SpyMemory.isSupported: " + object.getClass());
				}
			}
			return object;
		}
		// Passing an already converted SpyValueClass is a caller error. It is checked only in
		// debug builds; otherwise the object continues through the normal path.
		if (FtDebug.DEBUG) {
			if (object instanceof SpyValueClass)
				throw new Error("RegisteredConverters convertToValueClass was called with SpyValueClass");
		} 
  	
    // Convert it.          		
		String classname = null;
		Class  cls = object.getClass();
		classname = cls.getName();
		// Apply type conversion, if necessary.
		IConvertValueClass convertV =
			RegisteredConverters.valueConverterForClass(cls);
		if (convertV != null) {
			object = convertV.convertToValue(object);
			cls = object.getClass();
			classname = cls.getName();
		}
    
		if (FtDebug.DEBUG)
			debug.verbose("convertToValueClass: " + object);

		IManageValueClass manager = null;
		try {
			// The value converter has already run, so the manager is chosen for the converted
			// object's class. Every array, whatever its element type, goes to the manager
			// registered under "[Ljava.lang.Object;". Any Throwable from the lookup is swallowed
			// and handled as "no manager", which sends the object down the proxy path below.
			manager =  (cls.isArray() ? managerForClass("[Ljava.lang.Object;") : managerForClass(cls));
		} catch (Throwable t) { }
    
  	if (manager != null) {
  		return new SpyMemoryPersist(transactionId).persistOut(object, manager);
		} else {
  		// If we reached here, we know we're dealing with a non-marshallable object.
			if (FtDebug.DEBUG)
				debug.verbose("\tmanager == null");
    
      IProxyBase proxy = null;

      // objects that are not test objects are passed along as a proxy
      // to the object in the domain
      if (object instanceof ProxyTestObject) {
  			// already have an up-to-date proxy for the test object
  			proxy = (ProxyTestObject) object;
      } else if (!(object instanceof TestObject)) {
    			// look to find the domain for this object and ask the domain for the proxy
          TestContext tctx = TestContext.getRunningTestContext();
    			// A plain object can only be turned into a proxy when the current message belongs
    			// to a domain. With no domain, the call is rejected.
    			TestDomainImplementation domain = tctx.getDomainImplementationForCurrentMessage();
    			if (domain == null) {
    				throw new BadArgumentException(Message.fmt("registeredconverters.callwithobjectreference"));
    			} else {
    			  
    		    debug.trace("Auto-converting object in SUT -> proxy: " + object.getClass().getName());

		  			proxy = domain.getProxy(object);
		  			if (proxy == null)
		  			  throw new Error("domainImplementation.getProxy() returned null");
    			}
      }
        
  		RemoteProxyReference ref = null;
			// Described-object references are persisted with the DescribedObject manager instead
			// of being sent as a proxy reference.
			if (object instanceof DescribedObjectReference) {
				return new SpyMemoryPersist(transactionId)
				.persistOut(object, managerForClass(com.bravoria.test.ft.domain.DescribedObject.class));
  		} else if (object instanceof TestObject) {
        TestObjectReference tor = ((TestObject)object).getObjectReference();
  			ref = tor.getRemoteProxyReference();
  			// A test object must already carry a remote proxy reference; one that does not is
  			// rejected.
  			if (ref == null) {
  				throw new BadArgumentException(Message.fmt("registeredconverters.callwithunregisteredtestobject"));
  			}
  		} else if ((proxy != null) && (proxy instanceof DomainProxy)) {
        DomainProxy proxy2 = (DomainProxy) proxy;
  			// A domain proxy is referenced by its domain's name, not by a registered id.
  			ref = new RemoteProxyReference (TestContext.getRunningTestContextReference(), proxy2.getTestDomain().getName(), proxy2.getTestObjectClassName());
  		} else {
        // This branch is reached only with a proxy taken from one of the branches above. The proxy
        // must be a RegisteredObject, and its register() id identifies it on the other side.
        String testObjectClassName = proxy.getTestObjectClassName();
        if (testObjectClassName == null) {
          String msg = "Internal error: Fix proxy - testObjectClassName is null for: " + proxy.getClass().getName();
          debug.error(msg);
          throw new Error(msg);
        }

  			Object proxyId = ((RegisteredObject)proxy).register();
  			ref = new RemoteProxyReference (TestContext.getRunningTestContextReference(), proxyId, testObjectClassName);
			}
  		return new SpyMemoryPersist(transactionId).persistOut(ref, managerForClass(RemoteProxyReference.class));	
		}
	}
	
	
 /**
	* Converts from a SpyValueClass to a conventional object.
	* 
	* @param	valueObject	the SpyValueClass object to be converted
	* 
	* @return	the passed in object converted to a conventional object
	*/
	public static Object convertFromSpyValueClass(Object valueObject) {
		if (valueObject == null)
			return (null);

		Class cls = valueObject.getClass();
    // This is an exact class test: any subclass of SpyValueClass is returned unchanged, as are all
    // other objects.
    if (cls != SpyValueClass.class)
			return valueObject;

		// Received a SpyValueClass - translate to an 'ordinary' Java Class.
		return new SpyMemoryPersist().persistIn((SpyValueClass) valueObject);
	}
	
 /**
	* Converts a property object using its registered property converter.
	* 
	* @param	object object used to conver the property
	* 
	* @return converted property
	*/
	public static Object convertPropertyClassObject(Object object) {
		
		// Null maps to null. An object whose class has no property converter raises
		// RationalTestException.
		if (object == null)
			return null;
		
		Object converted = null;
		IConvertPropertyClass convertP =
			RegisteredConverters.forPropertyClass(object.getClass());
		
		if (convertP != null) {
			converted = convertP.convert(object);
		}
		else {
			/* If this type of property isn't registered then throw an exception */			
			throw new RationalTestException("Unsupported PropertyClass: " + object.getClass().getName());
		}
			
		return converted;
	}
	
 /** 
	* Convert a given object to a ValueClass.
	* @param	object object to be converted
	* 
	* @return	object converted to a value object
	*/
	public static Object convertToValueClassObject(Object object) {
		// Null maps to null. An object whose class has no value converter raises
		// RationalTestException.
		if (object == null)
			return null;

		Object converted = null;
		IConvertValueClass convertV =
			RegisteredConverters.valueConverterForClass(object.getClass());
		
		// Apply type conversion.
		if (convertV != null) {
			converted = convertV.convertToValue(object);
		} else {
			throw new RationalTestException("Unsupported conversion to value class for: " + object.getClass().getName());
		}

		return converted;
	}
  
 /**
	* Compares two objects.
	* 
	* @param	left one side of the comparison
	* @param	right other side of the comparison
	* @return	0 not equal, 100 equal
	*/
  public static int doCompare (Object left, Object right) {
    return myself.compare(left, right);
  }

 /**
	* The value to store for an edited datapool reference: the reference itself when it is kept,
	* else the value it stands for.
	*/
  public static Object unmaskDatapool (Object itemToTest, Object data, boolean keepReference) {
    return (keepReference && data instanceof com.bravoria.test.ft.value.DatapoolReference) ? data : itemToTest;
  }

 /**
	* Compares two objects.
	* 
	* @param	left one side of the comparison
	* @param	right other side of the comparison
	* 
	* @return	0 not equal, 100 equal
	*/
  public int compare(Object left, Object right) {
    String anotherClassname = null;
    Class  cls;

    // Null equals only null.
    if (left == null)
      return ((right == null) ? 100 : 0);

    cls = left.getClass();
    String leftClassName = cls.getName();
    
    if (right != null)
      anotherClassname = right.getClass().getName();
    
    // Also true when right is null. That lets the fast paths below reach equals(null), which gives
    // 0.
    boolean classNamesMatch = leftClassName.equals(anotherClassname) || right == null;
    // fast checks for common, light-weight comparisons
    if (left instanceof Boolean && classNamesMatch)
      return left.equals(right) ? 100 : 0;

    else if (left instanceof String) {
      if (classNamesMatch)
        return ((right != null) && left.equals(right.toString())) ? 100 : 0;

      // Integer-like right side: the string is parsed as a long, so "42" matches Integer 42 and
      // "65" matches the Character 'A'. A string that does not parse, such as "42.0", gives 0.
      if (   (right instanceof Integer)
           || (right instanceof Long)
           || (right instanceof Byte)
           || (right instanceof Character)
           || (right instanceof Short)
           || (right instanceof UByte)
           || (right instanceof UInt32)
          ) {

        try {
          // Translate the String into a Long, then compare to the other Long.
          java.lang.Long  arg0l = new java.lang.Long((String) left);
          long     arg1l = convertToLong(right);
          return (arg0l.longValue() == arg1l) ? 100 : 0;
        }
        catch (NumberFormatException nfe) {}
        return 0;
      }

      else if (   (right instanceof Float)
               || (right instanceof Double)) {
        try {
          // Translate the String into a Float (Double), then compare to the other.
          if (right instanceof java.lang.Float) {
            // Float.equals compares bit patterns: "NaN" matches a Float NaN, but "0.0" does not
            // match -0.0f.
            java.lang.Float arg0f = new java.lang.Float((String) left);
            return right.equals(arg0f) ? 100 : 0;
          }
          else {
            java.lang.Double arg0d = new java.lang.Double((String) left);
            return right.equals(arg0d) ? 100 : 0;
          }
        }
        catch (NumberFormatException nfe) {}
        return 0;
      }
      // Use leftstring.equals(right.toString()).
      else
        return ((right != null) && left.equals(right.toString())) ? 100 : 0;
    }
    
    else if (   (left instanceof Integer)
             || (left instanceof Long)
             || (left instanceof Byte)
             || (left instanceof Character)
             || (left instanceof Short)
             || (left instanceof UByte)
             || (left instanceof UInt32)) {
      if (classNamesMatch)
        return left.equals(right) ? 100 : 0;
      
      // Mixed integer-like types are widened through convertToLong before comparing. A Float or
      // Double on the right loses its fractional part to longValue.
      if (   (right instanceof java.lang.Character)
          || (right instanceof java.lang.Number))
        return (convertToLong(left) == convertToLong(right)) ? 100 : 0;
      
      else if (right instanceof String) {
        try {
          // Translate the String into a Long and compare to the other Long.
          java.lang.Long arg1l = new java.lang.Long((String) right);
          return (convertToLong(left) == arg1l.longValue()) ? 100 : 0;
        }
        catch (NumberFormatException nfe) {}
        return 0;
      }
      
      else
        return 0;
    }

    else if ((left instanceof Float) || (left instanceof Double)) {
      if (classNamesMatch)
        return (left.equals(right)) ? 100 : 0;

      // Both sides are widened to double. Float 0.1f and Double 0.1 give 0, because 0.1f widens to
      // about 0.10000000149.
      if (right instanceof Number)
        return (((Number) left).doubleValue() == ((Number) right).doubleValue()) ? 100 : 0;

      else if (right instanceof String) {
        try {
          // Translate the String into a Float (Double), then compare to the other.
          if (left instanceof java.lang.Float) {
            java.lang.Float arg1f = new java.lang.Float((String) right);
            return (left.equals(arg1f)) ? 100 : 0;
          }
          else {
            java.lang.Double arg1d = new java.lang.Double((String) right);
            return (left.equals(arg1d)) ? 100 : 0;
          }
        }
        catch (NumberFormatException nfe) {}
        return 0;
      }
      
      else
        return 0;
    }
    
    else if (left instanceof UInt64)
      return (((UInt64) left).compareTo(right) == 0) ? 100 : 0;
    
    else if (left instanceof Decimal)
      return (((Decimal) left).compareTo(right) == 0) ? 100 : 0;

    else if (left instanceof JComboBox) {
      // Equal classes are compared by their selected items, recursively.
      if (classNamesMatch && right != null) {
        return (compare(
              ((JComboBox) left).getSelectedItem(),
              ((JComboBox) right).getSelectedItem()
              )
            );
      }
      return 0;
    }

		// General case: arrays use the Object[] manager and other classes the manager for their
		// exact class, with no superclass search. No manager means not equal. The registry itself
		// is passed as the comparer for nested values.
		IManageValueClass valueM =  (cls.isArray() ? managerForClass(Object[].class) : managerForClass(cls)); 
    if (valueM == null)
      return (0);

    try{
      return valueM.compare(left, right, this);
    }
    catch (Exception exc) {
    	if (FtDebug.DEBUG)
        debug.debug("Value Compare Exception: " + exc);
      return 0;
    }
	}

 /**
	* Used to widen a number to a long.
	* @param   obj  Object of type Long or Character
	* @return  long value from obj, which is a Long or Character
	*/
  private static long convertToLong (Object obj) {
    // Precondition: obj is a Character or a Number. Anything else fails the cast. A Character is
    // compared by its char code.
    if (obj instanceof java.lang.Character)
       return ((java.lang.Character) obj).charValue();
    else
      return ((java.lang.Number) obj).longValue();
  }

 /**
	* Copies the object
	* 
	* @param	theObject object to copy
	*/
  public static Object copy (Object theObject) {
    if (theObject == null)
      return (theObject);

		Class cl = theObject.getClass();
    String    name = cl.getName();
    // Every java.lang class is returned as the same instance, not copied.
    if (name.startsWith("java.lang."))
      return (theObject);
    
		IManageValueClass valueM =  (cl.isArray() ? managerForClass(Object[].class) : managerForClass(cl));
    
    // No manager, a null result or an exception all return the original object, so callers cannot
    // tell whether a copy was made.
    if (valueM == null)
      return (theObject);

    try {
      Object theCopy = valueM.createValue(theObject);
      if (theCopy == null)
        return (theObject);

      return (theCopy);
    }
    catch (Exception exc) {
      if (FtDebug.DEBUG)
        debug.debug("Value Copy Exception: " + exc);
      
      return (theObject);
    }
  }
  
 /**
	* Invokes a value manager constructor. 
	* 
	* @param	manager	the manager
	*/
	public static IManageValueClass invokeValueManagerConstructor(
		String manager)
		throws ConverterException {
		IManageValueClass construct = null;
		// Any Throwable, including Errors, is rethrown as ConverterException with a formatted
		// message that names the class.
		try {
			construct =
				(IManageValueClass) FtReflection.invokeConstructorExt(manager);
		} catch (Throwable e) {
			String msg =
				Message.fmt(
					"registeredconverters.construct_value_manager_failed",
					manager,
					e.toString());
			throw new ConverterException(msg);
		}

		return construct;
	}

 /**
	* Invokes a converter constructor. 
	* 
	* @param	converter the converter
	*/	
	public static IConvertPropertyClass invokePropertyConstructor(String converter) throws ConverterException {
    IConvertPropertyClass construct = null;
		try {
			construct =
				(IConvertPropertyClass) FtReflection.invokeConstructorExt(converter);
    } catch (Throwable e) {
			String msg =
				Message.fmt(
					"registeredconverters.construct_property_converter_failed",
					converter,
					e.toString());
			throw new ConverterException(msg);
		}

		return construct;
	}
	
	/**
   * Invokes a value converter constructor.
   * 
   * @param converter
   */
	public static IConvertValueClass invokeConverterConstructor(String converter) throws ConverterException {
		IConvertValueClass construct = null;
		try {
			// This path constructs through invokeConstructor; the other invoke methods use
			// invokeConstructorExt.
			construct =
				(IConvertValueClass) FtReflection.invokeConstructor(converter);
    } catch (Throwable e) {
			String msg =
				Message.fmt(
					"registeredconverters.construct_value_converter_failed",
					converter,
					e.toString());
			throw new ConverterException(msg);
		}

		return construct;
	}
	
	/**
   * Invokes a display constructor for a class name.
   * 
   * @param classname
   */
   public static IDisplayValueClass invokeDisplayValueConstructor(String classname) throws ConverterException {
		IDisplayValueClass construct = null;
		try {
			construct =
				(IDisplayValueClass) FtReflection.invokeConstructorExt(classname);
    } catch (Throwable e) {
			String msg =
				Message.fmt(
					"registeredconverters.construct_display_value_failed",
					classname,
					e.toString());
			throw new ConverterException(msg);
		}

		return construct;
	}

 /**
	* Lists the registered value managers and property converters.
	* 
	* @return	string representation of the registrations
	*/	
	public String toString() {
    StringBuffer buf = new StringBuffer("ValueManagers: ");

    Enumeration e = managerFromCanonicalName.keys();
  	Enumeration e2 = managerFromClassName.keys();    
		while (e.hasMoreElements()) {
  	  String valueClass = (String) e.nextElement();
  	  String otherClass = e2.hasMoreElements() ? (String) e2.nextElement() : null;
      buf.append("valueClass=" + valueClass);
      buf.append("otherClass=" + otherClass);
      Object obj = managerFromCanonicalName.get(valueClass);    
      // An entry may already be a constructed instance, so its class name is printed instead.
      if (obj instanceof String)
        buf.append(" classname=" + obj + "\r\n");
      else
        buf.append(" classname=" + obj.getClass().getName() + "\r\n");
		}
    
    buf.append("\r\n PropertyConverters: ");
    
    e = propertyConverterFromPropertyClassName.keys();
		while (e.hasMoreElements()) {
  	  String property = (String) e.nextElement();
      buf.append("property=" + property);
      
      Object obj = propertyConverterFromPropertyClassName.get(property);     
      if (obj instanceof String)
        buf.append(" classname=" + obj + "\r\n");
      else
        buf.append(" classname=" + obj.getClass().getName() + "\r\n");
		}

		return buf.toString();
  }

  /**
	* Returns the Class for the corresponding canonical name.
	* 
	* @param	canonicalName
	* 
	* @return	the class associated with the canonical name
	*/
	public Class getTypeForCanonicalName(String canonicalName) {
		Object cls = classFromCanonicalName.get(canonicalName);
		// A name that is not registered is tried as a class name itself.
		if (cls == null)
			cls = canonicalName;
		if (!(cls instanceof Class)) {
			try {
				cls = TestContext.getClassLoader().loadClass((String) cls);				
			} catch (ClassNotFoundException cnfe) {
				cls = null;
			}
			// On failure the entry is removed and null is returned. After that,
			// getTypeNameForCanonicalName returns the canonical name itself. On success the Class
			// replaces the string.
			if (cls == null) {
				debug.error("Could not get class for canonicalName["+ canonicalName+"]");
				classFromCanonicalName.remove(canonicalName);
			} else {
				classFromCanonicalName.put(canonicalName, cls);
			}
		}
		return (Class) cls;
	}
	
 /**
	* Returns the type name for the given canonical name
	*/
	public String getTypeNameForCanonicalName(String canonicalName) {
		// Loads no classes and has no side effects. An unregistered name maps to itself.
		Object result = classFromCanonicalName.get(canonicalName);
		if (result == null)
			return canonicalName;
		if (result instanceof String)
			return (String) result;
		return ( (Class) result).getName();
	}
	
 /**
	* Returns the canonical name for the given type.
	* 
	* @param	type the type
	* 
	* @return	the canonical name for the given type.
	*/
  public String getCanonicalNameForType(Class type) {
	// String and Object are answered before any manager lookup. Other types may construct and
	// cache their manager as a side effect. A type with no manager maps to its own Java name.
	if (type.getName().equals("java.lang.String"))
	  return ".String";
	else if (type.getName().equals("java.lang.Object"))
	  return ".Object";
		IManageValueClass manager = managerForClass(type);
		if (manager != null ){
			String canonical = manager.getCanonicalName();
			if (FtDebug.DEBUG)
				debug.verbose("#####getCanonicalNameForTypeName: Canonical = " + canonical);
				
			return canonical;
		} 
		return type.getName();
	}

 /**
	* Returns the canonical name for the given type name.
	*/	
	public String getCanonicalNameForTypeName(String typeName) {
	if (typeName.equals("java.lang.String"))
	  return ".String";
	else if (typeName.equals("java.lang.Object"))
	  return ".Object";
		IManageValueClass manager = managerForClass(typeName);
		if (manager != null ){
			String canonical = manager.getCanonicalName();
			if (FtDebug.DEBUG)
				debug.verbose("#####getCanonicalNameForTypeName: Canonical = " + canonical);
				
			return canonical;
		} 
		return typeName;
	}

 /*
	* See if this class has a value manager. If not, superclasses
	* will not be searched.
	* 
	* @param	cls
	* 
	* @return	if passed in class has a value manager
	*/
	public static boolean isValueClass(Class cls) {
		// Exact class only: a subclass of a registered class is not a value class here.
		String clsName = cls.getName();
		// Is it a Java-Primitive, or a registered class?
		Object obj = primitives.get(clsName);
		if ((obj != null) || (isRegisteredClassName(cls) == true))
			return true;

		return false;
	}
	

 /*
	* Returns the value manager corresponding to the given object
	* @param	theObject
	*/
	public static IManageValueClass getValueClass(Object theObject) {
		if (theObject == null)
			return null;

		return getValueClass(theObject.getClass());
	}
	
 /*
	* Returns the value manager corresponding to the given class,
	* searching superclasses if needed
	* @param	theClass
	*/
	public static IManageValueClass getValueClass(Class theClass) {
		if (theClass == null)
			return null;

		// Walks up the superclass chain until a manager is found. The search ends at null, after
		// Object. Interfaces are never searched, and an array goes straight to Object.
		IManageValueClass result = managerForClass(theClass);
		if (result == null) {
			return getValueClass(theClass.getSuperclass());
		}
		return result;
	}
	
 /**
	* Returns the string table lookup text.
	* 
	* @param	lookupObj
	* @return	the localized text, or null if none is available
	*/
	public static String doLookup(Object lookupObj) {
		String retVal = null;

		// Returns null when no localized resources are available. Strings are looked up directly;
		// other objects are looked up only when their manager implements IStringTableLookup.
		if (lookupObj != null && StringTableService.isLocalizedResourceAvailable()) {
			if (lookupObj instanceof String) {
				retVal = StringTableService.getString((String) lookupObj);
			} else {
				IManageValueClass mvc = managerForClass(lookupObj.getClass());
				if (mvc instanceof com.bravoria.test.ft.value.managers.IStringTableLookup) {
					retVal = 
						(
							(com.bravoria.test.ft.value.managers.IStringTableLookup) mvc
						)
						.doLookup(lookupObj);
				} else {
					retVal = null;
				}
			}
		}

		return retVal;
	}

	/**
	 * Offers the spy value conversions of this class as the IConvertFromSpyValueClass service, for
	 * classes (such as SpyMappedTestObject) that look them up through the ServiceBroker.
	 */
	public static void registerServices() {
		ServiceBroker.getServiceBroker().provideService(
			com.bravoria.test.ft.value.converters.IConvertFromSpyValueClass.class.getName(),
			new com.bravoria.test.ft.value.converters.IConvertFromSpyValueClass() {
				public Object staticConvertFromSpyValueClass(Object spyValue) {
					return convertFromSpyValueClass(spyValue);
				}
				public Object staticConvertToSpyValueClass(Object valueObject, int transactionId) {
					return convertToSpyValueClass(valueObject, transactionId);
				}
			});
	}
}
