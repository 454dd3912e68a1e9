package com.bravoria.test.ft.wswplugin.options;

import com.bravoria.test.ft.util.MergedOption;
import com.bravoria.test.ft.util.MergedOptions;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.ScriptAssure;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import java.util.Vector;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.HelpEvent;
import org.eclipse.swt.events.HelpListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Scale;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * The four Playback_recognition options are shown in two views: two scales (standard) or four
 * editors (advanced). ScriptAssure converts values between the views. The view last used with OK
 * is saved in the plugin preference store, keyed by this class name.
 */
public class PlaybackRecognitionPreferencePage extends PreferencePage implements IWorkbenchPreferencePage
{
	//Handle the two mode of schreen . one is the standard page which is bulid with two scales (advanced is false)
	// the other is the advanced page which is bulid with four partial option
    private boolean isAdvanced = false;  
	//labels showing the user warnings on the standard page
	private DialogField standardLabel1 = null;
	private DialogField standardLabel2 = null;
    
    private Scale recognitionScale = null;
    private Scale warningScale = null;

	//holder stands for the first panel that handle two page display and parent is one of dialog element which
	//is the handle of this page
    //pageStandard is the parent of the scale which hold the standard control (looks like a slide)
    //pageAdvanced is the parent of the four advanced option editors
    private Composite holder = null;
	private Composite pageStandard = null;
    private Composite pageAdvanced = null;
	private Button advancedButton = null;
	
	private DefaultOptionFieldEditor recogThreshold = null;  //RecogThreshold
    private DefaultOptionFieldEditor recogLastChance = null; //RecogLastChance
    private DefaultOptionFieldEditor recogAmbiguous = null; //RecogAmbiguous
    private DefaultOptionFieldEditor recogWarning = null;  //RecogWarning
    
    private ScriptAssure scriptAssure = new ScriptAssure();
    
    private Composite parent = null;
	private IPreferenceStore store = RftUIPlugin.getDefault().getPreferenceStore();;
	
