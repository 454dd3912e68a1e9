/*
 * Builds a fixed set of JFace image descriptors for wizard banners, view and toolbar icons, and
 * source-control state markers, each pointing at a GIF file located relative to this class. Every
 * public constant is set once, during class initialisation, by getImage, which appends ".gif" to a
 * relative path and resolves it against the Class object cached in rftUIImagesClass.
 * getMapRoleImage uses the same lookup for icons chosen at run time from a role name through
 * RoleMap. All lookups share that one cached class, so the declaration order of the static fields
 * matters.
 */
package com.bravoria.test.ft.graphics;

import com.bravoria.test.ft.ui.RoleMap;

import org.eclipse.jface.resource.ImageDescriptor;

public class RftUIImages {
	/**
	 * Several source-control wizard banners point at the same newscript_wiz file, so changing that
	 * file changes all of them, while editing one path here affects only its own constant.
	 */
	public static final ImageDescriptor CHECKIN_WIZARD_BANNER = getImage("banners/newscript_wiz");
	public static final ImageDescriptor CHECKOUT_WIZARD_BANNER = getImage("banners/newscript_wiz");
	public static final ImageDescriptor UNCHECKOUT_WIZARD_BANNER = getImage("banners/newscript_wiz");
	public static final ImageDescriptor FINDCHECKOUT_WIZARD_BANNER = getImage("banners/newscript_wiz");
	public static final ImageDescriptor UPDATE_WIZARD_BANNER = getImage("banners/newscript_wiz");
	public static final ImageDescriptor ADDTOCM_WIZARD_BANNER = getImage("banners/newscript_wiz");
	public static final ImageDescriptor RECORDSCRIPT_WIZARD_BANNER = getImage("banners/record_wiz");
	public static final ImageDescriptor NEWSCRIPT_WIZARD_BANNER = getImage("banners/newscript_wiz");
	public static final ImageDescriptor SAVESCRIPTAS_WIZARD_BANNER = getImage("banners/savescriptas_wiz");
	public static final ImageDescriptor RENAMESCRIPT_WIZARD_BANNER = getImage("banners/renamescript_wiz");
	public static final ImageDescriptor RENAMEASSET_WIZARD_BANNER = getImage("banners/renameasset_wiz");
	public static final ImageDescriptor LAUNCHSCRIPT_WIZARD_BANNER = getImage("banners/launch_wiz");
	public static final ImageDescriptor NEWDATASTORE_WIZARD_BANNER = getImage("banners/newdatastore_wiz");
	public static final ImageDescriptor DATASTORE_WIZARD_BANNER = getImage("banners/datastore_wiz");
	public static final ImageDescriptor NEWFOLDER_WIZARD_BANNER = getImage("banners/newfolder_wiz");
	public static final ImageDescriptor NEWMAP_WIZARD_BANNER = getImage("banners/newmap_wiz");
	public static final ImageDescriptor MAP_WIZARD_BANNER = getImage("banners/map_wiz");
	/**
	 * Paths without a folder prefix resolve in the same location as this class's package, so
	 * "delete_16" is looked up as "delete_16.gif" beside the class.
	 */
	public static final ImageDescriptor NEWFOLDER_ICON = getImage("folder_new_16");
	public static final ImageDescriptor DISCONNECT_ICON = getImage("datastore_disconnect_16");
	public static final ImageDescriptor DELETE_ICON = getImage("delete_16");
	public static final ImageDescriptor REFRESH_ICON = getImage("datastores_refresh_16");
	public static final ImageDescriptor SYNCRONIZE_ICON = getImage("syncronize_16");
	public static final ImageDescriptor RUN_ICON = getImage("run_16");
	public static final ImageDescriptor DEBUG_ICON = getImage("debug_16");
	public static final ImageDescriptor VP_ICON = getImage("vp_16");
	public static final ImageDescriptor VPTOPIC_ICON = getImage("vps_16");
	public static final ImageDescriptor TESTOBJECT_ICON = getImage("testobject_16");
	public static final ImageDescriptor TESTOBJECTTOPIC_ICON = getImage("test_object_w_subobjects_16");
	public static final ImageDescriptor MAP_ICON = getImage("object_map_16");
	public static final ImageDescriptor HELPER_ICON = getImage("helper_update_16");
	public static final ImageDescriptor RECORDINTO_ICON = getImage("script_record_into_16");
	public static final ImageDescriptor SCRIPT_ICON = getImage("script_support_16");
	public static final ImageDescriptor OTHERJAVA_ICON = getImage("java_16");
	public static final ImageDescriptor FOLDER_ICON = getImage("test_folder_expanded_16");
	public static final ImageDescriptor DATASTORE_ICON = getImage("datastore_16");
	public static final ImageDescriptor DATASTORE_TM_ICON = getImage("datastore_tm_16");
	public static final ImageDescriptor SAVEAS_ICON = getImage("script_saveas_16");
	public static final ImageDescriptor SAVEAS_DISABLED_ICON = getImage("script_saveasdis_16");
	public static final ImageDescriptor SAVEAS_HOVER_ICON = getImage("script_saveashover_16");
	/**
	 * The "cm/" paths name a subfolder of the class's package location, so "cm/checkin" is looked
	 * up as "cm/checkin.gif" there.
	 */
	public static final ImageDescriptor CHECKIN_ICON = getImage("cm/checkin");
	public static final ImageDescriptor CHECKOUT_ICON = getImage("cm/checkout");
	public static final ImageDescriptor ADDTOSRC_ICON = getImage("cm/addtosrc");
	public static final ImageDescriptor UPDATE_ICON = getImage("cm/update");
	public static final ImageDescriptor DIFF_ICON = getImage("cm/diff");
	public static final ImageDescriptor UNCHECKOUT_ICON = getImage("cm/uncheckout");
    public static final ImageDescriptor CANTCM_ICON = getImage("cm/cantcm");
    public static final ImageDescriptor MAYBECM_ICON = getImage("cm/maybecm");
    public static final ImageDescriptor CHECKEDOUT_ICON = getImage("cm/checkedout");
    public static final ImageDescriptor CANCM_ICON = getImage("cm/cancm");
	// images of the plug-in's later views, wizards and CM states
	public static final ImageDescriptor ASSOCIATED_MT_BACKGROUND_ICON = getImage("associated_mt_background_16");
	public static final ImageDescriptor ASSOCIATED_SCRIPTS = getImage("associated_scripts_16");
	public static final ImageDescriptor ASSOCIATED_SCRIPTS_WIZARD_BANNER = getImage("banners/associated_scripts_wiz");
	public static final ImageDescriptor ASSOCIATE_WITH_RMT_ICON = getImage("associate_with_rmt_16");
	public static final ImageDescriptor ASSOCSCRIPT_ICON = getImage("assocscript_16");
	public static final ImageDescriptor AUTOMATED_KEYWORD = getImage("automated_keyword_16");
	public static final ImageDescriptor CHECKEDOUT_RESERVED_ICON = getImage("cm/checkedout_reserved");
	public static final ImageDescriptor CHECKEDOUT_UNRESERVED_ICON = getImage("cm/checkedout_unreserved");
	public static final ImageDescriptor CHECKIN_COMMENT_ICON = getImage("cm/checkin_comment");
	public static final ImageDescriptor CLASS_ICON = getImage("class_16");
	public static final ImageDescriptor CLOSEDPROJECT_ICON = getImage("closedproject_16");
	public static final ImageDescriptor CONFIGURATION_FILE_ICON = getImage("configuration_file_16");
	public static final ImageDescriptor CONNECTED_TO_RQM = getImage("connected_to_rqm_16");
	public static final ImageDescriptor COPY_ALL_OMM = getImage("copy_all_omm_16");
	public static final ImageDescriptor COPY_CURRENT_OMM = getImage("copy_current_omm_16");
	public static final ImageDescriptor CUSTOMIZATION_FILE_ICON = getImage("customization_file_16");
	public static final ImageDescriptor DATAPOOL_DRIVER_ICON = getImage("datapool_driver_16");
	public static final ImageDescriptor DATAPOOL_EXPORT_WIZARD_BANNER = getImage("banners/datapool_export_wiz");
	public static final ImageDescriptor DATAPOOL_ICON = getImage("datapool_16");
	public static final ImageDescriptor DATAPOOL_IMPORT_WIZARD_BANNER = getImage("banners/datapool_import_wiz");
	public static final ImageDescriptor DATAPOOL_UPDATESCRIPTS_WIZARD_BANNER = getImage("banners/datapool_updatescripts_wiz");
	public static final ImageDescriptor DEBUGSCRIPT_WIZARD_BANNER = getImage("banners/debugscript_wiz");
	public static final ImageDescriptor DEBUG_DISABLED_ICON = getImage("debug_disabled_16");
	public static final ImageDescriptor DISABLED_ASSOCIATE_WITH_RMT_ICON = getImage("disabled_associate_with_rmt_16");
	public static final ImageDescriptor DISABLED_DISASSOCIATE_RMT_ICON = getImage("disabled_disassociate_rmt_16");
	public static final ImageDescriptor DISABLED_KEYWORD_PUBLISH_ICON = getImage("disabled_keyword_publish_16");
	public static final ImageDescriptor DISASSOCIATE_RMT_ICON = getImage("disassociate_rmt_16");
	public static final ImageDescriptor DPTOPIC_ICON = getImage("dptopic_16");
	public static final ImageDescriptor DP_EXPORT_ICON = getImage("dp_export_16");
	public static final ImageDescriptor EXPORT_SELECT_FILES_BANNER = getImage("banners/export_select_files_wiz");
	public static final ImageDescriptor EXPORT_WIZARD_BANNER = getImage("banners/export_wiz");
	public static final ImageDescriptor FINALSCREENSHOT_ICON = getImage("finalscreenshot_16");
	public static final ImageDescriptor FINDCHECKOUTS_ICON = getImage("cm/findcheckouts");
	public static final ImageDescriptor HIJACKED_ICON = getImage("cm/hijacked");
	public static final ImageDescriptor IMPORT_EXPORT_CONFIG_BANNER = getImage("banners/import_export_config_wiz");
	public static final ImageDescriptor IMPORT_SELECT_FILES_BANNER = getImage("banners/import_select_files_wiz");
	public static final ImageDescriptor IMPORT_WIZARD_BANNER = getImage("banners/import_wiz");
	public static final ImageDescriptor INSERTTESTOBJECT_ICON = getImage("inserttestobject_16");
	public static final ImageDescriptor INSERTVP_ICON = getImage("insertvp_16");
	public static final ImageDescriptor IVORY_ICON = getImage("ivory_16");
	public static final ImageDescriptor KEYWORD_DESCRIPTION = getImage("keyword_description_16");
	public static final ImageDescriptor KEYWORD_ICON = getImage("keyword_16");
	public static final ImageDescriptor KEYWORD_NEXTSETS = getImage("keyword_nextsets_16");
	public static final ImageDescriptor KEYWORD_PREVSETS = getImage("keyword_prevsets_16");
	public static final ImageDescriptor KEYWORD_PUBLISH_ICON = getImage("keyword_publish_16");
	public static final ImageDescriptor KEYWORD_REFRESH = getImage("keyword_refresh_16");
	public static final ImageDescriptor KEYWORD_RP = getImage("keyword_rp_16");
	public static final ImageDescriptor KEYWORD_STEPS = getImage("keyword_steps_16");
	public static final ImageDescriptor KEYWORD_VP = getImage("keyword_vp_16");
	public static final ImageDescriptor LIBRARY_ICON = getImage("library_16");
	public static final ImageDescriptor LOCKED_ICON = getImage("cm/locked");
	public static final ImageDescriptor LOGSTORE_ICON = getImage("logstore_16");
	public static final ImageDescriptor LOG_ICON = getImage("log_16");
	public static final ImageDescriptor MAPMERGE_ICON = getImage("mapmerge_16");
	public static final ImageDescriptor MAPMERGE_WIZARD_BANNER = getImage("banners/mapmerge_wiz");
	public static final ImageDescriptor NEWCLASS_WIZARD_BANNER = getImage("banners/newclass_wiz");
	public static final ImageDescriptor NEWDATAPOOL_WIZARD_BANNER = getImage("banners/newdatapool_wiz");
	public static final ImageDescriptor NEWDATASTORE_ICON = getImage("newdatastore_16");
	public static final ImageDescriptor NEWDP_ICON = getImage("newdp_16");
	public static final ImageDescriptor NEWMAP_ICON = getImage("newmap_16");
	public static final ImageDescriptor NEWSCRIPT_ICON = getImage("newscript_16");
	public static final ImageDescriptor NEXTDIFF_OMM = getImage("nextdiff_omm_16");
	public static final ImageDescriptor OPENCOMPARATOR_WIZARD_BANNER = getImage("banners/opencomparator_wiz");
	public static final ImageDescriptor OPTIONS_FILE_ICON = getImage("options_file_16");
	public static final ImageDescriptor OTHER_FILES_ICON = getImage("other_files_16");
	public static final ImageDescriptor PREVDIFF_OMM = getImage("prevdiff_omm_16");
	public static final ImageDescriptor PUBLISH_ICON = getImage("publish_16");
	public static final ImageDescriptor RECORDSCRIPT_ICON = getImage("recordscript_16");
	public static final ImageDescriptor REMOVE_ASSOCSCRIPT_ICON = getImage("remove_assocscript_16");
	public static final ImageDescriptor RQM_LOGIN_PAGE_ICON = getImage("rqm_login_page_16");
	public static final ImageDescriptor RUN_DISABLED_ICON = getImage("run_disabled_16");
	public static final ImageDescriptor SAVE_OMM = getImage("save_omm_16");
	public static final ImageDescriptor SHOW_HISTORY_ICON = getImage("cm/show_history");
	public static final ImageDescriptor SIMPLIFIEDSCRIPT_ICON = getImage("simplifiedscript_16");
	public static final ImageDescriptor VOB_BACKGROUND_ICON = getImage("cm/vob_background");
	public static final ImageDescriptor HIGHLIGHT_ICON = getImage("highlight_16");
	public static final ImageDescriptor TEMPLATE_ICON = getImage("template_16");



	// lazily resolved class used to locate the image files
	static Class rftUIImagesClass;

	/**
	 * The first call, made while CHECKIN_WIZARD_BANNER is initialised, fills the cache with
	 * Class.forName on this class's own name, which returns the class already being initialised on
	 * the same thread. Later calls reuse the cached value.
	 */
	static ImageDescriptor getImage(String name) {
		return ImageDescriptor.createFromFile(rftUIImagesClass == null ?
			rftUIImagesClass = loadClass("com.bravoria.test.ft.graphics.RftUIImages") : rftUIImagesClass, name + ".gif");
	}

	/**
	 * The name goes through RoleMap twice, from role name to image name and then to icon file
	 * name. getImage then appends ".gif", so the file name RoleMap returns must not already carry
	 * that extension.
	 */
	static public ImageDescriptor getMapRoleImage(String roleName) {
		return getImage(RoleMap.getIconFileName(RoleMap.getImageName(roleName)));
	}
	/**
	 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError so the
	 * method can be called from static field initialisers. Only the message is carried over, not
	 * the original exception as a cause.
	 */
	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
