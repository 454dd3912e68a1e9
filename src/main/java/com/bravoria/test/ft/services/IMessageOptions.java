/*
 * Holds display settings for monitor messages: whether time stamps are shown, a message level
 * filter, and a color for each of the error, warning and information levels.
 */
package com.bravoria.test.ft.services;

import java.awt.Color;

public interface IMessageOptions 
{
	void setIncludeTimeStamp( boolean trueFalse );
	boolean isIncludeTimeStamp();

	void setMessageLevelFilter( int level );
	int getMessageLevelFilter();
	
	void setErrorMessageColor(Color color);
	Color getErrorMessageColor();
	
	void setWarningMessageColor(Color color);
	Color getWarningMessageColor();
	
	void setInfoMessageColor(Color color);
	Color getInfoMessageColor();
	void setShowHelpOnStartup( boolean showHelp );
	boolean isShowHelpOnStartup();
}
