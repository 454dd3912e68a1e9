/*
 * Builds the Properties page for a workspace file. If the file is a script with a loaded
 * definition, the page shows editable default program arguments and helper superclass, plus a
 * read-only map label. Otherwise it shows only a message and has no Defaults or Apply buttons.
 * createContents sets file, scriptDef and isScriptDef once, and performOk and performDefaults rely
 * on them. performOk writes the two fields back into the definition, saves it, then asks the
 * client to recreate the helper for the script and refreshes the helper folder.
 */
package com.bravoria.test.ft.wswplugin;

import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.util.Message;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.PropertyPage;
import org.eclipse.ui.help.DialogPageContextComputer;
import org.eclipse.ui.help.WorkbenchHelp;

/**
 * Class that implements the Properties Page for Scripts
 */
public class ScriptPropertyPage extends PropertyPage
{
	private Text programArgs;
	private Text helperSuperClass;
	private ScriptDefinition scriptDef;
	/**
	 * Set by createContents and checked by performOk and performDefaults, because programArgs and
	 * helperSuperClass are only created when this is true.
	 */
	private boolean		isScriptDef = false;
	private IFile         file;
		
 	/**
 	 * Create an empty page
 	 *
 	 * @param parent composite object
 	 * @return a Composite object
 	 */
 	private Composite createComposite(Composite parent)
    {
        Composite composite = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        // Two columns so each label sits to the left of its field or value label.
        layout.numColumns = 2;
        layout.marginWidth = 0;
        composite.setLayout(layout);
        GridData data = new GridData(GridData.FILL_BOTH | GridData.GRAB_HORIZONTAL);
        composite.setLayoutData(data);
        return composite;
    }

	/**
	 * Handler to setup page contents
	 *
 	 * @param parent parent Composite object
 	 * @return a Composite object
	 */
	protected Control createContents(Composite parent) 
	{
		String map;
		String helperSuperClassName;
		Object property;
		GridData data;

        Composite composite = createComposite(parent);
        
		IAdaptable adaptable = getElement();
		// The cast assumes the page element is always an IFile.
		file   = (IFile)adaptable;
		scriptDef = RftUIPlugin.getScriptDef(file);
		
		// Both conditions must hold: the file must be recognised as a script, and a definition
		// must have been found for it.
		isScriptDef = PluginUtil.isScript((IFile)adaptable) &&
					  scriptDef != null;

		if (  isScriptDef)
		{
			Label label = new Label(composite, SWT.NONE);
			label.setText(Message.fmt("wsw.scriptpropertypage.progargs_label"));
			
			programArgs = new Text(composite, SWT.BORDER);
			property = scriptDef.getProperty("DefaultArgs");
			data = new GridData(GridData.FILL_HORIZONTAL);
			data.widthHint = SIZING_TEXT_FIELD_WIDTH;
			programArgs.setLayoutData (data);
			// The DefaultArgs property is read as a String, and a missing property shows as an
			// empty field.
			programArgs.setText( property == null ? "" : (String)property);

			label = new Label(composite, SWT.NONE);
			label.setText(Message.fmt("wsw.scriptpropertypage.helpersuperclass"));
			
			helperSuperClass = new Text(composite, SWT.BORDER);
			helperSuperClassName = scriptDef.getHelperSuperClass();
			data = new GridData(GridData.FILL_HORIZONTAL);
			data.widthHint = SIZING_TEXT_FIELD_WIDTH;
			helperSuperClass.setLayoutData (data);
			// A missing or empty superclass is displayed as "RationalTestScript", the same value
			// that performOk stores back as null and performDefaults restores.
			helperSuperClass.setText(
				(helperSuperClassName == null || 
				helperSuperClassName.equals("") ) ?
				"RationalTestScript" :
				helperSuperClassName);

			Label mapLabel = new Label(composite, SWT.NONE);
			mapLabel.setText(Message.fmt("wsw.scriptpropertypage.map"));
			
			Label mapText = new Label(composite, SWT.NONE);
			// With no map name the value label stays blank; a private map shows a fixed message
			// instead of its name.
			map = scriptDef.getMapName();
			if ( map != null && !map.equals("") )
			{
				if ( scriptDef.isPrivateMap() )
					mapText.setText(Message.fmt("wsw.scriptpropertypage.privatemap"));
				else
					mapText.setText(map);
			}
					
			programArgs.setFocus();
		}
		else
		{
			// A non-script has no fields to reset or save, so the Defaults and Apply buttons are
			// removed.
			noDefaultAndApplyButton();
			
			Label label = new Label(composite, SWT.NONE);
			label.setText(Message.fmt("wsw.scriptpropertypage.notascript"));
		}

		WorkbenchHelp.setHelp(parent, 
		   new DialogPageContextComputer(this, 
			  IRftUIConstants.PLUGIN_ID + ".scriptpropertypage")
		);

		return composite;
	}

	/**
	 * Handler called when Apply/OK buttons pressed  
	 */
	public boolean performOk()
	{
		if (isScriptDef)
		{
			String programArgsName = programArgs.getText();
			scriptDef.setProperty("DefaultArgs", programArgsName);

			String helperSuperClassName = helperSuperClass.getText();
			// Trimming comes first, so " RationalTestScript " counts as the default and is stored
			// as null; only a non-default superclass is kept in the definition.
			helperSuperClassName = helperSuperClassName.trim();
			// don't save the defaults
			if ( helperSuperClassName.equals("RationalTestScript") || 
				 helperSuperClassName.equals("") )
				helperSuperClassName = null;
			scriptDef.setHelperSuperClass(helperSuperClassName);
			// The definition is saved before the helper is recreated from the script name.
			RftUIPlugin.saveScriptDef(scriptDef);
			
			//  Now recreate the helper
			try
			{
				RftUIPlugin.getFtClient(false).recreateHelper(scriptDef.getScriptName());
				// Refresh the helper folder 
				PluginUtil.refreshHelperFolder(file);
			}
			catch (Exception e)
			{ }
			
		}
		// Returns true in every case, so the dialog accepts the change whatever happens in the
		// helper step.
		return true;
	}

	/**
	 * Handler called when Defaults button pressed
	 */
	public void performDefaults()
	{
		if ( isScriptDef )
		{
			programArgs.setText("");
			// Restores the displayed defaults only; nothing is stored until performOk runs.
			helperSuperClass.setText("RationalTestScript");
		}
	}

	/**
	 * Width hint in pixels shared by both text fields.
	 */
	private static final int SIZING_TEXT_FIELD_WIDTH = 250;

}