    /**
	 * PlaybackRecognitionPreferencePage
	 */
	public PlaybackRecognitionPreferencePage() {
		 // Set the Description
    	setDescription(MergedOptions.getCategoryDescription("Playback_recognition")); //$NON-NLS-1$
	}
       
	
	/** (non-Javadoc)
	* @see org.eclipse.jface.preference.PreferencePage#contributeButtons(Composite)
	*/
	protected void contributeButtons(Composite buttonsHolder)
    {
		((GridLayout) buttonsHolder.getLayout()).numColumns++;

		convertVerticalDLUsToPixels(14);
		convertHorizontalDLUsToPixels(61);

		// numColumns was bumped above so this extra button gets its own cell in the button bar.
		// This method and its final displayPage rely on parent, holder and both pages, so
		// createContents must already have run.
		advancedButton = new Button(buttonsHolder, SWT.PUSH);
		Dialog.applyDialogFont(advancedButton);
		advancedButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {				
				// Values are converted before the view flips. Entering advanced pushes the scale
				// positions into the editors. Leaving it recomputes the scales from the editors.
				isAdvanced = !isAdvanced;
				if (isAdvanced)
				{
					setAdvancedValues();
				}
				else
				{
					setStandardValues();
				}
				displayPage();            	                
			}
		});
				   
		//Set the initial state of the page holders
		displayPage();		
    }

	/** (non-Javadoc)
	 * @see org.eclipse.jface.preference.PreferencePage#createContents(Composite)
	 */
	protected Control createContents(Composite par)
	{
		// displayPage sizes both pages from this composite's bounds.
		parent = par;  //keep for future use
		
		Dialog.applyDialogFont(par);
		//holder creation below stands for the parent of the page .
		holder = new Composite(par, SWT.NONE);
		GridLayout composite1Layout = new GridLayout(); 
		composite1Layout.numColumns = 1;
		composite1Layout.marginHeight = 0 ;
		composite1Layout.marginWidth = 0 ;
	
		holder.setLayout(composite1Layout);
		// flag for if it is advanced page  false is standard page 
		isAdvanced = store.getBoolean(this.getClass().getName()); //true is advanced mode false is standard mode
        // create layouts for the pages; standard and advanced
        createStandardPage();
        // Both pages are built up front. setStandardValues reads the advanced editors, so they
        // must exist first.
        createAdvancedPage();
        // The scales are always derived from the editors' current option values, whichever view is
        // shown.
        setStandardValues();
        
        // The help topic is chosen when help is requested, so it follows the view shown at that
        // moment.
        par.addHelpListener(new HelpListener() {
			public void helpRequested(HelpEvent e)
			{
				if( isAdvanced )
				{
					RftUIPlugin.getHelpSystem().displayHelp( "com.bravoria.test.ft.wswplugin.playbackrecognitionpreferencepage_advanced" );
				}
				else
				{
					RftUIPlugin.getHelpSystem().displayHelp( "com.bravoria.test.ft.wswplugin.playbackrecognitionpreferencepage_standard" );
				}
			}
		});
        return holder;
	}

	/**
     * create a  standard page
     */
    private Control createStandardPage()
    {
    	pageStandard = new Composite(holder, SWT.NONE);
        GridLayout composite1Layout = new GridLayout();
        composite1Layout.numColumns = 1;
		composite1Layout.marginHeight = 0 ;
		composite1Layout.marginWidth = 0 ;
	
		pageStandard.setLayout(composite1Layout);
		standardLabel1 = new DialogField(pageStandard,																		
                                               " ",
                                               255,                                               
                                               0, 0);
		standardLabel2 = new DialogField(pageStandard,																		
                                               " ",
                                               255,                                               
                                               0, 0);
        
		
	
        // Recognition positions run 0 to 4 and warning positions 0 to 2, in steps of 1. Only the
        // Scale controls are kept. The editors are never registered, so nothing is stored through
        // them.
        recognitionScale = new ScaleFieldEditor(Message.fmt("wsw.playbackrecognitionpreferencepage.recognitionlevel"),
                                                Message.fmt("wsw.playbackrecognitionpreferencepage.recognitionlevel"),
                                                Message.fmt("wsw.playbackrecognitionpreferencepage.verytolerant"),
                                                Message.fmt("wsw.playbackrecognitionpreferencepage.strict"),0,4,1,1,pageStandard).getScaleControl();        	
                        
        warningScale = new ScaleFieldEditor(Message.fmt("wsw.playbackrecognitionpreferencepage.warninglevel"),
        									Message.fmt("wsw.playbackrecognitionpreferencepage.warninglevel"),
        									Message.fmt("wsw.playbackrecognitionpreferencepage.none"),
        									Message.fmt("wsw.playbackrecognitionpreferencepage.high"),0,2,1,1,pageStandard).getScaleControl();
       
        
       
        Dialog.applyDialogFont(pageStandard);
        return pageStandard;

    }

    /**
     *  create an advanced page
     */
    private Control createAdvancedPage()
    {   
       pageAdvanced = new Composite( holder, SWT.NONE);
       GridLayout composite1Layout = new GridLayout();
       composite1Layout.numColumns = 1;
       composite1Layout.marginHeight = 0 ;
	   composite1Layout.marginWidth = 0 ;
       
       pageAdvanced.setLayout(composite1Layout);
	   // At least four options are needed, in the order threshold, last chance, ambiguous,
	   // warning. Fewer makes elementAt throw ArrayIndexOutOfBoundsException.
	   Vector options = MergedOptions.getOptions("Playback_recognition"); //$NON-NLS-1$
	   
	   
       recogThreshold = createAdvanceEditor(pageAdvanced, options.elementAt(0));   
       recogLastChance = createAdvanceEditor(pageAdvanced, options.elementAt(1));
	   recogAmbiguous = createAdvanceEditor(pageAdvanced, options.elementAt(2));
       recogWarning = createAdvanceEditor(pageAdvanced
    		                                    ,options.elementAt(3));
       Dialog.applyDialogFont(pageAdvanced);
     
       return pageAdvanced;
    }
    
	private DefaultOptionFieldEditor createAdvanceEditor(Composite holder
			                                    ,Object option)
	{
		String defaultCheckDesc = Message
				.fmt("wsw.basedatadrivenpreferencepage.defaultchecktitle"); //$NON-NLS-1$

		DefaultOptionFieldEditor Editor =new DefaultOptionFieldEditor((MergedOption) option,
			    						holder, defaultCheckDesc);
		
			Editor.setPage(this);
	
		return Editor;
	}
	
	
    /**
     * @see org.eclipse.jface.preference.IPreferencePage#performDefaults()
     */
	protected void performDefaults()
	{
		// The scales are re-enabled and the warning labels cleared before defaults load.
		// setStandardValues below may disable the scales again and rewrite both labels.
		recognitionScale.setEnabled(true);
		warningScale.setEnabled(true);
		standardLabel1.setLabelText(" ");
		standardLabel2.setLabelText(" ");
		
         //Set the default values on the advanced page
        recogThreshold.doLoadDefault();
        recogLastChance.doLoadDefault();
        recogAmbiguous.doLoadDefault();
        recogWarning.doLoadDefault();
        
        //load default values required on the standard page
        setStandardValues();
		super.performDefaults();
	}

    /* (non-Javadoc)
     * @see org.eclipse.jface.preference.PreferencePage#performOk()
     */
	public boolean performOk()
    {  	 	
		// In standard view the scales hold the user's choice, so they are converted into the
		// editors before storing. In advanced view the editors are stored as they are.
		if(!isAdvanced)
        {
         //calculate the advanced values from the standard page
	     setAdvancedValues();
        }

        recogThreshold.doStore();
        recogLastChance.doStore();
        recogAmbiguous.doStore();
        recogWarning.doStore();
        
        // All four editors are stored, then the merged options are persisted once. The view flag
        // is saved so the page reopens in the same view.
        MergedOptions.store();
    	                
        store.setValue(this.getClass().getName(), isAdvanced);
        
    	return super.performOk();
	}

	/**
	 * @see org.eclipse.ui.IWorkbenchPreferencePage#init(IWorkbench)
	 */
	public void init(IWorkbench workbench)
	{
	}
    /**
     * set the values of the advanced page from the standard page scales
     */
	private void setAdvancedValues()
    {
		// update only if any option value were changed
		if (scriptAssure.isRecognitionEnabled() || scriptAssure.isWarningEnabled())
		{
			// This runs only if a scale is enabled. Each enabled scale overwrites only its own
			// editors: recognition sets the three recog values, warning sets only RecogWarning. A
			// disabled scale never touches its editors.
			scriptAssure.setRecognitionValue(recognitionScale.getSelection());
	        scriptAssure.setWarningValue(warningScale.getSelection());
	    	        
	        scriptAssure.culculateAdvancedValues();
	        
	        if(scriptAssure.isRecognitionEnabled())
	        {
	            recogThreshold.setValue(scriptAssure.getRecogThresholdValue());
	            recogLastChance.setValue(scriptAssure.getRecogLastChanceValue());
	            recogAmbiguous.setValue(scriptAssure.getRecogAmbiguousValue());        	            
	        }
	        if(scriptAssure.isWarningEnabled())
	        {
	            recogWarning.setValue(scriptAssure.getRecogWarningValue());
	        }  
		}
    }
    
    /**
     * set the value to the standard page from the option value
     */
    private void setStandardValues()
    {
    	//get values from the advanced editors and calculate the standard UI values 
        scriptAssure.setRecogThresholdValue(recogThreshold.getValue());
        scriptAssure.setRecogLastChanceValue(recogLastChance.getValue());
        scriptAssure.setRecogAmbiguousValue(recogAmbiguous.getValue());
        scriptAssure.setRecogWarningValue(recogWarning.getValue());        	
    	
        // This must follow all four setters, because the standard values are computed from them.
        scriptAssure.culculateStandardValues();
        
        recognitionScale.setSelection(scriptAssure.getRecognitionValue());
        // A scale is disabled when ScriptAssure marks its group as not enabled; setAdvancedValues
        // then leaves that group's editors untouched.
        recognitionScale.setEnabled(scriptAssure.isRecognitionEnabled());
        
        warningScale.setSelection(scriptAssure.getWarningValue());
        warningScale.setEnabled(scriptAssure.isWarningEnabled());
        
        //set the text for the lables as expl:1 and  expl:2
        standardLabel1.setLabelText(scriptAssure.getUserWarning(1));
        standardLabel2.setLabelText(scriptAssure.getUserWarning(2));
    	
    }
    
    
    /**
     * handle the display in this page. Display or hide the panels (standard, advanced) according to 'isAdvanced'
     * Depneding on the status, set the text for the toggle button. 
     */	
    private void displayPage()
    {
        // Both pages get the full width and half the parent's height; for example, a 400-pixel
        // tall parent gives each page 200. Only visibility differs. The button text names the view
        // it switches to.
        Rectangle r = parent.getBounds();

        pageAdvanced.setSize (r.width, r.height/2);
        pageStandard.setSize(r.width, r.height/2);
       
		if (isAdvanced)
		{
			advancedButton.setText(Message.fmt("wsw.playbackrecognitionpreferencepage.standard"));
			pageStandard.setVisible(false);
			pageAdvanced.setVisible(true);					
		}
		else
		{
			advancedButton.setText(Message.fmt("wsw.playbackrecognitionpreferencepage.advanced"));
			pageStandard.setVisible(true);
			pageAdvanced.setVisible(false);
		}
		
		//update the display
		
		holder.redraw();
        // update after redraw forces the repaint now, not on the next event cycle.
        holder.update();
		
    }
    
	//the next method handles the error message display from the base class   
	public void setErrorMessage(String newMessage)
	{
		super.setErrorMessage(newMessage);
		// The page is valid exactly when there is no error message, so any non-null message
		// disables OK and Apply.
		setValid(newMessage == null);
    }
}
