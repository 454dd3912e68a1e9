/*
 * Collects the run options for one script: program arguments, datapool iteration count,
 * interactive mode and ARM enablement. createControl builds the areas in a fixed order. The
 * parameter area sets scriptLoc and project, which the iteration area uses, and the interactive
 * checkbox must exist before the ARM area because the ARM label copies its background. Getters
 * read the widgets' current state; getArguments also stores the arguments under the script's
 * location in the playback preferences and saves them.
 */
package com.bravoria.test.ft.wswplugin.launcher;

import com.bravoria.test.ft.ArmManage;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.services.PlaybackArgsPreferences;
import com.bravoria.test.ft.ui.jfc.JfcUtilities;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.OptionManager;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.dialogs.UIMessage;

import java.io.File;
import java.util.StringTokenizer;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Lets the user specify the playback arguments, the datapool iteration count,
 * interactive mode and ARM enablement for a script run.
 */
public class SpecifyRunArgumentsPage 
extends WizardPage 
implements SelectionListener 
{
  private static final FtDebug debug = new FtDebug( "wswplugin" );

  private static final int SIZING_TEXT_FIELD_WIDTH = 250;

  /**
   * Placeholder count text set when the combo is built; getIterationCount maps it to 0. setVisible
   * replaces it with the first default item.
   */
  private static final String UNDEFINED_COUNT = "-100";

  private Combo programArgs;
  private Combo iterationCount;
  private Button chkInteractive;
  private Button armEnable;
  private Label programArgsLabel;
  private PlaybackArgsPreferences preferences;
  private String datastoreName;
  private String scriptName;
  private String scriptLoc;
  private IProject project;
  private Label checkboxdesc;

  private Label checkboxArmDec;
  private Composite composite;
  
  /**
   * Shared singleton; it only supplies the checkbox's starting state, and nothing on this page
   * writes the checkbox back to it.
   */
  static ArmManage armMag = ArmManage.getInstance();

  public SpecifyRunArgumentsPage( String datastoreName, String scriptName ){
    super("");
    this.datastoreName = datastoreName;
    this.scriptName = scriptName;

    preferences = PlaybackArgsPreferences.getPlaybackArgsPreferences();    
  }

  public void createControl( Composite parent ){
	this.composite = new Composite( parent, SWT.NONE );
    this.composite.setLayout( new GridLayout() );

    Composite group = new Composite( this.composite, SWT.NONE );

    GridLayout layout = new GridLayout();
    layout.numColumns = 2;
    layout.marginWidth = 0;

    group.setLayout( layout );
    group.setLayoutData( new GridData( GridData.FILL_HORIZONTAL ) );

    // The order matters: the iteration area needs project from the parameter area, and the ARM
    // area needs chkInteractive.
    this.createParameterArea( group );
    this.createIterationCountArea( group );
    this.createInteractiveOptionArea( group );
    this.createArmEnableArea( group );

    setControl( this.composite );
    Dialog.applyDialogFont( this.composite );
  }

  /*
   * Creates the checkbox that enables or disables ARM.
   */
  private void createArmEnableArea( Composite parent ) {
	    this.armEnable = new Button( parent, SWT.CHECK );
	    this.armEnable.setText( Message.fmt( "wsw.specifyrunarguments.arm_label" ) );
	    this.armEnable.setSelection(armMag.getArmEnabled());

	    GridData data = new GridData( GridData.FILL_HORIZONTAL );
	    data.horizontalSpan = 2;
	    data.widthHint = SIZING_TEXT_FIELD_WIDTH;
	    this.armEnable.setLayoutData( data );

	    GridData armDescData = new GridData( GridData.FILL_HORIZONTAL );
	    armDescData.horizontalSpan = 2;
	    armDescData.widthHint = SIZING_TEXT_FIELD_WIDTH;
	    this.checkboxArmDec = new Label( parent, SWT.WRAP );
	    this.checkboxArmDec.setText(Message.fmt("wsw.specifyrunarguments.arm_desc"));
	    // Reads chkInteractive, so this method fails if it runs before
	    // createInteractiveOptionArea.
	    this.checkboxArmDec.setBackground(this.chkInteractive.getBackground());
	    this.checkboxArmDec.setLayoutData( armDescData );

	    // widgetSelected only looks at chkInteractive, so toggling ARM just rewrites the
	    // interactive description to match its current state.
	    this.armEnable.addSelectionListener( this );		
	}

public boolean getArmEnableSetting() {
	return this.armEnable.getSelection();
}

private void createParameterArea( Composite parent ){
    this.programArgsLabel = new Label( parent, SWT.NONE );
    this.programArgsLabel.setText( Message.fmt( "wsw.specifyrunarguments.progargs_label" ) );

    this.programArgs = new Combo( parent, SWT.DROP_DOWN );

    GridData programArgsData = new GridData( GridData.FILL_HORIZONTAL );
    programArgsData.widthHint = SIZING_TEXT_FIELD_WIDTH;

    this.programArgs.setLayoutData( programArgsData );
    this.programArgs.setText( "" );

    scriptLoc = "";
    // Turns the dotted script name into a path, for example "pkg.sub.Script" becomes
    // "/pkg/sub/Script" with '/' as the separator, and then prefixes the project location. The
    // result is the key used to look up and store the script's arguments.
    StringTokenizer tokenizer = new StringTokenizer( scriptName, "." );
    while( tokenizer.hasMoreTokens() ){
      scriptLoc += File.separator + tokenizer.nextToken();
    }
	this.project = RftUIPlugin.getWorkspace().getRoot().getProject( datastoreName ); 
    scriptLoc = project.getLocation().toOSString() + scriptLoc;

    Object[] mru = this.preferences.getMRU();

    // The recent-argument list fills the dropdown, and this script's saved argument is preselected
    // only when that list is not null.
    if( mru != null ){
      for(int i=0; i<mru.length; i++){
        this.programArgs.add((String) mru[i]);
      }

      String arg = preferences.getArgument( scriptLoc );
      if( arg != null ){
        this.programArgs.setText( arg );
      }
    }
  }

  private void createInteractiveOptionArea( Composite parent ){
    this.chkInteractive = new Button( parent, SWT.CHECK );

    this.chkInteractive.setText( Message.fmt( "wsw.specifyrunarguments.interactive_label" ) );

    // Starts from the global playback option; this page only reads it and never writes it back.
    this.chkInteractive.setSelection( OptionManager.getBoolean( "rt.perform_playback_in_interactive_mode" ) );

    GridData data = new GridData( GridData.FILL_HORIZONTAL );
    data.horizontalSpan = 2;
    data.widthHint = SIZING_TEXT_FIELD_WIDTH;
    this.chkInteractive.setLayoutData( data );

    GridData interactiveDescData = new GridData( GridData.FILL_HORIZONTAL );
    interactiveDescData.horizontalSpan = 2;
    interactiveDescData.widthHint = SIZING_TEXT_FIELD_WIDTH;
    this.checkboxdesc = new Label( parent, SWT.WRAP );
    this.checkboxdesc.setText( Message.fmt("wsw.specifyrunarguments.interactive_desc") );
    this.checkboxdesc.setBackground( this.chkInteractive.getBackground() );
    this.checkboxdesc.setLayoutData( interactiveDescData );

    this.chkInteractive.addSelectionListener( this );
  }

  /**
   * Both checkboxes send their events here; the handler checks only the interactive state and
   * picks the matching description.
   */
  public void widgetSelected( SelectionEvent e ){
    if( chkInteractive.getSelection() ){
      this.checkboxdesc.setText( Message.fmt("wsw.specifyrunarguments.interactive_desc") );
    }else{
      this.checkboxdesc.setText( Message.fmt("wsw.specifyrunarguments.non_interactive_desc") );
    }
  }

  public void widgetDefaultSelected( SelectionEvent e ){
  }

  private void createIterationCountArea( Composite parent ){
    Label countLabel = new Label( parent, SWT.NONE );

    countLabel.setText( Message.fmt( "wsw.specifyrunarguments.count_label" ) );

    this.iterationCount = new Combo( parent, SWT.DROP_DOWN );
    GridData data = new GridData( GridData.FILL_HORIZONTAL );
    data.widthHint = SIZING_TEXT_FIELD_WIDTH;
    this.iterationCount.setLayoutData( data );
    this.iterationCount.setItems( JfcUtilities.DEFAULT_IDE_DP_COUNTS );
    this.iterationCount.setText( UNDEFINED_COUNT );

    /**
     * The count controls are enabled only when the script's datapool file exists.
     */
    boolean enabled = false;
    // The project's folder serves both for loading the script definition and for resolving the
    // datapool file name.
    String datastore = project.getLocation().toOSString();
    try{
      ScriptDefinition scriptDef = ScriptDefinition.load( datastore, this.scriptName);
      String dpFileName = scriptDef.getDatasetName();
      // A null or empty dataset name leaves the count controls disabled, and so does any Throwable
      // raised while loading the definition.
      if( dpFileName != null && !dpFileName.equalsIgnoreCase( "" ) ){
        enabled = (new File( datastore, dpFileName ) ).exists();
      }
    }catch( Throwable dp ){
    }

    countLabel.setEnabled(enabled);
    this.iterationCount.setEnabled(enabled);
  }

  /**
   * Every time the page is shown, the count is reset to the first default item, which replaces
   * both the placeholder and any earlier choice.
   */
  public void setVisible( boolean visible ){
    super.setVisible(visible);

    if( visible ){
      this.programArgs.setFocus();

      this.iterationCount.setText( JfcUtilities.DEFAULT_IDE_DP_COUNTS[0] );

      RftUIPlugin.getHelpSystem().setHelp(this.composite, "com.bravoria.test.ft.wswplugin.specifyplaybackoptionspage");
    }
  }

  /**
   * Each call trims the text, adds it to the preferences under scriptLoc and saves them, even when
   * the text is empty.
   */
  public String getArguments(){
	String args = this.programArgs.getText().trim();
    this.preferences.addEntry( this.scriptLoc, args );
    this.preferences.save();
    return args;
  }

  public boolean IsInteractive(){
    return this.chkInteractive.getSelection();
  }
  
  /**
   * Returns -1 while the combo is disabled. Otherwise the placeholder gives 0, text equal to item
   * 1 (ignoring case) gives -1, and a number of -1 or more is returned as it is, for example "5"
   * gives 5. "-3" shows an error, resets the combo to item 0 and returns -3. Non-numeric text such
   * as "abc" shows an error, resets the combo and returns -1. Comparing with item 1 requires the
   * combo to hold at least two items.
   */
  public int getIterationCount() {
	  int count = -1;

	  if ( !iterationCount.isEnabled() )
		  return count;

	  String text = iterationCount.getText();

	  if ( text != null ) { 
		  if ( text.equals( UNDEFINED_COUNT ) ) {
			  // cannot determine, return 0
			  count = 0;
		  } else if ( text.equalsIgnoreCase( iterationCount.getItem( 1 ) ) ) {
			  count = -1;
		  } else {
			  try {
				  count = Integer.parseInt( text );
				  if ( count < -1 ) {
					  // invalid count
					  String message = new String(Message.fmt( "script.callscript.invalid_iteration_count", 
        	                                     									new Integer( count ), 
        	                                     									this.scriptName ) );
					  UIMessage uiMsg = new UIMessage();
					  uiMsg.showError( message );
					  iterationCount.select( 0 );
				  }	  
			  } catch( NumberFormatException nfe ) { 
				  // invalid value in combo box
				  String message = new String(Message.fmt( "specifyrunargumentpage.invalid_datapool_iteration_count", 
														             text ) );
				  UIMessage uiMsg = new UIMessage();
				  uiMsg.showError( message );
				  iterationCount.select( 0 );
			  }
		  }
	  }
	  
	  return count;
  }
}
