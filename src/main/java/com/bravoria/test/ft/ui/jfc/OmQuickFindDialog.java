/*
 * Collects a quick-find search for the object-map editor and records it in the editor's quick-find
 * set. show() opens a modal wizard whose page offers an editable combo of earlier search strings,
 * a match-case box, and three radio buttons choosing property, value or either. The wizard will
 * not finish while the string is empty, and show() stores the finished flag once the dialog
 * closes. isFinished() then reads the page's widgets and adds a new OmQuickFind to the editor's
 * set. Callers must therefore call show() first and call isFinished() once per search.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.ui.UiUtil;
import com.bravoria.test.ft.ui.map.OmQuickFind;
import com.bravoria.test.ft.ui.wizarddialog.Wizard;
import com.bravoria.test.ft.ui.wizarddialog.WizardDialog;
import com.bravoria.test.ft.ui.wizarddialog.WizardPage;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JPanel;

public class OmQuickFindDialog
{
    protected static final FtDebug debug = new FtDebug("ui");
    
    IOmObjectMapEditor editor = null;
    /**
     * Copied from the wizard when show() returns; false until then.
     */
    boolean finished = false;
    /**
     * Kept after the dialog closes because isFinished() reads the page's widgets through it.
     */
    OmQuickFindWizard findWizard;


    /**
     * Constructor.
     */
    public OmQuickFindDialog( IOmObjectMapEditor editor )
    {
        this.editor = editor;
    }

    public void show()
    {
        Frame parent = editor.getFrame();
        findWizard = new OmQuickFindWizard( editor );
        WizardDialog findDialog = new WizardDialog( parent, findWizard,
                                                    true );
        findDialog.setResizable( true );
        findDialog.setModal( true );
        UiUtil.setLocationCentered( findDialog );
        findDialog.setVisible( true );

        // Read after setVisible returns, which for a modal dialog is after the user has closed it.
        finished = findWizard.isFinished();
    }

    /**
     * This method has a side effect: each call made while finished builds a new OmQuickFind and
     * adds it to the editor's quick-find set.
     */
    public boolean isFinished()
    {
        if ( finished )
        {
            // Re-read from the page's combo. An empty string here returns false without adding
            // anything, and the page's getter also shows its empty-string alert.
            String findString = findWizard.getQuickFindString();
            if ( (findString == null) || findString.equals( "" ) )
                return( false );
            int attribute = findWizard.getQuickFindAttribute();
            boolean matchCase = findWizard.isMatchCase();
            // The attribute code follows the page's scheme of 0 for property, 1 for value and 2
            // for either.
            editor.getQuickFindSet().add( new OmQuickFind( findString,
                                                           attribute,
                                                           matchCase ) );
        }
        return finished;
    }

    /**
     * Static, so the editor is passed in explicitly to seed the page's string history.
     */
    protected static class OmQuickFindWizard extends Wizard
    {
        private boolean finished = false;
        private IOmObjectMapEditor editor = null;

        private OmQuickFindWizardPage findPage = null;

        /**
         * OmQuickFindWizard: Constructor.
         */
        public OmQuickFindWizard( IOmObjectMapEditor editor )
        {
            this.editor = editor;
            setHelpAvailable( true );
        }

        /**
         * addPages: add the wizard pages
         */
        public void addPages()
        {
            // findPage exists only after this runs, so the three getters below must not be called
            // before the dialog has built its pages.
            findPage = new OmQuickFindWizardPage( editor );
            addPage( findPage );
        }

        public String getWindowTitle()
        {
            return Message.fmt( "map.ui.find.quick.titlebar" );
        }

        public ImageIcon getDefaultPageImage()
        {
            return( UiUtil.createImageIcon( "banners/om_find_object_quick_wiz" ) );
        }

        /**
         * performFinish: finish only when a search string was entered.
         */
        public boolean performFinish()
        {
            // Reading the string shows the page's alert when it is empty. Returning false in that
            // case leaves finished unset until a string is entered.
            String findString = getQuickFindString();
            if ( (findString != null) && !findString.equals( "" ) )
            {
                finished = true;
                return finished;
            }

            return false;
        }

        /**
         * isFinished: return finished.
         */
        public boolean isFinished() { return finished; }


        public String getQuickFindString()
        {
            return findPage.getQuickFindString();
        }

        public int getQuickFindAttribute()
        {
            return findPage.getQuickFindAttribute();
        }

        public boolean isMatchCase()
        {
            return findPage.isMatchCase();
        }
    }

    protected static class OmQuickFindWizardPage extends WizardPage
    {
        public static final String PAGE_NAME = "OmQuickFindWizardPage";

        // Static GUI constants.
        private static final int LABEL_STRUT = 3;
        /**
         * The vertical gap in pixels between the string row and the radio row; aboutToDisplay also
         * adds it to the page height.
         */
        private static final int PANEL_STRUT = 10;

        private IOmObjectMapEditor editor = null;

        private JPanel containerPane = null;
        private JPanel stringPanel = null;
        private JPanel radioPanel = null;

        private JComboBox stringField = null;
        private DialogCheckBox matchCaseCheck = null;

        private DialogRadioButton propertyRadio = null;
        private DialogRadioButton valueRadio = null;
        private DialogRadioButton eitherRadio = null;

        /**
         * OmQuickFindWizardPage: basic constructor.
         */
        public OmQuickFindWizardPage( IOmObjectMapEditor editor )
        {
            super( PAGE_NAME );
            setPageComplete( true );
            setTitle( Message.fmt( "map.ui.find.quick.page_title" ) );
            setDescription( Message.fmt( "map.ui.find.quick.page_description" ) );

            this.editor = editor;
        }

        /**
         * createControl: create the controls.
         */
        public Container createControl( Container parent )
        {
            containerPane = new JPanel();
            containerPane.setLayout( new BoxLayout( containerPane,
                                                    BoxLayout.Y_AXIS ) );
            containerPane.setBorder( BorderFactory.createEmptyBorder(15, 10, 10, 10) );

            stringPanel = new JPanel();
            stringPanel.setLayout( new BoxLayout( stringPanel,
                                                  BoxLayout.X_AXIS ) );

            // Earlier search strings from the editor's quick-find set fill the drop-down, so a
            // previous search can be picked again.
            String[] items = editor.getQuickFindSet().getQuickFindStringArray();
            stringField = new JComboBox( items );
            DialogLabel stringLabel = new DialogLabel( Message.fmt( "map.ui.find.quick.string" ),
                                                       Message.fmt( "map.ui.find.quick.string.mnemonic" ),
                                                       stringField );
            stringField.setPreferredSize( new Dimension( 250, 20 ) );
            // Editable, so a new string can be typed as well as chosen from the history.
            stringField.setEditable( true );
            matchCaseCheck = new DialogCheckBox( Message.fmt( "map.ui.find.quick.check" ),
                                                 Message.fmt( "map.ui.find.quick.check.mnemonic" ) );

            stringPanel.add( stringLabel );
            stringPanel.add( Box.createHorizontalStrut( LABEL_STRUT ) );
            stringPanel.add( stringField );
            stringPanel.add( Box.createHorizontalStrut( LABEL_STRUT ) );
            stringPanel.add( matchCaseCheck );

            radioPanel = new JPanel();
            radioPanel.setLayout( new GridLayout( 1, 3 ) );

            // Create and set up radio buttons.
            ButtonGroup group = new ButtonGroup();

            // The property button starts selected and the group allows only one selection, so
            // getQuickFindAttribute always returns one of its three codes.
            propertyRadio = new DialogRadioButton( Message.fmt( "map.ui.find.quick.property" ),
                                                   true,
                                                   Message.fmt( "map.ui.find.quick.property.mnemonic" ) );
            group.add( propertyRadio );

            valueRadio = new DialogRadioButton( Message.fmt( "map.ui.find.quick.value" ),
                                                false,
                                                Message.fmt( "map.ui.find.quick.value.mnemonic" ) );
            group.add( valueRadio );
            eitherRadio = new DialogRadioButton( Message.fmt( "map.ui.find.quick.either" ),
                                                 false,
                                                 Message.fmt( "map.ui.find.quick.either.mnemonic" ) );
            group.add( eitherRadio );

            // Create and set up radio button panel.
            radioPanel.add( propertyRadio );
            radioPanel.add( valueRadio );
            radioPanel.add( eitherRadio );

            // Add components to container panel.
            containerPane.add( stringPanel );
            containerPane.add( Box.createVerticalStrut( PANEL_STRUT ) );
            containerPane.add( radioPanel );

            return( containerPane );
        }

        /**
         * A null or empty string triggers a warning dialog, but the value is still returned, so
         * callers must check it themselves.
         */
        public String getQuickFindString()
        {
            String quickFindString = (String)stringField.getSelectedItem();

            // if empty string, alert user.
            if ( (quickFindString == null) || quickFindString.equals( "" ) )
            {
                MessageDialog.show( getControl(),
                                    new Object[]{ Message.fmt( "map.ui.find.quick.stringempty") },
                                    Message.fmt( "map.ui.find.quick.stringempty.title" ),
                                    MessageDialog.OK,
                                    MessageDialog.ERROR_MSG,
                                    null,
                                    false );
            }

            return( quickFindString );
        }

        // 0 = property, 1 = value, 2 = either
        public int getQuickFindAttribute()
        {
            // Falls through to 2 whenever neither the property nor the value button is selected.
            int quickFindAttribute = 0;
            if ( propertyRadio.isSelected() )
                quickFindAttribute = 0;
            else if ( valueRadio.isSelected() )
                quickFindAttribute = 1;
            else
                quickFindAttribute = 2;

            return( quickFindAttribute );
        }

        public boolean isMatchCase()
        {
            return( matchCaseCheck.isSelected() );
        }

        /**
         * performHelp: show the help file.
         */
        public void performHelp()
        {
            UiUtil.showHelp("QuickFindDB.htm");
        }

        public void aboutToDisplay()
        {
            Dimension dim = containerPane.getPreferredSize();
            // The height grows by PANEL_STRUT from the current preferred size, so each display of
            // the page adds another 10 pixels.
            containerPane.setPreferredSize( new Dimension(dim.width, dim.height + PANEL_STRUT) );
        }

    }
}
