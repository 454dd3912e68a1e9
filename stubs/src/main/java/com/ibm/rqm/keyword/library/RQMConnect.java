// Stand-in for the test-management keyword library (com.ibm.rqm.keyword.library.RQMConnect),
// the client of a test-management server. That server is a host no client here can reach: a
// login is refused, so the session stays disconnected and every query finds nothing.
package com.ibm.rqm.keyword.library;

import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RQMConnect {
	private static String repository;
	private static String projectArea;

	/** Drops the session. */
	public static void init() {
		repository = null;
		projectArea = null;
	}

	public static boolean login(String repositoryUrl, String user, String password, String authType, String kerbConfigPath,
			String certificatePath, String certificatePassword, String keystoreAlias) {
		repository = null;
		return false;
	}

	public static boolean connectedToRQM() {
		return repository != null;
	}

	public static Map<String, String> getProjectAreas() {
		return new HashMap<String, String>();
	}

	public static void selectProjectArea(String name) {
		projectArea = connectedToRQM() ? name : null;
	}

	public static String getProjectAreaAliasForName(String name) {
		return projectArea != null && projectArea.equals(name) ? name : null;
	}

	public static List<String[]> getKeywords(String searchTag, String projectArea, String keywordSet) {
		return null;
	}

	public static List getKeywordSteps(String name, URL keyword, String descriptionLabel) {
		return null;
	}

	public static String getNextKeywordsURL() {
		return null;
	}

	public static String getPrevKeywordsURL() {
		return null;
	}

	public static List<String> getAllSharePrefixes() {
		return null;
	}

	public static Map<String, String> getChannels() {
		return null;
	}

	public static String getChannelName(String channel) {
		return channel;
	}

	public static boolean hasAssociatedFTScript(URL keyword) {
		return false;
	}

	public static List<HashMap<String, String>> scriptsAssociatedWithKeyword(URL keyword) {
		return null;
	}

	public static String[] getDefaultAssociatedScript(URL keyword) {
		return null;
	}

	public static Map<String, Object> getRemoteScripts(URL keyword) {
		return null;
	}

	public static Map getRemoteScriptContents(URL remoteScript) {
		return null;
	}

	public static String associateScriptWithRQM(String testType, String relativePath, String scriptLocation, String sharePrefix,
			String keywordName, String scriptName) {
		throw new IllegalStateException("not connected to a test-management server");
	}

	public static void updateKeywordWithNewScirpt(URL keyword, boolean makeDefault, String remoteScriptRef,
			Map<String, Object> remoteScripts, String channel) {
		throw new IllegalStateException("not connected to a test-management server");
	}
}
