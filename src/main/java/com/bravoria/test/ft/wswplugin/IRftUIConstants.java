/*
 * Holds the string identifiers the plugin shares for workbench parts, menus, wizards, natures,
 * editors, help and preference keys. Most are built at class initialization by appending a suffix
 * to PRODUCT_ID, so a change to PRODUCT_ID changes all of those at once, while the rest are
 * written out in full and do not follow it. The web UI profile keys and browser keys are plain
 * unprefixed names that PersistsHQSPreference looks up in the web UI plugin's own preference store
 * and copies into runtime options.
 */
package com.bravoria.test.ft.wswplugin;

/**
 * Fields declared in an interface are implicitly public, static and final, so these constants are
 * read through the interface name, as PersistsHQSPreference does, and none of them can be
 * reassigned.
 */
public interface IRftUIConstants {
	//  - - - Product Ids
	public static final String PRODUCT_ID					= "com.bravoria.test.ft";
	/**
	 * Written as a literal rather than built from PRODUCT_ID, although it equals PRODUCT_ID plus
	 * ".wswplugin", so the two must be edited together.
	 */
	public static final String PLUGIN_ID					= "com.bravoria.test.ft.wswplugin";
	
	/**
	 * The help identifiers use their own namespace and do not depend on PRODUCT_ID.
	 */
	public static final String HELP_PRODUCT_ID				= "com.ibm.rational.test.ft";
	public static final String HELP_PLUGIN_ID				= "com.ibm.rational.test.ft.doc/topics"; //$NON-NLS-1$
	public static final String HELP_PROXYSDK_PLUGIN_ID		= "com.ibm.rational.test.ft.proxysdk.doc"; //$NON-NLS-1$
	public static final String HELP_API_PLUGIN_ID			= "com.bravoria.test.ft.proxy.api.help"; //$NON-NLS-1$
	/**
	 * Resolves to "topic=/com.ibm.rational.test.ft.proxysdk.doc/topics/", to which a topic file
	 * name is appended.
	 */
	public static final String HELP_PROXYSDK_TOPIC_PREFIX	= "topic=/" + HELP_PROXYSDK_PLUGIN_ID + "/topics/"; //$NON-NLS-1$ //$NON-NLS-2$
	/**
	 * Resolves to "topic=/com.bravoria.test.ft.proxy.api.help/ProxyApiReference/", the same
	 * pattern as the prefix above but with a different folder.
	 */
	public static final String HELP_API_TOPIC_PREFIX		= "topic=/" + HELP_API_PLUGIN_ID + "/ProxyApiReference/"; 	//$NON-NLS-1$ //$NON-NLS-2$
	
	
	//	- - - Action Set/Workbench Part Ids
	public static final String ID_TEST_ACTION_SETA			= PRODUCT_ID + ".wswplugin.TestActionSet.AMain"; //$NON-NLS-1$
	/**
	 * The five action set ids share the prefix PRODUCT_ID + ".wswplugin.TestActionSet." and differ
	 * only in the last segment; this one resolves to
	 * "com.bravoria.test.ft.wswplugin.TestActionSet.BRecord".
	 */
	public static final String ID_TEST_ACTION_SETB			= PRODUCT_ID + ".wswplugin.TestActionSet.BRecord"; //$NON-NLS-1$
	public static final String ID_TEST_ACTION_SETC			= PRODUCT_ID + ".wswplugin.TestActionSet.CLaunch"; //$NON-NLS-1$
	public static final String ID_TEST_ACTION_SETD			= PRODUCT_ID + ".wswplugin.TestActionSet.DConfigure"; //$NON-NLS-1$
	public static final String ID_TEST_ACTION_SETE			= PRODUCT_ID + ".wswplugin.TestActionSet.EScript"; //$NON-NLS-1$
	/**
	 * The nature ids follow the same scheme, so this one resolves to
	 * "com.bravoria.test.ft.wswplugin.testnature".
	 */
	public static final String NATURE_ID					= PRODUCT_ID + ".wswplugin.testnature"; //$NON-NLS-1$
	public static final String LOG_NATURE_ID				= PRODUCT_ID + ".wswplugin.lognature"; //$NON-NLS-1$
	public static final String TM_NATURE_ID					= PRODUCT_ID + ".wswplugin.tmnature"; //$NON-NLS-1$
	public static final String INFOSET_ID					= PRODUCT_ID + ".wswplugin.infoSet_Help"; //$NON-NLS-1$
	public static final String RMT_NATURE_ID				= PRODUCT_ID + ".wswplugin.rmtnature";//$NON-NLS-1$
	public static final String ID_TEST_PERSPECTIVE			= PRODUCT_ID + ".wswplugin.TestPerspective"; //$NON-NLS-1$
	public static final String ID_TEST_DEBUG_PERSPECTIVE	= PRODUCT_ID + ".wswplugin.TestDebugPerspective"; //$NON-NLS-1$
	/**
	 * View part ids put a sub-package segment after ".wswplugin", for example
	 * "com.bravoria.test.ft.wswplugin.assets.ScriptAssetPart".
	 */
	public static final String ID_SCRIPT_ASSETS 			= PRODUCT_ID + ".wswplugin.assets.ScriptAssetPart"; //$NON-NLS-1$
	public static final String ID_TEST_EXPLORER 			= PRODUCT_ID + ".wswplugin.project.TestExplorerPart"; //$NON-NLS-1$
	public static final String ID_FIND_CHECKOUTS 			= PRODUCT_ID + ".wswplugin.cm.FindCheckoutsViewPart"; //$NON-NLS-1$
	public static final String ID_SHOW_HISTORY 				= PRODUCT_ID + ".wswplugin.cm.ShowHistoryViewPart"; //$NON-NLS-1$
	public static final String ID_DATAPOOL_PART 			= PRODUCT_ID + ".wswplugin.dp.DatapoolPart"; //$NON-NLS-1$
	public static final String ID_RQMKEYWORDS_PART			= PRODUCT_ID + ".wswplugin.rmt.KeywordViewPart"; //$NON-NLS-1$
	
