/*
 * Checks the start-app key text, which is valid only as "CTRL+SHIFT" or as "CTRL+" followed by one
 * uppercase letter from A to Z.
 */
package com.bravoria.test.ft.wswplugin.options;

public class FtPreferenceUtils {
	   private static String SHIFT = "SHIFT";
	    private static String CONTROL = "CTRL";
	public static boolean isValidStartAppKeys(String keyVals) {
		if (keyVals == null || keyVals.isEmpty())
			return false;
		// "CTRL+SHIFT+A" splits into three parts and fails, and "CTRL+a" fails the uppercase test.
		String[] keyNames = keyVals.split("\\+");
		if (keyNames.length == 2 && keyNames[0].equals(CONTROL))
                if(keyNames[1].equals(SHIFT)|| isItCapsAlphabets(keyNames[1]))
                	return true;
		 return false;
    }
	
    private static boolean isItCapsAlphabets(String secondKey) {
    	int len = secondKey.length();
    	if(len!=1)
    		return false;
    	char alpha = secondKey.charAt(0);
    	if((alpha>64)&&(alpha<91))
    		return true;
    	return false;
	}
}
