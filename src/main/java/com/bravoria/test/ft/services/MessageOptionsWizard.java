/*
 * Wraps a single MessageOptionsWizardPage in a wizard dialog and acts as that page's
 * IMessageOptions. Every option read and write passes straight through to the MonitorUIPreferences
 * given at construction. addPages creates the page with this wizard as its options source.
 * performFinish asks the page to write its edits back, and they reach the preferences through
 * these setters. The page field is set only by addPages, so performFinish relies on addPages
 * having run first.
 */
package com.bravoria.test.ft.services;

import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.ui.wizarddialog.Wizard;
import com.bravoria.test.ft.util.Message;

import java.awt.Color;

import javax.swing.ImageIcon;

public class MessageOptionsWizard extends Wizard implements IMessageOptions {

    /**
     * Resolved once when the class loads, so every instance shares the title text the key gave at
     * that time.
     */
    static final String windowTitle = Message.fmt( "messageoptionswizard.titlebar.text" );
	
    MonitorUIPreferences  preferences = null;   
    MessageOptionsWizardPage messageOptionsWizardPage = null;

    /**
     * Construct WizardDialog options with UI preferences instance
     * 
     * @param aPreferences preferences the options are read from and written to
     */
    public MessageOptionsWizard( MonitorUIPreferences aPreferences ) {

        preferences = aPreferences;
    }

    /**
     * Create page controls.
     */
    public void addPages( ) {

        messageOptionsWizardPage = new MessageOptionsWizardPage( this );
        addPage( messageOptionsWizardPage );
    }
	
    public ImageIcon getDefaultPageImage( ) {

        return UiUtil.createImageIcon("banners/message_options_wiz");
    }
	
    public String getWindowTitle( ) {

        return windowTitle;
    }
	
    /**
     * process ok.
     */
    public boolean performFinish( ) {
	
        // Always returns true, so finishing always succeeds; the page's dirty check decides
        // whether anything is written.
        messageOptionsWizardPage.saveData();        
        return( true );
    }
	
    public void setIncludeTimeStamp( boolean bool ) {
	
        preferences.setIncludeTimeStamp( bool );
    }
	
    public boolean isIncludeTimeStamp() {
	
        return preferences.isIncludeTimeStamp();
    }

    public void setMessageLevelFilter( int level ) {
	
        preferences.setMessageLevelFilter( level );
    }
	
    public int getMessageLevelFilter() {

        return preferences.getMessageLevelFilter();
    }
	
    public void setErrorMessageColor( Color aColor ) {

        preferences.setErrorMessageColor( aColor );
    }
	
    public Color getErrorMessageColor() {
	
        return preferences.getErrorMessageColor();
    }
	
    public void setWarningMessageColor( Color aColor ) {
	
        preferences.setWarningMessageColor( aColor );
    }
	
    public Color getWarningMessageColor() {
	
        return preferences.getWarningMessageColor();
    }
	
    public void setInfoMessageColor( Color aColor ) {
	
        preferences.setInfoMessageColor( aColor );
    }
	
    public Color getInfoMessageColor() {
	
        return preferences.getInfoMessageColor();
    }

    public void setShowHelpOnStartup( boolean showHelp ) {

        preferences.setShowHelpOnStartup( showHelp );
    }

    public boolean isShowHelpOnStartup() {

        return preferences.isShowHelpOnStartup();
    }
	
}