	// Visual Object Map part
	public static final String ID_VOM_PART = "com.ibm.rational.test.ft.visualscript.ui.views.ApplicationViewPart";
	
	/**
	 * Folder ids name layout areas rather than views and use the same prefix scheme as the part
	 * ids.
	 */
	public static final String ID_NAV_FOLDER 				= PRODUCT_ID + ".wswplugin.project.TestExplorerFolder"; //$NON-NLS-1$
	public static final String ID_BOTTOM_LEFT_FOLDER 		= PRODUCT_ID + ".wswplugin.BottomLeftFolder"; //$NON-NLS-1$
	public static final String ID_ASSETS_FOLDER 			= PRODUCT_ID + ".wswplugin.assets.ScriptAssetFolder"; //$NON-NLS-1$
	public static final String ID_OUTPUT_FOLDER 			= PRODUCT_ID + ".wswplugin.OutputFolder"; //$NON-NLS-1$
	public static final String ID_TOOLS_FOLDER 				= PRODUCT_ID + ".wswplugin.ToolsFolder"; //$NON-NLS-1$
	public static final String ID_RIGHT_FOLDER 				= PRODUCT_ID + ".wswplugin.RightFolder"; //$NON-NLS-1$
	public static final String ID_VOM_FOLDER 				= PRODUCT_ID + ".wswplugin.vom.ApplicationFolder"; //$NON-NLS-1$
	
