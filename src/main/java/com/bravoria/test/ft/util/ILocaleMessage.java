/*
 * Service interface for looking up localized strings, optionally formatted with arguments, and for
 * looking up message IDs.
 */
package com.bravoria.test.ft.util;

import com.ibm.rational.test.ft.IFtService;

public interface ILocaleMessage extends IFtService {

	public  String getLocalizedString(String msg);
	public  String getLocalizedString(String msg, Object[] args);
	public  String getMessageID(String msg, String defaultMsg);
}
