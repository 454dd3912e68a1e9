package com.bravoria.test.ft.object.library;

import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.recorder.MtoResolvePlaceholder;
import com.bravoria.test.ft.recorder.Placeholders;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.util.FtDebug;

import java.util.Hashtable;

/**
 * The ObjectLibrary provides example test object descriptions for
 * context test objects of the supported domains.
 */
public class ObjectLibrary {

    /**
     * for debugging; see debug.debug(DEBUG, ...), debug.fail(...), etc.
     */
    private static FtDebug debug = new FtDebug("library");

    /**
     * Created on the first getObjectLibrary call and reused after that, so every caller shares its
     * placeholder resolver.
     */
    private static ObjectLibrary defaultObjectLibrary = null;

	public static ObjectLibrary getObjectLibrary() {
        if ( defaultObjectLibrary == null ) {
            defaultObjectLibrary = new ObjectLibrary();
        }
    	return defaultObjectLibrary;
    }
	

    /**
     * is the given mapped test object a "context test object" that requires an "example
     * test object descripton"?
     * @param mappedTestObject which we'd like to know about
     * @return true if mappedTestObject is a context test object; false if not.
     */
    public boolean isContextTestObject(IMappedTestObject mappedTestObject) {
        // An object counts as a context object only if it has a table entry and that entry
        // resolves to a non-empty string. An entry whose placeholders resolve to "" reports false.
        if (contextTestObjectDescription(mappedTestObject) != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @return the example test object description for the given context test object, as a String,
     * or null if mappedTestObject is not a context test object.  impl note: null is returned if
     * the description resolves to the empty string.
     */
    public String contextTestObjectDescription(IMappedTestObject mappedTestObject) {

        String domain;

        if (mappedTestObject == null) {
            return null;
        }

        domain = mappedTestObject.getDomainName();

        // Domain names compare case-insensitively. Any domain not listed here, including an
        // unknown one, is looked up in the HTML table.
        if (domain.equalsIgnoreCase("java")) {
            return getDescription(javaContextData, mappedTestObject);
        } else if (domain.equalsIgnoreCase("win")) {
            return getDescription(winContextData, mappedTestObject);
        } else if (domain.equalsIgnoreCase("net")) {
            return getDescription(netContextData, mappedTestObject);
        } else if (domain.equalsIgnoreCase("sap")) {
            return getDescription(sapContextData, mappedTestObject);
        } else if (domain.equalsIgnoreCase("flex")) {
            return getDescription(flexContextData, mappedTestObject);
        } else {
            // presume this is the html domain
            return getDescription(htmlContextData, mappedTestObject);
        }

    }

    private String getDescription(Hashtable data, IMappedTestObject mappedTestObject) {

        Object description;

        // The class name is tried before the proxy class name. Most keys are proxy names built
        // from the domain prefixes, but "java.awt.Dialog" can only match by class name.
        description = data.get(mappedTestObject.getClassName());

        if ( description == null ) {
            description = data.get(mappedTestObject.getProxyClassName());
        }

        if ( FtDebug.DEBUG ) {
            debug.debug("" + mappedTestObject.getSimpleDescription() + ": " + description);
        }

        if (description != null) {
            // The resolver and processor are built once, on the first object that has an entry,
            // and reused for every later lookup on this instance.
            if ( processPlaceholders == null ) {
                resolver = new MtoResolvePlaceholder();
                processPlaceholders = new Placeholders(resolver);
            }
            // This must run before process() so the %map:...% placeholders read this object and
            // not the one from the previous call.
            resolver.updateMappedTestObject(mappedTestObject);
            description = processPlaceholders.process((String)description);

            // it is possible that the map:text placeholder will return empty string, e.g.,
            // if mto.getText() is an empty string.  We must return null rather than the empty
            // string in that case:
            if ( description != null && ((String)description).equals("") ) {
                description = null;
            }
        }

        // could be null:
        return (String)description;

    }

    // look up recordable context test objects using hashtables:
    private static Hashtable htmlContextData;
    private static Hashtable javaContextData;
    private static Hashtable netContextData;
    private static Hashtable winContextData;
    private static Hashtable sapContextData;
    private static Hashtable flexContextData;

    private MtoResolvePlaceholder resolver = null;
    private Placeholders processPlaceholders = null;

    static {
        // Keys are matched exactly, so each prefix plus suffix must equal the name as returned.
        // The HTML prefix has no leading dot, the others have one, and the dots are part of the
        // key.
        String htmlDomain = "Html.";
        String javaDomain = ".java.";
        String winDomain = ".Win.";
        String netDomain = ".Net.";
        String sapDomain = ".SAP.";
        String flexDomain = ".flex.";

        ////////////////////////
        // HTML context test objects:
        // initialize with the initial sizing:
        htmlContextData = new Hashtable(24);
        htmlContextData.put(htmlDomain + "HtmlBrowser", "HTML Browser");
        htmlContextData.put(htmlDomain + "HtmlDocument", "%map:role%: ^%map:.title%: ^%map:.url%");

        ////////////////////////
        // Java context test objects:
        // initialize with the initial sizing:
        javaContextData = new Hashtable(24);
        javaContextData.put(javaDomain + "awt.FrameProxy", "%map:role%: %map:.captionText%");
        javaContextData.put(javaDomain + "awt.WindowProxy", "%map:role%: %map:.captionText%");
        javaContextData.put(javaDomain + "jfc.JFrameProxy", "%map:role%: %map:.captionText%");
        // This key is a plain class name, so any mapped object of that class matches whatever its
        // proxy is.
        javaContextData.put("java.awt.Dialog", "%map:role%: %map:.captionText%");
        javaContextData.put(javaDomain + "awt.FileDialogProxy", "%map:role%^: %map:.mode%^^: %map:.captionText%^");
        javaContextData.put(javaDomain + "awt.PanelProxy", "%map:role%^: %map:.tabText%%map:.tabIndex%^");
        javaContextData.put(javaDomain + "jfc.JPanelProxy", "%map:role%^: %map:.tabText%%map:.tabIndex%^");
        javaContextData.put(javaDomain + "swt.ShellProxy"	 , "%map:role%: %map:.captionText%");
		javaContextData.put(javaDomain + "swt.ViewFormProxy", "%map:role%: %map:text%");
        // The option is read once, when the class loads. SWT composites become context objects
        // only when it is false; with the default of true they are left out. Changing it later has
        // no effect on this table.
        if (!FtInstallOptions.getBooleanOption("rational.test.ft.java.swt.composite.mapped", true)){
            javaContextData.put(javaDomain + "swt.CompositeProxy", "%map:role%^: %map:.tabText%%map:.tabIndex%^");
        }
        	
		javaContextData.put(javaDomain + "swt.GroupProxy", 	"%map:role%: %map:text%");		

        ///////////////////////////////
        // .NET context test objects:
        netContextData = new Hashtable(24);
        netContextData.put(netDomain + "FormProxy", "%map:role%: ^%map:.processName%: ^%map:Text%");
        netContextData.put(netDomain + "TabPageProxy", "%map:role%: ^%map:TabIndex%: ^%map:Text%");
        netContextData.put(netDomain + "DataGridProxy", "%map:role%: ^%map:Name%: ^%map:Text%");

        ///////////////////////////////
        // RFT/Win32 context test objects:
        winContextData = new Hashtable(24);
        //build TopLevelWindowProxy description from process name and window title
        winContextData.put(winDomain + "TopLevelWindowProxy", "%map:role%: ^%map:.processName%: ^%map:.text%");

        ///////////////////////////////
        // SAP context test objects:
        sapContextData = new Hashtable(8);
        sapContextData.put(sapDomain + "SAPGuiMainWindowProxy", "%map:role%: %map:#name%");
        sapContextData.put(sapDomain + "SAPGuiModalWindowProxy", "%map:role%: %map:#name%");
        sapContextData.put(sapDomain + "SAPGuiTabProxy", "%map:role%: %map:#name%");
        sapContextData.put(sapDomain + "SAPGuiDialogShellProxy", "%map:role%: %map:#name%");

        ///////////////////////////////
        // Flex context test objects:
        // Use "Flex" in front of role for the application.

        flexContextData = new Hashtable(24);
        // Only the application entry puts "Flex" before the role. Every other Flex entry uses the
        // same role-and-name form.
        flexContextData.put(flexDomain + "FlexApplicationProxy", "Flex %map:role%: %map:#name%");
        flexContextData.put(flexDomain + "FlexAccordionProxy", "%map:role%: %map:#name%");
        flexContextData.put(flexDomain + "FlexAlertProxy", "%map:role%: %map:#name%");
        flexContextData.put(flexDomain + "FlexBoxProxy", "%map:role%: %map:#name%");
        flexContextData.put(flexDomain + "FlexButtonBarProxy", "%map:role%: %map:#name%");
        flexContextData.put(flexDomain + "FlexChartProxy", "%map:role%: %map:#name%");
        flexContextData.put(flexDomain + "FlexContainerProxy", "%map:role%: %map:#name%");
        flexContextData.put(flexDomain + "FlexDataGridProxy", "%map:role%: %map:#name%");
        flexContextData.put(flexDomain + "FlexDateFieldProxy", "%map:role%: %map:#name%");
        flexContextData.put(flexDomain + "FlexLinkBarProxy", "%map:role%: %map:#name%");
        flexContextData.put(flexDomain + "FlexMenuProxy", "%map:role%: %map:#name%");
        flexContextData.put(flexDomain + "FlexPanelProxy", "%map:role%: %map:#name%");
        flexContextData.put(flexDomain + "FlexRichTextEditorProxy", "%map:role%: %map:#name%");
        flexContextData.put(flexDomain + "FlexTabNavigatorProxy", "%map:role%: %map:#name%");
        flexContextData.put(flexDomain + "FlexTitleWindowProxy", "%map:role%: %map:#name%");
        
    }

}