	public static final String ID_DETAILS_FOLDER			= PRODUCT_ID + ".wswplugin.visualscript.DetailsFolder"; //$NON-NLS-1$
	
	
	//	Menu Identifiers
	public static final String ID_TEST_EXPLORER_MENU_GROUP1 	= PRODUCT_ID + ".testexplorerpart.menu.group1"; //$NON-NLS-1$
	/**
	 * Menu group ids leave out the ".wswplugin" segment, so this one resolves to
	 * "com.bravoria.test.ft.testexplorerpart.menu.group2".
	 */
	public static final String ID_TEST_EXPLORER_MENU_GROUP2 	= PRODUCT_ID + ".testexplorerpart.menu.group2"; //$NON-NLS-1$
	public static final String ID_TEST_EXPLORER_MENU_DATASTORE	= PRODUCT_ID + ".testexplorerpart.menu.group.datastore"; //$NON-NLS-1$
	public static final String ID_TEST_EXPLORER_MENU_CM			= PRODUCT_ID + ".testexplorerpart.menu.group.cm"; //$NON-NLS-1$
	public static final String ID_TEST_EXPLORER_MENU_IMPORTEXPORT = PRODUCT_ID + ".testexplorerpart.menu.importexport"; //$NON-NLS-1$
	public static final String ID_TEST_EXPLORER_MENU_PROPERTY	= PRODUCT_ID + ".testexplorerpart.menu.group.property"; //$NON-NLS-1$
	public static final String ID_SCRIPT_ASSET_MENU_GROUP1 		= PRODUCT_ID + ".scriptassetpart.menu.group1"; //$NON-NLS-1$
	public static final String ID_FIND_CHECKOUTS_MENU_CM 		= PRODUCT_ID + ".findcheckoutsviewpart.menu.group.cm"; //$NON-NLS-1$
	public static final String ID_SHOW_HISTORY_MENU_CM 			= PRODUCT_ID + ".showhistorypart.menu.group.cm"; //$NON-NLS-1$
	public static final String ID_TEST_EXPLORER_MENU_KEYWORDGROUP 	= PRODUCT_ID + ".testexplorerpart.menu.keyword"; //$NON-NLS-1$
	/**
	 * Unlike the other menu ids, this one belongs to the datapool editor and not to a view part.
	 */
	public static final String ID_INSERT_MENU_DP 	= PRODUCT_ID + ".datapooleditor.menu.group"; //$NON-NLS-1$
	
	
	//	Wizard Identifiers
	public static final String ID_DATASTORE_WIZARD 			= PRODUCT_ID + ".wswplugin.project.NewDatastoreWizard"; //$NON-NLS-1$
	/**
	 * Wizard ids resolve to strings such as
	 * "com.bravoria.test.ft.wswplugin.script.RecordScriptWizard".
	 */
	public static final String ID_RECORD_WIZARD 			= PRODUCT_ID + ".wswplugin.script.RecordScriptWizard"; //$NON-NLS-1$
	public static final String ID_NEW_WIZARD 				= PRODUCT_ID + ".wswplugin.script.NewScriptWizard"; //$NON-NLS-1$
	public static final String ID_FOLDER_WIZARD 			= PRODUCT_ID + ".wswplugin.folder.NewFolderWizard"; //$NON-NLS-1$
	public static final String ID_MAP_WIZARD 				= PRODUCT_ID + ".wswplugin.map.NewMapWizard"; //$NON-NLS-1$
	public static final String ID_DP_WIZARD 				= PRODUCT_ID + ".wswplugin.dp.NewDatapoolWizard"; //$NON-NLS-1$
	public static final String ID_DS_WIZARD 				= PRODUCT_ID + ".wswplugin.dp.NewDatasetWizard"; //$NON-NLS-1$
	public static final String ID_SUPERSCRIPT_WIZARD 		= PRODUCT_ID + ".wswplugin.superscript.NewSuperScriptWizard"; //$NON-NLS-1$

	//	Launcher Identifiers
	public static final String LAUNCHER_ID 					= PRODUCT_ID + ".wswplugin.launcher.ScriptLauncher"; //$NON-NLS-1$
	
	// Preferences
	
	public static final String ADD_TO_CLEARCASE 			= PRODUCT_ID + ".wswplugin.use.clearcase.add_behavior"; //$NON-NLS-1$ 
	/**
	 * The preference keys from ADD_TO_CLEARCASE to CLEARCASE_SHOW_DECORATIONS, together with
	 * CM_PROVIDER_TYPE, share the segment ".wswplugin.use.clearcase." and differ only in their
	 * last part.
	 */
	public static final String USE_CLEARCASE_INTEGRATION 	= PRODUCT_ID + ".wswplugin.use.clearcase.integration"; //$NON-NLS-1$
	public static final String CLEARCASE_KEEP_BEHAVIOR 		= PRODUCT_ID + ".wswplugin.use.clearcase.keep_behavior"; //$NON-NLS-1$
	public static final String CLEARCASE_RESERVE 			= PRODUCT_ID + ".wswplugin.use.clearcase.reserve"; //$NON-NLS-1$
	public static final String CLEARCASE_CHECKOUT_AFTER_CHECKIN = PRODUCT_ID + ".wswplugin.use.clearcase.checkout_after_checkin"; //$NON-NLS-1$
	public static final String CLEARCASE_SHOW_DETAILS 		= PRODUCT_ID + ".wswplugin.use.clearcase.show_details"; //$NON-NLS-1$
	public static final String CLEARCASE_SHOW_DECORATIONS 	= PRODUCT_ID + ".wswplugin.use.clearcase.show_decorations"; //$NON-NLS-1$
	/**
	 * This key and the others below it have no ".use.clearcase." segment, for example
	 * "com.bravoria.test.ft.wswplugin.last.datastore.location".
	 */
	public static final String LAST_DATASTORE_LOCATION 		= PRODUCT_ID + ".wswplugin.last.datastore.location"; //$NON-NLS-1$
	public static final String RUNNEDBEFORE 				= PRODUCT_ID + ".wswplugin.runned.before"; //$NON-NLS-1$
	public static final String CM_PROVIDER_TYPE 			= PRODUCT_ID + ".wswplugin.use.clearcase.cm_provider_type"; //$NON-NLS-1$
	public static final String USE_DEBUG_PERSPECTIVE		= PRODUCT_ID + ".wswplugin.use.debug.perspective"; //$NON-NLS-1$
	public static final String COMPARATOR_WIZARD_CLOSE		= PRODUCT_ID + ".wswplugin.comparator.wizard.close"; //$NON-NLS-1$
	public static final String DATAPOOL_SUBSTITUTION_ADD	= PRODUCT_ID + ".wswplugin.datapool.substitution.add"; //$NON-NLS-1$
 
	
	// Editor Identifiers
	public static final String SCRIPT_EDITOR_ID 			= PRODUCT_ID + ".ScriptEditor"; //$NON-NLS-1$
	/**
	 * This is a full literal outside the PRODUCT_ID namespace, so it does not change when
	 * PRODUCT_ID does.
	 */
	public static final String SIMPLIFIED_SCRIPT_EDITOR_ID = "com.ibm.rational.test.ft.visualscript.ui.editors.SimplifiedScriptEditor"; //$NON-NLS-1$
	
	// Proxy Natures
	public static final String PROXY_NATURE_ID				="com.ibm.rational.test.ft.proxysdk.wizards.ProxyNature"; //$NON-NLS-1$

	// Datapool Vendors
	public static final String DATAPOOL_VENDOR_ID			= PRODUCT_ID + ".wswplugin.datapool.vendorid";

	// Preferences for web plugin.
	public static final String WEBUI_PREFERENCE_PLUGIN_ID 					= "com.ibm.rational.test.rtw.webgui.playback.ui"; //$NON-NLS-1$

	// Edge profile keys
	public static final String EDGE_PROFILE_FOLDER							= "webui.edge.profile"; //$NON-NLS-1$
	/**
	 * PersistsHQSPreference reads this key with getBoolean and its folder partner with getString,
	 * and stores each under the same name with "rt." in front, so "webui.edge.profileselected"
	 * becomes "rt.webui.edge.profileselected".
	 */
	public static final String EDGE_USERPROFILE_SELECTED					= "webui.edge.profileselected"; //$NON-NLS-1$
	
	// Firefox user profile keys
	public static final String FIREFOX_PROFILE_FOLDER						= "webui.firefox.profile"; //$NON-NLS-1$
	/**
	 * The Firefox pair has the same shape as the Edge pair: the folder is read as a string and the
	 * selected flag as a boolean.
	 */
	public static final String FIREFOX_USERPROFILE_SELECTED					= "webui.firefox.profileselected"; //$NON-NLS-1$

	// Chrome user profile keys
	public static final String CHROME_PROFILE_FOLDER						= "webui.chrome.profile"; //$NON-NLS-1$
	/**
	 * The Chrome pair follows the same shape, and the stored option keys are
	 * "rt.webui.chrome.profile" and "rt.webui.chrome.profileselected".
	 */
	public static final String CHROME_USERPROFILE_SELECTED					= "webui.chrome.profileselected"; //$NON-NLS-1$

	// Preference keys for browser clear cache and history
	public static final String RUNTIME_CLEAR_CACHE_OPTION = "browser.clearcache"; //$NON-NLS-1$
	/**
	 * Both browser keys are read as booleans and stored as "rt.browser.clearcache" and
	 * "rt.browser.clearhistory".
	 */
	public static final String RUNTIME_CLEAR_HISTORY_OPTION = "browser.clearhistory"; //$NON-NLS-1$
		
}
